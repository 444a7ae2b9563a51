/*
 * Constants for the nineteen SVS request and response type numbers, 0 to 18, each a DERInteger
 * ready to place as reqType. Single-shot operations use one number, while streamed signing and
 * verification take three consecutive numbers for Init, Update and Final.
 */
package cn.com.talvevo.ida.util.pki.svs.v1;

import org.bouncycastle.asn1.DERInteger;

/**
 * SVS请求/响应类型(reqType),与请求/响应包的标签号相同
 */
public class SVSType {
	public static final DERInteger ExportCertType = new DERInteger(0);

	public static final DERInteger ParseCertType = new DERInteger(1);

	public static final DERInteger ValidateCertType = new DERInteger(2);

	public static final DERInteger SignDataType = new DERInteger(3);

	public static final DERInteger VerifySignedDataType = new DERInteger(4);

	/**
	 * Numbers 5 to 10 are the streamed forms of data signing (3) and data verification (4).
	 */
	public static final DERInteger SignDataInitType = new DERInteger(5);

	public static final DERInteger SignDataUpdateType = new DERInteger(6);

	public static final DERInteger SignDataFinalType = new DERInteger(7);

	public static final DERInteger VerifySignedDataInitType = new DERInteger(8);

	public static final DERInteger VerifySignedDataUpdateType = new DERInteger(9);

	public static final DERInteger VerifySignedDataFinalType = new DERInteger(10);

	public static final DERInteger SignMessageType = new DERInteger(11);

	public static final DERInteger VerifySignedMessageType = new DERInteger(12);

	/**
	 * Numbers 13 to 18 are the streamed forms of message signing (11) and message verification
	 * (12).
	 */
	public static final DERInteger SignMessageInitType = new DERInteger(13);

	public static final DERInteger SignMessageUpdateType = new DERInteger(14);

	public static final DERInteger SignMessageFinalType = new DERInteger(15);

	public static final DERInteger VerifySignedMessageInitType = new DERInteger(16);

	public static final DERInteger VerifySignedMessageUpdateType = new DERInteger(17);

	public static final DERInteger VerifySignedMessageFinalType = new DERInteger(18);
}
