/*
 * Builds an authentication credential string that an application server accepts to complete
 * authentication. The manager signs an original with the given certificate. The PKCS#7 bytes are
 * Base64-encoded and wrapped with the app ID by MessageAssembly.createAttachRequest. All
 * createAuthCredential overloads end in the four-argument form. setSignMechanism passes the RSA
 * and SM2 mechanism choices to the same manager that signs.
 */
package cn.com.talvevo.pnxclient.auth;

import android.text.TextUtils;

import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.pnxclient.PNXClientSupport;
import cn.com.talvevo.pnxclient.constant.PNXClientSignMechanism;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.net.MessageAssembly;

/**
 * 提供证书安全认证包的
 * 
 */
public class AuthenticationSupport extends PNXClientSupport<AuthenticationManager>{

    public AuthenticationSupport() {
        super(new AuthenticationManager());
    }
    
    public void setSignMechanism(PNXClientSignMechanism rsaSignType, PNXClientSignMechanism sm2SignType) {
        pnxManager.setSignMechanism(rsaSignType, sm2SignType);
    }
    
    /**
     * 获取认证所需要的认证信息，应用服务器提供了WebServices接口提交认证信息即完成认证
     * @param certID 证书ID
     * @param certPWD 证书密码
     * @param appid  应用ID
     * @param original 原文+时间串（可为空）
     * @return 认证信息
     */
    public String createAuthCredential(String certID, String certPWD,String appid, String original) throws PNXClientException {

        byte[] certSingData = pnxManager.getCertSignData(certID, certPWD, original);

        // A null signature is reported as error C0000201, logged with the manager's error
        // description.
        if (certSingData == null) {
            Log.w("C0000201", getErrorDesc());
            throw new PNXClientException("C0000201");
        }

        String singData_encode = new String(Base64.encode(certSingData));

        String AuthCredential;

        // A caller-supplied original adds version "1.1" to the request. Without one, the request
        // carries no version, even though the manager signs a generated original.
        if (TextUtils.isEmpty(original)) {
        	AuthCredential = MessageAssembly.createAttachRequest(singData_encode, appid);
		} else {
			AuthCredential = MessageAssembly.createAttachRequest(singData_encode, appid,"1.1");
		}
      
        Log.d("AuthCredential OUTPARAM ", AuthCredential);
        
        return AuthCredential;

    }
    
    /**
     * 获取认证所需要的认证信息，应用服务器提供了WebServices接口提交认证信息即完成认证
     * @param certID 证书ID
     * @param certPWD 证书密码
     * @param appid  应用ID
     * @return 认证信息
     */
    public String createAuthCredential(String certID, String certPWD,String appid) throws PNXClientException
    {
    	// Passing null lets the manager generate the original, so this request never carries the
    	// "1.1" version.
    	return createAuthCredential(certID, certPWD, appid, null);
    }

    /**
     * 获取认证所需要的认证信息，应用服务器提供了WebServices接口提交认证信息即完成认证
     * @param certID 证书ID
     * @param certPWD 证书密码
     * @param appid  应用ID
     * @param needBase64 是否需要base64编码
     * @return 认证信息
     */
    public String createAuthCredential(String certID, String certPWD,String appid, boolean needBase64) throws PNXClientException {
    	String AuthCredential = createAuthCredential(certID,certPWD,appid);
    	if (needBase64)
    	{
    		// When needBase64 is true, the whole assembled request is Base64-encoded again from
    		// default-charset bytes. The signature inside is therefore encoded twice.
    		return new String(Base64.encode(AuthCredential.getBytes()));
    	}
    	else {
    		return AuthCredential;
    	}
    }
   

}
