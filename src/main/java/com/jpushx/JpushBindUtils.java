package com.jpushx;

import com.rendanex.gys.rebot.bean_cloud.CloudUserBean;
import com.selvovel.common.utils.LogUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * Ties this device's push registration to the signed-in user, by the user id as the push alias.
 */
public class JpushBindUtils {

    public static void bindUser(CloudUserBean user, String registrationId) {
        LogUtils.log("JpushBindUtils", "bindUser " + user.getUserIdTrue() + " " + registrationId);
        JPushInterface.setAlias(JpushUtils.application, 0, user.getUserIdTrue());
    }

    public static void unBindUser(String userId, String registrationId) {
        LogUtils.log("JpushBindUtils", "unBindUser " + userId + " " + registrationId);
        JPushInterface.deleteAlias(JpushUtils.application, 0);
    }
}
