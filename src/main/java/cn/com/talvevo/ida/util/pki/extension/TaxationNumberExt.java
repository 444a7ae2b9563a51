/*
 * Holds a taxation number string for the JIT_TaxationNumber extension and encodes it by wrapping a
 * JITTaxationNumeber DER object and returning its encoding. The setter and getter let callers
 * replace or read the number, and encode fails with 8183 while it is null.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITTaxationNumeber;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

public class TaxationNumberExt extends AbstractStandardExtension {
	private String taxationnumber = null;
	
	public TaxationNumberExt(){
		this.OID = X509Extensions.JIT_TaxationNumber.getId();
		this.critical = false;
	}
	
	/**
	 * Decoding constructor: it copies only the printable string, so the OID and the critical flag
	 * are not set here as they are in the other two constructors.
	 */
	public TaxationNumberExt(DERPrintableString  derPrintStr){
		taxationnumber = derPrintStr.getString();
	}
	
	public TaxationNumberExt(String taxationnumber){
		this.OID = X509Extensions.JIT_TaxationNumber.getId();
		this.critical = false;
		this.taxationnumber = taxationnumber;
	}
	
	public void SetTaxationNumber(String taxationnumber){
		
		this.taxationnumber = taxationnumber;
	}
	
	public String GetTaxationNumber(){

		return(this.taxationnumber);

	}
	
	@Override
	public byte[] encode() throws PKIException{
		
		if(this.taxationnumber==null)
			throw new PKIException("8183","扩展域的数据项为空");

		return new DEROctetString(new JITTaxationNumeber(this.taxationnumber).getDERObject()).getOctets();
	}
	
	@Override
	public boolean getCritical(){
		return this.critical;
	}
	
	@Override
	public String getOID(){
		return this.OID;
	}
	
	@Override
	public void setCritical(boolean crit){
		this.critical = crit;
	}
	
	
}
