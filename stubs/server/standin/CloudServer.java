// Stand-in for the maker's cloud (sign-in and device registry), which is not rebuilt: it serves the
// paths the app calls, in the reply shape the app reads, from the accounts and devices in one data file.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Replies are {message: {code, message}, data}; code 0 is success. Files under /files/ are a
 * picture per name, and *.apk is the app's own resource package (target/resources.ap_).
 */
public class CloudServer {
    public static final int PORT = 10500;

    private final JSONObject data;
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    private HttpServer server;

    public CloudServer(File dataFile) throws IOException {
        data = JSONObject.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        new CloudServer(new File(args.length > 0 ? args[0] : "stubs/cloud.json")).start(PORT);
    }

    public CloudServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("files/")) {
                sendFile(ex, path.substring("files/".length()));
                return;
            }
            Map<String, String> form = form(ex);
            Object reply;
            switch (path) {
                case "login": reply = login(form); break;
                case "user/refreshToken": reply = refreshToken(form); break;
                case "device/selectDevice": reply = signedIn(form, () -> selectDevice(form)); break;
                case "device/selectDeviceCount": reply = signedIn(form, () -> selectDeviceCount(form)); break;
                case "device/selectDeviceByDeviceId": reply = signedIn(form, () -> selectDeviceByDeviceId(form)); break;
                case "device/deviceGenerateAuthCode": reply = signedIn(form, () -> ok(String.format("%06d", (int) (Math.random() * 1000000)))); break;
                case "version/selectVersionAppByVersion": reply = ok(data.getJSONObject("version")); break;
                default:
                    send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(ex, 200, "application/json", JSONObject.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** {account, password, type} gives the user with a new token. */
    private JSONObject login(Map<String, String> form) {
        for (Object o : data.getJSONArray("accounts")) {
            JSONObject account = (JSONObject) o;
            if (account.getString("account").equals(form.get("account")) && account.getString("password").equals(form.get("password"))) {
                return ok(newToken(account));
            }
        }
        return fail(1001, "Wrong account or password");
    }

    /** {token} gives a new token for the same user; the old one stops working. */
    private JSONObject refreshToken(Map<String, String> form) {
        JSONObject account = tokens.remove(String.valueOf(form.get("token")));
        if (account == null) return fail(401, "Sign-in expired, please sign in again");
        return ok(newToken(account).getString("token"));
    }

    private JSONObject newToken(JSONObject account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        JSONObject user = new JSONObject();
        user.put("userId", account.getString("userId"));
        user.put("account", account.getString("account"));
        user.put("permission", account.getString("permission"));
        user.put("url", account.getString("url"));
        user.put("token", token);
        return user;
    }

    private JSONObject signedIn(Map<String, String> form, java.util.function.Supplier<JSONObject> reply) {
        return tokens.containsKey(String.valueOf(form.get("token"))) ? reply.get() : fail(401, "Sign-in expired, please sign in again");
    }

    /** The user's devices whose deviceCode holds the search text, page currentPage of pageSize. */
    private JSONObject selectDevice(Map<String, String> form) {
        String search = form.getOrDefault("deviceCode", "");
        JSONArray matching = new JSONArray();
        for (JSONObject device : devices(form.get("userId"))) {
            if (device.getString("deviceCode").toLowerCase().contains(search.toLowerCase())) matching.add(device);
        }
        int page = Integer.parseInt(form.getOrDefault("currentPage", "1"));
        int size = Integer.parseInt(form.getOrDefault("pageSize", "20"));
        JSONObject result = new JSONObject();
        result.put("list", new JSONArray(matching.subList(Math.min((page - 1) * size, matching.size()), Math.min(page * size, matching.size()))));
        result.put("total", matching.size());
        return ok(result);
    }

    /** online "0" is online. */
    private JSONObject selectDeviceCount(Map<String, String> form) {
        int online = 0, all = 0;
        for (JSONObject device : devices(form.get("userId"))) {
            all++;
            if ("0".equals(device.getString("online"))) online++;
        }
        JSONObject counts = new JSONObject();
        counts.put("onlineNum", online);
        counts.put("offlineNum", all - online);
        counts.put("allNum", all);
        return ok(counts);
    }

    /** The device's last report: its map and where its picture is, heartbeat time and pose. */
    private JSONObject selectDeviceByDeviceId(Map<String, String> form) {
        for (JSONObject device : devices(form.get("userId"))) {
            if (device.getString("deviceId").equals(form.get("deviceId"))) {
                JSONObject mapInfo = new JSONObject();
                mapInfo.put("mapName", device.getString("mapName"));
                mapInfo.put("url", "http://cloud.robot-vendor.example:" + PORT + "/files/map-" + device.getString("map") + ".png");
                JSONObject info = new JSONObject();
                info.put("mapInfo", mapInfo);
                info.put("updateTime", device.getString("updateTime"));
                info.put("deviceSerialNumber", device.getString("deviceSerialNumber"));
                info.put("position", device.getString("position"));
                return ok(info);
            }
        }
        return fail(404, "No such device");
    }

    private Iterable<JSONObject> devices(String userId) {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (Object o : data.getJSONArray("devices")) {
            JSONObject device = (JSONObject) o;
            if (device.getString("owner").equals(userId)) list.add(device);
        }
        return list;
    }

    private static JSONObject ok(Object value) {
        JSONObject reply = fail(0, "success");
        reply.put("data", value);
        return reply;
    }

    private static JSONObject fail(int code, String message) {
        JSONObject msg = new JSONObject();
        msg.put("code", code);
        msg.put("message", message);
        JSONObject reply = new JSONObject();
        reply.put("message", msg);
        return reply;
    }

    private void sendFile(HttpExchange ex, String name) throws IOException {
        if (name.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(new File("target/resources.ap_").toPath()));
            return;
        }
        if (name.startsWith("map-")) {
            // The device's last map, drawn as its robot draws maps.
            send(ex, 200, "image/png", new RobotMap(name, 1, 200, 160, 1).png);
            return;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f)));
        g.fillOval(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
