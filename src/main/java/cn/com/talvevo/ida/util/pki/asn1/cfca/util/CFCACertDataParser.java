/*
 * Turns a certificate-issuing response into a signing certificate, an encryption certificate and
 * the matching encryption private key. The response arrives either as one "||"-separated string or
 * as three text lines. Both paths build the certificates from comma-stripped text and pass the key
 * field to parserJKey. parserJKey reads fixed-width header fields and Base64-decodes and unpacks
 * an SM2 ciphertext. It then re-encodes the ciphertext as a DER sequence and has the session
 * decrypt it with the signing private key.
 */
package cn.com.talvevo.ida.util.pki.asn1.cfca.util;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import org.bouncycastle.util.encoders.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;

public class CFCACertDataParser {
	/**
	 * 解析SM2_RAW方式的证书应答数据
	 * 
	 * @param session		证书库会话
	 * @param signPriKey	签名私钥
	 * @param encPriKey		加密私钥
	 * @return 加密私钥
	 * @throws PKIException
	 */
	public static JKey parserJKey(Session session, JKey signPriKey, String encPriKey) throws PKIException {
		// The layout is fixed: characters 0–15 are skipped, three 16-character fields must equal
		// exact constants, and characters 64–79 hold the decimal length of the Base64 text that
		// follows.
		String key = encPriKey;
		
		// 前16位为电子签名，不参与解析
		String enctype = key.substring(16, 32);//密钥加密类型，只支持“0000000000000001”
		if(!"0000000000000001".equals(enctype))
			throw new PKIException("8233","加密类型错误 " + enctype);
		
		String sessionKeyType = key.substring(32, 48);//对称加密密钥算法类型
		if(!"0000000000000000".equals(sessionKeyType))
			throw new PKIException("8234","加密私钥加密类型错误 " + sessionKeyType);
		
		String sessionKeyLen = key.substring(48, 64);
		if(!"0000000000000000".equals(sessionKeyLen))
			throw new PKIException("8235","加密私钥加密密钥长度数据错误 " + sessionKeyLen);
		
		String envPriKeyLen = key.substring(64, 80);//私钥数据密文长度
		// For example, "0000000000000240" parses to 240, so characters 80 to 319 are taken; a
		// non-numeric field throws NumberFormatException, and a string shorter than that length
		// throws StringIndexOutOfBoundsException.
		int len = Integer.parseInt(envPriKeyLen);
		
		key = key.substring(80, 80 + len);
		// Commas are removed only after slicing, so the length field counts them too.
		key = key.replace(",", "");
		byte[] tmp = Base64.decode(key.getBytes());
		// The decoded bytes must form a DER sequence whose second element is an octet string
		// holding the ciphertext.
		DEROctetString oct = (DEROctetString)((ASN1Sequence)Parser.writeBytes2DERObj(tmp)).getObjectAt(1);
		byte[] source = oct.getOctets();

		byte[] x = null;
		byte[] y= null;
		byte[] hash = new byte[32];
		// source is split into x (32 bytes), y (32), hash (32) and the remaining envelope data, so
		// it needs at least 96 bytes; for example, 128 bytes leave 32 bytes of envelope data.
		byte[] envData = new byte[source.length - 32 - 32 - 32];

		//最高位为1时在前面补0，保证按正数解析
		if(source[0] < 0){
			x = new byte[33];
			x[0]=0;
			System.arraycopy(source, 0, x, 1, 32);
		} else {
			x = new byte[32];
			System.arraycopy(source, 0, x, 0, 32);
		}
		
		if(source[32] < 0){
			y = new byte[33];
			y[0]=0;
			System.arraycopy(source, 32, y, 1, 32);
		} else {
			y = new byte[32];
			System.arraycopy(source, 32, y, 0, 32);	
		}
		System.arraycopy(source, 64, hash, 0, hash.length);
		System.arraycopy(source, 96, envData, 0, envData.length);

		BigInteger bigX = new BigInteger(x);
		BigInteger bigY = new BigInteger(y);
		DERInteger dreX = new DERInteger(bigX);
		DERInteger dreY = new DERInteger(bigY);
		
		// The parts are rebuilt as SEQUENCE { INTEGER x, INTEGER y, OCTET STRING hash, OCTET
		// STRING data }, which is the byte form handed to the session's SM2_RAW decryption.
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(dreX);
		v.add(dreY);
		v.add(new DEROctetString(hash));
		v.add(new DEROctetString(envData));
		
		byte[] cfcaByte = Parser.writeDERObj2Bytes(new DERSequence(v));
		
		//用签名私钥以SM2_RAW方式解密
		Mechanism raw = new Mechanism("SM2_RAW");
		byte[] decrypted = session.decrypt(raw, signPriKey, cfcaByte);
		
		byte[] encPriKeyBytes = new byte[32];
		// Takes the 32 bytes at offset 64 of the decrypted output as the raw encryption private
		// key, so the output must hold at least 96 bytes.
		System.arraycopy(decrypted, 64, encPriKeyBytes, 0, 32);
		
		try {
			JKey encKey = Util.getPrvKey(encPriKeyBytes);
			return encKey;
		} catch (Exception e) {
			throw new PKIException("8232","加密公钥转换失败", e);
		}
	}
	
	public static CFCACertDataParser parserResponse(Session session, JKey signPriKey, String response) throws PKIException{
		CFCACertDataParser cfcaData = new CFCACertDataParser();
		
		// split drops trailing empty strings, so a response ending in empty fields has fewer than
		// 6 parts and is rejected. Field 0 is the result code, field 1 the error text, and fields
		// 3 to 5 are the two certificates and the key string.
		String[] resp = response.split("\\|\\|");
		if(resp.length != 6)
			throw new PKIException("8236","响应数据字段数据错误");//字段数据错误
		
		String errorCode = resp[0];
		// Only the code "0" counts as success; any other code and its message become the cause of
		// the thrown exception.
		if("0".equals(errorCode)){
			cfcaData.signCert = new X509Cert(resp[3].replace(",", "").getBytes());   //用户签名证书
			cfcaData.encCert = new X509Cert(resp[4].replace(",", "").getBytes());    //加密密钥对的证书
			cfcaData.encKey = parserJKey(session, signPriKey, resp[5]); //加密密钥对的私钥 
		}else{
			String errorMsg = resp[1];//错误原因
			PKIException e = new PKIException(errorCode, errorMsg);
			throw new PKIException("8237","响应内容包含错误", e);
		}
		
		return cfcaData;
	}
	
	public static CFCACertDataParser loadData(Session session, JKey signPriKey, byte[] data) throws PKIException{
		CFCACertDataParser cfcaData = new CFCACertDataParser();
		
		BufferedReader br;
		try {
			br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data)));
			// Expects the signing certificate, the encryption certificate and the key string on
			// the first three lines, in that order; the label prefixes are stripped before the
			// commas.
			String sign = br.readLine();
			String enc = br.readLine();
			String key = br.readLine();
		    br.close();
		    
			cfcaData.signCert = new X509Cert(sign.replace("signCertPem = ", "").replace(",", "").getBytes());   //用户签名证书
			cfcaData.encCert = new X509Cert(enc.replace("encCertPem = ", "").replace(",", "").getBytes());    //加密密钥对的证书
			cfcaData.encKey = parserJKey(session, signPriKey, key); //加密密钥对的私钥 
		} catch (IOException e) {
			throw new PKIException("8231","读取公钥证书失败", e);
		}
	
		return cfcaData;
	}
	
	/**
	 * These fields are set only by parserResponse and loadData, since the private constructor
	 * blocks other creation.
	 */
	private X509Cert signCert;
	private X509Cert encCert;
	private JKey encKey;
	
	private CFCACertDataParser(){
		
	}
	
	public X509Cert getSignCert() {
		return signCert;
	}

	public X509Cert getEncCert() {
		return encCert;
	}

	public JKey getEncKey() {
		return encKey;
	}
}
