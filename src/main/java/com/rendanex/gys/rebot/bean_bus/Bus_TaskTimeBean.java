/*
 * Carries a list of TaskTimeBean entries from the bean package. The constructor parameter named
 * mapInfoBean is that list.
 */
package com.rendanex.gys.rebot.bean_bus;

import com.rendanex.gys.rebot.bean.TaskTimeBean;

import java.util.List;

public class Bus_TaskTimeBean {
    List<TaskTimeBean> taskTimeBeans;

    public Bus_TaskTimeBean(List<TaskTimeBean> mapInfoBean) {
        taskTimeBeans = mapInfoBean;
    }

    public List<TaskTimeBean> getTaskTimeBeans() {
        return taskTimeBeans;
    }
}
