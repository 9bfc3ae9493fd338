/*
 * Builds a two-label row widget by inflating a layout that holds a tag label, a value label, an
 * inner padded container and a bottom line, then styling them from XML attributes. Construction
 * runs initView to look up the child views, then initAttr, which reads the TagTextView styleable
 * and applies text, colors, sizes, weights, drawables and padding to those children. Afterwards
 * callers change content with setText, reach the labels through the getters, or call
 * setEnabledFalse to gray out the value label.
 */
package com.selvovel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendanex.hefei.R;
import com.selvovel.common.utils.PhoneInfo;

public class TagTextView extends LinearLayout {
    private TextView tagTv;
    private TextView textTv;
    private LinearLayout innerRoot;
    private View btLine;


    public TagTextView(Context context) {
        this(context, null);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, and the order matters: initAttr writes into the child views that
     * initView looks up, so swapping the calls would dereference null fields.
     */
    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initAttr(attrs);
    }

    private void initAttr(AttributeSet attrs) {
        // Values are read by positional index into the TagTextView styleable, so these indices
        // must stay in step with the attribute declarations; with null attrs every read falls back
        // to its default.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TagTextView);
        tagTv.setText(array.getString(9));
        textTv.setText(array.getString(18));
        int tagWeight = array.getInteger(11, 0);
        int textWeight = array.getInteger(19, 0);
        int maxlines = array.getInteger(16, 1);
        // Paddings are read as plain integers and treated as dp, because they are multiplied by
        // the screen density further down.
        int innerPaddingV = array.getInteger(2, 8);
        int innerPaddingH = array.getInteger(1, 10);
        int textPaddingLeft = array.getInteger(17, 8);


        int textColor = array.getColor(12, 0xFF333333);
        int tagColor = array.getColor(4, 0xFF888888);
        int bgColor = array.getColor(0, Color.WHITE);
        int tagGravity = array.getInteger(7, Gravity.LEFT);
        int textGravity = array.getInteger(15, Gravity.RIGHT);
        Drawable textDrawable = array.getDrawable(13);

        Drawable tagDrawable = array.getDrawable(5);

        // The size is in pixels, and both labels use it; the fallback is the font_size_14 resource
        // truncated to int.
        int textSize = array.getDimensionPixelSize(6, (int) getResources().getDimension(R.dimen.font_size_14));
        boolean isShowLine = array.getBoolean(3, false);
        boolean isNeedTf = array.getBoolean(8, true);
        // Every value is read before recycle, since the array must not be used after it.
        array.recycle();
        btLine.setVisibility(isShowLine ? VISIBLE : GONE);

        // A weight of 0 or less leaves the weight from the inflated layout untouched; the cast
        // requires the label's parent to be a LinearLayout.
        if (tagWeight > 0)
            ((LinearLayout.LayoutParams) tagTv.getLayoutParams()).weight = tagWeight;
        tagTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (textWeight > 0) {
            ((LinearLayout.LayoutParams) textTv.getLayoutParams()).weight = textWeight;
            textTv.setCompoundDrawablePadding(10);
        }

        if (textDrawable != null)
            textTv.setCompoundDrawablesWithIntrinsicBounds(null, null, textDrawable, null);
        if (tagDrawable != null)
            tagTv.setCompoundDrawablesWithIntrinsicBounds(tagDrawable, null, null, null);
        requestLayout();
        setBackgroundColor(bgColor);
        textTv.setMaxLines(maxlines);
        // Text beyond maxlines, which defaults to 1, is cut with a trailing ellipsis.
        textTv.setEllipsize(TextUtils.TruncateAt.END);
        textTv.setTextColor(textColor);
        tagTv.setGravity(tagGravity);
        tagTv.setTextColor(tagColor);
        textTv.setGravity(textGravity);
        // Only the left padding of the value label is set. The default 8 gives 16 px at density
        // 2.0; the int cast truncates, so 10 at density 1.75 gives 17.
        textTv.setPadding((int) (textPaddingLeft * PhoneInfo.getScreenMetrics(getContext()).density), 0, 0, 0);
        innerPaddingV = (int) (innerPaddingV * PhoneInfo.getScreenMetrics(getContext()).density);
        innerPaddingH = (int) (innerPaddingH * PhoneInfo.getScreenMetrics(getContext()).density);
        innerRoot.setPadding(innerPaddingH, innerPaddingV, innerPaddingH, innerPaddingV);
        // The typeface change applies only to the tag label, and it is on unless the boolean at
        // index 8 is set false.
        if (isNeedTf)
            FontUtils.setTypeFace(getContext(), tagTv);
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_tag_text, this);
        this.tagTv = (TextView) findViewById(R.id.tag_text_1);
        this.innerRoot = (LinearLayout) findViewById(R.id.inner_root);
        this.textTv = (TextView) findViewById(R.id.tag_text_2);
        this.btLine = findViewById(R.id.bt_line);
    }


    public TextView getTextTv() {
        return textTv;
    }

    public void setText(CharSequence str) {
        this.textTv.setText(str);
    }

    public void setText(CharSequence tagStr, CharSequence str) {
        this.tagTv.setText(tagStr);
        this.textTv.setText(str);
    }

    public TextView getTagTv() {
        return tagTv;
    }

    /**
     * Grays out and disables only the value label and removes all its compound drawables,
     * including one set from attributes; no method here reverses this.
     */
    public void setEnabledFalse() {
        this.textTv.setTextColor(this.getResources().getColor(R.color.gray_b7));
        this.textTv.setEnabled(false);
        this.textTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
    }
}
