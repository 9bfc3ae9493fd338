// Stand-in for BubbleSeekBar (com.xw.repo): only the members this app calls.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal seek bar from 0 to 100. While the thumb is dragged, a bubble above it shows the
 * current value.
 */
public class BubbleSeekBar extends View {
    private static final float MIN = 0;
    private static final float MAX = 100;

    private float progress = MIN;
    private boolean dragging;
    private OnProgressChangedListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float thumbRadius;
    private final float bubbleRadius;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        bubbleRadius = 14 * density;
        trackPaint.setColor(0xFFD7D7D7);
        trackPaint.setStrokeWidth(2 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFF4081);
        progressPaint.setStrokeWidth(2 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Values outside 0..100 are clamped. Reports the change with fromUser false.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(MIN, Math.min(progress, MAX));
        invalidate();
        notifyChanged(false);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    private void notifyChanged(boolean fromUser) {
        if (listener != null) {
            listener.onProgressChanged(this, Math.round(progress), progress, fromUser);
        }
    }

    private float trackLeft() {
        return getPaddingLeft() + bubbleRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - bubbleRadius;
    }

    private float trackY() {
        return getHeight() - getPaddingBottom() - thumbRadius * 1.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the thumb plus the bubble above it.
        int height = (int) (thumbRadius * 3 + bubbleRadius * 2.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = trackLeft();
        float right = trackRight();
        float y = trackY();
        float x = left + (right - left) * (progress - MIN) / (MAX - MIN);
        canvas.drawLine(left, y, right, y, trackPaint);
        canvas.drawLine(left, y, x, y, progressPaint);
        canvas.drawCircle(x, y, dragging ? thumbRadius * 1.3f : thumbRadius, progressPaint);
        if (dragging) {
            float bubbleY = y - thumbRadius * 1.5f - bubbleRadius;
            canvas.drawCircle(x, bubbleY, bubbleRadius, progressPaint);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(String.valueOf(Math.round(progress)), x, bubbleY - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Keeps a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                trackTouch(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                break;
        }
        return true;
    }

    private void trackTouch(float x) {
        float fraction = (x - trackLeft()) / (trackRight() - trackLeft());
        fraction = Math.max(0, Math.min(fraction, 1));
        float newProgress = MIN + fraction * (MAX - MIN);
        invalidate();
        if (newProgress != progress) {
            progress = newProgress;
            notifyChanged(true);
        }
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    /**
     * Base for listeners that override only the callbacks they need.
     */
    public static abstract class OnProgressChangedListenerAdapter implements OnProgressChangedListener {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }
    }
}
