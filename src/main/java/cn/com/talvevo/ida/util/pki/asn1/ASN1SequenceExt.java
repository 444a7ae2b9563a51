package cn.com.talvevo.ida.util.pki.asn1;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERSequence;

/**
 * A DER sequence that callers can fill element by element.
 */
public class ASN1SequenceExt extends DERSequence {

    /**
     * Declared public so callers outside this package can append elements.
     */
    @Override
    public void addObject(DEREncodable obj) {
        super.addObject(obj);
    }
}
