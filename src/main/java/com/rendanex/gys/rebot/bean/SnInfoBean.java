/*
 * Holds the identity record of a robot as parsed from a response: serial number, type, function,
 * class, and the batch, time and creator of its creation, all as strings. It extends BaseBean and
 * offers only plain getters and setters, with no checks or conversions, so any field absent from
 * the source stays null.
 */
package com.rendanex.gys.rebot.bean;

import com.selvovel.common.keep.http.bean.BaseBean;

public class SnInfoBean extends BaseBean {
    private String robot_sn;
    private String robot_type;
    private String robot_fun;
    private String robot_class;
    private String create_batch;
    /**
     * Kept as a string, so any parsing of the creation time is left to the caller.
     */
    private String create_time;
    private String create_id;


    public String getRobot_sn() {
        return robot_sn;
    }

    public void setRobot_sn(String robot_sn) {
        this.robot_sn = robot_sn;
    }

    public String getRobot_type() {
        return robot_type;
    }

    public void setRobot_type(String robot_type) {
        this.robot_type = robot_type;
    }

    public String getRobot_fun() {
        return robot_fun;
    }

    public void setRobot_fun(String robot_fun) {
        this.robot_fun = robot_fun;
    }

    public String getRobot_class() {
        return robot_class;
    }

    public void setRobot_class(String robot_class) {
        this.robot_class = robot_class;
    }

    public String getCreate_batch() {
        return create_batch;
    }

    public void setCreate_batch(String create_batch) {
        this.create_batch = create_batch;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_id() {
        return create_id;
    }

    public void setCreate_id(String create_id) {
        this.create_id = create_id;
    }
}
