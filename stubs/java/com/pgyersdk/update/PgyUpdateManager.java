/* Stand-in for the Pgyer update SDK 3.x (not served by any registry here; an update service can't be had): only the members this app calls. Contacts no server and downloads nothing. */
package com.pgyersdk.update;

import android.net.Uri;

/**
 * Update check without an update service. register() reports on the calling thread that no
 * update is available, downLoadApk(String) reports a failed download, and installApk(Uri) does
 * nothing.
 */
public class PgyUpdateManager {

    private static DownloadFileListener downloadFileListener;

    private PgyUpdateManager() {
    }

    /** Downloads nothing: tells the download listener of the last register() that it failed. */
    public static void downLoadApk(String downloadUrl) {
        DownloadFileListener listener = downloadFileListener;
        if (listener != null) {
            listener.downloadFailed();
        }
    }

    /** Does nothing: no apk is ever downloaded, so there is nothing to install. */
    public static void installApk(Uri uri) {
    }

    public static class Builder {

        private UpdateManagerListener updateManagerListener;
        private DownloadFileListener downloadFileListener;

        public Builder() {
        }

        /** Accepted and ignored. */
        public Builder setForced(boolean forced) {
            return this;
        }

        /** Accepted and ignored. */
        public Builder setUserCanRetry(boolean userCanRetry) {
            return this;
        }

        /** Accepted and ignored: there are no downloaded apks to delete. */
        public Builder setDeleteHistroyApk(boolean deleteHistoryApk) {
            return this;
        }

        public Builder setUpdateManagerListener(UpdateManagerListener listener) {
            updateManagerListener = listener;
            return this;
        }

        public Builder setDownloadFileListener(DownloadFileListener listener) {
            downloadFileListener = listener;
            return this;
        }

        /**
         * Keeps the download listener for downLoadApk(String), then tells the update listener
         * that no update is available.
         */
        public void register() {
            PgyUpdateManager.downloadFileListener = downloadFileListener;
            if (updateManagerListener != null) {
                updateManagerListener.onNoUpdateAvailable();
            }
        }
    }
}
