/*
 * User record whose permission field holds a JSON array of permission codes as text. The two role
 * checks parse that text again on every call and look for one exact code each. getUserId returns
 * shadowId when it is non-empty and falls back to userId otherwise. getUserIdTrue always returns
 * the stored userId.
 */
package com.rendanex.gys.rebot.bean_cloud;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class CloudUserBean {
    String userId;
    String shadowId;
    String permission;
    String jpushId;

    String token;
    String url;
    String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * 权限列表中是否包含 "46"
     */
    public boolean hasDeviceControlRole() {
        // Null or empty permission text means no role, and no parse is attempted.
        if (TextUtils.isEmpty(this.permission)) return false;
        java.util.List<String> permissionList = null;
        try {
            // Any parse failure is swallowed and leaves the list null, so malformed permission
            // text simply yields false.
            permissionList = JSONArray.parseArray(this.permission, String.class);
        } catch (Exception e) {
        }
         if (permissionList==null || permissionList.size()<1)return false;
         // Matches whole elements only. For example, ["12","46"] gives index 1, which returns
         // true; ["460"] gives -1, which returns false.
         return permissionList.indexOf("46") >= 0;
    }

    /**
     * 权限列表中是否包含 "127"
     */
    public boolean hasDeviceCodeRole() {
        // Follows the same steps as hasDeviceControlRole, except that it looks for the code "127".
        if (TextUtils.isEmpty(this.permission)) return false;
        java.util.List<String> permissionList = null;
        try {
            permissionList = JSONArray.parseArray(this.permission, String.class);
        } catch (Exception e) {
        }
        if (permissionList==null || permissionList.size()<1)return false;
        return permissionList.indexOf("127") >= 0;
    }

    public String getJpushId() {
        return jpushId;
    }

    public void setJpushId(String jpushId) {
        this.jpushId = jpushId;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getShadowId() {
        return shadowId;
    }

    public void setShadowId(String shadowId) {
        this.shadowId = shadowId;
    }

    public String getUserId() {
        // A non-empty shadowId takes priority. If shadowId is "" or null, the stored userId is
        // returned, which may itself be null.
        if (shadowId!=null && shadowId.length()>0){
            return shadowId;
        }
        return userId;
    }

    /**
     * Bypasses the shadowId substitution that getUserId performs.
     */
    public String getUserIdTrue() {
        return  userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
