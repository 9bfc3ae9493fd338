// Stand-in for the Bugly crash-report service's CrashReport: keeps its state on the device and never connects.
package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Records on the device that crash reporting was turned on. No report is collected or sent.
 */
public class CrashReport {
    private static final String PREFS = "bugly_crash_report";
    private static final String KEY_ENABLED = "crash_report_enabled";

    public static void initCrashReport(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, true).apply();
    }
}
