/*
 * Builds a Targets structure from an XML node and encodes it as ASN.1. The node's first attribute
 * selects whether the entries are names (choice 1) or groups (choice 2). Each child element named
 * "target" is read as a GeneralName into valueVector. toASN1Object then wraps every stored entry
 * in an explicit context tag chosen by choice. Parsing from ASN.1 through decode is not provided.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.bouncycastle.asn1.x509.GeneralName;

/**
 * Targets结构的功能是表示委托对象或能使用属性证书的对象
 */
public class Targets extends ASN1Encodable {
    /**
     * 类型，name或者group
     */
    private int choice;
    /**
     * 对象名称或组名
     */
    private DEREncodableVector valueVector = new DEREncodableVector();
    

    /**
     * 构造函数，从包含被认证者对象或组的Node构造
     * @param nl
     * @throws PKIException
     */
    public Targets(Node nl) throws PKIException {
        Node cnode;
        NodeList nodelist = nl.getChildNodes();
        //抛出长度异常,包含子节点个数为0 
        if (nodelist.getLength() == 0) {
            // An element with no child nodes at all is rejected before the type attribute is read.
            throw new PKIException("XML内容缺失, Targets.Targets(), Targets没有子节点");
        }
        //判断类型，name为1，group为2，否则未知
        String type = nl.getAttributes().item(0).getNodeValue();
        // The type comes from the node's first attribute. "name" sets choice 1 and "group" sets
        // choice 2. Any other value leaves choice at 0, so no targets are collected.
        if (type.equals("name")){
            choice= 1;
        }
        if (type.equals("group")){
            choice= 2;
        }

        //获取被认证者队列
        if (choice==1){
            // Only children named "target" are read; other children, such as text nodes between
            // elements, are skipped.
            for (int i = 0; i < nodelist.getLength(); i++) {
                cnode = nodelist.item(i);
                if (cnode.getNodeName().equals("target")) {
                    GeneralName tname = DOMNodeParser.generalName(cnode);
                    valueVector.add(tname);
                }
            }
        }

        //获取被组集合
        if (choice==2){
            for (int i = 0; i < nodelist.getLength(); i++) {
                cnode = nodelist.item(i);
                if (cnode.getNodeName().equals("target")) {
                    GeneralName tgroup = DOMNodeParser.generalName(cnode);
                    valueVector.add(tgroup);
                }
            }
        }

    }

    /**
     * 转换为ASN.1对象
     */
    public DERObject toASN1Object() {
        // Each target is written with its choice tag: [0] for name, [1] for group.
        DEREncodableVector vec = new DEREncodableVector();
        //子节点加到种子队列
        if (choice==1)
        {
            for (int i = 0; i < valueVector.size(); i++) {
                GeneralName tname = (GeneralName) valueVector.get(i);
                // Names get explicit tag [0]. For example, two stored names encode as SEQUENCE {
                // [0] name1, [0] name2 }.
                vec.add(new DERTaggedObject(true, 0, tname));
            }
        }
        //组加到种子队列
        if (choice==2){
            for (int i = 0; i < valueVector.size(); i++) {
                GeneralName tgroup = (GeneralName) valueVector.get(i);
                // Groups get explicit tag [1] instead, so a reader tells the two kinds apart by
                // tag alone.
                vec.add(new DERTaggedObject(true, 1, tgroup));
            }
        }
        // When choice is 0, neither loop runs and the result is an empty SEQUENCE.
        return new DERSequence(vec);
    }
    
    public void decode(DERObject obj) throws PKIException {
        throw new UnsupportedOperationException("Method decode() not yet implemented.");
    }

}
