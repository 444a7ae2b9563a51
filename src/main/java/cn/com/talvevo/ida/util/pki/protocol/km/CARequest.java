/*
 * Wraps a KSRequest together with a signature algorithm and signature bytes as a three-element DER
 * SEQUENCE, the top-level signed request message. Raw bytes go through Parser into a SEQUENCE and
 * then through the ASN.1 constructor; getDERObject and getEncoded go the other way. The class
 * stores the signature fields as given and does not compute or check them.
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

/**
 * 带签名的密钥服务请求报文
 * 最顶层的格式抽象如下：
 * <pre> 
 * CARequest ::= SEQUENCE {
 * 			ksRequest 				KSRequest,
 * 			signatureAlgorithm		AlgorithmIdentifier,
 * 			signatureValue			OCTET STRING
 * 		}
 * </pre>
 */
public class CARequest implements DEREncodable{

	/**
	 * 密钥服务请求
	 */
	private KSRequest ksRequest;
		
	/**
	 * 对以上信息的签名的算法
	 */
	private AlgorithmIdentifier signatureAlgorithm;
	
	/**
	 * 对以上信息的签名
	 */
	private byte[] signatureValue;
	
	/**
	 * 直接解析密钥申请报文
	 * @param caRequestData	
	 */
	public CARequest(byte[] caRequestData) throws PKIException{
		// If the parsed bytes are not a SEQUENCE at the top level, the cast throws
		// ClassCastException rather than PKIException.
		this((ASN1Sequence)Parser.writeBytes2DERObj(caRequestData));
	}

	public CARequest(KSRequest ksRequest, AlgorithmIdentifier signatureAlgorithm,
			byte[] signatureValue) {
		this.ksRequest = ksRequest;
		this.signatureAlgorithm = signatureAlgorithm;
		this.signatureValue = signatureValue;
	}
	
	/**
	 * 使用ASN1Sequence构造本实体对象
	 * @param seq
	 */
	public CARequest(ASN1Sequence seq){
		this.ksRequest = new KSRequest((ASN1Sequence)seq.getObjectAt(0));
		this.signatureAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
		// Element 0 must be a SEQUENCE and element 2 an OCTET STRING; any other type fails the
		// cast with ClassCastException.
		this.signatureValue = ((DEROctetString)seq.getObjectAt(2)).getOctets();
	}
	
	public DERObject getDERObject() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(this.ksRequest.getDERObject());
		v.add(this.signatureAlgorithm);
		v.add(new DEROctetString(this.signatureValue));
		return new DERSequence(v);
	}

	public KSRequest getKsRequest() {
		return ksRequest;
	}

	public AlgorithmIdentifier getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public byte[] getSignatureValue() {
		return signatureValue;
	}
	
	public byte[] getEncoded() throws PKIException{
		try{
			byte[] encoded = Parser.writeDERObj2Bytes(this.getDERObject());
			return encoded;
		}catch(Exception ex){
			// Any failure while encoding is rethrown as PKIException with code "7", keeping the
			// original exception as the cause.
			throw new PKIException("7", "使用byte构造DER对象失败", ex);
		}
	}
}
