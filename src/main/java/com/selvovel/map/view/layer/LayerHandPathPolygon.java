/*
 * Polygon layer whose points must lie on white pixels of the origin map, drawn as an open red
 * polyline. Adding a start point or moving an existing one samples the origin pixel under the
 * position and rejects the point with a toast when the pixel is not white. The path type is
 * whatever the creator passes in, and the layer counts as valid once it holds two or more points.
 */
package com.selvovel.map.view.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;

import com.selvovel.map.view.HrgLayerImageView;
import com.selvovel.map.view.layer.utils.PixUtils;

/**
 * - 线
 * - 限速带  画线
 */
public class LayerHandPathPolygon extends LayerPolygon {

    HrgLayerImageView.PathType layerAddType;

    public LayerHandPathPolygon(HrgLayerImageView view, HrgLayerImageView.PathType layerAddType) {
        super(view);
        this.layerAddType = layerAddType;
        // Sets this layer's zindex to 1.
        zindex = 1;
        initViewInner();
    }

    @Override
    protected boolean offset2Check(float x, float y) {
        // Receives source coordinates and converts them to view coordinates before sampling,
        // because getOriginPixel is called with view positions; if there is no view position, the
        // move is allowed.
        PointF point = sourceToViewCoord(x, y);
        if (point != null) {
            int originPixel = view.getOriginPixel(point.x, point.y);
            boolean valid = PixUtils.isWhiteColor(originPixel);
            if (!valid) {
                toast("该点无法到达");
                return false;
            }
        }
        return true;
    }

    @Override
    public void addStartPoint(LayerPolygon.PointPolygon base, float x, float y) {
        // Here x and y are sampled directly as view coordinates; a non-white pixel shows a toast
        // and no point is added.
        int originPixel = view.getOriginPixel(x, y);
        if (PixUtils.isWhiteColor(originPixel)) {
            super.addStartPoint(base, x, y);
        } else {
            toast("该区域无法到达");
        }
    }

    private void initViewInner() {
        paint.setColor(Color.RED);
    }

    @Override
    public HrgLayerImageView.PathType getPathType() {
        return layerAddType;
    }

    @Override
    protected boolean[] checkValid() {
        // The first flag requires at least two points; the second is always false for this layer.
        return new boolean[]{startP.size() > 1, false};
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (startP == null || startP.size() < 1) return;
        log("drawContent() called with: startP = [" + startP.size() + "]");
        Path path0 = new Path();
        canvas.drawPath(path0, paint);
        for (int i = 0; i < startP.size(); i++) {
            LayerPolygon.PointPolygon pointPolygon = startP.get(i);
            PointF pointF = sourceToViewCoord(pointPolygon);
            if (i == 0) {
                path0.moveTo(pointF.x, pointF.y);
            } else {
                path0.lineTo(pointF.x, pointF.y);
            }
            // Point handles are drawn only while the layer has focus.
            if (isFocus()) {
                pointPolygon.draw(canvas);
            }
        }
        // The path is stroked once after the loop, so it is drawn over the handles.
        canvas.drawPath(path0, paint);

    }
}
