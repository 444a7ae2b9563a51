package cn.com.talvevo.mctk.process;

import android.content.Context;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.mctk.exception.MCTKException;
import cn.com.talvevo.pnxclient.PNXClientSupport;
import cn.com.talvevo.pnxclient.pojo.CertEntry;

import java.io.Serializable;

/**
 * PKCS1签名及验签操作类
 *
 */
public class PKCS1Signer extends PNXClientSupport<PKCS1SignerManager> implements Serializable {

    private static final long serialVersionUID = 2789722242009262725L;

    /**
     * 默认使用SHA1摘要算法
     */
    public PKCS1Signer() {
        // The manager's no-arg constructor sets the digest to SHA1, so signing works without
        // setDigestAlg.
        super(new PKCS1SignerManager());
    }

    /**
     * @param context
     * @param bind
     * @param digestAlg
     */
    public PKCS1Signer(Context context, String bind, String digestAlg) {
        // digestAlg must be SHA1, SHA256, MD5 or SM3, in any case; otherwise signing and verifying
        // throw AF000017.
        super(new PKCS1SignerManager(context, bind, digestAlg));
    }


    /**
     * 做P1签名
     * @param plain 待签名数据
     * @param certAilas 证书别名
     * @return 签名结果，无编码
     * @throws MCTKException
     */
    public byte[] sign(byte[] plain, String certAilas) throws MCTKException {
        return this.pnxManager.sign(plain, certAilas);
    }

    /**
     * 做P1签名，使用证书列表中的第一个证书
     *
     * @param plain 待签名数据
     * @return P1签名结果
     * @throws MCTKException
     */
    public byte[] sign(byte[] plain) throws MCTKException {
        // Signs with the first entry in the key store. An empty store ends in AF000019.
        return this.pnxManager.sign(plain);
    }
    /**
     * 验P1签名
     *
     * @param plain 原文，无编码
     * @param sign 签名结果，无编码
     * @param certAilas 证书别名
     * @return 验签结果
     * @throws MCTKException
     */
    public boolean verify(byte[] plain, byte[] sign, String certAilas) throws MCTKException
    {
        return this.pnxManager.verify(plain, sign, certAilas);
    }
    /**
     * 通过证书来进行P1签名验证
     *
     * @param plainData
     *            原文，无编码
     * @param result
     *            签名结果，无编码
     * @param certB64
     *            证书编码
     *
     * @return 验证签名结果
     * @throws MCTKException
     */
    public boolean verifyByCert(byte[] plainData, byte[] result, byte[] certB64) throws MCTKException
    {
        return this.pnxManager.verifyByCert(plainData, result, certB64);
    }
    /**
     *
     * 验证
     *
     * @param plainData
     *            数据源
     * @param result
     *            签名数据
     * @param certB64
     *            编码后的公钥证书
     * @return true验证通过
     * @throws MCTKException
     */
    public boolean verifyByPubKey(byte[] plainData, byte[] result, byte[] certB64) throws MCTKException,
            PKIException
    {
        return this.pnxManager.verifyByPubkey(plainData, result, certB64);
    }

    /**
     *
     * 获取最近一次验签成功所用的证书信息
     *
     * @return CertEntry
     */
    public CertEntry getCertEntry()
    {
        // Returns null until a verify call succeeds. A failed verify leaves the previous value in
        // place.
        return this.pnxManager.getCertEntry();
    }

    /**
     * 设置签名摘要算法
     *
     * @param digestAlg
     */
    public void setDigestAlg(String digestAlg)
    {
        // Writes straight into the manager and takes effect on the next sign or verify call.
        this.pnxManager.digestAlg = digestAlg;
    }

    /**
     * 设置私钥密码
     *
     * @param certPwd
     */
    public void setCertPwd(String certPwd)
    {
        // A null or empty password is replaced with a default the next time the manager signs or
        // verifies.
        this.pnxManager.certPwd = certPwd;
    }

}
