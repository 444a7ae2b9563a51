/*
 * Holds shared constants for the certificate client: encodings, certificate file suffixes, key
 * interface and store mode names, service request types and the server port. Most fields are
 * final. CACHEDIR, CERT_SERIALNUM_P7, CERT_DELAY and CERT_ALIAS are plain static fields that any
 * code can reassign, so they act as process-wide state. KEYSTOREFILEPATH reads CACHEDIR each time
 * it is called, so CACHEDIR should hold a value before the keystore path is requested.
 */
package cn.com.talvevo.pnxclient.constant;

import cn.com.talvevo.pnxclient.util.CommonUtil;

public class PNXConfigConstant {

	
	public static final String DEFAULT_ENCODING="UTF-8"; // 默认的字符集编码
	public static final String ROOTDIR="/sdcard"; // 根目录
	/**
	 * Starts as null and is not final; the keystore path depends on whatever value it holds when
	 * KEYSTOREFILEPATH runs.
	 */
	public static String CACHEDIR=null; 
	
	public static final String RESULT_SUCESS_CODE="0"; // 成功返回码
	
	public static final int CERT_EXPIRE=30;
	
	/**
	 * Mutable static shared across the process; it starts empty.
	 */
	public static String CERT_SERIALNUM_P7 = "";  // 证书序列号
	public static String CERT_DELAY = "delay"; // “延期”证书标志
	
	public static final String DOUBLECERT_PADDING_PATH="_dle"; // 双证书路径后缀
	
	public static final String CER_POSTFIX = ".cer"; // Cer证书后缀名
	public static final String CER_DOUBLE_POSTFIX = ".doublecer";// 双证书cer证书后缀名
	public static final String P12_POSTFIX = ".p12"; // 单证书p12后缀名
	public static final String P12_DOUBLE_POSTFIX = ".doublep12";// 双证书p12后缀名
	public static final String P12_JIT = ".jit";
	public static final String P12_DOUBLE_JIT = ".doublejit";
	public static final String PFX_POSTFIX = ".pfx"; // 证书PFX后缀名
	public static final String PFX_SIGNLE_SM2 = ".sm2";
	public static final String PFX_DOUBLE_SM2 = ".doublesm2";
	public static final String PFX_DOUBLE_POSTFIX = ".doublepfx";// 双证书pfx证书后缀名
	public static final String SM_POSTFIX = ".sm"; // sm证书后缀名
	public static final String LOGFILENAME="PNXClient.log"; // 客户端日志文件名
	/**
	 * Only these two suffixes are in the filter, so .cer, .jit, .sm2, .sm and the
	 * double-certificate suffixes above are not matched by it.
	 */
	public static final String[] FILTERFILENAMEEXT = { ".p12", ".pfx" }; // 证书过滤的格式
	
	public static final String EMPTY="";
	public static final String RSA="RSA";
	public static final String SM2="SM2"; // 国密
	public static final String KEYINTERFACE_SKF = "SKF";   // SKF接口服务名
	public static final String KEYINTERFACE_P11 = "P11";  // P11接口服务名
	
	public static String CERT_ALIAS = ""; // 证书别名
	public static final String RESP_SPLIT_2="\r\n"; // 网关响应包分隔符
	public static final String RESP_SPLIT_3=":"; // CA服务响应器包分隔符
	
	public static final String IP_SEPARATOR=".";  // IP分隔符
	
	public static final int DEFAULT_PNXSERVERPORT=443; // PNX服务器端的端口

	/**
	 * PNX服务器端口：系统属性 pnxclient.server.port（如本机的测试服务器），未设置时为默认端口
	 */
	public static int getPNXServerPort() {
		// Integer.getInteger falls back to 443 when the property is unset or not a valid integer;
		// for example, -Dpnxclient.server.port=8443 gives 8443. The property is read again on
		// every call.
		return Integer.getInteger("pnxclient.server.port", DEFAULT_PNXSERVERPORT);
	}
	
	public static final String DEFAULT_STORETYPE="BKS"; //默认的KEYSTORE类型
	
	public static final String DEFAULT_AUTHMODE="2"; // 默认的授权方式
	
	
	public static final String C_JNI_PATH="PNXClientAuthJNI"; // JNI库名
	public static final String MCS_CERTUPDATE = "CERTUPDATE"; //证书更新
	public static final String MCS_UNBIND_TYPE = "UNBINDINGBYIDENTIFIER";//证书解绑
	public static final String MCS_SERVICE_TYPE = "CERTDOWNLOADBYIDENTIFIER"; //证书下载
	public static final String MCS_GETRANDOM_TYPE = "GETRANDOM"; //随机数
	public static final String CA_SERVICE_TYPE="CERTMAKEBYIDENTIFIER"; //制证
	
	public static final String ApplyUserCertRequest="ApplyUserCertRequest"; //证书申请请求
	public static final String APPLYUSERCERT="APPLYUSERCERT";    //证书申请
	public static final String AC_HIEVEIDENTIFIER="ACHIEVEIDENTIFIER";
	
	public static final String ANDROID_DEVICE_TYPE = "deviceType"; //设备类型扩展项
	public static final String ANDROID_DEVICE_ID = "deviceID"; //设备ID扩展项
	
	public static final String STORE_MODE_SDKEY_OLDHAIDUN = "OLDHAIDUNSDKEY"; // sd 海盾
	public static final String STORE_MODE_SDKEY = "SDKEY";
	public static final String STORE_MODE_JAVA = "SDKEY_JAVA_INTERFACE";
	public static final String STORE_MODE_STORAGE = "STORAGEAREA";
	
	
	public static final String TMP_FILE_NAME = "tmp";  // 临时文件名
	public static final String TMP_PRI_SOFT_KEY = ".softpri"; // 临时文件中私钥
	public static final String TMP_PRI_HARD_KEY = ".hardpri";// 临时文件中私钥
	
	public static final String TMP_PUB_SOFT_KEY = ".softpub"; // 临时文件中公钥
	public static final String TMP_PUB_HARD_KEY = ".hardpub"; // 临时文件中公钥
	
	//获取KEYSTORE的路径（bks文件）
		public static String KEYSTOREFILEPATH(){
			// Builds the path from CACHEDIR at call time, so the result follows CACHEDIR's value
			// at that moment.
			return CommonUtil.buildString(CACHEDIR,"/client.bks");
	}
}
