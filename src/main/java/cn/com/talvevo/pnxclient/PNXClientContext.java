/*
 * Keeps one process-wide context, created on the first getInstance call that has a non-null
 * Android Context. It picks a key store handler backend from a mode string, either directly
 * through initKeyStore or by probing a list of modes in findKeyType. It builds support and signer
 * objects by reflection and gives each one that same handler. The no-argument create methods cache
 * their objects. Every initKeyStore call clears those caches so that later objects use the current
 * handler. If no store was chosen before the first create call, the software store is initialized
 * then.
 */
package cn.com.talvevo.pnxclient;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.pki.cipher.param.LoginKeyInfo;
import cn.com.talvevo.mctk.process.Enevlope;
import cn.com.talvevo.mctk.process.PKCS1Signer;
import cn.com.talvevo.mctk.process.PKCS7Signer;
import cn.com.talvevo.mctk.process.PKCS7SignerAndroid;
import cn.com.talvevo.pnxclient.auth.AuthAskSupport;
import cn.com.talvevo.pnxclient.auth.AuthenticationSupport;
import cn.com.talvevo.pnxclient.cert.CertSupport;
import cn.com.talvevo.pnxclient.constant.PNXConfigConstant;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.handler.HaiDunHardCardStoreHandler;
import cn.com.talvevo.pnxclient.handler.HardCardHandler;
import cn.com.talvevo.pnxclient.handler.IKeyStoreHandler;
import cn.com.talvevo.pnxclient.handler.JavaKeyStoreHandler;
import cn.com.talvevo.pnxclient.handler.SoftKeyStoreHandler;
import cn.com.talvevo.pnxclient.util.CommonUtil;
import cn.com.talvevo.pnxclient.util.FileUtil;
import cn.com.talvevo.pnxclient.util.StorageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.security.Security;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class PNXClientContext {

	/**
	 * The holder creates the single instance when it is first loaded.
	 */
	private static class PNXClientContextHolder {
		static PNXClientContext instance = new PNXClientContext();
	}
	/**
	 * Stays null until getInstance receives a non-null context, so it also records whether
	 * first-time setup has run.
	 */
	private static PNXClientContext pnxclientContext =null;
	
	private CertSupport certSupport = null;
	private AuthenticationSupport authenticationSupport = null;
	private AuthAskSupport authAskSupport = null;
	private PKCS7Signer pKCS7Signer = null;
	private PKCS1Signer pKCS1Signer = null;
	private Enevlope enevlope = null;
	private PKCS7SignerAndroid pKCS7SignerAndroid = null;
	private IKeyStoreHandler keyStoreHandler;
	
	private String keystoremode;
	private Context context;
	private String bind;

	private PNXClientContext() {
	}

	public static String getVersion() {
		return "MCTK _ANDROID_1.0.20";
	}

	//实现单例的获取对象方式
	public static PNXClientContext getInstance(Context context,String bind) {
		// On later calls the context is replaced only when non-null, but bind is always
		// overwritten, even with null. No other setup is repeated.
		if (pnxclientContext != null) {
			//设置context
			if(null != context) pnxclientContext.context = context;
			//设置bind
			pnxclientContext.bind = bind;
			return pnxclientContext;
		}
		// A first call with a null context returns null and leaves the singleton unset, so the
		// next call with a context does the full setup.
		if(context == null) return null;
		pnxclientContext = PNXClientContextHolder.instance;
		pnxclientContext.context = context;
		pnxclientContext.bind = bind;
		//为一些地址类的变量赋值
		pnxclientContext.assignStore();
		// BouncyCastle is registered at most once, during first setup, and only if no "BC"
		// provider is present yet.
		if (Security.getProvider("BC") == null) {
			// 添加默认BC provider
			Security.addProvider(new BouncyCastleProvider());
		}
		return pnxclientContext;
	}
	
	//为地址变量赋值
	private void assignStore() {
		// CACHEDIR is a static value set at most once per process; if it is already non-null, it
		// is left as it is.
		if(PNXConfigConstant.CACHEDIR == null) {
    		//判断外部存储是否可用，如果不可用使用内部存储
			String state = Environment.getExternalStorageState();
			Log.e("PNXClientContext","state:"+state);
			if(Environment.MEDIA_MOUNTED.equals(state)) {
				cn.com.talvevo.pnxclient.log.Log.w("certificate store", "external storage available,certificate store will use the SD card");
				File file = context.getExternalFilesDir(null);
				Log.e("PNXClientContext","file:"+file);
				// Fallback for when the platform returns no external files directory.
				if(file ==  null) file = StorageUtil.getExternalStorageAppFilesFile(context);
				Log.e("PNXClientContext","end_file:"+file);
				PNXConfigConstant.CACHEDIR = file.getPath();
			} else {
				cn.com.talvevo.pnxclient.log.Log.w("certificate store", "external storage is not available, certificate store will use internal storage");
				PNXConfigConstant.CACHEDIR = context.getFilesDir().getPath();
			}
		}
	}
	
	/**
	 * 装载pki配置文件
	 */
	private void loadPKIConfig(){
		File tocertfile=new File(PNXConfigConstant.CACHEDIR+"/pkitool.ini");
		// An existing ini file is kept, and the asset is copied only when the file is missing. The
		// system property is set even if that copy failed.
		if(!tocertfile.exists()){
			try {
				InputStream fosfrom = context.getAssets().open("pkitool.ini");
				FileUtil.copyFile(fosfrom, tocertfile);
			} catch (FileNotFoundException e) {
				cn.com.talvevo.pnxclient.log.Log.e("loadPKIConfig Exception", e.getMessage());			
			} catch (IOException e) {
				cn.com.talvevo.pnxclient.log.Log.e("loadPKIConfig Exception", e.getMessage());	
			}
		}
		System.setProperty("PKIToolConfig", tocertfile.getPath());
	}
	
	/**
	 * 设置采用 sm2证书存储方式
	 * @param keystoremode
	 * @deprecated(已废弃)
	 */
	@Deprecated
	public void setKeyStoreMode(String keystoremode){//此接口已废弃 
		this.keystoremode = keystoremode;
	}

	/**
	 * Android  jibk 硬件调用密码
	 * @param password
	 */
	public void setJHardPassword(String password){
		PKIConstant.setJHardPassword(password);
	}
	
	/**
	 * Android  jkey 库硬件接口（SFT、BLE）
	 * @param keyinterface
	 */
	public void setJKeyInterface(String  keyinterface){
		PKIConstant.setJKeyInterface(keyinterface);
	}
	
	/**
	 * 查找可用key类型
	 * @param keyStoreModeArry
	 * @param inithardTypeArry
	 * @return
	 * @throws PNXClientException 
	 */
	public synchronized LoginKeyInfo findKeyType(List<String> keyStoreModeArry,List<String> inithardTypeArry) throws PNXClientException
	{
		// A null or empty mode list fails with C0000000 before any store is touched.
		if(keyStoreModeArry == null || keyStoreModeArry.size() == 0 ) {
			cn.com.talvevo.pnxclient.log.Log.w("Empty KeyStoreMode", "KeyStoreMode is empty ");
			throw new PNXClientException("C0000000");
		}
		boolean initKeyResult = false;
		LoginKeyInfo usedKey = LoginKeyInfo.getInstance();
		// If a key was already chosen, the lists must match it, otherwise C0000003 is thrown. No
		// store is initialized in this case, and the init status is set to false.
		if(usedKey.hasKey()){
			boolean initStatus = usedKey.hasMatchKey(keyStoreModeArry, inithardTypeArry);
			if(!initStatus)throw new PNXClientException("C0000003", "初始化key类型不匹配");
			usedKey.setInitStatus(false);
		}
		else
		{
			// Modes are tried in list order, each paired with the hard type at the same index, and
			// the first one that initializes wins. Example: with [SDKEY, STORAGEAREA], if SDKEY
			// fails, the failure is logged and STORAGEAREA becomes the mode. If the hard-type list
			// is shorter, get(i) throws, and that is caught and logged like any other failed mode.
			for(int i = 0; i < keyStoreModeArry.size(); i++){
				try{
					initKeyStore(keyStoreModeArry.get(i), inithardTypeArry.get(i));
					initKeyResult = true;
					usedKey.setMode(keyStoreModeArry.get(i));
					usedKey.setInitStatus(initKeyResult);
					break;
				}catch (Exception e) {
					cn.com.talvevo.pnxclient.log.Log.e("initAllKeyStore exception", "keystoremode:" + keyStoreModeArry.get(i) + "==>" + e.getMessage());
				}
			}
			
			// Reached only when every mode failed.
			if(!initKeyResult)
			{
				System.out.println("all mode:" + keyStoreModeArry + ",init fail");
				throw new PNXClientException("C0000000");
			}
		}
		return usedKey;		
	}
	
	/**
	 * 初始化容器
	 * @param keystoremode "SDKEY"
	 * @param hardType "SFT"/"BLE"
	 * @throws PNXClientException
	 */
	public synchronized void initKeyStore(String keystoremode,String hardType) throws PNXClientException{
		// A null or empty mode falls back to the software storage-area store.
		if(CommonUtil.isEmpty(keystoremode)) {
			cn.com.talvevo.pnxclient.log.Log.w("Empty KeyStoreMode", "KeyStoreMode is empty,will use default Configure. ");
			keystoremode = "STORAGEAREA";
		}
		try{
			if("SDKEY".equals(keystoremode)) {	
				//加载PKI配置文件
				loadPKIConfig();
				// Only the SDKEY branch finalizes the previous handler before replacing it.
				if(keyStoreHandler != null) keyStoreHandler.finalizes();
				keyStoreHandler = new HardCardHandler();
			}
			else if("STORAGEAREA".equals(keystoremode)){
				keyStoreHandler = new SoftKeyStoreHandler();
			}
			else if("SDKEY_JAVA_INTERFACE".equals(keystoremode)){
				keyStoreHandler = new JavaKeyStoreHandler();				
			} else if ("OLDHAIDUNSDKEY".equals(keystoremode)){
			    keyStoreHandler = new HaiDunHardCardStoreHandler();
			} else {
				// An unknown mode throws here. The first catch logs it and rethrows it unchanged.
				throw new PNXClientException("C0000000","unknow keystoremode");
			}
			keyStoreHandler.setContext(context);
			PKIConstant.setAndroidContext(context);
			// A null hardType throws NullPointerException here, before the handler is initialized.
			// The general catch below then wraps it as C0000000.
			hardType.getBytes();
			PKIConstant.setJHardType(hardType);
			keyStoreHandler.initialize();
		} catch(PNXClientException e) {
			cn.com.talvevo.pnxclient.log.Log.e(e.getErrorCode(),e.getErrorDesc());
			throw e;
		} catch (Exception e) {
			cn.com.talvevo.pnxclient.log.Log.e("C0000000", "initializ KeyStore fail",e);
			throw new PNXClientException("C0000000", e);
		} finally {
			// The cached support objects are cleared whether initialization succeeded or failed.
			// The next create call therefore builds new objects with the current handler.
			reset();
		}
	}
	
	/**
	 * finalize key密钥
	 */  
	public void finalizes() {
		
		// Does nothing if no store has been initialized yet.
		if(keyStoreHandler != null) keyStoreHandler.finalizes();
	}	
	
	
	public void removeDefaultKey()
	{
		LoginKeyInfo.remove();
	}
	
	/**
	 * 获取设备的唯一标识
	 * @return
	 */
	public String getDeviceId() {
		try {
			// Returns an empty string when the device id cannot be generated; the error is only
			// logged.
			return CommonUtil.genDeviceId(context);
		} catch (PNXClientException e) {
			cn.com.talvevo.pnxclient.log.Log.e("getDeviceId", e.toString());
		}
		return "";
	}
	
	private Context getApplicationContext(){
		return null;
	}	
	
	private void initDefaultKeyStore() {
		try {
			initKeyStore("STORAGEAREA", "");
		} catch (PNXClientException e) {
			cn.com.talvevo.pnxclient.log.Log.e(e.getErrorCode(),e.getErrorDesc());
		}
	}
	
	/**
	 * 通过反射实例化PNXClient对象
	 * @param clazz
	 * @return
	 */
	private <T> T instantiateSupport(Class<? extends PNXClientSupport> clazz) {
		// If no store has been chosen, the software store is initialized with an empty hard type.
		// A failure there is only logged, and instantiation still proceeds.
		if(keyStoreHandler == null) {
			initDefaultKeyStore();
		}
		PNXClientSupport support = null;
		try {
			// This path needs a no-argument constructor. On a reflection failure it logs and
			// returns null, and because the create methods cache only non-null objects, they try
			// again on their next call.
			support = clazz.newInstance();
			support.setKeyStoreHandler(keyStoreHandler);
			// The handler is set before setbind because BaseManager.setBind passes bind and
			// context on to the handler.
			support.setbind(context, bind);
		} catch (InstantiationException e) {
			cn.com.talvevo.pnxclient.log.Log.e("InstantiationException", "Instantiate Support Object Exception",e);
		} catch (IllegalAccessException e) {
			cn.com.talvevo.pnxclient.log.Log.e("IllegalAccessException", "Instantiate Support Object Exception",e);
		}
		return (T)support;
	}
	
	/**
	 * 通过反射实例化PNXClient对象
	 * @param clazz
	 * @param paramTypes
	 * @param objects
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T instantiateSupport(Class<? extends PNXClientSupport> clazz,Class<?>[] paramTypes,Object[] objects) {
		if(keyStoreHandler == null) {
			initDefaultKeyStore();
		}
		PNXClientSupport support = null;
		try {
			// The constructor must match paramTypes exactly. Any failure, including a missing
			// constructor or one that throws, is logged and results in null. setbind is not called
			// on this path.
			Constructor<?> con = clazz.getConstructor(paramTypes);
			support = (PNXClientSupport) con.newInstance(objects);
			support.setKeyStoreHandler(keyStoreHandler);
		} catch (Exception e) {
			cn.com.talvevo.pnxclient.log.Log.e("InstantiationException", "Instantiate Support Object Exception",e);
		}
		return (T)support;
	}
	
	/**
	 * @return 创建CertSupport对象获取密钥证书信息，如证书，公钥和私钥
	 */
	public CertSupport createCertSupport() {
		// The cached object is kept until reset runs, which happens on every initKeyStore call.
		if (certSupport == null) {
			certSupport = instantiateSupport(CertSupport.class);
		}
		return certSupport;
	}
	
	/**
	 * @return 获取认证对象，根据服务端返回的信息进行签名或解密认证 
	 */
	public AuthenticationSupport createAuthenticationSupport() {
		if (authenticationSupport == null) {
			authenticationSupport = instantiateSupport(AuthenticationSupport.class);
		}
		return authenticationSupport;
	}
	/**
	 * @return 获取认证询问对象 ，获取服务端返回的透传消息，进行解析， 
	 */
	public AuthAskSupport createAuthAskSupport() {
		if (authAskSupport == null) {
			authAskSupport = instantiateSupport(AuthAskSupport.class);
		}
		return authAskSupport;
	}
	/**
	 * @return 创建PKCS7Signer对象，对客户输入的信息进行P7签名
	 */
	public PKCS7Signer createPKCS7Signer() {
		if (pKCS7Signer == null) {
			pKCS7Signer = instantiateSupport(PKCS7Signer.class);
		}
		return pKCS7Signer;
	}
	
	/**
	 * 
	 * @param signType 签名类型
	 * @param digestAlg 摘要算法
	 * @return
	 */
	public PKCS7Signer createPKCS7Signer(String signType,String digestAlg) {
		Class<?>[] paramType = new Class<?>[] { String.class, String.class };
		Object[] objects = new Object[] { signType, digestAlg };
		// A new signer is built from signType and digestAlg on every call; it is not cached.
		return instantiateSupport(PKCS7Signer.class,paramType,objects);
	}
	
	/**
	 * @return 创建PKCS1Signer对象，对客户输入的信息进行P1签名
	 */
	public PKCS1Signer createPKCS1Signer() {
		if (pKCS1Signer == null) {
			pKCS1Signer = instantiateSupport(PKCS1Signer.class);
		}
		return pKCS1Signer;
	}
	
	/**
	 * 
	 * @param digestAlg 摘要算法
	 * @return
	 */
	public PKCS1Signer createPKCS1Signer(String digestAlg) {
		Class<?>[] paramType = new Class<?>[] {Context.class, String.class, String.class };
		// Context and bind go in as constructor arguments because this path does not call setbind.
		Object[] objects = new Object[] { context, bind, digestAlg };
		// As above, a new signer is built from digestAlg on every call; it is not cached.
		return instantiateSupport(PKCS1Signer.class,paramType,objects);
	}
	
	/**
	 * @return 创建Envelop对象，对客户输入的信息进行数字信封的创建和解析
	 */
	public Enevlope createEnevlope() {
		if (enevlope == null) {
			enevlope = instantiateSupport(Enevlope.class);
		}
		return enevlope;
	}
	
	/**
	 * @return 创建PKCS7SignerAndroid对象，对客户输入的信息进行P7签名,只在Android中使用 
	 */
	public PKCS7SignerAndroid createpKCS7SignerAndroid() {
		if (pKCS7SignerAndroid == null) {
			pKCS7SignerAndroid = instantiateSupport(PKCS7SignerAndroid.class);
		}
		return pKCS7SignerAndroid;
	}
	
	/**
	 * 清空上一次获取的对象
	 */
	private void reset() {
		certSupport = null;
		authenticationSupport = null;
		authAskSupport = null;
		pKCS7Signer = null;
		pKCS1Signer = null;
		enevlope = null;
		pKCS7SignerAndroid = null;
	}
	
	//设置模块类证书证书文件存放路径
	public void setModulCertFilePath(String path) throws PNXClientException {
		String state = Environment.getExternalStorageState();
		// Requires mounted external storage; otherwise C0000116 is thrown and the stored path
		// stays unchanged.
		if(!Environment.MEDIA_MOUNTED.equals(state)) {
			cn.com.talvevo.pnxclient.log.Log.i("certificate store", "external storage is not available, certificate store will use internal storage");
			throw new PNXClientException("C0000116", "无 sd外部存储，无法设置路径");
		}
		cn.com.talvevo.pnxclient.log.Log.i("certificate store", "external storage available,certificate store will use the SD card");
		PKIConstant.setJitModelAppPath(path); 
	}
	
	//获取模块类证书证书文件存放路径
	public String getModulCertFilePathByPkg(String packageName) throws PNXClientException {
		String state = Environment.getExternalStorageState();
		if(!Environment.MEDIA_MOUNTED.equals(state)) {
			cn.com.talvevo.pnxclient.log.Log.i("certificate store", "external storage is not available, certificate store will use internal storage");
			throw new PNXClientException("C0000116", "无 sd存储，无法设置路径");
		}
		cn.com.talvevo.pnxclient.log.Log.i("certificate store", "external storage available,certificate store will use the SD card");
		boolean isSuc = false;
		String certPath = "";
		try {
			// Example: "/storage/emulated/0/Android/data/com.example.a/files" with packageName
			// "com.example.b" becomes ".../Android/data/com.example.b/files".
			certPath = context.getExternalFilesDir(null).getPath();
			// The current package name must appear somewhere after the first character of the
			// path.
			if(certPath.indexOf(context.getPackageName())>0){
				// The package name that is replaced comes from the context PKIConstant received in
				// initKeyStore. String.replace swaps every occurrence of it.
				certPath = certPath.replace(PKIConstant.getAndroidContext().getPackageName(), packageName);
				isSuc = true;
			}
		} catch (Exception e) {
			cn.com.talvevo.pnxclient.log.Log.e("getModulCertFilePathByPkg", e.toString());
		}
		// Used when the package name was not found, or when building the path threw, for example
		// because no external files directory was returned. The result has the form "<external
		// root>/Android/data/<packageName>/files".
		if(!isSuc){
			certPath = Environment.getExternalStorageDirectory().getAbsolutePath().trim();
			certPath = String.format("%s/Android/data/%s/files", certPath,packageName);
		}
		return certPath;
	}
	
	

}
