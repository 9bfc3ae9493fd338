package com.selvovel.common.keep.local;

import android.content.Context;

import com.selvovel.common.keep.app.BaseApplication;

import java.io.File;

public class XUtils {

    /**
     * The app's private folder dirName, made when missing. A null context means the application's.
     */
    public static String getDir(Context context, String dirName) {
        if (context == null) context = BaseApplication.getInstance();
        File dir = new File(context.getFilesDir(), dirName);
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
