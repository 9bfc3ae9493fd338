/*
 * Builds the flat task list shown in the non-elevator task picker from the robot's cached routes
 * and timed task groups. Timed groups come first, each labelled with a localized suffix, and the
 * group named by FastWorkTimeTaskName is left out; each route follows as an entry whose only task
 * is the route's own name. Either source may be null, and is then simply skipped.
 */
package com.rendanex.gys.rebot.activity.map.task;

import android.content.Context;

import com.rendanex.gys.rebot.bean.PathItemBean;
import com.rendanex.gys.rebot.bean.TaskTimeBean;
import com.rendanex.gys.rebot.data.RobotInfoGetUtils;
import com.rendanex.hefei.R;

import java.util.ArrayList;
import java.util.List;

public class PickTaskUtils {

    /**
     * Timed task groups with this exact name are excluded from the picker list.
     */
    public final static String FastWorkTimeTaskName = "default_taskgroup";

    /**
     * 初始化任务列表数据（包含路线）
     * */
    public static List<TaskTimeBean> initViewTaskList(Context mActivity) {
        List<TaskTimeBean> list = new ArrayList<>();
        //路线
        List<PathItemBean> pathItemBeans = RobotInfoGetUtils.getInstance().getPathItemBeans();
        // Each route becomes one entry whose name and single task are both the route name, e.g.
        // route "P1" → {name "P1", tasks [P1]}.
        if (pathItemBeans != null) {
            List<TaskTimeBean> list1 = new ArrayList<>();
            for (PathItemBean bean : pathItemBeans) {
                TaskTimeBean taskTimeBean = new TaskTimeBean();
                taskTimeBean.setTimetask_name(bean.getName());
                List<String> list2 = new ArrayList<>();
                list2.add(bean.getName());
                taskTimeBean.setTimetask_list(list2);
                list1.add(taskTimeBean);
            }
            list.addAll(list1);
        }
        //任务
        List<TaskTimeBean> taskTimeBeans = RobotInfoGetUtils.getInstance().getTaskTimeBeans();
        if (taskTimeBeans != null) {
            List<TaskTimeBean> l = new ArrayList<>();
            for (TaskTimeBean bean : taskTimeBeans) {
                if (!FastWorkTimeTaskName.equals(bean.getTimetask_name())) {
                    TaskTimeBean taskTimeBean = new TaskTimeBean();
                    // Example: group "clean" becomes "clean(" + the task_time string + ")".
                    // Callers that match on names must use this suffixed form.
                    taskTimeBean.setTimetask_name(bean.getTimetask_name() + "("+mActivity.getString(R.string.task_time)+")");
                    taskTimeBean.setTimetask_list(bean.getTimetask_list());
                    l.add(taskTimeBean);
                }
            }
            // Inserting at index 0 puts timed groups before routes, e.g. routes [P1, P2] and group
            // [T1] give [T1(…), P1, P2].
            list.addAll(0, l);
        }
        return list;
    }

}
