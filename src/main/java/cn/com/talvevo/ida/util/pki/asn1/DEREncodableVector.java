/*
 * Keeps an ordered list of encodable elements in its own Vector, which can be seeded from a
 * sequence or a set in index order.
 */
package cn.com.talvevo.ida.util.pki.asn1;

import java.util.Vector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodable;

public class DEREncodableVector extends org.bouncycastle.asn1.ASN1EncodableVector
{
    /**
     * add, get and size all read and write this list.
     */
    private Vector    v = new Vector();

    public DEREncodableVector()
    {
    }
    
    public DEREncodableVector(
    		ASN1Sequence seq) {
    	// Copies element references in index order, so the vector starts with the same size as
    	// seq.
    	for (int i = 0; i < seq.size(); i++) {
    		v.add(seq.getObjectAt(i));
    	}
    }
    
    public DEREncodableVector(
    		ASN1Set set) {
    	for (int i = 0; i < set.size(); i++) {
    		v.add(set.getObjectAt(i));
    	}
    }

    public void add(
        DEREncodable   obj)
    {
        v.addElement(obj);
    }

    public DEREncodable get(
        int     i)
    {
        return (DEREncodable)v.elementAt(i);
    }

    public int size()
    {
        return v.size();
    }
}
