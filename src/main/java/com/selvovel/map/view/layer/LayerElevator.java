/*
 * Places one marker on the map by tap, asks ElevatorUtils for elevator data at that point, and
 * draws the marker together with the returned points. A static touch handler creates the layer on
 * a completed tap over an accepted pixel, stores the source coordinate in ps, and starts the
 * lookup behind a progress dialog. The result is stored in elevatorInfo and passed to one static
 * callback shared by all instances. Drawing shows ps as labelled circles, then the numbered
 * elevator points and stop point, plus debug geometry when isDebug is true; the layer never takes
 * focus and has no hit area.
 */
package com.selvovel.map.view.layer;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.map.view.HrgLayerImageView;
import com.selvovel.map.view.layer.utils.ElevatorUtils;
import com.selvovel.map.view.layer.utils.PixUtils;

import java.util.ArrayList;
import java.util.List;

public class LayerElevator extends LayerPointInner {


    /**
     * Set on ACTION_DOWN and cleared once a layer is added; being static, it is shared by every
     * view that uses this class.
     */
    public static boolean layerIsAdd;
    /**
     * Shared by all instances; it receives both the rejection result and each lookup result.
     */
    private static ElevatorUtils.CallBack elevatorOnSuccess;

    public static void setElevatorOnSuccess(ElevatorUtils.CallBack elevatorOnSuccess) {
        LayerElevator.elevatorOnSuccess = elevatorOnSuccess;
    }

    private ElevatorUtils.ElevatorInfo elevatorInfo;

    public ElevatorUtils.ElevatorInfo getElevatorInfo() {
        return elevatorInfo;
    }

    public void setElevatorInfo(ElevatorUtils.ElevatorInfo elevatorInfo) {
        this.elevatorInfo = elevatorInfo;
    }

    /**
     * Reconfigures the inherited paints: paint becomes red, filled, 20px centred text for labels,
     * controlPaint a semi-transparent filled circle, and paintFill turns more opaque than the base
     * (alpha 200 instead of 50).
     */
    public LayerElevator(HrgLayerImageView view) {
        super(view);

        controlPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        controlPaint.setAlpha(100);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(20);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(0);
        paint.setColor(Color.RED);
        paintFill.setAlpha(200);

        ps = new ArrayList<PointF>();
        float density = view.getResources().getDisplayMetrics().density;
        // Radii are dp values cast to int, so density 2.75 gives 22 pixels here and 13 pixels for
        // the smaller one (13.75 truncated).
        cirleSize_start = (int) (density * 8);
        cirleSize_p = (int) (density * 5);
    }

    int cirleSize_start, cirleSize_p;

    /**
     * Points in source coordinates; the add path puts exactly one point here.
     */
    List<PointF> ps;

    /**
     * Returns true for down, move and up so the view consumes the gesture, and false for any other
     * action such as cancel. A layer is added only on ACTION_UP when a down started the gesture.
     */
    public static boolean onTouchDoLayerAdd(HrgLayerImageView view, MotionEvent event) {
        int actionMasked = event.getAction();
        float x1 = event.getX();
        float y1 = event.getY();
        // Masking with ACTION_MASK keeps the action type and drops the pointer-index bits.
        switch (actionMasked & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                layerIsAdd = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
                if (!layerIsAdd) {
                    return true;
                }
                int originPixel = view.getOriginPixel(x1, y1);
                // A pixel that fails the white test rejects the tap: the shared callback gets
                // ElevatorInfo(1) and no layer is created.
                if (!PixUtils.isWhiteColor(originPixel)) {
                    if (elevatorOnSuccess != null) {
                        elevatorOnSuccess.onSuccess(new ElevatorUtils.ElevatorInfo(1));
                    }
                    return true;
                }
                // The view's list may not exist yet, so it is created before view.add.
                if (view.layerList == null) {
                    view.layerList = new ArrayList<>();
                }
                LayerElevator layerPoint = new LayerElevator(view);
                view.add(layerPoint);
                // The point is stored in source coordinates so the marker stays pinned to the
                // image when the view scales or scrolls.
                PointF viewToSourceCoord = view.viewToSourceCoord(x1, y1);
                layerPoint.ps.add(viewToSourceCoord);
                view.invalidate();
                // Cleared before the lookup starts, so a later UP without a new DOWN adds nothing.
                layerIsAdd = false;
                layerPoint.onTouchDoLayerAddSuccess();
                return true;
        }

        return false;
    }

    /**
     * Reads only ps.get(0), so it must run after the first point has been added; the progress
     * dialog stays up until the lookup callback arrives.
     */
    private void onTouchDoLayerAddSuccess() {
        final Dialog dialog = HttpX.showProgressDialog(view.getContext());
        PointF pointF1 = ps.get(0);
        ElevatorUtils.doPoint(view, pointF1, new ElevatorUtils.CallBack() {

            @Override
            public void onSuccess(ElevatorUtils.ElevatorInfo elevatorInfo) {
                LayerElevator.this.elevatorInfo = elevatorInfo;
                // view.post runs the dialog dismissal, the redraw and the forwarding on the view's
                // UI thread; the field is already set before posting, so a draw in between may
                // already use it.
                view.post(() -> {
                    dialog.dismiss();
                    if ((LayerElevator.this.elevatorInfo != null)) {
                        invalidate();
                    }
                    if (LayerElevator.elevatorOnSuccess != null) {
                        LayerElevator.elevatorOnSuccess.onSuccess(elevatorInfo);
                    }
                });
            }
        });
    }

    /**
     * Every point is converted from source to view coordinates at draw time, so the overlay
     * follows pan and zoom. Null list entries are skipped, and a null elevatorInfo draws nothing.
     */
    private void drawElevator(Canvas canvas) {
        if (elevatorInfo == null) {
            return;
        }
        canvas.save();
        List<ElevatorUtils.PointF_D> elevatorInfoPs = elevatorInfo.getPs();
        if (elevatorInfoPs != null && elevatorInfoPs.size() > 0) {

            for (int i = 0; i < elevatorInfoPs.size(); i++) {
                PointF pointFSource = elevatorInfoPs.get(i);
                if (pointFSource == null) continue;

                log("drawElevator() called with: pointFSource = [" + pointFSource + "]");

                PointF pointF = sourceToViewCoord(pointFSource);
                canvas.drawCircle(pointF.x, pointF.y, cirleSize_start, paintFill);

                RectF rectF = new RectF(pointF.x - cirleSize_start, pointF.y - cirleSize_start, pointF.x + cirleSize_start, pointF.y + cirleSize_start);

                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                // Centres the text vertically in the circle: with font top -20 and bottom 5 the
                // offset is 25/2 - 5 = 7.5, so the baseline sits 7.5 px below the centre.
                float baseline = rectF.centerY() + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);

                // Labels are list indices, starting at 0.
                canvas.drawText(i + "", rectF.centerX(), baseline, paint);
            }
        }
        if (elevatorInfo.getStopPoint() != null) {
            PointF pointFSource = elevatorInfo.getStopPoint();
            PointF pointF = sourceToViewCoord(pointFSource);
            canvas.drawCircle(pointF.x, pointF.y, cirleSize_start, paintFill);

            RectF rectF = new RectF(pointF.x - cirleSize_start, pointF.y - cirleSize_start, pointF.x + cirleSize_start, pointF.y + cirleSize_start);

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float baseline = rectF.centerY() + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
            // The stop point gets the same circle, labelled S.
            canvas.drawText("S", rectF.centerX(), baseline, paint);
        }


        // Debug drawing also reads the static lists in ElevatorUtils.DebugClass, which are shared
        // rather than tied to this layer's elevatorInfo.
        if (isDebug()) {
            List<ElevatorUtils.PointF_D> edge_ps = elevatorInfo.getEdge_ps();
            if (edge_ps != null && edge_ps.size() > 0) {
                for (int i = 0; i < edge_ps.size(); i++) {
                    PointF e = edge_ps.get(i);
                    if (e == null) continue;

                    PointF pointF = sourceToViewCoord(e);
                    canvas.drawCircle(pointF.x, pointF.y, cirleSize_p, controlPaint);
                }
            }
            List<ElevatorUtils.PointF_D> pts = ElevatorUtils.DebugClass.pts;
            if (pts != null && pts.size() > 0) {
                for (int i = 0; i < pts.size(); i++) {
                    PointF e = pts.get(i);
                    if (e == null) continue;

                    PointF pointF = sourceToViewCoord(e);
                    canvas.drawCircle(pointF.x, pointF.y, cirleSize_p, controlPaint);

                    RectF rectF = new RectF(pointF.x - cirleSize_start, pointF.y - cirleSize_start, pointF.x + cirleSize_start, pointF.y + cirleSize_start);
                    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                    float baseline = rectF.centerY() + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);

                    canvas.drawText(String.valueOf(i), rectF.centerX(), baseline, paint);
                }
            }
            List<List<ElevatorUtils.PointF_D>> lines = ElevatorUtils.DebugClass.lines;
            if (lines != null && lines.size() > 0) {
                for (int i = 0; i < lines.size(); i++) {
                    List<ElevatorUtils.PointF_D> pointF_DS = lines.get(i);
                    Path path = new Path();
                    for (int j = 0; j < pointF_DS.size(); j++) {
                        PointF e = pointF_DS.get(j);
                        PointF pointF = sourceToViewCoord(e);
                        // The first point opens the path with moveTo; the lineTo that follows to
                        // the same point adds a zero-length segment before the rest of the line.
                        if (j == 0) {
                            path.moveTo(pointF.x, pointF.y);
                        }
                        path.lineTo(pointF.x, pointF.y);

                    }
                    canvas.drawPath(path, paint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    public HrgLayerImageView.PathType getPathType() {
        return HrgLayerImageView.PathType.PathTypePoint;
    }

    @Override
    public void draw(Canvas canvas, int percent) {
        canvas.save();
        // Each stored point is drawn as a translucent circle labelled B, beneath the elevator
        // overlay drawn afterwards.
        for (int i = 0; i < ps.size(); i++) {
            PointF pointViewS = sourceToViewCoord(ps.get(i));
            canvas.drawCircle(pointViewS.x, pointViewS.y, cirleSize_start, controlPaint);
            RectF rectF = new RectF(pointViewS.x - cirleSize_start, pointViewS.y - cirleSize_start, pointViewS.x + cirleSize_start, pointViewS.y + cirleSize_start);

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float baseline = rectF.centerY() + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);

            canvas.drawText("B", rectF.centerX(), baseline, paint);
        }
        canvas.restore();

        drawElevator(canvas);
    }

    @Override
    public void drawControlPoint(Canvas canvas, int percent) {

    }


    @Override
    public void drawOrigin(Canvas canvas) {

    }

    /**
     * Always returns false, so this layer never handles editing gestures.
     */
    @Override
    public Boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int actionMasked = event.getAction();

        return false;
    }

    @Override
    public boolean onTouchEventToFocus(MotionEvent event) {
        return false;
    }

    /**
     * An empty rect gives the layer no clickable area.
     */
    @Override
    RectF getHelpRect() {
        return new RectF(0, 0, 0, 0);
    }

    @Override
    public PointF getStartP() {
        // Expects ps to hold at least one point, because ps.get throws on an empty list.
        return ps.get(0);
    }

    @Override
    public PointF getEndP() {
        return ps.get((ps.size() - 1));
    }

    @Override
    public void setStartP(PointF startP) {
    }

    @Override
    public void setEndP(PointF endP) {
    }

    @Override
    public List<PointF> getRobotPoint() {
        // This layer produces no robot point list.
        return null;
    }

    @Override
    protected boolean isDebug() {
        return false;
    }

    private void log(String content) {
        if (LogUtils.showLog()) {
            LogUtils.log("LayerPoint", content);
        }
    }

    private void showToast(final String content) {
    }

    private void invalidate() {
        view.invalidate();
    }

    /**
     * Undo step: drops the last point and, once none remain, removes this layer from the view's
     * list. Returns false when there is nothing to remove.
     */
    public boolean backUp() {
        if (ps != null && ps.size() > 0) {
            ps.remove(ps.size() - 1);
            if (ps.size() < 1) {
                view.layerList.remove(this);
            }
            return true;
        }
        return false;
    }
}
