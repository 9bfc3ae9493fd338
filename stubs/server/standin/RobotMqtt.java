// Part of the robot stand-in (see RobotServer): the robot's MQTT side, a mosquitto broker of its own with a WebSocket
// front for RobotServer's /mqtt, publishing the robot's state from RobotState on the topics the V3 MqttService reads.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.eclipse.paho.mqttv5.client.MqttClient;
import org.eclipse.paho.mqttv5.client.persist.MemoryPersistence;
import org.eclipse.paho.mqttv5.common.MqttException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One broker per robot, as the app subscribes to "/#" and tells topics apart only by their suffix.
 * mosquitto (Debian package "mosquitto", MQTT 5) listens on a free 127.0.0.1 TCP port; its own
 * websockets listener is not used, because the Debian build (2.0.11) binds that to every address
 * whatever the listener line says. So the WebSocket ends here, on 127.0.0.1:{@link #wsPort()}, which
 * is what RobotServer.setMqttPort takes, and the MQTT bytes go on to mosquitto.
 * <p>
 * Topics are /robot/&lt;sn&gt;/&lt;name&gt;. Every 200 ms: robot_pose, radar_info, depth_camera and
 * map_add_track (points in world metres), report_last for each task ended since, and robot_error
 * when keys were raised or cleared in {@link RobotState#errors}; every second: robot_state,
 * hardware_state, devices_state, map_name, sensor_values and robot_error with every raised key.
 */
public class RobotMqtt {
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final RobotState state;
    private final String prefix;
    private final ThreadFactory daemon;
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private Path dir;
    private Process broker;
    private int brokerPort;
    private ServerSocket ws;
    private ExecutorService pipes;
    private ScheduledExecutorService timer;
    private MqttClient client;
    private Set<Integer> sentErrors = new LinkedHashSet<>();
    private int sentReports;
    private long ticks;

    public RobotMqtt(RobotState state) {
        this.state = state;
        this.prefix = "/robot/" + state.sn + "/";
        this.daemon = r -> {
            Thread t = new Thread(r, "robot-mqtt-" + state.sn);
            t.setDaemon(true);
            return t;
        };
    }

    /** The loopback port of the WebSocket front, for RobotServer.setMqttPort. */
    public int wsPort() {
        return ws.getLocalPort();
    }

    /** Starts mosquitto with a config in a temp dir, connects the publisher and opens the WebSocket front. */
    public synchronized RobotMqtt start() throws IOException {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        try (ServerSocket free = new ServerSocket(0, 1, lo)) {
            brokerPort = free.getLocalPort();
        }
        dir = Files.createTempDirectory("robot-mqtt");
        Path conf = dir.resolve("mosquitto.conf");
        Files.write(conf, Arrays.asList("listener " + brokerPort + " 127.0.0.1", "allow_anonymous true", "persistence false"));
        File log = dir.resolve("mosquitto.log").toFile();
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", conf.toString()).redirectErrorStream(true).redirectOutput(log).start();
        timer = Executors.newScheduledThreadPool(6, daemon);
        try {
            client = new MqttClient("tcp://127.0.0.1:" + brokerPort, "robot_" + state.sn, new MemoryPersistence(), timer);
            for (int i = 0; !client.isConnected(); i++) {
                try {
                    client.connect();
                } catch (MqttException e) {
                    if (i >= 50 || !broker.isAlive()) throw new IOException("mosquitto did not start, see " + log, e);
                    Thread.sleep(100);
                }
            }
        } catch (MqttException | InterruptedException e) {
            throw new IOException(e);
        }
        ws = new ServerSocket(0, 50, lo);
        pipes = Executors.newCachedThreadPool(daemon);
        pipes.execute(this::accept);
        timer.scheduleAtFixedRate(this::publish, 0, 200, TimeUnit.MILLISECONDS);
        return this;
    }

    public synchronized void stop() {
        try {
            if (ws != null) ws.close();
        } catch (IOException ignored) {
        }
        for (Socket s : sockets) close(s);
        if (pipes != null) pipes.shutdownNow();
        try {
            if (client != null) {
                if (client.isConnected()) client.disconnect();
                client.close();
            }
        } catch (MqttException ignored) {
        }
        if (timer != null) timer.shutdownNow();
        if (broker != null) {
            broker.destroy();
            try {
                broker.waitFor(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        }
        if (dir != null) {
            for (File f : dir.toFile().listFiles()) f.delete();
            dir.toFile().delete();
        }
    }

    // ---- publishing ----

    private void publish() {
        List<String[]> out = new ArrayList<>();
        RobotState s = state;
        boolean second = ticks++ % 5 == 0;
        synchronized (s) {
            if (s.mqttDrop) {
                s.mqttDrop = false;
                for (Socket c : sockets) close(c);
            }
            if (s.mqttSilent) return;
            RobotMap live = s.liveMap(), m = s.map();
            out.add(msg("robot_pose", strip(s.robotPose()).fluentPut("origin_x", live.originX).fluentPut("origin_y", live.originY)));
            JSONArray radar = new JSONArray();
            for (Object o : s.radarInfo().getJSONArray("data")) {
                JSONObject px = (JSONObject) o;
                radar.add(RobotMap.xy(m.world(px.getDoubleValue("x"), px.getDoubleValue("y"))));
            }
            out.add(msg("radar_info", radar));
            JSONObject dc = s.depthCamera();
            JSONArray ranges = dc.getJSONArray("depth_camera"), depth = new JSONArray();
            for (int i = 0; i < ranges.size(); i++) {
                double d = ranges.getDoubleValue(i), a = s.poseYaw + dc.getDoubleValue("angle_min") + dc.getDoubleValue("angle_increment") * i;
                if (d < 10) depth.add(RobotMap.xy(new double[]{s.poseX + d * Math.cos(a), s.poseY + d * Math.sin(a)}));
            }
            out.add(msg("depth_camera", depth));
            out.add(msg("map_add_track", new JSONObject().fluentPut("points", RobotMap.points(s.plannedTrack()))));
            for (; sentReports < s.reports.size(); sentReports++) out.add(msg("report_last", s.reports.get(sentReports)));

            Set<Integer> raised = new LinkedHashSet<>(s.errors);
            JSONArray errors = new JSONArray();
            for (Integer k : raised) if (second || !sentErrors.contains(k)) errors.add(new JSONObject().fluentPut("key", k).fluentPut("value", 1));
            for (Integer k : sentErrors) if (!raised.contains(k)) errors.add(new JSONObject().fluentPut("key", k).fluentPut("value", 0));
            sentErrors = raised;
            if (!errors.isEmpty()) out.add(msg("robot_error", errors));

            if (second) {
                // Unlike the HTTP task_state, which the app multiplies by 100, route_percentage comes as a percentage.
                JSONObject st = strip(s.taskState());
                out.add(msg("robot_state", st.fluentPut("route_percentage", st.getDoubleValue("route_percentage") * 100)));
                out.add(msg("hardware_state", strip(s.hardwareState())));
                out.add(msg("devices_state", new JSONObject().fluentPut("items", s.utilsList().getJSONArray("data"))));
                out.add(msg("map_name", new JSONObject().fluentPut("name", s.mapName)));
                JSONObject sv = s.sensorValues();
                JSONArray info = sv.getJSONArray("info"), values = sv.getJSONArray("value"), items = new JSONArray();
                for (int i = 0; i < info.size(); i++) {
                    JSONObject in = info.getJSONObject(i);
                    items.add(new JSONObject().fluentPut("sensor_id", i).fluentPut("x", in.get("install_x")).fluentPut("y", in.get("install_y"))
                            .fluentPut("yaw", in.get("install_yaw")).fluentPut("value", values.get(i))
                            .fluentPut("sensor_type", in.get("sensor_type")).fluentPut("enable", 1));
                }
                out.add(msg("sensor_values", new JSONObject().fluentPut("items", items)));
            }
        }
        try {
            for (String[] t : out) client.publish(t[0], t[1].getBytes(StandardCharsets.UTF_8), 0, false);
        } catch (MqttException ignored) {
            // The broker is gone (stop() is running); the next run tries again.
        }
    }

    private String[] msg(String name, Object payload) {
        return new String[]{prefix + name, String.valueOf(payload)};
    }

    /** A reply builder's object without its code and msg. */
    private static JSONObject strip(JSONObject reply) {
        reply.remove("code");
        reply.remove("msg");
        return reply;
    }

    // ---- WebSocket front ----

    private void accept() {
        while (!ws.isClosed()) {
            try {
                Socket c = ws.accept();
                sockets.add(c);
                pipes.execute(() -> bridge(c));
            } catch (IOException | RejectedExecutionException e) {
                return;
            }
        }
    }

    /** Answers the upgrade, then passes data frames' payloads to mosquitto and mosquitto's bytes back as binary frames. */
    private void bridge(Socket c) {
        Socket b = null;
        try {
            InputStream in = c.getInputStream();
            String key = null;
            for (String line; !(line = readLine(in)).isEmpty(); ) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
            }
            byte[] sha = MessageDigest.getInstance("SHA-1").digest((key + WS_GUID).getBytes(StandardCharsets.ISO_8859_1));
            c.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + Base64.getEncoder().encodeToString(sha) + "\r\nSec-WebSocket-Protocol: mqtt\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            b = new Socket(InetAddress.getByName("127.0.0.1"), brokerPort);
            sockets.add(b);
            Socket back = b;
            pipes.execute(() -> toClient(back, c));
            DataInputStream f = new DataInputStream(in);
            OutputStream toBroker = b.getOutputStream();
            while (true) {
                int head = f.readUnsignedByte(), second = f.readUnsignedByte();
                long len = second & 0x7F;
                if (len == 126) len = f.readUnsignedShort();
                else if (len == 127) len = f.readLong();
                byte[] mask = new byte[4], data = new byte[(int) len];
                if ((second & 0x80) != 0) f.readFully(mask);
                f.readFully(data);
                for (int i = 0; i < data.length; i++) data[i] ^= mask[i & 3];
                int op = head & 0x0F;
                if (op == 8) break;
                if (op == 9) {
                    frame(c, 0x8A, data);
                } else if (op <= 2) {
                    toBroker.write(data);
                    toBroker.flush();
                }
            }
        } catch (IOException | NoSuchAlgorithmException | RejectedExecutionException ignored) {
        } finally {
            close(c);
            if (b != null) close(b);
        }
    }

    private void toClient(Socket b, Socket c) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = b.getInputStream();
            for (int n; (n = in.read(buf)) != -1; ) frame(c, 0x82, Arrays.copyOf(buf, n));
        } catch (IOException ignored) {
        } finally {
            close(c);
            close(b);
        }
    }

    /** Writes one unmasked, final frame (0x82 binary, 0x8A pong). */
    private static void frame(Socket c, int head, byte[] data) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(head);
        if (data.length < 126) {
            f.write(data.length);
        } else if (data.length < 65536) {
            f.write(126);
            f.write(data.length >> 8);
            f.write(data.length);
        } else {
            f.write(127);
            for (int i = 7; i >= 0; i--) f.write((int) ((long) data.length >> (8 * i)));
        }
        f.write(data, 0, data.length);
        synchronized (c) {
            c.getOutputStream().write(f.toByteArray());
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int ch; (ch = in.read()) != '\n'; ) {
            if (ch == -1) throw new IOException("closed before the upgrade");
            if (ch != '\r') line.write(ch);
        }
        return line.toString("ISO-8859-1");
    }

    private void close(Socket s) {
        sockets.remove(s);
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
