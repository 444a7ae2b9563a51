/*
 * Builds and parses a time-stamp request (TimeStampReq) whose message imprint is a hash and its
 * digest algorithm. To build one, a caller supplies data, the isSource flag and a mechanism
 * through a constructor or setters, adds an optional policy, nonce, certReq or extensions, then
 * calls genReq or genReqObject. These hash the data through the session when isSource is true, or
 * use it as the hash when it is false. Constructing from bytes instead runs parseReq, which fills
 * the same fields from an encoded request and sets isSource to false, so genReq can encode it
 * again.
 */
package cn.com.talvevo.ida.util.pki.tsp;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import org.bouncycastle.asn1.tsp.MessageImprint;
import org.bouncycastle.asn1.tsp.TimeStampReq;

/**
 * 时间戳申请类。<br/>
 * 可以初始化后生成TimeStampReq请求，<br/>
 * 也可以通过解析TimeStampReq的二进制请求来新建本类的实例。
 */
public class TspRequest {
    // 请求策略对象标识
	private String policy = null;
    // 随机数nonce
	private BigInteger nonce = null;
    // 时间戳中是否包含签名证书信息
	private boolean certReq = true;
    // 当发出时间戳申请中的不包含此项时此变量为false
	private boolean haveCertReq = true;
    // 请求扩展
	private X509Extensions exts;
    // 会话
    private Session session = null;
    // 是否为原始数据
    private boolean isSource;
    // 原始数据
    private byte[] data;
    // 摘要机制
    private Mechanism digMech;

    /**
     * With this constructor certReq and haveCertReq stay true, so a request built from it carries
     * certReq TRUE unless setCertReq changes the value.
     */
    public TspRequest() {

    }
    /**
	 * 初始化请求类中的会话信息，初始化之后
	 * 必须设置对象标示、摘要算法、原始数据、nonce、是否包含签名证书等信息
	 * @param session
	 */
    public TspRequest(Session session) {
	this.session = session;
    }

    /**
	 * 以原始数据（业务数据）的方式构造本请求类
	 * 
	 * @param session
	 *                一个原始数据产生的密码会话
	 * @param data
	 *                请求摘要的数据
	 * @param isSource
	 *                是否原始数据
	 * @param digMech
	 *                摘要算法
	 */
    public TspRequest(Session session, byte[] data, boolean isSource, Mechanism digMech) {
	this.session = session;
	this.data = data;
	this.isSource = isSource;
	this.digMech = digMech;
    }

    /**
	 * 以二进制持久化文件的形式构造本请求类
	 * 
	 * @param req
	 *                请求对象的持久化文件
	 * @throws PKIException
	 */
    public TspRequest(byte[] req) throws PKIException {

	// Base64 text is decoded first, so parseReq receives DER bytes whether the caller passes the
	// text or the binary form.
	if (Parser.isBase64Encode(req)) {
	    req = Base64.decode(Parser.convertBase64(req));
	}
	parseReq(req);

    }

    public static TspRequest getInstance(Object obj) {
	if (obj == null || obj instanceof TspRequest) {
	    return (TspRequest) obj;

	} else {
	    throw new IllegalArgumentException("unknown object in " + "'tspRequest' factory : " + obj.getClass().getName()
		    + ".");
	}
    }

    /**
	 * 申请时间戳时请求对象序列化方法
	 * @return DERObject对象
	 * @throws PKIException
	 */
    public DERObject genReqObject() throws PKIException {
	// Only raw data needs the session, which hashes it; with isSource false the data is taken as
	// the finished hash and no session is used.
	if (isSource && session == null) {
	    throw new PKIException("8221", "参数不完整");
	}

	byte[] dig;

	if (isSource) {
	    dig = session.digest(digMech, data);
	} else {
	    dig = data;
	}
	// The OID must match the hash in data; an unsupported mechanism throws 8215 here before any
	// encoding is done.
	DERObjectIdentifier digoid = GetDigOid(digMech);

	AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digoid);
	MessageImprint mImprint = new MessageImprint(algoDig, dig);

	// A field left as null is passed to TimeStampReq as null and so is absent from the request.
	DERObjectIdentifier tspPolicy = null;
	if (policy != null) {
	    tspPolicy = new DERObjectIdentifier(policy);
	}

	DERInteger dernonce = null;
	if (nonce != null) {
	    dernonce = new DERInteger(nonce);
	}

	// haveCertReq becomes false only when a parsed request had no certReq field, so re-encoding
	// that request also leaves the field out.
	DERBoolean dercertReq = null;
	if (haveCertReq) {
	    dercertReq = new DERBoolean(certReq);
	}

	return new TimeStampReq(mImprint, tspPolicy, dernonce, dercertReq, exts).getDERObject();
    }

    /**
     * Same structure as genReqObject, returned as DER bytes.
     */
    public byte[] genReq() throws PKIException {
	return Parser.writeDERObj2Bytes(genReqObject());
    }

    public Session getSession() {
	return session;
    }

    public void setSession(Session session) {
	this.session = session;
    }

    public Mechanism getDigMech() {
	return digMech;
    }

    public void setDigMech(Mechanism digMech) {
	this.digMech = digMech;
    }

    public byte[] getData() {
	return data;
    }

    public boolean isSource() {
	return isSource;
    }

    public void setSource(boolean isSource) {
	this.isSource = isSource;
    }

    /**
     * Setting both values together keeps data and its meaning in step, because genReqObject reads
     * isSource to decide whether data still needs hashing.
     */
    public void setData(byte[] data, boolean isSource) {
	this.data = data;
	this.isSource = isSource;
    }

    public String getPolicy() {
	return policy;
    }

    public void setPolicy(String policy) {
	this.policy = policy;
    }

    public BigInteger getNonce() {
	return nonce;
    }

    public void setNonce(BigInteger nonce) {
	this.nonce = nonce;
    }

    public boolean isCertReq() {
	return certReq;
    }

    /**
     * Setting a value also marks the field as present, so the next genReqObject always writes
     * certReq.
     */
    public void setCertReq(boolean certReq) {
	this.certReq = certReq;
	haveCertReq = true;
    }

    public boolean isHaveCertReq() {
	return haveCertReq;
    }

    public X509Extensions getExts() {
	return exts;
    }

    public void setExts(X509Extensions exts) {
	this.exts = exts;
    }

    /**
     * Any failure is rethrown as PKIException 8222, including an input that is not a SEQUENCE and
     * an unknown hash OID from DigAlg2Mech. Fields the request lacks, such as nonce or policy,
     * keep their current values.
     */
    private void parseReq(byte[] req) throws PKIException {
	ByteArrayInputStream bis = new ByteArrayInputStream(req);
	ASN1InputStream dis = new ASN1InputStream(bis);
	try {
	    ASN1Sequence seq = (ASN1Sequence) dis.readObject();

	    TimeStampReq derReq = new TimeStampReq(seq);

	    // A parsed request holds only the hash, so isSource is false and data holds the hashed
	    // message.
	    isSource = false;
	    data = derReq.getMessageImprint().getHashedMessage();
	    digMech = DigAlg2Mech(derReq.getMessageImprint().getHashAlgorithm());

	    if (derReq.getCertReq() == null) {
		haveCertReq = false;
	    } else {
		haveCertReq = true;
		certReq = derReq.getCertReq().isTrue();
	    }

	    if (derReq.getNonce() != null) {
		nonce = derReq.getNonce().getValue();
	    }

	    if (derReq.getExtensions() != null) {
		exts = derReq.getExtensions();
	    }

	    if (derReq.getReqPolicy() != null) {
		policy = derReq.getReqPolicy().getId();
	    }

	} catch (Exception ex) {
	    throw new PKIException("8222", "解析时间戳申请书失败", ex);
	}

    }

    /**
     * Maps the digest mechanisms that DigAlg2Mech parses to their OIDs; other types throw 8215.
     */
    public static DERObjectIdentifier GetDigOid(Mechanism digMech) throws PKIException {

	// A null mechanism gives a null OID rather than an exception.
	if (digMech == null) {
	    return null;
	}

	if (digMech.getMechanismType().equals("MD2")) {
	    return PKCSObjectIdentifiers.md2;
	} else if (digMech.getMechanismType().equals("MD5")) {
	    return PKCSObjectIdentifiers.md5;
	} else if (digMech.getMechanismType().equals("SM3")) {
	    return PKCSObjectIdentifiers.SM3;
	} else if (digMech.getMechanismType().equals("SHA1")) {
	    return PKCSObjectIdentifiers.sha1;
	} else if (digMech.getMechanismType().equals("SHA224")) {
	    return PKCSObjectIdentifiers.sha224;
	} else if (digMech.getMechanismType().equals("SHA256")) {
	    return PKCSObjectIdentifiers.sha256;
	} else if (digMech.getMechanismType().equals("SHA384")) {
	    return PKCSObjectIdentifiers.sha384;
	} else if (digMech.getMechanismType().equals("SHA512")) {
	    return PKCSObjectIdentifiers.sha512;
	} else {
	    throw new PKIException("8215", "本操作不支持此种机制类型 " + digMech);
	}
    }

    /**
     * Inverse of GetDigOid over the same eight algorithms; an unknown OID throws 8212, which
     * parseReq rethrows as 8222.
     */
    private Mechanism DigAlg2Mech(AlgorithmIdentifier dig) throws PKIException {
	if (dig == null) {
	    return null;
	}

	String strDig = dig.getObjectId().getId();
	if (strDig.equals(PKCSObjectIdentifiers.sha1.getId())) {
	    return new Mechanism("SHA1");
	} else if (strDig.equals(PKCSObjectIdentifiers.sha224.getId())) {
	    return new Mechanism("SHA224");
	} else if (strDig.equals(PKCSObjectIdentifiers.sha256.getId())) {
	    return new Mechanism("SHA256");
	} else if (strDig.equals(PKCSObjectIdentifiers.sha384.getId())) {
	    return new Mechanism("SHA384");
	} else if (strDig.equals(PKCSObjectIdentifiers.sha512.getId())) {
	    return new Mechanism("SHA512");
	}  else if (strDig.equals(PKCSObjectIdentifiers.SM3.getId())) {
		return new Mechanism("SM3");
	} else if (strDig.equals(PKCSObjectIdentifiers.md2.getId())) {
	    return new Mechanism("MD2");
	} else if (strDig.equals(PKCSObjectIdentifiers.md5.getId())) {
	    return new Mechanism("MD5");
	} else {
	    throw new PKIException("8212", "本操作不支持此种机制类型");
	}

    }

}
