/*
 * A toggle button that lets the user tap a spot on the map and send the robot there. Checking it
 * installs a touch handler on the attached HrgLayerImageView. Each tap is converted to network
 * coordinates with the activity's MapConfig and posted as point_moveto with the robot's current
 * yaw, and the tapped spot is then drawn as the move target. setIsNav, fed by the caller with
 * navigation status, counts reports in which the robot is not navigating and removes the drawn
 * target once it has stopped. A long click clears the mode and posts point_cancel, and
 * setHrgLayerImageView must be called before the button is used.
 */
package com.rendanex.gys.rebot.viewbt;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.rendanex.gys.rebot.activity.map.base.BaseMapActivity;
import com.rendanex.gys.rebot.bean.MapConfig;
import com.rendanex.gys.rebot.bean.Pose;
import com.rendanex.hefei.R;
import com.selvovel.common.dialog.DialogTextUtils;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.bean.BaseBean;
import com.selvovel.common.keep.http.callback.HttpCallBack;
import com.selvovel.common.keep.http.callback.HttpCallBack2;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.common.utils.SPUtils;
import com.selvovel.common.utils.ToastUtils;
import com.selvovel.map.util.MapUtils;
import com.selvovel.map.view.HrgLayerImageView;
import com.selvovel.view.TextViewFontImage;

public class BtTargetPositionView extends TextViewFontImage {

    HrgLayerImageView iv;
    /**
     * 0 means no target is drawn. A successful send sets it to 1, and setIsNav advances or resets
     * it.
     */
    int targetCount;

    public BtTargetPositionView(Context context) {
        this(context, null);
    }

    public BtTargetPositionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtTargetPositionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initTarget();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling the button while it is checked drops the tap handler and the drawn target.
        if(!enabled){
            if(iv!=null && isChecked()){
                setChecked(false);
                iv.setLayerAddType(HrgLayerImageView.PathType.PathTypeNone);
                iv.setRobotMoveTarget(null);
                iv.setTouchToMove(null);
            }
        }
    }

    private void initTarget() {
        setOnClickListener(view -> doOnClick());
        setOnLongClickListener(view -> doOnLongClick());
        setOnCheckedChangeListener2((checkable, s) -> onBtTargetChangeListener(checkable, s));
    }

    private boolean doOnLongClick() {
        // Clears the local mode and the drawn target first; the point_cancel reply is not checked.
        // Returning true consumes the long press.
        setChecked(false);
        iv.setLayerAddType(HrgLayerImageView.PathType.PathTypeNone);
        iv.setRobotMoveTarget(null);

        //顺便发一个取消请求
        HttpX.postData_8886("point_cancel")
                .execute(new HttpCallBack2());
        return true;
    }

    public void setHrgLayerImageView(HrgLayerImageView iv) {
        this.iv = iv;
    }

    /**
     * Trace after a send (count 1): false gives 2, a second false gives 3, which is over 2, so the
     * count resets to 0 and the target is removed. A true report while the count is above 0 sets
     * it back to 1, so only two non-navigating reports in a row remove the target.
     */
    public void setIsNav(boolean isNav) {
        if (!isNav) {
            if (targetCount >= 1) {
                targetCount++;
                if (targetCount > 2) {//移除
                    targetCount = 0;
                    log("targetPoint stop ... ");
                    iv.setRobotMoveTarget(null);


                }
            }
        }
        if(isNav && targetCount>0){
            targetCount = 1;
        }
    }

    private void onBtTargetChangeListener(Checkable checkable, boolean s) {//事件发送
        if (s) {
            BaseMapActivity activity = (BaseMapActivity) getContext();
            MapConfig mapConfig = activity.getMapConfig();
            // Without a map config the button stays checked, but no tap handler is installed.
            if (mapConfig == null) {
                toast(activity.getString(R.string.err_map_config));
                return;
            }
            iv.setTouchToMove((pointFx, pointFy) -> {
                log("onBtTargetChangeListener() called with: bt = [" + pointFx + "," + pointFy + "]");
                PointF pointF = new PointF(pointFx,pointFy);
                {
                    iv.getOriginScalePoint(pointF);
                }
                // The tapped point is truncated to whole pixels before localToNet converts it.
                boolean b = doHrgMoveTo(checkable, MapUtils.localToNet((int)pointF.x, (int)pointF.y, mapConfig));
                // True means only that the request was sent. A failed reply later clears the
                // target.
                if(b){
                    targetCount = 1;
                    // The target is drawn at the raw tap position in view coordinates.
                    iv.setRobotMoveTarget(new PointF(pointFx,pointFy));
                }
            });
        } else {
            iv.setTouchToMove(null);
        }
    }

    /**
     * Returns false with no request when the map view has no robot pose or the point is null. The
     * pose is needed because the request reuses the robot's current yaw.
     */
    private boolean doHrgMoveTo(Checkable checkable, PointF locationPointF) {
        Pose robotPose = getRobotPose();
        if (robotPose == null) {
            return false;
        }
        if (locationPointF == null) {
            return false;
        }
        HttpX.postData_8886("point_moveto")
                .upJson(new JSONObject()
                        .fluentPut("x", locationPointF.x)
                        .fluentPut("y", locationPointF.y)
                        .fluentPut("yaw", robotPose != null ? robotPose.getYaw() : 0f)
                        .toJSONString())
                .execute(new HttpCallBack<BaseBean>((BaseActivity) getContext()) {
                    @Override
                    protected void onSuccess(BaseBean baseBean) {
                        if (baseBean.isCodeOk()) {
                            toast(BtTargetPositionView.this.getContext().getString(R.string.target_point_send_scuccess));
                            //发送成功按钮释放
                            checkable.setChecked(false);
                        } else {
                            toast(BtTargetPositionView.this.getContext().getString(R.string.target_point_send_error));
                            // A failed reply resets the count and removes the drawn target.
                            targetCount = 0;
                            iv.setRobotMoveTarget(null);
                        }
                    }
                });
        return true;
    }

    private Pose getRobotPose() {
       if(iv!=null){
           return iv.getRobotPose();
       }
       return null;
    }

    private void doOnClick() {
        // The intro dialog appears only when the stored flag is unset and the button is unchecked.
        // Confirming stores the flag and toggles, so later clicks toggle directly, and unchecking
        // never shows the dialog.
        if (!SPUtils.getBoolean(getContext(), "MapCleanActivity_onBtTargetClick_1.0.3") && !isChecked()) {
            DialogTextUtils.showDialog(getContext(), getContext().getString(R.string.map_clean_target_point), getContext().getString(R.string.target_point_readme), v -> {
                //导航目标
                SPUtils.put(getContext(), "MapCleanActivity_onBtTargetClick_1.0.3", true);
                toggle();
            });
        } else {
            toggle();
        }
    }

    private void toast(String text) {
        ToastUtils.toast(getContext(), text, Toast.LENGTH_SHORT);
    }

    private void log(String msg) {
        LogUtils.log("LocationAgainView", msg);
    }
}
