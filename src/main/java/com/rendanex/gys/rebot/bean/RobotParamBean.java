/*
 * Groups robot settings into one bean: camera counts and serials, depth camera limits and install
 * poses, spray, dock, charge and disinfect values, night mode hours, warning and voice options,
 * sweeper width, speed and language. Most accessors store or return fields exactly as they are.
 * The night mode time getters swap "-" for ":". The disinfect getters turn liquid levels into
 * whole percentages of the total. getCleanTask and getDisinfect_l supply defaults when their field
 * is null.
 */
package com.rendanex.gys.rebot.bean;

import com.selvovel.common.keep.http.bean.BaseBean;

public class RobotParamBean extends BaseBean {
    /**
     * Separate from DeepCamera.camera_nums; the two counts are stored and read independently.
     */
    private int camera_nums;
    /**
     * Nested objects like this one stay null until they are set; unlike cleanTask, they get no
     * default when read.
     */
    private NightMode night_mode;
    /**
     * The three depth nodes share one type, and each holds its own limit and install pose.
     */
    private DeepCameraData depth2laser_node_1;
    private DeepCameraData depth2laser_node_2;
    private DeepCameraData depth2laser_node_3;
    private Spary spary;
    /**
     * Each camera slot wraps a Camera that carries only a serial number.
     */
    private CameraData camera_01;
    private CameraData camera_02;
    private CameraData camera_03;
    /**
     * Width and speed are doubles kept as set; no unit conversion happens in this class.
     */
    private double sweeper_width;
    private double robot_speed;
    private Docker docker;
    private Charge charge;
    private DeepCamera deep_camera;
    private CleanTask cleanTask;
    private Disinfect disinfect_l;
    /**
     * Kept as a string, unlike the integer settings around it, and read back exactly as set.
     */
    private String clean_mode;
    /**
     * A plain integer code with no mapping to labels in this class.
     */
    private int language;
    private WarnStateBean warn_state;
    private WorkingVoiceBean working_voice;
    /**
     * An integer level stored next to robot_speed; nothing here links the two values.
     */
    private int speed_level;

    public NightMode getNight_mode() {
        return night_mode;
    }

    public int getCamera_nums() {
        return camera_nums;
    }

    public void setCamera_nums(int camera_nums) {
        this.camera_nums = camera_nums;
    }

    public void setNight_mode(NightMode night_mode) {
        this.night_mode = night_mode;
    }

    public DeepCameraData getDepth2laser_node_1() {
        return depth2laser_node_1;
    }

    public void setDepth2laser_node_1(DeepCameraData depth2laser_node_1) {
        this.depth2laser_node_1 = depth2laser_node_1;
    }

    public DeepCameraData getDepth2laser_node_2() {
        return depth2laser_node_2;
    }

    public void setDepth2laser_node_2(DeepCameraData depth2laser_node_2) {
        this.depth2laser_node_2 = depth2laser_node_2;
    }

    public CameraData getCamera_01() {
        return camera_01;
    }

    public void setCamera_01(CameraData camera_01) {
        this.camera_01 = camera_01;
    }

    public CameraData getCamera_02() {
        return camera_02;
    }

    public void setCamera_02(CameraData camera_02) {
        this.camera_02 = camera_02;
    }

    public CameraData getCamera_03() {
        return camera_03;
    }

    public void setCamera_03(CameraData camera_03) {
        this.camera_03 = camera_03;
    }

    public DeepCameraData getDepth2laser_node_3() {
        return depth2laser_node_3;
    }

    public void setDepth2laser_node_3(DeepCameraData depth2laser_node_3) {
        this.depth2laser_node_3 = depth2laser_node_3;
    }


    public double getSweeper_width() {
        return sweeper_width;
    }

    public void setSweeper_width(double sweeper_width) {
        this.sweeper_width = sweeper_width;
    }

    public double getRobot_speed() {
        return robot_speed;
    }

    public void setRobot_speed(double robot_speed) {
        this.robot_speed = robot_speed;
    }

    public Docker getDocker() {
        return docker;
    }

    public void setDocker(Docker docker) {
        this.docker = docker;
    }

    public Charge getCharge() {
        return charge;
    }

    public void setCharge(Charge charge) {
        this.charge = charge;
    }

    public Spary getSpary() {
        return spary;
    }

    public void setSpary(Spary spary) {
        this.spary = spary;
    }

    public DeepCamera getDeep_camera() {
        return deep_camera;
    }

    public void setDeep_camera(DeepCamera deep_camera) {
        this.deep_camera = deep_camera;
    }

    /**
     * When none is set, creates and stores an empty CleanTask on the first call. Later calls
     * return that same object, so changes made to it stay in this bean.
     */
    public CleanTask getCleanTask() {
        if(cleanTask == null){
            cleanTask = new CleanTask();
        }
        return cleanTask;
    }

    /**
     * Unlike getCleanTask, a missing value is replaced by a new default Disinfect on every call
     * and is not stored. Edits made to that default are not kept, and the field stays null.
     */
    public Disinfect getDisinfect_l() {
        if(disinfect_l == null){
            return new Disinfect();
        }
        return disinfect_l;
    }

    /**
     * Writes disinfect_l, the field that getDisinfect_l reads.
     */
    public void setDisinfect_r(Disinfect disinfect_r) {
        this.disinfect_l = disinfect_r;
    }

    public void setCleanTask(CleanTask cleanTask) {
        this.cleanTask = cleanTask;
    }

    public String getClean_mode() {
        return clean_mode;
    }

    public void setClean_mode(String clean_mode) {
        this.clean_mode = clean_mode;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public WarnStateBean getWarn_state() {
        return warn_state;
    }

    public void setWarn_state(WarnStateBean warn_state) {
        this.warn_state = warn_state;
    }

    public WorkingVoiceBean getWorking_voice() {
        return working_voice;
    }

    public void setWorking_voice(WorkingVoiceBean working_voice) {
        this.working_voice = working_voice;
    }

    public int getSpeed_level() {
        return speed_level;
    }

    public void setSpeed_level(int speed_level) {
        this.speed_level = speed_level;
    }

    /**
     * Voice settings with two text fields, data and data_en, kept side by side; enable and
     * frequency are plain integers with no range checks in this class.
     */
    public static class WorkingVoiceBean{
        private String data;
        private String data_en;
        private int enable;
        private int frequency;

        public int getFrequency() {
            return frequency;
        }

        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getData_en() {
            return data_en;
        }

        public void setData_en(String data_en) {
            this.data_en = data_en;
        }
    }

    /**
     * Two integer switches, stored as given.
     */
    public static class WarnStateBean{
        private int alarm_to_user;
        private int alltask_finished;

        public int getAlltask_finished() {
            return alltask_finished;
        }

        public void setAlltask_finished(int alltask_finished) {
            this.alltask_finished = alltask_finished;
        }

        public int getAlarm_to_user() {
            return alarm_to_user;
        }

        public void setAlarm_to_user(int alarm_to_user) {
            this.alarm_to_user = alarm_to_user;
        }
    }

    /**
     * Times are stored as received and reformatted only when read.
     */
    public static class NightMode{
        private int enable;
        private String start_time;
        private String end_time;

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        /**
         * Returns "" for a missing time; otherwise every "-" becomes ":", so "22-30" reads as
         * "22:30". The stored value keeps its dashes, so reading a time and passing it back to the
         * setter changes the stored text.
         */
        public String getStart_time() {
            if(start_time == null){
                return "";
            }
            return start_time.replaceAll("-", ":");
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        /**
         * Same reformatting as getStart_time: null gives "" and "06-00" reads as "06:00".
         */
        public String getEnd_time() {
            if(end_time == null){
                return "";
            }
            return end_time.replaceAll("-", ":");
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }
    }
    /**
     * The field sits below its accessors. The wrapper adds one level, so a serial is read as
     * getCamera().getSerial_number(), and getCamera returns null until a Camera is set.
     */
    public static class CameraData{
        public Camera getCamera() {
            return camera;
        }

        public void setCamera(Camera camera) {
            this.camera = camera;
        }

        Camera camera;

        public static class Camera{
            private String serial_number;

            public String getSerial_number() {
                return serial_number;
            }

            public void setSerial_number(String serial_number) {
                this.serial_number = serial_number;
            }
        }
    }
    /**
     * Three accessors share the install_pose field: getInstall reads it, and both setInstall and
     * setInstall_pose write it, so either setter name fills the same value.
     */
    public static class DeepCameraData {
        private DeepCameraDataLimit limit;
        private DeepCameraDataInstallPose install_pose;

        public DeepCameraDataLimit getLimit() {
            return limit;
        }

        public void setLimit(DeepCameraDataLimit limit) {
            this.limit = limit;
        }

        public DeepCameraDataInstallPose getInstall() {
            return install_pose;
        }

        public void setInstall_pose(DeepCameraDataInstallPose install_pose) {
            this.install_pose = install_pose;
        }

        public void setInstall(DeepCameraDataInstallPose install_pose) {
            this.install_pose = install_pose;
        }

        /**
         * A plain float pair; unset values read as 0.
         */
        public static class DeepCameraDataLimit{
            private float top;
            private float bottom;

            public float getTop() {
                return top;
            }

            public void setTop(float top) {
                this.top = top;
            }

            public float getBottom() {
                return bottom;
            }

            public void setBottom(float bottom) {
                this.bottom = bottom;
            }
        }
        /**
         * Pitch, roll, yaw and z are floats, read and written as given with no conversion.
         */
        public static class DeepCameraDataInstallPose{
            private float pitch;
            private float roll;
            private float yaw;
            private float z;

            public float getZ() {
                return z;
            }

            public void setZ(float z) {
                this.z = z;
            }

            public float getYaw() {
                return yaw;
            }

            public void setYaw(float yaw) {
                this.yaw = yaw;
            }

            public float getRoll() {
                return roll;
            }

            public void setRoll(float roll) {
                this.roll = roll;
            }

            public float getPitch() {
                return pitch;
            }

            public void setPitch(float pitch) {
                this.pitch = pitch;
            }
        }
    }

    /**
     * Integer spray settings, kept apart from the float spray timings inside Disinfect.
     */
    public static class Spary {
        private int spary_enbale; //喷雾开关
        private int spary_open_time; //喷雾开时间
        private int spary_sleep_time;//喷雾关时间

        public int getSpary_sleep_time() {
            return spary_sleep_time;
        }

        public void setSpary_sleep_time(int spary_sleep_time) {
            this.spary_sleep_time = spary_sleep_time;
        }

        public int getSpary_open_time() {
            return spary_open_time;
        }

        public void setSpary_open_time(int spary_open_time) {
            this.spary_open_time = spary_open_time;
        }

        public int getSpary_enbale() {
            return spary_enbale;
        }

        public void setSpary_enbale(int spary_enbale) {
            this.spary_enbale = spary_enbale;
        }
    }

    /**
     * Every field is a double, docker_type included, so a type set to 2 reads back as 2.0.
     */
    public static class Docker {
        private double docker_distance;
        private double docker_thickness;
        private double docker_width;
        private double docker_type;
        private double docking_force_push_time;
        private double docking_force_push_vel;
        private double release_docker_time;

        public double getRelease_docker_time() {
            return release_docker_time;
        }

        public void setRelease_docker_time(double release_docker_time) {
            this.release_docker_time = release_docker_time;
        }

        public double getDocking_force_push_vel() {
            return docking_force_push_vel;
        }

        public void setDocking_force_push_vel(double docking_force_push_vel) {
            this.docking_force_push_vel = docking_force_push_vel;
        }

        public double getDocking_force_push_time() {
            return docking_force_push_time;
        }

        public void setDocking_force_push_time(double docking_force_push_time) {
            this.docking_force_push_time = docking_force_push_time;
        }

        public double getDocker_type() {
            return docker_type;
        }

        public void setDocker_type(double docker_type) {
            this.docker_type = docker_type;
        }

        public double getDocker_width() {
            return docker_width;
        }

        public void setDocker_width(double docker_width) {
            this.docker_width = docker_width;
        }

        public double getDocker_thickness() {
            return docker_thickness;
        }

        public void setDocker_thickness(double docker_thickness) {
            this.docker_thickness = docker_thickness;
        }

        public double getDocker_distance() {
            return docker_distance;
        }

        public void setDocker_distance(double docker_distance) {
            this.docker_distance = docker_distance;
        }
    }

    /**
     * Two integer settings with plain accessors.
     */
    public static class Charge {
        private int max_battery_value;
        private int charge_time;

        public int getCharge_time() {
            return charge_time;
        }

        public void setCharge_time(int charge_time) {
            this.charge_time = charge_time;
        }

        public int getMax_battery_value() {
            return max_battery_value;
        }

        public void setMax_battery_value(int max_battery_value) {
            this.max_battery_value = max_battery_value;
        }
    }

    /**
     * Holds its own camera_nums, which is not linked in code to the outer field of the same name.
     */
    public static class DeepCamera {
        public int getCamera_nums() {
            return camera_nums;
        }

        public void setCamera_nums(int camera_nums) {
            this.camera_nums = camera_nums;
        }

        private int camera_nums;
    }
    /**
     * A single integer field; getCleanTask creates an instance with it at 0 when none was set.
     */
    public static class CleanTask{

        public int getAll_finished() {
            return all_finished;
        }

        public void setAll_finished(int all_finished) {
            this.all_finished = all_finished;
        }

        private int all_finished;

    }
    /**
     * Liquid amounts and spray timings are floats; the derived getters below cast to int, which
     * truncates toward zero.
     */
    public static class Disinfect {
        private float liquid_total;                  // 液体总量
        private float liquid_low_level;              // 液体储量低报警线
        private float liquid_hight_level;            // 液体储量高报警线
        private float spary_open_time;               // 每次喷雾时长
        private float spary_sleep_time;              // 每次间隔时间



        /**
         * Truncates the spray open time, so 2.9 becomes 2; spary_sleep_time plays no part in the
         * result.
         */
        public int getWorkTime() {
            return (int) (spary_open_time);
        }

        /**
         * Gives the low level as a percentage of liquid_total, truncated: a low level of 12.5 with
         * a total of 50 gives 25. A total below 1, including 0, returns 0 instead of dividing, and
         * a level above the total gives more than 100.
         */
        public int get_liquid_low_level_progress() {
            if(liquid_total < 1f){
                return 0;
            }
            return (int) (liquid_low_level * 100 / liquid_total);
        }

        /**
         * Follows the same rule as the low level: a high level of 45 with a total of 50 gives 90,
         * and a total under 1 returns 0.
         */
        public int get_liquid_hight_level_progress() {
            if(liquid_total < 1f){
                return 0;
            }
            return (int) (liquid_hight_level * 100 / liquid_total);
        }

        public float getLiquid_low_level() {
            return liquid_low_level;
        }

        public void setLiquid_low_level(float liquid_low_level) {
            this.liquid_low_level = liquid_low_level;
        }

        public float getLiquid_hight_level() {
            return liquid_hight_level;
        }

        public void setLiquid_hight_level(float liquid_hight_level) {
            this.liquid_hight_level = liquid_hight_level;
        }

        public float getSpary_open_time() {
            return spary_open_time;
        }

        public void setSpary_open_time(float spary_open_time) {
            this.spary_open_time = spary_open_time;
        }

        public float getLiquid_total() {
            return liquid_total;
        }

        public void setLiquid_total(float liquid_total) {
            this.liquid_total = liquid_total;
        }

        public float getSpary_sleep_time() {
            return spary_sleep_time;
        }

        public void setSpary_sleep_time(float spary_sleep_time) {
            this.spary_sleep_time = spary_sleep_time;
        }
    }

}
