// Stand-in for LoopView (com.weigan.loopview): only the members this app calls.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of strings. The item in the middle row is the selected one; dragging or flinging
 * scrolls the wheel, which always comes to rest centred on an item.
 */
public class LoopView extends View {
    private static final int VISIBLE_ITEMS = 7;

    private List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float itemHeight;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;

    /**
     * Scroll position in pixels; item i is centred when this equals i * itemHeight.
     */
    private float offset;
    private float lastY;
    private int notifiedIndex;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        itemHeight = textPaint.getTextSize() * 2.2f;
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setItems(List<String> items) {
        this.items = items;
        setCurrentPosition(getSelectedItem());
        requestLayout();
    }

    /**
     * Moves the wheel to the item without calling the listener. Out-of-range positions are
     * clamped to the list.
     */
    public void setCurrentPosition(int position) {
        scroller.forceFinished(true);
        int index = clamp(position);
        offset = index * itemHeight;
        notifiedIndex = index;
        invalidate();
    }

    public int getSelectedItem() {
        return clamp(Math.round(offset / itemHeight));
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    private float maxOffset() {
        return Math.max(0, items.size() - 1) * itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String item : items) {
            textWidth = Math.max(textWidth, textPaint.measureText(item));
        }
        int width = (int) (textWidth + textPaint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        canvas.drawLine(getPaddingLeft(), centerY - itemHeight / 2, getWidth() - getPaddingRight(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(getPaddingLeft(), centerY + itemHeight / 2, getWidth() - getPaddingRight(), centerY + itemHeight / 2, linePaint);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        int half = (int) Math.ceil(getHeight() / itemHeight / 2) + 1;
        int center = Math.round(offset / itemHeight);
        for (int i = center - half; i <= center + half; i++) {
            if (i < 0 || i >= items.size()) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            // Items fade and shrink with their distance from the middle row.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2f)));
            textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2 ? 0xFF313131 : 0xFFAFAFAF);
            textPaint.setAlpha((int) (255 * (1 - distance * 0.7f)));
            canvas.save();
            float scale = 1 - distance * 0.2f;
            canvas.scale(scale, scale, centerX, y);
            canvas.drawText(items.get(i), centerX, y + baselineShift, textPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += lastY - event.getY();
                lastY = event.getY();
                // Allows half an item of overscroll at either end.
                offset = Math.max(-itemHeight / 2, Math.min(offset, maxOffset() + itemHeight / 2));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocityY = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocityY) > minFlingVelocity) {
                    scroller.fling(0, (int) offset, 0, (int) -velocityY, 0, 0, 0, (int) maxOffset());
                    // The fling ends exactly on an item.
                    scroller.setFinalY((int) (clamp(Math.round(scroller.getFinalY() / itemHeight)) * itemHeight));
                } else {
                    int target = (int) (getSelectedItem() * itemHeight);
                    scroller.startScroll(0, (int) offset, 0, target - (int) offset, 250);
                }
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
            return;
        }
        if (velocityTracker != null) {
            return;
        }
        int index = getSelectedItem();
        float target = index * itemHeight;
        if (offset != target) {
            // Fling rounding can leave a fraction of a pixel; settle on the item.
            offset = target;
            invalidate();
        }
        if (index != notifiedIndex) {
            notifiedIndex = index;
            if (listener != null) {
                listener.onItemSelected(index);
            }
        }
    }
}
