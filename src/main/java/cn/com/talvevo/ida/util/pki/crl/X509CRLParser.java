/*
 * Reads an X.509 CRL, given as DER, Base64 or text wrapped in the X509CRL markers, and walks its
 * ASN.1 structure by hand through one in-memory stream held in ins. It collects the issuer,
 * thisUpdate, nextUpdate, revoked serial numbers, signature algorithm OID and signature bytes.
 * While it walks the TBSCertList it writes that element's encoding into tbsCertData, so a
 * signature can be checked over those bytes. The parse steps must run in a fixed order because
 * each one consumes the stream where the previous one stopped. The verifying constructors then map
 * the OID to a Mechanism and pass the rebuilt bytes to the Session.
 */
package cn.com.talvevo.ida.util.pki.crl;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTCTime;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * CRL解析器.
 */
public class X509CRLParser {
	/**
	 * Holds BigInteger serial numbers that readTbsCertList takes from revoked entries; isRevoke
	 * tests membership in this set.
	 */
	private Set revokedCerts = new HashSet();
	private String issuer;
    private Date thisUpdate;
    private Date nextUpdate;
    /**
     * Rebuilt TBSCertList bytes (tag, length header, content), sized from the declared outer
     * length; verify consumes it once and then sets it to null.
     */
    private byte[] tbsCertData;
    /**
     * Offset of the TBSCertList inside the whole CRL; init adds one tag byte plus the outer
     * header's length bytes, so an outer header 30 82 01 2C gives 1+3=4.
     */
    private int tbsCertDataIndex;
    private int tbsCertDataLen;
    private DERObjectIdentifier signAlgOid;
    private int signDataIndex;
    private int signDataLen;
    private byte[] signData;
    private final String head = "-----BEGIN X509CRL-----" ;
    private final String end = "-----END X509CRL-----" ;
    /**
     * The only read cursor; every helper reads from it, so the order of calls decides which
     * element each helper sees.
     */
    private InputStream ins;
    /**
     * CRL验证操作
     * @param pubKey
     * @param session
     * @return
     * @throws PKIException
     */
	private boolean verify(JKey pubKey,Session session) throws PKIException{
		// Works only after a successful parse and only once, because the buffer is cleared at the
		// end of this method.
		if(this.tbsCertData==null) throw new PKIException("TBS CRL转byte[]数组失败", "crl has already verfied, tbsCertData is null.");
		Mechanism mechanism=null;
		// Each supported OID maps to a mechanism name; the two SHA1-with-RSA OIDs share one name,
		// and any other OID ends in the 8150 exception below.
		if(this.signAlgOid.equals(PKCSObjectIdentifiers.md2WithRSAEncryption)){
			mechanism=new Mechanism("MD2withRSAEncryption");
		}else if(this.signAlgOid.equals(PKCSObjectIdentifiers.md5WithRSAEncryption)){
			mechanism=new Mechanism("MD5withRSAEncryption");
		}else if(this.signAlgOid.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption)||
				this.signAlgOid.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption_v1)){
			mechanism=new Mechanism("SHA1withRSAEncryption");
		}else if(this.signAlgOid.equals(PKCSObjectIdentifiers.sha1WithECEncryption)) {
			mechanism=new Mechanism("SHA1withECDSA");
		}else if(this.signAlgOid.equals(PKCSObjectIdentifiers.sha1WithDSA)){
			mechanism=new Mechanism("SHA1withDSA");
		}else if(this.signAlgOid.equals(PKCSObjectIdentifiers.sha224WithRSAEncryption)){
			mechanism=new Mechanism("SHA224withRSAEncryption");
		}else if(this.signAlgOid.equals(PKCSObjectIdentifiers.sha256WithRSAEncryption)){
			mechanism=new Mechanism("SHA256withRSAEncryption");
		}else if(this.signAlgOid.equals(PKCSObjectIdentifiers.sha384WithRSAEncryption)){
			mechanism=new Mechanism("SHA384withRSAEncryption");
		}else if(this.signAlgOid.equals(PKCSObjectIdentifiers.sha512WithRSAEncryption)){
			mechanism=new Mechanism("SHA512withRSAEncryption");
		}else if(this.signAlgOid.equals(X9ObjectIdentifiers.ecdsa_with_SHA224)){
			mechanism=new Mechanism("SHA224withECDSA");
		}else if(this.signAlgOid.equals(X9ObjectIdentifiers.ecdsa_with_SHA256)){
			mechanism=new Mechanism("SHA256withECDSA");
		}else if(this.signAlgOid.equals(X9ObjectIdentifiers.ecdsa_with_SHA384)){
			mechanism=new Mechanism("SHA384withECDSA");
		}else if(this.signAlgOid.equals(X9ObjectIdentifiers.ecdsa_with_SHA512)){
			mechanism=new Mechanism("SHA512withECDSA");
		}else if(this.signAlgOid.equals(PKCSObjectIdentifiers.sm2_with_sm3)){
			mechanism=new Mechanism("SM3withSM2Encryption");
		}else throw new PKIException("8150", "不支持的签名算法:"+this.signAlgOid.getId());
		boolean f=session.verifySign(mechanism, pubKey, this.tbsCertData, this.signData);
		// The buffer is cleared whether or not the signature matched, so a second verify call
		// throws.
		this.tbsCertData=null;
		return f;
	}
	
	/**
	 * CRL初始化方法
	 * @param is
	 * @throws PKIException
	 */
	public X509CRLParser(InputStream is) throws PKIException {
		int i;
		byte[] bIS;
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] temp = new byte[4096];
			// Reads the whole input in 4096-byte chunks before parsing, because parseCrlData needs
			// all the bytes to detect Base64 or the text markers.
			while ((i = is.read(temp)) != -1) {
				bout.write(temp, 0, i);
			}
			bIS = bout.toByteArray();
			is.close();
		} catch (IOException ex) {
			throw new PKIException("8167","解析CRL时初始化CRL失败",ex);
		}
		// After decoding, parsing runs on an in-memory copy, so readLength can compare lengths
		// against available().
		byte[] crlData = parseCrlData(bIS);
		this.ins = new ByteArrayInputStream(crlData);
		this.parseCRL();
	}
	
	/**
	 * CRL初始化方法
	 * @param derCRL
	 * @throws PKIException
	 */
	public X509CRLParser(byte[] derCRL) throws PKIException{
		byte[] crlData = parseCrlData(derCRL);
		this.ins = new ByteArrayInputStream(crlData);
		this.parseCRL();
	}
	
	/**
	 * Parses first and then checks the signature; a false result becomes PKIException code 6.
	 */
	public X509CRLParser(byte[] derCRL, JKey pubKey,Session session) throws PKIException{
		this(derCRL);
		if(!this.verify(pubKey,session)) throw new PKIException("6", "verify crl failed...");
	}
	
	public X509CRLParser(InputStream is, JKey pubKey,Session session) throws PKIException{
		this(is);
		if(!this.verify(pubKey,session)) throw new PKIException("6", "verify crl failed...");
	}
	
	/**
	 * 获得证书撤销列表
	 * @return
	 */
	public Set getRevokedCerts() {
		return revokedCerts;
	}
	
	/**
	 * 获得CRL签发者信息
	 * @return
	 */
	public String getIssuer() {
		return issuer;
	}

	/**
	 * 获得CRL此次更新时间
	 * @return
	 */
	public Date getThisUpdate() {
		return thisUpdate;
	}
	
	/**
	 * 获取CRL下次更新时间，如果没有此项则返回null
	 * @return
	 */
	public Date getNextUpdate() {
		return nextUpdate;
	}
	
	/**
	 * 获得CRL签名数据
	 * @return
	 */
	public byte[] getSignature() {
		return signData;
	}
	
	/**
	 * 获得CRL签名OID
	 * @return
	 */
	public String getSignatureAlgOID() {
		return signAlgOid.getId();
	}
	
	/**
	 * 获得CRL签名算法名称
	 * @return
	 */
	public String getSignatureAlgName() {
		// Falls back to the dotted OID string when PKIConstant has no name for it.
		boolean isContain = PKIConstant.oid2SigAlgName.containsKey(signAlgOid);
		if(!isContain)
			return this.getSignatureAlgOID();
		String sigAlgName = PKIConstant.oid2SigAlgName.get(signAlgOid);
		return sigAlgName;
	}
	
	/**
	 * 判断某证书是否被撤销，如果被撤销则返回true，如果是正常则返回false
	 * @param certSerialNumber
	 * @return
	 */
	public boolean isRevoke(String certSerialNumber) {
		// The serial is read as hexadecimal, so "1a" gives 26; a non-hex string throws
		// NumberFormatException from BigInteger.
		BigInteger sn = new BigInteger(certSerialNumber,16);
		return isRevoke(sn);
	}
	
	/**
	 * 判断某证书是否被撤销，如果被撤销则返回true，如果是正常则返回false
	 * @param certSerialNumber
	 * @return
	 */
	public boolean isRevoke(BigInteger certSerialNumber) {
		if(this.revokedCerts == null)
			return false;
		// BigInteger.equals compares values, so a serial built from bytes 00 1A matches one parsed
		// from "1a".
		if(this.revokedCerts.contains(certSerialNumber))
			return true;
		return false;
	}
	
	
	/**
	 * 判断某证书是否被撤销，如果被撤销则返回true，如果是正常则返回false
	 * @param cert
	 * @return
	 */
	public boolean isRevoke(X509Cert cert) {
		BigInteger sn = cert.getSerialNumber();
		return this.isRevoke(sn);
	}
	
	/*
	 * 依次解析TBS部分、签名算法和签名值。
	 */
	private void parseCRL() throws PKIException{
		// init consumes only the outer SEQUENCE header; any failure in the three steps that follow
		// is wrapped as code 8168.
		this.init();
		try {
			this.readTbsCertList();
			this.readSignatureAlgorithm();
			this.readSignatureValue();
		} catch (Exception e) {
			throw new PKIException("8168", "获得CRL编码失败",e);
		}
	}
	
	
	private void init() throws PKIException{
		try {
			this.readTag();
			Length length = this.readLength();
			this.tbsCertDataIndex += 1 + length.getByteSize();
		} catch (Exception ex) {
			throw new PKIException("8167","解析CRL时初始化CRL失败",ex);
		}
	}

	/**
	 * Parses the TBSCertList and copies each element into tbsCertData as it goes, moving a write
	 * position forward.
	 */
	private void readTbsCertList() throws Exception {
			int tag = this.readTag();
			Length tbsCertListLength = this.readLength();
			int tbsCertListLen = tbsCertListLength.getValue();
			// Total encoded size of the TBSCertList: for header 30 82 01 F4, byteSize is 3, so
			// 1+3+500 gives 504 bytes.
			this.tbsCertDataLen = 1 + tbsCertListLength.getByteSize() + tbsCertListLen;
			int versionPos = 0 ;
			this.tbsCertData = new byte[tbsCertDataLen];
			this.tbsCertData[versionPos++] = (byte) tag;
			// dataReaded holds the whole length header, so in long form it includes the 0x82-style
			// prefix byte.
			System.arraycopy(tbsCertListLength.getDataReaded(), 0, this.tbsCertData, versionPos, tbsCertListLength.getDataReaded().length);
			versionPos += tbsCertListLength.getDataReaded().length;
			tag = this.readTag();
			Length length = this.readLength();
			int writePos = versionPos ;
			// Tag 2 is the optional version INTEGER; when present it is copied verbatim and the
			// next header, the signature AlgorithmIdentifier, is read.
			if(2 == tag) {
				versionPos = this.SetTbscertData(tag, length, versionPos);
				//更新标签和长度
				tag = this.readTag();
				length = this.readLength();
			}
			writePos = versionPos;
			// Copies the signature AlgorithmIdentifier verbatim.
			writePos = this.SetTbscertData(tag, length, writePos);
			//更新标签和长度,解析签发者
			tag = this.readTag();
			length = this.readLength();
			// The issuer is decoded into an X509Name for the string form, and its re-encoded DER
			// is what goes into tbsCertData.
			DERSequence sequence = (DERSequence)this.readDerData(tag, length);
			X509Name issuerName = new X509Name(sequence);
			this.issuer = issuerName.toString();
			byte[] issuerder = Parser.writeDERObj2Bytes(sequence);
			System.arraycopy(issuerder,0, this.tbsCertData, writePos, issuerder.length);
			writePos += issuerder.length;
			//更新标签和长度
			tag = this.readTag();
			length = this.readLength();
			// thisUpdate may be UTCTime or GeneralizedTime; Time handles both, and its re-encoding
			// is appended.
			Time thisUpdateTime = new Time(this.readDerData(tag, length));
			thisUpdate = thisUpdateTime.getDate();
			byte[] thisder = Parser.writeDERObj2Bytes(thisUpdateTime);
			System.arraycopy(thisder,0, this.tbsCertData, writePos, thisder.length);
			writePos += thisder.length;
			// Content bytes not yet consumed: writePos minus the tag byte minus the header length
			// bytes is the content written so far. With header 30 82 01 F4 and writePos 200, that
			// is 500-(200-1-3)=304.
			int leftdata = tbsCertListLen-(writePos-1-tbsCertListLength.getDataReaded().length);
			// Zero means the list has no nextUpdate, no revoked entries and no extensions.
			if(leftdata == 0) return;
			//更新标签和长度,读取下一次更新时间
			tag = this.readTag();
			Length optLength = this.readLength();
			// 23 is UTCTime and 24 is GeneralizedTime; either one is nextUpdate. Any other tag
			// belongs to the following element, and nextUpdate stays null.
			if(23 == tag) {
				Time nextUpdateTime = new Time(this.readDerData(tag, optLength));
				nextUpdate = nextUpdateTime.getDate();
				byte[] nextder = Parser.writeDERObj2Bytes(nextUpdateTime);
				System.arraycopy(nextder,0, this.tbsCertData, writePos, nextder.length);
				writePos += nextder.length;
				// Stops once the buffer is full, which means nothing follows nextUpdate.
				if(writePos>=this.tbsCertData.length) return;
				leftdata = tbsCertListLen-(writePos-1-tbsCertListLength.getDataReaded().length);
				if(leftdata == 0) return;
				//更新标签和长度
				tag = this.readTag();
				optLength = this.readLength();
			} else if(24 == tag) {
				Time nextUpdateTime = new Time(this.readDerData(tag, optLength));
				nextUpdate = nextUpdateTime.getDate();
				byte[] nextder = Parser.writeDERObj2Bytes(nextUpdateTime);
				System.arraycopy(nextder,0, this.tbsCertData, writePos, nextder.length);
				writePos += nextder.length;
				if(writePos>=this.tbsCertData.length) return;
				leftdata = tbsCertListLen-(writePos-1-tbsCertListLength.getDataReaded().length);
				if(leftdata == 0) return;
				//更新标签和长度
				tag = this.readTag();
				optLength = this.readLength();
			}
			int revokedPos = writePos;
			// Writes the header of whatever element follows; this is the revoked list when the tag
			// is a SEQUENCE, otherwise the extensions.
			this.tbsCertData[revokedPos++]= (byte) tag;
			System.arraycopy(optLength.dataReaded, 0, this.tbsCertData, revokedPos, optLength.dataReaded.length);
			revokedPos += optLength.byteSize;
			// 48 is SEQUENCE, the revokedCertificates list; revokedCertReaded adds each entry's
			// full size (1 + byteSize + value) until the list's declared length is reached.
			if(48 == tag) {
				int revokedCertReaded = 0;
				int index = 0;
				while(revokedCertReaded<optLength.getValue()) {
					tag = this.readTag();
					Length revokedCertListLength = this.readLength();
					this.tbsCertData[revokedPos++]= (byte) tag;
					System.arraycopy(revokedCertListLength.getLenData(), 0, this.tbsCertData, revokedPos, revokedCertListLength.getLenData().length);
					revokedPos+=revokedCertListLength.getLenData().length;
					int readed = 0;
					//序列号标签
					tag = this.readTag();
					// An entry whose first element is not an INTEGER ends parsing; the remaining
					// bytes are copied raw, and no later serials are collected.
					if(2 != tag) {
						// 不是序列号时，剩余数据原样拷贝后结束解析
						this.tbsCertData[revokedPos++]= (byte) tag;
						byte[] tmpBytes = new byte[optLength.getValue()-1-1-revokedCertListLength.getLenData().length];
						this.readFully(tmpBytes);
						System.arraycopy(tmpBytes, 0, this.tbsCertData, revokedPos, tmpBytes.length);
						return;
					}
					length = this.readLength();
					byte[] snBytes = new byte[length.getValue()];
					this.readFully(snBytes);
					this.tbsCertData[revokedPos++]= (byte) tag;
					System.arraycopy(length.getLenData(), 0, this.tbsCertData, revokedPos, length.getLenData().length);
					revokedPos+=length.getLenData().length;
					System.arraycopy(snBytes, 0, this.tbsCertData, revokedPos, snBytes.length);
					revokedPos+=snBytes.length;
					readed += length.getByteSize()+1+length.getValue();
					// BigInteger(byte[]) reads two's complement, so bytes 00 FF give 255 and a
					// lone FF gives -1.
					BigInteger sn = new BigInteger(snBytes);
					revokedCerts.add(sn);
					index++;
					// Bytes left in the entry after the serial, such as revocationDate and entry
					// extensions, are copied raw without being parsed.
					int tmp = revokedCertListLength.getValue()-readed;
					if(tmp>0) {
						byte[] tmpBytes = new byte[tmp];
						this.readFully(tmpBytes);
						System.arraycopy(tmpBytes, 0, this.tbsCertData, revokedPos, tmpBytes.length);
						revokedPos+=tmpBytes.length;
					}
					revokedCertReaded += revokedCertListLength.getByteSize()+1+revokedCertListLength.getValue();
				}
			}
			// Any trailing content, such as crlExtensions, is copied raw so the buffer reaches its
			// declared length.
			int tmp = tbsCertListLen-(revokedPos-1-tbsCertListLength.getDataReaded().length);
			if(tmp>0) {
				byte[] tmpBytes = new byte[tmp];
				this.readFully(tmpBytes);
				System.arraycopy(tmpBytes, 0, this.tbsCertData, revokedPos, tmpBytes.length);
				revokedPos+=tmpBytes.length;
			}
			
	}
	
	/**
	 * 把utc时间转化为时间Date.
	 * @param utcTime
	 * @return 
	 * Date
	 */
	private Date getDate(DERUTCTime utcTime) {
		// getAdjustedTime yields a four-digit-year time with a GMT offset suffix, which the
		// trailing z pattern letter parses.
		SimpleDateFormat dateF = new SimpleDateFormat("yyyyMMddHHmmssz"); 
		return dateF.parse(utcTime.getAdjustedTime(), new ParsePosition(0));
	}

	/**
	 * Rebuilds the full tag-length-value from the tag, the length header already read and the
	 * content, then decodes it into a DERObject.
	 */
	private DERObject readDerData(int tag,Length length) throws Exception {
		byte[] data = new byte[1+length.getByteSize()+length.getValue()];
		byte[] tmp = new byte[length.getValue()];
		this.ins.read(tmp);
		data[0] = (byte) tag;
		System.arraycopy(length.dataReaded, 0, data, 1, length.dataReaded.length);
		System.arraycopy(tmp, 0, data, 1+length.getByteSize(), tmp.length);
		return Parser.writeBytes2DERObj(data);
	}
	
	/**
	 * Consumes the AlgorithmIdentifier SEQUENCE header and then its OID; any parameters, such as
	 * NULL, are left in the stream for readSignatureValue to skip.
	 */
	private void readSignatureAlgorithm() throws Exception {
		int tag = this.readTag();
		Length tbsCertListLength = this.readLength();
		tag = this.readTag();
		Length length = this.readLength();
		int algStart = this.tbsCertDataIndex+this.tbsCertDataLen+1+length.getByteSize();
		this.signAlgOid = (DERObjectIdentifier) this.readDerData(tag, length);
	
		this.signDataIndex += this.tbsCertDataIndex+this.tbsCertDataLen+1+length.getByteSize()+length.getValue();
	}
	
	/**
	 * If the next element is not a BIT STRING (tag 3), it is read past, and the element after it
	 * is taken as the signature.
	 */
	private void readSignatureValue() throws Exception {
		int tag = this.readTag();
		Length length = this.readLength();
		this.signDataLen = length.getValue();
		// 不是BIT STRING时跳过该项，读取下一项作为签名值
		if(3 !=tag) {
			byte[] tmp = new byte[signDataLen];
			this.ins.read(tmp);
			tag = this.readTag();
			length = this.readLength();
			this.signDataLen = length.getValue();
		} 
		// A BIT STRING needs at least its unused-bits byte, so a length below 1 is rejected.
		if(this.signDataLen<1) throw new PKIException("8168","获得CRL编码失败:"+"get crl signData");
		byte[] tmp = new byte[this.signDataLen];
		this.signData = new byte[this.signDataLen-1];
		this.ins.read(tmp);
		// Drops the leading unused-bits byte, so a 257-byte BIT STRING yields a 256-byte
		// signature.
		System.arraycopy(tmp, 1, signData, 0, signDataLen-1);
		this.signDataLen--;
		// Closing the stream ends parsing; later reads would fail.
		this.ins.close();
	}
	
	 /**
     * 读标签方法
     * @return
     * @throws Exception
     */
    private int readTag() throws Exception{
    	// Ending at end of stream surfaces as EOFException, which parseCRL wraps.
    	int tag = this.ins.read();
    	if(tag==-1){
    		throw new EOFException();
    	}
    	return tag;
    }
	
	/**
	 * 读长度方法
	 * @return
	 */
	private Length readLength() throws IOException{
		// Decodes a DER length. The value is the content length and byteSize is the header's
		// length-byte count, including the first byte.
		int length = ins.read();
		int byteSize = 1;
		if(length < 0){
			throw new IOException("EOF found when length expected");
		}
		// 0x80 marks indefinite length, returned as value -1 with one byte read.
		if (length == 0x80){
			return new Length(-1,1);
		}
		// Long form: the low 7 bits give how many length bytes follow, at most 4. For 82 01 F4,
		// size is 2, length is 0x01F4=500 and byteSize is 3.
		if (length > 127){
			int size = length & 0x7f;
			if (size > 4){
				throw new IOException("DER length more than 4 bytes: " + size);
			}
			int tag = length;
			length = 0;
			byte[] lenData = new byte[size];
			for (int i = 0; i < size; i++){
				int next = ins.read();
				lenData[i] = (byte)next;
				byteSize++;
				if (next < 0){
					throw new IOException("EOF found reading length");
				}
				length = (length << 8) + next;
			}
			// The length may not exceed the bytes still available in the in-memory stream.
			if (length < 0 || length > ins.available()){
				throw new IOException("corrupted stream - out of bounds length found: " + length);
			}
			Length ret = new Length(length,byteSize);
			ret.setLenData(lenData);
			// dataReaded is the whole header (prefix byte plus length bytes), while lenData holds
			// only the bytes after the prefix.
			byte[] dataReaded = new byte[byteSize];
			dataReaded[0]=(byte)tag;
			System.arraycopy(lenData, 0, dataReaded, 1, lenData.length);
			ret.setDataReaded(dataReaded);
			return ret;
		}else{
			// Short form: the byte is the length itself, and dataReaded and lenData are both that
			// single byte.
			Length ret = new Length(length,byteSize);
			byte[] lenData = new byte[1];
			lenData[0] = (byte)length;
			byte[] dataReaded = new byte[1];
			dataReaded[0]=(byte) length;
			ret.setLenData(lenData);
			ret.setDataReaded(lenData);
			return ret;
		}
		
	}
	
	/**
	 * Repeats reads until the array is full, because one read may return fewer bytes than asked.
	 */
	private void readFully(byte[] bytes) throws IOException{
        int left = bytes.length;
        if (left == 0){
            return;
        }

        for (;;){
            int l = ins.read(bytes, bytes.length - left, left);
            if ((left -= l) == 0){
                break;
            }
            if (l < 0){
                throw new EOFException("unexpected end of stream");
            }
        }
    }
	
	private void skip(int length) throws Exception {
		this.ins.skip(length);
	}
	
	/**
	 * Writes tag, lenData and the element's content into tbsCertData from index and returns the
	 * next free position.
	 */
	private int SetTbscertData(int tag,Length lens,int index) throws Exception {
		this.tbsCertData[index++]= (byte) tag;
		byte[] data = new byte[lens.getValue()];
		System.arraycopy(lens.getLenData(), 0, this.tbsCertData, index, lens.getLenData().length);
		index += lens.getLenData().length;
		int tmplen = this.ins.read(data);
		System.arraycopy(data, 0, this.tbsCertData, index, tmplen);
		index += tmplen;
		return  index;
	}
	
	 /**
	  * Base64 input is decoded first; text starting with the head marker loses that marker and the
	  * end marker plus two more bytes, and the rest is Base64-decoded. Anything else is returned
	  * as DER.
	  */
	 private byte[] parseCrlData(byte[] crlData) throws PKIException {
         try {
             byte[] tempHead = new byte[head.length()];
             // Input shorter than the head marker throws here and is wrapped as code 8167.
             System.arraycopy(crlData, 0, tempHead, 0, tempHead.length);
             if(Parser.isBase64Encode(crlData)){
            	 return Base64.decode(Parser.convertBase64(crlData));
             }
             if (Arrays.equals(tempHead, head.getBytes())) {
                 byte[] withoutHead = new byte[crlData.length - head.length()];
                 System.arraycopy(crlData, head.length(), withoutHead, 0, withoutHead.length);
                 byte[] withoutEnd = new byte[withoutHead.length - (end.length()+2)];
                 System.arraycopy(withoutHead, 0, withoutEnd, 0, withoutEnd.length);
                 byte[] withoutEnter = Parser.convertBase64(withoutEnd);
                 return Base64.decode(withoutEnter);
             }
             return crlData;
         }
         catch (Exception ex) {
             throw new PKIException("8167", "解析CRL时初始化CRL失败", ex);
         } catch (Throwable e) {
            throw new PKIException("8167","解析CRL时初始化CRL失败");
         }
     }
	
	
	/**
	 * Manual check that parses a file, prints its fields and revoked serials, and tests one
	 * serial.
	 */
	public static void main(String[] args) {
		try {
			FileInputStream fin =new FileInputStream("d:/CRLCerti.CRL");

			X509CRLParser crl = new X509CRLParser(fin);
			System.out.println("read crl success...");

			JCrypto jcrypto= JCrypto.getInstance();
			jcrypto.initialize("JSOFT_LIB", null);
			jcrypto.initialize("JSJY05B_LIB", "PKITOOL");
			jcrypto.openSession("JSOFT_LIB", "PKITOOL");
			Iterator it = crl.getRevokedCerts().iterator();
			crl.getNextUpdate();
			int i = 0;

			while(it.hasNext()) {
				BigInteger sn = (BigInteger) it.next();
				System.out.println("crl sn "+(i++)+":"+sn.toString(16));
			}

			System.out.println("crl Issuer:"+crl.getIssuer());
			System.out.println("crl SignatureAlgName:"+crl.getSignatureAlgName());
			System.out.println("crl SignatureAlgOID:"+crl.getSignatureAlgOID());
			if(crl.getNextUpdate()!=null)
			System.out.println("crl NextUpdate:"+crl.getNextUpdate().toGMTString());
			System.out.println("crl ThisUpdate:"+crl.getThisUpdate().toGMTString());
			boolean isRevoke = crl.isRevoke("236ebed8ebb7d2ce");
			if (isRevoke)
				System.out.println("sn 236ebed8ebb7d2ceis revoked...");
			else
				System.out.println("sn 236ebed8ebb7d2ceis not revoked...");
			System.out.println("X509CRLParser test is over...");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("to test error..." + e.getMessage());
		}

	}
	
	/**
	 * One parsed length header, as returned by readLength.
	 */
	class Length{
		private int value;
		private int byteSize;
		private byte[] dataReaded;
		private byte[] lenData;
		
		public Length(int value, int byteSize) {
			super();
			this.value = value;
			this.byteSize = byteSize;
		}
		
		public byte[] getDataReaded() {
			return dataReaded;
		}

		public void setDataReaded(byte[] dataReaded) {
			this.dataReaded = dataReaded;
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}

		public int getByteSize() {
			return byteSize;
		}

		public void setByteSize(int byteSize) {
			this.byteSize = byteSize;
		}

		public void setLenData(byte[] data){
			this.lenData = data;
		}
		
		public byte[] getLenData(){
			return lenData;
		}

		
	}
}
