/*
 * Sends debug logs, using the first argument as the tag.
 */
package com.selvovel.bmobupdate.utils;

import android.util.Log;

public class LogUtils {
    public static void log(String msg, String data) {
        Log.d(msg, data);
    }
}
