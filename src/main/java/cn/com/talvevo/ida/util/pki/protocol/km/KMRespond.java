/*
 * Wraps a KSRespond with a signature algorithm and signature bytes as the three-element DER
 * SEQUENCE of a signed key service response. Byte input is parsed by Parser, cast to a SEQUENCE
 * and split up by the ASN.1 constructor; getDERObject and getEncoded rebuild the same layout. The
 * signature fields are stored as given and are not computed or checked here.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import java.util.Enumeration;

/**
 * 带签名的密钥服务响应报文
 * 最顶层的格式抽象如下：
 * <pre>
 *  KMRespond ::= SEQUENCE {
 * 			ksRespond 				KSRespond,
 * 			signatureAlgorithm		AlgorithmIdentifier,
 *			signatureValue			OCTET STRING
 *		}
 * </pre>
 * 
 */
public class KMRespond implements DEREncodable{
	
	/**
	 * 密钥服务响应
	 */
	private KSRespond ksRespond;
		
	/**
	 * 对以上信息的签名的算法
	 */
	private AlgorithmIdentifier signatureAlgorithm;
	
	/**
	 * 对以上信息的签名
	 */
	private byte[] signatureValue;
	
	/**
	 * 直接解析密钥数据应答报文
	 * @param kmRespondData	
	 */
	public KMRespond(byte[] kmRespondData) throws PKIException{
		// A top-level value that is not a SEQUENCE makes the cast throw ClassCastException before
		// any field is read.
		this((ASN1Sequence)Parser.writeBytes2DERObj(kmRespondData));
	}

	public KMRespond(KSRespond ksRespond, AlgorithmIdentifier signatureAlgorithm,
			byte[] signatureValue) {
		this.ksRespond = ksRespond;
		this.signatureAlgorithm = signatureAlgorithm;
		this.signatureValue = signatureValue;
	}
	
	/**
	 * 使用ASN1Sequence构造本实体对象
	 * @param seq
	 */
	public KMRespond(ASN1Sequence seq){
		// Elements are read in order: fewer than three makes nextElement throw, extra ones are
		// ignored, and a wrong type at any position fails its cast.
		Enumeration e = seq.getObjects();
		this.ksRespond = new KSRespond((ASN1Sequence)e.nextElement());
		this.signatureAlgorithm = AlgorithmIdentifier.getInstance(e.nextElement());
		this.signatureValue = ((DEROctetString)e.nextElement()).getOctets();
	}
	
	public DERObject getDERObject() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(this.ksRespond);
		v.add(this.signatureAlgorithm);
		v.add(new DEROctetString(this.signatureValue));
		return new DERSequence(v);
	}

	public KSRespond getKsRespond() {
		return ksRespond;
	}

	public AlgorithmIdentifier getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public byte[] getSignatureValue() {
		return signatureValue;
	}
	
	/**
	 * 获取DER编码后的数据
	 * @return
	 * @throws PKIException
	 */
	public byte[] getEncoded() throws PKIException{
		try{
			byte[] encoded = Parser.writeDERObj2Bytes(this.getDERObject());
			return encoded;
		}catch(Exception ex){
			// Any encoding failure becomes PKIException code "7", with the original exception as
			// the cause.
			throw new PKIException("7", "使用byte构造DER对象失败", ex);
		}
	}
}
