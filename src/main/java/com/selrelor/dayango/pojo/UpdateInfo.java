/*
 * Wraps an upgrade flag and nested version details. Every flag, including isPrompt and isForced,
 * is a String, so callers compare text.
 */
package com.selrelor.dayango.pojo;

/**
 * 版本更新：isUpgrade 为 "1" 时有新版本
 */
public class UpdateInfo {

    private String isUpgrade;
    /**
     * versionInfo reads null when never set, and nothing here ties it to isUpgrade, so it can be
     * absent even when the flag is "1".
     */
    private VersionInfo versionInfo;

    public String getIsUpgrade() {
        return isUpgrade;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public static class VersionInfo {

        private String isPrompt;
        private String isForced;
        private String content;
        /**
         * version and url are plain text with no format checks.
         */
        private String version;
        private String url;

        public String getIsPrompt() {
            return isPrompt;
        }

        public String getIsForced() {
            return isForced;
        }

        public String getContent() {
            return content;
        }

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }
    }
}
