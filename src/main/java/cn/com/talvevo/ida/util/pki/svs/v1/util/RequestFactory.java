/*
 * Turns an SVS request type number and its tagged body into the matching request object. One
 * static method tests the number against 0 through 18 in turn and hands the tag to that class's
 * constructor, which does the parsing. Any number outside that range ends in an SVSException. The
 * numbering lines up case for case with RespondFactory, so type n names both a request class and
 * its response class.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.util;

import org.bouncycastle.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.request.IRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.ExportCertRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.ParseCertRequset;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.SignDataFinalRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.SignDataInitRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.SignDataRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.SignDataUpdateRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.SignMessageFinalRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.SignMessageInitRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.SignMessageRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.SignMessageUpdateRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.ValidateCertRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.VerifySignedDataFinalRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.VerifySignedDataInitRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.VerifySignedDataRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.VerifySignedDataUpdateRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.VerifySignedMessageFinalRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.VerifySignedMessageInitRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.VerifySignedMessageRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.VerifySignedMessageUpdateRequest;

public class RequestFactory {
	public static IRequest getRequest(int type, DERTaggedObject tag)
			throws SVSException {
		// Every branch either assigns this or throws, so it is always set by the time of the
		// return.
		IRequest request;
		// The type is taken as passed and is not compared with the tag's own tag number, so it
		// alone selects the constructor.
		if (0 == type) {
			request = new ExportCertRequest(tag);
		} else if (1 == type) {
			request = new ParseCertRequset(tag);
		} else if (2 == type) {
			request = new ValidateCertRequest(tag);
		} else if (3 == type) {
			request = new SignDataRequest(tag);
		} else if (4 == type) {
			request = new VerifySignedDataRequest(tag);
		} else if (5 == type) {
			request = new SignDataInitRequest(tag);
		} else if (6 == type) {
			request = new SignDataUpdateRequest(tag);
		} else if (7 == type) {
			request = new SignDataFinalRequest(tag);
		} else if (8 == type) {
			// Types 8 to 10 are the init, update and final steps for verifying signed data,
			// matching the signing steps at 5 to 7. Types 13 to 18 repeat both of these triples
			// for messages.
			request = new VerifySignedDataInitRequest(tag);
		} else if (9 == type) {
			request = new VerifySignedDataUpdateRequest(tag);
		} else if (10 == type) {
			request = new VerifySignedDataFinalRequest(tag);
		} else if (11 == type) {
			request = new SignMessageRequest(tag);
		} else if (12 == type) {
			request = new VerifySignedMessageRequest(tag);
		} else if (13 == type) {
			request = new SignMessageInitRequest(tag);
		} else if (14 == type) {
			request = new SignMessageUpdateRequest(tag);
		} else if (15 == type) {
			request = new SignMessageFinalRequest(tag);
		} else if (16 == type) {
			request = new VerifySignedMessageInitRequest(tag);
		} else if (17 == type) {
			request = new VerifySignedMessageUpdateRequest(tag);
		} else if (18 == type) {
			request = new VerifySignedMessageFinalRequest(tag);
		} else {
			// For example, type 19 or -1 lands here. Its error code 01FFEEEE differs from the
			// 01FFFFFF that RespondFactory uses, so the two failures can be told apart.
			throw new SVSException("01FFEEEE", "SVS请求数据请求类型错误");
		}
		return request;
	}
}
