/*
 * A red rectangular no-go zone at zindex 1 whose focus changes always pass canErase as false and
 * whose drawOrigin draws nothing.
 */
package com.selvovel.map.view.layer;

import android.graphics.Canvas;
import android.graphics.Color;

import com.selvovel.map.view.HrgLayerImageView;

/**
 * 禁区
 *
 */

public class LayerVirtualWallRect extends LayerRect {

    public LayerVirtualWallRect(HrgLayerImageView view) {
        super(view);
        setPaintColor(Color.RED);
        zindex = 1;
    }

    @Override
    public void focus(boolean focus, boolean canErase) {
        super.focus(focus, false);
    }

    @Override
    public void drawOrigin(Canvas canvas) {
    }


}
