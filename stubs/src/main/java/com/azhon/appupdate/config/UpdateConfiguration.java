/*
 * Stand-in for AppUpdate (com.azhon.appupdate, jcenter/JitPack only): the download options that
 * DownloadManager follows. Only the members the project calls.
 */
package com.azhon.appupdate.config;

public class UpdateConfiguration {

    private boolean enableLog;
    private boolean jumpInstallPage = true;
    private boolean breakpointDownload;
    private boolean showNotification = true;

    /** Log the download's progress and outcome. */
    public UpdateConfiguration setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    /** Open the system installer when the file is complete. */
    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        this.jumpInstallPage = jumpInstallPage;
        return this;
    }

    /** Continue a partial file from where it stopped (HTTP Range) instead of starting again. */
    public UpdateConfiguration setBreakpointDownload(boolean breakpointDownload) {
        this.breakpointDownload = breakpointDownload;
        return this;
    }

    /** Show the progress in a notification. */
    public UpdateConfiguration setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public boolean isJumpInstallPage() {
        return jumpInstallPage;
    }

    public boolean isBreakpointDownload() {
        return breakpointDownload;
    }

    public boolean isShowNotification() {
        return showNotification;
    }
}
