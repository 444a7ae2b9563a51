/*
 * Wraps a SubjectDirectoryAttributes value, an ASN.1 SEQUENCE of PKCS Attribute entries held in an
 * array. One constructor parses each sequence element into an Attribute, and the other takes a
 * ready array. getDERObject writes the entries back in array order.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;

/**
 * <pre> 
 * SubjectDirectoryAttributes ::= SEQUENCE SIZE (1..MAX) OF Attribute 
 * </pre> 
 */

public class SubjectDirectoryAttributes implements DEREncodable
{
	/**
	 * 属性集合数组
	 */
    private org.bouncycastle.asn1.pkcs.Attribute[] attributes = null;

    /**
     * 构造函数
     * @param seq
     */
    public SubjectDirectoryAttributes(ASN1Sequence  seq)
    {
        // 生成数组
    	attributes = new org.bouncycastle.asn1.pkcs.Attribute[seq.size()];
        // Every element must itself be an ASN1Sequence, or the cast fails; an empty sequence
        // yields a zero-length array.
        for(int i=0; i<attributes.length; i++)
                {
            attributes[i] = new org.bouncycastle.asn1.pkcs.Attribute((ASN1Sequence)seq.getObjectAt(i));
        }
    }

    /**
     * 构造函数
     * @param atts
     */
    public SubjectDirectoryAttributes(org.bouncycastle.asn1.pkcs.Attribute[] atts)
        {
    	// The caller's array is stored by reference, so later changes to it show up in
    	// getAttributes and getDERObject.
    	attributes = atts;
        }

    /**
     * 基取属性数组
     * @return Attribute[]
     */
        public org.bouncycastle.asn1.pkcs.Attribute[] getAttributes()
        {
        return attributes;
        }

    /**
     * 返回原ASN.1对象
     * @return DERObject
     */
    public DERObject getDERObject()
                {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for(int i = 0;i<attributes.length;i++)
        {
            v.add(attributes[i].getDERObject());
        }
        // Entries keep their array order; for example, a two-entry array gives SEQUENCE {
        // attributes[0], attributes[1] }.
        return new DERSequence(v);
    }
}
