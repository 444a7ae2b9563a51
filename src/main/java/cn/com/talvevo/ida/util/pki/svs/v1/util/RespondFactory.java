/*
 * Turns an SVS response type number and its tagged body into the matching response object, using
 * the same 0 to 18 numbering as RequestFactory. A switch picks the class, and that class's
 * constructor parses the tag. Parse failures from a constructor reach the caller unchanged, and an
 * unknown number throws SVSException.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.util;

import org.bouncycastle.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.IRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.ExportCertRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.ParseCertRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.SignDataFinalRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.SignDataInitRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.SignDataRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.SignDataUpdateRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.SignMessageFinalRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.SignMessageInitRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.SignMessageRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.SignMessageUpdateRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.ValidateCertRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.VerifySignedDataFinalRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.VerifySignedDataInitRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.VerifySignedDataRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.VerifySignedDataUpdateRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.VerifySignedMessageFinalRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.VerifySignedMessageInitRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.VerifySignedMessageRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.VerifySignedMessageUpdateRespond;

public class RespondFactory {
	public static IRespond getRespond(int type, DERTaggedObject tag)
			throws SVSException {
		IRespond respond;
		// The number alone selects the class; the tag's own tag number is not checked here.
		switch (type) {
		case 0:
			respond = new ExportCertRespond(tag);
			break;
		case 1:
			respond = new ParseCertRespond(tag);
			break;
		case 2:
			respond = new ValidateCertRespond(tag);
			break;
		case 3:
			respond = new SignDataRespond(tag);
			break;
		case 4:
			respond = new VerifySignedDataRespond(tag);
			break;
		case 5:
			respond = new SignDataInitRespond(tag);
			break;
		case 6:
			respond = new SignDataUpdateRespond(tag);
			break;
		case 7:
			respond = new SignDataFinalRespond(tag);
			break;
		case 8:
			// Cases 8, 9, 16 and 17 all reach VerifySignedDataInitRespond's parser, which reads a
			// code and an optional digest. They differ only in the type each one later reports.
			respond = new VerifySignedDataInitRespond(tag);
			break;
		case 9:
			respond = new VerifySignedDataUpdateRespond(tag);
			break;
		case 10:
			respond = new VerifySignedDataFinalRespond(tag);
			break;
		case 11:
			respond = new SignMessageRespond(tag);
			break;
		case 12:
			// Cases 4, 12 and 18 share VerifySignedDataRespond's parser, which keeps only the
			// response code from a bare INTEGER or from a SEQUENCE that starts with one.
			respond = new VerifySignedMessageRespond(tag);
			break;
		case 13:
			respond = new SignMessageInitRespond(tag);
			break;
		case 14:
			respond = new SignMessageUpdateRespond(tag);
			break;
		case 15:
			respond = new SignMessageFinalRespond(tag);
			break;
		case 16:
			respond = new VerifySignedMessageInitRespond(tag);
			break;
		case 17:
			respond = new VerifySignedMessageUpdateRespond(tag);
			break;
		case 18:
			respond = new VerifySignedMessageFinalRespond(tag);
			break;
		default:
			// Reached for any number outside 0 to 18, for example 19 or -1, and no response object
			// is built.
			throw new SVSException("01FFFFFF", "SVS响应数据响应类型错误");
		}
		// respond is always assigned here, because every case assigns it before breaking and the
		// default throws.
		return respond;
	}
}
