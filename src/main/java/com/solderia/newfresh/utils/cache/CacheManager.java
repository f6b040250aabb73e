/*
 * Holds a single lazily created instance that knows the app's cache folders, here the image folder
 * under the app's internal cache directory. Folders are not made when the instance is built, only
 * when a path inside them is first asked for.
 */
package com.solderia.newfresh.utils.cache;

import android.content.Context;

import com.solderia.newfresh.BaseApplication;

import java.io.File;

/**
 * The app's cache directories.
 */
public class CacheManager {

    /**
     * Created on the first getInstance call; the method is synchronized so two threads cannot
     * create two instances.
     */
    private static CacheManager instance;

    private final CacheDirectory imageInnerCache;

    private CacheManager(Context context) {
        // Names <cacheDir>/image without creating it.
        imageInnerCache = new CacheDirectory(new File(context.getCacheDir(), "image"));
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager(BaseApplication.getAppContext());
        }
        return instance;
    }

    /** Pictures the app makes for itself (such as cropped photos), in its internal cache. */
    public CacheDirectory getImageInnerCache() {
        return imageInnerCache;
    }

    /** One cache directory; it is created when a path in it is asked for. */
    public static class CacheDirectory {

        private final File directory;

        CacheDirectory(File directory) {
            this.directory = directory;
        }

        /** Absolute path of the file fileName in this directory. */
        public String getAbsolutePath(String fileName) {
            // The mkdirs result is not checked; the path is returned either way, and a later write
            // there fails if the folder could not be made.
            if (!directory.isDirectory()) {
                directory.mkdirs();
            }
            return new File(directory, fileName).getAbsolutePath();
        }
    }
}
