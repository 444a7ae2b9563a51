/*
 * Base for objects that are their own DER form: getDERObject returns this, and each subclass
 * supplies encode.
 */
package cn.com.talvevo.ida.util.pki.asn1;

import java.io.IOException;

public abstract class DERObject
	implements DERTags, DEREncodable
{
	@Override
	public DERObject getDERObject() {
		return this;
	}

    abstract void encode(
            DEROutputStream  out)
            throws IOException;

}
