// Part of the robot stand-in (see RobotServer): what the robot holds in memory and what each command does to it.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The robot's state. Fields are public so a test can read them or set them (inside
 * {@link #edit(Consumer)}, which holds the lock the command methods hold). Time does not run on a
 * timer: each call first moves the robot on by the wall-clock time since the previous call
 * ({@link #tick()}), at {@link #speed} m/s, so driving, task progress, charging and relocation
 * finish as time passes between the app's reads.
 */
public class RobotState {
    public final String version, sn;
    /** The model check_update reports; a test may change it before the app opens the robot (e.g. to a DF10). */
    public String type;
    public final boolean v2;

    /** The maps by name, and the one loaded. */
    public final Map<String, RobotMap> maps = new LinkedHashMap<>();
    public String mapName;

    public double poseX, poseY, poseYaw;
    public double speed = 0.5;

    /** task_state (RobotStateBean) fields the robot sets itself or a test sets. */
    public int location_is = 1, point_state, gohome_state, is_map_building_enabled, relocation_start,
            robot_lock_state, robot_bind_elevator, serial_state_is_work, time_task_is;
    /** hardware_state fields. */
    public int battery_percentage = 80, e_stop, dc_state, manual_clean_state, hand_charge_state,
            electrode_state, liquid_low, scram_state, standby_mode;
    public float disinfect_l_liquid = 60, disinfect_r_liquid = 60;
    public int disinfect_speed;
    public final JSONObject params = new JSONObject()
            .fluentPut("clean_mode", "normal").fluentPut("speed_level", 1)
            .fluentPut("warn_state", new JSONObject().fluentPut("alarm_to_user", 1).fluentPut("alltask_finished", 1))
            .fluentPut("disinfect_l", new JSONObject().fluentPut("liquid_total", 100).fluentPut("liquid_low_level", 20)
                    .fluentPut("liquid_hight_level", 90).fluentPut("spary_open_time", 5).fluentPut("spary_sleep_time", 10));
    /** V2 devices by position: left/right edge brush 0|1, main brush 0..1000, edge/main lift 200 down|1000 up, fan 0..1000. */
    public final List<Integer> utilsV2 = new ArrayList<>(Arrays.asList(0, 0, 0, 1000, 1000, 0));
    /** V3 devices: device_id to state (the value utils_ctrl set). */
    public final Map<Integer, Integer> devices = new LinkedHashMap<>();
    /** Collision flags, one per sensor_values info entry. */
    public final List<Integer> sensorValues = new ArrayList<>(Arrays.asList(0, 0, 0, 0));

    /** The task queue; the first entry is the one running (or paused) once started. */
    public final List<QueuedTask> queue = new ArrayList<>();
    public final List<JSONObject> timeTasks = new ArrayList<>(), elevatorTimeTasks = new ArrayList<>();
    public final List<String> bagOptions = new ArrayList<>();
    public int bag_recording;
    public String bag_name = "";
    public int reboots;
    /** robot_error keys raised now (published over MQTT by RobotMqtt); a test adds or removes them inside edit. */
    public final Set<Integer> errors = new LinkedHashSet<>();
    /** report_last payloads (MQTT) of the tasks that ended, finished or cancelled, oldest first. */
    public final List<JSONObject> reports = new ArrayList<>();
    /** While set, RobotMqtt publishes nothing: the robot's MQTT side is silent though the link stays up. */
    public boolean mqttSilent;
    /** Set to cut the MQTT links of the apps once; RobotMqtt closes them and clears it. */
    public boolean mqttDrop;

    private QueuedTask active;
    public boolean paused;
    private double taskDone;
    private Motion motion;
    private String floorTarget;
    private BufferedImage trail;
    private RobotMap building;
    private long bagStart;
    private double bagSizeMb;
    private double cmdLinear, cmdAngular;
    private long cmdUntil;
    private long relocDoneAt;
    private double[] relocTarget;
    /** How long a relocation takes. */
    public long relocationMillis = 2000;
    /** Where the last point_moveto sent the robot. */
    public double[] pointTarget;
    private double batteryFrac;
    private long lastTick = System.currentTimeMillis();
    private long activeSince;
    private long nextId = 1, lastAddTime;

    /** One entry of task_list. */
    public static final class QueuedTask {
        public final long id, addTime;
        public final String name, map;
        final RobotMap.Path path;

        QueuedTask(long id, long addTime, String name, String map, RobotMap.Path path) {
            this.id = id;
            this.addTime = addTime;
            this.name = name;
            this.map = map;
            this.path = path;
        }
    }

    /** Driving along a polyline; lead is the approach leg that does not count as task progress. */
    private static final class Motion {
        final String kind; // task, point, home, undock, floor
        final List<double[]> pts;
        final double lead, endYaw;
        int seg;
        double moved;

        Motion(String kind, List<double[]> pts, double lead, double endYaw) {
            this.kind = kind;
            this.pts = pts;
            this.lead = lead;
            this.endYaw = endYaw;
        }
    }

    public RobotState(String version, String type, String sn) {
        this.version = version;
        this.type = type;
        this.sn = sn;
        this.v2 = version.toUpperCase().startsWith("V2");
        addMap("lobby", 1, 400, 300);
        addMap("office", 2, 320, 320);
        mapName = "lobby";
        placeNearDock();
        for (int id : new int[]{10, 11, 12, 20, 22, 31, 203}) devices.put(id, 0);
        if (type.toUpperCase().contains("SPRAY")) devices.put(41, 0);
    }

    /** Runs a change to the state under its lock, e.g. {@code s -> s.e_stop = 2}. */
    public synchronized void edit(Consumer<RobotState> change) {
        tick();
        change.accept(this);
    }

    public synchronized RobotMap addMap(String name, int floor, int width, int height) {
        RobotMap m = new RobotMap(name, floor, width, height, nextId);
        nextId += m.paths.size();
        maps.put(name, m);
        return m;
    }

    public synchronized RobotMap map() {
        return maps.get(mapName);
    }

    public synchronized RobotMap map(String name) {
        return maps.get(name);
    }

    /** The running or paused task, or null. */
    public synchronized QueuedTask activeTask() {
        return active;
    }

    // ---- time ----

    /** Moves the robot on by the time since the last call. */
    public synchronized void tick() {
        long now = System.currentTimeMillis(), before = lastTick;
        double dt = (now - before) / 1000.0;
        if (dt <= 0) return;
        lastTick = now;
        if (relocation_start == 1 && now >= relocDoneAt) {
            relocation_start = 0;
            location_is = 1;
            if (relocTarget != null) setPose(relocTarget[0], relocTarget[1], relocTarget[2]);
        }
        boolean moving = false;
        double drive = Math.max(0, (Math.min(now, cmdUntil) - before) / 1000.0);
        if (drive > 0 && canMove() && (cmdLinear != 0 || cmdAngular != 0)) {
            poseYaw += cmdAngular * drive;
            poseX += cmdLinear * Math.cos(poseYaw) * drive;
            poseY += cmdLinear * Math.sin(poseYaw) * drive;
            moving = true;
        }
        if (motion != null && canMove()) {
            moving = true;
            if (advance(motion, speed * dt)) arrive();
        }
        if (dc_state == 1 || hand_charge_state == 1) batteryFrac += dt / 10;
        else if (moving) batteryFrac -= dt / 60;
        int whole = (int) batteryFrac;
        if (whole != 0) {
            battery_percentage = Math.max(0, Math.min(100, battery_percentage + whole));
            batteryFrac -= whole;
        }
    }

    private boolean canMove() {
        return e_stop == 0 && manual_clean_state == 0 && relocation_start == 0;
    }

    private boolean advance(Motion m, double d) {
        while (d > 1e-9 && m.seg < m.pts.size() - 1) {
            double[] b = m.pts.get(m.seg + 1);
            double r = Math.hypot(b[0] - poseX, b[1] - poseY);
            if (r < 1e-9) {
                m.seg++;
                continue;
            }
            double step = Math.min(Math.min(d, r), RobotMap.RES);
            poseYaw = Math.atan2(b[1] - poseY, b[0] - poseX);
            poseX += (b[0] - poseX) * step / r;
            poseY += (b[1] - poseY) * step / r;
            m.moved += step;
            d -= step;
            if (m.kind.equals("task") && m.moved > m.lead) markTrail();
        }
        return m.seg >= m.pts.size() - 1;
    }

    private void arrive() {
        Motion m = motion;
        motion = null;
        if (!Double.isNaN(m.endYaw)) poseYaw = m.endYaw;
        switch (m.kind) {
            case "task":
                report(false);
                queue.remove(active);
                active = null;
                startNext();
                break;
            case "home":
                gohome_state = 0;
                dc_state = 1;
                break;
            case "point":
                point_state = 0;
                break;
            case "floor":
                RobotMap to = maps.get(floorTarget);
                floorTarget = null;
                mapName = to.name;
                setPose(to.elevator[0], to.elevator[1], poseYaw);
                if (active != null && !paused) beginTask();
                break;
            default:
                break;
        }
    }

    // ---- tasks ----

    private void startNext() {
        taskDone = 0;
        paused = false;
        active = queue.isEmpty() ? null : queue.get(0);
        if (active == null) return;
        activeSince = System.currentTimeMillis();
        dc_state = 0;
        gohome_state = 0;
        point_state = 0;
        trail = new BufferedImage(maps.get(active.map).width, maps.get(active.map).height, BufferedImage.TYPE_INT_RGB);
        beginTask();
    }

    /** Drives to where the active task stopped (or its start) and on along its route; or first to the task's floor. */
    private void beginTask() {
        if (!active.map.equals(mapName)) {
            floorTarget = active.map;
            motion = new Motion("floor", line(map().elevator), 0, Double.NaN);
            return;
        }
        List<double[]> route = active.path.route, pts = new ArrayList<>();
        pts.add(new double[]{poseX, poseY});
        double walked = 0;
        for (int i = 0; i < route.size() - 1; i++) {
            double[] a = route.get(i), b = route.get(i + 1);
            double len = Math.hypot(b[0] - a[0], b[1] - a[1]);
            if (walked + len > taskDone) {
                double f = len == 0 ? 0 : (taskDone - walked) / len;
                if (pts.size() == 1) pts.add(new double[]{a[0] + (b[0] - a[0]) * f, a[1] + (b[1] - a[1]) * f});
                pts.add(b);
            }
            walked += len;
        }
        if (pts.size() == 1) pts.add(route.get(route.size() - 1));
        motion = new Motion("task", pts, Math.hypot(pts.get(1)[0] - poseX, pts.get(1)[1] - poseY), Double.NaN);
    }

    private double done() {
        double d = taskDone;
        if (motion != null && motion.kind.equals("task")) d += Math.max(0, motion.moved - motion.lead);
        return active == null ? 0 : Math.min(d, length(active.path.route));
    }

    private void pauseTask() {
        if (active == null || paused) return;
        taskDone = done();
        paused = true;
        if (motion != null && (motion.kind.equals("task") || motion.kind.equals("floor"))) motion = null;
    }

    private void stopAll() {
        if (active != null) report(true);
        queue.clear();
        active = null;
        paused = false;
        taskDone = 0;
        motion = null;
        floorTarget = null;
        gohome_state = 0;
        point_state = 0;
    }

    /** task_start: V3 sends [{map_name, task_name}], V2 one {map_name, task_type, task_name} per request. All names must exist. */
    public synchronized JSONObject taskStart(JSONObject p, JSONArray arr) {
        tick();
        JSONArray items = arr != null ? arr : new JSONArray().fluentAdd(p);
        List<QueuedTask> add = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            JSONObject t = items.getJSONObject(i);
            String map = t.getString("map_name") == null ? mapName : t.getString("map_name");
            RobotMap m = maps.get(map);
            RobotMap.Path path = m == null ? null : m.path(t.getString("task_name"));
            if (path == null) return fail("no task " + t.getString("task_name") + " on map " + map);
            long addTime = Math.max(System.currentTimeMillis(), lastAddTime + 1);
            lastAddTime = addTime;
            add.add(new QueuedTask(nextId++, addTime, path.name, map, path));
        }
        queue.addAll(add);
        if (active == null) startNext();
        return ok();
    }

    /** task_pause / task_resume / task_cancel (cancels the queue). */
    public synchronized JSONObject taskPause() {
        tick();
        pauseTask();
        return ok();
    }

    public synchronized JSONObject taskResume() {
        tick();
        if (active == null) return fail("no task");
        if (paused) {
            paused = false;
            gohome_state = 0;
            point_state = 0;
            dc_state = 0;
            beginTask();
        }
        return ok();
    }

    public synchronized JSONObject taskCancel() {
        tick();
        stopAll();
        return ok();
    }

    /** task_cancel_one: V3 {task_name, id}, V2 {task_name, add_time, taskId=add_time}. */
    public synchronized JSONObject taskCancelOne(JSONObject p) {
        tick();
        for (QueuedTask t : queue) {
            if (v2 ? t.addTime == p.getLongValue("add_time") : t.id == p.getLongValue("id")) {
                queue.remove(t);
                if (t == active) {
                    report(true);
                    if (motion != null && (motion.kind.equals("task") || motion.kind.equals("floor"))) motion = null;
                    floorTarget = null;
                    active = null;
                    startNext();
                }
                return ok();
            }
        }
        return fail("no such task in queue");
    }

    /** task_order: a JSON array of queue ids in the new order; ids not named keep their order after them. */
    public synchronized JSONObject taskOrder(JSONArray ids) {
        tick();
        List<QueuedTask> sorted = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            for (QueuedTask t : queue) if (t.id == ids.getLongValue(i) && !sorted.contains(t)) sorted.add(t);
        }
        for (QueuedTask t : queue) if (!sorted.contains(t)) sorted.add(t);
        queue.clear();
        queue.addAll(sorted);
        return ok();
    }

    public synchronized JSONObject taskList() {
        tick();
        JSONArray a = new JSONArray();
        for (QueuedTask t : queue) {
            a.add(new JSONObject().fluentPut("id", t.id).fluentPut("cleantask_name", t.name)
                    .fluentPut("add_time", t.addTime).fluentPut("map_name", t.map));
        }
        return ok().fluentPut("task_list", a);
    }

    /** task_state: RobotStateBean; route_percentage is 0..1 (the app shows it ×100). */
    public synchronized JSONObject taskState() {
        tick();
        boolean floor = motion != null && motion.kind.equals("floor");
        double len = active == null ? 0 : length(active.path.route), done = done();
        double pct = len > 0 ? done / len : 0;
        return ok().fluentPut("task_name", floor ? "trans_floor" : active != null ? active.name : "")
                .fluentPut("map_name", mapName).fluentPut("route_percentage", pct).fluentPut("total_percentage", pct)
                .fluentPut("estm_remain_time", (int) ((len - done) / speed))
                .fluentPut("pause_state", active == null ? 2 : paused ? 1 : 0)
                .fluentPut("gohome_state", gohome_state).fluentPut("location_is", location_is)
                .fluentPut("point_state", point_state).fluentPut("is_map_building_enabled", is_map_building_enabled)
                .fluentPut("relocation_start", relocation_start).fluentPut("robot_lock_state", robot_lock_state)
                .fluentPut("robot_bind_elevator", robot_bind_elevator).fluentPut("serial_state_is_work", serial_state_is_work)
                .fluentPut("time_task_is", time_task_is)
                .fluentPut("task_id", active == null ? 0 : active.id).fluentPut("add_time", active == null ? 0 : active.addTime);
    }

    /** Adds the active task's report_last; the area is the route's length times a 0.5 m cleaning width. */
    private void report(boolean cancelled) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        double len = length(active.path.route), done = cancelled ? done() : len, frac = len > 0 ? done / len : 0;
        reports.add(new JSONObject().fluentPut("mapName", active.map).fluentPut("taskName", active.name)
                .fluentPut("startTime", f.format(new Date(activeSince))).fluentPut("endTime", f.format(new Date()))
                .fluentPut("clean_area", (float) (done * 0.5)).fluentPut("coverage_rate", (float) frac)
                .fluentPut("taskID", String.valueOf(active.id)).fluentPut("progress", (float) (frac * 100))
                .fluentPut("task_area", (float) (len * 0.5)).fluentPut("is_cancel", cancelled ? 1 : 0)
                .fluentPut("end_error_code", 0).fluentPut("end_error_msg", "").fluentPut("taskType", active.path.type));
    }

    /** map_add_track (MQTT): the robot's position and the points it is still driving to; empty when it stands. */
    public synchronized List<double[]> plannedTrack() {
        tick();
        List<double[]> l = new ArrayList<>();
        if (motion == null) return l;
        l.add(new double[]{poseX, poseY});
        l.addAll(motion.pts.subList(motion.seg + 1, motion.pts.size()));
        return l;
    }

    /** task_history/png: the area the current task has covered, 0x808080 on black, as large as its map. */
    public synchronized byte[] taskHistoryPng() {
        tick();
        RobotMap m = map();
        return RobotMap.toPng(trail != null ? trail : new BufferedImage(m.width, m.height, BufferedImage.TYPE_INT_RGB));
    }

    private void markTrail() {
        if (trail == null || trail.getWidth() != map().width || trail.getHeight() != map().height) return;
        double[] c = map().pixel(poseX, poseY);
        for (int y = (int) c[1] - 5; y <= c[1] + 5; y++) {
            for (int x = (int) c[0] - 5; x <= c[0] + 5; x++) {
                if (x >= 0 && y >= 0 && x < trail.getWidth() && y < trail.getHeight() && Math.hypot(x - c[0], y - c[1]) <= 5) {
                    trail.setRGB(x, y, RobotMap.OUTSIDE);
                }
            }
        }
    }

    // ---- driving ----

    /** go_home / cancel_go_home / docker_back: drive to the dock (then charge), stop, or leave the dock. */
    public synchronized JSONObject goHome() {
        tick();
        pauseTask();
        double[] dock = dock();
        motion = new Motion("home", line(dock), 0, dock[2]);
        gohome_state = 1;
        point_state = 0;
        return ok();
    }

    public synchronized JSONObject cancelGoHome() {
        tick();
        if (motion != null && motion.kind.equals("home")) motion = null;
        gohome_state = 0;
        return ok();
    }

    public synchronized JSONObject dockerBack() {
        tick();
        if (dc_state != 1) return fail("not on the dock");
        dc_state = 0;
        motion = new Motion("undock", line(new double[]{poseX + 0.6 * Math.cos(poseYaw), poseY + 0.6 * Math.sin(poseYaw)}), 0, Double.NaN);
        return ok();
    }

    /** point_moveto {x, y, yaw} / point_cancel. A running task is paused first. */
    public synchronized JSONObject pointMoveTo(JSONObject p) {
        tick();
        pauseTask();
        dc_state = 0;
        gohome_state = 0;
        pointTarget = new double[]{p.getDoubleValue("x"), p.getDoubleValue("y")};
        motion = new Motion("point", line(pointTarget), 0, p.getDoubleValue("yaw"));
        point_state = 1;
        return ok();
    }

    public synchronized JSONObject pointCancel() {
        tick();
        if (motion != null && motion.kind.equals("point")) motion = null;
        point_state = 0;
        return ok();
    }

    /** go_elevator_map {map_name}: drive to this floor's elevator, then come out on that map's. */
    public synchronized JSONObject goElevatorMap(JSONObject p) {
        tick();
        if (!maps.containsKey(p.getString("map_name"))) return fail("no map " + p.getString("map_name"));
        pauseTask();
        floorTarget = p.getString("map_name");
        motion = new Motion("floor", line(map().elevator), 0, Double.NaN);
        return ok();
    }

    /** cmdvel_ctrl {enable, linear_x, angular_z}: drive at that speed for up to a second after each command. */
    public synchronized JSONObject cmdvel(JSONObject p) {
        tick();
        boolean on = p.getIntValue("enable") == 1;
        cmdLinear = on ? p.getDoubleValue("linear_x") : 0;
        cmdAngular = on ? p.getDoubleValue("angular_z") : 0;
        cmdUntil = on ? System.currentTimeMillis() + 1000 : 0;
        return ok();
    }

    /** relocation_start: V2 {lu:[x,y], rd:[x,y]} (the robot is found in the box's centre), V3 {map_name, tag_name}; relocation_cancel; docker_relocation. Takes 2 s. */
    public synchronized JSONObject relocationStart(JSONObject p) {
        tick();
        if (p.containsKey("lu")) {
            JSONArray lu = p.getJSONArray("lu"), rd = p.getJSONArray("rd");
            return relocate(new double[]{(lu.getDoubleValue(0) + rd.getDoubleValue(0)) / 2, (lu.getDoubleValue(1) + rd.getDoubleValue(1)) / 2, poseYaw});
        }
        String map = p.getString("map_name") == null ? mapName : p.getString("map_name");
        RobotMap m = maps.get(map);
        JSONObject f = m == null ? null : m.flag(p.getString("tag_name"));
        if (f == null) return fail("no flag " + p.getString("tag_name") + " on map " + map);
        mapName = map;
        JSONArray pos = f.getJSONArray("position");
        return relocate(new double[]{pos.getDoubleValue(0), pos.getDoubleValue(1), pos.getDoubleValue(2)});
    }

    public synchronized JSONObject relocationCancel() {
        tick();
        relocation_start = 0;
        relocTarget = null;
        return ok();
    }

    public synchronized JSONObject dockerRelocation() {
        tick();
        return relocate(dock());
    }

    private JSONObject relocate(double[] target) {
        pauseTask();
        motion = null;
        relocTarget = target;
        relocation_start = 1;
        relocDoneAt = System.currentTimeMillis() + relocationMillis;
        return ok();
    }

    /** robot_safe {robot_safe} sets location_is; hand_mode {mode} sets manual_clean_state; emergency_off releases e_stop. */
    public synchronized JSONObject robotSafe(JSONObject p) {
        tick();
        location_is = p.getIntValue("robot_safe");
        return ok();
    }

    public synchronized JSONObject handMode(JSONObject p) {
        tick();
        manual_clean_state = p.getIntValue("mode");
        return ok();
    }

    public synchronized JSONObject emergencyOff() {
        tick();
        e_stop = 0;
        return ok();
    }

    /** robot_reboot {voice}: everything stops and the queue is dropped. */
    public synchronized JSONObject reboot() {
        tick();
        stopAll();
        cmdUntil = 0;
        reboots++;
        return ok();
    }

    // ---- maps ----

    /** map_load {name, map_name}: the queue is dropped and the robot stands by that map's dock. */
    public synchronized JSONObject mapLoad(JSONObject p) {
        tick();
        String name = p.getString("map_name") != null ? p.getString("map_name") : p.getString("name");
        if (!maps.containsKey(name)) return fail("no map " + name);
        stopAll();
        mapName = name;
        placeNearDock();
        location_is = 1;
        return ok();
    }

    /** map_save {name, map_name}: the map being built becomes a map of that name and is loaded. */
    public synchronized JSONObject mapSave(JSONObject p) {
        tick();
        if (is_map_building_enabled != 1) return fail("not building a map");
        String name = p.getString("map_name") != null ? p.getString("map_name") : p.getString("name");
        RobotMap b = buildingMap();
        addMap(name, 1, b.width, b.height);
        building = null;
        is_map_building_enabled = 0;
        mapName = name;
        placeNearDock();
        return ok();
    }

    /** cancel_map_builiding {map_name, mapName}: mapping stops and nothing is kept. */
    public synchronized JSONObject cancelMapBuilding() {
        tick();
        building = null;
        is_map_building_enabled = 0;
        return ok();
    }

    /** map/CloudImgUpdate, map/CloudInfoUpdate: the map being built, or the loaded one when not mapping. */
    public synchronized RobotMap liveMap() {
        tick();
        return is_map_building_enabled == 1 ? buildingMap() : map();
    }

    private RobotMap buildingMap() {
        if (building == null) building = new RobotMap("", 1, 360, 280, 0);
        return building;
    }

    /** map_name: V3 {map_name}, V2 {name}. */
    public synchronized JSONObject mapName() {
        return ok().fluentPut(v2 ? "name" : "map_name", mapName);
    }

    public synchronized JSONObject mapList() {
        return ok().fluentPut("list", new JSONArray(new ArrayList<>(maps.keySet())));
    }

    private RobotMap named(JSONObject p) {
        String n = p.getString("map_name") != null ? p.getString("map_name") : p.getString("name");
        return maps.get(n == null ? mapName : n);
    }

    /** map_info {map_name, name}: width, height, positionX/Y (world point of the bottom-left pixel), area, createDate. */
    public synchronized JSONObject mapInfo(JSONObject p) {
        RobotMap m = named(p);
        return m == null ? fail("no such map") : ok().fluentPutAll(m.info());
    }

    /** virlines_info {map_name}: V3 walls as {type, lines[{sx..}], circle}; V2 only line walls as [[sx,sy,ex,ey]] plus virtual_track. */
    public synchronized JSONObject virlinesInfo(JSONObject p) {
        RobotMap m = named(p);
        if (m == null) return fail("no such map");
        if (!v2) return ok().fluentPut("virtual_wall", new JSONArray(new ArrayList<>(m.walls)));
        JSONArray lines = new JSONArray();
        for (JSONObject w : m.walls) {
            for (int i = 0; i < w.getJSONArray("lines").size(); i++) {
                JSONObject l = w.getJSONArray("lines").getJSONObject(i);
                lines.add(new JSONArray().fluentAdd(l.get("sx")).fluentAdd(l.get("sy")).fluentAdd(l.get("ex")).fluentAdd(l.get("ey")));
            }
        }
        return ok().fluentPut("virtual_wall", new JSONArray().fluentAdd(new JSONObject().fluentPut("lines", lines)))
                .fluentPut("virtual_track", new JSONArray());
    }

    /** map_flag_list {map_name}: V3 under data, V2 under map_flag_list. */
    public synchronized JSONObject mapFlagList(JSONObject p) {
        RobotMap m = named(p);
        if (m == null) return fail("no such map");
        return ok().fluentPut(v2 ? "map_flag_list" : "data", new JSONArray(new ArrayList<>(m.flags)));
    }

    /** cleantask_origin {map_name}: V3 task_list with flat origin points, V2 task_info with origin as [[points]]. */
    public synchronized JSONObject cleantaskOrigin(JSONObject p) {
        RobotMap m = named(p);
        if (m == null) return fail("no such map");
        JSONArray a = new JSONArray();
        for (RobotMap.Path path : m.paths) {
            JSONObject t = new JSONObject().fluentPut("task_name", path.name).fluentPut("id", path.id).fluentPut("type", path.type)
                    .fluentPut("mode", new JSONArray().fluentAdd(1).fluentAdd(0).fluentAdd(0).fluentAdd(1)).fluentPut("note", "");
            if (v2) {
                t.put("origin", new JSONArray().fluentAdd(RobotMap.points(path.origin)));
            } else {
                t.put("origin", RobotMap.points(path.origin));
                t.put("isRun", active != null && active.path == path ? 1 : 0);
            }
            a.add(t);
        }
        return ok().fluentPut(v2 ? "task_info" : "task_list", a);
    }

    /** task_info {task_name, task_type} (V2): the route the robot drives, as pre[{pre_common[points]}]. */
    public synchronized JSONObject taskInfo(JSONObject p) {
        RobotMap.Path path = map().path(p.getString("task_name"));
        if (path == null) return fail("no task " + p.getString("task_name"));
        return ok().fluentPut("task_info", new JSONObject().fluentPut("pre",
                new JSONArray().fluentAdd(new JSONObject().fluentPut("pre_common", RobotMap.points(path.route)))));
    }

    /** task_all_map: every map's path names. */
    public synchronized JSONObject taskAllMap() {
        JSONArray a = new JSONArray();
        for (RobotMap m : maps.values()) {
            JSONArray names = new JSONArray();
            for (RobotMap.Path path : m.paths) names.add(path.name);
            a.add(new JSONObject().fluentPut("map_name", m.name).fluentPut("task_list", names));
        }
        return ok().fluentPut("data", a);
    }

    /** elevator_point_list: each map's floor and elevator point, with the elevator's corners. */
    public synchronized JSONObject elevatorPointList() {
        JSONArray a = new JSONArray();
        for (RobotMap m : maps.values()) {
            double x = m.elevator[0], y = m.elevator[1];
            JSONArray rect = new JSONArray();
            for (double[] c : new double[][]{{x - 0.5, y + 0.5}, {x + 0.5, y + 0.5}, {x - 0.5, y - 0.5}, {x + 0.5, y - 0.5}}) rect.add(RobotMap.xy(c));
            a.add(new JSONObject().fluentPut("floor", String.valueOf(m.floor)).fluentPut("map_name", m.name)
                    .fluentPut("elevator_point", RobotMap.xy(m.elevator)).fluentPut("elevator_rect", rect));
        }
        return ok().fluentPut("data", a);
    }

    /** door_access_control_list {map_name}. */
    public synchronized JSONObject doorList(JSONObject p) {
        RobotMap m = named(p);
        return ok().fluentPut("data", m == null ? new JSONArray() : new JSONArray(new ArrayList<>(m.doors)));
    }

    // ---- readings ----

    /** robot_pose. */
    public synchronized JSONObject robotPose() {
        tick();
        return ok().fluentPut("pose_x", poseX).fluentPut("pose_y", poseY).fluentPut("pose_yaw", poseYaw);
    }

    public synchronized JSONObject pointState() {
        tick();
        return ok().fluentPut("point_state", point_state);
    }

    public synchronized JSONObject hardwareState() {
        tick();
        return ok().fluentPut("battery_percentage", battery_percentage).fluentPut("e_stop", e_stop)
                .fluentPut("dc_state", dc_state).fluentPut("manual_clean_state", manual_clean_state)
                .fluentPut("hand_charge_state", hand_charge_state).fluentPut("electrode_state", electrode_state)
                .fluentPut("liquid_low", liquid_low).fluentPut("scram_state", scram_state).fluentPut("standby_mode", standby_mode)
                .fluentPut("disinfect_l_liquid", disinfect_l_liquid).fluentPut("disinfect_r_liquid", disinfect_r_liquid);
    }

    /** radar_info (V2): laser hits within 8 m, as pixels of the loaded map. */
    public synchronized JSONObject radarInfo() {
        tick();
        RobotMap m = map();
        JSONArray a = new JSONArray();
        for (int deg = 0; deg < 360; deg += 2) {
            double ang = poseYaw + Math.toRadians(deg), d = m.ray(poseX, poseY, ang, 8);
            if (d < 8) {
                double[] px = m.pixel(poseX + d * Math.cos(ang), poseY + d * Math.sin(ang));
                a.add(new JSONObject().fluentPut("x", (float) px[0]).fluentPut("y", (float) px[1]));
            }
        }
        return ok().fluentPut("data", a);
    }

    /** depth_camera: ranges in metres over ±0.6 rad around the heading; 10 means nothing seen. */
    public synchronized JSONObject depthCamera() {
        tick();
        JSONArray r = new JSONArray();
        for (int i = 0; i < 25; i++) r.add((float) map().ray(poseX, poseY, poseYaw - 0.6 + 0.05 * i, 10));
        return ok().fluentPut("angle_min", -0.6).fluentPut("angle_increment", 0.05).fluentPut("angle_max", 0.6).fluentPut("depth_camera", r);
    }

    /** sensor_values: two bumpers and two cliff sensors with their mounting, and their flags. */
    public synchronized JSONObject sensorValues() {
        JSONArray info = new JSONArray();
        double[][] s = {{0, 0.3, 0, 0}, {0, -0.3, 0, 180}, {1, 0.25, 0.15, 30}, {1, 0.25, -0.15, -30}};
        for (double[] v : s) {
            info.add(new JSONObject().fluentPut("sensor_type", (int) v[0]).fluentPut("install_x", v[1])
                    .fluentPut("install_y", v[2]).fluentPut("install_yaw", v[3]).fluentPut("install_z", 0.05));
        }
        return ok().fluentPut("info", info).fluentPut("value", new JSONArray(new ArrayList<>(sensorValues)));
    }

    // ---- devices and parameters ----

    /** utils_state (V2): the six device values; utils_ctrl V2 {id, val} (6 = all open 1 / close 0, 8 = quiet), V3 {id, value}. */
    public synchronized JSONObject utilsState() {
        return ok().fluentPut("value", new JSONArray(new ArrayList<>(utilsV2)));
    }

    public synchronized JSONObject utilsCtrl(JSONObject p) {
        int id = p.getIntValue("id");
        if (!v2) {
            if (!devices.containsKey(id)) return fail("no device " + id);
            devices.put(id, p.getIntValue("value"));
            return ok();
        }
        int val = p.getIntValue("val");
        if (id >= 0 && id < 6) utilsV2.set(id, val);
        else if (id == 6) setV2(val == 1 ? new int[]{1, 1, 1000, 200, 200, 1000} : new int[]{0, 0, 0, 1000, 1000, 0});
        else if (id == 8) setV2(new int[]{1, 1, 200, 200, 200, 200});
        else return fail("no device " + id);
        return ok();
    }

    private void setV2(int[] v) {
        for (int i = 0; i < v.length; i++) utilsV2.set(i, v[i]);
    }

    /** utils_ctrl_mode {mode} (V3): 0 all off, 1 quiet, 2 all on. */
    public synchronized JSONObject utilsCtrlMode(JSONObject p) {
        int mode = p.getIntValue("mode");
        for (Map.Entry<Integer, Integer> d : devices.entrySet()) {
            boolean lift = d.getKey() == 20 || d.getKey() == 22, onOff = d.getKey() == 41;
            d.setValue(mode == 0 ? 0 : lift || onOff ? 1 : mode == 1 ? 200 : 1000);
        }
        return ok();
    }

    /** utils_list (V3): {data:[{device_id, state, health_state, percentage}]}. */
    public synchronized JSONObject utilsList() {
        JSONArray a = new JSONArray();
        for (Map.Entry<Integer, Integer> d : devices.entrySet()) {
            a.add(new JSONObject().fluentPut("device_id", d.getKey()).fluentPut("state", d.getValue())
                    .fluentPut("health_state", 0).fluentPut("percentage", 0));
        }
        return ok().fluentPut("data", a);
    }

    /** disinfect_ctrl {speed_Value}; disinfect_state; serial_control {isStart}; robot_params_set merges its keys; robot_params_get. */
    public synchronized JSONObject disinfectCtrl(JSONObject p) {
        disinfect_speed = p.getIntValue("speed_Value");
        return ok();
    }

    public synchronized JSONObject disinfectState() {
        return ok().fluentPut("disinfect_state", new JSONObject().fluentPut("disinfect_speed", disinfect_speed));
    }

    public synchronized JSONObject serialControl(JSONObject p) {
        serial_state_is_work = p.getIntValue("isStart");
        return ok();
    }

    public synchronized JSONObject robotParamsSet(JSONObject p) {
        params.putAll(p);
        return ok();
    }

    public synchronized JSONObject robotParamsGet() {
        return ok().fluentPutAll(params);
    }

    // ---- timed tasks ----

    /**
     * timetask_add / _modofied / _cancel (enable) / _rename / _delete keyed by map_name + timetask_name;
     * the elevator_timetask_* ones keyed by timetask_name, carrying elevator_timetask_list.
     */
    public synchronized JSONObject timetask(String op, JSONObject p, boolean elevator) {
        List<JSONObject> list = elevator ? elevatorTimeTasks : timeTasks;
        String name = op.equals("rename") ? p.getString("timetask_oldname") : p.getString("timetask_name");
        JSONObject found = null;
        for (JSONObject t : list) {
            if (t.getString("timetask_name").equals(name) && (elevator || String.valueOf(t.getString("map_name")).equals(String.valueOf(p.getString("map_name"))))) found = t;
        }
        if (op.equals("add")) {
            if (found != null) return fail("timed task " + name + " exists");
            found = new JSONObject();
            list.add(found);
        } else if (found == null) {
            return fail("no timed task " + name);
        }
        switch (op) {
            case "add":
            case "modofied":
                found.fluentPut("timetask_name", name).fluentPut("map_name", p.getString("map_name"))
                        .fluentPut("days", p.get("days")).fluentPut("enable", p.getIntValue("enable"))
                        .fluentPut("start_time", p.getString("start_time"));
                String key = elevator ? "elevator_timetask_list" : "timetask_list";
                found.put(key, p.get(key));
                break;
            case "cancel":
                found.put("enable", p.getIntValue("enable"));
                break;
            case "rename":
                found.put("timetask_name", p.getString("timetask_newname"));
                break;
            case "delete":
                list.remove(found);
                break;
            default:
                return fail("unknown");
        }
        return ok();
    }

    /** timetask_info {map_name}: that map's timed tasks; elevator_timetask_list: all elevator ones. */
    public synchronized JSONObject timetaskInfo(JSONObject p, boolean elevator) {
        JSONArray a = new JSONArray();
        for (JSONObject t : elevator ? elevatorTimeTasks : timeTasks) {
            if (elevator || p.getString("map_name") == null || p.getString("map_name").equals(t.getString("map_name"))) a.add(t);
        }
        return ok().fluentPut("timetask_info", a);
    }

    // ---- ROS bag ----

    /** bag_record_start {"options ": [...]} / bag_record_end / bag_clear / bag_record_status (data is a JSON string). */
    public synchronized JSONObject bagStart(JSONObject p) {
        bagOptions.clear();
        JSONArray o = p.getJSONArray("options ");
        if (o != null) bagOptions.addAll(o.toJavaList(String.class));
        bag_recording = 1;
        bag_name = "rosbag_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".bag";
        bagStart = System.currentTimeMillis();
        bagSizeMb = 0;
        return ok();
    }

    public synchronized JSONObject bagEnd() {
        if (bag_recording == 1) bagSizeMb = bagSize();
        bag_recording = 0;
        return ok();
    }

    public synchronized JSONObject bagClear() {
        bag_recording = 0;
        bag_name = "";
        bagSizeMb = 0;
        return ok();
    }

    public synchronized JSONObject bagStatus() {
        double size = bag_recording == 1 ? bagSize() : bagSizeMb;
        return ok().fluentPut("data", new JSONObject().fluentPut("bag_name", bag_name)
                .fluentPut("disk_free_size", String.format("%.1fG", 20 - size / 1024)).fluentPut("bag_size", String.format("%.1fM", size))
                .fluentPut("bag_recording", bag_recording).toJSONString());
    }

    private double bagSize() {
        return (System.currentTimeMillis() - bagStart) / 1000.0 * 0.5;
    }

    // ---- helpers ----

    /** check_update: the firmware description the app dispatches on. */
    public synchronized JSONObject checkUpdate() {
        return ok().fluentPut("versionNow", version).fluentPut("versionNew", version).fluentPut("type", type).fluentPut("sn", sn)
                .fluentPut("apkUrl", "").fluentPut("versionNow_Hardware", "H1.0").fluentPut("versionNew_Hardware", "H1.0");
    }

    private double[] dock() {
        for (JSONObject f : map().flags) {
            if (f.getIntValue("tag") == 0 && f.getIntValue("is_default") == 1) {
                JSONArray pos = f.getJSONArray("position");
                return new double[]{pos.getDoubleValue(0), pos.getDoubleValue(1), pos.getDoubleValue(2)};
            }
        }
        return new double[]{0, 0, 0};
    }

    private void placeNearDock() {
        double[] d = dock();
        setPose(d[0] + 0.5 * Math.cos(d[2]), d[1] + 0.5 * Math.sin(d[2]), d[2]);
    }

    private void setPose(double x, double y, double yaw) {
        poseX = x;
        poseY = y;
        poseYaw = yaw;
    }

    private List<double[]> line(double[] to) {
        List<double[]> l = new ArrayList<>();
        l.add(new double[]{poseX, poseY});
        l.add(new double[]{to[0], to[1]});
        return l;
    }

    private static double length(List<double[]> pts) {
        double l = 0;
        for (int i = 0; i < pts.size() - 1; i++) l += Math.hypot(pts.get(i + 1)[0] - pts.get(i)[0], pts.get(i + 1)[1] - pts.get(i)[1]);
        return l;
    }

    static JSONObject ok() {
        return new JSONObject().fluentPut("code", 0).fluentPut("msg", "success");
    }

    static JSONObject fail(String msg) {
        return new JSONObject().fluentPut("code", 1).fluentPut("msg", msg);
    }
}
