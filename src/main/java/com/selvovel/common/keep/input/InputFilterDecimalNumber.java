/*
 * Limits a text field to digits and one decimal point, with at most decimalNumber digits after the
 * point. Each check that fails rejects the edit by returning "", and null accepts it unchanged.
 */
package com.selvovel.common.keep.input;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类功能：自定义输入过滤器 保留几位小数
 */

public class InputFilterDecimalNumber implements InputFilter {

    int decimalNumber=2;

    public InputFilterDecimalNumber setDecimalNumber(int decimalNumber) {
        this.decimalNumber = decimalNumber;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String source2 = source.toString();
        String dest2 = dest.toString();
        if (TextUtils.isEmpty(source2)) {
            return "";
        }
        //只允许输入小数点和数字0到9
        String numberPattern = "[.0123456789]+";
        Pattern p = Pattern.compile(numberPattern);
        Matcher m = p.matcher(source2);
        if (!m.matches()) {
            return "";
        }

        // A point typed into an empty field becomes "0.".
        if(source2.equals(".")&&dest2.length()==0){
            return "0.";
        }

        // Only one decimal point may appear in the resulting text.
        String result = dest2.substring(0, dstart) + source2 + dest2.substring(dend);
        if (result.indexOf(".") != result.lastIndexOf(".")) {
            return "";
        }

        //小数点后位数已达上限时不再接受输入
        if (dest2.contains(".")) {
            // Example with 2 decimals: in "3.14" the point is at 1, so typing at the end (dend 4)
            // gives 3 ≥ 3 and is rejected, while edits before the point still pass.
            if (dend - dest2.indexOf(".") >= decimalNumber+1) {
                return "";
            }
        }
        return null;
    }

}
