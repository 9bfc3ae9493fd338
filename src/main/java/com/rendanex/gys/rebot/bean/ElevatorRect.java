package com.rendanex.gys.rebot.bean;

/**
 * Element of ElevatorMapBean.elevator_rect (elevator_point_list). The app reads none of its
 * keys, so fastjson fills nothing here.
 */
public class ElevatorRect {
}
