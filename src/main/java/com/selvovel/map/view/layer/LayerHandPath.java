/*
 * Holds a freehand stroke as a list of points in source (image) coordinates, built from touch
 * events and drawn on the view as a polyline. The static onTouchDoLayerAdd drives creation:
 * ACTION_DOWN picks the layer class by PathType and starts the list, ACTION_MOVE appends points
 * and adds the layer to the view once the stroke spans Add_Threshold, and ACTION_UP moves the last
 * point and drops the static reference. After that, onTouchEvent lets a focused layer be deleted,
 * locked or dragged. A drag builds a pending offset in tranSource that drawing applies as a canvas
 * translation; release folds that offset into the points. The static fields layerAdd and
 * layerHandPaintIsAdd are shared by every stroke, so they describe only the stroke currently being
 * drawn.
 */
package com.selvovel.map.view.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.selvovel.common.utils.LogUtils;
import com.selvovel.map.view.HrgLayerImageView;
import com.selvovel.map.view.layer.utils.CircleUtils;

import java.util.ArrayList;
import java.util.List;

public class LayerHandPath extends Layer {
    /**
     * Becomes true once the current stroke has been passed to view.add; reset on both down and up
     * so the next stroke starts out not added.
     */
    public static boolean layerHandPaintIsAdd = false;
    /**
     * The stroke being built between ACTION_DOWN and ACTION_UP; while it is null, move and up
     * events fall through and return false.
     */
    public static LayerHandPath layerAdd;

    /**
     * When above 0, draw adds ">" marks along the path; a value of exactly 1 also draws a filled
     * dot at the first point.
     */
    int taskPathIndex;
    public void setTaskPathIndex(int taskPathIndex) {
        this.taskPathIndex = taskPathIndex;
    }

    /**
     * Points in source coordinates: the first is the start and the last is the end;
     * addPointLineToSourceCoord skips a point equal to the previous one.
     */
    List<PointF> ps = new ArrayList<>();
    /**
     * Drag offset in source units not yet applied to ps; translateCanvas scales it by
     * view.getScale, and release of a drag resets it to zero.
     */
    PointF tranSource = new PointF();
    int lineWidth;

    public LayerHandPath(HrgLayerImageView view) {
        super(view);
        initPaint();
    }

    public LayerHandPath setLineWidth(int amp) {
        lineWidth = amp;
        return this;
    }


    /**
     * Maps an id onto the 13-entry palette: ids at or past the length wrap by modulo (id 15
     * becomes 15 % 13 = 2), and negative ids fall back to index 0. Both the stroke paint and the
     * fill paint are set, so the start dot matches the line.
     */
    public void setRandomColor(int randomId) {
        int[] colors = {
                0xFF51B749,
                0xFF3F64B0,
                0xFFEA1C24,
                0xFFEA1C24,
                0xFFF04E28,

                0xFFB5D335,
                0xFF3F4FA2,
                0xFFAD6A01,

                0xFFFFF210,
                0xFF008B92,
                0xFFA30381,
                0xFF759401,

                0xFFDAA500
        };
        if(randomId>=colors.length){
            randomId=randomId%colors.length;
        }
        int color = colors[randomId<colors.length&&randomId>=0?randomId:0];
        paint.setColor(color);
        paintFill.setColor(color);
    }


    /**
     * 手绘路径
     */
    public static boolean onTouchDoLayerAdd(HrgLayerImageView view, MotionEvent event, HrgLayerImageView.PathType layerAddType) {
        final int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                layerHandPaintIsAdd = false;
                // Both eraser types and the road container are locked right away, while a plain
                // LayerHandPath is left unlocked.
                if(layerAddType==HrgLayerImageView.PathType.PathTypeEraseOrigin) {
                    layerAdd = new LayerEraseOrigin((view));
                    ((LayerEraseOrigin)layerAdd).setLineWidth(view.getLineWidth());
                    layerAdd.lock();
                }else if(layerAddType== HrgLayerImageView.PathType.PathTypeEraseArea){
                    layerAdd = new LayerEraseArea((view));
                    ((LayerEraseArea)layerAdd).setLineWidth(view.getLineWidth());
                    layerAdd.lock();
                }else if(layerAddType== HrgLayerImageView.PathType.PathTypeHandPathRoad){
                    layerAdd = new LayerHandPathRoadContainer((view));
                    layerAdd.lock();
                }  else{
                    layerAdd = new LayerHandPath((view));
                    layerAdd.setLineWidth(view.getLineWidth());
                }

                // For the road container this call does nothing, so its first point is recorded by
                // the addPointLineTo call below, using the pixel under the finger.
                layerAdd.addPointMoveTo(x, y);
                if(layerAddType== HrgLayerImageView.PathType.PathTypeHandPathRoad){
                    ((LayerHandPathRoadContainer)layerAdd).addPointLineTo(x,y, view.getOriginPixel(x, y));
                }

                return true;
            case MotionEvent.ACTION_MOVE:
                if (layerAdd != null) {
                    // Road strokes skip the distance threshold because the container adds its own
                    // sub-layers to the view.
                    if(layerAddType== HrgLayerImageView.PathType.PathTypeHandPathRoad){
                        ((LayerHandPathRoadContainer) layerAdd).addPointLineTo(x, y, view.getOriginPixel(x, y));
                    } else{
                        layerAdd.addPointLineTo(x, y);
                        if (!layerHandPaintIsAdd) {
                            // Until the straight-line distance from the start point to the current
                            // point reaches Add_Threshold, the stroke is not added to the view, so
                            // a tap or small jitter leaves no layer; the event is still consumed.
                            if (CircleUtils.getDistance(layerAdd.getStartP(), layerAdd.getEndP()) < view.Add_Threshold) {
                                return true;
                            }
                            layerHandPaintIsAdd = true;
                            view.add(layerAdd);
                        } else if (layerHandPaintIsAdd) {
                            // After the stroke has been added, each further move only needs a
                            // redraw.
                            view.invalidate();
                        }
                    }

                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                layerHandPaintIsAdd = false;
                if (layerAdd != null) {
                    // Overwrites the last point with the release position instead of appending
                    // one; the road container ignores this and appends through close instead.
                    layerAdd.lineToResetLastPoint(x, y);
                    if(layerAddType== HrgLayerImageView.PathType.PathTypeHandPathRoad){
                        ((LayerHandPathRoadContainer)layerAdd).close(x, y, view.getOriginPixel(x, y));
                    }
                    view.invalidate();
                    // A stroke that never crossed the threshold is dropped here without ever
                    // having been added to the view.
                    layerAdd = null;
                    return true;
                }
        }
        // Also reached for other actions and for events with no stroke in progress, so the caller
        // can handle them.
        return false;
    }

    private void initPaint() {

    }

    private void showToast(String str) {
    }

    @Override
    public List<PointF> getPts() {
        return null;
    }

    @Override
    public void setEndP(PointF pointF) {
    }

    @Override
    public void setStartP(PointF pointF) {
    }

    private void invalidate() {
        view.invalidate();
    }

    float lastX;
    float lastY;
    float downX;
    float downY;
    int downControlPosition;

    /**
     * 一个点
     *
     * @param x
     * @param y
     * @return
     */
    public LayerHandPath addPointLineTo(float x, float y) {
        // Points are stored in source coordinates so the stroke stays fixed to the image when the
        // view zooms or pans.
        PointF p = viewToSourceCoord(new PointF(x, y));
        return addPointLineToSourceCoord(p.x, p.y);
    }

    /**
     * 一个点
     *
     * @param x
     * @param y
     * @return
     */
    public LayerHandPath addPointLineToSourceCoord(float x, float y) {
        PointF p = new PointF(x, y);
        if (ps.size() >= 1) {
            PointF lastP = ps.get(ps.size() - 1);
            // A position equal to the last stored point is ignored, so a finger that does not move
            // does not grow the list.
            if (p.equals(lastP.x, lastP.y)) {
                return this;
            }
        }
        ps.add(p);
        return this;
    }

    /**
     * 一个点
     *
     * @param x
     * @param y
     * @return
     */
    public LayerHandPath addPointMoveTo(float x, float y) {
        PointF p = viewToSourceCoord(new PointF(x, y));
        return addPointMoveToSourceCoord(p.x, p.y);
    }

    /**
     * 一个点
     *
     * @param x
     * @param y
     * @return
     */
    public LayerHandPath addPointMoveToSourceCoord(float x, float y) {
        // Moving to a new point restarts the stroke: every earlier point is discarded.
        ps.clear();
        ps.add(new PointF(x, y));
        return this;
    }

    /**
     * Replaces the coordinates of the last point in place after converting from view coordinates;
     * an empty list is left unchanged.
     */
    protected void lineToResetLastPoint(float x, float y) {
        PointF p = viewToSourceCoord(new PointF(x, y));
        if (ps.size() > 0) {
            PointF in = ps.get(ps.size() - 1);
            in.x = p.x;
            in.y = p.y;
        }
    }

    @Override
    public HrgLayerImageView.PathType getPathType() {
        return HrgLayerImageView.PathType.PathTypeHandPath;
    }

    /**
     * 获取起点
     *
     * @return
     */
    @Override
    public PointF getStartP() {
        // Returns the PointF held in the list itself, so changing it moves the stroke; null when
        // there are no points.
        if (ps.size() == 0) return null;
        PointF in = ps.get(0);
        return in;
    }

    /**
     * 获取终点
     *
     * @return
     */
    @Override
    public PointF getEndP() {
        // Same as getStartP but for the last point; null when empty.
        if (ps.size() == 0) return null;
        PointF in = ps.get(ps.size() - 1);
        return in;
    }

    @Override
    public List<PointF> getRobotPoint() {
        // Maps each point through the base class getRobotPoint(PointF); returns null, not an empty
        // list, when there are no points.
        if(ps.size()>0) {
            List<PointF> ps1 = new ArrayList<>();
            for (PointF p : ps) {
                ps1.add(getRobotPoint(p));
            }
            return ps1;
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas, int direction) {
        canvas.save();
        // A positive direction turns both the debug paint and the stroke paint red before drawing.
        if(direction>0){
            debugPaint.setColor(Color.RED);
            paint.setColor(Color.RED);
        }
        Path path = getPath(true);
        // The path is built in view coordinates first, and the translation then shows a pending
        // drag without changing ps.
        translateCanvas(canvas);
        canvas.drawPath(path, paint);
        if(taskPathIndex>0){

            PathMeasure pathMeasure = new PathMeasure(path,false);

            // A quarter of the font's line height, used as the vertical offset of each ">" mark
            // from the path.
            float d= (paint.getFontMetrics().bottom-paint.getFontMetrics().top)/4;
            float length = pathMeasure.getLength();
            // One mark every 20 pixels of measured length; for example, a length of 100 gives
            // marks at 0, 20, 40, 60 and 80.
            for(float  i = 0;i<length;i+=20){
                canvas.drawTextOnPath(">",path, i, d,paint);
            }
            if(taskPathIndex==1&&ps!=null&&ps.size()>0){
                PointF pointF = ps.get(0);
                // The start dot is placed at the first point's view position and is shifted by the
                // same canvas translation as the line.
                PointF ps = sourceToViewCoord(pointF.x, pointF.y);
                if(ps!=null){
                    canvas.drawCircle(ps.x,ps.y,8,paintFill);
                }
            }
        }

        canvas.restore();
    }

    @Override
    public void drawOrigin(Canvas canvas) {
        // Draws with a black copy so the layer's own paint keeps its color.
        Paint paint1 = new Paint(paint);
        paint1.setColor(Color.BLACK);
        drawOrigin(canvas, paint1);
    }

    public void drawOrigin(Canvas canvas, Paint paint1) {
        log("drawOrigin() called with: canvas = [" + canvas + "], paint = [" + paint1 + "]");
        canvas.save();
        // With false, points are placed by view.getOriginScalePoint2 instead of the current view
        // mapping.
        Path path = getPath(false);

        translateCanvas(canvas);
        canvas.drawPath(path, paint1);
        canvas.restore();
    }

    private void translateCanvas(Canvas canvas) {
        // A zero-length offset skips the translate; multiplying by the scale turns source units
        // into view pixels.
        if (tranSource.length() > 0) {
            canvas.translate(tranSource.x * view.getScale(), tranSource.y * view.getScale());
        }
    }

    private Path getPath(boolean mViewPath) {
        Path path = new Path();

        for (int i = 0; i < ps.size(); i++) {
            PointF p = ps.get(i);
            PointF viewP;
            if (mViewPath) {
                viewP = sourceToViewCoord(p.x, p.y);
            } else {
                viewP = view.getOriginScalePoint2(p);
            }
            // Points with no view position are left out of the path.
            if (viewP == null) continue;
            if (i == 0) {
                path.moveTo(viewP.x, viewP.y);
            } else {
                path.lineTo(viewP.x, viewP.y);
            }
        }
        return path;
    }

    private static void log(String msg) {
        LogUtils.log("LayerHandPath", msg);
    }

    @Override
    RectF getHelpRect() {
        if (ps.size() < 1) return new RectF();
        PointF first = ps.get(0);
        float left = first.x;
        float right = first.x;
        float top = first.y;
        float bottom = first.y;
        for (int i = 1; i < ps.size(); i++) {
            PointF p = ps.get(i);
            left = Math.min(left, p.x);
            top = Math.min(top, p.y);
            right = Math.max(right, p.x);
            bottom = Math.max(bottom, p.y);

        }
        PointF leftTopP = sourceToViewCoord(left, top);
        PointF rightBottomP = sourceToViewCoord(right, bottom);
        left = leftTopP.x;
        top = leftTopP.y;
        right = rightBottomP.x;
        bottom = rightBottomP.y;

        float v = (float) (Detect_Control_PAD * 3 / 2.0);
        float h = bottom - top;
        float w = right - left;
        boolean smallW = w < v * 2;
        boolean smallH = h < v * 2;
        if (smallH) {
            top = leftTopP.y - (v - h / 2f);
            bottom = rightBottomP.y + (v - h / 2f);
        }
        if (smallW) {
            left = leftTopP.x - (v - w / 2f);
            right = rightBottomP.x + (v - w / 2f);
        }

        RectF rectF = new RectF(left, top, right, bottom);
        return rectF;
    }

    /**
     * 获取控制点
     *
     * @param rectF
     * @return
     */
    PointF[] getControlPoint(RectF rectF) {
        // A null argument means the corners are taken from the current help rect.
        if (rectF == null) {
            rectF = getHelpRect();
        }
        PointF p1 = new PointF(rectF.left, rectF.top);
        PointF p2 = new PointF(rectF.left, rectF.bottom);

        return new PointF[]{p1, p2};
    }

    @Override
    public Boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Only a focused layer reacts to a press; any press it does handle is consumed.
                if (!isFocus()) return false;
                PointF[] controlPoint = getControlPoint(null);
                // The delete corner is tested first, then submit, then the body, so where the
                // areas overlap a press goes to delete.
                if (getRectF(controlPoint[0], Detect_Control_PAD).contains(x, y)) {
                    downControlPosition = 1;
                } else if (getRectF(controlPoint[1], Detect_Control_PAD).contains(x, y)) {
                    downControlPosition = 2;
                } else if (getHelpRect().contains(x, y)) {
                    downControlPosition = 3;
                    lastX = x;
                    downX = x;
                    downY = y;
                    lastY = y;
                    invalidate();
                } else {
                    downControlPosition = 0;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isCreateFocus()) return false;
                if (downControlPosition == 3) {//移动整体
                    // Moves only update the pending offset; ps is not changed until release.
                    updateDataTran(x, y);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (downControlPosition == 1) {
                    // Releasing after a press on the delete corner removes the layer from the
                    // view.
                    view.remove(this);
                    return true;
                } else if (downControlPosition == 2) {//提交
                    // Releasing after a press on the submit corner locks the layer.
                    lock();
                    invalidate();
                    return true;
                } else if (downControlPosition == 3) {//移动整体
                    if (!isCreateFocus()) return false;
                    // The final offset comes from the press and release positions in source
                    // coordinates rather than from tranSource; it is added to every point and
                    // tranSource is then cleared, so the move is not applied twice.
                    PointF source = viewToSourceCoord(x, y);

                    PointF viewDownLeftTopSource = viewToSourceCoord(downX, downY);
                    float tranSourceX = source.x - viewDownLeftTopSource.x;
                    float tranSourceY = source.y - viewDownLeftTopSource.y;
                    for (int i = 0; i < ps.size(); i++) {
                        ps.get(i).offset(tranSourceX, tranSourceY);
                    }
                    tranSource.set(0, 0);
                    invalidate();
                    return true;
                }
        }
        // Every other event, including release after a press outside the controls, is still
        // consumed.
        return true;
    }

    /**
     * Turns the view movement since the last event into source units by dividing by the scale; for
     * example, 30 pixels at scale 2 adds 15.
     */
    private void updateDataTran(float dx, float dy) {
        dx = dx - lastX;
        dy = dy - lastY;
        tranSource.offset(dx / view.getScale(), dy / view.getScale());
    }

    @Override
    public boolean onTouchEventToFocus(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        // Focus is taken from a hit on the help rect passed through getRectF with
        // Detect_Control_PAD, not from the line itself.
        RectF rectFDetect = getRectF(getHelpRect(), Detect_Control_PAD);//只是判断方框
        return rectFDetect.contains(x, y);
    }

    @Override
    public void drawControlPoint(Canvas canvas, int direction) {

        //橡皮
        boolean isDeleteScale = this instanceof LayerEraseArea || this instanceof LayerEraseOrigin;
        // Eraser layers and unfocused layers draw no box or control icons.
        if (!isFocus() || isDeleteScale) {
            return;
        }

        canvas.save();
        // The box and icons are translated like the stroke, so they follow a drag in progress.
        translateCanvas(canvas);
        RectF helpRect = getHelpRect();
        canvas.drawRect(helpRect, debugPaint);

        //删除提交
        PointF[] controlPoint = getControlPoint(helpRect);
        canvas.drawBitmap(deleteBit, null, getRectF(controlPoint[0], Detect_Control_PAD), controlPaint);
        canvas.drawBitmap(submitBit, null, getRectF(controlPoint[1], Detect_Control_PAD), controlPaint);
        canvas.restore();
    }
}
