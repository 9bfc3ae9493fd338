package com.selvovel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * List row that swipes left to show a menu on its right.
 * The first child is the content and fills the row; every further child is a menu item, laid out
 * one after another to the right of the content, at the content's height. Only one row in the
 * app is open at a time: opening a row closes the one opened before.
 */
public class EasySwipeMenuLayout extends ViewGroup {
    /**
     * The row whose menu is open (or opening), shared by all rows.
     */
    private static EasySwipeMenuLayout openedLayout;

    private final Scroller scroller;
    private final int touchSlop;
    private int menuWidth;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Closes the open row, if any.
     */
    public static void resetStatus() {
        if (openedLayout != null) {
            openedLayout.close();
            openedLayout = null;
        }
    }

    /**
     * True when the menu is fully hidden. A row that is still moving counts as open.
     */
    public boolean isClosed() {
        return getScrollX() == 0 && scroller.isFinished();
    }

    /**
     * Opens the menu when closed and closes it otherwise.
     */
    public void handlerSwipe() {
        if (getScrollX() == 0) {
            open();
        } else {
            close();
        }
    }

    private void open() {
        if (openedLayout != null && openedLayout != this) {
            openedLayout.close();
        }
        openedLayout = this;
        smoothScrollTo(menuWidth);
    }

    private void close() {
        if (openedLayout == this) {
            openedLayout = null;
        }
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        int startX = getScrollX();
        scroller.startScroll(startX, 0, x - startX, 0, 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        if (count == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        if (content.getMeasuredHeight() != innerHeight) {
            content.measure(MeasureSpec.makeMeasureSpec(content.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
        int menuWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        for (int i = 1; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(getChildMeasureSpec(menuWidthSpec, 0, child.getLayoutParams().width), menuHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int menuRight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
            if (i > 0) {
                menuRight += child.getMeasuredWidth();
            }
        }
        menuWidth = menuRight;
        if (getScrollX() > menuWidth) {
            scrollTo(menuWidth, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfHorizontal(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                super.onTouchEvent(ev);
                // Always taken, so the moves that may become a swipe arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (!startDragIfHorizontal(ev)) {
                        return super.onTouchEvent(ev);
                    }
                    // A swipe is no click: clear the pressed state the row itself may hold.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                float x = ev.getX();
                int target = (int) (getScrollX() + lastX - x);
                lastX = x;
                scrollTo(Math.max(0, Math.min(menuWidth, target)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // More than half the menu shown snaps open, otherwise it snaps shut.
                    if (getScrollX() > menuWidth / 2) {
                        open();
                    } else {
                        close();
                    }
                    return true;
                }
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * Starts a drag once the finger has moved past the touch slop, more sideways than up or down;
     * from then on the list may not take the gesture away.
     */
    private boolean startDragIfHorizontal(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            lastX = ev.getX();
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            if (openedLayout != null && openedLayout != this) {
                openedLayout.close();
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (openedLayout == this) {
            openedLayout = null;
        }
        super.onDetachedFromWindow();
    }
}
