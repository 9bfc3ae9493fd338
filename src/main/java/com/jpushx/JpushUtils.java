package com.jpushx;

import android.app.Application;
import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts the push and crash-report services. Both collect data, so they start only once the user
 * has accepted the statement (Bugly) or signed in (push).
 */
public class JpushUtils {
    static Application application;

    /**
     * Runs in every process; keeps the application for the calls that get no context.
     */
    public static void initThird(Application app) {
        application = app;
    }

    public static void initBugly(Context context) {
        CrashReport.initCrashReport(context.getApplicationContext());
    }

    public static void initJpush(Context context) {
        JPushInterface.init(context.getApplicationContext());
    }

    public static String getJpushId(Context context) {
        return JPushInterface.getRegistrationID(context);
    }
}
