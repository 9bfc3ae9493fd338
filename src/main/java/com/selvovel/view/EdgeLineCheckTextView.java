package com.selvovel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

/**
 * Checkable text that marks its checked state with a line along the bottom edge, drawn in the
 * current text colour (like a tab indicator).
 */
public class EdgeLineCheckTextView extends AppCompatCheckedTextView {
    private Paint linePaint;
    private float lineHeight;

    public EdgeLineCheckTextView(Context context) {
        this(context, null);
    }

    public EdgeLineCheckTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkedTextViewStyle);
    }

    public EdgeLineCheckTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineHeight = 2 * getResources().getDisplayMetrics().density;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isChecked()) {
            return;
        }
        linePaint.setColor(getCurrentTextColor());
        // The view may be scrolled (TextView scrolls its content), so draw relative to scroll.
        float left = getScrollX();
        float bottom = getScrollY() + getHeight();
        canvas.drawRect(left, bottom - lineHeight, left + getWidth(), bottom, linePaint);
    }
}
