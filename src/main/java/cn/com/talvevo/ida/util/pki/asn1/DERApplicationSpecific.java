/*
 * Holds an application-class ASN.1 element as a tag plus raw content bytes, either given directly
 * or produced by DER-encoding another object, and writes them back out with the application class
 * bits added to the tag.
 */
package cn.com.talvevo.ida.util.pki.asn1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 自定义编码类型标签
 */
public class DERApplicationSpecific
    extends DERObject
{
    private int       tag;
    private byte[]    octets;

    public DERApplicationSpecific(
        int      tag,
        byte[]   octets)
    {
        this.tag = tag;
        this.octets = octets;
    }

    public DERApplicationSpecific(
        int          tag,
        DEREncodable object)
        throws IOException
    {
        // The constructed bit is set because the content is itself a complete encoded object;
        // isConstructed reports this bit and getObject parses the content back.
        this.tag = tag | DERTags.CONSTRUCTED;

        ByteArrayOutputStream   bOut = new ByteArrayOutputStream();
        DEROutputStream         dOut = new DEROutputStream(bOut);

        dOut.writeObject(object);

        this.octets = bOut.toByteArray();
    }

    public boolean isConstructed()
    {
        return (tag & DERTags.CONSTRUCTED) != 0;
    }

    /**
     * 获取内容
     */
    public byte[] getContents()
    {
        return octets;
    }

    /**
     * 获取编码的标签
     */
    public int getApplicationTag()
    {
        // Masks off everything but the low five tag bits, so, for example, a tag of 0x23 gives
        // 0x23 & 0x1f = 3.
        return tag & 0x1f;
    }

    /**
     * 返回编码内容为Object
     */
    public DERObject getObject()
        throws IOException
    {
        return new ASN1InputStream(new ByteArrayInputStream(getContents())).readObject();
    }

    @Override
	void encode(DEROutputStream out)
        throws IOException
    {
        out.writeEncoded(DERTags.APPLICATION | tag, octets);
    }

}
