package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.IRespond;

/**
 * CA SVS产生的用户验证数据签名响应包
 */
public class VerifySignedDataRespond implements IRespond {
	//响应值
	private int respValue;

	 /**
	 * 从DER对象构造VerifySignedDataRespond
	 * @param tag
	 *            DERTaggedObject
	 * @throws SVSException
	 */
	public VerifySignedDataRespond(DERTaggedObject tag)
			throws SVSException{
		DERObject der = tag.getObject();
		// This response carries an INTEGER result, either bare or inside a SEQUENCE as produced by
		// getTag. Any other body is a format error.
		if(der instanceof DERInteger){
			this.respValue = ((DERInteger)der).getValue().intValue();
		}else if(der instanceof ASN1Sequence && ((ASN1Sequence)der).size() > 0
				&& ((ASN1Sequence)der).getObjectAt(0) instanceof DERInteger){
			this.respValue = ((DERInteger)((ASN1Sequence)der).getObjectAt(0)).getValue().intValue();
		}else{
			throw new SVSException("02000002","SVS响应包格式不正确");
		}	
	}
	 /**
	 * 从响应值构造VerifySignedDataRespond
	 * @param respValue
	 *            响应值
	 */
	public VerifySignedDataRespond(int respValue){
		this.respValue = respValue;
	}

	/**
	 * 获取VerifySignedDataRespond对应的DER类型
	 * @return DERTaggedObject
	 */
	public DERTaggedObject getTag() {
		DEREncodableVector v = new DEREncodableVector();
		// Always a one-element SEQUENCE, which the parsing constructor accepts as well as a bare INTEGER.
		v.add(new DERInteger(respValue));
		DERSequence res= new DERSequence(v);
		//获取响应包对应type作为上下文相关的类型索引
		DERTaggedObject der = new DERTaggedObject(false,getRespondType().getValue().intValue(),res);
		return der;
	}

	/**
	 * 获取VerifySignedDataRespond对应类型
	 * @return DERInteger
	 */
	public DERInteger getRespondType() {
		return SVSType.VerifySignedDataType;
	}

	/**
	 * 获取响应值
	 * @return int
	 */
	public int getRespValue() {
		return this.respValue;
	}

	/**
	 * 获取VerifySignedDataRespond的字符串表示
	 * @return String
	 */
	public String toString(){
		return new StringBuilder().append("[respType=").append(getRespondType().getValue().intValue()).append(",respValue=").append(respValue)
		.append("]").toString();
	};
}
