/*
 * Starts robot tasks by posting "task_start" requests through HttpX.postData_8886, then runs a
 * caller-supplied callback once they succeed. onBtStartClick asks RobotInfoGetUtils which format
 * to use. On V2 it wraps the task names into one MapTasksBean for the current map and hands it to
 * onBtStartClick3, which sends one request per task. Otherwise it posts one JSON array of
 * map_name/task_name pairs. onBtStartClick2 builds that same array from a list of per-map task
 * groups.
 */
package com.rendanex.gys.rebot.activity.map.task;

import android.app.Dialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.rendanex.gys.rebot.bean.MapTasksBean;
import com.rendanex.gys.rebot.bean.PathItemBean;
import com.rendanex.gys.rebot.data.RobotInfoGetUtils;
import com.rendanex.hefei.R;
import com.lzy.okgo.request.base.BodyRequest;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.bean.BaseBean;
import com.selvovel.common.keep.http.callback.HttpCallBack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TaskStartUtils {

    /**
     * Every task name is paired with the map name read at call time. For example, ["a","b"] on map
     * "m" becomes [{"map_name":"m","task_name":"a"},{"map_name":"m","task_name":"b"}] on the
     * non-V2 path.
     */
    public static void onBtStartClick(BaseActivity context, List<String> task_list, Runnable successRun) {
        String map_name = RobotInfoGetUtils.getInstance().getMapName();
        if (RobotInfoGetUtils.getInstance().isV2()) {
            List<MapTasksBean> taskList = new ArrayList<>();
            MapTasksBean bean = new MapTasksBean();
            bean.setMap_name(map_name);
            bean.setTask_list(task_list);
            taskList.add(bean);

            onBtStartClick3(context, taskList, successRun);
        } else {
            JSONArray param = new JSONArray();
            for (String task_name : task_list) {
                JSONObject jsonobj = new JSONObject();
                jsonobj.fluentPut("map_name", map_name);
                jsonobj.fluentPut("task_name", task_name);
                param.add(jsonobj);
            }

            // All tasks travel in a single request, and successRun is invoked only from onSuccess,
            // never on failure.
            HttpX.postData_8886("task_start").upJson(param.toJSONString()).execute(new HttpCallBack<BaseBean>(context) {
                @Override
                protected void onSuccess(BaseBean bean) {
                    if (successRun != null) {
                        successRun.run();
                    }
                }
            });
        }
    }

    /**
     * Groups whose task list is null or empty are skipped. If every group is empty, the request is
     * still sent, with the array "[]".
     */
    public static void onBtStartClick2(BaseActivity context, List<MapTasksBean> taskList, Runnable successRun) {
        if (taskList == null || taskList.size() < 1) return;

        JSONArray param = new JSONArray();
        for (MapTasksBean bean : taskList) {
            List<String> task_list = bean.getTask_list();
            if (task_list == null || task_list.size() <= 0) continue;
            for (String task_name : task_list) {
                JSONObject jsonobj = new JSONObject();
                jsonobj.fluentPut("map_name", bean.getMap_name());
                jsonobj.fluentPut("task_name", task_name);
                param.add(jsonobj);
            }
        }

        HttpX.postData_8886("task_start").upJson(param.toJSONString()).execute(new HttpCallBack<BaseBean>(context) {
            @Override
            protected void onSuccess(BaseBean bean) {
                if (successRun != null) {
                    successRun.run();
                }
            }
        });
    }

    /**
     * Each task name is resolved through getPathItemByTaskName to add its task_type. Names with no
     * matching path item are dropped silently.
     */
    private static void onBtStartClick3(BaseActivity context, List<MapTasksBean> taskList, Runnable successRun) {
        if (taskList == null || taskList.size() < 1) return;

        // One BodyRequest per task, each wrapped in HttpMultiContinueRequest, so
        // HttpX.httpObservable can run them as one batch.
        List<HttpX.HttpMultiContinueRequest> requests = new ArrayList<>();
        for (MapTasksBean bean : taskList) {
            List<String> task_list = bean.getTask_list();
            if (task_list == null || task_list.size() <= 0) continue;
            for (String task_name : task_list) {
                PathItemBean item = RobotInfoGetUtils.getInstance().getPathItemByTaskName(task_name);
                if (item == null) continue;

                JSONObject jsonobj = new JSONObject();
                jsonobj.fluentPut("map_name", bean.getMap_name());
                jsonobj.fluentPut("task_type", item.getType());
                jsonobj.fluentPut("task_name", task_name);
                BodyRequest request = HttpX.postData_8886("task_start").upJson(jsonobj.toJSONString());
                requests.add(new HttpX.HttpMultiContinueRequest(request));
            }
        }
        // Returning here when no task resolved means no progress dialog is shown and successRun
        // never runs.
        if (requests.size() < 1) return;

        Dialog dialog = HttpX.showProgressDialog(context, StringUtils.getString(R.string.agentweb_loading));
        // The batch runs on the io scheduler, while observer callbacks, including successRun, are
        // delivered on the Android main thread.
        HttpX.httpObservable(requests)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpX.HttpObserver(context, dialog) {
                    @Override
                    protected boolean acceptError(Throwable e) {
                        return false;
                    }

                    @Override
                    public void onComplete() {
                        // The base onComplete, which was given the dialog, runs before successRun.
                        super.onComplete();
                        if (successRun != null) {
                            successRun.run();
                        }
                    }
                });
    }
}
