/*
 * Shows a recording-control screen that drives rosbag recording on the robot through
 * HttpX.postData_8886 requests: bag_record_status reads the state, and bag_record_start,
 * bag_record_end and bag_clear act on it. Each status reply is parsed into JSON and passed to
 * onBagGet, which enables either the start or the stop button through setBtState and either shows
 * disk, name and size text or clears it. While the status reports recording, a BagRefreshThread
 * calls loadDataForce on a timer. The thread stops when a status reply reads 0 or when the
 * activity is destroyed. The bagRefreshThread field is the state shared by the start, stop and
 * speed-up helpers and the thread.
 */
package com.rendanex.gys.rebot.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rendanex.hefei.R;
import com.selvovel.common.dialog.DialogListUtils;
import com.selvovel.common.keep.base.BaseHeadActivity;
import com.selvovel.common.keep.bean.Select2Bean;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.bean.BaseBean;
import com.selvovel.common.keep.http.bean.BaseBeanT;
import com.selvovel.common.keep.http.callback.HttpCallBack;
import com.selvovel.view.TagTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * ROSBAG设置模块
 */
public class ActivityRosBagSet extends BaseHeadActivity {
    /**
     * start and stop are toggled opposite to each other by setBtState; clear is never disabled by
     * this class.
     */
    @BindView(R.id.start)
    TagTextView start;
    @BindView(R.id.stop)
    TagTextView stop;
    @BindView(R.id.clear)
    TagTextView clear;
    @BindView(R.id.tv)
    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks up the required
        // views in it; initView runs after both.
        setContentView(R.layout.activity_ros_bag_set);
        setStatusBarColorPrimary();
        ButterKnife.bind(this);
        setTitle(getString(R.string.set_robot_rosbag), 0);
        initView();
    }

    @Override
    protected void loadData(boolean _hasLoadData) {
        super.loadData(_hasLoadData);
        // When _hasLoadData is true, no status request is sent.
        if (_hasLoadData) return;
        HttpX.postData_8886("bag_record_status").execute(new HttpCallBack<BaseBeanT<String>>() {
            @Override
            protected void onSuccess(BaseBeanT<String> bean) {
                // Any exception from parsing the data string or from onBagGet is caught and only
                // printed, so a bad reply leaves the screen as it was.
                try {
                    JSONObject object = JSONObject.parseObject(bean.getData());
                    onBagGet(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //解析bag文件信息：bag_name 文件名，disk_free_size 磁盘剩余空间，bag_size 文件大小，
    //bag_recording 0 录制结束 1 录制中
    private void onBagGet(JSONObject jsonObject) {
        // Returns when tv is null, so a reply that arrives with no bound text view changes
        // nothing.
        if (tv==null)return;
        String bagName = jsonObject.getString("bag_name");
        String diskFreeSize = jsonObject.getString("disk_free_size");
        String bagSize = jsonObject.getString("bag_size");
        // getIntValue reads a missing bag_recording as 0, so that case is treated as stopped:
        // polling ends, the text is cleared and only start is enabled.
        if (jsonObject.getIntValue("bag_recording")==0) {
            bagRefreshStop();
            tv.setText("");
            setBtState(false);

        } else {//录制中
            // A status that reports recording starts polling if none is running, which also covers
            // a screen opened while a recording is already in progress.
            bagRefreshStart();
            setBtState(true);
            // Builds three lines, each a resource label, a colon and the raw value; with bag_size
            // 5, for example, the last line is the bag size label followed by ":5".
            StringBuffer stringBuffer = new StringBuffer()
                    .append(getString(R.string.disk_usage) + ":" + diskFreeSize + "\n")
                    .append(getString(R.string.bag_file_name) + ":" + bagName + "\n")
                    .append(getString(R.string.bag_file_size) + ":" + bagSize);

            tv.setText(stringBuffer.toString());
        }

    }


    private void initView() {
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText(getString(R.string.icon_restore));
    }

    @OnClick(R.id.base_nav_right3)
    public void onTitleRight3RefreshClick() {
        // The polling thread also calls loadDataForce, so a manual refresh and a timed refresh
        // take the same path.
        loadDataForce();
    }

    /**
     * With isStart true, start is disabled and grey (gray_b7) and stop is enabled in text_msg_33;
     * false gives the reverse. Colours and enabled state are set on the inner text view from
     * getTextTv.
     */
    public void setBtState(boolean isStart) {
        int disabledColor = getResources().getColor(R.color.gray_b7);
        int enabledColor = getResources().getColor(R.color.text_msg_33);


        start.getTextTv().setEnabled(!isStart);
        stop.getTextTv().setEnabled(isStart);

        start.getTextTv().setTextColor(isStart ? disabledColor : enabledColor);
        stop.getTextTv().setTextColor(isStart ? enabledColor : disabledColor);
    }

    @OnClick(R.id.start)
    public void onStartClicked() {
        // 模型数据源列表
        List<Select2Bean> selects = new ArrayList<>();
        // The ids "1" to "5" are what the server receives. The position of each entry in this list
        // is what the dialog reports back.
        selects.add(new Select2Bean("1", getString(R.string.select_bag_module_sensor_data)));
        selects.add(new Select2Bean("2", getString(R.string.select_bag_module_hardware_data)));
        selects.add(new Select2Bean("3", getString(R.string.select_bag_module_map_data)));
        selects.add(new Select2Bean("4", getString(R.string.select_bag_module_task_data)));
        selects.add(new Select2Bean("5", getString(R.string.select_bag_module_docker_data)));
        //===模型选择页
        DialogListUtils.showDialogMultiple(this, getString(R.string.select_bag_module), selects,
                (parent, select_pos) -> {
                    // select_pos holds positions into selects, which are mapped to ids; choosing
                    // positions 0 and 2 gives ["1","3"]. If no position comes back, an empty array
                    // is still sent.
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < select_pos.size(); i++) {
                        Select2Bean select2Bean = selects.get(select_pos.get(i));
                        array.add(select2Bean.getId());
                    }

                    // The chosen ids go out as a JSON body. Only a successful reply switches the
                    // buttons to recording and starts polling.
                    HttpX.postData_8886("bag_record_start")
                            .upJson(new JSONObject().fluentPut("options ", array).toJSONString())
                            .execute(new HttpCallBack<BaseBean>(ActivityRosBagSet.this) {
                                @Override
                                protected void onSuccess(BaseBean bean) {
                                    setBtState(true);
                                    bagRefreshStart();
                                }
                            });
                    return true;
                });


    }

    /**
     * Holds the single polling thread, or null when none is active; each start that passes the
     * guard replaces it with a new thread.
     */
    BagRefreshThread bagRefreshThread;

    private void bagRefreshStart() {
        // Skips creating a second thread while the current one reports isRun.
        if (bagRefreshThread != null && bagRefreshThread.isRun) return;
        bagRefreshThread = new BagRefreshThread(this);
        bagRefreshThread.start();
    }

    /**
     * Stopping is cooperative: clearing isRun ends the loop after its current sleep, and dropping
     * the reference lets the next start create a fresh thread.
     */
    private void bagRefreshStop() {
        if (bagRefreshThread != null) {
            bagRefreshThread.isRun = false;
            bagRefreshThread = null;
        }
    }

    /**
     * Shortens the polling interval from 10 s to 3 s so the stopped state is read sooner. A sleep
     * already in progress keeps its length; the new value applies from the next pass.
     */
    private void bagFreshThreadFast() {
        if (bagRefreshThread != null) {
            bagRefreshThread.sleep_time = 3000;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends polling so the thread stops calling loadDataForce on a destroyed activity.
        bagRefreshStop();
    }

    @OnClick(R.id.stop)
    public void onStopClicked() {
        // On success, polling is sped up rather than stopped; it ends when onBagGet sees
        // bag_recording 0.
        HttpX.postData_8886("bag_record_end")
                .execute(new HttpCallBack<BaseBean>(ActivityRosBagSet.this) {
                    @Override
                    protected void onSuccess(BaseBean bean) {
                        setBtState(false);
                        bagFreshThreadFast();
                    }
                });
    }

    @OnClick(R.id.clear)
    public void onClearClicked() {
        // The buttons show the stopped state before the request and again on success; the status
        // is then reloaded to refresh the text.
        setBtState(false);
        HttpX.postData_8886("bag_clear")
                .execute(new HttpCallBack<BaseBean>(ActivityRosBagSet.this) {
                    @Override
                    protected void onSuccess(BaseBean bean) {
                        setBtState(false);
                        loadDataForce();
                    }
                });
    }

    //间歇运行刷新BAG参数
    private class BagRefreshThread extends Thread {
        /**
         * The activity whose loadDataForce is called on each pass.
         */
        ActivityRosBagSet activityRosBagSet;
        /**
         * Becomes true only when run begins, not when start is called.
         */
        boolean isRun = false;
        int sleep_time = 1000 * 10; //bag文件运行时，每10s刷新一次

        public BagRefreshThread(ActivityRosBagSet activityRosBagSet) {
            this.activityRosBagSet = activityRosBagSet;
        }

        @Override
        public void run() {
            super.run();
            isRun = true;
            try {
                // Waits 3 s before the first refresh.
                Thread.sleep(1000 * 3);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // isRun and sleep_time are read again on every pass, so bagRefreshStop and
            // bagFreshThreadFast take effect from the next iteration.
            while (isRun) {
                activityRosBagSet.loadDataForce();
                try {
                    Thread.sleep(sleep_time);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }

        }
    }


}
