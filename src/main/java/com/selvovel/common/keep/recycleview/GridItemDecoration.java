/*
 * Adds spacing around the items of a RecyclerView whose adapter is a BaseQuickAdapter, and paints
 * a background colour behind each data item. getItemOffsets turns the configured gaps into offsets
 * for each item. It does this from the item's column, taken from a GridLayoutManager, a
 * StaggeredGridLayoutManager or the fixed span count. Header rows, full-span items and positions
 * outside the data list get the default offsets. onDraw fills the decorated bounds of each visible
 * data item with contentBgColor, so the gaps take that colour too. The setters return this, so
 * calls can be chained.
 */
package com.selvovel.common.keep.recycleview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Both gaps are stored in pixels, converted from dp with the display density when set; for
     * example, 12 dp at density 3 gives 36 px.
     */
    private int horizontalSpan;
    private int verticalSpan;
    /**
     * When above zero, this replaces the layout manager's span count in getItemOffsets.
     */
    private int mSpanCount;
    /**
     * True puts gaps on the outer edges as well as between columns; false leaves the outer left
     * and right edges flush.
     */
    private boolean edgeViewShowSpace = true;
    private final Activity context;
    private int contentBgColor;
    /**
     * Shifts which data positions count as the first row and so get a top gap.
     */
    private int firstOffsetTopViewShowSpace;

    public void setFirstViewShowSpace(int firstOffsetItem){
        this.firstOffsetTopViewShowSpace = firstOffsetItem;
    }

    public GridItemDecoration(Activity context,int dp) {
        this.context = context;
        DisplayMetrics displayMetrics=new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The cast truncates, so 12 dp at density 2.625 gives 31.5 and then 31 px.
        this.horizontalSpan=(int) (dp*displayMetrics.density);
        this.verticalSpan=(int) (dp*displayMetrics.density);
        contentBgColor= Color.WHITE;
    }

    public GridItemDecoration(Activity context) {
        // The default gap is 12 dp.
        this(context,12);
    }
    public GridItemDecoration setSpanCount(int spanCount){
        this.mSpanCount = spanCount;
        return this;
    }
    public GridItemDecoration setContentBgColor(int contentBgColor){
        this.contentBgColor=contentBgColor;
        return this;
    }
    public GridItemDecoration setHorizontalSpan(int dp) {
        DisplayMetrics displayMetrics=new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.horizontalSpan = (int)(dp*displayMetrics.density);
        return this;
    }

    public GridItemDecoration setVerticalSpan(int dp) {
        DisplayMetrics displayMetrics=new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.verticalSpan = (int)(dp*displayMetrics.density);
        return this;
    }

    public GridItemDecoration setEdgeViewShowSpace(boolean edgeViewShowSpace) {
        this.edgeViewShowSpace = edgeViewShowSpace;
        return this;
    }

    @Override
    public void onDraw(Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        c.save();
        Paint paint=new Paint();
        paint.setColor(contentBgColor);
        int childCount = parent.getChildCount();
        // This cast needs the adapter to be a BaseQuickAdapter, or it throws.
        BaseQuickAdapter adapter = (BaseQuickAdapter) parent.getAdapter();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int index = parent.getChildAdapterPosition(view);
            // Subtracting the header count turns the adapter position into an index into the data
            // list.
            index = index-adapter.getHeaderLayoutCount();
            if (adapter.getData().size()>0&&(index>=0&&index<adapter.getData().size())){
                Rect rect=new Rect();
                // The decorated bounds include this decoration's offsets, so the gaps are painted
                // too; the right side then stretches to the parent's right edge.
                parent.getDecoratedBoundsWithMargins(view,rect);
                rect.right= parent.getRight();
                c.drawRect(rect,paint);
            }
        }
        c.restore();
    }

    @Override
    public void onDrawOver(Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Any adapter other than a BaseQuickAdapter gets the default, zero offsets.
        if (adapter == null || !(adapter instanceof BaseQuickAdapter)) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }
        BaseQuickAdapter baseQuickAdapter = (BaseQuickAdapter) adapter;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanIndex;
        int spanCount;
        final int position = parent.getChildAdapterPosition(view);
        // pos indexes the data list, while position, which includes headers, is what the span
        // lookups need.
        final int pos = position - baseQuickAdapter.getHeaderLayoutCount();
        if (baseQuickAdapter.getData().size() <= 0) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }
        if (pos < 0 || pos >= baseQuickAdapter.getData().size()) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            spanCount = gridLayoutManager.getSpanCount();

            // An item spanning every column gets no offsets.
            if (spanSizeLookup.getSpanSize(position) == spanCount) {
                super.getItemOffsets(outRect, view, parent, state);
                return;
            }
            spanSizeLookup.getSpanGroupIndex(position, spanCount);
            spanIndex = spanSizeLookup.getSpanIndex(position, spanCount);
        } else {
            // Other layout managers give spanCount 0, which is rejected below unless mSpanCount is
            // set; in that case every item is treated as column 0.
            spanCount = 0;
            spanIndex = 0;
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            spanCount = staggeredGridLayoutManager.getSpanCount();
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if (lp.isFullSpan()) {
                super.getItemOffsets(outRect, view, parent, state);
                return;
            }
            spanIndex = lp.getSpanIndex();
        }
        if (mSpanCount > 0) {
            spanCount = mSpanCount;
        }
        if (spanCount < 1 || spanIndex < 0) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }

        // Items with offsetThis below spanCount form the first row; with no shift and 3 columns,
        // pos 0 to 2 get the top gap.
        int offsetThis=pos-firstOffsetTopViewShowSpace;
        int topOffset;
        if (edgeViewShowSpace) {
            // With 36 px and 3 columns, columns 0, 1 and 2 get left/right offsets of 36/12, 24/24
            // and 12/36. Each inner gap is 12+24=36 and each outer edge is 36.
            int leftOffset = (spanCount - spanIndex) * horizontalSpan / spanCount;
            int rightOffset = (spanIndex + 1) * horizontalSpan / spanCount;
            if (offsetThis<spanCount) {
                topOffset = verticalSpan;
            } else {
                topOffset = 0;
            }
            // The bottom gap is always verticalSpan and the top only for the first row, so rows
            // end up verticalSpan apart.
            outRect.set(leftOffset, topOffset, rightOffset, verticalSpan);
        } else {
            // With 36 px and 3 columns this is 24, the total horizontal offset every column gets,
            // which keeps column widths equal.
            int totalSpace = horizontalSpan * (spanCount - 1) / spanCount;
            int leftOffset;
            int rightOffset;
            // first column: space on the right; last column: space on the left; others split it
            if (spanIndex == 0) {
                // The first column gets 36-12=24 on the right.
                leftOffset = 0;
                rightOffset = horizontalSpan - horizontalSpan / spanCount;
            } else if ((spanCount - 1) == spanIndex) {
                // The last column gets 24 on the left.
                leftOffset = totalSpace;
                rightOffset = 0;
            } else {
                // The middle column of 3 gets 12 and 12, making each inner gap 24+12=36.
                leftOffset = spanIndex * horizontalSpan / spanCount;
                rightOffset = horizontalSpan - (spanIndex + 1) * horizontalSpan / spanCount;
            }
            // The vertical offsets here come from totalSpace, not verticalSpan; with 24 that is 12
            // above and 12 below each item.
            outRect.set(leftOffset, totalSpace / 2, rightOffset, totalSpace / 2);
        }
    }



}
