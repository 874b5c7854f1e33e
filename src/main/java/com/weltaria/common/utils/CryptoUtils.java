package com.weltaria.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request parameters (the ENCODE_DATA field) and signs them. The output is URL-safe
 * Base64 without padding, so it can go into a form body or a query string as is: a random
 * 12-byte nonce, then the AES-GCM ciphertext and tag, under the SHA-256 of {@link #KEY}.
 */
public class CryptoUtils {
    // Request key shared with the server (placeholder, like the reply keys the callers pass).
    private static final String KEY = "YOUR_ENCODE_KEY";

    public static String encrypt(String data) {
        try {
            byte[] nonce = new byte[12];
            // A fresh random nonce on every call: GCM must never reuse a nonce under one key.
            // Identical input therefore encrypts differently each time.
            new SecureRandom().nextBytes(nonce);
            byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(KEY.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new GCMParameterSpec(128, nonce));
            byte[] sealed = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            // Layout is nonce, then ciphertext, then the 16-byte tag. A 10-byte input gives
            // 12+10+16=38 bytes, which is 51 Base64 characters without padding.
            byte[] all = new byte[12 + sealed.length];
            System.arraycopy(nonce, 0, all, 0, 12);
            System.arraycopy(sealed, 0, all, 12, sealed.length);
            return Base64.encodeToString(all, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            // Crypto failures are rethrown unchecked, so callers see no checked exception.
            throw new IllegalStateException(e);
        }
    }

    /** Same encryption as {@link #encrypt}, under the name the config requests use. */
    public static String encode(String data) {
        return encrypt(data);
    }

    /** Same encryption as {@link #encrypt}, under the name the attribution request uses. */
    public static String encodeData(String data) {
        return encrypt(data);
    }

    /** Lower-case hex HMAC-SHA256 of the plain parameters under {@link #KEY}. */
    public static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // HMAC uses the raw key bytes, while encryption uses their SHA-256. The server must
            // match each one.
            mac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                // Two hex digits per byte, so the result is always 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
