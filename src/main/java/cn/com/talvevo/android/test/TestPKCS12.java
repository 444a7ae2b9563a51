/*
 * Exercises the PKCS12 wrapper through a software crypto session. It generates SM2 or RSA key
 * pairs and issues a one-day certificate for each pair, signed by that pair's own private key. It
 * then packs the key and certificate into PFX bytes under a password, reloads and decrypts those
 * bytes, and checks that a private key and a certificate come back. Other methods parse embedded
 * PFX blobs or write generated PFX files to external storage. The jcrypto, session and pKCS12
 * fields stay null until init runs, so init must come first; Test does that and reports any
 * exception as false.
 */
package cn.com.talvevo.android.test;

import cn.com.talvevo.android.ida.util.pki.pkcs.PKCS12;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.X509CertGenerator;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import org.bouncycastle.util.encoders.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.util.Date;

public class TestPKCS12{

	/**
	 * Assigned only by init and shared by every test method; each method dereferences session or
	 * pKCS12 and so depends on init having run.
	 */
	private JCrypto jcrypto = null;
	private Session session = null;
	private PKCS12 pKCS12 = null;
	
	/**
	 * The embedded PFX data is kept as the bytes of Base64 text rather than decoded binary, and
	 * the parse tests hand these bytes to load unchanged. testParseP12 reads P12FILE and
	 * testParseP12_SM2 reads SM2P12FILE, both with the password "111111".
	 */
	private static final byte[] P12FILE = "MIIGEQIBAzCCBdcGCSqGSIb3DQEHAaCCBcgEggXEMIIFwDCCAr8GCSqGSIb3DQEHBqCCArAwggKsAgEAMIICpQYJKoZIhvcNAQcBMBwGCiqGSIb3DQEMAQYwDgQIDkT4wwzSdRcCAggAgIICeAii7HewX+xw7+vR7AcWSWmXfEzphfyfFl9tVKzK2Bm58IhUJZ9ob9sVIiUw46DAJJFwUWNYCgkiu/EavprJxnoZHCKNcBYL20ooHFIKwk1vw79j9LzTvEjNy0cnxINfDSC/sVpiw1JT1DjeOM2rMGVEMTEI7T4Y+3ZlD1NHyputhWPVsqFSF3RBIhCNX2P914GV6WAS1KQ8YM7bvZftzmODUDw1kH6wi24mLF9ehWMk9IOl1nfevugTZI3XQJdq9d45pBPpaX7ylxOBe6UOsw5sjo2HMDlLq5Kti7rbnAoDEWVCOLo/2ne5QZ1UAyIBrewIbvpPaFxSppWMoMQZCwgvz2PdP+u1FQum829NZs4ORoFXMEz99WYeLcMZH1c7e3msTZ8MNidwU3nJa1PxvahkZEtN3AJud2Bga5RdOx3XPO88QcwPTe76kr/oQtG2XFruKbvRBO1vjQow0C6sdRX+d0hNuGayMWrlUHJDnBUJdemaQEHlg8lN8DowlD2kGsMyWiTcdzYu2sz9KOILtCbeCFeBMMtW7hmCEhw/6E3rovhq0P6meIoq5VuCvxC0d2WIBCOJxmOPiI+xyQNnsbisoSQVYFl58je9a57dUT1HN1yYLiWuqzIQivP8PleQ4VgBAPblgfZRuS5FpvLhr29RB1L0LQ0lNhX4evg0rjY61kehOzIaeHLSL7ombEpC5VWFPGYqpHUKSuh/DO7A1j0K2zgHAKgk1oiYCf2uZjOJrisRwG3LZcRXOTVWzzBWHwLETBkwafsrDd9gC1thHU0s2Cfo/AZc61oA0rJUdK3Q+qvilZluhiZusWQXHnY8GfPaoCErgaG9MIIC+QYJKoZIhvcNAQcBoIIC6gSCAuYwggLiMIIC3gYLKoZIhvcNAQwKAQKgggKmMIICojAcBgoqhkiG9w0BDAEDMA4ECIkQdcHaXdroAgIIAASCAoC0x+UlE191JLxjxQnCzFi1Yb42ICvcgPvyoo1YZGSB1PwnuzCLN7Jc6ZvfaXldnx/yBKCtw06u9lS/wYeI9XhvKay/eeTAPnfiquRToEVxM9uo7sn9LAzlDCjQKTtIFtgf01FDrRS/E69WRuhuAzboX86rqtP380Nj+7/SQmOphSqzBvQUTfYZ7RR87i6VC1JpgcZQkbib/VutjiUCfw450TMB7url9/bxp7NRW/8AjZD8MKUJvb9gVvZACqmBf0eu659PGtku8zM4/NbMD6Mr58bWZAqowBmi7gHK9x1wuQLNlYyfAmaiq/UsvTVxfgCCTE6mazGb/TnS2mo0avoe37lyMRU5RDhypJdzKi6InkkbnSAtIHrZEw7gaLwIt4WgMkgpq+9rf6Z6Wyn9aBYpHEF/hWLAPk8C+wp0PSIUl0HbAc2qFxG2FxIZJQRRypIQZer3GwXGTpsugeGF5heW1MlmEYttjDJqvr3zjrZlAo4+bpOj6+S6z60yktcuVUTd9efWUmuT+OaNke/p7frlA2PwA77gfKFZnr7M0ySNZi/wXkOTBuBS+ba4TSf3Dr0q5XrDlDJAv1VUcwzxHoAY4mBfroJ+tsJWZqyuwtkhozPOqPKEA1WV7KbNvpgM10lkSyCQ3qxT7TyFRnTArILtcEWZDoNWZTwyrATFCxyNt1MsD/ARqVen66QN7NyBdRkZfXuE08l8YPkwUM/A8JkH1N9rw0n2/kMNUrIgP+EEUkQlqccUtIiP1oJNbOUPXKgn9DbR1JBHU0Hos0W6FHd6um+N+i40D3Iodjw0VIq1J7QITUPKqjNPLisV/7Ztxyf2ACDxVPtlHJw+Lihb3mVsMSUwIwYJKoZIhvcNAQkVMRYEFFJA/7ehTekrHlu4PThVR8D+gBfEMDEwITAJBgUrDgMCGgUABBSZTQiWDgDWvo8EbxMeRI4igahFwAQIAQ8gfYvdHKMCAggA".getBytes();
	private static final byte[] P12FILE1 = "MIIHdQIBAzCABgkqhkiG9w0BBwGggASCBygwggckMIAGCSqGSIb3DQEHAaCABIIC4jCCAt4wggLaBgsqhkiG9w0BDAoBAqCCAqYwggKiMBwGCiqGSIb3DQEMAQMwDgQIlRdyyqoMvjYCAgfQBIICgCrLeh6psFCoEAuHRgieKWAfVQj2UtqdZ6iECmL+LNDWEgHIykLdSUU4JONnVO7YXEBgcYd9aM9k2IBv+4TbxC0MBh4+yOSXlNO0kecATtUW1menYfS2IKAt+jRk/SF7peA6slt5r2mBq3uVXOMYr3tmuEwHmtovX0KLLvDhQphGeLu11wwHyy0dZXdZoGpnW2wv20dl4GjI3JpZZqHqOqYch0jiDL4Z2gFVW6hgO/x4nc4tTXAmd20q2iR76EwlRca0r1MhNd0hNX5CqXe7WNoLRNZs221QKSWq2oRQstZJaBr6Cr9Ujg8vUYqCer4sNtynZyrYjfo7gOgDy49NOoLVH5DD5CajgSxT0ZflAH8dDom1SnX9OuByBksYBPizfpSxzQa3pasRcs4/OjNMA/jjyiFIFkqjhFb8396lBILzL7PbZpJRENHCk/9pFyF136frNqnBvLTS9J/aNpxcsc5tflHi9d8ogae/WdDVdmf2KQ6wwctqqLhNeCX9AKdd3stULMzvbPJT4h+MapIoJaaFQUu6Rk6uupv5mrEeBxm+pQ93Wj+nWlliEDBLiXDVa2p6zzBEgblLPic/nu/TYQp6LyxpoaHJ7V75VKEuzYPVMKELeFaC+alCA7UmB6x5YpJCx+J3PfGu+qoJtiVm5eUyUeWnzJGUkLUdOaGkVw+bu7QwYxwkO+PX1RhBlrbZOQ0rW6OENbpv9aU4xa7133Lizwv38n4IBhnV5rCCn+nnqXK7no1mHaQktQ7v39MmNdNpAkHa/KFORIgqGNdb2U1rVkys7aUnb9UxfFFgJM9tSXM8Az+yZgEYnRv/t75YG0bW8iN1aIXP737xrNXlqooxITAfBgkqhkiG9w0BCRUxEgQQTOr4fB/iPP6CTFJNb0zZ5gAAAAAwgAYJKoZIhvcNAQcGoIAwggQUAgEAMIIEDQYJKoZIhvcNAQcBMBwGCiqGSIb3DQEMAQYwDgQI/hw3q2WUkecCAgfQgIID4EIWCWuVGy7K1E1E0/+JNz43rXwdQLbcFSOrisqoC+xElInAbnuPz0uJVt+4+tQvZICWyrPquZGvi4tituYxLUiHlqm2RHSVHtkG5u1HfzX+N10V+Vb1DY+kFjr4dtWWW6x9h1uKIWko+9/sILc9wdJgmnrKxecOqNPa7xzIEXWLNK45nd3Ul0quSoCFw7azHzekn6jZoBtUBZMOCy5mAmkq4AlAS+2nHGsHNorOR3KDPPMeSMbrJcuvhnTVdJRb0MIvlLhujWAeQ2YRMyYgmxG/5n+alj4xD9tSalgDxpUfrEBz5Pq5P0li+yyt4J98StCfOCmOMYTXh0PjfUmtDGROoI0rjqkpeBZ4FjRuLV8RkZYO9+0Lcb9YM5B9+BYAvoOQtzqAcg95ksYzdNzwk0Ssp6Hk7i9Zz7AtrUgnJbFRnkNwY6dWlyssqll38fMDUMs2PVoUMD9hSlu6IvKVf6C3eZOKIEFj7g/xELNm9lbAysx1IvIV3nx2XZjWg7Y3tt+oupYn+jZIX8P4Fn4OalrBZgEW9gYk3rV8M3UddNZ4zuTXL+jse2oJpazkxSXQqoxBjjUyym3UInwL0T++A9l4XaUBGfWoiSySO5nRKdql1fDkn38t27208P56Whpky91/L38YGWFLSe5hgrrkAAkyVQ07NObOegidMIkXPLAiJC/SWjup2DOX7npKQhhQrZaqgUACKnLFgMro64+RdtB62hh3twrdeNAjBR5SbU7UFTddnaZWpHmgL/uIeDKsgf8kwK0a3h7JiBkTO4QAieiSUkUCrjoT4MH0Pwj7RsgdLXPZYrkgU5nRKUE4Fjc1CuttO5cqgClbW8EY4lhVnH5DdeAt7sMNvRl0EY6hF/G/8IFwJaz185qPP7aevoWbfh2HK3kqrKn1pNeBP6P2uUqJE75KUKrtjcw508WD98dDjKOqQXk8drsNES0MZaVSL/Zb7rWl0kf4P9HswDE9KqTCGF8pvfLFQyb85egMh5SNVSpUjitZ0CcTkMNY1eCSnZXw0Rzo9kZC8ndFM4FUg9vQzFd8JkTK+pQhvnTWFH0u+F8kjzC04YxZjZQwpoouAxGogsFAvQTudajxxbjAS3MhZX0BLW9mRgTHNwc5JYdewYX/aOefFiRfsmFsh9Y3ZdiwopLHneGXLTwCk5Nnb1u3T3QJQZSQ3FQToAMQuPvNPFhT7swUuAVz5nttFUaw7w+XxtAoUvNItxZ1UctheTj02p8MhUkWCJ4ntc5h9H4Lm1upDhrqxC2vkpaYqjRUw7oilbN4kPGCkA8umrmVNTSAxJKVjYxPAHspKY0z1DQRAAAAAAAAAAAwMTAhMAkGBSsOAwIaBQAEFDsNTDfbQ3oGXIzErv/3xGj3OPrVBAjQ1DzOxrYe9AICB9A=".getBytes();
	private static final byte[] SM2P12FILE = "MIIDAQIBAzCCAscGCSqGSIb3DQEHAaCCArgEggK0MIICsDCCAe8GCSqGSIb3DQEHBqCCAeAwggHcAgEAMIIB1QYJKoZIhvcNAQcBMBwGCiqGSIb3DQEMAQYwDgQI5Yqh+kou3Z0CAggAgIIBqMVKpPp/bAnA6OGnb8R/8AMS24wep9GCw+NhQLbmXb7/lzf1muQRee3rCdfXD7Y01O2P2wT28W2IMvBkKCjz+d22cy63eW0/WXfjDyBseFH5LDuxKPZcXcW/HHvy/VVGml90/GrgIfKu4N0BYN4OJ1bGnsn79PisKtktcfAk3nFz69sD465E+uUVocvnTpqHr+CXL3DIsXze1N6Gz9e8uqs4H+fwERJTxJnKj0q0ibN3ih1D9eswPIoJYAiRS20dDli4haKTdFRKfkJC5Pk9oGIMXmzzcwQScRR9H2pyEirM+pAmn4GqO49Qtfh60VaBT9oHB5f0/MVoweLC8AKPhzTBN0hK1HXzomQvVJN6nmHkJRxyzQ99Yd8Q6CrC7+6iKjVYi8rlQLjBTOl1Zud8NfdWRxlG/jbnyT9YURYQzWw36zTiI/wizmaJ9a7pLBlxwVyBwn8ngn0VIxt5L0lew56ZmEA0a5igY9NtBp/q2E9z8t8og3Z5PS3PLkCYeS495X2IzQfQJFuGIjcV6aC5oydKZZRB3v627dpq3tBMDA+TSZyeWOGkyDEwgboGCSqGSIb3DQEHAaCBrASBqTCBpjCBowYLKoZIhvcNAQwKAQKggZMwgZAwHAYKKoZIhvcNAQwBAzAOBAiNcZ6MtigIvQICCAAEcGYronh+8h1494Cmcad/nn9n+OpvI5bAxM9ZMHq1jpFQ6ybo4nEA7DKI4lNUZZxGi5Gzm3jneCfFvA8oWen5d+FkjePlkAxSFKevMKXopn1pJtYtYQDh4gPeb1RLKmcapiII9J9NnbMBAvqP4i9aDwswMTAhMAkGBSsOAwIaBQAEFCVdfnNHjvNKhWXACbpg/lCtLH3ZBAjT/UJIRdHlbwICCAA=".getBytes();
	public TestPKCS12() {
	}

	private void init() {
		jcrypto = JCrypto.getInstance();
		try {
			// The same provider name is passed to initialize and then to openSession; the
			// resulting session generates every key pair and signs every certificate in this
			// class.
			jcrypto.initialize("JSOFT_LIB", null);
			session = jcrypto.openSession("JSOFT_LIB");
			pKCS12 = new PKCS12();
		} catch (PKIException e) {
			
		}
	}
	
	/**
	 * Returns true only when both SM2 steps finish without throwing. Any Exception gives false,
	 * including the ones the null checks throw for a missing key or certificate. Generation runs
	 * before parsing, and both reuse the one pKCS12 object.
	 */
	public boolean Test() {
		init();
		try{
			testGeneratePfxData_SM2_256(); 
			testParseP12_SM2();  
	    }
	    catch(Exception e)
	    {
	    	return false;
	    }
	    return true;
	}
	

	/**
	 * Writes an SM2 PFX protected by the one-character password "1" and an RSA-1024 PFX protected
	 * by "1234" to two fixed paths on external storage; nothing is read back or checked.
	 */
	public void testP12toJKS() throws Exception{
		String sm_p12file = "/sdcard/PNXClient/sm_p12.pfx";
		String RSA_p12file = "/sdcard/PNXClient/RSA_p12.pfx";
		Mechanism keyGenM = new Mechanism("SM2");
		JKeyPair keyPair = session.generateKeyPair(keyGenM, 256);
		X509Cert cert = generateSM2Cert(keyPair);		
		char[] passward = {'1'};
		byte[] p12Data = pKCS12.generatePfxData(keyPair.getPrivateKey(), cert, passward);
		// Any existing file at the path is deleted before a new output stream is opened on it.
		File file = new File(sm_p12file);
        file.delete();
		FileOutputStream fous = new FileOutputStream(sm_p12file);
		fous.write(p12Data);
		fous.flush();
		fous.close();
		
		// The RSA pair goes through generateCert, whose SHA1withRSAEncryption signature matches
		// the RSA private key that signs its certificate.
		Mechanism keyGenMRSA = new Mechanism("RSA");
		JKeyPair keyPair_RSA = session.generateKeyPair(keyGenMRSA, 1024);
		X509Cert cert_RSA = generateCert(keyPair_RSA);
		
		byte[] p12Data_RSA = pKCS12.generatePfxData(keyPair_RSA.getPrivateKey(), cert_RSA, "1234".toCharArray());
		file = new File(RSA_p12file);
        file.delete();
		fous = new FileOutputStream(RSA_p12file);
		fous.write(p12Data_RSA);
		fous.flush();
		fous.close();
	}
	
	/**
	 * Parses the embedded SM2 blob in the same reset, load, decrypt order as the round-trip tests.
	 * It reads the key and certificate only after decrypt and fails if either is null.
	 */
	public void testParseP12_SM2() throws Exception{
		pKCS12.reset();
		pKCS12.load(SM2P12FILE);
		pKCS12.decrypt("111111".toCharArray());
		JKey prvKey = pKCS12.getPrivateKey();
		X509Cert cert = pKCS12.getCertificate();		
		if(prvKey == null){
			Exception e = new Exception("testGeneratePfxData_RSA1024 error");
			throw e;
		}
		
		if(cert == null){
			Exception e = new Exception("testGeneratePfxData_RSA1024 error");
			throw e;
		}
	}
	
	/**
	 * Round trip for a 256-bit SM2 pair: generate, certify with generateSM2Cert, pack into PFX,
	 * then load the packed bytes back into the same pKCS12 object and decrypt them.
	 */
	public void testGeneratePfxData_SM2_256() throws Exception{
		Mechanism keyGenM = new Mechanism("SM2");
		JKeyPair keyPair = session.generateKeyPair(keyGenM, 256);
		
		JKey aa = keyPair.getPrivateKey();
		String sk = new String(Base64.encode(aa.getKey()));
		aa = keyPair.getPublicKey();
		String pk = new String(Base64.encode(aa.getKey()));
		
		X509Cert cert = generateSM2Cert(keyPair);
		String certs = new String(Base64.encode(cert.getEncoded()));
		
		// One char array serves as both the packing password and the decrypt password, so the test
		// passes only if the PFX opens with the password it was built with.
		char[] passward = {'1'};
		//keyPair的pk,算法一定要与证书的pk一致,否则解析不了
		byte[] p12Data = pKCS12.generatePfxData(keyPair.getPrivateKey(), cert, passward);
		String p12file = new String(Base64.encode(p12Data));
		
		pKCS12.reset();
		// The raw generated bytes are loaded here, whereas the parse tests load the embedded
		// constants as Base64 text.
		pKCS12.load(p12Data);
		pKCS12.decrypt(passward);
		
		JKey myPrvKey = pKCS12.getPrivateKey();
		X509Cert myCert = pKCS12.getCertificate();
			
		// The then-branch is empty and the else throws, so the test fails by exception when either
		// value is null.
		if(myPrvKey != null){
			;
	    }else{
			Exception e = new Exception("testGeneratePfxData_RSA512 error");
			throw e;
		}
		if(myCert != null){
			;
	    }else{
			Exception e = new Exception("testGeneratePfxData_RSA512 error");
			throw e;
		}
	}
	
	/**
	 * Same round trip as the SM2 test, but with a 512-bit RSA pair, generateCert and the password
	 * "1".
	 */
	public void testGeneratePfxData_RSA512() throws Exception{
		Mechanism keyGenM = new Mechanism("RSA");
		JKeyPair keyPair = session.generateKeyPair(keyGenM, 512);
		X509Cert cert = generateCert(keyPair);
		char[] passward = {'1'};
		byte[] p12Data = pKCS12.generatePfxData(keyPair.getPrivateKey(), cert, passward);
		pKCS12.reset();
		pKCS12.load(p12Data);
		pKCS12.decrypt(passward);
		
		JKey myPrvKey = pKCS12.getPrivateKey();
		X509Cert myCert = pKCS12.getCertificate();
			
		if(myPrvKey != null){
			;
	    }else{
			Exception e = new Exception("testGeneratePfxData_RSA512 error");
			throw e;
		}
		if(myCert != null){
			;
	    }else{
			Exception e = new Exception("testGeneratePfxData_RSA512 error");
			throw e;
		}
	}
	
	/**
	 * Round trip with a 1024-bit RSA pair. The password is "1234"; the two toCharArray calls
	 * create separate arrays with equal contents for packing and decrypting.
	 */
	public void testGeneratePfxData_RSA1024() throws Exception{
		Mechanism keyGenM = new Mechanism( "RSA" );
		JKeyPair keyPair = session.generateKeyPair( keyGenM, 1024 );
		X509Cert cert = generateCert(keyPair);
		//keyPair的pk,算法一定要与证书的pk一致,否则解析不了
		byte[] p12Data = pKCS12.generatePfxData(keyPair.getPrivateKey(), cert, "1234".toCharArray());
		pKCS12.reset();
		pKCS12.load(p12Data);
		pKCS12.decrypt("1234".toCharArray());
		
		JKey myPrvKey = pKCS12.getPrivateKey();
		X509Cert myCert = pKCS12.getCertificate();
			
		if(myPrvKey != null){
			;
	    }else{
			Exception e = new Exception("testGeneratePfxData_RSA1024 error");
			throw e;
		}
		if(myCert != null){
			;
	    }else{
			Exception e = new Exception("testGeneratePfxData_RSA1024 error");
			throw e;
		}
	}
	
	/**
	 * Builds a certificate for the pair's public key and signs it through the session with the
	 * same pair's private key, under fixed issuer and subject names.
	 */
	private X509Cert generateCert(JKeyPair keyPair) throws PKIException{
		X509CertGenerator x509CertGenerator = new X509CertGenerator();
		String issuer = "CN=JIT IDA,C=CN";
		x509CertGenerator.setIssuer( issuer );
		// 24 * 3600 * 1000 is 86,400,000 ms, one day. It is computed in int arithmetic, which
		// stays below 2^31, and then added to the long current time. notBefore is read afterwards,
		// so the validity window is just under a day.
		Date notAfter = new Date( System.currentTimeMillis() + 24 * 3600 * 1000 );
		x509CertGenerator.setNotAfter( notAfter );
		Date notBefore = new Date();
		x509CertGenerator.setNotBefore( notBefore );
		x509CertGenerator.setPublicKey( keyPair.getPublicKey() );
		String signatureAlgorithm = "SHA1withRSAEncryption";
		x509CertGenerator.setSignatureAlg( signatureAlgorithm );
		String subject = "CN=PfxCertTest,C=CN";
		x509CertGenerator.setSubject( subject );
		// The hex string ending in 1 parses to serial number 1, so every certificate generated
		// here, RSA or SM2, carries the same serial.
		BigInteger sn = new BigInteger( "000000000000000000000001", 16 );
		x509CertGenerator.setSerialNumber( sn );
		// Both unique IDs are the bytes of a 27-character run of the digit 7, taken in the
		// platform default charset.
		byte[] issuerUniqueID = "777777777777777777777777777".getBytes();
		x509CertGenerator.setIssuerUniqueID( issuerUniqueID );
		byte[] subjectUniqueID = "777777777777777777777777777".getBytes();
		x509CertGenerator.setSubjectUniqueID( subjectUniqueID );
		// The private key and session sign the assembled fields, and the returned encoding is
		// parsed back into an X509Cert for the PFX calls.
		byte[] certData = x509CertGenerator.generateX509Cert(
		        keyPair.getPrivateKey(), session );
		return new X509Cert( certData );
	}
	
	/**
	 * Identical to generateCert except for the SM3withSM2Encryption signature algorithm, which
	 * matches the SM2 pairs it is called with in the SM2 round trip and in testP12toJKS.
	 */
	private X509Cert generateSM2Cert( JKeyPair keyPair ) throws PKIException{
		X509CertGenerator x509CertGenerator = new X509CertGenerator();
		String issuer = "CN=JIT IDA,C=CN";
		x509CertGenerator.setIssuer( issuer );
		Date notAfter = new Date( System.currentTimeMillis() + 24 * 3600 * 1000 );
		x509CertGenerator.setNotAfter( notAfter );
		Date notBefore = new Date();
		x509CertGenerator.setNotBefore( notBefore );
		x509CertGenerator.setPublicKey( keyPair.getPublicKey() );
		String signatureAlgorithm = "SM3withSM2Encryption";
		x509CertGenerator.setSignatureAlg( signatureAlgorithm );
		String subject = "CN=PfxCertTest,C=CN";
		x509CertGenerator.setSubject( subject );
		BigInteger sn = new BigInteger( "000000000000000000000001", 16 );
		x509CertGenerator.setSerialNumber( sn );
		byte[] issuerUniqueID = "777777777777777777777777777".getBytes();
		x509CertGenerator.setIssuerUniqueID( issuerUniqueID );
		byte[] subjectUniqueID = "777777777777777777777777777".getBytes();
		x509CertGenerator.setSubjectUniqueID( subjectUniqueID );
		byte[] certData = x509CertGenerator.generateX509Cert(
		        keyPair.getPrivateKey(), session );
		return new X509Cert( certData );
	}
	
	/**
	 * Parses the embedded P12FILE blob with the password "111111", using the shared pKCS12 object
	 * in reset, load, decrypt order.
	 */
	public void testParseP12() throws Exception{
		pKCS12.reset();
		pKCS12.load(P12FILE);
		pKCS12.decrypt("111111".toCharArray());
		
		JKey prvKey = pKCS12.getPrivateKey();
		X509Cert cert = pKCS12.getCertificate();
		
		// Either a missing private key or a missing certificate ends the test with an exception.
		if(prvKey == null){
			Exception e = new Exception("testGeneratePfxData_RSA1024 error");
			throw e;
		}
		
		if(cert == null){
			Exception e = new Exception("testGeneratePfxData_RSA1024 error");
			throw e;
		}
	}
}
