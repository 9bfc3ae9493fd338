/*
 * Erase stroke that covers a hand-drawn path with a fixed solid color instead of clearing pixels,
 * sizing the stroke separately for the on-screen view and for the origin image.
 */
package com.selvovel.map.view.layer;

import android.graphics.Canvas;
import android.graphics.Color;

import com.selvovel.map.view.HrgLayerImageView;

public class LayerEraseOrigin extends LayerHandPath {
    float density;
    int color;

    public LayerEraseOrigin(HrgLayerImageView view) {
        super(view);
        density = view.getResources().getDisplayMetrics().density;
        color = Color.parseColor("#FCFDFD");
    }

    @Override
    public HrgLayerImageView.PathType getPathType() {
        return HrgLayerImageView.PathType.PathTypeEraseOrigin;
    }

    @Override
    public void draw(Canvas canvas, int percent) {
        // The on-screen width follows the view zoom: lineWidth 10, density 2 and scale 1.5 give a
        // 30 px stroke.
        float i = lineWidth * density * (view.getScale());
        paint.setStrokeWidth(i);
        paint.setColor(color);
        super.draw(canvas, percent);
    }


    @Override
    public void drawOrigin(Canvas canvas) {
        // The origin width divides by the origin scale and rounds up, e.g. lineWidth 10, origin
        // scale 0.4 and density 2 give 50; ceil keeps the stroke from falling below the computed
        // width.
        float maxB = (lineWidth / view.getOriginScale()) * density;
        maxB = (float) Math.ceil(maxB);
        paint.setStrokeWidth(maxB);
        paint.setColor(color);
        super.drawOrigin(canvas, paint);
    }

}
