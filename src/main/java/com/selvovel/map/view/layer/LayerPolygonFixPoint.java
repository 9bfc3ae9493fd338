/*
 * Polygon layer of numbered fixed points. Each vertex is drawn as a circle labelled with its
 * 1-based position, and the focused vertex also gets a delete bitmap. Adding or moving a point
 * checks the original map pixel beneath it; a non-white pixel is rejected with a toast. The layer
 * reports PathTypeFixPoint and counts as valid once it holds two or more points.
 */
package com.selvovel.map.view.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.selvovel.map.view.HrgLayerImageView;
import com.selvovel.map.view.layer.utils.PixUtils;

public class LayerPolygonFixPoint extends LayerPolygon {


    /**
     * Vertex circle radius: 15 dp in pixels.
     */
    int cirleSize;


    public LayerPolygonFixPoint(HrgLayerImageView hrgLayerImageView, HrgLayerImageView.PathType layerAddType) {
        super(hrgLayerImageView);
        this.layerAddType = layerAddType;
        zindex = 1;
        cirleSize = (int) (15 * view.getResources().getDisplayMetrics().density);
        initViewInner();
    }

    HrgLayerImageView.PathType layerAddType;

    @Override
    protected boolean offset2Check(float x, float y) {
        PointF po = sourceToViewCoord(x, y);
        if (po != null) {
            if (!PixUtils.isWhiteColor(view.getOriginPixel(po.x, po.y))) {
                toast("该点无法到达");
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    @Override
    public void addStartPoint(LayerPolygon.PointPolygon pointPolygon, float x, float y) {
        // 校验是否碰撞
        if (!PixUtils.isWhiteColor(view.getOriginPixel(x, y))) {
            toast("该区域无法到达");
            return;
        }
        super.addStartPoint(pointPolygon, x, y);
    }

    private void initViewInner() {
        controlPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        controlPaint.setAlpha(100);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(Color.RED);
    }


    @Override
    public HrgLayerImageView.PathType getPathType() {
        return HrgLayerImageView.PathType.PathTypeFixPoint;
    }


    @Override
    protected boolean[] checkValid() {
        // Only the first flag varies: a single point gives {false, false}, and two or more give
        // {true, false}.
        boolean b = startP.size() > 1;
        return new boolean[]{b, false};
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (startP == null) {
            return;
        }
        if (startP.size() < 1) {
            return;
        }
        log("drawContent() called with: startP = [" + startP.size() + "]");
        for (int i = 0; i < startP.size(); i++) {
            LayerPolygon.PointPolygon pointPolygon = startP.get(i);
            sourceToViewCoord(pointPolygon);
            drawContent_item_(canvas, pointPolygon, i);
        }
    }

    protected boolean drawContent_item_(Canvas canvas, LayerPolygon.PointPolygon pointPolygon, int index) {
        // Converts the point to view coordinates so the circle and label follow the current pan
        // and zoom.
        PointF pointCircle = sourceToViewCoord(pointPolygon);

        canvas.drawCircle(pointCircle.x, pointCircle.y, cirleSize, pointCirclePaint);
        RectF rectF = new RectF(pointCircle.x - cirleSize, pointCircle.y - cirleSize, pointCircle.x + cirleSize, pointCircle.y + cirleSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float offsetY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float baseLineY = rectF.centerY() + offsetY;
        // The label is the list position plus one, so startP.get(0) shows "1".
        canvas.drawText(String.valueOf(index + 1), rectF.centerX(), baseLineY, paint);
        if (pointPolygon.isFocus) {
            RectF delRect = pointPolygon.getDelRect();
            // Only a focused vertex shows the delete bitmap, stretched into the rectangle from
            // getDelRect.
            canvas.drawBitmap(deleteBit, null, delRect, controlPaint);
        }
        return true;
    }

}
