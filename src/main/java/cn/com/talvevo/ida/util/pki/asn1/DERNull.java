/*
 * Encodes ASN.1 NULL as the NULL tag with empty content, and treats every DERNull instance as
 * equal to any other.
 */
package cn.com.talvevo.ida.util.pki.asn1;

import java.io.IOException;

public class DERNull
    extends ASN1Null
{
    byte[]  zeroBytes = new byte[0];

	@Override
	void encode(DEROutputStream out)
        throws IOException
    {
        out.writeEncoded(DERTags.NULL, zeroBytes);
    }

	@Override
    public boolean equals(
        Object  o)
    {
        return (o != null && o instanceof DERNull);
    }
}
