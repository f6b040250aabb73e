/*
 * For each picked file the image picker asks onFileChosen; a file over 5 MB is refused with a
 * toast, and every other file is let through.
 */
package com.solderia.newfresh.utils;

import android.content.Context;
import android.widget.Toast;

import com.imnjh.imagepicker.FileChooseInterceptor;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps pictures that are too big out of the image picker's selection. Chosen pictures are sent
 * in full (Base64 in the request), so each one must stay under {@link #MAX_FILE_SIZE}.
 */
public class SingleFileLimitInterceptor implements FileChooseInterceptor {

    /** Largest picture that may be chosen: 5 MB. */
    private static final long MAX_FILE_SIZE = 5L * 1024 * 1024;

    @Override
    public boolean onFileChosen(Context context, ArrayList<String> selectedPath, String path, boolean original) {
        // File.length() is 0 for a path that doesn't exist, so such a path passes the check.
        File file = new File(path);
        if (file.length() > MAX_FILE_SIZE) {
            // 5L * 1024 * 1024 / (1024 * 1024) is 5, so the toast shows 5M.
            Toast.makeText(context, "图片不能超过" + MAX_FILE_SIZE / (1024 * 1024) + "M", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
