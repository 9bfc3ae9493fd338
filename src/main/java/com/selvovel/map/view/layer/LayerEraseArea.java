/*
 * Erase stroke that reuses the hand-drawn path but paints with the PorterDuff CLEAR mode, which
 * turns covered pixels transparent on both the display canvas and the origin canvas.
 */
package com.selvovel.map.view.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.selvovel.map.view.HrgLayerImageView;

public class LayerEraseArea extends LayerHandPath {
    

    public LayerEraseArea(HrgLayerImageView view) {
        super(view);
    }


    @Override
    public HrgLayerImageView.PathType getPathType() {
        return HrgLayerImageView.PathType.PathTypeEraseArea;
    }

    @Override
    public void draw(Canvas canvas, int percent) {
        canvas.save();

        // The settings go onto the shared paint before each super call; only the xfermode is reset
        // afterwards, so the width of 20 and the transparent color stay on paint.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStrokeWidth(20f);
        paint.setColor(Color.TRANSPARENT);
        super.draw(canvas, percent);
        // Resetting here stops other draws that use paint from clearing pixels too.
        paint.setXfermode(null);
        canvas.restore();
    }


    @Override
    public void drawOrigin(Canvas canvas) {
        canvas.save();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStrokeWidth(20f);
        paint.setColor(Color.TRANSPARENT);
        super.drawOrigin(canvas, paint);
        paint.setXfermode(null);
        canvas.restore();
    }

}
