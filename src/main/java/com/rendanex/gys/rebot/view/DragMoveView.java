/*
 * Lets the view be dragged with a finger by changing its translation, then animates the
 * translation back to zero after a delay. Every touch goes through dispatchTouchEvent into doTouch
 * before normal handling. A press cancels any pending return, moves shift the translation within
 * the parent's bounds, and a release posts GoEdgeRunnable on the handler after
 * DELAY_MILLIS_GO_EDGE. goEdge then runs a one-second linear animation from the current
 * translation to the origin. Detaching removes a pending return, and onFinishInflate changes the
 * delay and the vertical offset when the view is a DiskMenuView.
 */
package com.rendanex.gys.rebot.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.selvovel.common.utils.LogUtils;

/**
 * 可以拖动，并在抬起后延迟自动回归原位的View
 */
public class DragMoveView extends View {

    /**
     * Wait between release and the return animation; onFinishInflate replaces it for DiskMenuView
     * instances.
     */
    private int DELAY_MILLIS_GO_EDGE = 10*1000+500;//默认10.5秒
    /**
     * Parent size is read on the first touch while the width is still 0, then reused for the drag
     * bounds.
     */
    protected int mRootMeasuredWidth=0;
    protected int mRootMeasuredHeight=0;
    /**
     * Raw screen coordinates of the last accepted touch point; each move is measured from here.
     */
    protected float mLastRawX;
    protected float mLastRawY;
    private Handler handler;
    private GoEdgeRunnable goEdge ;
    protected int customAttachDirect;//指定吸附边

    public DragMoveView(Context context) {
        this(context,null);
    }

    public DragMoveView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DragMoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        customAttachDirect=5;//默认都是中间
        // The handler is bound to the looper of the thread that constructs the view, so the
        // delayed return runs on that thread.
        handler = new Handler();
        goEdge = new GoEdgeRunnable();
    }

    private void log(String msg){
        LogUtils.log("DragMoveView",msg);
    }
    //处理触摸事件（拖动）
    protected void doTouch(MotionEvent event) {

        log("-----------------------------------");
        // Requires the parent to be a ViewGroup; if its measured width is still 0, the read
        // repeats on the next touch.
        if (0==mRootMeasuredWidth){
            ViewGroup vg = (ViewGroup) getParent();//拿到第一个parent
            mRootMeasuredWidth = vg.getMeasuredWidth();//获取父布局的宽度
            mRootMeasuredHeight = vg.getMeasuredHeight();//获取父布局的高度
        }
        final  float x = event.getRawX();
        final float y = event.getRawY();


        //处理常规触摸事件
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://手指按下
                //按下时移除可能存在的回归动画
                handler.removeCallbacks(goEdge);

                mLastRawX = x;
                mLastRawY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are taken from the last accepted point, not the previous event, so tiny
                // or rejected moves add up until they pass the checks.
                float differenceValueX = x - mLastRawX;
                float differenceValueY = y - mLastRawY;

                double sqrt = Math.sqrt(differenceValueX*differenceValueX+differenceValueY*differenceValueY);


                log("doTouch() ACTION_MOVE: mLastRawX = [" + mLastRawX + "]");
                log("doTouch() ACTION_MOVE: mLastRawY = [" + mLastRawY + "]");
                log("doTouch() ACTION_MOVE: mRawX = [" + x + "]");
                log("doTouch() ACTION_MOVE: mRawY = [" + y + "]");
                log("doTouch() ACTION_MOVE: differenceValueX = [" + differenceValueX + "]");
                log("doTouch() ACTION_MOVE: differenceValueY = [" + differenceValueY + "]");
                log("doTouch() ACTION_MOVE: sqrt = [" + sqrt + "]");
                // Example: moving 3 px and then another 3 px the same way gives 3 and then 6 from
                // the anchor, so the second event moves the view by 6.
                if (sqrt<5){
                    return;//小移动量也不拖动,防止点击同时有微移
                }


                //拖动边界
                float ttX = getTranslationX() + differenceValueX;
                float ttY = getTranslationY() + differenceValueY;

                // The vertical position is checked with the top margin added; topMarget stays 0
                // unless the view is a DiskMenuView.
                float l = topMarget + ttY;

                boolean checkX = false;
                // With a 1000 px parent and a 200 px view, ttX must lie strictly between -800 and
                // 0, so the view can only shift left of its laid-out place.
                if (ttX > getWidth() - mRootMeasuredWidth && ttX < 0) {//水平方向没有超出父布局
                    checkX = true;
                }
                boolean checkY = false;
                // With a 1000 px parent and a 200 px view, l must lie strictly between -400 and
                // 400; the halves use integer division.
                if (l < mRootMeasuredHeight / 2 - getHeight() / 2 && l > getHeight() / 2 - mRootMeasuredHeight / 2) {
                    checkY = true;
                }

                log("doTouch() called with: ttX = [" + ttX + "]");
                log("doTouch() called with: ttY = [" + ttY + "]");
                log("doTouch() called with: checkX = [" + checkX + "]");
                log("doTouch() called with: checkY = [" + checkY + "]");

                // If either axis is out of bounds, the whole move is dropped and the anchor kept,
                // so the view does not slide along an edge.
                if (checkX && checkY) {
                    mLastRawX=x;
                    mLastRawY=y;
                    setTranslationX(ttX);
                    setTranslationY(ttY);
                }

                break;
            case MotionEvent.ACTION_UP:
                mLastRawX = x;
                mLastRawY = y;
                //抬起后，延迟执行回归动画
                handler.postDelayed(goEdge, DELAY_MILLIS_GO_EDGE);

                break;
        }
    }

    private  class GoEdgeRunnable implements Runnable{
        @Override
        public void run() {
            goEdge();
        }
    }

    //回归原位动画
    private void goEdge() {
        log("goEdge() called");

        // Start values are captured once and each frame scales them; at ra 0.5 a translation of
        // -300 becomes -150.
        final float fromX = getTranslationX();
        final float fromY = getTranslationY();

        //根据现在的位移量，用1到0的差值动画回归原位
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float ra = (float) animation.getAnimatedValue();
            setTranslationX(fromX * ra);
            setTranslationY(fromY * ra);
        });
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        log("onAttachedToWindow() called");
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        log("onDetachedFromWindow() called");

        //移除回归回调
        handler.removeCallbacks(goEdge);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        log("onFinishInflate() called");
        if (this instanceof DiskMenuView) {
            // The delay becomes the shrink delay plus 1.5 s; the cast needs the layout params to
            // be MarginLayoutParams.
            DELAY_MILLIS_GO_EDGE = 1500 + ((DiskMenuView) this).getAutoShrinkDelay();//自动收缩后再延迟1.5s回归
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            topMarget=layoutParams.topMargin;
        }
    }
    private int topMarget;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        log("dispatchTouchEvent() called with: event = [" + event + "]");
        // Drag handling runs before normal dispatch, so it sees every event delivered here even
        // when onTouchEvent declines it.
        doTouch(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        log("onTouchEvent() called with: ev = [" + event + "]");
        return super.onTouchEvent(event);
    }
}
