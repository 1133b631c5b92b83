/*
 * Holds the Android part of the version reply; getAndroid() gives null when the reply has no
 * android entry.
 */
package com.velnorel.lemon.bean;

/**
 * Reply of update.json: the newest version published for Android.
 */
public class VersionResultModel {

    private AndroidBean android;

    public AndroidBean getAndroid() {
        return android;
    }

    public void setAndroid(AndroidBean android) {
        this.android = android;
    }

    public static class AndroidBean {
        /** The version name, e.g. "1.2.0". */
        private String version;
        /**
         * The build number as a whole number, easier to compare than the version name; 0 when the
         * reply omits it.
         */
        private int versionCode;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }
    }
}
