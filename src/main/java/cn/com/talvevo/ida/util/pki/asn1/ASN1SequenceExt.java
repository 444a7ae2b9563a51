package cn.com.talvevo.ida.util.pki.asn1;

import java.io.IOException;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DEROutputStream;

/**
 * Adds no encoding of its own, so an instance can be filled with elements but cannot be written
 * out.
 */
public class ASN1SequenceExt extends ASN1Sequence {

    /**
     * Declared public so callers outside this package can append elements.
     */
    @Override
    public void addObject(DEREncodable obj) {
        super.addObject(obj);
    }

	@Override
	void encode(DEROutputStream out) throws IOException {
	    throw new IOException("ASN1SequenceExt的encode方法未实现 ");
	}
}
