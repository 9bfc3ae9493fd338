/*
 * Lets the user build and edit a polygon on a map view: each PointPolygon is a PointF held in
 * source (map) coordinates and converted to view pixels only for drawing and hit-testing. While a
 * shape is being added, the static AddUtils.layerAdd points at it, and onTouchDoLayerAdd creates
 * the layer, adds or refocuses points and forwards each event to the focused point. Closing
 * happens by tapping near the first point, by the submit icon or through closeShape, which keeps
 * the layer or removes it. Once isAddOver is set, four stored corners lt/rt/rb/lb form a control
 * box whose corner rects and interior drive the layer's own onTouchEvent.
 */
package com.selvovel.map.view.layer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.rendanex.hefei.R;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.common.utils.ToastUtils;
import com.selvovel.map.view.HrgLayerImageView;
import com.selvovel.map.view.layer.utils.CircleUtils;

import java.util.ArrayList;
import java.util.List;

public class LayerPolygon extends Layer {

    /**
     * Shared add-mode state: layerAdd is the polygon currently being built, and while it is
     * non-null canDoTouchEvent returns true. Every place that ends add mode clears both fields
     * together.
     */
    public static class AddUtils {
        public static LayerPolygon layerAdd;
        public static boolean layerAddIsAdd = false;


        /**
         * 查询点击的事件在哪个点上面，如果没有在点上面，返回为空
         */
        public static PointPolygon checkEventInWhichPoint(LayerPolygon layerAdd, HrgLayerImageView mapImageView, MotionEvent event) {
            // Walks from the last point to the first, so where hit rects overlap the most recently
            // added point wins; both the rect and the event are in view pixels.
            if (layerAdd != null && layerAdd.startP.size() > 0) {
                for (int i = layerAdd.startP.size() - 1; i >= 0; i--) {
                    PointPolygon pointPolygon = layerAdd.startP.get(i);
                    RectF helpRect = pointPolygon.getHelpRect();
                    if (helpRect.contains(event.getX(), event.getY())) {
                        return pointPolygon;
                    }
                }
            }
            return null;
        }

        /**
         * Always returns true, so every event is consumed while adding. Order per event: handle
         * DOWN (create layer, pick or add a point), forward the event to the focused point, then
         * on UP test whether the shape should close.
         */
        public static boolean onTouchDoLayerAdd(final HrgLayerImageView mapImageView, MotionEvent event, HrgLayerImageView.PathType layerAddType) {
            log("onTouchDoLayerAdd() called with:  event = [" + event + "]");

            int action = event.getAction();
            // Masking strips the pointer-index bits, so a second finger arrives as
            // ACTION_POINTER_DOWN and falls into default instead of adding a point.
            int action1 = action & MotionEvent.ACTION_MASK;
            switch (action1) {
                case MotionEvent.ACTION_DOWN:
                    // The subclass is picked from the path type; any type not listed gets a plain
                    // LayerPolygon.
                    if (layerAdd == null) {  // 首次增加的时候，把之前的点取消聚焦
                        // 构建first
                        cleanFocus(mapImageView);
                        if (layerAddType == HrgLayerImageView.PathType.PathTypeLineSpeedBump){
                            layerAdd = new LayerVirtualWallPolygon(mapImageView,layerAddType);
                        }else if (layerAddType == HrgLayerImageView.PathType.PathTypeHandPathRoad){
                            layerAdd = new LayerHandPathPolygon(mapImageView,layerAddType);
                        }else if (layerAddType == HrgLayerImageView.PathType.PathTypeFixPoint){
                            layerAdd = new LayerPolygonFixPoint(mapImageView,layerAddType);
                        }else {
                            layerAdd = new LayerPolygon(mapImageView);
                        }

                        // The layer joins the view before it has any point; draw returns early on
                        // an empty list, so nothing shows until the point below is added.
                        mapImageView.add(layerAdd);
                    }

                    // A down on an existing point refocuses it and sets its flag, so the following
                    // drag does not move it and the UP only focuses it instead of hitting its
                    // delete or submit icon.
                    PointPolygon touchInPoint = checkEventInWhichPoint(layerAdd, mapImageView, event);
                    if (touchInPoint != null) {
                        //如果在点的位置
                        if (touchInPoint != layerAdd.getFocusPoint()) {
                            //聚焦在上一个点，把点聚焦
                            layerAdd.setFocus(touchInPoint);
                            touchInPoint.setTouchUpSetFocusTrue(true);
                        }
                    } else {
                        //点不在已加点的位置，增加新的点
                        PointPolygon pt = new PointPolygon(mapImageView, layerAdd, mapImageView.viewToSourceCoord(event.getX(), event.getY()));
                        //加一个点
                        layerAdd.startP.add(pt);
                        log("onTouchDoLayerAdd() called with= [" + layerAdd.startP.size() + "]");
                        layerAdd.setFocus(pt); // 聚焦的点变成新加的点
                    }
                    break;
                default:
                    break;
            }
            // Runs for every action, including the DOWN that just created a point, so that point
            // records its drag baseline; getFocusPoint falls back to the last point when none is
            // flagged.
            if (layerAdd != null && layerAdd.getFocusPoint() != null) {
                layerAdd.getFocusPoint().onTouchEvent(event);

            }
            // The point's own UP handling may have deleted the last point or closed the shape,
            // both of which set layerAdd to null, hence the check before testing for a magnet
            // close.
            if (action1 == MotionEvent.ACTION_UP) {
                if (layerAdd != null) {
                    layerAdd.checkCloseTouchUp(true);
                }
            }
            mapImageView.invalidate();
            return true;
        }


        /**
         * Only the topmost layer in layerList is unfocused, and only when it is a LayerPolygon.
         */
        public static void cleanFocus(HrgLayerImageView mapImageView) {
            log("checkCloseShape() called with: iv = [" + mapImageView + "]");
            if (mapImageView . layerList != null && mapImageView . layerList.size() > 0) {
                Layer layer = mapImageView. layerList.get(mapImageView . layerList.size() - 1);
                if (layer instanceof LayerPolygon) {
                    layer.focus(false);
                }
            }
        }
    }

    /**
     * When true, drawContent fills the polygon with paintFill before stroking its outline.
     */
    private boolean fillArea = true;

    public void setFillArea(boolean fillArea) {
        this.fillArea = fillArea;
    }

    /**
     * Calls closeShape on every LayerPolygon in the view, from last to first; each one ends add
     * mode and either keeps itself as a finished shape or removes itself from the view.
     */
    public static void checkCloseShape(HrgLayerImageView mapImageView) {
        log("checkCloseShape() called with: iv = [" + mapImageView + "]");
        if (mapImageView . layerList != null && mapImageView . layerList.size() > 0) {
            Layer layer;
            for (int i = mapImageView . layerList.size() - 1; i >= 0; i--) {
                layer = mapImageView . layerList.get(i);
                if (layer instanceof LayerPolygon) {
                    ((LayerPolygon) layer).closeShape();
                }
            }
            mapImageView.invalidate();
        }
    }

    private void showToast(String s) {
    }

    /**
     * The result depends only on whether an add is in progress.
     */
    public static boolean canDoTouchEvent(HrgLayerImageView mapImageView) {
        // 如果正在添加形状，iv 事件都让给 LayerPolygon，其他流程忽略。
        if (LayerPolygon.AddUtils.layerAdd != null) {
            return true;
        } else {
            return false;
        }
    }


    protected void toast(String s) {
        ToastUtils.toast(view.getContext(), s);
    }

    /**
     * 手绘多边形
     */
    public List<PointPolygon> startP;
    /**
     * Touch position at the down that landed on a control area; reset to zero on up.
     */
    float downX;
    float downY;
    /**
     * 0 means no control was hit, 1 to 4 are the corner rects in the order lt, rt, rb, lb, and 6
     * is inside the box; reset to 0 on every up.
     */
    int downControlPosition;
    public Matrix matrix;
    public boolean isAddOver;
    protected Paint pointCirclePaint;
    /**
     * Corners of the control box, kept in source coordinates so the box follows pans and zooms;
     * they stay null until setControlCoordinate runs.
     */
    protected PointF lt;
    protected PointF rt;
    protected PointF rb;
    protected PointF lb;


    /**
     * Flag bitmap drawn above each point and submit icon shown while creating; pointFlagWidth is
     * 20 dp and pointFlagHeight keeps the flag's aspect ratio.
     */
    protected Bitmap pointBitmapFlag;
    protected Bitmap pointBitmapSubmit;
    protected float pointFlagWidth;
    protected float pointFlagHeight;

    /**
     * moveX/moveY hold the last touch position of a control gesture; downCx/downCY are the box
     * centre in view pixels set by updateCenterPosition.
     */
    float moveX;
    float moveY;
    float downCx;
    float downCY;

    /**
     * Appends an already built point and, if the layer is unfocused, focuses it; through the
     * two-argument focus override this also refreshes the control corners.
     */
    public void addStartPoint(PointPolygon pointPolygon, float x, float y) {
        startP.add(pointPolygon);
        if (!this.isFocus()) {
            this.focus(true, false);
        }
    }

    /**
     * Fired by closeShapePointClick after a shape is closed by the magnet or by the submit icon.
     */
    public interface OnLayerPolygonClose {
        void onSubmitClose();
    }

    /**
     * Fired after the whole layer was removed through control position 1.
     */
    public interface OnLayerPolygonDelete {
        void onPolygonDelete();
    }

    /**
     * init reads resources through view, so it runs after the super constructor.
     */
    public LayerPolygon(HrgLayerImageView view) {
        super(view);

        init();
    }

    /**
     * Silent unless LogUtils.showLog() is true.
     */
    protected static void log(String s) {
        if (LogUtils.showLog() == false) {
            return;
        }
        LogUtils.log("LayerPolygon", s);
    }

    /**
     * 取消聚焦的时候，判断是否可以闭合
     */
    @Override
    public void focus(boolean isFocus) {
        // Losing focus after the shape is finished makes every polygon in the view re-check
        // whether it is closeable; the two-argument overload reacts in the opposite case, while
        // still adding.
        super.focus(isFocus);
        if (isFocus == false && isAddOver) {
            checkCloseShape(view);
        }
    }

    /**
     * Ends add mode from outside the touch flow. isAddOver must be set before focus(false),
     * because only then does that override call checkCloseShape, which removes this layer if it
     * has fewer than three points or they all lie on one line.
     */
    public void addPointOver() {
        setControlCoordinate();
        isAddOver = true;
        AddUtils.layerAdd = null;
        AddUtils.layerAddIsAdd = false;
        focus(false);
    }

    @Override
    public void focus(boolean isFocus, boolean is) {
        super.focus(isFocus, is);
        //判断是否可以闭合
        if (isFocus == false && isAddOver == false) {
            checkCloseShape(view);
        }
        setControlCoordinate();

    }


    /**
     * True when the layer has create focus and some shape is being added, that is,
     * AddUtils.layerAdd is non-null.
     */
    public boolean isCreateing() {
        return isCreateFocus() && AddUtils.layerAdd != null;
    }

    /**
     * Null is ignored; the coordinates are copied into a new PointPolygon, and neither focus nor
     * the control corners change.
     */
    public void addPoint(PointF pointPolygon) {
        if (pointPolygon == null) {
            return;
        }
        PointPolygon e = new PointPolygon(view, this, (PointF) pointPolygon);
        startP.add(e);

    }


    /**
     * Needs at least three points. The distance is measured in view pixels, so the magnet radius
     * does not change with zoom: first point at (100,100), focused point at (105,112) gives 13,
     * which closes if Add_Magnet_Circle exceeds 13. Tapping the first point focuses it, the
     * distance is 0, and the shape closes.
     */
    private boolean checkCloseTouchUp(boolean isTouchUp) {
        boolean isCross = false;
        if (isTouchUp) {
            boolean[] booleans = checkValid();
            if (booleans[0] && booleans[1]) {
                //判断聚焦点和第一个点的距离，距离小于吸附距离,则直接闭合
                PointF p = startP.get(0);
                PointPolygon pointF = getFocusPoint();
                if (CircleUtils.getDistance(view.sourceToViewCoord(pointF), view.sourceToViewCoord(p )) < view.Add_Magnet_Circle) {
                    // 闭合
                    isCross = true;
                    closeShapePointClick();
                }
            }
        }
        return isCross;
    }


    /**
     * isAddOver is set and layerAdd cleared before focus(true), so isCreateing turns false and the
     * submit icon disappears on the next draw; the listener is told last.
     */
    private void closeShapePointClick() {
        setControlCoordinate();
        // 闭合
        isAddOver = true;
        AddUtils.layerAdd = null;
        AddUtils.layerAddIsAdd = false;
        focus(true);

        if (view.getOnLayerPolygonClose() != null) {
            view.getOnLayerPolygonClose().onSubmitClose();
        }
    }

    /**
     * Ends add mode unconditionally, then keeps or removes the layer. With three or more points it
     * compares cross products against the first edge: p0 (0,0), p1 (2,2), p2 (4,4) gives a=2, b=2,
     * a1=4, b1=4 and 4*2 == 4*2, so all points are collinear and the layer is removed; p2 (4,5)
     * gives 8 != 10 and the layer is kept. The comparison is exact float equality.
     */
    protected void closeShape() {
        log("closeShape() called");
        AddUtils.layerAdd = null;
        AddUtils.layerAddIsAdd = false;
        boolean isClosed = false;
        boolean[] booleans = checkValid();
        if (booleans[0] && booleans[1]) {
            // 闭合
            isClosed = true;
            //判断所有点在同一线段，则不是多边形
            PointF startP = this.startP.get(0);
            PointF pointF = this.startP.get(1);
            //斜率
            float a = (pointF.x - startP.x);
            float b = (pointF.y - startP.y);
            for (int i = 2; i < this.startP.size(); i++) {
                PointF startPPointF = this.startP.get(i);
                float a1 = (startPPointF.x - startP.x);
                float b1 = (startPPointF.y - startP.y);
                if (a1 * b == b1 * a) {
                    //斜率相等
                } else {
                    isClosed = true;
                    break;
                }
                isClosed = false;
            }
        } else if (booleans[0]) {
            // First flag set but second cleared: kept without the collinearity test.
            isClosed = true;
        }
        if (isClosed) {
            PointF startP = getStartP();
            PointF endP = getEndP();
            if (!startP.equals(endP)) {
                boolean closeable = booleans[1];
            }
            // A kept shape counts as finished and gets its control box.
            isAddOver = true;
            setControlCoordinate();
        } else {
            view.remove(this);
        }
    }

    /**
     * 是否有关闭的必要
     */
    protected boolean[] checkValid() {
        boolean isClosed = false;
        if (startP.size() > 2) { //必须是三个点以上的多边形才能闭合。
            isClosed = true;
        }
        return new boolean[]{isClosed, true};
    }

    @Override
    public PointF getStartP() {
        PointF s = null;
        if (startP != null && startP.size() > 0) {
            s = startP.get(0);
        }
        return s;
    }

    @Override
    public void setStartP(PointF startP) {
        PointF sPoint = getStartP();
        if (sPoint != null) {
            sPoint.set(startP);
        }
        updateCenterPosition();
    }

    @Override
    public PointF getEndP() {
        PointF e = null;
        if (startP != null && startP.size() > 0) {
            e = startP.get(startP.size() - 1);
        }
        return e;
    }

    @Override
    public void setEndP(PointF endP) {


        PointF ePoint = getEndP();
        if (ePoint != null) {
            ePoint.set(endP);
        }
        updateCenterPosition();
    }

    @Override
    public List<PointF> getPts() {
        List<PointF> pts = new ArrayList<>();
        if (startP != null && startP.size() > 0) {
            for (PointPolygon p : startP) {
                pts.add(p);
            }
        }
        return pts;
    }

    /**
     * getHelpRect is in view pixels; each corner is converted back to source coordinates so the
     * stored box stays attached to the map.
     */
    public void setControlCoordinate() {
        RectF rectF = getHelpRect();
        lt = viewToSourceCoord(new PointF(rectF.left, rectF.top));
        rt = viewToSourceCoord(new PointF(rectF.right, rectF.top));
        rb = viewToSourceCoord(new PointF(rectF.right, rectF.bottom));
        lb = viewToSourceCoord(new PointF(rectF.left, rectF.bottom));
    }

    /**
     * Worked example: at density 2 the flag is 40 px wide, and a 30x45 bitmap gives a height of
     * 40*45/30 = 60 px. Both drawables are cast to BitmapDrawable, so those resources must be
     * bitmaps.
     */
    private void init() {
        matrix = new Matrix();
        startP = new ArrayList<>();

        Resources resources = view.getResources();
        Drawable pointDrawable = resources.getDrawable(R.drawable.map_point_flag);
        pointBitmapFlag = ((BitmapDrawable) pointDrawable).getBitmap();
        Drawable pointDrawableSub = resources.getDrawable(R.drawable.sticker_submit);
        pointBitmapSubmit = ((BitmapDrawable) pointDrawableSub).getBitmap();
        pointFlagWidth = 20 * resources.getDisplayMetrics().density;
        pointFlagHeight = pointFlagWidth * pointBitmapFlag.getHeight() * 1f / pointBitmapFlag.getWidth();


        pointCirclePaint = new Paint();
        pointCirclePaint.setAntiAlias(true);
        pointCirclePaint.setStyle(Paint.Style.STROKE);
        pointCirclePaint.setStrokeWidth(2);
        pointCirclePaint.setColor(Color.parseColor("#7BB242"));
        // setColor sets the alpha from the parsed colour, so setAlpha has to come after it to take
        // effect.
        pointCirclePaint.setAlpha(200);
        fillArea = true;
    }

    @Override
    public HrgLayerImageView.PathType getPathType() {
        return HrgLayerImageView.PathType.PathTypePolygon;
    }

    @Override
    public List<PointF> getRobotPoint() {
        List<PointF> pts = new ArrayList<>();
        if (startP != null) {
            for (PointF p : startP) {
                pts.add(getRobotPoint(p));
            }
            return pts;
        }
        return null;
    }

    /**
     * 绘制
     */
    @Override
    public void draw(Canvas canvas, int frameID) {
        if (startP == null || startP.size() < 1) {
            return;
        }
        log("draw() called with: startP = [" + startP.size() + "]");

        if (frameID > 0) {
            paint.setColor(Color.RED);
            debugPaint.setColor(Color.RED);
        }
        canvas.save();

        drawContent(canvas);

        // 未聚焦时不显示编辑控制点
        if (!isFocus()) {
            canvas.restore();
            return;
        }


        view.isDebug();
        canvas.restore();
    }


    @Override
    public void drawOrigin(Canvas canvas) {
    }

    /**
     * Builds the control quad in view pixels and tests it as a Region. The clip starts at (0,0),
     * so any part of the box at negative coordinates does not count, and the touch is truncated to
     * whole pixels.
     */
    private boolean inControlBox(float x, float y) {
        PointF pointLt = sourceToViewCoord(lt);
        PointF pointRt = sourceToViewCoord(rt);
        PointF pointRb = sourceToViewCoord(rb);
        PointF pointLb = sourceToViewCoord(lb);

        Path path = new Path();
        Region reg = new Region();

        path.moveTo((float) pointLt.x, (float) pointLt.y);
        path.lineTo((float) pointRt.x, (float) pointRt.y);
        path.lineTo((float) pointRb.x, (float) pointRb.y);
        path.lineTo((float) pointLb.x, (float) pointLb.y);
        path.close(); // 使这些点构成封闭的四边形
        reg.setPath(path, new Region(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE));

        return reg.contains((int) x, (int) y);

    }

    protected void drawContent(Canvas canvas) {

        if (startP != null || startP.size() > 1) {

        } else {
            return;
        }
        //绘制路线
        Path path = new Path();
        canvas.drawPath(path, paint);
        for (int i = 0; i < startP.size(); i++) {
            PointPolygon p = startP.get(i);
            PointF pointF = sourceToViewCoord(p);


            if (i == 0) {
                path.moveTo((float) pointF.x, (float) pointF.y);
            } else {
                //添加线的路径
                path.lineTo((float) pointF.x, (float) pointF.y);

            }

            if (isFocus()) {
                p.draw(canvas);
            }
        }
        // The fill is drawn from the open path, which a fill closes implicitly; closing the path
        // afterwards makes the stroke include the edge back to the first point. With fillArea
        // false the outline stays open.
        if (fillArea) {
            canvas.drawPath(path, paintFill);
            path.close();
        }
        canvas.drawPath(path, paint);


    }

    private void drawContentOrigin(Canvas canvas, Paint paint) {
        drawContent(canvas);
    }

    @Override
    RectF getHelpRect() {

        if (startP.size() < 1) {
            return new RectF();
        }
        PointF leftTop = startP.get(0);
        float minX = leftTop.x;
        float maxX = leftTop.x;
        float minY = leftTop.y;
        float maxY = leftTop.y;
        int size = startP.size();
        for (int i = 1; i < size; i++) {
            PointF p = startP.get(i);
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);

            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        PointF lt = sourceToViewCoord(minX, minY);
        PointF br = sourceToViewCoord(maxX, maxY);

        float left = lt.x;
        float top = lt.y;
        float right = br.x;
        float bottom = br.y;
        float mix = Detect_Control_PAD * 3;

        float h = bottom - top;
        float w = right - left;
        boolean inH = false;
        boolean inW = false;
        if (w < mix) {
            inW = true;
        }
        if (h < mix) {
            inH = true;
        }
        float start = (float) (mix / 2.0);
        if (inH) {
            top = lt.y - (start - h / 2.0f);
            bottom = start - h / 2.0f + br.y;
        }
        if (inW) {
            left = lt.x - (start - w / 2f);
            right = br.x + (start - w / 2.0f);
        }
        RectF rectF = new RectF(left, top, right, bottom);
        rectF.inset(-Detect_Control_PAD * 3, -Detect_Control_PAD * 3);
        return rectF;
    }

    /**
     * Null until the shape is finished. Array order lt (delete), rt, rb, lb, so index + 1 is the
     * control position.
     */
    RectF[] getControlRect() {
        log("getControlRect() called " + isAddOver);
        if (!isAddOver) {
            return null;
        }

        PointF ltPointF = sourceToViewCoord(lt);
        PointF ltRectF = sourceToViewCoord(rt);
        PointF rbRectF = sourceToViewCoord(rb);
        PointF lbRectF = sourceToViewCoord(lb);
        RectF ltRectFLet = getRectF(ltPointF, Detect_Control_PAD);//删除
        RectF ltRectFRt = getRectF(ltRectF, Detect_Control_PAD);
        RectF ltRectFRb = getRectF(rbRectF, Detect_Control_PAD);
        RectF ltRectFLb = getRectF(lbRectF, Detect_Control_PAD);
        return new RectF[]{ltRectFLet, ltRectFRt, ltRectFRb, ltRectFLb};
    }

    @Override
    public Boolean onTouchEvent(MotionEvent event) {

        log("onTouchEvent() called with: event = [" + event + "]");
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        int action1 = action & MotionEvent.ACTION_MASK;
        switch (action1) {
            case MotionEvent.ACTION_DOWN:

                if (!isFocus()) {
                    return false;
                }
                PointPolygon touchInPoint = AddUtils.checkEventInWhichPoint(this, view, event);
                PointPolygon focusPoint = getFocusPoint();

                if (touchInPoint != null) {
                    setFocus(touchInPoint);
                    if (touchInPoint != focusPoint) { // 记录当前按下的内容，下面使用 touch 将不会移动点了
                        touchInPoint.setTouchUpSetFocusTrue(true);
                    }
                }
                focusPoint.onTouchEvent(event);

                // Only a hit on the control box records the gesture's start position and box
                // centre.
                downControlPosition = getControlPosition(x, y);
                if (downControlPosition > 0) {
                    moveX = x;
                    moveY = y;
                    downX = x;
                    downY = y;
                    updateCenterPosition();
                }

                break;
            case MotionEvent.ACTION_UP:
                // Position 1 removes the layer and notifies; position 4, the corner where the
                // submit icon is drawn, locks it; position 6 passes the up to the focused point so
                // its delete or submit icon can react. Other positions do nothing on up.
                if (downControlPosition == 1) { // 删除按钮
                    view.remove(this);//删除
                    if (view.getOnLayerPolygonDelete() != null) {
                        view.getOnLayerPolygonDelete().onPolygonDelete();
                    }
                } else if (downControlPosition == 4) {
                    //lock
                    lock();
                    invalidate();
                } else if (downControlPosition == 6) {
                    PointPolygon focusPoint4 = getFocusPoint();
                    focusPoint4.onTouchEvent(event);
                }
                downControlPosition = 0;
                moveY = moveX = downX = downY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves that did not start on the control box are refused; position 6 lets the
                // focused point follow the finger.
                if (downControlPosition < 1) {
                    return false;
                }
                switch (downControlPosition) {
                    case 2:
                    case 5:
                        break;
                    case 6:
                        PointPolygon focusPoint1 = getFocusPoint();
                        focusPoint1.onTouchEvent(event);

                        break;
                }
                moveX = x;
                moveY = y;

                break;
        }

        // Every action that gets here counts as handled.
        return true;

    }

    private void invalidate() {
        view.invalidate();
    }

    /**
     * The first corner rect containing the touch wins; only if none does is the inside of the box
     * tested. The early return on null matters because lt..lb are not used before the shape is
     * finished.
     */
    private int getControlPosition(float x, float y) {
        RectF[] controlRect = getControlRect();
        if (controlRect == null) {
            return 0;
        }
        int downControlPosition = 0;
        for (int i = 0; i < controlRect.length; i++) {
            if (controlRect[i].contains(x, y)) {
                downControlPosition = i + 1;
                break;
            }
        }
        //在 控制点外边，有可能在中心位置
        if (downControlPosition == 0 && inControlBox(x, y)) {
            // 在 控制的虚线框中间
            downControlPosition = 6;
        }
        return downControlPosition;
    }

    @Override
    public boolean onTouchEventToFocus(MotionEvent event) {
        return getControlPosition(event.getX(), event.getY()) > 0;
    }


    @Override
    public void drawControlPoint(Canvas canvas, int frameID) {
        if (!isFocus()) {
            return;
        }

        //未闭合时不绘制控制框
        if (!isAddOver) {
            return;
        }

        //如果控制点为空,就更新
        if (lt == null || lb == null || rt == null || rb == null) {
            setControlCoordinate();
        }

        PointF ltPointF = sourceToViewCoord(lt);
        PointF ltRectF = sourceToViewCoord(rt);
        PointF rbRectF = sourceToViewCoord(rb);
        PointF lbRectF = sourceToViewCoord(lb);

        {
            Path path = new Path();
            path.moveTo((float) ltPointF.x, (float) ltPointF.y);
            path.lineTo((float) ltRectF.x, (float) ltRectF.y);
            path.lineTo((float) rbRectF.x, (float) rbRectF.y);
            path.lineTo((float) lbRectF.x, (float) lbRectF.y);
            path.close();
            canvas.drawPath(path, debugPaint);

            canvas.drawBitmap(deleteBit, null, getRectF(ltPointF, Detect_Control_PAD), controlPaint);
            canvas.drawBitmap(submitBit, null, getRectF(lbRectF, Detect_Control_PAD), controlPaint);
        }


    }

    /**
     * The average of the four corners in source coordinates, then mapped to view pixels: lt (0,0),
     * rt (10,0), rb (10,6), lb (0,6) gives source (5,3). Throws if any corner is still null.
     */
    private void updateCenterPosition() {
        PointF pointF = new PointF((lt.x + lb.x + rb.x + rt.x) / 4, (lt.y + lb.y + rb.y + rt.y) / 4);
        pointF = sourceToViewCoord(pointF);
        downCx = pointF.x;
        downCY = pointF.y;
    }

    /**
     * Accepts any offset.
     */
    protected boolean offset2Check(float offset, float offset1) {
        return true;
    }

    /**
     * Leaves add mode without touching the points and returns false.
     */
    public boolean backUp() {
        AddUtils.layerAdd = null;
        AddUtils.layerAddIsAdd = false;
        return false;
    }

    /**
     * Returns the first focused point; if none is focused it marks the last one focused as a side
     * effect, so null comes back only for an empty list.
     */
    private PointPolygon getFocusPoint() {
        PointPolygon ret = null;
        for (PointPolygon p : startP) {
            if (p.isFocus) {
                return p;
            }
        }
        if (startP.size() > 0) {
            ret = startP.get(startP.size() - 1);
            ret.isFocus = true;//最后的点设置为聚焦
        }
        return ret;
    }

    /**
     * Clears the flag on every point, then sets it on the target; null input or a null list
     * changes nothing, and the target is not checked for membership.
     */
    public void setFocus(PointPolygon focusPoint) {
        if (focusPoint == null) {
            return;
        }
        if (startP == null) {
            return;
        }
        for (PointPolygon p : startP) {
            p.isFocus = false;
        }
        focusPoint.isFocus = true;//目标点设置为聚焦
    }


    /**
     * isTouchUpCheckDownSet is set when a down lands on a point that was not focused; until the
     * next up it stops dragging and skips the delete and submit hit test. isTouchMove records
     * whether the current gesture moved at all.
     */
    public static class PointPolygon extends PointF {


        HrgLayerImageView view;
        LayerPolygon layerPolygon;
        public boolean isFocus;
        private boolean isTouchUpCheckDownSet;

        private boolean isTouchMove;

        /**
         * Coordinates are copied, so the caller's PointF is not shared.
         */
        public PointPolygon(HrgLayerImageView view, LayerPolygon polygon, final PointF pointF) {
            this.view = view;
            this.layerPolygon = polygon;
            this.x = pointF.x;
            this.y = pointF.y;
        }

        public void setTouchUpSetFocusTrue(boolean is) {
            isTouchUpCheckDownSet = is;
        }

        protected void log(String s) {
            LayerPolygon.log(" PointPolygon " + s);
        }

        /**
         * The flag is drawn with its bottom centre on the point; the hit rect widens that by
         * PAD+10 sideways and PAD vertically. Point at view (100,200), flag 40x60, PAD 10: base
         * (80,140,120,200), result (60,130,140,210).
         */
        public RectF getHelpRect() {
            PointF point = view.sourceToViewCoord(this.x, this.y);
            RectF r = new RectF((int) (point.x - layerPolygon.pointFlagWidth / 2), (int) (point.y - layerPolygon.pointFlagHeight), (int) (point.x + layerPolygon.pointFlagWidth / 2), (int) point.y);
            r.inset(-layerPolygon.Detect_Control_PAD - 10, -layerPolygon.Detect_Control_PAD);
            return r;
        }

        /**
         * Draws a 10 px ring at the point and the flag above it; a focused point adds a delete
         * icon up-left and, while creating, a submit icon up-right.
         */
        public void draw(Canvas canvas) {
            if (canEdit() == false) {
                return;
            }

            canvas.save();
            // 把坐标转换为 view 的坐标
            PointF pointF = this.view.sourceToViewCoord(x, y);
            Rect desR = new Rect(
                    (int) (pointF.x - layerPolygon.pointFlagWidth / 2),
                    (int) (pointF.y - layerPolygon.pointFlagHeight),
                    (int) (pointF.x + layerPolygon.pointFlagWidth / 2),
                    (int) pointF.y);
            canvas.drawCircle(pointF.x, pointF.y, 10, layerPolygon.pointCirclePaint);
            canvas.drawBitmap(layerPolygon.pointBitmapFlag, null, desR, null);
            if (isFocus) {
                RectF delRect = getDelRect();
                canvas.drawBitmap(layerPolygon.deleteBit, null, delRect, layerPolygon.controlPaint);
                if (layerPolygon.isCreateing()) { // 添加状态下，显示提交
                    RectF submitRect = getSubmitRect();
                    canvas.drawBitmap(layerPolygon.pointBitmapSubmit, null, submitRect, layerPolygon.controlPaint);
                }
            }

            canvas.restore();

        }

        /**
         * During creation every point is editable; otherwise only polygon and speed-bump types
         * are, and any other type returns false, making draw and onTouchEvent do nothing.
         */
        protected boolean canEdit() {
            if (layerPolygon.isCreateing()) {//添加模式都可以编辑
                return true;
            }
            HrgLayerImageView.PathType pathType = layerPolygon.getPathType();
            if (pathType == HrgLayerImageView.PathType.PathTypePolygon) {
                return true;
            } else if (pathType == HrgLayerImageView.PathType.PathTypeLineSpeedBump) {
                LayerVirtualWallPolygon layerPolygonVirtualWall = (LayerVirtualWallPolygon) layerPolygon;
                return true;
            }
            return false;
        }

        /**
         * The delete icon sits PAD to the left of the point at the top of the flag; getSubmitRect
         * mirrors it PAD to the right.
         */
        public RectF getDelRect() {
            PointF point = view.sourceToViewCoord(x, y);
            point.offset(-layerPolygon.Detect_Control_PAD, -layerPolygon.pointFlagHeight);
            return layerPolygon.getRectF(point, layerPolygon.Detect_Control_PAD);
        }

        private RectF getSubmitRect() {
            PointF point = view.sourceToViewCoord(x, y);
            point.offset(layerPolygon.Detect_Control_PAD, -layerPolygon.pointFlagHeight);
            return layerPolygon.getRectF(point, layerPolygon.Detect_Control_PAD);

        }

        /**
         * Returns a PointTouchResult with default fields. DOWN resets the move flag and baseline;
         * UP tests delete before submit; MOVE drags the point unless the refocus flag is set.
         */
        public PointTouchResult onTouchEvent(MotionEvent event) {
            log("PointPolygon onTouchEvent() called with: hashCode =" + hashCode() + "]+ event = [" + event + "]");
            PointTouchResult ret = new PointTouchResult();
            if (canEdit() == false) {
                return ret;
            }
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();
            int action1 = action & MotionEvent.ACTION_MASK;
            switch (action1) {
                case MotionEvent.ACTION_DOWN:

                    log("PointPolygon onTouchEvent() onTouchEvent() called with: ACTION_DOWN = [" + isFocus + "]");
                    isTouchMove = false;
                    movePointX_ = x;
                    movePointY_ = y;
                    break;
                case MotionEvent.ACTION_UP:
                    log("onTouchEvent() called with: ACTION_UP " + hashCode() + "]");
                    log("onTouchEvent() called with:ACTION_UP " + hashCode() + " isFocus = [" + isFocus + "]");
                    log("PointPolygon()" + " onTouchEvent isTouchMove " + isTouchMove);

                    if (isTouchMove == false && isTouchUpCheckDownSet == false) {
                        // 选中状态下，点击删除或提交
                        RectF delRect = getDelRect();
                        log("onTouchEvent() called with: event = [" + delRect + "]");
                        log("onTouchEvent() called with: event = [" + event.getX() + "]");
                        log("onTouchEvent() called with: event = [" + event.getY() + "]");
                        // Deleting the only remaining point removes the whole layer and ends add
                        // mode; otherwise the last point takes focus. The early return keeps the
                        // code below from running.
                        if (delRect.contains(event.getX(), event.getY())) {//删除
                            //删除当前点
                            log("PointPolygon() called with: delete point ");
                            layerPolygon.startP.remove(this);//删除当前点
                            if (layerPolygon.startP.size() < 1) {
                                //全部删除
                                view.remove(layerPolygon);//删除
                                layerPolygon = null;
                                AddUtils.layerAdd = null;
                                AddUtils.layerAddIsAdd = false;
                            } else {
                                PointPolygon pointPolygon = layerPolygon.startP.get(layerPolygon.startP.size() - 1);
                                pointPolygon.isFocus = true;//重新聚焦
                            }
                            view.invalidate();
                            return ret;
                        } else if (layerPolygon.isCreateing()) {
                            //闭合图形
                            RectF helpRect = getSubmitRect();
                            if (helpRect.contains(event.getX(), event.getY())) {//提交
                                log("PointPolygon() called with: check close ");
                                layerPolygon.closeShapePointClick();
                                view.invalidate();
                                return ret;
                            }
                        }
                    }
                    //聚焦当前点
                    if (isTouchUpCheckDownSet) {//本次使用，touch Up 后直接不移动点，改为显示点的控制条
                        isFocus = true;
                        isTouchUpCheckDownSet = false;
                        view.invalidate();
                    }

                    // A dragged point of a speed-bump polygon clears that polygon's virtual line
                    // info.
                    if (isTouchMove) { // 如果移动的时候，那么就删除边界
                        if (layerPolygon.getPathType() == HrgLayerImageView.PathType.PathTypeLineSpeedBump) {
                            LayerVirtualWallPolygon polygon = (LayerVirtualWallPolygon) layerPolygon;
                            if (polygon.getVirtualLineInfo() != null && polygon.getVirtualLineInfo().size() > 0) {
                                polygon.clearVirtualLineInfo();
                            }
                        }
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    log("PointPolygon onTouchEvent() onTouchEvent() called with: ACTION_MOVE = [" + isFocus + "]");
                    // Both positions are converted to source coordinates so the offset tracks the
                    // finger at any zoom.
                    PointF pointF = view.viewToSourceCoord(x, y);
                    PointF pointF1 = view.viewToSourceCoord(movePointX_, movePointY_);
                    float offsetX = pointF.x - pointF1.x;
                    float offsetY = pointF.y - pointF1.y;
                    if (offsetX != 0 || offsetY != 0) {
                        // Dragging the only point first inserts a copy at its old position at
                        // index 0, so tap then drag yields a segment: the copy stays and the
                        // dragged point becomes the second point.
                        if (layerPolygon.startP.size() == 1) {// 只有一个点时，在前面补一个原位置的点
                            PointPolygon pointPolygon = new PointPolygon(view, this.layerPolygon, new PointF(this.x, this.y));
                            layerPolygon.startP.add(0, pointPolygon);
                        }
                        isTouchMove = true;
                        // During a refocus drag the point stays put, but the baseline below is
                        // still updated, so a later drag does not jump.
                        if (isTouchUpCheckDownSet == false) {
                            // 如果 不是第一次拖拽点，那么就移动点
                            offset(offsetX, offsetY);
                        }
                        // Outside creation the control box is recomputed so it follows the edited
                        // shape.
                        if (!layerPolygon.isCreateing()) {
                            layerPolygon.setControlCoordinate();
                        }
                        view.invalidate();
                    }
                    movePointX_ = x;
                    movePointY_ = y;


                    log("PointPolygon onTouchEvent() onTouchEvent() called with: ACTION_MOVE = [" + layerPolygon.startP.size() + "]");
                    break;
            }

            return ret;
        }

        /**
         * Last touch position in view pixels, the baseline for the next move offset.
         */
        private float movePointX_;
        private float movePointY_;

        public boolean isSubmit() {
            return true;
        }
    }

    /**
     * Returned by PointPolygon.onTouchEvent with default field values.
     */
    public static class PointTouchResult {
        private boolean needInvalid;
        private boolean canAddNew;
    }

}
