package com.weldanor.app.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the HTTP body protocol (see http/HttpInterceptor): AES/ECB/PKCS5Padding over the UTF-8
 * text, the cipher bytes carried as standard Base64. The key is a 16-character string used as its
 * UTF-8 bytes (AES-128). The app's API server does the same on its side.
 */
public class AesUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Encrypts the text; returns null for a null text. A key that is not 16, 24 or 32 bytes long
     * throws.
     */
    public static String Encrypt(String src, String key) throws Exception {
        if (src == null) {
            return null;
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
        byte[] encrypted = cipher.doFinal(src.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(encrypted);
    }

    /**
     * Decrypts a Base64 text made by Encrypt; returns null for a null text. Line breaks and spaces
     * in the Base64 text are ignored. A wrong key or damaged text throws.
     */
    public static String Decrypt(String src, String key) throws Exception {
        if (src == null) {
            return null;
        }
        byte[] encrypted = Base64.getMimeDecoder().decode(src);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
        return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec keySpec(String key) {
        return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }
}
