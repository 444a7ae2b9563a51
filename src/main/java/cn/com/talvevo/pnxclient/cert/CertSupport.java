package cn.com.talvevo.pnxclient.cert;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.com.talvevo.pnxclient.PNXClientSupport;
import cn.com.talvevo.pnxclient.constant.CertAndroidAttrEnum;
import cn.com.talvevo.pnxclient.constant.PNXConfigConstant;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.pojo.CertEntry;
import cn.com.talvevo.pnxclient.pojo.CertExportEntry;
import cn.com.talvevo.pnxclient.pojo.CertResponse;
import cn.com.talvevo.pnxclient.util.CodeUtil;
import cn.com.talvevo.pnxclient.util.CommonUtil;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 功能描述：证书模块调用入口
 */
public class CertSupport extends PNXClientSupport<CertManager>{

	public CertSupport() {
		super(new CertManager());
	}

	/**
	 * 功能描述：获取验证码
	 * @param length
	 * @return
	 */
	public String getIdentifyCode(int length) {
		return CodeUtil.createIdentifyCode(length);
	}
	
	/**
	 * 功能描述：获取证书列表
	 * @return
	 * @throws PNXClientException
	 */
	public List<CertEntry> getCertList() throws PNXClientException {
		return pnxManager.getCertList();
	}

	/**
	 * 功能描述：申请证书
	 * @param accesskey
	 * @param pwd
	 * @param gatewayIp
	 * @return
	 * @throws PNXClientException
	 */
	public boolean requestCert(String accesskey, String pwd,
			String gatewayIp) throws PNXClientException {
		
		// This is the plain request path, with the default PNX server port (443) and a 2048-bit
		// key; the CMS overloads below use port 50625 instead.
		return requestCert(accesskey, pwd, gatewayIp, PNXConfigConstant.getPNXServerPort(), 2048);
	}
	
	/**
	 * 功能描述：从统一接入平台申请证书
	 * @param accessKey
	 * @param pwd
	 * @param mcsIP
	 * @return
	 * @throws PNXClientException 
	 */
	public boolean requestCertFromCMS(String accessKey, String pwd,
			String mcsIP) throws PNXClientException {
		
		// This is the default CMS request, with port 50625 and a 2048-bit RSA key and no Android
		// attributes.
		return requestCert(accessKey, pwd, mcsIP, 50625, 2048);
	}
	
	/**
	 * 功能描述：从统一接入申请证书
	 * @param accesskey 服务密码  pin码
	 * @param pwd 证书密码
	 * @param mcsIP  统一接入平台IP
	 * @param keySize  密钥对长度
	 * @throws PNXClientException
	 */
	 public boolean requestCertFromCMS(String accesskey, String pwd,
			String mcsIP, int keySize) throws PNXClientException {
		
		// A null attribute map means no Android-specific attributes are sent.
		return requestCert(accesskey, pwd, mcsIP, 50625, keySize, null);
	}
	 public boolean requestCertFromCMS(String accesskey, String pwd,
			 String mcsIP, int keySize, EnumMap<CertAndroidAttrEnum, String> data) throws PNXClientException {
		 
		 return requestCert(accesskey, pwd, mcsIP, 50625, keySize, data);
	 }
	
	/**
	 * 功能描述：申请证书
	 * @param accesskey
	 * @param pwd
	 * @param gatewayIp
	 * @param gatewayPort
	 * @param keySize
	 * @return
	 * @throws PNXClientException
	 */
	public boolean requestCert(String accesskey, String pwd,
			String gatewayIp, int gatewayPort, int keySize) throws PNXClientException {
		return requestCert(accesskey, pwd, gatewayIp, gatewayPort, keySize, null);
	}

	/**
	 * Every RSA request overload above ends here, and the result is whatever genRSACert reports.
	 */
	public boolean requestCert(String accesskey, String pwd,
			String mcsIP, int mcsPort, int keySize, EnumMap<CertAndroidAttrEnum, String> androidAttrMap) throws PNXClientException {
		return pnxManager.genRSACert(accesskey, pwd, mcsIP, mcsPort, keySize, androidAttrMap);
	}
	
	/**
	 * 功能描述：按指定主题申请RSA证书
	 */
	public boolean requestCert(String transactionID, String authCode,
			String pwd, int httpType,
			String gatewayIp, int gatewayPort,
			String serverInterface, int keySize, String subject,
			EnumMap<CertAndroidAttrEnum, String> data) throws PNXClientException {
		// The subject is passed through as given, so its format is decided by
		// genRSACertWithSubject.
		return pnxManager.genRSACertWithSubject(transactionID, authCode, pwd, httpType, gatewayIp, gatewayPort, serverInterface, keySize, subject, data);
	}
	
	
	
	/**
	 * 证书升级
	 */
	public boolean upgradeWMRSACert(String transactionID, String certalias,
			String pwd, int httpType,
			String mcsIP, String upgradeType, int gatewayPort, 
			String serverInterface, Map<CertAndroidAttrEnum, String> data) throws PNXClientException {
		// An empty string is passed in the third position, between the alias and the password, and
		// the caller cannot supply it.
		return pnxManager.upgradeWMRSACert(transactionID, certalias, "", pwd, httpType, mcsIP, upgradeType, gatewayPort, serverInterface, data);
	}
	
	/**
	 * rsa证书加固申请
	 */
	public String genRSACertWithAlias(String accesskey, String pwd,
			String mcsIP, int mcsPort, int keySize, EnumMap<CertAndroidAttrEnum, String> data) throws PNXClientException {
		// This returns the alias of the new certificate instead of a boolean, for callers that
		// need to address it later.
		return pnxManager.genRSACertWithAlias(accesskey, pwd, mcsIP, mcsPort, keySize, data);
	}
	
	/**
	 * 下载RSA证书，下载前先删除已有证书
	 */
	public boolean DownloadCert(Context con, String mcsIP, int mcsPort, String id, int connectionTime) throws PNXClientException {
		// Every certificate is deleted before the download starts. If the download then fails or
		// throws, the device is left with no certificate rather than the previous one.
		DeleteAllCert(con, mcsIP, id);
		return pnxManager.downloadRSACert(con, id, mcsIP, mcsPort, connectionTime);
	}
	
	/**
	 * 下载国密证书，下载前先删除已有证书
	 */
	public boolean DownloadSM2Cert(Context con, String mcsIP, int mcsPort, String id, int connectionTime) throws PNXClientException {
		// As with the RSA download, existing certificates are deleted first, and a failed SM2
		// download does not restore them.
		DeleteAllCert(con, mcsIP, id);
		return pnxManager.downloadSM2Cert(con, id, mcsIP, mcsPort, connectionTime);
	}
	
	/**
	 * 删除全部证书
	 */
	public boolean DeleteAllCert(Context con, String mcsIP, String id) throws PNXClientException {
		// The port is always 50625 here, whatever port the caller passes to the download method
		// that calls this. Deletion and download can therefore hit different ports on the same
		// host.
		return pnxManager.DeleteAllCert(con, id, mcsIP, 50625);
	}
	
	/**
	 * 读取保存的证书密码
	 */
	public String GetCertPassword(Context con ,String certId) throws PNXClientException {
		// Only the "certpassword" entry of the "SP" preferences file is read, so certId has no
		// effect and every certificate gets the same stored value; an empty string comes back when
		// nothing was saved.
		String credential_str = con.getSharedPreferences("SP",
				Context.MODE_PRIVATE).getString("certpassword", "");
		return credential_str;
	}
	/**
	 * 功能描述：申请国密证书
	 * @param accesskey
	 * @param pwd
	 * @param gatewayIP
	 * @param gatewayPort
	 * @return
	 * @throws PNXClientException
	 */
	public boolean requestSM2Cert(String accesskey, String pwd,
			String gatewayIP, int gatewayPort) throws PNXClientException {
		
		// A null attribute map means no Android-specific attributes are added to the SM2 request.
		return requestSM2Cert(accesskey, pwd, gatewayIP, gatewayPort, null);
	}
	
	/**
	 * 功能描述：申请国密证书
	 * @param serviceKey 服务密码  pin码
	 * @param pwd 证书密码
	 * @param gatewayIP  统一接入平台IP
	 * @param gatewayPort
	 * @param androidAttr Android特有属性列表
	 * @return
	 * @throws PNXClientException
	 */
	public boolean requestSM2Cert(String serviceKey, String pwd,
			String gatewayIP, int gatewayPort, EnumMap<CertAndroidAttrEnum, String> androidAttr) throws PNXClientException {
		return pnxManager.genSM2Cert(serviceKey, pwd, gatewayIP, gatewayPort, androidAttr);
	}
	
	/**
	 * 功能描述：申请国密证书
	 * @param serviceKey 服务密码  pin码
	 * @param pwd 证书密码
	 * @param gatewayIP  统一接入平台IP
	 * @param gatewayPort
	 * @param androidAttr Android特有属性列表
	 * @return
	 * @throws PNXClientException
	 */
	public String requestSM2CertWitchAlias(String serviceKey, String pwd,
			String gatewayIP, int gatewayPort, EnumMap<CertAndroidAttrEnum, String> androidAttr) throws PNXClientException {
		// This is the same as requestSM2Cert but returns the alias; genSM2CertWithAlias decides
		// what is returned on failure.
		return pnxManager.genSM2CertWithAlias(serviceKey, pwd, gatewayIP, gatewayPort, androidAttr);
	}
	
	/**
	 * 功能描述：从统一接入平台申请国密证书
	 * @param serviceKey 服务密码  pin码
	 * @param pwd 证书密码
	 * @param mcsIP  统一接入平台IP
	 * @return
	 * @throws PNXClientException
	 */
	public boolean requestSM2CertFromMCS(String serviceKey, String pwd,
			String mcsIP) throws PNXClientException {
		
		// This overload sends no Android attribute map and always uses port 50625.
		return pnxManager.genSM2Cert(serviceKey, pwd, mcsIP, 50625);
	}
	
	/**
	 * 功能描述：删除指定证书
	 * @param alias
	 * @return
	 * @throws PNXClientException
	 */
	protected boolean deleteCert(String alias) throws PNXClientException {
		return pnxManager.deleteCert(alias);
	}
	
	/**
	 * 功能描述：删除指定证书
	 * @param alias
	 * @param password
	 * @return
	 * @throws PNXClientException
	 */
	public boolean deleteCert(String alias,String password) throws PNXClientException {
		return pnxManager.deleteCert(alias,password);
	}
	
	/**
	 * 功能描述：删除指定证书
	 * @param alias
	 * @param identifyCode
	 * @return
	 * @throws PNXClientException
	 */
	public boolean deleteCertWithIdentifyCode(String alias, String identifyCode)
			throws PNXClientException {
		
		// The alias is deleted only when the identify code verifies; otherwise false is returned
		// without contacting the manager. Deletion goes through the one-argument deleteCert, so no
		// certificate password is needed.
		if (CodeUtil.verifyIdentifyCode(identifyCode)) {
			return deleteCert(alias);
		}
		
		return false;
	}

	/**
	 * 功能描述：修改移动智能终端密钥口令
	 * @param oldJHardPin
	 * @param newJHardPin	
	 * @return
	 * @throws PNXClientException
	 */
	public boolean changeJHardPin(String oldJHardPin, String newJHardPin) throws PNXClientException {
		// An empty alias is passed to changeCertPwd, so this overload changes the terminal key PIN
		// rather than the password of a named certificate.
		return pnxManager.changeCertPwd("", oldJHardPin, newJHardPin); 
	}
	
	/**
	 * 功能描述：修改证书口令
	 * @param alias
	 * @param oldPassword
	 * @param newPassword
	 * @return
	 * @throws PNXClientException
	 */
	public boolean changeCertPassword(String alias, String oldPassword, String newPassword) throws PNXClientException {
		return pnxManager.changeCertPwd(alias, oldPassword, newPassword);
	}
	/**
	 * 功能描述：获取证书文件路径
	 * @param alias
	 * @param PFXPass
	 * @return
	 * @throws PNXClientException
	 */
	public String getCertFilePath(String alias, String PFXPass) throws PNXClientException {
		return pnxManager.getCertPfxFilePath(alias, PFXPass);
	}
	
	/**
	 * 功能描述：取本机MAC地址
	 * @param context
	 * @return
	 */
	public String getDeviceID(Activity context) {
		// This returns the local MAC address as the device ID.
		return CommonUtil.getLocalMacAddress(context);
	}
	
	/**
	 * 功能描述：输出P12格式的证书到某个路径
	 * @param alias
	 * @param outP12Path
	 * @param pass
	 * @return
	 * @throws PNXClientException
	 */
	public boolean exportCert(String alias, String outP12Path, String pass) throws PNXClientException {
		return pnxManager.exportP12File(alias, outP12Path, pass);
	}
	/***
	 * 功能描述：输出SM2的P12格式的证书到某个路径
	 * @return
	 */
	public boolean exportSm2Cert(String alias, String outP12Path, String pass) throws PNXClientException {
		return pnxManager.exportSm2P12File(alias, outP12Path, pass);
	}
	
	/**
	 * 功能描述：导出SM2证书二进制流
	 * @param alias
	 * @param PFXPass
	 * @return
	 * @throws PNXClientException
	 */
	public CertExportEntry exportsm2CertData(String alias, String PFXPass) throws PNXClientException {
		return pnxManager.exportsm2CertData(alias,PFXPass);
	}
	
	/**
	 * 功能描述：导出RSA证书二进制流
	 * @param alias
	 * @param PFXPass
	 * @return
	 * @throws PNXClientException
	 */
	public CertExportEntry exportRsaCertData(String alias, String PFXPass) throws PNXClientException {
		return pnxManager.exportRsaCertData(alias, PFXPass);
	}
	
	/**
	 * 升级RSA证书
	 * @param alias
	 * @param password
	 * @param mcsIP
	 * @return
	 */
	public boolean upgradeRSACert( String alias, String password,
			String mcsIP, String type) throws PNXClientException {
		// When no port is given, 50625 is used.
		return upgradeRSACert(alias, password, mcsIP, type, 50625);
	}
	public boolean upgradeRSACert( String alias, String password,
			String mcsIP, String type, int mcsPort) throws PNXClientException {
		// As with upgradeWMRSACert, the second argument is fixed to an empty string and the
		// password comes third.
		return pnxManager.upgradeRSACert(alias, "", password, mcsIP, type, mcsPort);
	}

	public boolean upgradeSM2Cert( String alias, String password,
			String mcsIP, String type) throws PNXClientException {
		// When no port is given, 50625 is used.
		return upgradeSM2Cert(alias, password, mcsIP, type, 50625);
	}
	public boolean upgradeSM2Cert( String alias, String password,
			String mcsIP, String type, int mcsPort) throws PNXClientException {
		// This uses the same argument layout as the RSA upgrade: alias, empty string, password,
		// host, type, port.
		return pnxManager.upgradeSM2Cert(alias,"", password, mcsIP, type, mcsPort);
	}
	
	/**
	 * 升级全部证书
	 * @param alias
	 * @param password
	 * @param mcsIP
	 * @param type
	 * @return
	 */
	public boolean upgradeAllCert( String alias, String password,
			String mcsIP, String type) throws PNXClientException {
		// When no port is given, 50625 is used. Note that in the overload taking a port, the port
		// comes before the type, unlike the single-certificate upgrades.
		return pnxManager.upgradeAllCertAdpter(alias,password, mcsIP, type, 50625);
	}
	/***
	 * 功能描述：升级全部证书
	 * @param alias
	 * @param password
	 * @param mcsIP
	 * @param mcsPort
	 * @param type
	 * @return
	 * @throws PNXClientException
	 */
	public boolean upgradeAllCert( String alias, String password,
			String mcsIP,int mcsPort, String type) throws PNXClientException {
		return pnxManager.upgradeAllCertAdpter(alias,password, mcsIP, type, mcsPort);
	}
	/**
	 * 设置证书存放路径
	 * @param path
	 * @throws PNXClientException
	 */
	public void setCertFilePath(String path) throws PNXClientException {
		pnxManager.setCertFilePath(path);
	}

	/**
	 * 根据包名获取证书存放路径
	 * @param pkg
	 * @throws PNXClientException
	 */
	public String getCertFilePathByPkg(String pkg) throws PNXClientException {
		return pnxManager.getCertFilePathByPkg(pkg);
	}
	
	
	/**
	 * 功能描述：发送短信验证码
	 * @param phoneNo
	 * @param uniqueSign
	 * @param type
	 * @param mcsIP
	 * @throws PNXClientException
	 */
	public void sendSmsWithIdentifyCode(String phoneNo, String uniqueSign,String type, String mcsIP)
			throws PNXClientException {
		// This uses port 50625 and sends no device ID, so no device ID check is made.
		sendSmsWithIdentifyCode(phoneNo, uniqueSign, type, mcsIP, 50625);
	}

	/**
	 * 功能描述：发送短信验证码
	 * @param phoneNo	手机号
	 * @param uniqueSign序列号
	 * @param type 	CA类型
	 * @param mcsIP   mcs的ip
	 * @param deviceId   设备id
	 * @throws PNXClientException
	 */
	public void sendSmsWithIdentifyCode(String phoneNo, String uniqueSign,String type, String mcsIP, String deviceId)
			throws PNXClientException {
		// This uses port 50625, and the empty device ID check in the six-argument overload still
		// applies.
		sendSmsWithIdentifyCode(phoneNo, uniqueSign, type, mcsIP, 50625, deviceId);
	}
	public void sendSmsWithIdentifyCode(String phoneNo, String uniqueSign,String type, String mcsIP, int mcsPort)
			throws PNXClientException {
		pnxManager.sendSmsWithIdentifyCode(phoneNo, uniqueSign, type, mcsIP, mcsPort);
	}
	
	/**
	 * 功能描述：发送短信验证码
	 * @param phoneNo	手机号
	 * @param uniqueSign序列号
	 * @param type 	CA类型
	 * @param mcsIP   mcs的ip
	 * @param mcsPort 
	 * @param deviceID   设备id
	 * @throws PNXClientException
	 */
	public void sendSmsWithIdentifyCode(String phoneNo, String uniqueSign,String type, String mcsIP, int mcsPort, String deviceID)
			throws PNXClientException {
		// An empty or null device ID is rejected with code C0000128 before any request is made.
		// The overloads without a device ID skip this check.
		if(TextUtils.isEmpty(deviceID)) {
			throw new PNXClientException("C0000128");
		}
		pnxManager.sendSmsWithIdentifyCode(phoneNo, uniqueSign, type, mcsIP, mcsPort, deviceID);
	}

	//补充deviceID字段和Android其他信息
	
	/**
	 * @param phoneNo
	 * @param uniqueSign
	 * @param type
	 * @param mcsIP
	 * @param deviceID
	 * @param data
	 * @throws PNXClientException
	 */
	public void sendSmsWithIdentifyCode(String phoneNo, String uniqueSign,
			String type, String mcsIP, String deviceID, HashMap<String, String> data)
			throws PNXClientException {
		// This uses port 50625 and is checked for an empty device ID in the overload it calls.
		sendSmsWithIdentifyCode(phoneNo, uniqueSign, type, mcsIP, 50625, deviceID ,data);
	}
	
	/**
	 * @param phoneNo
	 * @param uniqueSign
	 * @param type
	 * @param mcsIP
	 * @param mcsPort
	 * @param deviceID
	 * @param data
	 * @throws PNXClientException
	 */
	public void sendSmsWithIdentifyCode(String phoneNo, String uniqueSign,
			String type, String mcsIP, int mcsPort ,String deviceID, HashMap<String, String> data)
			throws PNXClientException {
		// This applies the same C0000128 check as the six-argument overload, so a missing device
		// ID fails here and never reaches the manager.
		if(TextUtils.isEmpty(deviceID)) {
			throw new PNXClientException("C0000128");
		}
		 pnxManager.sendSmsWithIdentifyCode(phoneNo, uniqueSign, type, mcsIP, mcsPort, deviceID, data);
	}
	
	/**
	 * 获取短信授权码
	 * @param phoneNo
	 * @param uniqueSign
	 * @param type
	 * @param mcsIP
	 * @param mcsPort
	 * @param deviceID
	 * @throws PNXClientException
	 */
	public void getSmsAuthorizeCode(String phoneNo, String uniqueSign,
			String type, String mcsIP, int mcsPort ,String deviceID)
					throws PNXClientException {
			pnxManager.getSmsAuthorizeCode(phoneNo, uniqueSign, type, mcsIP, mcsPort, deviceID);
	}
	
	/**
	 * 功能描述：导入pfx格式的证书
	 * @param pfx
	 * @param password
	 * @throws PNXClientException
	 */
	public void importCert(String pfx, String password) throws PNXClientException {
		// The same password is passed twice, so the imported certificate keeps the password that
		// opened the PFX file.
		pnxManager.importP12(pfx,password,password);
	}
	
	/***
	 * 导入国密证书
	 * @param pfx
	 * @param password
	 * @throws PNXClientException
	 */
	public void importSmCert(byte[] pfx, String password) throws PNXClientException {
		pnxManager.importSm2P12(pfx,password);
	}
	
	/**
	 * 导入pfx或者p12证书文件
	 * @param certFile
	 * @param pfxPwd
	 * @throws PNXClientException
	 */
	public void importCertWithSuffix(String certFile, String pfxPwd) throws PNXClientException {
		// The PFX password is also reused as the stored password. The manager picks the format
		// from the file suffix.
		pnxManager.importPfxBySuffix(certFile,pfxPwd, pfxPwd);
	}
	
	/**
	 * 验证证书密码
	 * @param alias
	 * @param changePwd
	 * @return
	 * @throws PNXClientException
	 */
	public boolean verifyPwd(String alias, String changePwd) throws PNXClientException {
		return pnxManager.verifyPwd(alias,changePwd);
	}

	/**
	 * 获取p10并且返回证书申请凭证
	 * @param subject
	 * @param password
	 * @return
	 * @throws PNXClientException
	 */
	public String requestP10WitchCredential(String subject, String password,int keysize,String certType) throws PNXClientException {
		return pnxManager.requestP10WitchCredential(subject,password,keysize,certType);
	}
	
	/**
	 * Unlike the other methods, this declares a plain Exception, so callers must catch more than
	 * PNXClientException.
	 */
	public CertResponse getCertResponse(String credential, String p10, String gatewayIp, int gatewayPort, int certType) throws Exception{
		return pnxManager.getCertResponse(credential, p10, gatewayIp, gatewayPort, certType);
	}

	public boolean importCertWithP7b(String password, String certType, String p7b, String doubleP7b,
			String doubleEncryptedPrivateKey, String sessionKeyAlg, String doubleEncryptedSessionKey) throws PNXClientException {
		// The manager takes certType before password, which is the reverse of the order in this
		// public signature.
		return pnxManager.importCertWithP7b(certType, password, p7b, doubleP7b, doubleEncryptedPrivateKey, sessionKeyAlg, doubleEncryptedSessionKey);
	}
	
	public byte[] getCertHashData(byte[] certData,String digestAlg) throws PNXClientException {
		return pnxManager.getCertHashData(certData, digestAlg);
	}
	
	public boolean verifyCert(byte[] rootCertData,byte[] certData) throws PNXClientException{
		return pnxManager.verifyCert(rootCertData,certData);
	}
	
	public String getCKID(){
		return pnxManager.getCKID();
	}
	
	public void deleteCkID(String ckids){
		// The ckids string is passed straight to deleteExistCert; its format is decided by the
		// manager.
		pnxManager.deleteExistCert(ckids);
	}
}
