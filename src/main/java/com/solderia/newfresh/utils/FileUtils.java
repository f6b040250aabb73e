/*
 * resolve anchors a relative path string at the external storage root, and writing and deleting
 * then work on the resulting File. Text is written and read as UTF-8 through raw streams, which
 * closeQuietly closes. I/O errors are logged under FileUtils and never thrown, so callers see them
 * only as an empty read or a file that is missing.
 */
package com.solderia.newfresh.utils;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Plain text files on the device, such as the share data that H5 pages read from /sdcard/fresh/.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Deletes the file (or the directory with everything in it) at path. A relative path is taken
     * from the root of external storage. Returns whether nothing is left there.
     */
    public static boolean deletefile(String path) {
        File file = resolve(path);
        deleteRecursively(file);
        // Checks whether the path still exists rather than the delete results, so a path that
        // never existed also returns true.
        return !file.exists();
    }

    /**
     * Writes content to the file fileName in the directory filePath, creating both as needed and
     * replacing what the file held before. A relative filePath is taken from the root of external
     * storage.
     */
    public static void writeTxtToFile(String content, String filePath, String fileName) {
        File directory = resolve(filePath);
        // mkdirs runs only when the directory is missing. The write is skipped when the path is an
        // existing file or the directory cannot be created.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            Log.e(TAG, "cannot create directory " + directory);
            return;
        }
        File file = new File(directory, fileName);
        OutputStream out = null;
        try {
            // append is false, so the file is truncated and holds only content afterwards.
            out = new FileOutputStream(file, false);
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Text of file. For a directory, the texts of the files directly inside it, one after the
     * other in name order. "" when there is nothing to read.
     */
    public static String getFileContent(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        if (file.isFile()) {
            return readText(file);
        }
        File[] children = file.listFiles();
        if (children == null) {
            return "";
        }
        // File compares by path name, so the file texts are joined in that order. Subdirectories
        // are skipped below.
        Arrays.sort(children);
        StringBuilder content = new StringBuilder();
        for (File child : children) {
            if (child.isFile()) {
                content.append(readText(child));
            }
        }
        return content.toString();
    }

    private static File resolve(String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(Environment.getExternalStorageDirectory(), path);
    }

    private static void deleteRecursively(File file) {
        // listFiles returns null for a plain file, so the recursion stops there and the file
        // itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private static String readText(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            // Decoding once, after all the bytes are in, keeps intact any multi-byte character
            // that straddles two 4096-byte reads.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + file, e);
            // Any data read before the error is dropped.
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // Nothing more can be done with a stream that will not close.
        }
    }
}
