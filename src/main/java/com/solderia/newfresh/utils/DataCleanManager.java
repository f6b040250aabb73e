/*
 * Each of the three clean methods finds one app directory and hands it to deleteContents, which
 * empties it recursively but keeps the directory itself. getCacheSize walks any file tree with
 * getFolderSize and formats the byte total with formatSize. Every step tolerates a null or missing
 * directory, so the methods can be called in any order and more than once.
 */
package com.solderia.newfresh.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Measures and clears the app's cached data.
 */
public class DataCleanManager {

    /**
     * Deletes the app's databases (everything under /data/data/&lt;package&gt;/databases).
     */
    public static void cleanDatabases(Context context) {
        // The directory is built from dataDir. When it does not exist, deleteContents skips it.
        deleteContents(new File(context.getApplicationInfo().dataDir, "databases"));
    }

    /**
     * Deletes the app's cache in internal storage (/data/data/&lt;package&gt;/cache).
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * Deletes the app's cache on external storage (/sdcard/Android/data/&lt;package&gt;/cache), when
     * external storage is mounted.
     */
    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null, and deleteContents then does nothing.
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * Total size of file (of everything under it, for a directory), as text such as "0.0KB",
     * "12.5KB", "3.2MB" or "1.1GB".
     */
    public static String getCacheSize(File file) {
        return formatSize(getFolderSize(file));
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error, so an unreadable directory counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** bytes in KB below 1 MB, MB below 1 GB and GB above, with one decimal (rounded half up). */
    private static String formatSize(long bytes) {
        double kiloByte = bytes / 1024.0;
        // Example: 1,536 bytes is 1.5 KB. 1,572,864 bytes is 1536 KB, which is not under 1024, so
        // it becomes 1.5MB.
        if (kiloByte < 1024) {
            return oneDecimal(kiloByte) + "KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1024) {
            return oneDecimal(megaByte) + "MB";
        }
        return oneDecimal(megaByte / 1024) + "GB";
    }

    private static String oneDecimal(double value) {
        // toPlainString keeps the one decimal and never uses exponent form, so 0 bytes reads 0.0.
        return new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    /** Deletes everything inside directory, keeping directory itself. */
    private static void deleteContents(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are emptied first because File.delete fails on a non-empty directory.
                // Failed deletes are not reported.
                deleteContents(child);
            }
            child.delete();
        }
    }
}
