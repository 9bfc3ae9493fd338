package com.selvovel.common.keep.http.bean;

/**
 * A cloud reply: {message: {code, message}, data}.
 */
public class BaseBeanCloud<T> extends BaseBean {
    private Message message;
    private T data;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public static class Message {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
