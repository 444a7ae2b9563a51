/*
 * Keeps one process-wide registry of cryptographic sessions keyed by device name joined to a
 * configuration name. Callers take the singleton from getInstance, call initialize with a device
 * and configuration to build and register a Session (software, a hardware library, or classes
 * loaded by name for Android and cloud), then call openSession with the same pair to fetch it.
 * finalize releases hardware resources and drops the entry. For the software device, and the
 * hardware device in its JNI8 mode, initialize also registers the Bouncy Castle provider BC with
 * the JCA.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.cipher.lib.JCaviumLib;
import cn.com.talvevo.ida.util.pki.cipher.lib.JHARDLib;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftJNILib;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;

import java.lang.reflect.Method;
import java.security.Provider;
import java.security.Security;
import java.util.Hashtable;

import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 *类说明 加密运算类
 *
 */
public class JCrypto {
	/**软加密设备标识*/
	public static final int CKC_ID_SOFTCRY = 1;
	/**加密机设备标识*/
	public static final int CKC_ID_SJY05PC = 2;
	/**SJY03密码卡设备标识*/
	public static final int CKC_ID_SJY03Card = 3;
	/**TimeCos密码卡设备标识*/
	public static final int CKC_ID_TIMECOS = 4;
	/**30密码卡设备标识*/
	public static final int CKC_ID_30 = 5;
	/**56密码卡设备标识*/
	public static final int CKC_ID_56 = 6;
	/**MIKEY密码卡设备标识*/
	public static final int CKC_ID_MIKEY = 7;
	/**E-Key密码卡设备标识*/
	public static final int CKC_ID_EKEY = 8;
	/** 设备名称 */
	public static final String JSJY05B_LIB= "JSJY05B_LIB";
	/** 设备名称 */
	public static final String JSOFT_LIB= "JSOFT_LIB";
	/** 设备名称 */
	public static final String JHARD_ANDROID = "JHARD_ANDROID";
	/** 设备名称 */
	public static final String JCLOUD_LIB = "JCLOUD_LIB";
	//已初始化的会话，以设备名称加配置名称为键
	private Hashtable<String, Session> htable=new Hashtable<String, Session>();
	
	/**
	 * Created lazily by getInstance, whose static synchronization keeps two threads from creating
	 * separate instances.
	 */
	private static JCrypto jCrypto = null;

	private JCrypto() {
		super();
	}
	//单例模式
	public synchronized static JCrypto getInstance(){
		if(jCrypto == null){
			jCrypto = new JCrypto();
			return jCrypto;
		}else{
			return jCrypto;
		}
	}

	/**
	 * 初始化加密设备，已初始化过的设备与配置组合直接返回
	 * 
	 * @param deviceName
	 *            设备名称：JSOFT_LIB、JSJY05B_LIB、JHARD_ANDROID、JCLOUD_LIB
	 * @param objParam
	 *            配置名称，非字符串时使用PKITOOL
	 */
	public synchronized boolean initialize(String deviceName, Object objParam)
			throws PKIException {
		try {
			// Null or non-String configuration maps to PKITOOL, so the software device's default
			// key is JSOFT_LIBPKITOOL.
			if(objParam==null||!(objParam instanceof String)){
				objParam="PKITOOL";
			}
			String hash=deviceName + objParam.toString();
			// A device and configuration pair already registered is not set up again; the call
			// just returns true.
			if(htable.containsKey(hash)){
				return true;
			}
			//根据设备类型，实例化不同的类
			if(deviceName.equals(JSOFT_LIB)){				
				//按JVM厂商判断
				String sVendor = System.getProperty("java.vm.vendor");
				String sVsnid  = System.getProperty("java.vm.version");
				//当不是IBM JVM 且 版本为1.4系列时，将BC插入到第2位
				if((-1==sVendor.toUpperCase().indexOf("IBM"))&&(-1!=sVsnid.indexOf("1.4")))
				{
					if(Security.getProvider("BC")==null)
					{
						Security.insertProviderAt(new org.bouncycastle.jce.provider.BouncyCastleProvider(), 2);
					}
				}
				else
				{
					if(Security.getProvider("BC")==null)
						Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
				}
				Provider bcProvider=Security.getProvider("BC");
		        // Removing BC's KeyFactory alias for the EC public key OID changes the JVM-wide
		        // provider, so every later lookup through BC is affected, not just this session.
		        bcProvider.remove("Alg.Alias.KeyFactory."+X9ObjectIdentifiers.id_ecPublicKey);
				PKIToolConfig CfgTag = new PKIToolConfig();
				// The software device always loads the PKITOOL configuration, and that
				// configuration decides between the JNI-backed and the pure Java session; objParam
				// only shapes the registry key.
				CfgTag.LoadOpt("PKITOOL");
				if(CfgTag.getIsSoftUseJni()){
					JSoftJNILib softjni = new JSoftJNILib(); 
					softjni.setCfgTag(CfgTag);
					htable.put(hash, softjni);	
				}else{
					JSoftLib soft = new JSoftLib();
					soft.setCfgTag(CfgTag);
					htable.put(hash, soft);				
				}
			}
			else if(deviceName.equals(JSJY05B_LIB)){	
				PKIToolConfig CfgTag = new PKIToolConfig();
				if (objParam == null) {
					CfgTag.LoadOpt("PKITOOL");					
				}else {
					CfgTag.LoadOpt(objParam.toString());
				}
				// A JNI setting of JNI8 selects JCaviumLib, which receives no configuration; any
				// other value selects JHARDLib, configured and then initialized with the
				// configuration name.
				if(new String(CfgTag.getJniUse()).equals("JNI8"))
				{
					//按JVM厂商判断
			          String sVendor = System.getProperty("java.vm.vendor");
			          String sVsnid  = System.getProperty("java.vm.version");

			          //当不是IBM JVM 且 版本不是1.5时，将BC插入到第2位
			          if((-1==sVendor.toUpperCase().indexOf("IBM"))&&(-1==sVsnid.indexOf("1.5")))
			          {
			            Security.insertProviderAt(new BouncyCastleProvider(), 2);
			          }
			          else
			            Security.addProvider(new BouncyCastleProvider());
			          
			          // This entry is keyed by device name plus configuration, like the other
			          // entries, so openSession finds it and the containsKey check stops it being
			          // set up again.
			          htable.put(hash, new JCaviumLib());
			          
				}
				else
				{
				
					JHARDLib lib = new JHARDLib();
					lib.setCfgTag(CfgTag);
					if(objParam==null){
						lib.Initialize("PKITOOL");						
						htable.put(hash, lib);
					}else{
						lib.Initialize(objParam.toString());						
						htable.put(hash, lib);
					}
				}
				
			}
			else if(deviceName.equals(JHARD_ANDROID)){
				// The Android card class is loaded by name, so its absence from the classpath
				// surfaces as code 8100; the object is registered only if it implements Session,
				// after its Initialize(String) runs with the configuration name.
				Class JSCardLibClass  = Class.forName("cn.com.talvevo.android.ida.util.pki.cipher.lib.JExtCardLib");
				Object cardObj = JSCardLibClass.newInstance();
				if(cardObj instanceof Session){
			    	Method initM = cardObj.getClass().getMethod("Initialize", new Class[]{String.class});
			    	initM.invoke(cardObj, new Object[]{objParam.toString()});
			    	htable.put(hash, (Session)cardObj);
				}
			}else if (deviceName.equals(JCLOUD_LIB)){
				Class JCloudLibClass  = Class.forName("cn.com.talvevo.ida.util.pki.cipher.lib.JSoftCloudLib");
				Object cloudObj = JCloudLibClass.newInstance();
				if(cloudObj instanceof Session){
					Session cloudLib = (Session) cloudObj;
					PKIToolConfig CfgTag = new PKIToolConfig();
					// The cloud session gets a fresh PKIToolConfig on which no LoadOpt has been
					// called.
					cloudLib.setCfgTag(CfgTag);
					htable.put(hash, cloudLib);	
				}
				

			}
			
			// An unrecognized device name, or a loaded class that isn't a Session, registers
			// nothing yet still returns true, so the failure shows only later as code 8102 from
			// openSession.
			return true;
    }  		
    catch( Exception ex )
    {
        throw new PKIException("8100", "初始化加密设备失败 " + deviceName, ex);
    }

	}

	/**
	 * 卸载加密设备，并从已初始化的会话中移除
	 * 
	 * @param deviceName
	 *            设备名称
	 * @param objParam
	 *            配置名称，为null时使用PKITOOL
	 */
	public boolean finalize(String deviceName, Object objParam)
			throws PKIException {
		try {
			// Only null maps to PKITOOL here; a non-String objParam is keyed by its own toString,
			// unlike in initialize.
			if(objParam==null){
				objParam="PKITOOL";
			}
			String hash=deviceName + objParam.toString();
			// Software sessions hold nothing to release, so their entry is simply removed below.
			if (deviceName.equals(JSOFT_LIB)) {
			}else if (deviceName.equals(JSJY05B_LIB)) {
				JHARDLib sjyLib = null;
				if(objParam==null){
					sjyLib = (JHARDLib)htable.get(hash);
				}else{
					sjyLib = (JHARDLib)htable.get(hash);
				}
				// With no registered hardware session there is nothing to release; the call
				// succeeds and the table stays unchanged.
				if (sjyLib==null) {
					return true;
				}
				sjyLib.Finalize();
			}else if (deviceName.equals( JHARD_ANDROID)) {
				Object jaCardObj = htable.get(hash);
				if(jaCardObj == null){
					return true;
				}
				Class jaCardClass = Class.forName("cn.com.talvevo.android.ida.util.pki.cipher.lib.JExtCardLib");
				Method initM = jaCardClass.getMethod("Finalize");
				// Finalize is looked up on the class loaded by name and invoked reflectively on
				// the registered object.
				initM.invoke(jaCardObj);
			}
			//从Hashtable中删除该元素
			htable.remove(hash);
			return true;
    }  		
    catch( Exception ex )
    {
        throw new PKIException("8101", "卸载加密设备失败 " + deviceName, ex);
    }
	}

	/**
	 * 使用默认配置PKITOOL打开会话
	 * @param deviceName 设备名称
	 * @return 加密会话
	 */
	public Session openSession(String deviceName) throws PKIException {
		return openSession(deviceName,null);
	}
	/**
	 * 自定义客户端配置名称打开会话
	 * @param deviceName 设备名称
	 * @param CfgName 配置名称，为null时使用PKITOOL
	 * @return 加密会话
	 */
	public Session openSession(String deviceName, String CfgName)
			throws PKIException { 		
		// Builds the same key as initialize, so a session is found only after initialize ran for
		// this device and configuration name.
		String s = CfgName==null?"PKITOOL" : CfgName ;    		
		String hash=deviceName + s;
		Session session =  htable.get(hash);
		if(session==null){
			throw new PKIException("8102", "加密会话未进行初始化 " + deviceName);
		}				
		return session;
	}
	
	//做加密测试用
	public static void main(String[] args) throws Exception {

		JCrypto jcrypto = JCrypto.getInstance(); 
		// Initializes the hardware device with the default PKITOOL configuration.
		jcrypto.initialize(JSJY05B_LIB, null);
		System.out.println("success...");
		
	}
}
