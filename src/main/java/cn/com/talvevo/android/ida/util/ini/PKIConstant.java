package cn.com.talvevo.android.ida.util.ini;

import android.content.Context;

/**
 * Process-wide static settings shared by every caller. Setters overwrite without checks, so the
 * last caller wins.
 */
public class PKIConstant {
	/**
	 * Must be set before any key type init, since FeiTianAudioKey and FeiTianSDAudioKey read it
	 * through getAndroidContext.
	 */
	private static Context Jcontext = null;
	/**
	 * Empty strings mean "not configured". GetJitModelInfo tests the model path with
	 * TextUtils.isEmpty for this reason.
	 */
	private static String JHardType = "";
	private static String JHardPassword = "";
	/**
	 * The interface type defaults to SKF until setJKeyInterface replaces it.
	 */
	private static String JKeyInterface = "SKF";
	private static String JSymmetricalgId = "";
	private static String JitModelPath = "";// 型号库路径
	private static String JitModelAppPath = "";// 型号应用文件路径

	/**
	 * 
	 * get Android Context，此为必须要置的参数
	 * 
	 * @return
	 */
	public static Context getAndroidContext() {
		return Jcontext;
	}

	/**
	 * 
	 * set Android Context，此为必须要置的参数
	 * 
	 * @param context
	 */
	public static void setAndroidContext(Context context) {
		PKIConstant.Jcontext = context;
	}

	/**
	 * 
	 * 获取调用密码机种类，此为必须要置的参数
	 * 
	 * @return
	 */
	public static String getJHardType() {
		return JHardType;
	}

	/**
	 * 
	 * 设置调用密码机种类，此为必须要置的参数
	 * 
	 * @param hardType
	 */
	public static void setJHardType(String hardType) {
		PKIConstant.JHardType = hardType;
	}

	/**
	 * 
	 * get JIT登录密码
	 * 
	 * @return
	 */
	public static String getJHardPassword() {
		return JHardPassword;
	}

	/**
	 * 
	 * set JIT登录密码
	 * 
	 * @param hardPassword
	 */
	public static void setJHardPassword(String hardPassword) {
		JHardPassword = hardPassword;
	}

	/**
	 * 
	 * 获取调用密码机接口种类，默认值为SKF
	 * 
	 * @return
	 */
	public static String getJKeyInterface() {
		return JKeyInterface;
	}

	/**
	 * 
	 * 设置调用密码机接口种类，默认值为SKF类型
	 * 
	 * @param keyInterface
	 */
	public static void setJKeyInterface(String keyInterface) {
		JKeyInterface = keyInterface;
	}

	/**
	 * 
	 * 获取密码机内对称密钥算法ID
	 * 
	 * @return
	 */
	public static String getJSymmetricalgId() {
		return JSymmetricalgId;
	}

	/**
	 * 
	 * 设置密码机内对称密钥算法ID
	 * 
	 * @param symmetricalgId
	 */
	public static void setJSymmetricalgId(String symmetricalgId) {
		JSymmetricalgId = symmetricalgId;
	}

	/**
	 * 获取型号库路径
	 * @return
     */
	public static String getJitModelPath() {
		return JitModelPath;
	}

	/**
	 *
	 * 设置型号库路径
	 *
	 * @param jitModelPath
	 */
	public static void setJitModelPath(String jitModelPath) {
		JitModelPath = jitModelPath;
	}

	/**
	 * 获取型号应用文件路径
	 * @return 型号应用文件路径
     */
	public static String getJitModelAppPath() {
		return JitModelAppPath;
	}

	/**
	 * 设置型号应用文件路径
	 *
	 * @param jitModelAppPath
     */
	public static void setJitModelAppPath(String jitModelAppPath) {
		JitModelAppPath = jitModelAppPath;
	}
}
