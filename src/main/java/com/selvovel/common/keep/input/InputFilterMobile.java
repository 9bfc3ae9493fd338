/*
 * Limits a field to 11 digits that can't start with 0, trimming a paste that would go past the
 * limit; every call is logged at debug level.
 */
package com.selvovel.common.keep.input;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类功能：自定义输入过滤器 手机号11位
 */

public class InputFilterMobile implements InputFilter {

    private final int MaxLength = 11;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        log("filter() called with: source = [" + source + "], start = [" + start + "], end = [" + end + "], dest = [" + dest + "], dstart = [" + dstart + "], dend = [" + dend + "]");
        // This only checks text inserted at position 0.
        if (dstart == 0 && source.toString().startsWith("0")) {
            return "";
        }

        String numberPattern = "[1234567890]+";
        Pattern p = Pattern.compile(numberPattern);
        Matcher m = p.matcher(source.toString());
        if (!m.matches()) {
            return "";
        }
        //剩余可输入的字符数
        int keep = MaxLength - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            return null;
        } else {
            keep += start;
            //避免截断代理对
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }

    private void log(String s) {
        Log.d(getClass().getSimpleName(), s);
    }
}
