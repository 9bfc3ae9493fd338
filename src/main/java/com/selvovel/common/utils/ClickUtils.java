package com.selvovel.common.utils;

import android.view.View;

public class ClickUtils {
    private static final long DEBOUNCING_MS = 500;
    private static long lastClickTime;
    private static int lastClickViewId;

    /**
     * The listener runs on the first click of a burst; clicks closer than the debounce time are dropped.
     */
    public static void applySingleDebouncing(View view, View.OnClickListener listener) {
        com.blankj.utilcode.util.ClickUtils.applySingleDebouncing(view, DEBOUNCING_MS, listener);
    }

    /**
     * True for a click on the same view that follows the last one within the debounce time.
     */
    public static boolean isInvalidClick(View view) {
        long now = System.currentTimeMillis();
        boolean invalid = view.getId() == lastClickViewId && now - lastClickTime < DEBOUNCING_MS;
        lastClickTime = now;
        lastClickViewId = view.getId();
        return invalid;
    }
}
