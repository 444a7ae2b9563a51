/*
 * Opens a PKCS#7 enveloped message through the card library session. The parsed content supplies
 * the content-encryption mechanism and the recipient entries. Each given recipient's wrapped
 * symmetric key is unwrapped with its private key, and that key then decrypts the enveloped data.
 * The constructor casts the session, so it must be a JExtCardLib.
 */
package cn.com.talvevo.android.ida.util.pki.pkcs;

import cn.com.talvevo.android.ida.util.pki.cipher.lib.JExtCardLib;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recCertKey;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recInfo;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;

/**
 * PKCS7处理类<br>
 * 重写了 verifyP7Env
 */
public class PKCS7Android extends  PKCS7{
	
	private JExtCardLib androidSession = null;
	
	public PKCS7Android( Session session) {
		super(session);
		this.androidSession = (JExtCardLib)session;
	}

	/**
	 * Padding defaults to on.
	 */
	@Override
	public byte[] verifyP7Env(p7recCertKey[] recs , Object iv)throws PKIException
	{
		return verifyP7Env( recs , true , iv);
	}
	
	/**
	 * Padding and a fallback IV are written into the parsed mechanism itself, and the IV only when
	 * that mechanism has none. Every recipient decrypts the same data, so the result is the last
	 * recipient's output, and an empty recs array gives null.
	 */
	@Override
	public byte[] verifyP7Env(p7recCertKey[] recs , boolean isPad, Object  iv)throws PKIException
	{
		P7Param tmp = this.GetP7Cnt();
		
		if(tmp == null)
			throw new PKIException("8216" , "参数不完整,parse p7 error.");

		if(tmp.GetEncedData() == null)
			throw new PKIException("8216" , "参数不完整,get encedData error");

		Mechanism mech = tmp.GetEncMech();
		
		mech.setPad(isPad);
		
		//如果GetEncMech变量中机制没有iv值，并且传入iv不为空，则重新设置GetEncMech中机制的iv值。
		if(mech.getParam() == null && iv != null){
			mech.setParam(iv);
		}
		
		p7recInfo[] infos = tmp.GetRecInfos();
		
		byte[] src = null;
    	for(int i=0;i<recs.length;i++)
    	{		
    		p7recInfo rinfo = getRec(recs[i] , infos);
    		if(rinfo == null)
    			throw new PKIException("8216" , "参数不完整,no recipients mached");
    		
    		Mechanism encMech = rinfo.getEncMech();
    		byte[] encKey = rinfo.getKey();
    		
    		//解出算法密钥
    		
    		byte[] srckey = this.androidSession.decrypt(encMech, recs[i].getPriKey(), encKey, mech  );
    		if(srckey == null)
    			throw new PKIException("8216" , "参数不完整,dec sys key error.");
    		
    		//用算法密钥解数据
    		JKey sysKey = new JKey("CKC_KEYTYPE_SYMMETRYID" , srckey);
    		src =this.androidSession.decrypt(mech,   sysKey , tmp.GetEncedData() );
    	
    		// A null plaintext ends the loop and returns null at once, so only the recipients
    		// handled earlier have their output set.
    		if(src == null)
    			return src;
    		
    		rinfo.setOutKey(sysKey);

    		rinfo.setOutSrc(src);
    	}

    	return src;
	}
}
