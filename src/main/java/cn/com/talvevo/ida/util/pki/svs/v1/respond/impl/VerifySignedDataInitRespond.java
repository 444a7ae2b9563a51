/*
 * Holds the response code and optional digest of an SVS response, and converts them to and from a
 * context-tagged DER value. The parsing constructor accepts either a bare INTEGER or a SEQUENCE of
 * an INTEGER and an optional OCTET STRING. The other constructor takes the values directly. getTag
 * writes them back under the tag number from getRespondType, which subclasses override to reuse
 * this layout for other response types.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.IRespond;

import java.util.Arrays;

/**
 * CA SVS产生的用户验证数据签名初始化响应包
 */
public class VerifySignedDataInitRespond implements IRespond {
	//响应值
	private int respValue;
	//pkcs7 detached模式信息摘要值
	private byte[] hashValue;

	 /**
	 * 从DER对象构造VerifySignedDataInitRespond
	 * @param tag
	 *            DERTaggedObject
	 * @throws SVSException
	 */
	public VerifySignedDataInitRespond(DERTaggedObject tag)
			throws SVSException{
		DERObject der = tag.getObject();
		// A bare INTEGER body carries only the response code, so hashValue stays null.
		if(der instanceof DERInteger){
			this.respValue = ((DERInteger)der).getValue().intValue();
		}else if(der instanceof DERSequence){
			DERSequence seq = (DERSequence)der;
			//如果数据值次数小于1，则表示响应格式错误; 只有一个数据值时仅含响应码(getTag对非0响应码如此编码)
			if(seq.size()<1){
				throw new SVSException("02000002","SVS响应包格式不正确");
			}
			// The first element is the response code, and the digest is read only when a second
			// element exists.
			this.respValue = ((DERInteger)seq.getObjectAt(0)).getValue().intValue();
			if(seq.size()>1){
				this.hashValue = ((DEROctetString)seq.getObjectAt(1)).getOctets();
			}
		}else{
			throw new SVSException("02000002","SVS响应包格式不正确");
		}	
	}
	 /**
	 * 从响应值构造VerifySignedDataInitRespond
	 * @param respValue
	 *            响应值
	 * @param hashValue
	 *            pkcs7 detached模式信息摘要值
	 */
	public VerifySignedDataInitRespond(int respValue,byte[] hashValue){
		this.respValue = respValue;
		this.hashValue = hashValue;
	}

	/**
	 * 获取VerifySignedDataInitRespond对应的DER类型
	 * @return DERTaggedObject
	 */
	public DERTaggedObject getTag() {
		DEREncodableVector v = new DEREncodableVector();
		v.add(new DERInteger(respValue));
		//如果简单响应值为0，则表示成功，可以包含信息摘要值
		if(respValue==0){
			// This runs only for code 0, so a nonzero code drops the digest: code 3 with digest
			// bytes encodes as SEQUENCE {INTEGER 3} and parses back with a null hashValue.
			v.add(new DEROctetString(hashValue));
		}
		DERSequence res= new DERSequence(v);
		//获取响应包对应type作为上下文相关的类型索引
		DERTaggedObject der = new DERTaggedObject(false,getRespondType().getValue().intValue(),res);
		return der;
	}

	/**
	 * 获取VerifySignedDataInitRespond对应类型
	 * @return DERInteger
	 */
	public DERInteger getRespondType() {
		// getTag and toString both read this value, so overriding this method alone changes the
		// tag number and the printed type.
		return SVSType.VerifySignedDataInitType;
	}

	/**
	 * 获取hash值
	 * @return byte[]
	 */
	public byte[] getHashValue() {
		return this.hashValue;
	}

	/**
	 * 获取响应值
	 * @return int
	 */
	public int getRespValue() {
		return this.respValue;
	}

	/**
	 * 获取VerifySignedDataInitRespond的字符串表示
	 * @return String
	 */
	public String toString(){
		return new StringBuilder().append("[respType=").append(getRespondType().getValue().intValue()).append(",respValue=").append(respValue)
		.append(hashValue!=null?",hashValue="+Arrays.toString(hashValue):"").append("]").toString();
	};
}
