/*
 * Reads result codes and messages from fastjson response objects. Every code is reduced to either
 * success or the single fail code, so callers test one value.
 */
package com.selvovel.common.keep.http;

import com.alibaba.fastjson.JSONObject;

public class JsonUtils {
    public static JSONObject getError(int code, String msg) {
        JSONObject res = new JSONObject();
        res.put("code", code);
        res.put("msg", msg);
        return res;
    }
    /**
     * Success is found either in the top-level code or in the code of a nested message object. Any
     * other value, for example 404, becomes 201.
     */
    public static int getCode(JSONObject res) {
        int code = res.getIntValue("code");
        if (code == Constant.HttpCodeForSuccess) return Constant.HttpCodeForSuccess;
        JSONObject message = res.getJSONObject("message");
        if (message != null) {
            code = message.getInteger("code");
            if (code == Constant.HttpCodeForSuccess) return Constant.HttpCodeForSuccess;
        }
        return Constant.HttpCodeForFail;
    }

    /**
     * Text that cannot be parsed counts as a failure instead of throwing.
     */
    public static int getCode(String res) {
        try {
            return getCode(JSONObject.parseObject(res));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Constant.HttpCodeForFail;
    }

    public static boolean isCodeOk(String body) {
        return getCode(body) == Constant.HttpCodeForSuccess;
    }

    public static String getMsg(String s) {
        return getMsg(JSONObject.parseObject(s));
    }

    /**
     * Without a msg field, the whole object is returned as text, so callers still get something to
     * display.
     */
    public static String getMsg(JSONObject res) {
        String msg = res.getString("msg");
        if (msg != null) return msg;
        return res.toJSONString();
    }
}
