/*
 * Holds firmware and device data: current and new version strings, hardware versions, logs, a
 * download URL, a token, a serial number, a type string, progress and size. Its helpers classify
 * the device by prefixes or substrings of type and sn, and turn version strings into a bare number
 * form. Every comparison upper-cases first, so the checks ignore case. Serializable lets an
 * instance be passed through Java serialization, and BaseFirewareBean.getData builds one from flat
 * fields.
 */
package com.rendanex.gys.rebot.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class FirwareBean implements Serializable {

    public String getType() {
        return type;
    }

    public float getProgress() {
        return progress;
    }

    public void setVersionSize(float versionSize) {
        this.versionSize = versionSize;
    }

    public float getVersionSize() {
        return versionSize;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    private String versionNew_Hardware;
    private String versionNow_Hardware;
    private String updateLog_Hardware;
    private float progress;
    private String type;
    private float versionSize;

    public String getUpdateLog_Hardware() {
        return updateLog_Hardware;
    }

    public void setUpdateLog_Hardware(String updateLog_Hardware) {
        this.updateLog_Hardware = updateLog_Hardware;
    }

    public String getVersionNew_Hardware() {
        return versionNew_Hardware;
    }

    public void setVersionNew_Hardware(String versionNew_Hardware) {
        this.versionNew_Hardware = versionNew_Hardware;
    }

    public String getVersionNow_Hardware() {
        return versionNow_Hardware;
    }

    public void setVersionNow_Hardware(String versionNow_Hardware) {
        this.versionNow_Hardware = versionNow_Hardware;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCloudToken() {
        return cloudToken;
    }

    /**
     * Needs both type and sn to be non-null. It returns true if either starts with SW8 or SW1, so
     * "sw10x" also matches, because "SW10X" starts with SW1.
     */
    public boolean isSw8(){
        if (type!=null&&sn!=null){
            String typeCase = type.toUpperCase();
            String snCase = sn.toUpperCase();
            return typeCase.startsWith("SW8") ||typeCase.startsWith("SW1")
                    ||snCase.startsWith("SW8")||snCase.startsWith("SW1");
        } else {
            return false;
        }


    }

    /**
     * Needs both type and sn to be non-null, then matches an SW6 prefix on either; any other case
     * falls through to false.
     */
    public boolean isSw6(){
        if (type!=null&&sn!=null){
            String typeCase = type.toUpperCase();
            String snCase = sn.toUpperCase();
            if(typeCase.startsWith("SW6"))return true;
            if(snCase.startsWith("SW6"))return true;
        }
        return false;
    }

    public void setCloudToken(String cloudToken) {
        this.cloudToken = cloudToken;
    }

    /**
     * Another name for setCloudToken, writing the same field.
     */
    public void setToken(String cloudToken) {
        this.cloudToken = cloudToken;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }


    public String getVersionNow() {
        return versionNow;
    }

    public void setVersionNow(String versionNow) {
        this.versionNow = versionNow;
    }

    /**
     * 去掉开头的 V 和 "_" 之后的部分
     * @return
     */
    public String getVersionNow2() {
        // Steps: upper-case, drop one leading V, then cut at the first underscore. "v3.2.1_beta"
        // gives "3.2.1". No underscore returns the whole remainder. An underscore at index 0, as
        // in "V_1", also returns it whole, here "_1".
        if (versionNow==null)return null;
        String versionNowUpCase = this.versionNow.toUpperCase();
        if (versionNowUpCase.startsWith("V")){
            versionNowUpCase = versionNowUpCase.substring(1);
        }
        int _index = versionNowUpCase.indexOf("_");
        if (_index<1)return versionNowUpCase;
        return versionNowUpCase.substring(0,_index);
    }
    /**
     * Applies the same rules as getVersionNow2, using versionNew.
     */
    public String getVersionNew2() {
        if (versionNew==null)return null;
        String versionNewUpCase = this.versionNew.toUpperCase();
        if (versionNewUpCase.startsWith("V")){
            versionNewUpCase = versionNewUpCase.substring(1);
        }
        int _index = versionNewUpCase.indexOf("_");
        if (_index<1)return versionNewUpCase;

        return versionNewUpCase.substring(0,_index);
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getVersionNew() {
        return versionNew;
    }

    public void setVersionNew(String versionNew) {
        this.versionNew = versionNew;
    }

    public String getUploadLog() {
        return uploadLog;
    }

    public void setUploadLog(String uploadLog) {
        this.uploadLog = uploadLog;
    }

    /**
     * A null or empty versionNow gives false. Any value starting with V3 in either case matches,
     * so "v30" counts as well.
     */
    public boolean isVersion3() {
        if (TextUtils.isEmpty(versionNow))return false;
        if (versionNow.toUpperCase().startsWith("V3")) {
            return true;
        } else {
            return false;

        }
    }
    public boolean isVersion2() {
        if (TextUtils.isEmpty(versionNow))return false;
        if (versionNow.toUpperCase().startsWith("V2")) {
            return true;
        } else {
            return false;

        }
    }

    /**
     * Uses contains, not a prefix, so "X-DF10" also matches.
     */
    public boolean isDF10() {
        if (TextUtils.isEmpty(type))return false;
        if (type.toUpperCase().contains("DF10")) {
            return true;
        } else {
            return false;

        }
    }

    public boolean isSpray() {
        if (TextUtils.isEmpty(type))return false;
        if (type.toUpperCase().contains("SPRAY")) {
            return true;
        } else {
            return false;

        }

    }

    /**
     * Matches only a prefix, SW55, KT60 or ZK60, on type alone; sn is not checked.
     */
    public boolean isSW55orKT60orZK60() {
        if (TextUtils.isEmpty(type))return false;
        if (type.toUpperCase().startsWith("SW55")||type.toUpperCase().startsWith("KT60")
                ||type.toUpperCase().startsWith("ZK60")) {
            return true;
        } else {
            return false;

        }
    }
    /**
     * Unlike isSw8, this uses contains on type only, so "A-SW85" matches here but not in isSw8.
     */
    public boolean isSw85() {
        // A null or empty type gives false, like the other type checks.
        if (TextUtils.isEmpty(type))return false;
        String typeUp = type.toUpperCase();
        return typeUp.contains("SW85")||typeUp.contains("SW10");

    }

    private String apkUrl;
    private String cloudToken;
    private String uploadLog;
    private String sn;
    private String versionNow;
    private String versionNew;
}
