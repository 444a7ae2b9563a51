/*
 * Loads a certificate pair, a forward and a reverse certificate, from a stream or byte array
 * holding Base64 text or DER, and hands each half out as an X509Cert. Both constructors pass the
 * raw bytes through parseData, which decodes Base64 only when Parser.isBase64Encode reports it.
 * They then read one ASN.1 sequence and wrap it in a Bouncy Castle CertificatePair kept in the
 * only field. Any failure while loading is reported as PKIException code 8505.
 */
package cn.com.talvevo.ida.util.pki.certpair;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.CertificatePair;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class CertPair {
	/** 证书对 */
	private CertificatePair certPair = null;

	/**
	 * 构造函数
	 * 
	 * @param certPairIS
	 *            证书对输入流，数据可以为base64编码或者DER编码
	 * @throws PKIException
	 */
	public CertPair( InputStream certPairIS) throws PKIException {	
    try{
        // The stream is read until read returns -1, so all its bytes are taken whatever
        // available() reports.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte temp[] = new byte[4096];
        int readLen;
        while ((readLen = certPairIS.read(temp)) != -1) {
            bos.write(temp, 0, readLen);
        }
        byte bCertPair[] = bos.toByteArray();

        // The caller's stream is closed here once it has been fully copied, so it can't be reused
        // afterwards.
        certPairIS.close();

        bCertPair = parseData( bCertPair );

        ByteArrayInputStream bis = new ByteArrayInputStream( bCertPair );
        ASN1InputStream dis = new ASN1InputStream( bis );
        // The cast makes any top-level object other than a sequence fail, which the catch below
        // reports as code 8505.
        ASN1Sequence seq = (ASN1Sequence) dis.readObject();
        certPair = CertificatePair.getInstance( seq );
        return;
    }
    catch( Exception ex )
    {
        throw new PKIException("8505","初始化证书对失败", ex);
    }
    catch( Throwable e )
    {
        // Errors and other non-Exception throwables get the same code but carry no cause.
        throw new PKIException("8505","初始化证书对失败");
    }
    }
	
	/**
	 * 构造函数
	 * 
	 * @param certPairData
	 *            证书对数据，数据可以为base64编码或者DER编码
	 * @throws PKIException
	 */
	public CertPair(byte[] certPairData) throws PKIException {
	  try
	  {
			certPairData = parseData(certPairData);
			ByteArrayInputStream bis = new ByteArrayInputStream(certPairData);
			ASN1InputStream dis = new ASN1InputStream(bis);
			ASN1Sequence seq = (ASN1Sequence) dis.readObject();

			certPair = CertificatePair.getInstance(seq);
			return;
    }
    catch( Exception ex )
    {
        throw new PKIException("8505","初始化证书对失败", ex);
    }
    catch( Throwable e )
    {
        throw new PKIException("8505","初始化证书对失败");
    }
	}
	
	/**
	 * 获取正向证书
	 * 
	 * @return 证书
	 */
	public X509Cert getForward() {
		X509CertificateStructure certStructure = certPair.getForward();
		// A pair may hold only one direction, so each getter returns null for a missing half.
		if (certStructure != null) {
			return new X509Cert(certStructure);
		} else {
			return null;
		}
	}
	
	/**
	 * 获取反向证书
	 * 
	 * @return 证书
	 */
	public X509Cert getReverse() {
		X509CertificateStructure certStructure = certPair.getReverse();
		if (certStructure != null) {
			return new X509Cert(certStructure);
		} else {
			return null;
		}
	}
	
	/**
	 * 解析数据
	 * 
	 * @param certPairData
	 *            证书对数据
	 * @return 解析后的数据
	 * @throws PKIException
	 */
	private byte[] parseData(byte[] certPairData) throws PKIException {
    try
    {
        // Input not recognized as Base64 is returned unchanged and read as DER by the caller.
        if ( Parser.isBase64Encode( certPairData ) )
        {
        	certPairData = Parser.convertBase64( certPairData );
        	certPairData = Base64.decode( certPairData );
        }
        return certPairData;
    }
    catch( Exception ex )
    {
        throw new PKIException("8505","初始化证书对失败", ex);
    }
    catch( Throwable e )
    {
        throw new PKIException("8505","初始化证书对失败");
    }

	}
}
