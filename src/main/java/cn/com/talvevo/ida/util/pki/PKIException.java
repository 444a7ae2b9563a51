/*
 * Defines the exception type thrown for failures in the PKI utility package, along with the
 * catalogue of error codes and message texts that go with it. The class adds no fields or
 * behaviour to IDAException: each of the four constructors hands its arguments straight to the
 * superclass constructor with the same parameter list. Callers choose a code constant, usually
 * with its sibling ending in _DES or _RES, and can add the exception they caught, then throw the
 * result. Codes are plain strings: some are literals, and others are built at compile time by
 * joining a private two-character module prefix to a two-character suffix.
 */
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.IDAException;

/**
 * PKI类库的异常
 * <br>
 * 用来将PKI类库中出现的异常类型进行封装,使其对外以统一类型进行表现
 */
public class PKIException
extends IDAException
{
    /**
     * Prefix for the composed codes of the certificate, CRL, extension-encoding and OCSP groups.
     * For example, ENCODED_CERT is "81" + "62", giving "8162", and SUBJECT_NULL gives "8151". The
     * prefix and each suffix are compile-time constants, so every composed value is also a
     * constant that Java copies into the classes that refer to it; a change here only reaches
     * those callers once they are recompiled. Not every suffix is made of digits:
     * INIT_OCSP_REQ_ERR gives "814a". Codes must therefore be handled as strings, and
     * Integer.parseInt on one of them can throw NumberFormatException.
     */
    private static final String PKI_MODULE = "81";
    
    /**
     * Second prefix, joined the same way for the certificate-pair, OCSP responder and
     * attribute-certificate codes. CERT_PAIR_BYTES_ERR is "85" + "04", giving "8504", and
     * ROLE_AUTHORITY_NULL gives "8550". It is independent of the literal EXTENSION1 and EXTENSION2
     * values further down, which start with the same two characters but are not built from it.
     */
    private static final String PKI_MODULE1 = "85";

    
    /**
     * 
     *  构造函数
     * @param _errCode 异常代码
     */
    public PKIException(String _errCode)
    {
    	// Passes only the code to IDAException and supplies no description here, so a caller that
    	// wants one of the texts below attached must use a constructor that takes _errDesc.
    	super(_errCode);
    }

    /**
     * 
     *  构造函数
     * @param _errCode 异常代码
     * @param _history 异常历史信息
     */
    public PKIException(String _errCode, Exception _history)
    {
    	// For wrapping a caught exception without a custom text: the code and the exception go to
    	// the matching IDAException constructor unchanged.
    	super(_errCode, _history);
    }

    /**
     * 
     *  构造函数
     * @param _errCode 异常代码
     * @param _errDesc 异常的描述
     */
    public PKIException(String _errCode, String _errDesc)
    {
    	// Example: new PKIException(PKIException.ENCODED_CERT, PKIException.ENCODED_CERT_DES)
    	// passes the code "8162" and its text to the superclass. Nothing in this class checks that
    	// the two constants belong together.
    	super(_errCode, _errDesc);
    }

    /**
     * 
     *  构造函数
     * @param _errCode 异常代码
     * @param _errDesc 异常的描述
     * @param _history 异常历史信息
     */
    public PKIException(String _errCode, String _errDesc, Exception _history)
    {
    	// Fullest form, combining code, text and cause; the argument order (code, description,
    	// exception) is the same as in the superclass call.
    	super(_errCode, _errDesc, _history);
    }

    // security模块的错误
    public static final String INIT= "0";    
    /**
     * Security-module failures use single-character codes that restart at "0" in each of the
     * following groups, so "0" here also equals SYM_KEY, ENCRYPT, COV_KEY and P12_GENERATE_ERR. A
     * short code only has a meaning together with the group it was taken from. This text reports
     * that initialising the encryption device failed.
     */
    public static final String INIT_DES= "初始化加密设备失败";
    
    /**
     * Failure to unload the encryption device, the counterpart of INIT; "1" is also the value of
     * KEY_PAIR, DECRYPT, COV_SYM_KEY and GEN_P7B_ERR.
     */
    public static final String FINI= "1";
    public static final String FINI_DES = "卸载加密设备失败";
    
    /**
     * Code "2": the encryption session had not been initialised.
     */
    public static final String OPSESSION = "2";
    public static final String OPSESSION_DES = "加密会话未进行初始化";

    // security模块对称密钥操作错误
    public static final String SYM_KEY = "0";
    /**
     * Key-generation group: the text for a failed symmetric key generation, to be passed together
     * with SYM_KEY.
     */
    public static final String SYM_KEY_DES = "产生对称密钥操作失败";
    
    /**
     * Code "1": generating an asymmetric key pair failed.
     */
    public static final String KEY_PAIR = "1";
    public static final String KEY_PAIR_DES = "产生非对称密钥对失败";
    
    /**
     * Code "2": generating a password-based (PBE) key failed.
     */
    public static final String PBE_KEY = "2";
    public static final String PBE_KEY_DES = "产生PBE密钥失败";
    
    /**
     * Code "3": generating random data failed.
     */
    public static final String RANDOM = "3";
    public static final String RANDOM_DES = "产生随机数失败";
    
    // security模块编解码操作错误
    public static final String ENCRYPT = "0";
    /**
     * Encode/decode group: ENCRYPT and this text cover a failed encryption. The group as a whole
     * uses every value from "0" to "6".
     */
    public static final String ENCRYPT_DES = "加密操作失败";
    
    /**
     * Code "1": decryption failed.
     */
    public static final String DECRYPT = "1";
    public static final String DECRYPT_DES = "解密操作失败";
    
    /**
     * Code "2": computing a message digest failed.
     */
    public static final String DIGEST = "2";
    public static final String DIGEST_DES = "文摘操作失败";
    
    /**
     * Code "3": computing a MAC failed.
     */
    public static final String MAC = "3";
    public static final String MAC_DES = "MAC操作失败";
    
    /**
     * SIGN is "5" even though it is declared before VERIFY_MAC "4", so numeric order does not
     * follow declaration order in this group.
     */
    public static final String SIGN = "5";
    public static final String SIGN_DES = "签名操作失败";
    
    /**
     * Code "4": verifying a MAC failed.
     */
    public static final String VERIFY_MAC = "4";
    public static final String VERIFY_MAC_DES = "验证MAC操作失败";
    
    /**
     * Code "6": verifying a signature failed; the signing pair is SIGN "5" and VERIFY_SIGN "6".
     */
    public static final String VERIFY_SIGN = "6";
    public static final String VERIFY_SIGN_DES = "验证签名操作失败";
    
    // security 模块密钥操作错误
    public static final String COV_KEY = "0";
    /**
     * Key-conversion group: a generic conversion failure under "0"; the more specific codes below
     * name the kind of key involved.
     */
    public static final String COV_KEY_DES = "密钥转换操作失败";
    
    /**
     * Code "1": converting a symmetric key failed.
     */
    public static final String COV_SYM_KEY = "1";
    public static final String COV_SYM_KEY_DES = "对称密钥转换失败";
    
    /**
     * Code "2": converting a private key failed.
     */
    public static final String COV_PRV_KEY = "2";
    public static final String COV_PRV_KEY_DES = "私钥转换失败";
    
    /**
     * Code "3": converting a public key failed.
     */
    public static final String COV_PUB_KEY = "3";
    public static final String COV_PUB_KEY_DES = "公钥转换失败";
    
    /**
     * Code "4": turning a public key into a SubjectPublicKeyInfo structure failed; SPKI_KEY covers
     * the reverse direction.
     */
    public static final String KEY_SPKI = "4";
    public static final String KEY_SPKI_DES = "公钥转换为主题公钥信息失败";
    
    /**
     * Code "5": decoding a SubjectPublicKeyInfo back into a public key failed.
     */
    public static final String SPKI_KEY = "5";
    public static final String SPKI_KEY_DES = "主题公钥信息转换为公钥失败";
    
    /**
     * Code "8": converting a key held by the hardware encryption device into a software-library
     * key failed.
     */
    public static final String COV_HARD_SOFT_KEY = "8";
    public static final String COV_HARD_SOFT_KEY_DES = "加密机密钥转换软库密钥失败";
    
    /**
     * Code "9": the opposite direction, turning a software-library key into a hardware-device key,
     * failed.
     */
    public static final String COV_SOFT_HARD_KEY = "9";
    public static final String COV_SOFT_HARD_KEY_DES = "软库密钥转换加密机密钥失败";

    // security 模块非法参数
    public static final String  ILLEGAL_ARGUMENT = "9";
    /**
     * Illegal-argument group: "9" has the same value as COV_SOFT_HARD_KEY, so the group decides
     * its meaning. The text says a method parameter was empty.
     */
    public static final String  ILLEGAL_ARGUMENT_DES = "方法传入参数为空";
    
    
    
    
    // PKCS12 错误
    public static final String P12_GENERATE_ERR = "0";
    /**
     * PKCS#12 and related-structure group, again starting at "0": building a PKCS#12 structure
     * failed.
     */
    public static final String P12_GENERATE_ERR_DES = "产生PKCS12结构失败";
    
    /**
     * Code "3": creating a PKCS#10 certificate request failed. The three texts after it, which
     * concern a missing public key, subject or signing private key, have no code constant of their
     * own.
     */
    public static final String GEN_P10_ERR = "3";
    public static final String GEN_P10_ERR_DES = "产生P10申请书失败";
    
    /**
     * Text only: the public key must not be null.
     */
    public static final String GEN_P10_NO_PUBKEY_DES = "公钥必须不为空";
    
    public static final String GEN_P10_NO_SUBJECT_DES = "主题信息必须不为空";
    
    public static final String GEN_P10_NO_SIGNKEY_DES = "签名私钥必须不为空";
    
    /**
     * Code "1": building a P7B certificate-chain structure failed; parsing one is code "2".
     */
    public static final String GEN_P7B_ERR = "1";
    public static final String GEN_P7B_ERR_DES = "产生P7B证书链结构失败";
    
    public static final String PARSE_P7B_ERR = "2";
    public static final String PARSE_P7B_ERR_DES = "解析P7B证书链结构失败";
    
    /**
     * Code "4": parsing a PKCS#10 request failed. The two description-only texts after it report a
     * failed signature check and a certificate-chain type mismatch.
     */
    public static final String PARSE_P10_ERR = "4";
    public static final String PARSE_P10_ERR_DES = "解析P10申请书失败";
    
    public static final String PARSE_P10_ERR_VERIFY_SIG_DES = "签名验证失败";
    
	public static final String PARSE_P7B_ERR_FORMAT_DES = "证书链类型不匹配";
    
    /**
     * Code "5": parsing PKCS#7 signed data failed.
     */
    public static final String PARSE_P7_SIGNEDDATA_ERR = "5";
    public static final String PARSE_P7_SIGNEDDATA_ERR_DES = "解析PKCS7签名数据包失败";
    
    /**
     * Code "6": loading a P12 object failed.
     */
    public static final String LOAD_P12_ERR = "6";
    public static final String LOAD_P12_ERR_DES = "载入P12对象错误";
    
    /**
     * Code "7": its text says parsing the P12 failed and asks for the decryption password to be
     * confirmed again.
     */
    public static final String DECRYPT_P12_ERR = "7";
    public static final String DECRYPT_P12_ERR_DES = "解析P12失败，请重新确认解密口令";
    
    /**
     * Code "8": reading the private key out of a P12 failed.
     */
    public static final String P12_GETPRVKEY_ERR = "8";
    public static final String P12_GETPRVKEY_ERR_DES = "获取P12私钥失败";
    
    /**
     * Code "9": reading the public-key certificate out of a P12 failed. This group uses each value
     * from "0" to "9".
     */
    public static final String P12_GETPUBCERT_ERR = "9";
    public static final String P12_GETPUBCERT_ERR_DES = "获取P12公钥证书失败";
    
    // X509Certificate模块错误代码

	/**
     * 编码错误
     */
    public static final String ENCODED_CERT = PKI_MODULE + "62";
    /**
     * 编码错误描述
     */
    public static final String ENCODED_CERT_DES = "获得证书编码失败";
    /**
     * TBSCertificate编码转byte[]出错
     */
    public static final String TBSCERT_BYTES = PKI_MODULE + "59";
    /**
     * TBSCertificate编码转byte[]出错描述
     */
    public static final String TBSCERT_BYTES_DES = "TBS证书转byte[]数组失败";
    /**
     * 证书编码转byte[]出错
     */
    public static final String CERT_BYTES = PKI_MODULE + "58";
    /**
     * 证书编码转byte[]出错描述
     */
    public static final String CERT_BYTES_DES = "证书转byte[]失败";
    /**
     * 初始化证书对象错误代码
     */
    public static final String INIT_CERT = PKI_MODULE + "61";
    /**
     * 初始化证书对象错误描述
     */
    public static final String INIT_CERT_DES = "解析证书时初始化证书失败";
    
    /**
     * 证书发布者为空
     */
    public static final String ISSUER_NULL = PKI_MODULE + "53";
    /**
     * 证书发布者为空描述
     */
    public static final String ISSUER_NULL_DES = "颁发者不能为空";
    /**
     * 证书序列号为空
     */
    public static final String SN_NULL = PKI_MODULE + "52";
    /**
     * 证书序列号为空描述
     */
    public static final String SN_NULL_DES = "证书序列号不能为空";
    /**
     * 证书主题名称为空
     */
    public static final String SUBJECT_NULL = PKI_MODULE + "51";
    /**
     * 证书主题名称为空描述
     */
    public static final String SUBJECT_NULL_DES = "证书主题不能为空";
    /**
     * 不支持的签名算法
     */
    public static final String NONSUPPORT_SIGALG = PKI_MODULE + "50";
    /**
     * 不支持的签名算法描述
     */
    public static final String NONSUPPORT_SIGALG_DES = "不支持的签名算法";
    /**
     * 证书签名算法为空
     */
    public static final String SIG_ALG_NULL = PKI_MODULE + "54";
    /**
     * 证书签名算法为空描述
     */
    public static final String SIG_ALG_NULL_DES = "签名算法不能为空";
    /**
     * 证书有效期结束日期为空
     */
    public static final String NOT_AFTER_NULL = PKI_MODULE + "55";
    /**
     * 证书有效期结束日期为空描述
     */
    public static final String NOT_AFTER_NULL_DES = "证书有效期结束时间不能为空";
    /**
     * 证书有效期开始日期为空错误
     */
    public static final String NOT_BEFORE_NULL = PKI_MODULE + "56";
    /**
     * 证书有效期开始日期为空描述 
     */
    public static final String NOT_BEFORE_NULL_DES = "证书有效期开始时间不能为空";
    /**
     * 证书公钥为空
     */
    public static final String PUB_KEY_NULL = PKI_MODULE + "57";
    /**
     * 证书公钥为空错误描述
     */
    public static final String PUB_KEY_NULL_DES = "证书公钥不能为空";
    
    /**
     * 非对称密钥算法不合法
     */
    public static final String ERR_KEY_TYPE_DES = "密钥类型不合法";
    
    /**
     * 密钥长度不正确
     */
    public static final String ERR_KEY_LENGTH_DES = "密钥长度不正确";

    
    /**
     * 本操作不支持此种机制类型
     */
    public static final String NOT_SUP_DES="本操作不支持此种机制类型";
    
    /**
     * 证书管理模块错误代码
     */
    public static final String CREAT_CERT_OBJECT = PKI_MODULE + "91";
    
    /**
     * 创建证书对象错误信息
     */
    public static final String CREAT_CERT_OBJECT_RES = 
        "创建证书对象失败";
    /**
     * 证书管理模块错误代码
     */
    public static final String GET_CERT_OBJECT = PKI_MODULE + "94";
    
    /**
     * 得到证书对象错误信息
     */
    public static final String GET_CERT_OBJECT_RES = 
        "得到证书对象失败";
    /**
     * 证书管理模块错误代码
     */
    public static final String DESTROY_CERT_OBJECT = PKI_MODULE + "93";
    
    /**
     * 删除证书对象错误信息
     */
    public static final String DESTROY_CERT_OBJECT_RES = 
        "删除的证书对象失败";    
    /**
     * 证书管理模块错误代码
     */
    public static final String UPDATE_KEYPAIR = PKI_MODULE + "95";
    
    /**
     * 替换密钥对错误信息
     */
    public static final String UPDATE_KEYPAIR_RES = 
        "替换密钥对失败";  
    
    /**
     * 获得MRTD设备版本错误代码
     */
    public static final String GET_MRTDVERSION_OBJECT = PKI_MODULE + "95";
    
    /**
     * 获得MRTD设备版本错误信息
     */
    public static final String GET_MREDVERSION_RES = 
        "得到MRTD设备版本失败";       
    /**
     * 证书管理模块错误代码  证书装载错误
     */
    public static final String DATA_LOAD_FAIL = PKI_MODULE + "90";
    
    /**
     * 装载证书信息错误信息
     */
    public static final String DATA_LOAD_FAIL_RES = 
        "装载证书信息失败";
    
    /**
     * 证书管理模块错误代码  证书装载错误
     */
    public static final String CERT_DATA_FAIL = PKI_MODULE + "92";
    
    /**
     * 装载要删除的证书信息错误信息
     */
    public static final String CERT_DATA_FAIL_RES = 
        "装载要删除的证书信息失败";
    
    /**
     * 无效的签名机制
     */
    public static final String P7_INVALIDMECHTYPE_ERR = "8215";
    
    /**
     * 无效的签名机制描述
     */
    public static final String P7_INVALIDMECHTYPE_ERR_DES = "无效的签名机制";   
    
    /**
     * 无效的p7类型
     */
    public static final String P7_INVALIDTYPE_ERR = "8214";
    
    /**
     * 无效的p7类型描述
     */
    public static final String P7_INVALIDTYPE_ERR_DES = "无效的p7类型";
    
    /**
     * 解析P7失败
     */
    public static final String P7_PARSER_ERR = "8212";
    
    /**
     * 解析P7失败描述
     */
    public static final String P7_PARSER_ERR_DES = "解析P7失败"; 

    /**
     * 产生P7结构失败
     */
    public static final String P7_GENERATE_ERR = "8213";
    
    /**
     * 产生P7结构失败描述
     */
    public static final String P7_GENERATE_ERR_DES = "产生P7结构失败";
    
    /**
     * P7载入错误
     */
    public static final String P7_LOAD_ERR = "8211";
    
    /**
     * P7载入错误描述
     */
    public static final String P7_LOAD_ERR_DES = "载入P7对象错误";
    
    /**
     * 签名验证错误描述
     */
    public static final String VERIFY_P7_SIGNEDDATA_ERR_DES = "验证PKCS7签名失败";
    
    /**
     * 不支持的对称加密算法
     */
    public static final String NO_SUPPORT_ENC_ERR = "8251";
    
    /**
     * 不支持的对称加密算法描述
     */
    public static final String NO_SUPPORT_ENC_ERR_DES = "不支持的对称加密算法";
    
    /**
     * P7参数不完整
     */
    public static final String P7_PARAM_ERR = "8216";
    
    /**
     * P7参数不完整描述
     */
    public static final String P7_PARAM_ERR_DES = "参数不完整";
    
    /**
     * CBC算法缺少IV向量
     */
    public static final String P7_PARAM_CBC_NO_IV_DES = "CBC算法缺少IV向量";
    
    /**
     * 时间戳参数不完整
     */
    public static final String TSP_PARAM_ERR = "8221";
    
    /**
     * 时间戳参数不完整描述
     */
    public static final String TSP_PARAM_ERR_DES = "参数不完整";
    
    /**
     * 解析时间戳申请书失败
     */
    public static final String TSP_REQ_PARSER_ERR = "8222";
    
    /**
     * 解析时间戳申请书失败描述
     */
    public static final String TSP_REQ_PARSER_ERR_DES = "解析时间戳申请书失败";
    
    /**
     * 解析时间戳失败
     */
    public static final String TSP_RESP_PARSER_ERR = "8223";
    
    /**
     * 解析时间戳失败描述
     */
    public static final String TSP_RESP_PARSER_ERR_DES = "解析时间戳失败";

    /**
     * 证书对转换为byte[]失败错误代码
     */
    public static final String CERT_PAIR_BYTES_ERR = PKI_MODULE1 + "04";
    
    /**
     * 错误描述
     */
    public static final String CERT_PAIR_BYTES_DES = "证书对转换byte[]失败";
    
    /**
     * 初始化证书对失败错误代码
     */
    public static final String INIT_CERT_PAIR_ERR = PKI_MODULE1 + "05";
    
    /**
     * 初始化证书对失败描述
     */
    public static final String INIT_CERT_PAIR_DES = "初始化证书对失败";
    
    /**
     * 解析SM2文件失败错误代码
     */
    public static final String SMFILE_PARSE_ERR = "8242";
    
    /**
     * 解析SM2文件失败描述
     */
    public static final String SMFILE_PARSE_ERR_DES = "解析SM2文件失败";
    
    /**
     * 产生SM2文件失败
     */
    public static final String SMFILE_GEN_ERR = "8243";
    
    /**
     * 产生SM2文件失败描述
     */
    public static final String SMFILE_GEN_ERR_DES = "产生SM2文件失败";
    
    /**
     * 读取SM2文件失败
     */
    public static final String SMFILE_READ_ERR = "8241";
    
    
    /**
     * 更新密钥对出错错误代码
     */
    public static final String UPDATEKEYPAIR_ERRORCODE = "PKIERRORNO";
    
    
    /**
     * 更新密钥对出错描述
     */
    public static final String UPDATEKEYPAIR_ERRORDESC = "更新密钥对出错";
   
    /**
     * 读取SM2文件失败
     */
    public static final String SMFILE_READ_ERR_DES = "读取SM2文件失败";
    
    /**
     * 加密密钥长度数据错误
     */
    public static final String CFCA_ENVKEY_ENC_LENGTH_ERR = "8235";
    
    /**
     * 加密密钥长度数据错误描述
     */
    public static final String CFCA_ENVKEY_ENC_LENGTH_ERR_DES = "加密私钥加密密钥长度数据错误";
    
    /**
     * 加密类型错误
     */
    public static final String CFCA_ENVKEY_ENCTYPET_ERR = "8234";
    
    /**
     * 加密类型错误描述
     */
    public static final String CFCA_ENVKEY_ENCTYPET_ERR_DES = "加密私钥加密类型错误";
    
    /**
     * 响应长度错误
     */
    public static final String CFCA_RESPONSE_LENGTH_ERR = "8236";
    
    /**
     * 响应长度错误描述
     */
    public static final String CFCA_RESPONSE_LENGTH_ERR_DES = "响应数据字段数据错误";
    
    /**
     * 响应错误
     */
    public static final String CFCA_RESPONSE_ERR = "8237";
    
    /**
     * 响应错误描述
     */
    public static final String CFCA_RESPONSE_ERR_DES = "响应内容包含错误";
    
    /**
     * 加密类型错误
     */
    public static final String CFCA_ENC_TYPET_ERR = "8233";
    
    /**
     * 加密类型错误描述
     */
    public static final String CFCA_ENC_TYPET_ERR_DES = "加密类型错误";
    
    /**
     * 加密公钥转换失败
     */
    public static final String CFCA_ENVKEY_CONVERT_ERR = "8232";
    
    /**
     * 加密公钥转换失败
     */
    public static final String CFCA_ENVKEY_CONVERT_ERR_DES = "加密公钥转换失败";
    
    /**
     * 读取公钥证书失败
     */
    public static final String CFCA_READ_ERR = "8231";
    
    /**
     * 读取公钥证书失败
     */
    public static final String CFCA_READ_ERR_DES = "读取公钥证书失败";
    
    
    
    // OCSP模块错误
    /**
     * 构造状态查询请求中的请求者列表失败
     */
    public static final String GEN_OCSP_REQLIST_ERR = PKI_MODULE + "40";
    /**
     * 构造状态查询请求中的请求者列表失败描述
     */
    public static final String GEN_OCSP_REQLIST_ERR_DES = "构造请求列表失败";
    /**
     * 验证OCSP请求的签名失败
     */
    public static final String VERIFY_OCSP_REQ_SIGN_ERR = PKI_MODULE + "42";
    /**
     * 验证OCSP请求的签名失败描述
     */
    public static final String VERIFY_OCSP_REQ_SIGN_ERR_DES = "验证OCSP请求的签名失败";
    /**
     * 从OCSP请求中获得证书失败
     */
    public static final String GET_CERT_FROM_REQ_ERR = PKI_MODULE + "41";
    /**
     * 从OSCP请求中获得证书失败描述
     */
    public static final String GET_CERT_FROM_REQ_ERR_DES = "从OCSP请求中获得证书失败";
    /**
     * 从OCSP响应中获得证书失败
     */
    public static final String GET_CERT_FROM_RESP_ERR = PKI_MODULE + "46";
    /**
     * 从OSCP响应中获得证书失败描述
     */
    public static final String GET_CERT_FROM_RESP_ERR_DES = "从OCSP响应中获得证书失败";
    /**
     * 获得OCSP请求的编码失败
     */
    public static final String GET_OCSP_REQ_ENCODE_ERR = PKI_MODULE + "43";
    /**
     * 获得OCSP请求的编码失败描述
     */
    public static final String GET_OCSP_REQ_ENCODE_ERR_DES = "获得OCSP请求的编码失败";
    /**
     * 获得基本OCSP响应的编码失败
     */
    public static final String GET_BASIC_OCSP_RESP_ENCODE_ERR = PKI_MODULE + "44";
    /**
     * 获得基本OCSP响应的编码失败描述
     */
    public static final String GET_BASIC_OCSP_RESP_ENCODE_ERR_DES = "获得基本OCSP响应的编码失败";
    /**
     * 验证OCSP响应的签名失败
     */
    public static final String VERIFY_OCSP_RESP_SIGN_ERR = PKI_MODULE + "45";
    /**
     * 验证OCSP响应的签名失败描述
     */
    public static final String VERIFY_OCSP_RESP_SIGN_ERR_DES = "验证OCSP响应的签名失败";
    /**
     * 解析OCSP请求时构造请求失败
     */
    public static final String INIT_OCSP_REQ_ERR = PKI_MODULE + "4a";
    /**
     * 解析OCSP请求时构造请求失败描述
     */
    public static final String INIT_OCSP_REQ_ERR_DES = "解析OCSP请求时构造请求失败";
    /**
     * 构造响应列表失败
     */
    public static final String GEN_OCSP_RESPLIST_ERR = PKI_MODULE + "48";
    /**
     * 构造响应列表失败描述
     */
    public static final String GEN_OCSP_RESPLIST_ERR_DES = "构造响应列表失败";
    /**
     * 对响应数据签名失败
     */
    public static final String SIGN_RESP_ERR = PKI_MODULE + "47";
    /**
     * 对响应数据签名失败描述
     */
    public static final String SIGN_RESP_ERR_DES = "对响应数据签名失败";
    /**
     * 构造状态查询请求中的证书ID失败
     */
    public static final String GEN_CERT_ID_ERR = PKI_MODULE + "49";
    /**
     * 构造状态查询请求中的证书ID失败描述
     */
    public static final String GEN_CERT_ID_ERR_DES = "构造状态查询请求中的证书ID失败";
    /**
     * 构造状态查询响应中的响应者ID失败
     */
    public static final String GEN_RESP_ID_ERR = PKI_MODULE1 + "00";
    /**
     * 构造状态查询响应中的响应者ID失败描述
     */
    public static final String GEN_RESP_ID_ERR_DES = "构造状态查询响应中的响应者ID失败";
    /**
     * TBSReq编码失败
     */
    public static final String GEN_OCSP_TBSREQ_ERR = PKI_MODULE1 + "01";
    /**
     * TBSReq编码失败描述
     */
    public static final String GEN_OCSP_TBSREQ_ERR_DES = "OCSP TBSReq编码失败";
    /**
     * 获得OCSP响应的编码失败
     */
    public static final String GET_OCSP_RESP_ENCODE_ERR = PKI_MODULE1 + "02";
    /**
     * 获得OCSP响应的编码失败描述
     */
    public static final String GET_OCSP_RESP_ENCODE_ERR_DES = "获得OCSP响应的编码失败";
    /**
     * 从证书状态查询响应中,获得基本响应失败
     */
    public static final String GET_BASIC_OCSP_RESP_FROM_RESP_ERR = PKI_MODULE1 + "03";
    /**
     * 从证书状态查询响应中,获得基本响应失败描述
     */
    public static final String GET_BASIC_OCSP_RESP_FROM_RESP_ERR_DES = "从证书状态查询响应中,获得基本响应失败";
    
    
    /**
     * Three-character literals that begin with the same characters as the prefixes above ("810" to
     * "819" begin with "81"). They are written out rather than built from PKI_MODULE, so changing
     * that prefix leaves them as they are.
     */
    public static final String JCRYPTO = "810";
    
    public static final String KEYGEN = "811";
    
    public static final String JSOFTLIB = "812";
    
    public static final String PARSER = "813";
    
    public static final String PKCS = "817";
    
    /**
     * Four-character codes such as EXT_ENCODE_GENERALNAMES_ERR "8185" and the composed
     * SELF_EXT_ENCODING_NULL "8180" begin with these three characters, though neither is built
     * from this constant.
     */
    public static final String EXTENSION = "818";
    
    public static final String JHARDLIB = "819";
    
    /**
     * Same pattern with "85", giving "851" and "852". The extension-construction codes below,
     * "8510" to "8526", each start with one of these two values but are spelled out in full.
     */
    public static final String EXTENSION1 = "851";
    
    public static final String EXTENSION2 = "852";
    
    /**
     * 构造密钥用法扩展域对象失败
     */
    public static final String CONSTRUCT_KEY_USAGE_ERR = "8510";
    /**
     * Text paired with CONSTRUCT_KEY_USAGE_ERR "8510", the lowest of the extension-construction
     * codes.
     */
    public static final String CONSTRUCT_KEY_USAGE_ERR_DES = "构造密钥用法扩展域对象失败";
    
    /**
     * 构造基本限制扩展域对象失败
     */
    public static final String CONSTRUCT_BASIC_CONSTRAINTS_ERR = "8519";
    /**
     * Basic-constraints extension; its code "8519" is the last one starting with "851".
     */
    public static final String CONSTRUCT_BASIC_CONSTRAINTS_ERR_DES = "构造基本限制扩展域对象失败";
    
    /**
     * 构造证书策略扩展域对象失败
     */
    public static final String CONSTRUCT_CERTIFICATE_POLICIES_ERR = "8518";
    /**
     * Certificate-policies extension, code "8518".
     */
    public static final String CONSTRUCT_CERTIFICATE_POLICIES_ERR_DES = "构造证书策略扩展域对象失败";
    
    /**
     * 构造增强密钥用法扩展域对象失败
     */
    public static final String CONSTRUCT_EXTENDED_KEY_USAGE_ERR = "8522";
    /**
     * Extended-key-usage extension, code "8522", in the "852" range.
     */
    public static final String CONSTRUCT_EXTENDED_KEY_USAGE_ERR_DES = "构造增强密钥用法扩展域对象失败";
    
    /**
     * 构造CRL分布点扩展域对象失败
     */
    public static final String CONSTRUCT_CRL_DIST_POINT_ERR = "8524";
    /**
     * CRL-distribution-points extension, code "8524".
     */
    public static final String CONSTRUCT_CRL_DIST_POINT_ERR_DES = "构造CRL分布点扩展域对象失败";
    
    /**
     * 构造主题替换名扩展域对象失败
     */
    public static final String CONSTRUCT_SUBJECT_ALT_NAME_ERR = "8525";
    /**
     * Subject-alternative-name extension, code "8525".
     */
    public static final String CONSTRUCT_SUBJECT_ALT_NAME_ERR_DES = "构造主题替换名扩展域对象失败";
    
    /**
     * 构造颁发者备用名扩展域对象失败
     */
    public static final String CONSTRUCT_ISSUER_ALTERNATIVE_NAMES_ERR = "8526";
    /**
     * Issuer-alternative-name extension, code "8526", the highest of these codes.
     */
    public static final String CONSTRUCT_ISSUER_ALTERNATIVE_NAMES_ERR_DES = "构造颁发者备用名扩展域对象失败";
    
    /**
     * 构造名称限制扩展域对象失败
     */
    public static final String CONSTRUCT_NAME_CONSTRAINTS_ERR = "8523";
    /**
     * Name-constraints extension, code "8523".
     */
    public static final String CONSTRUCT_NAME_CONSTRAINTS_ERR_DES = "构造名称限制扩展域对象失败";
    
    /**
     * 构造策略限制扩展域对象失败
     */
    public static final String CONSTRUCT_POLICY_CONSTRAINTS_ERR = "8520";
    /**
     * Policy-constraints extension, code "8520", the first value starting with "852".
     */
    public static final String CONSTRUCT_POLICY_CONSTRAINTS_ERR_DES = "构造策略限制扩展域对象失败";
    
    /**
     * 构造策略映射扩展域对象失败
     */
    public static final String CONSTRUCT_POLICY_MAPPINGS_ERR = "8521";
    /**
     * Policy-mappings extension, code "8521".
     */
    public static final String CONSTRUCT_POLICY_MAPPINGS_ERR_DES = "构造策略映射扩展域对象失败";
    
    /**
     * 构造自定义扩展域扩展域对象失败
     */
    public static final String CONSTRUCT_SELFDEF_EXTENSION_ERR = "8516";
    /**
     * Self-defined (custom) extension, code "8516".
     */
    public static final String CONSTRUCT_SELFDEF_EXTENSION_ERR_DES = "构造自定义扩展域扩展域对象失败";
    
    /**
     * 构造主题密钥标识符扩展域对象失败
     */
    public static final String CONSTRUCT_SUBJECT_KEY_IDENTIFIER_ERR = "8517";
    /**
     * Subject-key-identifier extension, code "8517".
     */
    public static final String CONSTRUCT_SUBJECT_KEY_IDENTIFIER_ERR_DES = "构造主题密钥标识符扩展域对象失败";
    
    /**
     * GeneralNames编码时出错
     */
    public static final String EXT_ENCODE_GENERALNAMES_ERR = "8185";
    /**
     * GeneralNames编码时出错描述
     */
    public static final String EXT_ENCODE_GENERALNAMES_ERR_DES = "GeneralNames编码时出错";
    /**
     * 获得CRL编码失败
     */
    public static final String ENCODED_CRL = PKI_MODULE + "68";
    /**
     * 获得CRL编码失败描述
     */
    public static final String ENCODED_CRL_DES = "获得CRL编码失败";
    /**
     * 解析CRL时初始化CRL失败
     */
    public static final String INIT_CRL = PKI_MODULE + "67";
    /**
     * 解析CRL时初始化CRL失败描述
     */
    public static final String INIT_CRL_DES = "解析CRL时初始化CRL失败";
    /**
     * TBS CRL转byte[]数组失败
     */
    public static final String TBSCRL_BYTES = PKI_MODULE + "65";
    
    /**
     * TBS CRL转byte[]数组失败描述
     */
    public static final String TBSCRL_BYTES_DES = "TBS CRL转byte[]数组失败";
    
    /**
     * CRL转byte[]失败
     */
    public static final String CRL_BYTES = PKI_MODULE + "64";
    /**
     * CRL转byte[]失败描述
     */
    public static final String CRL_BYTES_DES = "CRL转byte[]失败";
    
    /**
     * CRL本次更新时间为空
     */
    public static final String THIS_UPDATE_NULL = PKI_MODULE + "63";
    /**
     * CRL本次更新时间不能为空描述
     */
    public static final String THIS_UPDATE_NULL_DES = "CRL本次更新时间不能为空";
    
    /**
     * 自定义扩展域编码类型为空
     */
    public static final String SELF_EXT_ENCODING_NULL = PKI_MODULE + "80";
    /**
     * 自定义扩展域编码类型为空描述
     */
    public static final String SELF_EXT_ENCODING_NULL_DES = "自定义扩展域编码类型为空";
    /**
     * 自定义扩展域编码类型不支持
     */
    public static final String SELF_EXT_ENCODING_UNSUP = PKI_MODULE + "81";
    /**
     * 自定义扩展域编码类型不支持描述
     */
    public static final String SELF_EXT_ENCODING_UNSUP_DES = "自定义扩展域编码类型不支持";
    
    /**
     * 扩展域编码错误
     */
    public static final String EXTENSION_ENCODE = PKI_MODULE + "60";
    /**
     * 扩展域编码错误描述
     */
    public static final String EXTENSION_ENCODE_DES = "扩展域编码错误";
    
    /**
     * CRLNUMBER数据为空
     */
    public static final String EXT_ENCODING_CRLNUMBER_NULL = PKI_MODULE + "82";
    /**
     * CRLNUMBER数据编码为空描述
     */
    public static final String EXT_ENCODING_CRLNUMBER_NULL_DES = "CRLNUMBER数据为空";
    
    /**
     * 扩展域的数据项为空
     */
    public static final String EXT_ENCODING_DATA_NULL = PKI_MODULE + "83";
    /**
     * 扩展域编码的数据为空描述
     */
    public static final String EXT_ENCODING_DATA_NULL_DES = "扩展域的数据项为空";
    
    /**
     * 扩展域的数据类型不支持
     */
    public static final String EXT_ENCODING_DATATYPE_NOT = PKI_MODULE + "84";
    /**
     * 扩展域编码的数据类型不支持描述
     */
    public static final String EXT_ENCODING_DATATYPE_NOT_DES = "扩展域的数据类型在该方法中不支持";
    
    /**
     * 构造个人身份标识码扩展域对象失败
     */
    public static final String CONSTRUCT_IDENTIFY_CODE_ERR = "8515";
    /**
     * Personal identity-code extension, code "8515".
     */
    public static final String CONSTRUCT_IDENTIFY_CODE_ERR_DES = "构造个人身份标识码扩展域对象失败";
    
    /**
     * 属性证书持有者为空错误
     */
    public static final String HOLDER_NULL = PKI_MODULE + "69";
    /**
     * 属性证书持有者为空错误描述
     */
    public static final String HOLDER_NULL_DES = "属性证书持有者不能为空";

    
    /**
     * 构造个人社会保险号扩展域对象失败
     */
    public static final String CONSTRUCT_INSURANCE_NUMBER_ERR = "8511";
    /**
     * Personal social-insurance-number extension, code "8511".
     */
    public static final String CONSTRUCT_INSURANCE_NUMBER_ERR_DES = "构造个人社会保险号扩展域对象失败";
    
    /**
     * 构造企业工商注册号扩展域对象失败
     */
    public static final String CONSTRUCT_ICREGISTRATION_NUMBER_ERR = "8512";
    /**
     * Enterprise business-registration-number extension, code "8512".
     */
    public static final String CONSTRUCT_ICREGISTRATION_NUMBER_ERR_DES = "构造企业工商注册号扩展域对象失败";

    
    /**
     * 构造企业组织机构代码扩展域对象失败
     */
    public static final String CONSTRUCT_ORGANIZATION_CODE_ERR = "8513";
    /**
     * Enterprise organisation-code extension, code "8513".
     */
    public static final String CONSTRUCT_ORGANIZATION_CODE_ERR_DES = "构造企业组织机构代码扩展域对象失败";
    
    /**
     * 构造企业税号扩展域对象失败
     */
    public static final String CONSTRUCT_TAXATION_NUMBER_ERR = "8514";
    /**
     * Enterprise tax-number extension, code "8514". With this, the extension-construction codes
     * take each value from "8510" to "8526" exactly once, so every value in that range is already
     * in use.
     */
    public static final String CONSTRUCT_TAXATION_NUMBER_ERR_DES = "构造企业税号扩展域对象失败";
    
    // ////////////////////////////////////////////////////////////////
    // X509V2AttributeCertificate.错误
    // ////////////////////////////////////////////////////////////////
    /**
     * 属性证书角色名称为空
     */
    public static final String ROLE_NAME_NULL = PKI_MODULE1 + "51";
    /**
     * 属性证书角色名称为空描述
     */
    public static final String ROLE_NAME_NULL_DES = "属性证书角色名称不能为空";
    /**
     * 属性证书产生错误代码
     */
    public static final String ATTRIBUTE_CERTCREAT_ERROR = PKI_MODULE1 + "52";
    /**
     * 属性证书产生错误描述
     */
    public static final String ATTRIBUTE_CERTCREAT_ERROR_DES = "属性证书产生过程出现异常";
    /**
     * 属性证书证书Der码解析错误代码
     */
    public static final String ATTRIBUTE_CERTPARSE_ERROR = PKI_MODULE1 + "53";
    /**
     * 属性证书证书Der码解析错误描述
     */
    public static final String ATTRIBUTE_CERTPARSE_ERROR_DES = "属性证书解析过程出现异常";
    /**
     * 属性证书生效日期解析错误
     */
    public static final String ATTRIBUTE_NOTBEFOREPARSE_ERROR = PKI_MODULE1 + "54";
    /**
     * 属性证书生效日期解析错误描述
     */
    public static final String ATTRIBUTE_NOTBEFOREPARSE_ERROR_DES = "属性证书生效日期解析过程出现异常";
    /**
     * 属性证书失效日期解析错误
     */
    public static final String ATTRIBUTE_NOTAFTERPARSE_ERROR = PKI_MODULE1 + "55";
    /**
     * 属性证书失效日期解析错误描述
     */
    public static final String ATTRIBUTE_NOTAFTERPARSE_ERROR_DES = "属性证书失效日期解析过程出现异常";
    /**
     * 属性证书角色权威为空
     */
    public static final String ROLE_AUTHORITY_NULL = PKI_MODULE1 + "50";
    /**
     * 属性证书角色权威为空描述
     */
    public static final String ROLE_AUTHORITY_NULL_DES = "属性证书角色权威不能为空";
    
    /**
     * 使用byte构造DER对象失败
     */
    public static final String BYTES_DEROBJ= "7";
    
    /**
     * 使用byte构造DER对象失败描述
     */
    public static final String BYTES_DEROBJ_DES = "使用byte构造DER对象失败";
    
    /**
     * 获取DER对象byte编码失败
     */
    public static final String DEROBJ_BYTES= "6";
    
    /**
     * 获取DER对象byte编码失败描述
     */
    public static final String DEROBJ_BYTES_DES = "获取DER对象byte编码失败";
    
    /**
     * 解密时hash值不匹配
     */
    public static final String DECRYPT_HASH_ERROR= "7";

    /**
     * 解密时hash值不匹配描述
     */
    public static final String DECRYPT_HASH_ERROR_DES = "解密操作失败,hash值不匹配";
    
}
