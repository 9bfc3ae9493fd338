/*
 * Base for the drawable, touchable shapes shown over an HrgLayerImageView. When a layer is built
 * it sets up its stroke, fill, control and dashed debug paints and loads five control-icon
 * bitmaps, and subclasses supply the drawing, hit testing and point access. A single int state
 * drives focus and locking: both focus overloads, lock and lockUn write that field, and isFocus,
 * isCreateFocus and isLock read it. The coordinate helpers pass points to the owning view, which
 * converts between image-source and on-screen coordinates, and the rect helpers build padded hit
 * areas around shapes and points.
 */
package com.selvovel.map.view.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.selvovel.map.view.HrgLayerImageView;

import java.util.List;

public abstract class Layer {
    HrgLayerImageView view;
    Context context;
    public Bitmap deleteBit;
    public Bitmap zoomBit;
    public Bitmap rotateBit;
    public Bitmap submitBit;
    public Bitmap controlArcBit;

    // 当前图层状态  0 负责创建时可以编辑 1:不编辑   2编辑  3锁定
    private int state;

    // 鉴定圆半径
    public float Detect_Control_PAD = 18;

    public int zindex = 0;

    public String name;
    /**
     * 主要用来绘图的
     */
    public Paint paint; // 画笔
    /**
     * 主要用来是画控制角标
     */
    public Paint controlPaint;
    public Paint debugPaint;
    public Paint paintFill; // 正常：比paint颜色淡些
    public Object tag;

    public Layer(HrgLayerImageView view) {
        context = view.getContext();
        this.view = view;
        float densityDpi = context.getResources().getDisplayMetrics().density;
        // The pad starts at 18 and is multiplied by the screen density once here, so on a
        // density-2 screen the detection radius becomes 36 pixels.
        Detect_Control_PAD *= densityDpi;

        paint = new Paint();
        paint.setColor(context.getResources().getColor(com.rendanex.hefei.R.color.purple));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // Strokes are one dp wide, converted to pixels with the same density factor.
        paint.setStrokeWidth(1 * densityDpi);

        controlPaint = new Paint();
        controlPaint.setAntiAlias(true);
        controlPaint.setStyle(Paint.Style.STROKE);
        controlPaint.setAlpha(200);

        paintFill = new Paint();
        paintFill.setColor(context.getResources().getColor(com.rendanex.hefei.R.color.purple));
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setAlpha(50);

        debugPaint = new Paint();
        debugPaint.setColor(context.getResources().getColor(com.rendanex.hefei.R.color.purple));
        debugPaint.setStyle(Paint.Style.STROKE);
        debugPaint.setStrokeWidth(1 * densityDpi);
        // Dashes run 8 on and 8 off, starting 5 units into the pattern; together with alpha 40
        // below, debug outlines come out faint and dashed.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{8f, 8f}, 5);
        debugPaint.setPathEffect(dashPathEffect);
        debugPaint.setAlpha(40);

        // Each new layer decodes its own copies of the five control icons from resources, so
        // construction needs a view with a valid Context.
        deleteBit = getBitmap(com.rendanex.hefei.R.drawable.sticker_delete);

        zoomBit = getBitmap(com.rendanex.hefei.R.drawable.sticker_scale);
        rotateBit = getBitmap(com.rendanex.hefei.R.drawable.sticker_rotate);
        submitBit = getBitmap(com.rendanex.hefei.R.drawable.sticker_lock);
        controlArcBit = getBitmap(com.rendanex.hefei.R.drawable.sticker_control);

    }


    protected void setPaintColor(int color) {
        paint.setColor(color);
    }

    public abstract void draw(Canvas canvas, int percent);

    public abstract void drawOrigin(Canvas canvas);

    public abstract void drawControlPoint(Canvas canvas, int percent);

    public abstract HrgLayerImageView.PathType getPathType();

    /**
     * 用于记录
     *
     * @param event Event.
     * @return true标识是否能够继续执行编辑，其他逻辑
     */
    public abstract Boolean onTouchEvent(MotionEvent event);

    /**
     * 这个类会根据是否能继续执行 来判断
     *
     * @param event Event.
     * @return true标识能被聚焦
     */
    public abstract boolean onTouchEventToFocus(MotionEvent event);

    /**
     * 可点击区域
     */
    abstract RectF getHelpRect();

    public abstract PointF getStartP();

    public abstract PointF getEndP();

    public abstract void setStartP(PointF startP);

    public abstract void setEndP(PointF endP);

    public abstract List<PointF> getPts();

    public abstract List<PointF> getRobotPoint();

    /**
     * By default a point maps to itself; the argument object is returned, not a copy.
     */
    public PointF getRobotPoint(PointF point) {
        return point;
    }

    /**
     * Subclasses override this to turn on extra debug drawing; the base returns false.
     */
    protected boolean isDebug() {
        return false;
    }


    /**
     * state starts at 0 by Java's field default, so a fresh layer reads as create-focused until
     * focus, lock or lockUn runs.
     */
    public boolean isLock() {
        return this.state == 3;
    }

    /**
     * 锁住不编辑
     */
    public void lock() {
        // While state is 3 both focus overloads return early, so only lockUn leaves the locked
        // state.
        this.state = 3;
    }

    /**
     * 正常
     */
    public void lockUn() {
        this.state = 1;
    }

    /**
     * Locked layers ignore this call; otherwise true means focused (2) and false means normal (1).
     */
    public void focus(boolean b) {

        if (this.isLock()) {
            return;
        }
        this.state = b ? 2 : 1;

    }

    /**
     * 当canErase=false时 焦点就不能删除了
     *
     * @param b        是否聚焦
     * @param canErase 是否可以擦除
     */
    public void focus(boolean b, boolean canErase) {

        if (this.isLock()) {
            return;
        }
        // canErase false overrides b: the layer goes to state 0, which isFocus still counts as
        // focused, whatever b is.
        if (!canErase) {
            this.state = 0;
            return;
        }
        this.state = b ? 2 : 1;

    }

    public boolean isCreateFocus() {
        return this.state == 0;
    }

    public boolean isFocus() {
        return this.state == 2 || isCreateFocus();
    }

    /**
     * Decodes the resource at its full size through BitmapFactory, which gives null if the
     * resource cannot be decoded.
     */
    protected Bitmap getBitmap(int drawableId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                drawableId);
        return bitmap;
    }

    /**
     * Grows rectF by P on every side into a new RectF, e.g. (0,0,10,10) with P 5 gives
     * (-5,-5,15,15); an empty input comes back as the same object, unpadded.
     */
    RectF getRectF(RectF rectF, float P) {
        if (rectF.isEmpty()) {
            return rectF;
        }
        RectF rectF1 = new RectF(rectF);
        rectF1.inset(-P, -P);
        return rectF1;
    }

    /**
     * Builds a square of side 2*WH centred on P, e.g. P (10,10) with WH 4 gives (6,6,14,14); a
     * null P yields an empty RectF at the origin.
     */
    RectF getRectF(PointF P, float WH) {
        if (P == null) {
            return new RectF();
        }
        RectF rectF = new RectF(P.x, P.y, P.x, P.y);
        rectF.inset(-WH, -WH);
        return rectF;
    }

    /**
     * A null point returns null here instead of reaching the view; the float overloads below have
     * no such guard.
     */
    public PointF sourceToViewCoord(PointF sourcePointF) {
        if (sourcePointF == null) {
            return null;
        }
        return view.sourceToViewCoord(sourcePointF);
    }

    public PointF sourceToViewCoord(float x, float y) {
        return view.sourceToViewCoord(x, y);
    }

    public PointF viewToSourceCoord(PointF sdP) {
        if (sdP == null) {
            return null;
        }
        PointF pointF = view.viewToSourceCoord(sdP);
        return pointF;
    }

    public PointF viewToSourceCoord(float x, float y) {
        PointF pointF = view.viewToSourceCoord(x, y);
        return pointF;
    }

}
