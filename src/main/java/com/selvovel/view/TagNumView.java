/*
 * A rounded row of two text views created in code: a fixed label set from an XML attribute, then a
 * value set through setText. The label is added first, so it comes before the value in the layout.
 */
package com.selvovel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.flyco.roundview.RoundLinearLayout;
import com.rendanex.hefei.R;

public class TagNumView extends RoundLinearLayout {

    private TextView tagTv;
    private TextView numTv;

    public TagNumView(Context context) {
        this(context, null);
    }

    public TagNumView(Context context, AttributeSet attrs) {
        // The children must be added before initAttr writes the label into tagTv.
        super(context, attrs);
        initView();
        initAttr(attrs);
    }

    public TagNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    private void initAttr(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TagNumView);
        tagTv.setText(ta.getString(0));
        ta.recycle();
    }

    private void initView() {
        tagTv = new TextView(getContext());
        numTv = new TextView(getContext());
        addView(tagTv);
        addView(numTv);
    }

    /**
     * Sets only the value view; the label stays as set from XML.
     */
    public void setText(CharSequence s) {
        numTv.setText(s);
    }
}
