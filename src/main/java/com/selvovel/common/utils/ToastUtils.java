/*
 * Shows a message as a centered toast built on the toast_layout view, keeping the latest toast in
 * the static field. The public methods catch and print any exception from toast_. Called off the
 * main thread, toast_ reposts the same call to the UI thread through runOnUiThread when the
 * context is an Activity, and otherwise returns without showing anything.
 */
package com.selvovel.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rendanex.hefei.R;

public class ToastUtils {

    private static Toast toast;

    public static void toast(final Context activity, final String msg) {
        toast(activity, msg, Toast.LENGTH_LONG);
    }

    public static void toast(final Context activity, final String msg, int Toast_length) {
        try {
            toast_(activity, msg, Toast_length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void toast_(final Context activity, final String msg, int Toast_length) throws Exception {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            if (activity instanceof Activity) {
                final Activity activity2 = ((Activity) activity);
                // Re-enters through toast, which now runs on the UI thread and so passes the
                // looper check.
                activity2.runOnUiThread(() -> toast(activity2, msg, Toast_length));
            }
            return;
        }

        toast = Toast.makeText(activity, msg, Toast_length);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View layout = LayoutInflater.from(activity).inflate(R.layout.toast_layout, null);
        TextView text = layout.findViewById(R.id.tv);
        text.setText(msg);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();


    }

}
