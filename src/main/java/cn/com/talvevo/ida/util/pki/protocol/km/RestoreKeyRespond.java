/*
 * Restore-key response body whose fields and encoding come from AbstractRetKeyRespond; it differs
 * only in type code 1, which KSRespond uses as the tag to pick this class.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import org.bouncycastle.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import java.math.BigInteger;

public class RestoreKeyRespond extends AbstractRetKeyRespond {
	public RestoreKeyRespond(BigInteger userCertNo,
			SubjectPublicKeyInfo retPubKey,
			SignedAndEnvelopedData retPriKey) {
		super(userCertNo, retPubKey, retPriKey);
	}

	public RestoreKeyRespond(ASN1Sequence seq) {
		super(seq);
	}

	public int getRespondType() {
		return 1;
	}
}
