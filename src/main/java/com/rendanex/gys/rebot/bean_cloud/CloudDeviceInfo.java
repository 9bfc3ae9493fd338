/*
 * Serializable holder for one cloud device record, with every field kept as a String. Most getters
 * return the stored value as is, so they can return null. The getters for address, job, map and
 * tmpCoverage return "" instead of null, so callers can use those results directly. getOnlineInt
 * gives a numeric view of online and returns 0 when the text is not a valid integer.
 */
package com.rendanex.gys.rebot.bean_cloud;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Because the class is Serializable, any field added here must also be serializable; all current
 * fields are Strings.
 */
public class CloudDeviceInfo implements Serializable {


    private String address;
    private String battery;
    private String bootTime;
    private String charging;
    private String deviceCode;
    private String deviceSerialNumber;
    private String deviceUrl;
    private String deviceId;
    private String frpHost;
    private String hardDiskInfo;
    private String job;
    private String map;
    /**
     * Stored as text, exactly as set; getOnlineInt is the only place it is turned into a number.
     */
    private String online;
    private String tmpCoverage;
    private String tmpSize;
    private String token;
    private String typeName;
    private String webPort;
    private String elevatorId;
    private String updateTime;

    public String getElevatorId() {
        return elevatorId;
    }

    public void setElevatorId(String elevatorId) {
        this.elevatorId = elevatorId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getAddress() {
        // TextUtils.isEmpty is true for both null and "", so either case comes back as "". Any
        // other value, including blank text such as " ", is returned unchanged.
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getBootTime() {
        return bootTime;
    }

    public void setBootTime(String bootTime) {
        this.bootTime = bootTime;
    }

    public String getCharging() {
        return charging;
    }

    public void setCharging(String charging) {
        this.charging = charging;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public String getDeviceUrl() {
        return deviceUrl;
    }

    public void setDeviceUrl(String deviceUrl) {
        this.deviceUrl = deviceUrl;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFrpHost() {
        return frpHost;
    }

    public void setFrpHost(String frpHost) {
        this.frpHost = frpHost;
    }

    public String getHardDiskInfo() {
        return hardDiskInfo;
    }

    public void setHardDiskInfo(String hardDiskInfo) {
        this.hardDiskInfo = hardDiskInfo;
    }

    public String getJob() {
        // Only null is replaced here, unlike getAddress; an empty job is returned as the same ""
        // anyway, so callers see the same result.
        if (job == null) {
            return "";
        }
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getMap() {
        // A null map becomes "", so callers can call string methods on the result without a null
        // check.
        if (map == null) {
            return "";
        }
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public String getOnline() {
        return online;
    }

    /**
     * 返回0当转换错误
     */
    public int getOnlineInt(){
        // Stays 0 unless parsing succeeds. For example, "1" gives 1, while null, "", " 1" or "abc"
        // make Integer.parseInt throw NumberFormatException, which leaves 0.
        int onlineInt = 0;
        try {
            onlineInt = Integer.parseInt(this.online);
        } catch (NumberFormatException e) {
            // The exception is printed and swallowed, so a caller cannot tell a real "0" from
            // unparsable input.
            e.printStackTrace();
        }
        return onlineInt;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getTmpCoverage() {
        // Same null-to-"" rule as job and map.
        if (tmpCoverage == null) {
            return "";
        }
        return tmpCoverage;
    }

    public void setTmpCoverage(String tmpCoverage) {
        this.tmpCoverage = tmpCoverage;
    }

    public String getTmpSize() {
        return tmpSize;
    }

    public void setTmpSize(String tmpSize) {
        this.tmpSize = tmpSize;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getWebPort() {
        return webPort;
    }

    public void setWebPort(String webPort) {
        this.webPort = webPort;
    }
}
