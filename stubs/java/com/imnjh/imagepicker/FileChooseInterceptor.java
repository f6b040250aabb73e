/* Stand-in for the SImagePicker image picker (not served by any registry here): only the members this app calls. A plain stand-in with no gallery: it shows nothing and picks nothing. */
package com.imnjh.imagepicker;

import android.content.Context;

import java.util.ArrayList;

/** Decides whether a chosen file may join the selection. */
public interface FileChooseInterceptor {

    /**
     * @param selectedPath the paths chosen so far
     * @param path the file being chosen
     * @param original whether the original, uncompressed file was asked for
     * @return true to accept path, false to refuse it
     */
    boolean onFileChosen(Context context, ArrayList<String> selectedPath, String path, boolean original);
}
