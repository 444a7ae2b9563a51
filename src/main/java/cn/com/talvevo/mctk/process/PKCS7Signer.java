package cn.com.talvevo.mctk.process;

import cn.com.talvevo.mctk.exception.MCTKException;
import cn.com.talvevo.pnxclient.PNXClientSupport;
import cn.com.talvevo.pnxclient.pojo.CertEntry;

import java.io.Serializable;

/**
 * PKCS7进行签名算法的操作类
 *
 */
public class PKCS7Signer extends PNXClientSupport<PKCS7SignerManager> implements Serializable {

	private static final long serialVersionUID = 7164750916287275326L;

	public PKCS7Signer() {
		super(new PKCS7SignerManager());
	}

	/**
	 * @param signType
	 *            签名类型
	 * @param digestAlg
	 *            摘要算法
	 */
	public PKCS7Signer(String signType, String digestAlg) {
		// signType and digestAlg are handed to the manager. setSignType and setDigestAlg overwrite
		// the same fields later.
		super(new PKCS7SignerManager(signType, digestAlg));
	}

	/**
	 * 做PKCS7签名
	 *
	 * @param plain
	 *            需要签名的数据
	 * @return p7签名后的数据
	 * @throws MCTKException
	 */
	public byte[] sign(byte[] plain) throws MCTKException {
		return this.pnxManager.sign(plain);
	}

	/**
	 * 做PKCS7签名
	 *
	 * @param plain
	 *            需要签名的数据
	 * @param certAilas
	 *            证书别名
	 * @return p7签名后的数据
	 * @throws MCTKException
	 */
	public byte[] sign(byte[] plain, String certAilas) throws MCTKException {
		// Picks the signing certificate by alias, with the manager deciding whether certificate
		// and CRL are included.
		return this.pnxManager.sign(plain, certAilas);
	}

	/**
	 * 做PKCS7签名
	 * 
	 * @param plain
	 *            需要签名的数据
	 * @param certAilas
	 *            证书别名
	 * @param isHaveCert
	 *            是否包含证书
	 * @param isHaveCrl
	 *            是否包含CRL
	 * @return p7签名后的数据
	 * @throws MCTKException
	 */
	public byte[] sign(byte[] plain, String certAilas, boolean isHaveCert,
			boolean isHaveCrl) throws MCTKException {
		return this.pnxManager.sign(plain, certAilas, isHaveCert, isHaveCrl);
	}


    /**
     * 验签
     *
     * @param signedData
     *            签名后的数据
     * @param srcData
     *            明文数据(分离签名需要原文参与验签)
     * @return 验签结果
     * @throws MCTKException
     */
    public boolean verify(byte[] signedData, byte[] srcData)
            throws MCTKException {
		// The source data is needed for detached signatures, which do not carry the original text.
		return this.pnxManager.verify(signedData, srcData);
	}


    /**
     * 验证P7
     *
     * @param signedData
     *            签名P7
     * @param srcData
     *            原文
     * @param cert
     *            签名证书
     * @return 返回验签
     * @throws MCTKException
     */
    public boolean verify(byte[] signedData, byte[] srcData, byte[] cert)
            throws MCTKException {
        // Checks the signature against the supplied certificate.
        return this.pnxManager.verify(signedData, srcData, cert);
    }

	/**
	 * 
	 * 从验签名的P7中获取原文。
	 * 
	 * @param result
	 *            签名后的数据
	 * @return 原文
	 * @throws MCTKException
	 */
	public byte[] getDataFromVerifyP7(byte[] result) throws MCTKException {
		// Returns the original text carried inside the signed P7.
		return this.pnxManager.getDataFromVerifyP7(result);
	}

	/**
	 * 获取证书信息
	 * 
	 * @return CertEntry
	 */
	public CertEntry getCertEntry() {
		return this.pnxManager.getCertEntry();
	}

	public byte[] getPlainDta() {
		return this.pnxManager.getPlainDta();
	}

	/**
	 * 设置私钥密码
	 * 
	 * @param certPwd
	 */
	public void setCertPwd(String certPwd) {
		// Stored directly on the manager and used by the next sign call.
		this.pnxManager.certPwd = certPwd;
	}

	/**
	 * 设置P1/P7签名
	 * 
	 * @param signType
	 */
	public void setSignType(String signType) {
		// Direct field write on the manager; no value is validated here.
		this.pnxManager.signType = signType;
	}

	/**
	 * 设置签名摘要算法
	 * 
	 * @param digestAlg
	 */
	public void setDigestAlg(String digestAlg) {
		// Direct field write on the manager, read on the next sign or verify call.
		this.pnxManager.digestAlg = digestAlg;
	}

}
