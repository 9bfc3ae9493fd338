/*
 * Shows simple text confirmation dialogs and tracks them in two static slots, allowing at most one
 * live dialog per slot. Type 2 uses the task-finish slot and every other type uses the general
 * slot. showDialogInner closes the slot's current dialog before showing a new one and stores the
 * new one only after it shows. A dismiss listener clears whichever field still points at the
 * dialog, so the dismiss and isShowing checks never act on a closed one. The public overloads
 * differ in title, button labels, slot, and whether a no-op cancel listener keeps the cancel
 * button visible.
 */
package com.selvovel.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rendanex.hefei.R;

public class DialogTextUtils {
    /**
     * General slot, used by every dialog type other than 2.
     */
    private static Dialog dialog;
    /**
     * Slot for type 2, shared by the task-finish dialog and the two-argument showDialog overload.
     */
    private static Dialog dialogTaskFinish;

    public static Dialog showDialog(Context context, String contentId, final View.OnClickListener callBackSubmit, View.OnClickListener callBackCancel) {
        // A null cancel listener becomes a no-op, so the cancel button stays visible and simply
        // closes the dialog.
        return showDialogInner(context, null, contentId, null, null, callBackSubmit, callBackCancel == null ? v -> {
        } : callBackCancel, 0);
    }

    public static Dialog showDialog(Context context, String contentId, final View.OnClickListener callBackSubmit) {
        // Uses slot 2, so it replaces, or is replaced by, a task-finish dialog.
        return showDialogInner(context, null, contentId, null, null, callBackSubmit, v -> {
        }, 2);
    }

    public static Dialog showDialog(Context context, String titleId, String contentId, final View.OnClickListener callBackSubmit) {
        return showDialogInner(context, titleId, contentId, null, null, callBackSubmit, v -> {
        }, 0);
    }

    public static Dialog showDialog(Context context, String title, String content, String confirm, String cancel, final View.OnClickListener callBackSubmit, View.OnClickListener callBackCancel) {
        return showDialogInner(context, title, content, confirm, cancel, callBackSubmit, callBackCancel == null ? v -> {
        } : callBackCancel, 0);
    }

    /**
     * The dialog is posted on the handler and closed after 10 000 ms. The delayed dismiss closes
     * it only if it still holds slot 2. It has no cancel button, and its button only closes
     * it.
     */
    public static void showDialogTaskFinish(Context context, Handler handler, String title, String content) {
        // The dialog is built inside handler.post, so it is created on the handler's thread.
        handler.post(() -> {
            Dialog shown = showDialogInner(context, title, content, context.getString(R.string.close), null, null, null, 2);
            handler.postDelayed(() -> {
                // shown is null when show() threw, in which case there is nothing to close.
                if (shown != null && dialogTaskFinish == shown) dismissDialogTaskFinish();
            }, 10 * 1000);
        });
    }

    private static Dialog showDialogInner(Context context, String titleId, String contentId, String confirm, String cancel, final View.OnClickListener callBackSubmit, final View.OnClickListener callbackCancel, int dialogType) {
        // Only the dialog in the same slot is replaced; the other slot's dialog stays up.
        if (dialogIsShow(dialogType)) dismissDialog(dialogType);
        int res = R.layout.dialog_text_layout;
        View view = View.inflate(context, res, null);
        TextView tvContent = view.findViewById(R.id.dialog_content);
        tvContent.setText(contentId);

        if (!TextUtils.isEmpty(titleId)) {
            TextView tv_title = view.findViewById(R.id.title);
            tv_title.setText(titleId);
        }
        TextView submitView = view.findViewById(R.id.dialog_submit);
        TextView cancelView = view.findViewById(R.id.dialog_cancel);
        if (confirm != null && confirm.length() > 0) submitView.setText(confirm);
        if (cancel != null && cancel.length() > 0) cancelView.setText(cancel);
        final Dialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // If show() fails, null is returned and the slot keeps its previous value, which was
            // just dismissed.
            return null;
        }
        Window window = dialog.getWindow();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // 85% of the screen width, e.g. 1080 px gives 918 px.
        lp.width = (int) (dm.widthPixels * 0.85f);
        lp.gravity = Gravity.CENTER;
        // A ColorDrawable with no color is fully transparent, so only the layout's own background
        // is drawn.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setAttributes(lp);
        submitView.setOnClickListener((v) -> {
            // Closes through the slot before running the callback, so a callback that opens a new
            // dialog in this slot is not dismissed by this click.
            dismissDialog(dialogType);
            if (callBackSubmit != null) {
                callBackSubmit.onClick(v);
            }
        });
        // A null cancel listener hides the cancel button; only the task-finish path passes null.
        if (callbackCancel == null) {
            cancelView.setVisibility(View.GONE);
        } else
            cancelView.setOnClickListener((v) -> {
                dismissDialog(dialogType);
                if (callbackCancel != null) {
                    callbackCancel.onClick(v);
                }
            });
        dialog.setOnDismissListener(dialog1 -> {
            if (dialogTaskFinish == dialog1) dialogTaskFinish = null;
            if (DialogTextUtils.dialog == dialog1) DialogTextUtils.dialog = null;
        });
        // The dialog is stored only after it has shown, so a failed show never lands in a slot.
        if (dialogType == 2) dialogTaskFinish = dialog;
        else DialogTextUtils.dialog = dialog;
        // This one message always hides the cancel button, whichever overload was used.
        if (contentId.equals(context.getString(R.string.robot_has_ji_stop_release))) {
            cancelView.setVisibility(View.GONE);
        }
        return dialog;

    }

    public static void dismissDialogTaskFinish() {
        dismissDialog(2);
    }

    public static void dismissDialog(int dialogType) {
        // Every type other than 2 maps to the general slot.
        if (dialogType == 2) {
            if (dialogTaskFinish != null) {
                dialogTaskFinish.dismiss();
                dialogTaskFinish = null;
            }
        } else {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    private static boolean dialogIsShow(int dialogType) {
        // For type 2 with no task-finish dialog stored, the check falls through and reports the
        // general dialog's state.
        if (dialogType == 2) {
            if (dialogTaskFinish != null) {
                return dialogTaskFinish.isShowing();
            }
        }
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public static boolean isShowing() {
        // Reports only the general slot; the type-2 slot is not consulted.
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }


}
