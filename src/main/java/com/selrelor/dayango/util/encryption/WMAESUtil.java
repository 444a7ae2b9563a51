/*
 * Encrypts a request body with AES using a key derived from Encryption.SALT. The body is encoded
 * as UTF-8, and the result is returned as single-line Base64. getCipher builds a new,
 * already-initialised Cipher on each call, so no cipher state is shared between threads.
 */
package com.selrelor.dayango.util.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求体 AES 加密：AES/ECB/PKCS5Padding，密钥为应用盐值 Encryption.SALT 的 md5（16 字节），
 * 结果 Base64（NO_WRAP）。
 */
public class WMAESUtil {

    private static Cipher getCipher(int mode) throws Exception {
        // An MD5 digest is always 16 bytes, so the derived key is an AES-128 key. The same salt
        // always gives the same key.
        byte[] key = MessageDigest.getInstance("MD5").digest(Encryption.SALT.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    public static String encryptBody(String body) throws Exception {
        // A null body throws NullPointerException, and cipher errors are passed on to the caller.
        return Base64.encodeToString(getCipher(Cipher.ENCRYPT_MODE).doFinal(body.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
