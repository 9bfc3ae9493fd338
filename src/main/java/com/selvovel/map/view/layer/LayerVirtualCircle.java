/*
 * Draws and edits a circular virtual-wall layer on an HrgLayerImageView. The static
 * onTouchDoLayerAdd builds a new circle over a press, drag and release. It keeps the circle in two
 * static fields until the drag passes a size threshold and the view takes it. Once the circle is
 * placed, onTouchEvent hit-tests each touch against three corner handles and the circle body, then
 * deletes, locks, resizes or moves it. The centre is kept as startP in source coordinates, while
 * radius is kept in view pixels together with mViewScale, the view scale at which it was measured,
 * so each draw and hit test rescales it by the current scale over mViewScale.
 */
package com.selvovel.map.view.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

import com.blankj.utilcode.util.LogUtils;
import com.selvovel.map.view.HrgLayerImageView;
import com.selvovel.map.view.layer.utils.CircleUtils;

import java.util.ArrayList;
import java.util.List;

public class LayerVirtualCircle extends Layer {

    /**
     * Whether layerAdd has already been handed to view.add in the current creation gesture; being
     * static, it is shared by every view and is reset on each press and on a completed release.
     */
    public static boolean layerAddIsAdd;
    /**
     * Circle under construction between ACTION_DOWN and ACTION_UP of onTouchDoLayerAdd; set back
     * to null when a release that has an endP ends the gesture.
     */
    public static LayerVirtualCircle layerAdd;
    public Matrix matrix;

    /**
     * Handle hit on the last press as returned by getControlPosition: 0 none, 1 delete, 2 zoom, 3
     * lock, 6 body; it decides what drags and the release do and is cleared to 0 on release.
     */
    int downControlPosition;
    /**
     * Previous touch position in view pixels; updateDataTran moves the circle by the source-space
     * difference between it and the new touch, and drags that report an unchanged position are
     * ignored.
     */
    float moveX;
    float moveY;

    float downX;
    float downY;
    /**
     * View-space centre cached by updateCenterPosition; getMatrix2 uses it as the fixed anchor
     * when building the position 2 transform.
     */
    float downCx;
    float downCY;

    private PointF startP;
    private PointF endP;
    private boolean canRotate = false;
    private boolean isFill = false;
    /**
     * View scale at the moment radius was measured; the drawn radius is radius times
     * view.getScale() / mViewScale, so radius 100 measured at scale 2 draws as 200 pixels after
     * zooming to 4.
     */
    private float mViewScale;
    /**
     * Radius in view pixels at scale mViewScale, not in source units.
     */
    private float radius;

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public boolean isLock() {
        return super.isLock();
    }

    /**
     * Corners of the box around startP and endP in source coordinates, rebuilt by
     * setControlCoordinate or onTouchEventMoveControl; they stay null until both points exist.
     */
    protected PointF lt;
    protected PointF rt;
    protected PointF rb;
    protected PointF lb;

    /**
     * Captures the view's current scale so the radius ratio starts from the scale at creation.
     */
    public LayerVirtualCircle(HrgLayerImageView view) {
        super(view);
        init();
        zindex=1;
        mViewScale = view.getScale();
        LogUtils.i("图片的缩放等级", mViewScale);

    }

    /**
     * Creates a new circle from raw touches and returns true when it consumed the event. The press
     * only records the centre. Each drag recomputes the radius as the view distance from the
     * centre to the finger. The release either drops a circle smaller than view.Add_Magnet_Circle
     * or leaves it in the view. canRotate and isFill are copied onto the new layer.
     */
    public static boolean onTouchDoLayerAdd(HrgLayerImageView view, MotionEvent event, boolean canRotate, boolean isFill, HrgLayerImageView.PathType pathType) {
        log("onTouchDoLayerAdd() called with: view = [" + view + "], event = [" + event + "]");
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.i("testOnTouchDown", "onTouchDoLayerAdd");

                if (pathType == HrgLayerImageView.PathType.PathTypeCircleVirtualWall) {
                    layerAdd = new LayerVirtualCircle(view);
                } else {
                    layerAdd = new LayerVirtualCircle(view);
                }
                layerAdd.setCanRotate(canRotate);
                layerAdd.setFill(isFill);
                layerAddIsAdd = false;
                // Assigned directly rather than through setStartP, so no corners exist until the
                // first drag calls setEndP.
                layerAdd.startP = view.viewToSourceCoord(x, y);
                return true;

            case MotionEvent.ACTION_MOVE: {
                LogUtils.i("testOnTouchMove", "onTouchDoLayerAdd");
                if (layerAdd != null) {
                    PointF SourcePointf = view.sourceToViewCoord(layerAdd.getStartP());
                    PointF movePointf = new PointF(x, y);

                    // Radius is measured in view pixels; a centre at view (100,100) and a finger
                    // at (160,180) give 100.
                    layerAdd.radius = CircleUtils.getDistance(SourcePointf, movePointf);

                    // Recording the scale together with the radius keeps the drawing ratio
                    // getScale() / mViewScale at 1 while the gesture lasts.
                    layerAdd.mViewScale = layerAdd.view.getScale();

                    layerAdd.setEndP(view.viewToSourceCoord(x, y));
                    if (!layerAddIsAdd) { //没有添加
                        // The layer joins the view only once the drag reaches Add_Threshold
                        // pixels, so a short tap never shows a circle; after that each drag just
                        // redraws.
                        if (layerAdd.radius >= view.Add_Threshold) { //在阈值之外
                            layerAddIsAdd = true;
                            view.add(layerAdd);
                        }
                        LogUtils.i("layerAddIsAdd1");
                    } else {
                        if (layerAddIsAdd) { //layerAdd 已经被添加
                            view.invalidate();
                            LogUtils.i("layerAddIsAdd2");
                        }
                    }

                    return true;
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                // Requires endP, which only a drag sets; a press released without moving leaves
                // layerAdd in place until the next press replaces it.
                if (layerAdd != null && layerAdd.endP != null) {
                    layerAdd.setEndP(view.viewToSourceCoord(x, y));
                    PointF startPointf = view.sourceToViewCoord(layerAdd.getStartP());

                    PointF endPointf = view.sourceToViewCoord(layerAdd.getEndP());

                    // Uses the radius from the last drag, so a circle ending below
                    // Add_Magnet_Circle pixels is removed from the view.
                    if (layerAdd.radius < view.Add_Magnet_Circle) {
                        // 直接删除
                        view.remove(layerAdd);
                        view.invalidate();
                    } else {
                        float start = layerAdd.startP.x;

                        float end = layerAdd.endP.x;
                    }

                    // Clearing the static state lets the next press start a fresh circle.
                    layerAdd = null;
                    layerAddIsAdd = false;
                    return true;
                }
            }
            break;

        }
        return false;
    }


    private void setCanRotate(boolean canRotate) {
        this.canRotate = canRotate;
    }

    public void setFill(boolean fill) {
        isFill = fill;
    }

    @Override
    public void setStartP(PointF startP) {
        // PointF.set copies the values into an owned point, so later changes to the caller's point
        // do not move the circle; the corner box is then rebuilt.
        if (this.startP == null) {
            this.startP = new PointF();
        }
        this.startP.set(startP);
        setControlCoordinate(true);
    }

    @Override
    public PointF getStartP() {
        return startP;
    }

    @Override
    public PointF getEndP() {
        return endP;
    }

    /**
     * With canRotate, returns the four stored corner fields, whose entries may be null before both
     * points exist. Otherwise returns the axis-aligned box of startP and endP in the order start,
     * (end.x,start.y), end, (start.x,end.y). Returns null if either point is missing.
     */
    @Override
    public List<PointF> getPts (){
        List<PointF> list= new ArrayList<>();
        if (canRotate){
            list.add(lt);
            list.add(rt);
            list.add(rb);
            list.add(lb);
        }else {
            if (startP != null && endP != null){
                list.add(startP);
                list.add(new PointF(endP.x, startP.y));
                list.add(endP);
                list.add(new PointF(startP.x, endP.y));

            }else {
                return  null;
            }

        }
        return list;
    }

    @Override
    public void setEndP(PointF endP) {
        if (this.endP == null) {
            this.endP = new PointF();
        }
        this.endP.set(endP);
        setControlCoordinate(true);
    }

    /**
     * Rebuilds lt/rt/rb/lb as the bounding box of startP and endP. w pads a vertical segment's box
     * left and right, h a horizontal segment's box above and below.
     */
    private void setControlCoordinate(boolean controlForceCenter) {
        if (startP != null && endP != null) {
            //竖线 上下
            float h = 0f;
            float w = 0f;
            // A vertical or horizontal segment is padded across by one sixth of its length. For
            // example, start (0,0) and end (0,60) give w = 10, so the box spans x = -10 to 10.
            if (startP.x == endP.x) {
                w = Math.abs(endP.y - startP.y) / 6f;
            }
            else if (startP.y == endP.y) {
                // 横线 左右
                h = Math.abs(endP.x - startP.x) / 6f;
            }

            // Min and max order the corners whatever direction the drag took.
            float left = Math.min(startP.x, endP.x);
            float top = Math.min(startP.y, endP.y);
            float right = Math.max(startP.x, endP.x);
            float bottom = Math.max(startP.y, endP.y);

            left -= w;
            top -= h;
            right += w;
            bottom += h;

            lt = new PointF(left, top);
            rt = new PointF(right, top);
            rb = new PointF(right, bottom);
            lb = new PointF(left, bottom);
        }
    }


    /**
     * Creates the matrix field; the constructor calls this before anything else.
     */
    public void init() {
        matrix = new Matrix();
    }

    @Override
    public HrgLayerImageView.PathType getPathType() {
        return HrgLayerImageView.PathType.PathTypeCircleVirtualWall;
    }


    /**
     * Exports two points: the centre passed through Layer's getRobotPoint, and a point whose x is
     * radius / mViewScale * 0.05 and y is 0. For example, radius 100 measured at scale 2 gives x =
     * 2.5.
     */
    @Override
    public List<PointF> getRobotPoint() {
        List<PointF> list = new ArrayList<>();
        PointF startPoint = getRobotPoint(startP);

        PointF glassViewEndPoint = new PointF();
        glassViewEndPoint.x = (float) (radius * (1 / mViewScale) * 0.05);
        glassViewEndPoint.y = 0;

        list.add(startPoint);
        list.add(glassViewEndPoint);

        return list;
    }

    /**
     * Draws the circle and, only while focused and with the view in debug mode, a start-to-end
     * line and the CircleUtils.getMidVerLine path. A level above zero switches paint and
     * debugPaint to red.
     */
    @Override
    public void draw(Canvas canvas, int level) {
        if (startP == null) return;

        if (level > 0) {
            paint.setColor(Color.RED);
            debugPaint.setColor(Color.RED);
        }
        log("draw() called with: startP source = [" + startP + "]");
        log("draw() called with: endP source = [" + endP + "]");
        // Local view-space copies shadow the source fields for the debug drawing below.
        PointF startP = sourceToViewCoord(this.startP);
        PointF endP = sourceToViewCoord(this.endP);
        log("draw() called with: startP ViewCoord = [" + startP + "]");
        log("draw() called with: endP ViewCoord = [" + endP + "]");

        canvas.save();
        drawContent(canvas);


        // Both exits restore the canvas saved above, keeping save and restore paired.
        if (!isFocus()) {
            canvas.restore();
            return;
        }


        if (view.isDebug()){

            canvas.drawLine(startP.x, startP.y, endP.x, endP.y, debugPaint);
            canvas.drawPath(CircleUtils.getMidVerLine(endP, startP), debugPaint);

        }
        canvas.restore();
    }


    /**
     * Draws into the view's origin scale using a black copy of paint, so the shared paint keeps
     * its colour; nothing is drawn until both points exist.
     */
    @Override
    public void drawOrigin(Canvas canvas) {
        PointF start = startP;
        PointF end = endP;
        if (start == null || end == null) return;
        canvas.save();


        Paint paint = new Paint(this.paint);
        paint.setColor(Color.BLACK);

        drawContentOrigin(canvas, paint);

        canvas.restore();
    }

    @Override
    public PointF sourceToViewCoord(PointF sxy) {
        return view.sourceToViewCoord(sxy);
    }

    @Override
    public PointF viewToSourceCoord(PointF sx) {
        return view.viewToSourceCoord(sx);
    }

    @Override
    public PointF viewToSourceCoord(float vx, float vy) {
        return view.viewToSourceCoord(vx, vy);
    }

    /**
     * Hit test for the circle body: the circle path at the current view scale is rasterized into a
     * Region clipped to x and y from 0 upward, so points with negative view coordinates never
     * count; the touch is truncated to int.
     */
    private boolean inControlBox(float x, float y) {
        Path path = new Path();
        PointF centerPoint = sourceToViewCoord(getStartP());
        float mWidth = (float) (view.getScale() / mViewScale) * radius;
        path.addCircle(centerPoint.x, centerPoint.y, mWidth, Path.Direction.CCW);

        //创建Region
        Region region = new Region();

        //设置region的范围   构造一个 Region
        region.setPath(path, new Region(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE));

        //判断是否包含位置(x, y) 对应的点  该点是否在Path内
        boolean containPoint = region.contains((int) x, (int) y);
        LogUtils.i("containPoint", containPoint);
        return containPoint;
    }

    /**
     * The fill, when isFill is set, is drawn before the outline so the outline stays on top; the
     * width is radius rescaled by getScale() / mViewScale.
     */
    private void drawContent(Canvas canvas) {
        Path path = new Path();
        PointF centerPoint = sourceToViewCoord(getStartP());
        PointF EndPoint = sourceToViewCoord(getEndP());
        float mWidth = (float) (view.getScale() / mViewScale) * radius;
        path.addCircle(centerPoint.x, centerPoint.y, mWidth, Path.Direction.CCW);
        LogUtils.i("drawContent", radius, centerPoint.x, centerPoint.y, EndPoint.x, EndPoint.y);
        if (isFill) {
            canvas.drawPath(path, paintFill);
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Coordinates are divided by view.getOriginScale(). With canRotate, the corner polygon is
     * drawn instead of the circle; otherwise the radius also drops the view scale, giving radius /
     * mViewScale / originScale.
     */
    private void drawContentOrigin(Canvas canvas, Paint paint) {
        if (canRotate) {
            Path path = new Path();
            path.moveTo(lt.x / view.getOriginScale(), lt.y / view.getOriginScale());
            path.lineTo(rt.x / view.getOriginScale(), rt.y / view.getOriginScale());
            path.lineTo(rb.x / view.getOriginScale(), rb.y / view.getOriginScale());
            path.lineTo(lb.x / view.getOriginScale(), lb.y / view.getOriginScale());
            path.close();
            canvas.drawPath(path, paint);
        } else {
            canvas.drawCircle(startP.x / view.getOriginScale(), startP.y / view.getOriginScale(),
                    radius / mViewScale / view.getOriginScale(), paint);
        }
    }

    @Override
    RectF getHelpRect() {
        PointF start = sourceToViewCoord(startP);
        PointF end = sourceToViewCoord(endP);

        float left = Math.min(start.x, end.x);
        float top = Math.min(start.y, end.y);
        float right = Math.max(start.x, end.x);
        float bottom = Math.max(start.y, end.y);
        return new RectF(left, top, right, bottom);
    }

    /**
     * Resets the corners to the unpadded box of the two points by converting each view-space
     * corner back to source, then re-caches the centre.
     */
    private void onTouchEventMoveControl() {
        RectF helpRect = getHelpRect();

        lt = viewToSourceCoord(new PointF(helpRect.left, helpRect.top));
        rt = viewToSourceCoord(new PointF(helpRect.right, helpRect.top));
        rb = viewToSourceCoord(new PointF(helpRect.right, helpRect.bottom));
        lb = viewToSourceCoord(new PointF(helpRect.left, helpRect.bottom));
        updateCenterPosition();
    }

    /**
     * Output is gated by showLog and tagged LayerRect.
     */
    private static void log(String msg) {
        if (com.selvovel.common.utils.LogUtils.showLog()) {

            com.selvovel.common.utils.LogUtils.log("LayerRect", msg);
        }
    }

    /**
     * Three hit squares at the top-left, bottom-left and top-right corners of the circle's
     * bounding square in view pixels, each padded by Detect_Control_PAD. Their order fixes
     * positions 1, 2 and 3 in getControlPosition and matches the delete, zoom and submit icons
     * that drawControlPoint draws.
     */
    RectF[] getControlRect() {
        LogUtils.i("getControlRect", radius);
        PointF centerPoint = sourceToViewCoord(getStartP());
        float mWidth = (float) (view.getScale() / mViewScale) * radius;
        PointF lt = new PointF(centerPoint.x - mWidth, centerPoint.y - mWidth);
        PointF lb = new PointF(centerPoint.x - mWidth, centerPoint.y + mWidth);
        PointF rt = new PointF(centerPoint.x + mWidth, centerPoint.y - mWidth);

        return new RectF[]{
                getRectF(lt, Detect_Control_PAD),
                getRectF(lb, Detect_Control_PAD),
                getRectF(rt, Detect_Control_PAD)
        };
    }


    /**
     * Edits a placed circle: a press picks a handle, a drag on handle 2 resizes and a drag on the
     * body (6) moves, and a release on handle 1 deletes or on 3 locks. Returns false only for a
     * press while unfocused or for ignored drags.
     */
    @Override
    public Boolean onTouchEvent(MotionEvent event) {
        log("onTouchEvent() called with: event = [" + event + "]");
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.i("testOnTouchDown", "onTouchEvent");
                if (!isFocus()) return false;

                downControlPosition = getControlPosition(x, y);
                if (downControlPosition > 0) {
                    // Together with the next line this sets moveX and downX to x, and moveY and
                    // downY to y.
                    moveX = moveY = downX = x;
                    moveY = downY = y;

                    updateCenterPosition();
                }

                return true;

            case MotionEvent.ACTION_MOVE:
                LogUtils.i("testOnTouchMove", "onTouchEvent");

                //down 没有选中 ==0
                if (downControlPosition < 1) return false;

                // Drags act only while isCreateFocus holds, the same condition that shows the zoom
                // icon.
                if (!isCreateFocus()) return false;

                //press 点和move 点相同
                if (x == moveX && y == moveY) return false;

                if (downControlPosition == 2) {
                    // 缩放
                    updateScaleZoom(x, y);
                } else if (downControlPosition == 5) {
                    onTouchEventMoveControl();

                } else if (downControlPosition == 6) {
                    // 平移
                    updateDataTran(x, y);
                }

                // Storing the position makes each translation step relative to the previous event
                // rather than to the press.
                moveX = x;
                moveY = y;
                return true;

            case MotionEvent.ACTION_UP:
                if (downControlPosition == 1) {
                    // 删除
                    view.remove(this);
                } else if (downControlPosition == 3) {
                    // 锁定
                    this.lock();
                    invalidate();
                }

                // Reset so a stale handle cannot act on the next gesture.
                downControlPosition = 0;
                moveY = moveX = downX = downY = 0.0f;

                return true;
        }
        return true;

    }

    private void invalidate() {
        view.invalidate();
    }

    /**
     * 获取触摸点所在的控制点位置: 1~3 为控制点, 不在控制点但在圆内时为 6, 否则为 0
     */
    private int getControlPosition(float x, float y) {
        // Handles are tested before the body and the first containing square wins, so where a
        // handle overlaps the circle the handle takes precedence.
        RectF[] controlRect = getControlRect();
        int position = 0;
        for (int i = 0; i < controlRect.length; i++) {
            if (controlRect[i].contains(x, y)) {
                position = i + 1;
                break;
            }
        }
        if (position == 0) {
            if (inControlBox(x, y)) {
                position = 6;
            }
        }
        return position;
    }

    @Override
    public boolean onTouchEventToFocus(MotionEvent event) {
        // Claims focus when the touch lands on any handle or on the body.
        int position = getControlPosition(event.getX(), event.getY());
        return position > 0;
    }

    /**
     * Only while focused and when the rescaled radius is positive, draws the circle's bounding
     * square with debugPaint and the icons at its corners; the zoom icon appears only under
     * isCreateFocus.
     */
    @Override
    public void drawControlPoint(Canvas canvas, int level) {
        if (!isFocus()) return;

        PointF lt = null;
        PointF rt = null;
        PointF rb = null;
        PointF lb = null;
        PointF centerPoint = sourceToViewCoord(getStartP());
        float mWidth = (float) (view.getScale() / mViewScale) * radius;
        if (mWidth > 0) {
            lt = new PointF(centerPoint.x - mWidth, centerPoint.y - mWidth);
            lb = new PointF(centerPoint.x - mWidth, centerPoint.y + mWidth);
            rt = new PointF(centerPoint.x + mWidth, centerPoint.y - mWidth);
            rb = new PointF(centerPoint.x + mWidth, centerPoint.y + mWidth);

            Path p1 = new Path();
            p1.moveTo(lt.x, lt.y);
            p1.lineTo(lb.x, lb.y);
            p1.lineTo(rb.x, rb.y);
            p1.lineTo(rt.x, rt.y);
            p1.close();
            canvas.drawPath(p1, debugPaint);

            canvas.drawBitmap(deleteBit, null, getRectF(lt, Detect_Control_PAD), controlPaint);
            LogUtils.i("isCreateFocus()", isCreateFocus());
            if (isCreateFocus()) {
                canvas.drawBitmap(zoomBit, null, getRectF(lb, Detect_Control_PAD), controlPaint);
            }
            canvas.drawBitmap(submitBit, null, getRectF(rt, Detect_Control_PAD), controlPaint);
        }

    }


    /**
     * Applies the getMatrix2 transform in view space to both points and all four corners, converts
     * them back to source, then re-caches the centre.
     */
    private void updateScaleRotate(float x, float y, int position) {

        Matrix matrix = getMatrix2(x, y, position);
        PointF startSource = sourceToViewCoord(startP);
        PointF endSource = sourceToViewCoord(endP);
        float[] pts = new float[]{startSource.x, startSource.y, endSource.x, endSource.y};
        matrix.mapPoints(pts);
        startP = viewToSourceCoord(new PointF(pts[0], pts[1]));
        endP = viewToSourceCoord(new PointF(pts[2], pts[3]));

        PointF ltPointSrc = sourceToViewCoord(lt);
        PointF rtPointSrc = sourceToViewCoord(rt);
        PointF rbPointSrc = sourceToViewCoord(rb);
        PointF lbPointSrc = sourceToViewCoord(lb);

        float[] pts1 = new float[]{ltPointSrc.x, ltPointSrc.y, rtPointSrc.x, rtPointSrc.y, rbPointSrc.x, rbPointSrc.y, lbPointSrc.x, lbPointSrc.y};
        matrix.mapPoints(pts1);

        lt = viewToSourceCoord(new PointF(pts1[0], pts1[1]));
        rt = viewToSourceCoord(new PointF(pts1[2], pts1[3]));
        rb = viewToSourceCoord(new PointF(pts1[4], pts1[5]));
        lb = viewToSourceCoord(new PointF(pts1[6], pts1[7]));


        updateCenterPosition();

    }

    /**
     * setPolyToPoly with two point pairs yields rotation, uniform scale and translation. Position
     * 1 keeps lb fixed and sends rt to the touch. Position 2 keeps the cached centre fixed and
     * sends the previous touch to the current one. Any other position returns the identity matrix.
     */
    private Matrix getMatrix2(float x, float y, int position) {
        Matrix matrix = new Matrix();
        if (position == 1) {
            PointF lbPointF = sourceToViewCoord(lb);

            PointF rtPointF = sourceToViewCoord(rt);

            float[] src = new float[]{lbPointF.x, lbPointF.y, rtPointF.x, rtPointF.y};

            float[] dst1 = new float[]{lbPointF.x, lbPointF.y, x, y};
            matrix.setPolyToPoly(src, 0, dst1, 0, 2);
        } else if (position == 2) {
            float[] src = new float[]{downCx, downCY, moveX, moveY};
            float[] dst = new float[]{downCx, downCY, x, y};
            matrix.setPolyToPoly(src, 0, dst, 0, 2);
        }
        return matrix;
    }

    /**
     * Moves endP to the touch and rebuilds the corners as the unpadded box.
     */
    private void updateScaleRotateSquare(float x, float y) {
        endP = viewToSourceCoord(x, y);
        onTouchEventMoveControl();
    }

    /**
     * The zoom handle sits on a corner of the square around the circle, radius times sqrt(2) from
     * the centre, so the touch distance is divided by sqrt(2); a touch 141.4 pixels away gives
     * radius 100. mViewScale becomes the current scale because the distance was measured at it.
     */
    private void updateScaleZoom(float x, float y) {

        PointF point1 = new PointF(x, y);
        PointF SourcePointf = sourceToViewCoord(getStartP());
        float distance = CircleUtils.getDistance(point1, SourcePointf);
        LogUtils.i("testDrawControlPoint2", distance, radius);
        radius = (float) (distance / Math.sqrt(2));
        mViewScale = view.getScale();
        updateCenterPosition();
    }

    /**
     * Projects the touch, in view pixels relative to the centre, onto the directions of rt and lb
     * to place those corners, then sets lt to startP and both rb and endP to the touch. For
     * example, centre (0,0), rt along +x, lb along +y and touch (30,40) give rt (30,0) and lb
     * (0,40).
     */
    private void updateScaleRotateZoom3(float x, float y) {
        PointF cPoint = sourceToViewCoord(startP);
        PointF mPoint = new PointF(x, y);
        sourceToViewCoord(endP);
        PointF rtPointF = sourceToViewCoord(rt);
        PointF lbPointF = sourceToViewCoord(lb);

        // 将移动点分别投影到 rt、lb 所在方向上
        float mx = mPoint.x - cPoint.x;      //移动点
        float my = mPoint.y - cPoint.y;
        float sx = lbPointF.x - cPoint.x;
        float sy = lbPointF.y - cPoint.y;
        float ox = rtPointF.x - cPoint.x;
        float oy = rtPointF.y - cPoint.y;

        double l2 = Math.sqrt(mx * mx + my * my);     //移动点距中心的距离
        double angle2 = Math.atan2(my, mx);
        double angle = Math.atan2(oy, ox);
        double nx = l2 * Math.cos(angle2 - angle) * Math.cos(angle); //计算新点x坐标
        double ny = l2 * Math.cos(angle2 - angle) * Math.sin(angle); //计算新点y坐标

        double angle4 = Math.atan2(sy, sx);
        double l3 = l2 * Math.cos(angle2 - angle4);
        double lx = Math.cos(angle4) * l3; //计算新点x坐标
        double ly = l3 * Math.sin(angle4); //计算新点y坐标

        lb = viewToSourceCoord((float) (lx + cPoint.x), (float) (ly + cPoint.y));
        rt = viewToSourceCoord((float) (nx + cPoint.x), (float) (ny + cPoint.y));
        lt = new PointF(startP.x, startP.y);
        endP = viewToSourceCoord(x, y);
        rb = new PointF(endP.x, endP.y);
    }


    /**
     * Solves touch − c = a·(lb−c) + b·(rt−c) by Cramer's rule, so lb and rt slide along their own
     * directions to span the touch. With c (0,0), lb (0,10), rt (10,0) and touch (30,40), the
     * denominator is −100, a = 4 and b = 3, giving lb (0,40) and rt (30,0). lb and rt must not lie
     * on one line through the centre, or the denominator is zero.
     */
    private void updateScaleRotateZoom2(float x, float y) {
        PointF cPoint = sourceToViewCoord(startP);
        PointF mPoint = new PointF(x, y);
        sourceToViewCoord(endP);
        PointF rtPointF = sourceToViewCoord(rt);
        PointF lbPointF = sourceToViewCoord(lb);

        // 将移动点按 lb、rt 两个方向分解, 求出两个方向上的比例系数 a, b
        float x0 = cPoint.x;
        float y0 = cPoint.y;
        float a1 = mPoint.x - x0;
        float a2 = mPoint.y - y0;
        float b1 = lbPointF.x - x0;
        float b2 = lbPointF.y - y0;
        float c1 = rtPointF.x - x0;
        float c2 = rtPointF.y - y0;

        float a = (a1 * c2 - a2 * c1) / (b1 * c2 - b2 * c1);
        float b = (a2 * b1 - a1 * b2) / (b1 * c2 - b2 * c1);

        lb = viewToSourceCoord(x0 + a * b1, y0 + a * b2);
        rt = viewToSourceCoord(x0 + b * c1, y0 + b * c2);
        lt = new PointF(startP.x, startP.y);
        endP = viewToSourceCoord(x, y);
        rb = new PointF(endP.x, endP.y);

    }

    /**
     * Converts both touches to source before subtracting, so the shift is in source units at any
     * zoom, then rebuilds the padded corners and the cached centre.
     */
    private void updateDataTran(float x, float y) {
        PointF se = viewToSourceCoord(x, y);
        PointF sm = viewToSourceCoord(moveX, moveY);

        float offsetX = se.x - sm.x;
        float offsetY = se.y - sm.y;

        startP.offset(offsetX, offsetY);
        if (endP != null) {
            endP.offset(offsetX, offsetY);
        }
        setControlCoordinate(true);
        updateCenterPosition();
    }

    /**
     * Caches the centre in view pixels for getMatrix2; the edit paths here call it after moving or
     * resizing.
     */
    private void updateCenterPosition() {
        PointF temp = sourceToViewCoord(startP);
        downCx = temp.x;
        downCY = temp.y;
    }

    private void showToast(String toast) {
    }

    @Override
    public void focus(boolean focus, boolean fromEdit) {
        super.focus(focus, false);
    }


}
