/*
 * A checkable text view that swaps its background, text color and compound drawables between
 * checked and unchecked looks, built from XML attributes. The constructor reads every attribute
 * into fields first; then three init steps turn those fields into state lists: drawables for the
 * four sides, a ColorStateList for the text, and a StateListDrawable for the background. The text
 * and background steps run only when their boolean attributes are true. After construction,
 * changing the checked state just picks another entry from those lists, and setChecked also
 * reports each call to an optional listener.
 */
package com.selvovel.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.rendanex.hefei.R;
import com.selvovel.common.utils.LogUtils;

/**
 * 选择文本控件
 */
public class SelectorCheckTextView extends AppCompatCheckedTextView {

    /**
     * Background fill colors for the unchecked and checked states; initBackground reads them only
     * when bgColorUse is true, and both default to 0.
     */
    private int bgColorChecked, bgColor;
    /**
     * The stroke width is cut to whole pixels when used (2.7 px becomes 2). The uniform corner
     * radius applies only when all four per-corner radii are zero or less.
     */
    private float bgStrokeColorWidth, bgStrokeColorCorner;
    private int bgStrokeColor, bgStrokeColorChecked;
    /**
     * Per-corner radii in pixels; a single positive value switches both background states to
     * per-corner mode, and unset corners then stay square.
     */
    private float bgStrokeCornerRadius_TL, bgStrokeCornerRadius_TR, bgStrokeCornerRadius_BL, bgStrokeCornerRadius_BR;

    private int textColor;
    private int textColorChecked;
    /**
     * A side gets a state drawable only when both its normal and its checked drawable are set; if
     * either is null, that side is left empty.
     */
    private Drawable drawLeft, drawRight, drawTop, drawBottom;
    private Drawable drawLeftChecked, drawTopChecked, drawRightChecked, drawBottomChecked;

    /**
     * Null until setOnCheckedChangeListener is called, so setChecked calls made before that are
     * not reported.
     */
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private boolean bgColorUse;
    private boolean textColorUse;

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public SelectorCheckTextView(Context context) {
        this(context, null);
    }

    public SelectorCheckTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectorCheckTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initAttr must run first because the three steps after it only read the fields it fills.
        initAttr(context, attrs);
        initCompoundDrawable();
        initColor();
        initBackground();
    }

    @Override
    public void setChecked(boolean checked) {
        // The listener fires on every call, even when the value passed equals the current state.
        super.setChecked(checked);
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    private void initBackground() {
        // When the flag is off, the background from the theme or layout is kept as it is.
        if (!bgColorUse) return;
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable drawableChecked = new GradientDrawable();
        // A dash width of 0 gives a solid stroke, and the int cast drops any fraction of the pixel
        // width.
        drawableChecked.setStroke((int) (bgStrokeColorWidth), bgStrokeColorChecked, 0, 0);
        drawableChecked.setColor(bgColorChecked);
        initBgSetCornerRadius(drawableChecked);
        // StateListDrawable uses the first entry that matches, so the checked entry must come
        // before the empty catch-all entry; reversed, the unchecked look would always win.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, drawableChecked);

        GradientDrawable drawableUnchecked = new GradientDrawable();
        drawableUnchecked.setStroke((int) (bgStrokeColorWidth), bgStrokeColor, 0, 0);
        drawableUnchecked.setColor(bgColor);
        initBgSetCornerRadius(drawableUnchecked);
        stateListDrawable.addState(new int[]{}, drawableUnchecked);

        setBackground(stateListDrawable);
    }

    private void initBgSetCornerRadius(GradientDrawable drawable) {
        // setCornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. For example, TL=8 with the rest 0 rounds only the top-left corner by 8 px.
        if ((bgStrokeCornerRadius_TL > 0) || (bgStrokeCornerRadius_TR > 0) ||
                (bgStrokeCornerRadius_BR > 0) || (bgStrokeCornerRadius_BL > 0)) {
            //设置4个角
            drawable.setCornerRadii(new float[]{bgStrokeCornerRadius_TL, bgStrokeCornerRadius_TL,
                    bgStrokeCornerRadius_TR, bgStrokeCornerRadius_TR,
                    bgStrokeCornerRadius_BR, bgStrokeCornerRadius_BR,
                    bgStrokeCornerRadius_BL, bgStrokeCornerRadius_BL});
        } else {
            //设置4个角
            drawable.setCornerRadius(bgStrokeColorCorner);
        }
    }

    private void initColor() {
        if (!textColorUse) return;
        // ColorStateList also picks the first matching spec, so the checked color is listed before
        // the fallback entry.
        ColorStateList colorStateList = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{0}
        }, new int[]{
                textColorChecked, textColor
        });
        setTextColor(colorStateList);
    }

    private void initCompoundDrawable() {
        log("initCompoundDrawable() called");
        // Each side starts as null, so passing it on below clears any drawable that side had
        // before.
        StateListDrawable drawableLeft = null;
        if ((drawLeft != null) && (drawLeftChecked != null)) {
            drawableLeft = new StateListDrawable();
            drawableLeft.addState(new int[]{android.R.attr.state_checked}, drawLeftChecked);
            drawableLeft.addState(new int[]{}, drawLeft);
        }

        StateListDrawable drawableTop = null;
        if ((drawTop != null) && (drawTopChecked != null)) {
            drawableTop = new StateListDrawable();
            drawableTop.addState(new int[]{android.R.attr.state_checked}, drawTopChecked);
            drawableTop.addState(new int[]{}, drawTop);
        }

        StateListDrawable drawableRight = null;
        if ((drawRight != null) && (drawRightChecked != null)) {
            drawableRight = new StateListDrawable();
            drawableRight.addState(new int[]{android.R.attr.state_checked}, drawRightChecked);
            drawableRight.addState(new int[]{}, drawRight);
        }

        StateListDrawable drawableBottom = null;
        if ((drawBottom != null) && (drawBottomChecked != null)) {
            drawableBottom = new StateListDrawable();
            drawableBottom.addState(new int[]{android.R.attr.state_checked}, drawBottomChecked);
            drawableBottom.addState(new int[]{}, drawBottom);
        }

        // The relative setter places the "left" and "right" drawables at start and end, so they
        // swap sides in right-to-left layouts.
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
    }

    private void initAttr(Context mContext, AttributeSet attrs) {

        // The getters below read the styleable array by position, so each index must match the
        // order in which R.styleable.SelectorCheckTextView lists its attributes.
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.SelectorCheckTextView);
        drawLeft = ta.getDrawable(16);
        drawLeftChecked = ta.getDrawable(17);

        drawTop = ta.getDrawable(20);
        drawTopChecked = ta.getDrawable(21);

        drawRight = ta.getDrawable(18);
        drawRightChecked = ta.getDrawable(19);

        drawBottom = ta.getDrawable(14);
        drawBottomChecked = ta.getDrawable(15);

        textColor = ta.getColor(11, Color.parseColor("#333333"));
        textColorChecked = ta.getColor(12, Color.parseColor("#333333"));
        textColorUse = ta.getBoolean(13, false);

        bgColorUse = ta.getBoolean(6, false);
        bgColor = ta.getColor(4, 0);
        bgColorChecked = ta.getColor(5, 0);

        bgStrokeColor = ta.getColor(7, 0);
        bgStrokeColorChecked = ta.getColor(8, 0);
        bgStrokeColorCorner = ta.getDimension(9, 0);

        bgStrokeCornerRadius_TL = ta.getDimension(2, 0);
        bgStrokeCornerRadius_TR = ta.getDimension(3, 0);
        bgStrokeCornerRadius_BL = ta.getDimension(0, 0);
        bgStrokeCornerRadius_BR = ta.getDimension(1, 0);

        bgStrokeColorWidth = ta.getDimension(10, 0);

        // Recycled only after the last read; the TypedArray must not be used after this.
        ta.recycle();
    }


    public interface OnCheckedChangeListener {
        /**
         * Called when the checked state of a compound button has changed.
         *
         * @param buttonView The compound button view whose state has changed.
         * @param isChecked  The new checked state of buttonView.
         */
        void onCheckedChanged(Checkable buttonView, boolean isChecked);
    }

    private void log(String msg) {
        LogUtils.log(SelectorCheckTextView.class.getSimpleName(), msg);
    }
}
