/*
 * Opens the task and map pickers and turns what the user picks into calls that start tasks or
 * report a map. For task start, a bound elevator selects the cross-map DialogTaskMapFragment;
 * otherwise a flat multi-select list built by PickTaskUtils is shown, and the picked entries are
 * expanded into their task names before they are passed to TaskStartUtils.onBtStartClick. The map
 * picker is single-choice and passes the chosen name to the caller as a one-element list.
 */
package com.rendanex.gys.rebot.activity.map.task;

import com.rendanex.gys.rebot.bean.MapTasksBean;
import com.rendanex.gys.rebot.bean.TaskTimeBean;
import com.rendanex.gys.rebot.data.RobotInfoGetUtils;
import com.rendanex.hefei.R;
import com.selvovel.common.dialog.DialogListUtils;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.bean.SelectBean;

import java.util.ArrayList;
import java.util.List;

public class PickTaskMainDispatchUtils {

    /**
     * 点击任务按钮
     */
    public static void onTaskStartClick(BaseActivity mActivity, boolean hasBindElevator) {
        if (hasBindElevator) {
            // The callback's list comes straight from DialogTaskMapFragment and goes to
            // onBtStartClick2 with an empty completion action.
            List<MapTasksBean> taskAllMap = RobotInfoGetUtils.getInstance().getTaskAllMap();
            DialogTaskMapFragment.show(mActivity, mActivity.getString(R.string.task), taskAllMap, data->{
                TaskStartUtils.onBtStartClick2(mActivity, data, ()->{

                });
            });
        } else {
            // Rows are built in list order, so position i in selectBeans corresponds to entry i in
            // list.
            List<TaskTimeBean> list = PickTaskUtils.initViewTaskList(mActivity);
            List<SelectBean> selectBeans = new ArrayList<>();
            for (TaskTimeBean bean : list) {
                selectBeans.add(new SelectBean(bean.getTimetask_name()));
            }
            DialogListUtils.showDialog(mActivity, mActivity.getString(R.string.task), selectBeans, (view, is) -> {
                if (is.size() < 1) {
                    mActivity.toast(mActivity.getString(R.string.select_task_first));
                    return false;
                }
                List<String> l = new ArrayList<>();
                // selectBeans mirrors list one-to-one, but matching is by name. Every entry sharing the
                // title contributes its tasks, so duplicate names add their lists more than once.
                for (Integer index : is) {
                    // The indices in is are positions in selectBeans.
                    String s1 = selectBeans.get(index).getTitleStr();
                    for (TaskTimeBean bean : list) {
                        if (bean.getTimetask_name().equals(s1)) {
                            l.addAll(bean.getTimetask_list());
                        }
                    }
                }
                // After the start request, the completion action reloads the robot's task list.
                TaskStartUtils.onBtStartClick(mActivity, l, ()->RobotInfoGetUtils.getInstance().refreshTaskList());
                return true;
            });
        }
    }

    /**
     * 点击地图按钮
     */
    public static void onSelectMapClick(BaseActivity mActivity, DialogListUtils.OnConfirmStringClick call) {
        // Each map name is used as both fields of its SelectBean.
        List<String> mapNameList = RobotInfoGetUtils.getInstance().getMapNameList();
        List<SelectBean> list = new ArrayList<>();
        for (String s : mapNameList) {
            list.add(new SelectBean(s, s));
        }
        DialogListUtils.showDialogSingle(mActivity, mActivity.getString(R.string.map), list, (view, is) -> {
            if (is.size() < 1) {
                mActivity.toast(mActivity.getString(R.string.select_map_first));
                return false;
            }
            // Only the first selected index is read, which suits a single-choice dialog.
            String s1 = list.get(is.get(0)).getTitleStr();
            List<String> l = new ArrayList<>();
            l.add(s1);
            call.onClick(l);
            return true;
        });
    }

}
