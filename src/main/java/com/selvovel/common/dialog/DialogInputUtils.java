/*
 * Builds and shows one modal dialog layout as a text-input, confirm or one-button tip dialog. Each
 * public factory method fixes a set of options and delegates to the private showDialog. showDialog
 * inflates the layout and sets up the title, two edit fields, a checkbox and two buttons. It then
 * runs an optional InitDialog hook, shows the AlertDialog, widens its window and wires the
 * buttons. The submit callback's boolean result decides whether the dialog closes. A tip dialog
 * records a preference flag under a caller-supplied key when its checkbox is ticked on submit.
 */
package com.selvovel.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rendanex.hefei.R;
import com.selvovel.common.keep.input.InputFilterDecimalNumber;
import com.selvovel.common.keep.input.InputFilterWord2;
import com.selvovel.common.utils.SPUtils;

public class DialogInputUtils {
    /**
     * Editable single-line name field with an optional hint, submit/cancel labels, and no second
     * field or checkbox.
     */
    public static Dialog showDialogInputName(Context context, String title, String hidden, final OnConfirmClick callBackSubmit) {
        return showDialog(context, title, null, hidden, true,
                context.getString(R.string.dialog_submit), context.getString(R.string.dialog_cancel),
                false, true,
                false, false, null, callBackSubmit, null, null, null, null);
    }

    /**
     * Like the plain name input, but showContent2 can reveal the second field, and the caller's
     * hook runs after all default setup so it can override it.
     */
    public static Dialog showDialogInputNameMode(Context context, String title, String hidden, boolean showContent2, final OnConfirmClick callBackSubmit, final InitDialog initDialog) {
        return showDialog(context, title, null, hidden, true,
                context.getString(R.string.dialog_submit), context.getString(R.string.dialog_cancel),
                true, true,
                showContent2, false, null, callBackSubmit, null, initDialog, null, null);
    }

    public static Dialog showDialogInputNameMode(Context context, String title, final OnConfirmClick callBackSubmit) {
        // Always shows the second field with no hint. The hook pads the first field in dp: at
        // density 2.0 that is 40px horizontally and 20px vertically.
        return showDialogInputNameMode(context, title, null, true, callBackSubmit, new InitDialog() {
            @Override
            public void initDialog(View rootView) {
                EditText et = rootView.findViewById(R.id.dialog_content);
                et.setLines(1);
                float density = rootView.getResources().getDisplayMetrics().density;
                et.setPadding((int) (20.f * density), (int) (10.f * density), (int) (20.f * density), (int) (10.f * density));
            }
        });
    }

    /**
     * The value is preloaded with the cursor placed after it.
     */
    public static Dialog showDialogInputNumber(Context context, String title, String value, String hidden, final OnConfirmClick callBackSubmit) {
        return showDialog(context, title, value, hidden, true,
                context.getString(R.string.dialog_submit), context.getString(R.string.dialog_cancel),
                false, true,
                false, false, null, callBackSubmit, null, new InitDialog() {
                    @Override
                    public void initDialog(View rootView) {
                        EditText et = rootView.findViewById(R.id.dialog_content);
                        // showDialog installed its own filter before calling this hook, so this
                        // array replaces that filter rather than adding to it.
                        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        et.setFilters(new InputFilter[]{new InputFilterDecimalNumber()});
                    }
                }, null, null);
    }

    /**
     * An empty or null oldMapName leaves an editable empty field. Otherwise the field is filled
     * with the old name, disabled and greyed.
     */
    public static Dialog showDialogMapAddInputName(Context context, String title, String oldMapName, final OnConfirmClick callBackSubmit) {
        InitDialog initDialog = new InitDialog() {
            @Override
            public void initDialog(View rootView) {
                if (!TextUtils.isEmpty(oldMapName)) {
                    CheckBox cb = (CheckBox) rootView.findViewById(R.id.cb);
                    EditText et = (EditText) rootView.findViewById(R.id.dialog_content);
                    et.setText(oldMapName);
                    et.setEnabled(false);
                    et.setTextColor(context.getResources().getColor(R.color.gray666666));
                    // Ticking the box writes the old name back into the field. Unticking leaves
                    // the text as it is.
                    cb.setOnCheckedChangeListener((compoundButton, b) -> {
                        if (b) et.setText(oldMapName);
                    });
                }
            }
        };
        return showDialog(context, title, null, "", true,
                context.getString(R.string.dialog_submit), context.getString(R.string.dialog_cancel),
                false, true,
                false, false, null, callBackSubmit, null, initDialog, null, null);
    }

    /**
     * Uses yes/no labels and always shows the second field. Both fields get the same dp-based
     * padding.
     */
    public static Dialog showDialogEditTaskName(Context context, String title, String hidden, final OnConfirmClick callBackSubmit) {
        InitDialog initDialog = new InitDialog() {
            @Override
            public void initDialog(View rootView) {
                EditText et = (EditText) rootView.findViewById(R.id.dialog_content);
                et.setLines(1);
                float density = rootView.getResources().getDisplayMetrics().density;
                int paddingHorizontal = (int) (20.f * density);
                int padding = (int) (density * 10.f);
                et.setPadding(paddingHorizontal, padding, paddingHorizontal, padding);
                EditText et2 = (EditText) rootView.findViewById(R.id.dialog_content2);
                // The second field is padded only if the layout provides it.
                if (et2 != null)
                    et2.setPadding(paddingHorizontal, padding, paddingHorizontal, padding);
            }
        };
        return showDialog(context, title, null, hidden, true,
                context.getString(R.string.dialog_yes), context.getString(R.string.dialog_no),
                false, true, true, false, null, callBackSubmit, null,
                initDialog, null, null);
    }

    /**
     * Hides the main field, so only the title and the two buttons remain.
     */
    public static Dialog showDialogMode(Context context, String title, final OnConfirmClick callBackSubmit) {
        return showDialog(context, title, null, "", true,
                context.getString(R.string.dialog_submit), context.getString(R.string.dialog_cancel),
                true, false,
                false, false, null, callBackSubmit, null, null, null, null);
    }

    /**
     * The message goes into the main field, which is disabled and so works as read-only text.
     */
    public static Dialog showDialogConfirm(Context context, String title, String msg, final OnConfirmClick callBackSubmit) {
        return showDialog(context, title, msg, null, false,
                context.getString(R.string.dialog_yes), context.getString(R.string.dialog_no),
                false, true,
                false, false, null, callBackSubmit, null, null, null, null);
    }

    /**
     * The cancel listener runs after the dialog has been dismissed.
     */
    public static Dialog showDialogConfirm(Context context, String title, String msg, final OnConfirmClick callBackSubmit, View.OnClickListener callBackCancel) {
        return showDialog(context, title, msg, null, false,
                context.getString(R.string.dialog_yes), context.getString(R.string.dialog_no),
                false, true,
                false, false, null, callBackSubmit, callBackCancel, null, null, null);
    }

    /**
     * With a null title, showDialog leaves the layout's own title text in place.
     */
    public static Dialog showDialogConfirm(Context context, String msg, final OnConfirmClick callBackSubmit) {
        return showDialogConfirm(context, null, msg, callBackSubmit);
    }

    public static Dialog showDialogInputName(Context context, String title, final OnConfirmClick callBackSubmit) {
        return showDialogInputName(context, title, null, callBackSubmit);
    }

    /**
     * A null cancel label hides the cancel button and stretches the single button to full width.
     * keyHasShowThis names the preference that the checkbox sets.
     */
    public static Dialog showDialogTip(Context context, String msg, String keyHasShowThis, final OnConfirmClick callBackSubmit) {
        return showDialog(context, null, msg, null, false,
                context.getString(R.string.has_know), null,
                false, true,
                false, true, keyHasShowThis, callBackSubmit, null, null, null, null);
    }

    /**
     * Returns null when show() throws, so callers must handle a null result. content2 and hidden2
     * only fill the second field when non-null.
     */
    private static Dialog showDialog(Context context, String title, String content, String hidden, boolean contentEnable,
                                     String submit, String cancel,
                                     boolean showRbs, boolean showContent,
                                     boolean showContent2, boolean showTip, String keyHasShowThis, final OnConfirmClick callBackSubmit, View.OnClickListener callBackCancel, InitDialog initDialog, String content2, String hidden2) {
        View layoutDialog = View.inflate(context, R.layout.dialog_input_layout, null);
        // Empty or null titles skip setText and keep the layout's default text.
        if (!TextUtils.isEmpty(title))
            ((TextView) layoutDialog.findViewById(butterknife.R.id.title)).setText(title);
        EditText et = (EditText) layoutDialog.findViewById(R.id.dialog_content);
        EditText et2 = (EditText) layoutDialog.findViewById(R.id.dialog_content2);
        CheckBox cb = (CheckBox) layoutDialog.findViewById(R.id.cb);
        // The "don't show again" box is only shown when asked for and not yet confirmed
        if (!(showTip && !SPUtils.getBoolean(context, keyHasShowThis))) {
            // When showTip is false, the condition short-circuits, so the preference is never read
            // with a null key.
            cb.setVisibility(View.GONE);
        }
        // setText(null) clears the field. The selection is only moved when there is text, which
        // puts the cursor at its end.
        et.setText(content);
        if (content != null) et.setSelection(content.length());
        if (!TextUtils.isEmpty(hidden))
            et.setHint(hidden);
        // A disabled field can wrap over several lines as a message. An editable one is forced to
        // a single line.
        et.setEnabled(contentEnable);
        if (contentEnable) {
            et.setLines(1);
        }
        et.setVisibility(showContent ? View.VISIBLE : View.GONE);
        et2.setVisibility(showContent2 ? View.VISIBLE : View.GONE);
        if (hidden2 != null) {
            et2.setHint(hidden2);
        }
        if (content2 != null) {
            et2.setText(content2);
        }

        // The filter is installed after setText, so the preset content is not passed through it.
        // Hooks that call setFilters replace it.
        et.setFilters(new InputFilter[]{new InputFilterWord2()});

        TextView tvCancel = layoutDialog.findViewById(R.id.dialog_cancel);
        TextView tvSubmit = layoutDialog.findViewById(R.id.dialog_submit);
        if (!TextUtils.isEmpty(cancel))
            tvCancel.setText(cancel);
        else {
            tvCancel.setVisibility(View.GONE);
            // Reassigning the modified params makes the view lay out again so submit fills the
            // row.
            tvSubmit.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            tvSubmit.setLayoutParams(tvSubmit.getLayoutParams());
        }
        if (!TextUtils.isEmpty(submit))
            tvSubmit.setText(submit);
        // Runs after every default above and before show(), so the hook's changes win and appear
        // on first display.
        if (initDialog != null)
            initDialog.initDialog(layoutDialog);
        AlertDialog adb = new AlertDialog.Builder(context).setView(layoutDialog).create();
        // Taps outside the dialog do not close it, so it only closes through the buttons or other
        // dialog cancel paths.
        adb.setCanceledOnTouchOutside(false);
        try {
            adb.show();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // The window is adjusted only after show(), once it exists in its shown state. Setting it
        // earlier could be overridden.
        Window window = adb.getWindow();

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        // Width is 85% of the screen: a 1080px-wide display gives a 918px dialog.
        params.width = (int) (dm.widthPixels * 0.85f);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        tvSubmit.setOnClickListener(v -> {
            // The "seen" flag is written only when the box is ticked and a key exists. It is
            // written before the callback, even if the callback keeps the dialog open.
            if (showTip && keyHasShowThis != null && cb.isChecked()) {
                SPUtils.put(context, keyHasShowThis, true);
            }
            if (callBackSubmit != null) {
                // Returning true closes the dialog and false keeps it open, for example to reject
                // input. With no callback, submit just closes.
                if (callBackSubmit.onClick(adb, et, et2)) {
                    adb.dismiss();
                }
            } else adb.dismiss();
        });

        tvCancel.setOnClickListener(v -> {
            // Dismisses first, so the cancel listener sees an already-closed dialog.
            adb.dismiss();
            if (callBackCancel != null) {
                callBackCancel.onClick(v);
            }
        });
        return adb;
    }

    /**
     * Hook that receives the inflated root view after default configuration and before the dialog
     * is shown.
     */
    public interface InitDialog {
        void initDialog(View rootView);
    }

    /**
     * Receives the dialog and both edit fields as Views. Return true to dismiss.
     */
    public interface OnConfirmClick {
        boolean onClick(Dialog dialog, View et, View et2);
    }
}
