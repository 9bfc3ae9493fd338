package com.selvovel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery icon: an outline with a terminal cap, filled to the charge level, with a lightning bolt
 * while charging. The fill is red at 20% or below, otherwise green.
 */
public class BatteryView extends View {
    private static final int COLOR_FRAME = Color.parseColor("#333333");
    private static final int COLOR_NORMAL = Color.parseColor("#4CAF50");
    private static final int COLOR_LOW = Color.parseColor("#F44336");

    private int progress;
    /**
     * 0: not charging, 1: dc charging, 2: hand charging (see Bus_HarewareSateBean.getChargeState).
     */
    private int chargeState;

    private Paint framePaint;
    private Paint fillPaint;
    private Paint boltPaint;
    private final RectF bodyRect = new RectF();
    private final RectF levelRect = new RectF();
    private final RectF capRect = new RectF();
    private final Path boltPath = new Path();
    private float density;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        density = getResources().getDisplayMetrics().density;
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.5f * density);
        framePaint.setColor(COLOR_FRAME);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        boltPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boltPaint.setStyle(Paint.Style.FILL);
        boltPaint.setColor(Color.WHITE);
    }

    /**
     * @param percentage  battery level, clamped to 0..100
     * @param chargeState 0 not charging, 1 dc charging, 2 hand charging; any non-zero value draws
     *                    the bolt
     */
    public void setProgress(int percentage, int chargeState) {
        if (percentage < 0) {
            percentage = 0;
        } else if (percentage > 100) {
            percentage = 100;
        }
        if (this.progress == percentage && this.chargeState == chargeState) {
            return;
        }
        this.progress = percentage;
        this.chargeState = chargeState;
        setContentDescription(percentage + "%");
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size 28dp x 14dp when wrap_content.
        int w = resolveSize((int) (28 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (14 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = framePaint.getStrokeWidth();
        float left = getPaddingLeft() + stroke / 2;
        float top = getPaddingTop() + stroke / 2;
        float right = getWidth() - getPaddingRight() - stroke / 2;
        float bottom = getHeight() - getPaddingBottom() - stroke / 2;
        float height = bottom - top;
        // The cap takes a tenth of the width on the right, at half the body height.
        float capWidth = (right - left) / 10;
        float bodyRight = right - capWidth;
        float corner = height / 6;

        bodyRect.set(left, top, bodyRight, bottom);
        canvas.drawRoundRect(bodyRect, corner, corner, framePaint);

        capRect.set(bodyRight, top + height / 4, right, bottom - height / 4);
        fillPaint.setColor(COLOR_FRAME);
        canvas.drawRect(capRect, fillPaint);

        // The level sits inside the frame with a gap of one stroke width.
        float inset = stroke * 1.5f;
        float levelWidth = (bodyRight - left - inset * 2) * progress / 100f;
        if (levelWidth > 0) {
            levelRect.set(left + inset, top + inset, left + inset + levelWidth, bottom - inset);
            fillPaint.setColor(progress <= 20 ? COLOR_LOW : COLOR_NORMAL);
            canvas.drawRect(levelRect, fillPaint);
        }

        if (chargeState != 0) {
            drawBolt(canvas, (left + bodyRight) / 2, (top + bottom) / 2, height - inset * 2);
        }
    }

    private void drawBolt(Canvas canvas, float cx, float cy, float size) {
        float h = size / 2;
        float w = size / 3;
        boltPath.reset();
        boltPath.moveTo(cx + w * 0.2f, cy - h);
        boltPath.lineTo(cx - w * 0.6f, cy + h * 0.15f);
        boltPath.lineTo(cx - w * 0.05f, cy + h * 0.15f);
        boltPath.lineTo(cx - w * 0.2f, cy + h);
        boltPath.lineTo(cx + w * 0.6f, cy - h * 0.15f);
        boltPath.lineTo(cx + w * 0.05f, cy - h * 0.15f);
        boltPath.close();
        boltPaint.setColor(progress > 50 ? Color.WHITE : COLOR_FRAME);
        canvas.drawPath(boltPath, boltPaint);
    }
}
