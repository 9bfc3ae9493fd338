/*
 * Polls the robot's local HTTP services in a background loop and publishes each result on the
 * default EventBus. onStartCommand starts one DownThread, guarded by the volatile flag. In each
 * round that thread submits seven fetch tasks to a shared pool, waits for all of them through a
 * latch, and then pauses before the next round. The fetchers convert the raw JSON into bus beans:
 * radar points go into map coordinates, depth readings become world points, and device states
 * become id/icon pairs. The robot pose that the pose fetcher stores is what the depth-camera
 * fetcher uses to place its points, and onDestroy clears the flag to end the loop.
 */
package com.rendanex.gys.rebot.activity.map.v2;

import android.app.Service;
import android.content.Intent;
import android.graphics.PointF;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rendanex.gys.rebot.bean.MapConfig;
import com.rendanex.gys.rebot.bean.MapInfoBean;
import com.rendanex.gys.rebot.bean.Pose;
import com.rendanex.gys.rebot.bean.RadarInfoBean;
import com.rendanex.gys.rebot.bean.RobotStateBean;
import com.rendanex.gys.rebot.bean.SensorBean;
import com.rendanex.gys.rebot.bean_bus.Bus_DeepCamera;
import com.rendanex.gys.rebot.bean_bus.Bus_HarewareSateBean;
import com.rendanex.gys.rebot.bean_bus.Bus_RadarInfo;
import com.rendanex.gys.rebot.bean_bus.Bus_SensorBean;
import com.rendanex.gys.rebot.bean_bus.Bus_UtilsBean;
import com.rendanex.gys.rebot.data.RobotInfoGetUtils;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.JsonUtils;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.map.util.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class HttpStateService extends Service {


    /**
     * Keeps the loop alive and stops a second DownThread from starting. Writes happen under the
     * object lock, and volatile lets the pool threads and the loop read it without that lock.
     */
    private volatile boolean downThreadIsRun;
    /**
     * Shared singleton that caches the map config and map name and reports the robot model flags
     * used to choose which endpoints are queried.
     */
    private RobotInfoGetUtils robotInfoGetUtils;

    /**
     * Only clears the flag and does not call notify, so the loop notices after the current round
     * and its wait of up to 200 ms end; shutdown lets tasks already submitted finish.
     */
    @Override
    public void onDestroy() {
        log("onDestroy() called");
        super.onDestroy();
        synchronized (object) {
            downThreadIsRun = false;
        }

        if (executorService != null) {
            executorService.shutdown();
        }
    }

    private void log(String s) {
        if (LogUtils.showLog()) {
            LogUtils.log("BaseStateService", s);
        }
    }


    /**
     * Fixed pool of 30 threads, of which each round uses seven; DownThread replaces it if it finds
     * it shut down.
     */
    private ExecutorService executorService;

    @Override
    public void onCreate() {
        super.onCreate();

        // Created before any start command arrives, so DownThread can rely on a pool being
        // present.
        executorService = Executors.newFixedThreadPool(30);

        robotInfoGetUtils = RobotInfoGetUtils.getInstance();
    }

    /**
     * Returns the superclass start mode unchanged. Repeated start commands while the loop runs
     * only pass the flag check and do nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int ret = super.onStartCommand(intent, flags, startId);

        // The check runs outside the lock; the flag is then set before the thread starts, so a
        // later start command that sees it does not start a second poller.
        if (!downThreadIsRun) {
            synchronized (object) {
                downThreadIsRun = true;
            }
            new DownThread().start();
        }
        return ret;
    }

    /**
     * Monitor for the flag writes and for the timed wait between polling rounds.
     */
    private Object object = new Object();

    /**
     * Returning null means the service cannot be bound and runs only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Poller loop: one call to getHttpBean per round, then a timed wait on the shared monitor. A
     * round lasts at least about 500 ms (300 ms sleep plus 200 ms wait) plus the slowest request.
     */
    private class DownThread extends Thread {
        /**
         * Last pose written by the pose fetcher and read by the depth-camera fetcher; it stays
         * null until the first pose reply with code 0.
         */
        private Pose robot_pose;

        @Override
        public void run() {

            while (true) {
                log("run() called");

                getHttpBean();

                // The flag is read under the same lock used to write it. When it is false, the
                // loop exits instead of waiting.
                synchronized (object) {
                    if (downThreadIsRun) {
                        try {
                            object.wait(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
            }
        }

        /**
         * Fans the seven endpoint fetches out to the pool and blocks until every one has counted
         * down, so no round overlaps the next.
         */
        private void getHttpBean() {
            List<Runnable> runnables = new ArrayList<>();
            runnables.add(() -> _get_http_utils_state());
            runnables.add(() -> _get_http_task_state());
            runnables.add(() -> _get_http_depth_camera());
            runnables.add(() -> _get_http_hardware_state());
            runnables.add(() -> _get_http_sensor_values());
            runnables.add(() -> _get_http_robot_pose());
            runnables.add(() -> _get_http_radar_info());

            // Sized to the task list, so adding a fetcher to the list keeps await in step with it.
            CountDownLatch countDownLatch = new CountDownLatch(runnables.size());

            for (Runnable runnable : runnables) {
                // After onDestroy has shut the pool down, a fresh one is created here so the round
                // can still submit its tasks.
                if (executorService.isShutdown()) {
                    executorService = Executors.newFixedThreadPool(30);
                }
                try {
                    // countDown sits in finally so a fetcher that throws still releases the latch.
                    // If submit itself throws, that task never counts down and await stays
                    // blocked.
                    executorService.submit(() -> {
                        try {
                            runnable.run();
                        } finally {
                            countDownLatch.countDown();
                        }
                    });
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Once onDestroy has cleared the flag, a pool created above is shut down after this
            // round has finished.
            if (!downThreadIsRun) {
                executorService.shutdown();
            }
            try {
                // Added to the 200 ms wait in run, this spaces rounds at least 500 ms apart.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * Fetches radar points and shifts them from world coordinates to map pixel positions
         * before posting them; if no map config can be had, the raw coordinates are posted.
         */
        private void _get_http_radar_info() {
            // 雷达
            try {
                Response response = HttpX.postData_8886("radar_info").execute();
                String stringGet = response.body().string();
                response.close();
                boolean codeOk = JsonUtils.isCodeOk(stringGet);
                if (codeOk) {
                    JSONObject jsonObject = JSONObject.parseObject(stringGet);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    List<RadarInfoBean> radarInfoBeans = jsonArray.toJavaList(RadarInfoBean.class);
                    // Takes the cached config first. A config fetched below is not stored back, so
                    // it is asked for again on every round while the cache stays null.
                    MapConfig mapConfig = robotInfoGetUtils.getMapConfig();

                    if (mapConfig == null) {
                        Response response1 = HttpX.getData_5000("map/CloudInfoUpdate").execute();
                        String string = response1.body().string();
                        response1.close();
                        if (JsonUtils.isCodeOk(string)) {
                            MapInfoBean mapInfoBean = JSONObject.parseObject(string, MapInfoBean.class);
                            mapConfig = mapInfoBean.getMapConfig();
                        }
                    }
                    if (mapConfig != null) {
                        // 雷达数据，不用旋转到 地图中，但是需要考虑地图的 世界坐标到地图实际点的偏移
                        for (RadarInfoBean radarInfoBean : radarInfoBeans) {
                            // localToNet takes the world-to-map offset from mapConfig. Each bean
                            // is changed in place, so the posted list holds the converted values.
                            PointF pointF = MapUtils.localToNet(radarInfoBean.x, radarInfoBean.y, mapConfig);
                            radarInfoBean.x = pointF.x;
                            radarInfoBean.y = pointF.y;
                        }
                    }

                    EventBus.getDefault().post(new Bus_RadarInfo(radarInfoBeans));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Collects auxiliary device states from up to three endpoints and posts them as one list
         * of id/icon pairs. Each request fails on its own and only leaves its part empty.
         */
        private void _get_http_utils_state() {

            // DF10 robots skip this whole poll; their spray state is posted from the task-state
            // fetcher under the same id 41.
            if (robotInfoGetUtils.isDF10()) {
                return;
            }
            // 获取辅助设备状态

            List<Integer> list = null;
            try {
                Response response = HttpX.getMethod("utils_state").execute();
                String ss = response.body().string();
                response.close();
                if (JsonUtils.isCodeOk(ss)) {
                    JSONObject j = JSONObject.parseObject(ss);
                    JSONArray jsonArray = j.getJSONArray("value");
                    if (jsonArray != null) {
                        list = jsonArray.toJavaList(Integer.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Stays null on SW85 robots or on any failure, and then no carpet item is added.
            String out_carpet = null;
            if (!robotInfoGetUtils.isSw85()) {
                // 获取地毯档位
                try {
                    Response response = HttpX.postData_8886("robot_params_get").execute();
                    String ss = response.body().string();
                    response.close();
                    if (JsonUtils.isCodeOk(ss)) {
                        out_carpet = JSONObject.parseObject(ss).getString("clean_mode");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // -1 means not a spray robot or the request failed; the item is added only when the
            // value is zero or more.
            int disinfect = -1;
            if (robotInfoGetUtils.isSpray()) {
                // 获取消毒档位
                try {
                    Response response = HttpX.postData_8886("disinfect_state").execute();
                    String ss = response.body().string();
                    response.close();
                    if (JsonUtils.isCodeOk(ss)) {
                        disinfect = JSONObject.parseObject(ss).getJSONObject("disinfect_state").getInteger("disinfect_speed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 设值

            List<Bus_UtilsBean.UtilsBean> items = new ArrayList<>();

            // The list position is used as the item id and picks the rule. For example,
            // [1,0,200,200,0,500] gives (0,7), (1,8), (2,21), (3,32), (4,31), (5,22); any position
            // past 5 gets icon 0.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    Integer integer = list.get(i);
                    int icon = 0;
                    if (i == 0 || i == 1) {
                        if (integer != 0) {
                            icon = 7;
                        } else {
                            icon = 8;
                        }
                    } else if (i == 3 || i == 4) {
                        if (integer == 200) {
                            icon = 32;
                        } else {
                            icon = 31;
                        }
                    } else if (i == 2 || i == 5) {
                        // 吸尘
                        if (integer == 0) {
                            icon = 8;
                        } else {
                            if (integer == 200) {
                                icon = 21;
                            } else if (integer == 500) {
                                icon = 22;
                            } else {
                                icon = 23;
                            }
                        }
                    }
                    items.add(new Bus_UtilsBean.UtilsBean(i, icon));
                }
            }

            // Carpet level strings map to the same icons 23/22/21 used above for
            // 500-other/500/200, with id 203; any other string gives 8.
            if (out_carpet != null) {
                int icon = 0;
                if ("carpet_h".equals(out_carpet)) {
                    icon = 23;
                } else if ("carpet_m".equals(out_carpet)) {
                    icon = 22;
                } else if ("carpet_l".equals(out_carpet)) {
                    icon = 21;
                } else {
                    icon = 8;
                }
                items.add(new Bus_UtilsBean.UtilsBean(203, icon));

            }


            if (disinfect >= 0) {
                int icon = 0;
                if (disinfect == 0) {
                    icon = 8;
                } else {
                    icon = 7;
                }
                items.add(new Bus_UtilsBean.UtilsBean(41, icon));
            }

            Bus_UtilsBean bus_utilsBean = new Bus_UtilsBean();
            bus_utilsBean.setItems(items);

            // Posted even when items is empty, for example when all three requests failed.
            EventBus.getDefault().post(bus_utilsBean);
        }

        /**
         * Builds the task state from task_state, adds point_state, posts it, and then syncs the
         * cached map name and, on DF10, the spray item.
         */
        private void _get_http_task_state() {
            // 获取任务状态
            try {
                Response response = HttpX.postData_8886("task_state").execute();
                String s = response.body().string();
                response.close();
                if (JsonUtils.isCodeOk(s)) {
                    JSONObject jsonObject = JSONObject.parseObject(s);
                    RobotStateBean stateBean = jsonObject.toJavaObject(RobotStateBean.class);
                    String task_name = stateBean.getTask_name();
                    if (!TextUtils.isEmpty(task_name)) {
                        // task_name 可能是 JSON 字符串，取其中的 task_name，解析失败则原样使用
                        try {
                            // A plain name that is not JSON throws and falls back to the raw
                            // string. Valid JSON without a task_name key sets the name to null.
                            JSONObject jsonObject1 = JSONObject.parseObject(task_name);
                            String name = jsonObject1.getString("task_name");
                            stateBean.setTask_name(name);
                        } catch (Exception e) {
                            stateBean.setTask_name(task_name);
                        }

                    }

                    // A fraction is scaled to a percentage, for example 0.35 becomes 35.0. Zero or
                    // negative values are left as received.
                    if (stateBean.getRoute_percentage() > 0) {
                        double route_percentage = stateBean.getRoute_percentage();
                        route_percentage *= 100;
                        stateBean.setRoute_percentage(route_percentage);
                    }


                    // A failure here is swallowed, so the state is still posted with its
                    // point_state left as parsed.
                    try {
                        Response response1 = HttpX.postData_8886("point_state").execute();
                        String s1 = response1.body().string();
                        response1.close();
                        if (JsonUtils.isCodeOk(s1)) {
                            JSONObject jsonObject1 = JSONObject.parseObject(s1);
                            Integer point_state = jsonObject1.getInteger("point_state");
                            stateBean.setPoint_state(point_state);
                        }
                    } catch (Exception e) {

                    }

                    EventBus.getDefault().post(stateBean);

                    // For example, cache "" and reply "floor1" sets floor1; cache "floor1" and
                    // reply "floor2" replaces it. A null or empty reply never clears a cached
                    // name.
                    String mapName1 = stateBean.getMap_name();
                    String mapName = robotInfoGetUtils.getMapName();
                    /*
                     * 地图名称这里，需要做逻辑上的处理
                     * 1、如果 robotInfoGetUtils 中的 mapname 为空，且 stateBean 中的 mapname 不为空，则设置
                     * 2、如果他们均不为null 且不相等，则设置 robotInfoGetUtils
                     * */
                    if (TextUtils.isEmpty(mapName) && !TextUtils.isEmpty(mapName1)) {
                        robotInfoGetUtils.setMapName(stateBean.getMap_name());
                    } else if (mapName != null && mapName1 != null && !mapName1.equals(mapName)) {
                        robotInfoGetUtils.setMapName(stateBean.getMap_name());
                    }

                    boolean sprayState = false;
                    // serial_state_is_work1 nonzero gives icon 7 and zero gives 8 for id 41, the
                    // same id and icons as the disinfect item in the utils poll.
                    if (robotInfoGetUtils.isDF10()) {
                        int serial_state_is_work = stateBean.getSerial_state_is_work1();
                        sprayState = serial_state_is_work != 0;
                        List<Bus_UtilsBean.UtilsBean> items = new ArrayList<>();
                        items.add(new Bus_UtilsBean.UtilsBean(41, sprayState ? 7 : 8));
                        Bus_UtilsBean bus_utilsBean = new Bus_UtilsBean();
                        bus_utilsBean.setItems(items);
                        EventBus.getDefault().post(bus_utilsBean);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Maps the whole hardware_state reply onto the bus bean and posts it only when the code
         * check passes.
         */
        private void _get_http_hardware_state() {

            // 获取硬件状态
            try {
                Response response = HttpX.postData_8886("hardware_state").execute();
                String data = response.body().string();
                boolean codeOk = JsonUtils.isCodeOk(data);
                if (codeOk) {
                    Bus_HarewareSateBean harewareSateBean = JSONObject.parseObject(data, Bus_HarewareSateBean.class);
                    EventBus.getDefault().post(harewareSateBean);
                }

                response.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Unlike the other fetchers, this one checks the HTTP status code rather than a code field
         * in the body.
         */
        private void _get_http_sensor_values() {
            try {
                // 获取传感器值
                Response response = HttpX.getMethod("sensor_values").execute();
                if (response.code() == 200) {
                    String s = response.body().string();
                    SensorBean sensorBean = JSONObject.parseObject(s, SensorBean.class);
                    List<SensorBean.SensorValue> info = sensorBean.getInfo();
                    if (info != null && info.size() > 0) {
                        List<Bus_SensorBean.SensorBean> sensorBeans = new ArrayList<>();
                        int size = info.size();
                        for (int i = 0; i < size; i++) {
                            SensorBean.SensorValue sensorValue = info.get(i);
                            // Install info and readings are paired by list position, so the value
                            // list must be at least as long as info.
                            Integer integer = sensorBean.getValue().get(i);
                            Bus_SensorBean.SensorBean sensorBean1 = new Bus_SensorBean.SensorBean();
                            sensorBean1.setSensor_type(sensorValue.getSensor_type());
                            sensorBean1.setValue(integer);
                            sensorBean1.setX(sensorValue.getInstall_x());
                            sensorBean1.setY(sensorValue.getInstall_y());
                            // Install yaw arrives in degrees and is posted in radians; for
                            // example, 90 becomes about 1.5708.
                            sensorBean1.setYaw(sensorValue.getInstall_yaw() * Math.PI / 180);
                            sensorBeans.add(sensorBean1);
                        }
                        Bus_SensorBean bus_sensorBean = new Bus_SensorBean(sensorBeans);
                        EventBus.getDefault().post(bus_sensorBean);
                    }
                }
                response.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Posts the pose only when the parsed reply has code 0. It also keeps that pose for the
         * depth-camera projection in the same or later rounds.
         */
        private void _get_http_robot_pose() {
            // 获取机器人位姿
            try {
                Response response = HttpX.postData_8886("robot_pose").execute();
                String data = response.body().string();
                response.close();

                JSONObject jsonObject = JSONObject.parseObject(data);
                if (jsonObject != null && JsonUtils.getCode(jsonObject) == 0) {
                    Pose pose = new Pose();
                    pose.setX(jsonObject.getFloat("pose_x"));
                    pose.setY(jsonObject.getFloat("pose_y"));
                    pose.setYaw(jsonObject.getFloat("pose_yaw"));
                    robot_pose = pose;
                    EventBus.getDefault().post(pose);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Turns the depth-camera range scan into world points using the last stored pose; nothing
         * is posted until a pose exists.
         */
        private void _get_http_depth_camera() {

            // 获取深度相机障碍物信息
            try {
                Response response = HttpX.postData_5000("depth_camera").execute();
                String data = response.body().string();
                response.close();
                boolean codeOk = JsonUtils.isCodeOk(data);
                if (codeOk && robot_pose != null) {
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    Float angle_min = jsonObject.getFloat("angle_min");
                    Float angle_increment = jsonObject.getFloat("angle_increment");
                    // angle_max is read but not used; the number of readings alone sets the
                    // angular span.
                    jsonObject.getFloat("angle_max");
                    JSONArray jsonArray = jsonObject.getJSONArray("depth_camera");
                    List<RadarInfoBean> radarInfoBeans = new ArrayList<>();
                    int size = jsonArray.size();
                    for (int j = 0; j < size; j++) {
                        Float aFloat = jsonArray.getFloat(j);
                        // Readings of 10 or more are dropped and never projected.
                        if (aFloat >= 10) {
                            continue;
                        }
                        // Reading j lies at angle_min + j*increment in the robot frame. Adding the
                        // robot yaw and position places it in the world; for example, pose (1,2)
                        // with yaw 0, angle_min -0.5, increment 0.25 and j=2 give v=0, and range 3
                        // lands at (4,2).
                        float v = angle_min + angle_increment * j;
                        float x = (float) (aFloat * Math.cos(robot_pose.getYaw() + v) + robot_pose.getX());
                        float y = (float) (aFloat * Math.sin(v + robot_pose.getYaw()) + robot_pose.getY());
                        radarInfoBeans.add(new RadarInfoBean(x, y));
                    }

                    EventBus.getDefault().post(new Bus_DeepCamera(radarInfoBeans));
                }

            } catch (Exception throwable) {
                throwable.printStackTrace();
            }
        }

    }
}
