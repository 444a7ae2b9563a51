package cn.com.talvevo.ida.util.pki.cipher.param;

import org.bouncycastle.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;

import java.util.Date;

/**
 * Holds the parts of a time-stamp response built on CMS. Setters keep the references they are
 * given, without copying, so arrays and Dates stay shared with the caller.
 */
public class tspCMSRespInfo {
	
	private Date GTime;
	
	/**
	 * 用户时间戳证书信息
	 */
	private p7CertInfo certInfo[];
	
	/**
	 * 用户转发的CMS数据
	 */
	private byte[] cmsData;
	
	/**
	 * 已认证属性
	 */
	private DERObject[] auths;
	
	/**
	 * 签名信息
	 */
	private p7signInfo singersInfo[];
	
	/**
	 * 摘要算法
	 */
	private Mechanism digestMech;
	
	/**
	 * 摘要值
	 */
	private byte digest[];
	
	/**
	 * 时间信息
	 */
	private Date date;

	/**
	 * @return the certInfo
	 */
	public p7CertInfo[] getCertInfo() {
		return certInfo;
	}

	/**
	 * @param certInfo the certInfo to set
	 */
	public void setCertInfo(p7CertInfo[] certInfo) {
		this.certInfo = certInfo;
	}

	/**
	 * @return the cmsData
	 */
	public byte[] getCmsData() {
		return cmsData;
	}

	/**
	 * @param cmsData the cmsData to set
	 */
	public void setCmsData(byte[] cmsData) {
		this.cmsData = cmsData;
	}

	/**
	 * @return the auths
	 */
	public DERObject[] getAuths() {
		return auths;
	}

	/**
	 * @param auths the auths to set
	 */
	public void setAuths(DERObject[] auths) {
		this.auths = auths;
	}

	/**
	 * @return the singersInfo
	 */
	public p7signInfo[] getSingersInfo() {
		return singersInfo;
	}

	/**
	 * @param singersInfo the singersInfo to set
	 */
	public void setSingersInfo(p7signInfo[] singersInfo) {
		this.singersInfo = singersInfo;
	}

	/**
	 * @return the digestMech
	 */
	public Mechanism getDigestMech() {
		return digestMech;
	}

	/**
	 * @param digestMech the digestMech to set
	 */
	public void setDigestMech(Mechanism digestMech) {
		this.digestMech = digestMech;
	}

	/**
	 * @return the digest
	 */
	public byte[] getDigest() {
		return digest;
	}

	/**
	 * @param digest the digest to set
	 */
	public void setDigest(byte[] digest) {
		this.digest = digest;
	}

	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * @return the gTime
	 */
	public Date getGTime() {
		return GTime;
	}

	/**
	 * @param time the gTime to set
	 */
	public void setGTime(Date time) {
		GTime = time;
	}

}
