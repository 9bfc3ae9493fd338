/*
 * Builds a BmobAppBean holding a version number and an APK URL.
 */
package com.selvovel.bmobupdate.bean;

/**
 * 远程服务器版本信息
 */
public class NewVersionBean extends BmobAppBean {

    public NewVersionBean(int newVersin, String apkUrl) {
        setVersion_i(newVersin);
        setAndroid_url(apkUrl);
    }

}
