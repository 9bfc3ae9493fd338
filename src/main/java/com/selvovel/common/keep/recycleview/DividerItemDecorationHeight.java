package com.selvovel.common.keep.recycleview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves an empty gap of the given height in dp between the items of a vertical list.
 */
public class DividerItemDecorationHeight extends RecyclerView.ItemDecoration {
    private final int height;

    public DividerItemDecorationHeight(Context context, int dp) {
        this.height = (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every item but the first gets the gap above it.
        outRect.set(0, parent.getChildAdapterPosition(view) > 0 ? height : 0, 0, 0);
    }
}
