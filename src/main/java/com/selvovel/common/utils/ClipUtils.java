/*
 * Places a string on the system clipboard as plain text with no label, replacing the current clip.
 */
package com.selvovel.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipUtils {

    public static void clipCopy(Context context, String str) {
        ClipboardManager cm = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(null, str);
        cm.setPrimaryClip(mClipData);
    }
}
