/*
 * Static helpers that build a DER GeneralizedTime from a Date in UTC and that DER-encode an object
 * into bytes.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.util;

import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DEROutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

/**
 * 工具类
 */
public class SVSUtil {
	/**
	 * 获取DERGeneralizedTime,参数为null则表示获取当前的时间,时分秒用UTC值
	 * @param time
	 *            Date
	 * @return DERGeneralizedTime
	 */
	public static DERGeneralizedTime getDERGeneralizedTime(Date time) {
		// A zero-offset zone makes the formatted hour UTC whatever the JVM's default zone is, and
		// the appended Z suffix relies on that.
		SimpleTimeZone tz = new SimpleTimeZone(0, "Z");
		// Precision stops at seconds: a time of 02:03:04.567 UTC formats with 020304 at the end,
		// and the .567 is lost.
		SimpleDateFormat dateF = new SimpleDateFormat("yyyyMMddHHmmss");
		dateF.setTimeZone(tz);
		String d;
		//如果参数为null则表示获取当前的时间
		if (time == null) {
			//对当前时间进行格式化，并且在最后加上Z值表示，表示时间是格林威治标准时间
			d = new StringBuilder(String.valueOf(dateF
					.format(new java.util.Date()))).append("Z").toString();
		} else {
			d = new StringBuilder(String.valueOf(dateF.format(time))).append("Z")
					.toString();
		}
		DERGeneralizedTime result = new DERGeneralizedTime(d);
		return result;
	}

	/**
	 * 将DERObject转换为字节数组
	 * @param obj DERObject
	 * @return byte[]
	 * @throws IOException
	 */
	public static byte[] derObject2Byte(Object obj) throws IOException {
		// The encoding goes to memory, so the returned array holds the DER bytes written for obj.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DEROutputStream dos = new DEROutputStream(bos);
		dos.writeObject(obj);
		byte[] result = bos.toByteArray();
		dos.close();
		return result;

	}
}
