/*
 * Gives single-point layers empty or null defaults for Layer's drawing, touch, geometry and
 * path-type methods, so subclasses such as LayerPointFlag and LayerPointStart override only the
 * ones they need.
 */
package com.selvovel.map.view.layer;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.selvovel.map.view.HrgLayerImageView;

import java.util.List;

public class LayerPointInner extends Layer {
    public LayerPointInner(HrgLayerImageView hrgLayerImageView) {
        super(hrgLayerImageView);
    }

    @Override
    public HrgLayerImageView.PathType getPathType() {
        // Null path type; any subclass that is added to a view should return its own type.
        return null;
    }

    @Override
    public Boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEventToFocus(MotionEvent event) {
        return false;
    }


    @Override
    public void drawControlPoint(Canvas canvas, int reference) {

    }

    @Override
    public void draw(Canvas canvas, int reference) {

    }

    @Override
    public List<PointF> getPts() {
        return null;
    }

    @Override
    public void drawOrigin(Canvas canvas) {

    }

    @Override
    RectF getHelpRect() {
        return null;
    }

    @Override
    public PointF getStartP() {
        return null;
    }

    @Override
    public void setStartP(PointF pointF) {

    }

    @Override
    public PointF getEndP() {
        return null;
    }

    @Override
    public void setEndP(PointF pointF) {

    }

    @Override
    public List<PointF> getRobotPoint() {
        return null;
    }
}
