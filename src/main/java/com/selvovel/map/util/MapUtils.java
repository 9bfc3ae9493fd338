/*
 * Converts between world coordinates and map bitmap pixels at a fixed 0.05 world units per pixel,
 * relative to the config's origin. Pixel y grows downward, so y is flipped against the map height.
 * A null config or origin gives null.
 */
package com.selvovel.map.util;

import android.graphics.Point;
import android.graphics.PointF;

import com.rendanex.gys.rebot.bean.MapConfig;
import com.selvovel.map.view.MapImageView;

public class MapUtils {

    /**
     * Example: origin (-10, -5), height 400, world (0, 0). diffX 10 gives px 200, and diffY 5
     * gives 100 rows, so py = 400 - 100 = 300. The int cast truncates toward zero.
     */
    public static Point netToLocal(double netX, double netY, MapConfig config) {
        if (config == null || config.getOrigin() == null) {
            return null;
        }
        double diffX = netX - (config.getOrigin().get(0));
        double diffY = netY - (config.getOrigin().get(1));

        int pixelY = (int) (config.getHeight() - (diffY / 0.05f));
        int pixelX = (int) (diffX / 0.05f);
        return new Point(pixelX, pixelY);
    }

    public static PointF netToLocalF(double netX, double netY, MapConfig config) {
        if (config == null || config.getOrigin() == null) {
            return null;
        }

        double diffX = netX - (config.getOrigin().get(0));
        double diffY = netY - (config.getOrigin().get(1));

        float pixelY = (float) (config.getHeight() - (diffY / 0.05f));
        float pixelX = (float) (diffX / 0.05f);
        return new PointF(pixelX, pixelY);
    }

    /**
     * Inverse of netToLocal: pixel (200, 300) with the same config gives x = -10 + 200*0.05 = 0
     * and y = -5 + (400-300)*0.05 = 0. The result is narrowed to float.
     */
    public static PointF localToNet(int px, int py, MapConfig config) {
        if (config == null || config.getOrigin() == null) {
            return null;
        }

        double afDiffX = px * 0.05f;
        double x = config.getOrigin().get(0) + afDiffX;

        double afDiffY = (config.getHeight() - py) * 0.05f;
        double y = config.getOrigin().get(1) + afDiffY;

        PointF pointF = new PointF((float) x, (float) y);
        return pointF;
    }

    public static PointF localToNet(float px, float py, MapConfig config) {
        if (config == null || config.getOrigin() == null) {
            return null;
        }

        double afDiffX = px * 0.05f;
        double x = config.getOrigin().get(0) + afDiffX;

        double afDiffY = (config.getHeight() - py) * 0.05f;
        double y = config.getOrigin().get(1) + afDiffY;

        PointF pointF = new PointF((float) x, (float) y);
        return pointF;
    }

    /**
     * A null point throws NullPointerException, because the fields are read before the config
     * check.
     */
    public static PointF localToNet(Point point, MapConfig config) {
        return localToNet(point.x, point.y, config);
    }

    public static PointF localToNet(PointF point, MapConfig config) {
        return localToNet(point.x, point.y, config);
    }


    /**
     * Straight-line distance in whatever units both points share. A null argument gives 0, so 0
     * does not by itself mean the points coincide.
     */
    public static double getDistance(MapImageView.Points startPoint, PointF pointF) {
        if (startPoint == null || pointF == null) {
            return 0;
        }

        double distance = Math.sqrt(Math.pow((startPoint.x - pointF.x), 2) + Math.pow((startPoint.y - pointF.y), 2));
        return distance;
    }

}
