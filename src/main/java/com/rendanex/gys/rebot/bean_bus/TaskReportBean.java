/*
 * Holds one task report: map and task names, start and end time strings, areas, coverage rate,
 * progress, and cancel and error fields. The getters ending in Str turn raw values into display
 * text through StringUtil, and a start or end time that begins with 1970 is shown as unset.
 * getClean_area falls back to coverage_rate times task_area when no positive clean area is stored,
 * and getClearAreaStr shows that same value. Several setters are aliases that write an existing
 * field.
 */
package com.rendanex.gys.rebot.bean_bus;

import com.selvovel.common.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TaskReportBean {

    private String mapName;
    private String taskName;
    private String startTime;
    private String endTime;
    private float clean_area;
    private float coverage_rate;
    private String taskID;
    private float progress;
    private float task_area;

    public float getTask_area() {
        return task_area;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * Alias of setCoverage_rate.
     */
    public void setCovRate(float coverage_rate) {
        this.coverage_rate = coverage_rate;
    }

    /**
     * Writes task_area despite its name, so the value it sets feeds the clean area fallback in
     * getClean_area.
     */
    public void setTheoreticCovRate(float task_area) {
        this.task_area = task_area;
    }

    public void setTask_area(float task_area) {
        this.task_area = task_area;
    }

    /**
     * Alias of setProgress. It writes progress.
     */
    public void setExecuted(float executed) {
        this.progress = executed;
    }

    public int getIs_cancel() {
        return is_cancel;
    }

    public void setIs_cancel(int is_cancel) {
        this.is_cancel = is_cancel;
    }

    private int is_cancel;



    public void setEnd_error_code(int end_error_code) {
        this.end_error_code = end_error_code;
    }

    private int end_error_code;

    public int getEnd_error_code() {
        return end_error_code;
    }

    public String getEnd_error_msg() {
        return end_error_msg;
    }

    public void setEnd_error_msg(String end_error_msg) {
        this.end_error_msg = end_error_msg;
    }

    private String end_error_msg;


    private int taskType;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }


    public String getStartTime() {
        return startTime;
    }

    public String getStartTimeStr() {
        // A start time beginning with 1970 is treated as unset and shown as ---. Every other
        // value, including null, goes to formatDate4.
        if (startTime != null && startTime.startsWith("1970")) {
            return "---";
        }
        return StringUtil.formatDate4(startTime);
    }

    public String getDurationTime(){
        // If either time starts with 1970, the duration is 0 and no parsing happens.
        if (startTime != null && startTime.startsWith("1970")) {
            return "0";
        }
        if (endTime != null && endTime.startsWith("1970")) {
            return "0";
        }

        // Both times must be in yyyy-MM-dd HH:mm:ss form. If parsing fails, control goes to the
        // catch and the method returns 0. A new formatter is created on every call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date endDate;
        Date startDate;
        try {
            endDate = sdf.parse(endTime);
            startDate = sdf.parse(startTime);
            // For an end time 90 seconds after the start, dur is 90000 ms and 90 seconds go to
            // getHumanSecond. An end time before the start is clamped to 0.
            long dur = endDate.getTime()-startDate.getTime();
            if(dur<0) dur=0;
            return  StringUtil.getHumanSecond(dur/1000);
        } catch (Exception e) {
            e.printStackTrace();
            return  "0";
        }
    }

    public String getEndTimeStr() {
        if (endTime != null && endTime.startsWith("1970")) {
            return "---";
        }
        return StringUtil.formatDate4(endTime);
    }

    public String getClearAreaStr() {
        // Uses getClean_area, so the shown value includes the same fallback estimate as the getter.
        return StringUtil.formatNum(getClean_area(), "", 2);//返回清扫面积
    }

    /**
     * coverage_rate is stored as a fraction and scaled to a percent here, so 0.875 is passed on as
     * 87.5.
     */
    public String getCoverageRateStr() {
        return StringUtil.formatNum(coverage_rate * 100, "", 2);
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public String getTaskName() {
        return taskName;
    }

    /**
     * Alias of setTaskName.
     */
    public void setCleanTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public float getClean_area() {
        // A stored clean_area of zero or less is replaced by an estimate. For example,
        // coverage_rate 0.5 and task_area 200 give 100.
        if (clean_area <= 0){
            return coverage_rate*task_area;
        }else{
            return clean_area;
        }
    }

    public void setClean_area(float clean_area) {
        this.clean_area = clean_area;
    }

    public float getCoverage_rate() {
        return coverage_rate;
    }

    public void setCoverage_rate(float coverage_rate) {
        this.coverage_rate = coverage_rate;
    }

    /**
     * progress is passed on as stored, without the times-100 scaling used for the coverage rate.
     */
    public String getProgressStr() {
        return StringUtil.formatNum(progress, "", 2);
    }


}
