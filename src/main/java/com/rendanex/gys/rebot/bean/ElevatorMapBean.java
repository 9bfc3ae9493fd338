/*
 * Holds one floor's elevator map data: a floor label, a map name, one elevator point as a
 * PointBean and a list of ElevatorRect values. It only stores these values, with no checks or
 * logic.
 */
package com.rendanex.gys.rebot.bean;

import java.util.List;

public class ElevatorMapBean {

  private String floor;

  private String map_name;

  public String getMap_name() {
    return map_name;
  }

  public void setMap_name(String map_name) {
    this.map_name = map_name;
  }

  public PointBean getElevator_point() {
    return elevator_point;
  }

  public void setElevator_point(PointBean elevator_point) {
    this.elevator_point = elevator_point;
  }

  public List<ElevatorRect> getElevator_rect() {
    return elevator_rect;
  }

  public void setElevator_rect(List<ElevatorRect> elevator_rect) {
    this.elevator_rect = elevator_rect;
  }

  private PointBean elevator_point;

  /**
   * Stored and returned as the same list reference, without a copy.
   */
  private List<ElevatorRect> elevator_rect;

  public String getFloor() {
    return floor;
  }

  public void setFloor(String floor) {
    this.floor = floor;
  }
}
