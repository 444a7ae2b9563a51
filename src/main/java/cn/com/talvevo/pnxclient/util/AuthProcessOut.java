/*
 * Accumulates messages, one per line, in a process-wide static buffer that print returns whole and
 * reset empties.
 */
package cn.com.talvevo.pnxclient.util;

public class AuthProcessOut {
	public static StringBuffer sb = new StringBuffer();
	public static String switchFlag = "OPEN";
	
	public static void add(String msg){
		sb.append(msg).append("\n");
	}
	
	public static String print(){
		return sb.toString();
	}
	
	public static void reset(){
		if(sb!=null){
			int len = sb.length();
			sb.delete(0, len);
		}
	}
}
