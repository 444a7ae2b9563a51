/*
 * Static manager that enrolls, renews, queries and uses one device certificate per user and device
 * pair, kept in the key store of a single shared PNXClientContext. It keeps its settings in the
 * IWMSPIService store: the key-store PIN, the CA public certificate, the near-expiry day threshold
 * and the service base URL. initInstance must run first, since it sets the Android Context, copies
 * wmca.ini into the files directory and opens the key store; doInitalizeEx then seeds defaults and
 * applies caller values. Remote queries POST JSON to the stored base URL plus a fixed path. Local
 * certificates are found by matching "userId_deviceSN" in their subject, and server-issued ones
 * are accepted only after verifyCert checks the root, intermediate and leaf chain.
 */
package cn.com.talvevo.wmsupport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;
import cn.com.talvevo.mctk.exception.MCTKException;
import cn.com.talvevo.pnxclient.PNXClientContext;
import cn.com.talvevo.pnxclient.cert.CertSupport;
import cn.com.talvevo.pnxclient.constant.CertAndroidAttrEnum;
import cn.com.talvevo.pnxclient.constant.PNXConfigConstant;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.pojo.CertEntry;

import com.google.gson.Gson;
import com.weltmeister.securitycenterspi.IWMSPIService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.dtools.ini.BasicIniFile;
import org.dtools.ini.IniFile;
import org.dtools.ini.IniFileReader;
import org.dtools.ini.IniItem;
import org.dtools.ini.IniSection;

/**
 * 系统证书管理类，所有方法均为静态方法，使用前首先调用initInstance和doInitalizeEx接口
 */
public class WMCertManager {
	/**
	 * Created once by initInstance and then shared by every operation, each of which calls a
	 * factory method on it. Calling any operation before initInstance dereferences null and throws
	 * NullPointerException.
	 */
	public static PNXClientContext pnxclient = null;
	/**
	 * Set by both init methods. isConnectService returns false while this is null, so every
	 * networked method fails with E2000 until one of the init methods has run.
	 */
	private static Context context = null;

	/**
	 * Store key for the key-store PIN. initProfile seeds a default when it is empty, and reqCert
	 * replaces it with a generated value once a new certificate's password has been changed.
	 */
	private static final String CERT_PINSTR = "certPinStr";
	/**
	 * These three names are both the keys doInitalizeEx reads from the caller's map and the keys
	 * it writes to the store, so the two must stay identical.
	 */
	public static final String CERT_PUB = "pubCert";
	public static final String CERT_INDATE = "certInDate";
	public static final String CERT_SERVICE = "certService";

	/**
	 * Item names in the WMCA section of wmca.ini. Each item's value is the name of an asset file
	 * holding that CA certificate, which getCACert opens.
	 */
	private static final String CA_ROOT = "ROOTCA";
	private static final String CA_TSP = "TSPCA";
	private static final String CA_APP = "APPCA";
	/**
	 * Set by both init methods. getDataFromBox, setDataToBox and checkHashData dereference it
	 * without a null check.
	 */
	private static IWMSPIService isa = null;
	/**
	 * Files-directory path with a trailing slash, set only by initInstance. getCACert builds the
	 * wmca.ini path from it, so initInstance must run before any certificate verification.
	 */
	private static String confFilePath = null;//配置文件目录

	// 证书状态查询
	private static final String CERTSTATE_METHOD = "/certstatus/query.json";
	// 申请证书
	private static final String CERT_METHOD = "/cert/app.xml";
	// 公钥证书查询
	private static final String PUBCERT_METHOD = "/certentity/user/query.json";


	/** 工具类，禁止实例化 */
	private WMCertManager() {
	}

	/**
	 * 初始化证书参数，<br>
	 * 如使用其他接口，须首先调用此方法<br>
	 * 
	 * @return 初始化是否成功
	 * @throws WMException 初始化失败
	 */
	public static boolean initInstance(Context c,IWMSPIService isa) throws WMException {
		// Checked before any static field is assigned, so a rejected call leaves the state of an
		// earlier initialization unchanged.
		if (isa == null) {
			// 服务为空
			throw new WMException("E0027");
		}

		String funcStr = "initInstance:";// 记录日志用函数名
		WMCertManager.isa = isa;
		try {
			WMCertManager.context = c;

			// The ini file lives under the app's private files directory, so the copy below
			// persists across runs and is read again on every getCACert call.
			confFilePath = WMCertManager.context.getFilesDir().getPath() + "/";
			
			File tocertfile = new File(confFilePath+"wmca.ini");
			// The asset is copied only when the file is absent, so an existing copy is never
			// replaced by a newer asset. A failed copy is swallowed and initialization still
			// returns true.
			if(!tocertfile.exists()){
				 try {  
					 InputStream fosfrom = c.getAssets().open("wmca.ini");
				     copyFile(fosfrom,tocertfile);  
				 } catch (FileNotFoundException e) {  

				 } catch (IOException e) {  

				 }  
			}
			// The key store is opened only once per process. Later calls, even with another
			// Context, keep the first client and its key store.
			if(pnxclient==null){
				pnxclient = PNXClientContext.getInstance(c, "");
				pnxclient.initKeyStore("SDKEY", "JITMODEL");
			}
			
			// Success is always reported as true; every failure is reported by throwing instead.
			return true;
		} catch (PNXClientException e) {
			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0000");
		}

	}

	/**
	 * 第一次初始化，存入参数<br>
	 * 
	 * @param map
	 *            包括：<br>
	 *            pubCert CA公钥证书<br>
	 *            certInDate 证书的有效期内 <br>
	 *            certService SP服务器地址 <br>
	 * @param isa
	 * @param c
	 * @return 初始化是否成功
	 * @throws WMException 错误
	 */
	public static boolean doInitalizeEx(Map<String, String> map, IWMSPIService isa, Context c) throws WMException {
		// Same guard as initInstance. This method does not create pnxclient, so initInstance is
		// still needed before any certificate operation.
		if (isa == null) {
			// 服务为空
			throw new WMException("E0027");
		}
		WMCertManager.isa = isa;
		WMCertManager.context = c;

		// 初始化证书参数
		initProfile();
		// initProfile runs before the map is read, so defaults exist first and caller values then
		// overwrite them.
		if (map != null) {
			try {
				// A key is written only when its value is present and non-empty. For example,
				// {certInDate:""} keeps the stored threshold, and keys other than these three are
				// ignored.
				if (map.containsKey(CERT_PUB) && map.get(CERT_PUB) != null && !"".equals(map.get(CERT_PUB))) {// 缓存公钥证书
					setDataToBox(CERT_PUB, map.get(CERT_PUB));
				}
				if (map.containsKey(CERT_INDATE) && map.get(CERT_INDATE) != null && !"".equals(map.get(CERT_INDATE))) {// 设置证书在有效期内
					setDataToBox(CERT_INDATE, map.get(CERT_INDATE));
				}
				if (map.containsKey(CERT_SERVICE) && map.get(CERT_SERVICE) != null && !"".equals(map.get(CERT_SERVICE))) {// 设置证书服务
					setDataToBox(CERT_SERVICE, map.get(CERT_SERVICE));
				}
			} catch (WMException e) {
				// Store failures keep their own WMException code (E0025); any other runtime
				// failure, such as a NullPointerException from a missing service, becomes E0022.
				throw e;
			} catch (Exception e1) {
				throw new WMException("E0022");
			}
		}
		return true;
	}


	/**
	 * 申请证书
	 * 
	 * @param userId
	 * @param deviceSN
	 * @param keylen
	 *            密钥长度
	 * @param cerCode
	 *            授权码
	 * @return 是否申请成功
	 * @throws WMException 错误
	 */
	public static boolean reqCert(String userId, String deviceSN, int keylen, String cerCode) throws WMException {
		String funcStr = "reqCert:";// 记录日志用函数名
		boolean bDel = false;
		String delId = "";
		// 检查网络状态
		if (!isConnectService(context)) {
			// 无网络
			throw new WMException("E2000");
		}

		// 先判断自身是否持有证书，每次判断均重新查询远程状态
		try {
			// Every comparison calls getCertExpStatusById again, so each test is its own local
			// lookup and remote query. Statuses 1, 4, 5 and 7 refuse with E0001; 2 and 6 mark the
			// old certificate for deletion; 3 gives E0032; 8 gives E0003. Any other value,
			// including 0 and 9, falls through to a new request.
			if (getCertExpStatusById(userId, deviceSN).equals("1") || getCertExpStatusById(userId, deviceSN).equals("4")
					|| getCertExpStatusById(userId, deviceSN).equals("5")) {
				// 证书有效
				throw new WMException("E0001");	
			} else if (getCertExpStatusById(userId, deviceSN).equals("7")) {
				// 证书禁用
				throw new WMException("E0001");
			} else if (getCertExpStatusById(userId, deviceSN).equals("2")
					|| getCertExpStatusById(userId, deviceSN).equals("6")) {
				// 证书已过期或无效，申请新证书后删除旧证书
				CertEntry cx = getCertByIds(userId + "_" + deviceSN);
				// Status 2 or 6 is only returned after getCertByIds found a match, so the alias
				// recorded here names an existing entry. It is deleted only after the replacement
				// has been verified.
				delId = cx.getAilas();
				bDel = true;
			} else if (getCertExpStatusById(userId, deviceSN).equals("3")) {
				// 证书已吊销，提示用户
				throw new WMException("E0032");
			} else if (getCertExpStatusById(userId, deviceSN).equals("8")) {
				// 未知错误
				throw new WMException("E0003");
			}

		} catch (PNXClientException e) {
			// The WMException codes thrown inside this try are not caught here and reach the
			// caller unchanged; only key-store errors become E0002.
			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());

			throw new WMException("E0002");
		}

		// 获取pin码
		String pinStr = "";
		URL configUrl = null;
		String logStr = funcStr;
		// 证书主题
		String subject = "";

			try {

				subject = createCertSubject(userId, deviceSN);
				// 证书属性
				EnumMap<CertAndroidAttrEnum, String> androidAttr = new EnumMap<CertAndroidAttrEnum, String>(
						CertAndroidAttrEnum.class);
				androidAttr.put(CertAndroidAttrEnum.DEVICE_TYPE, "AndroidPhone");
				androidAttr.put(CertAndroidAttrEnum.USERID, userId);
				androidAttr.put(CertAndroidAttrEnum.DEVICEID, deviceSN);

				// 请求证书
				configUrl =  new URL(getDataFromBox(CERT_SERVICE)+CERT_METHOD);

				// requestCert takes the scheme as a flag: 1 for an https service URL and 0
				// otherwise.
				int https = 0;
				if (configUrl.getProtocol().equals("https")) {
					https = 1;
				}


				// The new key is first protected with the currently stored PIN. It is re-keyed to
				// a fresh value only after the certificate passes verification.
				pinStr = getDataFromBox(CERT_PINSTR);
				CertSupport createCertSupport = pnxclient.createCertSupport();
				
				
				String host = configUrl.getHost();
				// URL.getPort returns -1 when the service URL has no explicit port. For example, a
				// URL with no port passes -1 and leaves the default to requestCert.
				int port = configUrl.getPort();
				// Only the first slash is removed. With a base URL without a path, "/cert/app.xml"
				// becomes "cert/app.xml", while a base path "/ca" gives "ca/cert/app.xml".
				String path = configUrl.getPath().replaceFirst("/", "");
				logStr = pinStr;
				boolean ret = createCertSupport.requestCert("", cerCode, pinStr, https, host, port, path, keylen,
						subject, androidAttr);

				// The new entry is found by excluding delId. When nothing was marked for deletion,
				// delId is "" and the first entry whose subject matches is taken.
				if (ret) {

					// 验证成功后获取到新证书的ailas，需要后续进行删除老证书
					CertEntry cersget = getCertByIdsOutAilas(userId + "_" + deviceSN, delId);

					// 申请证书之后，返回成功需要先验证证书合法性
					if (verifyCert(CA_APP, cersget.getBase64Cert().getBytes())) {
						// 证书验证成功，将证书口令更新为【特定算法生成的UUID】，并在更新之后删除旧证书

						String data = WMUtils.generateShortUuid();

						// Only the new certificate gets the generated password. The old one, if
						// any, still uses pinStr, which is why its deletion below passes pinStr
						// rather than the new value.
						boolean res = pnxclient.createCertSupport().changeCertPassword(cersget.getAilas(), pinStr,
								data);

						// The password change failed, so the new certificate still has pinStr and
						// is deleted with it. The stored PIN stays unchanged.
						if (!res) {
							// 删除
							pnxclient.createCertSupport().deleteCert(cersget.getAilas(), pinStr);
							logStr = funcStr;
							LogUtils.log(logStr + "修改证书密码失败！");
							throw new WMException("E0004");
						} else {
							// 成功更新。
							try {
								// The store is updated only after the key store accepted the new
								// password, keeping the stored PIN and the certificate's password
								// in step.
								setDataToBox(CERT_PINSTR, data);
							} catch (WMException e) {
								throw e;
							}
						}

						// 删除被过期的证书
						if (bDel) {
							// Deletion comes last, so if anything earlier fails, the expired or
							// invalid certificate is still present.
							pnxclient.createCertSupport().deleteCert(delId, pinStr);
						}

						return true;
					} else {

						// 证书验证失败,删除证书
						pnxclient.createCertSupport().deleteCert(cersget.getAilas(), pinStr);
						// The unverified certificate is removed while still under the old PIN, and
						// any old certificate is kept.
						throw new WMException("E0029");
					}						
					
				} else {
					// 申请失败
					logStr = funcStr;
					LogUtils.log(logStr + "证书申请失败！");
					throw new WMException("E0004");

				}
			
			} catch (PNXClientException e) {
				logStr = funcStr;
				LogUtils.log(logStr + e.getErrorCode() + e.getErrorDesc());
				// Key-store error codes are mapped to caller codes: C0000112 and C0000115 become
				// E2001, C0000113 becomes E0003, and all others become E0004.
				if ("C0000112".equals(e.getErrorCode()) || "C0000115".equals(e.getErrorCode())) {
					throw new WMException("E2001");
				} else if("C0000113".equals(e.getErrorCode())){
					throw new WMException("E0003");
				} else{					
					throw new WMException("E0004");
				}
			} catch (MalformedURLException e) {
				logStr = funcStr;
				LogUtils.log(logStr + LogUtils.getExceptionInfo(e));
				// A malformed stored service URL is reported as E2001, the same code as a failed
				// remote call.
				throw new WMException("E2001");
			}

	}

	

	/**
	 * 更新证书(业务证书续期)
	 * 
	 * @param userId
	 * @param deviceSN
	 * @return 是否成功
	 * @throws WMException
	 */
	public static boolean updateCert(String userId, String deviceSN) throws WMException {
		// Renewal needs a local certificate for this pair whose remote status is exactly "7". The
		// new certificate replaces the old one only after it verifies.
		String funcStr = "updateCert:";// 记录日志用函数名
		// 检查网络状态
		if (!isConnectService(context)) {
			// 无网络
			throw new WMException("E2000");
		}
		// 证书是否持有
		try {
			// Fails if the key store holds no certificate at all, before the search for this
			// pair's certificate.
			if (!isHaveCert()) {
				throw new WMException("E0007");
			}
		} catch (PNXClientException e) {
			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}
		CertEntry cers = null;
		// 获取证书
		try {
			cers = getCertByIds(userId + "_" + deviceSN);
			if (cers == null) {
				// 证书不存在
				throw new WMException("E1000");
			}
			// Any remote status other than "7" ends with E1009, including the "8" and "9" returned
			// for local lookup failures.
			String ret = getCertExpStatusById(userId, deviceSN);
			if (!ret.equals("7")) {
				// 证书不禁用
				throw new WMException("E1009");
			}

		} catch (PNXClientException e) {
			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}

		try {
			// Renewal posts to the same endpoint path as enrollment; upgradeWMRSACert receives the
			// "update" operation name to tell the two apart.
			URL configUrl = new URL(getDataFromBox(CERT_SERVICE)+CERT_METHOD);

			int https = 0;
			if (configUrl.getProtocol().equals("https")) {
				https = 1;
			}

			// 证书属性
			EnumMap<CertAndroidAttrEnum, String> androidAttr = new EnumMap<CertAndroidAttrEnum, String>(
					CertAndroidAttrEnum.class);
			androidAttr.put(CertAndroidAttrEnum.DEVICE_TYPE, "AndroidPhone");
			androidAttr.put(CertAndroidAttrEnum.USERID, userId);
			androidAttr.put(CertAndroidAttrEnum.DEVICEID, deviceSN);

			// Renewal reuses the stored PIN unchanged, so the new certificate is protected by the
			// same value and the store is not rewritten.
			String pinStr = getDataFromBox(CERT_PINSTR);

			boolean ret = pnxclient.createCertSupport().upgradeWMRSACert("", cers.getAilas(), pinStr, https,
					configUrl.getHost(), "update", configUrl.getPort(), configUrl.getPath().replaceFirst("/", ""),
					androidAttr);

			// 更新成功之后应该先验证证书，验证成功再删除老证书
			if (ret) {

				// The renewed entry is the matching certificate whose alias differs from the old
				// one.
				CertEntry cersnew = getCertByIdsOutAilas(userId + "_" + deviceSN, cers.getAilas());

				// 更新证书之后，返回成功需要先验证证书合法性
				if (verifyCert(CA_APP, cersnew.getBase64Cert().getBytes())) {

					// The old certificate is removed only after the renewed one has verified
					// against the APP CA chain.
					pnxclient.createCertSupport().deleteCert(cers.getAilas(), pinStr);

					return true;
				} else {

					// 证书验证失败,删除新证书,保留旧证书不影响使用。
					pnxclient.createCertSupport().deleteCert(cersnew.getAilas(), pinStr);
					throw new WMException("E0029");
				}

			} else {

				throw new WMException("E0005");

			}
		} catch (PNXClientException e) {
			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());
			// Only the network-related key-store codes become E2001; every other key-store failure
			// becomes E0005.
			if ("C0000112".equals(e.getErrorCode()) || "C0000115".equals(e.getErrorCode())) {
				throw new WMException("E2001");
			}

			throw new WMException("E0005");

		} catch (MalformedURLException e) {

			LogUtils.log(funcStr + LogUtils.getExceptionInfo(e));
			throw new WMException("E2001");
		}

	}

	/**
	 * 
	 * 取证书状态
	 * 
	 * @param sn
	 * @return
	 * @throws WMException
	 */
	public static String getCertExpStatusBySn(String sn) throws WMException {
		// Queries a certificate's remote status by serial number alone, with no local key-store
		// lookup, so it works for certificates this device does not hold.
		String funcStr = "getCertExpStatusBySn:";// 记录日志用函数名
		// 检查网络状态
		if (!isConnectService(context)) {
			// 无网络
			throw new WMException("E2000");
		}

		Map<String, String> parameter = new HashMap<String, String>();
		// The request body is the single JSON object {"certSN": sn}.
		parameter.put("certSN", sn);

		try {

			Gson gson = new Gson();
			String jsonparam = gson.toJson(parameter);
			// String.getBytes uses the platform default charset. Content-Length below is taken
			// from this same array, so the header and the body length agree.
			byte[] data = jsonparam.getBytes();
			URL url =  new URL(getDataFromBox(CERT_SERVICE)+CERTSTATE_METHOD);

			// 设置http参数
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			// Connect timeout is 15 seconds and read timeout is 30 seconds. Either timeout
			// surfaces as an IOException and is reported as E2001.
			httpURLConnection.setConnectTimeout(15000);// 超时时间
			httpURLConnection.setReadTimeout(30000);// 读超时
			httpURLConnection.setDoInput(true);// 使用输入流
			httpURLConnection.setDoOutput(true);// 使用输出流
			httpURLConnection.setRequestMethod("POST");// 设置请求方式为post
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestProperty("Content-Type", "application/json");// 数据格式为json字符串
			httpURLConnection.setRequestProperty("accept", "application/json");
			httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.length));

			// 配置要上传的数据
			OutputStream outputStream = httpURLConnection.getOutputStream();
			outputStream.write(data);

			// getResponseCode sends the written body and waits for the response, so the POST
			// happens here.
			int response = httpURLConnection.getResponseCode(); // 获得服务器的响应码

			// A status other than 200 is reported as E0006; a 200 response whose resultCode is not
			// "0" is reported as E2001.
			if (response == HttpURLConnection.HTTP_OK) {
				// 得到服务器返回的输入流
				InputStream inptStream = httpURLConnection.getInputStream();
				// 处理返回结果

				CertStateRespone cs = gson.fromJson(dealResponseResult(inptStream), CertStateRespone.class);

				// 处理错误之后的结果

				if (!cs.getResultCode().equals("0")) {

					throw new WMException("E2001");

				} else {
					// The status string is returned as the server sent it, with no check against
					// the documented set of values.
					return cs.getCertStatus();
				}

			} else {
				// 连接错误
				throw new WMException("E0006");
			}
		} catch (IOException e) {
			// MalformedURLException is an IOException, so a bad stored service URL is also
			// reported here as E2001.
			LogUtils.log(funcStr + LogUtils.getExceptionInfo(e));
			throw new WMException("E2001");
		}
	}

	/**
	 * 一次签名
	 * 
	 * @param userId
	 * @param deviceSN
	 * @param digistAlg
	 *            摘要算法，如SHA
	 * @param srcData
	 *            待签名数据
	 * @return
	 */
	public static byte[] signP1(String userId, String deviceSN, String digistAlg, byte[] srcData)
			throws WMException {
		// The checks run in a fixed order: any certificate at all (E0007), then this pair's
		// certificate (E1000), then non-empty data (E1002). A missing certificate is therefore
		// reported before empty input.
		String funcStr = "signP1:";// 记录日志用函数名
		CertEntry cers = null;
		// 证书是否持有
		try {
			if (!isHaveCert()) {
				throw new WMException("E0007");
			}
		} catch (PNXClientException e) {
			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}
		// 获取证书
		try {
			cers = getCertByIds(userId + "_" + deviceSN);
			if (cers == null) {
				// 证书不存在
				throw new WMException("E1000");
			}

		} catch (PNXClientException e) {
			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}
		// 参数检查
		if (srcData == null || srcData.length == 0) {
			// 参数为空
			throw new WMException("E1002");
		}

		// 签名
		pnxclient.createPKCS1Signer().setDigestAlg("SHA256");
		String pin = getDataFromBox(CERT_PINSTR);
		pnxclient.createPKCS1Signer().setCertPwd(pin);

		try {

			// Signs with the private key found under the entry's alias. A null result and a signer
			// exception are both reported as E0008.
			byte[] sigChn = pnxclient.createPKCS1Signer().sign(srcData, cers.getAilas());

			if (sigChn != null) {

				return sigChn;
			} else {

				// 签名失败
				throw new WMException("E0008");
			}
		} catch (MCTKException e) {

			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0008");
		}

	}

	/**
	 * 验证一次签名
	 * 
	 * @param p1SignValB64Str
	 *            签名值
	 * @param srcData
	 *            待签名数据
	 * @param certType
	 * @param digistAlg
	 *            摘要算法
	 * @param isRemoteVerify
	 * @return
	 */
	public static Map<String, Object> verifySignP1(byte[] p1SignValB64Str, byte[] srcData, String certType,
			String digistAlg, boolean isRemoteVerify) throws WMException {
		// Verifies only against the stored CA public certificate, after checking that certificate
		// against the TSP CA chain.
		String funcStr = "verifySignP1:";// 记录日志用函数名
		// 判断证书类型,获取证书
		byte[] verCert = getDataFromBox(CERT_PUB).getBytes();

		// 验证TSP证书合法性
		if (!verifyCert(CA_TSP, verCert)) {

			throw new WMException("E0029");

		}

		// The chain check above runs before this type test, so a bad stored certificate reports
		// E0029 even when certType is not "tsp".
		if (!certType.equalsIgnoreCase("tsp")) {
			// 证书类型错误
			throw new WMException("E1011");
		}

		// 参数检查
		if (srcData == null || srcData.length == 0) {
			// 参数为空
			throw new WMException("E1002");
		}
		// An empty signature gives E1003, distinct from the E1002 used for empty data.
		if (p1SignValB64Str == null || p1SignValB64Str.length == 0) {
			// 参数为空
			throw new WMException("E1003");
		}

		pnxclient.createPKCS1Signer().setDigestAlg("SHA256");
		Map<String, Object> map = new HashMap<String, Object>();
		// 验签
		String cerSN;
		try {

			// The certificate is parsed here only for its serial number, which is returned under
			// "certSN" and used for the remote check.
			X509Cert cert = new X509Cert(verCert);
			cerSN = cert.getStringSerialNumber();

			// A signature that does not match is returned as result=false, not thrown, and the
			// remote status check below still runs.
			boolean bRet = pnxclient.createPKCS1Signer().verifyByPubKey(srcData, p1SignValB64Str, verCert);

			map.put("result", bRet);

		} catch (PKIException e) {

			LogUtils.log(funcStr + e.getErrCode() + e.getErrDesc());
			throw new WMException("E0009");

		} catch (MCTKException e) {

			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0009");

		}

		map.put("certSN", cerSN);

		// The remote check accepts status 1 or 7. Status 2 gives E0017, 3 gives E0018, 5 gives
		// E0019, 6 gives E0020, and any other value gives E0034.
		if (isRemoteVerify) {

			String state = getCertExpStatusBySn(cerSN);

			// 判断状态并报错
			if (!state.equals("1") && !state.equals("7")) {
				if (state.equals("2")) {
					// 证书已过期
					throw new WMException("E0017");
				} else if (state.equals("3")) {

					throw new WMException("E0018");

				} else if (state.equals("5")) {

					throw new WMException("E0019");

				} else if (state.equals("6")) {

					throw new WMException("E0020");

				} else {
					throw new WMException("E0034");
				}
			}

			return map;

		} else {
			return map;
		}

	}

	/**
	 * 二次签名
	 * 
	 * @param userId
	 * @param deviceSN
	 * @param srcData
	 * @param digistAlg
	 *            摘要算法
	 * @param bDetach
	 *            是否分离式
	 * @return
	 */
	public static byte[] signP7(String userId, String deviceSN, byte[] srcData, String digistAlg,
			boolean bDetach) throws WMException {
		// Same precondition order as signP1: any certificate, then this pair's certificate, then
		// non-empty data.
		String funcStr = "signP7:";// 记录日志用函数名
		CertEntry cers = null;
		// 证书是否持有
		try {
			if (!isHaveCert()) {
				throw new WMException("E0007");
			}
		} catch (PNXClientException e) {
			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}
		// 获取证书
		try {
			cers = getCertByIds(userId + "_" + deviceSN);
			if (cers == null) {
				// 证书不存在
				throw new WMException("E1000");
			}

		} catch (PNXClientException e) {
			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}

		// 参数检查
		if (srcData == null || srcData.length == 0) {
			// 参数为空
			throw new WMException("E1002");
		}

		String alg = "SHA256";
		// true selects "DETACH" and false selects "ATTACH", set on the PKCS#7 signer before
		// signing.
		if (bDetach) {

			pnxclient.createPKCS7Signer().setSignType("DETACH");

		} else {

			pnxclient.createPKCS7Signer().setSignType("ATTACH");

		}
		// 签名
		pnxclient.createPKCS7Signer().setDigestAlg(alg);
		String pin = getDataFromBox(CERT_PINSTR);
		pnxclient.createPKCS7Signer().setCertPwd(pin);

		try {

			byte[] sigBase64Val = pnxclient.createPKCS7Signer().sign(srcData, cers.getAilas(), false, false);

			// A null signature and a signer exception are both reported as E0010.
			if (sigBase64Val != null) {

				return sigBase64Val;

			} else {
				// 签名失败
				throw new WMException("E0010");
			}

		} catch (MCTKException e) {

			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0010");

		}

	}

	/**
	 * 验证二次签名 不传证书，证书默认TSP证书
	 * 
	 * @param vin
	 * @param srcData
	 * @param isDetach
	 *            是否为分离式
	 * @param isRemoteVerify
	 * @return
	 */
	public static Map<String, Object> verifySignP7(byte[] vin, byte[] srcData, boolean isDetach,
			boolean isRemoteVerify) throws WMException {
		// Verifies a PKCS#7 signature against the stored CA public certificate, after checking
		// both the chain and that the message's first signer carries that certificate's serial.
		String funcStr = "verifySignP7:";// 记录日志用函数名

		// 获取证书
		byte[] verCert = getDataFromBox(CERT_PUB).getBytes();

		// 验证TSP证书合法性
		if (!verifyCert(CA_TSP, verCert)) {

			throw new WMException("E0029");

		}

		// 参数检查

		if (vin == null || vin.length == 0) {
			// 参数为空
			throw new WMException("E1002");
		}

		Map<String, Object> map = new HashMap<String, Object>();

		String myCertSN = "";
		String p7CertSN = "";
		// This static field is reset before verification and read again after verify to fill
		// "certSN" and drive the remote check. Its value is shared by every caller in the process.
		PNXConfigConstant.CERT_SERIALNUM_P7 = "";

		try {

			X509Cert cert = new X509Cert(verCert);

			myCertSN = cert.getStringSerialNumber();

			PKCS7 pkcs7 = new PKCS7();

			// load receives the Base64 encoding of vin, while verify below receives vin itself.
			byte[] src = Base64.encode(vin);

			pkcs7.load(src);

			P7Param p7Param = pkcs7.GetP7Cnt();

			// 取第一个签名者的证书序列号
			p7CertSN = p7Param.GetSignInfos()[0].getSn();

		} catch (Exception e) {

			throw new WMException("E0031");

		}

		// The comparison ignores case, so the same serial written in upper- and lower-case hex
		// still matches.
		if (!myCertSN.equalsIgnoreCase(p7CertSN)) {
			// SN不匹配
			throw new WMException("E0030");
		}

		try {
			// Detached verification needs the original data and reports E1003 without it. Attached
			// verification passes null because the content is inside the message.
			if (isDetach) {

				if (srcData == null || srcData.length == 0) {
					// 参数为空
					throw new WMException("E1003");
				}

				boolean bRet = pnxclient.createPKCS7Signer().verify(vin, srcData, verCert);

				map.put("result", bRet);

				map.put("certSN", PNXConfigConstant.CERT_SERIALNUM_P7);

			} else {

				boolean bRet = pnxclient.createPKCS7Signer().verify(vin, null, verCert);

				map.put("result", bRet);

				map.put("certSN", PNXConfigConstant.CERT_SERIALNUM_P7);

			}

			if (isRemoteVerify) {

				// The remote query uses the serial read back from the static field after verify,
				// not myCertSN.
				String state = getCertExpStatusBySn(PNXConfigConstant.CERT_SERIALNUM_P7);

				// 判断状态并报错
				if (!state.equals("1") && !state.equals("7")) {
					if (state.equals("2")) {
						// 证书已过期
						throw new WMException("E0017");
					} else if (state.equals("3")) {

						throw new WMException("E0018");

					} else if (state.equals("5")) {

						throw new WMException("E0019");

					} else if (state.equals("6")) {

						throw new WMException("E0020");

					} else {
						throw new WMException("E0034");
					}

				}

				return map;

			} else {
				return map;
			}
		} catch (MCTKException e) {

			// Only signer exceptions become E0011; the WMException codes thrown inside the try
			// reach the caller unchanged.
			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());

			throw new WMException("E0011");

		}

	}

	/**
	 * 签名并加密
	 * 
	 * @param userId
	 * @param deviceSN
	 * @param certType
	 * @param digistAlg
	 *            摘要算法，如SHA-256，SM3
	 * @param encryAlg
	 *            加密算法，如AES-128-CBC
	 * @param srcData
	 * @return
	 */
	public static byte[] signAndEncP7(String userId, String deviceSN, String certType,
			String digistAlg, String encryAlg, byte[] srcData) throws WMException {
		String funcStr = "signAndEncP7:";// 记录日志用函数名

		String encAlg = "AES-128-CBC";// 固定加密算法，不使用参数

		// The type is checked before any key-store access, so a wrong type fails with E1011 even
		// when no certificate is held.
		if (!certType.equalsIgnoreCase("tsp")) {
			// 证书类型错误
			throw new WMException("E1011");
		}

		CertEntry cers = null;
		// 证书是否持有
		try {
			if (!isHaveCert()) {
				throw new WMException("E0007");
			}
		} catch (PNXClientException e) {
			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}
		// 获取证书
		try {
			cers = getCertByIds(userId + "_" + deviceSN);
			if (cers == null) {
				// 证书不存在
				throw new WMException("E1000");
			}

		} catch (PNXClientException e) {
			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}

		// 参数检查
		if (srcData == null || srcData.length == 0) {
			// 参数为空
			throw new WMException("E1002");
		}
		String signAlg = "SHA256";// 固定算法
		List<byte[]> pooCert = new ArrayList<byte[]>();
		// The single recipient is the stored CA public certificate, so only the holder of its
		// private key can open the result.
		pooCert.add(getDataFromBox(CERT_PUB).getBytes());// 需要加密的接受方的公钥证书

		String pin = getDataFromBox(CERT_PINSTR);

		try {

			// Signs with this pair's private key under the stored PIN, using SHA256 with RSA, and
			// encrypts for the recipient list. Every exception is reported as E0014.
			byte[] encBase64Val = pnxclient.createEnevlope().signAndEncP7(cers.getAilas(), pin, pooCert, signAlg,
					"RSA", encAlg, srcData);

			return encBase64Val;

		} catch (Exception e) {

			LogUtils.log(funcStr + LogUtils.getExceptionInfo(e));
			throw new WMException("E0014");

		}

	}

	/**
	 * 验签并解密 不传证书，证书默认TSP证书
	 * 
	 * @param userId
	 * @param deviceSN
	 * @param certType
	 * @param encVal
	 * @param isRemoteVerify
	 * @return
	 */
	public static Map<String, Object> verifySignAndEnvP7(String userId, String deviceSN,
			String certType, byte[] encVal, boolean isRemoteVerify) throws WMException {
		
		// Decrypts with this pair's private key, then verifies the recovered content as an
		// attached PKCS#7 message signed by the stored CA certificate.
		if (!certType.equalsIgnoreCase("tsp")) {
			// 证书类型错误
			throw new WMException("E1011");
		}

		// decryptP7 throws on every failure, including a null result, so its own error codes
		// (E0007, E1000, E1005, E0013) reach the caller.
		byte[] dec = decryptP7(userId, deviceSN, encVal);

		if (dec == null) {

			// 解密失败
			throw new WMException("E0015");

		}
		// The decrypted bytes are Base64 text of the signed message, so they are decoded first.
		// srcData is null because the signed content is embedded.
		Map<String, Object> map = verifySignP7(Base64.decode(dec), null, false, isRemoteVerify);

		if (map == null) {

			// 验签失败
			throw new WMException("E0016");

		}

		try {
			// The original content is extracted from the same decoded message and added to the
			// result map under "srcData".
			map.put("srcData", pnxclient.createPKCS7Signer().getDataFromVerifyP7(Base64.decode(dec)));

		} catch (MCTKException e) {

			// 获取原文失败
			throw new WMException("E0015");

		}
		return map;

	}

	/**
	 * 加密
	 * 
	 * @param encAlg加密算法
	 * @param certType证书类型
	 * @param srcData明文
	 * @return 返回加密后的数据
	 */
	public static byte[] encryptP7(String encAlg, String certType, byte[] srcData) throws WMException {
		// Encrypts only, with no signature, for the stored CA public certificate.
		String funcStr = "encryptP7:";// 记录日志用函数名

		if (!certType.equalsIgnoreCase("tsp")) {
			// 证书类型错误
			throw new WMException("E1011");
		}

		// 参数检查
		if (srcData == null || srcData.length == 0) {
			// 参数为空
			throw new WMException("E1004");
		}

		// The caller's encAlg value is replaced before use, so every envelope is built with this
		// one algorithm.
		encAlg="AES-128-CBC";// 固定加密算法
		
		List<byte[]> pooCert = new ArrayList<byte[]>();
		pooCert.add(getDataFromBox(CERT_PUB).getBytes());// 需要加密的接受方的公钥证书

		try {
			// Every exception from the envelope builder, including a malformed stored certificate,
			// is reported as E0012.
			byte[] encBase64Val = pnxclient.createEnevlope().encryptByPubkey(srcData, pooCert, encAlg);

			return encBase64Val;

		} catch (Exception e) {

			LogUtils.log(funcStr + LogUtils.getExceptionInfo(e));
			throw new WMException("E0012");

		}

	}

	/**
	 * 解密
	 * 
	 * @param userId
	 * @param deviceSN
	 * @param encVal
	 * @return
	 */
	public static byte[] decryptP7(String userId, String deviceSN, byte[] encVal) throws WMException {
		// Opens an envelope with this pair's private key, found by the usual subject match and
		// protected by the stored PIN.
		String funcStr = "decryptP7:";// 记录日志用函数名
		CertEntry cers = null;
		// 证书是否持有
		try {
			if (!isHaveCert()) {
				throw new WMException("E0007");
			}
		} catch (PNXClientException e) {
			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}

		// 获取证书
		try {
			cers = getCertByIds(userId + "_" + deviceSN);
			if (cers == null) {
				// 证书不存在
				throw new WMException("E1000");
			}

		} catch (PNXClientException e) {
			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}

		// 参数检查
		if (encVal == null || encVal.length == 0) {
			// 参数为空
			throw new WMException("E1005");
		}

		String pin = getDataFromBox(CERT_PINSTR);

		try {
			// A null result and a thrown exception are both reported as E0013.
			byte[] decByte = pnxclient.createEnevlope().decrypt(encVal, cers.getAilas(), pin);

			if (decByte != null) {

				return decByte;

			} else {

				// 解密失败
				throw new WMException("E0013");

			}

		} catch (Exception e) {

			LogUtils.log(funcStr + LogUtils.getExceptionInfo(e));
			throw new WMException("E0013");

		}

	}

	/**
	 * 本地证书有效性检查
	 * 
	 * @param userId
	 * @param deviceSN
	 * @return 0:有效 1:临期 2:过期 -1:无证书
	 */
	public static int checkCertStatus(String userId, String deviceSN) throws WMException {
		// Local expiry check with no network use: it compares the days left until notAfter against
		// the stored threshold.
		String funcStr = "checkCertStatus:";// 记录日志用函数名
		// 先判断自身是否持有证书
		int ret = 0;
		try {
			// An empty key store gives -1 rather than an exception, unlike the signing and
			// decryption methods.
			if (!isHaveCert()) {
				return -1;// 无证书
			}

		} catch (PNXClientException e) {
			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");

		}

		CertEntry cers = null;
		// 获取证书
		try {
			cers = getCertByIds(userId + "_" + deviceSN);

			if (cers == null) {
				return -1;// 无证书

			}

		} catch (PNXClientException e) {
			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");

		}
		// The threshold is the stored day count, seeded as "30". A non-numeric value makes
		// Integer.parseInt throw NumberFormatException, which this method does not catch.
		String inValidDay = getDataFromBox(CERT_INDATE);

		// 比较距证书到期的天数与配置的临期天数
		int certDate = Integer.parseInt(inValidDay);

		// Example with threshold 30: 45 days left gives 0, 10 days gives 1, and 0 or a negative
		// count gives 2.
		int days = WMUtils.differentDaysByMillisecond(new Date(), cers.getNotAfter());

		if (days > certDate) {

			ret = 0;// 证书有效

		} else if (days > 0) {
			// 证书临期

			ret = 1;
		} else {

			ret = 2;// 证书过期失效

		}

		return ret;

	}

	/**
	 * 证书有效性远程检查
	 * 
	 * @param userId用户名
	 * @param deviceSN设备号
	 * @return status:
	 *         0：缺省状态，即SP的服务系统与证书管理系统没有正常连接，查询不到证书状态，一般是证书管理系统没有正常启动服务，无法查到证书的状态
	 *         1：有效 2：已过期 3：已吊销 4：暂停使用 5：设备号已占用 6：证书信息无效 7：禁用(证书锁定) 8：未知错误 9：无证书  
	 * @throws WMException
	 */
	public static String getCertExpStatusById(String userId, String deviceSN) throws WMException {
		// Local failures are returned as status strings rather than thrown: no certificate gives
		// "9" and a key-store error gives "8". Only the network and remote steps throw.
		String funcStr = "getCertExpStatusById:";// 记录日志用函数名
		// 检查网络状态
		if (!isConnectService(context)) {
			// 无网络
			throw new WMException("E2000");
		}

		// 先判断自身是否持有证书
		String ret = "";
		try {
			if (!isHaveCert()) {
				ret = "9";
				return ret;
			}
		} catch (PNXClientException e) {
			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());
			ret = "8";
			return ret;
		}
		// 获取证书
		CertEntry cers = null;
		try {
			cers = getCertByIds(userId + "_" + deviceSN);
			if (cers == null) {
				// 证书不存在
				ret = "9";
				return ret;
			}

		} catch (PNXClientException e) {
			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());
			ret = "8";
			return ret;
		}

		Map<String, String> parameter = new HashMap<String, String>();
		// The serial comes from the local entry, so the remote answer is for the certificate this
		// device actually holds.
		parameter.put("certSN", cers.getStringSerialNumber());

		try {

			Gson gson = new Gson();
			String jsonparam = gson.toJson(parameter);
			byte[] data = jsonparam.getBytes();
			URL url = new URL(getDataFromBox(CERT_SERVICE)+CERTSTATE_METHOD);

			// 设置http参数
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setConnectTimeout(15000);// 超时时间
			httpURLConnection.setReadTimeout(30000);// 读超时
			httpURLConnection.setDoInput(true);// 使用输入流
			httpURLConnection.setDoOutput(true);// 使用输出流
			httpURLConnection.setRequestMethod("POST");// 设置请求方式为post
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestProperty("Content-Type", "application/json");// 数据格式为json字符串
			httpURLConnection.setRequestProperty("accept", "application/json");
			httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.length));

			// 配置要上传的数据
			OutputStream outputStream = httpURLConnection.getOutputStream();
			outputStream.write(data);

			int response = httpURLConnection.getResponseCode(); // 获得服务器的响应码

			if (response == HttpURLConnection.HTTP_OK) {
				// 得到服务器返回的输入流
				InputStream inptStream = httpURLConnection.getInputStream();
				// 处理返回结果

				CertStateRespone cs = gson.fromJson(dealResponseResult(inptStream), CertStateRespone.class);

				// 处理错误之后的结果

				if (!cs.getResultCode().equals("0")) {

					throw new WMException("E2001");

				} else {
					return cs.getCertStatus();
				}

			} else {
				// 连接问题
				throw new WMException("E0006");
			}
		} catch (IOException e) {
			LogUtils.log(funcStr + LogUtils.getExceptionInfo(e));
			throw new WMException("E2001");
		}

	}

	/**
	 * 获取公钥证书
	 * 
	 * @param deviceSN
	 * @param vin
	 * @param CertType
	 * @return B64
	 */
	public static String downloadPubCert(String deviceSN, String vin, String CertType) throws WMException {
		// Asks the service for a public certificate by device, vin and type, and returns the
		// certificate string from the response without storing it.
		String funcStr = "downloadPubCert:";// 记录日志用函数名
		// 检查网络状态
		if (!isConnectService(context)) {
			// 无网络
			throw new WMException("E2000");
		}

		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("deviceSN", deviceSN);
		parameter.put("vin", vin);
		parameter.put("certType", CertType);
		try {

			Gson gson = new Gson();
			String jsonparam = gson.toJson(parameter);
			byte[] data = jsonparam.getBytes();
			// A different endpoint from the status queries; a non-200 reply here gives E0021
			// instead of E0006.
			URL url = new URL(getDataFromBox(CERT_SERVICE)+PUBCERT_METHOD);

			// 设置http参数
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setConnectTimeout(15000);// 超时时间
			httpURLConnection.setReadTimeout(30000);// 读超时
			httpURLConnection.setDoInput(true);// 使用输入流
			httpURLConnection.setDoOutput(true);// 使用输出流
			httpURLConnection.setRequestMethod("POST");// 设置请求方式为post
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestProperty("Content-Type", "application/json");// 数据格式为json字符串
			httpURLConnection.setRequestProperty("accept", "application/json");
			httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.length));

			// 配置要上传的数据
			OutputStream outputStream = httpURLConnection.getOutputStream();
			outputStream.write(data);

			int response = httpURLConnection.getResponseCode(); // 获得服务器的响应码

			if (response == HttpURLConnection.HTTP_OK) {
				// 得到服务器返回的输入流
				InputStream inptStream = httpURLConnection.getInputStream();
				// 处理返回结果

				PubCertRespone pb = gson.fromJson(dealResponseResult(inptStream), PubCertRespone.class);

				// 处理错误之后的结果

				if (!pb.getResultCode().equals("0")) {

					throw new WMException("E2001");

				} else {
					return pb.getCert();
				}

			} else {
				// 连接错误
				throw new WMException("E0021");
			}
		} catch (IOException e) {
			LogUtils.log(funcStr + LogUtils.getExceptionInfo(e));
			throw new WMException("E2001");
		}

	}

	/**
	 * 通过TSP公钥证书进行加密
	 * 
	 * @param srcData
	 * @return 密文
	 * @throws WMException
	 */
	public static byte[] encryptWithTSPCert(byte[] srcData) throws WMException {
		// Encrypts directly with the stored CA public certificate. Unlike the verify methods, it
		// does not check the certificate chain first.
		String funcStr = "encryptWithTSPCert:";// 记录日志用函数名
		// 检验原文内容
		if (srcData == null || srcData.length == 0) {
			// 参数为空
			throw new WMException("E1004");
		}

		try {
			// 取加密密钥(TSP公钥)
			return pnxclient.createEnevlope().encryptByTSP(srcData, getDataFromBox(CERT_PUB).getBytes());
		} catch (Exception e) {

			LogUtils.log(funcStr + LogUtils.getExceptionInfo(e));
			throw new WMException("E0023");
		}
	}

	/**
	 * 通过用户私钥证书进行解密
	 * 
	 * @param userID
	 * @param devID
	 * @param srcData
	 * @return 明文
	 * @throws WMException
	 */
	public static byte[] decryptWithPrivKey(String userID, String devID, byte[] srcData) throws WMException {
		// Same precondition order as decryptP7, but uses the envelope's private-key decryption
		// call and reports failures as E0024.
		String funcStr = "decryptWithPrivKey:";// 记录日志用函数名
		CertEntry cer = null;
		// 先判断自身是否持有用户证书
		try {
			if (!isHaveCert()) {
				throw new WMException("E0007");
			}
		} catch (PNXClientException e) {
			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}
		// 获取证书
		try {
			cer = getCertByIds(userID + "_" + devID);
			if (cer == null) {
				// 证书不存在
				throw new WMException("E1000");
			}

		} catch (PNXClientException e) {
			LogUtils.log(funcStr + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}

		// 检验原文内容
		if (srcData == null || srcData.length == 0) {
			// 参数为空
			throw new WMException("E1005");
		}

		String pin = getDataFromBox(CERT_PINSTR);

		try {
			// 取解密密钥
			return pnxclient.createEnevlope().decryptWithPrivKey(srcData, cer.getAilas(), pin);

		} catch (Exception e) {

			LogUtils.log(funcStr + LogUtils.getExceptionInfo(e));
			throw new WMException("E0024");

		}

	}

	/**
	 * 计算HMAC
	 * 
	 * @param key
	 *            key
	 * @param srcData
	 *            原文
	 * @return 返回(key,srcData)的HMAC值
	 */
	public static byte[] hmacSha256(byte[] key, byte[] srcData) throws WMException {
		// Standard JCA HMAC-SHA256 that always yields 32 bytes. An empty or null key makes
		// SecretKeySpec throw IllegalArgumentException, which is reported as E3002.
		String funcStr = "hmacSha256:";
		try {
			Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
			SecretKeySpec secret_key = new SecretKeySpec(key, "HmacSHA256");
			sha256_HMAC.init(secret_key);
			return sha256_HMAC.doFinal(srcData);
		} catch (Exception e) {

			LogUtils.log(funcStr + LogUtils.getExceptionInfo(e));
			throw new WMException("E3002");

		}
	}

	/**
	 * 生成证书主题 DN名称：“C=cn,CN=userId_deviceSN,O=WM,OU=APP”
	 * 
	 * @param userId
	 * @param deviceSN
	 * @return
	 */
	private static String createCertSubject(String userId, String deviceSN) {
		// For userId "u1" and deviceSN "d9", the string before conversion is
		// "C=cn,CN=u1_d9,O=WM,OU=APP".
		String funcStr = "createCertSubject:";// 记录日志用函数名
		String subject = "C=cn,CN=" + userId + "_" + deviceSN + "" + ",O=WM,OU=APP";

		DNTool dntool = new DNTool();
		try {
			// If conversion throws, the error is logged and the unconverted string is returned, so
			// enrollment still proceeds.
			subject = dntool.convertSun(subject);
		} catch (Exception e) {
			LogUtils.log(funcStr + LogUtils.getExceptionInfo(e));
		}

		return subject;
	}

	/**
	 * 通过用户名和设备号获取证书
	 * 
	 * @param id
	 * @return
	 * @throws PNXClientException
	 */
	private static CertEntry getCertByIds(String id) throws PNXClientException {
		// Returns the first entry, in key-store list order, whose subject contains id regardless
		// of case. This is a substring test, so "u1_d9" also matches a subject containing
		// "u1_d90".
		List<CertEntry> list = pnxclient.createCertSupport().getCertList();

		if (list != null && list.size() > 0) {

			for (int i = 0; i < list.size(); i++) {

				if (list.get(i).getSubject().toUpperCase().contains(id.toUpperCase())) {

					return list.get(i);

				}

			}

			return null;

		} else {

			return null;

		}

	}

	/**
	 * 增加过滤ailas参数
	 * 
	 * @param id
	 * @return
	 * @throws PNXClientException
	 */
	private static CertEntry getCertByIdsOutAilas(String id, String ailas) throws PNXClientException {
		// Same search as getCertByIds but skips the entry with the given alias. With ailas "",
		// only an entry whose alias is itself "" is skipped.
		List<CertEntry> list = pnxclient.createCertSupport().getCertList();

		if (list != null && list.size() > 0) {

			for (int i = 0; i < list.size(); i++) {

				if (list.get(i).getSubject().toUpperCase().contains(id.toUpperCase())
						&& !list.get(i).getAilas().equals(ailas)) {

					return list.get(i);

				}

			}

			return null;

		} else {

			return null;

		}

	}

	/**
	 * 是否持有证书
	 * 
	 * @return
	 * @throws PNXClientException
	 */
	private static boolean isHaveCert() throws PNXClientException {

		// True when the key store holds any certificate at all, whatever user or device it belongs
		// to.
		List<CertEntry> list = pnxclient.createCertSupport().getCertList();

		if (list != null && list.size() > 0) {

			return true;

		} else {

			return false;

		}

	}

	/**
	 * 初始化证书所用参数的默认值
	 * @throws WMException
	 */
	private static void initProfile() throws WMException {

		// Each setting is seeded only when empty. If the install is already marked initialized, an
		// empty value makes getDataFromBox throw E0026, so seeding never happens in that case.
		if (getDataFromBox(CERT_PINSTR) == null || "".equals(getDataFromBox(CERT_PINSTR))) {
			// 设置一个默认的证书密码
			LogUtils.log("从白盒获取pin码为空,重置默认PIN码。");
			setDataToBox(CERT_PINSTR, "Aa111111");
		}

		// 缓存测试公钥证书
		if (getDataFromBox(CERT_PUB) == null || "".equals(getDataFromBox(CERT_PUB))) {
			//测试证书，用户加密传输密钥
			String testCert = "MIICgTCCAeqgAwIBAgIJALHhJLF1dzFNMA0GCSqGSIb3DQEBCwUAMB8xCzAJBgNVBAYTAkNOMRAwDgYDVQQDEwdST09UIENBMB4XDTE4MDMwMTA2MDIxMVoXDTI4MDIyOTA2MDIxMVowJDELMAkGA1UEBhMCY24xFTATBgNVBAMTDHRlc3Q3NjQwNzA0NTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAM4QrVsCuv2O2LJVBEggEdnh709O8eMVgWpi6It3YDf3FaDNHuGCQfmOiC4QtwKIS8TTzirAgiCrNBlJkl4CGyrQvOKyCEscQqHkNQPpmrQT1VjXIO4KVE3JK7IKbMRzQDLi9ToB9tmmX7DqbAgpUVakQmGgbLu19TgP9kTqMRcfU24+azDi71vIkEz+c7FCoLYxTUdJAeSdM+soTTKWPxCKiccxPOILicE/DwamA5rZCSIcTutDJAAZwg96n/NMBYTFUiJEKUEpibIE/mUrQ3TeBfG4Q+7ujchHX2jG4aIQfMidKRr6Pq5XiVsCexyR0VdbCIg9InDjQ/fqxR6Q4LcCAwEAAaM8MDowDAYDVR0TBAUwAwEBADALBgNVHQ8EBAMCBPAwHQYDVR0OBBYEFACwKT6cmLzAqOSloQYeNZet00dkMA0GCSqGSIb3DQEBCwUAA4GBAGKNQZsfrw8JAOdlQzt9bsPGJqZX6/iHJJmJ5gT5PVhPUUnzegbgNq+PodEYuJXItYrs2t4Dhbsar+Pp7OQp1hUMv2AQzz2yAqaI4r6hGjBNlHsqKwWSKnpd538hJ5/BqmLGnRSd6VUPyK4FQcFZPSzdsz6PeFTwqL/AR8/S44Qv";
			// The embedded Base64 certificate becomes the stored CA public certificate when none
			// is set, and is used by every TSP verification and encryption.
			setDataToBox(CERT_PUB, testCert);
		}

		if (getDataFromBox(CERT_INDATE) == null || "".equals(getDataFromBox(CERT_INDATE))) {

			// Near-expiry threshold in days, read by checkCertStatus.
			setDataToBox(CERT_INDATE, "30");

		}
		// 默认证书服务地址

		if (getDataFromBox(CERT_SERVICE) == null || "".equals(getDataFromBox(CERT_SERVICE))) {

			// The system property wmsupport.certService, when set, replaces the built-in default
			// base URL. A value already in the store is never overwritten here.
			setDataToBox(CERT_SERVICE, System.getProperty("wmsupport.certService", "http://203.0.113.6:8080"));

		}
	}
	/**
	 * 请求服务端之后获取内容的处理方式
	 * 
	 * @param inputStream
	 * @return
	 */
	private static String dealResponseResult(InputStream inputStream) {
		// Reads the whole stream in 1024-byte chunks. If reading fails partway, the bytes read so
		// far are still returned, decoded with the platform default charset.
		String resultData = null; // 存储处理结果
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		try {
			while ((len = inputStream.read(data)) != -1) {

				byteArrayOutputStream.write(data, 0, len);

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		resultData = new String(byteArrayOutputStream.toByteArray());
		return resultData;
	}

	/**
	 * 检测网络连接状态
	 * 
	 * @param c
	 * @return
	 */
	private static boolean isConnectService(Context c) {
		// A null Context or no active network gives false; otherwise the result is whether the
		// active network is available.
		if (c != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) c
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;

	}

	/**
	 * 获取各类CA证书
	 * 
	 * @param cakey
	 * @return
	 * @throws WMException
	 */
	private static byte[] getCACert(String cakey) throws WMException {
		// The ini file is read again on every call, so edits to the copied file take effect
		// without a restart.
		IniFile iniFile = new BasicIniFile();
		File file = new File(confFilePath+"wmca.ini");

		IniFileReader rad = new IniFileReader(iniFile, file);
		try {
			rad.read();
			IniSection iniSection = iniFile.getSection("WMCA");
			IniItem caItem = iniSection.getItem(cakey);
			// The item value names an asset file, so the CA bytes come from the APK assets, not
			// from the files directory.
			InputStream fosfrom = context.getAssets().open(caItem.getValue());
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] bt = new byte[4096];
			int n;
			while ((n = fosfrom.read(bt)) != -1) {
				bos.write(bt, 0, n);
			}
			fosfrom.close();
			return bos.toByteArray();
		} catch (IOException e) {
			// Read failures of the ini file or the asset are both reported as E3000.
			throw new WMException("E3000");
		}

	}

	/**
	 * 获取证书的摘要信息
	 * 
	 * @param cert
	 * @return
	 * @throws WMException
	 */
	private static byte[] getHashByCert(byte[] cert) throws WMException {
		String funcStr = "getHashByCert:";// 记录日志用函数名
		byte[] certHash;
		try {
			// The SHA-256 hash of the certificate is what checkHashData compares against the
			// store.
			certHash = pnxclient.createCertSupport().getCertHashData(cert, "sha256");
		} catch (PNXClientException e) {

			LogUtils.log(funcStr + LogUtils.getExceptionInfo(e));

			throw new WMException("E0028");
		}

		return certHash;

	}

	/**
	 * 校验白盒中保存的证书摘要
	 * 
	 * @throws WMException
	 */

	private static boolean checkHashData(String certBoxId, byte[] hash) throws WMException {
		String funcStr = "checkHashData:";// 记录日志用函数名
		try {
			// Any exception from the store's checkData is logged and reported as E3000; a plain
			// false is returned to the caller unchanged.
			return isa.checkData(certBoxId, hash);

		} catch (Exception e) {

			LogUtils.log(funcStr + LogUtils.getExceptionInfo(e));

			throw new WMException("E3000");

		}

	}

	/**
	 * 验证证书
	 * 
	 * @param certType
	 * @param verCert
	 * @return
	 * @throws WMException
	 */
	private static boolean verifyCert(String certType, byte[] verCert) throws WMException {
		// Loads the root certificate and the requested intermediate from assets. It trusts them
		// only if the store confirms the root's hash under "cert1" and the root verifies the
		// intermediate. It then checks that the intermediate verifies verCert.
		String funcStr = "verifyCert:";// 记录日志用函数名
		// App证书验证
		// 获取RootCa证书
		byte[] rootCert = getCACert(CA_ROOT);
		byte[] tspOrAppCert = getCACert(certType);

		byte[] rootHash = getHashByCert(rootCert);

		if (checkHashData("cert1", rootHash)) {

			try {

				if (pnxclient.createCertSupport().verifyCert(rootCert, tspOrAppCert)) {

					// Only this last step can return false. A failed hash check or a failed
					// root-to-intermediate check throws E0029 instead.
					if (pnxclient.createCertSupport().verifyCert(tspOrAppCert, verCert)) {

						return true;

					} else {

						return false;

					}

				}

			} catch (PNXClientException e) {

				LogUtils.log(funcStr + LogUtils.getExceptionInfo(e));

				throw new WMException("E0029");
			}

		}

		// 根证书或CA证书校验失败
		throw new WMException("E0029");

	}

	/**
	 * 从白盒获取数据
	 * 
	 * @param key
	 * @return
	 * @throws WMException
	 */
	private static String getDataFromBox(String key) throws WMException {
		// Returns the stored bytes decoded with the platform default charset. It never returns
		// null, and gives "" only when the value is empty and the install is not yet marked
		// initialized.
		String funcStr = "getDataFromBox:";// 记录日志用函数名
		String retStr = "";
		try {
			byte[] data = isa.storeGet(key);
			if (data != null && data.length != 0) {

				retStr = new String(data);
			} else {
				// 已初始化但白盒中无数据
				if (WMUtils.isInited(context)) {
					// This WMException is itself caught by the handler below, logged, and rethrown
					// with the same code E0026.
					throw new WMException("E0026");
				}
			}

		} catch (Exception e) {

			LogUtils.log(funcStr + LogUtils.getExceptionInfo(e));

			throw new WMException("E0026");

		}

		return retStr;

	}

	/**
	 * 保存数据到白盒
	 * 
	 * @param key
	 * @param value
	 * @throws WMException
	 */
	private static void setDataToBox(String key, String value) throws WMException {
		String funcStr = "setDataToBox:";// 记录日志用函数名
		try {
			// Stores the platform-default-charset bytes of value. A null value throws inside the
			// try and is reported as E0025.
			isa.storePut(key, value.getBytes(), 0);

		} catch (Exception e) {

			LogUtils.log(funcStr + LogUtils.getExceptionInfo(e));

			throw new WMException("E0025");

		}

	}
	
	/**
	 * Copies sourceInput into targetfile, creating or truncating it, in 4096-byte chunks. Both
	 * streams are closed once the copy has finished.
	 */
	public static void copyFile(InputStream sourceInput, File targetfile) throws IOException, FileNotFoundException { 
		FileOutputStream fosto = new FileOutputStream(targetfile);  
		
		byte[] bt = new byte[4096];
		int n;
         //读取源数据  
		while ((n = sourceInput.read(bt)) != -1) {
         //将源文件写入到目的路径  
			fosto.write(bt, 0, n);
		}
		sourceInput.close();  
		fosto.close();  
        	 
	}  

}
