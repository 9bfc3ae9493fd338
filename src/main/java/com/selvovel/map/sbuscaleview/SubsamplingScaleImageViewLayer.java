/*
 * Adds drawing hooks on top of the scale image view: after the base view draws, onDraw asks
 * onDrawOriginSuccess for a state, calls onDrawLayerSuccess only when that state is 1 or more,
 * then calls onDrawSuccess on every draw. Since onDraw is final, subclasses change drawing only
 * through these hooks, and the default state of 2 lets the layer hook run.
 */
package com.selvovel.map.sbuscaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.selvovel.common.utils.LogUtils;

public class SubsamplingScaleImageViewLayer extends SubsamplingScaleImageView {

    public SubsamplingScaleImageViewLayer(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public SubsamplingScaleImageViewLayer(final Context context) {
        super(context);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int drawState = onDrawOriginSuccess(canvas);
        if (drawState>=1)
            onDrawLayerSuccess(canvas);
        onDrawSuccess(canvas);
    }



    protected void onDrawSuccess(Canvas canvas) {

    }

    protected int onDrawOriginSuccess(Canvas canvas) {
        return 2;
    }

    protected  void onDrawLayerSuccess(Canvas canvas) {

    }


    protected static void log(String s) {
        LogUtils.log("SubsamplingScaleImageViewLayer", s);
    }
}
