// Stand-in for the cleaning robot (a device, not rebuilt): one robot per web port, serving the robot's HTTP API
// under the prefixes HttpX.setApiHostPort gives, from state it holds in memory (RobotState), and handing /mqtt on.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Prefixes: a V3 robot serves the "8886" API at /api3/, the "5000" API at /api1/ and the "5001" API
 * at /api2/; a V2 robot serves the 8886 and 5001 APIs at /api/ and the 5000 API at /api2/ (and
 * check_update at /api2/ too, where the app first asks it). Replies
 * are flat JSON with code 0 on success. Only 127.0.0.1 is bound. The listening socket is a small
 * front: a connection whose first request line asks for /mqtt is piped both ways to the MQTT WebSocket
 * port set by {@link #setMqttPort(int)} (RobotMqtt.wsPort()); any other goes to the HTTP server on an
 * internal loopback port.
 */
public class RobotServer {
    private static final List<String> API_5000 = Arrays.asList("map/CloudImgUpdate", "map/CloudInfoUpdate", "task_history/png", "depth_camera");
    private static final List<String> API_5001 = Arrays.asList("robot_reboot", "cmdvel_ctrl");

    private final int port;
    private final RobotState state;
    private volatile int mqttPort;
    private ServerSocket front;
    private HttpServer http;
    private ExecutorService pipes, httpPool;
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();

    public RobotServer(int port, String version, String type, String sn) {
        this.port = port;
        this.state = new RobotState(version, type, sn);
    }

    /**
     * Starts robots given as port,version,type,sn (e.g. 18081,V3.2.0_20240501,SW85,SN-V3-0001), each optionally
     * ,mqttPort or ,mqtt (a RobotMqtt of its own, which needs mosquitto installed).
     */
    public static void main(String[] args) throws IOException {
        for (String a : args) {
            String[] f = a.split(",");
            RobotServer r = new RobotServer(Integer.parseInt(f[0]), f[1], f[2], f[3]);
            if (f.length > 4 && f[4].equals("mqtt")) {
                RobotMqtt m = new RobotMqtt(r.state()).start();
                r.setMqttPort(m.wsPort());
                Runtime.getRuntime().addShutdownHook(new Thread(m::stop));
            } else if (f.length > 4) {
                r.setMqttPort(Integer.parseInt(f[4]));
            }
            r.start();
            Runtime.getRuntime().addShutdownHook(new Thread(r::stop));
            System.out.println("robot " + f[3] + " (" + f[1] + ") on 127.0.0.1:" + f[0]);
        }
    }

    /** The robot's state, for a test to read or change (see RobotState.edit). */
    public RobotState state() {
        return state;
    }

    public int port() {
        return front == null ? port : front.getLocalPort();
    }

    public void setMqttPort(int mqttPort) {
        this.mqttPort = mqttPort;
    }

    public synchronized RobotServer start() throws IOException {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        httpPool = Executors.newFixedThreadPool(16);
        http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(httpPool);
        http.start();
        front = new ServerSocket(port, 50, lo);
        pipes = Executors.newCachedThreadPool();
        pipes.execute(this::accept);
        return this;
    }

    public synchronized void stop() {
        try {
            if (front != null) front.close();
        } catch (IOException ignored) {
        }
        for (Socket s : sockets) close(s);
        if (pipes != null) pipes.shutdownNow();
        if (http != null) http.stop(0);
        if (httpPool != null) httpPool.shutdownNow();
    }

    // ---- front: /mqtt to the broker, the rest to the HTTP server ----

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket s = front.accept();
                sockets.add(s);
                pipes.execute(() -> pipe(s));
            } catch (IOException | RejectedExecutionException e) {
                // The front socket is closed, or stop() is shutting the pool down.
                return;
            }
        }
    }

    private void pipe(Socket client) {
        Socket back = null;
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int c; (c = in.read()) != -1; ) {
                line.write(c);
                if (c == '\n' || line.size() > 8192) break;
            }
            String[] words = line.toString("ISO-8859-1").split(" ");
            int to = words.length > 1 && words[1].startsWith("/mqtt") ? mqttPort : http.getAddress().getPort();
            if (to == 0) return;
            back = new Socket(InetAddress.getByName("127.0.0.1"), to);
            sockets.add(back);
            back.getOutputStream().write(line.toByteArray());
            Socket b = back;
            pipes.execute(() -> copy(in, b));
            copy(back.getInputStream(), client);
        } catch (IOException | RejectedExecutionException ignored) {
        } finally {
            close(client);
            if (back != null) close(back);
        }
    }

    private static void copy(InputStream from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            for (int n; (n = from.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private void close(Socket s) {
        sockets.remove(s);
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // The app asks check_update at /api2/ before it knows the version (setApiHostPort(.., 0)),
            // so a V2 robot answers it there as well as with its 5001 API.
            String[][] prefixes = state.v2
                    ? new String[][]{{"/api2/", "5000 check"}, {"/api/", "8886 5001 check"}}
                    : new String[][]{{"/api3/", "8886"}, {"/api1/", "5000"}, {"/api2/", "5001 check"}};
            String name = null;
            for (String[] p : prefixes) {
                if (path.startsWith(p[0]) && p[1].contains(apiOf(path.substring(p[0].length())))) name = path.substring(p[0].length());
            }
            if (name == null) {
                send(ex, 404, "application/json;charset=utf-8", RobotState.fail("no such path " + path).fluentPut("code", 404).toJSONString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject p = new JSONObject();
            JSONArray arr = null;
            form(ex.getRequestURI().getRawQuery(), p);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("[")) arr = JSON.parseArray(body);
            else if (body.startsWith("{")) p.putAll(JSON.parseObject(body));
            else form(body, p);
            route(ex, name, p, arr);
        } catch (RuntimeException e) {
            send(ex, 500, "application/json;charset=utf-8", RobotState.fail(String.valueOf(e)).fluentPut("code", 500).toJSONString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String apiOf(String name) {
        if (name.equals("check_update")) return "check";
        if (API_5000.contains(name) || name.startsWith("map/Download/")) return "5000";
        return API_5001.contains(name) ? "5001" : "8886";
    }

    private void route(HttpExchange ex, String name, JSONObject p, JSONArray arr) throws IOException {
        RobotState s = state;
        JSONObject r;
        switch (name) {
            // 5001: firmware, reboot, joystick
            case "check_update": r = s.checkUpdate(); break;
            case "robot_reboot": r = s.reboot(); break;
            case "cmdvel_ctrl": r = s.cmdvel(p); break;
            // 5000: images and the depth camera
            case "map/CloudImgUpdate": png(ex, s.liveMap().png); return;
            case "map/CloudInfoUpdate": r = RobotState.ok().fluentPutAll(s.liveMap().info()); break;
            case "task_history/png": {
                byte[] png;
                RobotMap m;
                synchronized (s) {
                    png = s.taskHistoryPng();
                    m = s.map();
                }
                ex.getResponseHeaders().add("position_x", String.valueOf(m.originX));
                ex.getResponseHeaders().add("position_y", String.valueOf(m.originY));
                png(ex, png);
                return;
            }
            case "depth_camera": r = s.depthCamera(); break;
            // 8886: map data
            case "map_name": r = s.mapName(); break;
            case "map_list": r = s.mapList(); break;
            case "map_info": r = s.mapInfo(p); break;
            case "virlines_info": r = s.virlinesInfo(p); break;
            case "task_all_map": r = s.taskAllMap(); break;
            case "elevator_point_list": r = s.elevatorPointList(); break;
            case "cleantask_origin": r = s.cleantaskOrigin(p); break;
            case "task_info": r = s.taskInfo(p); break;
            case "map_flag_list": r = s.mapFlagList(p); break;
            case "door_access_control_list": r = s.doorList(p); break;
            case "map_load": r = s.mapLoad(p); break;
            case "map_save": r = s.mapSave(p); break;
            case "cancel_map_builiding": r = s.cancelMapBuilding(); break;
            // 8886: tasks
            case "task_start": r = s.taskStart(p, arr); break;
            case "task_pause": r = s.taskPause(); break;
            case "task_resume": r = s.taskResume(); break;
            case "task_cancel": r = s.taskCancel(); break;
            case "task_cancel_one": r = s.taskCancelOne(p); break;
            case "task_order": r = s.taskOrder(arr); break;
            case "task_list": r = s.taskList(); break;
            case "task_state": r = s.taskState(); break;
            // 8886: driving and localisation
            case "go_home": r = s.goHome(); break;
            case "cancel_go_home": r = s.cancelGoHome(); break;
            case "docker_back": r = s.dockerBack(); break;
            case "point_moveto": r = s.pointMoveTo(p); break;
            case "point_cancel": r = s.pointCancel(); break;
            case "go_elevator_map": r = s.goElevatorMap(p); break;
            case "relocation_start": r = s.relocationStart(p); break;
            case "relocation_cancel": r = s.relocationCancel(); break;
            case "docker_relocation": r = s.dockerRelocation(); break;
            case "robot_safe": r = s.robotSafe(p); break;
            case "hand_mode": r = s.handMode(p); break;
            case "emergency_off": r = s.emergencyOff(); break;
            // 8886: readings
            case "robot_pose": r = s.robotPose(); break;
            case "point_state": r = s.pointState(); break;
            case "hardware_state": r = s.hardwareState(); break;
            case "radar_info": r = s.radarInfo(); break;
            case "sensor_values": r = s.sensorValues(); break;
            // 8886: devices and parameters
            case "utils_state": r = s.utilsState(); break;
            case "utils_list": r = s.utilsList(); break;
            case "utils_ctrl": r = s.utilsCtrl(p); break;
            case "utils_ctrl_mode": r = s.utilsCtrlMode(p); break;
            case "disinfect_ctrl": r = s.disinfectCtrl(p); break;
            case "disinfect_state": r = s.disinfectState(); break;
            case "serial_control": r = s.serialControl(p); break;
            case "robot_params_set": r = s.robotParamsSet(p); break;
            case "robot_params_get": r = s.robotParamsGet(); break;
            // 8886: timed tasks
            case "timetask_info": r = s.timetaskInfo(p, false); break;
            case "elevator_timetask_list": r = s.timetaskInfo(p, true); break;
            // 8886: ROS bag
            case "bag_record_start": r = s.bagStart(p); break;
            case "bag_record_end": r = s.bagEnd(); break;
            case "bag_clear": r = s.bagClear(); break;
            case "bag_record_status": r = s.bagStatus(); break;
            default:
                if (name.startsWith("map/Download/")) {
                    RobotMap m = s.map(name.substring("map/Download/".length()));
                    if (m != null) {
                        png(ex, m.png);
                        return;
                    }
                    r = RobotState.fail("no such map").fluentPut("code", 404);
                } else if (name.matches("(elevator_)?timetask_(add|modofied|cancel|rename|delete)")) {
                    r = s.timetask(name.substring(name.lastIndexOf('_') + 1), p, name.startsWith("elevator_"));
                } else {
                    r = RobotState.fail("unknown command " + name).fluentPut("code", 404);
                }
        }
        send(ex, r.getIntValue("code") == 404 ? 404 : 200, "application/json;charset=utf-8", r.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void png(HttpExchange ex, byte[] png) throws IOException {
        send(ex, 200, "image/png", png);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static void form(String text, JSONObject into) {
        if (text == null || text.isEmpty()) return;
        for (String kv : text.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }
}
