/*
 * Generic response bean that adds one payload field to the code and msg inherited from BaseBean.
 * All of its setters write the same value field, so when fastjson maps a reply, whichever of the
 * keys list, pts, name, content, data and the others is present lands in value. getValue and
 * getData return it alike.
 */
package com.selvovel.common.keep.http.bean;

import java.io.Serializable;

public class BaseBeanT<T> extends BaseBean implements Serializable {

    /**
     * Single slot for the payload; if a reply holds two of the aliased keys, the setter applied
     * last wins. HttpListCallBack reads it through getData and accepts a List or a BaseListData
     * here.
     */
    private T value;

    @Override
    public String toString() {
        return "BaseBeanT{" +
                "value=" + value +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }


    public void setList(T value) {
        this.value = value;
    }

    public void setPts(T value) {
        this.value = value;
    }

    public void setName(T name) {
        this.value = name;
    }

    public void setTaskList(T value) {
        this.value = value;
    }

    public void setContent(T value) {
        this.value = value;
    }

    public void setTimetaskInfo(T value) {
        this.value = value;
    }

    public void setReportList(T value) {
        this.value = value;
    }

    public void setTaskRecordList(T value) {
        this.value = value;
    }

    public void setPerm(T value) {
        this.value = value;
    }

    public void setAccountList(T value) {
        this.value = value;
    }

    public void setCreateDate(T value) {
        this.value = value;
    }

    public void setMapFlagList(T value) {
        this.value = value;
    }


    public void setWorkingVoice(T value) {
        this.value = value;
    }

    public void setChargeTime(T value) {
        this.value = value;
    }

    public void setLogLevel(T value) {
        this.value = value;
    }

    public void setLog(T value) {
        this.value = value;
    }

    public T getData() {
        return value;
    }

    public void setData(T value) {
        this.value = value;
    }

    public void setWarnState(T value) {
        this.value = value;
    }

    public void setSubTasks(T value) {
        this.value = value;
    }
}
