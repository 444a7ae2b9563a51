/*
 * Finds, checks, deletes and loads certificate and key files kept under
 * PNXConfigConstant.CACHEDIR. Every path comes from buildFilePathByChdir as the alias plus an
 * optional part suffix ("_1", "_2", "_3") plus an extension such as ".jit", ".doublejit", ".cer"
 * or ".doublecer". The SM2 loaders hand a path or joined split bytes to SMFileTool, then read the
 * certificate and private key back from it. If the first parse fails, they retry with a second
 * password built by CommonUtil.genPassWord. Failures become PNXClientException codes: C0000122 for
 * a missing split part, C0000123 for an unreadable part, and C0000110 for a failed parse.
 */
package cn.com.talvevo.pnxclient.util;

import android.content.Context;

import cn.com.talvevo.android.ida.util.pki.pkcs.PKCS12;
import cn.com.talvevo.android.ida.util.pki.util.SmSplitFile;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.util.SMFileTool;
import cn.com.talvevo.pnxclient.constant.PNXConfigConstant;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.log.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
	/**
	 * @name isFileExist
	 * @action 判断文件是否存在
	 *
	 * @param path
	 * @return
	 */
	public static boolean isFileExist(final String path){
		// File.exists is also true for a directory, so a directory at this path counts as
		// existing.
		File file = new File(path);
		return file.exists();
	}
	
	/**
	 * @throws PNXClientException
	 * @name isSm2SplitFileVerify
	 * @action 校验SM2拆分证书文件是否全部存在
	 * @return
	 */
	public static boolean isSm2SplitFileVerify(String alias) throws PNXClientException{
		// Defaults to ".jit", the extension used for single-certificate split parts.
		return isSm2SplitFileVerify(alias, ".jit");
	}
	
	/**
	 * @throws PNXClientException
	 * @name isSm2SplitFileVerify
	 * @action 校验SM2拆分证书文件是否全部存在
	 * @return
	 */
	public static boolean isSm2SplitFileVerify(String alias, String fileSuffix) throws PNXClientException{
		Log.i("FileUtil isSm2SplitFileExists", "alias:"+alias);
		// Parts are checked in the order _1, _2, _3, and the first missing one throws C0000122.
		// Reaching the return therefore means all three exist, so this method never returns false.
		String filePath = buildFilePathByChdir(alias+"_1", fileSuffix);
		verifySm2SplitFile(filePath);
		
		filePath = buildFilePathByChdir(alias+"_2", fileSuffix);
		verifySm2SplitFile(filePath);
		
		filePath = buildFilePathByChdir(alias+"_3", fileSuffix);
		verifySm2SplitFile(filePath);
		return true;
	}
	
	/**
	 * @throws PNXClientException
	 * @name isSm2SplitFileExists
	 * @action 判断SM2拆分证书是否存在
	 * @return
	 */
	public static boolean isSm2SplitFileExists(String alias, String fileSuffix) throws PNXClientException{
		// The nested checks return false only when all three parts are missing. If any part
		// exists, the method goes on to the full verification, which throws C0000122 unless all
		// three exist. For example, if only alias_2.jit is present, the call throws instead of
		// returning false.
		if(!isFileExist(buildFilePathByChdir(alias+"_1", fileSuffix))){
			if(!isFileExist(buildFilePathByChdir(alias+"_2", fileSuffix))){
				if(!isFileExist(buildFilePathByChdir(alias+"_3", fileSuffix))){
					Log.i("FileUtil isSm2SplitFileExists", "alias:"+alias+",fileSuffix:"+fileSuffix+", not exist");
					return false;
				}
			}
		}
		Log.i("FileUtil isSm2SplitFileExists", "alias:"+alias+",fileSuffix:"+fileSuffix+", one of exist");
		isSm2SplitFileVerify(alias, fileSuffix);
		return true;
	}
	
	/**
	 * @name isSm2SplitFileExists
	 * @action 判断SM2拆分证书是否存在
	 * @return
	 */
	public static boolean isSm2SplitFileExists(String alias) throws PNXClientException{
		return isSm2SplitFileExists(alias, ".jit");
	}
	
	/**
	 * @name isSm2AllSplitFileExists
	 * @action 判断SM2双证拆分证书是否存在
	 * @return
	 */
	public static boolean isSm2AllSplitFileExists(String alias) throws PNXClientException{
		// The && short-circuits, so the ".doublejit" set is checked only when the ".jit" set
		// exists. Either check can throw for a partial set.
		return isSm2SplitFileExists(alias, ".jit")&&isSm2SplitFileExists(alias, ".doublejit");
	}
	
	public static void verifySm2SplitFile(String path) throws PNXClientException{
		if(!isFileExist(path)){
			Log.e("FileUtil", "path:"+path+"is not exist");
			throw new PNXClientException("C0000122");
		}
	}
	
	/**
	 * @name deleteFile
	 * @action 删除文件
	 *
	 * @param path
	 */
	public static void deleteFile(final String path){
		// The boolean from delete is ignored, so a failed delete goes unreported.
		File file = new File(path);
		file.delete();
	}
	
	/**
	 * @name deleteSignleSplitFile
	 * @action 删除单证拆分文件
	 *
	 * @param alias
	 */
	public static void deleteSignleSplitFile(String alias){
		// Each part is tested and deleted on its own, so a missing _1 does not stop _2 and _3 from
		// being removed.
		String filePath = buildFilePathByChdir(alias+"_1", ".jit");
		if(isFileExist(filePath)){
			deleteFile(filePath);
		}
		
		filePath = buildFilePathByChdir(alias+"_2", ".jit");
		if(isFileExist(filePath)){
			deleteFile(filePath);
		}
		
		filePath = buildFilePathByChdir(alias+"_3", ".jit");
		if(isFileExist(filePath)){
			deleteFile(filePath);
		}
	}
	
	/**
	 * @name deleteDoubleSplitFile
	 * @action 删除双证拆分文件
	 *
	 * @param alias
	 */
	public static void deleteDoubleSplitFile(String alias){
		// Same per-part deletion as the single-certificate set, but for the ".doublejit" parts.
		String filePath = buildFilePathByChdir(alias+"_1", ".doublejit");
		if(isFileExist(filePath)){
			deleteFile(filePath);
		}
		
		filePath = buildFilePathByChdir(alias+"_2", ".doublejit");
		if(isFileExist(filePath)){
			deleteFile(filePath);
		}
		
		filePath = buildFilePathByChdir(alias+"_3", ".doublejit");
		if(isFileExist(filePath)){
			deleteFile(filePath);
		}
	}
	
	/**
	 * @name loadFilesByEXT
	 * @action 加载指定目录下指定后缀的文件列表
	 * @param filePath
	 * @param filterFileNameExt
	 * @return
	 */
	public static File[] loadFilesByEXT(String filePath,
			final String filterFileNameExt) {
		File f = new File(filePath);
		File[] files = f.listFiles(new FileFilter() {

				public boolean accept(File pathname) {
					// Subdirectories are never returned, even when their names end in the
					// extension.
					if (pathname.isDirectory()) {
						return false;
					}
					String fileName = pathname.getName();
					// The extension runs from the last dot and includes the dot. It is lowercased
					// before the compare, so the filter must be lowercase with its leading dot.
					// For example, "key.b.P12" yields ".p12" and matches the filter ".p12", but
					// nothing matches ".P12". A name without a dot never matches.
					int pos = fileName.lastIndexOf(".");
					if (pos != -1) {
						fileName = fileName.substring(pos);
						return filterFileNameExt.equals(fileName.toLowerCase());
					}
				return false;
			}
		});
		// File.listFiles returns null when filePath is not a listable directory.
		return files;
	}
	
	public static String[] findFileName(String filePath, final String filterFileNameExt) {
		File[] files = loadFilesByEXT(filePath, filterFileNameExt);
		// The alias is the name cut at the last occurrence of the filter text. For example,
		// "user01.cer" with ".cer" gives "user01".
		String[] aliasName = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			aliasName[i] = files[i].getName().substring(0,
					files[i].getName().lastIndexOf(filterFileNameExt));
		}
		return aliasName;
	}
	
	/**
	 * @name copyFile
	 * @action 拷贝文件
	 * @param sourceInput
	 * @param targetfile
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static void copyFile(InputStream sourceInput, File targetfile)
			throws IOException, FileNotFoundException {
		// FileOutputStream replaces any existing content of targetfile.
		FileOutputStream fosto = new FileOutputStream(targetfile);
		byte[] bt = new byte[4096];
		int n;
		while ((n = sourceInput.read(bt)) != -1) {
			fosto.write(bt, 0, n);
		}
		// The caller's input stream is closed here as well, so the caller must not read from it
		// afterwards.
		sourceInput.close();
		fosto.close();
	}
	
	/**
	 * @name buildFilePathByChdir
	 * @action 根据文件名称，获取cache目录的文件路径
	 *
	 * @return
	 */
	public static String buildFilePathByChdir(String filename, String postfix){
		// The path is built as CACHEDIR, separator, name, postfix. For example, ("bob_1", ".jit")
		// gives CACHEDIR + "/bob_1.jit" on Android.
		StringBuffer filePath = new StringBuffer();
		filePath.append(PNXConfigConstant.CACHEDIR);
		filePath.append(File.separator);
		filePath.append(filename);
		filePath.append(postfix);
		return filePath.toString(); 
	}
	
	public static String convertBase64Biagonal(String str){
		// The slash has no special meaning as a regex, so every "/" is replaced literally. For
		// example, "ab/c/d" becomes "ab-c-d". Other characters, "+" included, are left unchanged.
		return str.replaceAll("/", "-");
	}
	
	
	/**
	 * @name loadP12File
	 * @action 从输入流加载P12格式证书
	 *
	 * @param input
	 * @param pfxPassword
	 * @throws PNXClientException
	 */
	public static KeyEntry loadP12File(final InputStream input, final char[] pfxPassword)
			throws PNXClientException {
		try {
			// The container must be loaded before decrypt, and the certificate and key can be read
			// only after decrypt. Any PKIException in this sequence, including one caused by a
			// wrong password, becomes C0000110.
			PKCS12 pKCS12 = new PKCS12();
			pKCS12.load(input);
			pKCS12.decrypt(pfxPassword);
			KeyEntry keyEntry = new KeyEntry();
			keyEntry.setCert(pKCS12.getCertificate());
			keyEntry.setKey(pKCS12.getPrivateKey());
			return keyEntry;
		} catch (PKIException e) {
			Log.e("Parse P12 Cert exception[C0000110]", "May be a wrong password", e);
			throw new PNXClientException("C0000110", e);
		}
	}
	
	/**
	 * @name loadP12File
	 * @action 从字节数组加载P12格式证书
	 *
	 * @param input
	 * @param pfxPassword
	 * @return
	 * @throws PNXClientException
	 */
	public static KeyEntry loadP12File(final byte[] input, final char[] pfxPassword)
			throws PNXClientException {
		try {
			PKCS12 pKCS12 = new PKCS12();
			// Same sequence as the stream overload, but parsing from an in-memory byte array.
			pKCS12.load(input);
			pKCS12.decrypt(pfxPassword);
			KeyEntry keyEntry = new KeyEntry();
			keyEntry.setCert(pKCS12.getCertificate());
			keyEntry.setKey(pKCS12.getPrivateKey());
			return keyEntry;
		} catch (PKIException e) {
			Log.e("Parse P12 Cert exception[C0000110]", "May be a wrong password", e);
			throw new PNXClientException("C0000110", e);
		}
	}
	
	/**
	 * @name loadSM2File
	 * @action 加载指定路径的SM2格式证书
	 *
	 * @param path
	 * @param pfxPassword
	 * @throws PNXClientException
	 */
	public static KeyEntry loadSM2File(final String  path, final String pfxPassword)
			throws PNXClientException {
		try {
			// getCert and getPrvKey take no arguments, so they read what this parseSMFile call
			// left on SMFileTool. The parse must come first.
			SMFileTool.parseSMFile(path, pfxPassword.toString());
			KeyEntry keyEntry = new KeyEntry();
			keyEntry.setCert(SMFileTool.getCert());
			keyEntry.setKey(SMFileTool.getPrvKey());
			return keyEntry;
		} catch (PKIException e) {
			Log.e("Parse P12 Cert exception[C0000110]", "May be a wrong password", e);
			throw new PNXClientException("C0000110", e);
		}
	}
	
	/**
	 * @name loadSM2File
	 * @action 加载指定路径的SM2格式证书，首次解析失败时使用另一密码再次尝试
	 *
	 * @param path
	 * @param pfxPassword
	 * @param context
	 * @param bind
	 * @throws PNXClientException
	 */
	public static KeyEntry loadSM2File(final String  path, String pfxPassword, Context context,
			String bind)
			throws PNXClientException {
		// With bind "1", the first try uses genPassWord(context, pfxPassword) and the retry uses
		// the password as given. Any other bind, null included, swaps the two. For example, with
		// bind "0" and password "abc", "abc" is tried first and genPassWord(context, "abc")
		// second.
		boolean isDoublePwd = false;
		String againP = "";
		if("1".equals(bind)){
			againP = pfxPassword;
			pfxPassword = CommonUtil.genPassWord(context, pfxPassword);
		}else{
			againP = CommonUtil.genPassWord(context, pfxPassword);
		}
		try {
			// The first attempt catches every Exception, so any failure leads to the retry rather
			// than out of the method.
			SMFileTool.parseSMFile(path, pfxPassword);
		} catch (Exception e) {
			Log.e("Parse P12 Cert exception", "May be a wrong password or bind is not match,continue find next p12", e);
			isDoublePwd = true;
		}
		if(isDoublePwd){
			Log.i("againP", "op againP:");
			try {
				// The retry catches only PKIException and maps it to C0000110. Any other exception
				// from it propagates unchanged.
				SMFileTool.parseSMFile(path, againP);
			} catch (PKIException e) {
				Log.e("Parse P12 Cert exception[C0000110]", "May be a wrong password", e);
				throw new PNXClientException("C0000110", e);
			}
		}
		try{
			// The certificate and key come from whichever parse succeeded last. Errors while
			// reading them are also reported as C0000110.
			KeyEntry keyEntry = new KeyEntry();
			keyEntry.setCert(SMFileTool.getCert());
			keyEntry.setKey(SMFileTool.getPrvKey());
			return keyEntry;
		}catch(Exception e){
			Log.e("Parse P12 Cert exception[C0000110]", "May be a wrong password", e);
			throw new PNXClientException("C0000110", e);
		}
	}
	
	public static byte[] readfile(String filename) throws Exception {
		RandomAccessFile f = new RandomAccessFile(filename, "r");
		try {
			// The array is sized to the file length when the file is opened, and readFully fills
			// exactly that many bytes or throws.
			byte[] ret = new byte[(int) f.length()];
			f.readFully(ret);
			return ret;
		} finally {
			f.close();
		}
	}
	
	/**
	 * @name loadSM2SplitFile
	 * @action 加载拆分存储的SM2格式证书
	 *
	 * @param alias
	 * @param pfxPassword
	 * @param context
	 * @param bind
	 * @throws PNXClientException
	 */
	public static KeyEntry loadSM2SplitFile(final String  alias, final String pfxPassword, Context context,
			String bind)
			throws PNXClientException {
		// Uses the ".jit" single-certificate parts. Pass ".doublejit" to the five-argument
		// overload for the other set.
		return loadSM2SplitFile(alias, pfxPassword, context, bind, ".jit");
	}
	
	/**
	 * @name loadSM2SplitFile
	 * @action 加载拆分存储的SM2格式证书
	 *
	 * @param alias
	 * @param pfxPassword
	 * @param context
	 * @param bind
	 * @param fileSuffix
	 * @return
	 * @throws PNXClientException
	 */
	public static KeyEntry loadSM2SplitFile(final String  alias, String pfxPassword, Context context,
			String bind, String fileSuffix)
			throws PNXClientException {
		Log.i("FileUtil loadSM2SplitFile", "alias:"+alias);
		boolean isDoublePwd = false;
		String againP = "";
		byte[] sm2 = null;
		if("1".equals(bind)){
			againP = pfxPassword;//使用原始的密码作为二次尝试密码
			pfxPassword = CommonUtil.genPassWord(context, pfxPassword);//加密后作为第一次尝试密码
		}else{
			//bind不是1时，原始密码作为第一次尝试密码，加密后的密码作为二次尝试密码
			againP = CommonUtil.genPassWord(context, pfxPassword);
		}
		
		byte[] sm1;
		byte[] sm3;
		try {
			// All three parts are read before any password is tried. A failure reading any one of
			// them becomes C0000123, not C0000110.
			sm1 = readfile(buildFilePathByChdir(alias+"_1", fileSuffix));
			sm2 = readfile(buildFilePathByChdir(alias+"_2", fileSuffix));
			sm3 = readfile(buildFilePathByChdir(alias+"_3", fileSuffix));
		} catch (Exception e1) {
			throw new PNXClientException("C0000123", e1);				
		}
		// The parts are passed in _1, _2, _3 order, and the single byte array returned is what
		// both password attempts parse.
		byte[] sm = SmSplitFile.parseSm2SplitFile(sm1, sm2, sm3);
		
		//第一次尝试
		try {
			// The first attempt catches any Exception, so a wrong password or a bind mismatch
			// always falls through to the retry with againP.
			SMFileTool.parseSMFile(sm, pfxPassword);
		} catch (Exception e) {
			Log.e("Parse P12 Cert exception", "May be a wrong password or bind is not match,continue find next p12", e);
			isDoublePwd = true;
		}
		//第一次尝试失败，进行二次尝试
		if(isDoublePwd){
			Log.i("againP", "op againP:");
			try {
				// The retry parses the same joined bytes. Only a PKIException here becomes
				// C0000110.
				SMFileTool.parseSMFile(sm, againP);
			} catch (PKIException e) {
				Log.e("Parse P12 Cert exception[C0000110]", "May be a wrong password", e);
				throw new PNXClientException("C0000110", e);
			}
		}
		try{
			KeyEntry keyEntry = new KeyEntry();
			keyEntry.setCert(SMFileTool.getCert());
			keyEntry.setKey(SMFileTool.getPrvKey());
			return keyEntry;
		}catch(Exception e){
			Log.e("Parse P12 Cert exception[C0000110]", "May be a wrong password", e);
			throw new PNXClientException("C0000110", e);
		}
	}
	
	/**
	 * Reads until read returns -1 and leaves the input open, so closing it stays with the caller.
	 */
	public static byte[] toByteArray(InputStream input) throws IOException {
	    ByteArrayOutputStream output = new ByteArrayOutputStream();
	    byte[] buffer = new byte[4096];
	    int n = 0;
	    while (-1 != (n = input.read(buffer))) {
	        output.write(buffer, 0, n);
	    }
	    return output.toByteArray();
	}
	
	/**
	 * 
	* @action 加载证书文件
	* @param certAilas 证书别名
	* @return
	* @throws PKIException
	* @throws FileNotFoundException
	 */
	public static KeyEntry[] getSm2CertEntrys(String[] certAilas) throws PKIException, FileNotFoundException{
		// Each entry gets only a certificate from CACHEDIR/alias.cer and no private key. The first
		// missing file throws FileNotFoundException, and no array is returned.
		KeyEntry[] keyentrys = new KeyEntry[certAilas.length];
		for(int i=0; i<certAilas.length; i++){
			keyentrys[i] = new KeyEntry();
			String certpath = buildFilePathByChdir(certAilas[i], ".cer");
			keyentrys[i].setCert(new X509Cert(new FileInputStream(certpath)));
		}
		return keyentrys;
	}
	
	/**
	 * 
	* @action 加载双证证书
	* @param certAilas 证书别名
	* @return
	* @throws PKIException
	* @throws FileNotFoundException
	 */
	public static KeyEntry[] getDoubleSm2CertEntrys(String[] certAilas) throws PKIException, FileNotFoundException{
		KeyEntry[] keyentrys = new KeyEntry[certAilas.length];
		for(int i=0; i<certAilas.length; i++){
			keyentrys[i] = new KeyEntry();
			String envcertpath = buildFilePathByChdir(certAilas[i], ".doublecer");
			// Prefers alias.doublecer and falls back to alias.cer only when it is absent. For
			// example, with just bob.cer present, bob's entry holds that certificate.
			if(isFileExist(envcertpath)){
				Log.i("getDoubleSm2CertEntrys", ".doublecer, exist");
				keyentrys[i].setCert(new X509Cert(new FileInputStream(envcertpath)));
			}else{
				Log.i("getDoubleSm2CertEntrys", ".cer,exist");
				String certpath = buildFilePathByChdir(certAilas[i], ".cer");
				keyentrys[i].setCert(new X509Cert(new FileInputStream(certpath)));
			}
		}
		return keyentrys;
	}
	
	/**
	 * 
	* @action 加载单个证书文件
	* @param certAila
	* @return
	* @throws PKIException
	* @throws FileNotFoundException
	 */
	public static KeyEntry getSm2CertEntry(String certAila) throws PKIException, FileNotFoundException{
		KeyEntry keyentry = new KeyEntry();
		String certpath = buildFilePathByChdir(certAila, ".cer");
		// Loads only the certificate from CACHEDIR/alias.cer. A missing file throws
		// FileNotFoundException.
		keyentry.setCert(new X509Cert(new FileInputStream(certpath)));
		return keyentry;
	}
	
	/**
	 * 
	* @param pwd
	* @param p12filePath
	* @return
	* @throws PNXClientException
	 */
	public static KeyEntry loadSM2KeyEntry(String pwd, String p12filePath)
			throws PNXClientException {
		try {
			// Delegates to the two-argument loadSM2File and passes its PNXClientException through
			// unchanged.
			return loadSM2File(p12filePath, pwd);			
		} catch (PNXClientException e) {
			throw e;
		}
	}
	
	/**
	 * 
	* @param pwd
	* @param p12filePath
	* @param context
	* @param bind
	* @return
	* @throws PNXClientException
	 */
	public static KeyEntry loadSM2KeyEntry(String pwd, String p12filePath, Context context, String bind)
			throws PNXClientException {
		try {
			// Delegates to the bind-aware loadSM2File, so the same two-password order applies.
			return loadSM2File(p12filePath, pwd, context, bind);			
		} catch (PNXClientException e) {
			throw e;
		}
	}
	
	/**
	 * 
	* @Description: 判断证书是否为双证
	* @param alias
	* @return
	 */
	public static boolean isSM2CertByAlias(String alias){
		// True only when CACHEDIR/alias.doublep12 exists. No other file is consulted.
		String p12doublefilePath = buildFilePathByChdir(alias, ".doublep12");
		if(isFileExist(p12doublefilePath)){
			return true;
		}
		return false;
	}
	
	
	/**
	 *
	* @Description: 获取密钥对文件中的内容
	* @param filePath
	* @param filterFileNameExt
	* @return
	 */
	public static List<PubFileVo> getPubFileContent(String filePath, final String filterFileNameExt){
		List<PubFileVo> pubList = new ArrayList<PubFileVo>();
		File[] pubFile = loadFilesByEXT(filePath, filterFileNameExt);
		// A file that fails to parse is logged and skipped, so the list can be shorter than the
		// number of matching files.
		for(File file : pubFile){
			try {
				pubList.add(getPubFileAttbute(file));
			} catch (Exception e) {
				Log.e("getPubFileContent", e.getMessage());
			}
		}
		return pubList;
	}
	
	
	/**
	 *
	* @Description: 获取密钥对文件中的属性字段
	* @param file
	* @return
	* @throws Exception
	 */
	private static PubFileVo getPubFileAttbute(File file) throws Exception{
		PubFileVo pubVo = new PubFileVo();
		pubVo.setFileName(file.getName());
		pubVo.setPath(file.getAbsolutePath());
		
		String s;
		int i = 0;
		BufferedReader br = new BufferedReader(new FileReader(file));
		// The first line becomes the P10 value. Every later line overwrites EncP10, so with three
		// lines the third wins. An empty file leaves both unset.
		while((s=br.readLine())!=null){
			if(i==0){
				pubVo.setP10(s);
			}else{
				pubVo.setEncP10(s);
			}
			i++;
		}
		return pubVo;
	}
			
	
	
}
