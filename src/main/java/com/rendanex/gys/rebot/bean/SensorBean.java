/*
 * Carries sensor readings together with where each sensor is mounted, as the value and info lists
 * of one response. Each SensorValue describes one sensor's type code and mount offsets. It can
 * turn the type code into a label and the x/y offset into a planar distance.
 */
package com.rendanex.gys.rebot.bean;

import java.util.List;

public class SensorBean {


    /**
     * value : [1,2]
     * info : [{"sensor_type":0,"install_y":0,"install_x":0,"install_yaw":0,"install_z":0},{"sensor_type":1,"install_y":0,"install_x":0,"install_yaw":0,"install_z":0}]
     */

    private List<SensorValue> info;
    private List<Integer> value; // 1有碰撞,0没有碰撞

    public List<SensorValue> getInfo() {
        return info;
    }

    public void setInfo(List<SensorValue> info) {
        this.info = info;
    }

    public List<Integer> getValue() {
        return value;
    }

    public void setValue(List<Integer> value) {
        this.value = value;
    }

    /**
     * Describes one sensor; the field names match the JSON keys shown in the sample above the info
     * list, so a JSON parser can fill them directly.
     */
    public static class SensorValue {
        /**
         * sensor_type : 0
         * install_y : 0.0
         * install_x : 0.0
         * install_yaw : 0.0
         * install_z : 0.0
         */

        private int sensor_type;


        private double install_y;
        private double install_x;
        private double install_yaw;
        private double install_z;


        public int getSensor_type() {
            return sensor_type;
        }

        public void setSensor_type(int sensor_type) {
            this.sensor_type = sensor_type;
        }

        public double getInstall_y() {
            return install_y;
        }

        public void setInstall_y(double install_y) {
            this.install_y = install_y;
        }

        public double getInstall_x() {
            return install_x;
        }

        public void setInstall_x(double install_x) {
            this.install_x = install_x;
        }

        public double getInstall_yaw() {
            return install_yaw;
        }

        public void setInstall_yaw(double install_yaw) {
            this.install_yaw = install_yaw;
        }

        public double getInstall_z() {
            return install_z;
        }

        public void setInstall_z(double install_z) {
            this.install_z = install_z;
        }

        /**
         * Maps type codes 0 through 5 to fixed labels; any other code, including a negative one,
         * yields "UNKNOWN".
         */
        public String getSensorTypeStr() {
            if (sensor_type == 0) {
                return "BUMPER";
            } else if (sensor_type == 1) {
                return "CLIFF";
            } else if (sensor_type == 2) {
                return "SONAR";
            } else if (sensor_type == 3) {
                return "DEPTH_CAMERA";
            } else if (sensor_type == 4) {
                return "WALL_SENSOR";
            } else if (sensor_type == 5) {
                return "MAG_TAPE_DETECTOR";
            }
            return "UNKNOWN";
        }

        /**
         * Planar distance of the mount point from the origin, using only install_x and install_y;
         * install_z and install_yaw are ignored, so x=3, y=4, z=9 gives 5.
         */
        public double getDistance() {

            return Math.sqrt(install_x * install_x + install_y * install_y);
        }
    }
}
