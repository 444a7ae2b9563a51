/*
 * Holds a custom certificate extension as a string value tagged with one of six type names:
 * "Boolean", "IA5 String", "Integer", "Printable String", "UTF-8 String" or "User Defined". To
 * build one, callers set the value and type name through the setters and then call encode, which
 * returns the DER bytes for that type. Going the other way, the two-argument constructor reads a
 * parsed DER object back into a value string and raw bytes. The encoding field serves encode,
 * while encType is filled only by that constructor.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERUTF8String;

import java.math.BigInteger;

public class SelfDefExtension extends AbstractSelfDefExtension {

	//扩展域编码类型
	private String encoding = null;
	
	//本扩展域的值
	private String extensionValue = null;
	
	//扩展域数据类型
	private String encType = null;
	
	
	/**
	 * Raw bytes recovered by the decoding constructor; encode neither reads nor updates this, so
	 * it stays null on instances built through the setters.
	 */
	private byte[] extensionBytes = null;
	
	//构造函数
	public SelfDefExtension(){
		this.critical = false;
	}
	
	/**
	 * Decodes by casting derObj to the class that matches encType, so a mismatched object throws
	 * ClassCastException; a null or unrecognised encType leaves the value null and encType unset.
	 */
	public SelfDefExtension(DERObject derObj,String encType) {
		
		if (encType == null) {
			this.extensionValue = null;
		} else {
			if (encType.equals("Boolean")) {
				DERBoolean derBoolean = (DERBoolean) derObj;
				if (derBoolean.isTrue()) {
					this.extensionValue = "true";
				} else {
					this.extensionValue = "false";
				}
			} else if (encType.equals("IA5 String")) {
				DERIA5String derIA5String = (DERIA5String) derObj;
				this.extensionValue = derIA5String.getString();
				this.extensionBytes = derIA5String.getOctets();
			} else if (encType.equals("Integer")) {
				DERInteger derInteger = (DERInteger) derObj;
				this.extensionValue = String.valueOf(derInteger.getValue().longValue());
				// The bytes are the two's-complement form, so 255 gives 0x00 0xFF, while the
				// string comes from longValue.
				this.extensionBytes = derInteger.getValue().toByteArray();
			} else if (encType.equals("Printable String")) {
				DERPrintableString derPrintableString = (DERPrintableString) derObj;
				this.extensionValue = derPrintableString.getString();
				this.extensionBytes =	derPrintableString.getOctets();
			} else if (encType.equals("UTF-8 String")) {
				DERUTF8String derUTF8String = (DERUTF8String) derObj;
				this.extensionValue = derUTF8String.getString();
				// These bytes are the decoded string re-encoded in the platform default charset,
				// not the octets read from the certificate.
				this.extensionBytes = derUTF8String.getString().getBytes();
			} else if (encType.equals("User Defined")){
				DEROctetString derOctetString = (DEROctetString) derObj;
				this.extensionValue = new String(derOctetString.getOctets());
				this.extensionBytes = derOctetString.getOctets();
			} else {
				this.extensionValue = null;
				// Returning here skips the encType assignment below, so getEncType reports null
				// for unsupported types.
				return;
			}
			this.encType = encType;
		}		
	}
	
	@Override
	public void setEncoding(String encoding) throws PKIException {
		// Null and empty strings are both rejected with code 8189; the type name itself is not
		// checked until encode.
		if (encoding != null && !encoding.equals("")) {
			this.encoding = encoding;
		} else {
			throw new PKIException("8189", "方法传入参数为空");
		}
	}
		
	@Override
	public String getEncoding() {
		return encoding;
	}
	
	@Override
	public void setOID(String oid) throws PKIException {
		if(oid != null && !oid.equals("")) {
			this.OID = oid;
		} else {
			throw new PKIException("8189", "方法传入参数为空");
		}
	}
	
	@Override
	public String getOID(){
		return this.OID;
	}
	
	@Override
	public void setCritical(boolean critical){
		this.critical = critical;
	}
	
    @Override
    public boolean getCritical(){
    	return this.critical;
    }
    
    @Override
    public void setExtensionValue(String extensionValue) throws PKIException {
    	if (extensionValue != null && !extensionValue.equals("")) {
			this.extensionValue = extensionValue;
		} else {
			throw new PKIException("8189", "方法传入参数为空");
		}
	}
    @Override
    public String getExtensionValue() {
    	return extensionValue;
    }
    
    /**
     * Picks the DER type from the encoding name and returns that object's full DER encoding, tag
     * and length included; for "User Defined" the value's default-charset bytes come back as they
     * are, with no tag.
     */
    @Override
    public byte[] encode() throws PKIException {
    	if(this.encoding==null)
    		throw new PKIException("8180","自定义扩展域编码类型为空");

    	if(this.encoding.equals("Boolean")){
			// Boolean.valueOf turns anything other than a case-insensitive "true", null included,
			// into false.
			DERBoolean bb = new DERBoolean(Boolean.valueOf(this.extensionValue).booleanValue());
			DEROctetString oc = new DEROctetString(bb.getDERObject());
			return oc.getOctets();
    	}
    	

		if(this.encoding.equals("IA5 String")){
			DERIA5String ia = new DERIA5String(this.extensionValue);
			DEROctetString oc = new DEROctetString(ia.getDERObject());
			return oc.getOctets();
    	}
    	

		if(this.encoding.equals("Integer")){
			// A value that is not a decimal integer makes BigInteger throw NumberFormatException,
			// which is not converted into a PKIException.
			DERInteger in = new DERInteger(new BigInteger(this.extensionValue));
			DEROctetString oc = new DEROctetString(in.getDERObject());
			return oc.getOctets();
		}

    	if(this.encoding.equals("Printable String")){
			DERPrintableString ps = new DERPrintableString(this.extensionValue);
			DEROctetString oc = new DEROctetString(ps.getDERObject());
			return oc.getOctets();
		}
    	
		if(this.encoding.equals("User Defined")){
			DEROctetString oc = new DEROctetString(this.extensionValue.getBytes());
			return oc.getOctets();
    	} 
    	
    	
		if(this.encoding.equals("UTF-8 String")){
			DERUTF8String utfs = new DERUTF8String(this.extensionValue);
			DEROctetString oc = new DEROctetString(utfs.getDERObject());
			return oc.getOctets();
		}
		
    	// 不支持的扩展域编码类型
    	 	throw new PKIException("8181","自定义扩展域编码类型不支持");

    	}
	public String getEncType(){
    	return this.encType;
    }
	
	public byte[] getExtensionBytes(){
    	return this.extensionBytes;
    }
	
	/**
	 * Round-trip demo: encodes a string as "User Defined", passes the bytes back through the
	 * decoding constructor and prints the results; the byte arrays print as references, not
	 * contents.
	 */
	public static void main(String[] args) throws PKIException{
		SelfDefExtension aaa = new SelfDefExtension();
		        try{
		        	String data = "士大夫".toString();
		        	aaa.setExtensionValue(data);
		            aaa.setEncoding("User Defined");
		            byte[] value = aaa.encode();
		            System.out.println("encode data is:");
		            System.out.println(value);
		            SelfDefExtension bbb = new SelfDefExtension(new DEROctetString(value),"User Defined".toString());
		    		String newvalue = bbb.getExtensionValue();
		    		byte[] bytValue = bbb.getExtensionBytes();
		    		System.out.println("decode data is:");
		    		System.out.println(newvalue);
		    		System.out.println(bytValue);
		    	}catch(Exception e)
		    	{
		    			throw new PKIException("8516",
		    			"构造自定义扩展域扩展域对象失败", e);
		    	}  		
		}
	}
