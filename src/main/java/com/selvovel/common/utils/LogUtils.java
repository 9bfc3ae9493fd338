package com.selvovel.common.utils;

// logging is switched off: every method is a no-op
public class LogUtils {
    public static void log(Class cls, String msg) {
    }

    public static void log(Object cls, String msg) {
    }

    public static void log(String cls, String msg) {
    }

    public static void loge(String cls, String msg) {
    }

    public static void logw(String cls, String msg) {
    }

    public static boolean showLog() {
        return false;
    }

}
