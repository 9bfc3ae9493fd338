/*
 * Drives the robot map screen: it turns event-bus updates about robot state, hardware, sensors,
 * errors, map info, paths and task lists into button states, warnings, dialogs and map drawing,
 * and turns button, menu and drawer clicks into HTTP commands. Robot state and hardware events
 * share `taskStateBean` and the static `harewareSateBean`, and both feed `onBus_bt` and
 * `checkWarn` so buttons and warnings follow the latest pair. The left drawer lists path items and
 * task groups rebuilt in `onBus_PathItemBeanList`, and the selected one is what the start button
 * runs. The right drawer lists queued tasks, which can be reordered by drag on V3 and sent through
 * the abstract `doTaskOrder`. The "more" popup is built per click, and a timer task adds elevator
 * entries once the robot reports an elevator binding.
 */
package com.rendanex.gys.rebot.activity.map.base;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.rendanex.gys.rebot.activity.login.UserLoginActivity;
import com.rendanex.gys.rebot.activity.map.task.PickTaskMainDispatchUtils;
import com.rendanex.gys.rebot.activity.map.task.TaskStartUtils;
import com.rendanex.gys.rebot.activity.map.timetask.MapTaskClockListActivity;
import com.rendanex.gys.rebot.activity.map.warn.DeviceWarnLayout;
import com.rendanex.gys.rebot.activity.popup.ListPopupWindow;
import com.rendanex.gys.rebot.activity.popup.PopupItemBean;
import com.rendanex.gys.rebot.activity.setting.ActivityRosBagSet;
import com.rendanex.gys.rebot.bean.MapConfig;
import com.rendanex.gys.rebot.bean.MapInfoBean;
import com.rendanex.gys.rebot.bean.MqttDisconnectBean;
import com.rendanex.gys.rebot.bean.PathItemBean;
import com.rendanex.gys.rebot.bean.PointBean;
import com.rendanex.gys.rebot.bean.Pose;
import com.rendanex.gys.rebot.bean.RobotStateBean;
import com.rendanex.gys.rebot.bean.SensorBean;
import com.rendanex.gys.rebot.bean.TaskListBean;
import com.rendanex.gys.rebot.bean.TaskTimeBean;
import com.rendanex.gys.rebot.bean_bus.Bus_HarewareSateBean;
import com.rendanex.gys.rebot.bean_bus.Bus_MapName;
import com.rendanex.gys.rebot.bean_bus.Bus_PathItemBeanList;
import com.rendanex.gys.rebot.bean_bus.Bus_ReportError;
import com.rendanex.gys.rebot.bean_bus.Bus_TaskListBean;
import com.rendanex.gys.rebot.bean_bus.Bus_UtilsBean;
import com.rendanex.gys.rebot.bean_cloud.CloudDeviceInfo;
import com.rendanex.gys.rebot.bean_cloud.CloudUserBean;
import com.rendanex.gys.rebot.data.RobotInfoGetUtils;
import com.rendanex.gys.rebot.utils.DialogRobotLockUtils;
import com.rendanex.gys.rebot.viewbt.BtGoHomeView;
import com.rendanex.gys.rebot.viewbt.BtLocationAgainView;
import com.rendanex.gys.rebot.viewbt.BtTargetPositionView;
import com.rendanex.hefei.R;
import com.lzy.okgo.request.base.BodyRequest;
import com.selvovel.common.dialog.DialogInputUtils;
import com.selvovel.common.dialog.DialogListUtils;
import com.selvovel.common.dialog.DialogTextUtils;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.bean.SelectBean;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.Interceptor.NetInterceptor;
import com.selvovel.common.keep.http.bean.BaseBean;
import com.selvovel.common.keep.http.callback.HttpCallBack;
import com.selvovel.common.keep.http.callback.HttpCallBack2;
import com.selvovel.common.utils.FastClickCheck;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.common.utils.SPUtils;
import com.selvovel.common.utils.StringUtil;
import com.selvovel.map.view.HrgMapImageViewTaskPath;
import com.selvovel.map.view.HrgSwitch;
import com.selvovel.view.BatteryView;
import com.selvovel.view.GoodTextView;
import com.selvovel.view.ListRefreshLayout;
import com.selvovel.view.TextViewFontImage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Abstract base for the map screen; subclasses must supply `doTaskOrder` and `doControlClick`, and
 * may override the empty `doTaskCancelOne` and `onMapSaveSuccess` hooks.
 */
public abstract class BaseMapStateActivity extends BaseMapDrawerActivity {

    @BindView(R.id.base_toolbar_title)
    TextView baseToolbarTitle;

    @BindView(R.id.task_name)
    GoodTextView task_name;
    @BindView(R.id.task_progress)
    GoodTextView task_progress;

    @BindView(R.id.iv)
    HrgMapImageViewTaskPath iv;
    @BindView(R.id.map_area)
    GoodTextView mapArea;
    @BindView(R.id.map_name)
    GoodTextView map_name;
    @BindView(R.id.warn_layout)
    DeviceWarnLayout warnUtils;

    @BindView(R.id.charging)
    BatteryView btBattery;

    /**
     * Left-drawer header switch that mirrors `location_is` from robot state; clicking it asks for
     * confirmation and posts `robot_safe`.
     */
    HrgSwitch location_is;

    /**
     * When checked, `onBus_RobotStateBean` starts fetching the task path while route progress is
     * above zero; its value is stored under the "onViewTaskPathClick" preference key.
     */
    protected HrgSwitch show_task_path;

    HrgSwitch showVirtual;
    HrgSwitch showFlag;

    /**
     * Runs `timerTask`, which is scheduled at most once, from `performTimerTask`, and is cancelled
     * in `onDestroy`.
     */
    Timer timer = new Timer();
    TimerTask timerTask;
    HrgSwitch handMode;
    ListPopupWindow popWindow;
    ArrayList<PopupItemBean> datalists;
    private Bus_UtilsBean utilsState;
    TextViewFontImage btMapAddCancel;
    TextViewFontImage btMapAddSave;
    Boolean hasBandOk = false;
    /**
     * Static, so the last hardware report is shared by every instance and survives into a new
     * instance; it starts as a default bean and is replaced on each hardware event.
     */
    public static Bus_HarewareSateBean harewareSateBean = new Bus_HarewareSateBean();
    private SensorBean sensorBean;
    /**
     * Last robot state report; null until the first report arrives, so `onBus_bt`, `checkWarn` and
     * `hasBind2Elevator` return early or give false before then.
     */
    protected RobotStateBean taskStateBean;
    /**
     * Counts emergency-stop reports received while a stop dialog is up; only the report that
     * raises it from 0 to 1 opens a dialog, and dialog buttons or a release report reset it to 0.
     */
    private int jiStop = 0;
    private int stop=0;

    @Override
    public void onBus_RobotPose(Pose message) {
        super.onBus_RobotPose(message);
    }

    /**
     * Shows `up` on the first toolbar line and `titlSub` on a second, half-size gray line, and
     * moves the title to the right of the back button instead of aligning it to the parent's left.
     */
    protected void setTitleLines(String up, String titlSub) {
        log("setTitleLines() called with: title = [" + up + "]");
        baseToolbarTitle.setLines(2);
        String title = up + "\n" + titlSub;
        //设置布局
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) baseToolbarTitle.getLayoutParams();
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.base_nav_back);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);


        // For up "A12" and sub "SN9" the text is "A12\nSN9", the newline sits at index 3 and the
        // span covers indexes 4 to 7; if `up` is empty the newline is at index 0 and no styling is
        // applied.
        SpannableString string = new SpannableString(title);
        int start = title.indexOf("\n");
        if (start > 0) {
            string.setSpan(new RelativeSizeSpan(0.5f), start + 1, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray666666)), start + 1, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        baseToolbarTitle.setText(string);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife binding must come before `initView`, which uses the bound views such as `iv`
        // and `map_name`.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_cleaning_slide);
        ButterKnife.bind(this);
        dialogRobotLockUtils = DialogRobotLockUtils.getInstance(this);
        EventBus.getDefault().register(this);
        initView();
        // Built here but only scheduled when the "more" menu is opened; each tick posts to the
        // main handler so the popup update runs on the UI thread, after the click handler has
        // assigned `popWindow`.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Once the robot reports an elevator binding the popup is rebuilt with the
                        // elevator timed-task entry, plus go-to-elevator on V3 with a cloud
                        // elevator id, and the task cancels itself so it stops polling.
                        if (hasBind2Elevator()) {
                            ArrayList<PopupItemBean> list = new ArrayList<>();
                            list.add(new PopupItemBean(getString(R.string.icon_outdevice_control), getString(R.string.outside_control)));
                            list.add(new PopupItemBean(getString(R.string.icon_update), getString(R.string.import_map)));
                            list.add(new PopupItemBean(getString(R.string.icon_refresh_map), getString(R.string.refresh_map)));
                            list.add(new PopupItemBean(getString(R.string.icon_reboot), getString(R.string.robot_reboot)));
                            list.add(new PopupItemBean(getString(R.string.icon_clock), getString(R.string.task_time)));
                            list.add(new PopupItemBean(getString(R.string.icon_self_check), getString(R.string.set_robot_rosbag)));
                            list.add(new PopupItemBean(getString(R.string.icon_clock), getString(R.string.elevator_task_time)));
                            if (isV3() && hasBindElevator()) {
                                list.add(new PopupItemBean(getString(R.string.icon_elevator), getString(R.string.robot_go_elevator)));
                            }
                            popWindow.updateData(list);
                            cancel();
                        } else {
                            timerTask.scheduledExecutionTime();
                        }
                    }
                });
            }
        };
    }

    //定时执行电梯列表判断
    private void performTimerTask() {
        // Guards against scheduling the same TimerTask twice, which `Timer` rejects with
        // IllegalStateException; the period of 1 ms makes it poll until the elevator check
        // succeeds.
        if (timerTask.scheduledExecutionTime() == 0) {
            timer.schedule(timerTask, 0, 1);
        }
    }

    /**
     * Main-thread handler used by the timer task; its pending callbacks are removed in
     * `onDestroy`.
     */
    private Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling timer and drops any posted popup update before unregistering, so
        // nothing touches the destroyed views.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        RobotInfoGetUtils.getInstance().clearData(false);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onResumeIdle() {
        super.onResumeIdle();
        // Reloads map information with `clear` set to true each time the screen becomes idle after
        // resuming.
        loadMapInfo(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log("onActivityResult() called with: " + "requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
    }

    DialogRobotLockUtils dialogRobotLockUtils;

    @Override
    public void log(String s) {
        LogUtils.log("MapCleanActivity", s);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus_MapName(Bus_MapName message) {
        log("onBus_MapName() called with: message = [" + message + "]");
        super.onBus_MapName(message);
        // Only a non-empty map name triggers a reload, and that reload keeps existing data
        // (`clear` false).
        if (!TextUtils.isEmpty(message.getMap_name()))
            loadMapInfo(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus_TaskListBean(Bus_TaskListBean message) {
        log("onBus_TaskListBean() called with: message = [" + message + "]");
        // Replaces the right drawer's task list with the list carried by the event.
        rightTaskAdapter.setNewData(message.getTaskList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus_UtilsBean(Bus_UtilsBean message) {
        log("onBus_UtilsBean() called with: utilsState = [" + message + "]");
        // Kept only for `getUtilsState`; nothing else in this class reads it.
        utilsState = message;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus_SensorBean(SensorBean message) {
        log("onBus_SensorBean() called with: message = [" + message + "]");
        // Stored so `checkWarn` can evaluate collision sensors on later robot or hardware events
        // too.
        sensorBean = message;
        checkWarn();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mqttConnectBean(MqttDisconnectBean disconnect) {
        Log.w("wyxmqttconnect","mapStateActivity mqttconnect");
        super.mqttConnectBean(disconnect);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus_RobotStateBean(RobotStateBean message) {
        super.onBus_RobotStateBean(message);
        // The state is stored first because `onBus_bt`, `checkWarn` and `checkRobotLock` all read
        // `taskStateBean`.
        taskStateBean = message;
        onBus_bt(taskStateBean, harewareSateBean);
        checkWarn();
        checkRobotLock();
        log("onBus_TaskStateBean() called with: message = [" + message + "]");
        String map_v = RobotInfoGetUtils.getInstance().getMapName();
        if (TextUtils.isEmpty(map_v)) {
            map_v = "-";
        }
        map_name.setText2(getString(R.string.map_name) + ":" + map_v);


        // Reads the previous task name from the label before it is overwritten, keeping the part
        // after the first colon; "Task:Lobby" gives "Lobby", and text with no colon is kept whole
        // since indexOf returns -1.
        String taskNameOld = task_name.getText().toString();
        if (taskNameOld != null && taskNameOld.length() > 0) {
            taskNameOld = taskNameOld.substring(taskNameOld.indexOf(":") + 1);
        }
        if (message != null && !TextUtils.isEmpty(message.getTask_name())) {
            task_name.setText2(getString(R.string.task_name) + ":" + message.getTask_name());
        } else {
            task_name.setText2("");
        }
        // Progress text and path fetching follow route percentage: above zero it shows, e.g.,
        // "Progress:42.50%" and fetches the path if the switch is on; zero or below clears the
        // label and stops fetching.
        if (message.getRoute_percentage() > 0) {
            task_progress.setText2(getString(R.string.task_progress) + ":" + StringUtil.formatNum2(message.getRoute_percentage()) + "%");
            if (show_task_path.isChecked()) {
                iv.doTaskPathStartGet();
            }

        } else {
            task_progress.setText2("");
            iv.doTaskPathStopGet();
        }
        if (message != null) {
            boolean loc = message.getLocation_is() == 1;
            location_is.setChecked(loc);
        }
        btLocation.onEventStateBean(message);


        // 有正在执行的任务时保留路径,否则清除
        boolean hasRunningTask = false;
        // Redraws the running task's outline only when the task name changed or no type-2 outline
        // has been drawn yet, and only if the left list holds a path with that exact name.
        if (bigMapImageView != null && pathAdapter.getData().size() > 0 && message != null && !TextUtils.isEmpty(message.getTask_name())) {
            hasRunningTask = true;
            String taskName = message.getTask_name();
            if (!taskName.equals(taskNameOld) || !hasDrawInitPaths) {
                PathItemBean item = pathAdapter.getItemByTaskName(taskName);
                if (item != null) {
                    // Type 2 draws the path item's own origin points and marks `hasDrawInitPaths`,
                    // so later updates with the same name skip redrawing; type 1 does not set the
                    // flag and is redrawn on every update.
                    if (item.getType() == 2) {
                        hasDrawInitPaths = true;
                        bigMapImageView.setPathsPoints(item.getOrigin());
                    } else if (item.getType() == 1) {
                        // 绘制整张地图的边界
                        List<List<PointBean>> drawpoints = new ArrayList<>();
                        List<PointBean> points = new ArrayList<>();
                        MapConfig config = RobotInfoGetUtils.getInstance().getMapConfig();
                        if (config == null) {
                            // Returns before the clearing step below, so the previously drawn
                            // paths stay on the map while no map config is available.
                            return;
                        }
                        // Rectangle corners come from the map origin plus width and height scaled
                        // by 0.05: origin (-10, -5) with width 400 and height 200 gives corners
                        // (-10,-5), (-10,5), (10,5) and (10,-5).
                        List<Float> pointf = config.getOrigin();
                        double x = pointf.get(0);
                        double y = pointf.get(1);
                        double xlast = (pointf.get(0) + ((float) config.getWidth() * 0.05f));
                        double ylast = (pointf.get(1) + ((float) config.getHeight() * 0.05f));
                        points.add(new PointBean(x, y));
                        points.add(new PointBean(x, ylast));
                        points.add(new PointBean(xlast, ylast));
                        points.add(new PointBean(xlast, y));
                        drawpoints.add(points);
                        bigMapImageView.setPathsPoints(drawpoints);
                    }
                }
            }
        }
        // With no running task, or no path list loaded, any drawn task outline is removed.
        if (!hasRunningTask) {
            bigMapImageView.setPathsPoints(null);
        }

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus_HarewareSateBean(Bus_HarewareSateBean harewareSateBean) {
        super.onBus_HarewareSateBean(harewareSateBean);
        // Replaces the shared static copy before `onBus_bt` and `checkWarn`, which read it.
        BaseMapStateActivity.harewareSateBean = harewareSateBean;
        onBus_bt(this.taskStateBean, harewareSateBean);
        log("onBus_HarewareSateBean() called with: message = [" + harewareSateBean + "]");
        btBattery.setProgress(harewareSateBean.getBattery_percentage(), harewareSateBean.getChargeState());
        // Hand-mode switch is disabled when `isSW55orKT60orZK60()` is true and otherwise reflects
        // `manual_clean_state` equal to 1.
        handMode.setEnabled(!RobotInfoGetUtils.getInstance().isSW55orKT60orZK60());
        handMode.setChecked(harewareSateBean.getManual_clean_state() == 1);
        checkWarn();
        int e_stop = harewareSateBean.getE_stop();
        com.blankj.utilcode.util.LogUtils.i("testEstop", e_stop);
        handleStop(e_stop);

    }

    /**
     * Value 1 shows a plain notice, value 2 shows a dialog whose confirm button posts
     * `emergency_off` and dismisses only when the call succeeds; a repeated report while a dialog
     * is up only increments `jiStop` and shows nothing.
     */
    private void handleStop(int e_stop) {
        if (e_stop == 1) {
            String s = getString(R.string.robot_has_ji_stop_release);
            if(++jiStop>1){
                return;
            }
            if(stop > 0) {
                DialogTextUtils.dismissDialog(0);
            }
            // Closing the notice resets `jiStop` so the next stop report can show a dialog again.
            DialogTextUtils.showDialog(BaseMapStateActivity.this, s, v -> jiStop=0,null
            );

        } else if (e_stop == 2) {
            String s = getString(R.string.robot_has_ji_stop);
            if(++jiStop>1){
                return;
            }
            if(stop > 0) {
                DialogTextUtils.dismissDialog(0);
            }
            DialogTextUtils.showDialog(BaseMapStateActivity.this, getResources().getString(R.string.promote), s, getResources().getString(R.string.release_emergency_stop), getResources().getString(R.string.cancel), v -> {
                        HttpX.postData_8886("emergency_off").execute(new HttpCallBack<BaseBean>(BaseMapStateActivity.this) {
                            @Override
                            protected void onSuccess(BaseBean bean) {
                                dialog.dismiss();
                                jiStop = 0;
                            }
                        });
                    },
                    v ->  {
                        // Cancel resets `jiStop` but leaves the robot in emergency stop.
                        jiStop = 0;
                    }
            );
        }else if(e_stop == 0){
            // A release (0) closes the dialog and resets the counters after any nonzero report,
            // e.g. reports 2, 0 give jiStop 1 and then a reset.
            if(jiStop>0){
                DialogTextUtils.dismissDialog(0);
                stop = 0;
                jiStop = 0;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus_RobotError(Bus_ReportError bus) {
        log("onBus_RobotError() called with: Bus_ReportError = [" + bus + "]");
        List<Bus_ReportError.ErrorBean> beans = bus.getBeans();
        if(beans != null && beans.size() > 0) {
            if(warnUtils == null) {
                return;
            }
            ArrayList<String> errAdd=new ArrayList<String>();
            ArrayList<String> errDel=new ArrayList<String>();
            for (Bus_ReportError.ErrorBean bean : beans) {
                int key = bean.getKey();
                int value = bean.getValue();
                String strId = "HttpErrCode_" + Integer.toHexString(key);
                // `getIdentifier` returns 0 when no resource with that name exists in the given
                // package, so keys without a text are dropped by the check below.
                int rId = getResources().getIdentifier(strId, "string", "com.rendanex.gys.rebot.phone");
                System.out.println("rId = [" + rId + "]");
                if (rId >= 1) {
                    String s = "0X" + Integer.toHexString(key).toUpperCase() + " " + getString(rId);
                    if(value == 1) {
                        errAdd.add(s);
                    }else{
                        errDel.add(s);
                    }
                }
            }
            // Added lines go through `doAddDataOnce` while removals go one by one through
            // `doDelData`.
            warnUtils.doAddDataOnce(errAdd);
            if(errDel.size() > 0) {
                for (String s : errDel) {
                    warnUtils.doDelData(s);
                }
            }
        }
    }

    /**
     * Shows the lock dialog while the robot reports lock state 1 and hides it otherwise; the check
     * is skipped entirely for the one user id compared below. Requires `taskStateBean` to be set.
     */
    private void checkRobotLock() {
        //锁定机器判断
        CloudUserBean bean = UserLoginActivity.getUserBean(this);
        if (bean != null && "bc60b4d3-4d9f-48a2-a8c4-09e8e6ab6ef7".equals(bean.getUserId())) {
            return;
        }
        if (taskStateBean.getRobot_lock_state() == 1) {
            dialogRobotLockUtils.showDialog(this);
        } else {
            dialogRobotLockUtils.hidden();
        }
    }

    /**
     * Rebuilds the warning list from the latest hardware, robot state and sensor data: each
     * condition that holds is collected into `list`, each that does not is removed at once, and
     * the collected list is added at the end.
     */
    private void checkWarn() {
        if (taskStateBean == null)
            return;
        if (warnUtils == null)
            return;
        List<String> list = new ArrayList<>();
        if (harewareSateBean != null) {
            // Liquid level 1 and 2 give two different warnings, so at most one of them is present
            // and both are removed at any other level.
            if (harewareSateBean.getLiquid_low() == 1) {
                list.add(getString(R.string.warn_SW11WaterLow));
            } else {
                warnUtils.doDelData(getString(R.string.warn_SW11WaterLow));
            }

            if (harewareSateBean.getLiquid_low() == 2) {
                list.add(getString(R.string.warn_SW11WaterHigh));
            } else {
                warnUtils.doDelData(getString(R.string.warn_SW11WaterHigh));
            }
            ///////////电量
            if (harewareSateBean.getBattery_percentage() <= 20) {
                list.add(getString(R.string.warn_BatteryLow));
            } else {
                warnUtils.doDelData(getString(R.string.warn_BatteryLow));
            }
            ///////////手动模式
            if (harewareSateBean.getManual_clean_state() == 1) {
                list.add(getString(R.string.hand_mode_warn));
            } else {
                warnUtils.doDelData(getString(R.string.hand_mode_warn));
            }
            ///////////手动充电
            if (harewareSateBean.getHand_charge_state() == 1) {
                list.add(getString(R.string.hand_charge));
            } else {
                warnUtils.doDelData(getString(R.string.hand_charge));
            }

            ///////////急停
            if (harewareSateBean.getE_stop() != 0) {
                list.add(getString(R.string.map_clean_emerge));
            } else {
                warnUtils.doDelData(getString(R.string.map_clean_emerge));
            }
            ///////////电极开
            if (harewareSateBean.getDc_state() != 1 && harewareSateBean.getElectrode_state() == 1) {
                list.add( getString(R.string.ele_switch_warn));
            } else {
                warnUtils.doDelData(getString(R.string.ele_switch_warn));
            }
        }

        if (this.taskStateBean != null) {
            if(this.taskStateBean.getLocation_is() == 0) {
                list.add(getString(R.string.robot_location_safe_off));
            }else {
                warnUtils.doDelData(getString(R.string.robot_location_safe_off));
            }
        }
        // Collision-sensor warnings are suppressed while the robot is going home or on DC charge,
        // and the warning is then removed.
        boolean hasDcOrBack = false;
        if (this.taskStateBean != null && this.taskStateBean.getGohome_state() == 1) {
            hasDcOrBack = true;
        }
        if (harewareSateBean != null && harewareSateBean.isDcCharge()) {
            hasDcOrBack = true;
        }
        boolean hasSensorCheck = false;
        if (!hasDcOrBack) {
            if (sensorBean != null) {
                List<SensorBean.SensorValue> sensorValues = sensorBean.getInfo();
                List<Integer> values = sensorBean.getValue();
                // `info` and `value` are parallel lists: the first entry of sensor type 0 whose
                // value is 1 raises the collision warning, e.g. types [1,0] with values [1,1]
                // trigger on index 1.
                for (int i = 0; i < sensorValues.size(); i++) {
                    boolean isSctorCheck = sensorValues.get(i).getSensor_type() == 0;
                    if (isSctorCheck) {
                        if (values.get(i) == 1) {
                            hasSensorCheck = true;
                            break;
                        }
                    }
                }
            }
        }
        if (hasSensorCheck) {
            list.add(getString(R.string.warn_SensorCrash));
        } else {
            warnUtils.doDelData(getString(R.string.warn_SensorCrash));
        }
        warnUtils.doAddData(list);
    }


    /**
     * Sets the bottom buttons from robot and hardware state, checking in order: map building,
     * floor transfer, hand mode, not located, electrode or hand charge, going home, then normal
     * operation; the first matching case decides and the later ones are skipped.
     */
    private void onBus_bt(RobotStateBean robotTaskStateBean, Bus_HarewareSateBean harewareSateBean) {
        if (robotTaskStateBean == null)
            return;
        if (robotTaskStateBean.getIs_map_building_enabled() == 1) {
            //建图模式
            btMapAddSave.setVisibility(View.VISIBLE);
            btMapAddCancel.setVisibility(View.VISIBLE);
            btStartStop.setVisibility(View.GONE);
            btPauseResume.setVisibility(View.GONE);
            btGoHome.setVisibility(View.GONE);
            btTarget.setVisibility(View.GONE);
            btLocation.setVisibility(View.GONE);
            // During map building the current map name is cleared and the live map view is
            // started; leaving that mode stops it below.
            RobotInfoGetUtils.getInstance().setMapName2(null);
            iv.doMapRealStart();
        } else {
            //正常模式
            btMapAddSave.setVisibility(View.GONE);
            btMapAddCancel.setVisibility(View.GONE);
            btStartStop.setVisibility(View.VISIBLE);
            btPauseResume.setVisibility(View.VISIBLE);
            btGoHome.setVisibility(View.VISIBLE);
            btTarget.setVisibility(View.VISIBLE);
            btLocation.setVisibility(View.VISIBLE);
            iv.doMapRealStop();

            if (robotTaskStateBean.isTransFloor()) {

                // During a floor transfer only pause, target and location are disabled; start/stop
                // and go-home keep whatever state they had.
                btPauseResume.setEnabled(false);
                btTarget.setEnabled(false);
                btLocation.setEnabled(false);
                return;
            }
            boolean isHandMode = harewareSateBean != null && harewareSateBean.getManual_clean_state() == 1;
            if (isHandMode) {
                btStartStop.setEnabled(false);
                btPauseResume.setEnabled(false);
                btGoHome.setEnabled(false);
                btTarget.setEnabled(false);
                btLocation.setEnabled(true);
                return;
            }
            boolean isLocation = robotTaskStateBean.getLocation_is() == 1;
            if (!isLocation) {
                //定位未完成 无法操作
                btStartStop.setEnabled(false);
                btPauseResume.setEnabled(false);
                btGoHome.setEnabled(false);
                btTarget.setEnabled(false);
                btLocation.setEnabled(true);
                return;
            }

            // A null hardware bean counts as not charging.
            boolean isChargeDC = harewareSateBean != null ? harewareSateBean.isDcChargeOrHandCharge() : false;

            if (isChargeDC) {
                //电极或者手动充电
                btStartStop.setEnabled(false);
                btPauseResume.setEnabled(false);
                // Hand charging disables go-home; on electrode charging go-home gets state 3 when
                // `gohome_state` is 0 or above, and is disabled when it is negative.
                if (harewareSateBean.getHand_charge_state() == 1) {
                    btGoHome.setEnabled(false);
                } else {
                    if (robotTaskStateBean.getGohome_state() >= 0) {
                        btGoHome.setState(3);
                    } else {
                        btGoHome.setEnabled(false);

                    }

                }
                btTarget.setEnabled(false);
                btLocation.setEnabled(false);


            } else {
                if (robotTaskStateBean.getGohome_state() == 1) {
                    //回充
                    btGoHome.setState(2);
                    btStartStop.setEnabled(false);
                    btPauseResume.setEnabled(false);
                    btTarget.setEnabled(false);
                    btLocation.setEnabled(false);
                } else {
                    //当前状态不在充电
                    boolean hasTask = robotTaskStateBean.hasTask();
                    // Target and relocation are allowed when no task exists or the task is paused
                    // (pause state 1).
                    boolean targetsEnable = !hasTask || robotTaskStateBean.getPause_state() == 1;
                    btTarget.setEnabled(targetsEnable);
                    //定位按钮状态
                    btLocation.setEnabled(targetsEnable);
                    btGoHome.setState(1);
                    // Point state 1 disables start/stop and pause/resume; otherwise start/stop
                    // shows checked while a task exists, pause/resume is disabled for pause state
                    // 2 and shows checked only for pause state 1.
                    if (robotTaskStateBean.getPoint_state() == 1) {
                        btStartStop.setEnabled(false);
                        btPauseResume.setEnabled(false);

                    } else {
                        btStartStop.setEnabled(true);
                        btStartStop.setChecked(hasTask);

                        btPauseResume.setEnabled(robotTaskStateBean.getPause_state() == 2 ? false : true);
                        btPauseResume.setChecked(robotTaskStateBean.getPause_state() != 1 ? false : true);
                    }
                }

            }
        }

    }


    /**
     * Set once the type-2 outline of a running task has been drawn; it is never reset in this
     * class.
     */
    boolean hasDrawInitPaths;

    @Override
    protected void _goSet() {
        super._goSet();
    }

    /**
     * Order matters: the bottom buttons and the left header switches (including `handMode`) must
     * exist before `initBaseMapView` receives them, and cached map info is applied last so its
     * views are ready.
     */
    private void initView() {
        initBaseDrawerView();
        initViewBt();
        initDrawerLeft();
        initViewTitle();
        initViewMap();
        initDrawerRight();

        initBaseMapView(iv, map_name, btLocation, btTarget, handMode);
        initViewValue();

    }

    private void initViewValue() {
        // Applies map info already cached by `RobotInfoGetUtils`, so the area label fills in
        // before the next refresh event.
        MapInfoBean bean = RobotInfoGetUtils.getInstance().getMapInfoBean();
        if (bean != null) {
            onBus_MapInfoBean(bean);
        }
    }

    LinearLayout bottomLayout;
    BtGoHomeView btGoHome;
    TextViewFontImage btStartStop;
    TextViewFontImage btPauseResume;
    BtTargetPositionView btTarget;
    BtLocationAgainView btLocation;

    private RightTaskAdapter rightTaskAdapter;

    /**
     * Right drawer shows the queued tasks below a header; drag-reorder is wired only on V3,
     * matching the drag handle that the adapter shows only on V3.
     */
    private void initDrawerRight() {
        lrvRight.setLayoutManager(new LinearLayoutManager(this));
        rightTaskAdapter = new RightTaskAdapter(this);
        rightTaskAdapter.bindToRecyclerView(lrvRight);
        View header = initDrawerRightHeader();
        rightTaskAdapter.addHeaderView(header);
        rightTaskAdapter.setHeaderAndEmpty(true);
        rightTaskAdapter.setEmptyView(R.layout.default_empty_view);
        rightTaskAdapter.setNewData(RobotInfoGetUtils.getInstance().getTaskList());
        if (isV3()) {
            //drag
            RightTaskDragListener listener = new RightTaskDragListener();
            rightTaskAdapter.setOnItemDragListener(listener);
            RightItemDragAndSwipeCallbackTaskList callBack = new RightItemDragAndSwipeCallbackTaskList(rightTaskAdapter);
            ItemTouchHelper helper = new ItemTouchHelper(callBack);
            helper.attachToRecyclerView(lrvRight);
            rightTaskAdapter.enableDragItem(helper);
        }

    }

    private void initViewMap() {

        // Restores the flag and virtual-wall layer visibility from the same preference keys that
        // the left-drawer switches write.
        boolean showFlag = SPUtils.getBoolean2(this, "onViewShowFlagClick");

        boolean showVirtual = SPUtils.getBoolean2(this, "onViewShowVirtualClick");
        iv.setShowBt(true, true, true, true, showVirtual, true, showFlag);
    }


    @Override
    protected void onRefreshLeftList(ListRefreshLayout pathLrl) {
        super.onRefreshLeftList(pathLrl);
        // Requests a reload and ends the pull-to-refresh at once; the list itself is replaced
        // later in `onBus_PathItemBeanList`.
        loadMapInfo(false);
        pathLrl.refreshComplete();
    }

    /**
     * Left-drawer entry that is either a copied path item (`timetask_list` null) or a task group
     * built from timed-task data, whose list holds the names of the paths it runs.
     */
    private class CleanPathItemBean extends PathItemBean {
        private List<String> timetask_list;

        public CleanPathItemBean() {
        }

        /**
         * Copies the fields used by the drawer and the start button; the source's description is
         * stored as the note.
         */
        public CleanPathItemBean(PathItemBean bean) {
            setName(bean.getName());
            setNote(bean.getDesc());
            isCheck = bean.isCheck;
            setOrigin(bean.getOrigin());
            setId(bean.getId());
            setType(bean.getType());
            setSub_tasks(bean.getSub_tasks());
            setMode(bean.getMode());
            setIsRun(bean.getIsRun());
        }

        public List<String> getTimetask_list() {
            return timetask_list;
        }

        public void setTimetask_list(List<String> timetask_list) {
            this.timetask_list = timetask_list;
        }
    }


    protected LeftPathAdapter pathAdapter;

    /**
     * Enables both side drawers once the left list is bound.
     */
    private void initDrawerLeft() {
        pathList.setLayoutManager(new LinearLayoutManager(this));
        pathAdapter = new LeftPathAdapter(this);
        pathAdapter.bindToRecyclerView(pathList);
        View header = initDrawerLeftHeader();
        pathAdapter.addHeaderView(header);
        pathAdapter.setHeaderAndEmpty(true);
        pathAdapter.setEmptyView(R.layout.default_empty_view);
        baseLeftDrawerEnable();
        baseRightDrawerEnable();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus_MapInfoBean(MapInfoBean bean) {
        super.onBus_MapInfoBean(bean);

        // The area label shows, e.g., "Area:120m2" with the trailing "2" made superscript at half
        // size; a missing view or bean leaves it unchanged.
        if (mapArea == null || bean == null) {
            return;
        }
        String map_area_s = getString(R.string.map_area) + ":" + StringUtil.formatNum(bean.getAreaDouble(), "", 0) + "m2";
        SpannableString string = new SpannableString(map_area_s);
        int aStart = map_area_s.length() - 1;
        int aEnd = map_area_s.length();
        string.setSpan(new SuperscriptSpan(), aStart, aEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new RelativeSizeSpan(0.5f), aStart, aEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mapArea.setText(string);
    }

    private void initViewTitle() {
        CloudDeviceInfo b = getDeviceInfo();
        // Uses the device code as the title line and the serial number as the small subtitle.
        setTitleLines(b.getDeviceCode(), b.getDeviceSerialNumber());
    }

    /**
     * Found by id rather than bound by ButterKnife; `initView` calls this first so the buttons
     * exist before the base map setup and `onBus_bt` use them.
     */
    private void initViewBt() {
        bottomLayout = findViewById(R.id.bottom_layout);
        btGoHome = findViewById(R.id.bt_gohome);
        btStartStop = findViewById(R.id.bt2);
        btPauseResume = findViewById(R.id.bt3);
        btTarget = findViewById(R.id.bt_target);
        btLocation = findViewById(R.id.bt_location);
        btMapAddCancel = findViewById(R.id.bt_map_add_cancel);
        btMapAddSave = findViewById(R.id.bt_map_add_save);
    }


    /**
     * Inflates the left-drawer header holding the location, virtual-wall, flag, hand-mode and
     * task-path switches, wires their clicks, and restores three of them from preferences.
     */
    private View initDrawerLeftHeader() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.activity_map_cleaning_path_left_header, null);
        location_is = footerView.findViewById(R.id.location_is);
        showVirtual = footerView.findViewById(R.id.show_virtual);

        show_task_path = footerView.findViewById(R.id.show_task_path);
        showFlag = footerView.findViewById(R.id.show_flag);

        handMode = footerView.findViewById(R.id.show_hand);

        //定位
        location_is.setOnClickListener(v -> onLeftViewLocationIsClick(location_is));

        //显示虚拟墙
        showVirtual.setOnClickListener(v -> onLeftViewShowVirtualClick(showVirtual));

        showFlag.setOnClickListener(v -> onLeftViewShowFlagClick(showFlag));

        handMode.setOnClickListener(v -> onLeftViewHandModeClick(handMode));

        show_task_path.setOnClickListener(v -> onViewTaskPathClick(show_task_path));

        show_task_path.setChecked(SPUtils.getBoolean2(BaseMapStateActivity.this, "onViewTaskPathClick"));

        showFlag.setChecked(SPUtils.getBoolean2(BaseMapStateActivity.this, "onViewShowFlagClick"));

        showVirtual.setChecked(SPUtils.getBoolean2(BaseMapStateActivity.this, "onViewShowVirtualClick"));


        return footerView;
    }

    /**
     * Right-drawer header with start, refresh and save-order actions; the save-order action is
     * hidden on V2.
     */
    private View initDrawerRightHeader() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.activity_map_cleaning_path_right_header, null);
        footerView.findViewById(R.id.add_task_start).setOnClickListener(v -> {
            onRightViewStartTaskClick(v);
        });
        footerView.findViewById(R.id.add_task_refresh).setOnClickListener(v -> {
            onRightRefreshTaskListClick();
        });
        footerView.findViewById(R.id.add_task_save).setOnClickListener(v -> {
            onRightViewTaskOrderClick(v);
        });
        if (isV2()) {
            footerView.findViewById(R.id.add_task_save).setVisibility(View.GONE);
        } else {
            footerView.findViewById(R.id.add_task_save).setVisibility(View.VISIBLE);
        }


        return footerView;
    }

    /**
     * True when the cloud device info carries a non-empty elevator id; this is configuration,
     * unlike `hasBind2Elevator`, which reads the robot's reported state.
     */
    public boolean hasBindElevator() {
        CloudDeviceInfo info = getDeviceInfo();
        if (info == null) return false;
        if (TextUtils.isEmpty(info.getElevatorId())) {
            return false;
        } else {
            return true;
        }
    }

    //机器人当前状态是否绑定电梯
    public boolean hasBind2Elevator(){
        // True only when the latest robot state reports `robot_bind_elevator` equal to 1; false
        // before any state arrives.
        Boolean has2Elevator = false;
        if (taskStateBean == null){
            return false;
        }
        if (taskStateBean.getRobot_bind_elevator()==1){
            has2Elevator = true;
        }else {
            has2Elevator = false;
        }
        return  has2Elevator;
    }

    /**
     * Called when a task's delete control is tapped in the right drawer; does nothing here.
     */
    protected void doTaskCancelOne(TaskListBean item, int x) {


    }

    private void onRightRefreshTaskListClick() {
        // The toast confirms the request was sent; the new list arrives later as a task-list
        // event.
        RobotInfoGetUtils.getInstance().refreshTaskList();
        toast(getString(R.string.http_send_success));
    }

    private void onRightViewTaskOrderClick(View v) {
        // Sends the adapter's current order, which drag-and-drop has already changed in place.
        List<TaskListBean> sortList = rightTaskAdapter.getData();
        doTaskOrder(sortList);
    }

    public abstract void doTaskOrder(List<TaskListBean> sortList);

    private void onRightViewStartTaskClick(View v) {
        PickTaskMainDispatchUtils.onTaskStartClick(this, hasBindElevator());
    }

    private void onLeftViewHandModeClick(HrgSwitch v) {
        log("onViewHandModeClick click");
        // Sends mode 0 when the switch reads checked and 1 otherwise; the switch is later set from
        // `manual_clean_state` in hardware events.
        int isHandInt = v.isChecked() ? 0 : 1;
        JSONObject ob = new JSONObject().fluentPut("mode", isHandInt);
        HttpX.postData_8886("hand_mode").upJson(ob.toJSONString()).execute(new HttpCallBack<BaseBean>(this) {
            @Override
            protected void onSuccess(BaseBean bean) {
            }
        }.setShowProgress(true));
    }


    /**
     * Checked means location is on, so the click asks to turn it off (`robot_safe` 0); unchecked
     * asks to confirm turning it on (`robot_safe` 1).
     */
    public void onLeftViewLocationIsClick(HrgSwitch v) {
        if (v.isChecked()) {
            onLeftViewLocationIsOff(v);
        } else {
            //定位开
            DialogTextUtils.showDialog(this, getString(R.string.promote), getString(R.string.location_on_body), view -> {
                onViewLocationIsClickNet(v, 1);
            });
        }
    }

    private void onLeftViewLocationIsOff(HrgSwitch v) {
        //定位关
        DialogTextUtils.showDialog(this, getString(R.string.robot_safe_off), view -> {
            onViewLocationIsClickNet(v, 0);
        });
    }


    private void onViewLocationIsClickNet(HrgSwitch v, int value) {
        JSONObject ob = new JSONObject().fluentPut("robot_safe", value);
        HttpX.postData_8886("robot_safe").upJson(ob.toJSONString()).execute(new HttpCallBack<BaseBean>(BaseMapStateActivity.this) {
            @Override
            protected void onSuccess(BaseBean bean) {
                // The switch is only confirmed after the robot accepts the change.
                v.setNetOk();
            }
        });
    }

    @OnClick(R.id.more)
    public void onViewHeaderMoreClick(View v) {
        // Rebuilt on every open; the elevator timed-task entry appears only if the robot already
        // reports a binding, otherwise the polling timer adds it when the binding is reported.
        datalists = new ArrayList<>();
        performTimerTask();
        datalists.add(new PopupItemBean(getString(R.string.icon_outdevice_control), getString(R.string.outside_control)));
        datalists.add(new PopupItemBean(getString(R.string.icon_update), getString(R.string.import_map)));
        datalists.add(new PopupItemBean(getString(R.string.icon_refresh_map), getString(R.string.refresh_map)));
        datalists.add(new PopupItemBean(getString(R.string.icon_reboot), getString(R.string.robot_reboot)));
        datalists.add(new PopupItemBean(getString(R.string.icon_clock), getString(R.string.task_time)));
        datalists.add(new PopupItemBean(getString(R.string.icon_self_check), getString(R.string.set_robot_rosbag)));
        Log.w("hasBind",String.valueOf(hasBind2Elevator()));
        if (hasBind2Elevator()) {
            datalists.add(new PopupItemBean(getString(R.string.icon_clock), getString(R.string.elevator_task_time)));
        }
        Log.w("hasBind", String.valueOf(hasBind2Elevator()));
        if (isV3() && hasBindElevator()) {
            datalists.add(new PopupItemBean(getString(R.string.icon_elevator), getString(R.string.robot_go_elevator)));
        }
        // Each item click is handled first and the popup is dismissed afterwards.
        popWindow = new ListPopupWindow(BaseMapStateActivity.this, datalists, v, (p, pv, x, p3) -> {
            onPopupItemClick(p, pv, x, p3);
            p.dismiss();
        });
        popWindow.showAsDropDown(v, -5, 5, Gravity.BOTTOM | Gravity.RIGHT);
    }


    private void onPopupItemClick(ListPopupWindow p, View v, int x, long p3) {
        log("onPopupItemClick() called with: v = [" + v + "], x = [" + x + "]");
        // Positions must follow the item order built in onViewHeaderMoreClick and in the timer
        // task. Position 6 is the elevator timed tasks while the robot reports an elevator
        // binding, and otherwise the go-to-elevator entry.
        if (x == 0) {
            onMenumItemClickedGoOutsideControl();
        } else if (x == 1) {
            onMenumItemClickedUploadMap();
        } else if (x == 2) {
            onMenumItemClickedRefreshMap();
        } else if (x == 3) {
            onMenumItemClickedReboot();
        } else if (x == 4) {
            onMenuItemClickedTime(0);
        } else if (x == 5) {
            onMenumItemClickedGoRosBag();
        } else if (x == 6) {
            com.blankj.utilcode.util.LogUtils.i("hasBind?",hasBind2Elevator());
            if (hasBind2Elevator())
                onMenuItemClickedTime(1);
            else
                onMenumItemClickedGoElevator();

        } else if (x == 7) {
            onMenumItemClickedGoElevator();
        }

    }

    public void onMenumItemClickedGoRosBag() {
        Intent intent = new Intent(this, ActivityRosBagSet.class);
        startActivity(intent);
    }

    /**
     * `x` 0 opens normal timed tasks and 1 elevator timed tasks; the current intent's extras are
     * passed through, and fast repeated taps are ignored.
     */
    private void onMenuItemClickedTime(int x) {
        //定时任务
        if (!FastClickCheck.getInstance().check()) {
            return;
        }
        Intent intent = new Intent(this, MapTaskClockListActivity.class);
        intent.putExtras(getIntent());
        intent.putExtra("MapTaskClockListActivity_ExtraTimeTaskIsElevator", x);
        startActivity(intent);
    }

    /**
     * Lets the user pick one known map and posts it to `go_elevator_map`; returning false with no
     * selection keeps the list dialog open.
     */
    private void onMenumItemClickedGoElevator() {
        List<String> list = RobotInfoGetUtils.getInstance().getMapNameList();
        ArrayList<SelectBean> selects = new ArrayList<>();
        for (String s : list) {
            selects.add(new SelectBean(s, s));
        }
        DialogListUtils.showDialogSingle(this, getString(R.string.import_map), selects, (v, selectsSelected) -> {
            if (selectsSelected.size() < 1) {
                toast(getString(R.string.please_select_map));
                return false;
            }
            String mapName = selects.get(selectsSelected.get(0)).getId();
            String json = new JSONObject().fluentPut("map_name", mapName).toJSONString();
            HttpX.postData_8886("go_elevator_map").upJson(json).execute(new HttpCallBack<BaseBean>(this) {
                @Override
                protected void onSuccess(BaseBean bean) {

                    toast(getString(R.string.success));
                }
            });
            return true;
        });
    }

    public abstract void doControlClick();

    private void onMenumItemClickedGoOutsideControl() {
        doControlClick();
    }

    private void onMenumItemClickedReboot() {
        // After confirmation posts `robot_reboot` with voice 0 to the `postData_5001` endpoint;
        // the result is not handled here.
        DialogTextUtils.showDialog(BaseMapStateActivity.this, getString(R.string.robot_reboot), view -> {
            int voice = 0;
            String data = new JSONObject().fluentPut("voice", voice).toJSONString();
            HttpX.postData_5001("robot_reboot").upJson(data).execute(new HttpCallBack2());
        });
    }

    /**
     * Reloads the map image for the current map name, or warns when no map name is known.
     */
    private void onMenumItemClickedRefreshMap() {
        String s = RobotInfoGetUtils.getInstance().getMapName();
        if (TextUtils.isEmpty(s)) {
            toast(getString(R.string.map_name_null));
        } else {
            setImageUrl(s, false);
        }
    }

    /**
     * Loads the chosen map by posting its name under both "name" and "map_name", with a custom
     * read timeout value of "180" in the request headers.
     */
    private void onMenumItemClickedUploadMap() {
        List<String> list = RobotInfoGetUtils.getInstance().getMapNameList();
        ArrayList<SelectBean> selects = new ArrayList<>();
        for (String s : list) {
            selects.add(new SelectBean(s, s));
        }
        DialogListUtils.showDialogSingle(this, getString(R.string.import_map), selects, (v, selectsSelected) -> {
            if (selectsSelected.size() < 1) {
                toast(getString(R.string.please_select_map));
                return false;
            }
            String mapName = selects.get(selectsSelected.get(0)).getId();
            String json = new JSONObject().fluentPut("name", mapName).fluentPut("map_name", mapName).toJSONString();
            HttpX.postData_8886("map_load").upJson(json).headers(NetInterceptor.ReadTimeout, "180").execute(new HttpCallBack<BaseBean>(BaseMapStateActivity.this) {
                @Override
                protected void onSuccess(BaseBean bean) {
                    toast(getString(R.string.success));
                }
            });
            return true;
        });
    }

    /**
     * Unlike the location switch, these view toggles confirm immediately and persist the new
     * state, since they only change what the map draws.
     */
    public void onLeftViewShowVirtualClick(HrgSwitch v) {

        log("onViewTimeTaskIsClick() called with: ");
        v.setNetOk();
        iv.setShowBtVirtualLayer(v.isChecked());
        SPUtils.put(this, "onViewShowVirtualClick", v.isChecked());
    }

    public void onLeftViewShowFlagClick(HrgSwitch v) {
        log("onViewShowFlagClick() called with: ");
        v.setNetOk();
        iv.setShowBtFlag(v.isChecked());
        SPUtils.put(this, "onViewShowFlagClick", v.isChecked());
    }

    /**
     * Stops any running path fetch and stores the new setting; fetching restarts from
     * `onBus_RobotStateBean` when the switch is checked and progress is above zero.
     */
    public void onViewTaskPathClick(HrgSwitch v) {
        log("onViewShowFlagClick() called with: ");
        v.setNetOk();
        iv.doTaskPathStopGet();

        SPUtils.put(this, "onViewTaskPathClick", v.isChecked());
    }

    @OnClick(R.id.bt2)
    protected void onBtStartStopClick(TextViewFontImage bt) {
        // A checked button means a task exists, so the click cancels it; otherwise it starts the
        // selected left-drawer entry.
        boolean isFinishTask = bt.isChecked();
        if (isFinishTask) {
            HttpX.postData_8886("task_cancel").execute(new HttpCallBack<BaseBean>(this) {
                @Override
                protected void onSuccess(BaseBean bean) {
                    iv.cleanAll();
                    btPauseResume.setChecked(false);
                }
            });
        } else {
            CleanPathItemBean bean = pathAdapter.getCheckItem();
            if (bean == null) {
                toast(getString(R.string.task_time_add_select_task));
                onShowLeftClicked();
                return;
            } else {
                // A task group starts every path name in its list; a plain path starts only its
                // own name.
                List<String> tasks = new ArrayList<>();
                if (bean.getTimetask_list() == null) {
                    tasks.add(bean.getName());
                } else {
                    tasks.addAll(bean.getTimetask_list());
                }
                // After a successful start the map drawing is cleared, pause is unchecked and the
                // task list is refreshed.
                TaskStartUtils.onBtStartClick(this, tasks, () -> {
                    iv.cleanAll();
                    btPauseResume.setChecked(false);
                    RobotInfoGetUtils.getInstance().refreshTaskList();
                });

            }
        }
    }

    @OnClick(R.id.bt3)
    protected void onBtPauseResumeClick(TextViewFontImage bt) {
        // The button is checked while the task is paused (pause state 1), so a click resumes;
        // otherwise it pauses.
        boolean isResume = bt.isChecked();
        if (isResume) {
            //resume
            HttpX.postData_8886("task_resume").execute(new HttpCallBack<BaseBean>(this) {
                @Override
                protected void onSuccess(BaseBean bean) {
                }
            });
        } else {
            //pause
            HttpX.postData_8886("task_pause").execute(new HttpCallBack<BaseBean>(this) {
                @Override
                protected void onSuccess(BaseBean bean) {
                }
            });
        }
    }


    @OnClick(R.id.bt_map_add_cancel)
    protected void onBtMapAddCancelClick(TextViewFontImage bt) {
        // Sends the first known map name under both keys, or an empty name when the list is null
        // or empty.
        String taskName = "";
        List<String> mapNames = RobotInfoGetUtils.getInstance().getMapNameList();
        if (mapNames != null && mapNames.size() > 0) {
            taskName = mapNames.get(0);
        }
        String data = new JSONObject().fluentPut("map_name", taskName).fluentPut("mapName", taskName).toJSONString();
        HttpX.postData_8886("cancel_map_builiding").upJson(data).execute(new HttpCallBack<BaseBean>(this) {
            @Override
            protected void onSuccess(BaseBean bean) {
                toast(getString(R.string.success));
            }
        });
    }

    @OnClick(R.id.bt_map_add_save)
    protected void onBtMapAddSaveClick(TextViewFontImage bt) {
        // The input callback always returns false, so the name dialog stays open; it is closed
        // only by the save call on success.
        DialogInputUtils.showDialogMapAddInputName(BaseMapStateActivity.this, getString(R.string.map_name), "", (dialog, dv, dx) -> {
            log("onBt2Click() called");
            String value = ((EditText) dv).getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                toast(getString(R.string.input_map_name));
                return false;
            }
            List<String> names = RobotInfoGetUtils.getInstance().getMapNameList();
            // Names are trimmed and must be non-empty and not already in the map list before
            // saving.
            if (names.contains(value)) {
                toast(getString(R.string.input_map_name_exit_err));
                return false;
            }
            onBtMapAddSaveClick2(value.trim(), dialog);
            return false;
        });
    }

    private void onBtMapAddSaveClick2(String name, Dialog nameDialog) {
        String data = new JSONObject().fluentPut("name", name).fluentPut("map_name", name).toJSONString();
        BodyRequest v = HttpX.postData_8886("map_save").upJson(data);
        // Map saving uses a larger read timeout header value ("1800") than map loading.
        v.headers(NetInterceptor.ReadTimeout, "1800");
        v.execute(new HttpCallBack<BaseBean>(this) {
            @Override
            protected void onSuccess(BaseBean bean) {
                nameDialog.dismiss();
                onMapSaveSuccess(name);
            }
        });
    }


    /**
     * Called after a map saved successfully; does nothing here.
     */
    protected void onMapSaveSuccess(String name) {


    }

    @OnClick(R.id.base_nav_back)
    public void onBaseNavBackClicked() {
        // Fast repeated taps on back are ignored.
        if (!FastClickCheck.getInstance().check()) {
            return;
        }
        close();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter on any source presses go-home once, on key release, and is consumed; all other
        // keys pass on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                btGoHome.performClick();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Left-drawer adapter with single selection: selecting an entry unchecks all others, resolves
     * it into path items and draws them on the map.
     */
    private class LeftPathAdapter extends BaseItemDraggableAdapter<CleanPathItemBean, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {


        BaseMapActivity mapActivity;

        public LeftPathAdapter(BaseMapActivity activity) {
            super(R.layout.activity_map_start_path_item, new ArrayList<>());
            this.mapActivity = activity;
            setOnItemChildClickListener(this);
        }

        private void log(String s) {
            LogUtils.log("PathAdapter", s);
        }

        private void toast(String s) {
            mapActivity.toast(s);
        }

        @Override
        protected void convert(BaseViewHolder helper, CleanPathItemBean item) {
            // Icon choice: a task group gets the multi-point icon, a type-3 path the teach-path
            // icon, any other path the point icon; the checked row gets the selection background.
            boolean check = item.isCheck();
            helper.addOnClickListener(R.id.text_layout)
                    .setText(R.id.text, item.getTaskName(mapActivity))
                    .setChecked(R.id.left, check)
                    .setText(R.id.left, BaseMapStateActivity.this.getString(item.getTimetask_list() == null ? (item.getType() == 3 ? R.string.icon_teachPath : R.string.icon_point) : R.string.icon_points))
                    .setBackgroundColor(R.id.text_layout, check ? mapActivity.getResources().getColor(R.color.item_select) : mapActivity.getResources().getColor(R.color.white));
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int x) {
            log("onItemChildClick() called with: adapter = [" + adapter + "], view = [" + view + "], position = [" + x + "]");
            if (view.getId() == R.id.text_layout) {
                onItemTextClick(x);
            }
        }

        /**
         * Returns the first checked entry, or null when nothing is selected; selection methods
         * keep at most one checked.
         */
        public CleanPathItemBean getCheckItem() {
            for (CleanPathItemBean item : getData()) {
                if (item.isCheck) {
                    return item;
                }
            }
            return null;
        }


        private void onItemTextClick(int x) {
            CleanPathItemBean item = getItem(x);
            for (CleanPathItemBean item1 : getData()) {
                item1.setCheck(false);
            }
            item.setCheck(true);
            notifyDataSetChanged();
            // A group is resolved by name to plain paths, taking the first non-group entry for
            // each name; names with no match are skipped.
            List<CleanPathItemBean> its = new ArrayList<>();
            if (item.getTimetask_list() != null) {
                for (String v : item.getTimetask_list()) {
                    for (CleanPathItemBean item2 : getData()) {
                        if (item2.getTimetask_list() != null) {
                            continue;
                        }
                        if (item2.getName().equals(v)) {
                            its.add(item2);
                            break;
                        }
                    }
                }
            } else {
                its.add(item);
            }
            // Duplicates are removed through a HashSet, which also means the draw order is not the
            // list order.
            HashSet<CleanPathItemBean> sets = new HashSet<>(its);
            ArrayList<CleanPathItemBean> nes = new ArrayList<>(sets);
            if (BaseMapStateActivity.this.iv != null) {
                BaseMapStateActivity.this.iv.cleanAll();
            }
            for (CleanPathItemBean ne : nes) {
                onItemTextClickDrawPath(ne);
            }
        }

        /**
         * Selects the first entry whose name equals `checkIndex` and draws it; null, empty or
         * unmatched names change nothing.
         */
        public void setCheckIndex(String checkIndex) {
            if (checkIndex == null || checkIndex.length() < 1) {
                return;
            }
            for (int i = 0; i < getData().size(); i++) {
                PathItemBean bean = getData().get(i);
                if (bean.getName().equals(checkIndex)) {
                    setCheckIndex(i, true);
                    return;
                }

            }
        }


        public void setCheckIndex(int checkIndex, boolean force) {
            // The limit uses `getItemCount()`, which also counts the header row, so with 3 entries
            // and one header indexes 0 to 2 are accepted.
            if (checkIndex < 0 || checkIndex >= (getItemCount() - 1)) {
                return;
            }
            // `force` runs the full click path including redrawing; otherwise only the check marks
            // and list are updated.
            if (force) {
                onItemTextClick(checkIndex);
            } else {
                for (PathItemBean item1 : getData()) {
                    item1.setCheck(false);
                }
                getItem(checkIndex).setCheck(true);
                notifyDataSetChanged();
            }
        }

        private void onItemTextClickDrawPath(PathItemBean item) {
            log("onItemTextClickDrawPath() called with: item = [" + item + "]");
            if (BaseMapStateActivity.this.iv != null) {

                boolean hasSubTasks = item.getSub_tasks() != null && item.getSub_tasks().size() > 0;
                int injectNum = 0;
                if (item.getOrigin() != null) {
                    injectNum = item.getOrigin().size();
                }
                // Only teach paths (type 3) and items with sub-tasks draw anything; other items
                // draw nothing.
                if (item.getType() == 3) {
                    BaseMapStateActivity.this.drawTaskHistoryPath(item);
                } else if (hasSubTasks) {
                    BaseMapStateActivity.this.drawTaskHistoryPath(item);
                }
            }
        }

        /**
         * Exact name match, first hit wins; null when the list is empty or nothing matches.
         */
        public PathItemBean getItemByTaskName(String taskName) {
            if (getData() == null || getData().size() < 1) {
                return null;
            }
            for (PathItemBean item : getData()) {
                if (item.getName().equals(taskName)) {
                    return item;
                }
            }
            return null;
        }

    }


    public Bus_UtilsBean getUtilsState() {
        return utilsState;
    }

    /**
     * `clear` is passed to `RobotInfoGetUtils.refresh`; the results come back as bus events
     * handled in this class.
     */
    public void loadMapInfo(boolean clear) {
        RobotInfoGetUtils.getInstance().refresh(clear);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus_PathItemBeanList(Bus_PathItemBeanList bean) {
        log("onBus_MapInfoFinish() called with: bean = [" + bean + "]");
        List<PathItemBean> beans = RobotInfoGetUtils.getInstance().getPathItemBeans();
        List<TaskTimeBean> taskBeans = RobotInfoGetUtils.getInstance().getTaskTimeBeans();
        iv.cleanAll();
        pathLrl.refreshComplete();
        List<CleanPathItemBean> finalBeans = new ArrayList<>();

        if (taskBeans != null && taskBeans.size() > 0) {
            for (TaskTimeBean task : taskBeans) {
                if (task.getTimetask_list() != null && task.getTimetask_list().size() > 0 && !"default_taskgroup".equals(task.getTimetask_name())) {
                    CleanPathItemBean bean1 = new CleanPathItemBean();
                    bean1.setName(task.getTimetask_name());
                    bean1.setTimetask_list(task.getTimetask_list());
                    finalBeans.add(bean1);
                }
            }
        }
        if (beans != null && beans.size() > 0) {
            for (PathItemBean bean1 : beans) {
                finalBeans.add(new CleanPathItemBean(bean1));
            }
        }
        pathAdapter.setNewData(finalBeans);
    }

    /**
     * Limits drag-and-drop in the right list so the header row stays fixed.
     */
    private class RightItemDragAndSwipeCallbackTaskList extends ItemDragAndSwipeCallback {
        public RightItemDragAndSwipeCallbackTaskList(RightTaskAdapter baseItemDraggableAdapter) {
            super(baseItemDraggableAdapter);
        }

        // 头部(位置 0)不可拖动,也不可作为目标
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int position = target.getAdapterPosition();
            if (position == 0) {
                return false;
            }
            return super.onMove(recyclerView, viewHolder, target);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int position = viewHolder.getAdapterPosition();

            if (position == 0) {
                return makeMovementFlags(0, 0);
            }
            return super.getMovementFlags(recyclerView, viewHolder);
        }
    }

    /**
     * Fades the dragged row to half opacity over 300 ms when a drag starts and back to full when
     * it ends.
     */
    private class RightTaskDragListener implements OnItemDragListener {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {
            log("onItemDragStart() called with: viewHolder = [" + viewHolder + "], i = [" + i + "]");

            BaseViewHolder holder = ((BaseViewHolder) viewHolder);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ValueAnimator animator = ValueAnimator.ofFloat(Float.valueOf(1f), Float.valueOf(0.5f));
                animator.addUpdateListener(animation -> holder.itemView.setAlpha((float) animation.getAnimatedValue()));
                animator.setDuration(300);
                animator.start();
            }


        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int from, RecyclerView.ViewHolder viewHolder1, int to) {
        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {

            log("onItemDragEnd() called with: viewHolder = [" + viewHolder + "], i = [" + i + "]");

            BaseViewHolder holder = ((BaseViewHolder) viewHolder);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ValueAnimator animator = ValueAnimator.ofFloat(Float.valueOf(0.5f), Float.valueOf(1f));
                animator.addUpdateListener(animation -> holder.itemView.setAlpha((float) animation.getAnimatedValue()));
                animator.setDuration(300);
                animator.start();
            }
        }

    }

    /**
     * Right-drawer adapter for queued tasks; tapping a row's delete control passes that task and
     * position to `doTaskCancelOne`.
     */
    private class RightTaskAdapter extends BaseItemDraggableAdapter<TaskListBean, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

        public RightTaskAdapter(BaseActivity mapActivity) {
            super(R.layout.activity_map_task_list_item, new ArrayList<>());
            setOnItemChildClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, TaskListBean item) {


            helper.setText(R.id.text, item.getCleantask_name())
                    .addOnClickListener(R.id.del);
            helper.getView(R.id.drag_tag).setVisibility(isV3() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int x) {
            if (view.getId() == R.id.del) {
                doTaskCancelOne(getItem(x), x);
            }
        }
    }


}
