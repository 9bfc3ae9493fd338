/*
 * Shows and places the map's start point as a filled circle labelled with the start_point string.
 * The static onTouchDoLayerAdd handles taps on the view: when the finger lifts over a white pixel,
 * it reuses the first LayerPointStart in the layer list or creates and adds one, then moves it to
 * the tapped source coordinate. After onTouchEventToFocus focuses an instance, its onTouchEvent
 * drags the point by source-space deltas. pointF stays null until a tap sets it, and draw,
 * getHelpRect and dragging all dereference it.
 */
package com.selvovel.map.view.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.rendanex.hefei.R;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.map.view.HrgLayerImageView;
import com.selvovel.map.view.layer.utils.PixUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图图层 原始点
 */
public class LayerPointStart extends LayerPointInner {
    /**
     * Radius of 15 dp in pixels, fixed at construction and not scaled by zoom.
     */
    int circleSize;
    /**
     * Last touch position in view pixels, updated on down and on every move, so each move applies
     * only the change since the previous event.
     */
    private float moveX;
    private float moveY;

    public LayerPointStart(HrgLayerImageView hrgLayerImageView) {
        super(hrgLayerImageView);
        controlPaint.setStyle(Paint.Style.FILL);
        controlPaint.setColor(view.getResources().getColor(R.color.red_gys_half));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        circleSize = (int) (15 * hrgLayerImageView.getResources().getDisplayMetrics().density);
        // Fixed tag that identifies the start-point layer.
        tag = "LayerTag_task_PointStart";
    }

    /**
     * Start position in source coordinates; stays null until onTouchDoLayerAdd assigns it.
     */
    PointF pointF;


    static public boolean onTouchDoLayerAdd(HrgLayerImageView hrgLayerImageView, MotionEvent event) {

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();


        // Masking strips the pointer-index bits. Down and move are consumed with true so the
        // following up arrives; only up acts, and unlisted actions return false.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                // Reads the original map pixel at the tap; only a white pixel counts as reachable,
                // so a tap on any other pixel changes nothing.
                int originPixel = hrgLayerImageView.getOriginPixel(x, y);
                boolean notWall = PixUtils.isWhiteColor(originPixel);
                if (notWall) {
                    LayerPointStart layerAdd = null;
                    if (hrgLayerImageView.layerList != null) {
                        // Repeated taps move the first existing start layer instead of adding
                        // another.
                        for (Layer layer : hrgLayerImageView.layerList) {
                            if (layer instanceof LayerPointStart) {
                                layerAdd = (LayerPointStart) layer;
                                break;
                            }
                        }
                        if (layerAdd == null) {
                            layerAdd = new LayerPointStart(hrgLayerImageView);
                            hrgLayerImageView.add(layerAdd);
                        }
                    } else {
                        // A null list is replaced with an empty one before the new layer is added.
                        hrgLayerImageView.layerList = new ArrayList<>();
                        layerAdd = new LayerPointStart(hrgLayerImageView);
                        hrgLayerImageView.add(layerAdd);
                    }
                    // Each tap stores a fresh PointF converted from view to source coordinates.
                    layerAdd.pointF = hrgLayerImageView.viewToSourceCoord(x, y);
                    hrgLayerImageView.invalidate();
                }
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public HrgLayerImageView.PathType getPathType() {
        return HrgLayerImageView.PathType.PathTypePoint;
    }


    @Override
    public List<PointF> getRobotPoint() {
        List<PointF> pfList = new ArrayList<>();
        pfList.add(getRobotPoint(pointF));
        return pfList;
    }

    @Override
    public Boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();


        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // When unfocused, the down event is declined so the gesture can go elsewhere.
                if (!isFocus()) {
                    return false;
                }
                moveX = x;
                moveY = y;
                invalidate();

                break;
            case MotionEvent.ACTION_MOVE:
                // The current and previous touch positions are both converted to source
                // coordinates, so the offset is in map units rather than screen pixels.
                PointF s = viewToSourceCoord(x, y);
                PointF es = viewToSourceCoord(moveX, moveY);
                pointF.offset(s.x - es.x, s.y - es.y);
                invalidate();
                moveX = x;
                moveY = y;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }
        // Returns true for every action, including up and pointer events.
        return true;
    }

    @Override
    public boolean onTouchEventToFocus(MotionEvent event) {
        // Focus is taken when the touch falls inside the hit square around the point.
        return getHelpRect().contains(event.getX(), event.getY());
    }

    private void log(String msg) {
        if (LogUtils.showLog()) {
            LogUtils.log("LayerPoint", msg);
        }
    }


    @Override
    public void drawControlPoint(Canvas canvas, int reference) {

    }


    @Override
    public void draw(Canvas canvas, int reference) {
        canvas.save();
        PointF circleP = sourceToViewCoord(pointF);
        canvas.drawCircle(circleP.x, circleP.y, circleSize, controlPaint);
        RectF rectF1 = new RectF(circleP.x - circleSize, circleP.y - circleSize, circleP.x + circleSize, circleP.y + circleSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Baseline offset that vertically centres the label in the circle's bounding box.
        float offsetY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float baseLineY = rectF1.centerY() + offsetY;
        canvas.drawText(context.getString(R.string.start_point), rectF1.centerX(), baseLineY, paint);
        if (!isFocus()) {
            canvas.restore();
        } else {
            // When focused, the hit square is also outlined with debugPaint.
            canvas.drawRect(getHelpRect(), debugPaint);
            canvas.restore();
        }
    }

    @Override
    RectF getHelpRect() {
        // Half-side of 1.25 radii, truncated to int: a 45 px radius gives 56, so the square is 112
        // px wide.
        int rectSize = (int) (circleSize * 1.25f);
        PointF leftPoint = sourceToViewCoord(new PointF(pointF.x, pointF.y));
        PointF rightPoint = sourceToViewCoord(new PointF(pointF.x, pointF.y));
        return new RectF(Math.min(leftPoint.x - rectSize, rightPoint.x - rectSize), Math.min(leftPoint.y - rectSize, rightPoint.y - rectSize),
                Math.max(leftPoint.x + rectSize, rightPoint.x + rectSize), Math.max(leftPoint.y + rectSize, rightPoint.y + rectSize));

    }

    @Override
    public PointF getStartP() {
        return pointF;
    }

    @Override
    public void setStartP(PointF pointF) {

    }

    @Override
    public PointF getEndP() {
        return pointF;
    }

    @Override
    public void setEndP(PointF pointF) {

    }

    @Override
    public void drawOrigin(Canvas canvas) {

    }

    private void showToast(String msg) {
    }


    private void invalidate() {
        view.invalidate();
    }


    /**
     * Removes this layer from the view's list and always returns true.
     */
    public boolean backUp() {
        view.layerList.remove(this);
        return true;
    }
}
