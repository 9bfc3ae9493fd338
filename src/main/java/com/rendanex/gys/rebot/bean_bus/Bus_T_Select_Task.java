/*
 * Holds selected entries of the TaskTimeItemBean type nested in MapTaskClockListActivity. The list
 * is null until setSelectTasks is called, because no constructor takes it.
 */
package com.rendanex.gys.rebot.bean_bus;

import com.rendanex.gys.rebot.activity.map.timetask.MapTaskClockListActivity;

import java.util.List;

public class Bus_T_Select_Task {
    private List<MapTaskClockListActivity.TaskTimeItemBean> selectTasks;

    public List<MapTaskClockListActivity.TaskTimeItemBean> getSelectTasks() {
        return selectTasks;
    }

    public void setSelectTasks(List<MapTaskClockListActivity.TaskTimeItemBean> selectTasks) {
        this.selectTasks = selectTasks;
    }
}
