/*
 * Carries a list of TaskListBean entries in one object. The list is fixed at construction and has
 * no setter.
 */
package com.rendanex.gys.rebot.bean_bus;

import com.rendanex.gys.rebot.bean.TaskListBean;

import java.util.List;

public class Bus_TaskListBean {
    List<TaskListBean> taskList;

    public Bus_TaskListBean(List<TaskListBean> taskList) {
        this.taskList = taskList;
    }

    public List<TaskListBean> getTaskList() {
        return taskList;
    }

}
