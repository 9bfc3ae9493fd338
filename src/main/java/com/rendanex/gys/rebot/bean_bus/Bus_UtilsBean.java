/*
 * Holds a list of UtilsBean device entries, each with a device id, a state, a health state and a
 * percentage. The list is null until setItems is called, because the class has no constructor that
 * takes it.
 */
package com.rendanex.gys.rebot.bean_bus;

import java.util.List;

public class Bus_UtilsBean {
    private List<UtilsBean> items;

    public List<UtilsBean> getItems() {
        return items;
    }

    public void setItems(List<UtilsBean> items) {
        this.items = items;
    }

    public static class UtilsBean {

        private int device_id;
        private int state;
        private int health_state;
        private double percentage;

        public UtilsBean() {

        }

        /**
         * Sets only the id and the state, so health_state and percentage stay 0 until their
         * setters are called.
         */
        public UtilsBean(int device_id, int state) {
            this.state = state;
            this.device_id = device_id;
        }

        public int getHealth_state() {
            return health_state;
        }

        public void setHealth_state(int health_state) {
            this.health_state = health_state;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public double getPercentage() {
            return percentage;
        }

        public void setPercentage(double percentage) {
            this.percentage = percentage;
        }

        public int getDevice_id() {
            return device_id;
        }

        public void setDevice_id(int device_id) {
            this.device_id = device_id;
        }

        /**
         * Alias of setDevice_id. Both write device_id.
         */
        public void setId(int device_id) {
            this.device_id = device_id;
        }
    }
}
