/*
 * Defines the fixed error-code and description strings used for SVS request and response handling,
 * plus an exception type that carries one of those codes to callers. Each code is an 8-character
 * string built from a two-digit direction group ("01" request, "02" response), a two-character
 * operation group and a four-character detail, so "01040005" reads as request, operation "04",
 * detail "0005". Each code constant is paired with a `_DESC` string in Chinese that gives a
 * human-readable description. Callers pick a code/description pair and pass them to a constructor;
 * `version`, `type` and `time` are extra context that callers may attach afterwards through
 * setters.
 */
package cn.com.talvevo.ida.util.pki.svs.v1;

import cn.com.talvevo.ida.IDAException;

import java.util.Date;

/**
 * Checked exception carrying an SVS error code, an optional description and an optional causing
 * exception; all four constructors forward unchanged to `IDAException`. Codes are grouped by
 * operation below, and every group follows one suffix scheme: "0001" means the request as a whole
 * is malformed, "0002" means the attribute count is wrong, and higher suffixes name one attribute
 * whose ASN.1 type is wrong. Only the "0199" request group, the "0299" response group and the
 * top-level response codes depart from that per-attribute layout.
 */
public class SVSException extends IDAException {
	/**
	 * Fixed so that serialized instances stay readable after the class is recompiled; changing it
	 * makes Java deserialization reject previously serialized objects.
	 */
	private static final long serialVersionUID = -2284099591342408690L;
	
	/**
	 * Codec-level codes use the leading group "00", outside the request ("01") and response ("02")
	 * groups. This one covers an SVS encoding failure.
	 */
	public static final String Encode_ERR = "00000001";
	public static final String Encode_ERR_DESC = "SVS编码错误";
	
	/**
	 * Decoding counterpart of `Encode_ERR`; the description means "SVS decoding error".
	 */
	public static final String Decode_ERR = "00010001";
	public static final String Decode_ERR_DESC = "SVS解码错误";
	
	/**
	 * Two-digit direction prefix shared by every request-side code below, for example "01040001"
	 * starts with this "01".
	 */
	public static final String REQUEST = "01";
	
	/**
	 * Operation group for single-package verification of a digital signature. Codes in this group
	 * append a four-digit suffix to "0104", for example "0104" + "0001" gives the format error on
	 * the next line.
	 */
	public static final String VerifySignedData="0104";
	public static final String REQUEST_VerifySignedData_ERR="01040001";
	public static final String REQUEST_VerifySignedData_ERR_DESC="SVS单包验证数字签名请求格式错误";
	/**
	 * "0002" means the number of attributes in the request's ASN.1 structure does not match what
	 * this operation expects; the same suffix has this meaning in every request group.
	 */
	public static final String REQUEST_VerifySignedData_SIZE_ERR="01040002";
	public static final String REQUEST_VerifySignedData_SIZE_ERR_DESC="SVS单包验证数字签名请求属性数量错误";
	/**
	 * Suffixes "0003" to "0008" each point at one request attribute (Type, certificate,
	 * certificate serial number, data length, data, signature) whose ASN.1 type is not the
	 * expected one.
	 */
	public static final String REQUEST_VerifySignedData_TYPE_ERR="01040003";
	public static final String REQUEST_VerifySignedData_TYPE_ERR_DESC="SVS单包验证数字签名请求Type属性ASN1类型错误";
	public static final String REQUEST_VerifySignedData_CERT_ERR="01040004";
	public static final String REQUEST_VerifySignedData_CERT_ERR_DESC="SVS单包验证数字签名请求签名证书属性ASN1类型错误";
	public static final String REQUEST_VerifySignedData_CERTSN_ERR="01040005";
	public static final String REQUEST_VerifySignedData_CERTSN_ERR_DESC="SVS单包验证数字签名请求签名证书序列号属性ASN1类型错误";
	public static final String REQUEST_VerifySignedData_INDATALEN_ERR="01040006";
	public static final String REQUEST_VerifySignedData_INDATALEN_ERR_DESC="SVS单包验证数字签名请求原文长度属性ASN1类型错误";
	public static final String REQUEST_VerifySignedData_INDATA_ERR="01040007";
	public static final String REQUEST_VerifySignedData_INDATA_ERR_DESC="SVS单包验证数字签名请求数据原文属性ASN1类型错误";
	public static final String REQUEST_VerifySignedData_SIGNATURE_ERR="01040008";
	public static final String REQUEST_VerifySignedData_SIGNATURE_ERR_DESC="SVS单包验证数字签名请求签名值属性ASN1类型错误";
	/**
	 * Unlike `TYPE_ERR`, which reports a wrong ASN.1 type for the Type attribute, this code
	 * reports that the Type attribute decoded correctly but holds an unaccepted value.
	 */
	public static final String REQUEST_VerifySignedData_TYPEVALUE_ERR="01040009";
	public static final String REQUEST_VerifySignedData_TYPEVALUE_ERR_DESC="SVS单包验证数字签名请求Type属性值错误";
	
	/**
	 * Operation group "0108": initialization step of multi-package signature verification.
	 * Attributes checked are the signing method, signer public key, signer ID length, signer ID,
	 * data length and data, with suffixes "0003" to "0008" in that order.
	 */
	public static final String VerifySignedDataInitRequest="0108";
	public static final String REQUEST_VerifySignedDataInit_ERR="01080001";
	public static final String REQUEST_VerifySignedDataInit_ERR_DESC="SVS多包验证数字签名初始化请求格式错误";
	public static final String REQUEST_VerifySignedDataInit_SIZE_ERR="01080002";
	public static final String REQUEST_VerifySignedDataInit_SIZE_ERR_DESC="SVS多包验证数字签名初始化请求属性数量错误";
	public static final String REQUEST_VerifySignedDataInit_SIGNMETHOD_ERR="01080003";
	public static final String REQUEST_VerifySignedDataInit_SIGNMETHOD_ERR_DESC="SVS多包验证数字签名初始化请求签名算法类型属性ASN1类型错误";
	public static final String REQUEST_VerifySignedDataInit_SIGNERPUBLICKEY_ERR="01080004";
	public static final String REQUEST_VerifySignedDataInit_SIGNERPUBLICKEY_ERR_DESC="SVS多包验证数字签名初始化请求签名者公钥属性ASN1类型错误";
	public static final String REQUEST_VerifySignedDataInit_SIGNERIDLEN_ERR="01080005";
	public static final String REQUEST_VerifySignedDataInit_SIGNERIDLEN_ERR_DESC="SVS多包验证数字签名初始化请求签名者的ID长度属性ASN1类型错误";
	public static final String REQUEST_VerifySignedDataInit_SIGNERID_ERR="01080006";
	public static final String REQUEST_VerifySignedDataInit_SIGNERID_ERR_DESC="SVS多包验证数字签名初始化请求签名者的ID值属性ASN1类型错误";
	public static final String REQUEST_VerifySignedDataInit_INDATALEN_ERR="01080007";
	public static final String REQUEST_VerifySignedDataInit_INDATALEN_ERR_DESC="SVS多包验证数字签名初始化请求数据明文长度属性ASN1类型错误";
	public static final String REQUEST_VerifySignedDataInit_INDATA_ERR="01080008";
	public static final String REQUEST_VerifySignedDataInit_INDATA_ERR_DESC="SVS多包验证数字签名初始化请求数据明文属性ASN1类型错误";
	
	/**
	 * Operation group "0109": update step of multi-package signature verification. Besides the
	 * signing method and the data, this step carries an intermediate hash value and its length, so
	 * each later chunk continues from the hash state of the previous step.
	 */
	public static final String VerifySignedDataUpdateRequest="0109";
	public static final String REQUEST_VerifySignedDataUpdate_ERR="01090001";
	public static final String REQUEST_VerifySignedDataUpdate_ERR_DESC="SVS多包验证数字签名更新请求格式错误";
	public static final String REQUEST_VerifySignedDataUpdate_SIZE_ERR="01090002";
	public static final String REQUEST_VerifySignedDataUpdate_SIZE_ERR_DESC="SVS多包验证数字签名更新请求属性数量错误";
	public static final String REQUEST_VerifySignedDataUpdate_SIGNMETHOD_ERR="01090003";
	public static final String REQUEST_VerifySignedDataUpdate_SIGNMETHOD_ERR_DESC="SVS多包验证数字签名更新请求签名算法类型属性ASN1类型错误";
	/**
	 * Wrong ASN.1 type for the length of the intermediate hash value; the attribute after it, at
	 * suffix "0005", is the hash value itself.
	 */
	public static final String REQUEST_VerifySignedDataUpdate_HASHVALUELEN_ERR="01090004";
	public static final String REQUEST_VerifySignedDataUpdate_HASHVALUELEN_ERR_DESC="SVS多包验证数字签名更新请求杂凑中间值长度属性ASN1类型错误";
	public static final String REQUEST_VerifySignedDataUpdate_HASHVALUE_ERR="01090005";
	public static final String REQUEST_VerifySignedDataUpdate_HASHVALUE_ERR_DESC="SVS多包验证数字签名更新请求杂凑中间值属性ASN1类型错误";
	public static final String REQUEST_VerifySignedDataUpdate_INDATALEN_ERR="01090006";
	public static final String REQUEST_VerifySignedDataUpdate_INDATALEN_ERR_DESC="SVS多包验证数字签名更新请求数据明文长度属性ASN1类型错误";
	public static final String REQUEST_VerifySignedDataUpdate_INDATA_ERR="01090007";
	public static final String REQUEST_VerifySignedDataUpdate_INDATA_ERR_DESC="SVS多包验证数字签名更新请求数据明文属性ASN1类型错误";
	
	/**
	 * Operation group "0110": final step of multi-package signature verification. It has the most
	 * attribute codes of any group here, "0003" through "0010": signing method, Type, certificate,
	 * certificate serial number, Type value, hash length, hash value and signature.
	 */
	public static final String VerifySignedDataFinalRequest="0110";
	public static final String REQUEST_VerifySignedDataFinal_ERR="01100001";
	public static final String REQUEST_VerifySignedDataFinal_ERR_DESC="SVS多包验证数字签名结束请求格式错误";
	public static final String REQUEST_VerifySignedDataFinal_SIZE_ERR="01100002";
	public static final String REQUEST_VerifySignedDataFinal_SIZE_ERR_DESC="SVS多包验证数字签名结束请求属性数量错误";
	public static final String REQUEST_VerifySignedDataFinal_SIGNMETHOD_ERR="01100003";
	public static final String REQUEST_VerifySignedDataFinal_SIGNMETHOD_ERR_DESC="SVS多包验证数字签名结束请求签名算法类型属性ASN1类型错误";
	public static final String REQUEST_VerifySignedDataFinal_TYPE_ERR="01100004";
	public static final String REQUEST_VerifySignedDataFinal_TYPE_ERR_DESC="SVS多包验证数字签名结束请求Type属性ASN1类型错误";
	public static final String REQUEST_VerifySignedDataFinal_CERT_ERR="01100005";
	public static final String REQUEST_VerifySignedDataFinal_CERT_ERR_DESC="SVS多包验证数字签名结束请求签名证书属性ASN1类型错误";
	public static final String REQUEST_VerifySignedDataFinal_CERTSN_ERR="01100006";
	public static final String REQUEST_VerifySignedDataFinal_CERTSN_ERR_DESC="SVS多包验证数字签名结束请求签名证书序列号属性ASN1类型错误";
	/**
	 * Same distinction as in the single-package group: the Type attribute was parsed but its value
	 * is not accepted.
	 */
	public static final String REQUEST_VerifySignedDataFinal_TYPEVALUE_ERR="01100007";
	public static final String REQUEST_VerifySignedDataFinal_TYPEVALUE_ERR_DESC="SVS多包验证数字签名结束请求Type属性值错误";
	public static final String REQUEST_VerifySignedDataFinal_HASHVALUELEN_ERR="01100008";
	public static final String REQUEST_VerifySignedDataFinal_HASHVALUELEN_ERR_DESC="SVS多包验证数字签名结束请求杂凑中间值长度属性ASN1类型错误";
	public static final String REQUEST_VerifySignedDataFinal_HASHVALUE_ERR="01100009";
	public static final String REQUEST_VerifySignedDataFinal_HASHVALUE_ERR_DESC="SVS多包验证数字签名结束请求杂凑中间值属性ASN1类型错误";
	/**
	 * Suffix "0010" follows "0009" in decimal order, so the suffixes are counted in decimal and
	 * not hexadecimal.
	 */
	public static final String REQUEST_VerifySignedDataFinal_SIGNATURE_ERR="01100010";
	public static final String REQUEST_VerifySignedDataFinal_SIGNATURE_ERR_DESC="SVS多包验证数字签名结束请求签名值属性ASN1类型错误";
	
	/**
	 * Operation group "0105": initialization step of multi-package data signing. Its attributes
	 * mirror those of the verification init group "0108": method, public key, signer ID length and
	 * value, data length and data.
	 */
	public static final String SignDataInitRequest="0105";
	public static final String REQUEST_SignDataInit_ERR="01050001";
	public static final String REQUEST_SignDataInit_ERR_DESC="SVS多包数字签名初始化请求格式错误";
	public static final String REQUEST_SignDataInit_SIZE_ERR="01050002";
	public static final String REQUEST_SignDataInit_SIZE_ERR_DESC="SVS多包数字签名初始化请求属性数量错误";
	public static final String REQUEST_SignDataInit_SIGNMETHOD_ERR="01050003";
	public static final String REQUEST_SignDataInit_SIGNMETHOD_ERR_DESC="SVS多包数字签名初始化请求签名算法类型属性ASN1类型错误";
	public static final String REQUEST_SignDataInit_SIGNERPUBLICKEY_ERR="01050004";
	public static final String REQUEST_SignDataInit_SIGNERPUBLICKEY_ERR_DESC="SVS多包数字签名初始化请求签名者公钥属性ASN1类型错误";
	public static final String REQUEST_SignDataInit_SIGNERIDLEN_ERR="01050005";
	public static final String REQUEST_SignDataInit_SIGNERIDLEN_ERR_DESC="SVS多包数字签名初始化请求签名者的ID长度属性ASN1类型错误";
	public static final String REQUEST_SignDataInit_SIGNERID_ERR="01050006";
	public static final String REQUEST_SignDataInit_SIGNERID_ERR_DESC="SVS多包数字签名初始化请求签名者的ID值属性ASN1类型错误";
	public static final String REQUEST_SignDataInit_INDATALEN_ERR="01050007";
	public static final String REQUEST_SignDataInit_INDATALEN_ERR_DESC="SVS多包数字签名初始化请求数据明文长度属性ASN1类型错误";
	public static final String REQUEST_SignDataInit_INDATA_ERR="01050008";
	public static final String REQUEST_SignDataInit_INDATA_ERR_DESC="SVS多包数字签名初始化请求数据明文属性ASN1类型错误";
	
	/**
	 * Operation group "0106": update step of multi-package data signing, carrying the intermediate
	 * hash value forward together with the next data chunk.
	 */
	public static final String SignDataUpdateRequest="0106";
	public static final String REQUEST_SignDataUpdate_ERR="01060001";
	public static final String REQUEST_SignDataUpdate_ERR_DESC="SVS多包数字签名更新请求格式错误";
	public static final String REQUEST_SignDataUpdate_SIZE_ERR="01060002";
	public static final String REQUEST_SignDataUpdate_SIZE_ERR_DESC="SVS多包数字签名更新请求属性数量错误";
	public static final String REQUEST_SignDataUpdate_SIGNMETHOD_ERR="01060003";
	public static final String REQUEST_SignDataUpdate_SIGNMETHOD_ERR_DESC="SVS多包数字签名更新请求签名算法类型属性ASN1类型错误";
	public static final String REQUEST_SignDataUpdate_HASHVALUELEN_ERR="01060004";
	public static final String REQUEST_SignDataUpdate_HASHVALUELEN_ERR_DESC="SVS多包数字签名更新请求杂凑中间值长度属性ASN1类型错误";
	public static final String REQUEST_SignDataUpdate_HASHVALUE_ERR="01060005";
	public static final String REQUEST_SignDataUpdate_HASHVALUE_ERR_DESC="SVS多包数字签名更新请求杂凑中间值属性ASN1类型错误";
	public static final String REQUEST_SignDataUpdate_INDATALEN_ERR="01060006";
	public static final String REQUEST_SignDataUpdate_INDATALEN_ERR_DESC="SVS多包数字签名更新请求数据明文长度属性ASN1类型错误";
	public static final String REQUEST_SignDataUpdate_INDATA_ERR="01060007";
	public static final String REQUEST_SignDataUpdate_INDATA_ERR_DESC="SVS多包数字签名更新请求数据明文属性ASN1类型错误";
	
	/**
	 * Operation group "0107": final step of multi-package data signing. Instead of data, it
	 * identifies the signer's private key by an index and an access code, and supplies the last
	 * intermediate hash value.
	 */
	public static final String SignDataFinalRequest="0107";
	public static final String REQUEST_SignDataFinal_ERR="01070001";
	public static final String REQUEST_SignDataFinal_ERR_DESC="SVS多包数字签名结束请求格式错误";
	public static final String REQUEST_SignDataFinal_SIZE_ERR="01070002";
	public static final String REQUEST_SignDataFinal_SIZE_ERR_DESC="SVS多包数字签名结束请求属性数量错误";
	public static final String REQUEST_SignDataFinal_SIGNMETHOD_ERR="01070003";
	public static final String REQUEST_SignDataFinal_SIGNMETHOD_ERR_DESC="SVS多包数字签名结束请求签名算法类型属性ASN1类型错误";
	/**
	 * Private-key index attribute; the next code, "0005", covers the access code that goes with
	 * that key index.
	 */
	public static final String REQUEST_SignDataFinal_KEYINDEX_ERR="01070004";
	public static final String REQUEST_SignDataFinal_KEYINDEX_ERR_DESC="SVS多包数字签名结束请求签名者私钥的索引值属性ASN1类型错误";
	public static final String REQUEST_SignDataFinal_KEYVALUE_ERR="01070005";
	public static final String REQUEST_SignDataFinal_KEYVALUE_ERR_DESC="SVS多包数字签名结束请求签名者私钥权限标识码属性ASN1类型错误";
	public static final String REQUEST_SignDataFinal_HASHVALUELEN_ERR="01070006";
	public static final String REQUEST_SignDataFinal_HASHVALUELEN_ERR_DESC="SVS多包数字签名结束请求杂凑中间值长度属性ASN1类型错误";
	public static final String REQUEST_SignDataFinal_HASHVALUE_ERR="01070007";
	public static final String REQUEST_SignDataFinal_HASHVALUE_ERR_DESC="SVS多包数字签名结束请求杂凑中间值属性ASN1类型错误";
	
	/**
	 * Operation group "0103": single-package data signing, where the key index, key access code,
	 * data length and data arrive in one request.
	 */
	public static final String SignData="0103";
	public static final String REQUEST_SignData_ERR="01030001";
	public static final String REQUEST_SignData_ERR_DESC="SVS单包数字签名请求格式错误";
	public static final String REQUEST_SignData_SIZE_ERR="01030002";
	public static final String REQUEST_SignData_SIZE_ERR_DESC="SVS单包数字签名请求属性数量错误";
	public static final String REQUEST_SignData_SIGNMETHOD_ERR="01030003";
	public static final String REQUEST_SignData_SIGNMETHOD_ERR_DESC="SVS单包数字签名请求签名算法属性ASN1类型错误";
	public static final String REQUEST_SignData_KEYINDEX_ERR="01030004";
	public static final String REQUEST_SignData_KEYINDEX_ERR_DESC="SVS单包数字签名请求签名者私钥索引属性ASN1类型错误";
	public static final String REQUEST_SignData_KEYVALUE_ERR="01030005";
	public static final String REQUEST_SignData_KEYVALUE_ERR_DESC="SVS单包数字签名请求签名者私钥权限标识码属性ASN1类型错误";
	public static final String REQUEST_SignData_INDATALEN_ERR="01030006";
	public static final String REQUEST_SignData_INDATALEN_ERR_DESC="SVS单包数字签名请求原文长度属性ASN1类型错误";
	public static final String REQUEST_SignData_INDATA_ERR="01030007";
	public static final String REQUEST_SignData_INDATA_ERR_DESC="SVS单包数字签名请求数据原文属性ASN1类型错误";
	
	/**
	 * Operation group "0115": final step of multi-package message signing. Its attribute list
	 * matches that of `SignDataFinalRequest`: method, key index, key access code, hash length and
	 * hash value.
	 */
	public static final String SignMessageFinalRequest="0115";
	public static final String REQUEST_SignMessageFinal_ERR="01150001";
	public static final String REQUEST_SignMessageFinal_ERR_DESC="SVS多包消息签名结束请求格式错误";
	public static final String REQUEST_SignMessageFinal_SIZE_ERR="01150002";
	public static final String REQUEST_SignMessageFinal_SIZE_ERR_DESC="SVS多包消息签名结束请求属性数量错误";
	public static final String REQUEST_SignMessageFinal_SIGNMETHOD_ERR="01150003";
	public static final String REQUEST_SignMessageFinal_SIGNMETHOD_ERR_DESC="SVS多包消息签名结束请求签名算法类型属性ASN1类型错误";
	public static final String REQUEST_SignMessageFinal_KEYINDEX_ERR="01150004";
	public static final String REQUEST_SignMessageFinal_KEYINDEX_ERR_DESC="SVS多包消息签名结束请求签名者私钥的索引值属性ASN1类型错误";
	public static final String REQUEST_SignMessageFinal_KEYVALUE_ERR="01150005";
	public static final String REQUEST_SignMessageFinal_KEYVALUE_ERR_DESC="SVS多包消息签名结束请求签名者私钥权限标识码属性ASN1类型错误";
	public static final String REQUEST_SignMessageFinal_HASHVALUELEN_ERR="01150006";
	public static final String REQUEST_SignMessageFinal_HASHVALUELEN_ERR_DESC="SVS多包消息签名结束请求杂凑中间值长度属性ASN1类型错误";
	public static final String REQUEST_SignMessageFinal_HASHVALUE_ERR="01150007";
	public static final String REQUEST_SignMessageFinal_HASHVALUE_ERR_DESC="SVS多包消息签名结束请求杂凑中间值属性ASN1类型错误";
	
	/**
	 * Operation group "0111": single-package message signing. It has the same attribute layout as
	 * `SignData`, but a separate operation group so that callers can tell the two request kinds
	 * apart.
	 */
	public static final String SignMessage="0111";
	public static final String REQUEST_SignMessage_ERR="01110001";
	public static final String REQUEST_SignMessage_ERR_DESC="SVS单包消息签名请求格式错误";
	public static final String REQUEST_SignMessage_SIZE_ERR="01110002";
	public static final String REQUEST_SignMessage_SIZE_ERR_DESC="SVS单包消息签名请求属性数量错误";
	public static final String REQUEST_SignMessage_SIGNMETHOD_ERR="01110003";
	public static final String REQUEST_SignMessage_SIGNMETHOD_ERR_DESC="SVS单包消息签名请求签名算法属性ASN1类型错误";
	public static final String REQUEST_SignMessage_KEYINDEX_ERR="01110004";
	public static final String REQUEST_SignMessage_KEYINDEX_ERR_DESC="SVS单包消息签名请求签名者私钥索引属性ASN1类型错误";
	public static final String REQUEST_SignMessage_KEYVALUE_ERR="01110005";
	public static final String REQUEST_SignMessage_KEYVALUE_ERR_DESC="SVS单包消息签名请求签名者私钥权限标识码属性ASN1类型错误";
	public static final String REQUEST_SignMessage_INDATALEN_ERR="01110006";
	public static final String REQUEST_SignMessage_INDATALEN_ERR_DESC="SVS单包消息签名请求原文长度属性ASN1类型错误";
	public static final String REQUEST_SignMessage_INDATA_ERR="01110007";
	public static final String REQUEST_SignMessage_INDATA_ERR_DESC="SVS单包消息签名请求数据原文属性ASN1类型错误";
	
	/**
	 * Operation group "0113": initialization step of multi-package message signing. The attribute
	 * order and suffixes are the same as in the data-signing init group "0105".
	 */
	public static final String SignMessageInitRequest="0113";
	public static final String REQUEST_SignMessageInit_ERR="01130001";
	public static final String REQUEST_SignMessageInit_ERR_DESC="SVS多包消息签名初始化请求格式错误";
	public static final String REQUEST_SignMessageInit_SIZE_ERR="01130002";
	public static final String REQUEST_SignMessageInit_SIZE_ERR_DESC="SVS多包消息签名初始化请求属性数量错误";
	public static final String REQUEST_SignMessageInit_SIGNMETHOD_ERR="01130003";
	public static final String REQUEST_SignMessageInit_SIGNMETHOD_ERR_DESC="SVS多包消息签名初始化请求签名算法类型属性ASN1类型错误";
	public static final String REQUEST_SignMessageInit_SIGNERPUBLICKEY_ERR="01130004";
	public static final String REQUEST_SignMessageInit_SIGNERPUBLICKEY_ERR_DESC="SVS多包消息签名初始化请求签名者公钥属性ASN1类型错误";
	public static final String REQUEST_SignMessageInit_SIGNERIDLEN_ERR="01130005";
	public static final String REQUEST_SignMessageInit_SIGNERIDLEN_ERR_DESC="SVS多包消息签名初始化请求签名者的ID长度属性ASN1类型错误";
	public static final String REQUEST_SignMessageInit_SIGNERID_ERR="01130006";
	public static final String REQUEST_SignMessageInit_SIGNERID_ERR_DESC="SVS多包消息签名初始化请求签名者的ID值属性ASN1类型错误";
	public static final String REQUEST_SignMessageInit_INDATALEN_ERR="01130007";
	public static final String REQUEST_SignMessageInit_INDATALEN_ERR_DESC="SVS多包消息签名初始化请求数据明文长度属性ASN1类型错误";
	public static final String REQUEST_SignMessageInit_INDATA_ERR="01130008";
	public static final String REQUEST_SignMessageInit_INDATA_ERR_DESC="SVS多包消息签名初始化请求数据明文属性ASN1类型错误";
	
	/**
	 * Operation group "0114": update step of multi-package message signing, with an intermediate
	 * hash value and the next data chunk.
	 */
	public static final String SignMessageUpdateRequest="0114";
	public static final String REQUEST_SignMessageUpdate_ERR="01140001";
	public static final String REQUEST_SignMessageUpdate_ERR_DESC="SVS多包消息签名更新请求格式错误";
	public static final String REQUEST_SignMessageUpdate_SIZE_ERR="01140002";
	public static final String REQUEST_SignMessageUpdate_SIZE_ERR_DESC="SVS多包消息签名更新请求属性数量错误";
	public static final String REQUEST_SignMessageUpdate_SIGNMETHOD_ERR="01140003";
	public static final String REQUEST_SignMessageUpdate_SIGNMETHOD_ERR_DESC="SVS多包消息签名更新请求签名算法类型属性ASN1类型错误";
	public static final String REQUEST_SignMessageUpdate_HASHVALUELEN_ERR="01140004";
	public static final String REQUEST_SignMessageUpdate_HASHVALUELEN_ERR_DESC="SVS多包消息签名更新请求杂凑中间值长度属性ASN1类型错误";
	public static final String REQUEST_SignMessageUpdate_HASHVALUE_ERR="01140005";
	public static final String REQUEST_SignMessageUpdate_HASHVALUE_ERR_DESC="SVS多包消息签名更新请求杂凑中间值属性ASN1类型错误";
	public static final String REQUEST_SignMessageUpdate_INDATALEN_ERR="01140006";
	public static final String REQUEST_SignMessageUpdate_INDATALEN_ERR_DESC="SVS多包消息签名更新请求数据明文长度属性ASN1类型错误";
	public static final String REQUEST_SignMessageUpdate_INDATA_ERR="01140007";
	public static final String REQUEST_SignMessageUpdate_INDATA_ERR_DESC="SVS多包消息签名更新请求数据明文属性ASN1类型错误";
	
	/**
	 * Operation group "0112": single-package verification of a signed message. It has only three
	 * attribute codes (data length, data, signed message), because the certificate and Type
	 * attributes of `VerifySignedData` do not appear here.
	 */
	public static final String VerifySignedMessageRequest="0112";
	public static final String REQUEST_VerifySignedMessage_ERR="01120001";
	public static final String REQUEST_VerifySignedMessage_ERR_DESC="SVS单包验证消息签名请求格式错误";
	public static final String REQUEST_VerifySignedMessage_SIZE_ERR="01120002";
	public static final String REQUEST_VerifySignedMessage_SIZE_ERR_DESC="SVS单包验证消息签名请求属性数量错误";
	public static final String REQUEST_VerifySignedMessage_INDATALEN_ERR="01120003";
	public static final String REQUEST_VerifySignedMessage_INDATALEN_ERR_DESC="SVS单包验证消息签名请求原文长度属性ASN1类型错误";
	public static final String REQUEST_VerifySignedMessage_INDATA_ERR="01120004";
	public static final String REQUEST_VerifySignedMessage_INDATA_ERR_DESC="SVS单包验证消息签名请求数据原文属性ASN1类型错误";
	/**
	 * Wrong ASN.1 type for the signed-message attribute, which holds the message signature data to
	 * be checked against the original data.
	 */
	public static final String REQUEST_VerifySignedMessage_SIGNEDMESSAGE_ERR="01120005";
	public static final String REQUEST_VerifySignedMessage_SIGNEDMESSAGE_ERR_DESC="SVS单包验证消息签名请求消息签名数据属性ASN1类型错误";
	
	/**
	 * Operation group "0116": initialization step of multi-package message-signature verification,
	 * with the same attribute suffixes as group "0108".
	 */
	public static final String VerifySignedMessageInitRequest="0116";
	public static final String REQUEST_VerifySignedMessageInit_ERR="01160001";
	public static final String REQUEST_VerifySignedMessageInit_ERR_DESC="SVS多包验证消息签名初始化请求格式错误";
	public static final String REQUEST_VerifySignedMessageInit_SIZE_ERR="01160002";
	public static final String REQUEST_VerifySignedMessageInit_SIZE_ERR_DESC="SVS多包验证消息签名初始化请求属性数量错误";
	public static final String REQUEST_VerifySignedMessageInit_SIGNMETHOD_ERR="01160003";
	public static final String REQUEST_VerifySignedMessageInit_SIGNMETHOD_ERR_DESC="SVS多包验证消息签名初始化请求签名算法类型属性ASN1类型错误";
	public static final String REQUEST_VerifySignedMessageInit_SIGNERPUBLICKEY_ERR="01160004";
	public static final String REQUEST_VerifySignedMessageInit_SIGNERPUBLICKEY_ERR_DESC="SVS多包验证消息签名初始化请求签名者公钥属性ASN1类型错误";
	public static final String REQUEST_VerifySignedMessageInit_SIGNERIDLEN_ERR="01160005";
	public static final String REQUEST_VerifySignedMessageInit_SIGNERIDLEN_ERR_DESC="SVS多包验证消息签名初始化请求签名者的ID长度属性ASN1类型错误";
	public static final String REQUEST_VerifySignedMessageInit_SIGNERID_ERR="01160006";
	public static final String REQUEST_VerifySignedMessageInit_SIGNERID_ERR_DESC="SVS多包验证消息签名初始化请求签名者的ID值属性ASN1类型错误";
	public static final String REQUEST_VerifySignedMessageInit_INDATALEN_ERR="01160007";
	public static final String REQUEST_VerifySignedMessageInit_INDATALEN_ERR_DESC="SVS多包验证消息签名初始化请求数据明文长度属性ASN1类型错误";
	public static final String REQUEST_VerifySignedMessageInit_INDATA_ERR="01160008";
	public static final String REQUEST_VerifySignedMessageInit_INDATA_ERR_DESC="SVS多包验证消息签名初始化请求数据明文属性ASN1类型错误";
	
	/**
	 * Operation group "0117": update step of multi-package message-signature verification,
	 * carrying the intermediate hash value between chunks.
	 */
	public static final String VerifySignedMessageUpdateRequest="0117";
	public static final String REQUEST_VerifySignedMessageUpdate_ERR="01170001";
	public static final String REQUEST_VerifySignedMessageUpdate_ERR_DESC="SVS多包验证消息签名更新请求格式错误";
	public static final String REQUEST_VerifySignedMessageUpdate_SIZE_ERR="01170002";
	public static final String REQUEST_VerifySignedMessageUpdate_SIZE_ERR_DESC="SVS多包验证消息签名更新请求属性数量错误";
	public static final String REQUEST_VerifySignedMessageUpdate_SIGNMETHOD_ERR="01170003";
	public static final String REQUEST_VerifySignedMessageUpdate_SIGNMETHOD_ERR_DESC="SVS多包验证消息签名更新请求签名算法类型属性ASN1类型错误";
	public static final String REQUEST_VerifySignedMessageUpdate_HASHVALUELEN_ERR="01170004";
	public static final String REQUEST_VerifySignedMessageUpdate_HASHVALUELEN_ERR_DESC="SVS多包验证消息签名更新请求杂凑中间值长度属性ASN1类型错误";
	public static final String REQUEST_VerifySignedMessageUpdate_HASHVALUE_ERR="01170005";
	public static final String REQUEST_VerifySignedMessageUpdate_HASHVALUE_ERR_DESC="SVS多包验证消息签名更新请求杂凑中间值属性ASN1类型错误";
	public static final String REQUEST_VerifySignedMessageUpdate_INDATALEN_ERR="01170006";
	public static final String REQUEST_VerifySignedMessageUpdate_INDATALEN_ERR_DESC="SVS多包验证消息签名更新请求数据明文长度属性ASN1类型错误";
	public static final String REQUEST_VerifySignedMessageUpdate_INDATA_ERR="01170007";
	public static final String REQUEST_VerifySignedMessageUpdate_INDATA_ERR_DESC="SVS多包验证消息签名更新请求数据明文属性ASN1类型错误";
	
	/**
	 * Operation group "0118": final step of multi-package message-signature verification. Here the
	 * signed message attribute (suffix "0006") takes the place of the certificate and signature
	 * attributes used in group "0110".
	 */
	public static final String VerifySignedMessageFinalRequest="0118";
	public static final String REQUEST_VerifySignedMessageFinal_ERR="01180001";
	public static final String REQUEST_VerifySignedMessageFinal_ERR_DESC="SVS多包验证消息签名结束请求格式错误";
	public static final String REQUEST_VerifySignedMessageFinal_SIZE_ERR="01180002";
	public static final String REQUEST_VerifySignedMessageFinal_SIZE_ERR_DESC="SVS多包验证消息签名结束请求属性数量错误";
	public static final String REQUEST_VerifySignedMessageFinal_SIGNMETHOD_ERR="01180003";
	public static final String REQUEST_VerifySignedMessageFinal_SIGNMETHOD_ERR_DESC="SVS多包验证消息签名结束请求签名算法类型属性ASN1类型错误";
	public static final String REQUEST_VerifySignedMessageFinal_HASHVALUELEN_ERR="01180004";
	public static final String REQUEST_VerifySignedMessageFinal_HASHVALUELEN_ERR_DESC="SVS多包验证消息签名结束请求杂凑中间值长度属性ASN1类型错误";
	public static final String REQUEST_VerifySignedMessageFinal_HASHVALUE_ERR="01180005";
	public static final String REQUEST_VerifySignedMessageFinal_HASHVALUE_ERR_DESC="SVS多包验证消息签名结束请求杂凑中间值属性ASN1类型错误";
	public static final String REQUEST_VerifySignedMessageFinal_SIGNEDMESSAGE_ERR="01180006";
	public static final String REQUEST_VerifySignedMessageFinal_SIGNEDMESSAGE_ERR_DESC="SVS多包验证消息签名结束请求消息签名数据属性ASN1类型错误";
	
	/**
	 * Operation group "0102": certificate validity check. Its requests carry a certificate and an
	 * OCSP attribute, checked at suffixes "0003" and "0004".
	 */
	public static final String ValidateCert="0102";
	public static final String REQUEST_ValidateCert_ERR="01020001";
	public static final String REQUEST_ValidateCert_ERR_DESC="SVS验证证书有效性请求格式错误";
	public static final String REQUEST_ValidateCert_SIZE_ERR="01020002";
	public static final String REQUEST_ValidateCert_SIZE_ERR_DESC="SVS验证证书有效性请求属性数量错误";
	public static final String REQUEST_ValidateCert_CERT_ERR="01020003";
	public static final String REQUEST_ValidateCert_CERT_ERR_DESC="SVS验证证书有效性请求证书属性ANS1类型错误";
	public static final String REQUEST_ValidateCert_OCSP_ERR="01020004";
	public static final String REQUEST_ValidateCert_OCSP_ERR_DESC="SVS验证证书有效性请求OCSP属性ASN1类型错误";
	
	/**
	 * Operation group "0101": certificate parsing. `INFOTYPE` is the attribute naming which
	 * certificate item to extract, and `CERT` is the certificate to parse.
	 */
	public static final String ParseCert="0101";
	public static final String REQUEST_ParseCert_ERR="01010001";
	public static final String REQUEST_ParseCert_ERR_DESC="SVS解析证书请求格式错误";
	public static final String REQUEST_ParseCert_SIZE_ERR="01010002";
	public static final String REQUEST_ParseCert_SIZE_ERR_DESC="SVS解析证书请求属性数量错误";
	public static final String REQUEST_ParseCert_INFOTYPE_ERR="01010003";
	public static final String REQUEST_ParseCert_INFOTYPE_ERR_DESC="SVS解析证书请求解析项标识属性ASN1类型错误";
	public static final String REQUEST_ParseCert_CERT_ERR="01010004";
	public static final String REQUEST_ParseCert_CERT_ERR_DESC="SVS解析证书请求证书属性ASN1类型错误";
	
	/**
	 * Operation group "0100": certificate export. Only a general format-error code is defined
	 * here, with no count or per-attribute codes.
	 */
	public static final String ExportCert="0100";
	public static final String REQUEST_ExportCert_ERR="01000001";
	public static final String REQUEST_ExportCert_ERR_DESC="SVS导出证书请求格式错误";
	
	/**
	 * Group "0199" covers the request envelope that wraps every operation: version, request type,
	 * inner request package and time. The operation groups above cover only the inner request.
	 */
	public static final String REQUESTBASIC="0199";
	/**
	 * Raised when the decoded request has the wrong class or structure as a whole.
	 */
	public static final String REQUEST_BASIC_CLASSCASE_ERR="01990001";
	public static final String REQUEST_BASIC_CLASSCASE_ERR_DESC="SVS请求数据格式错误";
	/**
	 * `TIME_PASER` covers failure to convert the request time, while `TIME_ERR` ("0006") covers a
	 * wrong format for the time attribute itself.
	 */
	public static final String REQUEST_BASIC_TIME_PASER_ERR ="01990002";
	public static final String REQUEST_BASIC_TIME_PASER_ERR_DESC="SVS请求时间转换错误";
	public static final String REQUEST_BASIC_VERSION_ERR="01990003";
	public static final String REQUEST_BASIC_VERSION_ERR_DESC="SVS请求数据版本格式错误";
	public static final String REQUEST_BASIC_REQTYPE_ERR="01990004";
	public static final String REQUEST_BASIC_REQTYPE_ERR_DESC="SVS请求数据请求类型格式错误";
	public static final String REQUEST_BASIC_REQUEST_ERR="01990005";
	public static final String REQUEST_BASIC_REQUEST_ERR_DESC="SVS请求数据请求包格式错误";
	public static final String REQUEST_BASIC_TIME_ERR="01990006";
	public static final String REQUEST_BASIC_TIME_ERR_DESC="SVS请求数据时间格式错误";
	/**
	 * Suffix "0007" here is the envelope's attribute count, distinct from the per-operation "0002"
	 * count codes.
	 */
	public static final String REQUEST_BASIC_SIZE_ERR="01990007";
	public static final String REQUEST_BASIC_SIZE_ERR_DESC="SVS请求数据属性数量错误";
		
	/**
	 * Group "01FF" is used when a request's type does not map to any known operation. Its detail
	 * "EEEE" uses hex letters, unlike the decimal suffixes of the operation groups.
	 */
	public static final String Factory="01FF";
	public static final String RequestFactory_ERR="01FFEEEE";
	public static final String RequestFactory_ERR_DESC="SVS请求数据请求类型错误";
	
	/**
	 * Two-digit direction prefix for response-side codes, matching "01" on the request side.
	 */
	public static final String RESPOND = "02";
	
	/**
	 * General response codes share the group "00" under the "02" prefix: an invalid response data
	 * format, an invalid response package and an invalid certificate inside the response.
	 */
	public static final String RESPOND_ERR="02000001";
	public static final String RESPOND_ERR_DESC="SVS响应数据格式不正确";
	public static final String RESPOND_PACKAGE_ERR = "02000002";
	public static final String RESPOND_PACKAGE_ERR_DESC="SVS响应包格式不正确";
	public static final String RESPOND_CERT_ERR="02000003";
	public static final String RESPOND_CERT_ERR_DESC="SVS响应包证书格式错误";
	
	/**
	 * Group "0299" covers the response envelope. Its suffixes are numbered differently from the
	 * request envelope: the count error is "0002" and the time-conversion error is "0003".
	 */
	public static final String RESPONDBASIC = "0299";
	public static final String RESPOND_BASIC_CLASSCASE_ERR="02990001";
	public static final String RESPOND_BASIC_CLASSCASE_ERR_DESC="SVS请求数据格式错误";
	public static final String RESPOND_BASIC_TIME_PASER_ERR="02990003";
	public static final String RESPOND_BASIC_TIME_PASER_ERR_DESC="SVS请求时间转换错误";
	public static final String RESPOND_BASIC_SIZE_ERR="02990002";
	public static final String RESPOND_BASIC_SIZE_ERR_DESC="SVS请求数据属性数量错误";
	
	/**
	 * Code for a response type that maps to no known response kind; its description means "SVS
	 * response data has a wrong response type".
	 */
	public static final String RespondFactory_ERR="01FFFFFF";
	public static final String RespondFactory_ERR_DESC="SVS响应数据响应类型错误";
	
	/**
	 * Optional context for the failing message. It is set only through `setVersion`, and defaults
	 * to 0 when no setter is called.
	 */
	private int version;
	/**
	 * Optional message-type context, defaulting to 0. None of the constructors fill it in; callers
	 * set it separately.
	 */
	private int type;
	/**
	 * Optional time context, null until `setTime` is called. The setter stores the reference it
	 * receives, so later changes made to that `Date` by the caller show through `getTime`.
	 */
	private Date time;
	
	/**
	 * Code-only form: pass one of the code constants above, for example
	 * `REQUEST_ParseCert_CERT_ERR`, and no description.
	 */
	public SVSException(String _errCode) {
		super(_errCode);
	}

	/**
	 * Keeps the underlying failure, such as an ASN.1 decoding exception, as `_history` next to the
	 * SVS code.
	 */
	public SVSException(String _errCode, Exception _history) {
		super(_errCode, _history);
	}

	/**
	 * Usual pairing of a code with its matching `_DESC` constant, for example
	 * `REQUEST_BASIC_TIME_ERR` with `REQUEST_BASIC_TIME_ERR_DESC`.
	 */
	public SVSException(String _errCode, String _errDesc) {
		super(_errCode, _errDesc);
	}

	/**
	 * Fullest form, with code, description and cause; use it when a lower-level exception
	 * triggered the SVS error.
	 */
	public SVSException(String _errCode, String _errDesc, Exception _history) {
		super(_errCode, _errDesc, _history);
	}

	public int getVersion() {
		return version;
	}

	/**
	 * No range check is made on the value; any int is stored as given.
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	public int getType() {
		return type;
	}

	/**
	 * Stores the value as given, with no check against the operation group codes, which are
	 * strings and not ints.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public Date getTime() {
		return time;
	}

	/**
	 * Accepts null, which leaves the time context empty.
	 */
	public void setTime(Date time) {
		this.time = time;
	}
}
