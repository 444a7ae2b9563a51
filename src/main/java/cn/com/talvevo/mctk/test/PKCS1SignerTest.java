/*
 * Exercises a PKCS1Signer taken from a PNXClientContext by signing one fixed byte array and by
 * checking fixed Base64 signatures against that same array. Each case leaves the digest at the
 * signer's default, which the Javadoc gives as SHA1, or sets SHA256 through setDigestAlg or
 * through the factory argument. setUp builds a new client context before every case. Each case
 * then creates its own signer, sets the certificate password, and only after that signs or
 * verifies. The d_ cases sign without an alias and verify against D_AILAS, while the p_ cases pass
 * P_AILAS to both calls.
 */
package cn.com.talvevo.mctk.test;

import android.content.Context;
import android.test.AndroidTestCase;
import android.util.Log;

import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.mctk.exception.MCTKException;
import cn.com.talvevo.mctk.process.PKCS1Signer;
import cn.com.talvevo.pnxclient.PNXClientContext;
import cn.com.talvevo.pnxclient.pojo.CertEntry;

public class PKCS1SignerTest extends AndroidTestCase {
	
	/**
	 * Android context of the running test, handed to PNXClientContext in setUp.
	 */
	private Context context;
	/**
	 * Rebuilt in setUp before each case, so signers from different cases never share a client
	 * context.
	 */
	private PNXClientContext pnxclient;
	private final String TAG = "PKCS1SignerTest";
	/**
	 * Given to every signer through setCertPwd before it signs or verifies.
	 */
	private final String PWD = "1";
	/**
	 * Bytes that the sign cases sign and that every embedded signature was made over. Changing
	 * this literal breaks all verify cases until their signatures are regenerated from the sign
	 * cases' log output.
	 */
	private final byte[] PLANDATA = "dd".getBytes();
	/**
	 * Certificate alias passed explicitly to the p_ sign and verify calls.
	 */
	private final String P_AILAS = "wCA3imUOQQp+nFUaGU1cELJX7q0=";
	/**
	 * Alias the d_ verify cases check against; the d_ sign cases pass no alias at all.
	 */
	private final String D_AILAS = "BSMhtjWpbV0DOS1YNkfeS8XAbCw=";
	
	String AILAS = "";

	@Override
	protected void setUp() throws Exception {
		// Base setup runs first, then the context is read and the client built from it.
		super.setUp();
		context = this.getContext();
		pnxclient = PNXClientContext.getInstance(context,"");
	}
	
	/**
	 * 创建PKCS1Signer使用设备安全域证书进行签名，消息摘要默认为SHA1
	 * @throws MCTKException 
	 */
	public void  d_sign_p1_sha1_Test() throws MCTKException{
		// No digest is set, so sign uses the signer's default.
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PWD);
		// The one-argument sign overload picks the certificate itself. The Base64 log lets the
		// output be pasted into a verify case.
		byte[] data = signer.sign( PLANDATA);		
		Log.i(TAG, new String(Base64.encode(data)));
		assertNotNull(data);
	}
	
	/**
	 * 创建PKCS1Signer对签名数据进行验证，消息摘要默认为SHA1
	 * @throws MCTKException 
	 */
	public void  d_vsign_p1_sha1_Test() throws MCTKException{
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PWD);
		// Base64 signature over PLANDATA, made under the default digest; it must correspond to the
		// certificate D_AILAS names.
		String sign = "sWSl9vatRDjkGbT8zGnMyy8Rw4TgW98zlXZA+vhX"+
						"9GXUrzjBJ5ZSj8TyXCiHAuNiJBGHCHa0VMIRgsNs5"+
						"64FLrOUUEDzUXrUMNuj9M42Ufz0XTBrq26gJL211T"+
						"wypTRbuEFSVs6Z0q3lVZC9NQ9cpWLgzgLEF9s3xQ"+
						"6OPy+LqSs=";
		// Removes CR and LF so the decoder gets one unbroken Base64 string. The concatenated
		// literal contains neither, so these steps only matter if a pasted value brings line
		// breaks.
		sign = sign.replaceAll("\r", "");
		sign = sign.replaceAll("\n", "");
		// verify takes the plain data, the raw decoded signature bytes and the alias of the
		// certificate to check against.
		boolean result = signer.verify(PLANDATA, Base64.decode(sign.getBytes()), D_AILAS);
		Log.i(TAG, String.valueOf(result));
		// Passes only when verify returned true; a false result fails the case rather than
		// throwing.
		assertEquals(result, true);
	}
	
	/**
	 * 创建PKCS1Signer对签名数据进行验证并查获取签名者证书信息，消息摘要默认为SHA1
	 * @throws MCTKException 
	 */
	public void d_getcert_vsign_p1_sha1_Test() throws MCTKException{
		CertEntry cert = null;
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PWD);
		String sign = "sWSl9vatRDjkGbT8zGnMyy8Rw4TgW98zlXZA+vhX"+
						"9GXUrzjBJ5ZSj8TyXCiHAuNiJBGHCHa0VMIRgsNs5"+
						"64FLrOUUEDzUXrUMNuj9M42Ufz0XTBrq26gJL211T"+
						"wypTRbuEFSVs6Z0q3lVZC9NQ9cpWLgzgLEF9s3xQ"+
						"6OPy+LqSs=";
		sign = sign.replaceAll("\r", "");
		sign = sign.replaceAll("\n", "");
		boolean result = signer.verify(PLANDATA, Base64.decode(sign.getBytes()), D_AILAS);
		// cert is assigned only when verify returned true; otherwise it stays null.
		if(result)cert = signer.getCertEntry();
		Log.i(TAG,"Subject:"+cert.getSubject()+";SerialNumber:"+cert.getStringSerialNumber()+";Issuer:"+ cert.getIssuer());
		assertNotNull(cert);
	}
	
	/**
	 * 创建PKCS1Signer使用设备安全域证书对签名进行SHA256摘要算法签名
	 * @throws MCTKException 
	 */
	public void  d_sign_p1_sha256_Test() throws MCTKException{
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PWD);
		// Overrides the default digest after creation; it has to precede sign to take effect on
		// this signature.
		signer.setDigestAlg("SHA256");
		byte[] data = signer.sign(PLANDATA);		
		Log.i(TAG, new String(Base64.encode(data)));
		assertNotNull(data);
	}
	
	/**
	 * 创建PKCS1Signer对签名数据进行验证，消息摘要为SHA256摘要算法
	 * @throws MCTKException 
	 */
	public void  d_vsign_p1_sha256_Test() throws MCTKException{
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PWD);
		signer.setDigestAlg("SHA256");
		// Signature made with SHA256, so this case sets the same digest before verify as the
		// signing case did.
		String sign = "dZwY4Fx4L/BW9zhkcXRKNp7"+
						"+3potEAY9jAuwjsVTSAL0"+
						"YlNREczSKAvz5B4AQwFi"+
						"N16M6s1A1e8LDEi5u+3f"+
						"r8Pl/7Xhrlt04fxRyXtO"+
						"9KsaDmVv9DxbsQV+JKe5"+
						"pUEdFDFWTF7PoJUWqjeB"+
						"Yg48MtUvLZQ+AyCWnaWP"+
						"g6Thrq8=";
		sign = sign.replaceAll("\r", "");
		sign = sign.replaceAll("\n", "");
		boolean result = signer.verify(PLANDATA, Base64.decode(sign.getBytes()), D_AILAS);
		Log.i(TAG, String.valueOf(result));
		assertEquals(result, true);
	}
	
	/**
	 * 创建PKCS1Signer对签名数据进行验证并查获取签名者证书信息，消息摘要Sha256
	 * @throws MCTKException 
	 */
	public void d_getcert_vsign_p1_sha256_Test() throws MCTKException{
		CertEntry cert = null;
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PWD);
		// Same SHA256 setting as the plain verify case, so the same signature passes here before
		// the certificate is read.
		signer.setDigestAlg("SHA256");
		String sign = "dZwY4Fx4L/BW9zhkcXRKNp7"+
						"+3potEAY9jAuwjsVTSAL0"+
						"YlNREczSKAvz5B4AQwFi"+
						"N16M6s1A1e8LDEi5u+3f"+
						"r8Pl/7Xhrlt04fxRyXtO"+
						"9KsaDmVv9DxbsQV+JKe5"+
						"pUEdFDFWTF7PoJUWqjeB"+
						"Yg48MtUvLZQ+AyCWnaWP"+
						"g6Thrq8=";
		sign = sign.replaceAll("\r", "");
		sign = sign.replaceAll("\n", "");
		boolean result = signer.verify(PLANDATA, Base64.decode(sign.getBytes()), D_AILAS);
		if(result)cert = signer.getCertEntry();
		Log.i(TAG,"Subject:"+cert.getSubject()+";SerialNumber:"+cert.getStringSerialNumber()+";Issuer:"+ cert.getIssuer());
		assertNotNull(cert);
	}
	
	/**
	 * 创建PKCS1Signer使用设备安全域证书对签名进行SHA256摘要算法签名
	 * @throws MCTKException 
	 */
	public void  d_sign_p1_sha256_param_Test() throws MCTKException{
		// Uses the factory overload that takes the digest name instead of calling setDigestAlg
		// after creation.
		PKCS1Signer signer = pnxclient.createPKCS1Signer("SHA256");
		signer.setCertPwd(PWD);
		byte[] data = signer.sign(PLANDATA);		
		Log.i(TAG, new String(Base64.encode(data)));
		assertNotNull(data);
	}
	
	/**
	 * 创建PKCS1Signer使用用户域指定证书进行签名，消息摘要默认为SHA1
	 * @throws MCTKException 
	 */
	public void  p_sign_p1_sha1_Test() throws MCTKException{
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PWD);
		// The two-argument sign overload names the certificate through P_AILAS instead of letting
		// the signer choose.
		byte[] data = signer.sign( PLANDATA,P_AILAS);		
		Log.i(TAG, new String(Base64.encode(data)));
		assertNotNull(data);
	}
	
	/**
	 * 创建PKCS1Signer对签名数据进行验证，消息摘要默认为SHA1
	 * @throws MCTKException 
	 */
	public void  p_vsign_p1_sha1_Test() throws MCTKException{
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PWD);
		// Signature over PLANDATA made with the P_AILAS certificate under the default digest.
		String sign = "oZa7RhAnriD3J23dgyd6xGEeoF68hgM"+
						"VMpdTI910Aei9AZjgeIXKXlWL"+
						"1vVTouQv9f2rzwb/TLkhJHJaM"+
						"bF9rDrS/QPgvtUEHhIweUhM0i"+
						"mtlNbDMye01zMkp8uf+f+MAr"+
						"pl+BQ5BY/f0zrbNBQExkjeH8Y"+
						"bz5tZEzthEIjHuzQ=";
		sign = sign.replaceAll("\r", "");
		sign = sign.replaceAll("\n", "");
		// Checks against P_AILAS, the same alias the p_ sign case used.
		boolean result = signer.verify(PLANDATA, Base64.decode(sign.getBytes()), P_AILAS);
		Log.i(TAG, String.valueOf(result));
		assertEquals(result, true);
	}
	
	/**
	 * 创建PKCS1Signer对签名数据进行验证并查获取签名者证书信息
	 * @throws MCTKException 
	 */
	public void p_getcert_vsign_p1_sha1_Test() throws MCTKException{
		CertEntry cert = null;
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PWD);
		String sign = "oZa7RhAnriD3J23dgyd6xGEeoF68hgM"+
				"VMpdTI910Aei9AZjgeIXKXlWL"+
				"1vVTouQv9f2rzwb/TLkhJHJaM"+
				"bF9rDrS/QPgvtUEHhIweUhM0i"+
				"mtlNbDMye01zMkp8uf+f+MAr"+
				"pl+BQ5BY/f0zrbNBQExkjeH8Y"+
				"bz5tZEzthEIjHuzQ=";
		sign = sign.replaceAll("\r", "");
		sign = sign.replaceAll("\n", "");
		boolean result = signer.verify(PLANDATA, Base64.decode(sign.getBytes()), P_AILAS);
		// As in the d_ variants, the certificate entry is taken only after a successful verify.
		if(result)cert = signer.getCertEntry();
		Log.i(TAG,"Subject:"+cert.getSubject()+";SerialNumber:"+cert.getStringSerialNumber()+";Issuer:"+ cert.getIssuer());
		assertNotNull(cert);
	}
	
	/**
	 * 创建PKCS1Signer使用用户域指定证书对签名进行SHA256摘要算法签名
	 * @throws MCTKException 
	 */
	public void  p_sign_p1_sha256_Test() throws MCTKException{
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PWD);
		// SHA256 combined with an explicit alias, matching p_vsign_p1_sha256_Test.
		signer.setDigestAlg("SHA256");
		byte[] data = signer.sign(PLANDATA,P_AILAS);		
		Log.i(TAG, new String(Base64.encode(data)));
		assertNotNull(data);
	}
	
	/**
	 * 创建PKCS1Signer对签名数据进行验证，消息摘要为SHA256摘要算法
	 * @throws MCTKException 
	 */
	public void  p_vsign_p1_sha256_Test() throws MCTKException{
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PWD);
		signer.setDigestAlg("SHA256");
		// Signature over PLANDATA made with the P_AILAS certificate using SHA256.
		String sign = "ETcxtItOVQZ2IFjCfDGk1u4HCEmyTqS"+
				"M369hzyy18gmUpKwZpyV7O5rxF0alKah"+
				"wXuHPYJyhpp00Cnllmp3vX6JkzWFre5Yj"+
				"HIkUW/QNsC08Z2LoZoPRg9s8q87p8Akft"+
				"mM/TDOQ+sTVic9KtVqC51rQTKrHCo6CRk"+
				"OCCd09gx8=";
		sign = sign.replaceAll("\r", "");
		sign = sign.replaceAll("\n", "");
		boolean result = signer.verify(PLANDATA, Base64.decode(sign.getBytes()), P_AILAS);
		Log.i(TAG, String.valueOf(result));
		assertEquals(result, true);
	}
	
	/**
	 * 创建PKCS1Signer对签名数据进行验证并查获取签名者证书信息,消息摘要为SHA256摘要算法
	 * @throws MCTKException 
	 */
	public void p_getcert_vsign_p1_sha256_Test() throws MCTKException{
		CertEntry cert = null;
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PWD);
		// Digest must match the one the embedded signature was made with, or verify returns false
		// and cert stays null.
		signer.setDigestAlg("SHA256");
		String sign = "ETcxtItOVQZ2IFjCfDGk1u4HCEmyTqS"+
				"M369hzyy18gmUpKwZpyV7O5rxF0alKah"+
				"wXuHPYJyhpp00Cnllmp3vX6JkzWFre5Yj"+
				"HIkUW/QNsC08Z2LoZoPRg9s8q87p8Akft"+
				"mM/TDOQ+sTVic9KtVqC51rQTKrHCo6CRk"+
				"OCCd09gx8=";
		sign = sign.replaceAll("\r", "");
		sign = sign.replaceAll("\n", "");
		boolean result = signer.verify(PLANDATA, Base64.decode(sign.getBytes()), P_AILAS);
		if(result)cert = signer.getCertEntry();
		Log.i(TAG,"Subject:"+cert.getSubject()+";SerialNumber:"+cert.getStringSerialNumber()+";Issuer:"+ cert.getIssuer());
		assertNotNull(cert);
	}
	
	/**
	 * 创建PKCS1Signer使用用户域指定证书对签名进行SHA256摘要算法签名
	 * @throws MCTKException 
	 */
	public void  p_sign_p1_sha256_param_Test() throws MCTKException{
		// Digest fixed at creation and certificate chosen by alias, combining both overloads.
		PKCS1Signer signer = pnxclient.createPKCS1Signer("SHA256");
		signer.setCertPwd(PWD);
		byte[] data = signer.sign( PLANDATA,P_AILAS);		
		Log.i(TAG, new String(Base64.encode(data)));
		assertNotNull(data);
	}

	/** The runner picks up only methods whose names begin with "test". */
	public void testDSignP1Sha1() throws Exception { d_sign_p1_sha1_Test(); }
	/**
	 * Every wrapper only delegates, so adding a case means writing the method and also a
	 * test-prefixed wrapper that calls it.
	 */
	public void testDVsignP1Sha1() throws Exception { d_vsign_p1_sha1_Test(); }
	public void testDGetcertVsignP1Sha1() throws Exception { d_getcert_vsign_p1_sha1_Test(); }
	public void testDSignP1Sha256() throws Exception { d_sign_p1_sha256_Test(); }
	public void testDVsignP1Sha256() throws Exception { d_vsign_p1_sha256_Test(); }
	public void testDGetcertVsignP1Sha256() throws Exception { d_getcert_vsign_p1_sha256_Test(); }
	public void testDSignP1Sha256Param() throws Exception { d_sign_p1_sha256_param_Test(); }
	public void testPSignP1Sha1() throws Exception { p_sign_p1_sha1_Test(); }
	public void testPVsignP1Sha1() throws Exception { p_vsign_p1_sha1_Test(); }
	public void testPGetcertVsignP1Sha1() throws Exception { p_getcert_vsign_p1_sha1_Test(); }
	public void testPSignP1Sha256() throws Exception { p_sign_p1_sha256_Test(); }
	public void testPVsignP1Sha256() throws Exception { p_vsign_p1_sha256_Test(); }
	public void testPGetcertVsignP1Sha256() throws Exception { p_getcert_vsign_p1_sha256_Test(); }
	public void testPSignP1Sha256Param() throws Exception { p_sign_p1_sha256_param_Test(); }
}
