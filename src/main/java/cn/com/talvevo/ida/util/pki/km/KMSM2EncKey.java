/*
 * Wraps an SM2 private key in a PKCS#7 signed-and-enveloped structure. The key held in Data is
 * turned into a BigInteger, rendered to bytes and placed after 32 zero bytes. A symmetric content
 * key is generated when none is given. One P7Param then combines the signing key prikey and
 * mechanism editer, KCred as the CA list and rskcert as the sole recipient. genWrapPriKey_gm
 * returns bytes from genP7_SignEnv, genWrapPriKeyCntObj_gm returns the structure object, and
 * genWrapPriKeyCnt_gm serialises that object with Parser.writeDERObj2Bytes.
 */
package cn.com.talvevo.ida.util.pki.km;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;

import java.math.BigInteger;

public class KMSM2EncKey {
	
	public static byte[] genWrapPriKey_gm(JKey prikey,	Mechanism editer,
			JKey keydes, Mechanism enveloper, Mechanism encalg, X509Cert rskcert, X509Cert KCred, JKey Data, Session hSession) throws PKIException {
		
		BigInteger sftd ;
		// Any failure in the conversion is rethrown as 8190 carrying only the message, so the
		// original cause is dropped.
		try 
		{
			sftd = Util.hardKey2SoftPrivKey(Data);
		}catch (Exception e){
			throw new PKIException("8190",e.getMessage());
		}
		
		byte[] tmpData = Util.byteconvert32(sftd);
		if (tmpData == null ){
			throw new PKIException("8190data convert error");
		}
		
		// 32 zero bytes followed by the private key value
		byte[] priKeyData = new byte[32 +tmpData.length ];
		for(int i = 0; i < 32; i++){
			priKeyData[i] = (byte)0;
		}
		
		// The key bytes start at offset 32; a 32-byte value, for example, gives a 64-byte buffer
		// whose second half is the key.
		System.arraycopy(tmpData, 0, priKeyData, 32, tmpData.length );
		
	    // A null keydes makes the method create a 128-bit content key in the session, with the
	    // algorithm taken from the enveloper: SM4_ECB or SM4_CBC give SM4, SCB2_ECB or SCB2_CBC
	    // give SCB2, and anything else throws before any signing. The generated key is only used
	    // locally and is not returned to the caller.
	    if (keydes == null)
	    {
	      Mechanism smguKeyMech = null;

	      String sysKeyOpMech = enveloper.getMechanismType();
	      if ((sysKeyOpMech.equals("SM4_ECB")) || (sysKeyOpMech.equals("SM4_CBC")))
	      {
	        smguKeyMech = new Mechanism("SM4");
	      } else if ((sysKeyOpMech.equals("SCB2_ECB")) || (sysKeyOpMech.equals("SCB2_CBC")))
	      {
	        smguKeyMech = new Mechanism("SCB2");
	      } else {
	        throw new PKIException("8190invalid sys key mech");
	      }
	      
	      keydes = hSession.generateKey(smguKeyMech, 128);
	    }

	    // This changes the caller's Mechanism object, and the setting stays after the call; with a
	    // 32-byte key the 64-byte payload is exactly four 16-byte SM4 blocks.
	    enveloper.setPad(false);

	    X509Cert[] caList = { KCred };
	    X509Cert[] enrollList = { rskcert };

	    P7Param[] ps = { new P7Param() };
	    ps[0].SetSignEnvParam(prikey, editer, caList, null, null, null, keydes, enveloper, encalg, enrollList);

	    PKCS7 pkcs7p = new PKCS7(hSession);
	    pkcs7p.setIsSMP7(true);

	    return pkcs7p.genP7_SignEnv(priKeyData, ps);
  }
	
	
	/**
	 * Does the same preparation as genWrapPriKey_gm, but returns the SignedAndEnvelopedData object
	 * from get_SignEnvObj instead of encoded bytes.
	 */
	public static SignedAndEnvelopedData genWrapPriKeyCntObj_gm(JKey prikey,	Mechanism editer,
			 JKey keydes, Mechanism enveloper, Mechanism encalg, X509Cert rskcert, X509Cert KCred, JKey Data, Session hSession) throws PKIException {
		BigInteger sftd = null ;
		try 
		{
			sftd = Util.hardKey2SoftPrivKey(Data);
		}catch (Exception e){
			throw new PKIException("8190",e.getMessage());
		}
		
		byte[] tmpData = Util.byteconvert32(sftd);
		if (tmpData == null ){
			throw new PKIException("8190data convert error");
		}
		
		// 32 zero bytes followed by the private key value
		byte[] priKeyData = new byte[32 +tmpData.length ];
		for(int i = 0; i < 32; i++){
			priKeyData[i] = (byte)0;
		}
		
		System.arraycopy(tmpData, 0, priKeyData, 32, tmpData.length );
		
	    if (keydes == null)
	    {
	      Mechanism smguKeyMech = null;

	      String sysKeyOpMech = enveloper.getMechanismType();
	      if ((sysKeyOpMech.equals("SM4_ECB")) || (sysKeyOpMech.equals("SM4_CBC")))
	      {
	        smguKeyMech = new Mechanism("SM4");
	      }else if ((sysKeyOpMech.equals("SCB2_ECB")) || (sysKeyOpMech.equals("SCB2_CBC")))
	      {
	        smguKeyMech = new Mechanism("SCB2");
	      }else{
	        throw new PKIException("8190invalid sys key mech");
	      }
	      
	      keydes = hSession.generateKey(smguKeyMech, 128);
	    }

	    enveloper.setPad(false);

	    X509Cert[] caList = { KCred };
	    X509Cert[] enrollList = { rskcert };

	    P7Param[] ps = { new P7Param() };
	    ps[0].SetSignEnvParam(prikey, editer, caList, null, null, null, keydes, enveloper, encalg, enrollList);
	
	    PKCS7 pkcs7p = new PKCS7(hSession);
	    pkcs7p.setIsSMP7(true);
	
	
	    return pkcs7p.get_SignEnvObj(priKeyData, ps);
	
	}
	
	public static byte[] genWrapPriKeyCnt_gm(JKey prikey,	Mechanism editer,
			 JKey keydes, Mechanism enveloper, Mechanism encalg, X509Cert rskcert, X509Cert KCred, JKey Data, Session hSession) throws PKIException {

	
		
		return Parser.writeDERObj2Bytes(genWrapPriKeyCntObj_gm(prikey,
				 editer,
				  keydes, enveloper, encalg, rskcert, KCred,  Data,hSession));
  }
}
