package com.rendanex.gys.rebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendanex.gys.rebot.activity.main.MainActivity;
import com.rendanex.gys.rebot.activity.map.MapCleanActivity_V3;
import com.rendanex.gys.rebot.activity.map.v3.MqttService;
import com.rendanex.gys.rebot.activity.map.warn.VerticalLoopSwitchView;
import com.rendanex.gys.rebot.bean.FlagBean;
import com.rendanex.gys.rebot.bean.MapTasksBean;
import com.rendanex.gys.rebot.bean.PathItemBean;
import com.rendanex.gys.rebot.bean.TaskListBean;
import com.rendanex.gys.rebot.bean_bus.Bus_UtilsBean;
import com.rendanex.gys.rebot.bean_bus.TaskReportBean;
import com.rendanex.gys.rebot.data.RobotInfoGetUtils;
import com.rendanex.hefei.R;
import com.selvovel.common.keep.bean.SelectBean;
import com.selvovel.map.util.MapUtils;
import com.selvovel.map.view.HrgLayerImageView;
import com.selvovel.map.view.HrgSwitch;
import com.selvovel.view.TextViewFontImage;
import com.selvovel.view.SelectorCheckTextView;
import com.selvovel.view.WyxControlView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import standin.RobotState;

/**
 * The V3 robot screen, its state pushed over MQTT, against the robot stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class V3ScreenTest {
    private final AppFlow flow = new AppFlow();
    private MapCleanActivity_V3 v3;
    private RobotState robot;

    /** Signs in with this account, opens the V3 robot from its device list and waits for its map, paths and state. */
    private void open(String account, String password) {
        // The phone has been on for a while: the warning ticker keeps still for 24 s after a deletion, counted from boot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // A new process has no MQTT throttle times yet (MqttService keeps them by uptime in a static map).
        try {
            Field times = MqttService.class.getDeclaredField("lastEventTimeMap");
            times.setAccessible(true);
            ((Map<?, ?>) times.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        robot = AppFlow.robotV3.state();
        MainActivity main = OpenDeviceTest.tapDevice(flow, account, password, "SN-V3-0001");
        AppFlow.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        v3 = (MapCleanActivity_V3) flow.next(main);
        flow.startServices();
        AppFlow.idleUntil(() -> text(R.id.map_name).contains(robot.mapName) && paths().getData().size() > 0
                && v3.findViewById(R.id.bt2).isEnabled());
    }

    private void open() {
        open("demo", "demo123");
    }

    @After
    public void tearDown() {
        flow.finish();
    }

    private BaseQuickAdapter paths() {
        return (BaseQuickAdapter) ((RecyclerView) v3.findViewById(R.id.path_list)).getAdapter();
    }

    private BaseQuickAdapter queue() {
        return (BaseQuickAdapter) ((RecyclerView) v3.findViewById(R.id.lrv)).getAdapter();
    }

    private String text(int id) {
        return ((TextView) v3.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((TextViewFontImage) v3.findViewById(id)).isChecked();
    }

    /** Ticks the path with this index in the left drawer and presses start. */
    private String startPath(int index) {
        AppFlow.click(paths().getViewByPosition(index, R.id.text_layout));
        AppFlow.click(v3.findViewById(R.id.bt2));
        return ((PathItemBean) paths().getItem(index)).getName();
    }

    private void untilRunning(String task) {
        AppFlow.idleUntil(() -> text(R.id.task_name).contains(task) && checked(R.id.bt2));
    }

    /** The robot starts these tasks of its loaded map by itself, as a timed task would. */
    private void robotStarts(String... tasks) {
        JSONArray a = new JSONArray();
        for (String t : tasks) a.add(new JSONObject().fluentPut("map_name", robot.mapName).fluentPut("task_name", t));
        robot.taskStart(null, a);
    }

    /** Presses the confirm button of the shown text dialog with this message. */
    private void confirm(String message) {
        confirmMatching(Pattern.quote(message));
    }

    /** Presses the confirm button of the shown text dialog whose message matches. */
    private void confirmMatching(String message) {
        AppFlow.idleUntil(() -> AppFlow.dialogWith(R.id.dialog_content, message) != null);
        AppFlow.click(AppFlow.dialogWith(R.id.dialog_content, message).findViewById(R.id.dialog_submit));
    }

    /** In the shown list dialog with this title, ticks the rows whose text starts with these labels and confirms. */
    private void pick(String title, String... labels) {
        AppFlow.idleUntil(() -> AppFlow.dialogWith(R.id.title, Pattern.quote(title)) != null);
        Dialog dialog = AppFlow.dialogWith(R.id.title, Pattern.quote(title));
        tick(dialog.findViewById(R.id.lrv), labels);
        AppFlow.click(dialog.findViewById(R.id.dialog_submit));
    }

    /** Taps the text of the rows of a SelectBean list whose titles start with these labels. */
    private static void tick(RecyclerView list, String... labels) {
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        AppFlow.idleUntil(() -> adapter.getData().size() > 0);
        for (String label : labels) {
            int found = -1;
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (((SelectBean) adapter.getItem(i)).getTitle().toString().startsWith(label)) found = i;
            }
            assertTrue("no row " + label, found >= 0);
            AppFlow.click(AppFlow.row(list, found, R.id.text));
        }
    }

    /** The entry titles of the "more" menu, after opening it. */
    private List<String> openMore() {
        List<String> titles = new ArrayList<>();
        ViewGroup items = AppFlow.openMore(v3);
        for (int i = 0; i < items.getChildCount(); i++) titles.add(AppFlow.menuTitle(items.getChildAt(i)));
        return titles;
    }

    /** The point of the map view showing this world point. */
    private PointF onMap(HrgLayerImageView map, double x, double y) {
        PointF local = MapUtils.netToLocalF((float) x, (float) y, map.getMapConfig());
        return map.sourceToViewCoord(new PointF(local.x * map.getOriginScale(), local.y * map.getOriginScale()));
    }


    /** Long-presses the list row at adapter position from and drags it onto the row at position to. */
    private static void drag(RecyclerView list, int from, int to) {
        View a = list.findViewHolderForAdapterPosition(from).itemView, b = list.findViewHolderForAdapterPosition(to).itemView;
        // The finger ends just inside the target's far edge, so the dragged row passes it.
        float x = a.getLeft() + a.getWidth() / 2f, y0 = a.getTop() + a.getHeight() / 2f, y1 = to < from ? b.getTop() + 2 : b.getBottom() - 2;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 50));
        for (int i = 1; i <= 10; i++) {
            t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A field the view keeps for drawing, e.g. the laser points. */
    private static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // on up
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** The position [x, y, yaw] of the loaded map's flag with this name, as the robot gave it to the app. */
    private static List<Double> flag(String name) {
        for (FlagBean f : RobotInfoGetUtils.getInstance().getMapFlagList()) if (name.equals(f.getTag_name())) return f.getPosition();
        throw new AssertionError("no flag " + name);
    }

    private VerticalLoopSwitchView ticker() {
        return v3.findViewById(R.id.text_switcher);
    }

    private String latestToast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** What reaches the app's bus from the robot's report_last. */
    public static class Reports {
        final List<TaskReportBean> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onReport(TaskReportBean report) {
            got.add(report);
        }
    }

    // ---- 1. live state over MQTT ----

    @Test
    public void theLiveMapAndStateArePushed() {
        open();
        HrgLayerImageView map = v3.findViewById(R.id.iv);
        AppFlow.idleUntil(() -> map.getBitmap() != null && map.getRobotPose() != null && field(map, "radarInfo") != null && field(map, "depthCameraBean") != null);
        assertEquals(robot.poseX, map.getRobotPose().getX(), 0.01);
        assertEquals(robot.poseY, map.getRobotPose().getY(), 0.01);
        assertEquals(robot.radarInfo().getJSONArray("data").size(), ((List<?>) field(map, "radarInfo")).size());
        assertFalse(((List<?>) field(map, "depthCameraBean")).isEmpty());

        robotStarts("area_1");
        untilRunning("area_1");
        AppFlow.idleUntil(() -> text(R.id.task_progress).matches(".*:\\s*[0-9.]+%"));

        robot.edit(s -> s.battery_percentage = 15);
        AppFlow.idleUntil(() -> "15%".equals(battery())
                && ticker().contain(v3.getString(R.string.warn_BatteryLow)));
        // A warning goes once its condition ends.
        robot.edit(s -> s.liquid_low = 1);
        AppFlow.idleUntil(() -> ticker().contain(v3.getString(R.string.warn_SW11WaterLow)));
        robot.edit(s -> s.liquid_low = 0);
        AppFlow.idleUntil(() -> !ticker().contain(v3.getString(R.string.warn_SW11WaterLow)));

        robot.edit(s -> s.devices.put(10, 500));
        AppFlow.idleUntil(() -> {
            Bus_UtilsBean state = v3.getUtilsState();
            if (state == null) return false;
            for (Bus_UtilsBean.UtilsBean d : state.getItems()) if (d.getDevice_id() == 10) return d.getState() == 500;
            return false;
        });

        robot.edit(s -> s.mapName = "office");
        AppFlow.idleUntil(() -> text(R.id.map_name).endsWith(":office"));
    }

    @Test
    public void theRobotsErrorsAndItsLastTaskReportArrive() {
        open();
        Reports reports = new Reports();
        EventBus.getDefault().register(reports);
        try {
            String laser = "0X2A01 " + v3.getString(R.string.HttpErrCode_2a01), wheel = "0X3B02 " + v3.getString(R.string.HttpErrCode_3b02);
            robot.edit(s -> {
                s.errors.add(0x2a01);
                s.errors.add(0x3b02);
                s.errors.add(0x7777);
            });
            AppFlow.idleUntil(() -> ticker().contain(laser) && ticker().contain(wheel));
            assertEquals(View.VISIBLE, v3.findViewById(R.id.warn_layout).getVisibility());
            // A key with no text of its own is left out.
            assertFalse(ticker().contain("0X7777 "));
            robot.edit(s -> s.errors.remove(0x2a01));
            AppFlow.idleUntil(() -> !ticker().contain(laser));
            assertTrue(ticker().contain(wheel));

            robotStarts("route_1");
            untilRunning("route_1");
            robot.taskCancel();
            AppFlow.idleUntil(() -> !reports.got.isEmpty());
            TaskReportBean report = reports.got.get(0);
            assertEquals("route_1", report.getTaskName());
            assertEquals("lobby", report.getMapName());
        } finally {
            EventBus.getDefault().unregister(reports);
        }
    }

    @Test
    public void aDroppedOrSilentLinkIsReconnected() {
        open();
        // The robot cuts the link: the user is told, and the state comes again over a new one.
        robot.edit(s -> s.mqttDrop = true);
        AppFlow.idleUntil(() -> v3.getString(R.string.mqtt_disconnect).equals(latestToast()));
        robot.edit(s -> s.battery_percentage = 33);
        AppFlow.idleUntil(() -> "33%".equals(battery()));

        // The robot falls silent: the app connects again by itself, and tells the user after half a minute.
        robot.edit(s -> s.mqttSilent = true);
        AppFlow.idleUntil(() -> v3.getString(R.string.mqtt_service_successs).equals(latestToast()));
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        AppFlow.idleUntil(() -> latestToast().startsWith("30s"));
        robot.edit(s -> {
            s.mqttSilent = false;
            s.battery_percentage = 42;
        });
        AppFlow.idleUntil(() -> "42%".equals(battery()));
    }

    private String battery() {
        return String.valueOf(v3.findViewById(R.id.charging).getContentDescription());
    }

    // ---- 2. tasks and the queue ----

    @Test
    public void tasksStartPauseResumeAndCancel() {
        open();
        String task = startPath(1);
        AppFlow.idleUntil(() -> robot.activeTask() != null);
        assertEquals(task, robot.activeTask().name);
        assertEquals("lobby", robot.activeTask().map);
        untilRunning(task);
        AppFlow.click(v3.findViewById(R.id.bt3));
        AppFlow.idleUntil(() -> robot.paused && checked(R.id.bt3));
        AppFlow.click(v3.findViewById(R.id.bt3));
        AppFlow.idleUntil(() -> !robot.paused && !checked(R.id.bt3));
        AppFlow.click(v3.findViewById(R.id.bt2));
        AppFlow.idleUntil(() -> robot.activeTask() == null && !checked(R.id.bt2));
    }

    @Test
    public void theQueueIsStartedCancelledOneByOneAndReordered() {
        open();
        // The right drawer starts the ticked tasks in one request.
        AppFlow.click(v3.findViewById(R.id.add_task_start));
        pick(v3.getString(R.string.task), "area_1", "edge_all", "route_1");
        AppFlow.idleUntil(() -> robot.queue.size() == 3 && queue().getData().size() == 3);
        assertEquals("area_1", robot.activeTask().name);

        // The middle one is cancelled by its id.
        long edge = robot.queue.get(1).id;
        AppFlow.click(queue().getViewByPosition(1, R.id.del));
        confirmMatching(".*edge_all.*");
        AppFlow.idleUntil(() -> robot.queue.size() == 2 && queue().getData().size() == 2);
        for (RobotState.QueuedTask t : robot.queue) assertTrue(t.id != edge);

        // Dragging the last row above the one before it and saving puts that order on the robot.
        AppFlow.click(v3.findViewById(R.id.add_task_start));
        pick(v3.getString(R.string.task), "edge_all");
        AppFlow.idleUntil(() -> robot.queue.size() == 3 && queue().getData().size() == 3);
        long last = robot.queue.get(2).id;
        drag(v3.findViewById(R.id.lrv), 3, 2);
        assertEquals(last, ((TaskListBean) queue().getItem(1)).getId());
        AppFlow.click(v3.findViewById(R.id.add_task_save));
        AppFlow.idleUntil(() -> robot.queue.get(1).id == last);
        assertEquals("route_1", robot.queue.get(2).name);
    }

    // ---- 3. driving, localisation, the left drawer ----

    @Test
    public void theRobotGoesHomeAndLeavesTheDock() {
        open();
        robot.edit(s -> s.speed = 0.02);
        AppFlow.click(v3.findViewById(R.id.bt_gohome));
        AppFlow.idleUntil(() -> robot.gohome_state == 1 && checked(R.id.bt_gohome));
        AppFlow.click(v3.findViewById(R.id.bt_gohome));
        AppFlow.idleUntil(() -> robot.gohome_state == 0 && !checked(R.id.bt_gohome));

        robot.edit(s -> s.speed = 5);
        AppFlow.click(v3.findViewById(R.id.bt_gohome));
        AppFlow.idleUntil(() -> robot.dc_state == 1 && checked(R.id.bt_gohome) && !v3.findViewById(R.id.bt2).isEnabled());
        AppFlow.click(v3.findViewById(R.id.bt_gohome));
        AppFlow.idleUntil(() -> robot.dc_state == 0 && !checked(R.id.bt_gohome));
    }

    @Test
    public void theRobotIsSentToAPointAndRelocalised() {
        open();
        HrgLayerImageView map = v3.findViewById(R.id.iv);
        AppFlow.idleUntil(() -> map.getBitmap() != null && map.getMapConfig() != null && map.getRobotPose() != null);
        robot.edit(s -> s.speed = 10);
        List<Double> spot = flag("spot_a");
        AppFlow.click(v3.findViewById(R.id.bt_target));
        confirm(v3.getString(R.string.target_point_readme));
        PointF at = onMap(map, spot.get(0), spot.get(1));
        AppFlow.tap(map, at.x, at.y);
        AppFlow.idleUntil(() -> robot.point_state == 1);
        AppFlow.idleUntil(() -> robot.point_state == 0);
        assertEquals(spot.get(0), robot.poseX, 0.1);
        assertEquals(spot.get(1), robot.poseY, 0.1);

        // By a chosen flag.
        List<Double> stop = flag("stop_1");
        AppFlow.click(v3.findViewById(R.id.bt_location));
        pick(v3.getString(R.string.map_clean_location), "stop_1 ");
        AppFlow.idleUntil(() -> robot.relocation_start == 1);
        AppFlow.idleUntil(() -> robot.relocation_start == 0);
        assertEquals(stop.get(0), robot.poseX, 0.01);
        assertEquals(stop.get(1), robot.poseY, 0.01);

        // At the dock.
        List<Double> dock = flag("dock");
        AppFlow.idleUntil(() -> v3.findViewById(R.id.bt_location).isEnabled());
        v3.findViewById(R.id.bt_location).performLongClick();
        confirm(v3.getString(R.string.robot_home_charing_body));
        AppFlow.idleUntil(() -> robot.relocation_start == 1);
        AppFlow.idleUntil(() -> robot.relocation_start == 0);
        assertEquals(dock.get(0), robot.poseX, 0.01);
        assertEquals(dock.get(1), robot.poseY, 0.01);
    }

    @Test
    public void theLeftDrawersSwitchesAndTheTaskPath() {
        open();
        HrgSwitch location = v3.findViewById(R.id.location_is), hand = v3.findViewById(R.id.show_hand), path = v3.findViewById(R.id.show_task_path);
        AppFlow.idleUntil(location::isChecked);
        AppFlow.click(location);
        confirm(v3.getString(R.string.robot_safe_off));
        AppFlow.idleUntil(() -> robot.location_is == 0 && !location.isChecked() && ticker().contain(v3.getString(R.string.robot_location_safe_off)));
        AppFlow.click(location);
        confirm(v3.getString(R.string.location_on_body));
        AppFlow.idleUntil(() -> robot.location_is == 1 && location.isChecked());

        AppFlow.click(hand);
        AppFlow.idleUntil(() -> robot.manual_clean_state == 1 && hand.isChecked() && !v3.findViewById(R.id.bt2).isEnabled());
        AppFlow.click(hand);
        AppFlow.idleUntil(() -> robot.manual_clean_state == 0 && !hand.isChecked() && v3.findViewById(R.id.bt2).isEnabled());

        // The flags and the virtual walls are shown or hidden on the map, as the switches say.
        HrgSwitch flags = v3.findViewById(R.id.show_flag), walls = v3.findViewById(R.id.show_virtual);
        boolean flagsShown = flags.isChecked(), wallsShown = walls.isChecked();
        AppFlow.click(flags);
        AppFlow.click(walls);
        assertTrue(flags.isChecked() != flagsShown && walls.isChecked() != wallsShown);
        assertEquals(flags.isChecked(), field(v3.findViewById(R.id.iv), "showFlagList"));
        assertEquals(walls.isChecked(), field(v3.findViewById(R.id.iv), "showVirtualLayer"));

        // The covered area is laid over the map while a task runs with the path switch on.
        HrgLayerImageView map = v3.findViewById(R.id.iv);
        if (!path.isChecked()) AppFlow.click(path);
        assertTrue(path.isChecked());
        String task = startPath(0);
        untilRunning(task);
        AppFlow.idleUntil(() -> field(map, "overlayBitmap") != null);
        AppFlow.click(v3.findViewById(R.id.bt2));
        AppFlow.idleUntil(() -> robot.activeTask() == null && field(map, "overlayBitmap") == null);
    }

    // ---- 4. the "more" menu ----

    @Test
    public void theOutsideControlDialogSwitchesTheRobotsDevices() {
        open();
        AppFlow.more(v3, R.string.outside_control);
        DialogFragment control = (DialogFragment) v3.getSupportFragmentManager().findFragmentByTag("DialogControlV3Fragment");
        assertNotNull(control);
        RecyclerView rows = control.getDialog().findViewById(R.id.lrv);
        AppFlow.idleUntil(() -> rows.getAdapter().getItemCount() == robot.devices.size());

        // The main brush's row sets it to high.
        AppFlow.click(option(rows, 10, "High"));
        AppFlow.idleUntil(() -> robot.devices.get(10) == 1000);

        // What the robot reports shows in the rows.
        robot.edit(s -> s.devices.put(11, 500));
        AppFlow.idleUntil(() -> option(rows, 11, "Medium").isChecked());

        mode(control, R.id.allOpen);
        assertTrue(robot.devices.get(31) == 1000 && robot.devices.get(20) == 1);
        mode(control, R.id.quietMode);
        assertTrue(robot.devices.get(31) == 200 && robot.devices.get(20) == 1);
        mode(control, R.id.allClose);
        assertTrue(robot.devices.toString(), robot.devices.values().stream().allMatch(v -> v == 0));
    }

    /** Taps a mode button of the control dialog and waits until the app is done with it. */
    private void mode(DialogFragment control, int button) {
        ShadowToast.reset();
        AppFlow.click(control.getDialog().findViewById(button));
        AppFlow.idleUntil(() -> v3.getString(R.string.outside_control_doing_end).equals(latestToast()));
    }

    /** The option button with this label in the control row of this device. */
    private static SelectorCheckTextView option(RecyclerView rows, int device, String label) {
        BaseQuickAdapter adapter = (BaseQuickAdapter) rows.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((WyxControlView.WyxControlBean) adapter.getItem(i)).getId() != device) continue;
            for (int id : new int[]{R.id.p1, R.id.p2, R.id.p3, R.id.p4, R.id.p5, R.id.p6}) {
                SelectorCheckTextView v = (SelectorCheckTextView) AppFlow.row(rows, i, id);
                if (v.getVisibility() == View.VISIBLE && v.getText().toString().equals(label)) return v;
            }
        }
        throw new AssertionError("no option " + label + " for device " + device);
    }

    @Test
    public void theMoreMenuLoadsRefreshesAndReboots() {
        open();
        List<String> entries = openMore();
        // No elevator: no elevator entries.
        assertFalse(entries.contains(v3.getString(R.string.robot_go_elevator)));
        assertFalse(entries.contains(v3.getString(R.string.elevator_task_time)));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        HrgLayerImageView map = v3.findViewById(R.id.iv);
        AppFlow.idleUntil(() -> map.getBitmap() != null);
        Object before = map.getBitmap();
        AppFlow.more(v3, R.string.refresh_map);
        AppFlow.idleUntil(() -> map.getBitmap() != null && map.getBitmap() != before);

        AppFlow.more(v3, R.string.import_map);
        pick(v3.getString(R.string.import_map), "office");
        AppFlow.idleUntil(() -> "office".equals(robot.mapName) && text(R.id.map_name).endsWith(":office"));

        AppFlow.more(v3, R.string.robot_reboot);
        confirm(v3.getString(R.string.robot_reboot));
        AppFlow.idleUntil(() -> robot.reboots == 1);
    }

    @Test
    public void anElevatorDeviceTakesTheElevatorToAnotherFloor() {
        // The robot reports that it is bound to its elevator.
        robot = AppFlow.robotV3.state();
        robot.edit(s -> {
            s.robot_bind_elevator = 1;
            s.speed = 20;
        });
        open("lift", "lift123");
        AppFlow.idleUntil(v3::hasBind2Elevator);
        List<String> entries = openMore();
        assertTrue(entries.toString(), entries.contains(v3.getString(R.string.elevator_task_time)) && entries.contains(v3.getString(R.string.robot_go_elevator)));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        AppFlow.more(v3, R.string.robot_go_elevator);
        pick(v3.getString(R.string.import_map), "office");
        AppFlow.idleUntil(() -> "office".equals(robot.mapName) && text(R.id.map_name).endsWith(":office"));

        // Not bound, the entry still takes it.
        robot.edit(s -> s.robot_bind_elevator = 0);
        AppFlow.idleUntil(() -> !v3.hasBind2Elevator());
        AppFlow.more(v3, R.string.robot_go_elevator);
        pick(v3.getString(R.string.import_map), "lobby");
        AppFlow.idleUntil(() -> "lobby".equals(robot.mapName) && text(R.id.map_name).endsWith(":lobby"));
    }

    @Test
    public void anElevatorDevicesTasksArePickedByMap() {
        robot = AppFlow.robotV3.state();
        robot.edit(s -> s.speed = 20);
        open("lift", "lift123");
        AppFlow.click(v3.findViewById(R.id.add_task_start));
        AppFlow.idleUntil(() -> v3.getSupportFragmentManager().findFragmentByTag("DialogList2Utils") != null);
        DialogFragment picker = (DialogFragment) v3.getSupportFragmentManager().findFragmentByTag("DialogList2Utils");
        AppFlow.idleUntil(() -> picker.getDialog() != null);
        RecyclerView maps = picker.getDialog().findViewById(R.id.lrv_map), tasks = picker.getDialog().findViewById(R.id.lrv_task);
        BaseQuickAdapter mapRows = (BaseQuickAdapter) maps.getAdapter();
        AppFlow.idleUntil(() -> mapRows.getData().size() == 2);
        int office = "office".equals(((MapTasksBean) mapRows.getItem(0)).getMap_name()) ? 0 : 1;
        AppFlow.click(AppFlow.row(maps, office, R.id.text));
        tick(tasks, "route_1");
        AppFlow.click(picker.getDialog().findViewById(R.id.dialog_submit));
        AppFlow.idleUntil(() -> robot.activeTask() != null);
        assertEquals("route_1", robot.activeTask().name);
        assertEquals("office", robot.activeTask().map);
        // It takes the elevator there and the screen follows.
        AppFlow.idleUntil(() -> "office".equals(robot.mapName) && text(R.id.map_name).endsWith(":office"));
    }
}
