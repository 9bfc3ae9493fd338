/*
 * A point moving through three states. It starts in move-begin (0), reaches adding-points (1) once
 * setMoveBeginFinish stores a view point, and becomes submitted (2) after setAddingPsFinish.
 */
package com.selvovel.map.view.layer.utils;

import android.graphics.PointF;

public class PointFx extends PointF {
    private int state;
    PointF beginViewPoint;


    public PointFx(PointF pointF) {
        super(pointF.x, pointF.y);
    }

    public PointF getBeginViewPoint() {
        return beginViewPoint;
    }

    public boolean isMoveBegin() {
        return state == 0;
    }

    public void setMoveBeginFinish(PointF beginViewPoint) {
        this.beginViewPoint = beginViewPoint;
        // Repeat calls overwrite the stored point but never move the state back from 1 or 2.
        if (state == 0) {
            state = 1;
        }
    }

    public void setAddingPsFinish() {
        this.state = 2;
    }

    public boolean isAddingPs() {
        return state == 1;
    }

    public boolean isSubmit() {
        return state == 2;
    }
}
