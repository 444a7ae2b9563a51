/*
 * Builds and reads a password-protected DER container that holds an SM2 private key together with
 * its certificate. genSM2FileFromJIT derives an IV and an SM4 key from the SM3 digest of the UTF-8
 * password, encrypts the private scalar in CBC mode, and writes SEQUENCE{version 1, SEQUENCE{data
 * OID, SM4 OID, ciphertext}, SEQUENCE{data OID, certificate octets}}. The path and stream forms of
 * parseSMFile read all the bytes and pass them to the byte-array form. That form repeats the same
 * derivation to decrypt the key, checks it against the certificate's public key, and only then
 * stores both in shared static fields that getCert and getPrvKey return, which stay null until a
 * parse succeeds.
 */
package cn.com.talvevo.ida.util.pki.util;

import cn.com.talvevo.ida.util.pki.ECDSAParser;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM3Digest;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM4;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Sm4_Context;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.io.Streams;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.math.ec.ECPoint;

/**
 * 
 * SM2文件工具类。 <br> <b>功能：</b><br>
 * 实现对JIT规范的SM2文件生成。<br> <b>用法：</b> <br>
 *
 */
public class SMFileTool {
	/**
	 * Written only as a pair, under the SMFileTool.class lock and only after the key has matched
	 * the certificate; a later successful parse replaces both.
	 */
	private static X509Cert cert;
	private static JKey prvKey;
	/**
	 * 通过SM2标准证书并结合JIT私钥签发SM2文件
	 * 
	 * @param sm2Pass 文件保护口令
	 * @param jitcert CA签发的标准SM2证书
	 * @param jitPri  用户与证书匹配的私钥
	 * @return 签发的JIT方式的SM2文件
	 * @throws PKIException
	 */
	static public byte[] genSM2FileFromJIT(String sm2Pass,X509Cert jitcert,JKey jitPri) throws PKIException {
		// The order of entries matters, because parseSMFile reads the private-key sequence at
		// index 1 and the certificate sequence at index 2.
		ASN1EncodableVector v = new ASN1EncodableVector();

		// version
		 DERInteger version = new DERInteger(1);
		 v.add(version);
		
		// privateKey
		ASN1EncodableVector prvInfo = new ASN1EncodableVector();
		BigInteger d;
		try {
			d = Util.getPrivKeyD(jitPri);
		} catch (Exception e2) {
			throw new PKIException("8243", "产生SM2文件失败, parse private key error.");
		}
		byte[] src ;
		try {
			src = sm2Pass.getBytes("UTF8");
		} catch (UnsupportedEncodingException e1) {
			throw new PKIException("8243", "产生SM2文件失败, get pass utf8 error.");
		}

		// 由口令经SM3派生IV和对称密钥
		byte[] ct = new byte[4];
		// ct is the big-endian 32-bit counter value 1 (bytes 00 00 00 01), hashed after the
		// password; parseSMFile must use exactly the same input or decryption fails.
		ct[3] = 1;
		SM3Digest sm3 = new SM3Digest();
		sm3.update(src, 0, src.length);
		sm3.update(ct,0,ct.length);
		byte[] hash = new byte[32];
		sm3.doFinal(hash, 0);

		byte[] syskey = new byte[16];
		byte[] IV = new byte[16];
		// Of the 32-byte digest, bytes 0 to 15 become the IV and bytes 16 to 31 become the SM4
		// key, so a single password fixes both.
		System.arraycopy(hash, 0, IV, 0, 16);
		System.arraycopy(hash, 16, syskey, 0, 16);
		Sm4_Context ctx = new Sm4_Context();
		SM4 sm4 = new SM4();
		// Padding is switched on here and on the decrypt side, so the padding added on encryption
		// is removed again when the key is read back.
		ctx.isPadding = true;
		try {
			sm4.sm4_setkey_enc(ctx,syskey);
			byte[] output = sm4.sm4_crypt_cbc(ctx, IV, Util.byteconvert32(d));
			DEROctetString encPrv = new DEROctetString(output);
	        
			// Only the ciphertext at index 2 of this sequence is read when parsing; the two OIDs
			// label the content.
			prvInfo.add(PKCSObjectIdentifiers.gm_PKCS7_data);
	        prvInfo.add(PKCSObjectIdentifiers.gm_SM4);
	        prvInfo.add(encPrv);
	        
	        DERSequence prvSec = new DERSequence(prvInfo);
            v.add(prvSec);
        } catch (Exception e) {
        	throw new PKIException("8243", "产生SM2文件失败,encrypt private key error.");
        }
		
		//publicKey
		ASN1EncodableVector pubInfo = new ASN1EncodableVector();
		// The whole certificate encoding is stored as an octet string, which parseSMFile reads
		// back from index 1.
		DEROctetString pubcert = new DEROctetString(jitcert.getEncoded());
        
		pubInfo.add(PKCSObjectIdentifiers.gm_PKCS7_data);
        pubInfo.add(pubcert);
        
        DERSequence pubSec = new DERSequence(pubInfo);
        v.add(pubSec);
 
		DERSequence sm2 = new DERSequence(v);

		return Parser.writeDERObj2Bytes(sm2);

	}
	
	/**
	 * Any failure while reading the file becomes error 8241 before parsing starts.
	 */
	static public void parseSMFile(String path,String sm2Pass) throws PKIException
	{
		byte[] fileData;
		try {
			fileData = SMFileTool.readfile(path);
		} catch (Exception e) {
			throw new PKIException("8241", "读取SM2文件失败");
		}
		parseSMFile(fileData,sm2Pass);
	}
	
	static public void parseSMFile(InputStream stream,String sm2Pass) throws PKIException
	{
		byte[] fileData;
		try {
			fileData = Streams.readAll(stream);
		} catch (Exception e) {
			throw new PKIException("8241", "读取SM2文件失败");
		}
		parseSMFile(fileData,sm2Pass);
		
	}
	
	/**
	 * 解析SM2文件，取出证书并用口令解密私钥，校验私钥与证书公钥是否匹配
	 */
	static public void parseSMFile(byte[] input,String sm2Pass) throws PKIException
	{
		byte[] fileData = input;
		byte[] sm2data;
		// Base64 input is first passed through Parser.convertBase64 and then decoded; any other
		// input is treated as raw DER.
		if(Parser.isBase64Encode(fileData))
		{
		    sm2data = Parser.convertBase64(fileData);
		    sm2data = Base64.decode(sm2data);
		}
		else
		{
			sm2data = fileData;
		}
		
		DERObject derObj = Parser.writeBytes2DERObj(sm2data);
		if(derObj == null)
		{
			throw new PKIException("8242", "解析SM2文件失败, convert der object error.");
		}
		DERSequence der = null;		
		der = (DERSequence) derObj;
		if(der == null)
		{
			throw new PKIException("8242", "解析SM2文件失败, convert der object error.");
		}
		// Index 0 holds the version, which is not checked.
		DERSequence priv = (DERSequence) der.getObjectAt(1);	
		if(priv == null)
		{
			throw new PKIException("8242", "解析SM2文件失败, get private key object error.");
		}
		
		DEROctetString data = (DEROctetString)priv.getObjectAt(2);
		byte[] prvEnc = data.getOctets();

		DERSequence cert = (DERSequence) der.getObjectAt(2);
		if(cert == null)
		{
			throw new PKIException("8242", "解析SM2文件失败, get cert object error.");
		}
		DEROctetString certInfo = (DEROctetString) cert.getObjectAt(1);
		if(certInfo == null)
		{
			throw new PKIException("8242", "解析SM2文件失败, get certinfo object error.");
		}
		X509Cert parsedCert = new X509Cert(certInfo.getOctets());
		
		byte[] src;
		try {
			src = sm2Pass.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			throw new PKIException("8242", "解析SM2文件失败, convert pass to utf8 error.");
		}
		byte[] ct = new byte[4];
		ct[3] = 1;
		SM3Digest sm3 = new SM3Digest();
		sm3.update(src, 0, src.length);
		sm3.update(ct,0,ct.length);
		byte[] hash = new byte[32];
		sm3.doFinal(hash, 0);
		byte[] syskey = new byte[16];
		byte[] IV = new byte[16];
		System.arraycopy(hash, 0, IV, 0, 16);
		System.arraycopy(hash, 16, syskey, 0, 16);

		
		Sm4_Context ctx = new Sm4_Context();
		SM4 sm4 = new SM4();
		ctx.isPadding = true;

		try {
			sm4.sm4_setkey_dec(ctx,syskey);
			byte[] output = sm4.sm4_crypt_cbc(ctx, IV, prvEnc);
			JKey parsedKey = Util.getPrvKey(output);
			// Recomputes the public key as G times the decrypted scalar, read as an unsigned
			// number, so that a wrong password shows up as a mismatch.
			ECPoint userKey = SM2.Instance().ecc_point_g.multiply(new BigInteger(1,output));
	        // Drops the first byte of the encoded point, its format prefix, and keeps only the
	        // coordinate bytes for the comparison.
	        byte[] tmpq = new byte[userKey.getEncoded().length-1];
	        System.arraycopy(userKey.getEncoded(), 1, tmpq, 0, userKey.getEncoded().length - 1);
	        byte[] pubKey = ECDSAParser.customData2SoftPublicKey(tmpq,null);
	        if (Arrays.equals(pubKey, parsedCert.getPublicKey().getKey()))
	        {
	        	// Setting both fields under the same lock that the static synchronized getters use
	        	// means a reader never sees a new certificate paired with an old key.
	        	synchronized (SMFileTool.class) {
	        		SMFileTool.cert = parsedCert;
	        		SMFileTool.prvKey = parsedKey;
	        	}
	        	return;
	        }
	        throw new PKIException("8242", "解析SM2文件失败, decrypt private key error.");
        } catch (Exception e) {
        	throw new PKIException("8242", "解析SM2文件失败, decrypt private key error.");
        }
	}
	

 	static public synchronized X509Cert getCert(){
		return SMFileTool.cert;
    }

	static public synchronized JKey getPrvKey(){
		return SMFileTool.prvKey;
	}
 
	/**
	 * Reads the whole file in one call into an array sized from the file length.
	 */
	static public byte[] readfile(String filename) throws Exception {
 		RandomAccessFile f = new RandomAccessFile(filename, "r");
 		byte[] ret = new byte[(int) f.length()];
 		f.read(ret);
 		f.close();
 		return ret;
	}

}
