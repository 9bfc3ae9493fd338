/*
 * Lets only the digits 0 to 9 into a field: any edit whose source has another character is dropped
 * by returning "", and null keeps a digit-only edit.
 */
package com.selvovel.common.keep.input;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类功能：自定义输入过滤器 只能输入数字
 */

public class InputFilterSingleNumber implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String source2 = source.toString();
        String dest2 = dest.toString();
        // An empty source, as in a deletion, returns "", which leaves the deletion unchanged.
        if (TextUtils.isEmpty(source2)) {
            return "";
        }
        //只允许输入数字0到9
        String numberPattern = "[0123456789]+";
        Pattern p = Pattern.compile(numberPattern);
        Matcher m = p.matcher(source2);
        if (!m.matches()) {
            return "";
        }

        if(source2.equals(".")&&dest2.length()==0){
            return "";
        }
        return null;
    }
}
