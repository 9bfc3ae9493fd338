package com.selvovel.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selvovel.view.utils.RefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh container for one content view (usually a ListRecycleView). Pulling the
 * content down from its top past the header height starts a refresh: a spinner shows in the gap
 * and the listeners' onRefreshing runs. refreshComplete slides the content back.
 */
public class ListRefreshLayout extends FrameLayout {
    private final List<RefreshLoadMoreListener> listeners = new ArrayList<>();
    private final ProgressBar progressBar;
    private final int progressSize;
    private final int headerHeight;
    private final int touchSlop;

    private boolean refreshing;
    private boolean dragging;
    private float downX;
    private float downY;
    private float offset;
    private ValueAnimator animator;

    public ListRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (56 * density);
        progressSize = (int) (30 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(INVISIBLE);
        // Added before the XML children, so it is drawn under the content.
        addView(progressBar, new LayoutParams(progressSize, progressSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setOffset(0);
    }

    /**
     * Replaces all listeners with this one.
     */
    public void setRefreshListener(RefreshLoadMoreListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    public void addEasyEvent(RefreshLoadMoreListener listener) {
        listeners.add(listener);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows the refresh spinner without calling the listeners, for a load started elsewhere.
     */
    public void setLoading() {
        refreshing = true;
        animateTo(headerHeight);
    }

    public void refreshComplete() {
        refreshing = false;
        if (!dragging) {
            animateTo(0);
        }
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != progressBar) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * True when a downward drag from the touch-down point should pull the content.
     */
    private boolean startsPull(MotionEvent ev) {
        View content = getContentView();
        if (refreshing || content == null || content.canScrollVertically(-1)) {
            return false;
        }
        float dy = ev.getY() - downY;
        return dy > touchSlop && dy > Math.abs(ev.getX() - downX);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsPull(ev)) {
                    dragging = true;
                    cancelAnimation();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsPull(ev)) {
                    dragging = true;
                    cancelAnimation();
                }
                if (dragging) {
                    // Half the finger distance, up to 2.5 header heights.
                    float pull = (ev.getY() - downY - touchSlop) / 2;
                    setOffset(Math.max(0, Math.min(pull, headerHeight * 2.5f)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset >= headerHeight) {
                        refreshing = true;
                        animateTo(headerHeight);
                        for (RefreshLoadMoreListener listener : new ArrayList<>(listeners)) {
                            listener.onRefreshing();
                        }
                    } else {
                        animateTo(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setOffset(float offset) {
        this.offset = offset;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        // Centred in the header area once the content has moved down by headerHeight.
        progressBar.setTranslationY(offset - headerHeight + (headerHeight - progressSize) / 2f);
        progressBar.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void animateTo(float target) {
        cancelAnimation();
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> setOffset((float) animation.getAnimatedValue()));
        animator.start();
    }
}
