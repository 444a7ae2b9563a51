/*
 * Splits a byte secret into three files whose XOR with the SM2_KEY byte gives the secret back, and
 * parseSm2SplitFile rejoins them. genAllSm2File writes two random shares and a third share derived
 * from them.
 */
package cn.com.talvevo.android.ida.util.pki.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

public class SmSplitFile {
	
	public static byte SM2_KEY =0;
	public static final byte SM2_KEY1 = 1;
	public static final byte SM2_KEY2 = 2;
	public static final byte SM2_KEY3 = 3;
	
	public static final String FILE_SUFFIX = ".jit";
	public static final String FILE_DOUBLE_SUFFIX = ".doublejit";
	public static final String FILE_1 = "_1";
	public static final String FILE_2 = "_2";
	public static final String FILE_3 = "_3";
	
	/**
	 * Inserts _1, _2 or _3 before the last dot, so "key.jit" becomes "key_1.jit", and filePath
	 * must contain a dot.
	 */
	public static  void genAllSm2File(byte[] sm , String filePath) throws IOException{
		SecureRandom random = new SecureRandom();
		byte[] sm1 = new byte[sm.length];
		random.nextBytes(sm1);
		
		String smFilePath1 =filePath.substring(0, filePath.lastIndexOf(".")) +FILE_1+ filePath.substring(filePath.lastIndexOf("."));
		SmSplitFile.createsm2File(sm1, smFilePath1);
		
		byte[] sm2 = new byte[sm.length];
		random.nextBytes(sm2);
		String smFilePath2 =filePath.substring(0, filePath.lastIndexOf(".")) +FILE_2+ filePath.substring(filePath.lastIndexOf("."));
		SmSplitFile.createsm2File(sm2, smFilePath2);
		
		byte[] sm3 = new byte[sm.length];
		for(int i=0;i<sm.length;i++){
			// Example: sm=0x5A, sm1=0x0F, sm2=0xF0, SM2_KEY=0 gives sm3=0xA5, and 0x0F^0xF0^0xA5
			// returns 0x5A.
			sm3[i] = (byte) (sm[i]^sm1[i]^sm2[i]^SM2_KEY);
		}
		String smFilePath3 =filePath.substring(0, filePath.lastIndexOf(".")) +FILE_3+ filePath.substring(filePath.lastIndexOf("."));
		SmSplitFile.createsm2File(sm3, smFilePath3);
	}
	
	/**
	 * sm2 and sm3 must be at least as long as sm1, and SM2_KEY must hold the same value it had
	 * when the split was made.
	 */
	public static byte[] parseSm2SplitFile(byte[] sm1 ,byte[] sm2,byte[] sm3){
		byte[] smkey = new byte[sm1.length];
		for(int i=0;i<sm1.length;i++){
			//把三个sm分片数据 和预置的SM2_KEY做异或 生成真实的sm密钥
			smkey[i] = (byte) (sm1[i]^sm2[i]^sm3[i]^SM2_KEY);
		}
		return smkey;
	}
	
	/**
	 * XORs every byte with key, so applying it twice with the same key restores the input.
	 */
	public static byte[] genFileSm(byte[] sm , byte key){
		byte[] newsm = new byte[sm.length];
		for(int i=0;i<sm.length;i++){
			newsm[i] = (byte) (sm[i]^key);
		}
		return newsm;
	}
	
	public static void createsm2File(byte[] sm , String filePath) throws IOException{
		// Replaces any existing file at filePath.
		FileOutputStream fos = new FileOutputStream(filePath);
		fos.write(sm);
		fos.close();
	}
}
