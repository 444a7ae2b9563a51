/*
 * Builds and parses PKCS#7 structures of the Data, SignedData, EnvelopedData,
 * SignedAndEnvelopedData, DigestedData and EncryptedData types, in both the standard and the GM
 * OID family, over a pluggable Session that does the signing, hashing and encryption. The
 * whole-buffer builders assemble Bouncy Castle ASN.1 objects and leave the result in cntInfo. The
 * load methods parse bytes into cntInfo and into a P7Param (p7cnt), which the verify and decrypt
 * methods read afterwards, so a load must come before them. The streaming variants hand-encode DER
 * headers from precomputed lengths and keep their progress in EnvContext, SignContext or
 * VerifySignContext, so their init, update and final calls must run in that order on one instance.
 * When the configuration enables JNI and neither a hardware session nor Java-soft mode is chosen,
 * some sign, envelope and decrypt calls go to a native toolkit instead. The isSMP7 flag, set by
 * parsing or by setIsSMP7, picks the OID family and limits mechanisms to GM ones.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.lib.JHARDLib;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recCertKey;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.io.Streams;
import org.bouncycastle.asn1.tsp.TSTInfo;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.EnvelopedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.RecipientInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7CertInfo;
import java.io.IOException;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DEROutputStream;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.DigestedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.EncryptedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.p7signInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recInfo;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.param.p7digInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7encInfo;
import java.math.BigInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.Attribute;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftJNILib;
import cn.com.talvevo.platform.pki.Flag;
import cn.com.talvevo.platform.pki.HandleResult;
import cn.com.talvevo.platform.pki.PKIToolkits;
import cn.com.talvevo.ida.util.pki.util.PKCS7EnvCertUtil;
import java.security.interfaces.RSAPrivateKey;
import org.bouncycastle.asn1.DERSequence;
import java.util.Arrays;


/**
 * PKCS#7类,用于做PKCS7加密、解密
 */
public class PKCS7 {
    
    /**
     * 	指示该对象是一个非法类型的P7对象
     */
    public static final int PKCS7_CONTENT_INVALIDTYPE = 0;
    /**
     * 	指示该对象是一个data类型的P7对象
     */
    public static final int PKCS7_CONTENT_TYPE_DATA = 1;
    /**
     * 	指示该对象是一个signedData类型的P7对象
     */
    public static final int PKCS7_CONTENT_TYPE_SIGNEDDATA = 2;
    /**
     * 	指示该对象是一个envelopedData类型的P7对象
     */
    public static final int PKCS7_CONTENT_TYPE_ENVELOPEDDATA = 3;
    /**
     * 	指示该对象是一个signedAndEnvelopedData类型的P7对象
     */
    public static final int PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA = 4;
    /**
     * 	指示该对象是一个digestdData类型的P7对象
     */
    public static final int PKCS7_CONTENT_TYPE_DIGESTEDDATA = 5;
    /**
     * 	指示该对象是一个encryptedData类型的P7对象
     */
    public static final int PKCS7_CONTENT_TYPE_ENCRYPTEDDATA = 6;
    /**
     * 	指示该对象是一个TSP类型的P7对象
     */
    public static final int PKCS7_CONTENT_TYPE_TSP = 7;
    
    //ContentInfo
    private ContentInfo cntInfo = null;
    
    /**
     * Crypto backend for every sign, digest, encrypt and verify call. Most generators throw 8216
     * when it is null, and setUseJavaSoft or genP7_Sign may replace it.
     */
    private Session session = null;
    
    /**
     * Octets of the most recently parsed Data content; only the Data branch of ParserCnt sets it.
     */
    private byte[] data = null;
    
    /**
     * Parsed view of the loaded structure: certificates, CRLs, signer and recipient infos,
     * encrypted data and mechanisms. The verify and decrypt methods read it. Each load or
     * streaming parse replaces it, and genP7_Env_init sets it to the caller's parameters so that
     * update and final can reach the encryption mechanism.
     */
    private P7Param p7cnt = null;
    
    /**
     * When true, GetTypeOid emits GM content-type OIDs and validGMMech rejects non-GM mechanisms.
     * GetType(DERObjectIdentifier) overwrites it on each recognised parse, so a loaded object
     * keeps the family it was read with for any later generation on the same instance.
     */
    private boolean isSMP7 = false;
    
    /**
     * When true and a signer has authenticated attributes, the signature covers the DER SET of
     * those attributes rather than the raw data.
     */
    private boolean isSignAuthData = false;
    
    /**
     * Defaults to true. verifyP7Sign then checks the messageDigest attribute against a digest of
     * the data and verifies the signature over the attribute set instead of the data.
     */
    private boolean isVerifySignAuthData = true;
    
    private boolean isVerifySrc = false;
    
    /**
     * Set through setUseJavaSoft. It makes isJniSess return false, so the Java paths run even when
     * the configuration enables JNI.
     */
    private boolean isUseJavaSoft = false;
    
    /**
     * Caller-supplied overrides. A non-null encData replaces the ciphertext in genP7_EnvObj, and a
     * non-null signData becomes the signature of every signer in genP7_SignObj_inline without
     * calling the session.
     */
    private byte[] encData, signData;
    
    /**
     * Decoded DER of the last structure loaded from bytes, kept only under a JNI session because
     * decrypt_P7_ENV_JNI hands the whole encoding to the native toolkit.
     */
    private byte[] p7data;
    
    /**
     * Progress of a streaming envelope. genP7_Env_init or verifyP7Env_init creates it, and the
     * matching update and final calls need it.
     */
    private EnvContext envContext;
    
    /**
     * Progress of a streaming verification, created by the verifyP7SignDetachInit and
     * verifyP7SignAttachInit overloads and read by verifyP7SignUpdate and verifyP7SignFinal.
     */
    private VerifySignContext verifySignContext;
    
    /**
     * Progress of a streaming signature, created by genP7_SignDetachInit or genP7_SignAttachInit
     * and read by the matching update and final methods.
     */
    private SignContext signContext;
    
    
    
    //软件算法调用加密机做加解密
    private static boolean isSoftUseJni = false;
    
    /**
     * Copies the configuration flag into the static field only when it is true. Because the field
     * is static, once any instance sets it, it stays true for all instances.
     */
    public PKCS7() {
		if(PKIToolConfig.isSoftUseJni) {
			PKCS7.isSoftUseJni = PKIToolConfig.isSoftUseJni;
		}
    }
	
	/**
	 * 构造一个默认的PKCS7实例
	 * 
	 * @param seq PKCS7结构,通常是用load方法读取进来
	 */
    public PKCS7(ASN1Sequence seq) {
        // Wraps an already parsed sequence without filling p7cnt, so GetP7Cnt returns null until a
        // load runs.
        this.cntInfo = new ContentInfo(seq);
    }
    
    public PKCS7(Session session) {
        this.session = session;
    }
    
    public byte[] getEncData() {
    	return this.encData;
    }
    
    public boolean isUseJavaSoft() {
    	return this.isUseJavaSoft;
    }
    
    /**
     * 设置是否使用java软算法
     * @param isUseJavaSoft
     */
    public void setUseJavaSoft(boolean isUseJavaSoft) {
    	this.isUseJavaSoft = isUseJavaSoft;
    	// Only an existing session that is not JHARDLib is swapped for a JSoftLib. A null session
    	// stays null, a hardware session is kept, and passing false leaves the session as it is.
    	if(isUseJavaSoft) {
    		if(this.session != null && !(this.session instanceof JHARDLib)) {
    			this.session = new JSoftLib();
    		}
    	}
    }
    
    public void setEncData(byte[] encData) {
    	this.encData = encData;
    }
    
    public byte[] getSignData() {
    	return this.signData;
    }
    
    public void setSignData(byte[] signData) {
    	this.signData = signData;
    }
    
    public boolean isVerifySrc() {
		return this.isVerifySrc;
	}

	public void setVerifySrc(boolean isVerifySrc) {
		this.isVerifySrc = isVerifySrc;
	}

	/**
	 * 返回ContentInfo,内部使用
	 * 
	 * @return ContentInfo
	 */
    public ContentInfo getCntInfo() {
        return cntInfo;
    }
    
    /**
     * 设置ContentInfo,内部使用
     * 
     * @param cntInfo ContentInfo
     */
    public void setCntInfo(ContentInfo cntInfo) {
        this.cntInfo = cntInfo;
    }
    
	/**
	 * @return Returns the isSMP7.
	 */
	public boolean getIsSMP7() {
		return isSMP7;
	}
	
	/**
	 * @param isSMP7 The isSMP7 to set.
	 */
	public void setIsSMP7(boolean isSMP7) {
		this.isSMP7 = isSMP7;
	}

	/**
	 * 针对签名操作
	 * 设定附加的属性是否为签名数据
	 * @param isSignAuthData 属性是否为签名数据 true or false
	 */
	public void setIsSignAuthData(boolean isSignAuthData) {
		this.isSignAuthData = isSignAuthData;
	}

	/**
	 * 针对签名操作
	 * 获取签名属性是否为签名数据
	 * @return true :是 false:否
	 */
	public boolean getIsSignAuthData() {
		return isSignAuthData;
	}

	public boolean isVerifySignAuthData() {
		return isVerifySignAuthData;
	}

	public void setVerifySignAuthData(boolean isVerifySignAuthData) {
		this.isVerifySignAuthData = isVerifySignAuthData;
	}

	/**
	 * 设置JCrypto Session记录
	 * 
	 * @param session JCrypto
	 */
    public void setSession(Session session) {
        this.session = session;
    }
    
	/**
	 * 由于父子类的关系,用此方法创建一个对象句柄
	 * @param o PKCS7对象或ASN1Sequence
	 * @return PKCS7对象
	 * @throws PKIException
	 */
	public static PKCS7 getInstance(Object o) throws PKIException {
		// A PKCS7 argument is returned as the same instance, so callers share its parsed state.
		// Any type other than ASN1Sequence raises IllegalArgumentException rather than
		// PKIException.
		if (o instanceof PKCS7) {
			return (PKCS7) o;
		} else if (o instanceof ASN1Sequence) {
			return new PKCS7((ASN1Sequence) o);
		} else {
			throw new IllegalArgumentException("parse PKCS7 object error, unknown object");
		}
	}
    
	/**
	 * 从文件中读取PKCS7结构数据
	 * 
	 * @param fileName PKCS7结构文件名（File Encrypt Key Digest Sign [Base64] ）
	 * 
	 * @return PKCS7结构类型
	 * @throws PKIException 读取文件错误,输入流读取错误等异常
	 */
    public int load(String fileName) throws PKIException {
    	// Reads the file into memory and delegates to load(byte[]), so Base64 files are accepted
    	// as well as DER. Every failure is rethrown as 8211 with the cause attached.
    	try {
            FileInputStream fin = new FileInputStream(fileName);
            byte[] data = new byte[fin.available()];
            fin.read(data);
            fin.close();
            return load(data);
		} catch (Exception ex) {
            throw new PKIException("8211", "载入P7对象错误", ex);
        }
    }
    
	/**
	 * 从输入流中读取PKCS7结构数据 
	 * 
	 * @param ins PKCS7结构输入流
	 * 
	 * @return PKCS7结构类型
	 * @throws PKIException 读取文件错误,输入流读取错误等异常
	 */
    public int load(InputStream ins) throws PKIException {
        // Reads every remaining byte through the ASN1InputStream wrapper, then closes both the
        // wrapper and the caller's stream. The caller's stream is therefore spent after this call.
        try {
        	ASN1InputStream ais = new ASN1InputStream(ins);
            byte[] data = Streams.readAll(ais);
        	ais.close();
        	ins.close();
            return load(data);
        } catch (Exception ex) {
            throw new PKIException("8211", "载入P7对象错误", ex);
        }
    }
    
    /**
     * Parses a SignedData or EnvelopedData without holding it in memory. Headers are read tag by
     * tag, and the content bytes (the embedded source of a SignedData or the ciphertext of an
     * EnvelopedData) are copied to the third argument. Certificates, recipients and signer infos
     * go into a fresh p7cnt. It returns the type constant and throws for any other type.
     */
    public int load(InputStream ins, OutputStream src, OutputStream enc) throws PKIException {
    	
    	try {
    		// 读取第一个Asn1SequenceHder
    		this.readAsn1Hder(ins, true, 0x30);
    		
    		// 读取OId
    		DERObjectIdentifier typeOid = (DERObjectIdentifier)this.readObj(ins, true, 0x06);
    		// This private GetType also sets isSMP7 from the OID, so the GM flag follows the
    		// stream being read.
    		int nType = this.GetType(typeOid);
    		
    		// The [0] explicit wrapper (0xA0) and the inner SEQUENCE header (0x30) are consumed.
    		// Only their tags are checked; their lengths are read and discarded.
    		this.readAsn1Hder(ins, true, 0xA0);
    		
    		// 读取Asn1SequenceHder
    		this.readAsn1Hder(ins, true, 0x30);
    		
    		// 读取P7版本
    		DERObject obj = this.readObj(ins, true, 0x02);
    		// readObj returns null when the INTEGER's declared length exceeds 3145728 bytes; that
    		// case is reported here as an unknown type.
    		if (obj == null) {
    			throw new PKIException("8211", "载入P7对象错误" + "unkown p7 type");
    		}
    		
    		// Created only after the fixed header has parsed, so a failed header leaves the
    		// previous p7cnt in place.
    		this.p7cnt = new P7Param();
    		
    		if (nType == PKCS7.PKCS7_CONTENT_TYPE_SIGNEDDATA) {
    			// parse_Sign_os returns 0 on success and throws on any read problem, so this check
    			// only guards its return value.
    			if (this.parse_Sign_os(ins, src, enc) != 0) {
    				throw new PKIException("8211", "载入P7对象错误");
    			}
    		} else if (nType == PKCS7.PKCS7_CONTENT_TYPE_ENVELOPEDDATA) {
    			// parse_Env_os returns the count of ciphertext bytes copied, so an empty encrypted
    			// content is also treated as a load failure.
    			if (this.parse_Env_os(ins, src, enc) < 1) {
    				throw new PKIException("8211", "载入P7对象错误");
    			}
    		} else if (nType == PKCS7.PKCS7_CONTENT_TYPE_DATA
				|| nType == PKCS7.PKCS7_CONTENT_TYPE_DIGESTEDDATA
				|| nType == PKCS7.PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA
				|| nType == PKCS7.PKCS7_CONTENT_TYPE_ENCRYPTEDDATA) {
				// 未实现的
    			throw new PKIException("8211", "载入P7对象错误" + "未实现的p7类型");
    		} else {
    			throw new PKIException("8211", "载入P7对象错误" + "无效的p7类型");
    		}
    		return nType;
    	} catch (Exception ex) {
            throw new PKIException("8211", "载入P7对象错误", ex);
        }
    }
	
	/**
	 * 从字节数组中读取PKCS7结构数据 
	 * 
	 * @param data PKCS7的字节数组
	 * 
	 * @return PKCS7结构类型
	 * @throws PKIException 读取文件错误,输入流读取错误等异常
	 */
    public int load(byte[] data) throws PKIException {
        // Base64 text is detected and decoded first, so both Base64 text and raw DER bytes are
        // accepted.
        boolean isB64 = Parser.isBase64Encode(data);
        if (isB64) {
            data = Base64.decode(Parser.convertBase64(data));
        }
        
        // Under a JNI session the decoded DER is kept for decrypt_P7_ENV_JNI, which needs the full
        // encoding rather than the parsed pieces.
        if(this.isJniSess()) {
        	this.p7data = data;
        }
        
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            ASN1InputStream ais = new ASN1InputStream(bis);
            // Only the first top-level object is read. If it is not a sequence, the cast fails and
            // the error is wrapped as 8211.
            cntInfo = new ContentInfo((ASN1Sequence)ais.readObject());
            ais.close();
            bis.close();
            
            // ParserCnt rebuilds p7cnt and returns the type constant; it throws for content types
            // it does not know.
            return this.ParserCnt(cntInfo);
        } catch (Exception ex) {
            throw new PKIException("8211", "载入P7对象错误", ex);
        }
    }
    
	/**
	 * 根据输入的ContenInfo的具体类型,返回相应的常量<BR>
	 * <pre>
	 * 	<code>
	 * 	 	if(PKCS7.PKCS7_CONTENT_TYPE_SIGNEDDATA == p7.GetType()){
	 * 	 		//操作p7代码
	 * 	 		p7.GetP7Cnt();.......
	 * 	 	}
	 * 	</code>
	 * </pre>
	 * @see PKCS7#PKCS7_CONTENT_INVALIDTYPE
	 * @see PKCS7#PKCS7_CONTENT_TYPE_DATA
	 * @see PKCS7#PKCS7_CONTENT_TYPE_DIGESTEDDATA
	 * @see PKCS7#PKCS7_CONTENT_TYPE_ENCRYPTEDDATA
	 * @see PKCS7#PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA
	 * @see PKCS7#PKCS7_CONTENT_TYPE_ENVELOPEDDATA
	 * @see PKCS7#PKCS7_CONTENT_TYPE_SIGNEDDATA
	 * @return int P7的类型(PKCS7.PKCS7_DATA、PKCS7.PKCS7_ENVELOPEDDATA......).
	 */
	public int GetType() throws PKIException {
        if (cntInfo == null) { 
            throw new PKIException("8212", "解析P7失败");
        }
        
        DERObjectIdentifier cntType = cntInfo.getContentType();
        if (cntType == null) {
            throw new PKIException("8212", "解析P7失败");
        }
        
        // Each branch accepts the standard and the GM OID, except digestedData, which has only the
        // standard one. Unlike the private overload, this method never changes isSMP7 and never
        // returns the TSP constant.
        if (cntType.equals(PKCSObjectIdentifiers.data) 
                || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_data)) {
            return PKCS7.PKCS7_CONTENT_TYPE_DATA;
        } else if (cntType.equals(PKCSObjectIdentifiers.signedData) 
                || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_signedData)) {
            return PKCS7.PKCS7_CONTENT_TYPE_SIGNEDDATA;
        } else if (cntType.equals(PKCSObjectIdentifiers.envelopedData) 
                || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_envelopedData)) {
            return PKCS7.PKCS7_CONTENT_TYPE_ENVELOPEDDATA;
        } else if (cntType.equals(PKCSObjectIdentifiers.signedAndEnvelopedData) 
                || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_signedAndEnvelopedData)) {
            return PKCS7.PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA;
        } else if (cntType.equals(PKCSObjectIdentifiers.digestedData)) {
            return PKCS7.PKCS7_CONTENT_TYPE_DIGESTEDDATA;
        } else if (cntType.equals(PKCSObjectIdentifiers.encryptedData) 
                || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_encryptedData)) {
            return PKCS7.PKCS7_CONTENT_TYPE_ENCRYPTEDDATA;
        } else {
            return PKCS7.PKCS7_CONTENT_INVALIDTYPE;
        }
    }
    
	/**
	 * 返回P7结构体.
	 * @return p7parm
	 */
	public P7Param GetP7Cnt() throws PKIException {
		// Null until a load, a streaming parse or genP7_Env_init has run on this instance.
		return p7cnt;
	}
    
	/**
	 * 根据类型返回对应的OID
	 * @param lType P7类型
	 * @return 对应的OID,未知类型返回null
	 * @throws PKIException
	 */
	public DERObjectIdentifier GetTypeOid(int lType) throws PKIException {
		
		// The GM flag picks the OID family. digestedData and the TSTInfo type use the same OID in
		// both families, and a type outside 1 to 7 returns null.
		if (isSMP7) {
			if (PKCS7.PKCS7_CONTENT_TYPE_DATA == lType)
                return PKCSObjectIdentifiers.gm_PKCS7_data;
            else if (PKCS7.PKCS7_CONTENT_TYPE_SIGNEDDATA == lType)
                return PKCSObjectIdentifiers.gm_PKCS7_signedData;
            else if (PKCS7.PKCS7_CONTENT_TYPE_ENVELOPEDDATA == lType)
                return PKCSObjectIdentifiers.gm_PKCS7_envelopedData;
            else if (PKCS7.PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA == lType)
                return PKCSObjectIdentifiers.gm_PKCS7_signedAndEnvelopedData;
            else if (PKCS7.PKCS7_CONTENT_TYPE_DIGESTEDDATA == lType)
                return PKCSObjectIdentifiers.digestedData;
            else if (PKCS7.PKCS7_CONTENT_TYPE_ENCRYPTEDDATA == lType)
                return PKCSObjectIdentifiers.gm_PKCS7_encryptedData;
            else if (PKCS7.PKCS7_CONTENT_TYPE_TSP == lType)
                return PKCSObjectIdentifiers.id_ct_TSTInfo;
            else
                return null;
		} else {
			if (PKCS7.PKCS7_CONTENT_TYPE_DATA == lType)
                return PKCSObjectIdentifiers.data;
            else if (PKCS7.PKCS7_CONTENT_TYPE_SIGNEDDATA == lType)
                return PKCSObjectIdentifiers.signedData;
            else if (PKCS7.PKCS7_CONTENT_TYPE_ENVELOPEDDATA == lType)
                return PKCSObjectIdentifiers.envelopedData;
            else if (PKCS7.PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA == lType)
                return PKCSObjectIdentifiers.signedAndEnvelopedData;
            else if (PKCS7.PKCS7_CONTENT_TYPE_DIGESTEDDATA == lType)
                return PKCSObjectIdentifiers.digestedData;
            else if (PKCS7.PKCS7_CONTENT_TYPE_ENCRYPTEDDATA == lType)
                return PKCSObjectIdentifiers.encryptedData;
            else if (PKCS7.PKCS7_CONTENT_TYPE_TSP == lType)
                return PKCSObjectIdentifiers.id_ct_TSTInfo;
            else
                return null;
		}
	}
    
	/**
	 * 产生PKCS#7 Data内容到缓冲区。
	 * @param data 明文数据缓冲区,此参数用于生成待签名的原文以及保存已解析的原文。
	 * @throws PKIException PKCS7对象错误
	 * @return 生成的Data的缓冲区。
	 */
    public DERObject genP7_DataObj(byte[] data) throws PKIException {
        // The built ContentInfo replaces any loaded structure in cntInfo. Null data gives a Data
        // ContentInfo with no content.
        cntInfo = GetCnt(GetTypeOid(PKCS7.PKCS7_CONTENT_TYPE_DATA), data);
        if (cntInfo == null)
            return null;
        return cntInfo.getDERObject();
    }
    
	/**
	 * 产生PKCS#7 Data内容到缓冲区。
	 * @param data 明文数据缓冲区,此参数用于生成待签名的原文以及保存已解析的原文。
	 * @throws PKIException PKCS7对象错误
	 * @return 生成的Data的缓冲区。
	 */
    public byte[] genP7_Data(byte[] data) throws PKIException {
    	return Parser.writeDERObj2Bytes(genP7_DataObj(data));
    }
    
	/**
	 * 产生SignedData内容到缓冲区。
	 * @param data 明文数据缓冲区,此参数用于生成待签名的原文以及保存已解析的原文。
	 * @param param 签名者参数结构,指示对哪些证书和密钥对做数字签名
	 * @param attach 指定是否生成attach类型的p7
	 * @throws PKIException PKCS7对象错误
	 * @return 生成的SignedData的缓冲区
	 */
    public DERObject genP7_SignObj(byte[] data, P7Param[] param, boolean attach) throws PKIException {
        return genP7_SignObj_inline(data, param, attach, false, true, true);
    }
	
	/**
	 * 产生SignedData内容到缓冲区。
	 * @param data 明文数据缓冲区,此参数用于生成待签名的原文以及保存已解析的原文。
	 * @param param 签名者参数结构,指示对哪些证书和密钥对做数字签名
	 * @param tached 指定是否生成attach类型的p7
	 * @throws PKIException PKCS7对象错误
	 * @return 生成的SignedData的缓冲区。
	 */
    public byte[] genP7_Sign(byte[] data, P7Param[] param, boolean tached) throws PKIException {
    	// genP7_Sign_JNI uses only param[0] and passes no attributes. When param[0] has
    	// authenticated or unauthenticated attributes, the Java encoder runs instead on a
    	// temporary JSoftLib session.
    	if(this.isJniSess()) {
    		if(param[0].GetAuthData() == null && param[0].GetunAuthData() == null) {
    			return genP7_Sign_JNI(data, param, tached);
    		} else {
    			Session tempSession = this.session;
    			// The caller's session is swapped out for the duration of this call and put back
    			// from tempSession once the encoding returns.
    			this.session = new JSoftLib();
    			byte[] ret = Parser.writeDERObj2Bytes(genP7_SignObj(data, param, tached));
    			this.session = tempSession;
    			return ret;
    		}
    	} else {
    		return Parser.writeDERObj2Bytes(genP7_SignObj(data, param, tached));
    	}
    }
    
    /**
     * Same encoder as genP7_Sign but without the JNI branch. containCert and containCrl let the
     * caller leave the merged certificate and CRL sets out of the output.
     */
    public byte[] genP7_Sign(byte[] data, P7Param[] param, boolean tached, boolean containCert, boolean containCrl) throws PKIException {
    	return Parser.writeDERObj2Bytes(this.genP7_SignObj_inline(data, param, tached, false, containCert, containCrl));
    }
	
	/**
	 * 产生SignedData内容到缓冲区。
	 * @param hash 明文数据杂凑值，
	 * @param param 签名者参数结构,指示对哪些证书和密钥对做数字签名
	 * @throws PKIException PKCS7对象错误
	 * @return 生成的SignedData的缓冲区。
	 */
    public byte[] genP7_SignHash_Detach(byte[] hash, P7Param[] param) throws PKIException {
        // Passes isHash=true, so the session signs the given value as a precomputed hash through
        // signHash. attach=false keeps the hash out of the content.
        return Parser.writeDERObj2Bytes(genP7_SignObj_inline(hash, param, false, true, true, true));
    }
    
    /**
     * Shared encoder behind the byte-array SignedData builders. Each signer contributes a digest
     * algorithm, a SignerInfo, and its certificates and CRLs, all merged into one SignedData of
     * version 1 that replaces cntInfo. containCert and containCrl only decide whether the merged
     * sets are written; an empty set is left out either way.
     */
    private DERObject genP7_SignObj_inline(byte[] data, P7Param[] param, boolean attach, boolean isHash, boolean containCert, boolean containCrl) throws PKIException {
        if(session == null) {
            throw new PKIException("8216", "参数不完整");
        }
        
        //detach时内容中不附带原文
        byte[] cnt = data;
        // Detached output: the inner Data ContentInfo is built without an OCTET STRING, while the
        // signature still covers data.
        if (!attach) {
            cnt = null;
        }
        
        try {
            ContentInfo dataCnt = GetCnt(GetTypeOid(PKCS7.PKCS7_CONTENT_TYPE_DATA), cnt);
            
            ASN1EncodableVector vdigMech = new ASN1EncodableVector();
            ASN1EncodableVector vCert = new ASN1EncodableVector();
            ASN1EncodableVector vCrl = new ASN1EncodableVector();
            ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
            
            for (int i = 0; i < param.length; i ++) {
                //判断：私钥、密码机制参数是否为空，如果为空抛异常
                if (param[i].GetPrvKey() == null || param[i].GetSignMech() == null) {
                    throw new PKIException("8216", "参数不完整");
                }
                
                // Throws 8216 when isSMP7 is set and the mechanism is not one of the GM names.
                this.validGMMech(param[i].GetSignMech());
                
                //签名摘要算法标识
                DERObjectIdentifier digMech = this.Sign2DigOid(param[i].GetSignMech());
                // Sign2DigOid throws 8215 for a mechanism name outside its table, and that aborts
                // the whole build through the catch below.
                AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
                vdigMech.add(algoDig);
                
                //签名计算
                //获取pkcs7属性是否进行签名
                byte[] toSign = data;
                // With isSignAuthData, the signed bytes are the DER SET of the authenticated
                // attributes. For verifyP7Sign to accept them, they must include a messageDigest
                // attribute equal to the digest of the data.
                if(this.isSignAuthData && param[i].GetAuthData() != null) {
                	toSign = AuthData2bytes(param[i].GetAuthData());
                }
                
                byte[] sign = null;
                //判断是否使用自定义的签名值，如果有则直接使用该签名值
                if (this.signData != null) {
                	// A preset signData is reused for every signer, so with several params every
                	// SignerInfo carries the same signature bytes.
                	sign = this.signData;
                } else {
                	if(isHash) {
                    	sign = session.signHash(param[i].GetSignMech(), param[i].GetPrvKey(), toSign);
                    } else {
                    	sign = session.sign(param[i].GetSignMech(), param[i].GetPrvKey(), toSign);
                    }
                }
                
                if(sign == null)
                    throw new PKIException("8213", "产生P7结构失败");
                
                vSignInfo.add(GetSignerInfo(param[i], sign));
                
                //获取相关的证书和crl
                X509Cert[] x509certs = param[i].GetSignCerts();
                // Certificates and CRLs from all signers are merged into one vector each; this
                // loop does not remove entries that several signers share.
                for (int j = 0; x509certs != null && j < x509certs.length; j ++) { 
                    vCert.add(x509certs[j].getCertStructure());
                }
                
                X509CRL[] x509crls = param[i].GetCrls();
                for (int k = 0; x509crls != null && k < x509crls.length; k ++) {
                    vCrl.add(x509crls[k].getCertificateList());
                }
            }
            
            //构造P7的DerEncodable的各个域
            DERSet algos = new DERSet(vdigMech);
            DERSet infos = new DERSet(vSignInfo);
            DERSet certs = null;
            // An empty vector leaves the optional field null, so it is left out of the SignedData
            // encoding.
            if (vCert.size() != 0 && containCert) {
                certs = new DERSet(vCert);
            }
            DERSet crls = null;
            if (vCrl.size() != 0 && containCrl) {
                crls = new DERSet(vCrl);
            }
            DERInteger ver = new DERInteger(1);
            
            SignedData signData = null;
            
            signData = new SignedData(ver, algos, dataCnt, certs, crls, infos);

            // Wraps the SignedData in an outer ContentInfo whose type OID follows isSMP7.
            cntInfo = GetCnt(GetTypeOid(PKCS7.PKCS7_CONTENT_TYPE_SIGNEDDATA), signData);
        } catch (Exception ex) {
            // Any failure, including a session error or an unmapped mechanism, is wrapped as 8213
            // with the cause kept.
            throw new PKIException("8213", "产生P7结构失败", ex);
        }
        if (cntInfo == null)
            return null;
        return cntInfo.getDERObject();
    }
    
	/**
	 * 产生TSTInfo内容的SignedData到缓冲区。
	 * @param param 签名者参数结构,指示对哪些证书和密钥对做数字签名
	 * @param info TSTInfo
	 * @throws PKIException PKCS7对象错误
	 * @return 生成的SignedData的缓冲区。
	 */
    public DERObject genP7_SignTSPObj(P7Param[] param, TSTInfo info) throws PKIException {
        
        // Builds a timestamp SignedData. The encoded TSTInfo is the content under the TSTInfo
        // content type, and each signature covers the DER SET of the signer's authenticated
        // attributes rather than the TSTInfo.
        if(session == null) {
            throw new PKIException("8216", "参数不完整");
        }
        
        try {
            // info.getEncoded() is wrapped in an OCTET STRING by GetCnt, so the TSTInfo sits
            // inside the content as octets.
            ContentInfo dataCnt = GetCnt(GetTypeOid(PKCS7.PKCS7_CONTENT_TYPE_TSP), info.getEncoded());
            
            ASN1EncodableVector vdigMech = new ASN1EncodableVector();
            ASN1EncodableVector vCert = new ASN1EncodableVector();
            ASN1EncodableVector vCrl = new ASN1EncodableVector();
            ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
            
            for (int i = 0; i < param.length; i ++) {
                //判断：私钥、密码机制参数是否为空，如果为空抛异常
                if (param[i].GetPrvKey() == null || param[i].GetSignMech() == null) {
                    throw new PKIException("8216", "参数不完整");
                }
                
                this.validGMMech(param[i].GetSignMech());
                
                //签名摘要算法标识
                DERObjectIdentifier digMech = this.Sign2DigOid(param[i].GetSignMech());
                AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
                ASN1EncodableVector vAuth = new ASN1EncodableVector();
                DERObject[] auth = param[i].GetAuthData();
                // An empty attribute array is rejected with 8213, because the signature input is
                // built from those attributes.
                if (auth.length == 0) {
                	throw new PKIException("8213", "产生P7结构失败need authAttr");
                } else {
                 for (int j = 0; auth != null && j < auth.length; j ++) {
	                    vAuth.add(auth[j]);
	                }
                }
                vdigMech.add(algoDig);
                
                // This SET and the one GetSignerInfo writes are built from the same attribute
                // array in the same way, so the signed bytes match the attribute set stored in the
                // SignerInfo.
                DERSet authset = new DERSet(vAuth);
                byte[] src = Parser.writeDERObj2Bytes(authset);
                
                //签名计算
                byte[] sign;
                if(src != null) {
                    sign = session.sign(param[i].GetSignMech(), param[i].GetPrvKey(), src);
                } else {
                    sign = session.sign(param[i].GetSignMech(), param[i].GetPrvKey(), Parser.writeDERObj2Bytes(info));
                }
                
                if(sign == null)
                    throw new PKIException("8213", "产生P7结构失败");
                
                vSignInfo.add(GetSignerInfo(param[i], sign));
                
                //获取相关的证书和crl
                X509Cert[] x509certs = param[i].GetSignCerts();
                for (int j = 0; x509certs != null && j < x509certs.length; j ++) {
                    vCert.add(x509certs[j].getCertStructure());
                }
                
                X509CRL[] x509crls = param[i].GetCrls();
                for (int k = 0; x509crls != null && k < x509crls.length; k ++) {
                    vCrl.add(x509crls[k].getCertificateList());
                }
            }
            
            //构造P7的DerEncodable的各个域
            DERSet algos = new DERSet(vdigMech);
            DERSet infos = new DERSet(vSignInfo);
            DERSet certs = null;
            // Unlike genP7_SignObj_inline, there is no flag here: certificates and CRLs are
            // included whenever any signer supplied them.
            if (vCert.size() != 0) {
                certs = new DERSet(vCert);
            }
            
            DERSet crls = null;
            if (vCrl.size() != 0) {
                crls = new DERSet(vCrl);
            }
            
            DERInteger ver = new DERInteger(1);
            
            SignedData signData = new SignedData(ver, algos, dataCnt, certs, crls, infos);
            cntInfo = GetCnt(GetTypeOid(PKCS7.PKCS7_CONTENT_TYPE_SIGNEDDATA), signData);
        } catch (Exception ex) {
            throw new PKIException("8213", "产生P7结构失败", ex);
        }
        
        if (cntInfo == null)
            return null;
        return cntInfo.getDERObject();
    }
    
	/**
	 * 产生TSTInfo内容的SignedData到缓冲区。
	 * @param param 签名者参数结构,指示对哪些证书和密钥对做数字签名
	 * @param info TSTInfo
	 * @throws PKIException PKCS7对象错误
	 * @return 生成的SignedData的缓冲区。
	 */
    public byte[] genP7_SignTSP(P7Param[] param, TSTInfo info) throws PKIException {
        return Parser.writeDERObj2Bytes(genP7_SignTSPObj(param, info));
    }
    
    /**
     * status becomes true once the envelope header has been parsed during decryption. handle is
     * the session's symmetric cipher context. iv is applied to a mechanism that has no parameter.
     * buffer carries bytes not yet cut into whole blocks, and rec lists the recipient keys used to
     * decrypt.
     */
    private class EnvContext {
    	private boolean status = false;
    	
    	private JHandle handle;
    	
    	private Object iv;
    	
    	private Buffer buffer;
    	
    	private p7recCertKey[] rec;
    }
    
    /**
     * handle[i] is the context SignInit opened for params[i]; update and final rely on the two
     * arrays sharing an index.
     */
    private class SignContext {
    	
    	private P7Param[] params;
    	
    	private JHandle[] handle;
    }
    
    /**
     * Holds the state of one streaming verification, in either attached or detached mode.
     */
    private class VerifySignContext {
    	
    	/**
    	 * 0 before the header is parsed, 1 while readAsn1SignHder finishes, 2 while content
    	 * streams, 3 and then 4 once the trailer starts, and 6 after the final check.
    	 */
    	private int status;
    	
		private boolean attach;
    	
    	private Mechanism mechanism;
    	
    	private X509Cert[] x509Certs;
    	
    	private JHandle[] handle;
    	
    	/**
    	 * Length of the embedded content, taken from its OCTET STRING header.
    	 */
    	private int srcLen; 
    	
    	/**
    	 * True when no certificate was given at init. The content is then hashed, and the
    	 * signature is checked later by RSA decryption with the embedded certificate.
    	 */
    	private boolean digestType;
    	
    	/**
    	 * Count of content bytes already fed to the hash or verify context; the content ends when
    	 * it reaches srcLen.
    	 */
    	private int scrPos;
    	
    	/**
    	 * Collects header bytes before parsing and trailer bytes after the content; null while
    	 * content streams.
    	 */
    	private ByteArrayOutputStream buffer;
    	
    	/**
    	 * Content chunks waiting for the caller; verifyP7SignUpdate drains them through getData on
    	 * each call.
    	 */
    	private List<byte[]> srcData = new ArrayList<byte[]>(3);
    	
        public void addSourceData(byte[] data) {
        	// Null and empty chunks are dropped, so getData returns null when only empty input was
        	// seen.
        	if(data != null && data.length > 0) {
        		this.srcData.add(data);
        	}
        }
        
        /**
         * Returns and clears the queued content. A single chunk is handed back as it is, and
         * several are joined in arrival order, so chunks of 3 and 5 bytes come back as one 8-byte
         * array.
         */
        public byte[] getData() {
        	if(srcData.size() == 0) {
        		return null;
        	}
        	
        	if(srcData.size() == 1) {
        		byte[] temp = srcData.get(0);
        		srcData.clear();
        		return temp;
        	}
        	
        	int len = 0;
        	for(byte[] v : srcData) {
        		len = len + v.length;
        	}
        	
        	byte[] result = new byte[len];
        	int post = 0;
        	for(byte[] v : srcData) {
        		System.arraycopy(v, 0, result, post, v.length);
        		post = post +v.length;
        	}
        	
        	srcData.clear();
        	
        	return result;
        }
    }

	/**
	 * 按照内载原文的方式生成P7签名结构的头部和尾部，原文由调用者放在两者之间
	 * 
	 * @param data
	 *            ：要签名的数据流
	 * @param len
	 *            ：原文长度
	 * @param param
	 *            ： 签名参数
	 * @return 第一个元素为头部，第二个元素为尾部
	 * @throws PKIException
	 */
	public List<byte[]> genP7_SignAttach_os(InputStream data, int len, P7Param[] param) throws PKIException {
		// session不能为空
		if (session == null)
			throw new PKIException("8216", "\u53c2\u6570\u4e0d\u5b8c\u6574");

		try {
			// The whole stream is read into memory to sign it. The returned header and tail are
			// built for len content bytes, so len must equal the number of bytes the caller writes
			// between them, or the encoded lengths no longer match.
			byte[] src = Streams.readAll(data);
			ASN1EncodableVector vdigMech = new ASN1EncodableVector();
			ASN1EncodableVector vCert = new ASN1EncodableVector();
			ASN1EncodableVector vCrl = new ASN1EncodableVector();
			ASN1EncodableVector vSignInfo = new ASN1EncodableVector();

			// 支持为同一份内容进行多次签名操作
			for (int i = 0; i < param.length; i++) {
				// 判断是否有签名密钥和签名机制
				if (param[i].GetPrvKey() == null || param[i].GetSignMech() == null) {
					throw new PKIException("8216", "\u53c2\u6570\u4e0d\u5b8c\u6574");
				}
				validGMMech(param[i].GetSignMech());
				// 获取签名对应的摘要算法的OID
				DERObjectIdentifier digMech = Sign2DigOid(param[i].GetSignMech());
				// 生成摘要算法对象
				AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
				// 添加到摘要算法集合中
				vdigMech.add(algoDig);
				// 执行签名操作
				byte[] sign = session.sign(param[i].GetSignMech(), param[i].GetPrvKey(), src);
				if (sign == null)
					throw new PKIException("8213", "\u4ea7\u751fP7\u7ed3\u6784\u5931\u8d25");

				// 生成SignerInfo结构并添加到SignerInfo集合
				vSignInfo.add(GetSignerInfo(param[i], sign));
				X509Cert[] x509certs = param[i].GetSignCerts();
				// 添加证书到证书集合，如果不带证书时，该集合为空
				for (int j = 0; (x509certs != null) && (j < x509certs.length); j++) {
					vCert.add(x509certs[j].getCertStructure());
				}
				X509CRL[] x509crls = param[i].GetCrls();
				// 添加CRL到CRL集合，如果不带CRL时，该集合为空
				for (int k = 0; (x509crls != null) && (k < x509crls.length); k++)
					vCrl.add(x509crls[k].getCertificateList());
			}
			DERSet algos;
			DERSet infos;
			DERSet certs;
			DERSet crls;
			// 将摘要算法集合转换成DERSet结构
			algos = new DERSet(vdigMech);
			// 将SignerInfo集合转换成DERSet结构
			infos = new DERSet(vSignInfo);
			certs = null;
			if (vCert.size() != 0)
				certs = new DERSet(vCert);
			crls = null;
			if (vCrl.size() != 0)
				crls = new DERSet(vCrl);

			// 尾部依次为证书集合、CRL集合和SignerInfo集合
			byte[] binfos = Parser.writeDERObj2Bytes(infos);
			// The tail holds the certificates [0], then the CRLs [1], then the SignerInfo set.
			// taillen is summed first so the headers below can include it.
			int taillen = binfos.length;
			byte[] bcrl = null;
			if (crls != null) {
				// Both context tags are implicit (false), so the context tag replaces the SET tag
				// in the encoding, giving 0xA1 for the CRLs and 0xA0 for the certificates.
				DERTaggedObject crlsData = new DERTaggedObject(false, 1, crls);
				bcrl = Parser.writeDERObj2Bytes(crlsData);
				taillen += bcrl.length;
			}
			byte[] bcert = null;
			if (certs != null) {
				DERTaggedObject certsData = new DERTaggedObject(false, 0, certs);
				bcert = Parser.writeDERObj2Bytes(certsData);
				taillen += bcert.length;
			}
			byte[] tail = new byte[taillen];
			int lenpos = 0;
			if (bcert != null) {
				System.arraycopy(bcert, 0, tail, 0, bcert.length);
				lenpos += bcert.length;
			}
			if (bcrl != null) {
				System.arraycopy(bcrl, 0, tail, lenpos, bcrl.length);
				lenpos += bcrl.length;
			}
			System.arraycopy(binfos, 0, tail, lenpos, binfos.length);

			// DER编码的版本号 INTEGER 1
			byte[] version = { 2, 1, 1 };
			byte[] algo = Parser.writeDERObj2Bytes(algos);

			// 原文的ContentInfo头部：OID、[0]标签头和OCTET STRING头，长度包含原文
			byte[] sourceoid = Parser.writeDERObj2Bytes(GetTypeOid(1));
			// Each header length adds len for the content bytes the caller supplies. For len 200,
			// this gives 04 81 C8 here and A0 81 CB for the [0] wrapper, whose length is 3 + 200.
			byte[] bitSrcHder = getAsn1HeadData(4, len);
			byte[] sourceHder = getAsn1HeadData(160, bitSrcHder.length + len);
			byte[] tmp = new byte[sourceoid.length + sourceHder.length + bitSrcHder.length];
			System.arraycopy(sourceoid, 0, tmp, 0, sourceoid.length);
			System.arraycopy(sourceHder, 0, tmp, sourceoid.length, sourceHder.length);
			System.arraycopy(bitSrcHder, 0, tmp, sourceoid.length + sourceHder.length, bitSrcHder.length);
			// SEQUENCE of the inner Data ContentInfo; its length covers the OID, both headers and
			// len.
			byte[] sourceSeqHder = getAsn1HeadData(48, tmp.length + len);
			byte[] sourceSeq = new byte[sourceSeqHder.length + tmp.length];
			System.arraycopy(sourceSeqHder, 0, sourceSeq, 0, sourceSeqHder.length);
			System.arraycopy(tmp, 0, sourceSeq, sourceSeqHder.length, tmp.length);

			// SignedData结构头部
			byte[] sDataHeader = getAsn1HeadData(48,
					version.length + algo.length + sourceSeq.length + len + tail.length);
			// Holds only the SignedData header, version, digest algorithms and inner ContentInfo
			// prefix. The length in sDataHeader also counts the content and the tail that come
			// later.
			byte[] sData = new byte[sDataHeader.length + version.length + algo.length + sourceSeq.length];
			System.arraycopy(sDataHeader, 0, sData, 0, sDataHeader.length);
			System.arraycopy(version, 0, sData, sDataHeader.length, version.length);
			System.arraycopy(algo, 0, sData, sDataHeader.length + version.length, algo.length);
			System.arraycopy(sourceSeq, 0, sData, sDataHeader.length + version.length + algo.length,
					sourceSeq.length);

			// 外层[0]标签头
			byte[] cntxtHder = getAsn1HeadData(160, sData.length + len + tail.length);
			byte[] cntxt = new byte[cntxtHder.length + sData.length];
			System.arraycopy(cntxtHder, 0, cntxt, 0, cntxtHder.length);
			System.arraycopy(sData, 0, cntxt, cntxtHder.length, sData.length);

			// 最外层ContentInfo头部
			byte[] p7oid = Parser.writeDERObj2Bytes(GetTypeOid(2));
			// Outermost ContentInfo length: the signedData OID, the [0] wrapper and everything
			// that follows it.
			byte[] p7hder = getAsn1HeadData(48, p7oid.length + cntxt.length + len + tail.length);
			byte[] header = new byte[p7hder.length + p7oid.length + cntxt.length];
			System.arraycopy(p7hder, 0, header, 0, p7hder.length);
			System.arraycopy(p7oid, 0, header, p7hder.length, p7oid.length);
			System.arraycopy(cntxt, 0, header, p7hder.length + p7oid.length, cntxt.length);

			// Element 0 is written before the content and element 1 after it; together they form
			// one valid DER SignedData.
			List<byte[]> ls = new ArrayList<>();
			ls.add(header);
			ls.add(tail);
			return ls;
		} catch (Exception ex) {
			throw new PKIException("8213", "\u4ea7\u751fP7\u7ed3\u6784\u5931\u8d25", ex);
		}
	}

	/**
	 * 按照分离的方式生成P7签名结构
	 * 
	 * @param data
	 *            ： 要签名的数据流
	 * @param param
	 *            ： 签名参数
	 * @return 编码后的P7签名结构
	 * @throws PKIException
	 */
	public byte[] genP7_SignDetach_os(InputStream data, P7Param[] param) throws PKIException {
		DERObject obj = genP7_SignObjDetach_os(data, param);
		byte[] p7Content = Parser.writeDERObj2Bytes(obj);

		return p7Content;
	}

	/**
	 * 本方法用于分离pkcs7签名
	 * 
	 * @param data
	 *            ：要签名的数据流
	 * @param param
	 *            ： 生成及签名参数。
	 * @return P7签名结构，生成结果为空时返回null
	 * @throws PKIException
	 */
	public DERObject genP7_SignObjDetach_os(InputStream data, P7Param[] param) throws PKIException {
		// session不能为空
		if (session == null)
			throw new PKIException("8216", "\u53c2\u6570\u4e0d\u5b8c\u6574");

		// 分离签名不包含原文
		byte[] cnt = null;
		// cnt stays null, so the inner Data ContentInfo has no content and verifiers must supply
		// the data themselves.
		try {
			// 构造P7结构
			ContentInfo dataCnt = GetCnt(GetTypeOid(1), cnt);

			ASN1EncodableVector vdigMech = new ASN1EncodableVector();
			ASN1EncodableVector vCert = new ASN1EncodableVector();
			ASN1EncodableVector vCrl = new ASN1EncodableVector();
			ASN1EncodableVector vSignInfo = new ASN1EncodableVector();

			// 支持为同一份内容进行多次签名操作
			for (int i = 0; i < param.length; i++) {
				// 判断是否有签名密钥和签名机制
				if (param[i].GetPrvKey() == null || param[i].GetSignMech() == null) {
					throw new PKIException("8216", "\u53c2\u6570\u4e0d\u5b8c\u6574");
				}
				validGMMech(param[i].GetSignMech());
				// 获取签名对应的摘要算法的OID
				DERObjectIdentifier digMech = Sign2DigOid(param[i].GetSignMech());
				// 生成摘要算法对象
				AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
				// 添加到摘要算法集合中
				vdigMech.add(algoDig);
				// Each signer passes the InputStream directly to session.sign, which reads the
				// data from it; no content bytes are kept in the structure.
				byte[] sign;
				// 执行签名操作

				sign = session.sign(param[i].GetSignMech(), param[i].GetPrvKey(), data);
				if (sign == null)
					throw new PKIException("8213", "\u4ea7\u751fP7\u7ed3\u6784\u5931\u8d25");

				// 生成SignerInfo结构并添加到SignerInfo集合
				vSignInfo.add(GetSignerInfo(param[i], sign));
				X509Cert[] x509certs = param[i].GetSignCerts();
				// 添加证书到证书集合，如果不带证书时，该集合为空
				for (int j = 0; (x509certs != null) && (j < x509certs.length); j++) {
					vCert.add(x509certs[j].getCertStructure());
				}
				X509CRL[] x509crls = param[i].GetCrls();
				// 添加CRL到CRL集合，如果不带CRL时，该集合为空
				for (int k = 0; (x509crls != null) && (k < x509crls.length); k++)
					vCrl.add(x509crls[k].getCertificateList());
			}
			DERSet algos;
			DERSet infos;
			DERSet certs;
			DERSet crls;
			// 将摘要算法集合转换成DERSet结构
			algos = new DERSet(vdigMech);
			// 将SignerInfo集合转换成DERSet结构
			infos = new DERSet(vSignInfo);
			certs = null;
			if (vCert.size() != 0)
				certs = new DERSet(vCert);
			crls = null;
			if (vCrl.size() != 0)
				crls = new DERSet(vCrl);
			// 填充P7版本
			DERInteger ver = new DERInteger(1);
			SignedData signData = new SignedData(ver, algos, dataCnt, certs, crls, infos);
			// 将数据放入P7结构中
			cntInfo = GetCnt(GetTypeOid(2), signData);

		} catch (Exception ex) {
			throw new PKIException("8213", "\u4ea7\u751fP7\u7ed3\u6784\u5931\u8d25", ex);
		}
		if (cntInfo == null)
			return null;

		return cntInfo.getDERObject();
	}

	/**
	 * @param data
	 *            ：要签名的数据流
	 * @param len
	 *            ：原文长度
	 * @param param
	 *            ： 签名参数
	 * @param attach
	 *            ：true:生成内载型原文，false:生成分离的原文
	 * @param out
	 *            ：输出流
	 * @return P7结构长度
	 * @throws PKIException
	 */
	public long genP7_Sign_os(InputStream data, long len, P7Param[] param, boolean attach,
			OutputStream out) throws PKIException {
		long p7len = 0;
		if (session == null)
			throw new PKIException("8216", "\u53c2\u6570\u4e0d\u5b8c\u6574");

		try {
			// With attach set, the embedded content is this 1024-byte array filled by one read;
			// the same stream is then handed to session.sign.
			byte[] cnt = new byte[1024];
			data.read(cnt);

			// attach为false时不包含数据原文
			if (!attach) {
				cnt = null;
			}
			// 构造P7结构
			ContentInfo dataCnt = GetCnt(GetTypeOid(1), cnt);

			ASN1EncodableVector vdigMech = new ASN1EncodableVector();
			ASN1EncodableVector vCert = new ASN1EncodableVector();
			ASN1EncodableVector vCrl = new ASN1EncodableVector();
			ASN1EncodableVector vSignInfo = new ASN1EncodableVector();

			// 支持为同一份内容进行多次签名操作
			for (int i = 0; i < param.length; i++) {
				// 判断是否有签名密钥和签名机制
				if (param[i].GetPrvKey() == null || param[i].GetSignMech() == null) {
					throw new PKIException("8216", "\u53c2\u6570\u4e0d\u5b8c\u6574");
				}
				validGMMech(param[i].GetSignMech());
				// 获取签名对应的摘要算法的OID
				DERObjectIdentifier digMech = Sign2DigOid(param[i].GetSignMech());
				// 生成摘要算法对象
				AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
				// 添加到摘要算法集合中
				vdigMech.add(algoDig);
				// 执行签名操作
				byte[] sign = session.sign(param[i].GetSignMech(), param[i].GetPrvKey(), data);
				if (sign == null)
					throw new PKIException("8213", "\u4ea7\u751fP7\u7ed3\u6784\u5931\u8d25");

				// 生成SignerInfo结构并添加到SignerInfo集合
				vSignInfo.add(GetSignerInfo(param[i], sign));

				X509Cert[] x509certs = param[i].GetSignCerts();
				// 添加证书到证书集合，如果不带证书时，该集合为空
				for (int j = 0; (x509certs != null) && (j < x509certs.length); j++) {
					vCert.add(x509certs[j].getCertStructure());
				}

				X509CRL[] x509crls = param[i].GetCrls();
				// 添加CRL到CRL集合，如果不带CRL时，该集合为空
				for (int k = 0; (x509crls != null) && (k < x509crls.length); k++)
					vCrl.add(x509crls[k].getCertificateList());
			}
			DERSet algos;
			DERSet infos;
			DERSet certs;
			DERSet crls;
			// 将摘要算法集合转换成DERSet结构
			algos = new DERSet(vdigMech);
			// 将SignerInfo集合转换成DERSet结构
			infos = new DERSet(vSignInfo);
			certs = null;
			if (vCert.size() != 0)
				certs = new DERSet(vCert);
			crls = null;
			if (vCrl.size() != 0)
				crls = new DERSet(vCrl);
			// 填充P7版本
			DERInteger ver = new DERInteger(1);
			SignedData signData = new SignedData(ver, algos, dataCnt, certs, crls, infos);
			// 将数据放入P7结构中
			cntInfo = GetCnt(GetTypeOid(2), signData);
			if (cntInfo == null)
				throw new PKIException("8213", "\u4ea7\u751fP7\u7ed3\u6784\u5931\u8d25");

		} catch (Exception ex) {
			throw new PKIException("8213", "\u4ea7\u751fP7\u7ed3\u6784\u5931\u8d25", ex);
		}

		this.cntInfo.getDERObject();

		return p7len;
	}

	/**
	 * 按照PKCS#7格式生成数字信封，支持多证书加密
	 * 
	 * @param data
	 *            要加密的明文，如果数据格式是字符串，需要先转换成byte数组再设置
	 * @param param
	 *            生成加密信封的所需要的参数
	 * @return 包含PKCS#7结构的字节数组
	 * @throws PKIException
	 *             如果没有创建session,或者参数初始化没有完成，或者产生PKCS#7结构失败将触发本异常
	 */
	public byte[] genP7_Env(byte[] data, P7Param param) throws PKIException {
		// Under a JNI session, the native toolkit builds the envelope from all encryption
		// certificates; otherwise genP7_EnvObj builds it in Java.
		if (isJniSess())
			return genP7_ENV_JNI(data, param);
		else
			return Parser.writeDERObj2Bytes(genP7_EnvObj(data, param));
	}

	/**
	 * Encrypts the symmetric key once per recipient and the data once with that key, then stores
	 * an EnvelopedData of version 0 in cntInfo.
	 */
	public DERObject genP7_EnvObj(byte[] data, P7Param param) throws PKIException {
		if (session == null)
			throw new PKIException("8216", "\u53c2\u6570\u4e0d\u5b8c\u6574,session is null");
		X509Cert certs[] = param.GetEncCerts();
		p7CertInfo certInfos[] = param.getEncCertInfos();
		if (certs == null && certInfos == null) {
			// 证书和证书信息都为空时无法生成接收者信息
			throw new PKIException("8216", "\u53c2\u6570\u4e0d\u5b8c\u6574, cert info is null");
		}

		Mechanism mechs[] = param.GetEnvMech();

		ASN1EncodableVector vInfo = new ASN1EncodableVector();

		// Certificates take precedence when both lists are given. mechs must have at least count
		// entries, because mechs[i] is paired with recipient i.
		int count = certs != null ? certs.length : certInfos.length;

		// 考虑到可能使用多证书加密，对每个证书所对应的公钥进行加密后生成接受者信息并添加至接受者信息集合
		for (int i = 0; i < count; i++) {
			byte[] encedKey;
			RecipientInfo recInfo;
			validGMMech(mechs[i]);
			if (certs != null) {
				encedKey = session.encrypt(mechs[i], certs[i].getPublicKey(), param.GetEncKey()
						.getKey());
				recInfo = GetRecInfo(certs[i], mechs[i], encedKey);
			} else {
				encedKey = session.encrypt(mechs[i], certInfos[i].getPubKey(), param.GetEncKey()
						.getKey());
				recInfo = GetRecInfo(certInfos[i], mechs[i], encedKey);
			}
			vInfo.add(recInfo);
		}

		// 添加收件人信息
		DERSet infos = new DERSet(vInfo);
		// 添加版本号
		DERInteger ver = new DERInteger(0);

		byte[] encedData = null;

		// 用加密密钥，按照指定算法加密原文
		validGMMech(param.GetEncMech());
		// With null data and no preset encData, the EncryptedContentInfo is written without
		// content.
		if (data != null)
			encedData = session.encrypt(param.GetEncMech(), param.GetEncKey(), data);

		// A preset encData replaces whatever was just encrypted. It must have been made with
		// param's key and mechanism for the recipients to decrypt it.
		if (encData != null) {
			encedData = encData;
		}

		// 生成加密内容信息
		EncryptedContentInfo encedCntInfo = GetEncedCntInfo(encedData, param.GetEncMech());

		// 生成 EnvelopedData结构并按照对应设置生成PKCS#7结构
		EnvelopedData envData = new EnvelopedData(ver, infos, encedCntInfo);

		cntInfo = GetCnt(GetTypeOid(3), envData);

		if (cntInfo == null)
			return null;
		else

			return cntInfo.getDERObject();
	}

	/**
	 * 对数据进行分段对称加密，结果仍为一个P7结构
	 * 
	 * @param data
	 *            :数据分段
	 * @throws PKIException
	 */
	public byte[] genP7_Env_update(byte[] data) throws PKIException, IOException {
		if (session == null)
			throw new PKIException("8216", "\u53c2\u6570\u4e0d\u5b8c\u6574");

		// A chunk goes straight to the cipher only when the buffer is empty and the chunk is made
		// of whole 16-byte blocks. Otherwise it is appended, and getBlock releases whole blocks
		// while holding one back for the final call.
		if ((data.length & 15) == 0 && envContext.buffer.size() == 0) {
			return session.encryptUpdate(envContext.handle, GetP7Cnt().GetEncMech(), data);
		} else {
			envContext.buffer.put(data);
			byte[] tmp = envContext.buffer.getBlock();
			if (tmp != null) {
				return session.encryptUpdate(envContext.handle, GetP7Cnt().GetEncMech(), tmp);
			}
		}

		// Null means everything is still buffered, so the caller has no ciphertext to write for
		// this chunk.
		return null;
	}

	/**
	 * 对数据进行分段对称加密，结果仍为一个P7结构
	 * 
	 * @param data
	 *            :最后一段数据
	 * @throws PKIException
	 */
	public byte[] genP7_Env_final(byte[] data) throws PKIException, IOException {
		if (session == null)
			throw new PKIException("8216", "\u53c2\u6570\u4e0d\u5b8c\u6574");

		// 缓冲区为空时直接处理本段数据
		if (envContext.buffer.size() == 0) {
			// The final call combines buffered bytes with this last chunk, so the tail goes
			// through a single encryptFinal call.
			return session.encryptFinal(envContext.handle, GetP7Cnt().GetEncMech(), data);
		} else {
			envContext.buffer.put(data);
			byte[] tmp = envContext.buffer.getAll();
			return session.encryptFinal(envContext.handle, GetP7Cnt().GetEncMech(), tmp);
		}
	}

	/**
	 * Opens the symmetric cipher and returns only the DER prefix of the EnvelopedData. Its lengths
	 * assume the ciphertext will be exactly getPaddingLength(sourceLen) bytes. The caller appends
	 * the outputs of genP7_Env_update and genP7_Env_final after it.
	 */
	public byte[] genP7_Env_init(long sourceLen, P7Param param) throws PKIException, IOException {
		if (session == null)
			throw new PKIException("8216", "参数不完整");
		validGMMech(param.GetEncMech());
		// Stored so that update and final can reach the encryption mechanism through GetP7Cnt.
		p7cnt = param;
		envContext = new EnvContext();

		envContext.buffer = new Buffer();
		envContext.handle = session.encryptInit(param.GetEncMech(), param.GetEncKey());
		// For example, sourceLen 30 with SM4_ECB declares 32 bytes of ciphertext, and sourceLen 32
		// declares 48.
		long encLen = getPaddingLength(param.GetEncMech(), sourceLen);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DEROutputStream dos = new DEROutputStream(bos);
		dos.writeObject(GetTypeOid(1));
		// A non-null mechanism parameter must be a CBCParam. Its IV is written as the algorithm's
		// OCTET STRING parameter.
		CBCParam cbc = (CBCParam) param.GetEncMech().getParam();
		AlgorithmIdentifier algoEnc;
		if (cbc == null)
			algoEnc = new AlgorithmIdentifier(GetEncOid(param.GetEncMech()));
		else {
			DEREncodable cbcparam = new DEROctetString(cbc.getIv());
			algoEnc = new AlgorithmIdentifier(GetEncOid(param.GetEncMech()), cbcparam);
		}
		dos.writeObject(algoEnc);
		dos.close();

		// Tag 0x80 is the implicit [0] encryptedContent. Its length is declared now, but the bytes
		// come later from update and final.
		byte[] encHder = getAsn1HeadData(128, (int) encLen);
		byte[] tmp = bos.toByteArray();

		int encCntlen = tmp.length + encHder.length;
		// The EncryptedContentInfo SEQUENCE length includes the ciphertext that is not yet
		// produced.
		byte[] encCntHder = getAsn1HeadData(48, (int) encLen + encCntlen);

		byte[] encCnt = new byte[encCntHder.length + encCntlen];
		System.arraycopy(encCntHder, 0, encCnt, 0, encCntHder.length);
		System.arraycopy(tmp, 0, encCnt, encCntHder.length, tmp.length);
		System.arraycopy(encHder, 0, encCnt, encCntHder.length + tmp.length, encHder.length);

		X509Cert[] certs = param.GetEncCerts();
		p7CertInfo certInfos[] = param.getEncCertInfos();
		if (certs == null && certInfos == null)
			throw new PKIException("8216", "参数不完整");
		Mechanism mechs[] = param.GetEnvMech();
		ASN1EncodableVector vInfo = new ASN1EncodableVector();
		int count;
		if (certs != null)
			count = certs.length;
		else
			count = certInfos.length;
		for (int i = 0; i < count; i++) {
			validGMMech(mechs[i]);
			byte[] encedKey;
			if (certs != null) {
				encedKey = session.encrypt(mechs[i], certs[i].getPublicKey(), param.GetEncKey().getKey());
			} else {
				encedKey = session.encrypt(mechs[i], certInfos[i].getPubKey(), param.GetEncKey().getKey());
			}
			// Each recipient comes from certs when present, otherwise from certInfos, and uses its
			// own key-encryption mechanism from mechs.
			RecipientInfo recInfo = certs != null ? GetRecInfo(certs[i], mechs[i], encedKey)
					: GetRecInfo(certInfos[i], mechs[i], encedKey);
			vInfo.add(recInfo);
		}
		DERSet infos = new DERSet(vInfo);
		DERInteger ver = new DERInteger(0);

		ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
		DEROutputStream dos1 = new DEROutputStream(bos1);
		dos1.writeObject(ver);
		dos1.writeObject(infos);
		tmp = bos1.toByteArray();
		dos1.close();

		byte[] envCnt = new byte[tmp.length + encCnt.length];
		System.arraycopy(tmp, 0, envCnt, 0, tmp.length);
		System.arraycopy(encCnt, 0, envCnt, tmp.length, encCnt.length);

		// Each enclosing header adds encLen, because the ciphertext follows the returned prefix.
		byte[] hder = getAsn1HeadData(48, envCnt.length + (int) encLen);
		byte[] envData = new byte[hder.length + envCnt.length];
		System.arraycopy(hder, 0, envData, 0, hder.length);
		System.arraycopy(envCnt, 0, envData, hder.length, envCnt.length);
		byte[] oid = Parser.writeDERObj2Bytes(GetTypeOid(3));
		byte[] hder1 = getAsn1HeadData(160, envData.length + (int) encLen);
		byte[] cntdata = new byte[hder1.length + envData.length];

		System.arraycopy(hder1, 0, cntdata, 0, hder1.length);
		System.arraycopy(envData, 0, cntdata, hder1.length, envData.length);
		// Outer ContentInfo: the envelopedData OID and the [0] wrapper, with encLen counted in its
		// length.
		byte[] hder2 = getAsn1HeadData(48, cntdata.length + (int) encLen + oid.length);
		byte[] rv = new byte[hder2.length + cntdata.length + oid.length];
		System.arraycopy(hder2, 0, rv, 0, hder2.length);
		System.arraycopy(oid, 0, rv, hder2.length, oid.length);
		System.arraycopy(cntdata, 0, rv, hder2.length + oid.length, cntdata.length);

		return rv;
	}

	/**
	 * Encrypts the whole stream to enc first, so the real ciphertext length is known. It then
	 * returns a header that the caller writes before the bytes in enc; together they form one
	 * EnvelopedData.
	 */
	public byte[] genP7_Env_os(InputStream data, P7Param param, OutputStream enc) throws PKIException, IOException {
		if (session == null)
			throw new PKIException("8216", "参数不完整");
		long encLen = 0;
		validGMMech(param.GetEncMech());
		if (data != null) {
			// encLen stays 0 when data is null, which declares an empty encrypted content.
			encLen = session.encrypt(param.GetEncMech(), param.GetEncKey(), data, enc);
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DEROutputStream dos = new DEROutputStream(bos);
		dos.writeObject(GetTypeOid(1));
		CBCParam cbc = (CBCParam) param.GetEncMech().getParam();
		AlgorithmIdentifier algoEnc;
		if (cbc == null)
			algoEnc = new AlgorithmIdentifier(GetEncOid(param.GetEncMech()));
		else {
			DEREncodable cbcparam = new DEROctetString(cbc.getIv());
			algoEnc = new AlgorithmIdentifier(GetEncOid(param.GetEncMech()), cbcparam);
		}
		dos.writeObject(algoEnc);
		dos.close();

		byte[] encHder = getAsn1HeadData(128, (int) encLen);
		byte[] tmp = bos.toByteArray();

		int encCntlen = tmp.length + encHder.length;
		byte[] encCntHder = getAsn1HeadData(48, (int) encLen + encCntlen);

		byte[] encCnt = new byte[encCntHder.length + encCntlen];
		System.arraycopy(encCntHder, 0, encCnt, 0, encCntHder.length);
		System.arraycopy(tmp, 0, encCnt, encCntHder.length, tmp.length);
		System.arraycopy(encHder, 0, encCnt, encCntHder.length + tmp.length, encHder.length);

		X509Cert[] certs = param.GetEncCerts();
		p7CertInfo certInfos[] = param.getEncCertInfos();
		if (certs == null && certInfos == null)
			throw new PKIException("8216", "参数不完整");
		Mechanism mechs[] = param.GetEnvMech();
		ASN1EncodableVector vInfo = new ASN1EncodableVector();
		int count;
		if (certs != null)
			count = certs.length;
		else
			count = certInfos.length;
		for (int i = 0; i < count; i++) {
			validGMMech(mechs[i]);
			byte[] encedKey;
			if (certs != null) {
				encedKey = session.encrypt(mechs[i], certs[i].getPublicKey(), param.GetEncKey().getKey());
			} else {
				encedKey = session.encrypt(mechs[i], certInfos[i].getPubKey(), param.GetEncKey().getKey());
			}
			RecipientInfo recInfo = certs != null ? GetRecInfo(certs[i], mechs[i], encedKey)
					: GetRecInfo(certInfos[i], mechs[i], encedKey);
			vInfo.add(recInfo);
		}
		DERSet infos = new DERSet(vInfo);
		DERInteger ver = new DERInteger(0);

		ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
		DEROutputStream dos1 = new DEROutputStream(bos1);
		dos1.writeObject(ver);
		dos1.writeObject(infos);
		tmp = bos1.toByteArray();
		dos1.close();

		byte[] envCnt = new byte[tmp.length + encCnt.length];
		System.arraycopy(tmp, 0, envCnt, 0, tmp.length);
		System.arraycopy(encCnt, 0, envCnt, tmp.length, encCnt.length);

		byte[] hder = getAsn1HeadData(48, envCnt.length + (int) encLen);
		byte[] envData = new byte[hder.length + envCnt.length];
		System.arraycopy(hder, 0, envData, 0, hder.length);
		System.arraycopy(envCnt, 0, envData, hder.length, envCnt.length);
		byte[] oid = Parser.writeDERObj2Bytes(GetTypeOid(3));
		byte[] hder1 = getAsn1HeadData(160, envData.length + (int) encLen);
		byte[] cntdata = new byte[hder1.length + envData.length];

		System.arraycopy(hder1, 0, cntdata, 0, hder1.length);
		System.arraycopy(envData, 0, cntdata, hder1.length, envData.length);
		byte[] hder2 = getAsn1HeadData(48, cntdata.length + (int) encLen + oid.length);
		byte[] rv = new byte[hder2.length + cntdata.length + oid.length];
		System.arraycopy(hder2, 0, rv, 0, hder2.length);
		System.arraycopy(oid, 0, rv, hder2.length, oid.length);
		System.arraycopy(cntdata, 0, rv, hder2.length + oid.length, cntdata.length);

		return rv;

	}
	
	/**
	 * JNI sessions go to the native toolkit, which uses only the first parameter; otherwise the
	 * Java encoder runs.
	 */
	public byte[] genP7_SignEnv(byte[] data, P7Param[] param) throws PKIException {
		if (isJniSess()) {
			return genP7_SignENV_JNI(data, param);
		}
		return Parser.writeDERObj2Bytes(genP7_SignEnvObj(data, param));
	}


	/**
	 * Each param adds a signature, a SignerInfo, one RecipientInfo for its first encryption
	 * certificate or certificate info, and its signing certificates and CRLs. The data itself is
	 * encrypted once, with param[0]'s key and mechanism.
	 */
	public SignedAndEnvelopedData get_SignEnvObj(byte[] data, P7Param[] param) throws PKIException {

		if (session == null)
			throw new PKIException("8216", "参数不完整");
		ASN1EncodableVector vdigMech = new ASN1EncodableVector();
		ASN1EncodableVector vCert = new ASN1EncodableVector();
		ASN1EncodableVector vCrl = new ASN1EncodableVector();
		ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
		ASN1EncodableVector vInfo = new ASN1EncodableVector();

		for (int i = 0; i < param.length; i++) {
			if (param[i].GetPrvKey() == null || param[i].GetSignMech() == null)
				throw new PKIException("8216", "参数不完整");
			validGMMech(param[i].GetSignMech());
			DERObjectIdentifier digMech = Sign2DigOid(param[i].GetSignMech());
			AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
			vdigMech.add(algoDig);
			// As in the plain signer, isSignAuthData switches the signed bytes to the DER SET of
			// the attributes.
			byte[] toSign = data;
			if (isSignAuthData && param[i].GetAuthData() != null)
				toSign = AuthData2bytes(param[i].GetAuthData());
			byte[] sign = session.sign(param[i].GetSignMech(), param[i].GetPrvKey(), toSign);
			if (sign == null)
				throw new PKIException("8213", "产生P7结构失败");
			vSignInfo.add(GetSignerInfo(param[i], sign));
			X509Cert[] x509certs = param[i].GetEncCerts();
			p7CertInfo[] certInfos = param[i].getEncCertInfos();
			if (x509certs == null && certInfos == null)
				throw new PKIException("8216", "参数不完整");
			Mechanism mechs[] = param[i].GetEnvMech();
			// Only the first envelope mechanism and the first recipient of each param are used.
			validGMMech(mechs[0]);
			if (x509certs != null && x509certs.length > 0) {
				byte[] encedKey = session.encrypt(mechs[0], x509certs[0].getPublicKey(), param[i].GetEncKey().getKey());
				Mechanism recMech[] = param[i].GetEnvMech();
				RecipientInfo recInfo = GetRecInfo(x509certs[0], recMech[0], encedKey);
				vInfo.add(recInfo);
			} else {
				byte[] encedKey = session.encrypt(mechs[0], certInfos[0].getPubKey(), param[i].GetEncKey().getKey());
				Mechanism recMech[] = param[i].GetEnvMech();
				RecipientInfo recInfo = GetRecInfo(certInfos[0], recMech[0], encedKey);
				vInfo.add(recInfo);
			}

			X509Cert[] signCerts = param[i].GetSignCerts();
			for (int j = 0; signCerts != null && j < signCerts.length; j++) {
				vCert.add(signCerts[j].getCertStructure());
			}
			X509CRL[] x509crls = param[i].GetCrls();
			for (int k = 0; x509crls != null && k < x509crls.length; k++) {
				vCrl.add(x509crls[k].getCertificateList());
			}
		}
		DERSet algos = new DERSet(vdigMech);
		DERSet infos = new DERSet(vSignInfo);
		DERSet certs = null;
		if (vCert.size() != 0)
			certs = new DERSet(vCert);
		DERSet crls = null;
		if (vCrl.size() != 0)
			crls = new DERSet(vCrl);

		DERSet recinfos = new DERSet(vInfo);

		validGMMech(param[0].GetEncMech());
		// The signature covers the plaintext or its attribute set, but only the ciphertext is
		// stored, so a verifier must decrypt before it can verify.
		byte[] encedData = session.encrypt(param[0].GetEncMech(), param[0].GetEncKey(), data);
		EncryptedContentInfo encedCntInfo = GetEncedCntInfo(encedData, param[0].GetEncMech());

		// Version 1 structure holding recipients, digest algorithms, encrypted content, optional
		// certificates and CRLs, and signer infos.
		DERInteger ver = new DERInteger(1);
		return new SignedAndEnvelopedData(ver, recinfos, algos, encedCntInfo, certs, crls, infos);
	}

	public DERObject genP7_SignEnvObj(byte[] data, P7Param[] param) throws PKIException {
		SignedAndEnvelopedData SignEnv = get_SignEnvObj(data, param);
		if (SignEnv == null)
			return null;
		cntInfo = GetCnt(GetTypeOid(4), SignEnv);
		if (cntInfo == null)
			return null;

		return cntInfo.getDERObject();
	}

	public byte[] genP7_Dig(byte[] data, Mechanism digMech) throws PKIException {
		return Parser.writeDERObj2Bytes(genP7_DigObj(data, digMech));
	}
	
	
	/**
	 * Embeds the data as a Data ContentInfo, next to its session digest, in a DigestedData of
	 * version 0 that replaces cntInfo.
	 */
	public DERObject genP7_DigObj(byte[] data, Mechanism digMech) throws PKIException {
		if (session == null)
			throw new PKIException("8216", "参数不完整");
		ContentInfo dataCnt = GetCnt(GetTypeOid(1), data);
		validGMMech(digMech);
		AlgorithmIdentifier algoDig = new AlgorithmIdentifier(GetDigOid(digMech));
		DERInteger ver = new DERInteger(0);
		byte[] digData = session.digest(digMech, data);
		DEROctetString oct = new DEROctetString(digData);
		DigestedData dig = new DigestedData(ver, algoDig, dataCnt, oct);
		cntInfo = GetCnt(GetTypeOid(5), dig);
		if (cntInfo == null)
			return null;

		return cntInfo.getDERObject();
	}

	public byte[] genP7_Enc(byte[] data, JKey key, Mechanism encMech) throws PKIException {
		return Parser.writeDERObj2Bytes(genP7_EncObj(data, key, encMech));
	}

	

	/**
	 * Encrypts with the given key and stores an EncryptedData of version 0. No recipient
	 * information is written, so decrypting needs the same key through verifyP7Enc.
	 */
	public DERObject genP7_EncObj(byte[] data, JKey key, Mechanism encMech) throws PKIException {
		if (session == null)
			throw new PKIException("8216", "参数不完整");
		validGMMech(encMech);
		byte[] encedData = session.encrypt(encMech, key, data);
		EncryptedContentInfo encedCntInfo = GetEncedCntInfo(encedData, encMech);
		DERInteger ver = new DERInteger(0);
		EncryptedData enc = new EncryptedData(ver, encedCntInfo);
		cntInfo = GetCnt(GetTypeOid(6), enc);
		if (cntInfo == null)
			return null;

		return cntInfo.getDERObject();
	}

	/**
	 * Verifies one signer of the loaded structure. It needs a prior load so that GetP7Cnt is
	 * non-null, and it throws rather than returning false when inputs are missing.
	 */
	public boolean verifyP7Sign( p7signInfo info, byte[] src, X509Cert[] certs) throws PKIException {
		if (session == null)
			throw new PKIException("8216", "参数不完整,session is null");
		P7Param param = GetP7Cnt();
		if (param == null) {
			throw new PKIException("8216", "参数不完整, p7 parse error.");
		}
		// An explicit src takes precedence over the embedded content, so detached signatures pass
		// the data here.
		byte[] data = src;
		if (data == null) {
			data = param.GetSource();
		}
		if (data == null)
			throw new PKIException("8216", "参数不完整");

		if (param.GetSignCerts() == null && certs == null) {
			throw new PKIException("8216", "参数不完整, no certs to verify");
		}
		// Certificates carried in the structure replace the certs argument, which is used only
		// when the structure has none.
		if (param.GetSignCerts() != null)
			certs = param.GetSignCerts();

		// The mechanism name comes from the parsed SignerInfo algorithms, as GetSignMech produced
		// it.
		Mechanism mech = new Mechanism(info.getSignMech());
		String sn = info.getSn();
		int j = 0;
		// Certificates are matched by serial number alone, compared as lowercase hex; serial 255
		// must appear as ff in the signer info.
		for (j = 0; j < certs.length; j++) {
			if (sn.equals(certs[j].getSerialNumber().toString(16)))
				break;
		}
		if (j >= certs.length) {
			throw new PKIException("8216", "参数不完整,no cert to verify.");
		}

		// With attribute checking on and attributes present, unless they carry a timestamp-token
		// attribute, the data digest must equal the messageDigest attribute. The signature is then
		// checked over the DER SET of the attributes rather than over the data.
		if (isVerifySignAuthData && info.getAuths() != null && !AuthDataIsTstInfo(info.getAuths())) {
			Mechanism mechanism = Mechanism.signMech2DigMech(mech);
			if (mechanism == null)
				throw new PKIException("8216", "参数不完整,get digest mech error.");
			byte[] srcdig = session.digest(mechanism, data);
			byte[] dig = AuthData2Digbytes(info.getAuths());
			// Attributes without a messageDigest entry yield null, which ends in 8216 rather than
			// false.
			if (dig == null)
				throw new PKIException("8216", "参数不完整,get digest in auth data error.");

			if (!isEqualArray(dig, srcdig)) {
				return false;
			}
			data = AuthData2bytes(info.getAuths());
		}
		byte[] sign = info.getSignature();
		// Verifies with the matched certificate's public key over data, which by now is either the
		// content or the attribute set.
		boolean rv = session.verifySign(mech, certs[j].getPublicKey(), data, sign);
		return rv;
	}

	/**
	 * Plain byte comparison that returns false at the first differing length or byte.
	 */
	private boolean isEqualArray(byte[] a, byte[] b) {
		if (a.length != b.length)
			return false;
		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i])
				return false;
		}
		return true;

	}

    /**
     * Checks one signer of a timestamp structure. The signed bytes are the DER SET of the signer's
     * authenticated attributes, and a non-null src replaces them.
     */
    public boolean verifyP7Sign_Tsp(p7signInfo info, byte[] src,
            X509Cert[] certs) throws PKIException {
        if (session == null) {
            throw new PKIException("8216",
                    "参数不完整,session is null");
        }
        P7Param param = GetP7Cnt();
        if (param == null) {
            throw new PKIException("8216",
                    "参数不完整,parse p7 error.");
        }

        // 计算auth
        DERObject[] auth = info.getAuths();
        ASN1EncodableVector vAuth = new ASN1EncodableVector();
        for (int j = 0; auth != null && j < auth.length; j++) {
            vAuth.add(auth[j]);
        }
        byte[] data = null;
        if (vAuth.size() != 0) {
            DERSet authset = new DERSet(vAuth);
            data = Parser.writeDERObj2Bytes(authset);
        }

        // With no attributes and no src there is nothing to verify, so this throws 8216.
        if (data == null && src == null) {
            throw new PKIException("8216", "参数不完整");
        }
        if (src != null) {
            data = src;
        }

        if (param.GetSignCerts() == null && certs == null) {
            throw new PKIException("8216",
                    "参数不完整,no cert to verify.");
        }
        if (param.GetSignCerts() != null) {
            certs = param.GetSignCerts();
        }

        Mechanism mech = new Mechanism(info.getSignMech());
        String sn = info.getSn();
        int j = 0;
        for (j = 0; j < certs.length; j++) {
            if (sn.equals(certs[j].getSerialNumber().toString(16))) {
                break;
            }
        }
        if (j >= certs.length) {
            throw new PKIException("8216",
                    "参数不完整,no cert to verify.");
        }
        byte[] sign = info.getSignature();
        boolean rv = session.verifySign(mech, certs[j].getPublicKey(), data,
                sign);
        return rv;
    }

    /**
     * Streams src into session.verifySign without any attribute check, which fits signatures made
     * directly over the data.
     */
    public boolean verifyP7Sign_os(p7signInfo info, InputStream src,
            X509Cert[] certs) throws PKIException {
        if (session == null) {
            throw new PKIException("8216",
                    "参数不完整,session is null");
        }
        P7Param param = GetP7Cnt();
        if (param == null) {
            throw new PKIException("8216",
                    "参数不完整,parse p7 error.");
        }

        if (src == null) {
            throw new PKIException("8216", "参数不完整");
        }

        if (param.GetSignCerts() == null && certs == null) {
            throw new PKIException("8216",
                    "参数不完整,no cert to verify.");
        }
        if (param.GetSignCerts() != null) {
            certs = param.GetSignCerts();
        }

        Mechanism mech = new Mechanism(info.getSignMech());
        String sn = info.getSn();
        int j = 0;
        for (j = 0; j < certs.length; j++) {
            if (sn.equals(certs[j].getSerialNumber().toString(16))) {
                break;
            }
        }
        if (j >= certs.length) {
            throw new PKIException("8216",
                    "参数不完整,no cert to verify.");
        }
        byte[] sign = info.getSignature();
        boolean rv = session.verifySign(mech, certs[j].getPublicKey(), src,
                sign);
        return rv;
    }

    /**
     * Every signer info must verify. The first failure returns false, and an empty signer list
     * returns true.
     */
    public boolean verifyP7Sign(byte[] src, X509Cert[] certs)
            throws PKIException {
        P7Param param = GetP7Cnt();
        if (param == null) {
            throw new PKIException("8216",
                    "参数不完整,parse p7 error.");
        }
        p7signInfo[] infos = param.GetSignInfos();
        for (int i = 0; i < infos.length; i++) {
            if (!this.verifyP7Sign(infos[i], src, certs)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies verifyP7Sign_Tsp to each signer in order, with the same short-circuit on the first
     * failure.
     */
    public boolean verifyP7Sign_Tsp(byte[] src, X509Cert[] certs)
            throws PKIException {
        P7Param param = GetP7Cnt();
        if (param == null) {
            throw new PKIException("8216",
                    "参数不完整,parse p7 error.");
        }
        p7signInfo[] infos = param.GetSignInfos();
        for (int i = 0; i < infos.length; i++) {
            if (!this.verifyP7Sign_Tsp(infos[i], src, certs)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies verifyP7Sign_os to each signer in turn, handing each one the same src stream.
     */
    public boolean verifyP7Sign_os(InputStream src, X509Cert[] certs)
            throws PKIException {
        P7Param param = GetP7Cnt();
        if (param == null) {
            throw new PKIException("8216",
                    "参数不完整,parse p7 error.");
        }
        p7signInfo[] infos = param.GetSignInfos();
        for (int i = 0; i < infos.length; i++) {
            if (!this.verifyP7Sign_os(infos[i], src, certs)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decrypts the envelope for one named recipient. The recipient's certificate must match info
     * by issuer string and hex serial, its private key unwraps the content key, and that key
     * decrypts the stored ciphertext. The key and the plaintext are also written back into info.
     */
    public byte[] verifyP7Env(p7recInfo info, p7recCertKey rec, Object iv)
            throws PKIException {
        P7Param param = GetP7Cnt();
        if (param == null) {
            throw new PKIException("8216",
                    "参数不完整,parse p7 error.");
        }
        if (param.GetEncedData() == null) {
            throw new PKIException("8216",
                    "参数不完整,no encedData");
        }
        Mechanism mech = param.GetEncMech();
        // The IV is applied only when the parsed mechanism has none, and it stays on the mechanism
        // held in p7cnt for later calls.
        if (mech.getParam() == null && iv != null) {
            mech.setParam(iv);
        }

        String recIss = rec.getCert().getIssuer();
        String recSn = rec.getCert().getSerialNumber().toString(16);
        if (!(recIss.equals(info.getIssuer()) && recSn.equals(info.getSn()))) {
            throw new PKIException("8216",
                    "参数不完整,no recipients mached");
        }
        Mechanism encMech = info.getEncMech();

        byte[] encKey = info.getKey();

        // The recipient's private key unwraps the content key, using the key-encryption mechanism
        // read from the RecipientInfo.
        byte[] srckey = this.session.decrypt(encMech, rec.getPriKey(), encKey);
        if (srckey == null) {
            throw new PKIException("8216",
                    "参数不完整dec sys key error");
        }

        JKey sysKey;
        // The soft library gets a key typed by its key-generation mechanism for the content
        // cipher; other sessions receive a generic symmetric key.
        if (this.session.getCfgTagName().equals("JSOFT_LIB")) {
            Mechanism keyMech = ((JSoftLib) this.session).encMech2genMech(mech);
            sysKey = new JKey(keyMech.getMechanismType(), srckey);
        } else {
            sysKey = new JKey("SYMMETRY", srckey);
        }
        byte[] src = this.session.decrypt(mech, sysKey, param.GetEncedData());
        info.setOutKey(sysKey);
        info.setOutSrc(src);
        return src;
    }

    /**
     * Only records the recipient key and the IV. The structure is parsed later from the bytes fed
     * to verifyP7Env_update and verifyP7Env_final.
     */
    public void verifyP7Env_init(p7recCertKey rec, Object iv)
            throws PKIException {
        this.envContext = new EnvContext();
        envContext.buffer = new Buffer();
        envContext.rec = new p7recCertKey[1];
        envContext.rec[0] = rec;
        envContext.iv = iv;
    }

    /**
     * Array form for several recipient keys; each must match a RecipientInfo, or
     * verifyP7Env_init_update throws.
     */
    public void verifyP7Env_init(p7recCertKey[] rec, Object iv)
            throws PKIException {
        this.envContext = new EnvContext();
        envContext.buffer = new Buffer();
        envContext.rec = rec;
        envContext.iv = iv;
    }

    /**
     * Unwraps the content key for every supplied recipient and opens one decryption context. The
     * key from the last recipient is passed to decryptInit, and each matched info receives its key
     * through setOutKey.
     */
    private void verifyP7Env_init_update(p7recInfo[] infos,
            p7recCertKey[] recs, Object iv) throws PKIException {
        P7Param param = GetP7Cnt();
        if (param == null) {
            throw new PKIException("8216",
                    "参数不完整,parse p7 error.");
        }
        Mechanism mech = param.GetEncMech();
        if (mech.getParam() == null && iv != null) {
            mech.setParam(iv);
        }
        // With an empty recs array, sysKey is still null when decryptInit is called.
        JKey sysKey = null;
        for (int i = 0; i < recs.length; i++) {
            p7recCertKey rec = recs[i];
            p7recInfo info = this.getRec(rec, param.GetRecInfos());
            if (info == null) {
                throw new PKIException("8216",
                        "参数不完整,no recipients.");
            }
            Mechanism encMech = info.getEncMech();
            byte[] encKey = info.getKey();
            byte[] srckey = this.session.decrypt(encMech, rec.getPriKey(),
                    encKey);
            if (srckey == null) {
                throw new PKIException("8216",
                        "参数不完整dec sys key error");
            }
            if (this.session.getCfgTagName().equals(
                    "JSOFT_LIB")) {

                Mechanism keyMech = ((JSoftLib) this.session)
                        .encMech2genMech(mech);
                sysKey = new JKey(keyMech.getMechanismType(), srckey);
            } else {
                sysKey = new JKey("SYMMETRY", srckey);
            }
            info.setOutKey(sysKey);
        }
        envContext.handle = this.session.decryptInit(mech, sysKey);
    }

    /**
     * Parses the EnvelopedData header from the buffered start of the stream and fills a new p7cnt
     * with recipients and the content mechanism. It then moves every remaining byte, which is
     * ciphertext, into envContext.buffer.
     */
    private int loadEnvheader(InputStream ins) throws PKIException {
        try {
            this.readAsn1Hder(ins, true, 0x30);
            DERObjectIdentifier typeOid = (DERObjectIdentifier) this.readObj(
                    ins, true, 6);
            int nType = this.GetType(typeOid);
            this.readAsn1Hder(ins, true, 0xa0);
            this.readAsn1Hder(ins, true, 0x30);
            DERObject obj = this.readObj(ins, true, 2);
            if (obj == null) {
                throw new PKIException("8211",
                        "载入P7对象错误" + "unkown p7 type");
            }
            p7cnt = new P7Param();
            DERSet infos = (DERSet) this.readObj(ins, true, 0x31);
            if (infos == null) {
                throw new PKIException("8211",
                        "载入P7对象错误");
            }
            p7recInfo[] recInfos = parserRecInfos(infos);
            p7cnt.SetRecInfos(recInfos);
            // Reads the EncryptedContentInfo SEQUENCE header and its content-type OID, then its
            // AlgorithmIdentifier.
            this.readAsn1Hder(ins, true, 0x30);
            this.readObj(ins, true, 6);
            AlgorithmIdentifier algo = AlgorithmIdentifier
                    .getInstance(this.readObj(ins, true, 0x30));
            p7cnt.SetEncMech(GetEncMech(algo));
            // Read header
            this.readAsn1Hder(ins, true, 0x80);

            // Short reads are copied by count, so no stale bytes from earlier reads of this
            // 1024-byte array reach the buffer.
            byte[] buffer = new byte[1024];
            int i = 0;
            try {
                while ((i = ins.read(buffer)) > 0) {
                    if (i < 1024) {
                        envContext.buffer.put(buffer, 0, i);
                    } else {
                        envContext.buffer.put(buffer);
                    }
                }
            } catch (Exception e) {
                throw new PKIException("8211",
                        "载入P7对象错误" + " read InputStream Exception");
            }
            return nType;
        } catch (Exception ex) {
            throw new PKIException("8211", "载入P7对象错误",
                    ex);
        }
    }

    /**
     * Before the header is parsed, input is buffered until at least 1024 bytes are held, and the
     * header is then parsed from that buffer. After that, each call decrypts the whole blocks
     * getBlock releases, and getBlock keeps one back for verifyP7Env_final.
     */
    public byte[] verifyP7Env_update(byte[] data) throws PKIException,
            IOException {
        if (!envContext.status) {
            envContext.buffer.put(data);
            if (envContext.buffer.size() >= 1024) {
                ByteArrayInputStream bis = envContext.buffer.getStream();
                // The buffer is cleared before loadEnvheader, because that call refills it with
                // the bytes that follow the header.
                envContext.buffer.clear();
                this.loadEnvheader(bis);
                envContext.status = true;
                P7Param param = GetP7Cnt();
                if (param == null) {
                    throw new PKIException("8216", "参数不完整");
                }
                this.verifyP7Env_init_update(param.GetRecInfos(),
                        envContext.rec, envContext.iv);
                byte[] block = null;
                if ((block = envContext.buffer.getBlock()) != null) {
                    return this.session.decryptUpdate(envContext.handle, param
                            .GetEncMech(), block);
                } else {
                    return null;
                }
            }
        } else {
            envContext.buffer.put(data);
            byte[] block = null;
            if ((block = envContext.buffer.getBlock()) != null) {
                P7Param param = GetP7Cnt();
                if (param == null) {
                    throw new PKIException("8216",
                            "参数不完整,parse p7 error.");
                }
                return this.session.decryptUpdate(envContext.handle, param
                        .GetEncMech(), block);
            } else {
                return null;
            }
        }
        // Reached while fewer than 1024 bytes have arrived; null tells the caller there is no
        // plaintext yet.
        return null;
    }

    /**
     * Handles envelopes shorter than 1024 bytes by parsing the header here, then decrypts
     * everything left in the buffer with decryptFinal.
     */
    public byte[] verifyP7Env_final(byte[] data) throws PKIException {
        envContext.buffer.put(data);
        if (!envContext.status) {
            ByteArrayInputStream bis = envContext.buffer.getStream();
            envContext.buffer.clear();
            this.loadEnvheader(bis);
            envContext.status = true;
            P7Param param = GetP7Cnt();
            if (param == null) {
                throw new PKIException("8216",
                        "参数不完整,parse p7 error.");
            }
            this.verifyP7Env_init_update(param.GetRecInfos(), envContext.rec,
                    envContext.iv);
        }
        byte[] all = envContext.buffer.getAll();
        P7Param param = GetP7Cnt();
        if (param == null) {
            throw new PKIException("8216",
                    "参数不完整,parse p7 error.");
        }
        return this.session.decryptFinal(envContext.handle,
                param.GetEncMech(), all);
    }

    /**
     * Decrypts ciphertext streamed from enc into dec and returns the session's byte count. The
     * ciphertext must arrive as a separate stream, such as the bytes the three-stream load wrote
     * out.
     */
    public long verifyP7Env_os(p7recInfo info, p7recCertKey rec, Object iv,
            InputStream enc, OutputStream dec) throws PKIException {
        P7Param param = GetP7Cnt();
        if (param == null) {
            throw new PKIException("8216",
                    "参数不完整,parse p7 error.");
        }
        Mechanism mech = param.GetEncMech();
        if (mech.getParam() == null && iv != null) {
            mech.setParam(iv);
        }

        String recIss = rec.getCert().getIssuer();
        String recSn = rec.getCert().getSerialNumber().toString(16);
        if (!recIss.equals(info.getIssuer()) && !recSn.equals(info.getSn())) {
            throw new PKIException("8216",
                    "参数不完整,no recipients mached");
        }
        Mechanism encMech = info.getEncMech();
        byte[] encKey = info.getKey();

        byte[] srckey = this.session.decrypt(encMech, rec.getPriKey(), encKey);
        if (srckey == null) {
            throw new PKIException("8216", "参数不完整");
        }
        JKey sysKey;
        if (this.session.getCfgTagName().equals("JSOFT_LIB")) {
            Mechanism keyMech = ((JSoftLib) this.session).encMech2genMech(mech);
            sysKey = new JKey(keyMech.getMechanismType(), srckey);
        } else {
            sysKey = new JKey("SYMMETRY", srckey);
        }

        long decLen = this.session.decrypt(mech, sysKey, enc, dec);
        info.setOutKey(sysKey);
        return decLen;
    }

    public byte[] verifyP7Env(p7recCertKey[] recs, Object iv)
            throws PKIException {
        // The JNI path decrypts with the first recipient only and needs p7data, which load(byte[])
        // keeps only under a JNI session.
        if (isJniSess()) {
            return this.decrypt_P7_ENV_JNI(recs[0], this.p7data);
        }
        // Java path with padding removal turned on.
        return this.verifyP7Env(recs, true, iv);
    }

    public byte[] verifyP7Env(p7recCertKey[] recs, boolean isPad, Object iv)
            throws PKIException {
        P7Param param = GetP7Cnt();
        if (param == null) {
            throw new PKIException("8216",
                    "参数不完整,parse p7 error.");
        }
        if (param.GetEncedData() == null) {
            throw new PKIException("8216",
                    "参数不完整,get encedData error");
        }
        Mechanism mech = param.GetEncMech();
        // setPad changes the mechanism stored in p7cnt, so the setting persists for later calls.
        mech.setPad(isPad);
        if (mech.getParam() == null && iv != null) {
            mech.setParam(iv);
        }

        p7recInfo[] infos = param.GetRecInfos();
        byte[] src = null;
        // Every recipient is tried in order and must be present. The plaintext from the last one
        // is returned, and a null decryption result ends the loop at once with null.
        for (int i = 0; i < recs.length; i++) {
            p7recInfo tmp = this.getRec(recs[i], infos);
            if (tmp == null) {
                throw new PKIException("8216",
                        "参数不完整,no recipients mached");
            }
            Mechanism encMech = tmp.getEncMech();
            byte[] encKey = tmp.getKey();

            byte[] srckey = this.session
                    .decrypt(encMech, recs[i].getPriKey(), encKey);
            if (srckey == null) {
                throw new PKIException("8216",
                        "参数不完整,dec sys key error.");
            }
            JKey sysKey;
            if (this.session.getCfgTagName().equals(
                    "JSOFT_LIB")) {
                Mechanism keyMech = ((JSoftLib) this.session)
                        .encMech2genMech(mech);
                sysKey = new JKey(keyMech.getMechanismType(), srckey);
            } else {
                sysKey = new JKey("SYMMETRY", srckey);
            }
            src = this.session.decrypt(mech, sysKey, param.GetEncedData());
            if (src == null) {
                return src;
            }

            tmp.setOutKey(sysKey);
            tmp.setOutSrc(src);
        }
        return src;
    }

    /**
     * Decrypts, then verifies every signer against the plaintext. The recipients' certificates are
     * used for verification only when the structure carries none, and a false verification returns
     * null.
     */
    public byte[] verifyP7SignEnv(p7recCertKey[] recs, boolean isPad, Object iv)
            throws PKIException {
        X509Cert[] certs = new X509Cert[recs.length];
        for (int i = 0; i < recs.length; i++) {
            certs[i] = recs[i].getCert();
        }
        byte[] dec = this.verifyP7Env(recs, isPad, iv);
        if (dec == null) {
            return null;
        }
        boolean rv = this.verifyP7Sign(dec, certs);
        if (!rv) {
            return null;
        }
        return dec;
    }

    /**
     * Decrypts an EncryptedData with the caller's key; a given IV fills in a mechanism that has
     * none.
     */
    public byte[] verifyP7Enc(byte[] src, JKey key, Object iv)
            throws PKIException {
        P7Param param = GetP7Cnt();
        if (param == null) {
            throw new PKIException("8216",
                    "参数不完整,parse p7 error.");
        }
        byte[] enc = param.GetEncedData();
        Mechanism mech = param.GetEncMech();
        if (mech.getParam() == null && iv != null) {
            mech.setParam(iv);
        }
        return this.session.decrypt(mech, key, enc);
    }

    /**
     * Maps a content-type OID to the constants 1 to 6 and, as a side effect, sets isSMP7 for the
     * family it came from. An unknown OID returns 0 and leaves isSMP7 unchanged.
     */
    private int GetType(DERObjectIdentifier cntType) throws PKIException {
        if (cntType == null) {
            throw new PKIException("8212", "解析P7失败");
        }
        if (cntType.equals(PKCSObjectIdentifiers.data)) {
            isSMP7 = false;
            return 1;
        } else if (cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_data)) {
            isSMP7 = true;
            return 1;
        } else if (cntType.equals(PKCSObjectIdentifiers.signedData)) {
            isSMP7 = false;
            return 2;
        } else if (cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_signedData)) {
            isSMP7 = true;
            return 2;
        } else if (cntType.equals(PKCSObjectIdentifiers.envelopedData)) {
            isSMP7 = false;
            return 3;
        } else if (cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_envelopedData)) {
            isSMP7 = true;
            return 3;
        } else if (cntType.equals(PKCSObjectIdentifiers.signedAndEnvelopedData)) {
            isSMP7 = false;
            return 4;
        } else if (cntType
                .equals(PKCSObjectIdentifiers.gm_PKCS7_signedAndEnvelopedData)) {
            isSMP7 = true;
            return 4;
        } else if (cntType.equals(PKCSObjectIdentifiers.digestedData)) {
            isSMP7 = false;
            return 5;
        } else if (cntType.equals(PKCSObjectIdentifiers.encryptedData)) {
            isSMP7 = false;
            return 6;
        } else if (cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_encryptedData)) {
            isSMP7 = true;
            return 6;
        } else {
            return 0;
        }
    }

    private int GetType(ContentInfo info) throws PKIException {
        if (info == null) {
            throw new PKIException("8212", "解析P7失败");
        }
        DERObjectIdentifier cntType = info.getContentType();
        return this.GetType(cntType);

    }

    /**
     * Null data gives a ContentInfo with no content, which is how the detached SignedData variants
     * are built.
     */
    private ContentInfo GetCnt(DERObjectIdentifier type, byte[] data)
            throws PKIException {
        DEROctetString cnt = null;
        if (data != null) {
            cnt = new DEROctetString(data);
        }
        return new ContentInfo(type, cnt);
    }

    private ContentInfo GetCnt(DERObjectIdentifier type, DEREncodable data)
            throws PKIException {
        return new ContentInfo(type, data);
    }

    /**
     * Maps a signature mechanism name to its digest OID. DSA and ECDSA names are listed here but
     * not in Sign2EncOid, so GetSignerInfo still rejects them.
     */
    public DERObjectIdentifier Sign2DigOid(Mechanism signMech)
            throws PKIException {
        if (signMech == null)
            return null;

        String mech = signMech.getMechanismType().toString();

        if (mech.equals("SHA1withRSAEncryption")
                || mech.equals("SHA1withDSA")
                || mech.equals("SHA1withECDSA"))
            return PKCSObjectIdentifiers.sha1;
        else if (mech.equals("SHA224withRSAEncryption")
                || mech.equals("SHA224withDSA")
                || mech.equals("SHA224withECDSA"))
            return PKCSObjectIdentifiers.sha224;
        else if (mech.equals("SHA256withRSAEncryption")
                || mech.equals("SHA256withDSA")
                || mech.equals("SHA256withECDSA"))
            return PKCSObjectIdentifiers.sha256;
        else if (mech.equals("SHA384withRSAEncryption"))
            return PKCSObjectIdentifiers.sha384;
        else if (mech.equals("SHA512withRSAEncryption"))
            return PKCSObjectIdentifiers.sha512;
        else if (mech.equals("MD2withRSAEncryption"))
            return PKCSObjectIdentifiers.md2;
        else if (mech.equals("MD5withRSAEncryption"))
            return PKCSObjectIdentifiers.md5;
        else if (mech.equals("SM3withSM2Encryption"))
            return PKCSObjectIdentifiers.SM3;
        else
            throw new PKIException("8215", "本操作不支持此种机制类型 " + mech);
    }

    /**
     * 得到摘要算法类型的objectIdentifier
     * 
     * @return 摘要算法的objectIdentifier
     * @throws PKIException
     */
    public DERObjectIdentifier GetDigOid(Mechanism digMech)
            throws PKIException {
        // Null yields null. Only MD2, MD5, SM3, SHA1, SHA224 and SHA256 and SHA384 are accepted;
        // other names throw with code 2.
        if (digMech == null)
            return null;

        if (digMech.getMechanismType().equals("MD2"))
            return PKCSObjectIdentifiers.md2;
        else if (digMech.getMechanismType().equals("MD5"))
            return PKCSObjectIdentifiers.md5;
        else if (digMech.getMechanismType().equals("SM3"))
            return PKCSObjectIdentifiers.SM3;
        else if (digMech.getMechanismType().equals("SHA1"))
            return PKCSObjectIdentifiers.sha1;
        else if (digMech.getMechanismType().equals("SHA224"))
            return PKCSObjectIdentifiers.sha224;
        else if (digMech.getMechanismType().equals("SHA256"))
            return PKCSObjectIdentifiers.sha256;
        else if (digMech.getMechanismType().equals("SHA384"))
            return PKCSObjectIdentifiers.sha384;
        else
            throw new PKIException("2", "本操作不支持此种机制类型 " + digMech);
    }

    /**
     * 得到加密算法的objectIdentifier
     * 
     * @param EncMech
     *            机制
     * @return DERObjectIdentifier 类型
     * @throws PKIException
     */
    private DERObjectIdentifier GetEncOid(Mechanism EncMech)
            throws PKIException {
        // Maps both content ciphers and key-encryption ciphers to OIDs, so the same method serves
        // EncryptedContentInfo and RecipientInfo; unknown names throw 8215.
        if (EncMech == null)
            return null;

        String mech = EncMech.getMechanismType().toString();
        if (mech.equals("RSA/ECB/PKCS1PADDING"))
            return PKCSObjectIdentifiers.rsaEncryption;
        else if (mech.equals("SM2_RAW"))
            return PKCSObjectIdentifiers.SM2_ENC;
        else if (mech.equals("DESede/ECB/PKCS7Padding"))
            return PKCSObjectIdentifiers.des3Encryption;
        else if (mech.equals("DESede/CBC/PKCS7Padding"))
            return PKCSObjectIdentifiers.des3CBCEncryption;
        else if (mech.equals("DES/CBC/PKCS7Padding"))
            return PKCSObjectIdentifiers.desCBCEncryption;
        else if (mech.equals("DES/ECB/PKCS7Padding"))
            return PKCSObjectIdentifiers.desEncryption;
        else if (mech.equals("SCB2_ECB"))
            return PKCSObjectIdentifiers.scb2Encryption;
        else if (mech.equals("RC2/CBC/PKCS7Padding"))
            return PKCSObjectIdentifiers.rc2CBCEncryption;
        else if (mech.equals("RC2/ECB/PKCS7Padding"))
            return PKCSObjectIdentifiers.rc2Encryption;
        else if (mech.equals("SM4_ECB"))
            return PKCSObjectIdentifiers.gm_SM4_ECB;
        else if (mech.equals("SM4_CBC"))
            return PKCSObjectIdentifiers.gm_SM4_ECB;
        else if (mech.equals("SF33_CBC"))
            return PKCSObjectIdentifiers.gm_SSF33_CBC;
        else if (mech.equals("SF33_ECB"))
            return PKCSObjectIdentifiers.gm_SSF33_ECB;
        else if (mech.equals("AES/ECB/PKCS7Padding"))
            return PKCSObjectIdentifiers.id_aes128_ECB;
        else if (mech.equals("AES/CBC/PKCS7Padding"))
            return PKCSObjectIdentifiers.id_aes128_CBC;
        else
            throw new PKIException("8215", "本操作不支持此种机制类型 " + mech);
    }

    /**
     * 根据签名算法得到加密算法
     * 
     * @param signMech
     *            签名机制
     * @return 加密算法的对象标识符
     * @throws PKIException
     */
    private DERObjectIdentifier Sign2EncOid(Mechanism signMech)
            throws PKIException {
        // Gives the signature-algorithm OID written in a SignerInfo: every RSA variant maps to
        // rsaEncryption, and SM3withSM2Encryption maps to the SM2 signature OID.
        String mech = signMech.getMechanismType().toString();

        if (mech.equals("SHA1withRSAEncryption")
                || mech.equals("SHA224withRSAEncryption")
                || mech.equals("SHA256withRSAEncryption")
                || mech.equals("SHA384withRSAEncryption")
                || mech.equals("SHA512withRSAEncryption")
                || mech.equals("MD2withRSAEncryption")
                || mech.equals("MD5withRSAEncryption"))
            return PKCSObjectIdentifiers.rsaEncryption;
        else if (mech.equals("SM3withSM2Encryption"))
            return PKCSObjectIdentifiers.SM2_SIGN;
        else
            throw new PKIException("8215", "本操作不支持此种机制类型 " + mech);
    }

    /**
     * 负责把X509Cert转换为IssuerAndSerialNumber结构
     * 
     * @param cert
     *            X509Cert
     * @return IssuerAndSerialNumber
     */
    private IssuerAndSerialNumber GetIssuerSN(X509Cert cert)
            throws PKIException {
        if (cert == null)
            return null;
        // Issuer and serial come from the certificate structure, in the same form parserSignInfos
        // and parserRecInfos read back.
        X509CertificateStructure x509cert = cert.getCertStructure();
        IssuerAndSerialNumber issuerSN = new IssuerAndSerialNumber(
                x509cert.getIssuer(), x509cert.getSerialNumber());
        return issuerSN;
    }

    /**
     * 负责把p7CertInfo转换为IssuerAndSerialNumber结构
     * 
     * @param info
     *            p7CertInfo
     * @return IssuerAndSerialNumber
     */
    private IssuerAndSerialNumber GetIssuerSN(p7CertInfo info)
            throws PKIException {
        if (info == null)
            return null;

        // A certificate inside the info takes precedence. Otherwise the issuer string is parsed as
        // an X.500 name and the serial as hex, so "1a" becomes 26.
        if (info.getCert() != null)
            return GetIssuerSN(info.getCert());

        X509Name issuer = new X509Name(info.getIssuer());
        BigInteger seriaNumber = new BigInteger(info.getSerialNumber(), 16);
        IssuerAndSerialNumber issuerSN = new IssuerAndSerialNumber(issuer,
                seriaNumber);
        return issuerSN;
    }

    /**
     * Wraps param so the unauthenticated attributes gain a padding entry sized from the signature
     * length, which keeps the SignerInfo size independent of the exact SM2 signature length.
     */
    private SignerInfo GetSignerInfoWithSM2(P7Param param,
            byte[] signData) throws PKIException {
        return GetSignerInfo(new SM2ProxyP7Param(param, signData.length),
                signData);
    }

    /**
     * 得到SignerInfo结构
     * 
     * @param param
     *            p7参数
     * @param signData
     *            p7签名数据
     * @return SignerInfo 结构
     * @throws PKIException
     */
    public SignerInfo GetSignerInfo(P7Param param, byte[] signData)
            throws PKIException {
        // Builds a SignerInfo of version 1 that names the first entry of getSignCertInfos by
        // issuer and serial, so that array must not be empty.
        DERInteger ver = new DERInteger(1);
        // 摘要算法 objectId
        DERObjectIdentifier digMech = Sign2DigOid(param.GetSignMech());
        AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
        // 加密算法 objectId
        DERObjectIdentifier encMech = Sign2EncOid(param.GetSignMech());
        AlgorithmIdentifier algoEnc = new AlgorithmIdentifier(encMech);
        // 认证属性和无认证属性
        DERObject auth[] = param.GetAuthData();
        DERObject unauth[] = param.GetunAuthData();
        // 得到IssuerAndSerialNumber
        IssuerAndSerialNumber issuerSN = GetIssuerSN(param
                .getSignCertInfos()[0]);
        ASN1EncodableVector vauthData = new ASN1EncodableVector();
        ASN1EncodableVector vunauthData = new ASN1EncodableVector();
        for (int i = 0; ((auth != null) && i < auth.length); i++)
            vauthData.add(auth[i]);
        for (int i = 0; ((unauth != null) && i < unauth.length); i++)
            vunauthData.add(unauth[i]);
        // authDatas 是可选项
        DERSet authDatas = null;
        // Attribute sets are written only when the arrays are non-null, so an empty array still
        // produces an empty SET.
        if (auth != null)
            authDatas = new DERSet(vauthData);
        // unauthDatas也是可选项
        DERSet unauthDatas = null;
        if (unauth != null)
            unauthDatas = new DERSet(vunauthData);
        // 构造signerInfo
        DEROctetString sign = new DEROctetString(signData);
        SignerInfo signInfo = new SignerInfo(ver, issuerSN, algoDig, authDatas,
                algoEnc, sign, unauthDatas);
        return signInfo;
    }

    /**
     * 得到EncryptedContentInfo结构
     * 
     * @param encedData
     *            加密数据
     * @param mech
     *            加密机制
     * @return EncryptedContentInfo结构
     * @throws PKIException
     */
    private EncryptedContentInfo GetEncedCntInfo(byte[] encedData,
            Mechanism mech) throws PKIException {
        DEREncodable param;
        // A mechanism parameter must be a CBCParam. Its IV becomes the AlgorithmIdentifier
        // parameter, which GetEncMech turns back into a CBCParam when parsing.
        CBCParam cbc = (CBCParam) mech.getParam();
        // 没有CBC参数时AlgorithmIdentifier只包括obj
        AlgorithmIdentifier algoEnc;
        if (cbc == null) {
            algoEnc = new AlgorithmIdentifier(GetEncOid(mech));
        } else {
            // AlgorithmIdentifier包括obj和param
            param = new DEROctetString(cbc.getIv());
            algoEnc = new AlgorithmIdentifier(GetEncOid(mech), param);
        }

        // 设定encedData
        DEROctetString cnt = null;
        // Null ciphertext leaves the optional encrypted content out.
        if (encedData != null)
            cnt = new DEROctetString(encedData);

        // 构造EncryptedContentInfo, 内容类型为Data
        EncryptedContentInfo encedCntInfo = new EncryptedContentInfo(
                GetTypeOid(1), algoEnc, cnt);
        return encedCntInfo;
    }

    /**
     * 负责得到 RecipientInfo结构
     * 
     * @param cert
     *            接受者证书
     * @param mech
     *            机制
     * @param encedKey
     *            加密后的密钥
     * @return RecipientInfo结构
     */
    private RecipientInfo GetRecInfo(X509Cert cert, Mechanism mech,
            byte[] encedKey) throws PKIException {
        // Version 1 RecipientInfo holding the recipient's issuer and serial, the key-encryption
        // algorithm OID, and the wrapped content key.
        AlgorithmIdentifier algo = new AlgorithmIdentifier(GetEncOid(mech));
        IssuerAndSerialNumber issuerSN = GetIssuerSN(cert);
        DERInteger ver = new DERInteger(1);
        DEROctetString key = new DEROctetString(encedKey);
        RecipientInfo info = new RecipientInfo(ver, issuerSN, algo, key);
        return info;
    }

    /**
     * 负责得到 RecipientInfo结构
     * 
     * @param certInfo
     *            接受者证书信息
     * @param mech
     *            机制
     * @param encedKey
     *            加密后的密钥
     * @return RecipientInfo结构
     */
    private RecipientInfo GetRecInfo(p7CertInfo certInfo, Mechanism mech,
            byte[] encedKey) throws PKIException {
        AlgorithmIdentifier algo = new AlgorithmIdentifier(GetEncOid(mech));
        IssuerAndSerialNumber issuerSN = null;
        if (certInfo.getCert() != null)
            issuerSN = GetIssuerSN(certInfo.getCert());
        else
            issuerSN = GetIssuerSN(certInfo);
        DERInteger ver = new DERInteger(1);
        DEROctetString key = new DEROctetString(encedKey);
        RecipientInfo info = new RecipientInfo(ver, issuerSN, algo, key);
        return info;
    }

    /**
     * 把P7对象从ContentInfo解析出来
     * 
     * @param info
     *            p7
     * @return 返回 p7 对象的类型
     */
    private int ParserCnt(ContentInfo info) throws PKIException {
        // A new P7Param replaces the old one on every parse, so results from a previous load never
        // mix with this one.
        p7cnt = new P7Param();
        DEROctetString oct;
        // 得到对象的类型
        int nType = GetType(info);
        switch (nType) {
        case 1: // Data
            // A Data structure without an OCTET STRING is rejected, because it has nothing to
            // return as source.
            oct = (DEROctetString) info.getContent();
            if (oct == null)
                throw new PKIException("8212", "解析P7失败, no data content.");
            // 只取出字节数组的内容
            data = oct.getOctets();
            p7cnt.SetSource(data);
            break;
        case 2: // SignedData
            SignedData signData = SignedData.getInstance(info.getContent());
            // Detached signed data has no inner content and leaves the source unset. A TSTInfo
            // content type is stored as a TSTInfo, and anything else as raw octets.
            if (signData.getContentInfo().getContent() != null) {
                DERObjectIdentifier cntType = signData.getContentInfo()
                        .getContentType();
                if (cntType.equals(PKCSObjectIdentifiers.id_ct_TSTInfo))
                    p7cnt.setTstInfo(TSTInfo.getInstance(signData
                            .getContentInfo().getContent()));
                else
                    p7cnt.SetSource(((ASN1OctetString) signData.getContentInfo()
                            .getContent()).getOctets());
            }

            // 作证书、证书列表、签名者信息的转换
            p7cnt.SetSignCerts(this.GetCerts(signData.getCertificates()));
            // CRLs are set only when present, leaving the P7Param default otherwise.
            if (this.GetCrls(signData.getCRLs()) != null)
                p7cnt.SetCrls(this.GetCrls(signData.getCRLs()));
            p7cnt.SetSignInfos(this.parserSignInfos(signData.getSignerInfos()));
            break;
        case 3: // EnvelopedData
            EnvelopedData envData = EnvelopedData.getInstance(info.getContent());
            // 作加密信息、加密机制、接收者信息的转换
            p7encInfo encInfo = this.parserEncedInfo(envData
                    .getEncryptedContentInfo());
            p7cnt.SetEncedData(encInfo.getEncData());
            p7cnt.SetEncMech(encInfo.getEncMech());
            p7recInfo recInfos[] = this
                    .parserRecInfos(envData.getRecipientInfos());
            p7cnt.SetRecInfos(recInfos);
            break;
        case 4: // SignedAndEnvelopedData
            SignedAndEnvelopedData senvData = SignedAndEnvelopedData
                    .getInstance(info.getContent());
            // 作证书、证书列表、签名者信息的转换
            p7cnt.SetSignCerts(GetCerts(senvData.getCertificates()));
            if (GetCrls(senvData.getCrls()) != null)
                p7cnt.SetCrls(GetCrls(senvData.getCrls()));
            p7cnt.SetSignInfos(parserSignInfos(senvData.getSignerInfos()));
            // 作加密信息、加密机制、接收者信息的转换
            encInfo = parserEncedInfo(senvData.getEncryptedContentInfo());
            p7cnt.SetEncedData(encInfo.getEncData());
            p7cnt.SetEncMech(encInfo.getEncMech());
            recInfos = parserRecInfos(senvData.getRecipientInfos());
            p7cnt.SetRecInfos(recInfos);
            break;
        case 5: // DigestData
            DigestedData digData = DigestedData.getInstance(info.getContent());
            p7cnt.SetSource(((ASN1OctetString) digData.getContentInfo()
                    .getContent()).getOctets());
            p7digInfo dinfo = new p7digInfo(digData.getDigest().getOctets(),
                    GetDigMech(digData.getDigestAlgorithm()));
            p7cnt.SetDigInfo(dinfo);
            break;
        case 6: // EncryptedData
            EncryptedData encData = EncryptedData.getInstance(info.getContent());
            // 作加密信息、加密机制
            encInfo = parserEncedInfo(encData.getEncryptedContentInfo());
            p7cnt.SetEncedData(encInfo.getEncData());
            p7cnt.SetEncMech(encInfo.getEncMech());
            break;
        default:
            throw new PKIException("8211", "载入P7对象错误无效的p7类型");
        }
        return nType;
    }

    /**
     * 把DERSet转换为证书数组
     */
    private X509Cert[] GetCerts(ASN1Set derSet)
            throws PKIException {
        if (derSet == null)
            return null;
        // Casts to DERSet, so the set must come from a DER parse. Each element becomes an X509Cert
        // in set order.
        DERSet arr = (DERSet) derSet;
        X509Cert[] certs = new X509Cert[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            certs[i] = new X509Cert(X509CertificateStructure.getInstance(arr
                    .getObjectAt(i)));
        }
        return certs;
    }

    /**
     * 把DERSet转换为证书撤销列表数组
     */
    private X509CRL[] GetCrls(ASN1Set derSet) {
        if (derSet == null)
            return null;
        DERSet arr = (DERSet) derSet;
        X509CRL[] crls = new X509CRL[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            crls[i] = new X509CRL(CertificateList.getInstance(arr
                    .getObjectAt(i)));
        }
        return crls;
    }

    /**
     * 得到签名机制
     */
    private String GetSignMech(AlgorithmIdentifier dig,
            AlgorithmIdentifier enc) throws PKIException {
        // Combines the digest and signature-algorithm OIDs into a mechanism name; sha256 with
        // rsaEncryption gives SHA256withRSAEncryption. Unmatched pairs throw 8212, and a null
        // argument returns null.
        if ((dig == null) || (enc == null))
            return null;

        String strDig = dig.getObjectId().getId();
        String strEnc = enc.getObjectId().getId();

        if (strEnc.equals(PKCSObjectIdentifiers.rsaEncryption.getId())) {
            if (strDig.equals(PKCSObjectIdentifiers.sha1.getId()))
                return "SHA1withRSAEncryption";
            if (strDig.equals(PKCSObjectIdentifiers.sha224.getId()))
                return "SHA224withRSAEncryption";
            if (strDig.equals(PKCSObjectIdentifiers.sha256.getId()))
                return "SHA256withRSAEncryption";
            if (strDig.equals(PKCSObjectIdentifiers.sha384.getId()))
                return "SHA384withRSAEncryption";
            if (strDig.equals(PKCSObjectIdentifiers.sha512.getId()))
                return "SHA512withRSAEncryption";
            if (strDig.equals(PKCSObjectIdentifiers.md2.getId()))
                return "MD2withRSAEncryption";
            if (strDig.equals(PKCSObjectIdentifiers.md5.getId()))
                return "MD5withRSAEncryption";
            throw new PKIException("8212", "本操作不支持此种机制类型");
        } else if (strEnc.equals(PKCSObjectIdentifiers.SM2_SIGN.getId())) {
            if (strDig.equals(PKCSObjectIdentifiers.SM3.getId())
                    || strDig.equals(PKCSObjectIdentifiers.SM3PublicKey2.getId()))
                return "SM3withSM2Encryption";
            throw new PKIException("8212", "本操作不支持此种机制类型");
        } else if (strEnc.equals(PKCSObjectIdentifiers.sha1WithDSA.getId())) {
            if (strDig.equals(PKCSObjectIdentifiers.sha1.getId()))
                return "SHA1withDSA";
            throw new PKIException("8212", "本操作不支持此种机制类型");
        } else
            throw new PKIException("8212", "本操作不支持此种机制类型");
    }

    /**
     * 得到摘要机制
     * 
     * @param dig
     *            摘要机制AlgorithmIdentifier
     * @return 摘要机制
     * @throws PKIException
     */
    private String GetDigMech(AlgorithmIdentifier dig) throws PKIException {
        // Reverse of GetDigOid for parsed DigestedData; unlisted OIDs throw 8212.
        if (dig == null)
            return null;

        String strDig = dig.getObjectId().getId();
        if (strDig.equals(PKCSObjectIdentifiers.sha1.getId()))
            return "SHA1";
        if (strDig.equals(PKCSObjectIdentifiers.sha224.getId()))
            return "SHA224";
        if (strDig.equals(PKCSObjectIdentifiers.sha256.getId()))
            return "SHA256";
        if (strDig.equals(PKCSObjectIdentifiers.sha384.getId()))
            return "SHA384";
        if (strDig.equals(PKCSObjectIdentifiers.sha512.getId()))
            return "SHA512";
        if (strDig.equals(PKCSObjectIdentifiers.SM3.getId()))
            return "SM3";
        if (strDig.equals(PKCSObjectIdentifiers.md2.getId()))
            return "MD2";
        if (strDig.equals(PKCSObjectIdentifiers.md5.getId()))
            return "MD5";
        throw new PKIException("8212", "本操作不支持此种机制类型");
    }

    /**
     * Header read from a stream: the raw tag byte, the decoded content length, and that length
     * re-encoded, so readObj can rebuild the object's bytes.
     */
    class Asn1Hder {
        private int hderLen;
        private byte[] lenData;
        private byte tag;

        public byte getTag() {
            return this.tag;
        }

        public void setTag(byte tag) {
            this.tag = tag;
        }

        public int getHderLen() {
            return this.hderLen;
        }

        public void setHderLen(int hderLen) {
            this.hderLen = hderLen;
        }

        public byte[] getLenData() {
            return this.lenData;
        }

        public void setLenData(byte[] lenData) {
            this.lenData = lenData;
        }
    }

    /**
     * Turns each SignerInfo into a p7signInfo holding the signature, the mechanism name, the
     * issuer string and the lowercase hex serial; verifyP7Sign matches certificates against these
     * values.
     */
    public p7signInfo[] parserSignInfos(ASN1Set AnsDerSet) throws PKIException {
        DERSet derSet = (DERSet) AnsDerSet;
        p7signInfo[] rvs = new p7signInfo[derSet.size()];
        for (int i = 0; i < derSet.size(); i++) {
            SignerInfo sm = SignerInfo.getInstance(derSet.getObjectAt(i));
            if (sm == null) {
                throw new PKIException("8212", "解析P7失败,get signer infos error.");
            }
            rvs[i] = new p7signInfo();
            rvs[i].setSignature(sm.getEncryptedDigest().getOctets());
            AlgorithmIdentifier dig = sm.getDigestAlgorithm();
            AlgorithmIdentifier enc = sm.getDigestEncryptionAlgorithm();
            IssuerAndSerialNumber iSN = sm.getIssuerAndSerialNumber();
            // GetSignMech throws for unsupported pairs, so its null case here covers only missing
            // algorithm identifiers.
            if (GetSignMech(dig, enc) == null || iSN.getName() == null || iSN.getCertificateSerialNumber() == null) {
                throw new PKIException("8212", "解析P7失败, signer infos error");
            }
            rvs[i].setSignMech(GetSignMech(dig, enc));
            rvs[i].setIssuer(iSN.getName().toString());
            rvs[i].setSn(iSN.getCertificateSerialNumber().getValue().toString(16));
            rvs[i].setAuths(get_Set2DERObject(sm.getAuthenticatedAttributes()));
            rvs[i].setUnauths(get_Set2DERObject(sm.getUnauthenticatedAttributes()));
        }
        return rvs;
    }

    /**
     * A null set stays null, which callers read as no attributes.
     */
    private DERObject[] get_Set2DERObject(ASN1Set setData) throws PKIException {
        if (setData == null) {
            return null;
        }
        int lens = setData.size();
        DERObject[] data = new DERObject[lens];
        for (int i = 0; i < lens; i++) {
            data[i] = (DERObject) setData.getObjectAt(i);
        }
        return data;
    }

    /**
     * An absent or NULL parameter means no IV. Any other parameter must be an OCTET STRING, and it
     * becomes the CBCParam IV.
     */
    private Mechanism GetEncMech(AlgorithmIdentifier encAlgo) throws PKIException {
        if (encAlgo == null) {
            return null;
        }
        String strEnc = encAlgo.getObjectId().getId();
        CBCParam param = null;
        DERNull aNull = new DERNull();
        if (!(encAlgo.getParameters() == null || aNull.equals(encAlgo.getParameters()))) {
            DEROctetString aEnv = (DEROctetString) encAlgo.getParameters();
            byte[] iv = aEnv.getOctets();
            param = new CBCParam();
            param.setIv(iv);
        }
        if (strEnc.equals(PKCSObjectIdentifiers.des3Encryption.getId())) {
            return new Mechanism("DESede/ECB/PKCS7Padding");
        }
        if (strEnc.equals(PKCSObjectIdentifiers.des3CBCEncryption.getId())) {
            return new Mechanism("DESede/CBC/PKCS7Padding", param);
        }
        if (strEnc.equals(PKCSObjectIdentifiers.desEncryption.getId())) {
            return new Mechanism("DES/ECB/PKCS7Padding");
        }
        if (strEnc.equals(PKCSObjectIdentifiers.id_aes128_CBC.getId())) {
            return new Mechanism("AES/CBC/PKCS7Padding", param);
        }
        if (strEnc.equals(PKCSObjectIdentifiers.id_aes128_ECB.getId())) {
            return new Mechanism("AES/ECB/PKCS7Padding");
        }
        if (strEnc.equals(PKCSObjectIdentifiers.desCBCEncryption.getId())) {
            return new Mechanism("DES/CBC/PKCS7Padding", param);
        }
        if (strEnc.equals(PKCSObjectIdentifiers.scb2Encryption.getId())) {
            return new Mechanism("SCB2_ECB");
        }
        if (strEnc.equals(PKCSObjectIdentifiers.SM2_ENC.getId())) {
            return new Mechanism("SM2_RAW");
        }
        if (strEnc.equals(PKCSObjectIdentifiers.rsaEncryption.getId())) {
            return new Mechanism("RSA/ECB/PKCS1PADDING");
        }
        // The SM4 ECB OID is read in both modes: with an IV it yields SM4_CBC, without one
        // SM4_ECB.
        if (strEnc.equals(PKCSObjectIdentifiers.gm_SM4_ECB.getId())) {
            if (param == null) {
                return new Mechanism("SM4_ECB");
            }
            return new Mechanism("SM4_CBC", param);
        } else if (strEnc.equals(PKCSObjectIdentifiers.gm_SM4_CBC.getId())) {
            if (param != null) {
                return new Mechanism("SM4_CBC", param);
            }
            throw new PKIException("8212", "CBC算法缺少IV向量");
        } else if (strEnc.equals(PKCSObjectIdentifiers.gm_SSF33_ECB.getId())) {
            return new Mechanism("SF33_ECB");
        } else {
            if (strEnc.equals(PKCSObjectIdentifiers.gm_SSF33_CBC.getId())) {
                return new Mechanism("SF33_CBC", param);
            }
            throw new PKIException("8212", "本操作不支持此种机制类型");
        }
    }

    /**
     * The encrypted content must be present; its octets and mechanism are returned together.
     */
    private p7encInfo parserEncedInfo(EncryptedContentInfo encContentInfo) throws PKIException {
        new ArrayList();
        p7encInfo p7encinfo = new p7encInfo();
        p7encinfo.setEncData(encContentInfo.getEncryptedContent().getOctets());
        p7encinfo.setEncMech(GetEncMech(encContentInfo.getContentEncryptionAlgorithm()));
        return p7encinfo;
    }

    /**
     * Each RecipientInfo becomes a p7recInfo with the wrapped key, its mechanism, the issuer
     * string and the hex serial, in set order.
     */
    private p7recInfo[] parserRecInfos(ASN1Set AnsDerSet) throws PKIException {
        DERSet derSet = (DERSet) AnsDerSet;
        p7recInfo[] rvs = new p7recInfo[derSet.size()];
        for (int i = 0; i < derSet.size(); i++) {
            RecipientInfo recInfo = RecipientInfo.getInstance(derSet.getObjectAt(i));
            if (recInfo == null) {
                throw new PKIException("8212", "解析P7失败");
            }
            rvs[i] = new p7recInfo();
            rvs[i].setKey(recInfo.getEncryptedKey().getOctets());
            rvs[i].setEncMech(GetEncMech(recInfo.getKeyEncryptionAlgorithm()));
            IssuerAndSerialNumber iSN = recInfo.getIssuerAndSerialNumber();
            if (iSN.getName() == null || iSN.getCertificateSerialNumber() == null) {
                throw new PKIException("8212", "解析P7失败,no recipients mached");
            }
            rvs[i].setIssuer(iSN.getName().toString());
            rvs[i].setSn(iSN.getCertificateSerialNumber().getValue().toString(16));
        }
        return rvs;
    }

    /**
     * Both the issuer string and the hex serial must be equal. The first match wins, and no match
     * returns null.
     */
    public p7recInfo getRec(p7recCertKey certRec, p7recInfo[] recs) throws PKIException {
        String recIss = certRec.getCert().getIssuer();
        String recSn = certRec.getCert().getSerialNumber().toString(16);
        for (int i = 0; i < recs.length; i++) {
            String issuer = recs[i].getIssuer();
            String sn = recs[i].getSn();
            if (recIss.equals(issuer) && recSn.equals(sn)) {
                return recs[i];
            }
        }
        return null;
    }

    // Encodes a DER length: short form up to 127, long form otherwise
    private byte[] getAsn1LenData(int len) throws PKIException {
        byte[] rv;
        if (len <= 127) {
            rv = new byte[1];
            rv[0] = (byte) len;
        } else {
            // Counts the bytes needed by shifting. For 300, two bytes are needed, so the result is
            // 0x82 0x01 0x2C.
            int size = 1;
            int length = len;
            while (true) {
                length >>>= 8;
                if (length == 0) {
                    break;
                }
                size++;
            }
            rv = new byte[(size + 1)];
            rv[0] = (byte) (size | 128);
            int length2 = 1;
            for (int i = (size - 1) * 8; i >= 0; i -= 8) {
                rv[length2] = (byte) (len >> i);
                length2++;
            }
        }
        return rv;
    }

    /**
     * Reads a DER length from the stream. The first byte is a signed Java byte, so 1 to 127 return
     * directly, while 0 and any long form go to the loop.
     */
    private int readAsn1Len(InputStream iput) throws PKIException {
        byte[] tag = new byte[1];
        try {
            if (1 != iput.read(tag)) {
                throw new PKIException("8211", "载入P7对象错误unkown p7 type");
            }
            int len = tag[0];
            if (len < 128 && len > 0) {
                return len;
            }
            // The low seven bits give the number of length bytes, so 0x82 followed by 0x01 0x2C
            // yields 300. A first byte of 0 gives a count of 0 and returns 0.
            int size = tag[0] & Byte.MAX_VALUE;
            byte[] bs = new byte[size];
            int lens = 0;
            for (int i = 0; i < size; i++) {
                int tmp = iput.read();
                lens = (lens << 8) + tmp;
            }
            return lens;
        } catch (Exception e) {
            throw new PKIException("8211", "载入P7对象错误unkown p7 type");
        }
    }

    /**
     * Reads one tag and length, requiring the tag to equal verifytag when isVerify is set, and
     * returns the content length with the stream left at the first content byte. Zero lengths are
     * rejected, and every failure is reported with the same 8211 message.
     */
    private int readAsn1Hder(InputStream iput, boolean isVerify, int verifytag) throws PKIException {
        byte[] tag = new byte[1];
        try {
            if (1 != iput.read(tag) || (isVerify && ((byte) verifytag) != tag[0])) {
                throw new PKIException("8211", "载入P7对象错误unkown p7 type");
            }
            int len = readAsn1Len(iput);
            if (len < 1) {
                throw new PKIException("8211", "载入P7对象错误unkown p7 type");
            }
            return len;
        } catch (Exception e) {
            throw new PKIException("8211", "载入P7对象错误 read p7 InputStream exception");
        }
    }

    /**
     * Variant that reads the tag without checking it, for trailing fields whose tag is not known
     * in advance.
     */
    private Asn1Hder readAsn1Hder(InputStream iput) throws PKIException {
        Asn1Hder hder;
        byte[] tag = new byte[1];
        int len;
        try {
            if (1 != iput.read(tag)) {
                throw new PKIException("8211", "载入P7对象错误unkown p7 type");
            }
            len = readAsn1Len(iput);
            if (len < 1) {
                throw new PKIException("8211", "载入P7对象错误unkown p7 type");
            }
        } catch (Exception e) {
            throw new PKIException("8211", "载入P7对象错误 read p7 InputStream exception");
        }
        hder = new Asn1Hder();
        hder.setTag(tag[0]);
        hder.setHderLen(len);
        hder.setLenData(getAsn1LenData(len));
        return hder;
    }

    /**
     * Reads one complete TLV with a known tag and parses it. The header is re-encoded from
     * verifyTag and the length, so the parsed bytes equal the source whenever it used minimal DER
     * lengths.
     */
    private DERObject readObj(InputStream p7ins, boolean isVerify, int verifyTag) throws PKIException {
        try {
            int readLen = readAsn1Hder(p7ins, isVerify, verifyTag);
            // Objects above 3145728 content bytes are refused with null, which callers turn into a
            // load error.
            if (readLen > 3145728) {
                return null;
            }
            byte[] hder = getAsn1HeadData(verifyTag, readLen);
            byte[] data2 = new byte[readLen];
            readLen = p7ins.read(data2);
            byte[] derdata = new byte[(hder.length + readLen)];
            System.arraycopy(hder, 0, derdata, 0, hder.length);
            System.arraycopy(data2, 0, derdata, hder.length, data2.length);
            return Parser.writeBytes2DERObj(derdata);
        } catch (Exception e) {
            throw new PKIException("8211", "载入P7对象错误unkown p7 type");
        }
    }

    /**
     * Same as readObj with a tag check, but it keeps whatever tag was read, so context-tagged
     * certificate and CRL sets can be parsed.
     */
    private DERObject readObj(InputStream p7ins) throws PKIException {
        try {
            Asn1Hder hder = readAsn1Hder(p7ins);
            if (hder.getHderLen() > 3145728) {
                return null;
            }
            byte[] data2 = new byte[hder.getHderLen()];
            byte[] derdata = new byte[(hder.getHderLen() + 1 + p7ins.read(data2))];
            derdata[0] = hder.getTag();
            System.arraycopy(hder.getLenData(), 0, derdata, 1, hder.getLenData().length);
            System.arraycopy(data2, 0, derdata, hder.getLenData().length + 1, data2.length);
            return Parser.writeBytes2DERObj(derdata);
        } catch (Exception e) {
            throw new PKIException("8211", "载入P7对象错误unkown p7 type");
        }
    }

    /**
     * Builds only the tag and length header; tag 48 with length 5 gives 0x30 0x05.
     */
    private byte[] getAsn1HeadData(int tag, int len) throws PKIException {
        byte[] lens = getAsn1LenData(len);
        byte[] hd = new byte[(lens.length + 1)];
        hd[0] = (byte) tag;
        System.arraycopy(lens, 0, hd, 1, lens.length);
        return hd;
    }

    /**
     * Continues the stream parse after the EnvelopedData version. It reads the recipient SET and
     * the content mechanism, then copies the [0] encrypted content to src2enc until the stream
     * ends.
     */
    private int parse_Env_os(InputStream p7ins, OutputStream p7outs, OutputStream src2enc) throws PKIException {
        DERSet derSet = (DERSet) readObj(p7ins, true, 49);
        if (derSet == null) {
            throw new PKIException("8211", "载入P7对象错误,get recipients error.");
        }
        p7recInfo[] rec = parserRecInfos(derSet);
        this.p7cnt.SetRecInfos(rec);
        readAsn1Hder(p7ins, true, 48);
        readObj(p7ins, true, 6);
        AlgorithmIdentifier algo = AlgorithmIdentifier.getInstance(readObj(p7ins, true, 48));
        this.p7cnt.SetEncMech(GetEncMech(algo));
        int tmplen = readAsn1Hder(p7ins, true, 128);
        int len = 0;
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int i = p7ins.read(buffer);
                if (i <= 0) {
                    break;
                } else if (i < 1024) {
                    src2enc.write(buffer, 0, i);
                    len += i;
                } else {
                    src2enc.write(buffer);
                    len += i;
                }
            }
            // The copied byte count must equal the declared length. Since everything up to end of
            // stream is copied, bytes after the content make this check fail.
            if (tmplen == len) {
                return len;
            }
            throw new PKIException("8211", "载入P7对象错误 EncryptedContent len not equal");
        } catch (Exception e) {
            throw new PKIException("8211", "载入P7对象错误 read InputStream Exception");
        }
    }

    /**
     * Continues after the SignedData version: the digest algorithms, the inner ContentInfo, the
     * optional embedded content copied to src2enc, then the certificates [0], the CRLs [1] and the
     * SignerInfo set.
     */
    private int parse_Sign_os(InputStream p7ins, OutputStream p7outs, OutputStream src2enc) throws PKIException {
        DERSet digus = (DERSet) readObj(p7ins, true, 49);
        if (digus == null) {
            throw new PKIException("8211", "载入P7对象错误,read digest algo error");
        }
        Asn1Hder hder = readAsn1Hder(p7ins);
        DERObjectIdentifier typeOid = (DERObjectIdentifier) readObj(p7ins, true, 6);
        int oidlen = Parser.writeDERObj2Bytes(typeOid).length;
        // An inner ContentInfo longer than its OID carries content, so the [0] and OCTET STRING
        // headers follow. Detached data goes straight to the trailing fields.
        if (hder.getHderLen() > oidlen) {
            int src_len = readAsn1Hder(p7ins, true, 160);
            if (src_len < 3) {
                throw new PKIException("8211", "载入P7对象错误src len error");
            }
            int srcLen = readAsn1Hder(p7ins, true, 4);
            while (true) {
                try {
                    // Copies in chunks of at most 1024 bytes until the declared content length has
                    // been written.
                    byte[] buf = srcLen > 1024 ? new byte[1024] : new byte[srcLen];
                    p7ins.read(buf);
                    src2enc.write(buf);
                    srcLen -= buf.length;
                    if (srcLen <= 0) {
                        break;
                    }
                } catch (Exception e) {
                    throw new PKIException("8211", "载入P7对象错误read src");
                }
            }
        }
        try {
            // Relies on available() to detect the end of the trailing fields.
            while (p7ins.available() > 0) {
                DERObject o = readObj(p7ins);
                if (o instanceof DERTaggedObject) {
                    DERTaggedObject asTag = (DERTaggedObject) o;
                    switch (asTag.getTagNo()) {
                        case 0:
                            this.p7cnt.SetSignCerts(GetCerts(ASN1Set.getInstance(asTag, false)));
                            continue;
                        case 1:
                            this.p7cnt.SetCrls(GetCrls(ASN1Set.getInstance(asTag, false)));
                            continue;
                        default:
                            throw new PKIException("8211", "unknown tag value " + asTag.getTagNo());
                    }
                }
                this.p7cnt.SetSignInfos(parserSignInfos((ASN1Set) o));
            }
            return 0;
        } catch (Exception e2) {
            throw new PKIException("8211", "read inputstream");
        }
    }

    /**
     * DER SET of the attributes, the same bytes signers sign when isSignAuthData is set and that
     * verifyP7Sign verifies against; null input gives null.
     */
    public byte[] AuthData2bytes(DERObject[] authDatas) throws PKIException {
        if (authDatas == null) {
            return null;
        }
        ASN1EncodableVector vData = new ASN1EncodableVector();
        for (int i = 0; i < authDatas.length; i++) {
            vData.add(authDatas[i]);
        }
        return Parser.writeDERObj2Bytes(new DERSet(vData));
    }

    /**
     * Returns the first value of the first messageDigest attribute, or null when there is none.
     */
    private byte[] AuthData2Digbytes(DERObject[] authDatas) throws PKIException {
        if (authDatas == null) {
            return null;
        }
        byte[] rv = null;
        new ASN1EncodableVector();
        for (int i = 0; i < authDatas.length; i++) {
            Attribute att = Attribute.getInstance(authDatas[i]);
            if (att == null) {
                throw new PKIException("8211", "get auth data error.");
            }
            DERObjectIdentifier digoid = PKCSObjectIdentifiers.pkcs9_at_messageDigest;
            if (att.getAttrType().equals(digoid)) {
                DEROctetString derOctetString = (DEROctetString) DEROctetString.getInstance(att.getAttrValues().getObjectAt(0));
                if (derOctetString != null) {
                    return derOctetString.getOctets();
                }
                throw new PKIException("8211", "get att data error.");
            }
        }
        return rv;
    }

    /**
     * True when any attribute has the timestamp-token-info type. An entry that is not an Attribute
     * makes it return false.
     */
    private boolean AuthDataIsTstInfo(DERObject[] authDatas) throws PKIException {
        if (authDatas == null) {
            return false;
        }
        boolean rv = false;
        for (int i = 0; i < authDatas.length; i++) {
            Attribute att = Attribute.getInstance(authDatas[i]);
            if (att == null) {
                return false;
            }
            if (att.getAttrType().equals(PKCSObjectIdentifiers.id_aa_tstInfo)) {
                rv = true;
                break;
            }
        }
        return rv;
    }

    /**
     * No check unless isSMP7 is set. Then only SM2_RAW, SM3withSM2Encryption, SM3, the SM4 names
     * and the SCB2 names pass, and anything else throws 8216.
     */
    private void validGMMech(Mechanism mech) throws PKIException {
        if (this.isSMP7) {
            String type = mech.getMechanismType();
            if (!type.equals("SM2_RAW") && !type.equals("SM3withSM2Encryption") && !type.equals("SM4")) {
                if (!type.equals("SM4_CBC") && !type.equals("SM4_ECB") && !type.equals("SCB2_ECB") && !type.equals("SCB2_CBC")) {
                    if (!type.equals("SCB2")) {
                        if (!type.equals("SM3")) {
                            throw new PKIException("8216", String.valueOf(mech.getMechanismType()) + " is not gm mech.");
                        }
                    }
                }
            }
        }
    }

    /**
     * Signs and envelopes in one native call using only the first parameter: its private key,
     * first signing certificate, first encryption certificate, digest and content cipher, and
     * symmetric key. The output is raw DER because Base64 is switched off.
     */
    private byte[] genP7_SignENV_JNI(byte[] data2, P7Param[] p7Param) throws PKIException {
        JSoftJNILib mp = (JSoftJNILib) this.session;
        if (mp == null) {
            throw new PKIException("8216", "get jni lib error.");
        }
        PKIToolkits kit = mp.getJniKits();
        if (kit == null) {
            throw new PKIException("8216", "get jni lib error.");
        }
        Flag flag = new Flag(false);
        flag.setBase64(false);
        flag.setSM2(this.isSMP7);
        String digstr = JSoftJNILib.getJniDigestAlgo(p7Param[0].GetSignMech());
        String encstr = JSoftJNILib.getJniEncAlgo(p7Param[0].GetEncMech());
        JKey prv = p7Param[0].GetPrvKey();
        HandleResult out = new HandleResult();
        kit.doSignDataEnvelope(digstr, JSoftJNILib.JKey2JniKey(prv), p7Param[0].GetSignCerts()[0].getEncoded(), p7Param[0].GetEncCerts()[0].getEncoded(), encstr, p7Param[0].GetEncKey().getKey(), flag.toFlag(), data2, out);
        if (out.isSuccess()) {
            return out.getResultData();
        }
        throw new PKIException("8213", "产生P7结构失败 JNI ERROR CODE: " + out.hexErrorCode() + "(in JSoftLib).");
    }

    private byte[] decrypt_P7_ENV_JNI(p7recCertKey rec, byte[] envelopeDate)
            throws PKIException
    {
        JSoftJNILib jniLib = (JSoftJNILib) this.session;
        if (jniLib == null)
            throw new PKIException("8216", "get jni lib error.");
        PKIToolkits jniKits = jniLib.getJniKits();
        if (jniKits == null)
            throw new PKIException("8216", "get jniKits lib error.");
        Flag flag = new Flag(false);
        flag.setBase64(false);

        byte[] privateKey = rec.getPriKey().getKey();
        HandleResult result = new HandleResult();
        // Chooses the native call from the type of the loaded structure. Type 3 is a plain
        // envelope; type 4 first loads the recipient key and certificate into the toolkit, passing
        // 4 when isSMP7 is set and 0 otherwise.
        if (GetType() == 3)
            jniKits.p7DecryptEnvelope(privateKey, rec.getCert().getEncoded(),
                    flag.toFlag(), envelopeDate, result);

        if (GetType() == 4)
        {
            jniKits.initCert(privateKey, rec.getCert().getEncoded(),
                    this.isSMP7 ? 4 : 0);
            jniKits.decryptSignDataEnvelope(privateKey, flag.toFlag(),
                    envelopeDate, result);
        }

        if (!result.isSuccess())
            throw new PKIException("8213", "产生P7结构失败 JNI ERROR CODE: "
                    + result.hexErrorCode() + "(in JSoftLib).");

        return result.resultData;
    }

    private byte[] genP7_ENV_JNI(byte[] data, P7Param param)
            throws PKIException
    {
        // Concatenates all encryption certificates for one native envelope call; param.GetEncKey
        // supplies the content key.
        JSoftJNILib jniLib = (JSoftJNILib) this.session;
        if (jniLib == null) {
            throw new PKIException("8216", "get jni lib error.");
        }
        PKIToolkits jniKits = jniLib.getJniKits();
        if (jniKits == null) {
            throw new PKIException("8216", "get jni lib error.");
        }

        Flag flag = new Flag(false);
        flag.setBase64(false);
        flag.setSM2(this.isSMP7);

        String encstr = JSoftJNILib.getJniEncAlgo(param.GetEncMech());
        HandleResult result = new HandleResult();
        jniKits.p7Envelope(
                PKCS7EnvCertUtil.concatCert(param.GetEncCerts()), encstr,
                param.GetEncKey().getKey(), flag.toFlag(), data, result);
        if (!result.isSuccess()) {
            throw new PKIException("8213", "产生P7结构失败 JNI ERROR CODE: " +
                    result.hexErrorCode() + "(in JSoftLib).");
        }

        return result.getResultData();
    }

    private byte[] genP7_Sign_JNI(byte[] data, P7Param[] param,
            boolean tached) throws PKIException
    {
        // Native signature using only param[0]; detach is set when tached is false.
        JSoftJNILib jniLib = (JSoftJNILib) this.session;
        if (jniLib == null)
            throw new PKIException("8216", "get jni lib error.");
        PKIToolkits jniKits = jniLib.getJniKits();
        if (jniKits == null)
            throw new PKIException("8216", "get jni lib error.");

        JKey prv = param[0].GetPrvKey();
        String digstr = JSoftJNILib.getJniDigestAlgo(param[0].GetSignMech());
        Flag flag = new Flag(false);
        flag.setDetach(!tached);
        flag.setSM2(this.isSMP7);

        HandleResult out = new HandleResult();
        jniKits.p7Sign(JSoftJNILib.JKey2JniKey(prv), param[0]
                .GetSignCerts()[0].getEncoded(), digstr, flag.toFlag(),
                data, out);

        if (!out.isSuccess())
        {
            throw new PKIException("8213", "产生P7结构失败 JNI ERROR CODE: " +
                    out.hexErrorCode() + "(in JSoftLib).");
        }
        return out.getResultData();
    }

    private boolean verifyp7_JNI(byte[] p7data, X509Cert[] certs, byte[] src)
            throws PKIException
    {
        // Sets detach whenever src is given. A native failure throws 8212, and success returns
        // true.
        JSoftJNILib jniLib = (JSoftJNILib) this.session;
        if (jniLib == null)
            throw new PKIException("8216", "get jni lib error.");
        PKIToolkits jniKits = jniLib.getJniKits();
        if (jniKits == null)
            throw new PKIException("8216", "get jni lib error.");

        HandleResult out = new HandleResult();
        Flag flag = new Flag(false);
        if (src != null)
            flag.setDetach(true);
        flag.setSM2(this.isSMP7);

        jniKits.p7Verify(p7data, flag.toFlag(), src, out);

        if (!out.isSuccess())
        {
            throw new PKIException("8212", "产生P7结构失败 JNI ERROR CODE: " +
                    out.hexErrorCode() + "(in JSoftLib).");
        }

        return true;
    }

    /**
     * Hardware sessions and an explicit Java-soft choice stay in Java; otherwise the configuration
     * flag decides.
     */
    private boolean isJniSess()
    {
        if ((this.session instanceof JHARDLib)) {
            return false;
        }
        if (this.isUseJavaSoft) {
            return false;
        }
        if (PKIToolConfig.isSoftUseJni) {
            return true;
        }
        return false;
    }

    /**
     * Predicts ciphertext length under full-block padding: 16-byte blocks for SF33, SCB2, AES and
     * SM4, 8-byte blocks otherwise, adding a whole block when len is already aligned. For example
     * 30 gives 32, 32 gives 48, 20 with DES gives 24, and 0 gives 0.
     */
    private long getPaddingLength(Mechanism mech, long len)
            throws PKIException
    {
        if (len == 0L)
            return 0L;

        long pad = 0L;

        String mType = mech.getMechanismType();

        if ((mType.equals("SF33_ECB")) || (mType.equals("SF33_CBC")) ||
                (mType.equals("SCB2_ECB")) || (mType.equals("SCB2_CBC")) ||
                (mType.equals("AES/ECB/PKCS7Padding")) ||
                (mType.equals("AES/CBC/PKCS7Padding")) ||
                (mType.equals("SM4_ECB")) || (mType.equals("SM4_CBC")))
        {
            if (0L == len % 16L)
            {
                pad = 16L;
            }
            else
            {
                pad = 16L - len % 16L;
            }
        }
        else
        {
            if (0L == len % 8L)
            {
                pad = 8L;
            }
            else
            {
                pad = 8L - len % 8L;
            }
        }

        return len + pad;
    }

    /**
     * Opens one signing context per signer. Each later update feeds all of them, and
     * genP7_SignDetachFinal closes them in the same order.
     */
    public void genP7_SignDetachInit(P7Param[] params)
            throws PKIException
    {
        this.signContext = new SignContext();
        this.signContext.handle = new JHandle[params.length];
        for (int i = 0; i < params.length; i++)
        {
            this.signContext.handle[i] = this.session.SignInit(params[i]
                    .GetSignMech(), params[i].GetPrvKey());
        }
        this.signContext.params = params;
    }

    public void genP7_SignDetachUpdate(byte[] sourceData)
            throws PKIException
    {
        for (int i = 0; i < this.signContext.handle.length; i++)
        {
            this.session.SignUpdate(this.signContext.handle[i], sourceData);
        }
    }

    /**
     * Builds a detached SignedData from the finished signatures. Unlike genP7_SignObj_inline, it
     * does not call validGMMech, and it includes certificates and CRLs whenever there are any.
     */
    public byte[] genP7_SignDetachFinal()
            throws PKIException
    {
        if (this.session == null) {
            throw new PKIException("8216", "参数不完整,session is null");
        }
        byte[] cnt = null;
        try
        {
            ContentInfo dataCnt = GetCnt(GetTypeOid(1), cnt);

            ASN1EncodableVector vdigMech = new ASN1EncodableVector();
            ASN1EncodableVector vCert = new ASN1EncodableVector();
            ASN1EncodableVector vCrl = new ASN1EncodableVector();
            ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
            // signContext must come from genP7_SignDetachInit, because handle[i] is finalised for
            // params[i].
            P7Param[] params = this.signContext.params;

            for (int i = 0; i < params.length; i++)
            {
                if ((params[i].GetPrvKey() == null) ||
                        (params[i].GetSignMech() == null))
                    throw new PKIException("8216",
                            "参数不完整, no prvivate key or sign mech.");
                DERObjectIdentifier digMech = Sign2DigOid(params[i]
                        .GetSignMech());
                AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
                vdigMech.add(algoDig);

                byte[] sign = this.session.SignFinal(this.signContext.handle[i]);
                if (sign == null) {
                    throw new PKIException("8213", "产生P7结构失败");
                }
                vSignInfo.add(GetSignerInfo(params[i], sign));

                X509Cert[] x509certs = params[i].GetSignCerts();
                for (int j = 0; (x509certs != null) &&
                        (j < x509certs.length); j++)
                {
                    vCert.add(x509certs[j].getCertStructure());
                }
                X509CRL[] x509crls = params[i].GetCrls();
                for (int k = 0; (x509crls != null) && (k < x509crls.length); k++)
                {
                    vCrl.add(x509crls[k].getCertificateList());
                }
            }

            DERSet algos = new DERSet(vdigMech);
            DERSet infos = new DERSet(vSignInfo);
            DERSet certs = null;
            if (vCert.size() != 0) {
                certs = new DERSet(vCert);
            }
            DERSet crls = null;
            if (vCrl.size() != 0) {
                crls = new DERSet(vCrl);
            }
            DERInteger ver = new DERInteger(1);

            SignedData signData = new SignedData(ver, algos, dataCnt, certs,
                    crls, infos);
            this.cntInfo = GetCnt(GetTypeOid(2), signData);
        }
        catch (Exception ex)
        {
            throw new PKIException("8213", "产生P7结构失败", ex);
        }
        if (this.cntInfo == null) {
            return null;
        }
        return Parser.writeDERObj2Bytes(this.cntInfo.getDERObject());
    }

    /**
     * Opens a signing context per signer and returns the DER header, whose lengths are computed
     * for len content bytes using placeholder signatures. The caller writes the header, then the
     * content through update, then the tail from genP7_SignAttachFinal.
     */
    public byte[] genP7_SignAttachInit(P7Param[] params, int len)
            throws PKIException
    {
        try
        {
            this.signContext = new SignContext();
            this.signContext.handle = new JHandle[params.length];
            for (int i = 0; i < params.length; i++)
            {
                this.signContext.handle[i] = this.session.SignInit(params[i]
                        .GetSignMech(), params[i].GetPrvKey());
            }
            this.signContext.params = params;
            return getSignAttachOSHead(params, len);
        }
        catch (Exception ex) {
            throw new PKIException("8213", "产生P7结构失败", ex);
        }
    }

    public byte[] genP7_SignAttachUpdate(byte[] sourceData) throws PKIException
    {
        for (int i = 0; i < this.signContext.handle.length; i++)
        {
            this.session.SignUpdate(this.signContext.handle[i], sourceData);
        }
        // Returns the chunk unchanged so the caller can write it straight after the header.
        return sourceData;
    }

    /**
     * Produces the tail: the certificates [0], the CRLs [1], then the SignerInfo set. Its length
     * must equal the one getSignAttachOSHead assumed for the same params.
     */
    public byte[] genP7_SignAttachFinal()
            throws PKIException
    {
        try
        {
            ASN1EncodableVector vdigMech = new ASN1EncodableVector();
            ASN1EncodableVector vCert = new ASN1EncodableVector();
            ASN1EncodableVector vCrl = new ASN1EncodableVector();
            ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
            P7Param[] param = this.signContext.params;

            for (int i = 0; i < param.length; i++)
            {
                if ((param[i].GetPrvKey() == null) ||
                        (param[i].GetSignMech() == null))
                    throw new PKIException("8216",
                            "参数不完整, no prvivate key or sign mech.");
                DERObjectIdentifier digMech = Sign2DigOid(param[i]
                        .GetSignMech());
                AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
                vdigMech.add(algoDig);

                byte[] sign = this.session.SignFinal(this.signContext.handle[i]);
                if (sign == null) {
                    throw new PKIException("8213", "产生P7结构失败");
                }
                // The SM2 signature length can differ from the 72-byte placeholder the header
                // assumed, so the proxy pads the unsigned attributes to compensate. RSA signatures
                // already have the modulus length the header used.
                if ("SM3withSM2Encryption".equals(param[i].GetSignMech()
                        .getMechanismType()))
                {
                    vSignInfo.add(GetSignerInfoWithSM2(param[i], sign));
                }
                else
                {
                    vSignInfo.add(GetSignerInfo(param[i], sign));
                }

                X509Cert[] x509certs = param[i].GetSignCerts();
                for (int j = 0; (x509certs != null) &&
                        (j < x509certs.length); j++)
                {
                    vCert.add(x509certs[j].getCertStructure());
                }
                X509CRL[] x509crls = param[i].GetCrls();
                for (int k = 0; (x509crls != null) && (k < x509crls.length); k++)
                {
                    vCrl.add(x509crls[k].getCertificateList());
                }
            }
            DERSet infos = new DERSet(vSignInfo);
            DERSet certs = null;
            if (vCert.size() != 0) {
                certs = new DERSet(vCert);
            }
            DERSet crls = null;
            if (vCrl.size() != 0) {
                crls = new DERSet(vCrl);
            }

            byte[] binfos = Parser.writeDERObj2Bytes(infos);
            int taillen = binfos.length;

            byte[] bcert = null;
            byte[] bcrl = null;

            if (crls != null)
            {
                DERTaggedObject crlsData = new DERTaggedObject(false, 1, crls);
                bcrl = Parser.writeDERObj2Bytes(crlsData);
                taillen += bcrl.length;
            }
            if (certs != null)
            {
                DERTaggedObject certsData = new DERTaggedObject(false, 0, certs);
                bcert = Parser.writeDERObj2Bytes(certsData);
                taillen += bcert.length;
            }
            byte[] tail = new byte[taillen];
            int lenpos = 0;
            if (bcert != null)
            {
                System.arraycopy(bcert, 0, tail, 0, bcert.length);
                lenpos += bcert.length;
            }
            if (bcrl != null)
            {
                System.arraycopy(bcrl, 0, tail, lenpos, bcrl.length);
                lenpos += bcrl.length;
            }

            System.arraycopy(binfos, 0, tail, lenpos, binfos.length);
            return tail;
        }
        catch (Exception ex)
        {
            throw new PKIException("8213", "产生P7结构失败", ex);
        }
    }

    /**
     * Computes the header for genP7_SignAttachInit by encoding the SignerInfos with placeholder
     * signatures of the expected size and measuring the tail, without storing anything in cntInfo.
     */
    private byte[] getSignAttachOSHead(P7Param[] param, int len)
            throws PKIException
    {
        if (this.session == null) {
            throw new PKIException("8216", "参数不完整");
        }
        try
        {
            ASN1EncodableVector vdigMech = new ASN1EncodableVector();
            ASN1EncodableVector vCert = new ASN1EncodableVector();
            ASN1EncodableVector vCrl = new ASN1EncodableVector();
            ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
            for (int i = 0; i < param.length; i++)
            {
                if ((param[i].GetPrvKey() == null) ||
                        (param[i].GetSignMech() == null))
                    throw new PKIException("8216",
                            "参数不完整, no prvivate key or sign mech.");
                DERObjectIdentifier digMech = Sign2DigOid(param[i]
                        .GetSignMech());
                AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
                vdigMech.add(algoDig);

                // placeholder signature of the expected size, used only to size the header
                byte[] sign;
                if ("SM3withSM2Encryption".equals(param[i].GetSignMech()
                        .getMechanismType()))
                {
                    // With the 72-byte placeholder, the padding entry is a 1-byte OCTET STRING. A
                    // real 71-byte signature gets a 2-byte one, so the SignerInfo keeps the same
                    // total size.
                    sign = new byte[72];
                    vSignInfo.add(GetSignerInfoWithSM2(param[i], sign));
                }
                else
                {
                    // RSA signatures are as long as the modulus, for example 256 bytes for a
                    // 2048-bit key. The private key must convert to an RSAPrivateKey.
                    sign = new byte[((RSAPrivateKey) Parser.convertPrivateKey(param[i]
                            .GetPrvKey())).getModulus().bitLength() / 8];

                    vSignInfo.add(GetSignerInfo(param[i], sign));
                }
                X509Cert[] x509certs = param[i].GetSignCerts();
                for (int j = 0; (x509certs != null) &&
                        (j < x509certs.length); j++)
                {
                    vCert.add(x509certs[j].getCertStructure());
                }
                X509CRL[] x509crls = param[i].GetCrls();
                for (int k = 0; (x509crls != null) && (k < x509crls.length); k++)
                {
                    vCrl.add(x509crls[k].getCertificateList());
                }
            }
            DERSet algos = new DERSet(vdigMech);
            DERSet infos = new DERSet(vSignInfo);
            DERSet certs = null;
            if (vCert.size() != 0) {
                certs = new DERSet(vCert);
            }
            DERSet crls = null;
            if (vCrl.size() != 0) {
                crls = new DERSet(vCrl);
            }

            byte[] binfos = Parser.writeDERObj2Bytes(infos);
            int taillen = binfos.length;

            if (crls != null)
            {
                DERTaggedObject crlsData = new DERTaggedObject(false, 1, crls);
                byte[] bcrl = Parser.writeDERObj2Bytes(crlsData);
                taillen += bcrl.length;
            }
            if (certs != null)
            {
                DERTaggedObject certsData = new DERTaggedObject(false, 0, certs);
                byte[] bcert = Parser.writeDERObj2Bytes(certsData);
                taillen += bcert.length;
            }

            byte[] version = { 2, 1, 1 };
            byte[] algo = Parser.writeDERObj2Bytes(algos);

            byte[] sourceoid = Parser.writeDERObj2Bytes(GetTypeOid(1));

            // Same header layout as genP7_SignAttach_os, except the tail length comes from the
            // placeholder measurement rather than from real signatures.
            byte[] bitSrcHder = getAsn1HeadData(4, len);
            byte[] sourceHder = getAsn1HeadData(160, len + bitSrcHder.length);
            byte[] tmp = new byte[sourceoid.length + sourceHder.length +
                    bitSrcHder.length];

            System.arraycopy(sourceoid, 0, tmp, 0, sourceoid.length);
            System.arraycopy(sourceHder, 0, tmp, sourceoid.length,
                    sourceHder.length);
            System.arraycopy(bitSrcHder, 0, tmp, sourceoid.length +
                    sourceHder.length, bitSrcHder.length);

            byte[] sourceSeqHder = getAsn1HeadData(48, len + tmp.length);

            byte[] sourceSeq = new byte[sourceSeqHder.length + tmp.length];
            System.arraycopy(sourceSeqHder, 0, sourceSeq, 0,
                    sourceSeqHder.length);
            System.arraycopy(tmp, 0, sourceSeq, sourceSeqHder.length, tmp.length);

            byte[] sDataHeader = getAsn1HeadData(48, version.length +
                    algo.length + sourceSeq.length + len + taillen);

            byte[] sData = new byte[sDataHeader.length + version.length +
                    algo.length + sourceSeq.length];
            System.arraycopy(sDataHeader, 0, sData, 0, sDataHeader.length);
            System.arraycopy(version, 0, sData, sDataHeader.length,
                    version.length);
            System.arraycopy(algo, 0, sData, sDataHeader.length + version.length,
                    algo.length);
            System.arraycopy(sourceSeq, 0, sData, sDataHeader.length +
                    version.length + algo.length, sourceSeq.length);

            byte[] cntxtHder = getAsn1HeadData(160, sData.length + len + taillen);
            byte[] cntxt = new byte[cntxtHder.length + sData.length];

            System.arraycopy(cntxtHder, 0, cntxt, 0, cntxtHder.length);
            System.arraycopy(sData, 0, cntxt, cntxtHder.length, sData.length);

            byte[] p7oid = Parser.writeDERObj2Bytes(GetTypeOid(2));
            byte[] p7hder = getAsn1HeadData(48, p7oid.length + cntxt.length +
                    len + taillen);
            byte[] header = new byte[p7hder.length + p7oid.length +
                    cntxt.length];

            System.arraycopy(p7hder, 0, header, 0, p7hder.length);
            System.arraycopy(p7oid, 0, header, p7hder.length, p7oid.length);
            System.arraycopy(cntxt, 0, header, p7hder.length + p7oid.length,
                    cntxt.length);

            return header;
        }
        catch (Exception ex)
        {
            throw new PKIException("8213", "产生P7结构失败", ex);
        }
    }

    public void verifyP7SignDetachInit(byte[] signData)
            throws PKIException
    {
        // A null certificate array means the certificates embedded in signData are used.
        verifyP7SignDetachInit(signData, (X509Cert[])null);
    }

	/**
	 * Delegates every getter to the wrapped parameters except GetunAuthData, which appends one
	 * padding OCTET STRING. Shrinking the signature by one byte therefore grows the padding by
	 * one.
	 */
	private static class SM2ProxyP7Param extends P7Param {
		private P7Param proxy;

		private int signLen;

		/**
		 * Entries of 1, 2 and 3 bytes, selected by the index 72 - signLen, so only signature
		 * lengths from 70 to 72 have an entry.
		 */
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
			// For signLen 72 the index is 0, and for 70 it is 2.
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

	/**
	 * Growable byte queue for streaming cipher input. Each put copies into a new array, and get
	 * removes bytes from the front.
	 */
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

		/**
		 * Copies the given slice first, so later reuse of the caller's array cannot change the
		 * queued bytes.
		 */
		public int put(byte[] data, int pos, int len) {			
			byte[] tmp = new byte[len];
			System.arraycopy(data, pos, tmp, 0, len);
			return put(tmp);
		}

		/**
		 * Releases the largest multiple of 16 bytes, but holds one full block back when more than
		 * one is present. 50 bytes release 32 and keep 18, 20 bytes release 16, and fewer than 16
		 * release nothing.
		 */
		public byte[] getBlock() {
			int size = ((size() >> 4) << 4);
			if (size > 16) {
				size -= 16;
			}
			return get(size);
		}

		/**
		 * Returns null for len 0 or an empty buffer. When len covers the whole buffer, the buffer
		 * itself is handed over and emptied.
		 */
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

		/**
		 * Never returns null: an empty buffer gives an empty array.
		 */
		public byte[] getAll() {
			if (buf == null) {
				return new byte[0];
			}
			byte[] tmp = buf;
			buf = null;
			return tmp;
		}

		/**
		 * Reads the current bytes without removing them; callers clear the buffer afterwards.
		 */
		public ByteArrayInputStream getStream() {
			return new ByteArrayInputStream(buf);
		}

		public void clear() {
			buf = null;
		}
	}

	/**
	 * Loads signData, then opens one verify context for the first signer whose serial matches the
	 * chosen certificate; with no match it throws 8216.
	 */
	public void verifyP7SignDetachInit(byte[] signData, X509Cert x509Cert)
			throws PKIException {
		verifySignContext = new VerifySignContext();
		verifySignContext.attach = false;
		load(signData);
		if (x509Cert != null) {
			verifySignContext.x509Certs = new X509Cert[] { x509Cert };
		} else {
			// Without a certificate argument, the first embedded signing certificate is the one
			// matched.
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

	/**
	 * Opens one verify context per signer info, each with the first listed certificate whose
	 * serial matches. A signer without a match throws 8216, so every signer must be covered.
	 */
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

	/**
	 * Only sets up buffering. Without a certificate, digestType makes the content be hashed, and
	 * the signature is checked later against the certificate found in the trailing fields. With a
	 * certificate, a verify context is opened once the header has been parsed.
	 */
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

	/**
	 * In attached mode it returns the content bytes seen in this call, which is null while only
	 * header or trailer bytes arrived. In detached mode it feeds the chunk to every verify context
	 * and returns the chunk unchanged.
	 */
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
			// The header is parsed once 1024 bytes are buffered. readAsn1SignHder leaves the
			// stream at the first content byte, so whatever follows is fed back in as content.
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
			// num is the count of content bytes still expected. A chunk that crosses the end is
			// split: with srcLen 100, scrPos 90 and a 25-byte chunk, 10 bytes go to the content
			// and 15 start the trailer.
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
				// Status 3 is only passed through on the way to 4.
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

	/**
	 * Dispatches on the mode fixed at init; the matching init must have run.
	 */
	public boolean verifyP7SignFinal() throws PKIException {
		if (verifySignContext.attach) {
			return verifyP7SignAttachFinal();
		} else {
			return verifyP7SignDetachFinal();
		}
	}

	/**
	 * Finishes each context against the signature of the signer at the same index. The first
	 * failure returns false.
	 */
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

	/**
	 * Below status 2 the header was never parsed, so the whole buffered structure is loaded and
	 * checked with verifyP7Sign. At status 4 the buffered trailer supplies the certificates, CRLs
	 * and signer infos. Any other status, such as content still incomplete, throws 8211.
	 */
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
						// Embedded certificates replace the stored ones, and the digest path then
						// uses their first entry.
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
			// The digest path checks the signature by RSA decryption, so an SM2 mechanism is
			// refused here.
			if (verifySignContext.digestType) {
				if ("SM3withSM2Encryption".equals(verifySignContext.mechanism.getMechanismType())) {
					throw new PKIException("6", "本操作不支持SM2验签,在调用verifyP7SignInit(X509Cert x509Cert)方法时,必须指定用户证书.");
				}
				return verifyP7SignAttachByDigest(info);
			} else {
				// Only the first signer info is checked in this branch.
				return session.VerifyFinal(verifySignContext.handle[0], info[0].getSignature());
			}
		} else {
			throw new PKIException("8211", "载入P7对象错误");
		}
		verifySignContext.status = 6;
		return verifyP7Sign(p7cnt.GetSource(), verifySignContext.x509Certs);
	}

	/**
	 * Finishes the content hash, RSA-decrypts the first signature with the first certificate's
	 * public key, and accepts only when the recovered block is a DigestInfo whose digest equals
	 * the hash.
	 */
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
		// Re-encoding must reproduce srcBytes exactly, so trailing or non-DER bytes after the
		// structure are rejected.
		if (!Arrays.equals(Parser.writeDERObj2Bytes(digestInfo), srcBytes)) {
			return false;
		}
		DERSequence seq = (DERSequence) digestInfo;
		// The structure must be exactly an AlgorithmIdentifier SEQUENCE followed by an OCTET
		// STRING; only the octets are compared.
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
	/**
	 * Takes the OID of the first digest AlgorithmIdentifier, so with several signers only the
	 * first algorithm drives the streaming verification.
	 */
	private DERObjectIdentifier getDERObjectIdentifier(DERSet digAlgos) {
		DERSequence sequence = (DERSequence) digAlgos.getObjectAt((0));
		return (DERObjectIdentifier) sequence.getObjectAt(0);
	}
	
	/**
	 * Parses the SignedData header up to the first content byte: content type, version, digest
	 * algorithms, inner ContentInfo, then the [0] and OCTET STRING headers. It records the content
	 * length and opens a digest or verify context. Detached structures throw here, so streaming
	 * attached verification needs embedded content.
	 */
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
		// The mechanism is derived from the digest OID as an RSA one, except SM3, which gives
		// SM3withSM2Encryption.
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
		
		// Length of the embedded content; verifyP7SignUpdateAttach counts scrPos up to this value.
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
	

	/**
	 * RSA mechanisms map to their digest. Anything else, SM2 included, throws with the message
	 * asking for a certificate.
	 */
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

	/**
	 * Inverse of SignMechToDigMech for header parsing; an unknown OID throws 8215 with the OID in
	 * the message.
	 */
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
