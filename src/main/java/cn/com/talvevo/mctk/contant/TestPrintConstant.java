/*
 * Holds three mutable static long timing fields, each starting at zero.
 */
package cn.com.talvevo.mctk.contant;

public class TestPrintConstant {

	public static long askGWServer_time = 0;
	public static long genCertSignData_time = 0;
	public static long authGWServer_time = 0;

}
