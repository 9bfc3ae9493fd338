/*
 * Turns direction events from the change-state listener into velocity commands posted over HTTP.
 * The listener is set on attach. Each event maps its area to a MoveDirection. A press (isDown 1)
 * starts a new command tag and, in point mode, first sends point_cancel. doMove then builds the
 * JSON from the direction and posts it, with the inherited timing hooks around the request.
 * onTouchEvent refuses new gestures while the hardware or task state forbids manual control, and
 * losing window focus runs the same teardown as detaching.
 */
package com.rendanex.gys.rebot.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONObject;
import com.rendanex.gys.rebot.data.RobotInfoGetUtils;
import com.rendanex.hefei.R;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.common.utils.StringUtil;
import com.selvovel.common.utils.ToastUtils;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ExecutorService;

public class RobotMoveView extends RobotMoveView_log {

    /**
     * Shared by all commands of one press: it is set on each press and reused by the repeat
     * commands until the next press.
     */
    private String tag;
    public RobotMoveView(Context context) {
        this(context,null);
    }

    public RobotMoveView(Context context, AttributeSet attributeSet) {
        this(context,attributeSet,0);
    }

    public RobotMoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initChangeListener();
    }

    private void initChangeListener() {
        setChangeStateListener(new OnChangeStateListener() {
            @Override
            public void onChangeStateContinue(int area, int isDown) {
                onAreaChangeContinue(area, isDown);
            }

        });
    }

    private void onAreaChangeContinue(int area, int isDown) {
        log("onAreaChangeContinue() called with: area = [" + area + "] event [" + isDown + "]");
        MoveDirection moveDirection = MoveDirection.valueOf(area);
        log("onAreaChangeContinue() called with: moveDirection = [" + moveDirection + "]");
        // An area that maps to no direction yields null, and nothing is sent.
        if (null==moveDirection){
            return;
        }
        doHrgMove(isDown, moveDirection);

    }

    //实际控制
    private void doHrgMove(int isDown, MoveDirection moveDirection) {
        //按下
        if (isDown==1){//每次按下算一次控制
            // Milliseconds since boot, as text, identify this press; this clock does not jump with
            // wall-clock changes.
            tag = (SystemClock.elapsedRealtime())+"";
            // point_cancel is sent synchronously before the move. An IOException is printed,
            // and the move is not sent.
            if (pointState==1){//如果是点动则停止 8886
                try {
                    HttpX.postData_8886("point_cancel").execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }


        }

        //控制运动，包括按下的初次运动和长按的后续运动
        doMove(moveDirection);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        log("onWindowFocusChanged() called with: hasFocus = [" + hasFocus + "]");
     // Losing focus calls the detach path directly, so the superclass teardown and onDestroy run
     // while the view stays attached, and they can run again on the real detach.
     if (!hasFocus){
         onDetachedFromWindow();
     }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        log("onDetachedFromWindow() called");
        onDestroy();
    }

    private void toast(String msg){
        ToastUtils.toast(getContext(),msg);
    }
    private void log(String msg){
        LogUtils.log("RobotMoveView",msg);
    }

    /**
     * Checked on each press; values 1, 2 and 3 block manual moves, and 0 or any other value allows
     * them.
     */
    int hardWareState_touchEnable;
    public void setHardWareStateTouchEnabled(int hardWareState){
        //0：自动，1：手动，2：充电锁定，3：急停
        hardWareState_touchEnable = hardWareState;
    }
    //任务引起的只有回充状态下不能触摸
    int taskState_touchEnable;
    public void setTaskState_touchEnable(int taskState){
        //1：回充中
        taskState_touchEnable = taskState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means the view does not take the gesture, so Android
        // sends it no further events of that touch; dispatchTouchEvent still passes the press to
        // the drag code.
        if (event.getAction()==MotionEvent.ACTION_DOWN){//按下时检查当前状态是否允许手动控制运动
            if (hardWareState_touchEnable==1){//0：自动，1：手动，2：充电锁定，3：急停
                toast(getContext().getString(R.string.err_move_hand_mode));
                return false;
            }
            if (hardWareState_touchEnable==2){//0：自动，1：手动，2：充电锁定，3：急停
                toast(getContext().getString(R.string.err_move_hand_charging));
                return false;
            }
            if (hardWareState_touchEnable==3){//0：自动，1：手动，2：充电锁定，3：急停
                toast(getContext().getString(R.string.err_move_hand_emerge));
                return false;
            }
            if (taskState_touchEnable==1){//回充中
                toast(getContext().getString(R.string.err_move_hand_gohomeing));
                return false;
            }
        }

        return super.onTouchEvent(event);
    }



    //控制运动
    public void doMove(MoveDirection moveDirection){
        log("doMove() called with: direction = [" + moveDirection + "]");
        // Any throwable is printed and swallowed, so a failed command never reaches the listener's
        // caller.
        try {
            doMoveInner_(moveDirection);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
    /**
     * 实际控制调用内方法
     */
    public void  doMoveInner_(MoveDirection direction) {
        log("doMoveInner_() called with: direction = [" + direction + "]");
        try {
            if (RobotInfoGetUtils.getInstance().getRobotParamBean()!=null){
                 RobotInfoGetUtils.getInstance().getRobotParamBean().getSpeed_level();
            }

            // Fixed base rate of 0.5; getCmdJson lowers it to 0.3 for turns.
            float movingRate=0.5f;//默认速度
            String cmdJson = getCmdJson(direction, movingRate);
            if (cmdJson==null){//不可以移动
                return ;
            }
            Date date = onHttpBefore();
            // The response is closed at once without its body being read; the hooks on either side
            // bracket the request for the optional timing log.
            HttpX.postData_5001("cmdvel_ctrl")
                    .upJson(cmdJson)
                    .execute()
                    .close();
            onHttpAfter(date,cmdJson);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private String getCmdJson(MoveDirection moveDirection,float movingRate) {

        if (moveDirection== MoveDirection.TURN_RIGHT || moveDirection== MoveDirection.TURN_LEFT){
            movingRate=0.3f;
        }

        //后退和右转取负值
        String value=StringUtil.formatNum2(moveDirection== MoveDirection.BACKWARD || moveDirection== MoveDirection.TURN_RIGHT
                ? -movingRate : movingRate);

        // Stop sends enable 0 with both speeds 0; a direction other than the four moves sends
        // enable 1 with both speeds 0.
        boolean moveStop = moveDirection == MoveDirection.Stop;
        int enable = (moveStop)?0:1;
        String linear_x="0";
        String angular_z="0";

        if (!moveStop){
            if (moveDirection== MoveDirection.FORWARD || moveDirection== MoveDirection.BACKWARD){
                linear_x=value;
            }
            if (moveDirection== MoveDirection.TURN_LEFT || moveDirection== MoveDirection.TURN_RIGHT){
                angular_z=value;
            }
        }

        // Each speed appears under two keys with the same value, and tag is whatever the last
        // press set.
        JSONObject put =
                new JSONObject()
                        .fluentPut("enable", enable)
                        .fluentPut("linear_x", linear_x)
                        .fluentPut("angular_z", angular_z)
                        .fluentPut("tag", tag)
                        .fluentPut("linear", linear_x)
                        .fluentPut("angular", angular_z);
        return put.toJSONString();
    }

    /**
     * 多次运动的线程单例
     */
    ExecutorService executorService;


    /**
     * 离开时关闭运动线程
     */
    public void onDestroy() {
        log("onDestroy() called");

        // The executor is shut down only if one has been set, and the field is not reset to null.
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    /**
     * 1 marks point mode, which makes the next press send point_cancel before moving.
     */
    private int pointState;
    public void setPointState(int pointState) {
        this.pointState = pointState;
    }

    public int getPointState(){
        return pointState;
    }
}
