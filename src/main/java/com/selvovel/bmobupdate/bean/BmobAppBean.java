package com.selvovel.bmobupdate.bean;

/**
 * An app version on the update server: its name, its code and where its APK is.
 */
public class BmobAppBean {
    private String version;
    private int version_i;
    private String android_url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersion_i() {
        return version_i;
    }

    public void setVersion_i(int version_i) {
        this.version_i = version_i;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }
}
