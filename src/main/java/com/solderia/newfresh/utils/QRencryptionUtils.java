/*
 * Turns text into compact ASCII and back: compress gzips the UTF-8 bytes and writes them as
 * single-line Base64, and uncompress decodes the Base64, gunzips and rebuilds the UTF-8 string.
 * The two methods are halves of one format, so uncompress only accepts strings compress made. Null
 * and empty input pass through both without touching any stream. A string that isn't this format
 * gives a warning in the log and null instead of an exception.
 */
package com.solderia.newfresh.utils;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Packs text for QR codes and for the update notes: the UTF-8 text is GZIP-compressed and the
 * result written in Base64, so it travels as plain ASCII. uncompress reverses it.
 */
public class QRencryptionUtils {

    /**
     * Log tag for the warning that uncompress writes when input is not its format.
     */
    private static final String TAG = "QRencryptionUtils";

    /**
     * GZIP then Base64 (no line breaks) of text. null and "" are returned as they are.
     */
    public static String compress(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            try {
                gzip.write(text.getBytes(StandardCharsets.UTF_8));
            } finally {
                // Closing the GZIP stream writes its trailer into bytes, so it must run before
                // bytes.toByteArray(); read earlier, the data would lack the trailer and be
                // incomplete.
                gzip.close();
            }
            // NO_WRAP gives one line with no breaks; uncompress decodes with DEFAULT, which reads
            // it back.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            // Writing to memory does not fail; kept for the stream API.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The text that compress packed into packed. Returns null when packed is null or is not
     * Base64 of GZIP data (such as a QR code that this app did not make), and "" for "".
     */
    public static String uncompress(String packed) {
        if (packed == null) {
            return null;
        }
        if (packed.isEmpty()) {
            return "";
        }
        try {
            // Input that is not Base64 makes decode throw IllegalArgumentException, which the
            // catch below turns into null.
            byte[] compressed = Base64.decode(packed, Base64.DEFAULT);
            // The constructor already reads the GZIP header, so decoded bytes that are not GZIP
            // fail here with an IOException.
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(compressed));
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int read;
                // Reads 1024 bytes at a time until read returns -1, so output of any length is
                // collected.
                while ((read = gzip.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                gzip.close();
            }
        } catch (IllegalArgumentException | IOException e) {
            Log.w(TAG, "not compressed text: " + e.getMessage());
            return null;
        }
    }
}
