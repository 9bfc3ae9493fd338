/*
 * Keeps an MQTT v5 connection to the broker at HttpX.Mqtt_Host open while the service runs,
 * subscribes to every topic under "/#", and turns incoming JSON payloads into bean objects posted
 * on the default EventBus. Connecting and closing run on a five-thread executor and are serialised
 * by lockObject. onStartCommand, the disconnected and mqttErrorOccurred callbacks, and a 1.5 s
 * watchdog timer all lead into the same mqttClose/mqttStart pair. messageArrived stamps
 * timerTaskLastTime on every message, and the watchdog reads that stamp to decide when to force a
 * reconnect or show a toast. Toasts go through a Handler created in onCreate.
 */
package com.rendanex.gys.rebot.activity.map.v3;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rendanex.gys.rebot.bean.MqttDisconnectBean;
import com.rendanex.gys.rebot.bean.Pose;
import com.rendanex.gys.rebot.bean.RadarInfoBean;
import com.rendanex.gys.rebot.bean.RobotParamBean;
import com.rendanex.gys.rebot.bean.RobotStateBean;
import com.rendanex.gys.rebot.bean_bus.Bus_DeepCamera;
import com.rendanex.gys.rebot.bean_bus.Bus_HarewareSateBean;
import com.rendanex.gys.rebot.bean_bus.Bus_MapAddTrack;
import com.rendanex.gys.rebot.bean_bus.Bus_RadarInfo;
import com.rendanex.gys.rebot.bean_bus.Bus_ReportError;
import com.rendanex.gys.rebot.bean_bus.Bus_SensorBean;
import com.rendanex.gys.rebot.bean_bus.Bus_UtilsBean;
import com.rendanex.gys.rebot.bean_bus.TaskReportBean;
import com.rendanex.gys.rebot.data.RobotInfoGetUtils;
import com.rendanex.hefei.R;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.common.utils.StringUtil;
import com.selvovel.common.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.eclipse.paho.mqttv5.client.IMqttToken;
import org.eclipse.paho.mqttv5.client.MqttCallback;
import org.eclipse.paho.mqttv5.client.MqttClient;
import org.eclipse.paho.mqttv5.client.MqttConnectionOptions;
import org.eclipse.paho.mqttv5.client.MqttDisconnectResponse;
import org.eclipse.paho.mqttv5.client.persist.MemoryPersistence;
import org.eclipse.paho.mqttv5.common.MqttException;
import org.eclipse.paho.mqttv5.common.MqttMessage;
import org.eclipse.paho.mqttv5.common.packet.MqttProperties;
import org.greenrobot.eventbus.EventBus;

public class MqttService extends Service implements MqttCallback {
    /**
     * Replaced on every mqttStart and set to null by mqttClose; it is only swapped while
     * lockObject is held.
     */
    MqttClient mqttClient;
    /**
     * Starts shorter than five characters, so the first getClientId call always replaces it with a
     * generated id.
     */
    String clientId = "pad";

    /**
     * Guards mqttStart and mqttClose. Java monitors are reentrant, so mqttStart can call mqttClose
     * while already holding this lock.
     */
    Object lockObject = new Object();

    private Handler handler;
    /**
     * Static, so the 200 ms throttle windows are shared by every instance of the service. Keys are
     * the handler names passed to checkEventBusPost.
     */
    private static Map<String, Long> lastEventTimeMap = new HashMap<>();

    Timer mTimer;
    ScheduledExecutorService executors;

    /**
     * Counts reconnects started by the watchdog. mqttStart reads it to show the success toast only
     * after a timed reconnect, and the failure toast only before the first one.
     */
    int hasconnect = 0;

    /**
     * The last devices_state payload seen. onMessageUtilsValues compares against it to skip
     * identical repeats.
     */
    private String lastUtilsPayload;

    /**
     * Watchdog run by mTimer every 1500 ms. It compares the time of the last MQTT message with its
     * own last reconnect and last toast times.
     */
    private class MyTimerTask extends TimerTask {

        long lastToastTime;
        long lastConnectionLostTime;

        public MyTimerTask() {
            super();
            // Both stamps start at construction, so the first reconnect waits at least 5 s and the
            // first toast at least 30 s, even though timerTaskLastTime starts at 0.
            lastConnectionLostTime = lastToastTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void run() {
            log("MyTimerTask run() called " + Thread.currentThread().getName());

            long c = SystemClock.elapsedRealtime();
            long ca = c - timerTaskLastTime;
            long caToast = c - lastToastTime;
            long caConnect = c - lastConnectionLostTime;

            // A reconnect needs more than 5 s of silence and more than 5 s since the previous
            // watchdog reconnect. With ticks at 0, 1.5, 3, 4.5 and 6 s, the first reconnect fires
            // on the 6 s tick. The next one fires at 12 s, because at 10.5 s only 4.5 s have
            // passed.
            if (ca > 5000 && caConnect > 5000) {
                //自动重新连接
                log("MyTimerTask run() reconnect");
                lastConnectionLostTime = SystemClock.elapsedRealtime();
                hasconnect++;
                Log.w("wyxmqttdisconnect", String.valueOf(hasconnect));
                // Runs on the executor so that the blocking close, the sleeps and the connect in
                // mqttStart never stall the Timer thread.
                executors.submit(() ->{
                    mqttClose();
                    mqttStart();
                })  ;
            }

            // Needs both a 30 s silence and 30 s since the last toast, so a broker that stays
            // silent gets at most one toast every 30 s.
            if (ca > 30000&& caToast>30000) {
                //长时间未收到消息，提示
                log("MyTimerTask run() toast 30s not receive data");
                lastToastTime = c;
                // Toasts must be shown from the main looper, so this is posted to the Handler
                // built in onCreate.
                handler.post(() -> {
                    try {
                        toast("30s内未收到mqtt消息");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                });
            }
        }

    }

    private void toast(String finalStr) {
        loge("toast() called with: finalStr = [" + finalStr + "]");
        ToastUtils.toast(MqttService.this, finalStr);
    }

    /**
     * Per-key rate limiter. It returns true and records the time only when more than 200 ms have
     * passed since the last accepted call. For example, calls at 1000, 1150 and 1250 ms give true,
     * false, true. A rejected call does not move the window. The check runs before parsing, so a
     * payload that fails to parse still uses up its window.
     */
    public boolean checkEventBusPost(String realFunctionName) {
        long curTime = SystemClock.elapsedRealtime();
        Long lastTime = lastEventTimeMap.get(realFunctionName);
        if (lastTime == null) {
            lastTime = 0L;
        }
        if (curTime - lastTime > 200) {//距上次超过200ms才处理，太频繁则舍弃
            lastEventTimeMap.put(realFunctionName, curTime);
            return true;
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it only runs as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs on the main thread, so this Handler posts toasts to the main looper.
        handler = new Handler();
        executors = Executors.newScheduledThreadPool(5);

        mTimer = new Timer();
        // Zero delay, so the watchdog starts right away. Its own stamps keep it from acting before
        // 5 s.
        mTimer.schedule(new MyTimerTask(), 0, 1500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loge("onDestroy() called");
        // The close is queued before shutdown(). shutdown lets tasks already submitted finish, so
        // the client is still closed after the service is gone.
        executors.submit(() -> {
            synchronized (lockObject) {
                mqttClose();
            }
        });
        if (mTimer != null) {
            mTimer.cancel();
        }
        executors.shutdown();

    }

    /**
     * Blocking. Called only from executor tasks. It tears down any existing client, builds a fresh
     * one, connects, subscribes, and reports the outcome by toast.
     */
    private void mqttStart() {
        synchronized (lockObject) {
            log("mqttStart() begin Thread " + Thread.currentThread().getName());
            if (mqttClient != null) {
                mqttClose();
                try {
                    // A 2 s pause after closing, before a new client is created.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            log("mqttStart() begin  断开完成");
            // After the close above, mqttClient is always null here unless the close failed to
            // clear it, so this branch normally builds a new client.
            if (mqttClient == null || (!mqttClient.isConnected())) {
                log("mqttStart() called Mqtt_Host " + HttpX.Mqtt_Host);
                try {
                    mqttClient = new MqttClient(HttpX.Mqtt_Host, getClientId(), new MemoryPersistence());

                    MqttConnectionOptions options = new MqttConnectionOptions();
                    // A 5 s keep-alive lets a dead link surface quickly through disconnected or
                    // mqttErrorOccurred. Automatic reconnect is off because reconnecting is
                    // handled by this class.
                    options.setKeepAliveInterval(5);
                    options.setAutomaticReconnect(false);
                    mqttClient.setCallback(this);
                    mqttClient.connect(options);
                } catch (Exception e) {
                    log("mqttStart() called connect " + e.toString());
                    e.printStackTrace();
                }

                try {
                    // A 1 s pause after the connect attempt, whether it succeeded or threw.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            log("mqttStart() begin  连接完成");
            if (mqttClient != null && mqttClient.isConnected()) {
                if (hasconnect>0) {//定时重连过才提示连接成功
                    handler.post(() -> {
                        toast(getString(R.string.mqtt_service_successs));
                    });
                }
                log("mqttStart() begin  连接成功");
                try {
                    // QoS 1 on "/#" delivers every topic under the root; messageArrived picks
                    // among them by topic suffix.
                    mqttClient.subscribe("/#", 1);
                } catch (Exception e) {
                    log("mqttStart() begin  subscribe exception " + e.toString());
                    e.printStackTrace();
                }
            } else {
                log("mqttStart() begin  连接失败");
                if (hasconnect==0) {//尚未定时重连过才提示连接失败
                    handler.post(() -> {
                        toast(getString(R.string.mqtt_service_error));
                    });
                }
            }
            log("mqttStart() begin  订阅完成  -> " + Thread.currentThread().getName() + "  ->  " + (mqttClient != null && mqttClient.isConnected()));
        }
    }

    /**
     * Each step has its own try, so a failed unsubscribe or disconnect still leads to close(true).
     * The field is set to null even if closing throws.
     */
    private void mqttClose() {
        synchronized (lockObject) {
            Log.w("wyxmqtt","mqttclose") ;
            if (mqttClient != null) {
                try {
                    loge("mqttClose() called isConnected " + mqttClient.isConnected());
                    if (mqttClient.isConnected()) {
                        mqttClient.unsubscribe("/#");
                        mqttClient.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loge("mqttClose() called disconnect error");
                }
                try {
                    mqttClient.close(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    loge("mqttClose() called close error");
                }
                mqttClient = null;
            }
        }
    }

    private String getClientId() {
        // With the default "pad" this happens on the first call. The generated id, "pad_" plus
        // elapsed milliseconds plus six random characters, is then kept for every later client.
        if (clientId == null || clientId.length() < 5) {
            clientId = "pad_" + SystemClock.elapsedRealtime() + "_" + StringUtil.getRandomString(6);
        }
        return clientId;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);

        // A null intent skips the connect here. The watchdog still reconnects after about 6 s
        // without messages.
        if (intent != null) {
            executors.submit(() ->{
                mqttStart()  ;
            }) ;
        }
        return result;
    }

    @Override
    public void disconnected(MqttDisconnectResponse disconnectResponse) {
        Log.w("wyxmqtt","mqttdisconnect")  ;
        loge("connectionLost() called with: cause = [" + disconnectResponse + "]");
        // The client is closed but not set to null. The mqttStart submitted below therefore goes
        // through mqttClose and its 2 s pause before connecting again.
        synchronized (lockObject) {
            if (mqttClient != null) {
                try {
                    mqttClient.close(true);
                    MqttDisconnectBean mqttDisconnectBean = new MqttDisconnectBean(getString(R.string.mqtt_disconnect));
                    EventBus.getDefault().post(mqttDisconnectBean);

                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }
        executors.submit(() -> {
            mqttStart();
        });
    }

    @Override
    public void mqttErrorOccurred(MqttException exception) {
        Log.w("wyxmqtt","mqtterrorOcc")  ;
        log("mqttErrorOccurred() called with: exception = [" + exception + "]");
        log("connectionLost() called with: cause = [" + exception +  "] Thread" + Thread.currentThread().getName());
        if (exception != null) {
            exception.printStackTrace();
        }
        // Same close-then-start sequence as the watchdog, but hasconnect is not raised, so it has
        // no effect on which toast mqttStart shows.
        executors.submit(() -> {
            mqttClose();
            mqttStart();
        });
    }

    //记录收到mqtt消息时间
    long timerTaskLastTime;

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        log("messageArrived() called with: topic = [" + topic + "], message = [" + message + "]");
        // Stamped before topic matching, so even topics that no branch handles count as signs of
        // life for the watchdog.
        timerTaskLastTime = SystemClock.elapsedRealtime();
        // Topics are matched by suffix and the first match wins. Unmatched topics are dropped
        // after the timestamp update.
        if (topic.endsWith("robot_pose")) {//pose
            onMessageRobotPose(message);
        } else if (topic.endsWith("radar_info")) {//障碍物
            onMessageRadarInfo(message);
        } else if (topic.endsWith("map_add_track")) {
            onMessageMapAddTrack(message);
        } else if (topic.endsWith("robot_state")) {
            onMessageTaskState(message);
        } else if (topic.endsWith("hardware_state")) {
            onMessageHardWareState(message);
        } else if (topic.endsWith("map_name")) {
            onMessageMapName(message);
        } else if (topic.endsWith("depth_camera")) {
            onMessageDepthCamera(message);
        } else if (topic.endsWith("sensor_values")) {
            onMessageSensorValues(message);
        } else if (topic.endsWith("devices_state")) {
            onMessageUtilsValues(message);
        } else if (topic.endsWith("report_last")) {
            onMessageReportTaskFinishValues(message);
        } else if (topic.endsWith("robot_error")) {
            onMessageReportHttpError(message);
        }
    }

    private void onMessageReportHttpError(MqttMessage message) {
        try {
            List<Bus_ReportError.ErrorBean> parseArray = JSONObject.parseArray(message.toString(), Bus_ReportError.ErrorBean.class);
            // A null or empty array posts nothing.
            if (parseArray != null && parseArray.size() > 0) {
                EventBus.getDefault().post(new Bus_ReportError().setBeans(parseArray));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMessageReportTaskFinishValues(MqttMessage message) {
        RobotParamBean robotParamBean = RobotInfoGetUtils.getInstance().getRobotParamBean();
        // With no parameter bean loaded, the report is always forwarded. Otherwise it is forwarded
        // only when the all-tasks-finished warning state is 1.
        if(robotParamBean!=null){
            if(robotParamBean.getWarn_state().getAlltask_finished()!=1){
                return;
            }
        }

        try {
            TaskReportBean taskReportBean = JSONObject.parseObject(message.toString(), TaskReportBean.class);
            EventBus.getDefault().post(taskReportBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMessageUtilsValues(MqttMessage message) {
        String payload = message.toString();
        // Only consecutive duplicates are skipped: payloads A, A, B, A post A, B, A. The payload
        // is recorded before parsing, so a repeat of a payload that failed to parse is skipped
        // too.
        if (payload.equals(lastUtilsPayload)) {//避免重复解析
            return;
        }
        lastUtilsPayload = payload;
        try {
            Bus_UtilsBean busUtilsBean = JSONObject.parseObject(payload, Bus_UtilsBean.class);
            EventBus.getDefault().post(busUtilsBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMessageSensorValues(MqttMessage message) {
        try {
            // Not throttled; every sensor_values message is parsed and posted.
            Bus_SensorBean bus_sensorBean = JSONObject.parseObject(message.toString(), Bus_SensorBean.class);
            EventBus.getDefault().post(bus_sensorBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMessageDepthCamera(MqttMessage message) {
        // Throttled to one post per 200 ms for this handler.
        if (!checkEventBusPost("onMessageDepthCamera")) {
            return;
        }
        try {
            List<RadarInfoBean> radarInfoBeans = JSONObject.parseArray(message.toString(), RadarInfoBean.class);
            EventBus.getDefault().post(new Bus_DeepCamera(radarInfoBeans));
        } catch (
                Exception e) {
            e.printStackTrace();
        }


    }

    private void onMessageMapName(MqttMessage message) {
        try {

            JSONObject jsonObject = JSONObject.parseObject(message.toString());
            String string = jsonObject.getString("name");
            // A missing name, or one equal to the stored map name, leaves the stored value
            // unchanged.
            if (string != null && !string.equals(RobotInfoGetUtils.getInstance().getMapName())) {//地图name发生变化
                //写入
                RobotInfoGetUtils.getInstance().setMapName(string);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMessageHardWareState(MqttMessage message) {
        try {

            Bus_HarewareSateBean bus_harewareSateBean = JSONObject.parseObject(message.toString(), Bus_HarewareSateBean.class);
            EventBus.getDefault().post(bus_harewareSateBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMessageTaskState(MqttMessage message) {
        try {
            JSONObject parseObject = JSONObject.parseObject(message.toString());

            // Parsed in two steps, to a JSONObject and then to the bean. Any failure is caught and
            // nothing is posted.
            RobotStateBean robotStateBean = parseObject.toJavaObject(RobotStateBean.class);

            EventBus.getDefault().post(robotStateBean);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMessageMapAddTrack(MqttMessage message) {
        if (!checkEventBusPost("onMessageMapAddTrack")) {
            return;
        }
        try {
            JSONObject jsonObject = JSONObject.parseObject(message.toString());
            // A payload without "points" leaves jsonArray null. The exception that follows is
            // caught, so nothing is posted.
            JSONArray jsonArray = jsonObject.getJSONArray("points");
            List<RadarInfoBean> radarInfoBeans = jsonArray.toJavaList(RadarInfoBean.class);
            EventBus.getDefault().post(new Bus_MapAddTrack(radarInfoBeans));
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    private void onMessageRadarInfo(MqttMessage message) {
        // Shares the throttle mechanism but has its own key, so radar posts are limited
        // independently of pose and track posts.
        if (!checkEventBusPost("onMessageRadarInfo")) {
            return;
        }
        try {
                List<RadarInfoBean> radarInfoBeans = JSONObject.parseArray(message.toString(), RadarInfoBean.class);
                EventBus.getDefault().post(new Bus_RadarInfo(radarInfoBeans));
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    private void onMessageRobotPose(MqttMessage message) {
        if (!checkEventBusPost("onMessageRobotPose")) {
            return;
        }
        try {
            JSONObject parseObject = JSONObject.parseObject(message.toString());
            // Pose fields are copied one by one from the snake_case keys into a new Pose. The
            // whole pose is posted, or nothing is posted if parsing throws.
            if (parseObject != null) {
                Pose pose = new Pose();

                pose.setX(parseObject.getFloat("pose_x"));
                pose.setY(parseObject.getFloat("pose_y"));
                pose.setYaw(parseObject.getFloat("pose_yaw"));
                pose.setOrigin_x(parseObject.getFloat("origin_x"));
                pose.setOrigin_y(parseObject.getFloat("origin_y"));
                EventBus.getDefault().post(pose);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deliveryComplete(IMqttToken token) {

    }

    /**
     * Connection success is handled in mqttStart once the blocking connect returns, so nothing is
     * done here.
     */
    @Override
    public void connectComplete(boolean reconnect, String serverURI) {

    }

    @Override
    public void authPacketArrived(int reasonCode, MqttProperties properties) {

    }

    /**
     * Normal-level log line under the "MqttService" tag. loge below is the error-level
     * counterpart.
     */
    private void log(String msg) {
        LogUtils.log("MqttService", msg);
    }

    private void loge(String msg) {
        LogUtils.loge("MqttService", msg);
    }
}
