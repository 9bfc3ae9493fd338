package com.rendanex.gys.rebot.bean_bus;

import java.util.List;

/**
 * Event: robot errors raised (value 1) or cleared (value 0), by error key.
 */
public class Bus_ReportError {
    List<ErrorBean> beans;

    public List<ErrorBean> getBeans() {
        return beans;
    }

    public Bus_ReportError setBeans(List<ErrorBean> beans) {
        this.beans = beans;
        return this;
    }

    @Override
    public String toString() {
        return "Bus_ReportError{beans=" + beans + '}';
    }

    public static class ErrorBean {
        private int key;
        private int value;

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "{key=" + key + ", value=" + value + '}';
        }
    }
}
