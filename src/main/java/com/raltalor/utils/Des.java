/*
 * Encrypts text to Base64 and decrypts it back with DES in ECB mode. A fresh cipher is built for
 * every call from the given key, or from DEFAULT_KEY when the key is null or empty. Encryption
 * errors are rethrown unchecked, while any decryption error yields an empty string.
 */
package com.raltalor.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密(DES/ECB/PKCS5Padding, UTF-8文本, Base64输出)
 */
public class Des {
    /**
     * 默认密钥(8字节),key传""时使用
     */
    public static final String DEFAULT_KEY = "rAlT@l0r";
    private static final String ALGORITHM = "DES/ECB/PKCS5Padding";
    private static Des instance;

    private Des() {
    }

    public static synchronized Des getInstance() {
        if (instance == null)
            instance = new Des();
        return instance;
    }

    /**
     * 加密
     *
     * @param text 明文
     * @param key  密钥,""为默认密钥
     * @return Base64密文
     */
    public String en(String text, String key) {
        try {
            byte[] bytes = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(bytes);
        } catch (GeneralSecurityException e) {
            // A bad key or a missing algorithm becomes an unchecked exception; a null text throws
            // NullPointerException directly.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 解密
     *
     * @param text Base64密文
     * @param key  密钥,""为默认密钥
     * @return 明文,无法解密时返回""
     */
    public String de(String text, String key) {
        try {
            // trim removes surrounding whitespace, such as a trailing newline, before Base64
            // decoding.
            byte[] bytes = getCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text.trim()));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Covers bad Base64, a wrong key, bad padding and null text, so a caller cannot tell a
            // failure from an encrypted empty string.
            return "";
        }
    }

    private Cipher getCipher(int mode, String key) throws GeneralSecurityException {
        String k = key == null || key.length() == 0 ? DEFAULT_KEY : key;
        // DESKeySpec uses the first 8 UTF-8 bytes of the key and rejects anything shorter; a
        // 3-character key throws in en and returns "" in de.
        DESKeySpec spec = new DESKeySpec(k.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return cipher;
    }
}
