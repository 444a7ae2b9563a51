package cn.com.talvevo.ida.util.pki.cert;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.AttCertIssuer;
import cn.com.talvevo.ida.util.pki.asn1.x509.Attribute;
import org.bouncycastle.asn1.x509.AttributeCertificateInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.ClearanceAttribute;
import cn.com.talvevo.ida.util.pki.asn1.x509.DOMNodeParser;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import cn.com.talvevo.ida.util.pki.asn1.x509.GroupAttribute;
import cn.com.talvevo.ida.util.pki.asn1.x509.Holder;
import cn.com.talvevo.ida.util.pki.asn1.x509.RoleAttribute;
import org.bouncycastle.asn1.x509.RoleSyntax;
import org.bouncycastle.asn1.x509.V2Form;
import org.bouncycastle.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.asn1.x509.V2X509AttCertGenerator;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.File;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.xml.transform.TransformerConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 生成属性证书的工具类, 产生属性证书的接口方法
 */

public class X509AttCertGenerator extends V2X509AttCertGenerator {

    /**
     * Holds no state of its own; the certificate being built lives in the superclass and is
     * reached through getV2AttCert.
     */
    public X509AttCertGenerator() {
    }

    /**
     * 设置持有者的DN,如果持有者名称为cn=管理员,ou=信息部,c=cn,
     * holder="cn=管理员,ou=信息部,c=cn".
     *
     * @param holder 属性证书持有者
     * @throws PKIException
     */

    public void setHolder(String holder) throws PKIException {
        if (holder == null) {
            throw new PKIException("8169", "属性证书持有者不能为空");
        }
        // The DN string is parsed into this package's Holder and converted by the inherited
        // toBCHolder before it is stored.
        Holder h = Holder.getInstance(holder);
        this.getV2AttCert().setHolder(toBCHolder(h));
    }

    /**
     * 设置属性证书的颁发者,如果颁发者名称为cn=管理员,ou=信息部,c=cn,
     * issuer="cn=管理员,ou=信息部,c=cn".
     *
     * @param issuer 属性证书的颁发者
     * @throws PKIException
     */
    public void setIssuer(String issuer) throws PKIException {
        if (issuer == null) {
            throw new PKIException("8153", "颁发者不能为空");
        }
        // The issuer becomes a single directory name inside a V2Form, the shape
        // X509AttCert.getIssuer reads through getIssuerName.
        AttCertIssuer name = new AttCertIssuer(new V2Form(new GeneralNames(new GeneralName(new X509Name(issuer)))));
        this.getV2AttCert().setIssuer(name);
    }

    /**
     * 设置属性证书的序列号
     *
     * @throws PKIException
     */
    public void setSerialNumber(String strSerialNumber) throws PKIException {
        if (strSerialNumber == null) {
            throw new PKIException("8152", "证书序列号不能为空");
        }
        // The string is read as hex: "1A" gives 26. Non-hex text throws NumberFormatException,
        // which is unchecked, rather than PKIException.
        BigInteger serialNumber = new BigInteger(strSerialNumber, 16);
        DERInteger in = new DERInteger(serialNumber);
        this.getV2AttCert().setSerialNumber(in);
    }

    /**
     * Same as the string overload but takes the value as given; its sign is not checked.
     */
    public void setSerialNumber(BigInteger serialNumber) throws PKIException {
        if (serialNumber == null) {
            throw new PKIException("8152", "证书序列号不能为空");
        }
        BigInteger serialBit = serialNumber;
        DERInteger in = new DERInteger(serialBit);
        this.getV2AttCert().setSerialNumber(in);
    }

    /**
     * 设置属性证书有效期的开始时间
     *
     * @param notBefore
     * @throws PKIException
     */

    public void setNotbefore(Date notBefore) throws PKIException {
        if (notBefore == null) {
            throw new PKIException("8156", "证书有效期开始时间不能为空");
        }
        // Stored as GeneralizedTime, which X509AttCert.getNotBefore later parses back with
        // getDate.
        DERGeneralizedTime startDate = new DERGeneralizedTime(notBefore);
        this.getV2AttCert().setStartDate(startDate);
    }

    /**
     * 设置属性证书有效期的结束日期
     *
     * @param notafter
     * @throws PKIException
     */

    public void setNotafter(Date notafter) throws PKIException {
        if (notafter == null) {
            throw new PKIException("8155", "证书有效期结束时间不能为空");
        }
        DERGeneralizedTime endDate = new DERGeneralizedTime(notafter);
        this.getV2AttCert().setEndDate(endDate);
    }

    /**
     * 生成角色扩展项(OID=2.5.4.72).
     *
     * @param roleAuthority 角色拥有的部门
     * @param roleName      角色的名称
     * @throws PKIException
     */
    public void setRoleAttribute(String roleAuthority, String roleName) throws PKIException {
        if (roleAuthority == null) {
            throw new PKIException("8550", "属性证书角色权威不能为空");
        }
        if (roleName == null) {
            throw new PKIException("8551", "属性证书角色名称不能为空");
        }
        // The authority and the name are both built as otherName-style values under the same OID;
        // see createAuthority and createRoleName.
        GeneralNames ra = createAuthority(roleAuthority);
        GeneralName rn = createRoleName(roleName);
        // A single RoleSyntax goes into the set, so each call adds a separate role attribute
        // instead of merging into an existing one.
        // BouncyCastle's RoleSyntax constructor takes only URI role names; this one is an otherName,
        // so the RoleSyntax is read from its encoding.
        RoleSyntax role = RoleSyntax.getInstance(new DERSequence(new DERTaggedObject[] {
                new DERTaggedObject(false, 0, ra), new DERTaggedObject(true, 1, rn)}));
        DEREncodableVector vector = new DEREncodableVector();
        vector.add(role);
        DERSet set = new DERSet(vector);
        // This is the type that X509AttCert.getRoleAuthority_Name scans for.
        DERObjectIdentifier id = new DERObjectIdentifier("2.5.4.72");
        Attribute att = new Attribute(id, set);
        this.addAttribute(att);
    }

    /**
     * 创建角色扩展项
     *
     * @return RoleAttribute -- 角色属性扩展项
     */
    public RoleAttribute createRoleAttribute() {
        // The new object is not added to the certificate here; the caller must pass it to
        // addAttribute.
        RoleAttribute att = new RoleAttribute();
        return att;
    }

    /**
     * 创建用户组扩展项
     *
     * @return GroupAttribute -- 用户组属性扩展项
     */
    public GroupAttribute createGroupAttribute() {
        GroupAttribute att = new GroupAttribute();
        return att;
    }

    /**
     * 创建保密许可扩展项
     *
     * @return ClearanceAttribute -- 保密许可属性扩展项
     */
    public ClearanceAttribute createClearanceAttribute() {
        ClearanceAttribute att = new ClearanceAttribute();
        return att;
    }

    /**
     * 加入扩展项到属性证书中
     *
     * @param att -- 扩展项
     */
    @Override
    public void addAttribute(Attribute att) {
        // The package's Attribute is converted to the BouncyCastle type through its DER object
        // before it is added to the V2 structure.
        this.getV2AttCert().addAttribute(org.bouncycastle.asn1.x509.Attribute.getInstance(att.getDERObject()));
    }

    /**
     * 解析属性证书XML文件并生产属性证书，该方法是该生产属性的接口方法。
     *
     * @param priKey     签名私钥
     * @param session    密钥会话
     * @param requestDoc 属性证书生成的XML数据
     * @return List -- 已生成的所有属性证书
     * @throws PKIException
     */
    public List generateX509AttCerts(JKey priKey, Session session, Document requestDoc) throws PKIException {
        ArrayList certs = new ArrayList();

        // The request is first reshaped by the stylesheet; only the transformed document is read
        // below.
        Document resultDoc = translate(requestDoc);
        Element resultRoot = resultDoc.getDocumentElement();
        // Each matching element yields one certificate, so a document with none returns an empty
        // list.
        NodeList resultInfo = resultRoot.getElementsByTagName("AttributeCertificateInfo");

        for (int i = 0; i < resultInfo.getLength(); i++) {

            Element resultNode = (Element) resultInfo.item(i);

            // Every certificate gets its own fresh serial, added to the element before parsing so
            // that DOMNodeParser reads it.
            String serialNumber = getSerialNumber();
            addSerialNumber(resultNode, serialNumber, resultDoc);
            this.setAttCertInfo(DOMNodeParser.attributeCertificateInfo(resultNode));
            // The mechanism name comes from the signature OID in the freshly parsed info, and it
            // has to be set before signCertInfo signs.
            String alg = generateMechanisNameByOID(getAttCertInfo().getSignature().getObjectId().getId());
            this.setSignatureAlg(alg);
            signCertInfo(priKey, session);
            // Signing has to happen first, because the encoded certificate includes the signature.
            byte[] cert = constructAttCertificate();
            certs.add(cert);
        }

        return certs;
    }

    /**
     * 随机取得证书序列号
     *
     * @return 属性证书序列号
     */
    private String getSerialNumber() {
        // Two random 64-bit values are joined in hex. Long.toHexString drops leading zeros, so the
        // length varies: 0x1F and -1 give "1FFFFFFFFFFFFFFFFF", 18 characters.
        Random tRnd = new SecureRandom();
        long tLong1 = tRnd.nextLong();
        long tLong2 = tRnd.nextLong();
        String n1 = Long.toHexString(tLong1);
        String n2 = Long.toHexString(tLong2);

        return (n1 + n2).toUpperCase();
    }

    /**
     * 往标签为serialNumber中添加子节点
     *
     * @param root 父节点
     * @param serialNumber 插入的字符串
     * @param resultDoc 用于创建文本节点的文档
     */
    private void addSerialNumber(Element root, String serialNumber, Document resultDoc) {

        //往标签为serialNumber中添加子节点
        org.w3c.dom.Element snInfo = (org.w3c.dom.Element) root.getElementsByTagName("serialNumber").item(0);
        // The first serialNumber element is used; if the transformed XML has none, item(0) is null
        // and appendChild throws NullPointerException.
        org.w3c.dom.Text serialText = resultDoc.createTextNode("serialNumberText");
        // setData replaces the placeholder text given to createTextNode, so only the serial
        // remains.
        serialText.setData(serialNumber);
        // The text is appended, so any text already in the element stays in front of the serial.
        snInfo.appendChild(serialText);


    }

    private Document translate(Document requestXML) throws PKIException {
        org.w3c.dom.Document domRet;

        //XML数据源
        javax.xml.transform.dom.DOMSource xmlSoure = new javax.xml.transform.dom.DOMSource(requestXML);
        //XSLT转换数据源
        javax.xml.transform.Source xslSoure = new javax.xml.transform.stream.StreamSource(new File("Template/TransRequest.xsl"));
        //转换后输出数据
        javax.xml.transform.dom.DOMResult domResult = new javax.xml.transform.dom.DOMResult();
        // The stylesheet path Template/TransRequest.xsl is relative to the process working
        // directory.
        javax.xml.transform.TransformerFactory factory = javax.xml.transform.TransformerFactory.newInstance();

        //构造转换器
        javax.xml.transform.Transformer trans;
        try {
            // Compiling the stylesheet can fail on a missing or invalid file; that error is
            // wrapped as PKIException.
            trans = factory.newTransformer(xslSoure);
        } catch (TransformerConfigurationException ex) {
            throw new PKIException("读取转换文件xsl时出现错误", ex);
        }
        trans.setOutputProperty(javax.xml.transform.OutputKeys.ENCODING, "gb2312");
        //对转换后结果进行格式化
        trans.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, "yes");
        try {
            //开始转换
            trans.transform(xmlSoure, domResult);
        } catch (javax.xml.transform.TransformerException ex) {
            throw new PKIException("转换XML文档时出现错误", ex);
        }

        // DOMResult was created without a target node, so the transformer supplies a new Document
        // here.
        domRet = (Document) domResult.getNode();

        return domRet;
    }


    /**
     * 构造GeneralNames结构
     *
     * @param name -- 角色部门对象
     * @return GeneralNames -- 角色部门的GeneralNames结构
     */
    private GeneralNames createAuthority(String name) {
        // Builds GeneralNames holding one [0]-tagged SEQUENCE { OID, [0] explicit UTF8String },
        // with tag [0] selecting the otherName choice.
        DERUTF8String a = new DERUTF8String(name);
        DERObjectIdentifier id = new DERObjectIdentifier("1.2.156.1995.1999.2");
        DERTaggedObject b = new DERTaggedObject(true, 0, a);
        DEREncodableVector vector = new DEREncodableVector();
        vector.add(id);
        vector.add(b);
        DERSequence c = new DERSequence(vector);
        DERTaggedObject gname = new DERTaggedObject(true, 0, c);
        DEREncodableVector vector2 = new DEREncodableVector();
        vector2.add(gname);
        // The one-element sequence is read back as GeneralNames rather than built through a
        // constructor.
        GeneralNames ns = GeneralNames.getInstance(new DERSequence(vector2));
        return ns;
    }

    /**
     * 构造GeneralName结构
     *
     * @param name -- 角色名称对象
     * @return GeneralName -- 角色名称的GeneralName结构
     */
    private GeneralName createRoleName(String name) {

        DERUTF8String a = new DERUTF8String(name);
        DERObjectIdentifier id = new DERObjectIdentifier("1.2.156.1995.1999.2");
        // The two-argument constructor tags explicitly, so the role name's UTF8String is wrapped
        // the same way as in createAuthority.
        DERTaggedObject b = new DERTaggedObject(0, a);
        DEREncodableVector vector = new DEREncodableVector();
        vector.add(id);
        vector.add(b);
        DERSequence c = new DERSequence(vector);
        // The otherName-style sequence is tagged [0] before GeneralName.getInstance, so the role
        // name's encoding nests the same way as the authority built above.
        DERTaggedObject gnam = new DERTaggedObject(true, 0, c);
        // Tag 0 makes GeneralName.getInstance treat the sequence as an otherName.
        GeneralName gname = GeneralName.getInstance(gnam);
        return gname;
    }


}
