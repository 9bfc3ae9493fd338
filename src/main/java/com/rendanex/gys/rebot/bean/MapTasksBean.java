package com.rendanex.gys.rebot.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One map with the names of its tasks, JSON {map_name, task_list:[names]}.
 */
public class MapTasksBean {

    private String map_name;
    private List<String> task_list;

    public MapTasksBean() {
    }

    public String getMap_name() {
        return map_name;
    }

    public void setMap_name(String map_name) {
        this.map_name = map_name;
    }

    public List<String> getTask_list() {
        return task_list;
    }

    public void setTask_list(List<String> task_list) {
        this.task_list = task_list;
    }

    /**
     * A single task: the list becomes just that name.
     */
    public void setTask_list(String task_name) {
        List<String> list = new ArrayList<>();
        list.add(task_name);
        this.task_list = list;
    }
}
