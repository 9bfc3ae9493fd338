/*
 * Holds firmware and version fields as flat properties, with plain getters and setters, next to an
 * optional nested FirwareBean. getData returns the nested bean when one was set; otherwise it
 * builds one once from the flat fields and caches it. Callers get the same FirwareBean type
 * whether the fields arrive nested under data or at the top level of this object.
 */
package com.rendanex.gys.rebot.bean;

import com.selvovel.common.keep.http.bean.BaseBean;

public class BaseFirewareBean extends BaseBean {

    private String versionNew_Hardware;
    private String versionNow_Hardware;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    private String sn;


    public String getVersionNow() {
        return versionNow;
    }

    public void setVersionNow(String versionNow) {
        this.versionNow = versionNow;
    }

    private String versionNow;
    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    private String apkUrl;

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getVersionSize() {
        return versionSize;
    }

    public void setVersionSize(float versionSize) {
        this.versionSize = versionSize;
    }

    private float progress;
    private float versionSize;


    public String getUpdateLog_Hardware() {
        return updateLog_Hardware;
    }

    public void setUpdateLog_Hardware(String updateLog_Hardware) {
        this.updateLog_Hardware = updateLog_Hardware;
    }

    private String updateLog_Hardware;

    public String getVersionNew() {
        return versionNew;
    }

    public void setVersionNew(String versionNew) {
        this.versionNew = versionNew;
    }
    private String versionNew;

    public String getUploadLog() {
        return uploadLog;
    }

    public void setUploadLog(String uploadLog) {
        this.uploadLog = uploadLog;
    }

    private String uploadLog;

    public String getCloudToken() {
        return cloudToken;
    }

    public void setCloudToken(String cloudToken) {
        this.cloudToken = cloudToken;
    }

    private String cloudToken;

    public void setData(FirwareBean data) {
        this.data = data;
    }

    /**
     * Filled either by setData or lazily by getData.
     */
    FirwareBean data;

    public FirwareBean getData() {
        // The copy is made only once. Setters called on this bean after the first getData do not
        // reach the cached FirwareBean.
        if (data==null){
            data = new FirwareBean();
            // All twelve flat fields are copied.
            data.setApkUrl(apkUrl);
            data.setVersionSize(versionSize);
            data.setCloudToken(cloudToken);
            data.setProgress(progress);
            data.setSn(sn);
            // cloudToken is passed to both setCloudToken and setToken; in FirwareBean both write
            // the same field, so the second call repeats the first.
            data.setToken(cloudToken);
            data.setType(type);
            data.setUpdateLog_Hardware(updateLog_Hardware);
            data.setVersionNew(versionNew);
            data.setVersionNow(versionNow);
            data.setVersionNew_Hardware(versionNew_Hardware);
            data.setVersionNow_Hardware(versionNow_Hardware);
            data.setUploadLog(uploadLog);

        }
        return data;
    }
}
