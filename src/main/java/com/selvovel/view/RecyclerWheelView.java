package com.selvovel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Wheel picker built on a vertical RecyclerView: five rows are visible, the middle row is the
 * selection, and a scroll always comes to rest with one entry snapped into the middle.
 */
public class RecyclerWheelView extends RecyclerView {
    private static final int VISIBLE_COUNT = 5;
    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_NORMAL = Color.parseColor("#AAAAAA");

    private final ArrayList<String> data = new ArrayList<>();
    private final LinearLayoutManager layoutManager;
    private final LinearSnapHelper snapHelper;
    private final WheelAdapter adapter;
    private final int itemHeight;
    /**
     * Index of the entry in the middle row.
     */
    private int position;

    public RecyclerWheelView(Context context) {
        this(context, null);
    }

    public RecyclerWheelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerWheelView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemHeight = (int) (36 * getResources().getDisplayMetrics().density);
        // Two rows of padding above and below let the first and last entries reach the middle.
        int pad = itemHeight * (VISIBLE_COUNT / 2);
        setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
        adapter = new WheelAdapter();
        setAdapter(adapter);
        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    View snapView = snapHelper.findSnapView(layoutManager);
                    if (snapView != null) {
                        int p = getChildAdapterPosition(snapView);
                        if (p != NO_POSITION) {
                            position = p;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                updateItemColors();
            }
        });
    }

    public void setData(ArrayList<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        adapter.notifyDataSetChanged();
        if (position >= data.size()) {
            setPosition(data.isEmpty() ? 0 : data.size() - 1);
        }
    }

    /**
     * Moves the entry at pos into the middle row at once; pos is clamped to the data.
     */
    public void setPosition(int pos) {
        if (pos >= data.size()) {
            pos = data.size() - 1;
        }
        if (pos < 0) {
            pos = 0;
        }
        position = pos;
        stopScroll();
        // The offset counts from the top padding, which is exactly the middle row.
        layoutManager.scrollToPositionWithOffset(pos, 0);
    }

    public int getPosition() {
        return position;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The height is always five rows, so the middle row lines up with the padding.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(itemHeight * VISIBLE_COUNT, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateItemColors();
    }

    /**
     * The row whose centre is nearest the middle is drawn dark, the others light.
     */
    private void updateItemColors() {
        float center = getHeight() / 2f;
        View nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs((child.getTop() + child.getBottom()) / 2f - center);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = child;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ((TextView) child).setTextColor(child == nearest ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    private class WheelAdapter extends Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            tv.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setMaxLines(1);
            tv.setTextColor(COLOR_NORMAL);
            return new ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(data.get(position));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
