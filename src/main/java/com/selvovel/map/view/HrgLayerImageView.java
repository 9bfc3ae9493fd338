/*
 * Extends the map image view with editable overlay layers that the user draws, selects, moves,
 * undoes and finally bakes into the map image for upload. All layers live in layerList in
 * insertion order, and each one is also placed in layerOriginList or layerZoneList according to
 * the edit type active when it was added. The superclass draw hooks paint those lists at different
 * stages. Touch input flows through onTouchEvent: multi-finger gestures go to the superclass, a
 * single-finger down hit-tests layers to move focus, and the focused layer receives the gesture.
 * Otherwise TouchCatchNearPoint snaps the point and starts a new layer of layerAddType through the
 * layer classes' static add helpers. onImageLoaded must run before layers can be added or touched,
 * and ComplexBitmapTask composes and uploads the result off the UI thread.
 */
package com.selvovel.map.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.rendanex.gys.rebot.bean.FlagBean;
import com.rendanex.gys.rebot.bean.MapConfig;
import com.rendanex.gys.rebot.bean.Pose;
import com.rendanex.gys.rebot.data.RobotInfoGetUtils;
import com.rendanex.hefei.R;
import com.lzy.okgo.request.PostRequest;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.JsonUtils;
import com.selvovel.common.keep.local.XUtils;
import com.selvovel.common.utils.ToastUtils;
import com.selvovel.map.util.MapGetUtils;
import com.selvovel.map.util.MapUtils;
import com.selvovel.map.util.PngUtils;
import com.selvovel.map.view.layer.Layer;
import com.selvovel.map.view.layer.LayerCallBack;
import com.selvovel.map.view.layer.LayerElevator;
import com.selvovel.map.view.layer.LayerHandPath;
import com.selvovel.map.view.layer.LayerLine;
import com.selvovel.map.view.layer.LayerPoint;
import com.selvovel.map.view.layer.LayerPointFlag;
import com.selvovel.map.view.layer.LayerPointStart;
import com.selvovel.map.view.layer.LayerPolygon;
import com.selvovel.map.view.layer.LayerPolygonFixPoint;
import com.selvovel.map.view.layer.LayerRect;
import com.selvovel.map.view.layer.LayerVirtualWallLine;
import com.selvovel.map.view.layer.LayerVirtualWallLines;
import com.selvovel.map.view.layer.LayerVirtualWallPolygon;
import com.selvovel.map.view.layer.LayerVirtualWallRect;
import com.selvovel.map.view.layer.utils.CircleUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Response;

public class HrgLayerImageView extends HrgMapImageView {


    /**
     * Snap radius before density scaling; initLayerValue multiplies it by the screen density and
     * 1.3 to get Add_Magnet_Circle.
     */
    public static final int Add_Magnet_Circle_Final = 10;

    /**
     * Snap radius in view pixels, set by initLayerValue. It bounds flag snapping, layer-point
     * snapping (plus 3 px), the size of the base-image crop around a touch, and the debug circles
     * drawn in onDrawSuccess.
     */
    public float Add_Magnet_Circle = Add_Magnet_Circle_Final;
    /**
     * Starts at 5 and becomes 5 × density pixels in initLayerValue, for example 10 px at density
     * 2.
     */
    public float Add_Threshold = 5f;


    //图层类型，作为触摸事件的判定
    public enum PathType {
        /**
         * PathTypeNone makes onTouchDoLayerAdd return false at once, so touches fall through to
         * the superclass and no layer is created.
         */
        PathTypeNone,
        PathTypeLine,
        PathTypeHandPath,
        PathTypeCircle,
        PathTypeEraseOrigin,
        PathTypeRect,
        PathTypeRectVirtualWall,
        PathTypeRectFill,
        PathTypeRectRotateDisable,
        PathTypePoint,
        PathTypeFixPoint,
        PathTypeEraseArea,
        PathTypeHandPathRoad,
        PathTypeLineSpeedBump,
        PathTypePointStart,
        PathTypePointFlag,
        PathTypePolygon,
        PathTypeElevator,
        PathTypeLinesVirtualWall, //线型虚拟墙
        PathTypeCircleVirtualWall, //圆型虚拟墙
    }

    //编辑器类型
    public enum EditType {
        /**
         * EditTypeOrigin routes new layers into layerOriginList and draws them in
         * onDrawOriginSuccess. Any other edit type routes them into layerZoneList, drawn in
         * onDrawLayerSuccess. EditTypeArea_NotDrawImageLayer differs from EditTypeZone only in the
         * code onDrawOriginSuccess returns.
         */
        EditTypeOrigin,
        EditTypeZone,
        EditTypeArea_NotDrawImageLayer
    }

    /**
     * Starts as null, not PathTypeNone. A null type passes the PathTypeNone check in
     * onTouchDoLayerAdd but matches no branch, so it still returns false, although the layer-limit
     * toast can fire first.
     */
    private PathType layerAddType;//默认没有类型
    private EditType layerEditType = EditType.EditTypeOrigin;


    /**
     * Delegates to the two-argument constructor so initLayerValue runs for both construction
     * paths.
     */
    public HrgLayerImageView(Context context) {
        this(context, null);
    }

    /**
     * Receives onLayerRemove from remove(); add and the bulk clean methods do not notify it.
     */
    LayerCallBack layerCallBack;

    public void setLayerCallBack(LayerCallBack layerCallBack) {
        this.layerCallBack = layerCallBack;
    }


    public HrgLayerImageView(Context context, AttributeSet attr) {
        super(context, attr);
        initLayerValue();
    }

    private void initLayerValue() {
        // Scales the snap distances once per instance. Calling this again would multiply
        // Add_Threshold a second time, because it scales the current value rather than a constant.
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;

        // Example: at density 2.0, Add_Magnet_Circle = 10 × 2 × 1.3 = 26 view pixels.
        Add_Magnet_Circle = this.Add_Magnet_Circle_Final * density * 1.3f;
        Add_Threshold = Add_Threshold * density;

    }



    /**
     * This class only stores the polygon close and delete listeners; the getters below let polygon
     * layer code fetch them from the view.
     */
    LayerPolygon.OnLayerPolygonClose onLayerPolygonClose;

    public void setOnLayerPolygonClose(LayerPolygon.OnLayerPolygonClose onLayerPolygonClose) {
        this.onLayerPolygonClose = onLayerPolygonClose;
    }

    LayerPolygon.OnLayerPolygonDelete onLayerPolygonDelete;

    public void setOnLayerPolygonDelete(LayerPolygon.OnLayerPolygonDelete onLayerPolygonDelete) {
        this.onLayerPolygonDelete = onLayerPolygonDelete;
    }


    public LayerPolygon.OnLayerPolygonDelete getOnLayerPolygonDelete() {
        return onLayerPolygonDelete;
    }

    public LayerPolygon.OnLayerPolygonClose getOnLayerPolygonClose() {
        return onLayerPolygonClose;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The in-progress "layer being added" references are static, so they are shared by every
        // instance. Clearing them on detach keeps a half-drawn line, rect, hand path or polygon
        // from being continued on the next view that uses these classes.
        LayerPolygon.AddUtils.layerAdd = null;
        LayerPolygon.AddUtils.layerAddIsAdd = false;
        LayerLine.layerAdd = null;
        LayerLine.layerAddIsAdd = false;
        LayerRect.layerAdd = null;
        LayerHandPath.layerAdd = null;
        LayerHandPath.layerHandPaintIsAdd = false;
    }

    //layer 图层管理队列
    public List<Layer> layerList;
    /**
     * Partitions of layerList by edit type; every layer added through add() is in layerList and in
     * exactly one of these, chosen at add time.
     */
    List<Layer> layerOriginList;
    List<Layer> layerZoneList;


    @Override
    protected void onImageLoaded() {
        // Runs each time an image finishes loading. The touch helper is rebuilt, but the lists are
        // created only the first time, so existing layers survive a reload. Until the first call,
        // add() records nothing and onTouchEvent defers to the superclass.
        log("onImageLoaded() called");
        super.onImageLoaded();

        touchCatchNearUtils = new TouchCatchNearPoint(this);
        if (layerList == null) {
            layerList = new ArrayList<>();
            layerOriginList = new ArrayList<>();
            layerZoneList = new ArrayList<>();
        }
    }

    /**
     * Passed to Layer.focus(true, canErase) when a tap gives a layer focus.
     */
    private boolean canErase;

    public void setCanErase(boolean canErase) {
        this.canErase = canErase;
    }

    /**
     * Only stored and returned here; layer code can read it through the getter.
     */
    int lineWidth;

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * Hook for snapping a layer's own endpoints. It returns false here so
     * onTouchDoLayerCheckNearPoint1 goes on to its own endpoint-to-endpoint search; subclasses may
     * override it.
     */
    protected boolean checkNearPoint(MotionEvent event, Layer layer) {
        return false;
    }


    @Override
    public MapConfig getMapConfig() {
        return mapConfig;
    }


    /**
     * Snaps the touch to a map flag. Each flag position is converted from map coordinates to image
     * pixels by MapUtils.netToLocal, then to source coordinates by getOriginScale, then to view
     * coordinates. If one lies within Add_Magnet_Circle view pixels, the event is moved onto it
     * and true is returned. offPosition is not consulted.
     */
    protected boolean checkNearPoint(MotionEvent event, int offPosition) {
        MapConfig mapConfig = this.getMapConfig();
        if (mapConfig == null) {
            return false;
        }
        //查看是否按住了磁吸
        float x = event.getX();
        float y = event.getY();
        float checkRadius = Add_Magnet_Circle;
        // Uses the view's own flagBeans when set, even if empty. Only when it is null does the
        // method fall back to the robot's current map flag list.
        if (flagBeans != null) {
            for (FlagBean flagBean : flagBeans) {
                List<Double> flgPt = flagBean.getPosition();
                if (flgPt == null || flgPt.size() < 2) {
                    continue;
                }
                Point flgPoint = MapUtils.netToLocal(flgPt.get(0), flgPt.get(1), mapConfig);
                float originScale = getOriginScale();
                PointF sourceFlg = new PointF(flgPoint.x * originScale, flgPoint.y * originScale);
                PointF viewFlg = sourceToViewCoord(sourceFlg);
                if (viewFlg == null) {
                    continue;
                }
                float distance = CircleUtils.getDistance(new PointF(x, y), viewFlg);
                // Strict less-than, and the first qualifying flag in list order wins, even if a
                // later flag is closer.
                if (distance < checkRadius) {
                    event.setLocation(viewFlg.x, viewFlg.y);
                    return true;
                }

            }
        } else {
            List<FlagBean> mapFlagList = RobotInfoGetUtils.getInstance().getMapFlagList();
            if(mapFlagList==null||mapFlagList.size()<=0){
                return false;
            }
            for (FlagBean flagBean : mapFlagList) {
                List<Double> flgPt = flagBean.getPosition();
                if (flgPt == null || flgPt.size() < 2) {
                    continue;
                }
                Point flgPoint = MapUtils.netToLocal(flgPt.get(0), flgPt.get(1), mapConfig);
                float originScale = getOriginScale();
                PointF sourceFlg = new PointF(flgPoint.x * originScale, flgPoint.y * originScale);
                PointF viewFlg = sourceToViewCoord(sourceFlg);
                if (viewFlg == null) {
                    continue;
                }
                float distance = CircleUtils.getDistance(new PointF(x, y), viewFlg);
                if (distance < checkRadius) {
                    event.setLocation(viewFlg.x, viewFlg.y);
                    return true;
                }

            }
        }
        return false;
    }


    /**
     * Changing to a different real tool drops focus from all layers without forcing a redraw.
     * Switching to PathTypeNone, or re-selecting the same type, keeps the current focus.
     */
    public void setLayerAddType(PathType pathtype) {
        //点或者线的情況 ，有两个点，点有对应的磁吸点需要展示出来
        if (pathtype != this.layerAddType && pathtype != PathType.PathTypeNone) {
            clearLayerFocus(false);
        }
        this.layerAddType = pathtype;

    }

    /**
     * Always clears focus and forces a redraw, because the edit type decides which list is drawn,
     * hit-tested and appended to.
     */
    public void setLayerEditType(EditType editType) {
        this.layerEditType = editType;
        clearLayerFocus(true);

    }

    /**
     * Layer chosen on ACTION_DOWN that receives the rest of the gesture. It is null for eraser and
     * polygon-edit modes, and when the tap hit nothing.
     */
    private Layer touchDownLayer;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Order matters here. Without the touch helper, everything goes to the superclass. A
        // multi-finger gesture also goes to the superclass, after in-progress layers are
        // discarded. Then a single-finger down picks a target layer, that layer gets first
        // refusal, and any remaining event goes to the add-mode handler.
        log("onTouchEvent() called with: event = [" + event + "]");
        if (touchCatchNearUtils == null) {
            return super.onTouchEvent(event);
        }
        if (onTouchEventCheckNext(event)) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        log("onTouchEvent() called with on Pointer" );
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:

                break;
            case MotionEvent.ACTION_DOWN:
                // Eraser modes and active polygon editing bypass the layer hit test so the down
                // event cannot move or refocus an existing layer.
                if (layerAddType == PathType.PathTypeEraseOrigin || LayerPolygon.canDoTouchEvent(this)  ||
                        layerAddType == PathType.PathTypeEraseArea ) {//橡皮擦的事件 或者 多边型和吸磁边编辑的事件，不做底图笔下的事件
                    touchDownLayer = null;
                } else {
                    // Hit-tests only the list matching the current edit type, so layers of the
                    // other partition cannot be grabbed.
                    Object objs[] = touchCatchNearUtils.onTouchDownDoLayer(event, isOriginEdit() ? layerOriginList : layerZoneList);
                    Layer retLayer = (Layer) objs[0];//扫描 layerList找到瞄点到的layer ；同时把已经获取焦点且没有和这点在关联的其他layer取消获取焦点
                    touchDownLayer = retLayer;
                    boolean allowMove = (boolean) objs[1];//只要有焦点了 ，又或者在点的范围内 不允许移动layer
                    // When the tap changed which layer has focus, false is returned for
                    // ACTION_DOWN. Android then stops delivering the rest of this gesture to the
                    // view, so a focus-change tap neither drags nor adds.
                    if (allowMove) return false;
                }
        }
        if (touchDownLayer != null) {
            // The layer answers with a Boolean. Null means it did not decide, so the event
            // continues to the add handler and then to the superclass. A redraw is requested
            // either way.
            Boolean result = touchDownLayer.onTouchEvent(event);
            invalidate();
            if (result != null) {
                return result;
            }
        }

        if (touchCatchNearUtils.onTouchDoLayerAdd(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    //判断是否多点触摸
    private boolean onTouchEventCheckNext(MotionEvent event) {
        // Tracks the highest pointer count since the last ACTION_DOWN. Once a second finger
        // appears, the count stays above 1 until the next down, so every remaining event of that
        // gesture goes to the superclass.
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchLoopPointerCount = event.getPointerCount();
                break;
            default://其他事件：记录最大触点数
                if (event.getPointerCount() > touchLoopPointerCount) {
                    touchLoopPointerCount = event.getPointerCount();
                }
                break;
        }
        if (touchLoopPointerCount > 1) {//多点触摸
            // Each multi-finger event discards layers being drawn and clears focus, so a pinch
            // cannot leave a half-built layer or a selected layer behind.
            touchCatchNearUtils.onTouchMultiPointerLayerRemove();
            touchCatchNearUtils.onTouchMultiPointerLayerClearFocus();
            return true;
        }
        return false;
    }

    int touchLoopPointerCount;

    /**
     * True only for EditTypeOrigin; the zone and area types both count as non-origin.
     */
    private boolean isOriginEdit() {
        return layerEditType == EditType.EditTypeOrigin;
    }

    @Override
    protected int onDrawOriginSuccess(Canvas canvas) {
        // The superclass draws first and origin layers are painted over it with draw mode 0. The
        // returned code is passed back to the superclass: 0 for origin editing, 1 for
        // EditTypeArea_NotDrawImageLayer, and 2 otherwise.
        super.onDrawOriginSuccess(canvas);

        if (layerEditType == EditType.EditTypeOrigin) {//地图编辑器才可以编辑
            if (layerOriginList != null && layerOriginList.size() > 0) {
                for (int i = 0; i < layerOriginList.size(); i++) {
                    Layer layer = layerOriginList.get(i);
                    layer.draw(canvas, 0);
                }
            }
        }
        if(layerEditType==EditType.EditTypeOrigin){
            return 0;
        }
        if(layerEditType==EditType.EditTypeArea_NotDrawImageLayer){
            return 1;
        }
        return 2;
    }

    @Override
    protected void onDrawLayerSuccess(Canvas canvas) {
        // Zone layers are painted with draw mode 1 after the superclass's layer drawing, and only
        // when not in origin editing, so the two partitions are never shown for editing at the
        // same time.
        super.onDrawLayerSuccess(canvas);
        if (isOriginEdit()) {
            return;
        }
        if (layerZoneList != null && layerZoneList.size() > 0) {
            for (int i = 0; i < layerZoneList.size(); i++) {
                Layer layer = layerZoneList.get(i);
                layer.draw(canvas, 1);
            }
        }
    }

    @Override
    protected void onDrawSuccess(Canvas canvas) {
        super.onDrawSuccess(canvas);
        // In debug mode, marks each non-eraser layer's first and last source points with circles
        // of the snap radius, so the snapping area can be seen.
        if (layerList != null && layerList.size() > 0) {
            for (int i = 0; i < layerList.size(); i++) {
                Layer layer = layerList.get(i);

                if (isDebug() && layer.getPathType()!= PathType.PathTypeEraseOrigin) {
                    PointF end = sourceToViewCoord(layer.getEndP());//最后一个点
                    canvas.drawCircle(end.x, end.y, Add_Magnet_Circle, layer.controlPaint);
                    PointF start = sourceToViewCoord(layer.getStartP());//开始画的第一个点
                    canvas.drawCircle(start.x, start.y, Add_Magnet_Circle, layer.controlPaint);
                }
            }
        }

    }

    @Override
    public boolean isDebug() {
        return super.isDebug();
    }

    /**
     * 取消所有已经获取焦点的图层的焦点
     */
    public void clearLayerFocus(boolean forceInvalidate) {
        // Requests at most one redraw: immediately when some layer lost focus, otherwise only when
        // forceInvalidate is set.
        boolean anyLayerFocus = false;
        if (layerList != null) {
            for (Layer layer : layerList) {
                if (layer.isFocus()) {
                    layer.focus(false);
                    anyLayerFocus = true;
                }
            }
            if (anyLayerFocus) {
                invalidate();
                return;
            }
        }
        if (forceInvalidate) {
            invalidate();
        }
    }

    public void clean(EditType type) {
        // Removes one partition's layers from both the partition and the master list.
        // EditTypeArea_NotDrawImageLayer matches neither branch and does nothing.
        if (layerOriginList != null && type == EditType.EditTypeOrigin) {
            for (Layer layerO : layerOriginList) {
                layerList.remove(layerO);
            }
            layerOriginList.clear();

            invalidate();
        }
        if (layerZoneList != null && type == EditType.EditTypeZone) {
            for (Layer layerZ : layerZoneList) {
                layerList.remove(layerZ);
            }
            layerZoneList.clear();
            invalidate();
        }
    }

    public void remove(Layer layer) {
        // Removes the layer from all three lists whichever it is in, and notifies the callback
        // even when the layer was not present.
        if (layerList != null) {
            layerList.remove(layer);
        }
        if (layerZoneList != null) {
            layerZoneList.remove(layer);
        }

        if (layerOriginList != null) {
            layerOriginList.remove(layer);
        }
        if (layerCallBack != null) {
            layerCallBack.onLayerRemove(layer);
        }
        invalidate();

    }

    /**
     * Layer that accumulates the robot's path while tracking is on; non-null only between
     * showTrackDraw(true) and showTrackDraw(false), or until setRobotPose sees it was removed.
     */
    LayerHandPath robotTrackPath;

    //绘制robot移动的轨迹
    public void showTrackDraw(boolean b) {
        if (b) { //绘制轨迹
            if (robotTrackPath == null) {
                // The track enters the list of the current edit type. Locking makes
                // onTouchDownDoLayer skip it, and the LayerTagTask tag lets cleanTag(LayerTagTask)
                // clear it with other task layers.
                robotTrackPath = new LayerHandPath(this);
                add(robotTrackPath);
                robotTrackPath.lock();
                robotTrackPath.tag = LayerTagTask;
            }
        } else {
            if (robotTrackPath != null) {
                remove(robotTrackPath);
                robotTrackPath = null;
            }
        }
    }

    @Override
    public void setRobotPose(Pose robotPose) {
        // Converts the pose from map coordinates to image pixels to source coordinates, the same
        // path used for flags, then appends it to the track: the first point starts the path and
        // later points draw lines from the previous one.
        super.setRobotPose(robotPose);
        if (robotTrackPath != null) {
            if (mapConfig != null) {
                double x = robotPose.getX();
                double y = robotPose.getY();
                Point robotImg = MapUtils.netToLocal(x, y, mapConfig);
                float originScale = getOriginScale();
                float sourX = robotImg.x * originScale;
                float sourY = robotImg.y * originScale;
                if (robotTrackPath.getStartP() == null) {
                    robotTrackPath.addPointMoveToSourceCoord(sourX, sourY);
                } else {
                    robotTrackPath.addPointLineToSourceCoord(sourX, sourY);
                }
                // If the track layer was removed from layerList by cleanTag, cleanAll, backUp or
                // similar, the field is dropped here. Later poses then stop feeding a layer that
                // is no longer drawn.
                if (!layerList.contains(robotTrackPath)) {
                    layerList.remove(robotTrackPath);
                    robotTrackPath = null;
                }

            }
        }
    }

    public List<List<PointF>> getRobotAreaListPoint() {
        // Collects robot points only from origin-partition layers, skipping layers that return
        // null; an empty list means none were found or the image has not loaded.
        List<List<PointF>> robots = new ArrayList<>();
        if (layerOriginList != null && layerOriginList.size() > 0) {
            for (Layer layerO : layerOriginList) {
                List<PointF> points = layerO.getRobotPoint();
                if (points != null) {
                    robots.add(points);
                }
            }
        }
        return robots;
    }

    public void add(Layer layer) {
        // Before onImageLoaded the lists are null, so the layer is silently not stored, although a
        // redraw is still requested.
        if (layerList != null) {
            layerList.add(layer);
        }
        if (layerEditType == EditType.EditTypeOrigin) {
            if (layerOriginList != null) {
                layerOriginList.add(layer);
                // Sorting by ascending zindex means higher zindex draws later, on top, and is
                // hit-tested first, because onTouchDownDoLayer scans from the end. The sort is
                // stable, so equal zindex keeps insertion order. layerList itself is never sorted,
                // so backUp can treat its last element as the newest layer.
                Collections.sort(layerOriginList, (o1, o2) -> {
                    return o1.zindex - o2.zindex;
                });
            }
        } else {
            if (layerZoneList != null) {
                layerZoneList.add(layer);
                Collections.sort(layerZoneList, (o1, o2) -> {
                    return o1.zindex - o2.zindex;
                });
            }
        }
        LogUtils.i("刷新了");
        invalidate();
    }

    private void showToast(String msg) {
        ToastUtils.toast(getContext(), msg, Toast.LENGTH_LONG);
    }

    public void cleanAll() {
        if (layerList != null) {
            layerList.clear();
        }
        if (layerZoneList != null) {
            layerZoneList.clear();
        }

        if (layerOriginList != null) {
            layerOriginList.clear();
        }
        // Also clears the superclass's robot move target, so a full clean removes that marker too.
        setRobotMoveTarget(null);
        invalidate();
    }

    @Override
    public void recycle() {
        // Drops the static in-progress references before clearing the lists and handing off to the
        // superclass, so no add helper keeps pointing at a layer of a recycled view.
        LayerLine.layerAdd = null;
        LayerRect.layerAdd = null;
        LayerHandPath.layerAdd = null;
        LayerPolygon.AddUtils.layerAdd = null;
        LayerVirtualWallLines.addLayerLinesVirtualWall = null;
        cleanAll();
        super.recycle();
    }

    private TouchCatchNearPoint touchCatchNearUtils;//触摸监听，对于点的图层

    public void cleanFlagPoint(String name) {
        // A null or empty name returns immediately without a redraw.
        if(TextUtils.isEmpty(name)){
            return;
        }
        if (layerZoneList != null) {
            // Iterates backwards so removing an element does not shift the indexes still to be
            // visited. Every flag with a matching name is removed from both partitions, not only
            // the first.
            for (int i = layerZoneList.size() - 1; i >= 0; i--) {
                Layer layer1 = layerZoneList.get(i);
                if(layer1 instanceof LayerPointFlag){
                    if(name.equals(((LayerPointFlag) layer1).getName())){
                        layerList.remove(layer1);
                        layerZoneList.remove(layer1);
                    }
                }
            }
        }
        if (layerOriginList != null) {
            for (int i = layerOriginList.size() - 1; i >= 0; i--) {
                Layer layer1 = layerOriginList.get(i);
                if(layer1 instanceof LayerPointFlag){
                    if(name.equals(((LayerPointFlag) layer1).getName())){
                        layerList.remove(layer1);
                        layerOriginList.remove(layer1);
                    }
                }
            }
        }
        invalidate();
    }

    public void cleanTag(String tag) {
        // LayerVirtualWallLine instances are never removed by tag, so virtual walls survive task
        // cleanup.
        if (layerZoneList != null) {
            for (int i = layerZoneList.size() - 1; i >= 0; i--) {
                Layer layer1 = layerZoneList.get(i);
                if (!(layer1 instanceof LayerVirtualWallLine)) {
                    // Tags are compared with ==, by identity. A layer tagged with one of the
                    // LayerTag constants matches when that same constant is passed; a null
                    // argument removes nothing.
                    if (layer1.tag != null && layer1.tag == tag) {
                        layerList.remove(layer1);
                        layerZoneList.remove(layer1);
                    }
                }
            }
        }
        if (layerOriginList != null) {
            for (int i = layerOriginList.size() - 1; i >= 0; i--) {
                Layer layer1 = layerOriginList.get(i);
                if (!(layer1 instanceof LayerVirtualWallLine)) {
                    if (layer1.tag != null && layer1.tag == tag) {
                        layerList.remove(layer1);
                        layerOriginList.remove(layer1);
                    }
                }
            }
        }
        invalidate();
    }

    public void cleanTagExcept(String tag) {
        if (layerZoneList != null) {
            for (int i = layerZoneList.size() - 1; i >= 0; i--) {
                Layer layer1 = layerZoneList.get(i);
                if (!(layer1 instanceof LayerVirtualWallLine)) {
                    // Removes every non-virtual-wall layer whose tag is not the same object. For
                    // example, cleanTagExcept(LayerTagTaskHistory) keeps history layers and
                    // untagged virtual-wall lines but removes untagged layers and LayerTagTask
                    // layers.
                    if (layer1.tag != tag) {
                        layerList.remove(layer1);
                        layerZoneList.remove(layer1);
                    }
                }
            }
        }
        if (layerOriginList != null) {
            for (int i = layerOriginList.size() - 1; i >= 0; i--) {
                Layer layer1 = layerOriginList.get(i);
                if (!(layer1 instanceof LayerVirtualWallLine)) {
                    if (layer1.tag != tag) {
                        layerList.remove(layer1);
                        layerOriginList.remove(layer1);
                    }
                }
            }
        }
        invalidate();
    }

    /**
     * Identity-compared tags used by cleanTag and cleanTagExcept; showTrackDraw assigns
     * LayerTagTask to the robot track.
     */
    public static final String LayerTagTask = "LayerTag_task";
    public static final String LayerTagTaskPointStart = "LayerTag_task_PointStart";
    public static final String LayerTagTaskHistory = "LayerTag_task_history";

    /**
     * Zero or negative means no limit. The count covers all of layerList, including the robot
     * track.
     */
    private int maxLayerNum;

    public void setMaxLayerNum(int maxLayerNum) {
        this.maxLayerNum = maxLayerNum;
    }

    /**
     * Written into a snapped event's edge flags by onTouchDoLayerAddCheckNearPoint2 as a marker
     * that the location was moved to a key point.
     */
    public static final int TouchEventCatchNearPointFlag = 5;

    /**
     * Touch helper bound to one view. It does hit-testing for focus, cleanup on multi-touch,
     * dispatch of add-mode events, and snapping, and it reads the view's lists and add type
     * directly.
     */
    public class TouchCatchNearPoint {
        HrgLayerImageView view;


        public TouchCatchNearPoint(HrgLayerImageView view) {
            this.view = view;
        }


        /*触摸事件，触摸在某个点上 Layer */
        private Object[] onTouchDownDoLayer(MotionEvent event1, List<Layer> layerList) {
            // Returns {layer, Boolean allowMove}. Scanning from the top of the list, the first hit
            // layer already focused stays the target and later focused hits lose focus. If no
            // target exists yet, the first unfocused hit gains focus and becomes the target.
            // Focused layers that were not hit lose focus. allowMove is true only when some focus
            // actually changed.
            log("onTouchDownDoLayer() called with: ");
            boolean allowMove = false;
            Layer retLayer = null;
            if (layerList.size() > 0) {
                for (int i = layerList.size() - 1; i >= 0; i--) {
                    Layer layer = layerList.get(i);
                    log("onTouchEvent() called with: event = [" + layer.hashCode() + "]");
                    // Locked layers, such as the robot track, are neither hit-tested nor unfocused
                    // here.
                    if (layer.isLock()) {
                        log("onTouchEvent() called with: layer.isLock = ");
                        continue;//不能操作的layer直接跳过
                    }
                    boolean layerCheckHit = layer.onTouchEventToFocus(event1);
                    if (layerCheckHit) {
                        log("onTouchEvent() called with: layer.onTouchEventToFocus(event) = [true]");
                        if (layer.isFocus()) {
                            log("onTouchEvent() called with: layer.isFocus = [true]");
                            // Re-tapping an already focused layer keeps it as the target without
                            // setting allowMove, so its drag can proceed in the same gesture.
                            if (retLayer == null) {
                                retLayer = layer;
                                continue;
                            }
                            if (retLayer != layer) {
                                layer.focus(false);
                            }
                            continue;
                        } else {
                            log("onTouchEvent() called with:  layer.isFocus= [false]");
                            // A lower layer under the same point is not focused once an upper one
                            // was taken.
                            if (retLayer != null) {
                                continue;
                            }
                            layer.focus(true, canErase);
                            retLayer = layer;
                        }
                        allowMove = true;
                    } else {
                        log("onTouchEvent() called with:  layer.onTouchEventToFocus(event) = [false]");
                        if (layer.isFocus()) {//取消焦点状态
                            layer.focus(false);
                            allowMove = true;
                        }
                    }
                }
                if (allowMove) {
                    invalidate();
                }
            }

            return new Object[]{retLayer, allowMove};
        }

        /**
         * Unfocuses every layer in the master list, whatever its partition, and redraws only when
         * something changed; the return value is always false.
         */
        private boolean onTouchMultiPointerLayerClearFocus() {
            boolean clear = false;
            //清除所有的focus
            if (layerList != null && layerList.size() > 0) {
                for (Layer layer : layerList) {
                    if (layer.isFocus()) {
                        layer.focus(false);
                        clear = true;
                    }
                }
            }
            if (clear) {
                invalidate();
            }
            return false;
        }



        /*多指触摸时移除正在添加的图层*/
        private boolean onTouchMultiPointerLayerRemove() {
            // Removes in-progress line, rect and hand-path layers from the view entirely. For the
            // polygon and line virtual wall, only the static reference is dropped, and the layer
            // objects stay in the lists.
            log("onTouchMultiPointerLayerRemove() called");
            if (LayerLine.layerAdd != null) {
                view.remove(LayerLine.layerAdd);
                LayerLine.layerAdd = null;
            }
            if (LayerRect.layerAdd != null) {
                log("onTouchMultiPointerLayerRemove() called LayerRect");
                view.remove(LayerRect.layerAdd);
                LayerRect.layerAdd = null;
            }
            if (LayerHandPath.layerAdd != null) {
                view.remove(LayerHandPath.layerAdd);
                LayerHandPath.layerAdd = null;
            }
            if (LayerPolygon.AddUtils.layerAdd != null) {
                LayerPolygon.AddUtils.layerAdd = null;
            }
            if (LayerVirtualWallLines.addLayerLinesVirtualWall != null) {
                LayerVirtualWallLines.addLayerLinesVirtualWall = null;
            }
            // Resets the point helper's static adding flag so the next single-finger touch starts
            // fresh.
            LayerPoint.layerIsAdd = false;
            return false;
        }





        private boolean onTouchDoLayerAdd(MotionEvent event) {
            // Returns true when an add helper consumed the event. A false result lets onTouchEvent
            // pass the event to the superclass.
            if (layerAddType == PathType.PathTypeNone) {
                return false;
            }
            // The limit is checked only on ACTION_DOWN, skipped while a polygon is still being
            // built and for the start point. For example, with maxLayerNum 5 and five layers, a
            // new down on the line tool shows the limit toast and the gesture goes to the
            // superclass.
            if (maxLayerNum > 0 && layerList.size() >= maxLayerNum && LayerPolygon.AddUtils.layerAdd == null && layerAddType != PathType.PathTypePointStart
                    && event.getAction() == MotionEvent.ACTION_DOWN) {
                showToast(getResources().getString(R.string.max_layer));
                return false;
            }

            // Snapping runs before the add helper so the helper already sees the adjusted event
            // coordinates.
            if (layerAddType == PathType.PathTypeLine) {
                onTouchDoLayerAddCheckNearPoint(event);
                LayerLine.onTouchDoLayerAdd(view, event);
                return true;
            }

            if (layerAddType == PathType.PathTypeLineSpeedBump) {
                onTouchDoLayerAddCheckNearPoint(event);
                LayerPolygon.AddUtils.onTouchDoLayerAdd(view, event, PathType.PathTypeLineSpeedBump);


                return true;
            }
            // Freehand drawing and both eraser modes share the hand-path helper, which receives
            // the type to tell them apart.
            if (layerAddType == PathType.PathTypeHandPath || layerAddType == PathType.PathTypeEraseOrigin || layerAddType == PathType.PathTypeEraseArea) {
                onTouchDoLayerAddCheckNearPoint(event);
                LayerHandPath.onTouchDoLayerAdd(view, event, layerAddType);
                return true;
            }
            // Road paths and fixed points go through the polygon helper without snapping, so their
            // touches use raw coordinates.
            if (layerAddType == PathType.PathTypeHandPathRoad) {
                LayerPolygon.AddUtils.onTouchDoLayerAdd(view, event, PathType.PathTypeHandPathRoad);
                return true;
            }
            if (layerAddType == PathType.PathTypeFixPoint) {
                LayerPolygon.AddUtils.onTouchDoLayerAdd(view, event, PathType.PathTypeFixPoint);
                return true;
            }
            if (layerAddType == PathType.PathTypeRect || layerAddType == PathType.PathTypeRectFill || layerAddType == PathType.PathTypeRectRotateDisable) {
                onTouchDoLayerAddCheckNearPoint(event);
                // The first flag is true for plain and filled rects and false for the
                // rotation-disabled rect; the second flag is true only for the filled rect.
                LayerRect.onTouchDoLayerAdd(view, event,
                        layerAddType == PathType.PathTypeRect || layerAddType == PathType.PathTypeRectFill, layerAddType == PathType.PathTypeRectFill, layerAddType);
                return true;
            }

            if (layerAddType == PathType.PathTypeRectVirtualWall) {
                onTouchDoLayerAddCheckNearPoint(event);
                LayerRect.onTouchDoLayerAdd(view, event, true, false, PathType.PathTypeRectVirtualWall);
                return true;
            }
            if (layerAddType == PathType.PathTypeCircleVirtualWall) {
                onTouchDoLayerAddCheckNearPoint(event);
                LayerRect.onTouchDoLayerAdd(view, event, true, false, PathType.PathTypeRectVirtualWall);
                return true;
            }
            if (layerAddType == PathType.PathTypePolygon) {
                onTouchDoLayerAddCheckNearPoint(event);
                LayerPolygon.AddUtils.onTouchDoLayerAdd(view, event, PathType.PathTypePolygon);
                return true;
            }

            if (layerAddType == PathType.PathTypePoint) {
                // Points are added without snapping.
                LayerPoint.onTouchDoLayerAdd(view, event);
                return true;
            }
            if (layerAddType == PathType.PathTypePointStart) {
                LayerPointStart.onTouchDoLayerAdd(view, event);
                // On ACTION_UP, if the newest layer is a start point, the superclass's start-point
                // callback fires once with (0, 0) and is then cleared, so it reports only the
                // first placement.
                if(event.getAction()==MotionEvent.ACTION_UP&& layerList.size()>0){
                    Layer layer = layerList.get(layerList.size() - 1);
                    if(layer instanceof  LayerPointStart){
                        if (taskStartPointCallback != null) {
                            taskStartPointCallback.onMove(0,0);
                            taskStartPointCallback = null;
                        }
                    }
                }

                return true;
            }
            if (layerAddType == PathType.PathTypeElevator) {
                LayerElevator.onTouchDoLayerAdd(view, event);
                return true;
            }
            if (layerAddType == PathType.PathTypeLinesVirtualWall) {
                // The line virtual wall is dispatched but falls through to return false, so the
                // same event also reaches the superclass handler.
                LayerVirtualWallLines.onTouchDoLayAdd(view, event);
            }
            return false;

        }


        private void onTouchDoLayerAddCheckNearPoint(MotionEvent event) {
            onTouchDoLayerAddCheckNearPoint(event, true);
        }

        private void onTouchDoLayerAddCheckNearPoint(MotionEvent event, boolean checkBasePng) {
            // On down, snapping to flags or layer points (touchType 0) has priority, and the
            // base-image search runs only if that fails and checkBasePng is set. On up, touchType
            // 1 is used, and the base image is consulted under the same flag. Other actions, such
            // as move, are never snapped.
            int action = (event.getAction() & MotionEvent.ACTION_MASK);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (onTouchDoLayerAddCheckNearPoint1(event, 0) || !checkBasePng) {

                    } else {
                        onTouchDoLayerAddCheckBaseImg(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (onTouchDoLayerAddCheckNearPoint1(event, 1)) {

                    } else {
                        if (checkBasePng) {
                            onTouchDoLayerAddCheckBaseImg(event);
                        }
                    }
                    break;
            }
        }



        /*触摸下去的位置是否被底图点中*/
        private boolean onTouchDoLayerAddCheckBaseImg(MotionEvent event) {
            // Samples a crop of the map around the touch and moves the event to the first dark
            // pixel found. The crop is recycled after use, so it must not be kept by the helpers.
            Bitmap bitmap = getEventBitmapView(event.getX(), event.getY());
            if (bitmap == null) {
                return false;
            }
            // In debug mode the sampled crop is also written to the magnet PNG file for
            // inspection; write errors are only printed.
            if (view.isDebug()) {
                try {
                    File file = MapGetUtils.getEditMagnetPng();
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            boolean onTouch = onTouchDoLayerAddCheckBaseImg_1(event, bitmap);
            bitmap.recycle();
            return onTouch;
        }

        //获取触摸范围的透穿图
        private Bitmap getEventBitmapView(float eventX, float eventY) {
            // Builds a square of side 2 × Add_Magnet_Circle around the touch in view pixels and
            // clamps negatives to 0. Example: r = 26, touch (100, 40) gives left 74, top 14, right
            // 126, bottom 66 before conversion to source coordinates.
            float r = Add_Magnet_Circle;
            float left = eventX - r;
            float top = eventY - r;
            float right = eventX + r;
            float bottom = eventY + r;
            left = left < 0 ? 0 : left;
            top = top < 0 ? 0 : top;
            right = right < 0 ? 0 : right;
            bottom = bottom < 0 ? 0 : bottom;

            PointF srcTopLeft = view.viewToSourceCoord(left, top);
            PointF srcBottomRight = view.viewToSourceCoord(right, bottom);
            float srcLeft = srcTopLeft.x;
            float srcTop = srcTopLeft.y;
            float srcRight = srcBottomRight.x;
            float srcBottom = srcBottomRight.y;
            // The source rectangle is capped at the source width and height so the crop request
            // does not extend past the image.
            if (srcRight > getSWidth()) {
                srcRight = getSWidth();
            }
            if (srcBottom > getSHeight()) {
                srcBottom = getSHeight();
            }
            Rect rect = new Rect((int) srcLeft, (int) srcTop, (int) srcRight, (int) srcBottom);


            log("onTouchDoLayerAddCheckBaseImg() called with: rect = [" + rect + "]");
            return getBitmap(rect);
        }

        //根据触摸范围的透穿图和触摸的点的位置 ，确定最前面的黑色像素点 ，然后自动定位到该点
        private boolean onTouchDoLayerAddCheckBaseImg_1(MotionEvent event, Bitmap bitmap) {
            log("onTouchDoLayerAddCheckBaseImg_1() called with: event = [" + event + "], bitmap = [" + bitmap.getWidth() + "]" + bitmap.getHeight());
            //1.按照距离求解出矩阵 从距离小到距离大
            List<PointDistance> rang = onTouchDoLayerAddCheckBaseImg_1_2();
            log("onTouchDoLayerAddCheckBaseImg_1() called with: rang = [" + rang + "]");
            //2.按照距离矩阵依次查看判断点，返回指定的点
            boolean onTouch = false;
            for (Point point : rang) {
                onTouch = onTouchDoLayerAddCheckBaseImg_1_3(event, bitmap, point.x, point.y);
                if (onTouch) {
                    break;
                }
            }
            return onTouch;
        }

        List<PointDistance> checkBaseImgList;

        //1.按照距离求解出矩阵
        private List<PointDistance> onTouchDoLayerAddCheckBaseImg_1_2() {
            // The list is built on the first call and then reused for every later touch of this
            // helper.
            if (checkBaseImgList != null) {
                return checkBaseImgList;

            }
            // Covers pixel positions 0..9 on each axis, 100 candidates, measured from (5, 5).
            int maxListNum = 10;
            List<PointDistance> rang = new ArrayList<>();
            for (int i = 0; i < maxListNum; i++) {
                for (int j = 0; j < maxListNum; j++) {
                    rang.add(new PointDistance(i, j));
                }

            }
            for (PointDistance pointDistance : rang) {
                float dis = CircleUtils.getDistance(maxListNum / 2, maxListNum / 2, pointDistance.x, pointDistance.y);
                pointDistance.setDistance(dis);
            }
            // Sorted by ascending distance. Java's sort is stable, so ties keep row-major order:
            // (5,5) at 0 comes first, then (4,5), (5,4), (5,6), (6,5) at distance 1.
            Collections.sort(rang, (o1, o2) -> {
                float v = o1.getDistance() - o2.getDistance();
                if (v > 0) {
                    return 1;
                } else if (v < 0) {
                    return -1;
                } else {
                    return 0;
                }
            });
            checkBaseImgList = rang;
            return rang;
        }

        private boolean onTouchDoLayerAddCheckBaseImg_1_3(MotionEvent event, Bitmap bitmap, int xx, int yy) {
            // Offsets outside the crop are rejected, so a crop smaller than 10 px simply has fewer
            // candidates.
            if (xx < 0 || yy < 0) {
                return false;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if (xx >= width || yy >= height) {
                return false;
            }
            // A pixel counts as dark when its red channel is at most 16 and it is not fully
            // transparent; green and blue are not checked.
            int p = bitmap.getPixel(xx, yy);//argb
            int r = Color.red(p);
            int blackLine = 16;
            boolean black = r <= blackLine && Color.alpha(p) > 0;
            if (black) {
                log("onTouchDoLayerAddCheckBaseImg_1_3() called with: black point");
                // The pixel's offset from the crop centre is added to the touch in source units,
                // then converted back to view coordinates. Example: a 10×10 crop with a dark pixel
                // at (4, 5) moves the touch by (-1, 0) source units.
                int offX = width / 2;
                int offY = height / 2;
                PointF xx1 = view.viewToSourceCoord(event.getX(), event.getY());
                PointF x1 = view.sourceToViewCoord(xx1.x + (xx - offX), xx1.y + (yy - offY));
                event.setLocation(x1.x, x1.y);
                return true;
            }
            return false;
        }



        //判断该触摸点 附近是否有图钉或图层关键点 ,touchType 0=down  1 =up
        private boolean onTouchDoLayerAddCheckNearPoint1(MotionEvent event1, int touchType) {
            // Flag snapping is tried before layer points.
            if (checkNearPoint(event1, touchType)) return true;
            //查看是否按住了磁吸
            float x = event1.getX();
            float y = event1.getY();
            PointF touchViewPt = new PointF(x, y);
            // Layer points use a radius 3 px larger than flag snapping.
            float checkRadius = Add_Magnet_Circle + 3;
            // On up, touchType 1 starts the scan one below the newest layer, so a shape being
            // drawn does not snap its end onto its own points. With only one layer, an up event
            // finds nothing.
            if (layerList.size() <= touchType) return false;
            for (int i = layerList.size() - 1 - touchType; i >= 0; i--) {
                Layer layer = layerList.get(i);
                if (layer.getPts() == null) continue;
                // The first point within range in the top-down, point-order scan wins. The event
                // is moved there and flagged, and the remaining layers are not examined.
                for (PointF pt : layer.getPts()) {
                    if (pt == null) continue;
                    PointF viewPt = view.sourceToViewCoord(pt);
                    float distance = CircleUtils.getDistance(viewPt, touchViewPt);
                    log("onTouchDoLayerAddCheckNearPoint1() called with: getEndP dis = [" + distance + "]");
                    if (distance < checkRadius) {
                        onTouchDoLayerAddCheckNearPoint2(event1, viewPt);
                        return true;
                    }
                }
            }

            return false;
        }

        /*判断layer的第一个点是否吸磁到其他关键点上*/
        private boolean onTouchDoLayerCheckNearPoint1(MotionEvent event1, Layer layer) {
            // Snaps an already placed layer's start or end onto another layer's start or end once
            // the finger lifts. Only the first match is applied, so at most one endpoint moves per
            // call.
            log("onTouchDoLayerCheckNearPoint1() called with: event1 = [" + event1 + "], layer = [" + layer + "]");

            if (event1.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            if (checkNearPoint(event1, layer)) return true;

            // Index 0 in this list is the start point and index 1 the end point, which is how the
            // matching setter is chosen below.
            List<PointF> ptList = new ArrayList<>();
            ptList.add(layer.getStartP());
            ptList.add(layer.getEndP());
            for (int i = 0; i < ptList.size(); i++) {
                PointF pt = ptList.get(i);
                PointF start = view.sourceToViewCoord(pt);
                float checkRadius = Add_Magnet_Circle + 3;
                for (int position = layerList.size() - 1; position >= 0; position--) {
                    Layer tmLayer = layerList.get(position);
                    if (tmLayer == layer) continue;
                    PointF[] pts = {tmLayer.getStartP(), tmLayer.getEndP()};
                    for (int j = 0; j < pts.length; j++) {
                        PointF pointF = pts[j];
                        PointF viewPt = view.sourceToViewCoord(pointF);
                        if (viewPt == null) continue;
                        float distance = CircleUtils.getDistance(viewPt, start);
                        if (distance < checkRadius) {
                            // The other layer's PointF is passed straight to the setter, so both
                            // layers may then refer to the same point object, depending on how the
                            // setter stores it.
                            if (i == 0) {
                                layer.setStartP(pointF);
                            } else if (i == 1) {
                                layer.setEndP(pointF);
                            }
                            return true;

                        }
                    }
                }
            }
            return false;
        }

        private void onTouchDoLayerAddCheckNearPoint2(MotionEvent event1, PointF viewPt) {
            log("onTouchDoLayerAddCheckNearPoint2() called with: ");
            // Moves the event onto the key point and tags it with TouchEventCatchNearPointFlag so
            // later handling can tell it was snapped.
            event1.setLocation(viewPt.x, viewPt.y);
            event1.setEdgeFlags(TouchEventCatchNearPointFlag);
        }

    }

    /**
     * A Point that carries its distance from the search-grid centre, so the base-image candidates
     * can be sorted once and then cached.
     */
    public static class PointDistance extends Point {
        float distance;

        public PointDistance(int x, int y) {
            super(x, y);
        }

        @Override
        public String toString() {
            return "PointDistance(" + x + ", " + y + "," + distance + ")";
        }

        public float getDistance() {
            return distance;
        }

        public void setDistance(float distance) {
            this.distance = distance;
        }
    }


    public boolean backUp() {
        // Undoes the most recently added layer in layerList, skipping the robot track when it is
        // last. Returns false only when nothing can be undone, and true otherwise, even if only an
        // inner point was removed.
        if (layerList != null && layerList.size() > 0) {
            Layer layer = layerList.get(layerList.size() - 1);
            if (layer == robotTrackPath) {
                if (layerList.size() <= 1) {
                    return false;
                } else {
                    layer = layerList.get(layerList.size() - 2);
                }
            }
            // Point, polygon, fixed-point polygon and line virtual-wall layers first try their own
            // backUp. A true result means they removed an inner step and the layer stays; any
            // other layer is removed whole.
            boolean unRemove = false;
            if (layer instanceof LayerPoint) {
                unRemove = ((LayerPoint) layer).backUp();
            } else if (layer instanceof LayerPolygon) {
                unRemove = ((LayerPolygon) layer).backUp();
            } else if (layer instanceof LayerPolygonFixPoint) {
                unRemove = ((LayerPolygonFixPoint) layer).backUp();
            } else if (layer instanceof LayerVirtualWallLines) {
                unRemove = ((LayerVirtualWallLines) layer).backUp();
            }
            if (!unRemove) {
                // Removes the layer from all three lists, as remove() does, but without notifying
                // layerCallBack.
                layerList.remove(layer);
                layerOriginList.remove(layer);
                layerZoneList.remove(layer);
            }
            invalidate();
            return true;
        }
        return false;
    }


    /**
     * Locked layers are skipped by the focus hit test; this is applied to every layer in both
     * partitions.
     */
    public void lockAll() {
        if(layerList==null){
            return;
        }
        for (Layer layer : layerList) {
            layer.lock();
        }
        invalidate();
    }

    public void unlockAll() {
        if(layerList==null){
            return ;
        }
        for (Layer layer : layerList) {
            layer.lockUn();
        }
        invalidate();
    }
    /**
     * Affects only line, polygon and rect virtual walls, so other layers keep their current lock
     * state.
     */
    public void lockAllVirtualWall(boolean lock){
        if(layerList==null){
            return;
        }
        for (Layer layer : layerList) {
            if(layer instanceof LayerVirtualWallLine||layer instanceof LayerVirtualWallPolygon||layer instanceof LayerVirtualWallRect){
                if(lock){
                    layer.lock();
                }else {
                    layer.lockUn();
                }
            }
        }
        invalidate();
    }

    //内部类，地图处理回调接口
    public static abstract class ComplexBitmapInterface {
        /**
         * Every callback has an empty default, so callers override only the ones they need;
         * getComplexBitmap substitutes an empty instance for null.
         */
        public void onSuccess() {
        }

        public void onError(String msg) {
        }

        public void onComplexSuccessBitmap(Bitmap mapBitmap, Bitmap zoneBitmap) {
        }

        public void onComplexSuccessBase64(String mapBase64, String zoneBase64) {
        }
    }

    public void getComplexBitmap(String mapName, ComplexBitmapInterface callback) {
        // Must be started from the UI thread, as AsyncTask requires. onSuccess or onError is
        // delivered there when the upload finishes.
        ComplexBitmapTask task = new ComplexBitmapTask(mapName, callback);
        task.execute();
    }


    //把图层合成到地图上并上传
    class ComplexBitmapTask extends AsyncTask<Void, Void, String> {

        /**
         * Never null after construction, because the constructor replaces null with a no-op
         * instance.
         */
        ComplexBitmapInterface bitmapInterface;
        final String mapName;

        public ComplexBitmapTask(String mapName, ComplexBitmapInterface bitmapInterface) {
            if (bitmapInterface == null) {
                bitmapInterface = new ComplexBitmapInterface() {
                };
            }
            this.mapName = mapName;
            this.bitmapInterface = bitmapInterface;
        }

        List<Layer> layerSnapshot;
        List<Layer> originSnapshot;
        List<Layer> zoneSnapshot;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layerSnapshot = layerList == null ? null : new ArrayList<>(layerList);
            originSnapshot = layerOriginList == null ? null : new ArrayList<>(layerOriginList);
            zoneSnapshot = layerZoneList == null ? null : new ArrayList<>(layerZoneList);
        }

        @Override
        protected String doInBackground(Void... voids) {
            log("doInBackground() called");
            log("doInBackground() called with: getBitmap ");
            boolean allVirtualLayer = isAllVirtualLayer();
            Bitmap bitmap = null;
            Bitmap bitmapLayer = null;
            if (!allVirtualLayer) {
                // The base image is read from the cached network PNG for this map name; if it
                // cannot be decoded, nothing is uploaded.
                Bitmap src_1 = BitmapFactory.decodeFile(MapGetUtils.getPngNetPath(mapName, false).getAbsolutePath());
                if (src_1 == null) {
                    return "编辑地图失败";
                }
                Bitmap[] bitmaps = doComplexBitmapCallback(src_1, null);
                log("doInBackground() called with:");
                bitmap = bitmaps[0];
                bitmapLayer = bitmaps[1];
            }
            // The composed zone bitmap is passed along, but doBmp uploads only the first bitmap.
            boolean uploaded = doBmp(allVirtualLayer ? null : bitmap, bitmapLayer);
            log("doInBackground() called with: ");
            if (uploaded && !allVirtualLayer) {//删除原来的缓存,刷新表面缓存
                // The cache is cleared and the PNG path requested again only after a successful
                // upload that changed the image.
                MapGetUtils.delCache(mapName, true, true, true);
                MapGetUtils.getPngNetPath(mapName, true);
            }
            log("doInBackground() called with: uploaded =");
            return uploaded ? null : "编辑地图失败";
        }


        private boolean doBmp(Bitmap bitmap, Bitmap bitmap1) {
            // A null bitmap means a walls-only upload: no file is written and the request carries
            // no file part. Any exception, including I/O or a bad response, yields false.
            log("doBmp() called with: bitmap ");
            try {
                File file = null;
                boolean isVirtual = bitmap == null;
                if (!isVirtual) {
                    String dir = XUtils.getDir(null, "cache");
                    file = new File(dir, "map_edit" + ".png");
                    // The composed map is written to a fixed name in the cache directory, so each
                    // upload overwrites the previous one.
                    PngUtils.saveToFile(file.getAbsolutePath(), bitmap);
                }
                log("doBmp() called with: ");
                PostRequest body = HttpX.postData_5000("map/Upload");
                // virlines_wall is sent as a JSON string of the form {"type":0,"lines":[...]};
                // with getSpeedBump as it stands, lines is empty.
                body.params("map_name", mapName)
                        .params("virlines_wall", new JSONObject().fluentPut("type", 0).fluentPut("lines", getSpeedBump()).toJSONString());
                if (file != null) {
                    body.params("file", file);
                }
                // The request runs synchronously, which is only acceptable because this runs on
                // the background thread. The body is read before the response is closed.
                Response execute = body.execute();
                String string = execute.body().string();
                execute.close();
                log("doBmp() res " + string);
                // Waits 200 ms after the response before checking its code.
                Thread.sleep(200);
                boolean codeOk = JsonUtils.isCodeOk(string);
                if (!codeOk) {
                    return false;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        /**
         * Returns true for an empty list. Reads a copy of layerList taken before the task started.
         */
        private boolean isAllVirtualLayer(){
            for (Layer layer : layerSnapshot) {
                boolean isVirtualLayer_ = layer instanceof LayerVirtualWallLine || layer instanceof LayerVirtualWallPolygon || layer instanceof LayerVirtualWallRect;
                if (!isVirtualLayer_) {
                    return false;
                }
            }
            return true;
        }

        private JSONArray getSpeedBump() {
            // Returns a new empty array on every call.
            JSONArray jsonArray = new JSONArray();
            return jsonArray;
        }

        private Bitmap[] doComplexBitmapCallback(Bitmap src, Bitmap srcLayer) {

            // Decoded bitmaps may be immutable, so a mutable ARGB_8888 copy is required before a
            // Canvas can draw on it.
            Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);//复制一份 来自原图，
            Canvas canvas = new Canvas(bitmap);
            if (originSnapshot != null && originSnapshot.size() > 0) {
                for (int i = 0; i < originSnapshot.size(); i++) {
                    Layer layer = originSnapshot.get(i);
                    layer.drawOrigin(canvas);

                }
            }
            log("doInBackground()  called with: bitmap.getWidth() = 1 [" + bitmap.getWidth() + "]");
            Bitmap bitmapLayer = null;
            if (srcLayer == null && zoneSnapshot.size() > 0) {
                if (bitmap != null) {
                    bitmapLayer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                }
            } else if (srcLayer != null) {
                bitmapLayer = srcLayer.copy(Bitmap.Config.ARGB_8888, true);//来自原来的图片的范围擦除 ， 需要copy
            }
            if (bitmapLayer != null) {
                Canvas canvasLayer = new Canvas(bitmapLayer);
                if (zoneSnapshot != null && zoneSnapshot.size() > 0) {
                    for (int i = 0; i < zoneSnapshot.size(); i++) {
                        Layer layer = zoneSnapshot.get(i);
                        layer.drawOrigin(canvasLayer);
                    }
                }

            }

            log("doInBackground()  called with: bitmapLayer.getWidth() = 2 [" + bitmapLayer + "]");
            try {
                // onComplexSuccessBitmap is called here on the background thread, not the UI
                // thread, and exceptions it throws are printed and ignored so the upload still
                // proceeds.
                bitmapInterface.onComplexSuccessBitmap(bitmap, bitmapLayer);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return new Bitmap[]{bitmap, bitmapLayer};
        }


        private void saveToGallery(Bitmap bitmap, String name) {
            // Writes the bitmap as PNG into the cache directory under the given name. A media-scan
            // broadcast is sent only when the write succeeded; write failures are swallowed.
            if (bitmap == null) {
                return;
            }
            String dir = XUtils.getDir(null, "cache");
            File file = new File(dir, name + ".png");
            FileOutputStream fos = null;
            boolean saved = false;
            try {
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                saved = true;
            } catch (Exception e) {
            }
            if (saved) {
                Context context = getContext();
                Uri uri = Uri.fromFile(file);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null) {
                bitmapInterface.onSuccess();
            } else {
                bitmapInterface.onError(s);
            }

        }
    }

}
