/*
 * Represents the subject key identifier extension in two modes. When built from a public key,
 * encode derives the SubjectPublicKeyInfo through Parser.key2SPKI and has BouncyCastle turn it
 * into the identifier. When built from a parsed octet string, the object only exposes the stored
 * identifier through getSubKeyIdentifier.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

public class SubjectKeyIdentifierExt extends AbstractStandardExtension {

	  private JKey subjectPublicKey = null;
	  
	  private SubjectKeyIdentifier ski= null;

	  /**
	   * Decoding constructor: it leaves the OID, the critical flag and subjectPublicKey unset, so
	   * getSubKeyIdentifier is its only meaningful output.
	   */
	  public SubjectKeyIdentifierExt(DEROctetString derOctetExt) {
	    ski = new SubjectKeyIdentifier(derOctetExt.getOctets());
	  }
	  
	  public SubjectKeyIdentifierExt(JKey subjectPublicKey) {
	    this.subjectPublicKey = subjectPublicKey;
//	  扩展域标识号
	    this.OID = X509Extensions.SubjectKeyIdentifier.getId();
	    this.critical = false;
	  }


	  /**
	   * Returns null for instances built from a key, since only the decoding constructor sets ski.
	   */
	  public byte[] getSubKeyIdentifier()
	  {
	    if (ski != null) {
	      return ski.getKeyIdentifier();
	    }
	    else
	      return null;
	  }

	  @Override
	  public String getOID()
	  {
	    return this.OID;
	  }
	  @Override
	  public void setCritical(boolean critical)
	  {
	    this.critical = critical;
	  }
	  @Override
	  public boolean getCritical()
	  {
	    return this.critical;
	  }

	  public JKey getSubjectPublicKey()
	  {
	    return this.subjectPublicKey;
	  }

	  /**
	   * The result is the DER encoding of an OCTET STRING holding the identifier, which
	   * BouncyCastle computes as the SHA-1 digest of the public key bits.
	   */
	  @Override
	  public byte[] encode()
	    throws PKIException
	  {
//	    根据key生成SPKI
	    SubjectPublicKeyInfo spki;
	    try
	    {
	    	spki = Parser.key2SPKI(subjectPublicKey);
	    }
	    catch (PKIException ex) {
	      throw ex;
	    }
//	    根据SPKI生成x509公开密钥扩展项所需要的密钥主题Key标识符
	    SubjectKeyIdentifier subjectKeyID = new SubjectKeyIdentifier(spki);
//	    密钥主题Key标识符封装成DEROctetString
	    DEROctetString oc = new DEROctetString(subjectKeyID.getDERObject());
//	    返回oc的编码
	    return oc.getOctets();
  }
}
