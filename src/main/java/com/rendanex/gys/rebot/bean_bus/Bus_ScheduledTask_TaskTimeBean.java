/*
 * Carries a list of the TaskTimeBean type nested in MapTaskClockListActivity. The constructor
 * parameter is named mapInfoBean but holds that list, which is set once and has no setter.
 */
package com.rendanex.gys.rebot.bean_bus;

import com.rendanex.gys.rebot.activity.map.timetask.MapTaskClockListActivity;

import java.util.List;

public class Bus_ScheduledTask_TaskTimeBean {
    List<MapTaskClockListActivity.TaskTimeBean> taskTimeBeans;

    public Bus_ScheduledTask_TaskTimeBean(List<MapTaskClockListActivity.TaskTimeBean> mapInfoBean) {
        taskTimeBeans = mapInfoBean;
    }

    public List<MapTaskClockListActivity.TaskTimeBean> getTaskTimeBeans() {
        return taskTimeBeans;
    }
}
