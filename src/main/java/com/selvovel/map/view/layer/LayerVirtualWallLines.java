/*
 * Builds a virtual wall as a polyline, point by point, then turns it into a
 * LayerVirtualWallPolygon. Only one instance is in progress at a time. It is held in the static
 * addLayerLinesVirtualWall, which the constructor sets and which focus(false), checkClose, backUp
 * and the delete icon clear. onTouchDoLayAdd creates the instance on a down touch and forwards
 * every event to it. A movable begin point, drawn as a flag with delete and submit icons, marks
 * where the next vertex goes, and releasing away from the icons appends its position to ps. Submit
 * calls focus(false). That drops the layer when it has fewer than two points or two points under 5
 * units apart. onDrawFinish then copies ps into a new focused polygon layer and removes this one,
 * but only while this layer is still last in the view's list.
 */
package com.selvovel.map.view.layer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.rendanex.hefei.R;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.map.view.HrgLayerImageView;
import com.selvovel.map.view.layer.utils.CircleUtils;
import com.selvovel.map.view.layer.utils.PointFx;

import java.util.ArrayList;
import java.util.List;

/**
 * 虚拟墙 多段线
 */

public class LayerVirtualWallLines extends LayerPointInner{
    /**
     * Flag icon drawn at begin; its aspect ratio sets pointFlagHeight.
     */
    private Bitmap pointBitmapFlag;
    protected Bitmap pointBitmapSubmit;

    /**
     * Committed vertices in source coordinates, drawn as the polyline and copied into the polygon
     * on finish.
     */
    private List<PointF> ps;

    /**
     * Candidate for the next vertex, in source coordinates; its state (moving, adding points,
     * submitted) selects both drawing and touch handling.
     */
    private PointFx begin;
    /**
     * The flag is drawn 20 dp wide, with the height scaled to keep the bitmap's proportions.
     */
    protected float pointFlagWidth;
    protected float pointFlagHeight;
    /**
     * Last touch position in view pixels, so begin can be moved by the change between events.
     */
    private float moveX;
    private float moveY;
    final int circleSize;

    /**
     * Registers itself as the in-progress polyline and places begin at the touch point; ps starts
     * empty.
     */
    public LayerVirtualWallLines(HrgLayerImageView view, MotionEvent event) {
        super(view);
        addLayerLinesVirtualWall = this;
        initPaint();
        ps = new ArrayList<>();
        // 15 dp in pixels, e.g. 30 at density 2.
        circleSize = (int) (15 * view.getResources().getDisplayMetrics().density);

        begin = new PointFx(viewToSourceCoord(event.getX(), event.getY()));
    }

    public static LayerVirtualWallLines addLayerLinesVirtualWall;

    /**
     * A new layer is made only on a down touch when none is in progress; that same down and every
     * later event are then forwarded to it.
     */
    public static void onTouchDoLayAdd(HrgLayerImageView view, MotionEvent event) {
        log("onTouchDoLayAdd() 1 called with: view = [" + view + "], event = [" + event + "]");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (addLayerLinesVirtualWall == null) {
                log("onTouchDoLayAdd() 2 called with: view = [" + view + "], event = [" + event + "]");
                view.add(new LayerVirtualWallLines(view, event));
            }
        }
        if (addLayerLinesVirtualWall != null) {
            addLayerLinesVirtualWall.onTouchEvent(event);
        }
    }

    /**
     * focus(false) ends creation and clears the static; the second clear also covers the case with
     * no instance.
     */
    public static void checkClose(HrgLayerImageView iv) {
        if (addLayerLinesVirtualWall != null) {
            addLayerLinesVirtualWall.focus(false);
        }
        addLayerLinesVirtualWall = null;
    }

    private void initPaint() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(0);
        int color = Color.RED;
        paint.setColor(color);

        controlPaint = new Paint();
        controlPaint.setAntiAlias(true);
        controlPaint.setStyle(Paint.Style.STROKE);
        controlPaint.setStrokeWidth(2);
        controlPaint.setColor(Color.parseColor("#7BB242"));//android:color="#7BB242"
        controlPaint.setAlpha(200);

        Resources res = view.getResources();
        Drawable flagDrawable = res.getDrawable(R.drawable.map_point_flag);
        pointBitmapFlag = ((BitmapDrawable) flagDrawable).getBitmap();

        Drawable drawableSubmit = res.getDrawable(R.drawable.sticker_submit);
        pointBitmapSubmit = ((BitmapDrawable) drawableSubmit).getBitmap();
        pointFlagWidth = 20 * res.getDisplayMetrics().density;
        // Example: at density 2 the width is 40; a 30x45 bitmap then gives a height of 60.
        pointFlagHeight = pointFlagWidth * pointBitmapFlag.getHeight() * 1f / pointBitmapFlag.getWidth();

    }

    @Override
    public HrgLayerImageView.PathType getPathType() {
        return HrgLayerImageView.PathType.PathTypePoint;
    }

    /**
     * zIndex is ignored; the polyline is drawn after begin, so it lies on top of the flag.
     */
    @Override
    public void draw(Canvas canvas, int zIndex) { //用来画创建的车头
        drawBegin(canvas);
        drawLine(canvas);//画点之间的线

    }

    @Override
    public void focus(boolean focus) {
        // Losing focus completes the polyline: release the static slot, mark begin finished, drop
        // invalid input, convert to a polygon, then redraw.
        super.focus(focus);
        if (!focus) {
            addLayerLinesVirtualWall = null;
            begin.setAddingPsFinish();
            checkCreateFinish();
            onDrawFinish();
            invalidate();
        }
    }

    private void checkCreateFinish() {
        if (ps == null || ps.size() < 2) {
            view.remove(this);
            return;
        }
        // A two-point polyline whose points are under 5 source units apart is treated as an
        // accidental tap and removed.
        if (ps.size() == 2 && CircleUtils.getDistance(ps.get(0), ps.get(1)) < 5) {
            view.remove(this);
        }
    }

    @Override
    public List<PointF> getPts() {
        return ps;
    }

    /**
     * 画 折线
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        if (ps == null || ps.size() < 1) {
            return;
        }
        log("drawLine() called with: ps = [" + ps.size() + "]");
        canvas.save();
        Path path = new Path();
        for (int i = 0; i < ps.size(); i++) {
            PointF pVZ = sourceToViewCoord(ps.get(i));
            if (i == 0) {
                path.moveTo(pVZ.x, pVZ.y);
            } else {
                path.lineTo(pVZ.x, pVZ.y);
            }
        }
        // The path is extended to begin so the pending segment shows while begin moves.
        PointF pVB = sourceToViewCoord(begin);
        path.lineTo(pVB.x, pVB.y);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * 画 车头
     *
     * @param canvas
     */
    private void drawBegin(Canvas canvas) { //画点，删除，提交
        // Nothing is drawn once begin is submitted.
        if (begin == null || begin.isSubmit()) { //提交后或begin不存在

        } else {
            canvas.save();
            PointF pVZ = sourceToViewCoord(begin);//begin是车头
            Rect rectBegin = getBeginRect(pVZ);
            canvas.drawCircle(pVZ.x, pVZ.y, 10, controlPaint);
            Bitmap bitmap = pointBitmapFlag;
            canvas.drawBitmap(bitmap, null, rectBegin, null);
            if (begin.isMoveBegin()) {
                // A negative inset grows the rectangle 3 px on each side to outline the flag while
                // begin is being moved.
                rectBegin.inset(-3, -3);
                canvas.drawRect(rectBegin, debugPaint);
            }
            if (begin.isAddingPs()) {
                Bitmap bd = deleteBit;
                RectF rectDelete = getDelRect();
                canvas.drawBitmap(bd, null, rectDelete, controlPaint);
                RectF rectSubmit = getSubmitRect();
                canvas.drawBitmap(pointBitmapSubmit, null, rectSubmit, controlPaint);
            }
            canvas.restore();
        }
    }

    public RectF getDelRect() {
        PointF pVZSubmit = sourceToViewCoord(begin.x, begin.y);
        // The delete icon is anchored Detect_Control_PAD to the left of begin and one flag height
        // above it; getSubmitRect mirrors this to the right.
        pVZSubmit.offset(-Detect_Control_PAD, -pointFlagHeight);
        RectF rectSubmit = getRectF(pVZSubmit, Detect_Control_PAD);
        return rectSubmit;
    }

    private RectF getSubmitRect() {
        PointF pVZSubmit = sourceToViewCoord(begin.x, begin.y);
        pVZSubmit.offset(Detect_Control_PAD, -pointFlagHeight);
        RectF rectSubmit = getRectF(pVZSubmit, Detect_Control_PAD);
        return rectSubmit;
    }

    private Rect getBeginRect(PointF pVZ3) {
        // The flag's bottom centre sits on begin, so the flag stands above the point.
        Rect rectBegin = new Rect((int) (pVZ3.x - pointFlagWidth / 2), (int) (pVZ3.y - pointFlagHeight),
                (int) (pVZ3.x + pointFlagWidth / 2), (int) (pVZ3.y));
        return rectBegin;
    }

    @Override
    RectF getHelpRect() {
        return super.getHelpRect();
    }

    /**
     * Needs at least one point in ps; getEndP likewise reads the last entry.
     */
    @Override
    public PointF getStartP() {
        return ps.get(0);
    }

    @Override
    public PointF getEndP() {
        return ps.get(ps.size() - 1);
    }

    /**
     * Both setters ignore their input; vertices change only through touch handling and backUp.
     */
    @Override
    public void setStartP(PointF p) {
    }

    @Override
    public void setEndP(PointF endP) {
    }

    @Override
    public List<PointF> getRobotPoint() {
        return null;
    }

    @Override
    public void drawOrigin(Canvas canvas) {
    }

    @Override
    public void drawControlPoint(Canvas canvas, int zIndex) {
    }

    private static void log(String msg) {
        if (LogUtils.showLog()) {
            LogUtils.log("LayerLinesVirtualWall", msg);
        }
    }

    @Override
    public Boolean onTouchEvent(MotionEvent event) {
        log("onTouchEvent() called with: event = [" + event + "]");
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Downs are ignored while unfocused. A down outside the flag while begin is moving
                // ends the move and appends begin as a vertex.
                if (!isFocus()) {
                    return false;
                }
                if (begin.isMoveBegin()) {//移动车头
                    PointF ps = sourceToViewCoord(begin);
                    Rect rect = getBeginRect(ps);
                    if (!rect.contains((int) x, (int) y)) {
                        begin.setMoveBeginFinish(ps);
                        checkAddPs();
                    }
                }
                moveX = x;
                moveY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // begin is shifted by the source-space difference between consecutive touch
                // positions, so dragging tracks the finger at any zoom.
                if (begin.isMoveBegin()) {
                    PointF pMove = viewToSourceCoord(x, y);
                    PointF pDown = viewToSourceCoord(moveX, moveY);
                    float offsetX = pMove.x - pDown.x;
                    float offsety = pMove.y - pDown.y;
                    begin.offset(offsetX, offsety);
                    moveX = x;
                    moveY = y;
                } else if (begin.isAddingPs()) {
                    // While points are being added, begin follows getBeginViewPoint converted to
                    // source coordinates; a null conversion leaves it in place.
                    PointF pMove = begin.getBeginViewPoint();//车头位置
                    pMove = viewToSourceCoord(pMove);
                    if (pMove != null) {
                        begin.x = pMove.x;
                        begin.y = pMove.y;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Hits are tested in view pixels: submit first, then delete, otherwise the release
                // appends a vertex.
                if (begin.isAddingPs()){
                    log("onTouchEvent() called with: MotionEvent.ACTION_UP");
                    RectF rectSubmit = getSubmitRect();
                    if (rectSubmit.contains(x, y)) {
                        focus(false);
                    } else if (getDelRect().contains(x, y)) {
                        addLayerLinesVirtualWall = null;
                        view.remove(this);
                    } else {
                        // add ps
                        checkAddPs();
                    }
                }
                break;
        }
        // The return value follows begin's state: true while moving, null while adding points,
        // false otherwise.
        if (begin.isMoveBegin()) {
            return true;
        } else if (begin.isAddingPs()) {
            return null;
        } else {
            return false;
        }
    }

    public void onDrawFinish(){  //画完多段线，创建虚拟墙
        log("onDrawFinish() called");
        // Conversion runs only when this layer is the last one in the view's list.
        if (view.layerList.size() < 1){
            return;
        }
        if (view.layerList.get(view.layerList.size() -1) != this){//不是最后的多段线
            return;
        }

        // Vertices are copied in order into a polygon typed PathTypeLineSpeedBump, which is added,
        // marked complete and focused before this layer is removed.
        LayerVirtualWallPolygon polygon = new LayerVirtualWallPolygon(view, HrgLayerImageView.PathType.PathTypeLineSpeedBump);
        for (PointF p : ps){
            polygon.addPoint(p);
        }
        view.add(polygon);
        polygon.isAddOver = true;
        polygon.focus(true);

        view.remove(this);

        // The polygon's last vertex is focused when it is a PointPolygon.
        List<PointF> pointFS = polygon.getPts();
        if (pointFS.size() > 0) {
            PointF point = pointFS.get(pointFS.size() - 1);

            if (point instanceof LayerPolygon.PointPolygon) {
                ((LayerPolygon.PointPolygon)point).isFocus = true;
            }
        }
    }

    /**
     * 添加端点
     * @return
     */
    private boolean checkAddPs() {
        log("checkAddPs() called");

        // Appends unless ps already has two or more points and its last point equals begin
        // exactly; with zero or one point it always appends. Example: ps [(0,0),(5,5)] with begin
        // at (5,5) appends nothing.
        boolean isFirst = ps == null || ps.size() <= 1 || (ps.get(ps.size() - 1).x != begin.x || begin.y != ps.get(ps.size() - 1).y);
        if (isFirst) {

            ps.add(new PointF(begin.x, begin.y));
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEventToFocus(MotionEvent event) {
        // Claims focus whenever any polyline is in progress, not only this one.
        if (addLayerLinesVirtualWall != null) {
            return true;
        }
        return false;
    }

    private void invalidate() {
        view.invalidate();
    }

    /**
     * Undoes the last vertex and moves begin back onto the new last one, keeping at least one
     * point. Example: [(0,0),(4,0),(4,3)] becomes [(0,0),(4,0)] with begin at (4,0). Otherwise it
     * clears the static slot and returns false without removing the layer.
     */
    public boolean backUp() {
        if (addLayerLinesVirtualWall != null && ps != null) {
            if (ps.size()>1) {
                ps.remove(ps.size() - 1);
                PointF end = ps.get(ps.size() - 1);
                begin.x = end.x;
                begin.y = end.y;
                invalidate();
                return true;
            }
        }
        addLayerLinesVirtualWall = null;
        return false;
    }

    private void showToast(String s) {
    }
}
