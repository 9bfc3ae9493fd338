/*
 * A rectangle layer on the map view that is drawn by dragging a finger. The layer is then edited
 * through its corner handles. The static onTouchDoLayerAdd builds a new layer from one drag and
 * sets the diagonal startP/endP in source coordinates. The setters also derive the four corners
 * lt, rt, rb, lb. Drawing, hit testing and handle placement convert these source points to view
 * coordinates. When canRotate is set the corners can be rotated and they form the shape; otherwise
 * the axis-aligned box spanned by startP and endP is used. onTouchEvent picks a handle on
 * ACTION_DOWN and keeps that choice, with the last touch point and the view-space centre, until
 * ACTION_UP.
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

import com.selvovel.common.utils.LogUtils;
import com.selvovel.map.view.HrgLayerImageView;
import com.selvovel.map.view.layer.utils.CircleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:Rect 绘制框
 */
public class LayerRect extends Layer {

    /**
     * 只能添加一个的绘制矩形
     */
    public static LayerRect layerAdd;
    /**
     * Becomes true once the drag in onTouchDoLayerAdd has passed view.Add_Threshold and layerAdd
     * was passed to view.add. It is reset to false on every down and on a finished up.
     */
    public static boolean layerAddIsAdd;
    /**
     * Chooses between the four corner points, which may be rotated, and the axis-aligned box from
     * startP/endP. getPts, getRobotPoint, the drawing code, the zoom handle and the rotate handle
     * all switch on it.
     */
    private boolean canRotate = true;
    /**
     * When true, drawContent paints the shape with paintFill first and then draws the outline with
     * paint over it.
     */
    private boolean isFill = false;
    public Matrix matrix;

    public LayerRect(HrgLayerImageView view) {
        super(view);
        init();
    }

    public void setFill(boolean fill) {
        isFill = fill;
    }

    /**
     * Returns true when the event was consumed. DOWN always starts a fresh layer, which is a
     * LayerVirtualWallRect for the virtual-wall path type. MOVE is consumed only while a layer is
     * pending. UP returns false when no MOVE ever set endP; layerAdd is then left in place until
     * the next DOWN replaces it.
     */
    public static boolean onTouchDoLayerAdd(HrgLayerImageView view, MotionEvent event,boolean canRotate, boolean isFill, HrgLayerImageView.PathType pathType) {
        log("onTouchDoLayerAdd() called with: view = [" + view + "], event = [" + event + "]");
        int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        // 处理多点触摸
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //添加位置
                if(pathType == HrgLayerImageView.PathType.PathTypeRectVirtualWall){
                    layerAdd = new LayerVirtualWallRect(view);
                }else{
                    layerAdd = new LayerRect(view);
                }
                layerAdd.setCanRotate(canRotate);
                layerAdd.setFill(isFill);
                layerAddIsAdd = false;
                // Assigns the field directly instead of calling setStartP, so no corners exist
                // yet. They are first computed by the setEndP call on the next MOVE, once both
                // points are present.
                layerAdd.startP = view.viewToSourceCoord(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                if (layerAdd != null && layerAdd.endP != null) {
                    //查看距离如果比较小直接取消，
                    layerAdd.setEndP(view.viewToSourceCoord(x, y));
                    // The check is made in view pixels, so it does not depend on zoom. A release
                    // closer than Add_Magnet_Circle to the start counts as a tap and the layer is
                    // removed from the view. The removal is requested whether or not MOVE had
                    // already added the layer.
                    if (CircleUtils.getDistance(view.sourceToViewCoord(layerAdd.getStartP()), view.sourceToViewCoord(layerAdd.getEndP())) < view.Add_Magnet_Circle) {
                        view.remove(layerAdd);
                        view.invalidate();
                    } else {
                        // Reorders the diagonal so startP holds the smaller x. Example: start
                        // (50,10) and end (20,40) become start (20,40) and end (50,10). The
                        // temporary copies are needed because the setters copy values into the
                        // existing objects. Passing layerAdd.endP straight into setStartP would
                        // overwrite the start before setEndP could read it.
                        if(layerAdd.startP.x > layerAdd.endP.x){
                            PointF startTemp = new PointF(layerAdd.startP.x, layerAdd.startP.y);
                            PointF endTemp = new PointF(layerAdd.endP.x, layerAdd.endP.y);
                            layerAdd.setStartP(endTemp);
                            layerAdd.setEndP(startTemp);
                            view.invalidate();
                        }
                    }
                    // The static slot is cleared after every completed gesture, so the next DOWN
                    // always creates a new layer.
                    layerAdd = null;
                    layerAddIsAdd = false;
                    return true;
                } else {
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                if (layerAdd != null) {
                    layerAdd.setEndP(view.viewToSourceCoord(x, y));
                    if (!layerAddIsAdd) {
                        // Adding the layer is delayed until the drag is long enough, so a tap or
                        // small jitter never puts a layer into the view.
                        if (CircleUtils.getDistance(view,layerAdd.getStartP(), layerAdd.getEndP()) >= view.Add_Threshold) {
                            layerAddIsAdd = true;
                            view.add(layerAdd);
                        }
                    } else {
                        // Once the layer is in the view, each later move only changes endP and
                        // asks for a repaint.
                        if (layerAddIsAdd) {
                            view.invalidate();
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void setCanRotate(boolean canRotate) {
        this.canRotate = canRotate;
    }

    @Override
    public void setStartP(PointF startP) {
        // Copies the value into this layer's own PointF, so the caller's object is not kept. The
        // corners are then rebuilt from the new diagonal.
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

    @Override
    public List<PointF>  getPts() {
        List<PointF> list = new ArrayList<>();
        if(canRotate){
            list.add(lt);
            list.add(rt);
            list.add(rb);
            list.add(lb);
            return list;
        }else{
           if(startP != null && endP != null){
               list.add(startP);
               list.add(new PointF(endP.x,startP.y));
               list.add(endP);
               list.add(new PointF(startP.x,endP.y));
               return list;
           }else{
               return null;
           }
        }
    }


    @Override
    public void setEndP(PointF endP) {
        // Same copy-then-rebuild rule as setStartP. This is the first setter call on a new layer,
        // so it is the first time setControlCoordinate has both points.
        if (this.endP == null) {
            this.endP = new PointF();
        }
        this.endP.set(endP);
        setControlCoordinate(true);
    }


    protected PointF lt;
    protected PointF rt;
    protected PointF rb;
    protected PointF lb;

    private PointF startP;
    private PointF endP;

    /**
     * setControlCoordinate 5个位置
     */
    private void setControlCoordinate(boolean controlForceCenter) {
        // Corners stay unset until both diagonal points exist. Later calls replace them with new
        // objects, so lists taken earlier from getPts keep the old corners.
        if(startP == null || endP == null){
            return;
        }
        float y = 0;
        float x = 0;
        // A vertical or horizontal diagonal would give a zero-width box, so the box is widened on
        // the other axis by a sixth of its length. Example: start (10,0) and end (10,60) give a
        // pad of 10, so lt (0,0), rt (20,0), rb (20,60), lb (0,60). When the two points are equal
        // the pad is 0.
        if (startP.x == endP.x) {
            float distance = Math.abs(endP.y - startP.y);
            x = distance / 6;
            y = 0;
        } else if (startP.y == endP.y) {
            float distance = Math.abs(endP.x - startP.x);
            y = distance / 6;

        }
        // Using min and max makes the corners independent of the drag direction. lt is always the
        // smallest x and y, before any rotation.
        float leftX = Math.min(startP.x, endP.x);
        float topY = Math.min(startP.y, endP.y);

        float rightX = Math.max(startP.x, endP.x);
        float bottomY = Math.max(startP.y, endP.y);

        float newLeftX = leftX - x;
        float newTopY = topY - y;
        float newRightX = rightX + x;
        float newBottomY = bottomY + y;
        lt = new PointF(newLeftX, newTopY);
        rt = new PointF(newRightX, newTopY);
        rb = new PointF(newRightX, newBottomY);
        lb = new PointF(newLeftX, newBottomY);
    }

    public void init() {
        matrix = new Matrix();
    }

    @Override
    public HrgLayerImageView.PathType getPathType() {
        return HrgLayerImageView.PathType.PathTypeRect;
    }

    @Override
    public List<PointF> getRobotPoint() {
        List<PointF> list = new ArrayList<>();
        if(canRotate){
            PointF ltRobot = getRobotPoint(lt);
            PointF rtRobot = getRobotPoint(rt);
            PointF rbRobot = getRobotPoint(rb);
            PointF lbRobot = getRobotPoint(lb);
            list.add(ltRobot);
            list.add(rtRobot);
            list.add(rbRobot);
            list.add(lbRobot);
            return list;
        }else{
            if(startP != null && endP != null){
               PointF pt1 = getRobotPoint(startP);
               PointF pt2 = getRobotPoint(endP);
                list.add(pt1);
                list.add(new PointF(pt2.x,pt1.y));
                list.add(pt2);
                list.add(new PointF(pt1.x,pt2.y));
                return list;
            }else{
                return null;
            }
        }
    }

    @Override
    public void draw(Canvas canvas, int bitSelect) {
        if (endP == null || startP == null) {
            return;
        }
        if (bitSelect > 0) {
            paint.setColor(Color.RED);
            debugPaint.setColor(Color.RED);
        }
        log("draw() called with: startP source = [" + startP + "]");
        log("draw() called with: endP source = [" + endP + "]");
        PointF startP1 = sourceToViewCoord(startP);
        PointF endP1 = sourceToViewCoord(endP);
        log("draw() called with: startP ViewCoord = [" + startP1 + "]");
        log("draw() called with: endP ViewCoord = [" + endP1 + "]");

        // Both return paths restore the canvas, so the save is always balanced. The debug lines
        // are drawn only for a focused layer in debug mode.
        canvas.save();
        drawContent(canvas);

        if (!isFocus()) {
            canvas.restore();
            return;
        }

        if (view.isDebug()) {
            canvas.drawLine(startP1.x, startP1.y, endP1.x, endP1.y, debugPaint);
            Path midVerLine = CircleUtils.getMidVerLine(endP1,startP1 );
            canvas.drawPath(midVerLine,debugPaint);
        }
        canvas.restore();
    }

    @Override
    public void drawOrigin(Canvas canvas) {
        if (startP == null || endP == null) {
            return;
        }
        canvas.save();
        Paint paint = new Paint(this.paint);
        paint.setColor(Color.BLACK);
        drawContentOrigin(canvas, paint);
        canvas.restore();
    }

    @Override
    public PointF sourceToViewCoord(PointF sx) {
        return view.sourceToViewCoord(sx);
    }

    @Override
    public PointF viewToSourceCoord(PointF sx) {
        return view.viewToSourceCoord(sx);
    }

    @Override
    public PointF viewToSourceCoord(float x, float y) {
        return view.viewToSourceCoord(x, y);
    }



    /**
     * Builds the corner polygon in view coordinates and turns it into a Region, clipped to the
     * positive quadrant, then tests the truncated integer touch point. Because of the clip, a
     * polygon that extends to negative view coordinates only matches touches at zero or above. A
     * rotated shape is tested exactly, not by its bounding box.
     */
    private boolean inControlBox(float x, float y) {
        PointF lt1 = sourceToViewCoord(lt);
        PointF rt1 = sourceToViewCoord(rt);
        PointF rb1 = sourceToViewCoord(rb);
        PointF lb1 = sourceToViewCoord(lb);
        Path path = new Path();
        path.moveTo(lt1.x, lt1.y);
        path.lineTo(rt1.x, rt1.y);
        path.lineTo(rb1.x, rb1.y);
        path.lineTo(lb1.x, lb1.y);
        path.close();
        Region r = new Region();
        r.setPath(path, new Region(0, 0,Integer.MAX_VALUE, Integer.MAX_VALUE));
        return r.contains((int)x, (int)y);
    }

    private void drawContent(Canvas canvas) {
        if(canRotate){
            // Converted corners are checked for null before use, and the shape is skipped if any
            // is missing.
            PointF lt1 = sourceToViewCoord(lt);
            PointF rt1 = sourceToViewCoord(rt);
            PointF rb1 = sourceToViewCoord(rb);
            PointF lb1 = sourceToViewCoord(lb);
            if(lt1 == null || rt1 == null || rb1 == null || lb1 == null){
                return;
            }
            Path path = new Path();
            path.moveTo(lt1.x, lt1.y);
            path.lineTo(rt1.x, rt1.y);
            path.lineTo(rb1.x, rb1.y);
            path.lineTo(lb1.x, lb1.y);
            path.close();
            if (isFill) {
                canvas.drawPath(path, paintFill);
            }
            canvas.drawPath(path, paint);
        }else{
            // Without rotation the box comes from getHelpRect, which is already normalised by min
            // and max.
            RectF rect = getHelpRect();
            if (isFill) {
                canvas.drawRect(rect, paintFill);
            }
            canvas.drawRect(rect, paint);
        }

    }


    private void drawContentOrigin(Canvas canvas, Paint paint) {
        if(canRotate){
            Path path = new Path();
            // Each source coordinate is divided by the origin scale. Example: with scale 2, the
            // corner (100,40) is drawn at (50,20).
            path.moveTo(lt.x / view.getOriginScale(), lt.y / view.getOriginScale());
            path.lineTo(rt.x / view.getOriginScale(), rt.y / view.getOriginScale());
            path.lineTo(rb.x / view.getOriginScale(), rb.y / view.getOriginScale());
            path.lineTo(lb.x / view.getOriginScale(), lb.y / view.getOriginScale());
            path.close();
            canvas.drawPath(path, paint);
        }else{
            canvas.drawRect(new RectF(
                            Math.min(startP.x/view.getOriginScale(),endP.x/view.getOriginScale()),
                            Math.min(startP.y/view.getOriginScale(),endP.y/view.getOriginScale()),
                            Math.max(startP.x/view.getOriginScale(),endP.x/view.getOriginScale()),
                            Math.max(startP.y/view.getOriginScale(),endP.y/view.getOriginScale())
                    )
                    , paint);
        }
    }

    @Override
    RectF getHelpRect() {
        PointF startP1 = sourceToViewCoord(startP);
        PointF endP1 = sourceToViewCoord(endP);
        return new RectF(
                Math.min(startP1.x, endP1.x),
                Math.min(startP1.y, endP1.y),
                Math.max(startP1.x, endP1.x),
                Math.max(startP1.y, endP1.y));
    }

    /**
     * Resets the four corners to the unrotated box of the current diagonal, which drops any
     * rotation, and then recomputes the centre.
     */
    private void onTouchEventMoveControl() {
        RectF rectF = getHelpRect();
        lt = viewToSourceCoord(new PointF(rectF.left, rectF.top));
        rt = viewToSourceCoord(new PointF(rectF.right, rectF.top));
        rb = viewToSourceCoord(new PointF(rectF.right, rectF.bottom));
        lb = viewToSourceCoord(new PointF(rectF.left, rectF.bottom));
        updateCenterPosition();
    }

    private static void log(String s) {
        // Logging happens only when LogUtils.showLog allows it.
        if (LogUtils.showLog()) {
            LogUtils.log("LayerRect", s);
        }
    }


    /**
     * The hit boxes are listed in the order lt, rt, rb, lb. getControlPosition turns this order
     * into the handle numbers 1 to 4.
     */
    RectF[] getControlRect() {
        RectF rect1 = getRectF(sourceToViewCoord(lt), Detect_Control_PAD);
        RectF rect2 = getRectF(sourceToViewCoord(rt), Detect_Control_PAD);
        RectF rect3 = getRectF(sourceToViewCoord(rb), Detect_Control_PAD);
        RectF rect4 = getRectF(sourceToViewCoord(lb), Detect_Control_PAD);
        return new RectF[]{rect1, rect2, rect3, rect4};
    }

    /**
     *矩形分为两种情况 第一种直接以 startP endP 的对角线
     *               第二种 lt rt rb lb 四个点旋转后的封闭包
     */
    float moveX, moveY;
    /**
     * downCx and downCY hold the view-space centre of the four corners, kept up to date by
     * updateCenterPosition.
     */
    float downX, downY, downCx, downCY;
    /**
     * The handle chosen on ACTION_DOWN, where 0 means none. It stays fixed until ACTION_UP, so a
     * drag keeps acting on the same handle even after the finger leaves it.
     */
    int downControlPosition;
    /**
     * 第一步确定拖动的是哪个点即可
     * 1 左上 删除, 2 右上 旋转, 3 右下 缩放, 4 左下 提交, 6 框内 平移
     */
    @Override
    public Boolean onTouchEvent(MotionEvent event) {
        log("onTouchEvent() called with: event = [" + event + "]");
        int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        // 处理多点触摸
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (!isFocus()) {
                    return false;
                }
                this.downControlPosition = getControlPosition(x, y);
                if (downControlPosition > 0) {
                    moveX = x;
                    moveY = y;
                    downX = x;
                    downY = y;
                    updateCenterPosition();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (this.downControlPosition < 1) {
                    return false;
                }
                if (!isCreateFocus()) {
                    return false;
                }
                // A move that does not change the position is ignored and does not update the
                // stored point.
                if (x == moveX && y == moveY) {
                    return false;
                }
                if (downControlPosition == 2) {
                    if(canRotate){
                        updateScaleRotate(x, y, 1);
                    }
                } else if (downControlPosition == 3) {
                    if(canRotate){
                        updateScaleRotateZoom(x,y);
                    }else{
                        updateScaleRotateSquare(x, y);
                    }
                } else if (downControlPosition == 5) {
                    onTouchEventMoveControl();
                } else if (downControlPosition == 6) {
                    updateDataTran(x,y);
                }
                // The stored point is updated only after the edit, so each translation step covers
                // just the distance since the previous event.
                moveX = x;
                moveY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (downControlPosition == 1) {
                    view.remove(this);
                }else if(downControlPosition == 4){
                    lock();
                    invalidate();
                }
                // All drag state is cleared after every release, whatever handle was used.
                downControlPosition = 0;
                moveX = moveY = downX = downY = 0;
                return true;
            default:
                return true;
        }
    }

    private void invalidate() {
        this.view.invalidate();
    }


    // 获取点击了那个框框
    private int getControlPosition(float x, float y) {
        RectF[] controlRect = getControlRect();
        int bitSelect = 0;
        for (int i = 0; i < controlRect.length; i++) {
            RectF rectF = controlRect[i];
            if (rectF.contains(x, y)) {
                bitSelect = i + 1;
                break;
            }
        }
        if (bitSelect == 0 && inControlBox(x, y)) {
            bitSelect = 6;
        }
        return bitSelect;
    }

    @Override
    public boolean onTouchEventToFocus(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        int controlPosition = getControlPosition(x, y);
        return controlPosition > 0;
    }

    @Override
    public void drawControlPoint(Canvas canvas, int bitSelect) {
        if (!isFocus()) {
            return;
        }
        PointF lt1 = sourceToViewCoord(lt);
        PointF lb1 = sourceToViewCoord(lb);
        PointF rb1 = sourceToViewCoord(rb);
        PointF rt1 = sourceToViewCoord(rt);
        canvas.drawBitmap(deleteBit, null, getRectF(lt1, Detect_Control_PAD), controlPaint);
        if (isCreateFocus()) {
            canvas.drawBitmap(zoomBit, null, getRectF(rb1, Detect_Control_PAD), controlPaint);
            if(canRotate){
                canvas.drawBitmap(rotateBit, null, getRectF(rt1, Detect_Control_PAD), controlPaint);
            }
        }
        canvas.drawBitmap(submitBit, null, getRectF(lb1, Detect_Control_PAD), controlPaint);
    }

    /**
     * Applies one view-space matrix to the diagonal and to all four corners, so the shape keeps
     * its form. The new view points are converted back to source coordinates and stored as new
     * objects. With flag 1, lb stays fixed and rt follows the finger, so the shape turns and
     * scales about lb. Example: lb (0,0), rt (100,0) and a touch at (0,100) give a 90 degree turn
     * at the same size.
     */
    private void updateScaleRotate(float x, float y, int flag) {
        Matrix matrix2 = getMatrix2(x, y, flag);
        PointF viewPtStart = sourceToViewCoord(startP);
        PointF viewPtEnd = sourceToViewCoord(endP);
        float[] start = new float[]{viewPtStart.x,viewPtStart.y,viewPtEnd.x, viewPtEnd.y};
        matrix2.mapPoints(start);
        startP = viewToSourceCoord(new PointF(start[0],start[1]));
        endP = viewToSourceCoord(new PointF(start[2],start[3]));

        PointF lt1 = sourceToViewCoord(lt);
        PointF rt1 = sourceToViewCoord(rt);
        PointF rb1 = sourceToViewCoord(rb);
        PointF lb1 = sourceToViewCoord(lb);
        float[] pt = new float[]{lt1.x, lt1.y, rt1.x, rt1.y, rb1.x, rb1.y, lb1.x, lb1.y};
        matrix2.mapPoints(pt);
        lt = viewToSourceCoord(new PointF(pt[0],pt[1]));
        rt = viewToSourceCoord(new PointF(pt[2],pt[3]));
        rb = viewToSourceCoord(new PointF(pt[4],pt[5]));
        lb = viewToSourceCoord(new PointF(pt[6],pt[7]));
        updateCenterPosition();
    }


    /**
     * Two point pairs in setPolyToPoly give rotation, uniform scale and translation. Flag 1 maps
     * the segment lb→rt onto lb→touch. Flag 2 maps centre→previous touch onto centre→current
     * touch. Any other flag returns the identity matrix.
     */
    private Matrix getMatrix2(float x, float y, int flag) {
        Matrix matrix = new Matrix();
        if (flag == 1) {
            PointF lb1 = sourceToViewCoord(lb);
            PointF rt1 = sourceToViewCoord(rt);
            // 展示 lb-rt  后面三个点lb-x,y   lb-rt 打方形的对角线
            matrix.setPolyToPoly(new float[]{lb1.x, lb1.y, rt1.x, rt1.y}, 0, new float[]{lb1.x, lb1.y, x, y}, 0, 2);
        } else if (flag == 2) {
            matrix.setPolyToPoly(new float[]{downCx, downCY, moveX, moveY}, 0, new float[]{downCx, downCY, x, y}, 0, 2);
        }
        return matrix;
    }

    /**
     * For a shape that cannot rotate, endP follows the finger and the corners are rebuilt as an
     * axis-aligned box.
     */
    private void updateScaleRotateSquare(float x, float y) {
        endP = viewToSourceCoord(x,y);
        onTouchEventMoveControl();
    }

    /**
     * In an axis-aligned shape anchored at startP, rt shares startP's y and lb shares its x, so
     * one difference is zero and the box is simply rebuilt with the finger as endP. Example:
     * startP (10,10) and rt (50,10) give diffY 0. When both differences are nonzero the shape is
     * rotated, and updateScaleRotateZoom3 keeps its angle.
     */
    private void updateScaleRotateZoom(float x, float y) {
        float diffY = rt.y - startP.y;
        float diffX = lb.x - startP.x;
        log("updateScaleRotateZoom() called with: diffX = [" + diffY + "], diffX = [" + diffY + "]");
        if(diffY != 0 && diffX != 0){
            updateScaleRotateZoom3(x, y);
        }else{
            log("updateScaleRotateZoom() 1 ");
            endP = viewToSourceCoord(x,y);
            lt = new PointF(startP.x,startP.y);
            rt = new PointF(endP.x,startP.y);
            rb = new PointF(endP.x,endP.y);
            lb = new PointF(startP.x,endP.y);
        }
        updateCenterPosition();
    }

    /**
     * 把触摸点投影到起点出发的 lb、rt 两个方向上，得到新的 lb、rt
     * @param x
     * @param y
     */
    private void updateScaleRotateZoom3(float x, float y) {
        // The origin is startP in view coordinates. The vector from the origin to the touch is
        // projected onto the directions of lb and rt, which gives the new lb and rt. startP and lt
        // stay fixed while endP and rb follow the finger. Example: origin (0,0), lb along (0,1),
        // rt along (1,0) and a touch at (30,40) give a length of 50 and a projection of 40, so lb
        // is (0,40) and rt is (30,0).
        PointF lb1 = sourceToViewCoord(startP);
        PointF startP1 = new PointF(x, y);
        sourceToViewCoord(endP);
        PointF rt1 = sourceToViewCoord(rt);
        PointF lb11 = sourceToViewCoord(lb);

        float Ox = lb1.x;
        float Oy = lb1.y;

        float Xx = startP1.x - Ox;
        float Xy = startP1.y - Oy;

        float Yx = lb11.x - Ox;
        float YY = lb11.y - Oy;

        float Zx = rt1.x - Ox;
        float ZY = rt1.y - Oy;

        double sqrt = Math.sqrt(Xx * Xx + Xy * Xy);

        double JiaoWei_XY = Math.atan2(Xy, Xx);
        double JiaoWei_YY = Math.atan2(YY, Yx);
        double JiaoWei_ZY = Math.atan2(ZY, Zx);

        // A signed length: the projection becomes negative when the touch passes behind the
        // origin, which flips the corner to the other side.
        double XtoY = Math.cos(JiaoWei_XY - JiaoWei_YY) * sqrt;

        double YY1 = Math.sin(JiaoWei_YY) * XtoY;
        double YX1 = Math.cos(JiaoWei_YY) * XtoY;

        double ZtoX = Math.cos(JiaoWei_XY - JiaoWei_ZY) * sqrt;


        double ZY1 = Math.sin(JiaoWei_ZY) * ZtoX;
        double ZX1 = Math.cos(JiaoWei_ZY) * ZtoX;

        lb = viewToSourceCoord((float) (YX1 + Ox), (float) (YY1 + Oy));
        rt = viewToSourceCoord((float) (ZX1 + Ox), (float) (ZY1 + Oy));
        lt = new PointF(startP.x,startP.y);
        endP = viewToSourceCoord(x,y);
        rb = new PointF(endP.x,endP.y);
    }

    /**
     * Uses Cramer's rule to split the touch vector X into a·Y + b·Z, where Y points to lb and Z to
     * rt, and temp is the determinant. Example: Y (0,1), Z (1,0) and X (30,40) give temp -1, a 40
     * and b 30, so lb is (0,40) and rt is (30,0). For perpendicular sides this is the same result
     * as the projection in updateScaleRotateZoom3.
     */
    private void updateScaleRotateZoom2(float x, float y) {
        PointF lb1 = sourceToViewCoord(startP);
        PointF startP1 = new PointF(x,y);
        sourceToViewCoord(endP);
        PointF rt1 = sourceToViewCoord(rt);
        PointF lb11 = sourceToViewCoord(lb);

        float Ox = lb1.x;
        float Oy = lb1.y;

        float Xx = startP1.x - Ox;
        float Xy = startP1.y - Oy;

        float Yx = lb11.x - Ox;
        float YY = lb11.y - Oy;

        float Zx = rt1.x - Ox;
        float ZY = rt1.y - Oy;


        float temp = Yx * ZY - Zx * YY;

        float a = (Xx * ZY - Xy * Zx) / temp;
        float b = (Xy * Yx - Xx * YY) / temp;

        float YtoAx = a * Yx;
        float YtoAy = a * YY;

        float ZtoBx = b * Zx;
        float ZtoBy = b * ZY;

        lb = viewToSourceCoord(YtoAx + Ox, YtoAy + Oy);
        rt = viewToSourceCoord(ZtoBx + Ox, ZtoBy + Oy);
        lt = new PointF(startP.x,startP.y);
        endP = viewToSourceCoord(x,y);
        rb = new PointF(endP.x,endP.y);
    }

    private void showToast(String message) {
    }

    /**
     * Both touch points are converted to source coordinates first, so the shape moves by the same
     * map distance at any zoom. Example: a previous point at source (100,100) and a current one at
     * (104,97) shift all six points by (4,-3). The points are changed in place, so lists already
     * returned by getPts move with them.
     */
    private void updateDataTran(float x, float y){
        PointF currentP = viewToSourceCoord(x, y);
        PointF lastP = viewToSourceCoord(moveX, moveY);
        float diffX = currentP.x - lastP.x;
        float diffY = currentP.y - lastP.y;
        startP.offset(diffX, diffY);
        endP.offset(diffX, diffY);
        lb.offset(diffX, diffY);
        lt.offset(diffX, diffY);
        rb.offset(diffX, diffY);
        rt.offset(diffX, diffY);
        updateCenterPosition();
    }

    /**
     * The centre is the mean of the four corners. Example: corners (0,0), (0,40), (30,40) and
     * (30,0) give (15,20). It is stored in view coordinates because getMatrix2 builds its flag 2
     * matrix from touch points in view space.
     */
    private void updateCenterPosition() {
        PointF center = new PointF(
                (lt.x + lb.x + rb.x + rt.x) / 4,
                (lt.y + lb.y + rb.y + rt.y) / 4);
        center = sourceToViewCoord(center);
        downCx = center.x;
        downCY = center.y;
    }

}
