/*
 * Map control screen for version 2 firmware, built on the shared map-state activity. Robot state
 * is polled through HttpStateService, which is started after the base onCreate and stopped in
 * onDestroy, so it runs for this activity's lifetime. The screen hides the task path toggle, picks
 * the control dialog by model, and loads a map's tasks onto the robot after the map is saved. It
 * also cancels one task after confirmation and reloads the shared task list on success.
 */
package com.rendanex.gys.rebot.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.rendanex.gys.rebot.activity.map.base.BaseMapStateActivity;
import com.rendanex.gys.rebot.activity.map.v2.DialogControlV2Df10Fragment;
import com.rendanex.gys.rebot.activity.map.v2.DialogControlV2Fragment;
import com.rendanex.gys.rebot.activity.map.v2.HttpStateService;
import com.rendanex.gys.rebot.bean.TaskListBean;
import com.rendanex.gys.rebot.data.RobotInfoGetUtils;
import com.rendanex.hefei.R;
import com.selvovel.common.dialog.DialogTextUtils;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.bean.BaseBean;
import com.selvovel.common.keep.http.callback.HttpCallBack;

import java.util.List;

public class MapCleanActivity_V2 extends BaseMapStateActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewV2();
        //开启服务获取机器人状态信息
        startService(new Intent(this, HttpStateService.class));
    }

    @Override
    protected void onResumeIdle() {
        super.onResumeIdle();
    }

    private void initViewV2() {
        // The toggle is unchecked before it is hidden, so the path stays off while its row (the
        // toggle's parent view) is gone.
        show_task_path.setChecked(false);
        ((View) (show_task_path.getParent())).setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止服务
        stopService(new Intent(this, HttpStateService.class));
    }

    @Override
    public void doControlClick() {
        // DF10 robots get their own control dialog; every other V2 model uses the general one.
        if (isDF10()) {
            DialogControlV2Df10Fragment.getInstance().show(this);
        } else {
            DialogControlV2Fragment.getInstance().show(this);
        }
    }


    @Override
    protected void onMapSaveSuccess(String mapName) {
        super.onMapSaveSuccess(mapName);
        //添加完之后需要把这个地图的所有任务加载到机器人，用这个接口
        HttpX.postData_8886("map_load").upJson(new JSONObject().fluentPut("name", mapName).toJSONString()).execute(new HttpCallBack<BaseBean>(this) {
            @Override
            protected void onSuccess(BaseBean bean) {
                //实际上这里也没做什么操作
            }
        });
    }

    @Override
    public void doTaskOrder(List<TaskListBean> data) {
    }

    @Override
    protected void doTaskCancelOne(TaskListBean checkItem, int position) {
        super.doTaskCancelOne(checkItem, position);
        // The base handling runs first; a null item stops here with no dialog.
        if(checkItem==null)return;
        DialogTextUtils.showDialog(this,
                getString(R.string.cancel_confirm),
                getString(R.string.cancel_confirm_body2)+checkItem.getName(),
                view -> {
                    // This is sent only if the user confirms. The V2 request identifies the task
                    // by its name and add time, where the V3 screen uses its id.
                    HttpX.postData_8886("task_cancel_one")
                            .upJson(new JSONObject()
                                    .fluentPut("task_name",checkItem.getCleantask_name())
                                    .fluentPut("add_time",checkItem.getAdd_time())
                                    .fluentPut("taskId",checkItem.getAdd_time())
                                    .toJSONString())
                            .execute(new HttpCallBack<BaseBean>(this) {
                                @Override
                                protected void onSuccess(BaseBean bean) {
                                    // Reloads the shared task list after a successful cancel.
                                    RobotInfoGetUtils.getInstance().refreshTaskList();
                                }
                            });
                }
        );
    }
}
