/*
 * Pads the two leading inner elements of a DER-encoded SM2 result out to 32 bytes each, by
 * inserting leading zero bytes and rewriting the affected length bytes. formatEncData handles a
 * cipher SEQUENCE whose outer length may use short or long form. formatSignData handles a
 * signature SEQUENCE of r and s. Input that already has both lengths at 32 or more comes back as
 * the same array.
 */
package cn.com.talvevo.ida.util.pki.util;

/**
 * 
 * 此类用于加解密数据的格式转换。 <br> <b>功能：</b><br>
 * 实现加解密数据的格式转换。<br> <b>用法：</b> <br>
 * <li>进行特殊格式修正：formatEncData,formatSignData
 *
 */
public class SM2ResultUtil {
	
	/**
	 * 将加密结果按照DER的格式进行转换，即当加密的c1和C3位数不足时，修正为32
	 * @param encdata
	 */
	static public byte[] formatEncData(byte[] encdata) {
		// The byte after the outer tag is the length; a negative value means DER long form, whose
		// low seven bits give the count of length bytes that follow, read big-endian, e.g. 0x81
		// 0x98 gives one extra byte and length 152.
		int lenpos = encdata[1];
		int add_len_pos = 0;
		
		if (lenpos < 0){
			int l = lenpos & 0x7f;
			int len = 0;
			add_len_pos = l;
			while (l-- > 0) {
				int b = encdata[2+(add_len_pos - l - 1)] & 0xff;
				len = (len << 8) + b;
			}
			lenpos = len;
		}
		// Past the header, the first element's length follows its tag, and the second element's
		// tag and length follow that content, so tmp points at the second length byte.
		int c1 = encdata[3 + add_len_pos];
		int tmp = 5 + add_len_pos + c1;
		int c3 = encdata[tmp];
		
		int addc1 = 0;
		int addc3 = 0;

		if (c1 < 32) {
			addc1 = 32 - c1;
		}
		if (c3 < 32) {
			addc3 = 32 - c3;
		}

		/*
		 * 字节位数均为OK，不需要修正
		 */
		if (addc1 == 0 && addc3 == 0)
			return encdata;

		// The outer length grows by the inserted zeros; above 127 it needs long form with len_len
		// bytes, e.g. 300 shifts to 1 and then 0, giving two.
		int reallength = lenpos + addc1 + addc3;
		int len_len = 0; // 长度对应的字节数
		if (reallength > 127) {
			len_len = 1;
			int tmpLen = reallength;
			while (0 != (tmpLen = (tmpLen >>> 8))) {
				len_len++;
			}
		}
		byte[] formatData = new byte[encdata.length + addc1 + addc3 - add_len_pos + len_len];
		formatData[0] = encdata[0];
		if (reallength > 127) {
			formatData[1] = (byte) (0x80 | len_len);
			int shift = (len_len - 1) * 8;
			for (int i = 0; shift >= 0; shift -= 8, i++) {
				formatData[1 + i + 1] = (byte) (reallength >> shift);
			}
		} else {
			formatData[1] = (byte) reallength;
		}
		formatData[2 + len_len] = encdata[2 + add_len_pos];
		formatData[3 + len_len] = (byte) (c1 + addc1);
		// The new array starts zeroed, so shifting each content right by its shortfall leaves the
		// leading zeros; the last copy also carries any bytes after the second element.
		System.arraycopy(encdata, 4 + add_len_pos, formatData, 4 + len_len
				+ addc1, c1);
		formatData[4 + len_len + c1 + addc1] = encdata[4 + add_len_pos + c1];
		formatData[5 + len_len + c1 + addc1] = (byte) (c3 + addc3);
		System.arraycopy(encdata, 6 + add_len_pos + c1, formatData, 6 + len_len + c1
				+ addc1 + addc3, encdata.length - (6 + add_len_pos + c1));
		
		return formatData;
	}

	/**
	 * 将签名结果按照DER的格式进行转换，即当签名的r和s位数不足时，修正为32
	 * 
	 * @param signdata
	 */
	static public byte[] formatSignData(byte[] signdata) {
		// The lengths of r and s, and the outer length, are read as single short-form bytes; e.g.
		// a 31-byte r gets one leading zero and the outer length rises by one.
		int r = signdata[3];
		int s = signdata[5 + r];

		int addr = 0;
		int adds = 0;

		if (r < 32) {
			addr = 32 - r;
		}
		if (s < 32) {
			adds = 32 - s;
		}

		/*
		 * 字节位数均为OK，不需要修正
		 */
		if (addr == 0 && adds == 0)
			return signdata;

		byte[] formatData = new byte[signdata.length + addr + adds];
		formatData[0] = signdata[0];
		formatData[1] = (byte) (signdata[1] + addr + adds);
		formatData[2] = signdata[2];
		formatData[3] = (byte) (r + addr);

		System.arraycopy(signdata, 4, formatData, 4 + addr, r);
		formatData[4 + r + addr] = signdata[4 + r];
		formatData[5 + r + addr] = (byte) (s + adds);
		System.arraycopy(signdata, 6 + r, formatData, 6 + r + addr + adds, s);

		return formatData;
	}
}
