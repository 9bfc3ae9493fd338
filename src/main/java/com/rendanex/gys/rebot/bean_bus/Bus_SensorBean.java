/*
 * Carries a list of SensorBean items, each with an id, a position x and y, a yaw, a value, a type
 * and an enable flag. The list comes in through the constructor or through setItems. The
 * no-argument constructor leaves it null until setItems is called.
 */
package com.rendanex.gys.rebot.bean_bus;

import java.util.List;

public class Bus_SensorBean {
    private List<SensorBean> items;

    public Bus_SensorBean(List<SensorBean> sensorBeans) {
        this.items = sensorBeans;
    }

    public Bus_SensorBean() {

    }

    public List<SensorBean> getItems() {
        return items;
    }

    public void setItems(List<SensorBean> items) {
        this.items = items;
    }

    /**
     * One sensor entry whose fields start at zero until set. enable is an int, not a boolean.
     * value, sensor_type and enable are declared below the yaw accessors but belong to the same
     * entry like the other fields.
     */
    public static class SensorBean {
        private int sensor_id;
        private double y;
        private double x;
        private double yaw;

        public int getSensor_id() {
            return sensor_id;
        }

        public void setSensor_id(int sensor_id) {
            this.sensor_id = sensor_id;
        }

        public double getYaw() {
            return yaw;
        }

        public void setYaw(double yaw) {
            this.yaw = yaw;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        private double value;
        private int sensor_type;
        private int enable;

        public int getSensor_type() {
            return sensor_type;
        }

        public void setSensor_type(int sensor_type) {
            this.sensor_type = sensor_type;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public double getY() {
            return y;
        }

        public void setY(double y) {
            this.y = y;
        }

        public double getX() {
            return x;
        }

        public void setX(double x) {
            this.x = x;
        }

    }

}
