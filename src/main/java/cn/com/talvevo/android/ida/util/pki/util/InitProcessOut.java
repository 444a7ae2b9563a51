/*
 * Collects setup trace lines in a static buffer when the PRINT_FLAG/SWITCH setting is "OPEN".
 * Otherwise add ignores messages and print returns an empty string. With logging open, init must
 * run before add, since init creates the buffer.
 */
package cn.com.talvevo.android.ida.util.pki.util;

import android.text.TextUtils;

import cn.com.talvevo.android.ida.util.ini.InIReader;

public class InitProcessOut {
	
	public static StringBuffer sb = null;
	
	public static String switchFlag = "CLOSE";  //默认关闭，不进行记录，若要记录设置为OPEN即可。
	
	public static void init(InIReader inir){
		sb = new StringBuffer();
		String switchBtn = inir.get("PRINT_FLAG", "SWITCH");
		if(!TextUtils.isEmpty(switchBtn)){
			switchFlag = switchBtn;
		}
	}
	
	public static void add(String msg){
        if("OPEN".equals(switchFlag)){
        	sb.append(msg).append("\n");
        }
	}
	
	public static String print(){
		if("OPEN".equals(switchFlag)){
			return sb.toString();
		}
		return "";
	}
	
	public static void reset(){
		if(sb != null){
			int len = sb.length();
			sb.delete(0, len);
		}
	}
}
