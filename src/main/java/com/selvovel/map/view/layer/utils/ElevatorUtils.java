/*
 * Finds the rectangular outline of a tapped white region in the map bitmap, and a stop point
 * beyond its farthest side. doPoint starts a worker thread. That thread checks that at least three
 * axis walks from the tap reach a non-white pixel within 5 scaled units, then casts 72 rays to
 * collect boundary pixels. It drops the points with the largest neighbour spacing and posts the
 * rest to a server that returns four corners. getDoorPoint walks from their centre toward each
 * side, keeps the longest walk and extends it by a configured distance. Results reach the caller
 * through CallBack, and DebugClass holds static debug points written during each run.
 */
package com.selvovel.map.view.layer.utils;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.common.utils.SPUtils;
import com.selvovel.map.util.MapUtils;
import com.selvovel.map.view.HrgLayerImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 电梯专用裁剪算法
 * 请确保用户点击时,该点所在图形必须为白色,否则不能按预期工作
 */
public class ElevatorUtils {

    /**
     * Angle between successive rays in getAllDistance, in degrees; 5 gives 360/5 = 72 rays.
     */
    public static final int angel_step = 5;

    /**
     * 耗时操作
     */
    public static void doPoint(final HrgLayerImageView view, final PointF point, final CallBack callBack){
        // The bitmap is read on the caller's thread; when it is null the callback gets state 3 at
        // once, on that same thread, and no worker starts.
        final Bitmap bitmap = view.getBitmap();
        if (bitmap == null) {
            callBack.onSuccess(new ElevatorInfo(3));
            return;
        }
        // Everything else, including the blocking network request in getVertexPoint, runs on this
        // new thread, so onSuccess is called from it rather than from the caller's thread.
        new Thread() {
            @Override
            public void run() {
                doPointThread(view, point, callBack, bitmap);
            }
        }.start();
    }

    private static void doPointThread(HrgLayerImageView view, PointF point, CallBack callBack, Bitmap bitmap) {
        // Clears the static debug lists first, so points from the previous tap do not linger if
        // this run ends early.
        initDebugData(null, null);
        //首先,判断是否符合电梯形态
        if(!checkIsElevator(view, point, callBack, bitmap)){
            callBack.onSuccess(new ElevatorInfo(2));
            return;
        }else{
            // The ray order (counterclockwise on screen from +x) is what makes neighbouring list
            // entries neighbours on the boundary.
            List<PointF> allDistance = getAllDistance(view, point, bitmap);
            // Rays that left the bitmap have no end and are left out of the ring.
            allDistance.removeAll(Collections.singleton(null));
            // Each boundary point gets the distance and angle to its previous and next point in
            // the ring.
            List<PointF_D> pointF_ts = calculateDistance(allDistance);
            List<PointF_D> ds = delPtsBigDistance(pointF_ts);
            // Null here means fewer than four points survived the filter or the corner request
            // failed.
            List<PointF_D> vertexPoint = getVertexPoint(ds);

            if (vertexPoint!= null) {
                for (PointF_D pointF_d : vertexPoint) {
                    log("doPointThread() called with: getVertexPoint = [" + pointF_d + "]");
                }
            }
            PointF_D doorPoint = getDoorPoint(vertexPoint, view, bitmap);
            // State 0 when corners were found, else 2; the other fields are filled either way, so
            // a state-2 result still carries the filtered edge points.
            ElevatorInfo elevatorInfo = new ElevatorInfo(vertexPoint != null ? 0 : 2);
            elevatorInfo.edge_ps = ds;
            elevatorInfo.ps = vertexPoint;
            elevatorInfo.stopPoint = doorPoint;
            callBack.onSuccess(elevatorInfo);
        }
    }

    /**
     * Needs exactly four corners ordered round the rectangle, as getVertexPoint returns them;
     * their average is the centre every walk starts from.
     */
    private static PointF_D getDoorPoint(List<PointF_D> pointF_ds, HrgLayerImageView hrgLayerImageView, Bitmap bitmap) {
        if (pointF_ds == null || pointF_ds.size() != 4) return null;
        float sum_x = 0;
        float sum_y = 0;
        for (PointF_D pointF_d : pointF_ds) {
            sum_x += pointF_d.x;
            sum_y += pointF_d.y;
        }
        PointF center = new PointF(sum_x/4f, sum_y/4f);
        log("getDoorPoint() called with: center = [" + center + "]");
        // k12 is the slope of side 1-2 and k23 the slope perpendicular to it; null stands for a
        // vertical line. Example: p1 (0,0), p2 (10,5) gives k12 = 0.5 and k23 = -1/0.5 = -2. A
        // horizontal side gives k12 0 and k23 null; a vertical side gives k12 null and k23 0.
        Float k12, k23;
        PointF_D p1 = pointF_ds.get(0);
        PointF_D p2 = pointF_ds.get(1);
        float dy = p2.y-p1.y;
        float dx = p2.x-p1.x;
        if (dx == 0) k12 = null;
        else if (dy == 0) k12 = 0f;
        else k12 = dy/dx;
        log("getDoorPoint() called with: k12 = [" + k12 + "]");
        if (dy == 0) k23 = null;
        else if (dx == 0) k23 = 0f;
        else k23 = -1f/k12;
        log("getDoorPoint() called with: k23 = [" + k23 + "]");

        // Sides 1-2 and 3-4 are walked with k23, and sides 2-3 and 4-1 with k12. Opposite sides
        // are treated as parallel and adjacent ones as perpendicular, so each walk heads from the
        // centre straight at its side.
        VerticalLineBean e12 = getVerticalLineEnd(center, pointF_ds.get(0), pointF_ds.get(1), hrgLayerImageView, bitmap, k23);
        VerticalLineBean e23 = getVerticalLineEnd(center, pointF_ds.get(1), pointF_ds.get(2), hrgLayerImageView, bitmap, k12);
        VerticalLineBean e34 = getVerticalLineEnd(center, pointF_ds.get(2), pointF_ds.get(3), hrgLayerImageView, bitmap, k23);
        VerticalLineBean e41 = getVerticalLineEnd(center, pointF_ds.get(3), pointF_ds.get(0), hrgLayerImageView, bitmap, k12);
        log("getDoorPoint() called with: e12 = [" + e12 + "]");
        log("getDoorPoint() called with: e23 = [" + e23 + "]");
        log("getDoorPoint() called with: e34 = [" + e34 + "]");
        log("getDoorPoint() called with: e41 = [" + e41 + "]");
        // The walk that runs farthest through white pixels wins. On equal distances the earlier
        // side in 12, 23, 34, 41 order is kept, because only a strictly larger distance replaces
        // it.
        VerticalLineBean maxDistance = e23.distance > e12.distance ? e23 : e12;
        maxDistance = (e34.distance > maxDistance.distance) ? e34 : maxDistance;
        maxDistance = (e41.distance > maxDistance.distance) ? e41 : maxDistance;
        log("getDoorPoint() called with: maxDistance = [" + maxDistance + "]");
        PointF_D[] point12 = getVertical12Point(maxDistance, hrgLayerImageView);
        // Publishes the four walk ends (null where a walk left the bitmap) and the chosen side's
        // midpoint as debug points; the stop point is returned, not stored there.
        List<PointF_D> temps = new ArrayList<>();
        temps.add(e12.cx_end == null ? null : new PointF_D(e12.cx_end));
        temps.add(e23.cx_end == null ? null : new PointF_D(e23.cx_end));
        temps.add(e34.cx_end == null ? null : new PointF_D(e34.cx_end));
        temps.add(e41.cx_end == null ? null : new PointF_D(e41.cx_end));
        temps.add(point12[0]);
        initDebugData(temps, null);
        return point12[1];
    }

    /**
     * Returns {midpoint of the chosen side, stop point}. The stop point lies on the walk's line
     * through the centre, at the centre-to-midpoint length plus an extra, so it sits outside the
     * side.
     */
    private static PointF_D[] getVertical12Point(VerticalLineBean maxDistance, HrgLayerImageView view) {
        float sum_x = (maxDistance.line_start.x + maxDistance.line_end.x);
        float sum_y = (maxDistance.line_start.y + maxDistance.line_end.y);
        PointF line_middle = new PointF(sum_x/2, sum_y/2);
        log("getVertical12Point() called with: lineCenter = [" + line_middle + "]");
        PointF circle = maxDistance.cx;
        double hypotenuse = distance(line_middle, circle);
        // The stop distance is stored as a string preference; an unparsable value is logged and
        // 1.8 is used.
        String elevator_stop_distance = (String) SPUtils.get(view.getContext(), "elevator_stop_distance", "1.8");
        float stopDistance = 1.8f;
        try {
            stopDistance = Float.parseFloat(elevator_stop_distance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Turns the distance into pixels with the inverse of checkIsElevator's scaling (×20 ×
        // scale against ×0.05 ÷ scale). Example: 1.8 at scale 1 adds 36 px.
        double extra = stopDistance * view.getOriginScale() * 20;
        hypotenuse = hypotenuse + extra;
        double x,y;
        if (maxDistance.k == null) {    //垂线为垂直
            x = 0;
            y = (line_middle.y >= circle.y) ? hypotenuse : -hypotenuse;
        } else if (maxDistance.k == 0){ //垂线为水平
            y = 0;
            x = (line_middle.x >= circle.x) ? hypotenuse : -hypotenuse;
        } else {                        //垂线为线性倾斜k
            // The x offset is length·cos(atan k), signed toward the midpoint's side, and y follows
            // the line. Example: length 50 and k 0.75 give x = 50·0.8 = 40 and y = 30.
            x = hypotenuse * Math.cos(Math.atan(maxDistance.k));
            x = (line_middle.x >= circle.x) ? x : -x;
            y = x * maxDistance.k;
        }
        PointF_D pointF_d = new PointF_D((float) (circle.x + x), (float) (circle.y + y));
        log("getVertical12Point() called with: pointF_d = [" + pointF_d + "]");
        // Coordinates are truncated to int before conversion. The stored angle is that of the
        // converted point's position vector from its origin, moved into [0, 360).
        PointF netPoint = MapUtils.localToNet((int) pointF_d.x, (int) pointF_d.y, view.getMapConfig());
        double angleNet = Math.atan2(netPoint.y, netPoint.x) * 180 / Math.PI;
        if (angleNet < 0) angleNet = angleNet + 360;
        pointF_d.angleAfter = angleNet;
        pointF_d.angleBefore = angleNet;
        return new PointF_D[]{new PointF_D(line_middle), pointF_d};
    }

    /**
     * Walks from the centre toward the side's midpoint along k1, in steps of 0.1 in x (or in y
     * when k1 is null), and records every sampled pixel. cx_end is the first non-white pixel. A
     * steep slope moves more than a pixel per step: k1 = 20 moves y by 2.
     */
    private static VerticalLineBean getVerticalLineEnd(PointF cx, PointF_D line_start, PointF_D line_end, HrgLayerImageView view, Bitmap bitmap, Float k1) {
        //从中心沿k1朝线段所在一侧延伸,直到遇到非白色像素
        List<PointF_D> te = new ArrayList<>();
        float line_middle_x = (line_start.x + line_end.x)/2;
        float line_middle_y = (line_start.y + line_end.y)/2;
        boolean t;
        // The direction sign compares y for a vertical walk and x otherwise, since only that
        // coordinate is stepped.
        if (k1 == null) {   //k1 为垂直线
            t = line_middle_y >= cx.y;
        } else {
            t = line_middle_x >= cx.x;
        }
        float s = 0;
        float x = 0;
        double y = 0;
        PointF cx_end = null;
        do {
            if (t) s += 0.1f;
            else s -= 0.1f;
            y = k1 == null? s : (k1 * s);
            x = cx.x;
            x += (k1 == null ? 0 : s);
            y += cx.y;
            // If the walk leaves the bitmap, cx_end stays null.
            if (!isInBitmap(bitmap, x, y)) break;

            // Truncation picks the pixel the float position lies in; the bounds check above keeps
            // these valid getPixel indexes.
            int x11 = (int) x;
            int y11 = (int) y;
            te.add(new PointF_D(x11, y11));
            log("getVerticalLineEnd() called with: t: " + t + " s = [" + s + "], x11 = [" + x11 + "], y11 = [" + y11 + "]");
            boolean succes = isNotWhite(bitmap, x11, y11);

            if (succes) {
                cx_end = new PointF(x11, y11);
                break;
            }
        } while (true);

        //得到cx  line 的终点接触背景色位置
        VerticalLineBean bean = new VerticalLineBean();
        bean.cx = cx;
        bean.cx_end = cx_end;
        bean.distance = distance(cx, cx_end);
        bean.line_start = line_start;
        bean.line_end = line_end;
        bean.temps = te;
        bean.k = k1;
        return bean;
    }

    /**
     * 电梯图片识别结束之后,在地图上显示路线数据
     */
    private static void initDebugData(List<PointF_D> edge_ps, List<List<PointF_D>> lines) {
        // Replaces both static references rather than editing the lists, so a reader holding an
        // old list keeps it unchanged.
        DebugClass.pts = edge_ps;
        DebugClass.lines = lines;
    }

    /**
     * 计算两点连线的角度,0~360度(y轴向上为正)
     */
    private static double degree(PointF center, PointF start) {
        // The y values are passed swapped, so the inner method computes y as center.y - start.y;
        // this counts upward, while bitmap y grows downward.
        double v = degree(center.x, start.y, start.x, center.y);
        log("degree " + v + " : " + center + " -> " + start);
        return v;
    }

    /**
     * Gives the angle of the vector from (centerX, centerY) to (startX, startY). Exact axis cases
     * take fixed values: y > 0 gives 0, y < 0 gives 180, x > 0 gives 90, x < 0 gives 270, and a
     * zero vector gives 0. Any other direction uses atan2, counted counterclockwise from +x, and
     * negatives get 360 added, so -45 becomes 315.
     */
    private static double degree(double centerX, double centerY, double startX, double startY) {

        double y = startY - centerY;
        double x = startX - centerX;

        if (y == 0 && x == 0)
            return 0;
            //正北
        else if (x == 0 && y > 0)
            return 0;
            //正南
        else if (x == 0 && y < 0)
            return 180;
            //正东
        else if (y == 0 && x > 0)
            return 90;
            //相当于正西
        else if (y == 0 && x < 0)
            return 270;
        else {
            // 将弧度转换为角度
            double angle = Math.atan2(y, x) * 180 / Math.PI;

            if (angle < 0)
                angle = 360 + angle;
            return angle;
        }
    }

    /**
     * 计算点与之前之后的距离和角度
     */
    private static List<PointF_D> calculateDistance(List<PointF> allDistance) {
        // Treats the list as a closed ring: the first point's previous is the last and the last
        // point's next is the first.
        List<PointF_D> pointF_ds = new ArrayList<>();
        int size = allDistance.size();
        for (int i=0;i<size;i++){
            PointF pointF = allDistance.get(i);
            PointF pointFBefore = null;
            PointF pointFAfter = null;
            if (i == 0) {
                pointFBefore = allDistance.get(size - 1);
                pointFAfter = allDistance.get(i + 1);
            } else if (i == size - 1) {
                pointFBefore = allDistance.get(i - 1);
                pointFAfter = allDistance.get(0);
            } else {
                pointFBefore = allDistance.get(i - 1);
                pointFAfter = allDistance.get(i + 1);
            }
            double angleBefore = degree(pointF, pointFBefore);
            double angleAfter = degree(pointF, pointFAfter);
            double distanceB = distance(pointF, pointFBefore);
            double distanceA = distance(pointF, pointFAfter);
            pointF_ds.add(new PointF_D(pointF, distanceB, distanceA, angleBefore, angleAfter));
        }
        return pointF_ds;
    }

    private static double distance(PointF p1, PointF p2) {
        return CircleUtils.getDistance(p1, p2);
    }

    /**
     * Removes points from the passed list itself when their previous-plus-next distance is large,
     * which drops samples beside long jumps. The threshold is the 17th-largest sum: (int)(18/1.1f)
     * = (int)16.36 = 16 is a zero-based index into the descending list.
     */
    private static List<PointF_D> delPtsBigDistance(List<PointF_D> pointF_ts) {
        int oneDelPtsDistance = (int) (18/1.1f);
        List<Double> doubles = new ArrayList<>();
        // Index 0 is left out of the ranking but is still tested, and may be removed, below.
        for (int i = 1; i < pointF_ts.size(); i+=1) {
            doubles.add(pointF_ts.get(i).getBeforeAfterDistance());
        }
        //排序,距离最大的到最小的
        Collections.sort(doubles, (o1, o2) -> {
            // Compares values scaled by 1000 and cast to int, so sums closer than 0.001 count as
            // equal; 10.0004 against 10.0 gives (int)0.4 = 0.
            return (int) (o2*1000 - o1*1000);
        });
        Double aDouble = doubles.get(oneDelPtsDistance);
        // Walking backwards keeps unvisited indexes valid while items are removed. Only sums
        // strictly above the threshold go, so ties stay.
        for (int index = pointF_ts.size() - 1; index >= 0 ; index--) {
            PointF_D pointF_d = pointF_ts.get(index);
            if (pointF_d.getBeforeAfterDistance() > aDouble) {
                pointF_ts.remove(index);
            }
        }
        return pointF_ts;
    }

    /**
     * Fewer than four points return null without a request. The result runs round the rectangle:
     * lt, rt, rb, lb.
     */
    private static List<PointF_D> getVertexPoint(List<PointF_D> ds){
        //将边缘点交给服务端识别矩形的四个角点
        if (ds == null || ds.size() < 4) return null;
        // Each point is sent as an [x, y] pair of truncated ints inside a "data" array.
        JSONArray pts = new JSONArray();
        for (PointF_D pointF_d : ds) {
            JSONArray pt = new JSONArray();
            pt.add((int) pointF_d.x);
            pt.add((int) pointF_d.y);
            pts.add(pt);
        }
        try {
            String url = "opencv_rect";
            String json = new JSONObject().fluentPut("data", pts).toJSONString();
            // This is a blocking POST, and the reply must hold data.lt, rt, lb and rb, each at
            // least [x, y]. A missing key, a short array or an IO failure lands in the catch and
            // yields null.
            JSONObject jsonObject = JSONObject.parseObject(HttpX.postData_8886(url)
                    .upJson(json).execute().body().string());
            JSONObject data = jsonObject.getJSONObject("data");
            List<Float> lt = data.getJSONArray("lt").toJavaList(Float.class);
            List<Float> rt = data.getJSONArray("rt").toJavaList(Float.class);
            List<Float> lb = data.getJSONArray("lb").toJavaList(Float.class);
            List<Float> rb = data.getJSONArray("rb").toJavaList(Float.class);
            List<PointF_D> result = new ArrayList<>();
            // Consecutive entries share a side, which getDoorPoint relies on when it pairs
            // corners.
            result.add(new PointF_D(lt.get(0), lt.get(1)));
            result.add(new PointF_D(rt.get(0), rt.get(1)));
            result.add(new PointF_D(rb.get(0), rb.get(1)));
            result.add(new PointF_D(lb.get(0), lb.get(1)));

            return result;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Casts one ray per angel_step degrees, counterclockwise on screen from +x, and keeps one
     * entry per ray, null if the ray leaves the bitmap. Axis rays use the whole-pixel walkers.
     * Other rays pass a first-quadrant angle plus X and Y signs: 30° steps x +0.1 and y -0.058
     * (up-right), and 210° passes 30 with both signs -1, moving down-left.
     */
    private static List<PointF> getAllDistance(HrgLayerImageView hrgLayerImageView, PointF point, Bitmap bitmap) {
        List<PointF> pointFS = new ArrayList<>();
        for (int i=0;i<360;i+=angel_step){
            if (i == 0) {
                pointFS.add(getLineEndX(bitmap,point,true));
            } else if (i == 180) {
                pointFS.add(getLineEndX(bitmap,point,false));
            } else if (i == 90) {
                pointFS.add(getLineEndY(bitmap, point, false));
            } else if (i == 270) {
                pointFS.add(getLineEndY(bitmap, point, true));
            } else if (i < 90) {
                pointFS.add(getLineEnd(hrgLayerImageView, bitmap, point, i, 1, -1));
            } else if (i < 180 &&  i > 90) {
                pointFS.add(getLineEnd(hrgLayerImageView, bitmap, point, 180-i, -1, 1));
            } else if (i < 270 &&  i > 180) {
                pointFS.add(getLineEnd(hrgLayerImageView, bitmap, point, i-180, -1, -1));
            } else if (i < 360 &&  i > 270) {
                pointFS.add(getLineEnd(hrgLayerImageView, bitmap, point, 360-i, 1, 1));
            }
        }
        return pointFS;
    }

    /**
     * Walks +x, -x, +y and -y to the first non-white pixel and scales each length by ×0.05 ÷
     * originScale; at least three must come out below 5. Example at scale 1: a 90 px walk gives
     * 4.5 and counts, while a 120 px walk gives 6 and does not.
     */
    private static boolean checkIsElevator(HrgLayerImageView hrgLayerImageView, PointF point, CallBack callBack, Bitmap bitmap) {
        PointF pointFX = getLineEndX(bitmap,point,true);
        PointF pointFX_ = getLineEndX(bitmap,point,false);
        PointF pointFY = getLineEndY(bitmap,point,true);
        PointF pointFY_ = getLineEndY(bitmap,point,false);
        float distanceX_ = CircleUtils.getDistance(point, pointFX);
        float distanceX__ = CircleUtils.getDistance(point, pointFX_);
        float distanceY__ = CircleUtils.getDistance(point, pointFY);
        float distanceY___ = CircleUtils.getDistance(point, pointFY_);
        log("checkDistance()  called with: distanceX_ = [" + distanceX_ + "], distanceX__ = [" + distanceX__ + "], distanceY_ = [" + distanceY__ + "], distanceY__ = [" + distanceY___ + "]");
        //换算为实际距离,至少三个方向的边界距离小于5才算电梯
        float dX_ = distanceX_ * 0.05f / hrgLayerImageView.getOriginScale();
        float dX__ = distanceX__ * 0.05f / hrgLayerImageView.getOriginScale();
        float dY_ = distanceY__ * 0.05f / hrgLayerImageView.getOriginScale();
        float dY___ = distanceY___ * 0.05f / hrgLayerImageView.getOriginScale();
        log("checkDistance()  called with: dX_ = [" + dX_ + "], dX__ = [" + dX__ + "], dY_ = [" + dY_ + "], dY___ = [" + dY___ + "]");
        int end_line_count = 0;
        if (dX_ < 5) {
            end_line_count++;
        }
        if (dX__ < 5) {
            end_line_count++;
        }
        if (dY_ < 5) {
            end_line_count++;
        }
        if (dY___ < 5) {
            end_line_count++;
        }
        return end_line_count >= 3;
    }

    /**
     * Steps x by 0.1 in direction X, with y = tan(angle)·x·Y. Returns null once past an edge.
     */
    private static PointF getLineEnd(HrgLayerImageView hrgLayerImageView, Bitmap bitmap, PointF point, double angel, int X, int Y) {
        log("getLineEnd() called with: bitmap = [" + bitmap + "], pointF = [" + point + "], angle = [" + angel + "]");
        double X1, Y1;
        float fresh_count = 0;
        do {
            fresh_count+=0.1f;
            double x = fresh_count * X;
            // Only x is stepped, so angles near 90 take large y steps: 85° moves y about 1.14 per
            // 0.1 in x.
            double y = Math.tan(angel * Math.PI / 180) * x * Y;
            X1 = point.x + x;
            Y1 = point.y + y;
            log("getLineEnd() x:" + X1 + " y:" + Y1);
            // Bounds are checked before every pixel read, so isNotWhite never reads outside the
            // bitmap.
            if(!isInBitmap(bitmap, X1, Y1)) break;
        } while (!isNotWhite(bitmap, (int) X1, (int) Y1));
        return isInBitmap(bitmap, X1, Y1) ? new PointF((int) X1, (int) Y1) : null;
    }

    /**
     * 根据point X轴找边界点
     *
     * @param bitmap
     * @param pointX    判定点
     * @param positive  找点方向
     * @return          边界点,超出图片时为null
     */
    private static PointF getLineEndX(Bitmap bitmap, PointF pointX, boolean positive) {
        // Moves one whole pixel per step. Returns null once past an edge.
        log("getLineEnd() called with: bitmap = [" + bitmap + "], pointF = [" + pointX + "], increase = [" + positive + "]");
        int direction = (positive ? 1 : -1);
        int fresh_count = 0;
        float x,y;
        do {
            // The tapped pixel itself is never tested; the first check is one whole pixel away.
            x = (++fresh_count) * direction;
            x += pointX.x;
            y = pointX.y;
            log("getLineEnd() x:" + x + " y:" + y);
            if(!isInBitmap(bitmap, x, y)) break;
        } while (!isNotWhite(bitmap, x, y));
        return isInBitmap(bitmap, x, y) ? new PointF(x, y) : null;
    }

    /**
     * 根据point Y轴找边界点
     *
     * @param bitmap
     * @param pointY    判定点
     * @param positive  找点方向
     * @return          边界点,超出图片时为null
     */
    private static PointF getLineEndY(Bitmap bitmap, PointF pointY, boolean positive) {
        log("getLineEnd() called with: bitmap = [" + bitmap + "], pointF = [" + pointY + "], increase = [" + positive + "]");
        int direction = (positive ? 1 : -1);
        int fresh_count = 0;
        float x,y;
        do {
            y = (++fresh_count) * direction;
            x = pointY.x;
            y += pointY.y;
            log("getLineEnd() x:" + x + " y:" + y);
            if(!isInBitmap(bitmap, x, y)) break;
        } while (!isNotWhite(bitmap, x, y));
        return isInBitmap(bitmap, x, y) ? new PointF(x, y) : null;
    }

    private static void log(String s) {
        LogUtils.log("ElevatorUtils", s);
    }

    /**
     * This is also the guard for getPixel: truncating a non-negative coordinate below the size
     * stays in range.
     */
    private static boolean isInBitmap(Bitmap bitmap, double x, double y) {
        return x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight();
    }

    private static boolean isNotWhite(Bitmap bitmap, PointF point) {
        return isNotWhite(bitmap, (int) point.x, (int) point.y);
    }
    private static boolean isNotWhite(Bitmap bitmap, float x, float y) {
        return isNotWhite(bitmap, (int) x, (int) y);
    }

    /**
     * Any pixel PixUtils does not class as white counts as boundary, transparent ones included.
     */
    private static boolean isNotWhite(Bitmap bitmap, int x, int y) {
        return !PixUtils.isWhiteColor(bitmap.getPixel(x, y));
    }

    /**
     * Holds the result of one walk in getDoorPoint: centre, end, the side aimed at, the slope used
     * (null for vertical) and every sampled pixel.
     */
    public static class VerticalLineBean {
        public double distance;
        public PointF cx;
        public PointF cx_end;
        public List<PointF_D> temps;
        public PointF_D line_start;
        public PointF_D line_end;
        public Float k;

        public VerticalLineBean() {
        }

        @Override
        public String toString() {
            return "VerticalLineBean " +
                    " distance " + distance +
                    " cx " + cx +
                    " cx_end " + cx_end +
                    " line_start " + line_start +
                    " line_end " + line_end;
        }
    }

    /**
     * A PointF carrying distances and angles to its ring neighbours, filled by calculateDistance;
     * getVertical12Point sets only the two angles, to one value.
     */
    public static class PointF_D extends PointF {
        public double distanceBefore;
        public double distanceAfter;
        public double angleBefore;
        public double angleAfter;

        public PointF_D(PointF pointF, double distanceBefore, double distanceAfter, double angleBefore, double angleAfter) {
            super(pointF.x, pointF.y);
            this.distanceBefore = distanceBefore;
            this.distanceAfter = distanceAfter;
            this.angleBefore = angleBefore;
            this.angleAfter = angleAfter;
        }

        public PointF_D(float x, float y) {
            super(x, y);
        }

        public PointF_D(PointF pt) {
            this.x = pt.x;
            this.y = pt.y;
        }

        public PointF_D(Point pt) {
            this.x = pt.x;
            this.y = pt.y;
        }

        /**
         * Serves as the spacing score in delPtsBigDistance.
         */
        public double getBeforeAfterDistance() {
            return distanceAfter + distanceBefore;
        }

        @Override
        public String toString() {
            // Delegates to PointF, so the extra fields do not appear in logs.
            return super.toString();
        }
    }

    /**
     * Receives every outcome, failure states 2 and 3 included.
     */
    public interface CallBack {
        void onSuccess(ElevatorInfo elevatorInfo);
    }

    /**
     * Process-wide static slots written by initDebugData; in the shown calls lines is always set
     * to null.
     */
    public static class DebugClass {
        public static List<List<PointF_D>> lines;
        public static List<PointF_D> pts;
    }

    /**
     * state is 0 for a found rectangle, 2 when the check or corner detection failed, and 3 when
     * the view had no bitmap.
     */
    public static class ElevatorInfo {
        private List<ElevatorUtils.PointF_D> edge_ps;
        private List<ElevatorUtils.PointF_D> ps;
        private PointF_D stopPoint;
        private int state;

        public List<PointF_D> getEdge_ps() {
            return edge_ps;
        }

        public int getState() {
            return state;
        }

        public ElevatorInfo(int state) {
            this.state = state;
        }

        /**
         * Replaces stopPoint and ps, leaving edge_ps and state unchanged.
         */
        public void setUiData(PointF_D stopPoint, List<PointF_D> ps) {
            this.stopPoint = stopPoint;
            this.ps = ps;
        }

        public List<ElevatorUtils.PointF_D> getPs() {
            return ps;
        }

        public PointF_D getStopPoint() {
            return stopPoint;
        }
    }
}
