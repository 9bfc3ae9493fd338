/*
 * Map control screen for version 3 firmware, built on the same base as the V2 screen. Robot state
 * comes from MqttService, which is started after the base onCreate and stopped in onDestroy.
 * Unlike V2, tasks are cancelled by id, and the task order can be sent to the robot.
 */
package com.rendanex.gys.rebot.activity.map;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rendanex.gys.rebot.activity.map.base.BaseMapStateActivity;
import com.rendanex.gys.rebot.activity.map.v3.DialogControlV3Fragment;
import com.rendanex.gys.rebot.activity.map.v3.MqttService;
import com.rendanex.gys.rebot.bean.TaskListBean;
import com.rendanex.gys.rebot.data.RobotInfoGetUtils;
import com.rendanex.hefei.R;
import com.selvovel.common.dialog.DialogTextUtils;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.bean.BaseBean;
import com.selvovel.common.keep.http.callback.HttpCallBack;

import java.util.List;

public class MapCleanActivity_V3 extends BaseMapStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //开启服务获取机器人状态信息
        startService(new Intent(this, MqttService.class));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止服务
        stopService(new Intent(this, MqttService.class));
    }


    @Override
    protected void doTaskCancelOne(TaskListBean checkItem, int position) {
        super.doTaskCancelOne(checkItem, position);
        // Nothing is sent unless an item exists and the user confirms the dialog; on success the
        // shared task list is reloaded.
        if(checkItem==null)return;
        DialogTextUtils.showDialog(this,
                getString(R.string.cancel_confirm),
                getString(R.string.cancel_confirm_body2)+checkItem.getName(),
                view -> {
                    // The task is identified by its name plus its id.
                    HttpX.postData_8886("task_cancel_one")
                            .upJson(new JSONObject()
                                    .fluentPut("task_name",checkItem.getCleantask_name())
                                    .fluentPut("id",checkItem.getId())
                                    .toJSONString())
                            .execute(new HttpCallBack<BaseBean>(this) {
                                @Override
                                protected void onSuccess(BaseBean bean) {
                                    RobotInfoGetUtils.getInstance().refreshTaskList();
                                }
                            });
                }
        );


    }

    @Override
    public void doControlClick() {
        // Unlike V2, all V3 models share a single control dialog.
        DialogControlV3Fragment.getInstance().show(this);
    }

    @Override
    public void doTaskOrder(List<TaskListBean> data) {
        // A null or empty list only shows the no-task message.
        if (data != null && data.size() >= 1) {
            JSONArray array = new JSONArray();
            for (TaskListBean b : data) {
                // The request body is a bare JSON array of ids in list order. For example, tasks
                // with ids 7 then 3 send [7,3], so the list's order is the order the robot
                // receives.
                array.fluentAdd(b.getId());
            }
            HttpX.postData_8886("task_order").upJson(array.toJSONString()).execute(new HttpCallBack<BaseBean>(this) {
                @Override
                protected void onSuccess(BaseBean bean) {
                    toast(getResources().getString(R.string.task_order_success));
                }
            });
        } else {
            toast(getString(R.string.no_task));
        }
    }
}
