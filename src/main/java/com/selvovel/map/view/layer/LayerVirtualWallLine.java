/*
 * Defines a straight virtual-wall segment drawn by dragging. On a down touch a pending line is
 * created in the inherited static layerAdd. Moves update its end and add it to the view once it
 * passes Add_Threshold. Lifting either discards the line when it is too short on screen or swaps
 * its ends so the start has the smaller x. The line draws in red through the parent's drawing,
 * reports its two endpoints through getRobotPoint, and can carry a list of floats.
 */
package com.selvovel.map.view.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.selvovel.map.view.HrgLayerImageView;
import com.selvovel.map.view.layer.utils.CircleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 虚拟墙
 */

public class LayerVirtualWallLine extends LayerLine{


    /**
     * Numbers attached through setVirtualLineInfo; getVirtualInfo returns null instead of any list
     * shorter than four entries.
     */
    List<Float> virtualLineInfo;

    public static boolean onTouchDoLayerAdd(HrgLayerImageView iv, MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // Masking removes the pointer index bits so the action matches the plain constants.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                layerAdd = new LayerVirtualWallLine(iv);
                layerAddIsAdd = false;
                // Endpoints are stored in source (image) coordinates so the line follows zoom and
                // pan.
                layerAdd.startP = (iv.viewToSourceCoord(x, y));
                iv.invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (layerAdd != null) {
                    layerAdd.setEndP(iv.viewToSourceCoord(x, y));
                    if (!layerAddIsAdd) {
                        // Here the add threshold is compared in source units; on release the
                        // length is compared in view pixels instead.
                        if (CircleUtils.getDistance(layerAdd.getStartP(), layerAdd.getEndP()) >= iv.Add_Threshold) {
                            layerAddIsAdd = true;
                            iv.add(layerAdd);
                        }
                    } else if (layerAddIsAdd) {
                        iv.invalidate();
                    }
                    return true;
                }
            case MotionEvent.ACTION_UP:
                if (layerAdd != null && layerAdd.endP != null) {
                    layerAdd.setEndP(iv.viewToSourceCoord(x, y));
                    // Example: if the endpoints map to points 10 px apart on screen and
                    // Add_Magnet_Circle is larger, the line is taken out of the view.
                    if (CircleUtils.getDistance(iv.sourceToViewCoord(layerAdd.getStartP()), iv.sourceToViewCoord(layerAdd.getEndP())) < iv.Add_Magnet_Circle) {
                        iv.remove(layerAdd);
                        iv.invalidate();
                    }else { //起点在左, 终点在右

                        // Example: start (50,0) and end (10,0) become start (10,0) and end (50,0).
                        if (layerAdd.startP.x > layerAdd.endP.x){
                            PointF temp = layerAdd.startP;
                            layerAdd.startP = layerAdd.endP;
                            layerAdd.setEndP(temp);
                            iv.invalidate();
                        }
                    }
                    // Static state is cleared so the next down starts a new line.
                    layerAdd = null;
                    layerAddIsAdd = false;
                    return true;
                }
        }
        return false;
    }

    @Override
    public HrgLayerImageView.PathType getPathType() {
        return HrgLayerImageView.PathType.PathTypeLineSpeedBump;
    }

    /**
     * Drawn at zindex 1 with its control points hidden.
     */
    public LayerVirtualWallLine(HrgLayerImageView view) {
        super(view);
        zindex = 1;
        showControlPoint = false;
    }

    @Override
    protected void drawContent(Canvas canvas, Path path, Paint paint) {
        paint.setColor(Color.RED);
        super.drawContent(canvas, path, paint);
    }

    public List<Float> getVirtualInfo(){
        if (virtualLineInfo == null || virtualLineInfo.size() < 4){
            return null;
        }
        return virtualLineInfo;
    }

    @Override
    public List<PointF> getRobotPoint() {
        List<PointF> points = new ArrayList<>();
        // Returns null rather than an empty list when either endpoint is missing.
        if (startP != null && endP != null){
            points.add(getRobotPoint(startP));
            points.add(getRobotPoint(endP));
            return points;
        }
        return null;
    }

    @Override
    public void drawOrigin(Canvas canvas) {

    }

    public void setVirtualLineInfo(List<Float> itemVirtual) {
        virtualLineInfo = itemVirtual;
    }
}
