/*
 * Builds and reads the X.509 policy mappings extension, which pairs issuer-domain policy OIDs with
 * subject-domain policy OIDs. A reader instance wraps a parsed sequence of pairs, and the index
 * getters pull the OID strings out of it. A builder instance collects pairs in a Hashtable, which
 * encode hands to PolicyMappings.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.PolicyMappings;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

import java.util.Hashtable;

/**
 * <p>
 * Title:证书策略映射域
 * </p>
 */

public class PolicyMappingsExt extends AbstractStandardExtension {

    /**
     * Issuer-OID-to-subject-OID pairs for encoding. Only the no-argument constructor creates this
     * table.
     */
    private Hashtable mappings = null;

    /**
     * Parsed sequence of two-element pairs. When it is set, getPolicyMappingCount counts it
     * instead of the table.
     */
    private ASN1Sequence sequence = null;

    /**
     * 证书策略映射扩展域的构造函数
     * 
     * @param mappings
     *            ASN1Sequence
     */
    public PolicyMappingsExt(ASN1Sequence mappings) {
        this.sequence = mappings;
    }

    /**
     * 证书策略映射扩展域的构造函数
     */
    public PolicyMappingsExt() {
        OID = X509Extensions.PolicyMappings.getId();
        critical = false;
        mappings = new Hashtable();
    }

    /**
     * 取得证书策略映射扩展域中策略映射的数量
     * 
     * @return int
     */
    public int getPolicyMappingCount() {
        if (this.sequence != null)
            return this.sequence.size();
        else
            return mappings.size();
    }

    /**
     * 取得指定索引的策略映射中的发证机构域的值
     * 
     * @param index
     *            int
     * @return String
     */
    public String getIssuerDomainPolicy(int index) {
        // Element 0 of each pair is the issuer-domain policy. The getters read only the parsed
        // sequence, so pairs added by addPolicyMapping are not visible here.
        DERObjectIdentifier id = (DERObjectIdentifier) ((ASN1Sequence) sequence
                .getObjectAt(index)).getObjectAt(0);
        return id.getId();
    }

    /**
     * 取得指定索引的策略映射中的用户域的值
     * 
     * @param index
     *            int
     * @return String
     */
    public String getSubjectDomainPolicy(int index) {
        // Element 1 of the pair is the subject-domain policy.
        DERObjectIdentifier id = (DERObjectIdentifier) ((ASN1Sequence) sequence
                .getObjectAt(index)).getObjectAt(1);
        return id.getId();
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
     * 添加一组证书策略映射到证书策略映射扩展域
     * 
     * @param issuer
     *            String
     * @param subject
     *            String
     */
    public void addPolicyMapping(String issuer, String subject) {
        // Hashtable keys are unique, so adding the same issuer twice keeps only the last subject.
        // Hashtable also rejects a null issuer or subject with NullPointerException.
        mappings.put(issuer, subject);
    }

    /**
     * 将扩展域的结构和所有数据编码成DER格式
     * 
     * @throws PKIException
     * @return byte[]
     */
    public byte[] encode() throws PKIException {
        // Pair order in the encoding follows the Hashtable's enumeration, not the order of the
        // addPolicyMapping calls.
        PolicyMappings policyMapping = new PolicyMappings(mappings);
        DEROctetString octetValue = new DEROctetString(policyMapping.getDERObject());
        return octetValue.getOctets();
    }
}
