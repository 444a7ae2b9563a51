/*
 * Builds and reads the X.509 key usage extension. A builder instance, made with the no-argument
 * constructor, collects usage names in a vector through addKeyUsage or setKeyUsage. encode turns
 * those names into bit flags and returns the DER bytes of the KeyUsage bit string. A reader
 * instance, made from a DERBitString, keeps a KeyUsage object. getKeyUsageForBoolean expands that
 * object into nine flags, and getKeyUsageByName looks a flag up by name.
 */
package cn.com.talvevo.ida.util.pki.extension;

import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.KeyUsage;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

import java.util.Vector;

/**
 * <p>
 * Title:公钥用途扩展域
 * </p>
 */

public class KeyUsageExt extends AbstractStandardExtension {

    public static final String DIGITAL_SIGNATURE = "digitalSignature";
    public static final String NON_REPUDIATION = "nonRepudiation";
    public static final String KEY_ENCIPHERMENT = "keyEncipherment";
    public static final String DATA_ENCIPHERMENT = "dataEncipherment";
    public static final String KEY_AGREEMENT = "keyAgreement";
    public static final String KEY_CERT_SIGN = "keyCertSign";
    public static final String CRL_SIGN = "cRLSign";
    public static final String ENCIPHER_ONLY = "encipherOnly";
    public static final String DECIPHER_ONLY = "decipherOnly";

    /**
     * Bit flags built by encode. Bits 0x80 down to 0x01 hold digitalSignature through
     * encipherOnly, and 0x8000 holds decipherOnly.
     */
    private int iKeyUsage = 0;
    /**
     * Usage names collected for encoding. Only strings equal to the constants above set a bit; any
     * other string is kept but ignored by encode.
     */
    private Vector keyUsageVector = null;
    /**
     * Parsed value, set only by the DERBitString constructor. While it is null,
     * getKeyUsageForBoolean returns null.
     */
    private KeyUsage keyUsage = null;

    /**
     * 密钥用途扩展域的构造函数
     * 
     * @param value
     *            DERBitString
     */
    public KeyUsageExt(DERBitString value) {
        keyUsage = new KeyUsage(value);
    }

    /**
     * 密钥用途扩展域的构造函数
     */
    public KeyUsageExt() {
        iKeyUsage = 0;
        keyUsageVector = new Vector();
        critical = false;
        OID = X509Extensions.KeyUsage.getId();
    }

    /**
     * 获取扩展域的OID
     * 
     * @return String
     */
    public String getOID() {
        return OID;
    }

    /**
     * 设置扩展域的critical属性
     * 
     * @param critical
     *            是否关键扩展
     */
    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    /**
     * 获取扩展域的critical属性
     * 
     * @return 如果是关键扩展返回true，否则返回false
     */
    public boolean getCritical() {
        return critical;
    }

    /**
     * 添加密钥用途到扩展域
     * 
     * @param keyUsageItem
     *            String
     */
    public void addKeyUsage(String keyUsageItem) {
        keyUsageVector.add(keyUsageItem);
    }

    /**
     * 将一组密钥用途设置成密钥用途扩展域的内容
     * 
     * @param keyUsage
     *            Vector
     */
    public void setKeyUsage(Vector keyUsage) {
        // Appends to the existing vector rather than replacing it, so names from earlier
        // addKeyUsage calls stay. Each element is cast to String, so a non-String element throws
        // ClassCastException.
        int size = keyUsage.size();
        for (int index = 0; index < size; index++) {
            this.keyUsageVector.add((String) keyUsage.get(index));
        }
    }

    /**
     * 取得密钥用途扩展域中存储的所有密钥用途
     * 
     * @return Vector
     */
    public Vector getKeyUsage() {
        return keyUsageVector;
    }

    /**
     * 将扩展域的结构和所有数据编码成DER格式
     * 
     * @return byte[]
     */
    public byte[] encode() {
        // Each recognised name ORs its flag in, so a duplicate name sets the same bit once.
        // Example: digitalSignature and keyCertSign give 0x80 | 0x04 = 0x84.
        if (keyUsageVector.contains(DIGITAL_SIGNATURE))
            iKeyUsage = iKeyUsage | 0x80;
        if (keyUsageVector.contains(NON_REPUDIATION))
            iKeyUsage = iKeyUsage | 0x40;
        if (keyUsageVector.contains(KEY_ENCIPHERMENT))
            iKeyUsage = iKeyUsage | 0x20;
        if (keyUsageVector.contains(DATA_ENCIPHERMENT))
            iKeyUsage = iKeyUsage | 0x10;
        if (keyUsageVector.contains(KEY_AGREEMENT))
            iKeyUsage = iKeyUsage | 0x8;
        if (keyUsageVector.contains(KEY_CERT_SIGN))
            iKeyUsage = iKeyUsage | 0x4;
        if (keyUsageVector.contains(CRL_SIGN))
            iKeyUsage = iKeyUsage | 0x2;
        if (keyUsageVector.contains(ENCIPHER_ONLY))
            iKeyUsage = iKeyUsage | 0x1;
        // decipherOnly is bit 8 of the BIT STRING, so it lands in the second byte as 0x8000
        // instead of following 0x01.
        if (keyUsageVector.contains(DECIPHER_ONLY))
            iKeyUsage = iKeyUsage | 0x8000;
        KeyUsage keyUsage = new KeyUsage(iKeyUsage);
        // Wrapping in DEROctetString and taking its octets yields the DER encoding of the KeyUsage
        // bit string, used as the extension value.
        DEROctetString octetValue = new DEROctetString(keyUsage.getDERObject());
        return octetValue.getOctets();
    }

    public boolean[] getKeyUsageForBoolean() {
        if (keyUsage == null)
            return null;
        // bit i of the BIT STRING, i = 0 (digitalSignature) .. 8 (decipherOnly)
        boolean[] usage = new boolean[9];
        for (int i = 0; i < 9; i++)
            usage[i] = (keyUsage.intValue() & (i < 8 ? 0x80 >> i : 0x8000)) != 0;
        return usage;
    }

    public boolean getKeyUsageByName(String usageName) {
        // Trimming and equalsIgnoreCase let " KeyCertSign " match keyCertSign. A null name throws
        // NullPointerException here, and an unknown name leaves ret false.
        usageName = usageName.trim();
        boolean ret = false;
        boolean[] bArray = getKeyUsageForBoolean();
        // With no parsed value, every usage reads as false.
        if (bArray == null)
            ret = false;
        else if (DIGITAL_SIGNATURE.equalsIgnoreCase(usageName))
            ret = bArray[0];
        else if (NON_REPUDIATION.equalsIgnoreCase(usageName))
            ret = bArray[1];
        else if (KEY_ENCIPHERMENT.equalsIgnoreCase(usageName))
            ret = bArray[2];
        else if (DATA_ENCIPHERMENT.equalsIgnoreCase(usageName))
            ret = bArray[3];
        else if (KEY_AGREEMENT.equalsIgnoreCase(usageName))
            ret = bArray[4];
        else if (KEY_CERT_SIGN.equalsIgnoreCase(usageName))
            ret = bArray[5];
        else if (CRL_SIGN.equalsIgnoreCase(usageName))
            ret = bArray[6];
        else if (ENCIPHER_ONLY.equalsIgnoreCase(usageName))
            ret = bArray[7];
        else if (DECIPHER_ONLY.equalsIgnoreCase(usageName))
            ret = bArray[8];

        return ret;
    }

}
