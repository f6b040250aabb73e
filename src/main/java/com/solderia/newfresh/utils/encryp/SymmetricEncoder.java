/*
 * Encrypts text with AES-128-CBC under a key derived from a passphrase. It packs the random IV and
 * the ciphertext into one Base64 string. To read it back, the first 16 decoded bytes must be split
 * off as the IV and the key derived the same way, from the first 16 bytes of SHA-256 of the
 * passphrase.
 */
package com.solderia.newfresh.utils.encryp;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of text with a key given as text.
 */
public class SymmetricEncoder {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * The CBC IV must be one AES block, 16 bytes; it is also how many leading bytes of the output
     * are IV.
     */
    private static final int IV_LENGTH = 16;

    /**
     * Encrypts content with AES-128 in CBC mode. The key is the first 16 bytes of the SHA-256 of
     * key's UTF-8 bytes, and a fresh random IV is used each time. Returns Base64 (no line breaks)
     * of the IV followed by the ciphertext, or null when there is no key or no content.
     */
    public static String AESEncode(String key, String content) {
        if (key == null || key.isEmpty() || content == null) {
            return null;
        }
        try {
            // The 32-byte SHA-256 digest is cut to 16 bytes, which selects AES-128.
            byte[] keyBytes = Arrays.copyOf(
                    MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
            byte[] iv = new byte[IV_LENGTH];
            // A new random IV per call makes the same content and key encrypt to different output
            // each time.
            new SecureRandom().nextBytes(iv);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
            // PKCS5 padding rounds the ciphertext up to a multiple of 16, so 5 bytes of content
            // give 16 bytes, 32 with the IV, and 44 Base64 characters. Empty content is allowed
            // and gives the same sizes.
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));

            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // AES/CBC/PKCS5Padding and SHA-256 are on every Android device.
            throw new IllegalStateException(e);
        }
    }
}
