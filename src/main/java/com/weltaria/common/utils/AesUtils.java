package com.weltaria.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts server replies. A reply is URL-safe Base64 (no padding) of a 12-byte nonce followed by
 * the AES-GCM ciphertext and its 16-byte tag. The AES key is the SHA-256 of the caller's key
 * string; the caller's iv, when given, is bound to the reply as associated data.
 */
public class AesUtils {

    /**
     * Returns the plain text, or null when the reply does not decrypt: wrong key, tampered bytes or
     * text that is not Base64. Callers treat null like an empty reply.
     */
    public static String decrypt(String data, String key, String iv) {
        try {
            // Null, non-Base64 or too-short input throws here, and the catch turns that into null.
            byte[] all = Base64.decode(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are the nonce. The tag is 128 bits, i.e. the last 16 bytes.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new GCMParameterSpec(128, all, 0, 12));
            if (iv != null) {
                // Must be added before doFinal. Sender and receiver must agree on whether an iv is
                // used, and on its exact bytes, or the tag check fails.
                cipher.updateAAD(iv.getBytes(StandardCharsets.UTF_8));
            }
            return new String(cipher.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // The GCM tag check fails for a wrong key or any changed byte.
            return null;
        }
    }
}
