/*
 * Encrypts a value with AES using the fixed key and IV in the static fields below, then returns
 * the ciphertext as Base64 text. Each call builds its own Cipher, so one instance can serve any
 * number of calls.
 */
package com.milevik.clienttradeapp.Utility;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts each request value: AES/CBC/PKCS5Padding with the shared key and IV below, the result
 * Base64-encoded (no line wraps). The backend decrypts with the same key and IV. A null value is
 * sent as an empty string.
 */
public class EncryptionDecryption {

    /**
     * Both arrays hold 16 UTF-8 bytes, which selects AES-128 and matches the 16-byte IV that CBC
     * requires.
     */
    private static final byte[] KEY = "ClientTradeApp16".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "ClientTradeIV016".getBytes(StandardCharsets.UTF_8);

    public String encryptAsBase64(String value) {
        if (value == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
