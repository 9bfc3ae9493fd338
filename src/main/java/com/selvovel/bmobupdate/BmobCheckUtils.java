package com.selvovel.bmobupdate;

import android.app.Activity;
import android.text.TextUtils;

import com.rendanex.gys.rebot.activity.main.FragmentMy;
import com.rendanex.gys.rebot.data.CloudApkUtils;
import com.selvovel.bmobupdate.bean.NewVersionBean;
import com.selvovel.bmobupdate.utils.SpUtils;

/**
 * Looks for a newer release at most once a day and offers it.
 */
public class BmobCheckUtils {
    private static final long CHECK_INTERVAL = 24 * 60 * 60 * 1000L;

    public static void check(Activity activity) {
        long now = System.currentTimeMillis();
        if (now - SpUtils.lastUpdata(activity) < CHECK_INTERVAL) return;
        // {url, version}; the version stays empty until the cloud has answered.
        String[] release = CloudApkUtils.getInstance().getReleaseUrl();
        if (TextUtils.isEmpty(release[1])) return;
        SpUtils.lastUpdata(activity, now);
        if (FragmentMy.getAppVersionString().contains(release[1])) return;
        NewVersionBean bean = new NewVersionBean(Integer.MAX_VALUE, release[0]);
        bean.setVersion(release[1]);
        BmobUpdateUtils.update(activity, bean, null);
    }
}
