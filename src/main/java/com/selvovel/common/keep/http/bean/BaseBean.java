package com.selvovel.common.keep.http.bean;

import com.selvovel.common.keep.http.Constant;

/**
 * A robot reply: {code, msg, …}. code 0 is success.
 */
public class BaseBean {
    protected int code;
    protected String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isCodeOk() {
        return code == Constant.HttpCodeForSuccess;
    }
}
