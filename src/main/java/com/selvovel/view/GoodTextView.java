package com.selvovel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView for labels that are refreshed on every robot state report.
 */
public class GoodTextView extends AppCompatTextView {

    public GoodTextView(Context context) {
        this(context, null);
    }

    public GoodTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public GoodTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the text only when it differs from what is shown, so a repeated report does not
     * re-layout the label.
     */
    public void setText2(String text) {
        if (TextUtils.equals(getText(), text)) {
            return;
        }
        setText(text);
    }
}
