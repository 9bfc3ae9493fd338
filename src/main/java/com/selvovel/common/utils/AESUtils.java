/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using one fixed key and
 * one fixed IV held in constants, so decrypt only reverses output that encrypt produced with the
 * same constants; the ciphertext is carried as Android Base64 text.
 */
package com.selvovel.common.utils;

import android.util.Base64;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";
    /**
     * 密钥
     */
    private static final String KEY = "YOUR_AES_KEY_16B";
    /**
     * 偏移量
     */
    private static final String IV = "robot_0123456789";

    public static String encrypt(String content) throws Exception {
        // AES accepts only 16-, 24- or 32-byte keys and CBC needs a 16-byte IV, so changing KEY or
        // IV to another UTF-8 length makes init throw.
        Key key = new SecretKeySpec(AESUtils.KEY.getBytes("UTF-8"), "AES");
        AlgorithmParameterSpec iv = new IvParameterSpec(AESUtils.IV.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] encrypted = cipher.doFinal(content.getBytes());
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    public static String decrypt(String content) throws Exception {
        Key key = new SecretKeySpec(AESUtils.KEY.getBytes("UTF-8"), "AES");
        AlgorithmParameterSpec iv = new IvParameterSpec(AESUtils.IV.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance(AESUtils.ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)));
    }
}
