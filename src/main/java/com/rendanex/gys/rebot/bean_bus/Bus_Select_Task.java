/*
 * Holds a list of strings set through setSelectTasks. Before that call, getSelectTasks returns
 * null.
 */
package com.rendanex.gys.rebot.bean_bus;

import java.util.List;

public class Bus_Select_Task {
    private List<String> selectTasks;

    public List<String> getSelectTasks() {
        return selectTasks;
    }

    public void setSelectTasks(List<String> selectTasks) {
        this.selectTasks = selectTasks;
    }
}
