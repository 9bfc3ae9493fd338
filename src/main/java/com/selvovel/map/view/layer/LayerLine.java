/*
 * Draws a user-drawn line as a quadratic curve from startP through control to endP, held in source
 * (image) coordinates and converted to view coordinates for every draw and hit test. The static
 * onTouchDoLayerAdd creates a line from a single drag and adds it to the view once it is long
 * enough. After creation, onTouchEvent, getControlPosition and the update helpers let the user
 * drag the curve's control point, move the whole line, scale and rotate it, delete it or lock it.
 * The four-corner box lt, rt, rb, lb is shared by hit testing, handle drawing and
 * updateCenterPosition, which stores the view-space pivot in downCx and downCY for scaling and
 * rotation.
 */
package com.selvovel.map.view.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

import com.selvovel.common.utils.LogUtils;
import com.selvovel.map.view.HrgLayerImageView;
import com.selvovel.map.view.layer.utils.CircleUtils;

import java.util.ArrayList;
import java.util.List;

public class LayerLine extends Layer {

	/**
	 * True once the line being drawn has been added to the view; reset on each ACTION_DOWN and
	 * after ACTION_UP.
	 */
	public static boolean layerAddIsAdd;
	//单个线段添加模式下的临时存放实例
	public static LayerLine layerAdd;

	public static boolean onTouchDoLayerAdd( final HrgLayerImageView view, MotionEvent event) {
		log("onTouchDoLayerAdd() called with: view = [" + view + "], event = [" + event + "]");
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch(action & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
				// Each press starts a new line, but it is only added to the view after the drag
				// passes Add_Threshold during ACTION_MOVE.
				LayerLine line = layerAdd = new LayerLine(view);
				layerAddIsAdd = false;
				line.startP = view.viewToSourceCoord(x, y);
				view.invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				if(layerAdd != null){
					layerAdd.setEndP(view.viewToSourceCoord(x, y));
					if(!layerAddIsAdd) {
						if(CircleUtils.getDistance(view,layerAdd.getStartP(),layerAdd.getEndP())>=view.Add_Threshold)
						{
							layerAddIsAdd=true;
							view.add(layerAdd);
						}
					}else {
						if(layerAddIsAdd) {
							view.invalidate();
						}
					}
					return true;
				}break;
			case MotionEvent.ACTION_UP:
				// A tap with no movement leaves endP null, so it falls through to return false
				// without adding anything.
				if(layerAdd != null&&layerAdd.endP!=null){
					layerAdd.setEndP(view.viewToSourceCoord(x, y));
					// Lines shorter than Add_Magnet_Circle in view pixels are dropped on release.
					if(CircleUtils.getDistance(view.sourceToViewCoord(layerAdd.getStartP()),view.sourceToViewCoord(layerAdd.getEndP())) < view.Add_Magnet_Circle) {
						view.remove(layerAdd);
						view.invalidate();
					}else {
						// Orders the endpoints left to right: a drag from (300,50) to (100,80)
						// ends with start (100,80) and end (300,50). Copies are needed because
						// setStartP writes into the existing startP object, which would otherwise
						// overwrite the value still needed for setEndP.
						if(layerAdd.startP.x>layerAdd.endP.x) {
							PointF p=new PointF(layerAdd.startP.x, layerAdd.startP.y);
							PointF p1=new PointF(layerAdd.endP.x, layerAdd.endP.y);
							layerAdd.setStartP(p1);
							layerAdd.setEndP(p);
							view.invalidate();
						}
					}
					layerAdd=null;
					layerAddIsAdd=false;
					return true;
				}break;
			case MotionEvent.ACTION_CANCEL:
            	break;
		}
		return false;
	}

	private static void log(String s) {
		if(LogUtils.showLog()) LogUtils.log("LayerLine",s);
	}

	public LayerLine(HrgLayerImageView view) {
		super(view);
		init();
	}
	/**
	 * Endpoints in source coordinates; both setters copy the argument into these objects rather
	 * than keeping the caller's reference.
	 */
	public PointF startP;
	public PointF endP;
	/**
	 * Quadratic control point in source coordinates; when it lies on the segment the curve is a
	 * straight line.
	 */
	private PointF control;

	@Override
	public void setStartP(PointF startP) {
		log("setStartP() called with: startP = [" + startP + "]");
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
	 * Returns the end point first, then the start point.
	 */
	@Override
	public List<PointF> getPts() {
		List<PointF> ps = new ArrayList<>();
		ps.add(endP);
		ps.add(startP);
		return ps;
	}

	@Override
	public void setEndP(PointF endP) {
		log("setEndP() called with: endP = [" + endP + "]");
		if (this.endP == null) {
			this.endP = new PointF();
		}

		this.endP.set(endP);
		setControlCoordinate(true);
	}

	/**
	 * Keeps the given point as the control when it is not null, unlike the endpoint setters, which
	 * reset it to the midpoint.
	 */
	public void setControl(PointF p) {
		this.control = p;
		setControlCoordinate(false);
	}

	/**
	 * Corners of the control box in source coordinates, used for hit testing and handle placement;
	 * null until both endpoints are set.
	 */
	protected PointF lt, lb, rt, rb;

	/**
	 * Rebuilds the box with lt at the start and rb at the end, and has CircleUtils compute lb and
	 * rt from the endpoints. With useCenter true, or no control yet, the control moves to the
	 * midpoint: start (0,0) and end (10,4) give (5,2). Any endpoint change therefore straightens
	 * the curve.
	 */
	private void setControlCoordinate(boolean useCenter) {
		if (startP == null || endP == null) {
			return;
		}

		lt = new PointF(startP.x, startP.y);
		lb = new PointF();
		rt = new PointF();
		rb = new PointF(endP.x, endP.y);
		log("setControlCoordinate() called with: lt = [" + lt + "]");
		CircleUtils.getMidVerLineLt_rb(startP, endP, lb, rt);
		log("setControlCoordinate() called with: lt2 = [" + lt + "]");
		if (control == null || useCenter) {
			float x = (startP.x + endP.x) / 2f;
			float y = (startP.y + endP.y) / 2f;
			control = new PointF(x, y);
		}

	}

	protected boolean showControlPoint;

	public void init() {
		matrix = new Matrix();
		showControlPoint = true;
	}

	@Override
	public HrgLayerImageView.PathType getPathType() {
		return HrgLayerImageView.PathType.PathTypeLine;
	}

	public Matrix matrix;

	@Override
	public void draw(Canvas canvas, final int scale) {
		if (endP == null || startP == null) {
			return;
		}

		// A positive scale switches the shared paints to red; they are not reset afterwards.
		if (scale > 0) {
			paint.setColor(Color.RED);
			debugPaint.setColor(Color.RED);
		}

		PointF p3 = sourceToViewCoord(startP);
		PointF p4 = sourceToViewCoord(endP);
		sourceToViewCoord(control);
		Path path = getPath(true);
		canvas.save();
		drawContent(canvas, path, paint);

		// The debug overlay of the chord and its perpendicular is drawn only for the focused line.
		if (!isFocus()) {
			canvas.restore();
			return;
		}
		if (isDebug()) {
			canvas.drawLine(p3.x, p3.y, p4.x, p4.y, debugPaint);
			canvas.drawPath(CircleUtils.getMidVerLine(p4, p3), debugPaint);
		}
		canvas.restore();
	}

	@Override
	public void drawOrigin(Canvas canvas) {
		if (endP == null || startP == null) {
			return;
		}

		// Builds the path with the view's original-scale mapping instead of view coordinates, and
		// draws with a black copy so the shared paint keeps its colour.
		Path path = getPath(false);
		canvas.save();
		Paint p = new Paint(paint);
		p.setColor(Color.BLACK);
		drawContent(canvas, path, p);
		canvas.restore();
	}

	//点是否在控制框内
	private boolean inControlBox(float x, float y) {
		PointF lt = sourceToViewCoord(this.lt);
		PointF rt = sourceToViewCoord(this.rt);
		PointF rb = sourceToViewCoord(this.rb);
		PointF lb = sourceToViewCoord(this.lb);
		Path path = new Path();
		path.moveTo(lt.x, lt.y);
		path.lineTo(rt.x, rt.y);
		path.lineTo(rb.x, rb.y);
		path.lineTo(lb.x, lb.y);
		path.close();
		Region region = new Region();
		region.setPath(path, new Region(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE));
		return region.contains((int) x, (int) y);
	}


	protected Path getPath(boolean sourceToViewCoord) {
		Path path;
		PointF startP = this.startP;
		PointF endP = this.endP;
		PointF control = this.control;
		if (sourceToViewCoord) {
			startP = sourceToViewCoord(startP);
			endP = sourceToViewCoord(this.endP);
			control = sourceToViewCoord(this.control);
		} else {
			startP = view.getOriginScalePoint2(startP);
			endP = view.getOriginScalePoint2(endP);
			control = view.getOriginScalePoint2(control);
		}

		// Any point the conversion cannot map yields an empty path, so nothing is drawn.
		if(startP==null||endP==null||control==null) {
			return new Path();
		}
		path = new Path();
		path.moveTo(startP.x, startP.y);
		path.quadTo(control.x, control.y, endP.x, endP.y);

		return path;
	}

	protected void drawContent(Canvas canvas, Path path, Paint paint) {
		if (path == null) {
			path = getPath(true);
		}
		canvas.drawPath(path, paint);
	}

	/**
	 * For a collinear control, returns the bounding box of start, end and control in view
	 * coordinates. Otherwise it uses the bounds of the filled curve region, which fits the curve
	 * more tightly than the control point does. If Region.setPath reports an empty region, it
	 * falls back to the three-point box.
	 */
	@Override
	RectF getHelpRect() {
		boolean isInLine = CircleUtils.isInLine(startP, endP, control);
		log("getHelpRect() called " + isInLine);
		if (isInLine) {
			return getHelpRect1();
		} else {
			Region region = new Region();
			if (region.setPath(getPath(true), new Region(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE))) {
				Rect bounds = region.getBounds();
				return getRectF(new RectF(bounds), 0);
			}
			return getHelpRect1();
		}
	}

	private RectF getHelpRect1() {
		PointF p1 = sourceToViewCoord(startP);
		PointF p2 = sourceToViewCoord(endP);
		PointF lt = sourceToViewCoord(control);
		return new RectF(Math.min(Math.min(lt.x, p1.x), p2.x), Math.min(Math.min(lt.y, p1.y), p2.y), Math.max(Math.max(lt.x, p1.x), p2.x), Math.max(Math.max(lt.y, p1.y), p2.y));
	}


	/**
	 * After the control point moves, replaces the box with the axis-aligned view rectangle around
	 * the curve, converted back to source, then recomputes the pivot.
	 */
	private void onTouchEventMoveControl() {
		RectF rectF = getHelpRect();
		this.lt = viewToSourceCoord(new PointF(rectF.left, rectF.top));
		this.rt = viewToSourceCoord(new PointF(rectF.right, rectF.top));
		this.rb = viewToSourceCoord(new PointF(rectF.right, rectF.bottom));
		this.lb = viewToSourceCoord(new PointF(rectF.left, rectF.bottom));
		updateCenterPosition();
	}

	private void showToast(final String s) {
	}

	/**
	 * Hit rectangles in the order lt, rt, rb, lb; getControlPosition maps index j to position j+1,
	 * so 1 is delete, 3 is scale/rotate and 4 is lock.
	 */
	RectF[] getControlRect() {
		return new RectF[]{getRectF(sourceToViewCoord(lt), Detect_Control_PAD),
				getRectF(sourceToViewCoord(rt), Detect_Control_PAD),
				getRectF(sourceToViewCoord(rb), Detect_Control_PAD),
				getRectF(sourceToViewCoord(lb), Detect_Control_PAD), };
	}

	@Override
	public Boolean onTouchEvent(MotionEvent m) {
		int action = m.getAction();
		float x = m.getX();
		float y = m.getY();
		switch(action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
				// Only a focused line claims the press, and only when it lands on a handle or
				// inside the box.
				if(!isFocus()) {
					return false;
				}
				downControlPosition = getControlPosition(x, y);
				if(downControlPosition > 0) {
					moveX = downX = x;
					moveY = downY = y;
					// Fixes the pivot at the box centre for the whole gesture.
					updateCenterPosition();
				} else {
					return false;
				}

				return true;
			case MotionEvent.ACTION_MOVE:
				if(downControlPosition < 1) return false;
				// Moving, scaling and control dragging need create focus; otherwise the move is
				// ignored.
				if(!isCreateFocus()) {
					return false;
				} else if(downControlPosition == 3) {
					//缩放旋转
					updateScaleRotate(x, y);
				} else if(downControlPosition == 5) {
					//控制点
					control = viewToSourceCoord(x, y);
					onTouchEventMoveControl();
				} else if(downControlPosition == 6) {
					//控制框
					updateDataTran(x, y);
				}
				// Stores the last finger position because scaling and translation work
				// incrementally from it.
				moveX = x;
				moveY = y;
				break;
			case MotionEvent.ACTION_UP:
				// Delete and lock act on release, not on press; position 2 (the rt corner) does
				// nothing here.
				if(downControlPosition == 1) {
					//删除
					view.remove(this);
				} else if(downControlPosition == 4) {
					//锁定
					lock();
					invalidate();
				}
				downControlPosition = 0;
				moveX = 0f;
				moveY = 0f;
				downX = 0f;
				downY = 0f;
				break;
            case MotionEvent.ACTION_CANCEL:
				return false;
		}
		return false;
	}

	private void invalidate() {
		view.invalidate();
	}

	float downX;
	float downY;
	float moveX;
	float moveY;
	int downControlPosition;//0 无 1 删除 3 放大缩小旋转 4 锁定 5 控制点 6 控制框
	/**
	 * Priority is the control handle (5, only when showControlPoint), then the corner handles (1
	 * to 4), then the box interior (6), with 0 for a miss.
	 */
	private int getControlPosition(float x, float y) {
		int i = 0;
		if(showControlPoint && getRectF(sourceToViewCoord(control), Detect_Control_PAD).contains(x, y)) {
			i = 5;
		}
		if(i == 0){
			RectF[] contrlRect = getControlRect();
			for(int j = 0; j < contrlRect.length; j++) {
				if(contrlRect[j].contains(x, y)) {
					i = j+1;
					break;
				}
			}
		}
		if(i == 0 && inControlBox(x, y)) {
			i = 6;
		}
		return i;
	}

	@Override
	public boolean onTouchEventToFocus(MotionEvent m) {
		int controlPos = getControlPosition(m.getX(), m.getY())	;
		return controlPos > 0;
	}

	float downCx, downCY;

	@Override
	public void drawControlPoint(Canvas canvas, int scale) {
		if(!isFocus()) return;
		PointF lt = sourceToViewCoord(this.lt);
		PointF rt = sourceToViewCoord(this.rt);
		PointF rb = sourceToViewCoord(this.rb);
		PointF lb = sourceToViewCoord(this.lb);
		PointF control = sourceToViewCoord(this.control);
		if(lt == null || rt == null || rb == null || lb == null || control == null) return;
		canvas.save();
		Path path = new Path();
		path.moveTo(lt.x, lt.y);
		path.lineTo(rt.x, rt.y);
		path.lineTo(rb.x, rb.y);
		path.lineTo(lb.x, lb.y);
		path.close();
		canvas.drawPath(path, debugPaint);
		RectF delete = getRectF(lt, Detect_Control_PAD);
		canvas.drawBitmap(deleteBit, null, delete, controlPaint);
		// The zoom handle and control-point handle appear only with create focus, which matches
		// the MOVE actions that need it.
		if(isCreateFocus()) {
			RectF rotate = getRectF(rb, Detect_Control_PAD);
			canvas.drawBitmap(zoomBit, null, rotate, controlPaint);
		}
		RectF submit = getRectF(lb, Detect_Control_PAD);
		canvas.drawBitmap(submitBit, null, submit, controlPaint);
		if(showControlPoint && isCreateFocus()) {
			RectF control1 = getRectF(control, Detect_Control_PAD);
			canvas.drawBitmap(controlArcBit, null, control1, controlPaint);
		}
		canvas.restore();
	}

	/**
	 * setPolyToPoly with two point pairs keeps the pivot fixed and maps the previous finger
	 * position onto the current one, which gives rotation and uniform scale. With pivot (100,100)
	 * and a finger moving from (200,100) to (100,300), the transform rotates by 90 degrees and
	 * scales by 2. Endpoints, control and box corners are all transformed in view space and then
	 * converted back to source.
	 */
	private void updateScaleRotate(float x, float y) {
		if(downControlPosition != 2 && downControlPosition != 3) return;
		Matrix matrix = new Matrix();
		float[] src = {downCx, downCY, moveX, moveY};
		float[] dst = {downCx, downCY, x, y};
		matrix.setPolyToPoly(src, 0, dst, 0, 2);

		PointF lt = sourceToViewCoord(startP);
		PointF rb = sourceToViewCoord(endP);
		PointF control = sourceToViewCoord(this.control);
		float[] pts = {lt.x, lt.y, rb.x, rb.y, control.x, control.y};
		matrix.mapPoints(pts);
		this.startP = viewToSourceCoord(new PointF(pts[0], pts[1]));
		this.endP = viewToSourceCoord(new PointF(pts[2], pts[3]));
		this.control = viewToSourceCoord(new PointF(pts[4], pts[5]));

		PointF lt1 = sourceToViewCoord(this.lt);
		PointF rt1 = sourceToViewCoord(this.rt);
		PointF rb1 = sourceToViewCoord(this.rb);
		PointF lb1 = sourceToViewCoord(this.lb);
		float[] pts1 = {lt1.x, lt1.y, rt1.x, rt1.y, rb1.x, rb1.y, lb1.x, lb1.y};
		matrix.mapPoints(pts1);
		this.lt = viewToSourceCoord(new PointF(pts1[0], pts1[1]));
		this.rt = viewToSourceCoord(new PointF(pts1[2], pts1[3]));
		this.rb = viewToSourceCoord(new PointF(pts1[4], pts1[5]));
		this.lb = viewToSourceCoord(new PointF(pts1[6], pts1[7]));
		updateCenterPosition();
	}

	/**
	 * Converts both finger positions to source before subtracting, so the offset is in source
	 * units and applies to every stored point alike.
	 */
	private void updateDataTran(float x, float y) {
		PointF newXY = viewToSourceCoord(x, y);
		PointF oldXY = viewToSourceCoord(moveX, moveY);
		float offsetX = newXY.x - oldXY.x;
		float offsetY = newXY.y - oldXY.y;
		startP.offset(offsetX, offsetY);
		endP.offset(offsetX, offsetY);
		lb.offset(offsetX, offsetY);
		lt.offset(offsetX, offsetY);
		rb.offset(offsetX, offsetY);
		rt.offset(offsetX, offsetY);
		if(control!= null) control.offset(offsetX, offsetY);
		updateCenterPosition();
	}

	/**
	 * Averages the four corners in source space and stores the centre in view coordinates as the
	 * scale and rotation pivot.
	 */
	private void updateCenterPosition() {
		PointF pointF = new PointF((lt.x + lb.x + rb.x + rt.x) / 4f, (lt.y + lb.y + rb.y + rt.y) / 4f);
		PointF p = sourceToViewCoord(pointF);
		downCx = p.x;
		downCY = p.y;
	}

	@Override
	public List<PointF> getRobotPoint() {
		return null;
	}
}
