/*
 * Builds an arc through three screen points from the circle whose centre is where the
 * perpendicular bisectors of chords p1-p2 and p1-p3 cross, and offers distance, collinearity,
 * bisector and min/max helpers. getArc first checks isInLine. It then has getMidLine encode each
 * bisector as a KBLine, getCrossPoint intersect them, and getQuadrant turn each point into an
 * angle about the centre. PathMeasure then cuts the matching piece out of a full circle. With a
 * Canvas the same steps also draw dashed construction lines, the circle and the green result; with
 * null nothing is drawn.
 */
package com.selvovel.map.view.layer.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import com.selvovel.common.utils.LogUtils;
import com.selvovel.map.view.HrgMapImageView;

public class CircleUtils {

    /**
     * Passes a null canvas, so nothing is drawn and no Paint is created.
     */
    public static Path getArc(PointF p1, PointF p2, PointF p3) {
        return getArc(null, p1, p2, p3);
    }

    /**
     * Returns an open path: a two-segment polyline p1-p2-p3 for collinear points, otherwise the
     * part of the circle running from p1 to p3 through p2.
     */
    public static Path getArc(Canvas canvas, PointF p1, PointF p2, PointF p3) {
        Path path = new Path();
        if(isInLine(p1,p2,p3)) {
            log("isInLine true");
            path.moveTo(p1.x, p1.y);
            path.lineTo(p2.x, p2.y);
            path.lineTo(p3.x, p3.y);
            return path;
        }

        // paint stays null without a canvas; every later use of it, including inside getMidLine,
        // sits behind a canvas check.
        Paint paint = null;
        if(canvas != null) {
            paint = new Paint();
            paint.setColor(Color.BLUE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 5));
            paint.setAlpha(120);
        }

        if(canvas != null) {
            canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
            canvas.drawLine(p1.x, p1.y, p3.x, p3.y, paint);
        }

        PointF p6 = getCrossPoint(getMidLine(canvas, paint, p1, p2), getMidLine(canvas, paint, p1, p3));
        // getCrossPoint gives null when both k are null, and the centre then falls back to the
        // midpoint of p1 and p2.
        if(p6 == null) {
            p6 = new PointF((p1.x + p2.x) / 2, (p2.y + p1.y) / 2);
        }

        float r = getDistance(p1, p6);

        if(canvas != null) {
            canvas.drawCircle(p6.x, p6.y, r, paint);
        }
        // The full circle only feeds PathMeasure; the returned path is path2.
        path.addCircle(p6.x, p6.y, r, Path.Direction.CCW);


        // Angles in degrees in [0, 360).
        double q1 = getQuadrant(p1, p6);
        double q2 = getQuadrant(p2, p6);
        double q3 = getQuadrant(p3, p6);
        // The angles of p1 and p3 bound the arc through p2; when p2 lies outside them the arc
        // wraps across 0 degrees, so it runs from the larger angle to the smaller one plus 360.
        double startQu = Math.min(q1, q3);
        double endQu = Math.max(q1, q3);
        if (q2 < startQu || q2 > endQu) {
            double t = startQu;
            startQu = endQu;
            endQu = t + 360;
        }

        PathMeasure pathMeasure = new PathMeasure(path, true);
        float len = pathMeasure.getLength();

        Path path2 = new Path();
        // Each angle maps to len * angle / 360 along the circle. Example: q1 = 300, q3 = 30, q2 =
        // 350 gives start 300 and end 390, so this takes 300..360 and the next call adds 0..30.
        pathMeasure.getSegment(len * (float) startQu / 360f, len * (float) Math.min(endQu, 360) / 360f, path2, true);
        if (endQu > 360) {
            // false skips the moveTo, so the wrapped piece continues from where the first ended.
            pathMeasure.getSegment(0, len * (float) (endQu - 360) / 360f, path2, false);
        }
        if(canvas != null) {
            paint.setColor(Color.GREEN);
            paint.setStrokeWidth(6);
            // A plain PathEffect replaces the dashes so the result is drawn solid.
            paint.setPathEffect(new PathEffect());
            canvas.drawPath(path2, paint);
        }

        return path2;
    }

    private static void log(String string) {
        if(LogUtils.showLog()) {
            LogUtils.log("CircleUtils", string);
        }
    }

    /**
     * Intersects two lines in getMidLine's encoding. General case example: y = x and y = -x + 4
     * give x = (0 - 4) / (-1 - 1) = 2, y = 2.
     */
    private static PointF getCrossPoint(KBLine line1, KBLine line2) {
        Float x, y;
        // k is a Float object, so == compares references; it holds when both are null.
        if (line1.k == line2.k) {
            return null;
        } else {
            if (line1.k == null && line2.k == null) {
                x = line1.start.x;
                y = line1.start.y + line1.end.y + line2.start.y + line2.end.y;
                y /= 4f;
            } else if (line1.k == null) {
                y = line1.b;
                if(line2.k == 0f) {
                    x = line2.b;
                } else {
                    x = (y - line2.b) / line2.k;
                }
            } else if (line2.k == null) {
                y = line2.b;
                if(line1.k == 0f) {
                    x = line1.b;
                } else {
                    x = (y - line1.b) / line1.k;
                }
            } else {
                // Both lines are x = b and parallel; x is the mean of the four chord endpoints' x,
                // y is line1's start y.
                if (line1.k == 0f && line2.k == 0f) {
                    x = line1.start.x + line1.end.x + line2.start.x + line2.end.x;
                    x /= 4f;
                    y = line1.start.y;
                } else if (line2.k == 0) {
                    x = line2.b;
                    y = line1.k * x + line1.b;
                } else if (line1.k == 0) {
                    x = line1.b;
                    y = line2.k * x + line2.b;
                } else {
                    x = (line1.b - line2.b) / (line2.k - line1.k);
                    y = line1.k * x + line1.b;
                }
            }
            return new PointF(x, y);
        }
    }

    /**
     * c.y - p.y flips the screen's downward y, so a point right of c gives 0, above it 90 and
     * below it 270.
     */
    private static double getQuadrant(PointF p, PointF c) {
        double jiaoDu = Math.atan2(c.y - p.y, p.x - c.x) * 180.0D / Math.PI;
        if(jiaoDu < 0) {
            jiaoDu += 360;
        }
        return jiaoDu;
    }

    public static float getDistance(PointF point1, PointF point2) {
        if (point1 != null && point2 != null) {
            return (float) Math.sqrt(Math.pow(point1.x - point2.x, 2) + Math.pow(point1.y - point2.y, 2));
        } else {
            return 0;
        }
    }


    public static float getDistance(int x1, int y1, int x2, int y2) {
        return (float) Math.sqrt(Math.pow(x1 - x2, 2) + (Math.pow(y1 - y2, 2)));
    }

    public static double getDistance(double x1, double y1, double x2, double y2) {
        return Math.sqrt(Math.pow(x1 - x2, 2) + (Math.pow(y1 - y2, 2)));
    }

    /**
     * Measures between the points returned by mImageView.sourceToViewCoord; 0 if either input is
     * null.
     */
    public static float getDistance(HrgMapImageView mImageView, PointF sPoint1, PointF sPoint2) {
        if (sPoint1 != null && sPoint2 != null) {
            PointF vPoint1 = mImageView.sourceToViewCoord(sPoint1);
            PointF vPoint2 = mImageView.sourceToViewCoord(sPoint2);
            return (float) Math.sqrt(Math.pow(vPoint1.x - vPoint2.x, 2) + Math.pow(vPoint1.y - vPoint2.y, 2));
        } else {
            return 0;
        }
    }

    /**
     * 判断三点是否在一条线上
     */
    public static boolean isInLine(PointF p1, PointF p2, PointF p3) {
        // m is the cross product of p2 - p1 and p3 - p1, zero when the points are collinear.
        float y1 = p2.y - p1.y;
        float x1 = p2.x - p1.x;

        float y2 = p3.y - p1.y;
        float x2 = p3.x - p1.x;

        float m = y1 * x2 - y2 * x1;
        // The int cast truncates toward zero, so any |m| below 1 counts as collinear; 0.7 becomes
        // 0 and returns true.
        m = (int) m;
        return Math.abs(m) == 0;
    }

    /**
     * 获取垂直中线
     */
    public static Path getMidVerLine(PointF p1, PointF p2) {
        // A 600-long segment centred on the midpoint, perpendicular to p1-p2. Example: p1 = (0,0),
        // p2 = (10,0) gives angle π - π/2 = π/2, so the path runs from (5,-300) to (5,300).
        PointF newPoint = new PointF((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);

        double radian = Math.PI / 2;
        radian = Math.atan2((p1.y - p2.y), (p1.x - p2.x)) - radian;

        double cosv = Math.cos(radian);
        double sinv = Math.sin(radian);
        double r = 300;

        double offsetX1 = r * cosv;
        double offsetY1 = r * sinv;

        radian += Math.PI;
        double offsetX2 = r * Math.cos(radian);
        double offsetY2 = r * Math.sin(radian);

        Path mPaintPath = new Path();
        mPaintPath.moveTo((float) offsetX2 + newPoint.x, (float) offsetY2 + newPoint.y);
        mPaintPath.lineTo((float) offsetX1 + newPoint.x, (float) offsetY1 + newPoint.y);
        return mPaintPath;
    }

    /**
     * 获取垂直中线
     */
    public static void getMidVerLineLt_rb(PointF p1, PointF p2, PointF lt, PointF rb) {
        // Same construction with half-length 10, written into the caller's lt and rb: lt is the
        // midpoint plus the rotated offset, rb the midpoint minus it.
        PointF newPoint = new PointF((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);

        double radian = Math.PI / 2;
        radian = Math.atan2((p1.y - p2.y), (p1.x - p2.x)) - radian;

        double cosv = Math.cos(radian);
        double sinv = Math.sin(radian);
        double r = 10;

        double offsetX1 = r * cosv;
        double offsetY1 = r * sinv;

        lt.x = newPoint.x + (float) offsetX1;
        lt.y = newPoint.y + (float) offsetY1;

        radian += Math.PI;
        double offsetX2 = r * Math.cos(radian);
        double offsetY2 = r * Math.sin(radian);

        rb.x = newPoint.x + (float) offsetX2;
        rb.y = newPoint.y + (float) offsetY2;
    }

    public static float min(float... values) {
        // Null or empty input gives 0.
        if (values == null || values.length < 1) return 0;
        float min = values[0];
        for (float f : values) min = Math.min(min, f);
        return min;
    }

    public static float max(float... values) {
        if (values == null || values.length < 1) return 0;
        float max = values[0];
        for (float f : values) max = Math.max(max, f);
        return max;
    }

    // Perpendicular bisector of p1-p2: k == 0 means the line x = b, k == null means the line y = b.
    private static KBLine getMidLine(Canvas canvas, Paint paint, PointF p1, PointF p2) {

        float k, b;
        Float dy = p2.y - p1.y;
        Float dx = p2.x - p1.x;
        // A horizontal chord has a vertical bisector, stored as k = 0 with b the mid x; a vertical
        // chord gives k = null with b the mid y.
        if (dy == 0) {
            return new KBLine(0f, (p2.x + p1.x) / 2, p1, p2);
        }
        if (dx == 0) {
            return new KBLine(null, (p2.y + p1.y) / 2, p1, p2);
        }

        float midY = p2.y;
        float midX = p2.x;
        float midY2 = (p1.y + midY) / 2;
        float midX2 = (p1.x + midX) / 2;

        // The negative reciprocal of the chord's slope, with b putting the line through the
        // midpoint. Example: p1 = (0,0), p2 = (2,2) gives k = -1, b = 1 + 1 = 2, so y = -x + 2.
        k = -1f / (dy / dx);
        b = midY2 - k * midX2;

        if(canvas != null) {
            // Traces the bisector 100 units of x either side of the midpoint.
            canvas.drawLine(midX2, midY2, midX2 + 100f, (midX2 + 100f) * k + b, paint);
            canvas.drawLine(midX2, midY2, midX2 - 100f, (midX2 - 100f) * k + b, paint);
        }
        return new KBLine(k, b, p1, p2);
    }


    /**
     * Returns the same perpendicular bisector as getMidLine, in the same encoding, not the line
     * through p1 and p2, and never draws.
     */
    public static KBLine getKBLine(PointF p1, PointF p2) {

        float k, b;
        Float dy = p2.y - p1.y;
        Float dx = p2.x - p1.x;
        if (dy == 0) {
            return new KBLine(0f, (p2.x + p1.x) / 2, p1, p2);
        }
        if (dx == 0) {
            return new KBLine(null, (p2.y + p1.y) / 2, p1, p2);
        }

        float midY = p2.y;
        float midX = p2.x;
        float midY2 = (p1.y + midY) / 2;
        float midX2 = (p1.x + midX) / 2;

        k = -1f / (dy / dx);
        b = midY2 - k * midX2;
        return new KBLine(k, b, p1, p2);
    }

    /**
     * A line y = k x + b, except that in lines from getMidLine or getKBLine k == 0 stands for x =
     * b and a null k for y = b.
     */
    public static class KBLine {
        public Float k;
        public Float b;

        /**
         * The chord endpoints the bisector came from, read by getCrossPoint when both lines are
         * parallel.
         */
        PointF start, end;

        public KBLine(Float k, Float b, PointF start, PointF end) {
            this.k = k;
            this.b = b;
            this.start = start;
            this.end = end;
        }

        @Override
        public String toString() {
            return "KBLine [k: " + k + "，b:" + b + "]";
        }
    }
}
