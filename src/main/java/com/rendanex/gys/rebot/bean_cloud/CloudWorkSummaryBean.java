/*
 * Holds one device's work summary: sn, deviceId and deviceCode identify the device, and hireName
 * labels the hire figures. The class keeps work time and area in two pairs of doubles, an overall
 * pair and a hire pair, set independently. Nothing here relates one pair to the other. Because the
 * fields are primitives, an unset value reads as 0.0.
 */
package com.rendanex.gys.rebot.bean_cloud;

public class CloudWorkSummaryBean {

    private String sn;
    private String deviceId;
    /**
     * Stored as a double with no unit or range check, so any value set is kept as is.
     */
    private double workTime;
    private double workArea;
    private String hireName;
    private String deviceCode;
    /**
     * Separate from workTime; this class neither sums nor compares the two.
     */
    private double  hireWorkTime;
    private double  hireWorkArea;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public double getWorkTime() {
        return workTime;
    }

    public void setWorkTime(double workTime) {
        this.workTime = workTime;
    }

    public double getWorkArea() {
        return workArea;
    }

    public void setWorkArea(double workArea) {
        this.workArea = workArea;
    }

    public String getHireName() {
        return hireName;
    }

    public void setHireName(String hireName) {
        this.hireName = hireName;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public double getHireWorkTime() {
        return hireWorkTime;
    }

    public void setHireWorkTime(double hireWorkTime) {
        this.hireWorkTime = hireWorkTime;
    }

    public double getHireWorkArea() {
        return hireWorkArea;
    }

    public void setHireWorkArea(double hireWorkArea) {
        this.hireWorkArea = hireWorkArea;
    }
}
