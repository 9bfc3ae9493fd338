package com.selvovel.view.titanic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round liquid-level indicator: a moving wave fills the circle from the bottom up to the given
 * percentage.
 */
public class WaveView extends View {
    private static final int COLOR_WAVE = Color.parseColor("#3F9FFF");
    private static final int COLOR_BORDER = Color.parseColor("#3F9FFF");

    /**
     * 0..100, the share of the height that is filled, counted from the bottom.
     */
    private int progress;
    /**
     * Horizontal shift of the wave in pixels, advanced on every frame.
     */
    private float phase;

    private Paint wavePaint;
    private Paint borderPaint;
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();
    private float density;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(COLOR_WAVE);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(COLOR_BORDER);
    }

    /**
     * @param progress fill level in percent; values outside 0..100 are clamped
     */
    public void setBottomToTopProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 20dp square when wrap_content.
        int size = (int) (20 * density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        float radius = Math.min(width, height) / 2 - borderPaint.getStrokeWidth();
        float left = cx - radius;
        float right = cx + radius;
        float bottom = cy + radius;
        float diameter = radius * 2;

        canvas.save();
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);

        float level = bottom - diameter * progress / 100f;
        // The wave is flattened at empty and full so it stays inside the circle.
        float amplitude = Math.min(diameter / 12, Math.min(level - (cy - radius), bottom - level));
        float waveLength = diameter;
        wavePath.reset();
        wavePath.moveTo(left, bottom);
        for (float x = left; x <= right + 1; x += 1) {
            double angle = 2 * Math.PI * (x - left + phase) / waveLength;
            wavePath.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(right, bottom);
        wavePath.close();
        if (progress > 0) {
            canvas.drawPath(wavePath, wavePaint);
        }
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, borderPaint);

        // Keeps the wave moving while the view is drawn; an invisible or detached view is not
        // drawn, so the loop stops by itself.
        if (progress > 0 && progress < 100) {
            phase = (phase + density) % waveLength;
            postInvalidateOnAnimation();
        }
    }
}
