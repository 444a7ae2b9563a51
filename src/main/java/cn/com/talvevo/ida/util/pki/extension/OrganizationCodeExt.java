/*
 * Holds an organization code string for a non-standard certificate extension and encodes it as the
 * DER bytes of a JITOrganizationCode. The value comes from a constructor or from
 * SetOrganizationCode. encode refuses to run while the value is null.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITOrganizationCode;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * <p>
 * Title:非标准扩展域组织机构代码域
 * </p>
 */

public class OrganizationCodeExt extends AbstractStandardExtension {

    /**
     * Code value. It stays null until set, and encode throws while it is null.
     */
    private String organizationcode = null;

    /**
     * 组织机构代码域构造函数
     * 
     * @param organizationcode
     *            DerPrintableString
     */
    public OrganizationCodeExt(DERPrintableString organizationcode) {
        // Parsing path: keeps the string content of the decoded PrintableString.
        this.organizationcode = organizationcode.getString();
    }

    /**
     * 组织机构代码扩展域的构造函数
     * 
     * @param organizationcode
     *            String
     */
    public OrganizationCodeExt(String organizationcode) {
        // OID and critical are fixed here. critical starts false and can be changed with
        // setCritical.
        OID = X509Extensions.JIT_OrganizationCode.getId();
        critical = false;
        this.organizationcode = organizationcode;
    }

    /**
     * 组织机构代码扩展域的构造函数
     */
    public OrganizationCodeExt() {
        OID = X509Extensions.JIT_OrganizationCode.getId();
        critical = false;
    }

    /**
     * 设置组织机构代码
     * 
     * @param value
     *            String
     */
    public void SetOrganizationCode(String value) {
        this.organizationcode = value;
    }

    /**
     * 取得组织机构代码
     * 
     * @return String
     */
    public String GetOrganizationCode() {
        return this.organizationcode;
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
     * 设置组织机构代码扩展域的critical属性
     * 
     * @param critical
     *            是否关键扩展
     */
    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    /**
     * 获取组织机构代码扩展域的critical属性
     * 
     * @return 如果是关键扩展返回true，否则返回false
     */
    public boolean getCritical() {
        return critical;
    }

    /**
     * 将扩展域的结构和所有数据编码成DER格式
     * 
     * @return byte[]
     * @throws PKIException
     */
    public byte[] encode() throws PKIException {
        // Only null is rejected, with 8183. Any other string is passed to JITOrganizationCode as
        // it is.
        if (this.organizationcode == null)
            throw new PKIException("8183", "扩展域的数据项为空");
        else
            return new DEROctetString(
                    new JITOrganizationCode(this.organizationcode).getDERObject())
                    .getOctets();
    }

}
