/*
 * Makes a RecyclerView whose height is forced to the smaller of android:maxHeight and 36% of the
 * screen height. When the attribute is missing, the default measuring is kept.
 */
package com.selvovel.common.keep.recycleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MaxHeightRecyclerView extends RecyclerView {

    private int maxHeight = -1;
    public MaxHeightRecyclerView(@NonNull Context context,
                                 @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.maxHeight });
        // A missing attribute gives -1, and min(-1, cap) stays -1, which turns the limit off.
        maxHeight = a.getDimensionPixelSize(0, -1);
        int height = (int)(getResources().getDisplayMetrics().heightPixels*0.36);
        // For example, maxHeight 800 px on a 2000 px screen gives min(800, 720) = 720.
        maxHeight = (int) Math.min(maxHeight,height );
        a.recycle();
    }

    public MaxHeightRecyclerView(@NonNull Context context) {
        this(context,null);
    }

    public MaxHeightRecyclerView(@NonNull Context context,
                                 @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight >= 0) {
            // EXACTLY makes the view take this full height even when there are only a few items.
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
