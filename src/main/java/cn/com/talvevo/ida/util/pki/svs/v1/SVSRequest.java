/*
 * Encodes and decodes an SVS request, an ASN.1 SEQUENCE of version, request type, tagged request
 * body and request time. The byte-array constructor requires exactly four elements, checks each
 * one's type in order, and throws an SVSException with a distinct code for each failure. Once the
 * version and type have been read, they are attached to any exception that follows. RequestFactory
 * builds the body from the type and the tag. A request built from an IRequest has no time until
 * setTime is called, and encode writes the elements in the same order the decoder reads them.
 */
package cn.com.talvevo.ida.util.pki.svs.v1;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.request.IRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.util.RequestFactory;
import cn.com.talvevo.ida.util.pki.svs.v1.util.SVSUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

/**
 * SVS的请求:
 * 
 * <pre>
 * SVSRequest ::= SEQUENCE {
 * 	       version			INTEGER,
 * 	       reqType			INTEGER,
 *         request			IRequest,
 *         requestTime		GeneralizedTime }
 * </pre>
 * 
 * 请求类型(reqType)是一个选择,其含义如下:
 * 
 * <pre>
 * SEQUENCE {
 *           validateReq	CHOICE {
 *           					cert	[0] 	IMPLICIT PKCS7SignedData,
 *           				   sign	[1] 	IMPLICIT PKCS7SignedData,
 *           				   cms	[2] 	IMPLICIT PKCS7ContentInfo
 *           				},
 *           reqTime		GeneralizedTime
 *         }
 * </pre>
 */
public class SVSRequest {
	/**
	 * 请求版本
	 */
	private int version;

	/**
	 * 此请求的类型
	 */
	private int reqType;

	/**
	 * 此请求的内容
	 */
	private IRequest request;

	/**
	 * 此请求时间
	 */
	private Date time;

	/**
	 * 构造函数,请求时间需通过setTime设定
	 * 
	 * @param request
	 *            业务请求
	 */
	public SVSRequest(IRequest request) {
		version = 0;
		// The type comes from the supplied request object at construction.
		reqType = request.getReqType();
		this.request = request;
	}

	/**
	 * 构造函数
	 * 
	 * @param data
	 *            SVS请求的编码数据
	 * @throws SVSException
	 *             SVS解码异常
	 */
	public SVSRequest(byte[] data) throws SVSException {
		// ais is declared outside the try so that finally can close it on every path.
		ASN1InputStream ais = null;
		try {
			ais = new ASN1InputStream(new ByteArrayInputStream(data));
			// A top-level object that is not a DERSequence raises ClassCastException, which the
			// catch below maps to code 01990001.
			DERSequence sequence = (DERSequence) ais.readObject();
			// The count must be exactly four; e.g. a sequence of five elements is rejected with
			// 01990007 before any field is read.
			if (sequence.size() != 4) {
				throw new SVSException("01990007", "SVS请求数据属性数量错误");
			}

			DEREncodable derObj0 = sequence.getObjectAt(0);
			if (!(derObj0 instanceof DERInteger)) {
				throw new SVSException("01990003", "SVS请求数据版本格式错误");
			}
			DERInteger version = (DERInteger) derObj0;
			this.version = version.getValue().intValue();

			DEREncodable derObj1 = sequence.getObjectAt(1);
			if (!(derObj1 instanceof DERInteger)) {
				// From here on, the version already parsed is attached to the exception so the
				// caller can report it.
				SVSException e = new SVSException("01990004", "SVS请求数据请求类型格式错误");
				e.setVersion(this.version);
				throw e;
			}
			DERInteger reqType = (DERInteger) derObj1;
			this.reqType = reqType.getValue().intValue();

			DEREncodable derObj2 = sequence.getObjectAt(2);
			if (!(derObj2 instanceof DERTaggedObject)) {
				// The tag type is checked before calling the factory; from here on, both version
				// and type are attached.
				SVSException e = new SVSException("01990005", "SVS请求数据请求包格式错误");
				e.setVersion(this.version);
				e.setType(this.reqType);
				throw e;
			}
			try {
				DERTaggedObject tag = (DERTaggedObject) derObj2;
				// Any SVSException thrown by the factory is enriched with version and type and
				// then rethrown unchanged.
				request = RequestFactory.getRequest(this.reqType, tag);
			} catch (SVSException e) {
				e.setVersion(this.version);
				e.setType(this.reqType);
				throw e;
			}

			DEREncodable derObj3 = sequence.getObjectAt(3);
			if (!(derObj3 instanceof DERGeneralizedTime)) {
				SVSException e = new SVSException("01990006", "SVS请求数据时间格式错误");
				e.setVersion(this.version);
				e.setType(this.reqType);
				throw e;
			}
			DERGeneralizedTime time = (DERGeneralizedTime) derObj3;
			// getDate can throw ParseException, which is mapped to 01990002 below.
			this.time = time.getDate();
		} catch (ClassCastException e) {
			// This also covers ClassCastException thrown inside the factory, so those failures
			// surface as 01990001 without version or type.
			throw new SVSException("01990001", "SVS请求数据格式错误", e);
		} catch (IOException e) {
			throw new SVSException("00010001", "SVS解码错误", e);
		} catch (ParseException e) {
			throw new SVSException("01990002", "SVS请求时间转换错误", e);
		} finally {
			// A failure to close is ignored so it cannot replace the decode result or the
			// exception already in flight.
			if (ais != null) {
				try {
					ais.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 编码此请求(不包括签名)
	 * 
	 * @return 本类编码后的数据
	 * @throws SVSException
	 *             SVS编码错误
	 */
	public byte[] encode() throws SVSException {
		// The element order matches the decoder's positions 0 to 3, so output from encode can be
		// read back by the byte-array constructor.
		DEREncodableVector v = new DEREncodableVector();

		v.add(Version.getDefault());
		v.add(request.getRequestType());
		v.add(request.getTag());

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
	 * @return version 请求版本号.
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * @return reqType 请求类型.
	 */
	public int getReqType() {
		return reqType;
	}

	/**
	 * @return request 请求内容.
	 */
	public IRequest getRequest() {
		return request;
	}

	/**
	 * @return time 请求时间.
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
		StringBuffer sb = new StringBuffer();
		sb.append("[version=");
		sb.append(version);
		sb.append(",reqType=");
		sb.append(reqType);
		sb.append(",request=");
		sb.append(request);
		// Time is left out when unset, e.g. a request never given a time prints only version,
		// reqType and request.
		if (time != null) {
			sb.append(",time=");
			sb.append(time);
		}
		sb.append("]");
		return sb.toString();
	}

}
