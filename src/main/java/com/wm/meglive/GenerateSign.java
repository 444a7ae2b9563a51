/*
 * Builds a signed token. The raw text carries apiKey, the expiry time, the current time and a
 * random number. The output is Base64 of the HMAC-SHA1 of that text under secretKey, followed by
 * the text itself.
 */
package com.wm.meglive;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Face++（MegLive）接口签名：原文为 a=apiKey&b=过期时间&c=当前时间&d=随机数，
 * 签名为 Base64(HmacSHA1(secretKey, 原文) 拼接 原文)
 */
public class GenerateSign {

    public static String appSign(String apiKey, String secretKey, long currentTime, long expireTime) {
        try {
            int random = Math.abs(new SecureRandom().nextInt());
            String raw = "a=" + apiKey + "&b=" + expireTime + "&c=" + currentTime + "&d=" + random;
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] sign = mac.doFinal(raw.getBytes(StandardCharsets.UTF_8));
            byte[] rawBytes = raw.getBytes(StandardCharsets.UTF_8);
            // HMAC-SHA1 gives 20 bytes, so in the decoded token bytes 0 to 19 are the MAC and the
            // rest is the raw text.
            byte[] all = new byte[sign.length + rawBytes.length];
            System.arraycopy(sign, 0, all, 0, sign.length);
            System.arraycopy(rawBytes, 0, all, sign.length, rawBytes.length);
            return Base64.encodeToString(all, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null key, yields "" instead of an exception.
            return "";
        }
    }
}
