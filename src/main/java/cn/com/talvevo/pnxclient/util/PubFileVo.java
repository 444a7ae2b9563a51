/*
 * Holds one key-pair file's record: its name, path, PKCS#10 request text, a Base64 copy of that
 * request encrypted with 3DES, its certificate and its aliases. isEquals checks a password by
 * turning it into a 24-byte DESede key, decrypting encP10 and comparing the result with p10.
 * getP10Alias parses p10 and returns the Base64 SHA1 digest of its public key. Both open a
 * "JSOFT_LIB" session and log PKIException, returning false or null. p10 must be set before either
 * method is called, and isEquals also needs encP10.
 */
package cn.com.talvevo.pnxclient.util;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pnxclient.log.Log;

import java.util.Arrays;

public class PubFileVo {
	/**
	 * 密钥对文件名
	 */
	private String fileName; 
	
	private String path;
	/**
	 * p10
	 */
	private String p10;
	/**
	 * 加密后的p10
	 */
	private String encP10;
	/**
	 * 证书
	 */
	private X509Cert cert;
	
	/**
	 * 证书别名
	 */
	private String alias;
	
	public String repacleAlias;
	
	/**
	 * A decrypt error is logged and treated as a wrong password.
	 */
	public boolean isEquals(String pwd){
		try {
			byte[] pwdByte24 = create3DesByte(pwd);
			JKey key= new JKey();
			key.setKey(pwdByte24);
			key.setKeyType("DESede");
			byte[] decp10 = Base64.decode(encP10);
			cn.com.talvevo.ida.util.pki.cipher.Session session =JCrypto.getInstance().openSession("JSOFT_LIB",null);
			byte[] oldP10 = session.decrypt( new Mechanism("DESede/ECB/PKCS7Padding"), key, decp10);
			// Both sides are byte arrays, and p10 is encoded with the platform default charset.
			return Arrays.equals(oldP10, p10.getBytes()); 
		} catch (PKIException e) {
			Log.e("PubFileVoException","decrypt error", e);
			return false;
		}
	}
	
	private byte[] create3DesByte(String pwd){
		// Uses the platform default charset, so the key for a non-ASCII password depends on it.
		byte[] pwdByte = pwd.getBytes();
		//密码不足24字节时以0x0A补齐，超出部分截去（与KeyStoreManager写入时相同）
		byte[] pwdByte24 = new byte[24];
		// For example, a 6-byte password gives len 6 and 18 filler bytes. A 30-byte password gives
		// len 24 and no filler.
		int len = Math.min(pwdByte.length, pwdByte24.length);
		System.arraycopy(pwdByte, 0, pwdByte24, 0, len);
		for(int i=len; i<pwdByte24.length; i++){
			pwdByte24[i]=0x0A;
		}
		return pwdByte24;
	}

	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getRepacleAlias() {
		return repacleAlias;
	}
	public void setRepacleAlias(String repacleAlias) {
		this.repacleAlias = repacleAlias;
	}
	
	public String getP10Alias(){
		try {
			Session session = JCrypto.getInstance().openSession("JSOFT_LIB", null);
			PKCS10 pKCS10Parser = new PKCS10(session);
			pKCS10Parser.load(p10.getBytes());
			JKey key = pKCS10Parser.getPubKey();
			Mechanism mech = new Mechanism("SHA1");
			// Only the raw public key bytes are hashed, so two requests with the same key get the
			// same alias.
			byte[] dig = session.digest(mech, key.getKey());
			return new String(Base64.encode(dig));
		} catch (PKIException e) {
			Log.e("PubFileVoException","generate P10 pubkey digest error", e);
			return null;
		}
	}
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getP10() {
		return p10;
	}
	public void setP10(String p10) {
		this.p10 = p10;
	}
	
	public String getEncP10() {
		return encP10;
	}
	public void setEncP10(String encP10) {
		this.encP10 = encP10;
	}
	public X509Cert getCert() {
		return cert;
	}
	public void setCert(X509Cert cert) {
		this.cert = cert;
	}
	
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	@Override
	public String toString() {
		return "PubFileVo [fileName=" + fileName + ", path=" + path
				+ ", p10=" + p10 + ", encP10=" + encP10 + ", cert=" + cert
				+ ", alias=" + alias + ", repacleAlias=" + repacleAlias + "]";
	}
	
	
}
