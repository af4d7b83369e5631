/*
 * Encrypts a string with a fixed RSA public key and returns single-line Base64 text for use in a
 * request header.
 */
package com.soldelix.www.handwyu.Utils.Rsa;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用服务器公钥RSA加密Token
 */
public class DataUtils {
    // 服务器公钥(X.509, Base64)
    private static final String PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAp4EiS0nOv4rMZSqyaDS1" +
            "fRPYEos4CNO8HQcgQsGDr2MxzHk70pIqpn+aGbY2GG1hhRywnXzBqFCpxJERbCK7" +
            "q83v/2ZYOJTjiz9yWAR6ADPb/vthSJYsZDmt8eIdEWUpQd1qMHoWh8ykvLx1PwZf" +
            "ITz2er1p3M4WJsY2hATxbPksuBqPD9vA457OkMnmhYMfihYgmPyNGUj7FA87Jo6N" +
            "oL4hpqopch3cpg/+psoCCUPZROxBIYBCkx6IOsGWZvRY3QyrwJWLqEVDY+NLvMis" +
            "UHaZnjfsg10oAWN0kIUjA5+BVwJrE0OE0u+2TDaXPsYDm5t0HMFoHML9DGTqIQPM" +
            "gQIDAQAB";

    /**
     * The key is parsed again on every call. With PKCS#1 v1.5 padding the input may be at most the
     * key length in bytes minus 11, so longer UTF-8 data makes doFinal throw. The padding is
     * random, so the same input gives different output on each call.
     */
    public static String encodeString(String data) throws Exception {
        byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
        // X509EncodedKeySpec expects DER SubjectPublicKeyInfo bytes, which the Base64 constant
        // must decode to.
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // UTF-8 is named explicitly so the bytes do not depend on the device's default charset.
        byte[] encrypted = cipher.doFinal(data.getBytes(Charset.forName("UTF-8")));
        // 放在请求头里，不能换行
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
