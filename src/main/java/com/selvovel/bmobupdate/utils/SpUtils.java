/*
 * Persists the last update-check time and cached new-version text in the private "updata"
 * preferences file, committing each write synchronously.
 */
package com.selvovel.bmobupdate.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {


    public static void lastUpdata(Context context, long time) {
        getSp(context)
                .edit().putLong("time", time).commit();
    }

    private static SharedPreferences getSp(Context context) {
        SharedPreferences sp = context.getSharedPreferences("updata", context.MODE_PRIVATE);
        return sp;
    }

    public static long lastUpdata(Context context) {
        // Returns 0 when no time has been stored.
        return getSp(context).getLong("time", 0);
    }


    public static void newVersionInfo(Context context, String msg) {

        // Null clears the stored text instead of saving it.
        if (msg == null) {
            getSp(context)
                    .edit().remove("versionInfo").commit();
            return;
        }
        getSp(context)
                .edit().putString("versionInfo", msg).commit();
    }

    public static String newVersionInfo(Context context) {
        String info = getSp(context).getString("versionInfo", null);
        if (info != null) {
            // Stored text shorter than 10 characters reads back as null, so a saved "abc" is
            // treated as absent.
            if (info.length() < 10) {
                return null;
            }
        }
        return info;
    }
}
