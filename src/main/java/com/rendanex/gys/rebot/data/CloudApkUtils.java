/*
 * Fetches an app version record from the cloud in a background thread and keeps it in the static
 * fileItemBean. getDebugUrl and getReleaseUrl return a two-element array of [url, log text]. When
 * no usable value has been loaded, they return a fixed cloud URL with an empty log and start
 * another fetch. Each getInstance call also starts a fetch, so the stored value can be replaced at
 * any time by whichever fetch finishes.
 */
package com.rendanex.gys.rebot.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.utils.LogUtils;

public class CloudApkUtils {


    /**
     * Starts a fetch on construction; getInstance then calls loadData again, so the first
     * getInstance call starts two fetch threads.
     */
    private CloudApkUtils() {
        loadData();
    }

    private static CloudApkUtils cloudApkUtils;
    /**
     * volatile makes a value written by a fetch thread visible to callers on other threads, who
     * read it without locking.
     */
    private static volatile FileItemBean fileItemBean;

    /**
     * Creates the instance lazily with no locking, then starts a refresh on every call.
     */
    public static CloudApkUtils getInstance() {
        if (cloudApkUtils == null) {
            cloudApkUtils = new CloudApkUtils();
        }
        cloudApkUtils.loadData();
        return cloudApkUtils;
    }

    public String[] getDebugUrl() {
        // Uses the loaded URL only when it is non-empty; the second element is debug_log as stored
        // and may be null.
        if (fileItemBean != null && !TextUtils.isEmpty(fileItemBean.getDebug())) {
            return new String[]{fileItemBean.getDebug(), fileItemBean.getDebug_log()};
        }
        // Starts a refresh so a later call may get the server URL; this call still returns the
        // fallback.
        loadData();
        return new String[]{HttpX.Api_Cloud + "version/app/phone/debug", ""};
    }

    public String[] getReleaseUrl() {
        log("getReleaseUrl() called");
        if (fileItemBean != null && !TextUtils.isEmpty(fileItemBean.getRelease())) {
            return new String[]{fileItemBean.getRelease(), fileItemBean.getRelease_log()};
        }
        loadData();
        return new String[]{HttpX.Api_Cloud + "version/app/phone/release", ""};
    }

    private void log(String msg) {
        LogUtils.log("CloudApkUtils", msg);
    }

    private void loadData() {
        // The outer lock only covers starting the thread. The worker takes the same monitor, so
        // fetches run one at a time, and a worker waits while any caller holds the lock.
        synchronized (this) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    synchronized (CloudApkUtils.this) {
                        try {
                            // Posts version=phone and parses the response body. Any failure, such
                            // as a network error or unparsable JSON, lands in the catch and keeps
                            // the previous value.
                            JSONObject baseBean = JSONObject.parseObject(HttpX.postDataCloud("version/selectVersionAppByVersion")
                                    .params("version", "phone")
                                    .execute().body().string());
                            JSONObject data = baseBean.getJSONObject("data");
                            // A response without a data object leaves the previously loaded record
                            // in place.
                            if (data != null) {
                                fileItemBean = data.toJavaObject(FileItemBean.class);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            thread.start();
        }

    }

    /**
     * Holds the fields of the response's data object, mapped by name through toJavaObject.
     */
    public static class FileItemBean {

        private String version;
        private String debug;
        private String release;
        private String debug_log;
        private String release_log;
        private String update_date;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getDebug() {
            return debug;
        }

        public void setDebug(String debug) {
            this.debug = debug;
        }

        public String getRelease() {
            return release;
        }

        public void setRelease(String release) {
            this.release = release;
        }

        public String getDebug_log() {
            return debug_log;
        }

        public void setDebug_log(String debug_log) {
            this.debug_log = debug_log;
        }

        public String getRelease_log() {
            return release_log;
        }

        public void setRelease_log(String release_log) {
            this.release_log = release_log;
        }

        public String getUpdate_date() {
            return update_date;
        }

        public void setUpdate_date(String update_date) {
            this.update_date = update_date;
        }
    }
}
