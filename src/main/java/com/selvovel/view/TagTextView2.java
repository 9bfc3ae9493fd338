/*
 * Builds the same row widget as TagTextView with an extra leading icon label, so the inflated
 * layout supplies three labels, an inner padded container and a bottom line. initView looks up the
 * children and always gives the icon label its typeface through FontUtils. initAttr then reads the
 * TagTextView styleable, which both widgets share, and styles the icon, tag and value labels.
 * Callers set each label's text separately through setTagIcon, setTagStr and setText, and
 * setEnabledFalse grays out the value label.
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

/**
 * @Description: 左侧带字体icon的view
 */
public class TagTextView2 extends LinearLayout {
    /**
     * The icon label receives the string at styleable index 9, which TagTextView uses for its tag
     * text. It shares the tag label's color and the value label's size.
     */
    private TextView tagIcon;
    private TextView tagTv;
    private TextView textTv;
    private LinearLayout innerRoot;
    private View btLine;

    public TagTextView2(Context context) {
        this(context, null);
    }

    public TagTextView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initAttr(attrs);
    }

    private void initAttr(AttributeSet attrs) {
        // The styleable and its indices are the same as in TagTextView; the tag label's text at
        // index 10 and its size at index 14 are read only in this class.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TagTextView);
        tagIcon.setText(array.getString(9));
        tagTv.setText(array.getString(10));
        textTv.setText(array.getString(18));
        int tagWeight = array.getInteger(11, 0);
        int textWeight = array.getInteger(19, 0);
        int maxlines = array.getInteger(16, 1);
        int innerPaddingV = array.getInteger(2, 8);
        int innerPaddingH = array.getInteger(1, 10);
        int textPaddingLeft = array.getInteger(17, 8);


        // The text and tag color defaults are swapped relative to TagTextView.
        int textColor = array.getColor(12, 0xFF888888);
        int tagColor = array.getColor(4, 0xFF333333);
        int bgColor = array.getColor(0, Color.WHITE);
        int tagGravity = array.getInteger(7, Gravity.LEFT);
        int textGravity = array.getInteger(15, Gravity.RIGHT);
        Drawable textDrawable = array.getDrawable(13);

        Drawable tagDrawable = array.getDrawable(5);

        // A single fallback serves both the value size and the separate tag size, so when neither
        // is set all three labels share one size.
        int defaultTextSize = (int) getResources().getDimension(R.dimen.font_size_14);
        int textSize = array.getDimensionPixelSize(6, defaultTextSize);
        int tagTvSize = array.getDimensionPixelSize(14, defaultTextSize);
        // There is no typeface switch here, unlike TagTextView, because initView applies the icon
        // typeface without condition.
        boolean isShowLine = array.getBoolean(3, false);
        array.recycle();
        btLine.setVisibility(isShowLine ? VISIBLE : GONE);

        // A weight of 0 or less keeps the layout's own weight, and the cast requires a
        // LinearLayout parent.
        if (tagWeight > 0)
            ((LinearLayout.LayoutParams) tagTv.getLayoutParams()).weight = tagWeight;
        tagTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTvSize);
        // The icon follows the value label's size, not the tag size.
        tagIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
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
        textTv.setEllipsize(TextUtils.TruncateAt.END);
        textTv.setGravity(textGravity);
        textTv.setTextColor(textColor);
        tagTv.setGravity(tagGravity);
        tagTv.setTextColor(tagColor);
        tagIcon.setTextColor(tagColor);
        // The left padding converts from dp with truncation: the default 8 at density 1.5 gives 12
        // px.
        textTv.setPadding((int) (textPaddingLeft * PhoneInfo.getScreenMetrics(getContext()).density), 0, 0, 0);
        innerPaddingV = (int) (innerPaddingV * PhoneInfo.getScreenMetrics(getContext()).density);
        innerPaddingH = (int) (innerPaddingH * PhoneInfo.getScreenMetrics(getContext()).density);
        // The inner padding is symmetric; with the defaults 10 and 8 at density 3.0 it is 30 px
        // left and right and 24 px top and bottom.
        innerRoot.setPadding(innerPaddingH, innerPaddingV, innerPaddingH, innerPaddingV);
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_tag_text2, this);
        this.tagIcon = (TextView) findViewById(R.id.tag_text_1);
        this.tagTv = (TextView) findViewById(R.id.tag_text_2);
        this.textTv = (TextView) findViewById(R.id.tag_text_3);
        this.innerRoot = (LinearLayout) findViewById(R.id.inner_root);
        this.btLine = findViewById(R.id.bt_line);
        // The typeface is set before initAttr fills in the icon text, and it does not depend on
        // attributes.
        FontUtils.setTypeFace(getContext(), tagIcon);
    }


    public TextView getTextTv() {
        return textTv;
    }

    public void setText(CharSequence str) {
        this.textTv.setText(str);
    }

    /**
     * Replaces only the icon's text; the typeface from initView stays in place.
     */
    public void setTagIcon(CharSequence str) {
        this.tagIcon.setText(str);
    }

    public void setTagStr(CharSequence str) {
        this.tagTv.setText(str);
    }

    public TextView getTagTv() {
        return tagTv;
    }

    /**
     * Affects only the value label, clearing its drawables as well; the icon and tag labels keep
     * their styling.
     */
    public void setEnabledFalse() {
        this.textTv.setTextColor(this.getResources().getColor(R.color.gray_b7));
        this.textTv.setEnabled(false);
        this.textTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
    }
}
