/* Stand-in for the Pgyer update SDK 3.x (not served by any registry here; an update service can't be had): only the members this app calls. Contacts no server and downloads nothing. */
package com.pgyersdk.update.javabean;

public class AppBean {

    private final String versionCode;
    private final String downloadURL;

    public AppBean(String versionCode, String downloadURL) {
        this.versionCode = versionCode;
        this.downloadURL = downloadURL;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
