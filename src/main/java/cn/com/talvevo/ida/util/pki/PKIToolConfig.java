/*
 * Loads PKI tool settings from an INI file and an optional PKCS#11 provider configuration file,
 * then serves them through getters. LoadOpt picks the INI path from the PKIToolConfig system
 * property or ./pkitool.ini. It reads flags from the tag section and then the PUBLIC section, and
 * uses the jniUse value as the name of the section that holds PKCS#11 and key entries. It builds a
 * DN-rule map from the DNRULES section and, if the P11Config file named there exists, reads it as
 * Java properties. Most instance getters throw PKIException 8599 when a needed file was not found,
 * so LoadOpt should run first. Several settings are static and so shared by every instance.
 */
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.util.ini.ProFile;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Name;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PKIToolConfig
{
    /**
     * Name of the INI section read for tool-wide flags; LoadOpt replaces it with a non-null tag,
     * and getTagName reports it.
     */
    private String PKITOOL = "PKITOOL";
    private final String VERIFY_P10            = "VerifyP10Signature";
    private final String REVERSE_DN            = "ReverseDN";
    private final String CERT_ZH_ENCODE       = "X509CertZHEncode";
    private final String JNIUSE                = "JNIUse";
    private final String P11_FILE              = "P11File";
    private final String P11_CONFIG            = "P11Config";
    private final String P11_PASSWORD          = "P11Password";
    private final String SUPPORT_KEY_SIZE      =  "SupportKeySize";
    private final String MASTERKEY_ENC         = "MasterKeyEnc";
    private final String MASTERKEY_TYPE        = "MasterKeyType";
    private final String MASTERKEY_VALUE       = "MasterKeyValue";
    private final String SSF33_KEY             = "SSF33Key";
    private final String SSF33_KEYGEN          = "SSF33KeyGenerate";
    private final String SSF33_ECB             = "SSF33ECB";
    private final String NOEXPORT_RSA_KEYCOUNT = "NoExportRSAKeyCount";
    private final String NOEXPORT_RSA_KEYTYPE  = "NoExportRSAKeyType";
    private final String NOEXPORT_RSA_KEYVALUE = "NoExportRSAKeyValue";
    private final String NOEXPORT_RSA_PUBKEYVALUE = "NoExportRSAPubKeyValue";
    private final String NOEXPORT_RSA_PRVKEYVALUE = "NoExportRSAPriKeyValue";
    private final String NOEXPORT_ECDSA_KEYTYPE    = "NoExportECDSAKeyType";
    private final String NOEXPORT_ECDSA_PUBKEYVALUE= "NoExportECDSAPubKeyValue";
    private final String NOEXPORT_ECDSA_PRVKEYVALUE= "NoExportECDSAPriKeyValue";
    private final String NOEXPORT_ECDSA_ENCKEYTYPE    = "NoExportECDSAEncKeyType";
    private final String NOEXPORT_ECDSA_ENCPUBKEYVALUE= "NoExportECDSAEncPubKeyValue";
    private final String NOEXPORT_ECDSA_ENCPRVKEYVALUE= "NoExportECDSAEncPriKeyValue";
    
    private final String NOEXPORT_ECDSA_SECP_KEYTYPE    = "NoExportECDSA_SECPKeyType";
    private final String NOEXPORT_ECDSA_SECP_PUBKEYVALUE= "NoExportECDSA_SECPPubKeyValue";
    private final String NOEXPORT_ECDSA_SECP_PRVKEYVALUE= "NoExportECDSA_SECPPriKeyValue";
    private final String NOEXPORT_ECDSA_SECP_ENCKEYTYPE    = "NoExportECDSA_SECPEncKeyType";
    private final String NOEXPORT_ECDSA_SECP_ENCPUBKEYVALUE= "NoExportECDSA_SECPEncPubKeyValue";
    private final String NOEXPORT_ECDSA_SECP_ENCPRVKEYVALUE= "NoExportECDSA_SECPEncPriKeyValue";

    private final String NOEXPORT_DSA_KEYTYPE  = "NoExportDSAKeyType";
    private final String NOEXPORT_DSA_PUBKEYVALUE = "NoExportDSAPubKeyValue";
    private final String NOEXPORT_DSA_PRVKEYVALUE = "NoExportDSAPriKeyValue";
    
    /**
     * Keys read from the PKCS#11 config file, which uses the SunPKCS11 key names.
     */
    private final String P11_CFG_LIBRARY      = "library";
    private final String P11_CFG_NAME         = "name";
    private final String P11_CFG_DESCRIPTION  = "description";
    private final String P11_CFG_SLOTLISTINDEX= "slotListIndex";
    private final String TELETEX_STRING       = "TeletexString";
    
    private boolean verifyP10Signature = false;
    /**
     * Kept only when no INI file is found; once the INI loads, a missing JNIUse entry gives "JNI2"
     * instead.
     */
    private String jniUse  =  "JNI1";
    private String p11File = null;
    private String p11Config = null;
    private String p11Password = null;
    private String supportKeySize = null;
    private String masterKeyEnc = null;
    private String masterKeyType = null;
    private String masterKeyValue = null;
    private String SSF33Key = null;
    private String SSF33KeyGenerate = null;
    private String SSF33ECB = null;
    private String noExportRSAKeyCount = null;
    private String noExportRSAKeyType = null;
    private String noExportRSAKeyValue = null;
    private String noExportRSAPubKeyValue = null;
    private String noExportRSAPriKeyValue = null;
    private String noExportECDSAKeyType = null;
    private String noExportECDSAPubKeyValue= null;
    private String noExportECDSAPriKeyValue= null;
    private String noExportECDSAEncKeyType;
    private String noExportECDSAEncPubKeyValue;
    private String noExportECDSAEncPriKeyValue;
    
    private String noExportECDSA_SECPKeyType = null;
    private String noExportECDSA_SECPPubKeyValue= null;
    private String noExportECDSA_SECPPriKeyValue= null;
    private String noExportECDSA_SECPEncKeyType;
    private String noExportECDSA_SECPEncPubKeyValue;
    private String noExportECDSA_SECPEncPriKeyValue;
    
    
    private String NoExportDSAKeyType = null;
    private String noExportDSAPubKeyValue= null;
    private String noExportDSAPriKeyValue= null;
    private String p11ProviderName = null;
    private String p11Description = null;
    private String p11SlotListIndex = null;
    /**
     * Starts empty rather than null, so isReLoaded can call equals on it even when the config file
     * holds no library key.
     */
    private String p11Library = "";
    
    /**
     * True until LoadOpt finds no INI file; it is never set back to true, so a later call on the
     * same instance cannot clear a failure.
     */
    private boolean exists1 = true;
    
    /**
     * False when P11Config is absent or names a missing file; it guards the getters for values
     * read from that file, and like exists1 it only ever changes from true to false.
     */
    private boolean exists2 = true;
    
    private String SEC_PUBLIC = "PUBLIC";
    private String P11_SLOT = "P11Slot";
    private String p11_slot = null;
    private String DN_RULES = "DNRULES";
    private String SOFT_USE_JNI = "SoftUseJNI";
    private String SECP_REPLACE_ECDSA = "SecpReplaceEcdsa";
    /**
     * Static, so every instance and the static getters see the values from the most recent load; a
     * LoadOpt call overwrites teletexstr and dnrules but can only flip reverseDN and useUTF8String
     * to false and isSoftUseJni to true.
     */
    private static String teletexstr = "default";
    private static boolean reverseDN = true;
    private static boolean useUTF8String = true;
    private static HashMap dnrules = null;
    public static boolean isSoftUseJni = false;
    /**
     * Per instance, defaulting to true; only a "false" value in the INI or a call to the setter
     * turns it off.
     */
    private boolean secpReplaceECDSA = true;
    
    /**
     * Fills the fields from the INI file, with tag naming the section for the tool flags (null
     * keeps "PKITOOL"). If the INI file is missing, it only prints a notice and returns with
     * defaults, leaving exists1 false so that the guarded getters throw.
     */
    public void LoadOpt(String tag) throws PKIException 
    {
        if(tag != null)
        {
            this.PKITOOL = tag;
        }
        ProFile proFile = null;

        boolean bFlag = true;
        String path2 = "./pkitool.ini";
        // The system property takes priority, and bFlag records which path was chosen so that the
        // same one is loaded below.
        String path1 = System.getProperty("PKIToolConfig");
        if(path1==null)
        {
            bFlag = false;
            File file = new File(path2);
            if(!file.exists())
            {
                exists1 = false;
                System.out.println(System.getProperty("user.dir"));
                System.out.println("Couldn't find config file named 'pkitool.ini'. " +
                        "All the pkitool parameters will be set to default value.");
            }
        }
        else
        {
            File file = new File(path1);
            if(!file.exists())
            {
                exists1 = false;
                System.out.println("Couldn't find config file named 'pkitool.ini'. " +
                        "All the pkitool parameters will be set to default value.");
            }
            
        }
        if(exists1)
        {
            proFile = new ProFile();
            
            if(bFlag)
            {
                proFile.load(path1);
            }
            else
            {
                proFile.load(path2);
            }
            String secp2ECDSAStr = proFile.getValue(PKITOOL, SECP_REPLACE_ECDSA);
            // Only the exact word false, ignoring case, disables the setting; a missing key or any
            // other text leaves it as it was.
            if("false".equalsIgnoreCase(secp2ECDSAStr))
            {
            	secpReplaceECDSA = false;
            }
            
            String strVerifyP10Sig = proFile.getValue(PKITOOL, VERIFY_P10);
            if("true".equalsIgnoreCase(strVerifyP10Sig))
            {
                verifyP10Signature = true;
            }
  
            String strReverseDN = proFile.getValue(PKITOOL, REVERSE_DN);
  
            if((strReverseDN!=null) && "false".equalsIgnoreCase(strReverseDN))
            {
                reverseDN = false;
            }

            String strUseUTF8 = proFile.getValue(PKITOOL, CERT_ZH_ENCODE);
            // Any value other than UTF8String, including an empty one, turns UTF8String encoding
            // off; for example "PrintableString" sets it false, and a missing key leaves it
            // unchanged.
            if(strUseUTF8 != null && !"UTF8String".equalsIgnoreCase(strUseUTF8))
            {
                useUTF8String = false;
            }
            String strUseJni = proFile.getValue(PKITOOL, SOFT_USE_JNI);
            if(strUseJni != null && "true".equalsIgnoreCase(strUseJni))
            {
                isSoftUseJni = true;
            }
            
            // This value names a second INI section, for example JNI2, from which the slot,
            // PKCS#11 and key entries below are read.
            jniUse = proFile.getValue(PKITOOL, JNIUSE);
            if(jniUse == null)
            {
                System.out.println("did not get JNIUSE from pkitool.ini, now set jniUse JNI2...");
                jniUse = "JNI2";
            }
            
            String strTeletex = proFile.getValue(PKITOOL, TELETEX_STRING);
            // An empty value is ignored, so teletexstr keeps "default" or the value from an
            // earlier load.
            if(strTeletex != null && !"".equalsIgnoreCase(strTeletex))
            {
                teletexstr = strTeletex;
            }
            
            // PKITOOL was just set to tag when tag is non-null, so this condition holds on every
            // call. The PUBLIC section is therefore read after the tag section: its TeletexString
            // overwrites the earlier one, and a value in either section can flip the one-way
            // flags.
            if(tag == null || tag.equals(PKITOOL))
            {
                secp2ECDSAStr = proFile.getValue(SEC_PUBLIC, SECP_REPLACE_ECDSA);
                if("false".equalsIgnoreCase(secp2ECDSAStr))
                {
                    secpReplaceECDSA = false;
                }
                strReverseDN = proFile.getValue(SEC_PUBLIC, REVERSE_DN);
  
                if((strReverseDN!=null) && "false".equalsIgnoreCase(strReverseDN))
                {
                    reverseDN = false;
                }
                strUseUTF8 = proFile.getValue(SEC_PUBLIC, CERT_ZH_ENCODE);
                if(strUseUTF8!=null && !"UTF8String".equalsIgnoreCase(strUseUTF8))
                {
                    useUTF8String = false;
                }
                strTeletex = proFile.getValue(SEC_PUBLIC, TELETEX_STRING);
                if(strTeletex != null && !"".equalsIgnoreCase(strTeletex))
                {
                    teletexstr = strTeletex;
                }
                strUseJni = proFile.getValue(SEC_PUBLIC, SOFT_USE_JNI);
                if(strUseJni != null && "true".equalsIgnoreCase(strUseJni))
                {
                    isSoftUseJni = true;
                }
            }
            
            p11_slot = proFile.getValue(jniUse, P11_SLOT);
            // Each key in DNRULES is an attribute name, such as CN, whose value becomes the rule
            // for that attribute's OID.
            String strRules[] = proFile.getKeys(DN_RULES);
            if(strRules!=null)
            {
            	dnrules = new HashMap();
            	for( int i=0; i< strRules.length; i++)
            	{
            		String value = proFile.getValue(DN_RULES, strRules[i]);
            		// The name is lowercased because BouncyCastle's DefaultLookUp is keyed by
            		// lowercase names, so CN becomes cn and resolves to the common-name OID; an
            		// unknown name resolves to null and is stored under a null key.
            		DERObjectIdentifier oid = (DERObjectIdentifier)X509Name.DefaultLookUp.get(strRules[i].toLowerCase());
            		dnrules.put(oid, value);
            	}
            	
            }
            else
            {
            	// Clears rules left by an earlier load, since the field is static and shared.
            	dnrules = null;
            }
            p11File  = proFile.getValue(jniUse, P11_FILE);
            if(p11File!=null)           
            {
                p11File.replaceAll("\\\\\\\\", "/");
            }            
            p11Config = proFile.getValue(jniUse, P11_CONFIG);
            
            p11Password = proFile.getValue(jniUse, P11_PASSWORD);
            
            supportKeySize = proFile.getValue(jniUse, SUPPORT_KEY_SIZE);
            
            masterKeyEnc = proFile.getValue(jniUse, MASTERKEY_ENC);
            
            masterKeyType = proFile.getValue(jniUse, MASTERKEY_TYPE);
            
            masterKeyValue = proFile.getValue(jniUse, MASTERKEY_VALUE);
            
            SSF33Key = proFile.getValue(jniUse, SSF33_KEY);

            SSF33KeyGenerate = proFile.getValue(jniUse, SSF33_KEYGEN);

            SSF33ECB = proFile.getValue(jniUse, SSF33_ECB);

            noExportRSAKeyCount = proFile.getValue(jniUse, NOEXPORT_RSA_KEYCOUNT);

            noExportRSAKeyType = proFile.getValue(jniUse, NOEXPORT_RSA_KEYTYPE);

            noExportRSAKeyValue = proFile.getValue(jniUse, NOEXPORT_RSA_KEYVALUE);

            noExportRSAPubKeyValue = proFile.getValue(jniUse, NOEXPORT_RSA_PUBKEYVALUE);

            noExportRSAPriKeyValue = proFile.getValue(jniUse, NOEXPORT_RSA_PRVKEYVALUE);
            
            noExportECDSAKeyType = proFile.getValue(jniUse, NOEXPORT_ECDSA_KEYTYPE);
            noExportECDSAPubKeyValue = proFile.getValue(jniUse, NOEXPORT_ECDSA_PUBKEYVALUE);
            noExportECDSAPriKeyValue = proFile.getValue(jniUse, NOEXPORT_ECDSA_PRVKEYVALUE);

            NoExportDSAKeyType = proFile.getValue(jniUse, NOEXPORT_DSA_KEYTYPE);
            
            noExportDSAPubKeyValue = proFile.getValue(jniUse, NOEXPORT_DSA_PUBKEYVALUE);

            noExportDSAPriKeyValue = proFile.getValue(jniUse, NOEXPORT_DSA_PRVKEYVALUE);

            noExportECDSAEncKeyType = proFile.getValue(jniUse, NOEXPORT_ECDSA_ENCKEYTYPE);
            noExportECDSAEncPubKeyValue = proFile.getValue(jniUse, NOEXPORT_ECDSA_ENCPUBKEYVALUE);
            noExportECDSAEncPriKeyValue = proFile.getValue(jniUse, NOEXPORT_ECDSA_ENCPRVKEYVALUE);

            // The PKCS#11 config is optional; without it only the guards on the four
            // config-derived getters fail, and all values from the INI remain available.
            if(p11Config ==null)
            {
                exists2 = false;
            }
            else
            {
                File file = new File(p11Config);
                if(!file.exists())
                {
                    exists2 = false;
                }
            }
  
            if(exists2)
            {
                Properties props = new Properties();
                try
                {
                    // Properties parsing accepts the key = value lines of a SunPKCS11 config, so
                    // name, library, description and slotListIndex can be read directly. An
                    // IOException leaves whatever fields were already read.
                    props.load(new FileInputStream(p11Config));
                    p11ProviderName = props.getProperty(P11_CFG_NAME);
                    p11Library = props.getProperty(P11_CFG_LIBRARY);
                    p11Description = props.getProperty(P11_CFG_DESCRIPTION);
                    p11SlotListIndex = props.getProperty(P11_CFG_SLOTLISTINDEX);
                    if(p11Library != null)
                    {
                        p11Library.replaceAll("\\\\\\\\\\\\", "/");
                    }
                }
                catch(IOException e)
                {
                }
            }
        }
    }
    

    /**
     * Compares the library path from the PKCS#11 config with the P11File entry from the INI and
     * returns true only when they are equal strings; it throws first if either file was not found.
     */
    public boolean isReLoaded() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }
        if(!exists2)
        {
            throw new PKIException("8599", "couldn't find '" + p11Config + "' file");
        }
        return p11Library.equals(p11File);
    }
    
    
    public static boolean isReverseDN()
    {
        return reverseDN;
    }
    
    public static boolean isUseUTF8String()
    {
        return useUTF8String;
    }
   
    public boolean isVerifyP10Signature()
    {
        return verifyP10Signature;
    }
    
    public String getJniUse()
    {
        return jniUse;
    }
    
    /**
     * Like the other INI-backed getters below, it throws only when LoadOpt found no INI file; a
     * missing key simply yields null.
     */
    public String getMasterKeyEnc() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }        
        return masterKeyEnc;
    }
    
    /**
     * Returns -1 when the count is missing or not an integer, because the NumberFormatException is
     * caught. For example "3" gives 3, while null or "three" gives -1.
     */
    public int getNoExportRSAKeyCount() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }  
        int keyCount = -1;
        try
        {
            keyCount = Integer.parseInt(this.noExportRSAKeyCount);
        }   
        catch(Exception e)
        {
        }
        return keyCount;
    }
    
    public String getNoExportRSAKeyType() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }  
        return noExportRSAKeyType;
    }
    
    public String getNoExportECCKeyType() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }  
        return noExportECDSAKeyType;
    }
    
    public String getNoExportECDSAPubKeyValue() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }  
        return noExportECDSAPubKeyValue;
    }
    
    public String getNoExportECDSAPriKeyValue() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }  
        return noExportECDSAPriKeyValue;
    }
    
    public String getNoExportDSAKeyType() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }  
        return NoExportDSAKeyType;
    }

    public String getNoExportDSAPubKeyValue() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }
        return noExportDSAPubKeyValue;
    }

    public String getNoExportDSAPriKeyValue() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }   
        return noExportDSAPriKeyValue;
    }

    public String getNoExportRSAKeyValue() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }
        return noExportRSAKeyValue;
    }

    public String getNoExportRSAPriKeyValue() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }   
        return noExportRSAPriKeyValue;
    }

    public String getNoExportRSAPubKeyValue() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }   
        return noExportRSAPubKeyValue;
    }

    public String getP11Config() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }
        return p11Config;
    }

    public String getP11File() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }
        return p11File;
    }

    public String getP11Password() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }
        return p11Password;
    }

    public String getSupportKeySize() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }
        return supportKeySize;
    }

    public String getSSF33ECB() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }
        return SSF33ECB;
    }

    public String getSSF33Key() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }
        return SSF33Key;
    }

    public String getSSF33KeyGenerate() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }
        return SSF33KeyGenerate;
    }

    /**
     * Prefixes the config's name with "SunPKCS11-", the form in which the SunPKCS11 provider names
     * itself. A config name of HSM gives "SunPKCS11-HSM", and a config without a name key gives
     * "SunPKCS11-null".
     */
    public String getP11ProviderName() throws PKIException
    {
        if(!exists2)
        {
            throw new PKIException("8599", "couldn't find '" + p11Config + "' file");
        }
        return "SunPKCS11-"+p11ProviderName;
    }


    /**
     * Builds a key label by appending the id to the configured value, so "RSAKey" and 2 give
     * "RSAKey2". If the entry is missing, string concatenation gives "null2".
     */
    public String getNoExportRSAKey(int keyID) throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }
        return noExportRSAKeyValue + keyID; 
    }

    public String getMasterKeyType() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }
        return masterKeyType;
    }

    public String getMasterKeyValue() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }
        return masterKeyValue;
    }

    /**
     * Guarded by exists2 rather than exists1, since the value comes from the PKCS#11 config file,
     * which may be absent even when the INI exists.
     */
    public String getP11Description() throws PKIException
    {
        if(!exists2)
        {
            throw new PKIException("8599", "couldn't find '" + p11Config + "' file");
        }
        return p11Description;
    }

    public String getP11Library() throws PKIException
    {
        if(!exists2)
        {
            throw new PKIException("8599", "couldn't find '" + p11Config + "' file");
        }
        return p11Library;
    }

    public String getP11SlotListIndex() throws PKIException
    {
        if(!exists2)
        {
            throw new PKIException("8599", "couldn't find '" + p11Config + "' file");
        }
        return p11SlotListIndex;
    }
    
    /**
     * Static, so it returns the value from the last load by any instance, or "default" if none set
     * it.
     */
    public static String getTeletexstr()
    {
        return teletexstr;
    }
    
    
    public String getNoExportECCEncKeyType() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }  
        return noExportECDSAEncKeyType;
    }
    
    public String getNoExportECDSAEncPubKeyValue() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }  
        return noExportECDSAEncPubKeyValue;
    }
    
    public String getNoExportECDSAEncPriKeyValue() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }  
        return noExportECDSAEncPriKeyValue;
    }
    
    /**
     * The P11Slot entry comes from the jniUse section, not from the PKCS#11 config file, so only
     * exists1 guards it.
     */
    public String getSlot() throws PKIException
    {
        if(!exists1)
        {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }
        return p11_slot;
    }
    
    /**
     * Returns the shared map from the last load, or null when that load found no DNRULES section
     * or none has run. Keys are OIDs and values are the raw rule strings.
     */
    public static Map getDnRules()
    {
    	return dnrules; 
    }
    
    public String getTagName()
    {
        return this.PKITOOL;
    }
    
    /**
     * Reads the static flag, so the result reflects every load in the process, not just this
     * instance's.
     */
    public boolean getIsSoftUseJni()
    {
        return isSoftUseJni;
    }

	public boolean isSecpReplaceECDSA() {
		return secpReplaceECDSA;
	}

	/**
	 * Overrides the value read from the INI; a later LoadOpt call can set it back to false but
	 * never to true.
	 */
	public void setSecpReplaceECDSA(boolean secpReplaceECDSA) {
		this.secpReplaceECDSA = secpReplaceECDSA;
	}
	
	
}
