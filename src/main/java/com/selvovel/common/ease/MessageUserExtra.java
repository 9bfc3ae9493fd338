package com.selvovel.common.ease;

import com.alibaba.fastjson.JSONObject;

import org.json.JSONException;

/**
 * User fields attached to a message. They can be written as fastjson text through toString or as
 * an org.json object through getJson.
 */
public class MessageUserExtra {
    private String nickName;
    private String avatar;
    private String userId;

    public MessageUserExtra() {
    }

    public MessageUserExtra(String nickName, String avatar, String userId) {
        this.nickName = nickName;
        this.avatar = avatar;
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // fastjson leaves null fields out by default, so an unset field is absent from the text
        // rather than written as null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("nickName", nickName);
        jsonObject.put("userId", userId);
        jsonObject.put("avatar", avatar);
        return jsonObject.toJSONString();
    }

    /**
     * Putting a null value into an org.json object removes that key. Returns null only if put
     * throws JSONException, so callers must check for null.
     */
    public org.json.JSONObject getJson() {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("nickName", nickName);
            jsonObject.put("userId", userId);
            jsonObject.put("avatar", avatar);
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }
}
