/*
 * Keeps every tapped marker of the view in one shared LayerPoint and draws each as a filled circle
 * labelled with its 1-based order. The static onTouchDoLayerAdd adds a marker on release if the
 * tapped pixel of the original image is white. It reuses the first LayerPoint in the view's layer
 * list, creating and adding one if none exists, and skips taps within Add_Magnet_Circle of an
 * existing marker. backUp removes markers in reverse order and drops the layer from the list once
 * it is empty.
 */
package com.selvovel.map.view.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.selvovel.common.utils.LogUtils;
import com.selvovel.map.view.HrgLayerImageView;
import com.selvovel.map.view.layer.utils.CircleUtils;
import com.selvovel.map.view.layer.utils.PixUtils;

import java.util.ArrayList;
import java.util.List;

public class LayerPoint extends LayerPointInner {

    /**
     * Set by ACTION_DOWN and cleared after a handled ACTION_UP, so a release only adds a marker
     * when a press came before it.
     */
    public static boolean layerIsAdd;

    public static boolean onTouchDoLayerAdd( HrgLayerImageView view, MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch(action & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                layerIsAdd = true;
                return true;
            case MotionEvent.ACTION_UP:
                if(!layerIsAdd) return true;
                // Taps on non-white pixels are consumed without adding a marker.
                if(!PixUtils.isWhiteColor(view.getOriginPixel(x, y))) {
                    return true;
                }
                LayerPoint layerPoint = null;
                if(view.layerList != null) {
                    for (Layer layer : view.layerList) {
                        if(layer instanceof LayerPoint) {
                            layerPoint = (LayerPoint) layer;
                            break;
                        }
                    }
                    if(layerPoint == null) {
                        layerPoint = new LayerPoint(view);
                        view.add(layerPoint);
                    }
                } else {
                    view.layerList = new ArrayList<>();
                    layerPoint = new LayerPoint(view);
                    view.add(layerPoint);
                }
                PointF sourcePoint = view.viewToSourceCoord(x, y);
                boolean nearExisting = false;
                // The distance is compared in source coordinates against Add_Magnet_Circle, and
                // one close marker is enough to reject the tap.
                for(PointF p : layerPoint.ps) {
                    if(CircleUtils.getDistance(p, sourcePoint) < view.Add_Magnet_Circle) {
                        nearExisting = true;
                    }
                }
                if(!nearExisting) {
                    layerPoint.ps.add(sourcePoint);
                    view.invalidate();
                }
                layerIsAdd = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return false;
    }

    /**
     * Markers in source coordinates, in tap order; the order gives the drawn numbers.
     */
    List<PointF> ps;

    public LayerPoint(HrgLayerImageView view) {
        super(view);
        super.controlPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        super.controlPaint.setAlpha(100);
        super.paint.setTextAlign(Paint.Align.CENTER);
        super.paint.setTextSize(20);
        super.paint.setAntiAlias(true);
        super.paint.setStrokeWidth(0);
        super.paint.setColor(Color.RED);
        ps = new ArrayList<>();
        android.util.DisplayMetrics dm = view.getResources().getDisplayMetrics();
        // Radius is 15 density-independent pixels, for example 30 px at density 2.
        cirleSize = (int) (15*dm.density);
    }

    @Override
    public HrgLayerImageView.PathType getPathType() {
        return HrgLayerImageView.PathType.PathTypePoint;
    }

    int cirleSize;

    @Override
    public void draw(Canvas canvas, int scale) {
        canvas.save();
        for(int i = 0; i < ps.size(); i++) {
            PointF p = sourceToViewCoord(ps.get(i));
            canvas.drawCircle(p.x, p.y, cirleSize, super.controlPaint);
            RectF cirleRect = new RectF(p.x-cirleSize, p.y - cirleSize, p.x + cirleSize, p.y + cirleSize);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Shifts the baseline so the text is vertically centred: with top -20 and bottom 5, s
            // = 25/2 - 5 = 7.5, and the glyph box spans centerY-12.5 to centerY+12.5.
            float s = (fontMetrics.bottom - fontMetrics.top)/2 - fontMetrics.bottom;
            canvas.drawText(String.valueOf(i+1), cirleRect.centerX() , cirleRect.centerY() + s, paint);
        }
        canvas.restore();
    }

    @Override
    public void drawControlPoint(Canvas canvas, int scale) {

    }

    @Override
    RectF getHelpRect() {
        return new RectF(0, 0, 0, 0);
    }

    @Override
    public void setStartP(PointF startP) {

    }

    @Override
    public void setEndP(PointF endP) {

    }

    /**
     * Requires at least one marker, since an empty list makes get(0) throw; getEndP has the same
     * precondition.
     */
    @Override
    public PointF getStartP() {
        return ps.get(0);
    }

    @Override
    public PointF getEndP() {
        return ps.get(ps.size() - 1);
    }

    @Override
    public boolean onTouchEventToFocus(MotionEvent m) {
        return false;
    }

    @Override
    public void drawOrigin(Canvas canvas) {

    }

    private void log(String s) {
        if(LogUtils.showLog()) LogUtils.log("LayerPoint",s);
    }
    @Override
    public Boolean onTouchEvent(MotionEvent m) {
        m.getAction();
        m.getX();
        m.getY();
        return false;
    }

    private void invalidate() {
        view.invalidate();
    }

    @Override
    public List<PointF> getRobotPoint() {
        return null;
    }

    /**
     * Undoes the most recent marker; returns false when there is nothing to remove.
     */
    public boolean backUp() {
        if(ps != null && ps.size() > 0) {
            ps.remove(ps.size() - 1);
            if(ps.size() < 1) {
                view.layerList.remove(this);
            }
            return true;
        }
        return false;
    }

    private void showToast(String s) {
    }
}
