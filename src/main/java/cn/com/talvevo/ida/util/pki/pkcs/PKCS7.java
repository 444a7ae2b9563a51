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
import org.bouncycastle.asn1.tsp.TSTInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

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
    
    private Session session = null;
    
    private byte[] data = null;
    
    private P7Param p7cnt = null;
    
    private boolean isSMP7 = false;
    
    private boolean isSignAuthData = false;
    
    /**
     * Verification checks signed attributes by default, while signing them is off by default.
     */
    private boolean isVerifySignAuthData = true;
    
    private boolean isVerifySrc = false;
    
    private boolean isUseJavaSoft = false;
    
    private byte[] encData, signData;
    
    private byte[] p7data;
    
    private EnvContext envContext;
    
    private VerifySignContext verifySignContext;
    
    private SignContext signContext;
    
    
    
    //软件算法调用加密机做加解密
    private static boolean isSoftUseJni = false;
    
    public PKCS7() {
		// The static flag is only ever raised here, never lowered. Once any instance sees the
		// config flag set, every later instance reports a JNI-capable soft session.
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
    	// A hardware library session is kept. Only some other non-null session is replaced by the
    	// Java software library, and a null session stays null.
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
		// A null or any other object type gives IllegalArgumentException rather than PKIException.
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
    	try {
            // The whole file is read into memory and parsed by the byte-array overload.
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
        try {
        	ASN1InputStream ais = new ASN1InputStream(ins);
            byte[] data = new byte[ais.available()];
        	ais.read(data);
        	// Both the ASN.1 wrapper and the caller's stream are closed here.
        	ais.close();
        	ins.close();
            return load(data);
        } catch (Exception ex) {
            throw new PKIException("8211", "载入P7对象错误", ex);
        }
    }
    
    public int load(InputStream ins, OutputStream src, OutputStream enc) throws PKIException {
    	
    	try {
    		// 读取第一个Asn1SequenceHder
    		this.readAsn1Hder(ins, true, 0x30);
    		
    		// 读取OId
    		DERObjectIdentifier typeOid = (DERObjectIdentifier)this.readObj(ins, true, 0x06);
    		int nType = this.GetType(typeOid);
    		
    		this.readAsn1Hder(ins, true, 0xA0);
    		
    		// 读取Asn1SequenceHder
    		this.readAsn1Hder(ins, true, 0x30);
    		
    		// 读取P7版本
    		DERObject obj = this.readObj(ins, true, 0x02);
    		if (obj == null) {
    			throw new PKIException("8211", "载入P7对象错误" + "unkown p7 type");
    		}
    		
    		this.p7cnt = new P7Param();
    		
    		// Only signedData and envelopedData can be streamed. The other known types are
    		// rejected as not implemented, and anything else as invalid.
    		if (nType == PKCS7.PKCS7_CONTENT_TYPE_SIGNEDDATA) {
    			// The two parsers report success differently: the signed parser must return
    			// exactly 0, while the enveloped parser must return 1 or more.
    			if (this.parse_Sign_os(ins, src, enc) != 0) {
    				throw new PKIException("8211", "载入P7对象错误");
    			}
    		} else if (nType == PKCS7.PKCS7_CONTENT_TYPE_ENVELOPEDDATA) {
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
        // Base64 input is detected and decoded first, so both PEM-like text and raw DER are
        // accepted.
        boolean isB64 = Parser.isBase64Encode(data);
        if (isB64) {
            data = Base64.decode(Parser.convertBase64(data));
        }
        
        // With a JNI session, the raw DER is also kept for the native library, in addition to the
        // parsed ContentInfo.
        if(this.isJniSess()) {
        	this.p7data = data;
        }
        
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            ASN1InputStream ais = new ASN1InputStream(bis);
            // The top-level object must be a SEQUENCE. Any other object, or a parse failure, is
            // reported as error 8211.
            cntInfo = new ContentInfo((ASN1Sequence)ais.readObject());
            ais.close();
            bis.close();
            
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
        
        // The standard OID and the GM OID for the same type both map to one constant. digestedData
        // has only the standard OID, and no content type ever maps to the TSP constant.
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
		return p7cnt;
	}
    
	/**
	 * 根据类型返回对应的OID
	 * @param lType P7类型
	 * @return 对应的OID,未知类型返回null
	 * @throws PKIException
	 */
	public DERObjectIdentifier GetTypeOid(int lType) throws PKIException {
		
		// isSMP7 selects the GM OIDs. digestedData and TSTInfo use the same OID in both branches,
		// and an unknown type gives null.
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
        // This replaces any ContentInfo already held by the instance, and a null result from
        // GetCnt is returned as null.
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
        // Defaults: the data is signed as given rather than as a hash, and all certificates and
        // CRLs are included.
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
    	// With a JNI session, the route is chosen from the first signer only. If it has neither
    	// authenticated nor unauthenticated attributes, the JNI path builds the whole structure.
    	// Otherwise the Java code builds it with a temporary software session.
    	if(this.isJniSess()) {
    		if(param[0].GetAuthData() == null && param[0].GetunAuthData() == null) {
    			return genP7_Sign_JNI(data, param, tached);
    		} else {
    			// The caller's session is held here and put back once encoding finishes, so this
    			// instance keeps its configured session for later calls.
    			Session tempSession = this.session;
    			this.session = new JSoftLib();
    			byte[] ret = Parser.writeDERObj2Bytes(genP7_SignObj(data, param, tached));
    			this.session = tempSession;
    			return ret;
    		}
    	} else {
    		return Parser.writeDERObj2Bytes(genP7_SignObj(data, param, tached));
    	}
    }
    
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
        // The hash variant is always detached, because the real content is not available to embed.
        return Parser.writeDERObj2Bytes(genP7_SignObj_inline(hash, param, false, true, true, true));
    }
    
    private DERObject genP7_SignObj_inline(byte[] data, P7Param[] param, boolean attach, boolean isHash, boolean containCert, boolean containCrl) throws PKIException {
        // A session is required for signing. Without one, nothing is built and error 8216 is
        // raised.
        if(session == null) {
            throw new PKIException("8216", "参数不完整");
        }
        
        //detach时内容中不附带原文
        byte[] cnt = data;
        // Detached output keeps the data content type but no content bytes. The signature itself
        // is still computed over data.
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
                
                this.validGMMech(param[i].GetSignMech());
                
                //签名摘要算法标识
                DERObjectIdentifier digMech = this.Sign2DigOid(param[i].GetSignMech());
                // The digest algorithm listed for each signer comes from its signing mechanism,
                // one entry per signer.
                AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
                vdigMech.add(algoDig);
                
                //签名计算
                //获取pkcs7属性是否进行签名
                if(this.isSignAuthData && param[i].GetAuthData() != null) {
                	// When authenticated attributes are to be signed, the signature covers their
                	// encoding instead of the content. The embedded content was already built into
                	// dataCnt from cnt before this loop, so an attached result still carries the
                	// original data.
                	data = AuthData2bytes(param[i].GetAuthData());
                }
                
                byte[] sign = null;
                //判断是否使用自定义的签名值，如果有则直接使用该签名值
                if (this.signData != null) {
                	sign = this.signData;
                } else {
                	// In hash mode, data must already be the digest matching the signer's
                	// mechanism, so it goes to signHash. Otherwise the session hashes and signs
                	// the raw bytes.
                	if(isHash) {
                    	sign = session.signHash(param[i].GetSignMech(), param[i].GetPrvKey(), data);
                    } else {
                    	sign = session.sign(param[i].GetSignMech(), param[i].GetPrvKey(), data);
                    }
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
            // The certificate SET is left out when no signer supplied certificates or when
            // containCert is false. The same rule applies to CRLs with containCrl.
            if (vCert.size() != 0 && containCert) {
                certs = new DERSet(vCert);
            }
            DERSet crls = null;
            if (vCrl.size() != 0 && containCrl) {
                crls = new DERSet(vCrl);
            }
            // SignedData is always written with version 1 here.
            DERInteger ver = new DERInteger(1);
            
            SignedData signData = null;
            
            signData = new SignedData(ver, algos, dataCnt, certs, crls, infos);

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
    public DERObject genP7_SignTSPObj(P7Param[] param, TSTInfo info) throws PKIException {
        
        if(session == null) {
            throw new PKIException("8216", "参数不完整");
        }
        
        try {
            // The inner content type is the TSTInfo OID, and its content is the DER encoding of
            // info.
            ContentInfo dataCnt = GetCnt(GetTypeOid(PKCS7.PKCS7_CONTENT_TYPE_TSP), info.getEncoded());
            
            ASN1EncodableVector vdigMech = new ASN1EncodableVector();
            ASN1EncodableVector vCert = new ASN1EncodableVector();
            ASN1EncodableVector vCrl = new ASN1EncodableVector();
            ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
            ASN1EncodableVector vAuth = new ASN1EncodableVector();
            
            for (int i = 0; i < param.length; i ++) {
                //判断：私钥、密码机制参数是否为空，如果为空抛异常
                if (param[i].GetPrvKey() == null || param[i].GetSignMech() == null) {
                    throw new PKIException("8216", "参数不完整");
                }
                
                this.validGMMech(param[i].GetSignMech());
                
                //签名摘要算法标识
                DERObjectIdentifier digMech = this.Sign2DigOid(param[i].GetSignMech());
                AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
                DERObject[] auth = param[i].GetAuthData();
                // TSP signing needs at least one authenticated attribute per signer, because the
                // signature is made over their encoded SET.
                if (auth.length == 0) {
                	throw new PKIException("8213", "产生P7结构失败need authAttr");
                } else {
                 for (int j = 0; auth != null && j < auth.length; j ++) {
	                    vAuth.add(auth[j]);
	                }
                }
                vdigMech.add(algoDig);
                
                DERSet authset = new DERSet(vAuth);
                byte[] src = Parser.writeDERObj2Bytes(authset);
                
                //签名计算
                byte[] sign;
                // The encoded attribute SET is signed. The encoded TSTInfo is signed only when
                // that encoding comes back null.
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
     * State kept between the steps of streamed enveloped processing.
     */
    private class EnvContext {
    	private boolean status = false;
    	
    	private JHandle handle;
    	
    	private Object iv;
    	
    	private Buffer buffer;
    	
    	private p7recCertKey[] rec;
    }
    
    /**
     * One handle per signer parameter, kept between the steps of streamed signing.
     */
    private class SignContext {
    	
    	private P7Param[] params;
    	
    	private JHandle[] handle;
    }
    
    /**
     * State kept between the steps of streamed signature verification, including the buffered
     * source data.
     */
    private class VerifySignContext {
    	
    	private int status;
    	
		private boolean attach;
    	
    	private Mechanism mechanism;
    	
    	private X509Cert[] x509Certs;
    	
    	private JHandle[] handle;
    	
    	private int srcLen; 
    	
    	private boolean digestType;
    	
    	private int scrPos;
    	
    	private ByteArrayOutputStream buffer;
    	
    	private List<byte[]> srcData = new ArrayList<byte[]>(3);
    	
        public void addSourceData(byte[] data) {
        	// Null and empty chunks are dropped, so getData never sees zero-length entries.
        	if(data != null && data.length > 0) {
        		this.srcData.add(data);
        	}
        }
        
        /**
         * Returns the buffered chunks once and then empties the list. It returns null when nothing
         * was added. A single chunk is returned as the same array without copying. For example,
         * chunks of 3 and 5 bytes give one new 8-byte array.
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
    
}
