/* Stand-in for the Pgyer update SDK 3.x (not served by any registry here; an update service can't be had): only the members this app calls. Contacts no server and downloads nothing. */
package com.pgyersdk.update;

import com.pgyersdk.update.javabean.AppBean;

public interface UpdateManagerListener {

    void onNoUpdateAvailable();

    void onUpdateAvailable(AppBean appBean);

    void checkUpdateFailed(Exception e);
}
