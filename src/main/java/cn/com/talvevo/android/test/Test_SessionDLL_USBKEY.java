/*
 * Runs hands-on tests against a hardware key store on Android, reporting results through console
 * output, Android log lines, boolean returns or a thrown PKIException. testbegin must run first.
 * It puts the Android context, key type and key interface into PKIConstant, builds the
 * HardCardManager that every device operation goes through, and fetches the JCrypto instance. Most
 * tests follow one path: make a P10 request inside a device container, pull its public key out
 * with a software session, issue a short-lived certificate through genCert, and import it back
 * under the same container ID. Envelope tests then encrypt the single byte "1" under a symmetric
 * key, encrypt that key to an encryption public key, and decrypt both on a hardware session. Other
 * tests list the stored certificates to sign and verify, delete entries, or import fixed
 * certificate data.
 */
package cn.com.talvevo.android.test;

import android.content.Context;
import android.util.Log;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.log.JITLOG;
import cn.com.talvevo.android.ida.util.pki.cipher.lib.JExtCardLib;
import cn.com.talvevo.android.ida.util.pki.keystore.HardCardManager;
import cn.com.talvevo.android.ida.util.pki.keystore.P10RequestData;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.X509CertGenerator;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.ida.util.pki.extension.AuthorityKeyIdentifierExt;
import cn.com.talvevo.ida.util.pki.extension.Extension;
import cn.com.talvevo.ida.util.pki.extension.KeyUsageExt;
import cn.com.talvevo.ida.util.pki.extension.SubjectKeyIdentifierExt;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class Test_SessionDLL_USBKEY {

	/**
	 * Message signed by the sign/verify tests. getBytes() uses the platform default charset, so
	 * the exact bytes can differ between devices, but signing and verifying always reuse this same
	 * array, so the two sides still match.
	 */
	private static final byte[] SOURCE = "示例科创股份公司DEMO327".getBytes();

	public Session session;
	private Context selfcontext = null;
	private JCrypto jcrypto = null;
	/**
	 * Passed as the second argument when a JHARD_ANDROID session is opened by the tests that read
	 * certificates already on the device.
	 */
	private String cfg = "PKITOOL";
	/**
	 * genCert writes this into the AuthorityKeyIdentifier issuer field. The certificate's own
	 * issuer is set separately to "CN=idaCert,C=CN", so the two names differ.
	 */
	private String dn = "CN=testuser,O=example,C=cn";

	/**
	 * Stays null until testbegin runs. Every test that touches the device calls methods on it, so
	 * calling a test before testbegin ends in a NullPointerException.
	 */
	private HardCardManager hardCardManager = null;

	/**
	 * Only keeps the context; nothing reaches PKIConstant or the device until testbegin.
	 */
	public Test_SessionDLL_USBKEY(Context context) {
		selfcontext = context;
	}

	/**
	 * 
	 * @param keypin
	 *            KEY PIN码
	 * @param keytype
	 *            KEY类型
	 * @param keyInterface
	 *            KEY接口
	 * @throws Exception
	 */
	public void testbegin(String keypin,String keytype,String keyInterface) throws Exception {
		// The context, hardware type and key interface are stored before the HardCardManager below
		// is constructed, so these settings are already in place when the manager is created.
		PKIConstant.setAndroidContext(selfcontext);
		
		PKIConstant.setJHardType(keytype);
		PKIConstant.setJKeyInterface(keyInterface);
	
		// A manager left over from an earlier testbegin call is finalized before it is replaced,
		// so its device handle is not left open.
		if (hardCardManager != null) {
			hardCardManager.Finalize();
		}
		hardCardManager = new HardCardManager();
		
		// Several tests later overwrite this field with JCrypto.getInstance() and initialize it
		// for JHARD_ANDROID before opening a hardware session.
		jcrypto=JCrypto.getInstance();
	}

	/**
	 * SM2双证书导入及数字信封加解密测试
	 * @return
	 * @throws Exception 
	 */
	public boolean test_envoping() throws Exception {
		// Stays false unless the final round-trip comparison matches. A PKIException anywhere in
		// the try block is caught below and leaves it false.
		boolean isResult=false;
		try {
			System.out
			.println("-----------------------------------test_envoping begin-----------------------------------------------");
			String subject = "c=cn, cn=sm3_sm2";
			// Creates an SM2 key pair request with size 512 in a device container. The container
			// ID from getCKID() is reused later both for the import and as the decryption key
			// reference.
			P10RequestData p10req = hardCardManager.genP10Request(subject, "SM2", 512);
			if (p10req == null) {
				throw new PKIException("Test_USBKEY_MakeCert create p10 err !");
			}

	
			// A software session is enough to parse the P10 and read the public key from it; no
			// device key is used here.
			Session session = jcrypto.openSession("JSOFT_LIB", null);
			PKCS10 pkcs10 = new PKCS10(session);
			pkcs10.load(p10req.getP10Request().getBytes());
			JKey pubKey = pkcs10.getPubKey();
			
			
			
			//1.生成签名证书 和keyid对应****************************************************************************************************************
			X509Cert cert=genCert(subject,pubKey,new Mechanism("SM3withSM2Encryption"));
			 // The encryption key pair is made in software. Its public half is certified next and
			 // its private half is wrapped for import, so the device ends up holding a key it did
			 // not generate.
			 JKeyPair envKeyPair =session.generateKeyPair(new Mechanism(
		                "SM2"), 512);
			 X509Cert envCert=genCert(subject,envKeyPair.getPublicKey(),new Mechanism("SM3withSM2Encryption"));
			 
			Mechanism encMech=new Mechanism("SM4_ECB");
			// Wraps the encryption private key under the signing public key taken from the P10,
			// naming SM2_RAW for the asymmetric step and SM4_ECB as the symmetric mechanism. The
			// wrapped bytes are exactly what ImportDoubleCert receives.
			byte[] envPriKey=session.WrapPriKey(pubKey, null, new Mechanism("SM2_RAW"), encMech, envKeyPair.getPrivateKey());	
			  

					String certbase64 = new String(Base64.encode(cert.getEncoded()));
					System.out.println("certbase64:" + certbase64);
					// Stores the signing certificate, the encryption certificate and the wrapped
					// private key under the P10 container ID. The later decryption relies on this
					// import having put the encryption private key into that container.
					hardCardManager.ImportDoubleCert(p10req.getCKID(), cert, envCert, envPriKey);	
					
				
					System.out
					.println("--------------------------------------------------------------------------------------------------------");
					
					// JCrypto is re-fetched and initialized for JHARD_ANDROID before the hardware
					// session is opened. The session is cast to JExtCardLib because the
					// four-argument decrypt used below belongs to that type.
					jcrypto=JCrypto.getInstance();
					jcrypto.initialize("JHARD_ANDROID", null);
					

					JExtCardLib session_android = (JExtCardLib)jcrypto
							.openSession("JHARD_ANDROID");

					Mechanism symmetricsAlgorithm=new Mechanism("SCB2_ECB");
					Mechanism keyGen=new Mechanism("SCB2");
					// The symmetric key comes from the hardware session using the SCB2 mechanism
					// with size 16. Only its getKey() bytes are sent through the envelope.
					JKey ymmetricsKey=session_android.generateKey(keyGen, 16);
					
					String dataStr="1";
					byte[] data=dataStr.getBytes();
					        
					// The plaintext is the single byte "1", encrypted with the SCB2_ECB mechanism.
					byte[] encedData=session_android.encrypt(symmetricsAlgorithm, ymmetricsKey, data);
					
					Log.i("TESTSESSION", "encedData:" + new String(Base64.encode(encedData)));
					
					// The symmetric key is encrypted to the software-made encryption public key.
					// This is the key pair whose private half was imported above, so the device
					// can reverse this step.
					byte[] encedKey=session_android.encrypt(new Mechanism("SM2_RAW"), envKeyPair.getPublicKey(), ymmetricsKey.getKey());
					
					Log.i("TESTSESSION", "encedKey:" + new String(Base64.encode(encedKey)));
					
					
					
					
					System.out
					.println("--------------------------------------------------------------------------------------------------------");
					
			       // This JKey holds the container ID bytes, not private key material. Its type
			       // "SM2_PrivateID" lets the decrypt call refer to the private key stored in that
			       // container.
			       JKey priKey=new JKey("SM2_PrivateID",p10req.getCKID().getBytes());
					
					// The four-argument decrypt recovers the symmetric key from encedKey and is
					// also given the symmetric mechanism that the recovered key will be used with.
					byte[] syskey = session_android.decrypt(new Mechanism("SM2_RAW"), priKey, encedKey,symmetricsAlgorithm);
					
					System.out.println("syskey.length===>"+syskey.length);					
					
					System.out.println("147:"+new String(syskey));
					System.out.println("148:"+new String(Base64.encode(syskey)));
					
					// The recovered bytes are re-typed as CKC_KEYTYPE_SYMMETRYID so they can serve
					// as the key for the data decryption.
					JKey sysKey=new JKey("CKC_KEYTYPE_SYMMETRYID", syskey);
		
					byte[] src=session_android.decrypt(symmetricsAlgorithm, sysKey, encedData);
					
					Log.i("TESTSESSION", "src:" + new String(Base64.encode(src)));
					
					// The test passes only if the decrypted bytes read back as "1". Because this
					// is plain ASCII, the default-charset String conversion does not change the
					// result.
					if(dataStr.equals(new String(src))){
						isResult=true;
					}
			
		} catch (PKIException e) {
			// Only PKIException is caught here. Any other exception passes through to the caller
			// because the method declares throws Exception.
			Log.e("Test_SessionDLL_USBKEY", e.toString());
			e.printStackTrace();
		}
		return isResult;
	}

	/**
	 * RSA数字信封加解密测试用例
	 * @throws Exception 
	 */
	public void test_rsa_envoping_wangxind() throws Exception {
		System.out
		.println("------------test_rsa_envoping_wangxind-------------");
		// An empty certificate list throws straight away, so the envelope loop only runs when at
		// least one entry exists.
		List<KeyEntry>  certs=hardCardManager.getCerts();
		
		if (certs.size() <= 0) {
			System.out.println("not have cert");
			throw new PKIException("not have cert!");
		} else {
			
			// This hardware session, opened with cfg, is used only to generate the 3DES key.
			// Encryption and decryption run on a second session opened later inside the loop.
			Session session = jcrypto.openSession("JHARD_ANDROID", cfg);
			List<KeyEntry> keyEntryList=certs;
			for (int i = 0; i < certs.size(); i++) {
				

				// The try block sits inside the loop, so a PKIException for one entry is logged
				// and the loop moves on to the next entry.
				try {
				System.out
						.println("----------------------------------------");
				KeyEntry keyEntry = keyEntryList.get(i);
				
				
				System.out.println(keyEntry.getAilas()); 
				System.out.println(keyEntry.getCert().getSubject());

				String certbase64 = new String(Base64.encode(keyEntry.getCert().getEncoded()));
				System.out.println("certbase64:" + certbase64);	
				
					// Entries are split on the algorithm OID of the certificate's subject public
					// key; only rsaEncryption entries run the envelope round trip.
					if (keyEntry.getCert()
							.getCertStructure()
							.getSubjectPublicKeyInfo()
							.getAlgorithmId()
							.getObjectId()
							.equals(PKCSObjectIdentifiers.rsaEncryption)) {
						Mechanism cryptoM = new Mechanism(
								"SHA1withRSAEncryption");						
						
						// keyEntry is replaced by the encryption-certificate entry for the same
						// alias. From here on, both the public key and the private key reference
						// come from that entry.
						keyEntry=hardCardManager.getEnvCert(keyEntry.getAilas());
						JKey ymmetricsKey;
						Mechanism descmech;
						
						GenKeyAttribute attr=new GenKeyAttribute();    				
						Mechanism mech=new Mechanism("DESede");		
						mech.setParam(attr);
						// A 192-bit DESede key is generated through an empty GenKeyAttribute. Only
						// its raw bytes are kept, and they are re-wrapped two lines below.
						JKey symmetricsKey=session.generateKey(mech, 192);
						
						byte[] sysmmKey=symmetricsKey.getKey();
						
						
						
						descmech=new Mechanism("DESede/ECB/PKCS7Padding");
						// The raw bytes are placed in a plain DESede JKey so the new hardware
						// session can use them with DESede/ECB/PKCS7Padding.
						ymmetricsKey=new JKey("DESede",sysmmKey);
						
					
					
						// JCrypto is re-fetched and initialized for JHARD_ANDROID before the cast
						// session is opened, the same order used by the other envelope tests.
						jcrypto = JCrypto.getInstance();
						jcrypto.initialize("JHARD_ANDROID", null);
						
						JExtCardLib session_android = (JExtCardLib)jcrypto
								.openSession("JHARD_ANDROID");                     
						
						String dataStr="1";
						byte[] data=dataStr.getBytes();
						        
						byte[] encedData=session_android.encrypt(descmech, ymmetricsKey, data);
						
						Log.i("TESTSESSION", "encedData:" + new String(Base64.encode(encedData)));
						
						// The 3DES key bytes are encrypted with PKCS#1 padding to the encryption
						// certificate's public key, so only the matching private key on the device
						// can recover them.
						byte[] encedKey=session_android.encrypt(new Mechanism("RSA/ECB/PKCS1PADDING"), keyEntry.getCert().getPublicKey(), ymmetricsKey.getKey());
						
						Log.i("TESTSESSION", "encedKey:" + new String(Base64.encode(encedKey)));
						
						
						
						
						System.out
						.println("--------------------------------------------------------------------------------------------------------");					
				      
						System.out.println("251====> "+new String(keyEntry.getKey().getKey()));
				       // The key handle bytes come from the encryption entry's getKey().getKey()
				       // and are typed RSA_Private_CKID for the decrypt call.
				       JKey priKey=new JKey("RSA_Private_CKID",keyEntry.getKey().getKey());
						
						
						// Recovers the 3DES key. The data mechanism descmech is passed along with
						// the RSA mechanism, as in the SM2 variant.
						byte[] syskey = session_android.decrypt(new Mechanism("RSA/ECB/PKCS1PADDING"), priKey, encedKey,
								descmech);
						
						System.out.println("syskey.length===>"+syskey.length);					
						
						System.out.println("147:"+new String(syskey));
						System.out.println("148:"+new String(Base64.encode(syskey)));
						

						JKey sysKey=new JKey("CKC_KEYTYPE_SYMMETRYID", syskey);
			
						byte[] src=session_android.decrypt(descmech, sysKey, encedData);
						
						Log.i("TESTSESSION", "src:" + new String(Base64.encode(src)));
						
						// Success is only printed; a mismatch prints nothing and does not throw.
						if(dataStr.equals(new String(src))){
							System.out.println("================操作成功===============");
						}
												
					} else {
						// Non-RSA entries only build a mechanism object and take no further
						// action.
						Mechanism cryptoM = new Mechanism("SM3withSM2Encryption");
					}
				} catch (PKIException e) {
					Log.e("test_rsa_envoping_wangxind", e.toString());
					e.printStackTrace();
				}

			}
		}
		 
		
	}
	
	
	
	/**
	 *  rsa加解密测试用例
	 * @return
	 * @throws Exception
	 */
	public boolean test_Rsa_env_dec() throws Exception {
		// Stays false unless the round trip at the end returns "1". A caught PKIException also
		// leaves it false.
		boolean isResult=false;
		
		try {		
			
			System.out
			.println("------------test_Rsa_env_dec-------------");
			
			String subject = "c=cn, cn=3des_rsa";
			// An RSA 2048 key pair request is made in a device container; its container ID is used
			// for the import and for the decrypt handle.
			P10RequestData p10req = hardCardManager.genP10Request(subject, "RSA", 2048);
			if (p10req == null) {
				throw new PKIException("Test_USBKEY_MakeCert create p10 err !");
			}

	
			Session session = jcrypto.openSession("JSOFT_LIB", null);
			PKCS10 pkcs10 = new PKCS10(session);
			pkcs10.load(p10req.getP10Request().getBytes());
			JKey pubKey = pkcs10.getPubKey();
			
			
			
			//1.生成签名证书 和keyid对应**********************************************************************
			 X509Cert cert=genCert(subject,pubKey,new Mechanism("SHA1withRSAEncryption"));
			 
			 // The encryption key pair is generated in software at 2048 bits, then certified and
			 // imported.
			 JKeyPair envKeyPair =session.generateKeyPair(new Mechanism(
		                "RSA"), 2048);
				 X509Cert envCert=genCert(subject,envKeyPair.getPublicKey(),new Mechanism("SHA1withRSAEncryption"));
				 
		
				 
				 
				 GenKeyAttribute attr=new GenKeyAttribute();    				
					Mechanism mech=new Mechanism("DESede");		
					mech.setParam(attr);
					// A 192-bit 3DES key made in software protects the encryption private key
					// during import; the key itself travels encrypted to the signing public key.
					JKey symmetricsKey=session.generateKey(mech, 192);
					
					byte[] sysmmKey=symmetricsKey.getKey();
					// Passed to ImportRSADoubleCert to name the cipher used on encedPriKey, which
					// here is the DESede mechanism below.
					String encType="3DES";
					
					
					
					Mechanism descmech=new Mechanism("DESede/ECB/PKCS7Padding");
					// The same raw key bytes are wrapped as a DESede JKey. That key is used both
					// for the private key blob and, later, for the test data.
					JKey ymmetricsKey=new JKey("DESede",sysmmKey);
					//加密系统密钥
					byte[] encedSysKey=session.encrypt(new Mechanism("RSA/ECB/PKCS1PADDING"), pubKey, sysmmKey);
					
					//加密私钥
					byte[] encedPriKey=session.encrypt(descmech, ymmetricsKey, Parser.softKey2HardKey("RSA_Private",envKeyPair.getPrivateKey().getKey()));
					
					String certbase64 = new String(Base64.encode(cert.getEncoded()));
					System.out.println("certbase64:" + certbase64);
				
					// Hands over the signing certificate, the encryption certificate, the 3DES key
					// encrypted to the signing public key, the cipher name, and the private key
					// that softKey2HardKey converted and then 3DES-encrypted. The final argument
					// is null.
					hardCardManager.ImportRSADoubleCert(p10req.getCKID(), cert, envCert, encedSysKey,encType,encedPriKey,null);	
					
				
					
					System.out
					.println("--------------------------------------------------------------------------------------------------------");
					
					// Re-initializes JCrypto for JHARD_ANDROID before the cast hardware session is
					// opened.
					jcrypto=JCrypto.getInstance();
					jcrypto.initialize("JHARD_ANDROID", null);
					
					
				
					JExtCardLib session_android = (JExtCardLib)jcrypto
							.openSession("JHARD_ANDROID");
				       					
					String dataStr="1";
					byte[] data=dataStr.getBytes();
					        
					byte[] encedData=session_android.encrypt(descmech, ymmetricsKey, data);
					
					Log.i("TESTSESSION", "encedData:" + new String(Base64.encode(encedData)));
					
					// The envelope key is encrypted to the software encryption public key, whose
					// private half was just imported under the container ID.
					byte[] encedKey=session_android.encrypt(new Mechanism("RSA/ECB/PKCS1PADDING"), envKeyPair.getPublicKey(), ymmetricsKey.getKey());
					
					Log.i("TESTSESSION", "encedKey:" + new String(Base64.encode(encedKey)));
					
					
					
					
					System.out
					.println("--------------------------------------------------------------------------------------------------------");
					
				       // The container ID bytes, typed RSA_Private_CKID, stand in for the private
				       // key, so decryption uses the imported encryption key held in that
				       // container.
				       JKey priKey=new JKey("RSA_Private_CKID",p10req.getCKID().getBytes());
				       
					byte[] syskey = session_android.decrypt(new Mechanism("RSA/ECB/PKCS1PADDING"), priKey, encedKey,
							descmech);
					
					System.out.println("syskey.length===>"+syskey.length);					
					
					System.out.println("147:"+new String(syskey));
					System.out.println("148:"+new String(Base64.encode(syskey)));
					
					JKey sysKey=new JKey("CKC_KEYTYPE_SYMMETRYID", syskey);
		
					byte[] src=session_android.decrypt(descmech, sysKey, encedData);
					
					Log.i("TESTSESSION", "src:" + new String(Base64.encode(src)));
					
					// Returns true only when decryption gives back exactly "1".
					if(dataStr.equals(new String(src))){
						isResult=true;
					}
					
	
		} catch (PKIException e) {
			Log.e("test_Rsa_env_dec", e.toString());
			e.printStackTrace();
		}
		return isResult;
		
	}
	
	public boolean test_sm1_enc() throws Exception{
		boolean isResult=false;		
		try {

			// This local variable shadows the jcrypto field, so the field is left unchanged by
			// this test.
			JCrypto jcrypto = JCrypto.getInstance();
			jcrypto.initialize("JHARD_ANDROID", null);
			
			JExtCardLib session_android = (JExtCardLib)jcrypto
					.openSession("JHARD_ANDROID");

			Mechanism symmetricsAlgorithm=new Mechanism("SCB2_ECB");
			Mechanism keyGen=new Mechanism("SCB2");
			// Generates an SCB2 key on the hardware session and uses that same key to encrypt and
			// then decrypt.
			JKey ymmetricsKey=session_android.generateKey(keyGen, 16);
			
			String dataStr="1";
			byte[] data=dataStr.getBytes();
			        
			byte[] encedData=session_android.encrypt(symmetricsAlgorithm, ymmetricsKey, data);
			
			Log.i("TESTSESSION", "encedData:" + new String(Base64.encode(encedData)));
			
			byte[] src=session_android.decrypt(symmetricsAlgorithm, ymmetricsKey, encedData);
			
			Log.i("TESTSESSION", "encedKey:" + new String(Base64.encode(src)));	
			// Set to true whenever no PKIException is thrown. The decrypted bytes are logged but
			// never compared with "1".
			isResult=true;
			
		} catch (PKIException e) {
			Log.e("test_Rsa_env_dec", e.toString());
			e.printStackTrace();
		}
		return isResult;
	}
	
	public boolean test_sm4_enc() throws Exception{
		boolean isResult=false;		
		try {

			// Same flow as test_sm1_enc with SM4 mechanisms; the local JCrypto shadows the field
			// here too.
			JCrypto jcrypto = JCrypto.getInstance();
			jcrypto.initialize("JHARD_ANDROID", null);
			
			JExtCardLib session_android = (JExtCardLib)jcrypto
					.openSession("JHARD_ANDROID");

			Mechanism symmetricsAlgorithm=new Mechanism("SM4_ECB");
			Mechanism keyGen=new Mechanism("SM4");
			JKey ymmetricsKey=session_android.generateKey(keyGen, 16);
			
			
			String dataStr="1";
			byte[] data=dataStr.getBytes();
			        
			byte[] encedData=session_android.encrypt(symmetricsAlgorithm, ymmetricsKey, data);
			
			Log.i("TESTSESSION", "encedData:" + new String(Base64.encode(encedData)));
			
			byte[] src=session_android.decrypt(symmetricsAlgorithm, ymmetricsKey, encedData);
			
			Log.i("TESTSESSION", "encedKey:" + new String(Base64.encode(src)));	
			// As in the SCB2 test, a true result only means that encrypt and decrypt finished
			// without a PKIException.
			isResult=true;
			
		} catch (PKIException e) {
			Log.e("test_Rsa_env_dec", e.toString());
			e.printStackTrace();
		}
		return isResult;
	}

	/**
	 * Finalizes the manager created by testbegin. The field keeps its reference afterwards.
	 */
	public void testend() throws Exception {
		if (hardCardManager != null) {
			hardCardManager.Finalize();
		}
	}
	
	/**
	 * Runs three steps in a fixed order and stops at the first one that throws. It returns that
	 * step's name followed by the exception message; if all three pass it returns the fixed
	 * success text.
	 */
	private String testFunc() throws Exception {
		String strret="测试成功";
		try {
			Test_USBKEY_importpfx();
		} catch (Exception e) {

			return "Test_USBKEY_importpfx error!" + e.getMessage();
		}
		try {
			Test_USBKEY_delcert();
		} catch (Exception e) {

			return "Test_USBKEY_delcert error!" + e.getMessage();
		}

		try {
			Test_USBKEY_DeleteTrustCert();
		} catch (Exception e) {

			return "Test_USBKEY_DeleteTrustCert error!" + e.getMessage();
		}
		
		return strret;
	}
	
	/**
	 * 修改PIN
	 * @param oldpw
	 * @param newpwd
	 * @throws Exception
	 */
	public void Test_ChangePin(String oldpw, String newpwd) throws Exception {
		
		// ChangePin reports failure as false rather than throwing, so this test turns false into a
		// logged PKIException; true only logs success.
		if(!hardCardManager.ChangePin(oldpw,newpwd))
		{
			System.out.println("ChangePin error!");
			JITLOG.LOG("修改密码失败");
			throw new PKIException("更改密码失败 !");
		}
		else{
			System.out.println("ChangePin ok!");
			JITLOG.LOG("修改密码成功");
		}
	}	

	/**
	 * 获取所有证书,签名验签
	 * 
	 * @param pwd
	 *            PIN码
	 * @throws Exception
	 */
	public void Test_USBKEY_GetCerts_Sign_VerifySign(String pwd)
			throws Exception {
		System.out
				.println("------------Test_USBKEY_GetCerts_Sign_VerifySign-------------");

		// An empty list throws "not have cert!" before any session is opened.
		List<KeyEntry> keyEntryList = hardCardManager.getCerts();
		if (keyEntryList.size() <= 0) {
			System.out.println("not have cert");
			throw new PKIException("not have cert!");
		} else {
			// Signing runs on the hardware session and verification on a separate software session
			// using only the certificate's public key, so the check does not depend on the
			// device's own verify.
			Session session = jcrypto.openSession("JHARD_ANDROID", cfg);
			Session session_soft = jcrypto.openSession("JSOFT_LIB");
			if (keyEntryList.size() == 0) {
				throw new PKIException("cert size is zero");
			}
			for (int i = 0; i < keyEntryList.size(); i++) {
				KeyEntry keyEntry = keyEntryList.get(i);
				System.out.println(keyEntry.getAilas());
				System.out.println(keyEntry.getCert().getSubject());

				String certbase64 = new String(Base64.encode(keyEntry.getCert().getEncoded()));
				System.out.println("certbase64:" + certbase64);

				// The key-usage flags are only printed and do not affect which entries get signed.
				if (keyEntry.getCert().getKeyUsage()
						.getKeyUsageByName("digitalSignature")) {
					System.out.println("can sign");
				}
				if (keyEntry.getCert().getKeyUsage()
						.getKeyUsageByName("dataEncipherment")) {
					System.out.println("can enc");
				}

				// Only entries that carry a private key are signed; the others print a message and
				// are skipped.
				if (keyEntry.getKey() != null) {
					Mechanism cryptoM=null;
					// Picks the signature mechanism from the subject public key OID: rsaEncryption
					// gives SHA1withRSAEncryption, and any other OID gives SM3withSM2Encryption.
					if (keyEntry.getCert()
							.getCertStructure()
							.getSubjectPublicKeyInfo()
							.getAlgorithmId()
							.getObjectId()
							.equals(PKCSObjectIdentifiers.rsaEncryption)) {
						 cryptoM = new Mechanism(
								"SHA1withRSAEncryption");
						 
					} 
					else{
						 cryptoM = new Mechanism("SM3withSM2Encryption");
					}
					 System.out.println("======设置pin码开始==========");
					 // The PIN is verified again before each signature, inside the loop.
					 hardCardManager.verifyPin(pwd);		
					 System.out.println("======设置pin码结束==========");
					
					// Signs the fixed SOURCE bytes with the entry's device private key.
					byte[] signedData = session.sign(cryptoM, keyEntry.getKey(), SOURCE);
					
                    certbase64 = new String(Base64.encode(SOURCE));
    				System.out.println("certbase64_sign_soure:" + certbase64);
    				certbase64 = new String(Base64.encode(signedData));
    				System.out.println("certbase64_sign:" + certbase64);
    				certbase64 = new String(Base64.encode(keyEntry.getCert().getPublicKey().getKey()));
    				System.out.println("certbase64_public:" + certbase64);
    				
    				// A failed verification throws, which ends the loop, so later entries are not
    				// checked.
    				if (!session_soft.verifySign(cryptoM,
    						keyEntry.getCert().getPublicKey(),
    						SOURCE, signedData)) {
    					System.out.println("verify sign error");
    					throw new PKIException("verify sign err !");
    				} else {
    					System.out.println("verify sign ok");
    				}

				} else {
					System.out.println("not have private key");
				}

			}
		}
	}

	/**
	 * 获取并解析证书
	 * 
	 * @throws Exception
	 */
	public void test_readCertEncDec() throws Exception {
		System.out
				.println("------------test_readCertEncDec-------------");

		List<KeyEntry>  certs=hardCardManager.getCerts();
		
		if (certs.size() <= 0) {
			System.out.println("not have cert");
			throw new PKIException("not have cert!");
		} else {
			List<KeyEntry> keyEntryList=certs;
			for (int i = 0; i < certs.size(); i++) {
				

				
				KeyEntry keyEntry = keyEntryList.get(i);
				// Base64 of the signing certificate's public key, kept so it can be compared with
				// the encryption certificate's key further down.
				String orgPublickey = new String(Base64.encode(keyEntry.getCert().getPublicKey().getKey()));
				System.out.println(keyEntry.getAilas());
				System.out.println("subject:" + keyEntry.getCert().getSubject());
				System.out.println("sign publickey:" + orgPublickey); 
				String certbase64 = new String(Base64.encode(keyEntry.getCert().getEncoded()));
				System.out.println("certbase64:" + certbase64);
				
				String dataStr="1";
				
				
				
				if (keyEntry.getCert().getKeyUsage().getKeyUsageByName("digitalSignature")) {
					System.out.println("can sign");
				}
				if (keyEntry.getCert().getKeyUsage().getKeyUsageByName("dataEncipherment")) {
					System.out.println("can enc");
				}
				Log.e("Test_SessionDLL_USBKEY", "getSerialNumber:"+keyEntry.getCert().getSerialNumber());
				if (keyEntry.getKey() != null) {
				// Only entries that have a private key and whose serial number, as a decimal
				// string, equals this literal go through the envelope test. Every other entry just
				// prints its details.
				if (keyEntry.getCert().getSerialNumber().toString().equalsIgnoreCase("6812318555480410406")) {
					
					// keyEntry now points at the encryption-certificate entry for the same alias,
					// and all later key material comes from it.
					keyEntry=hardCardManager.getEnvCert(keyEntry.getAilas());
					if (keyEntry.getCert().getKeyUsage().getKeyUsageByName("digitalSignature")) {
						System.out.println("can sign");
					}
					if (keyEntry.getCert().getKeyUsage().getKeyUsageByName("dataEncipherment")) {
						System.out.println("can enc");
					}
					String encPublickey = new String(Base64.encode(keyEntry.getCert().getPublicKey().getKey()));
					System.out.println("enc subject:" + keyEntry.getCert().getSubject());
					System.out.println("enc publickey:" + encPublickey);     
					System.out.println("enc serialNumber:" + keyEntry.getCert().getSerialNumber());
					// Compares the Base64 forms of the signing and encryption public keys and
					// prints whether they are the same or different.
					if(encPublickey.equals(orgPublickey)){
						System.out.println("公有密钥一致");
					}
					else{
						System.out.println("公有密钥不一致");
					}
					System.out.println("--------------------------------------------------------------------------------------------------------");
						
					
						// Re-initializes JCrypto for JHARD_ANDROID before opening the cast session
						// used for the SCB2 round trip.
						jcrypto=JCrypto.getInstance();
						jcrypto.initialize("JHARD_ANDROID", null);
						 
						JExtCardLib session_android = (JExtCardLib)jcrypto
								.openSession("JHARD_ANDROID");
						
						
						Mechanism symmetricsAlgorithm=new Mechanism("SCB2_ECB");
						Mechanism keyGen=new Mechanism("SCB2");
						JKey ymmetricsKey0=session_android.generateKey(keyGen, 16);
						
						
						byte[] data=dataStr.getBytes();
						        
						byte[] encedData=session_android.encrypt(symmetricsAlgorithm, ymmetricsKey0, data);
						
						Log.i("TESTSESSION", "encedData:" + new String(Base64.encode(encedData)));						
						// The SCB2 key is encrypted with SM2_RAW to the encryption certificate's
						// public key.
						byte[] encedKey=session_android.encrypt(new Mechanism("SM2_RAW"), keyEntry.getCert().getPublicKey(), ymmetricsKey0.getKey());
						Log.i("TESTSESSION", "encedKey:" + new String(Base64.encode(encedKey)));
						
						
						
						
						System.out
						.println("--------------------------------------------------------------------------------------------------------");					
				      
				       // The encryption entry's key bytes are typed SM2_PrivateID so the
				       // four-argument decrypt can use them as the private key reference.
				       JKey priKey=new JKey("SM2_PrivateID",keyEntry.getKey().getKey());
						
					
						byte[] syskey = session_android.decrypt(new Mechanism("SM2_RAW"), priKey, encedKey,symmetricsAlgorithm);
						
						System.out.println("syskey.length===>"+syskey.length);					
						
						System.out.println("519:"+new String(syskey));
						System.out.println("520:"+new String(Base64.encode(syskey)));
						

						JKey sysKey=new JKey("CKC_KEYTYPE_SYMMETRYID", syskey);
			
						byte[] src=session_android.decrypt(symmetricsAlgorithm, sysKey, encedData);
						
						Log.i("TESTSESSION", "src:" + new String(Base64.encode(src)));
						// The result is only printed as success or failure; it never throws.
						if(dataStr.equals(new String(src))){
							System.out.println("===解密成功===");
						}
						else{
							System.out.println("===解密失败===");
						}
					
				} 
				}
				else{
					System.out.println("not have private key");
				}

			}
		}		
	}

	public void Test_USBKEY_DeleteTrustCert() throws Exception {
		System.out
				.println("------------Test_USBKEY_DeleteTrustCert-------------");
		// An empty list throws before any deletion is attempted.
		List<KeyEntry> keyEntryList = hardCardManager.getCerts();
		if (keyEntryList.size() <= 0) {
			System.out.println("not have cert");
			throw new PKIException("not have cert!");
		} else {
			for (int i = 0; i < keyEntryList.size(); i++) {
				KeyEntry keyEntry = keyEntryList.get(i);
				System.out.println(keyEntry.getAilas());
				System.out.println(keyEntry.getCert().getSubject());
				// An entry that holds a private key throws at once. Entries earlier in the list
				// that had no private key are already deleted and stay deleted.
				if (keyEntry.getKey() != null) {
					JITLOG.LOG("删除密钥对失败，有密钥但不能删除");
					System.out.println("have private key,not del");
					throw new PKIException("have private key,not del");
				} else {
					// The key pair is destroyed before the certificate, both by alias, and the
					// certificate is deleted only after the key pair delete succeeds. Either
					// failure throws and stops the loop.
					if (hardCardManager.DestroyKeyPair(keyEntry.getAilas())) {
						JITLOG.LOG("删除密钥对成功");
						System.out.println("del key ok");
						if (hardCardManager.DestroyCert(keyEntry.getAilas())) {
							JITLOG.LOG("删除证书成功");
							System.out.println("del cert ok");

						} else {
							JITLOG.LOG("删除证书失败");
							System.out.println("del cert error");
							throw new PKIException("del cert error!");
						}
					} else {
						JITLOG.LOG("删除密钥对失败");
						System.out.println("del key error");
						throw new PKIException("del key error!");
					}

				}
			}
		}
	}

	/**
	 * 导入可信根证书
	 * 
	 * @param pwd
	 *            PIN码
	 * @throws Exception
	 */
	public void Test_USBKEY_importTrustCert(String pwd) throws Exception {
		System.out
				.println("------------Test_USBKEY_importTrustCert-------------");
		// A fixed Base64 DER certificate is decoded and parsed into an X509Cert before anything
		// touches the device.
		byte[] trustcert_data = Base64
				.decode("MIIC5DCCAk2gAwIBAgIQa6gl/TivVSqXP8dPnZucXDANBgkqhkiG9w0BAQUFADBFMQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMRcwFQYDVQQLEw53d3cuaml0LmNvbS5jbjEPMA0GA1UEAxMGSklUIENBMB4XDTA1MDgxOTA4MTgxOFoXDTI1MDgxNDA4MTgxOFowRTELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEXMBUGA1UECxMOd3d3LmppdC5jb20uY24xDzANBgNVBAMTBkpJVCBDQTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEApoZCiaMfa8RFFVKZrUP+9QWHNk8c/clRiJIKl2WrUYYnUrL4KVYt7rA8NJdUAA63OM6w4Bd6uVuudGz949p3AkjiY0tOQNMsdsQfZoCdCykvsOazzboY2zTSAzwFZUt33+4nCCsxrxLbqvVSVwuN2x9+VKa327u8+hbYXOq+/JkCAwEAAaOB1DCB0TAfBgNVHSMEGDAWgBTPVrW0/9er9lukYtIum4uhHyzQBzAMBgNVHRMEBTADAQH/MHQGA1UdHwRtMGswQKA+oDykOjA4MQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMQwwCgYDVQQLEwNDUkwxDTALBgNVBAMTBENSTDEwJ6AloCOGIWh0dHA6Ly9qaXRjcmwuaml0LmNvbS5jbi9jcmwxLmNybDALBgNVHQ8EBAMCAf4wHQYDVR0OBBYEFM9WtbT/16v2W6Ri0i6bi6EfLNAHMA0GCSqGSIb3DQEBBQUAA4GBAH3FBD56Hebdyp1dh85vOmbxF/AVckS5aXUSkGlKzXJDOIGtr3mPb0r4m6NSJowDwrYpT+RcezFDacg9o+uLuU/q/9LaI4qmFVP1xISx+LG0liUDNoiySMa4TbV45RpkNOxUasLmhlx6oWXRMxTKuiv357yf0M6zGCuiseqNv6P3");
		X509Cert trustcert = new X509Cert(trustcert_data);
		System.out.println("===702====pwd:" + pwd);
		// The password is saved in PKIConstant and the PIN is verified on the device before the
		// import is attempted.
		PKIConstant.setJHardPassword(pwd);
		hardCardManager.verifyPin(pwd);

		// Imports the certificate without a container ID; a false return becomes a PKIException.
		if (!hardCardManager.ImportCert(trustcert)) {
			throw new PKIException("ImportCert err !");
		}
	}

	/**
	 * 导入PFX证书
	 * 
	 * @throws Exception
	 */
	public void Test_USBKEY_importpfx() throws Exception {
		System.out.println("------------Test_USBKEY_importpfx-------------");
		// A fixed Base64 PKCS#12 blob is decoded and passed to the device as raw bytes.
		byte[] pfx_data = Base64
				.decode("MIIH2gIBAzCCB5YGCSqGSIb3DQEHAaCCB4cEggeDMIIHfzCCA/gGCSqGSIb3DQEHAaCCA+kEggPlMIID4TCCA90GCyqGSIb3DQEMCgECoIICtjCCArIwHAYKKoZIhvcNAQwBAzAOBAhgCAhGt6weJwICB9AEggKQc7GeUM83tKgFWzBG1a952IaPniYdg2tJgQv3lN8Tn6rhVRHX+GAXX7ubMC8memZt/Isf4fX7ozaJQPWUrASxJO5S+dbY/9LzGnXjovRfFupoipptMXjx3V3AJ6//DossyB+DazoXh4EjgZh/yAwFKAzFrhTqZQDA5ONAycOu+vzzsmyseIoqUNz9H3sQNQzbgHbvHgzCiB9KHquuci42MOvkyZGjfmf3jsXPRyCfvDcrcXS+jg6Kpe3wW2gMaqqqJxwwwEZkO1+nGMgVu3v0S+mnOMF7spihztru3O9YCyzZMXoNnGl4ZQzJPNmOZ8mop0mMyo4JNyEJvHdWNmPIJQxtr0+b9x7LYHGOhj2U14YuQZSrHhkdxeiqzJTOmCYJw3rQi0KQEFM448LImNOF5tIqxYBcrkzJBadgEq290Q+5jDutuxtpfe1TxPPYEBfxZKwGUhw76xxdPN024qPnWx8asCwr97P0v0h8ny//fZclLJ9fRfcr5/Qn6fdloNINfrFqj5UJOFIycyNg2H9Hi3IjeUvcv83wm7j7oJnq2JTHnlkwDtRh0D2pokTh/BZM1LGdCD93lbOOUTJeyDHib/+slnbRzfwd0gwYXPIWrS5BGLCfBf+ctRUQD1kjbgQ+PuWPpzS0Tzfi9nmDP9kR+hvrj/8Y/JCrYiVB1/5ydZe8kQCCyQAs2lS7igx/+X2/q5tjTM6KxblUSnIB9A7CP2cD+vcGpRqUSLBUUvHWpOAuxUjtuS9ByVl8moIyr7moWVSE2I2UQ5t+QuwMjZt7sKBtrvwvBfaZcunn2HmHy+aZxlVb1YnRoSYvyfMoeNg3bHbNrfrVfWBJWfW0C6yDgJLaqlPNfDMZyoHLTo1SeoYxggESMBMGCSqGSIb3DQEJFTEGBAQBAAAAMF0GCSsGAQQBgjcRATFQHk4ATQBpAGMAcgBvAHMAbwBmAHQAIABTAHQAcgBvAG4AZwAgAEMAcgB5AHAAdABvAGcAcgBhAHAAaABpAGMAIABQAHIAbwB2AGkAZABlAHIwgZsGCSqGSIb3DQEJFDGBjR6BigBjAGYAZgBlADMAMAA5AGUAZgBiADEAOQBkADAAYQAyAGQANgAxADEANwBlADcANAA2ADAAYgA2ADAAZgA2AGUAXwAxADEAOQAwADAAOQBmAGYALQAzADYAZAAzAC0ANAAzADkAYwAtADgANgA2AGYALQA2ADEAZgBjAGIAMABmADUANQAyAGIANjCCA38GCSqGSIb3DQEHBqCCA3AwggNsAgEAMIIDZQYJKoZIhvcNAQcBMBwGCiqGSIb3DQEMAQYwDgQIvMQXDTAmHqUCAgfQgIIDOOlfxtT/9w8q/fw/VVlORpQqpPRxe9rXHnJPsvpdVD/Nvv+Mb0qSZFFkl5T1WQZ64UlbfLm0QDnpGXl7Ypr16em5HkfWi4WeMiLvU2yfXtzXcqQyKvghWBGJkSN89OdJpYX7q7GXFgfNy8NX/wo8VRNBEBAYV3hJKxgGQeE678f6tOZKMUGY9kH1unO5C68/Ac9hWbiFG/xz1DuepX5E+KSDMsa7tFuziqTP5JfhQFekClTMj9rfY52D+07ak/3rn2ZfYEqFOqmrX3KA+NxVgWAvP8YD7qWjIodDwcQCdQ8zGx5qJW8C9GtrFQv142QyUnjr25KE/Mx2/ilsq5iHhJGchdTit8pbuWSc0HQEpFM8VXpgN09iZTmXLQU93xRlTWjjcGrhcHcQqj0aPZIGtY+cx38zIdiLfwgMZo3sH7QiOrxEo3VRCpXY1fTee3Z6fLQ0tO/aG+YB4wG6lFINnkr+1bfKyzhjkQhsd6T5UF1adTF1IBG/p43tGFhVFjQmcfvvmWEhwPVEhKrYjVR5D59CuV6Q1ZTk+9e8wqV3PR4duu2ospxxOUAxRG44WrUB8h+dzGdpJeej6rcktbngkwciE3k1LObjOs3ETtiee5j93KptrDadlJY/Ctb6TjJ/UfTuWuQVSI3aw/lxfardwCpV6+sCvEygUdiJxTua/vujBWexzeQ1kcZuEbe+P6tUPv5gYLv3SlPPkgkdiPL7n9eMsovPFtu9mSMAJiUpCV8RdLNPDD5l5MBCU2H7QZrSXbT3G4S15sAiEbRo2Ihsy8r1F+mja7tC/cLgSBQJyw2DFhE7zZvEbHNOudZ7dwy4cWnkHpiRC1iqlEctvPWwRZQZZE0Q3FavrhfUp8lfR9CATYc8k/yOc725p1PslaOeBEpgxD1kWswWCICRBMiPMzWvaIzXvEI55lFir7BtIEP8LsQnJVI8p4LxQXu3gayk28i49jhVAOUkTPQ8rOyaM3B18Ch0//vrgJWhXaZerf0M3cnjVclfSqHGe+YUvA8TVMLejkiJjObV285TxDfChJr8JTsYLZQPmfTVN/gq+3SF/RgGmJTtnPAhL6SZ6oVZQy2yV7rXCFMrMDswHzAHBgUrDgMCGgQUdsB/aJJxj7YGkuDaaqZ8OVVvLnYEFN8RYNN5pb53vqoXS7prMXQsZXSRAgIH0A==");
		// Imported with the password "1"; a false return throws.
		if (!hardCardManager.ImportPFXCert(pfx_data, "1")) {

			System.out.println("ImportPFXCert error");
			throw new PKIException("ImportPFXCert err !");
		}
	}

	/**
	 * 删除证书及密钥对
	 * 
	 * @throws Exception
	 */
	public void Test_USBKEY_delcert() throws Exception {
		System.out.println("------------Test_USBKEY_delcert-------------");
		// An empty list throws; otherwise every entry is deleted, whether or not it has a private
		// key.
		List<KeyEntry> keyEntryList = hardCardManager.getCerts();
		if (keyEntryList.size() <= 0) {
			JITLOG.LOG("没有找到证书");
			System.out.println("not have cert");
			throw new PKIException("not have cert!");
		} else {
			for (int i = 0; i < keyEntryList.size(); i++) {
				KeyEntry keyEntry = keyEntryList.get(i);
				System.out.println(keyEntry.getAilas());
				System.out.println(keyEntry.getCert().getSubject());
				// JITLOG fills the {0} and {1} placeholders with the alias and the subject.
				JITLOG.LOG("获取的证书的属性：Ailas ( {0} ) , subject ( {1} )",
						keyEntry.getAilas(), keyEntry.getCert().getSubject());
					// Key pair first, then certificate, both by alias. A failure at either step
					// throws and leaves later entries untouched.
					if (hardCardManager.DestroyKeyPair(keyEntry.getAilas())) {
						JITLOG.LOG("测试密钥对成功");
						System.out.println("del key ok");
						if (hardCardManager.DestroyCert(keyEntry.getAilas())) {
							JITLOG.LOG("测试证书成功");
							System.out.println("del cert ok");
						} else {
							JITLOG.LOG("测试证书失败");
							System.out.println("del cert error");
							throw new PKIException("del cert error!");
						}
					} else {
						JITLOG.LOG("测试密钥对失败");
						System.out.println("del key error");
						throw new PKIException("del key error!");
					}
			}
		}
	}

	/**
	 * 生成P10,并导入到KEY中
	 * 
	 * @param pwd
	 *            PIN码
	 */
	public void Test_USBKEY_MakeCert(String pwd) throws Exception {
		System.out.println("------------Test_USBKEY_MakeCert-------------");
		String subject = "c=cn, cn=SH1_RSA";
		// The password is stored and the PIN verified before the P10 request, so key generation
		// runs after the PIN check.
		PKIConstant.setJHardPassword(pwd);
		hardCardManager.verifyPin(pwd);
		System.out.println("===验证结束,开始做业务======");

		// Requests an RSA 2048 key pair; a null result means no request was produced and throws.
		P10RequestData p10req = hardCardManager.genP10Request(subject,
				"RSA", 2048);
		if (p10req == null) {
			throw new PKIException("Test_USBKEY_MakeCert create p10 err !");
		}

		// The software session parses the returned P10 text to extract the public key for genCert.
		Session session = jcrypto.openSession("JSOFT_LIB", null);
		PKCS10 pkcs10 = new PKCS10(session);
		pkcs10.load(p10req.getP10Request().getBytes());
		JKey pubKey = pkcs10.getPubKey();
		X509Cert cert = genCert(subject,pubKey,new Mechanism("SHA1withRSAEncryption"));

		String certbase64 = new String(Base64.encode(cert.getEncoded()));
		System.out.println("certbase64:" + certbase64);
		// The first import's boolean result is not tested, so the run goes on to the update step
		// either way.
		hardCardManager.ImportCert(p10req.getCKID(), cert);
		System.out.println("make cert ok");

		// genP10Request4Update makes a new request for the same container ID. The certificate
		// issued for it is then imported into that same container.
		p10req = hardCardManager.genP10Request4Update(p10req.getCKID(),subject,
				"RSA", 2048);
		if (p10req == null) {
			throw new PKIException("Test_USBKEY_MakeCert create p10 err !");
		}

		PKCS10 pkcs101 = new PKCS10(session);
		pkcs101.load(p10req.getP10Request().getBytes());
		JKey pubKey1 = pkcs101.getPubKey();
		X509Cert cert1 = genCert(subject,pubKey1,new Mechanism("SHA1withRSAEncryption"));	
		String certbase641 = new String(Base64.encode(cert1.getEncoded()));
		System.out.println("certbase64_1:" + certbase641);
		// Unlike the first import, this one throws when ImportCert returns false.
		if (!hardCardManager.ImportCert(p10req.getCKID(), cert1)) {
			throw new PKIException("ImportCert err !");
		}
		System.out.println("update cert ok");
	}
	
	public void Test_USBKEY_MakeCert_singleSM2() throws Exception {
		System.out.println("------------Test_USBKEY_MakeCert_singleSM2 SM2-------------");
		String subject = "c=cn, cn=sm3_sm2";
	
		
		
		// Same request, parse and issue steps as the RSA variant, but with SM2 at size 512 and an
		// SM3withSM2 certificate; no PIN check is made here.
		P10RequestData p10req = hardCardManager.genP10Request(subject,
				"SM2", 512);
		if (p10req == null) {
			throw new PKIException("Test_USBKEY_MakeCert create p10 err !");
		}

		Session session = jcrypto.openSession("JSOFT_LIB", null);
		PKCS10 pkcs10 = new PKCS10(session);
		pkcs10.load(p10req.getP10Request().getBytes());
		JKey pubKey = pkcs10.getPubKey();
		X509Cert cert = genCert(subject,pubKey,new Mechanism("SM3withSM2Encryption"));

		String certbase64 = new String(Base64.encode(cert.getEncoded()));
		System.out.println("certbase64:" + certbase64);
		// The signing certificate is imported alone under the container ID, with no encryption
		// certificate.
		hardCardManager.ImportCert(p10req.getCKID(), cert);
		System.out.println("make cert ok");
	}
	
	
	public void Test_USBKEY_MakeCert_DoubleSM2() throws Exception {
		System.out.println("------------Test_USBKEY_MakeCert_DoubleSM2 SM2-------------");
		String subject = "c=cn, cn=sm3_sm2";
		// Performs the double-certificate import of test_envoping without the encrypt/decrypt
		// check that follows it there.
		P10RequestData p10req = hardCardManager.genP10Request(subject,
				"SM2", 512);
		if (p10req == null) {
			throw new PKIException("Test_USBKEY_MakeCert create p10 err !");
		}

		Session session = jcrypto.openSession("JSOFT_LIB", null);
		PKCS10 pkcs10 = new PKCS10(session);
		pkcs10.load(p10req.getP10Request().getBytes());
		JKey pubKey = pkcs10.getPubKey();
		X509Cert cert = genCert(subject,pubKey,new Mechanism("SM3withSM2Encryption"));
		
		 JKeyPair envKeyPair =session.generateKeyPair(new Mechanism(
	                "SM2"), 512);
		 X509Cert envCert=genCert(subject,envKeyPair.getPublicKey(),new Mechanism("SM3withSM2Encryption"));

		Mechanism encMech=new Mechanism("SM4_ECB");
		// Wraps the software-made encryption private key under the device signing public key,
		// using SM2_RAW and SM4_ECB.
		byte[] envPriKey=session.WrapPriKey(pubKey, null, new Mechanism("SM2_RAW"), encMech, envKeyPair.getPrivateKey());	
		
		
		String certbase64 = new String(Base64.encode(cert.getEncoded()));
		System.out.println("certbase64:" + certbase64);
		
		// The wrapped key and both certificates go into the container that the P10 created.
		hardCardManager.ImportDoubleCert(p10req.getCKID(), cert, envCert, envPriKey);		
	}
	
	
	public boolean test_getEnvCert() throws Exception{
		System.out.println("------------test_getEnvCert start-------------");
	

		String subject = "c=cn, cn=sm3_sm2";
		P10RequestData p10req = hardCardManager.genP10Request(subject,
				"SM2", 512);
		if (p10req == null) {
			throw new PKIException("Test_USBKEY_MakeCert create p10 err !");
		}

		Session session = jcrypto.openSession("JSOFT_LIB", null);
		PKCS10 pkcs10 = new PKCS10(session);
		pkcs10.load(p10req.getP10Request().getBytes());
		JKey pubKey = pkcs10.getPubKey();
		X509Cert cert = genCert(subject,pubKey,new Mechanism("SM3withSM2Encryption"));
		
		 JKeyPair envKeyPair =session.generateKeyPair(new Mechanism(
	                "SM2"), 512);
		 X509Cert envCert=genCert(subject,envKeyPair.getPublicKey(),new Mechanism("SM3withSM2Encryption"));

		Mechanism encMech=new Mechanism("SM4_ECB");
		byte[] envPriKey=session.WrapPriKey(pubKey, null, new Mechanism("SM2_RAW"), encMech, envKeyPair.getPrivateKey());	
		
		
		// The encryption certificate's encoding is captured before import so it can be compared
		// with what the device returns.
		String envCertbase64 = new String(Base64.encode(envCert.getEncoded()));
		System.out.println("import envCert:"+envCertbase64);
		
		
		System.out.println("===double cert import start===");
		hardCardManager.ImportDoubleCert(p10req.getCKID(), cert, envCert, envPriKey);
		System.out.println("===double cert import end===");

		
		// Reads the encryption certificate back using the same container ID that was used for the
		// import.
		KeyEntry keyEntry=hardCardManager.getEnvCert(p10req.getCKID());
	

		byte[] certByte=keyEntry.getCert().getEncoded();
		
		String envCertObj = new String(Base64.encode(certByte));
		System.out.println("export cert:" + envCertObj);
		// This printed check uses case-sensitive equals, while the return value below uses
		// equalsIgnoreCase.
		System.out.println("是否成功:"+envCertbase64.equals(envCertObj));
		
		System.out.println("------------test_getEnvCert end-------------");	
		// Returns true when the exported encoding matches the one imported.
		if(envCertbase64.equalsIgnoreCase(envCertObj)){
			return true;
		}
		else{
			return false;
		}
		
	}
	
	public void test_P7() throws Exception{
		System.out.println("------------test_P7 start-------------");		
		
	}

	/**
	 * 获取并解析证书,国密二代密钥,签名验签
	 * 
	 * @throws Exception
	 */
	public void Test_USBKEY_SM2_GetCerts_Sign_VerifySign()
			throws Exception {
		System.out.println("------------Test_USBKEY_SM2_GetCerts_Sign_VerifySign-------------");

		// An empty list throws; otherwise each entry is checked in order.
		List<KeyEntry>  keyEntryList=hardCardManager.getCerts();
		 
		
		if (keyEntryList.size() <= 0) {
			System.out.println("not have cert");
			throw new PKIException("not have cert!");
		} else {
			
			Session session = jcrypto.openSession("JHARD_ANDROID", cfg);
			Session session_soft = jcrypto.openSession("JSOFT_LIB");
			
			for (int i = 0; i < keyEntryList.size(); i++) {

				KeyEntry keyEntry = keyEntryList.get(i);
				System.out
						.println(keyEntry.getAilas());
				System.out.println(keyEntry.getCert().getSubject());

				String certbase64 = new String(Base64.encode(keyEntry.getCert().getEncoded()));
				System.out.println("certbase64:" + certbase64);

				if (keyEntry.getCert().getKeyUsage()
						.getKeyUsageByName("digitalSignature")) {
					System.out.println("can sign");
				}
				if (keyEntry.getCert().getKeyUsage()
						.getKeyUsageByName("dataEncipherment")) {
					System.out.println("can enc");
				}

				if (keyEntry.getKey() != null) {

					// RSA entries only build a mechanism; just the non-RSA branch signs and
					// verifies with SM3withSM2.
					if (keyEntry.getCert()
							.getCertStructure()
							.getSubjectPublicKeyInfo()
							.getAlgorithmId()
							.getObjectId()
							.equals(PKCSObjectIdentifiers.rsaEncryption)) {
						Mechanism cryptoM = new Mechanism(
								"SHA1withRSAEncryption");


					} else {
						Mechanism cryptoM = new Mechanism(
								"SM3withSM2Encryption");
						// No PIN is verified in this method before signing, unlike
						// Test_USBKEY_GetCerts_Sign_VerifySign.
						byte[] signedData = session.sign(cryptoM,
								keyEntry.getKey(), SOURCE);
						certbase64 = new String(Base64.encode(SOURCE));
						System.out.println("certbase64_sign_soure:" + certbase64);
						certbase64 = new String(Base64.encode(signedData));
						System.out.println("certbase64_sign:" + certbase64);
						certbase64 = new String(Base64.encode(keyEntry.getCert().getPublicKey().getKey()));
						System.out.println("certbase64_public:" + certbase64);
						
						// A verification failure throws and stops the loop.
						if (!session_soft.verifySign(cryptoM,
								keyEntry.getCert().getPublicKey(), SOURCE,
								signedData)) {
							System.out.println("verify sign error");
							throw new PKIException("verify sign err !");
						} else {
							System.out.println("verify sign ok");
						}
					}
				} else {
					System.out.println("not have private key");
				}

			}
		}		
	}
	
	
	/**
	 * 测试双证书导入
	 * 
	 * @throws Exception
	 */
	public void Test_USBKEY_MakeCert_DoubleRSA() throws Exception {
		System.out.println("------------Test_USBKEY_MakeCert_DoubleRSA-------------");
		String subject = "c=cn, cn=3des_rsa";
		// Uses RSA 1024 for both the device request and the software encryption pair.
		P10RequestData p10req = hardCardManager.genP10Request(subject,
				"RSA", 1024);
		if (p10req == null) {
			throw new PKIException("Test_USBKEY_MakeCert create p10 err !");
		}

		Session session = jcrypto.openSession("JSOFT_LIB", null);
		PKCS10 pkcs10 = new PKCS10(session);
		pkcs10.load(p10req.getP10Request().getBytes());
		JKey pubKey = pkcs10.getPubKey();
		X509Cert cert = genCert(subject,pubKey,new Mechanism("SHA1withRSAEncryption"));
		
		 JKeyPair envKeyPair =session.generateKeyPair(new Mechanism(
	               "RSA"), 1024);
		 X509Cert envCert=genCert(subject,envKeyPair.getPublicKey(),new Mechanism("SHA1withRSAEncryption"));
			 
			 
			 
		GenKeyAttribute attr=new GenKeyAttribute();    				
		Mechanism mech=new Mechanism("DESede");		
		mech.setParam(attr);
		// The key is generated through the DESede mechanism with size 128, and its bytes are then
		// used as the SM4 key below.
		JKey symmetricsKey=session.generateKey(mech, 128);
		
		byte[] sysmmKey=symmetricsKey.getKey();
		// Names the cipher used on encedPriKey; it matches the SM4_ECB mechanism rather than the
		// DESede name on the key object.
		String encType="SM4";
		
		//加密系统密钥
		byte[] encedSysKey=session.encrypt(new Mechanism("RSA/ECB/PKCS1PADDING"), pubKey, sysmmKey);
		
		Mechanism descmech=new Mechanism("SM4_ECB");
		// Padding is turned off, so the converted private key blob is encrypted with nothing added
		// to it.
		descmech.setPad(false);
		
		//加密私钥
		byte[] encedPriKey=session.encrypt(descmech, new JKey("DESede", sysmmKey), Parser.softKey2HardKey("RSA_Private",envKeyPair.getPrivateKey().getKey()));
		
		String certbase64 = new String(Base64.encode(cert.getEncoded()));
		System.out.println("certbase64:" + certbase64);
	
		
		// Same import call as test_Rsa_env_dec, with the SM4-encrypted private key and "SM4" as
		// the cipher name.
		hardCardManager.ImportRSADoubleCert(p10req.getCKID(), cert, envCert, encedSysKey,encType,encedPriKey,null);
	}
	
	/**
	 * 获取并解析证书,国密二代密钥,加密解密
	 * 
	 * @throws Exception
	 */
	public void Test_USBKEY_GetCerts_sm2_enc_dec()
			throws Exception {
		
		// One plaintext, "1", is shared by every entry in the loop.
		String dataStr="1";
		byte[] data=dataStr.getBytes(); 
		Mechanism symmetricsAlgorithm,keyGen;
		JKey ymmetricsKey;
		
		System.out.println("------------Test_USBKEY_GetCerts_sm2_enc_dec-------------");
		


		List<KeyEntry> certs = hardCardManager.getCerts();
		if (certs.size() <= 0) {
			System.out.println("not have cert");
			throw new PKIException("not have cert!");
		}
		// A single hardware session opened with cfg handles every step here; JCrypto is not
		// re-initialized, unlike the other envelope tests.
		JExtCardLib session =  (JExtCardLib)jcrypto.openSession("JHARD_ANDROID",
				cfg);
		List<KeyEntry> keyEntryList=certs;
		for (int i = 0; i < certs.size(); i++) {

				KeyEntry keyEntry = keyEntryList.get(i);
				System.out.println(keyEntry.getCert().getSubject());

				if (keyEntry.getCert().getKeyUsage()
						.getKeyUsageByName("digitalSignature")) {
					System.out.println("can sign");
				}
				if (keyEntry.getCert().getKeyUsage()
						.getKeyUsageByName("dataEncipherment")) {
					System.out.println("can enc");
				}

				if (keyEntry.getKey() != null) {

					if (keyEntry.getCert().getCertStructure()
							.getSubjectPublicKeyInfo().getAlgorithmId()
							.getObjectId()
							.equals(PKCSObjectIdentifiers.rsaEncryption)) {
						Mechanism cryptoM = new Mechanism(
								"SHA1withRSAEncryption");

					} else {
						Mechanism cryptoM = new Mechanism(
								"SM3withSM2Encryption");

						System.out.println("***********************************************************************************");
						// Switches to the encryption-certificate entry for the alias. Both the
						// encryption public key and the private key reference then come from it.
						keyEntry=hardCardManager.getEnvCert(keyEntry.getAilas());
						
						symmetricsAlgorithm=new Mechanism("SCB2_ECB");
						keyGen=new Mechanism("SCB2");
						// A fresh SCB2 key is generated for each qualifying entry.
						ymmetricsKey=session.generateKey(keyGen, 16);
						
					
						        
						byte[] encedData=session.encrypt(symmetricsAlgorithm, ymmetricsKey, data);
						
						Log.i("TESTSESSION", "encedData:" + new String(Base64.encode(encedData)));
						
						// The symmetric key is encrypted with SM2_RAW to the encryption
						// certificate's public key.
						byte[] encedKey=session.encrypt(new Mechanism("SM2_RAW"), keyEntry.getCert().getPublicKey(), ymmetricsKey.getKey());
						
						Log.i("TESTSESSION", "encedKey:" + new String(Base64.encode(encedKey)));
						
						
						
						
						System.out
						.println("--------------------------------------------------------------------------------------------------------");
					
						       // The encryption entry's key bytes are typed SM2_PrivateID to act
						       // as the private key reference.
						       JKey priKey=new JKey("SM2_PrivateID",keyEntry.getKey().getKey());
						
								byte[] syskey = session.decrypt(new Mechanism("SM2_RAW"), priKey, encedKey,symmetricsAlgorithm);
								
								System.out.println("syskey.length===>"+syskey.length);					
								
								System.out.println("147:"+new String(syskey));
								System.out.println("148:"+new String(Base64.encode(syskey)));
								
								JKey sysKey=new JKey("CKC_KEYTYPE_SYMMETRYID", syskey);
					
								byte[] src=session.decrypt(symmetricsAlgorithm, sysKey, encedData);
								
								Log.i("TESTSESSION", "src:" + new String(Base64.encode(src)));
								
								// The outcome is printed and never thrown, so the loop always goes
								// through every entry.
								if(dataStr.equals(new String(src))){
									System.out.println("==操作成功===");
								}
								else{
									System.out.println("===操作失败===");
								}
						
					}
				} else {
					System.out.println("not have private key");
				}
			}
		}

	

	/**
	 * 获取并解析证书,RSA加密解密
	 * 
	 * @throws Exception
	 */
	public void Test_USBKEY_GetCerts_rsa_enc_dec()
			throws Exception {
		System.out.println("------------Test_USBKEY_GetCerts_rsa_sign-------------");

		List<KeyEntry> keyEntryList = hardCardManager.getCerts();
		if (keyEntryList.size() <= 0) {
			System.out.println("not have cert");
			throw new PKIException("not have cert!");
		} else {	
			// One hardware session is opened with cfg and serves every entry.
			Session session = jcrypto.openSession("JHARD_ANDROID",
						cfg);
			for (int i = 0; i < keyEntryList.size(); i++) {

				KeyEntry keyEntry = keyEntryList.get(i);

				System.out
						.println(keyEntry.getAilas());
				System.out.println(keyEntry.getCert().getSubject());

				if (keyEntry.getCert().getKeyUsage()
						.getKeyUsageByName("digitalSignature")) {
					System.out.println("can sign");
				}
				if (keyEntry.getCert().getKeyUsage()
						.getKeyUsageByName("dataEncipherment")) {
					System.out.println("can enc");
				}

				if (keyEntry.getKey() != null) {

					if (keyEntry.getCert().getCertStructure()
							.getSubjectPublicKeyInfo().getAlgorithmId()
							.getObjectId()
							.equals(PKCSObjectIdentifiers.rsaEncryption)) {
						Mechanism cryptoM = new Mechanism(
								"SHA1withRSAEncryption");
						
						String dataStr="1";
						byte[] data=dataStr.getBytes();
						        
						// Encrypts "1" to the certificate's public key, then decrypts it with the
						// entry's private key on the same session. No symmetric key is involved.
						byte[] encedData=session.encrypt(new Mechanism("RSA/ECB/PKCS1PADDING"), keyEntry.getCert().getPublicKey(), data);
						byte[] decedData=session.decrypt(new Mechanism("RSA/ECB/PKCS1PADDING"), keyEntry.getKey(), encedData);
						
											
						// The result is only printed.
						if(dataStr.equals(new String(decedData))){
							System.out.println("enc success");
						}						
						else{
							System.out.println("dec error ");
						}								
						
					} else {
						Mechanism cryptoM = new Mechanism("SM3withSM2Encryption");
					}
				} else {
					System.out.println("not have private key");
				}
			}
		}	

	}
	
   
	/**
	 * Issues a self-contained test certificate for the given subject public key. It is valid for
	 * 24 hours from the call, has a fixed serial, sets all key-usage bits, and is signed by an
	 * issuer key pair made on the spot. An RSA 1024 issuer pair is used when the mechanism type is
	 * SHA1withRSAEncryption, and an SM2 512 pair otherwise.
	 */
	private X509Cert genCert(String subject,JKey pubKey,Mechanism mech) throws Exception{		
		X509Cert cert;
		X509CertGenerator x509CertGenerator = new X509CertGenerator();

		// Every certificate from this method has the same issuer name.
		String issuer = "CN=idaCert,C=CN";

		x509CertGenerator.setIssuer(issuer);
		// 1000*60*60*24 = 86,400,000 ms, which still fits in an int before it is widened and added
		// to the current time, so notAfter is 24 hours ahead.
		long msec = System.currentTimeMillis() + 1000*60*60*24;
		Date notAfter = new Date(msec);
		x509CertGenerator.setNotAfter(notAfter);
		// notBefore is read after notAfter, so the validity window is marginally shorter than 24
		// hours.
		Date notBefore = new Date();
		x509CertGenerator.setNotBefore(notBefore);

		// 设置公钥
		x509CertGenerator.setPublicKey(pubKey);

		// The hex literal is parsed with radix 16, so every certificate issued here carries the
		// same serial number, which is also copied into the AuthorityKeyIdentifier.
		BigInteger sn = new BigInteger("1234567812345678", 16);
		x509CertGenerator.setSerialNumber(sn);

		// 设置签名算法
		x509CertGenerator.setSignatureAlg(mech.getMechanismType());

		 
		x509CertGenerator.setSubject(subject);

		// All nine named key-usage bits are added and the extension is marked non-critical. This
		// is why the "can sign" and "can enc" checks in the tests are true for certificates made
		// here.
		KeyUsageExt keyUsage = new KeyUsageExt();
		keyUsage.setCritical(false);
		// 创建KeyUsage扩展项

		keyUsage.addKeyUsage("cRLSign");
		keyUsage.addKeyUsage("dataEncipherment");
		keyUsage.addKeyUsage("decipherOnly");
		keyUsage.addKeyUsage("digitalSignature");
		keyUsage.addKeyUsage("encipherOnly");
		keyUsage.addKeyUsage("keyAgreement");
		keyUsage.addKeyUsage("keyCertSign");
		keyUsage.addKeyUsage("keyEncipherment");
		keyUsage.addKeyUsage("nonRepudiation");

		Vector<Extension> extensions = new Vector<Extension>();

		extensions.add(keyUsage);
		// 创建SubjectKeyIdentifier扩展项
		SubjectKeyIdentifierExt subjectKeyID = new SubjectKeyIdentifierExt(
				pubKey);
		// The SubjectKeyIdentifier is computed from the subject public key passed in.
		subjectKeyID.setCritical(false);
		extensions.add(subjectKeyID);
		// 创建AuthorityKeyIdentifier扩展项
		AuthorityKeyIdentifierExt authKeyID = new AuthorityKeyIdentifierExt(
				pubKey);
		// The AuthorityKeyIdentifier is also built from the subject public key, not from the
		// issuer key pair generated below.
		authKeyID.setCritical(false);
		// The authority issuer is taken from the dn field, and the serial repeats the certificate
		// serial.
		authKeyID.setAuthorityCertIssuer(dn);
		authKeyID.setAuthorityCertSerialNumber(sn);
		extensions.add(authKeyID);
		
		x509CertGenerator.setExtensiond(extensions);

		JCrypto jcrypto=JCrypto.getInstance();
		
		
		// Initializes JCrypto for JSOFT_LIB on every call before the software session is opened.
		jcrypto.initialize("JSOFT_LIB", null);
		Session session = jcrypto.openSession("JSOFT_LIB");
		
		
		// 用临时生成的签发者密钥对签发证书
		JKeyPair keyPair;
		// The issuer key type follows the mechanism string. The pair is created for each call and
		// dropped when the method returns, so nothing outside holds the signing key.
		if("SHA1withRSAEncryption".equals(mech.getMechanismType())){
		 mech=new Mechanism("RSA");		
        keyPair=session.generateKeyPair(mech, 1024);
		}
		else{
			 mech=new Mechanism("SM2");							
	         keyPair=session.generateKeyPair(mech, 512);		
		}
		// generateX509Cert signs with the temporary issuer private key through the software
		// session and returns the DER encoding, which is parsed back into an X509Cert.
		byte[] actualReturn =x509CertGenerator.generateX509Cert(keyPair.getPrivateKey(), session);
		cert= new X509Cert(actualReturn);
		
		return cert;
	}
	
	

	/**
	 * 无证书列表时默认签名并验签,国密二代密钥
	 * 
	 * @param pwd
	 *            PIN码
	 */
	public void Test_USBKEY_GetNoCerts_Sign_VerifySign(String pwd)
			throws Exception {
		// The PIN is verified before defaultSign, which signs without choosing a certificate.
		hardCardManager.verifyPin( pwd);
		JExtCardLib session = (JExtCardLib) jcrypto.openSession("JHARD_ANDROID", cfg);
		// Index 0 of the returned list is the signature and index 1 is the signer's certificate
		// encoding. A list with fewer than two elements throws IndexOutOfBoundsException.
		List<byte[]> signedList=session.defaultSign(null, null, SOURCE);
		byte[] signedData=signedList.get(0);
		byte[] certData=signedList.get(1);
		
		X509Cert cert =new X509Cert(certData);		
		
		Session session_soft = jcrypto.openSession("JSOFT_LIB");
		// Verification always uses SM3withSM2Encryption, whatever key type the returned
		// certificate holds.
		Mechanism cryptoM= new Mechanism("SM3withSM2Encryption");
		
		

		// The verification result is only printed; neither outcome throws.
		if (session_soft.verifySign(cryptoM, cert.getPublicKey(), SOURCE, signedData)) {
			System.out.println("Test_USBKEY_GetNoCerts_Sign_VerifySign verify success");
		} else {
			System.out.println("Test_USBKEY_GetNoCerts_Sign_VerifySign verify fail");
		}
	}

}
