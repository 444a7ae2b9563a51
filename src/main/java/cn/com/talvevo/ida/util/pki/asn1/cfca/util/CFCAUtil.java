/*
 * Converts a 65-byte public key bit string into the SM2 temporary-key structure, returning null
 * for a key of any other length.
 */
package cn.com.talvevo.ida.util.pki.asn1.cfca.util;

import cn.com.talvevo.ida.util.pki.asn1.cfca.CFCATempPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class CFCAUtil {
	/**
	 * 将SubjectPublicKeyInfo 转为CFCATempPublicKeyInfo
	 */
	public static CFCATempPublicKeyInfo paserSubjectPublicKeyInfo2CFCATempPublicKeyInfo(SubjectPublicKeyInfo subjectPKInfo){
		byte[] pubKey = subjectPKInfo.getPublicKeyData().getBytes();
		if(pubKey.length == 65){
			// SM2
			byte[] cfcaPubKey = new byte[128];
			// 对公钥进行处理，从标准的SM2公钥字节，转换为CFCA格式
			for (int i = 0; i < 32; i++) {
				cfcaPubKey[i] = pubKey[i + 1];
				cfcaPubKey[32 + i] = 0;
				cfcaPubKey[64 + i] = pubKey[33 + i];
				cfcaPubKey[96 + i] = 0;
			}
			return new CFCATempPublicKeyInfo(PKCSObjectIdentifiers.pkcs_9_at_cfcaTempPubKey, 
					1, CFCATempPublicKeyInfo.KEY_TYPE_SM2, cfcaPubKey);
		} else
			return null;
	}
}
