/*
 * Builds the JIT_StationCode certificate extension from a station code string and marks it
 * non-critical in both constructors. The code must be supplied through the constructor or
 * SetStationCode before encode, which wraps a JITStationCode DER object and returns its encoding;
 * a missing code fails with 8183.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITStationCode;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

public class StationCodeExt extends AbstractStandardExtension {
	private String stationcode = null;
	
	public StationCodeExt(){
		this.OID = X509Extensions.JIT_StationCode.getId();
		this.critical = false;
	}
	
	public StationCodeExt(String stationcode){
		this.OID = X509Extensions.JIT_StationCode.getId();
		this.critical = false;
		this.stationcode = stationcode;
	}
	
	/**
	 * There is no null check here; a null only shows up as the 8183 error from encode.
	 */
	public void SetStationCode(String stationcode){
		
		this.stationcode = stationcode;
	}
	
	@Override
	public byte[] encode() throws PKIException{
		
		if(this.stationcode==null)
			throw new PKIException("8183","扩展域的数据项为空");

		return new DEROctetString(new JITStationCode(this.stationcode).getDERObject()).getOctets();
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
