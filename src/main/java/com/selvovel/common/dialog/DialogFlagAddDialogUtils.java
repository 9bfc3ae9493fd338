/*
 * Shows an AlertDialog for adding or editing a location flag, with a radio group for the flag type
 * and a text field for its name. showFlagAddDialog turns a flag type into a radio index and fixed
 * settings for _showDialog, which inflates the layout, sets the window to 85% of screen width and
 * wires both buttons. On submit the checked radio position maps back to a flag type for
 * OnConfirmClick, whose return value decides whether the dialog closes. getFlagIcon and
 * getFlagIconIndex supply icon strings and the list position for a flag type.
 */
package com.selvovel.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rendanex.hefei.R;
import com.selvovel.common.keep.input.InputFilterWord2;
import com.selvovel.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加/编辑位置标识的对话框
 */
public class DialogFlagAddDialogUtils {


    /**
     * Integer arguments encode state: rgVisibleCheckedIndex 0 hides the radio group, 1 shows it
     * with nothing checked and higher values check child (value - 2); addressVisibleEditable 0
     * hides the input, 1 shows it read-only in gray and 2 makes it editable.
     */
    private static Dialog _showDialog(Context context, String title,
                                      int ckboxVisible, String ckboxText,
                                      int rgVisibleCheckedIndex,
                                      String addressVStr, String addressHint, int addressVisibleEditable, InputFilter[] filter1, int inputType,
                                      String submitTxt, String cancelTxt, final OnConfirmClick callBackSubmit, final View.OnClickListener callBackCancel
    ) {

        View view = View.inflate(context, R.layout.dialog_flag_elevator_add_layout, null);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(R.id.title)).setText(title);
        }

        final CheckBox checkbox = (CheckBox) view.findViewById(R.id.rb1);
        checkbox.setVisibility(ckboxVisible > 0 ? View.VISIBLE : View.GONE);
        checkbox.setVisibility(View.GONE);
        checkbox.setText(ckboxText);
        checkbox.setChecked(ckboxVisible == 2);

        final RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg);
        rg.setVisibility(rgVisibleCheckedIndex > 0 ? View.VISIBLE : View.GONE);
        if (rgVisibleCheckedIndex > 1) {
            // The offset of 2 skips the hidden and shown-unchecked codes: flag type 0 arrives as 2
            // and checks child 0.
            View checkView = rg.getChildAt(rgVisibleCheckedIndex - 2);
            if (checkView != null && checkView instanceof RadioButton) {
                ((RadioButton) checkView).setChecked(true);
            }
        }
        final EditText dialog_input1 = (EditText) view.findViewById(R.id.dialog_input1);

        dialog_input1.setHint(addressHint);
        dialog_input1.setText(addressVStr);
        // 0 keeps the layout's own input type.
        if (inputType > 0) {
            dialog_input1.setInputType(inputType);
        }
        dialog_input1.setEnabled(addressVisibleEditable == 2);
        if (addressVisibleEditable == 1) {
            dialog_input1.setTextColor(Color.GRAY);
        }
        dialog_input1.setVisibility(addressVisibleEditable > 0 ? View.VISIBLE : View.GONE);
        if (filter1 != null) {
            dialog_input1.setFilters(filter1);
        }

        TextView tvCancel = (TextView) view.findViewById(R.id.dialog_cancel);
        TextView tvSubmit = (TextView) view.findViewById(R.id.dialog_submit);

        if (!TextUtils.isEmpty(cancelTxt)) {
            tvCancel.setText(cancelTxt);
        } else {
            tvCancel.setVisibility(View.GONE);
            // With no cancel text the cancel button is hidden and submit gets width -1
            // (MATCH_PARENT) so it fills the row.
            ViewGroup.LayoutParams layoutParams = tvSubmit.getLayoutParams();
            layoutParams.width = -1;
            tvSubmit.setLayoutParams(tvSubmit.getLayoutParams());
        }
        if (!TextUtils.isEmpty(submitTxt)) {
            tvSubmit.setText(submitTxt);
        }

        AlertDialog builder = new AlertDialog.Builder(context).setView(view).create();

        builder.setCanceledOnTouchOutside(false);
        builder.show();
        Window dialogWindow = builder.getWindow();

        WindowManager m = (WindowManager) context.getSystemService(context.WINDOW_SERVICE); // 获取屏幕宽、高用
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        DisplayMetrics dm = new DisplayMetrics();// 创建了一张白纸
        d.getMetrics(dm);// 给白纸设置宽高

        // Width is 85% of screen pixels, truncated: a 1080-pixel-wide screen gives 918.
        p.width = (int) (dm.widthPixels * 0.85F);
        p.gravity = Gravity.CENTER;

        dialogWindow.setAttributes(p);

        final Dialog finalDialog = builder;

        tvSubmit.setOnClickListener(v -> {
            if (callBackSubmit != null) {
                int checkedIndex = 0;
                // Takes the first checked child; if none is checked the index stays 0 and flag
                // type 0 is sent.
                for (int i = 0; i < rg.getChildCount(); i++) {
                    RadioButton childAt = (RadioButton) rg.getChildAt(i);
                    if (childAt.isChecked()) {
                        checkedIndex = i;
                        break;
                    }
                }
                // Maps radio position back to flag type: positions 0-2 keep their value and
                // position 3 yields 100.
                int[] values = new int[]{0, 1, 2, 100};
                int flagType = values[checkedIndex];
                // The trimmed text and flag type go to the callback, and the dialog stays open
                // when it returns false.
                boolean result = callBackSubmit.onClick(dialog_input1.getText().toString().trim(), flagType);
                if (result) {
                    finalDialog.dismiss();
                }
            } else
                finalDialog.dismiss();
        });

        tvCancel.setOnClickListener(v -> {
            // Cancel dismisses first, then notifies the optional listener with the clicked view.
            finalDialog.dismiss();
            if (callBackCancel != null) {
                callBackCancel.onClick(v);
            }
        });
        return builder;
    }


    public static Dialog showFlagAddDialog(Context context, String desStr, int flagType, final OnConfirmClick callBack, boolean isAddFlag) {
        // Types 0, 1 and 2 become 1-3 and any other value 4; the +1 added at the call then checks
        // child (index - 1), so type 2 checks child 2 and type 100 checks child 3, matching the
        // submit table.
        int rgCheckIndex;
        if (flagType == 0) {
            rgCheckIndex = 1;
        } else if (flagType == 1) {
            rgCheckIndex = 2;
        } else if (flagType == 2) {
            rgCheckIndex = 3;
        } else {
            rgCheckIndex = 4;
        }
        log("showFlagAddDialog() called with: flagType = [" + flagType + "], rbIndex = [" + rgCheckIndex + "]");
        String title;
        if (isAddFlag) {
            title = context.getString(R.string.flag_add_dialog_title);
        }else {
            title = context.getString(R.string.flag_edit_dialog_title);
        }
        // Checkbox code 0 and input code 2 make the name editable; InputFilterWord2 and a
        // 6-character limit filter it, and cancel gets no listener.
        return _showDialog(context, title, 0
                , context.getString(R.string.charge_docker_default), rgCheckIndex + 1
                , desStr, context.getString(R.string.form_input_flag_name_hint), 2,
                new InputFilter[]{new InputFilterWord2(), new InputFilter.LengthFilter(6)},
                0
                , context.getString(R.string.dialog_submit), context.getString(R.string.dialog_cancel), callBack, null
        );


    }


    public interface OnConfirmClick {
        /**
         * Returning true closes the dialog; rgResultIndex carries the mapped flag type (0, 1, 2 or
         * 100), not the radio position.
         */
        boolean onClick(String textResult, int rgResultIndex);
    }


    private static void log(String msg) {
        LogUtils.log("DialogFlagAddDialogUtils", msg);
    }


    /**
     * Order matters because getFlagIconIndex returns positions in this list: general flag,
     * elevator, charging, stop.
     */
    public static List<String> getFlagIcon(Context ctx) {
        List<String> result = new ArrayList<>();
        result.add(ctx.getString(R.string.icon_flag2)); //一般地理标注
        result.add(ctx.getString(R.string.icon_elevator)); //电梯
        result.add(ctx.getString(R.string.icon_charging2)); //充电桩
        result.add(ctx.getString(R.string.icon_flag_stop));
        return result;
    }

    public static int getFlagIconIndex(int flagType) {
        // Type 0 gives 2, type 1 gives 3, type 2 gives 1, and any other type, such as 100, falls
        // back to 0, the first icon.
        int index = 0;
        if (flagType == 0) {
            index = 2;
        } else if (flagType == 1) {
            index = 3;
        } else if (flagType == 2) {
            index = 1;
        }

        return index;
    }
}
