/*
 * Shows a fixed-size, non-cancelable dialog over a given activity and dismisses it again.
 * showDialog skips the work when the isAdd flag is set, when the activity is not on top of its
 * task, or when it is a StartActivity; otherwise it posts the build to its handler. hidden posts a
 * dismiss the same way. Both posted tasks lock the shared object, and the dialog's show and
 * dismiss listeners keep isAdd matching whether the dialog is visible.
 */
package com.rendanex.gys.rebot.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rendanex.hefei.R;
import com.selvovel.common.keep.activity.StartActivity;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.utils.LogUtils;

public class DialogRobotLockUtils {
    private Context context;
    /**
     * Lock held by both posted tasks so building and dismissing the dialog do not interleave.
     */
    private Object object = new Object();
    private Dialog dialog;
    /**
     * Becomes true only when the show listener fires and false on dismiss, so it lags behind
     * show() calls that are still pending.
     */
    private boolean isAdd;
    /**
     * A no-argument Handler binds to the looper of the constructing thread, so getInstance must be
     * called on a thread that has one.
     */
    private Handler handler;

    private DialogRobotLockUtils(Context context) {
        this.context = context.getApplicationContext();
        handler = new Handler();
    }

    /**
     * Each call builds a new object, so isAdd and dialog are tracked per instance, not across the
     * app.
     */
    public static DialogRobotLockUtils getInstance(Context context) {
        return new DialogRobotLockUtils(context);
    }


    public void showDialog(Activity activity) {
        log("showDialog() called with: isAdd = [" + isAdd + "]");
        if (isAdd) {
            return;
        }

        if (BaseActivity.ActivityUtils.activityIsTaskTop(activity)) {
            if(activity instanceof StartActivity){
                return;
            }

            handler.post(()->{
                synchronized (object) {
                    // dialog.show() marks the dialog as showing at once, so a second post queued
                    // before the show listener ran stops here instead of building a duplicate.
                    if (dialog != null && dialog.isShowing()) {
                        return;
                    }
                    log("showDialog() 2 called with: isAdd = [" + isAdd + "]");
                    showDialog_(activity);
                }
            });

        }

    }

    public void hidden() {
        log("hidden() called isAdd " + isAdd);
        // Does nothing until a show listener has set isAdd, so a hide requested before the dialog
        // appears is dropped.
        if (isAdd) {
            handler.post(()->{
                synchronized (object) {
                    if (dialog != null) {
                        log("hidden() 2 called isAdd " + isAdd);
                        dialog.dismiss();
                        isAdd = false;
                    }
                }
            });

        }
    }

    private void log(String s) {
        LogUtils.log("DialogRobotLockUtils", s);
    }

    private void showDialog_(Activity activity) {
        log("showDialog_() called with:");

        // 获取屏幕尺寸
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        // For a 1080x1920 portrait screen this gives a width of 702 and a height of 480 pixels.
        int dialogHeight = (int) (screenHeight * 0.25);
        int dialogWidth = (int) (screenWidth * 0.65);


        View dialogContentView = View.inflate(activity, R.layout.dialog_robot_lock, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)

                .setView(dialogContentView)
                ;
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(dialogInterface -> {
            isAdd = false;
        });
        dialog.setOnShowListener(dialog -> {
            isAdd = true;
        });
        dialog.show();

        // 获取对话框所在的窗体
        Window window = dialog.getWindow();
        // 设置宽高
        WindowManager.LayoutParams  params = window.getAttributes();
        // The window size is written after show() so these values replace the dialog's default
        // window layout.
        params.width = dialogWidth;
        params.height = dialogHeight;
        // 设置显示位置
        params.gravity= Gravity.CENTER;
        // 更新参数
        window.setAttributes(params);

        // 获取布局参数对象
        ViewGroup.LayoutParams layoutParams = dialogContentView.getLayoutParams();

        // 修改高度值
        layoutParams.height = dialogHeight;

        // 应用新的布局参数到内容视图
        dialogContentView.setLayoutParams(layoutParams);

        // Activity.registerActivityLifecycleCallbacks exists only from API 29. On older versions
        // the dialog is not dismissed when its activity is destroyed.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            activity.registerActivityLifecycleCallbacks(new EmptyActivityLifecycleCallbacks(){
                @Override
                public void onActivityDestroyed(Activity activity) {
                    if(dialog!=null){
                        try {
                            // Errors from dismissing during teardown are printed and ignored.
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        TextView close = dialogContentView.findViewById(R.id.close);

        String string = activity.getString(R.string.robot_lock);
        SpannableString spannableString = new SpannableString(string);
        {
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.6f);
            // The span starts after the first newline. With no newline, indexOf returns -1, so the
            // span starts at 0. For "Lock\nTap", the smaller size and green color cover indices 5
            // to 8.
            spannableString.setSpan(relativeSizeSpan,string.indexOf("\n")+1,string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GREEN);
            spannableString.setSpan(foregroundColorSpan,string.indexOf("\n")+1,string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        close.setText(spannableString);
        // Finishes the activity first, using BaseActivity.close where available, then posts the
        // dismissal through hidden.
        close.setOnClickListener(view->{
            if(activity instanceof BaseActivity) {
                ((BaseActivity) activity).close();
            }else {
                activity.finish();
            }
            hidden();
        });
    }



    /**
     * Empty implementations so the anonymous subclass above only has to override
     * onActivityDestroyed.
     */
    class EmptyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
