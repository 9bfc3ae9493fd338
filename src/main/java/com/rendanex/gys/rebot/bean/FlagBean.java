/*
 * Holds one map flag: its position as a list of doubles, an integer tag, a default marker, map and
 * tag names, and an isFlagAdd marker. isDockerDefault combines tag and is_default to pick out the
 * default docking point.
 */
package com.rendanex.gys.rebot.bean;

import java.util.List;

//停靠点
public class FlagBean {
  /**
   * 标志点坐标
   */
  private List<Double> position;
  /**
   * 标志点类型，0 为停靠点
   */
  private int tag;
  /**
   * Written by both setIs_default and setDocker_default.
   */
  private int is_default;

  private String map_name;
  private String tag_name;

  public boolean isFlagAdd() {
    return isFlagAdd;
  }

  public void setFlagAdd(boolean flagAdd) {
    isFlagAdd = flagAdd;
  }

  /**
   * No method in this class reads it except its own getter.
   */
  private boolean isFlagAdd;

  public int getIs_default() {
    return is_default;
  }

  public void setIs_default(int is_default) {
    this.is_default = is_default;
  }

  public void setDocker_default(int docker_default) {
    is_default = docker_default;
  }

  public String getMap_name() {
    return map_name;
  }

  public void setMap_name(String map_name) {
    this.map_name = map_name;
  }

  public String getTag_name() {
    return tag_name;
  }

  /**
   * Returns this so calls can be chained.
   */
  public FlagBean setTag_name(String tag_name) {
    this.tag_name = tag_name;

    return this;
  }

  public int getTag() {
    return tag;
  }

  public void setTag(int tag) {
    this.tag = tag;
  }

  public List<Double> getPosition() {
    return position;
  }

  public void setPosition(List<Double> position) {
    this.position = position;
  }

  //停靠点是否是默认停靠点
  public boolean isDockerDefault() {
    // tag 0 with is_default 1 gives true; tag 0 with is_default 2, or tag 1 with is_default 1,
    // gives false.
    return getTag() == 0 && is_default == 1;
  }
}
