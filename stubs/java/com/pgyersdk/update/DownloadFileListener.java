/* Stand-in for the Pgyer update SDK 3.x (not served by any registry here; an update service can't be had): only the members this app calls. Contacts no server and downloads nothing. */
package com.pgyersdk.update;

import android.net.Uri;

public interface DownloadFileListener {

    void downloadFailed();

    void downloadSuccessful(Uri uri);

    void onProgressUpdate(Integer... progress);
}
