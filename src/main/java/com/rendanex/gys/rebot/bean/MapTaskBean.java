/*
 * Holds one map task as a map name and a task name, with plain getters and setters and no logic.
 */
package com.rendanex.gys.rebot.bean;

//获取所有地图任务
public class MapTaskBean {
  private String map_name;
  private String task_name;

  public String getMap_name() {
    return map_name;
  }

  public void setMap_name(String map_name) {
    this.map_name = map_name;
  }

  public String getTask_name() {
    return task_name;
  }

  public void setTask_name(String task_name) {
    this.task_name = task_name;
  }
}
