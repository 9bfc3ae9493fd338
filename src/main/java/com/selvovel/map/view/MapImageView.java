/*
 * Draws robot-monitoring overlays on top of a zoomable map image. The overlays are the robot pose
 * and heading, laser and depth-camera points, sensor labels, flags, access doors, virtual walls
 * and circles, a recorded track, cleaning areas, planned paths and a move target. Setters store
 * incoming data in fields and ask for a redraw, mostly through the 100 ms throttle in
 * checkInvalidate. onDrawSuccess then paints every enabled layer in a fixed order, so later layers
 * sit on top. Most points start in network map coordinates, pass through MapUtils.netToLocal with
 * the current MapConfig, are multiplied by originScale, and become screen pixels through
 * sourceToViewCoord.
 */
package com.selvovel.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.rendanex.gys.rebot.bean.CleanAreaBean;
import com.rendanex.gys.rebot.bean.FlagBean;
import com.rendanex.gys.rebot.bean.Location;
import com.rendanex.gys.rebot.bean.MapConfig;
import com.rendanex.gys.rebot.bean.MapVirlineInfo;
import com.rendanex.gys.rebot.bean.PointBean;
import com.rendanex.gys.rebot.bean.Pose;
import com.rendanex.gys.rebot.bean.RadarInfoBean;
import com.rendanex.gys.rebot.bean.SensorBean;
import com.rendanex.gys.rebot.bean_bus.Bus_AccessDoorList;
import com.rendanex.gys.rebot.data.RobotInfoGetUtils;
import com.rendanex.hefei.R;
import com.selvovel.common.dialog.DialogFlagAddDialogUtils;
import com.selvovel.common.utils.LogFileUtils;
import com.selvovel.map.sbuscaleview.SubsamplingScaleImageViewLayer;
import com.selvovel.map.util.MapUtils;
import com.selvovel.map.view.layer.utils.CircleUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MapImageView extends SubsamplingScaleImageViewLayer {
    /**
     * Robot and target icon width before scaling. doScale multiplies it by originScale and
     * onDrawBitmap then by display density, so 20 at originScale 1 and density 2 draws 40 px wide.
     */
    public static final int REBOT_WIDTH = 20;
    /**
     * Base text sizes for the flag icon glyph and the flag name; doScale multiplies them by
     * originScale on each draw.
     */
    public static final int FlagTagPaintFontSize = 14;
    public static final int FlagPaintFontSize = 12;

    /**
     * Last pose received through setRobotPose, kept in network coordinates. The sensor layer reads
     * its x, y and yaw, and checkInvalidate compares its origin with the map's.
     */
    private Pose robotPose;
    /**
     * Robot position in local map coordinates before originScale is applied, with rotate holding
     * the clockwise icon angle in degrees.
     */
    protected Points robotPosition;
    private Paint paintGate, paintCleanArea;
    private Paint paintSensor, paintSensorFont;
    private Paint paintLine, paintRect, paintDepthCamera, paintMapAddTrack;
    private Paint paintPathsFill, paintPathsStroke;
    private Path laserPath;
    /**
     * Recorded track points in network coordinates; setMapAddTrack drops any list longer than 500.
     */
    List<RadarInfoBean> mapAddTrack;
    private List<RadarInfoBean> radarInfo, depthCameraBean;
    /**
     * Factor from local map coordinates to image source coordinates. Every layer multiplies local
     * points by it before sourceToViewCoord, and doScale derives marker and text sizes from it.
     */
    protected float originScale = 1f;
    /**
     * elapsedRealtime of the last redraw that checkInvalidate allowed. It starts at zero, so the
     * first call always redraws.
     */
    private long lastCheckInvalidate;
    private Paint paintVirtualPath, paintVirtualWall;
    private Paint flagTagPaint, flagPaint;
    protected MapConfig mapConfig;
    /**
     * Layer switches read by onDrawSuccess; a false value skips drawing that layer but keeps its
     * data.
     */
    private boolean showRebotBt = true, showChargeBt = true, showLaser = true, showsensor = true;
    private boolean showVirtualLayer = true, showDepthCamera = true, showFlagList = false;
    private boolean showMapAddTrack = false, showAccessDoor = false;
    private List<String> tagStr;
    protected List<FlagBean> flagBeans;
    private List<MapVirlineInfo.VirtualInfo> virtual_wall;
    List<List<PointBean>> pathsPoints;
    /**
     * Reference zoom for getInitScale; the value 1 turns the zoom-dependent sensor distance factor
     * into a constant 1.
     */
    private float initScale = 1f;
    /**
     * Flag circle radius in pixels. The Init value is 10 dp, and doScale sets the working value to
     * it times originScale.
     */
    private int flagCircleSize, flagCircleSizeInit;
    private boolean isDrawCleanArea = true;
    private int rebotWidth;
    protected CleanAreaBean cleanAreaBean;
    /**
     * Move target in image source coordinates (already scaled), drawn until the robot comes within
     * 5 units of it.
     */
    private PointF robotMoveTarget;
    private SensorBean sensorBean;
    /**
     * Base sensor label size of 13 dp, kept so doScale rescales from it each draw instead of
     * compounding.
     */
    private float paintSensorFontSizeInit;

    /**
     * Replaces the flag list and redraws at once, without the throttle. Flags appear only while
     * showFlagList is on and mapConfig is set.
     */
    public void setFlagBeans(List<FlagBean> flagBeans) {
        this.flagBeans = flagBeans;
        invalidate();
    }

    public float getOriginScale() {
        return originScale;
    }

    /**
     * Position plus icon rotation in degrees. x and y are local map coordinates as produced by
     * setRobotPose and setRobotPoseSource.
     */
    public static class Points {
        public float x, y;
        double rotate;

        public Points(float x, float y, double rotate) {
            this.x = x;
            this.y = y;
            this.rotate = rotate;
        }

        @Override
        public String toString() {
            return "Points{" +
                    "x=" + x +
                    ", y=" + y +
                    ", rotate=" + rotate +
                    '}';
        }
    }


    /**
     * Paints are built once here and reused on every draw; the software layer type applies to
     * everything this view paints.
     */
    public MapImageView(Context context, AttributeSet attr) {
        super(context, attr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initPaint();
    }

    public MapImageView(Context context) {
        this(context, null);
    }


    public Pose getRobotPose() {
        return robotPose;
    }

    /**
     * Converts a network pose to local coordinates and a clockwise angle in degrees. The pose is
     * stored even without mapConfig, but robotPosition then keeps its old value. A yaw of π/2
     * gives 360 - 90 = 270 degrees; a yaw of 0 gives 360, which rotates the same as 0.
     */
    public void setRobotPose(Pose message) {
        this.robotPose = message;
        if (mapConfig == null) {
            return;
        }
        log("setRobotPose() called with: message = [" + message + "]");
        Point location = MapUtils.netToLocal(robotPose.getX(), robotPose.getY(), mapConfig);
        double rotateDegrees = 360 - robotPose.getYaw() * 180 / Math.PI;
        robotPosition = new Points(location.x, location.y, rotateDegrees);
        checkInvalidate();
    }

    /**
     * Takes the pose x and y as local map coordinates unchanged, skipping netToLocal, so the
     * caller must pass converted values. Only the yaw is turned into degrees, the same way as in
     * setRobotPose.
     */
    public void setRobotPoseSource(Pose message) {
        log("setRobotPoseSource() called with: message = [" + message + "]");
        if (message == null) {
            return;
        }
        double rotateDegrees = 360 - message.getYaw() * 180 / Math.PI;
        robotPosition = new Points(message.getX(), message.getY(), rotateDegrees);
        checkInvalidate();
    }

    /**
     * Redraws at most once per 100 ms. A stored pose may carry a nonzero origin that differs from
     * mapConfig's origin by more than 0.001 on either axis. In that case it belongs to a different
     * map and no redraw is requested. A zero origin on either axis skips this check.
     */
    @Override
    public void checkInvalidate() {
        if (robotPose != null && mapConfig != null) {
            if (robotPose.getOrigin_x() != 0 && robotPose.getOrigin_y() != 0) {
                float x = Math.abs(robotPose.getOrigin_x() - mapConfig.getOrigin().get(0));
                float y = Math.abs(robotPose.getOrigin_y() - mapConfig.getOrigin().get(1));
                //map发生了变化，不更新
                if (x > 0.001 || y > 0.001) {
                    return;
                }
            }
        }
        long uptimeMillis = SystemClock.elapsedRealtime();

        long cc = uptimeMillis - lastCheckInvalidate;
        log("checkInvalidate() called " + cc);
        // Example: calls at 1000, 1050 and 1120 ms redraw at 1000 and 1120 only. Data from the
        // skipped call is still painted on the next allowed redraw because the fields are already
        // updated.
        if (cc > 100) {
            invalidate();
            lastCheckInvalidate = uptimeMillis;
        }
    }

    /**
     * Divides the given point by originScale in place and returns the same object, so the caller's
     * point changes; the int version truncates. With originScale 2, (100, 60) becomes (50, 30).
     */
    public Point getOriginScalePoint(Point source) {
        if (source == null) {
            return null;
        }
        source.x /= originScale;
        source.y /= originScale;
        return source;
    }

    public PointF getOriginScalePoint(PointF source) {
        if (source == null) {
            return null;
        }
        source.x /= originScale;
        source.y /= originScale;
        return source;
    }

    /**
     * Same division as getOriginScalePoint but into a new object, leaving the argument unchanged.
     */
    public PointF getOriginScalePoint2(PointF source) {
        if (source == null) {
            return null;
        }

        return new PointF(source.x / originScale, source.y / originScale);
    }

    /**
     * The int version truncates toward zero: (7, 9) at originScale 2 gives (3, 4).
     */
    public Point getOriginScalePoint2(Point source) {
        if (source == null) {
            return null;
        }
        return new Point((int) (source.x / originScale), (int) (source.y / originScale));
    }

    /**
     * Redraws only when asked; marker sizes follow the new scale on the next draw through doScale.
     */
    public void setOriginScale(float originScale, boolean invalidate) {
        this.originScale = originScale;
        if (invalidate) {
            invalidate();
        }
    }

    /**
     * Skips the redraw when both the old and new targets are null. Otherwise it stores the target,
     * in scaled source coordinates, and redraws immediately.
     */
    public void setRobotMoveTarget(PointF robotMoveTarget) {
        if (this.robotMoveTarget == null && robotMoveTarget == null) {
            return;
        }
        this.robotMoveTarget = robotMoveTarget;
        invalidate();
    }


    /**
     * showAccessDoor follows showFlagList, so flags and access doors are toggled together here and
     * in setShowBtFlag.
     */
    public void setShowBt(boolean showRebotBt, boolean showChargeBt, boolean showLaser, boolean showSensor,
                          boolean showVirtualLayer, boolean showDepthCamera, boolean showFlagList) {
        this.showRebotBt = showRebotBt;
        this.showChargeBt = showChargeBt;
        this.showLaser = showLaser;
        this.showsensor = showSensor;
        this.showVirtualLayer = showVirtualLayer;
        this.showDepthCamera = showDepthCamera;
        this.showFlagList = showFlagList;
        this.showAccessDoor = showFlagList;
        invalidate();
    }

    /**
     * Goes through the throttled checkInvalidate, unlike setShowBt, which redraws at once.
     */
    public void setShowBtVirtualLayer(boolean showVirtualLayer) {
        this.showVirtualLayer = showVirtualLayer;
        checkInvalidate();
    }

    /**
     * Only stores the switch; the change appears on the next redraw triggered by something else.
     */
    public void setShowMapAddTrack(boolean showMapAddTrack) {
        this.showMapAddTrack = showMapAddTrack;
    }

    public void setShowBtFlag(boolean showVirtualLayer) {
        this.showFlagList = showVirtualLayer;
        this.showAccessDoor = showVirtualLayer;
        checkInvalidate();
    }

    /**
     * Clean areas are hidden or shown on the next throttled redraw.
     */
    public void setShowCleanArea(boolean isDrawCleanArea) {
        this.isDrawCleanArea = isDrawCleanArea;
        checkInvalidate();
    }

    /**
     * Builds all paints once. Sizes given in dp are multiplied by density here, while flag text
     * sizes are set in raw units and rescaled by doScale later. tagStr holds the glyph strings
     * drawn with the icon font, and drawFlag picks one by index.
     */
    private void initPaint() {
        tagStr = DialogFlagAddDialogUtils.getFlagIcon(getContext());
        float density = getResources().getDisplayMetrics().density;
        flagTagPaint = new Paint();
        flagPaint = new Paint();
        flagTagPaint.setTextAlign(Paint.Align.CENTER);
        flagTagPaint.setTextSize(FlagTagPaintFontSize);
        flagTagPaint.setAntiAlias(true);
        flagTagPaint.setStyle(Paint.Style.FILL);
        flagTagPaint.setColor(Color.WHITE);
        Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.iconfont);
        flagTagPaint.setTypeface(typeface);

        flagPaint.setTextAlign(Paint.Align.CENTER);
        flagPaint.setTextSize(FlagPaintFontSize);
        flagPaint.setAntiAlias(true);
        flagPaint.setStyle(Paint.Style.FILL);
        flagPaint.setColor(getResources().getColor(R.color.red_gys));

        flagCircleSizeInit = flagCircleSize = (int) (10 * density);
        paintRect = new Paint();
        paintRect.setColor(Color.parseColor("#9797FD"));
        paintRect.setStyle(Paint.Style.FILL);
        paintDepthCamera = new Paint();
        paintDepthCamera.setColor(Color.parseColor("#FB8200"));
        paintDepthCamera.setStyle(Paint.Style.FILL_AND_STROKE);

        paintSensorFont = new Paint();
        paintSensorFont.setTextSize(paintSensorFontSizeInit = 13 * density);
        paintSensorFont.setColor(Color.RED);
        paintSensorFont.setAntiAlias(true);
        paintSensorFont.setTextAlign(Paint.Align.CENTER);

        paintMapAddTrack = new Paint();
        paintMapAddTrack.setColor(Color.parseColor("#9F0099"));
        paintMapAddTrack.setStyle(Paint.Style.FILL_AND_STROKE);
        paintMapAddTrack.setAntiAlias(true);
        paintMapAddTrack.setStrokeWidth(1 * density);
        paintMapAddTrack.setTextAlign(Paint.Align.CENTER);

        paintSensor = new Paint();
        paintSensor.setColor(Color.BLUE);
        paintSensor.setStyle(Paint.Style.FILL);
        paintVirtualWall = new Paint();
        paintVirtualWall.setStrokeWidth(1.2f * density);
        paintVirtualWall.setStyle(Paint.Style.STROKE);
        paintVirtualWall.setAntiAlias(true);
        paintVirtualWall.setColor(Color.RED);
        paintGate = new Paint();
        paintGate.setColor(Color.RED);

        paintVirtualPath = new Paint();
        paintVirtualPath.setColor(Color.BLUE);
        paintVirtualPath.setStrokeWidth(1.2f * density);
        paintVirtualPath.setAntiAlias(true);
        paintVirtualPath.setStrokeJoin(Paint.Join.ROUND);
        paintVirtualPath.setStrokeCap(Paint.Cap.ROUND);
        paintVirtualPath.setStyle(Paint.Style.FILL_AND_STROKE);

        paintLine = new Paint();
        paintLine.setColor(Color.parseColor("#339797FD"));
        paintLine.setStrokeWidth(5);
        paintLine.setDither(true);
        paintLine.setStrokeJoin(Paint.Join.ROUND);
        paintLine.setStrokeCap(Paint.Cap.ROUND);
        paintLine.setStyle(Paint.Style.FILL_AND_STROKE);
        // Reused across draws; the laser layer resets it before building each frame's polygon.
        laserPath = new Path();
        //-------------------------规划路径 填充paintPathsFill,描边paintPathsStroke
        paintPathsFill = new Paint();
        paintPathsFill.setColor(getResources().getColor(R.color.purple));
        paintPathsFill.setStyle(Paint.Style.FILL_AND_STROKE);
        paintPathsFill.setAlpha(20);

        paintPathsStroke = new Paint();
        paintPathsStroke.setColor(getResources().getColor(R.color.purple));
        paintPathsStroke.setStyle(Paint.Style.STROKE);
        paintPathsStroke.setAntiAlias(true);
        paintPathsStroke.setStrokeWidth(1 * density);
        paintPathsStroke.setAlpha(50);
        //-----------------------清扫路径
        paintCleanArea = new Paint();
        paintCleanArea.setColor(getResources().getColor(R.color.green));
        paintCleanArea.setStyle(Paint.Style.FILL_AND_STROKE);
        paintCleanArea.setStrokeWidth(1 * density);

        rebotWidth = REBOT_WIDTH;//20
    }

    /**
     * Created on first use by doDebugLog and finished when the view is detached.
     */
    LogFileUtils logUtils;

    /**
     * Draws the overlays after the base image is painted, falling back to the mapConfig held by
     * RobotInfoGetUtils when none was set. Layer order is clean areas, flags, access doors,
     * virtual walls, track, robot, laser, depth camera, sensor labels, move target, then planned
     * paths. Each layer is drawn over the previous ones.
     */
    @Override
    protected void onDrawSuccess(Canvas canvas) {
        super.onDrawSuccess(canvas);
        log("onDrawSuccess() called with: canvas = [" + canvas + "]");
        if (mapConfig == null) {
            if (RobotInfoGetUtils.getInstance().getMapConfig() != null) {
                mapConfig = RobotInfoGetUtils.getInstance().getMapConfig();
            }
        }
        // Must run before any layer, since flag, sensor and robot sizes depend on the current
        // originScale.
        doScale();
        doDebugLog();
        // Clean area records are nested: each task record holds several point lists, and each list
        // is drawn as its own closed polygon.
        if (isDrawCleanArea) {
            if (cleanAreaBean != null) {
                List<CleanAreaBean.TaskRecordBean> task_record = cleanAreaBean.getTask_record();
                if (task_record != null) {
                    for (CleanAreaBean.TaskRecordBean taskRecordBean : task_record) {
                        List<List<CleanAreaBean.TaskRecordBean.RecordDataBean>> record_data = taskRecordBean.getRecord_data();
                        for (List<CleanAreaBean.TaskRecordBean.RecordDataBean> recordDataBeans : record_data) {
                            onDrawSuccessCleanArea(canvas, recordDataBeans);
                        }
                    }
                }
            }

        }
        //---------------旗标列表
        if (showFlagList) {
            // Flags need mapConfig for netToLocal; drawFlag itself skips flags with fewer than two
            // coordinates.
            if (mapConfig != null) {
                if (flagBeans != null) {
                    for (int i = 0; i < flagBeans.size(); i++) {
                        drawFlag(canvas, flagBeans.get(i));
                    }
                }
            }
        }

        //---------------升降机列表
        if (showAccessDoor) {
            if (mapConfig != null) {
                // The access door list comes from RobotInfoGetUtils on every frame rather than
                // from a field of this view.
                List<Bus_AccessDoorList.AccessDoorBean> accessDoorList = RobotInfoGetUtils.getInstance().getAccessDoorList();
                if (accessDoorList != null) {
                    for (int i = 0; i < accessDoorList.size(); i++) {
                        drawAccessDoor(canvas, accessDoorList.get(i));
                    }
                }
            }
        }
        //----------虚拟层
        if (showVirtualLayer) {
            if (virtual_wall != null) {
                if (virtual_wall != null) {
                    for (int i = 0; i < virtual_wall.size(); i++) {
                        onDrawSuccessVirtualWall(canvas, virtual_wall.get(i));
                    }
                }
            }
        }
        //---------------地图规划轨迹
        if (showMapAddTrack) {
            // Track points whose conversion fails are skipped. The first drawn point is a dot of
            // radius 8. Each later point is a ">" rotated toward the direction from the previous
            // drawn point, so the arrows show travel direction.
            if (mapAddTrack != null && mapAddTrack.size() > 0) {
                if (mapConfig != null) {
                    PointF last = null;
                    for (int i = 0; i < mapAddTrack.size(); i++) {
                        RadarInfoBean radarInfoBean = mapAddTrack.get(i);
                        Point netLocal = MapUtils.netToLocal(radarInfoBean.x, radarInfoBean.y, mapConfig);
                        if (netLocal == null) {
                            continue;
                        }
                        Point random_point = new Point((int) (netLocal.x * originScale), (int) (netLocal.y * originScale));
                        PointF pointF = sourceToViewCoord(new PointF(random_point.x, random_point.y));
                        if (pointF == null) {
                            continue;
                        }
                        if (last == null) {
                            canvas.drawCircle(pointF.x, pointF.y, 8, paintMapAddTrack);
                        } else {
                            canvas.save();
                            // atan2 of the screen delta gives the heading. A step of (+10, +10)
                            // pixels gives π/4, drawn as a 45 degree clockwise turn because screen
                            // y grows downward.
                            double radian = Math.atan2(pointF.y - last.y, pointF.x - last.x); // 旋转弧度
                            float translateX = pointF.x;
                            float translateY = pointF.y;

                            canvas.translate(translateX, translateY);
                            canvas.rotate((float) (radian * 180 / Math.PI));
                            canvas.drawText(">", 0, 0, paintMapAddTrack);
                            // restore undoes the translate and rotate, so the next point starts
                            // from an untransformed canvas.
                            canvas.restore();
                        }
                        last = pointF;
                    }
                }
            }
        }


        //机器人小车位置
        if (robotPosition != null && showRebotBt) {
            // The robot icon is centered on the robot's screen point and turned by
            // robotPosition.rotate degrees.
            PointF pointRobotPosition = sourceToViewCoord(new PointF(robotPosition.x * originScale, robotPosition.y * originScale));
            if (pointRobotPosition != null) {
                log("onDrawSuccess()  drawrobotpose called with: canvas = [" + rebotWidth + "]");
                onDrawBitmap(canvas, R.drawable.rebot_direct, rebotWidth, pointRobotPosition.x, pointRobotPosition.y, robotPosition.rotate);
            }
        }
        //检测点
        if (radarInfo != null) {
            if (mapConfig != null) {
                if (robotPosition != null) {
                    if (showLaser) {
                        if (radarInfo.size() > 0) {
                            // Local copy, so a setRadarInfo call that replaces the field does not
                            // swap the list halfway through the loop.
                            List<RadarInfoBean> radarInfo = this.radarInfo;
                            int size = radarInfo.size();
                            laserPath.reset();
                            for (int i = 0; i < size; i++) {
                                RadarInfoBean radarInfoBean1 = radarInfo.get(i);
                                Point netLocal = MapUtils.netToLocal(radarInfoBean1.getX(), radarInfoBean1.getY(), mapConfig);
                                Point random_point = new Point((int) (netLocal.x * originScale), (int) (netLocal.y * originScale));
                                PointF pointF = sourceToViewCoord(new PointF(random_point.x, random_point.y));
                                canvas.drawCircle(pointF.x, pointF.y, 2, paintRect);
                                if (i == 0) {
                                    laserPath.moveTo(pointF.x, pointF.y);
                                } else {
                                    laserPath.lineTo(pointF.x, pointF.y);
                                }
                            }
                            sourceToViewCoord(new PointF(robotPosition.x * originScale, robotPosition.y * originScale));
                            laserPath.close();
                            canvas.drawPath(laserPath, paintLine);
                        }
                    }
                }
            }
        }
        // Depth camera points are drawn as dots only, with no polygon; screen coordinates are
        // truncated to int before drawing.
        if (depthCameraBean != null && depthCameraBean.size() > 0) {
            if (mapConfig != null) {
                if (robotPosition != null) {
                    if (showDepthCamera) {
                        List<RadarInfoBean> radarInfo = this.depthCameraBean;
                        int size = radarInfo.size();
                        for (int i = 0; i < size; i++) {
                            RadarInfoBean radarInfoBean1 = radarInfo.get(i);
                            Point netLocal = MapUtils.netToLocal(radarInfoBean1.getX(), radarInfoBean1.getY(), mapConfig);
                            Point random_point = new Point((int) (netLocal.x * originScale), (int) (netLocal.y * originScale));
                            PointF pointF = sourceToViewCoord(new PointF(random_point.x, random_point.y));
                            canvas.drawCircle((int) pointF.x, (int) pointF.y, 2, paintDepthCamera);
                        }
                    }
                }
            }
        }

        // Each sensor label is placed at its distance from the robot along install_yaw plus the
        // robot yaw, in network coordinates. The distance is multiplied by getInitScale, so labels
        // move further out as the view zooms in past initScale. info and value are read by the
        // same index.
        if (sensorBean != null && sensorBean.getInfo() != null && sensorBean.getInfo().size() > 0) {
            if (mapConfig != null) {
                if (robotPosition != null) {
                    if (showsensor) {
                        Paint.FontMetrics fm = paintSensorFont.getFontMetrics();
                        // Moves the label below the computed point by the font's bottom plus half
                        // its line height.
                        float startY = fm.bottom + (fm.bottom - fm.top) / 2; // 获取文本的高度
                        Pose robotPose = this.robotPose;
                        List<SensorBean.SensorValue> radarInfo = sensorBean.getInfo();
                        List<Integer> values = sensorBean.getValue();
                        int size = radarInfo.size();
                        for (int i = 0; i < size; i++) {
                            SensorBean.SensorValue sensorValue = radarInfo.get(i);
                            // Sensors with a negative type, and sensors whose state value is 0,
                            // get no label.
                            if (sensorValue.getSensor_type() < 0) {
                                continue;
                            }
                            Integer state = values.get(i);
                            if (state == 0) {
                                continue;
                            }
                            // Example: distance 0.5, factor 1, install_yaw 0, robot at (2, 3) with
                            // yaw π/2 gives (2 + 0.5·cos(π/2), 3 + 0.5·sin(π/2)) = (2, 3.5).
                            Point netLocal = MapUtils.netToLocal(sensorValue.getDistance() * getInitScale() * Math.cos(sensorValue.getInstall_yaw() + robotPose.getYaw()) + robotPose.getX(),
                                    sensorValue.getDistance() * getInitScale() * Math.sin(sensorValue.getInstall_yaw() + robotPose.getYaw()) + robotPose.getY()
                                    , mapConfig);
                            Point random_point = new Point((int) (netLocal.x * originScale), (int) (netLocal.y * originScale));
                            PointF pointF = sourceToViewCoord(new PointF(random_point.x, random_point.y));
                            if (pointF != null) {
                                // 在传感器位置绘制文本
                                canvas.drawText(sensorValue.getSensorTypeStr() + "_" + i, pointF.x, pointF.y + startY, paintSensorFont);
                            }
                        }
                    }
                }
            }
        }

        // The target is cleared once the scaled robot position is within 5 source units of it. The
        // check runs before drawing, so the icon disappears in the same frame.
        if (robotMoveTarget != null && robotPosition != null) {
            if (CircleUtils.getDistance(new PointF(robotPosition.x * originScale, robotPosition.y * originScale), robotMoveTarget) < 5) {
                robotMoveTarget = null;
            }
            if (robotMoveTarget != null) {
                PointF pointRobotPosition = sourceToViewCoord(new PointF(robotMoveTarget.x, robotMoveTarget.y));
                if (pointRobotPosition != null) {
                    // The target icon reuses the robot's rotation rather than a heading of its
                    // own.
                    onDrawBitmap(canvas, R.drawable.robot_target, rebotWidth, pointRobotPosition.x, pointRobotPosition.y, robotPosition.rotate);
                }
            }
        }

        //规划路径
        drawPaths(canvas);

    }

    /**
     * Draws one access door: a filled polygon from drawRectF, a line between waiting points a and
     * b with dots of radius 5, a dot of radius 8 at the gate point, and the flag name below
     * drawTextPoint. Nothing is drawn unless both waiting points exist. paintGate is shared across
     * these parts, so its color is set before each one.
     */
    private void drawAccessDoor(Canvas canvas, Bus_AccessDoorList.AccessDoorBean accessDoorBean) {
        Location waiting_point_a = accessDoorBean.getWaiting_point_a();
        Location waiting_point_b = accessDoorBean.getWaiting_point_b();
        PointF pointF1;
        PointF pointF2;
        if (waiting_point_a != null && waiting_point_b != null) {
            Point netLocal1 = MapUtils.netToLocal(waiting_point_a.getX(), waiting_point_a.getY(), getMapConfig());
            pointF1 = sourceToViewCoord(new PointF(netLocal1.x * originScale, netLocal1.y * originScale));
            Point netLocal2 = MapUtils.netToLocal(waiting_point_b.getX(), waiting_point_b.getY(), getMapConfig());
            pointF2 = sourceToViewCoord(new PointF(netLocal2.x * originScale, netLocal2.y * originScale));
            //------------------宽度
            paintGate.setColor(Color.RED);
            // drawRectF points are network coordinates joined in order and closed back to the
            // first point.
            List<Location> drawRectF = accessDoorBean.getDrawRectF();
            if (drawRectF != null) {
                Path path = new Path();
                for (int i = 0, locationsSize = drawRectF.size(); i < locationsSize; i++) {
                    Location location_ = drawRectF.get(i);
                    log("drawAccessDoor() called with: location_ = [" + location_ + "]");
                    PointF netLocal_ = MapUtils.netToLocalF(location_.getX(), location_.getY(), mapConfig);
                    PointF pointF_ = sourceToViewCoord(netLocal_.x * originScale, netLocal_.y * originScale);
                    log("drawAccessDoor() called with: pointF_ = [" + pointF_ + "]");
                    if (i == 0) {
                        path.moveTo(pointF_.x, pointF_.y);
                    } else {
                        path.lineTo(pointF_.x, pointF_.y);
                    }
                }
                path.close();
                canvas.drawPath(path, paintGate);
            }

            //------------------MAIN等待点
            paintGate.setColor(getResources().getColor(R.color.red_gys));
            if (pointF1 != null && pointF2 != null) {
                canvas.drawLine(pointF1.x, pointF1.y, pointF2.x, pointF2.y, paintGate);
                canvas.drawCircle(pointF1.x, pointF1.y, 5, paintGate);
                canvas.drawCircle(pointF2.x, pointF2.y, 5, paintGate);
            }
            //------------------起始点
            Location gatePoint = accessDoorBean.getGate_point();
            if (gatePoint != null) {
                netLocal1 = MapUtils.netToLocal(gatePoint.getX(), gatePoint.getY(), getMapConfig());
                pointF1 = sourceToViewCoord(new PointF(netLocal1.x * originScale, netLocal1.y * originScale));
                canvas.drawCircle(pointF1.x, pointF1.y, 8, paintGate);
            }
            //------------------绘制文字

            Location drawTextPoint = accessDoorBean.getDrawTextPoint();
            String flagNameStr;
            if (drawTextPoint != null && accessDoorBean.getFlag_name() != null) {
                flagNameStr = accessDoorBean.getFlag_name();
                Point netLocal_ = MapUtils.netToLocal(drawTextPoint.getX(), drawTextPoint.getY(), mapConfig);
                pointF1 = sourceToViewCoord(netLocal_.x * originScale, netLocal_.y * originScale);
                RectF rectF = new RectF(pointF1.x - flagCircleSize, pointF1.y - flagCircleSize,
                        pointF1.x + flagCircleSize, pointF1.y + flagCircleSize);
                Paint.FontMetrics fm = paintGate.getFontMetrics(); // 获取字体的高度和基线位置
                // startY centers the text vertically on a point; adding flagCircleSize moves the
                // name one circle radius lower.
                float startY = (fm.bottom - fm.top) / 2 - fm.bottom; // 获取文本的高度

                float flagNameHight = rectF.centerY() + startY + flagCircleSize;
                canvas.drawText(flagNameStr, rectF.centerX(), flagNameHight, paintGate);
            }

        }
    }

    /**
     * When debugLog is set, appends one timestamped line per draw with the robot position and map
     * config to a "mapView" log file. The writer is created on first use.
     */
    private void doDebugLog() {
        if (debugLog) {
            if (logUtils == null) {
                logUtils = new LogFileUtils("mapView");
            }
            Date now = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSSS");
            String timestamp = dateFormat.format(now);
            String result = timestamp + (" robotPosition: " + robotPosition) + (" mapConfig: " + mapConfig);
            logUtils.write(result + "\n");
        }
    }

    private boolean debugLog = false;

    /**
     * Finishes the debug log writer if one was created during drawing.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (logUtils != null) {
            logUtils.finish();
        }
    }

    /**
     * Returns the zoom relative to initScale, with growth above 1 damped to 30 percent. With
     * initScale 2, a view scale of 6 gives 3, returned as 1 + 2·0.3 = 1.6. A view scale of 1 gives
     * 0.5, returned unchanged. When initScale is 1 the result is always 1.
     */
    public float getInitScale() {
        if (initScale == 1) {
            return 1f;
        }
        float v = getScale() / initScale;
        if (v > 1) {
            v = 1 + (v - 1) * 0.3f;
        }
        return v;
    }


    public void setInitScale(float initScale) {
        this.initScale = initScale;
    }


    /**
     * Derives on-screen sizes from the base values on each draw, so repeated draws never compound
     * them. At originScale 0.5 and density 2, flagCircleSize is 20·0.5 = 10 px and rebotWidth is
     * 10.
     */
    private void doScale() {
        flagCircleSize = (int) (flagCircleSizeInit * originScale);
        flagTagPaint.setTextSize(FlagTagPaintFontSize * originScale);
        flagPaint.setTextSize(FlagPaintFontSize * originScale);
        paintSensorFont.setTextSize(paintSensorFontSizeInit * originScale);
        paintSensorFont.setTextSize(paintSensorFontSizeInit * originScale);

        rebotWidth = (int) (REBOT_WIDTH * originScale);
    }

    /**
     * Draws a flag as a circle with a direction triangle, an icon glyph centered in the circle and
     * the upper-cased tag name below. Flags with no position, fewer than two values, or a point
     * that cannot be converted are skipped. A third position value is the yaw in radians; without
     * it the flag points along yaw 0. Flags with isDockerDefault true are painted red, others with
     * the red_gys resource.
     */
    private void drawFlag(Canvas canvas, FlagBean item) {
        //有坐标没有，不画

        List<Double> position = item.getPosition();
        if (position == null) {
            return;
        } else if (position.size() < 2) {
            return;
        }

        Double x = position.get(0);
        Double y = position.get(1);
        Point netLocal = MapUtils.netToLocal(x, y, mapConfig);
        if (netLocal == null) {
            return;
        }

        PointF pointF = sourceToViewCoord(netLocal.x * originScale, netLocal.y * originScale);
        if (pointF == null) {
            return;
        }
        canvas.save();
        if (item.isDockerDefault()) {
            flagPaint.setColor(Color.RED);
        } else {
            flagPaint.setColor(getResources().getColor(R.color.red_gys));
        }


        Path path = new Path();
        // 绘制大圆
        float bigRadius = flagCircleSize;
        float smallRadius = bigRadius * 1.6f;

        double yaw = 0;
        if (position.size() >= 3) {
            yaw = position.get(2);
        }
        // The triangle base runs across the circle perpendicular to the heading, and its tip lies
        // 1.6 radii out along the heading. The y terms are subtracted because screen y grows
        // downward. With yaw 0 and radius r at (x, y), the base ends are (x, y - r) and (x, y + r)
        // and the tip is (x + 1.6r, y), pointing right.
        double radian = yaw + Math.PI / 2;//方向矫正

        path.addCircle(pointF.x, pointF.y, bigRadius, Path.Direction.CW);
        canvas.drawPath(path, flagPaint);

        // 绘制方向三角
        path.moveTo((float) (pointF.x + bigRadius * Math.cos(radian)), (float) (pointF.y - bigRadius * Math.sin(radian)));
        path.lineTo((float) (pointF.x - bigRadius * Math.cos(radian)), (float) (pointF.y + bigRadius * Math.sin(radian)));
        path.lineTo((float) (pointF.x + smallRadius * Math.cos(yaw)), (float) (pointF.y - smallRadius * Math.sin(yaw)));
        path.close();
        canvas.drawPath(path, flagPaint);

        // 绘制文字
        RectF rectF = new RectF(pointF.x - bigRadius, pointF.y - bigRadius,
                pointF.x + bigRadius, pointF.y + bigRadius);
        Paint.FontMetrics fm = flagTagPaint.getFontMetrics(); // 获取字体的高度和基线位置
        // Baseline offset that centers the glyph on the circle center: half the line height minus
        // the descent below the baseline.
        float startY = (fm.bottom - fm.top) / 2 - fm.bottom; // 获取文本的高度

        String flagNameStr = "";
        float flagNameHight = rectF.centerY() + startY;
        flagTagPaint.setColor(Color.WHITE);
        // getFlagIconIndex maps the flag tag to an index into tagStr, the glyph list loaded in
        // initPaint.
        flagNameStr = tagStr.get(DialogFlagAddDialogUtils.getFlagIconIndex(item.getTag()));
        canvas.drawText(flagNameStr, rectF.centerX(), flagNameHight, flagTagPaint);
        //----------文字----------
        Paint.FontMetrics flagPaint_fm = flagPaint.getFontMetrics();
        if (item.getTag_name() != null) {
            flagNameStr = item.getTag_name();
            // The name baseline is pushed below the glyph by 1.6 radii, plus the name font's
            // descent, plus 0.43 radii.
            flagNameHight += smallRadius + flagPaint_fm.descent + bigRadius * 0.43f;

            canvas.drawText(flagNameStr.toUpperCase(), rectF.centerX(), flagNameHight, flagPaint);
        }
        canvas.restore();

    }

    /**
     * Each inner list is one path outline in network coordinates; setting them redraws
     * immediately.
     */
    public void setPathsPoints(List<List<PointBean>> paths) {
        this.pathsPoints = paths;
        invalidate();
    }

    /**
     * Builds all planned paths into one Path: each list starts a subpath at its first point and is
     * closed at its last. The result is filled with the faint fill paint and then outlined with
     * the stroke paint. Points that fail conversion or have no view coordinate are skipped.
     */
    private void drawPaths(Canvas canvas) {
        List<List<PointBean>> pathLists = pathsPoints;
        if (pathLists == null) {
            return;
        }
        canvas.save();
        Path path = new Path();
        for (int j = 0; j < pathLists.size(); j++) {
            List<PointBean> pathList = pathLists.get(j);
            int size1 = pathList.size();
            for (int i = 0; i < size1; i++) {
                PointBean location = pathList.get(i);
                Point netLocal = MapUtils.netToLocal(location.getX(), location.getY(), mapConfig);
                if (netLocal == null) {
                    continue;
                }
                PointF pointF = sourceToViewCoord(netLocal.x * originScale, netLocal.y * originScale);
                if (pointF != null) {
                    if (i == 0) {
                        path.moveTo(pointF.x, pointF.y);
                    } else if (i == size1 - 1) {
                        path.lineTo(pointF.x, pointF.y);
                        path.close();
                    } else {
                        path.lineTo(pointF.x, pointF.y);
                    }
                }

            }
        }
        path.close();
        canvas.drawPath(path, paintPathsFill);
        canvas.drawPath(path, paintPathsStroke);
        canvas.restore();
    }

    //清扫区域
    private void onDrawSuccessCleanArea(Canvas canvas, List<CleanAreaBean.TaskRecordBean.RecordDataBean> pts) {
        log("onDrawSuccessCleanArea() called with: canvas = [" + canvas + "], pts = [" + pts + "]");
        canvas.save();
        Path path = new Path();
        if (pts != null) {
            for (int i = 0; i < pts.size(); i++) {
                CleanAreaBean.TaskRecordBean.RecordDataBean pt = pts.get(i);
                PointF pointF = sourceToViewCoord(new PointF(pt.getX() * originScale, pt.getY() * originScale));
                if (i == 0) {
                    // 设置起点坐标
                    path.moveTo(pointF.x, pointF.y);
                } else {
                    path.lineTo(pointF.x, pointF.y);
                }
            }
        } else {
            path.moveTo(0, 0); // 设置起点坐标
            path.lineTo(500, 0); // 设置第一条线的终点坐标
            path.lineTo(500, 500); // 设置第二条线的终点坐标
            path.lineTo(0, 500); // 设置第三条线的终点坐标
        }
        // 封闭路径，自动连接第一个和最后一个点
        path.close();
        // 在画布上绘制路径
        canvas.drawPath(path, paintCleanArea);
        canvas.restore();
    }

    //虚拟层
    private void onDrawSuccessVirtualWall(Canvas canvas, MapVirlineInfo.VirtualInfo virtualWall) {
        List<List<Float>> lines2 = virtualWall.getLines2();

        if (lines2 != null) {
            for (List<Float> line : lines2) {
                if (line.size() >= 4) {
                    PointF netLocalStar = MapUtils.netToLocalF(line.get(0).floatValue(), line.get(1).floatValue(), mapConfig);
                    PointF netLocalEnd = MapUtils.netToLocalF(line.get(2).floatValue(), line.get(3).floatValue(), mapConfig);
                    if (netLocalStar != null && netLocalEnd != null) {
                        PointF source = sourceToViewCoord(new PointF(netLocalStar.x * originScale, netLocalStar.y * originScale));
                        PointF source2 = sourceToViewCoord(new PointF(netLocalEnd.x * originScale, netLocalEnd.y * originScale));
                        if (source != null && source2 != null) {
                            canvas.drawLine(source.x, source.y, source2.x, source2.y, paintVirtualWall);
                        }
                    }
                }

            }
        }
        if (virtualWall.getType() == 0) {
            MapVirlineInfo.VirtualInfo.CircleDTO virtualWallCircle = virtualWall.getCircle();
            if (virtualWallCircle != null) {
                PointF point0 = MapUtils.netToLocalF(virtualWallCircle.getCx(), virtualWallCircle.getCy(), getMapConfig());
                PointF pointF1 = sourceToViewCoord(new PointF(point0.x * originScale, point0.y * originScale));
                // The radius is divided by 0.05 and multiplied by originScale and the current view
                // scale. Radius 1 becomes 20, which is 40 on screen at scale 2 and originScale 1.
                float pixd = (float) (virtualWallCircle.getRadius() / 0.05 * originScale * getScale());
                canvas.drawCircle(pointF1.x, pointF1.y, pixd, paintVirtualWall);
            }
        }
    }

    /**
     * @param rebotWidth 实际宽度
     * @param degrees    顺时针旋转角度
     */
    private void onDrawBitmap(Canvas canvas, int rebotRS, float rebotWidth, float start_x, float start_y, double degrees) {
        Drawable drawable = getResources().getDrawable(rebotRS);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap rebotBitmap = bitmapDrawable.getBitmap();
        onDrawBitmap(canvas, rebotBitmap, rebotWidth, start_x, start_y, degrees);
    }

    /**
     * Scales the bitmap so its width is rebotWidthIn times density, keeping its aspect ratio. It
     * then rotates the bitmap clockwise by degrees around its scaled center and moves that center
     * onto (start_x, start_y). Example: width 20 at density 2 is 40 px, so a 100×50 bitmap gets
     * scale 0.4 and height 20. It rotates around (20, 10) and is shifted by (start_x - 20, start_y
     * - 10).
     */
    private void onDrawBitmap(Canvas canvas, Bitmap rebotBitmap, float rebotWidthIn, float start_x, float start_y, double degrees) {
        float density = getResources().getDisplayMetrics().density;
        float rebotWidth = rebotWidthIn * density;
        float rebotHeight;
        float bitmapWidth = rebotBitmap.getWidth();
        int bitmapHeight = rebotBitmap.getHeight();
        float rebotWidth_2 = rebotWidth / 2;
        rebotHeight = bitmapHeight * (rebotWidth / bitmapWidth);
        float rebotHeight_2 = rebotHeight / 2;
        Matrix matrix1 = new Matrix();//归零
        float scale = rebotWidth * 1f / bitmapWidth;
        matrix1.setScale(scale, scale);
        matrix1.postRotate((float) degrees, rebotWidth_2, rebotHeight_2);
        matrix1.postTranslate(start_x - rebotWidth_2, start_y - rebotHeight_2);
        canvas.drawBitmap(rebotBitmap, matrix1, new Paint());
    }

    /**
     * Depth camera points in network coordinates, drawn only when mapConfig and a robot position
     * are present.
     */
    public void setDepthCameraBean(List<RadarInfoBean> message) {
        this.depthCameraBean = message;
        checkInvalidate();
    }

    public void setRadarInfo(List<RadarInfoBean> message) {
        log("setRadarInfo() called with: message = [" + message + "]");
        this.radarInfo = message;
        checkInvalidate();
    }

    /**
     * Time of the last touch; moveCenter does nothing for 10 s after it, so automatic centering
     * waits while the user handles the map.
     */
    private long moveCenterLast;

    /**
     * Records the touch time before passing the event on, so every touch, including pans and
     * pinches, restarts the 10 s pause.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        moveCenterLast = SystemClock.elapsedRealtime();
        return super.onTouchEvent(event);
    }

    /**
     * 把target 移动到图像内部
     */
    public void moveCenter(Point... target) {
        if (target == null) {
            return;
        }
        if (SystemClock.elapsedRealtime() - moveCenterLast <= 10000) {
            return;
        }
        RectF view = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        if (target.length == 1) {
            PointF source = new PointF(target[0].x, target[0].y);
            PointF pointF1 = sourceToViewCoord(source);
            if (pointF1 != null && !view.contains(pointF1.x, pointF1.y)) {
                setScaleAndCenter(getScale(), source);
            }
        } else {
            RectF rectF = new RectF(target[0].x, target[0].y, target[0].x, target[0].y);
            for (int i = 1; i < target.length; i++) {
                rectF.right = Math.max(rectF.right, target[i].x);
                rectF.left = Math.min(rectF.left, target[i].x);
                rectF.top = Math.min(rectF.top, target[i].y);
                rectF.bottom = Math.max(rectF.bottom, target[i].y);
            }
            PointF center = new PointF(rectF.centerX(), rectF.centerY());
            PointF pointF1 = sourceToViewCoord(rectF.left, rectF.top);
            PointF pointF2 = sourceToViewCoord(rectF.right, rectF.bottom);
            RectF rectF1 = new RectF(pointF1.x, pointF1.y, pointF2.x, pointF2.y);
            if (!view.contains(rectF1)) {
                // Example: a box of 2000×500 px on screen in a 1000×1000 view gives v = max(2,
                // 0.5) = 2, so a scale of 3 becomes 3/2 - 0.5 = 1.
                float v = Math.max(Math.abs(rectF1.width() / view.width()), Math.abs(rectF1.height() / view.height()));
                setScaleAndCenter(getScale() / v - 0.5f, center);
            }
        }
    }

    /**
     * Laser visibility follows the robot switch here.
     */
    public void setShowRobotBt(boolean showRebotBt) {
        this.showRebotBt = showRebotBt;
        this.showLaser = showRebotBt;
        invalidate();
    }

    /**
     * The config controls how every network point maps to the image; the redraw goes through the
     * throttle.
     */
    public void setMapConfig(MapConfig mapConfig) {
        this.mapConfig = mapConfig;
        checkInvalidate();
    }

    public void setVirtualWall(List<MapVirlineInfo.VirtualInfo> virtualWall) {
        this.virtual_wall = virtualWall;
        checkInvalidate();
    }

    public void setSensorBean(SensorBean sensorBean) {
        this.sensorBean = sensorBean;
        checkInvalidate();
    }

    /**
     * Lists over 500 points clear the track without a redraw, and the track stays hidden until a
     * shorter list arrives. A null list is stored and triggers a throttled redraw.
     */
    public void setMapAddTrack(List<RadarInfoBean> mapAddTrack) {
        if (mapAddTrack != null && mapAddTrack.size() > 500) {
            this.mapAddTrack = null;
        } else {
            this.mapAddTrack = mapAddTrack;
            checkInvalidate();
        }
    }

    public MapConfig getMapConfig() {
        return mapConfig;
    }
}
