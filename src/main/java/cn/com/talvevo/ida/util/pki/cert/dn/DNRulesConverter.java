/*
 * Converts each DN attribute value into the ASN.1 string type named by a per-attribute rule map,
 * and otherwise falls back to BouncyCastle's default encoding. The rule lookup tries three keys in
 * turn: the OID object, its dotted string, then its X509Name default symbol. One map can therefore
 * mix all three key forms, and the first key that gives a non-null rule wins.
 */
package cn.com.talvevo.ida.util.pki.cert.dn;

import java.util.Map;

import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERT61String;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.X509DefaultEntryConverter;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * DN规则: 按属性指定DN值的字符串类型. 规则的键为属性的OID(DERObjectIdentifier或其字符串)
 * 或属性名(如"CN"), 值为类型名: PrintableString, UTF8String, IA5String, BMPString, T61String.
 * 规则中没有的属性及"#"开头的十六进制值按BouncyCastle的缺省方式编码.
 */
public class DNRulesConverter extends X509DefaultEntryConverter
{
    /**
     * Stored as passed, so entries the caller changes later affect every later conversion.
     */
    private Map rules;

    public DNRulesConverter(Map rules)
    {
        this.rules = rules;
    }

    public DERObject getConvertedValue(DERObjectIdentifier oid, String value)
    {
        Object type = rules.get(oid);
        if (type == null) {
            type = rules.get(oid.getId());
        }
        if (type == null) {
            type = rules.get(X509Name.DefaultSymbols.get(oid));
        }
        // A value starting with '#' takes the default path even when a rule exists. The length
        // check keeps charAt from failing on an empty value, and an empty value with a rule is
        // encoded with the rule's type.
        if (type == null || (value.length() != 0 && value.charAt(0) == '#')) {
            return super.getConvertedValue(oid, value);
        }
        // Any object can serve as a rule, because only its toString is compared, ignoring case. So
        // "utf8string" matches UTF8String, and an unknown name reaches the default encoding at the
        // end.
        String name = type.toString();
        if (name.equalsIgnoreCase("PrintableString")) {
            return new DERPrintableString(value);
        } else if (name.equalsIgnoreCase("UTF8String")) {
            return new DERUTF8String(value);
        } else if (name.equalsIgnoreCase("IA5String")) {
            return new DERIA5String(value);
        } else if (name.equalsIgnoreCase("BMPString")) {
            return new DERBMPString(value);
        } else if (name.equalsIgnoreCase("T61String")) {
            return new DERT61String(value);
        }
        return super.getConvertedValue(oid, value);
    }
}
