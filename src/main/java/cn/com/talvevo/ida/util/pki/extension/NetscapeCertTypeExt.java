/*
 * Builds the Netscape certificate type extension. Callers add type names through addCertType or
 * setCertType. encode maps each recognised name to its bit, wraps the flags in NetscapeCertType
 * and returns the DER bytes.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.misc.NetscapeCertType;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

import java.util.Vector;

/**
 * <p>
 * Title:非标准扩展域证书用户类型
 * </p>
 */

public class NetscapeCertTypeExt extends AbstractStandardExtension {

    public static final String SSL_CLIENT = "sslClient";
    public static final String SSL_SERVER = "sslServer";
    public static final String SMIME = "smime";
    public static final String OBJECT_SIGNING = "objectSigning";
    public static final String SSL_CA = "sslCA";
    public static final String SMIME_CA = "smimeCA";
    public static final String OBJECT_SIGNING_CA = "objectSigningCA";

    /**
     * Type names to encode. A string that matches no constant is kept but sets no bit.
     */
    private Vector certTypeVector = null;
    /**
     * Flag byte assembled by encode, starting at 0 from the constructor.
     */
    private int certType = 0;

    /**
     * 证书用户类型扩展域的构造函数
     */
    public NetscapeCertTypeExt() {
        OID = X509Extensions.NetscapeCertType.getId();
        critical = false;
        certType = 0;
        certTypeVector = new Vector();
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
     * 设置证书用户类型扩展域的critical属性
     * 
     * @param critical
     *            是否关键扩展
     */
    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    /**
     * 获取证书用户类型扩展域的critical属性
     * 
     * @return 如果是关键扩展返回true，否则返回false
     */
    public boolean getCritical() {
        return critical;
    }

    /**
     * 添加证书用户类型到证书用户类型扩展域
     * 
     * @param ctype
     *            String
     */
    public void addCertType(String ctype) {
        certTypeVector.add(ctype);
    }

    /**
     * 将一组证书用户类型设置成证书用户类型扩展域的内容
     * 
     * @param ctypes
     *            Vector
     */
    public void setCertType(Vector ctypes) {
        // Appends every element of ctypes to the current list instead of replacing it. Each
        // element is cast to String, so a non-String element throws ClassCastException.
        int size = ctypes.size();
        for (int index = 0; index < size; index++) {
            this.certTypeVector.add((String) ctypes.get(index));
        }
    }

    /**
     * 将扩展域的结构和所有数据编码成DER格式
     * 
     * @return byte[]
     * @throws PKIException
     */
    public byte[] encode() throws PKIException {
        // sslClient is the top bit 0x80, then sslServer 0x40, smime 0x20 and objectSigning 0x10;
        // no name sets 0x08. Example: sslServer plus sslCA gives 0x40 | 0x04 = 0x44.
        if (certTypeVector.contains(SSL_CLIENT))
            certType = certType | 0x80;
        if (certTypeVector.contains(SSL_SERVER))
            certType = certType | 0x40;
        if (certTypeVector.contains(SMIME))
            certType = certType | 0x20;
        if (certTypeVector.contains(OBJECT_SIGNING))
            certType = certType | 0x10;
        if (certTypeVector.contains(SSL_CA))
            certType = certType | 0x4;
        if (certTypeVector.contains(SMIME_CA))
            certType = certType | 0x2;
        if (certTypeVector.contains(OBJECT_SIGNING_CA))
            certType = certType | 0x1;
        NetscapeCertType nsCertType = new NetscapeCertType(this.certType);
        // Returns the DER encoding of the NetscapeCertType bit string, used as the extension
        // value.
        DEROctetString octetValue = new DEROctetString(nsCertType.getDERObject());
        return octetValue.getOctets();
    }
}
