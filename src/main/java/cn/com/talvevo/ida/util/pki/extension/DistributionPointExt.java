/*
 * Gathers the parts of one CRL distribution point as plain strings: a name, a set of revocation
 * reasons and a CRL issuer name. The package-private encode builds a Bouncy Castle
 * DistributionPoint from them. It turns the name into a URI or directory GeneralName, folds the
 * reason strings into a bit mask and turns the issuer into a directory name. Parts left null or
 * empty are omitted from the result.
 */
package cn.com.talvevo.ida.util.pki.extension;

import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.ReasonFlags;
import org.bouncycastle.asn1.x509.X509Name;

import java.util.Vector;

/**
 * 本类实现了证书吊销列表分发点的扩展,该扩展记录了与分发点相关的信息.
 * 
 * cRLIssuer字段用于指定CRL的颁发人
 */
public class DistributionPointExt {

	/**
	 * DN类型的名称
	 */
	public static final int DN_TYPE_NAME = 4;

	/**
	 * URI类型的名称
	 */
	public static final int URI_TYPE_NAME = 6;
	
	/**
	 * generateReason matches reason strings by exact, case-sensitive equality, so any other string
	 * added to the reasons is kept but sets no bit.
	 */
	public static final String REASON_UNUSED = "unUsed";
	public static final String REASON_KEY_COMPROMISE = "keyCompromise";
	public static final String REASON_CA_COMPROMISE = "caCompromise";
	public static final String REASON_AFFILIATION_CHANGED = "affiliationChanged";
	public static final String REASON_SUPERSEDED = "superSeded";
	public static final String REASON_CESSATION_OF_OPERATION = "cessationOfOperation";
	public static final String REASON_CERTIFICATE_HOLD = "certificateHold";
	public static final String REASON_PRIVILEGE_WITHDRAWN = "privilegeWithDrawn";
	public static final String REASON_AA_COMPROMISE = "aaCompromise";
	
	private String dpName = null;	
	/**
	 * Stays -1 until setDistributionPointName is called. Only URI_TYPE_NAME and DN_TYPE_NAME
	 * produce GeneralNames in encode.
	 */
	private int nameType = -1;
	private Vector reasonVector = null;
	private String cRLIssuer = null;
	/**
	 * Bit mask built by generateReason and passed to ReasonFlags. A value of 0 means no reasons,
	 * and the reasons field is then omitted.
	 */
	private int reason = 0;	

	
	/**
	 * 构造函数,生成一个DistributionPointExt对象
	 */
	public DistributionPointExt() {
		reason = 0;
		reasonVector = new Vector();
	}

	/**
	 * 设置本扩展中的dpName字段中的DpName,名称的类型可以是X509Name类型和URI类型
	 * 
	 * @param nameType
	 *            名称的类型是X509Name类型还是URI类型
	 * @param distributionPointName
	 *            将被设置的dpName字段中的DpName内容
	 * 
	 */
	public void setDistributionPointName(int nameType,
			String distributionPointName) {		
		this.nameType = nameType;
		dpName = distributionPointName;
	}

	/**
	 * 返回本扩展中的dpName字段中的DpName内容
	 * 
	 * @return dpName字段中设置的String类型的内容
	 */
	public String getDistributionPointName() {		
		return dpName;
	}

	/**
	 * 向扩展中加入一个reason内容
	 * 
	 * @param reasonFlags
	 *            加入的reason内容
	 */
	public void addReasonFlags(String reasonFlags) {
		reasonVector.add(reasonFlags);
	}

	/**
	 * 设置reason内容,此内容中的各个元素含义参见对象addReasonFlags#addReasonFlags(String)
	 * 
	 * @param reasonFlags
	 *            设置在扩展中的reason内容
	 * 
	 */
	public void setReasonFlags(Vector reasonFlags) {
		// Appends to the existing reasons rather than replacing them. Each element must be a
		// String, or the cast throws ClassCastException.
		for(int i = 0;i < reasonFlags.size();i++)
			reasonVector.add((String)reasonFlags.get(i));
	}

	/**
	 * 返回reason内容,此内容中的各个元素含义参见对象addReasonFlags#addReasonFlags(String)
	 * 
	 * @return reason内容,没有时返回空的Vector
	 */
	public Vector getReasonFlags() {		
		// Returns the live Vector, so changes a caller makes to it change what encode produces.
		return reasonVector;
	}

	/**
	 * 设置CRL发布人名称
	 * 
	 * @param cRLIssuer
	 *            将要发布的CRL的发布人的名称,此名称为X509Name类型
	 * 
	 */
	public void setCRLIssuer(String cRLIssuer) {
		this.cRLIssuer = cRLIssuer;
	}

	/**
	 * 返回CRL发布人名称
	 * 
	 * @return 存在CRL发布人名称时返回其值,没有时返回null.此名称为X509Name类型
	 */
	public String getCRLIssuer() {
		return cRLIssuer;
	}
	
	private void generateReason()
	{
		// Each known reason sets its own bit, and a reason listed twice still sets its bit only
		// once. For example, REASON_KEY_COMPROMISE plus REASON_CA_COMPROMISE gives 64 | 32 = 96.
		// Bits are only ORed in and never cleared.
		if (reasonVector.contains(REASON_UNUSED)) {
			this.reason |= 1 << 7;
		}
		if (reasonVector.contains(REASON_KEY_COMPROMISE)) {
			this.reason |= 1 << 6;
		}
		if (reasonVector.contains(REASON_CA_COMPROMISE)) {
			this.reason |= 1 << 5;
		}
		if (reasonVector.contains(REASON_AFFILIATION_CHANGED)) {
			this.reason |= 1 << 4;
		}
		if (reasonVector.contains(REASON_SUPERSEDED)) {
			this.reason |= 1 << 3;
		}
		if (reasonVector.contains(REASON_CESSATION_OF_OPERATION)) {
			this.reason |= 1 << 2;
		}
		if (reasonVector.contains(REASON_CERTIFICATE_HOLD)) {
			this.reason |= 1 << 1;
		}
		if (reasonVector.contains(REASON_PRIVILEGE_WITHDRAWN)) {
			this.reason |= 1;
		}
		if (reasonVector.contains(REASON_AA_COMPROMISE)) {
			this.reason |= 1 << 15;
		}
	}

	DistributionPoint encode() {
		DistributionPointName distPoiontName = null;
		// An empty string is treated like null, so no distribution point name is written.
		if (dpName != null && !dpName.equals("")) {
			GeneralNames genNames = null;
			if (nameType == DistributionPointExt.URI_TYPE_NAME) {
				// URI name

				byte[] bDPName = dpName.getBytes();
				DERIA5String ia5DPName = new DERIA5String(bDPName);
				// Tag 6 is the uniformResourceIdentifier choice of GeneralName, the same number as
				// URI_TYPE_NAME. The bytes come from the platform default charset.
				GeneralName generalName = new GeneralName(ia5DPName, 6);
				genNames = new GeneralNames(new DERSequence(generalName));
			} else if (nameType == DistributionPointExt.DN_TYPE_NAME) {
				// DN name
				X509Name x509DPName = new X509Name(dpName);
				GeneralName genName = new GeneralName(x509DPName);

				genNames = new GeneralNames(new DERSequence(genName));
			}
			// Choice 0 of DistributionPointName is the fullName form.
			distPoiontName = new DistributionPointName(0, genNames);
		}
		ReasonFlags reasonFlags = null;
		generateReason();
		if (reason != 0) {
			reasonFlags = new ReasonFlags(reason);
		}
		GeneralNames crlIssuerName = null;
		// As with the name, an empty issuer string is treated like null and the cRLIssuer field is
		// omitted.
		if (cRLIssuer != null && !cRLIssuer.equals("")) {
			X509Name issuerName = new X509Name(cRLIssuer);
			GeneralName genName = new GeneralName(issuerName);
			crlIssuerName = new GeneralNames(new DERSequence(genName));
		}
		DistributionPoint dp = new DistributionPoint(distPoiontName,
				reasonFlags, crlIssuerName);

		return dp;
	}
}
