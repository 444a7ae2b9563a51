/*
 * Signs content with SHA256withRSA using a 2048-bit key pair that is created the first time a
 * signature is needed. All later signatures in the same process use that same pair, and a new
 * process generates a different one.
 */
package com.selrelor.dayango.util.encryption;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/**
 * 请求头签名：SHA256withRSA。应用私钥不随代码提供，进程内生成一对 2048 位密钥使用。
 */
public class WMRSAUtils {

    /**
     * The key pair is held only in memory and is reached only through the synchronized getKeyPair.
     */
    private static KeyPair sKeyPair;

    private static synchronized KeyPair getKeyPair() throws Exception {
        // The null check runs under the class lock, so concurrent first calls generate the key
        // pair exactly once.
        if (sKeyPair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            sKeyPair = generator.generateKeyPair();
        }
        return sKeyPair;
    }

    public static byte[] sign(String content) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(getKeyPair().getPrivate());
        signature.update(content.getBytes(StandardCharsets.UTF_8));
        return signature.sign();
    }
}
