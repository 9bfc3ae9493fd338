package com.selvovel.common.keep.recycleview;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Draws the theme's list divider below each item (or to its right for a horizontal list).
 */
public class DividerItemDecorationBottom extends DividerItemDecoration {

    public DividerItemDecorationBottom(Context context, int orientation) {
        super(context, orientation);
    }
}
