/*
 * Holds one entry of a task list: its id, its map name, its creation time and its task name.
 */
package com.rendanex.gys.rebot.bean;

public class TaskListBean {
    private long add_time;

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getMap_name() {
        return map_name;
    }

    public void setMap_name(String map_name) {
        this.map_name = map_name;
    }

    private String map_name;
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCleantask_name() {
        return cleantask_name;
    }

    public void setCleantask_name(String cleantask_name) {
        this.cleantask_name = cleantask_name;
    }

    private String cleantask_name;

    /**
     * getTask_name and getName both return cleantask_name, so callers that expect either name read
     * the same value; neither alias has a matching setter.
     */
    public String getTask_name() {
        return cleantask_name;
    }
    public String getName() {
        return cleantask_name;
    }

}
