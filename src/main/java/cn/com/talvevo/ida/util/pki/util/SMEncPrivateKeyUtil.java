/*
 * Recovers an encrypted private key from a digital envelope, using the signing private key held in
 * a Session. decryptEncPriKey accepts either a PKCS#7 SignedAndEnvelopedData or a bare sequence.
 * From either form it takes the algorithm OID, a wrapped symmetric key and the encrypted private
 * key. It then decrypts in two chained steps through the same session.
 */
package cn.com.talvevo.ida.util.pki.util;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.RecipientInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

/**
 * 加密私钥工具类，用签名私钥解密数字信封形式的加密私钥。
 *
 */
public class SMEncPrivateKeyUtil {

	public static byte[] decryptEncPriKey(Session session,byte[] envPriKey,JKey signPrvKey) throws PKIException{
		String encType = "";
		String SymmetricAlg = "";
		String asymmetricAlg = "";

		// The first element chooses the layout: an INTEGER means SignedAndEnvelopedData, anything
		// else a sequence starting with an algorithm identifier.
		ASN1Sequence seq = DERSequence.getInstance(Parser.writeBytes2DERObj(envPriKey));
		byte[] encedSysKey;
		byte[] encedPriKey;
		Object obj = seq.getObjectAt(0);
		if(obj instanceof DERInteger)
		{
			SignedAndEnvelopedData senvData = SignedAndEnvelopedData.getInstance(Parser.writeBytes2DERObj(envPriKey));
			String oid = senvData.getEncryptedContentInfo().getContentEncryptionAlgorithm().getObjectId().getId();
			// An SM4 OID sets the key type and both mechanism names; SM1 is rejected with error
			// 8251.
			if (oid.equals(PKCSObjectIdentifiers.gm_SM4.getId())) {
				encType = "SM4";
				asymmetricAlg = "SM2_RAW";
				SymmetricAlg = "SM4_ECB";
			}else if(oid.equals(PKCSObjectIdentifiers.gm_SM1.getId())){
				throw new PKIException("8251", "不支持的对称加密算法");
			}

			DERSet set = (DERSet)senvData.getRecipientInfos();
			// Only the first recipient is read; its encrypted key is the wrapped symmetric key.
			RecipientInfo info = RecipientInfo.getInstance(set.getObjectAt(0));
			encedSysKey = info.getEncryptedKey().getOctets();
			encedPriKey = senvData.getEncryptedContentInfo().getEncryptedContent().getOctets();
		}else {
			AlgorithmIdentifier ai = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
			String oid = ai.getObjectId().getId();
			if (oid.equals(PKCSObjectIdentifiers.gm_SM4.getId())) {
				encType = "SM4";
				asymmetricAlg = "SM2_RAW";
				SymmetricAlg = "SM4_ECB";
			}else if(oid.equals(PKCSObjectIdentifiers.gm_SM1.getId())){
				throw new PKIException("8251", "不支持的对称加密算法");
			}


			// Here the wrapped key is the whole DER encoding of the second element and the private
			// key ciphertext is the fourth element's bit string; the third is not read.
			encedSysKey = Parser.writeDERObj2Bytes(seq.getObjectAt(1));
			encedPriKey = ((DERBitString)seq.getObjectAt(3)).getBytes();
		}
		Mechanism mech = new Mechanism(asymmetricAlg);
		mech.setVerifyHash(true);
		// The order matters: SM2 with hash checking first unwraps the symmetric key with the
		// signing key, and only that result can build the SM4 key for the ECB step, which runs
		// with padding turned off.
		byte[] data = session.decrypt(mech, signPrvKey, encedSysKey);

		mech = new Mechanism(SymmetricAlg);
		mech.setPad(false);
		byte[] priEnckey = session.decrypt(mech, new JKey(encType,data), encedPriKey);
		
		return priEnckey;
	}
	
	
}
