/*
 * Builds and reads the X.509 policy constraints extension, which carries two optional skip counts:
 * requireExplicitPolicy and inhibitPolicyMapping. A value of -1 marks a field as absent. The int
 * constructor takes both values directly, and the ASN1Sequence constructor fills whichever tagged
 * fields are present. encode leaves out any field below zero.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.PolicyConstraints;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * <p>
 * Title:证书策略约束域
 * </p>
 */

public class PolicyConstraintsExt extends AbstractStandardExtension {

    /**
     * -1 means absent. encode writes the field only when it is 0 or more.
     */
    private int requireExplicitPolicy = -1;

    private int inhibitPolicyMapping = -1;

    /**
     * 证书策略约束扩展域的构造函数
     * 
     * @param requireExplicitPolicy
     *            requireExplicitPolicy的值
     * @param inhibitPolicyMapping
     *            inhibitPolicyMapping的值
     */
    public PolicyConstraintsExt(int requireExplicitPolicy, int inhibitPolicyMapping) {
        OID = X509Extensions.PolicyConstraints.getId();
        critical = false;
        this.requireExplicitPolicy = requireExplicitPolicy;
        this.inhibitPolicyMapping = inhibitPolicyMapping;
    }

    /**
     * 证书策略约束扩展域的构造函数
     * 
     * @param seq
     *            ASN1Sequence
     */
    public PolicyConstraintsExt(ASN1Sequence seq) {
        // Fields are implicitly tagged integers. Tag 0 sets requireExplicitPolicy and tag 1 sets
        // inhibitPolicyMapping; a field missing from the sequence keeps -1.
        for (int i = 0; i != seq.size(); i++) {
            ASN1TaggedObject o = (ASN1TaggedObject) seq.getObjectAt(i);
            switch (o.getTagNo()) {
            case 0:
                this.requireExplicitPolicy = DERInteger.getInstance(o, false).getValue()
                        .intValue();
                break;
            case 1:
                this.inhibitPolicyMapping = DERInteger.getInstance(o, false).getValue()
                        .intValue();
                break;
            // Any other tag is rejected with IllegalArgumentException instead of being skipped.
            default:
                throw new IllegalArgumentException("illegal tag");
            }
        }
    }

    /**
     * 取得requireExplicitPolicy的值
     * 
     * @return int
     */
    public int getRequireExplicitPolicy() {
        return requireExplicitPolicy;
    }

    /**
     * 取得inhibitPolicyMapping的值
     * 
     * @return int
     */
    public int getInhibitPolicyMapping() {
        return inhibitPolicyMapping;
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
     * @param flag
     *            是否关键扩展
     */
    public void setCritical(boolean flag) {
        this.critical = flag;
    }

    /**
     * 获取扩展域中的critical属性
     * 
     * @return 如果是关键扩展返回true，否则返回false
     */
    public boolean getCritical() {
        return critical;
    }

    /**
     * 将扩展域的结构和所有数据编码成DER格式
     * 
     * @throws PKIException
     * @return byte[]
     */
    public byte[] encode() throws PKIException {
        DERInteger require = null;
        // A negative value becomes null, so PolicyConstraints receives null for that field.
        // Example: (0, -1) passes integer 0 and null; with both at -1, both arguments are null.
        if (this.requireExplicitPolicy >= 0)
            require = new DERInteger(this.requireExplicitPolicy);
        DERInteger inhibit = null;
        if (this.inhibitPolicyMapping >= 0)
            inhibit = new DERInteger(this.inhibitPolicyMapping);
        PolicyConstraints policyConstraints = new PolicyConstraints(require, inhibit);
        // Returns the DER encoding of the constraints structure, used as the extension value.
        DEROctetString octetValue = new DEROctetString(policyConstraints.getDERObject());
        return octetValue.getOctets();
    }
}
