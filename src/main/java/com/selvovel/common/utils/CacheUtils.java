package com.selvovel.common.utils;

import android.content.Context;

import java.io.File;

public class CacheUtils {

    /**
     * Deletes what the app keeps in its cache folders.
     */
    public static void clearAppCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        if (dir == null) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) deleteChildren(file);
            file.delete();
        }
    }
}
