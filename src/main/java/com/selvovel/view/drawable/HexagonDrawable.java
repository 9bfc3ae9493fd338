/*
 * Draws a hexagon filled with the app's red color, then overlays a white-to-red radial gradient
 * that is kept only where the hexagon was painted. The constructor reads the color from
 * application resources once, and draw rebuilds all geometry from the current bounds on every
 * call.
 */
package com.selvovel.view.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.rendanex.gys.rebot.HrgApplication;
import com.rendanex.hefei.R;

/**
 * @描述 六边形 背景
 */

public class HexagonDrawable extends Drawable {
    private Paint sidePaint;
    private float sideWidth = 5.0f;
    int color = 0;
    Paint paint;


    public HexagonDrawable() {
        initPaint();
    }

    private void initPaint() {
        color = HrgApplication.getInstance().getResources().getColor(R.color.red_gys);
        sidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sidePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        sidePaint.setStrokeWidth(sideWidth);
        sidePaint.setColor(color);
        paint = new Paint();
    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer lets SRC_ATOP below blend against the hexagon alone rather than
        // against whatever is already on the canvas.
        canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // The radius is 48% of the shorter side; for example, 200x100 bounds give r = 48.
        int r = (int) (Math.min(width, height) * 0.48f);

        int cenX = width / 2;
        int cenY = height / 2;
        // This turns the pointy-top hexagon built below into a flat-top one, and restore undoes
        // it.
        canvas.rotate(30, cenX, cenY);
        // The hexagon is r·√3 wide and 2r tall, so these offsets center it; with r = 48 and a
        // width of 200, hexLeft is about 58.4.
        float hexLeft = (float) ((width - (r * Math.sqrt(3))) / 2);
        float hexTop = (float) ((height - 2 * r) / 2.0);

        Path path = new Path();
        path.moveTo((float) (hexLeft + (Math.sqrt(3) * r / 2)), hexTop);
        path.lineTo(hexLeft, r / 2f + hexTop);
        path.lineTo(hexLeft, 1.5f * r + hexTop);
        path.lineTo((float) (hexLeft + (Math.sqrt(3) * r / 2)), 2 * r + hexTop);
        path.lineTo((float) (hexLeft + (Math.sqrt(3) * r)), 1.5f * r + hexTop);
        path.lineTo((float) (hexLeft + (Math.sqrt(3) * r)), r / 2f + hexTop);
        path.lineTo((float) (hexLeft + (Math.sqrt(3) * r / 2)), hexTop);
        path.close();

        canvas.drawPath(path, sidePaint);

        int[] colors = new int[]{Color.WHITE, color};
        // The gradient stays white out to 0.6r; at r it is only 0.4 of the way to the red.
        float[] positions = new float[]{0.6f, 1.6f};
        RadialGradient gradient = new RadialGradient(cenX, cenY, r, colors, positions, Shader.TileMode.CLAMP);
        // SRC_ATOP paints the circle only over existing hexagon pixels.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        paint.setShader(gradient);
        canvas.drawCircle(cenX, cenY, r, paint);

        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Pixels outside the hexagon stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
