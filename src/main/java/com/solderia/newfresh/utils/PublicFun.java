/*
 * Three unrelated static helpers with no shared state. info splits long log text, encryptToSHA
 * hex-encodes a SHA-1 digest, and getJson reads an asset as UTF-8 lines. Only a missing SHA-1
 * provider makes any of them throw, as an IllegalStateException.
 */
package com.solderia.newfresh.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small helpers used across the app: logging, password hashing and reading bundled JSON.
 */
public class PublicFun {

    /** Log.i truncates long messages, so longer ones are written in pieces of this many chars. */
    private static final int LOG_CHUNK = 3000;

    /**
     * Logs msg at info level under tag, in several lines when it is longer than one log entry holds.
     */
    public static void info(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null".
        String text = String.valueOf(msg);
        if (text.length() <= LOG_CHUNK) {
            Log.i(tag, text);
            return;
        }
        // Example: a 7,000-char message is logged as pieces of 3,000, 3,000 and 1,000 chars.
        for (int start = 0; start < text.length(); start += LOG_CHUNK) {
            Log.i(tag, text.substring(start, Math.min(text.length(), start + LOG_CHUNK)));
        }
    }

    /**
     * SHA-1 digest of the UTF-8 bytes of str, as 40 lower-case hex digits. Passwords are only sent
     * in this form. A null str hashes as the empty string.
     */
    public static String encryptToSHA(String str) {
        byte[] input = (str == null ? "" : str).getBytes(StandardCharsets.UTF_8);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(input);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Shifting and then masking with 0xF drops the sign extension of negative bytes.
                // Writing two digits per byte keeps leading zeros, so 0x0A gives 0a.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16));
                hex.append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Text of the asset fileName (a bundled JSON file), or "" when it cannot be read.
     */
    public static String getJson(String fileName, Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assets = context.getAssets();
            // The inner finally closes the reader even when a read fails.
            BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(fileName), StandardCharsets.UTF_8));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips \n or \r\n, so lines are rejoined with \n, and every line,
                    // including the last, ends with one.
                    builder.append(line).append('\n');
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            Log.e("PublicFun", "cannot read asset " + fileName, e);
        }
        return builder.toString();
    }
}
