/*
 * Holds up to three identity numbers as context-tagged entries of an ASN.1 SET: tag 0 and tag 2
 * hold printable strings, and tag 1 holds a UTF8 string. A decoded set is kept as given, while the
 * three-value constructor builds a new DERSet. getDERObject returns that stored set, so the
 * encoding is the one parsed or built.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;

public class JITIdentifyCode implements DEREncodable {

	private ASN1Set set = null;

	private DERPrintableString residenterCardNumber = null;

	private DERUTF8String militaryOfficerCardNumber = null;

	private DERPrintableString passportNumber = null;

	/**
	 * Every element must be a tagged object or a ClassCastException follows. Unknown tags are
	 * skipped, and a repeated tag overwrites the earlier value.
	 */
	public JITIdentifyCode(ASN1Set sets) {
		set = sets;
		for (int i = 0; i < set.size(); i++) {
			ASN1TaggedObject tagObj = (ASN1TaggedObject) set.getObjectAt(i);
			switch (tagObj.getTagNo()) {
			case 0:
				residenterCardNumber = DERPrintableString.getInstance(tagObj);
				break;
			case 1:
				militaryOfficerCardNumber = DERUTF8String.getInstance(tagObj);
				break;
			case 2:
				passportNumber = DERPrintableString.getInstance(tagObj);
				break;
			}
		}
	}

	/**
	 * Arguments that are null, or that hold a null string, are left out of the set; for example,
	 * passing only a passport number yields a set with one [2] element.
	 */
	public JITIdentifyCode(DERPrintableString residenterCardNumber,
			DERUTF8String militaryOfficerCardNumber,
			DERPrintableString passportNumber) {
		this.residenterCardNumber = residenterCardNumber;
		this.militaryOfficerCardNumber = militaryOfficerCardNumber;
		this.passportNumber = passportNumber;
		ASN1EncodableVector v = new ASN1EncodableVector();
		if (residenterCardNumber != null
				&& residenterCardNumber.getString() != null) {
			// The two-argument DERTaggedObject applies explicit tagging.
			v.add(new DERTaggedObject(0, residenterCardNumber));
		}
		if (militaryOfficerCardNumber != null
				&& militaryOfficerCardNumber.getString() != null) {
			v.add(new DERTaggedObject(1, militaryOfficerCardNumber));
		}
		if (passportNumber != null && passportNumber.getString() != null) {
			v.add(new DERTaggedObject(2, passportNumber));
		}
		set = new DERSet(v);
	}

	public static JITIdentifyCode getInstance(Object obj) {
		// A null argument is returned as null.
		if ((obj == null) || (obj instanceof JITIdentifyCode)) {
			return (JITIdentifyCode) obj;
		}

		if (obj instanceof ASN1Set) {
			return new JITIdentifyCode((ASN1Set) obj);
		}

		throw new IllegalArgumentException("Invalid JITIdentifyCode: "
				+ obj.getClass().getName());
	}

	public DERPrintableString getResidenterCardNumber() {
		if (residenterCardNumber != null) {
			return residenterCardNumber;
		}
		return null;
	}

	public DERUTF8String getMilitaryOfficerCardNumber() {
		if (militaryOfficerCardNumber != null) {
			return militaryOfficerCardNumber;
		}
		return null;
	}

	public DERPrintableString getPassportNumber() {
		if (passportNumber != null) {
			return passportNumber;
		}
		return null;
	}

	public DERObject getDERObject() {
		return set;
	}

}
