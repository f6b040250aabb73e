/*
 * Carries four values of an update record: the version code to compare with, the text to show,
 * whether the update is forced and where to download it.
 */
package com.solderia.newfresh.bean;

/**
 * The published version record the app compares itself with at start-up.
 */
public class AppUpdateBean {

    /**
     * Compared with the installed versionCode: a higher value offers the update, a lower one means
     * the installed build is not a released one.
     */
    private int updateVersionCode;
    /**
     * Text of the update record, kept as received.
     */
    private String updateContext;
    /**
     * true makes the update dialog impossible to dismiss. A record without the key reads false, an
     * optional update.
     */
    private boolean updateForceState;
    /**
     * Download address of the new build, kept as text.
     */
    private String updateDownloadUrl;

    public int getUpdateVersionCode() {
        return updateVersionCode;
    }

    public void setUpdateVersionCode(int updateVersionCode) {
        this.updateVersionCode = updateVersionCode;
    }

    public String getUpdateContext() {
        return updateContext;
    }

    public void setUpdateContext(String updateContext) {
        this.updateContext = updateContext;
    }

    public boolean getUpdateForceState() {
        return updateForceState;
    }

    public void setUpdateForceState(boolean updateForceState) {
        this.updateForceState = updateForceState;
    }

    public String getUpdateDownloadUrl() {
        return updateDownloadUrl;
    }

    public void setUpdateDownloadUrl(String updateDownloadUrl) {
        this.updateDownloadUrl = updateDownloadUrl;
    }
}
