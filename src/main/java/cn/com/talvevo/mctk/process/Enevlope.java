package cn.com.talvevo.mctk.process;

import cn.com.talvevo.pnxclient.PNXClientSupport;

import java.io.Serializable;
import java.util.List;

/**
 * 数字信封加/解密业务类
 *
 */

public class Enevlope extends PNXClientSupport<EnevlopeManager> implements Serializable {


    /**
     * Every method forwards to the EnevlopeManager created here, reached through the inherited
     * pnxManager field.
     */
    public Enevlope() {
        super(new EnevlopeManager());
    }

    /**
     * 根据公钥证书别名获取证书
     * 
     * @param certAila
     *            证书别名
     * @return byte[]
     *            返回证书byte数组
     * @throws Exception
     */
    public byte[] getEncCertByte(String certAila) throws Exception
    {
        // Wraps the single alias in a one-element array because the manager takes an array of
        // aliases.
        String[] certAilas = { certAila };
        return this.pnxManager.getEncCertByte(certAilas);
    }

    /**
     * 加密
     * 
     * @param plainData
     *            待加密的原文
     * @param certs
     *            加密证书
     * @param symmetricsEncryptAlgMark
     *            对称加密算法标识
     * @return 加密后的数据
     * @throws Exception
     */
    public byte[] encrypt(String plainData, String[] certs, String symmetricsEncryptAlgMark) throws Exception
    {
        // encrypt and encryptByCert have the same parameters but call different manager methods.
        // The caller picks one; nothing here inspects the arguments.
        return this.pnxManager.encrypt(plainData, certs, symmetricsEncryptAlgMark);
    }

    /**
     * 用公钥加密byte数组
     *
     * @param plainData
     *            待加密的原文
     * @param certB64s
     *            加密证书byte数组
     * @param symmetricsEncryptAlgMark
     *            对称加密算法标识
     * @return 加密后的数据
     * @throws Exception
     */
    public byte[] encryptByPubkey(byte[] plainData, List<byte[]> certB64s, String symmetricsEncryptAlgMark) throws Exception
    {
        // Plain data and certificates are passed on as raw byte arrays, with no conversion at this
        // level.
        return this.pnxManager.encryptByPubkey(plainData, certB64s, symmetricsEncryptAlgMark);
    }

    /**
     * 
     * 使用时间戳证书进行加密
     * 
     * @param srcData
     *            待加密的原文
     * @param certB64
     *            时间戳证书
     * @return 加密结果
     * @throws Exception
     */
    public byte[] encryptByTSP(byte[] srcData, byte[] certB64) throws Exception
    {
        return this.pnxManager.encryptByTSP(srcData, certB64);
    }

    /**
     * 根据证书别名和密码进行解密
     * 
     * @param resultData
     *            待解密的数据
     * @param certAila
     *            证书别名
     * @param certPwd
     *            证书密码
     * @return 解密结果
     * @throws Exception
     */
    public byte[] decryptWithPrivKey(byte[] resultData, String certAila, String certPwd) throws Exception
    {
        return this.pnxManager.decryptWithPrivKey(resultData, certAila, certPwd);
    }

    /**
     *
     * 加密签名 同时使用接收方和发送方的公钥。
     *
     * @param certAilas 证书别名，用于查找签名用的私钥
     * @param certPwd 证书密码，用于查找签名用的私钥
     * @param certB64s 加密证书byte数组
     * @param digestAlg 摘要算法
     * @param symAlg 对称加密算法
     * @param asymAlg 证书密钥算法
     * @param srcData 需要做加密签名的数据
     * @return P7数据
     * @throws Exception
     */
    public byte[] signAndEncP7(String certAilas,String certPwd,
                               List<byte[]> certB64s,String digestAlg,String symAlg,String asymAlg,byte[] srcData ) throws Exception{
        // Arguments go through unchanged and in the same order. The signing key comes from
        // certAilas and certPwd, and the recipients come from certB64s.
        return this.pnxManager.signAndEncP7(certAilas,certPwd,certB64s,digestAlg,symAlg,asymAlg,srcData);
    }

    /***
     * 对信封数据解密
     *
     * @param resultData
     *            信封数据
     * @param certAila
     *            证书别名
     * @param certPwd
     *            证书密码
     * @return byte[]
     * @throws Exception
     */
    public byte[] decrypt(byte[] resultData, String certAila, String certPwd) throws Exception
    {
        // Calls open_enevlope. decryptWithPrivKey takes the same parameters but reaches a
        // different manager method.
        return this.pnxManager.open_enevlope(resultData, certAila, certPwd);
    }

    /**
     * 用证书加密
     * 
     * @param plainData
     *            待加密的原文
     * @param certs
     *            加密证书
     * @param symmetricsEncryptAlgMark
     *            对称加密算法标识
     * @return 加密后的数据
     * @throws Exception
     */
    public byte[] encryptByCert(String plainData, String[] certs, String symmetricsEncryptAlgMark) throws Exception
    {
        return this.pnxManager.encryptByCert(plainData, certs, symmetricsEncryptAlgMark);
    }

}
