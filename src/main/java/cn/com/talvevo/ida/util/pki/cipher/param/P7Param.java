package cn.com.talvevo.ida.util.pki.cipher.param;

import org.bouncycastle.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import org.bouncycastle.asn1.tsp.TSTInfo;

/**
 * Holds the inputs and outputs of one PKCS#7 sign, envelope or sign-and-envelope operation. Arrays
 * are stored as the references passed in, not copied, so later changes by the caller are visible
 * here.
 */
public class P7Param {

	private JKey prvKey = null;

	private JKey sysKey = null;

	private Mechanism encMech = null;

	private Mechanism signMech = null;

	private Mechanism[] envMech = null;

	private X509Cert[] signCerts = null;

	private X509Cert[] encCerts = null;

	private X509CRL[] crls = null;

	private DERObject[] authData = null;

	private DERObject[] unauthData = null;

	private byte[] data = null;

	private byte[] encedData = null;

	private p7signInfo[] signInfos = null;

	private p7digInfo digInfo = null;

	private p7recInfo[] recInfos = null;
	
	private TSTInfo tstInfo = null;
	
	/**
	 * 签名者证书信息
	 */
	private p7CertInfo[] signCertInfos = null;
	
	/**
	 * 加密接收者证书信息
	 */
	private p7CertInfo[] encCertInfos = null;
	
	public void P7Param() {
	}

	/**
	 * 签名
	 * 
	 * @param prvKey
	 *            私钥
	 * @param signMech
	 *            签名算法
	 * @param certs
	 *            证书
	 * @param crl
	 *            crl
	 * @param authData
	 *            已认证属性
	 * @param unauthData
	 *            未认证属性
	 */
	public void SetSignParam(JKey prvKey, Mechanism signMech, X509Cert[] certs, X509CRL[] crl, DERObject[] authData,
			DERObject[] unauthData) {
		this.prvKey = prvKey;
		this.signMech = signMech;
		this.signCerts = certs;
		this.crls = crl;
		this.authData = authData;
		this.unauthData = unauthData;
		// certs must not be null, since its length sizes signCertInfos. Each certificate gets its
		// own p7CertInfo, in the same order, so index i of both arrays refers to one signer.
		this.signCertInfos = new p7CertInfo[certs.length];
		for(int i=0;i<certs.length;i++){
			this.signCertInfos[i] = new p7CertInfo(certs[i]);
		}
	}
	
	/**
	 * 签名
	 * 
	 * @param prvKey
	 *            私钥
	 * @param signMech
	 *            签名算法
	 * @param certInfos
	 *            证书信息
	 * @param crl
	 *            crl
	 * @param authData
	 *            已认证属性
	 * @param unauthData
	 *            未认证属性
	 */
	public void SetSignParam(JKey prvKey, Mechanism signMech, p7CertInfo[] certInfos, X509CRL[] crl, DERObject[] authData,
			DERObject[] unauthData) {
		this.prvKey = prvKey;
		this.signMech = signMech;
		this.signCertInfos = certInfos;
		this.crls = crl;
		this.authData = authData;
		this.unauthData = unauthData;
		// A null certInfos leaves signCerts as it was. Every element must be non-null, because
		// getCert is called on each. Entries without a certificate are dropped and the order is
		// kept. For example, three infos whose second has no certificate give signCerts of length
		// 2, holding the first and third certificates.
		if(certInfos != null){
			int certInfoLen = 0;
			for(int i=0;i<certInfos.length;i++){
				//如果CERT不为null
				if(certInfos[i].getCert() != null){
					certInfoLen += 1;
				}
			}
			this.signCerts = new X509Cert[certInfoLen];
			int index = 0;
			for(int i=0;i<certInfos.length;i++){
				if(certInfos[i].getCert() != null){
					this.signCerts[index++] = certInfos[i].getCert();
				}
			}
		}
	}

	/**
	 * 加密
	 * 
	 * @param encKey
	 *            会话密钥
	 * @param encMech
	 *            加密算法参数，包括填充类型和算法类型
	 * @param encCerts
	 *            加密证书
	 * @param envMech
	 *            数字信封算法
	 */
	public void SetEnvParam(JKey encKey, Mechanism encMech, X509Cert[] encCerts, Mechanism[] envMech) {
		this.sysKey = encKey;
		this.encMech = encMech;
		this.encCerts = encCerts;
		this.envMech = envMech;
		// encCerts must not be null. Each recipient certificate is wrapped in its own p7CertInfo,
		// in the same order.
		this.encCertInfos = new p7CertInfo[encCerts.length];
		for(int i=0;i<encCerts.length;i++){
			this.encCertInfos[i] = new p7CertInfo(encCerts[i]);
		}
	}
	
	/**
	 * 加密
	 * 
	 * @param encKey
	 *            会话密钥
	 * @param encMech
	 *            加密算法参数，包括填充类型和算法类型
	 * @param certInfos
	 *            加密证书信息
	 * @param envMech
	 *            数字信封算法
	 */
	public void SetEnvParam(JKey encKey, Mechanism encMech, p7CertInfo[] certInfos, Mechanism[] envMech) {
		this.sysKey = encKey;
		this.encMech = encMech;
		this.encCertInfos = certInfos;
		this.envMech = envMech;
		// A null certInfos leaves encCerts untouched, while encCertInfos is still set to null.
		if(certInfos != null){
			int j = 0;
			for(int i=0;i<certInfos.length;i++){
				if(certInfos[i].getCert() != null){
					j+=1;
				}
			}
			// When no info carries a certificate, this returns early and encCerts keeps whatever
			// it held before, rather than becoming an empty array. The signing overloads always
			// replace the array, even with an empty one.
			if(j == 0){
				return;
			}
			this.encCerts = new X509Cert[j];
			int index = 0;
			for(int i=0;i<certInfos.length;i++){
				if(certInfos[i].getCert() != null){
					this.encCerts[index++] = certInfos[i].getCert();
				}
			}
		}
	}
	
	/**
	 * 签名加密
	 * 
	 * @param prvKey
	 *            私钥
	 * @param signMech
	 *            签名算法
	 * @param certs
	 *            证书
	 * @param crl
	 *            crl
	 * @param authData
	 *            已认证属性
	 * @param unauthData
	 *            未认证属性
	 * @param encKey
	 *            会话密钥
	 * @param encMech
	 *            加密算法参数，包括填充类型和算法类型
	 * @param envMech
	 *            数字信封算法
	 */
	public void SetSignEnvParam(JKey prvKey, Mechanism signMech, X509Cert[] certs, X509CRL[] crl, DERObject[] authData,
			DERObject[] unauthData, JKey encKey, Mechanism encMech, Mechanism envMech) {
		this.prvKey = prvKey;
		this.signMech = signMech;
		// One certificate array serves as both signer and recipient list. Separate p7CertInfo
		// objects are built for each role, so changing a sign info does not alter the matching enc
		// info.
		this.encCerts = certs;
		this.signCerts = certs;
		this.crls = crl;
		this.authData = authData;
		this.unauthData = unauthData;
		this.sysKey = encKey;
		this.encMech = encMech;
		// The single envelope mechanism is wrapped in a one-element array so that GetEnvMech
		// returns the same shape in every overload.
		Mechanism[] tmpMech = { envMech };
		this.envMech = tmpMech;
		//设置证书
		this.signCertInfos = new p7CertInfo[certs.length];
		this.encCertInfos = new p7CertInfo[certs.length];
		for(int i=0;i<certs.length;i++){
			this.signCertInfos[i] = new p7CertInfo(certs[i]);
			this.encCertInfos[i] = new p7CertInfo(certs[i]);
		}
	}
	
	/**
	 * 签名加密
	 * 
	 * @param prvKey
	 *            私钥
	 * @param signMech
	 *            签名算法
	 * @param certsInfos
	 *            证书信息
	 * @param crl
	 *            crl
	 * @param authData
	 *            已认证属性
	 * @param unauthData
	 *            未认证属性
	 * @param encKey
	 *            会话密钥
	 * @param encMech
	 *            加密算法参数，包括填充类型和算法类型
	 * @param envMech
	 *            数字信封算法
	 */
	public void SetSignEnvParam(JKey prvKey, Mechanism signMech, p7CertInfo[] certsInfos, X509CRL[] crl, DERObject[] authData,
			DERObject[] unauthData, JKey encKey, Mechanism encMech, Mechanism envMech) {
		this.prvKey = prvKey;
		this.signMech = signMech;
		// Both info fields refer to the same array here, so a change to one shows through the
		// other. Only signCerts is derived from it. encCerts keeps its previous value.
		this.encCertInfos = certsInfos;
		this.signCertInfos = certsInfos;
		this.crls = crl;
		this.authData = authData;
		this.unauthData = unauthData;
		this.sysKey = encKey;
		this.encMech = encMech;
		Mechanism[] tmpMech = { envMech };
		this.envMech = tmpMech;
		//首先获取证书个数
		if(certsInfos != null){
			int certInfoLen = 0;
			for(int i=0;i<certsInfos.length;i++){
				//如果CERT不为null
				if(certsInfos[i].getCert() != null){
					certInfoLen += 1;
				}
			}
			this.signCerts = new X509Cert[certInfoLen];
			int index = 0;
			for(int i=0;i<certsInfos.length;i++){
				if(certsInfos[i].getCert() != null){
					this.signCerts[index++] = certsInfos[i].getCert();
				}
			}
		}
	}
	
	/**
	 * 签名加密
	 * 
	 * @param prvKey
	 *            私钥
	 * @param signMech
	 *            签名算法
	 * @param encCerts
	 *            加密证书
	 * @param crl
	 *            crl
	 * @param authData
	 *            已认证属性
	 * @param unauthData
	 *            未认证属性
	 * @param encKey
	 *            会话密钥
	 * @param encMech
	 *            加密算法参数，包括填充类型和算法类型
	 * @param envMech
	 *            数字信封算法
	 * @param signCerts
	 *            签名证书
	 */
	public void SetSignEnvParam(JKey prvKey, Mechanism signMech, X509Cert[] encCerts, X509CRL[] crl, DERObject[] authData,
			DERObject[] unauthData, JKey encKey, Mechanism encMech, Mechanism envMech, X509Cert[] signCerts) {
		this.prvKey = prvKey;
		this.signMech = signMech;
		this.signCerts = signCerts;
		this.encCerts = encCerts;
		this.crls = crl;
		this.authData = authData;
		this.unauthData = unauthData;
		this.sysKey = encKey;
		this.encMech = encMech;
		Mechanism[] tmpMech = { envMech };
		this.envMech = tmpMech;
		//设置证书
		this.signCertInfos = new p7CertInfo[signCerts.length];
		for(int i=0;i<signCerts.length;i++){
			this.signCertInfos[i] = new p7CertInfo(signCerts[i]);
		}
		this.encCertInfos = new p7CertInfo[encCerts.length];
		for(int i=0;i<encCerts.length;i++){
			this.encCertInfos[i] = new p7CertInfo(encCerts[i]);
		}
	}
	
	/**
	 * 签名加密
	 * 
	 * @param prvKey
	 *            私钥
	 * @param signMech
	 *            签名算法
	 * @param encCertInfos
	 *            加密证书信息
	 * @param crl
	 *            crl
	 * @param authData
	 *            已认证属性
	 * @param unauthData
	 *            未认证属性
	 * @param encKey
	 *            会话密钥
	 * @param encMech
	 *            加密算法参数，包括填充类型和算法类型
	 * @param envMech
	 *            数字信封算法
	 * @param signCertInfos
	 *            签名证书信息
	 */
	public void SetSignEnvParam(JKey prvKey, Mechanism signMech, p7CertInfo[] encCertInfos, X509CRL[] crl, DERObject[] authData,
			DERObject[] unauthData, JKey encKey, Mechanism encMech, Mechanism envMech, p7CertInfo[] signCertInfos) {
		this.prvKey = prvKey;
		this.signMech = signMech;
		this.signCertInfos = signCertInfos;
		this.encCertInfos = encCertInfos;
		this.crls = crl;
		this.authData = authData;
		this.unauthData = unauthData;
		this.sysKey = encKey;
		this.encMech = encMech;
		Mechanism[] tmpMech = { envMech };
		this.envMech = tmpMech;
		//设置签名信息
		if(signCertInfos != null){
			int certInfoLen = 0;
			for(int i=0;i<signCertInfos.length;i++){
				//如果CERT不为null
				if(signCertInfos[i].getCert() != null){
					certInfoLen += 1;
				}
			}
			this.signCerts = new X509Cert[certInfoLen];
			int index = 0;
			for(int i=0;i<signCertInfos.length;i++){
				if(signCertInfos[i].getCert() != null){
					this.signCerts[index++] = signCertInfos[i].getCert();
				}
			}
		}
		//设置加密信息
		if(encCertInfos != null){
			int j = 0;
			for(int i=0;i<encCertInfos.length;i++){
				if(encCertInfos[i].getCert() != null){
					j+=1;
				}
			}
			this.encCerts = new X509Cert[j];
			int index = 0;
			for(int i=0;i<encCertInfos.length;i++){
				if(encCertInfos[i].getCert() != null){
					this.encCerts[index++] = encCertInfos[i].getCert();
				}
			}
		}
	}

	public byte[] GetSource() {
		return this.data;
	}

	/**
	 * Signer certificates win. Recipient certificates are returned only when no signer array was
	 * set, so after SetCerts both paths give the same array.
	 */
	public X509Cert[] GetCerts() {
		if (this.signCerts != null)
			return this.signCerts;

		return this.encCerts;
	}

	public X509Cert[] GetSignCerts() {
		return this.signCerts;
	}

	public X509Cert[] GetEncCerts() {
		return this.encCerts;
	}

	/**
	 * 获取crls
	 * 
	 * @return crl
	 */
	public X509CRL[] GetCrls() {
		return this.crls;
	}

	/**
	 * 获取signInfos
	 */
	public p7signInfo[] GetSignInfos() {
		return this.signInfos;
	}

	/**
	 * 获取digInfo
	 */
	public p7digInfo GetdigInfo() {
		return this.digInfo;
	}

	/**
	 * 获取encedData
	 */
	public byte[] GetEncedData() {
		return this.encedData;
	}

	/**
	 * 获取encMech
	 */
	public Mechanism GetEncMech() {
		return this.encMech;
	}

	/**
	 * 获取recInfos
	 */
	public p7recInfo[] GetRecInfos() {
		return this.recInfos;
	}

	/**
	 * 获得envMech
	 */
	public Mechanism[] GetEnvMech() {
		return this.envMech;
	}

	/**
	 * 设置recInfos
	 * 
	 * @param rec
	 */
	public void SetRecInfos(p7recInfo[] rec) {
		this.recInfos = rec;
	}

	/**
	 * 设置encMech
	 * 
	 * @param mech
	 */
	public void SetEncMech(Mechanism mech) {
		this.encMech = mech;
	}

	/**
	 * 设置encedData
	 * 
	 * @param enc
	 */
	public void SetEncedData(byte[] enc) {
		this.encedData = enc;
	}

	/**
	 * 设置digInfo
	 * 
	 * @param info
	 */
	public void SetDigInfo(p7digInfo info) {
		this.digInfo = info;
	}

	public void SetSignInfos(p7signInfo[] info) {
		this.signInfos = info;
	}

	/**
	 * 设置信源
	 * 
	 * @param data
	 *            信源
	 */
	public void SetSource(byte[] data) {
		this.data = data;
	}

	/**
	 * Sets both certificate fields to the same array. The p7CertInfo arrays are left unchanged, so
	 * they may no longer match these certificates.
	 */
	public void SetCerts(X509Cert[] certs) {
		this.encCerts = certs;
		this.signCerts = certs;
	}

	public void SetSignCerts(X509Cert[] certs) {
		this.signCerts = certs;
	}

	public void SetEncCerts(X509Cert[] certs) {
		this.encCerts = certs;
	}

	public void SetCrls(X509CRL[] crls) {
		this.crls = crls;
	}

	public JKey GetPrvKey() {
		return this.prvKey;
	}

	public Mechanism GetSignMech() {
		return this.signMech;
	}

	public void SetSignMech(Mechanism mech) {
		this.signMech = mech;
	}

	public DERObject[] GetAuthData() {
		return this.authData;
	}

	public void setAuthData(DERObject[] data) {
		this.authData = data;
	}

	public DERObject[] GetunAuthData() {
		return this.unauthData;
	}

	public void setunAuthData(DERObject[] data) {
		this.unauthData = data;
	}

	public JKey GetEncKey() {
		return this.sysKey;
	}

	/**
	 * @return the tstInfo
	 */
	public TSTInfo getTstInfo() {
		return tstInfo;
	}

	/**
	 * @param tstInfo the tstInfo to set
	 */
	public void setTstInfo(TSTInfo tstInfo) {
		this.tstInfo = tstInfo;
	}

	/**
	 * @return the signCertInfos
	 */
	public p7CertInfo[] getSignCertInfos() {
		return signCertInfos;
	}

	/**
	 * @param signCertInfos the signCertInfos to set
	 */
	public void setSignCertInfos(p7CertInfo[] signCertInfos) {
		this.signCertInfos = signCertInfos;
	}

	/**
	 * @return the encCertInfos
	 */
	public p7CertInfo[] getEncCertInfos() {
		return encCertInfos;
	}

	/**
	 * @param encCertInfos the encCertInfos to set
	 */
	public void setEncCertInfos(p7CertInfo[] encCertInfos) {
		this.encCertInfos = encCertInfos;
	}

}
