// Stand-in for BaseRecyclerViewAdapterHelper 2.x: only the members this app calls.
package com.chad.library.adapter.base.listener;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe events of a {@link com.chad.library.adapter.base.BaseItemDraggableAdapter}. Positions are
 * data indexes (header rows not counted).
 */
public interface OnItemSwipeListener {
    void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos);

    /**
     * Called when the swiped row has settled, whether it was swiped away or went back.
     */
    void clearView(RecyclerView.ViewHolder viewHolder, int pos);

    /**
     * Called when the row has been swiped away, just before its item is removed from the data.
     */
    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);
}
