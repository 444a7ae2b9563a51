/*
 * Extends JKey, passing each constructor's arguments straight to the matching parent constructor,
 * and adds two string constants naming extra key types.
 */
package cn.com.talvevo.android.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.cipher.JKey;

/***
 * android RSA 私钥下加密的算法增加一项（CKID）
 * 
 */
public class JKey_Android extends JKey {
	public static final String RSA_PRV_KEY_CKID = "RSA_Private_CKID";
	
	/** 
	 * CKC_KEYTYPE_SYMMETRYID
	 */
	public static final String CKC_KEYTYPE_SYMMETRYID = "CKC_KEYTYPE_SYMMETRYID";

	public JKey_Android(String sKeyAlgOID, long lKeyID) {
		super(sKeyAlgOID, lKeyID);
	}

	public JKey_Android(String sKeyAlgOID, byte[] encKey) {
		super(sKeyAlgOID, encKey);
	}

	public JKey_Android() {
		super();
	}

}
