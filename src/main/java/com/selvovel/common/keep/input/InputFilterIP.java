package com.selvovel.common.keep.input;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 类功能：自定义输入过滤器 IP末段 0到255
 */

public class InputFilterIP implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String source2 = source.toString();
        if (TextUtils.isEmpty(source2)) {
            return "";
        }
        // The text as it would read after this edit, e.g. "25" plus "6" gives "256", which is
        // rejected.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        //只允许输入1到3位数字，且不大于255
        if (!result.matches("\\d{1,3}") || Integer.parseInt(result) > 255) {
            return "";
        }
        return null;
    }
}
