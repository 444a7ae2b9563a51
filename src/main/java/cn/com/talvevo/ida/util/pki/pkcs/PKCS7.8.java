package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7CertInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7digInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recCertKey;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7signInfo;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import org.bouncycastle.asn1.tsp.TSTInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PKCS7 {
	private Session session = null;

	private P7Param p7cnt = null;

	private byte[] data = null;

	private byte[] signData;
	
	private VerifySignContext verifySignContext;

	private static class SM2ProxyP7Param extends P7Param {
		private P7Param proxy;

		private int signLen;

		private static DERObject[] UN_AUTH_PADDING_DATA = new DERObject[] {
				new DEROctetString(new byte[] { 1 }),
				new DEROctetString(new byte[] { 2, 2 }),
				new DEROctetString(new byte[] { 3, 3, 3 }) };

		public SM2ProxyP7Param(P7Param proxy, int signLen) {
			this.proxy = proxy;
			this.signLen = signLen;

		}

		public byte[] GetSource() {
			return proxy.GetSource();
		}

		public X509Cert[] GetCerts() {
			return proxy.GetCerts();
		}

		public X509Cert[] GetSignCerts() {
			return proxy.GetSignCerts();
		}

		public X509Cert[] GetEncCerts() {
			return proxy.GetEncCerts();
		}

		public X509CRL[] GetCrls() {
			return proxy.GetCrls();
		}

		public p7signInfo[] GetSignInfos() {
			return proxy.GetSignInfos();
		}

		public p7digInfo GetdigInfo() {
			return proxy.GetdigInfo();
		}

		public byte[] GetEncedData() {
			return proxy.GetEncedData();
		}

		public Mechanism GetEncMech() {
			return proxy.GetEncMech();
		}

		public p7recInfo[] GetRecInfos() {
			return proxy.GetRecInfos();
		}

		public Mechanism[] GetEnvMech() {
			return proxy.GetEnvMech();
		}

		public JKey GetPrvKey() {
			return proxy.GetPrvKey();
		}

		public Mechanism GetSignMech() {
			return proxy.GetSignMech();
		}

		public DERObject[] GetAuthData() {
			return proxy.GetAuthData();
		}

		public DERObject[] GetunAuthData() {
			DERObject[] unAuthData = proxy.GetunAuthData();
			DERObject padding = UN_AUTH_PADDING_DATA[72 - signLen];
			if (unAuthData == null || unAuthData.length == 0) {
				return new DERObject[] { padding };
			}
			DERObject[] data = new DERObject[unAuthData.length + 1];
			System.arraycopy(unAuthData, 0, data, 0, unAuthData.length);
			data[unAuthData.length] = padding;
			return data;
		}

		public JKey GetEncKey() {
			return proxy.GetEncKey();
		}

		public TSTInfo getTstInfo() {
			return proxy.getTstInfo();
		}
		
		public p7CertInfo[] getSignCertInfos() {
			return proxy.getSignCertInfos();
		}

		public p7CertInfo[] getEncCertInfos() {
			return proxy.getEncCertInfos();
		}
	}

	private class Buffer {
		private byte[] buf;

		public int size() {
			if (buf == null) {
				return 0;
			}
			return buf.length;
		}

		public int put(byte[] data) {
			if (data == null || data.length == 0) {
				return size();
			}
			if (buf == null) {
				buf = new byte[data.length];
				System.arraycopy(data, 0, buf, 0, data.length);
			} else {
				byte[] tmp = new byte[buf.length + data.length];
				System.arraycopy(buf, 0, tmp, 0, buf.length);
				System.arraycopy(data, 0, tmp, buf.length, data.length);
				buf = tmp;
			}
			return size();
		}

		public int put(byte[] data, int pos, int len) {			
			byte[] tmp = new byte[len];
			System.arraycopy(data, pos, tmp, 0, len);
			return put(tmp);
		}

		public byte[] getBlock() {
			int size = ((size() >> 4) << 4);
			if (size > 16) {
				size -= 16;
			}
			return get(size);
		}

		public byte[] get(int len) {
			if (buf == null || len == 0) {
				return null;
			}
			if (buf.length <= len) {
				byte[] tmp = buf;
				buf = null;
				return tmp;
			}
			byte[] tmp = new byte[len];
			byte[] left = new byte[buf.length - len];

			System.arraycopy(buf, 0, tmp, 0, len);
			System.arraycopy(buf, len, left, 0, left.length);

			buf = left;
			return tmp;
		}

		public byte[] getAll() {
			if (buf == null) {
				return new byte[0];
			}
			byte[] tmp = buf;
			buf = null;
			return tmp;
		}

		public ByteArrayInputStream getStream() {
			return new ByteArrayInputStream(buf);
		}

		public void clear() {
			buf = null;
		}
	}

	class Asn1Hder {
		private byte tag;

		private int hderLen;

		private byte[] lenData;

		public byte getTag() {
			return tag;
		}

		public void setTag(byte tag) {
			this.tag = tag;
		}

		public int getHderLen() {
			return hderLen;
		}

		public void setHderLen(int hderLen) {
			this.hderLen = hderLen;
		}

		public byte[] getLenData() {
			return lenData;
		}

		public void setLenData(byte[] lenData) {
			this.lenData = lenData;
		}
	}

	private class EnvContext {
		private JHandle handle;
		private boolean status = false;
		private p7recCertKey[] rec;
		private Object iv;
		private Buffer buffer;
	}
	
	private class VerifySignContext {
		private X509Cert[] x509Certs;
		private boolean attach;
		private boolean digestType;
		private JHandle[] handle;
		private ByteArrayOutputStream buffer;
		private int status;
		private int srcLen;
		private Mechanism mechanism;
		private int scrPos;
        private List<byte[]> srcData = new ArrayList<byte[]>(3);


        public void addSourceData(byte[] data){
            if(data!=null && data.length>0){
                srcData.add(data);
            }
        }
        
        public byte[] getData(){
            if(srcData.size() == 0){
                return null;
            }
            if(srcData.size() == 1){
                byte[] temp = srcData.get(0);
                srcData.clear();
                return temp;
            }
            int len=0;
            for(byte[] v : srcData){
                len += v.length;
            }
            byte[] result = new byte[len];
            int post = 0;
            for(byte[] v : srcData){
               System.arraycopy(v, 0, result, post, v.length);
               post += v.length;
            }
            srcData.clear();
            return result;
        }
	}

	private class SignContext {
		private JHandle[] handle;
		private P7Param[] params;
	}

	public void verifyP7SignDetachInit(byte[] signData, X509Cert x509Cert)
			throws PKIException {
		verifySignContext = new VerifySignContext();
		verifySignContext.attach = false;
		load(signData);
		if (x509Cert != null) {
			verifySignContext.x509Certs = new X509Cert[] { x509Cert };
		} else {
			verifySignContext.x509Certs = p7cnt.GetSignCerts();
		}
		p7signInfo[] infos = p7cnt.GetSignInfos();
		verifySignContext.handle = new JHandle[1];
		boolean b = false;
		for (int i = 0; i < infos.length; i++) {
			String sn = infos[i].getSn();
			if (!sn.equals(verifySignContext.x509Certs[0].getSerialNumber().toString(16))) {				
				continue;
			}
			Mechanism mechanism = new Mechanism(infos[i].getSignMech());
			verifySignContext.handle[0] = session.VerifyInit(mechanism, verifySignContext.x509Certs[0]
					.getPublicKey());
			b = true;
			break;
		}
		if (!b) {
			throw new PKIException("8216", "参数不完整");
		}
	}

	public void verifyP7SignDetachInit(byte[] signData, X509Cert[] x509Cert)
			throws PKIException {
		verifySignContext = new VerifySignContext();
		verifySignContext.attach = false;
		load(signData);
		if (x509Cert != null && x509Cert.length > 0) {
			verifySignContext.x509Certs = x509Cert;
		} else {
			verifySignContext.x509Certs = p7cnt.GetSignCerts();
		}
		p7signInfo[] infos = p7cnt.GetSignInfos();
		verifySignContext.handle = new JHandle[infos.length];
		for (int i = 0; i < infos.length; i++) {
			String sn = infos[i].getSn();
			boolean b = false;
			for (int j = 0; j < verifySignContext.x509Certs.length; j++) {
				if (!sn.equals(verifySignContext.x509Certs[j].getSerialNumber().toString(16))) {					
					continue;
				}
				Mechanism mechanism = new Mechanism(infos[i].getSignMech());
				JHandle handle = session.VerifyInit(mechanism,
						verifySignContext.x509Certs[j].getPublicKey());
				verifySignContext.handle[i] = handle;
				b = true;
				break;
			}
			if (!b) {
				throw new PKIException("8216", "参数不完整");
			}
		}
	}

	public void verifyP7SignAttachInit() throws PKIException {
		verifyP7SignAttachInit(null);
	}

	public void verifyP7SignAttachInit(X509Cert x509Cert) throws PKIException {
		this.verifySignContext = new VerifySignContext();
		if (x509Cert != null) {
			verifySignContext.x509Certs = new X509Cert[] { x509Cert };
		} else {
			verifySignContext.digestType= true;
		}
		verifySignContext.buffer = new ByteArrayOutputStream();
		verifySignContext.attach = true;
	}

	public byte[] verifyP7SignUpdate(byte[] data) throws PKIException,
			IOException {
		if (verifySignContext.attach) {
			verifyP7SignUpdateAttach(data);
			return this.verifySignContext.getData();
		} else {
			verifyP7SignUpdateDetach(data);
			return data;
		}
	}

	private void verifyP7SignUpdateDetach(byte[] data) throws PKIException,
			IOException {
		for (int i = 0; i < verifySignContext.handle.length; i++) {
			session.VerifyUpdate(verifySignContext.handle[i], data);
		}
	}

	// status: below 2 buffers the header, 2 streams the content, 4 buffers the trailing signer data
	private void verifyP7SignUpdateAttach(byte[] data) throws PKIException,
			IOException {
		if (this.verifySignContext.status < 2) {
			verifySignContext.buffer.write(data);
			if (this.verifySignContext.buffer.size() >= 1024) {
				ByteArrayInputStream input = new ByteArrayInputStream(
						verifySignContext.buffer.toByteArray());
				readAsn1SignHder(input);
				verifySignContext.status = 2;
				int available = input.available();
				if (available <= 0) {
					return;
				}
				byte[] temp = new byte[available];
				input.read(temp);
				verifySignContext.buffer = null;
				verifyP7SignUpdateAttach(temp);
			}

		} else if (verifySignContext.status == 2) {
			int num = verifySignContext.srcLen - verifySignContext.scrPos;
			if (data.length <= num) {
				if (verifySignContext.digestType) {
					session.DigestUpdate(verifySignContext.handle[0], data);
				} else {
					session.VerifyUpdate(verifySignContext.handle[0], data);
				}
				verifySignContext.addSourceData(data);
				verifySignContext.scrPos = verifySignContext.scrPos
						+ data.length;
			} else {
				byte[] temp = new byte[num];
				System.arraycopy(data, 0, temp, 0, num);
				verifyP7SignUpdateAttach(temp);
				verifySignContext.status = 3;

				verifySignContext.buffer = new ByteArrayOutputStream();
				verifySignContext.status = 4;
				byte[] temp1 = new byte[data.length - num];
				System.arraycopy(data, num, temp1, 0, temp1.length);
				verifyP7SignUpdateAttach(temp1);
			}
		} else if (verifySignContext.status == 4) {
			verifySignContext.buffer.write(data);
		}else{
			throw new PKIException("verifySignStatus", "无效的verifySignContext.status值" + verifySignContext.status);
		}
	}

	public boolean verifyP7SignFinal() throws PKIException {
		if (verifySignContext.attach) {
			return verifyP7SignAttachFinal();
		} else {
			return verifyP7SignDetachFinal();
		}
	}

	private boolean verifyP7SignDetachFinal() throws PKIException {
		p7signInfo[] infos = p7cnt.GetSignInfos();
		for (int i = 0; i < infos.length; i++) {
			boolean verify = session.VerifyFinal(verifySignContext.handle[i], infos[i]
					.getSignature());
			if (!verify) {
				return verify;
			}
		}
		return true;
	}

	private boolean verifyP7SignAttachFinal() throws PKIException {
		if (verifySignContext.status < 2) {
			load(verifySignContext.buffer.toByteArray());
		} else if (verifySignContext.status == 4) {
			ByteArrayInputStream ins = new ByteArrayInputStream(
					verifySignContext.buffer.toByteArray());
			p7cnt = new P7Param();
			p7signInfo[] info = null;
			while (ins.available() > 0) {
				DERObject o = this.readObj(ins);
				if (o instanceof DERTaggedObject) {
					DERTaggedObject tagged = (DERTaggedObject) o;
					switch (tagged.getTagNo()) {
					case 0:
						p7cnt.SetSignCerts(GetCerts(ASN1Set.getInstance(tagged,
								false)));
						verifySignContext.x509Certs = p7cnt.GetSignCerts();
						break;
					case 1:
						p7cnt.SetCrls(GetCrls(ASN1Set.getInstance(tagged,
								false)));
						break;
					default:
						throw new PKIException("8211", "unknown tag value "
								+ tagged.getTagNo());
					}
				} else {
					info = parserSignInfos((ASN1Set) o);
					p7cnt.SetSignInfos(info);
				}
			}
			verifySignContext.status = 6;
			if (verifySignContext.digestType) {
				if ("SM3withSM2Encryption".equals(verifySignContext.mechanism.getMechanismType())) {
					throw new PKIException("6", "本操作不支持SM2验签,在调用verifyP7SignInit(X509Cert x509Cert)方法时,必须指定用户证书.");
				}
				return verifyP7SignAttachByDigest(info);
			} else {
				return session.VerifyFinal(verifySignContext.handle[0], info[0].getSignature());
			}
		} else {
			throw new PKIException("8211", "载入P7对象错误");
		}
		verifySignContext.status = 6;
		return verifyP7Sign(p7cnt.GetSource(), verifySignContext.x509Certs);
	}

	private boolean verifyP7SignAttachByDigest(p7signInfo[] info) throws PKIException{
		byte[] digestBytes = session.DigestFinal(verifySignContext.handle[0]);
		byte[] srcBytes = session.decrypt(new Mechanism("RSA/ECB/PKCS1PADDING"), verifySignContext.x509Certs[0].getPublicKey(), info[0].getSignature());
		// the decrypted block must be exactly one DER DigestInfo: SEQUENCE { AlgorithmIdentifier, OCTET STRING digest }
		if (srcBytes == null || srcBytes.length < digestBytes.length + 2) {
			return false;
		}
		DERObject digestInfo = this.readObj(new ByteArrayInputStream(srcBytes));
		if (!(digestInfo instanceof DERSequence)) {
			return false;
		}
		if (!Arrays.equals(Parser.writeDERObj2Bytes(digestInfo), srcBytes)) {
			return false;
		}
		DERSequence seq = (DERSequence) digestInfo;
		if (seq.size() != 2 || !(seq.getObjectAt(0) instanceof DERSequence)
				|| !(seq.getObjectAt(1) instanceof DEROctetString)) {
			return false;
		}
		byte[] src = ((DEROctetString) seq.getObjectAt(1)).getOctets();
		if (Arrays.equals(src, digestBytes)) {
			return true;
		}
		return false;
	}
	private DERObjectIdentifier getDERObjectIdentifier(DERSet digAlgos) {
		DERSequence sequence = (DERSequence) digAlgos.getObjectAt((0));
		return (DERObjectIdentifier) sequence.getObjectAt(0);
	}
	
	private void readAsn1SignHder(InputStream ins) throws PKIException {
		readAsn1Hder(ins, true, 48);
		DERObjectIdentifier typeOidType = (DERObjectIdentifier) readObj(ins,
				true, 6);
		int nType = GetType(typeOidType);
		readAsn1Hder(ins, true, 160);
		readAsn1Hder(ins, true, 48);
		DERObject obj = readObj(ins, true, 2);
		if (obj == null) {
			throw new PKIException("8211", "载入P7对象错误"+"unkown p7 type");
		}
		if (2 != nType) {
			throw new PKIException("8211", "无效的p7类型 " + nType);
		}
		DERSet digAlgos = (DERSet) readObj(ins, true, 49);
		if (digAlgos == null) {
			throw new PKIException("8211", "载入P7对象错误");
		}
		Mechanism mechanism = DigOid2SignMechanism(getDERObjectIdentifier(digAlgos));
		this.verifySignContext.mechanism = mechanism;
		Asn1Hder hder = readAsn1Hder(ins);
		DERObjectIdentifier typeOid = (DERObjectIdentifier) readObj(ins, true,
				6);
		int oidlen = Parser.writeDERObj2Bytes(typeOid).length;
		if (hder.getHderLen() <= oidlen) {
			throw new PKIException("8211", "载入P7对象错误 hder.getHderLen() < oidLen");
		}
		int isx2 = readAsn1Hder(ins, true, 160);
		if (isx2 < 3) {
			throw new PKIException("8211", "载入P7对象错误"+"src len error");
		}
		
		int srcLen = readAsn1Hder(ins, true, 4);
		this.verifySignContext.srcLen = srcLen;
		this.verifySignContext.status = 1;
		verifySignContext.handle = new JHandle[1];
		if (verifySignContext.digestType) {
			verifySignContext.handle[0] = session.DigestInit(this.SignMechToDigMech(this.verifySignContext.mechanism));
		}else{
			verifySignContext.handle[0] = session.VerifyInit(this.verifySignContext.mechanism,
					verifySignContext.x509Certs[0].getPublicKey());
		}
		
	}
	

	private Mechanism SignMechToDigMech(Mechanism mechanism) throws PKIException {
		if (mechanism == null) {
			return null;
		}

		if ("SHA1withRSAEncryption".equals(mechanism.getMechanismType())) {
			return new Mechanism("SHA1");
		} else if ("SHA224withRSAEncryption".equals(mechanism
				.getMechanismType())) {
			return new Mechanism("SHA224");
		} 
		else if ("SHA256withRSAEncryption".equals(mechanism
				.getMechanismType())) {
			return new Mechanism("SHA256");
		}
		 else if ("SHA384withRSAEncryption".equals(mechanism
					.getMechanismType())) {
				return new Mechanism("SHA384");
		}
		  else if ("SHA512withRSAEncryption".equals(mechanism
					.getMechanismType())) {
				return new Mechanism("SHA512");
		}
		else if ("MD2withRSAEncryption".equals(mechanism
						.getMechanismType())) {
					return new Mechanism("MD2");
		}
		else if ("MD5withRSAEncryption".equals(mechanism
						.getMechanismType())) {
					return new Mechanism("MD5");
		}
		else {
			throw new PKIException("6", "本操作不支持SM2验签,在调用verifyP7SignInit(X509Cert x509Cert)方法时,必须指定用户证书.");
		}

	}

	private Mechanism DigOid2SignMechanism(DERObjectIdentifier oid)
			throws PKIException {
		if (PKCSObjectIdentifiers.sha1.equals(oid)) {
			return new Mechanism("SHA1withRSAEncryption");
		} else if (PKCSObjectIdentifiers.sha224.equals(oid)) {
			return new Mechanism("SHA224withRSAEncryption");
		} else if (PKCSObjectIdentifiers.sha256.equals(oid)) {
			return new Mechanism("SHA256withRSAEncryption");
		} else if (PKCSObjectIdentifiers.sha384.equals(oid)) {
			return new Mechanism("SHA384withRSAEncryption");
		} else if (PKCSObjectIdentifiers.sha512.equals(oid)) {
			return new Mechanism("SHA512withRSAEncryption");
		} else if (PKCSObjectIdentifiers.md2.equals(oid)) {
			return new Mechanism("MD2withRSAEncryption");
		} else if (PKCSObjectIdentifiers.md5.equals(oid)) {
			return new Mechanism("MD5withRSAEncryption");
		} else if (PKCSObjectIdentifiers.SM3.equals(oid)) {
			return new Mechanism("SM3withSM2Encryption");
		}else {
			throw new PKIException("8215", "本操作不支持此种机制类型 " + oid.toString());
		}

	}

	public static void main(String[] args) {
		System.out.println(15);
	}
}
