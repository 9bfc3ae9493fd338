package com.selvovel.common.keep.input;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类功能：自定义输入过滤器 姓名 汉字、英文字母(含·.)
 */

public class InputFilterWord implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String source2 = source.toString();
        if (TextUtils.isEmpty(source2)) {
            return "";
        }
        //只允许输入汉字、英文字母和·.
        String wordPattern = "[\\u4e00-\\u9fa5a-zA-Z·.]+";
        Pattern p = Pattern.compile(wordPattern);
        // Any other character in a paste rejects the whole paste.
        Matcher m = p.matcher(source2);
        if (!m.matches()) {
            return "";
        }
        return null;
    }
}
