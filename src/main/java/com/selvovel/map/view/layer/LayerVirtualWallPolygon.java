/*
 * Holds the virtual wall as a red polygon layer, built from LayerVirtualWallLines vertices. Its
 * shape counts as valid once it has two or more points, and it draws as an open path through its
 * vertices. Vertex handles are shown only while the layer is focused. It can also store one float
 * list per added entry.
 */
package com.selvovel.map.view.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;

import com.selvovel.map.view.HrgLayerImageView;

import java.util.ArrayList;
import java.util.List;

public class LayerVirtualWallPolygon extends LayerPolygon {

    /**
     * Created on the first add, so the getter returns null until then; clearing empties the list
     * but keeps it.
     */
    List<List<Float>> virtualLineInfo;

    HrgLayerImageView.PathType layerAddType;
    public LayerVirtualWallPolygon(HrgLayerImageView view, HrgLayerImageView.PathType layerAddType) {
        super(view);
        // The given type is only stored; getPathType returns a fixed type.
        this.layerAddType = layerAddType;
        zindex = 1;
        initViewInner();
    }

    private void initViewInner() {
        paint.setColor(Color.RED);
    }


    public void addVirtualLineInfo(List<Float> info){
        if (virtualLineInfo == null){
            virtualLineInfo = new ArrayList<>();
        }
        virtualLineInfo.add(info);
    }

    public List<List<Float>> getVirtualLineInfo(){
        return virtualLineInfo;
    }

    public void clearVirtualLineInfo(){
        if (virtualLineInfo != null){
            virtualLineInfo.clear();
        }
    }
    @Override
    public HrgLayerImageView.PathType getPathType() {
        return HrgLayerImageView.PathType.PathTypeLineSpeedBump;
    }

    @Override
    protected boolean[] checkValid() {
        // startP is the vertex list here: the first flag is true with two or more vertices, and
        // the second is always false.
        boolean isTwo = startP.size()>1;
        return new boolean[]{isTwo, false};
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (startP == null || startP.size() < 1) {
            return;
        }
        log("drawContent() called with: startP = [" + startP.size() + "]");
        Path path = new Path();

        canvas.drawPath(path, paint);
        // The path is never closed, so the wall draws as a polyline.
        for (int i = 0; i < startP.size(); i++) {
            PointPolygon pP = startP.get(i);
            PointF pVZ = sourceToViewCoord(pP);
            if (i == 0) {
                path.moveTo(pVZ.x, pVZ.y);
            } else {
                path.lineTo(pVZ.x, pVZ.y);
            }
            if (isFocus()) {
                pP.draw(canvas);
            }
        }

        canvas.drawPath(path, paint);
    }

}
