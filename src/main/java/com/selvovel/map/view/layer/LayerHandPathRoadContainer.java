/*
 * Handles road-drawing strokes by splitting one finger drag into separate LayerHandPath sub-layers
 * that cover only white origin pixels. The inherited point methods do nothing and its drawing does
 * nothing, so the container keeps no points of its own. onTouchDoLayerAdd instead passes each
 * position together with its origin pixel. A non-white pixel ends the current segment, and the
 * next white pixel starts a new locked segment that is added to the view.
 */
package com.selvovel.map.view.layer;

import android.graphics.Canvas;

import com.selvovel.map.view.HrgLayerImageView;
import com.selvovel.map.view.layer.utils.PixUtils;

public class LayerHandPathRoadContainer extends LayerHandPath {
    public LayerHandPathRoadContainer(HrgLayerImageView view) {
        super(view);
    }
    /**
     * The segment currently being extended; null between segments.
     */
    LayerHandPath layerHandPath;
    @Override
    public HrgLayerImageView.PathType getPathType() {
        return HrgLayerImageView.PathType.PathTypeHandPathRoad;
    }

    @Override
    public LayerHandPath addPointMoveTo(float x, float y) {
        return this;
    }

    @Override
    protected void lineToResetLastPoint(float x, float y) {
    }

    @Override
    public LayerHandPath addPointLineTo(float x, float y) {
       return this;
    }


    /**
     * On a non-white pixel the segment is simply dropped, and the points it already holds stay in
     * the view. On a white pixel it is extended, or a new segment is started with a move-to.
     */
    public void addPointLineTo(float x, float y, int originPixel) {
        boolean layerRoad = PixUtils.isWhiteColor(originPixel);
        if (!layerRoad) {
            if (layerHandPath != null) {
                layerHandPath = null;
            }
            return;
        }
        if (layerHandPath == null) {
            layerHandPath = new LayerHandPath(view);
            layerHandPath.lock();
            layerHandPath.addPointMoveTo(x,y);
            view.add(layerHandPath);
        } else {
            layerHandPath.addPointLineTo(x,y);
            view.invalidate();
        }
    }
    /**
     * On release, a white pixel adds the final point to the open segment; in every case the
     * segment reference is cleared so the next drag starts fresh.
     */
    public void close(float x, float y, int originPixel) {
        boolean layerRoad = PixUtils.isWhiteColor(originPixel);
        if (!layerRoad) {
            layerHandPath = null;
            return;
        }
        if (layerHandPath == null) {
            return;
        }else{
            layerHandPath.addPointLineTo(x,y);
        }
        layerHandPath = null;
    }

    @Override
    public void draw(Canvas canvas, int direction) {

    }

    @Override
    public void drawOrigin(Canvas canvas) {

    }
}
