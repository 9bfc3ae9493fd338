/*
 * Draws one map marker: a filled circle with a downward triangular tail, a white icon-font glyph
 * at the circle's centre, and an optional upper-cased name below it. Callers place it with
 * setValue and choose the glyph and colour with setFlag before draw runs, because draw
 * dereferences pointF and indexes tagStr with flag. Touch handlers always return false, so the
 * marker is never focused or dragged. backUp takes it out of the view's layer list.
 */
package com.selvovel.map.view.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import androidx.core.content.res.ResourcesCompat;

import com.rendanex.hefei.R;
import com.selvovel.common.dialog.DialogFlagAddDialogUtils;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.map.view.HrgLayerImageView;

import java.util.ArrayList;
import java.util.List;

public class LayerPointFlag extends LayerPointInner {


    /**
     * Base fill colour for the marker and its name; draw swaps in red while isDocker is 1.
     */
    int color;


    /**
     * Glyph size in pixels, 12 times screen density; draw multiplies it again by the view's
     * initial scale.
     */
    private final float paintTextFontSize;


    private String name;

    PointF pointF;
    /**
     * Passed to DialogFlagAddDialogUtils.getFlagIconIndex to pick the glyph from tagStr.
     */
    private int flag;

    /**
     * Circle radius before zoom scaling: 10 dp in pixels, e.g. 20 at density 2.
     */
    int circleSizeInit;

    /**
     * Glyph strings loaded once here; the icon typeface set below turns each one into an icon when
     * drawn.
     */
    private final List<String> tagStr;
    /**
     * When 1, the marker and name are drawn red; any other value uses color.
     */
    private int isDocker;

    public LayerPointFlag(HrgLayerImageView hrgLayerImageView) {
        super(hrgLayerImageView);
        float density = hrgLayerImageView.getResources().getDisplayMetrics().density;
        color = view.getResources().getColor(R.color.red_gys_half);
        tagStr = DialogFlagAddDialogUtils.getFlagIcon(hrgLayerImageView.getContext());
        //debug
        debugPaint.setStyle(Paint.Style.FILL);
        debugPaint.setAntiAlias(true);
        debugPaint.setColor(color);
        //绘制文本画笔
        paint.setTextAlign(Paint.Align.CENTER);
        // This unscaled size is replaced a few lines down by the density-scaled paintTextFontSize.
        paint.setTextSize(12);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paintTextFontSize = 12 * density;
        paint.setTextSize(paintTextFontSize);
        paint.setTextAlign(Paint.Align.CENTER);

        Typeface iconfont = ResourcesCompat.getFont(hrgLayerImageView.getContext(), R.font.iconfont);
        paint.setTypeface(iconfont);

        // 名称画笔
        controlPaint.setTextAlign(Paint.Align.CENTER);
        // Placeholder size; draw resets it to 12 times the initial scale on every pass.
        controlPaint.setTextSize(12);
        controlPaint.setAntiAlias(true);
        controlPaint.setStyle(Paint.Style.FILL);
        controlPaint.setColor(color);


        circleSizeInit = (int) (10 * hrgLayerImageView.getResources().getDisplayMetrics().density);

    }

    public String getName() {
        return name;
    }


    @Override
    public HrgLayerImageView.PathType getPathType() {
        return HrgLayerImageView.PathType.PathTypePointFlag;
    }


    @Override
    public List<PointF> getRobotPoint() {
        List<PointF> pfList = new ArrayList<>();
        // Single-entry list holding the marker position converted by the inherited getRobotPoint.
        pfList.add(getRobotPoint(pointF));
        return pfList;
    }

    @Override
    public Boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEventToFocus(MotionEvent event) {
        return false;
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
        // Radius follows the view's initial scale, e.g. 20 px at scale 1.5 gives 30.
        float circleSize = circleSizeInit * view.getInitScale();
        if (isDocker == 1) {
            debugPaint.setColor(Color.RED);
            controlPaint.setColor(Color.RED);
        } else {
            debugPaint.setColor(color);
            controlPaint.setColor(color);
        }
        // Both paints are shared state, so their sizes are recomputed from the current scale on
        // every draw.
        controlPaint.setTextSize(12 * view.getInitScale());
        paint.setTextSize(paintTextFontSize * view.getInitScale());


        PointF circleP = sourceToViewCoord(pointF);
        //绘画桩点
        Path path = new Path();
        // Circle plus a triangle: a chord through the centre, then a point 1.6 radii below the
        // centre, then close. At radius 20 the tail runs from (x-20, y) and (x+20, y) down to (x,
        // y+32), which gives a pin shape.
        path.addCircle(circleP.x, circleP.y, circleSize, Path.Direction.CW);
        path.moveTo(circleP.x - circleSize, circleP.y);
        path.lineTo(circleP.x + circleSize, circleP.y);
        float v = circleSize * 1.6f;
        path.lineTo(circleP.x, circleP.y + v);
        path.close();
        canvas.drawPath(path, debugPaint);


        RectF rectF1 = new RectF(circleP.x - circleSize, circleP.y - circleSize, circleP.x + circleSize, circleP.y + circleSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Distance from the box centre to a baseline that vertically centres the glyph. For
        // example, top -11 and bottom 3 give 7 - 3 = 4, so the baseline sits 4 px below the
        // centre.
        float offsetY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float baseLineY = rectF1.centerY() + offsetY;
        paint.setColor(Color.WHITE);
        // The index from getFlagIconIndex must lie inside tagStr, or List.get throws
        // IndexOutOfBoundsException.
        canvas.drawText(tagStr.get(DialogFlagAddDialogUtils.getFlagIconIndex(flag)), rectF1.centerX(), baseLineY, paint);
        Paint.FontMetrics fontMetrics1 = controlPaint.getFontMetrics();
        if (name != null) {
            // Places the name baseline below the tail: the glyph baseline plus the tail length v,
            // the name's descent and a gap of 0.4 radii.
            float endY = baseLineY + v + fontMetrics1.descent + circleSize * 0.4f;
            canvas.drawText(name.toUpperCase(), rectF1.centerX(), endY, controlPaint);
        }


        if (!isFocus()) {
            canvas.restore();
        } else {
            canvas.restore();
        }
    }

    @Override
    RectF getHelpRect() {
        // The hit square's half-side is 1.25 times circleSizeInit and is not zoom-scaled. Both
        // corners come from the same point, so min and max reduce to a square centred on the
        // marker, e.g. 20 gives 25 and a 50 px square.
        int rectSize = (int) (circleSizeInit * 1.25f);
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
     * Keeps the given PointF reference and cuts normal to its first character (e.g. "Dock" to "D")
     * before storing it in the inherited tag. A null or one-character value is stored as is.
     */
    public void setValue(PointF pointF, String normal, String normalName) {
        this.pointF = pointF;
        if (normal != null && normal.length() > 1) {
            normal = normal.substring(0, 1);
        }
        tag = normal;
        name = normalName;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Takes effect at the next draw; no invalidate is issued here.
     */
    public void setFlag(int flag, int isDocker) {
        this.flag = flag;
        this.isDocker = isDocker;
    }

    /**
     * Removes this layer from the view's list and always reports success; no redraw is requested.
     */
    public boolean backUp() {
        view.layerList.remove(this);
        return true;
    }
}
