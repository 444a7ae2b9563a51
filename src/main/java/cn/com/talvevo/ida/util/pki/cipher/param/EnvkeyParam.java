package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * 数字信封保护的密钥对参数; 软算法库不产生此类密钥对(JSoftLib.generateKeyPair_ex返回null)
 */
public class EnvkeyParam {
}
