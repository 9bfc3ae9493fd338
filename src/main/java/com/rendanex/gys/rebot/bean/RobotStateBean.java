/*
 * Holds one snapshot of robot status parsed from a server response, and extends BaseBean so the
 * inherited code field travels with it. Most members are plain accessors, but a few getters derive
 * their values instead of returning raw fields. The two percentage getters cap at 100,
 * getSerial_state_is_work1 reduces the serial state to 0 or 1, and hasTask and isTransFloor
 * classify the current task by substrings of task_name. A TaskReportBean can be attached through
 * either of two setters, and both write the same field.
 */
package com.rendanex.gys.rebot.bean;

import com.rendanex.gys.rebot.bean_bus.TaskReportBean;
import com.selvovel.common.keep.http.bean.BaseBean;

public class RobotStateBean extends BaseBean {

    private int point_state;

    /**
     * task_id : 222
     */
    private long task_id;

    private int serial_state_is_work;

    public int getRobot_bind_elevator() {
        return robot_bind_elevator;
    }

    public void setRobot_bind_elevator(int robot_bind_elevator) {
        this.robot_bind_elevator = robot_bind_elevator;
    }

    private int robot_bind_elevator;

    /**
     * location_is : 0
     */

    private int location_is;
    private int time_task_is;
    private double total_percentage;
    private double estm_remain_time;
    private int gohome_state;

    public int getPause_state() {
        return pause_state;
    }

    public void setPause_state(int pause_state) {
        this.pause_state = pause_state;
    }

    private int pause_state;
    private double route_percentage;
    private String task_name;
    private String map_name;
    /**
     * Package-private, so classes in this package can read it directly as well as through
     * getNewReportBean; it is filled by setNewReportBean or setReportData.
     */
    TaskReportBean newReportBean;

    public int getRobot_lock_state() {
        return robot_lock_state;
    }

    public void setRobot_lock_state(int robot_lock_state) {
        this.robot_lock_state = robot_lock_state;
    }

    private int robot_lock_state;//机器人是否为被视频锁定的状态

    /**
     * Turns the raw serial state into a flag: any positive value gives 1, and zero or a negative
     * value gives 0, so 3 becomes 1 and -1 becomes 0.
     */
    public int getSerial_state_is_work1() {
        return serial_state_is_work>0?1:0;
    }
    public int getSerial_state_is_work() {
        return serial_state_is_work;
    }

    public void setSerial_state_is_work(int serial_state_is_work) {
        this.serial_state_is_work = serial_state_is_work;
    }


    public long getTask_id() {
        return task_id;
    }

    public int getPoint_state() {
        return point_state;
    }

    public void setPoint_state(int point_state) {
        this.point_state = point_state;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public int getIs_map_building_enabled() {
        return is_map_building_enabled;
    }

    public void setIs_map_building_enabled(int is_map_building_enabled) {
        this.is_map_building_enabled = is_map_building_enabled;
    }

    /**
     * 0 未开始建图 1 正在建图
     */
    private int is_map_building_enabled;

    public void setNewReportBean(TaskReportBean newReportBean) {
        this.newReportBean = newReportBean;
    }


    public int getRelocation_start() {
        return relocation_start;
    }

    public void setRelocation_start(int relocation_start) {
        this.relocation_start = relocation_start;
    }

    private int relocation_start;

    public int getLocation_is() {
        return location_is;
    }

    public void setLocation_is(int location_is) {
        this.location_is = location_is;
    }

    public int getTime_task_is() {
        return time_task_is;
    }

    public void setTime_task_is(int time_task_is) {
        this.time_task_is = time_task_is;
    }

    /**
     * Caps the reported value at 100, so a raw 104.5 reads as 100; values below zero pass through
     * unchanged.
     */
    public double getTotal_percentage() {
        return total_percentage > 100 ? 100 : total_percentage;
    }

    public void setTotal_percentage(double total_percentage) {
        this.total_percentage = total_percentage;
    }

    /**
     * A task counts only when task_name is non-null, non-empty and contains none of the excluded
     * substrings; for example "floor_clean" gives true, while "p2p_move_a" or an empty name gives
     * false.
     */
    public boolean hasTask() {
        boolean hasTask = getTask_name() != null && getTask_name().length() > 0;
        if (hasTask && (getTask_name().contains("p2p_move") || getTask_name().contains("charging") || getTask_name().contains("trans_floor")))//充电任务，p2p任务，跨层任务排除
            hasTask = false;
        return hasTask;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public int getGohome_state() {
        return gohome_state;
    }

    public void setGohome_state(int gohome_state) {
        this.gohome_state = gohome_state;
    }

    /**
     * Same cap as getTotal_percentage: anything above 100 is reported as 100, and the stored field
     * keeps the raw value.
     */
    public double getRoute_percentage() {
        return route_percentage > 100 ? 100 : route_percentage;
    }

    public void setRoute_percentage(double route_percentage) {
        this.route_percentage = route_percentage;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    public double getEstm_remain_time() {
        return estm_remain_time;
    }

    public void setEstm_remain_time(double estm_remain_time) {
        this.estm_remain_time = estm_remain_time;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getMap_name() {
        return map_name;
    }

    public void setMap_name(String map_name) {
        this.map_name = map_name;
    }


    /**
     * Writes the same field as setNewReportBean, so whichever of the two is called last wins.
     */
    public void setReportData(TaskReportBean newReportBean) {
        this.newReportBean = newReportBean;
    }

    public TaskReportBean getNewReportBean() {
        return newReportBean;
    }


    /**
     * True only for a non-empty task_name containing "trans_floor", which is one of the names
     * hasTask rejects, so a cross-floor task gives isTransFloor true and hasTask false.
     */
    public boolean isTransFloor() {
        boolean hasTask = getTask_name() != null && getTask_name().length() > 0 && getTask_name().contains("trans_floor");
        return hasTask;
    }

    private long add_time;
}
