/*
 * Sets up the app process: MultiDex is installed before anything else, any uncaught exception is
 * turned into a full app exit, and the HTTP, Glide and utility setup runs only when the process
 * name matches one fixed name, so other processes of the app skip it. Resource lookups are also
 * rewritten on each call, forcing a default font scale and applying the mcc and locale stored in
 * SPUtils.
 */
package com.selvovel.common.keep.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.blankj.utilcode.util.Utils;
import com.jpushx.JpushUtils;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.glide.GlideInit;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.common.utils.PhoneInfo;
import com.selvovel.common.utils.SPUtils;

import java.util.Locale;

public abstract class BaseApplication extends MultiDexApplication {
    /**
     * Set in onCreate, so getInstance returns null for any caller that runs before that.
     */
    private static BaseApplication that;
    protected void log(String s){
        LogUtils.log(this,s);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files during attachBaseContext, before onCreate, so classes
        // stored in them can be loaded by the setup code.
        MultiDex.install(this);
    }

    private boolean isCurrentProcess() {
        String CurrentProcessName = PhoneInfo.getProcessName(this);
        // A failed name lookup is treated as a different process, so the setup in onCreate is
        // skipped.
        if (CurrentProcessName == null) return false;
        return CurrentProcessName.equals("com.rendanex.gys.rebot.phone");
    }


    public static Application getInstance() {
        return that;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so the setup calls below can already reach the instance through
        // getInstance.
        that = this;

        // Installed before the third-party and HTTP setup, so exceptions from that setup on
        // threads without their own handler also reach it.
        initCrash();
        JpushUtils.initThird(this);
        // JpushUtils.initThird runs in every process; everything inside this block runs only in
        // the matching one.
        if (isCurrentProcess()) {
            initCreate();
            GlideInit.init(this);
            Utils.init(this);
            onCreateInThread();
        }
    }

    private void onCreateInThread() {}

    protected void initCreate() {
        HttpX.initOKGo(this);
        log("initCreate() called ");


    }

    private void initCrash() {
        // The previous default handler is not called, so the trace is printed and every tracked
        // activity is finished before the process exits.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            log("initCrash() setDefaultUncaughtExceptionHandler called");
            e.printStackTrace();

            BaseActivity.exitApp();
        });

    }

    /*=====================================字体修改=====================================*/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            // Called only for its side effect: getResources resets the font scale to defaults.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Example: a system font scale of 1.3 is replaced by a default configuration, so text
        // sizes ignore the user's font setting.
        if (config.fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        // Both values are read from SPUtils on every call; a stored KeyLocal of 1 gives English
        // and any other value, including the default 0, gives Chinese.
        config.mcc = (int) SPUtils.get(this, "KeyMcc", 0);
        config.locale = (int) SPUtils.get(this, "KeyLocal", 0) == 1 ? Locale.ENGLISH : Locale.CHINESE; // 英文
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
