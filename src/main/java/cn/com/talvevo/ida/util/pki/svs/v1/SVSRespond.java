package cn.com.talvevo.ida.util.pki.svs.v1;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.IRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.util.RespondFactory;
import cn.com.talvevo.ida.util.pki.svs.v1.util.SVSUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

/**
 * SVS的响应:
 * 
 * <pre>
 * SVSRespond ::= SEQUENCE {
 *         version          INTEGER,
 *         respStatus       INTEGER,
 *         reqType          INTEGER,
 *         respond          IRespond,
 *         respTime         GeneralizedTime
 * }
 * </pre>
 * 
 * respond显示的响应类型从选项中选择相应请求的响应
 * 
 * <pre>
 * SEQUENCE {
 *        validateResp	   CHOICE{
 * 	        pass [0] IMPLICIT PKCS7SignedData,
 *          fail [1] IMPLICIT PKCS7SignedData,
 *          cms  [2] IMPLICIT PKCS7ContentInfo
 * 	      },
 *        respTime			DERGeneralizedTime
 * 	   }
 * </pre>
 */
public class SVSRespond {
	/**
	 * 版本
	 */
	private int version;

	/**
	 * 状态
	 */
	private int respStatus;

	/**
	 * 请求类型
	 */
	private int reqType;

	/**
	 * 要响应的内容
	 */
	private IRespond respond;

	/**
	 * 要响应的时间
	 */
	private Date time;

	/**
	 * 构造函数
	 * 
	 * @param respStatus
	 *            响应状态
	 * @param respond
	 *            签名响应
	 */
	public SVSRespond(int respStatus, IRespond respond) {
		// reqType is not set and stays 0. encode takes the type from respond instead.
		this.version = 0;
		this.respStatus = respStatus;
		this.respond = respond;
	}

	/**
	 * 解码Respond数据的构造函数
	 * 
	 * @param data
	 *            Respond数据
	 * @throws SVSException
	 *             SVS解码错误
	 */
	public SVSRespond(byte[] data) throws SVSException {
		try {
			DERSequence seq = (DERSequence) Parser.writeBytes2DERObj(data);
			// Only a minimum of five elements is checked; anything after the fifth is ignored.
			if (seq.size() < 5) {
				throw new SVSException("02990002", "SVS请求数据属性数量错误");
			}
			// Each field is cast directly. A wrong element type becomes ClassCastException and is
			// mapped to a format error below.
			this.version = ((DERInteger) seq.getObjectAt(0)).getValue().intValue();
			this.respStatus = ((DERInteger) seq.getObjectAt(1)).getValue().intValue();
			this.reqType = ((DERInteger) seq.getObjectAt(2)).getValue().intValue();
			this.respond = RespondFactory.getRespond(this.reqType, (DERTaggedObject) seq.getObjectAt(3));
			this.time = ((DERGeneralizedTime) seq.getObjectAt(4)).getDate();
		} catch (ClassCastException e) {
			throw new SVSException("02990001", "SVS请求数据格式错误", e);
		} catch (PKIException e) {
			throw new SVSException("00010001", "SVS解码错误", e);
		} catch (ParseException e) {
			throw new SVSException("02990003", "SVS请求时间转换错误", e);
		}
	}

	/**
	 * 编码响应(不包括签名)
	 * 
	 * @return 本类编码后的数据
	 * @throws SVSException
	 *             SVS编码错误
	 */
	public byte[] encode() throws SVSException {
		DEREncodableVector v = new DEREncodableVector();

		// Like SVSRequest, the default version is always written regardless of the version field.
		v.add(Version.getDefault());

		DERInteger respStatus = new DERInteger(this.respStatus);
		v.add(respStatus);

		// The encoded reqType comes from respond, so it can differ from the reqType field.
		v.add(respond.getRespondType());
		v.add(respond.getTag());

		// 使用通过setTime设定的时间
		v.add(SVSUtil.getDERGeneralizedTime(time));

		DERSequence sequence = new DERSequence(v);
		try {
			byte[] result = SVSUtil.derObject2Byte(sequence);
			return result;
		} catch (IOException e) {
			throw new SVSException("00000001", "SVS编码错误", e);
		}
	}

	/**
	 * @return version Returns the version.
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * @return respStatus Returns the respStatus.
	 */
	public int getRespStatus() {
		return respStatus;
	}

	/**
	 * @return reqType Returns the reqType.
	 */
	public int getReqType() {
		return reqType;
	}

	/**
	 * @return respond Returns the respond.
	 */
	public IRespond getRespond() {
		return respond;
	}

	/**
	 * @return time Returns the time.
	 */
	public Date getTime() {
		return time;
	}

	/**
	 * @param time
	 *            需要设定的时间.
	 */
	public void setTime(Date time) {
		this.time = time;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "[version=" + version + ",respStatus=" + respStatus + ",reqType=" + reqType + ",respond=" + respond + ",time=" + time
				+ "]";
	}
}
