// Part of the robot stand-in (see RobotServer): one map the robot holds, drawn by the stand-in itself.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * A map at 0.05 m per pixel: grey outside (0x808080, which the app makes transparent), a grey
 * outline and partition (0x999999) and white free space, with the world origin at the image's
 * bottom-left pixel. It carries what the robot keeps per map: flags, cleaning paths, virtual walls,
 * a door and the elevator point.
 */
final class RobotMap {
    static final double RES = 0.05;
    static final int OUTSIDE = 0x808080, WALL = 0x999999, FREE = 0xFFFFFF;

    /** A cleaning path: origin is what the user drew, route what the robot drives along it. */
    static final class Path {
        final long id;
        final String name;
        final int type; // 1 boundary, 2 area, 3 taught path
        final List<double[]> origin;
        final List<double[]> route;

        Path(long id, String name, int type, List<double[]> origin) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.origin = origin;
            this.route = type == 3 ? origin : zigzag(origin);
        }
    }

    final String name;
    final int floor, width, height;
    final double originX, originY;
    final String createDate = "2024-05-08 12:00:00";
    final String area;
    final BufferedImage image;
    final byte[] png;
    final List<JSONObject> flags = new ArrayList<>();
    final List<Path> paths = new ArrayList<>();
    final List<JSONObject> walls = new ArrayList<>(); // V3 form: {type, lines[{sx,sy,ex,ey}], circle}
    final List<JSONObject> doors = new ArrayList<>();
    final double[] elevator;

    RobotMap(String name, int floor, int width, int height, long firstPathId) {
        this.name = name;
        this.floor = floor;
        this.width = width;
        this.height = height;
        this.originX = -width * RES / 2;
        this.originY = -height * RES / 2;
        int m = 10, t = 3, part = (int) (width * 0.6), doorTop = (int) (height * 0.55);
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        fill(0, 0, width, height, OUTSIDE);
        fill(m, m, width - m, height - m, WALL);
        fill(m + t, m + t, width - m - t, height - m - t, FREE);
        fill(part, m, part + t, height - m, WALL);
        fill(part, doorTop, part + t, doorTop + 20, FREE); // a 1 m doorway
        fill((int) (width * 0.3), (int) (height * 0.3), (int) (width * 0.3) + 20, (int) (height * 0.3) + 20, WALL);
        png = toPng(image);
        area = area();

        double[] dock = world(m + t + 6, height * 0.75);
        elevator = world(width - m - t - 20, m + t + 20);
        flags.add(flag("dock", 0, dock[0], dock[1], 0, 1));
        double[] stop = world(width * 0.3, height * 0.8);
        flags.add(flag("stop_1", 1, stop[0], stop[1], 0, 0));
        flags.add(flag("elevator", 2, elevator[0], elevator[1], Math.PI / 2, 0));
        double[] spot = world(width * 0.8, height * 0.8);
        flags.add(flag("spot_a", 3, spot[0], spot[1], Math.PI, 0));

        int in = m + t + 10;
        paths.add(new Path(firstPathId, "area_1", 2, rect(in, in, part - 10, height - in)));
        paths.add(new Path(firstPathId + 1, "edge_all", 1, rect(in, in, width - in, height - in)));
        List<double[]> taught = new ArrayList<>();
        taught.add(world(in, height - in));
        taught.add(world(part - 20, height - in));
        taught.add(world(part + 20, doorTop + 10));
        taught.add(world(width - in, doorTop + 10));
        taught.add(world(width - in, in));
        paths.add(new Path(firstPathId + 2, "route_1", 3, taught));

        double[] a = world(width * 0.15, height * 0.2), b = world(width * 0.45, height * 0.2);
        walls.add(new JSONObject().fluentPut("type", 1)
                .fluentPut("lines", new JSONArray().fluentAdd(new JSONObject().fluentPut("sx", a[0]).fluentPut("sy", a[1]).fluentPut("ex", b[0]).fluentPut("ey", b[1]))));
        double[] c = world(width * 0.8, height * 0.4);
        walls.add(new JSONObject().fluentPut("type", 0).fluentPut("lines", new JSONArray())
                .fluentPut("circle", new JSONObject().fluentPut("cx", c[0]).fluentPut("cy", c[1]).fluentPut("radius", 0.5)));

        double[] gate = world(part + 1.5, doorTop + 10), wa = world(part - 20, doorTop + 10), wb = world(part + 23, doorTop + 10);
        doors.add(new JSONObject().fluentPut("flag_name", "door_1").fluentPut("gate_point", xy(gate))
                .fluentPut("waiting_point_a", xy(wa)).fluentPut("waiting_point_b", xy(wb))
                .fluentPut("gate_width", 100).fluentPut("gate_thick", 10).fluentPut("gate_type", 1)
                .fluentPut("gate_model_lora_id", "lora-" + floor).fluentPut("gate_model_place_id", "place-" + floor)
                .fluentPut("gate_model_lift_id", "lift-" + floor));
    }

    /** World point of a pixel position, to the millimetre. */
    double[] world(double px, double py) {
        return new double[]{Math.round((originX + px * RES) * 1000) / 1000.0, Math.round((originY + (height - py) * RES) * 1000) / 1000.0};
    }

    /** Pixel position of a world point. */
    double[] pixel(double x, double y) {
        return new double[]{(x - originX) / RES, height - (y - originY) / RES};
    }

    boolean free(double x, double y) {
        double[] p = pixel(x, y);
        int px = (int) p[0], py = (int) p[1];
        return px >= 0 && py >= 0 && px < width && py < height && (image.getRGB(px, py) & 0xFFFFFF) == FREE;
    }

    /** Distance from (x, y) along angle a to the first non-free pixel, or max if none. */
    double ray(double x, double y, double a, double max) {
        for (double d = 0; d < max; d += RES / 2) {
            if (!free(x + d * Math.cos(a), y + d * Math.sin(a))) return d;
        }
        return max;
    }

    JSONObject flag(String tagName) {
        for (JSONObject f : flags) if (f.getString("tag_name").equals(tagName)) return f;
        return null;
    }

    Path path(String taskName) {
        for (Path p : paths) if (p.name.equals(taskName)) return p;
        return null;
    }

    /** Free area in m², as map_info reports it. */
    private String area() {
        int n = 0;
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) if ((image.getRGB(x, y) & 0xFFFFFF) == FREE) n++;
        return String.format("%.2f", n * RES * RES);
    }

    JSONObject info() {
        return new JSONObject().fluentPut("width", width).fluentPut("height", height)
                .fluentPut("positionX", originX).fluentPut("positionY", originY)
                .fluentPut("area", area).fluentPut("createDate", createDate);
    }

    private JSONObject flag(String tagName, int tag, double x, double y, double yaw, int isDefault) {
        return new JSONObject().fluentPut("tag_name", tagName).fluentPut("tag", tag)
                .fluentPut("position", new JSONArray().fluentAdd(x).fluentAdd(y).fluentAdd(yaw))
                .fluentPut("is_default", isDefault).fluentPut("map_name", name);
    }

    private List<double[]> rect(double px0, double py0, double px1, double py1) {
        List<double[]> r = new ArrayList<>();
        r.add(world(px0, py1));
        r.add(world(px1, py1));
        r.add(world(px1, py0));
        r.add(world(px0, py0));
        return r;
    }

    private void fill(int x0, int y0, int x1, int y1, int rgb) {
        for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++) image.setRGB(x, y, rgb);
    }

    static JSONObject xy(double[] p) {
        return new JSONObject().fluentPut("x", p[0]).fluentPut("y", p[1]);
    }

    static JSONArray points(List<double[]> pts) {
        JSONArray a = new JSONArray();
        for (double[] p : pts) a.add(xy(p));
        return a;
    }

    /** Back-and-forth lanes 0.5 m apart over the bounding box of a polygon. */
    private static List<double[]> zigzag(List<double[]> poly) {
        double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
        for (double[] p : poly) {
            x0 = Math.min(x0, p[0]); y0 = Math.min(y0, p[1]);
            x1 = Math.max(x1, p[0]); y1 = Math.max(y1, p[1]);
        }
        List<double[]> r = new ArrayList<>();
        boolean right = true;
        for (double y = y0; y <= y1 + 1e-9; y += 0.5, right = !right) {
            r.add(new double[]{right ? x0 : x1, y});
            r.add(new double[]{right ? x1 : x0, y});
        }
        return r;
    }

    static byte[] toPng(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
