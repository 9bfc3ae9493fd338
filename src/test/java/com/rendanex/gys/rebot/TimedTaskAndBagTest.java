package com.rendanex.gys.rebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendanex.gys.rebot.activity.map.MapCleanActivity_V2;
import com.rendanex.gys.rebot.activity.map.MapCleanActivity_V3;
import com.rendanex.gys.rebot.activity.map.timetask.ElevatorMapTaskClockDetailActivity;
import com.rendanex.gys.rebot.activity.map.timetask.MapTaskClockDetailActivity;
import com.rendanex.gys.rebot.activity.map.timetask.MapTaskClockListActivity;
import com.rendanex.gys.rebot.activity.setting.ActivityRosBagSet;
import com.rendanex.gys.rebot.bean.PathItemBean;
import com.rendanex.hefei.R;
import com.selvovel.map.view.HrgLayerImageView;
import com.selvovel.view.TagEditView;
import com.selvovel.view.TagTextView;
import com.selvovel.view.TimePickerView;
import com.weigan.loopview.LoopView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.RobotState;

/**
 * Timed tasks, elevator timed tasks and ROS bag recording, from a robot's "More" menu, against the
 * robot stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimedTaskAndBagTest {
    private final AppFlow flow = new AppFlow();

    @Before
    public void setUp() {
        AppFlow.robotV2.state().edit(s -> {
            s.timeTasks.clear();
            s.bagClear();
            s.taskCancel();
        });
        AppFlow.robotV3.state().edit(s -> {
            s.elevatorTimeTasks.clear();
            s.robot_bind_elevator = 1;
            s.taskCancel();
        });
    }

    @After
    public void tearDown() {
        flow.finish();
    }

    @Test
    public void timedTasksAreListedSwitchedRenamedRunAndDeleted() {
        RobotState state = AppFlow.robotV2.state();
        state.edit(s -> {
            s.timeTasks.add(timeTask("Morning", "lobby", "08-30", new JSONArray().fluentAdd("area_1").fluentAdd("route_1")));
            s.timeTasks.add(timeTask("Office", "office", "21-05", new JSONArray().fluentAdd("edge_all")));
        });
        Activity v2 = openV2();
        // The loaded map's timed task is a group in the left drawer and in the task picker, which starts its tasks.
        BaseQuickAdapter paths = (BaseQuickAdapter) ((RecyclerView) v2.findViewById(R.id.path_list)).getAdapter();
        AppFlow.idleUntil(() -> paths.getData().size() > 0);
        assertEquals("Morning", ((PathItemBean) paths.getItem(0)).getName());
        // Picking the group draws both its tasks' paths on the map.
        HrgLayerImageView map = v2.findViewById(R.id.iv);
        AppFlow.idleUntil(() -> map.getBitmap() != null);
        AppFlow.click(paths.getViewByPosition(0, R.id.text_layout));
        AppFlow.idleUntil(() -> map.layerList.stream().anyMatch(l -> "area_1".equals(l.name))
                && map.layerList.stream().anyMatch(l -> "LayerTag_task".equals(l.tag)));
        AppFlow.click(v2.findViewById(R.id.add_task_start));
        tick(AppFlow.latestDialog(), R.id.text, "Morning(" + v2.getString(R.string.task_time) + ")");
        AppFlow.click(AppFlow.latestDialog().findViewById(R.id.dialog_submit));
        AppFlow.idleUntil(() -> queue(state).equals(Arrays.asList("lobby area_1", "lobby route_1")));
        state.edit(RobotState::taskCancel);

        MapTaskClockListActivity list = (MapTaskClockListActivity) fromMore(v2, R.string.task_time);
        BaseQuickAdapter adapter = adapter(list);
        // timetask_info {map_name} gives the loaded map's timed tasks only.
        AppFlow.idleUntil(() -> adapter.getData().size() == 1);
        assertEquals("08:30", text(adapter, 0, R.id.task_time_start));
        assertTrue(text(adapter, 0, R.id.task_time_name).contains("Morning"));
        assertTrue(text(adapter, 0, R.id.task_time_name).contains("lobby"));
        assertEquals(list.getString(R.string.every_day), text(adapter, 0, R.id.task_time_cycle));
        assertTrue(((CheckedTextView) adapter.getViewByPosition(0, R.id.task_open)).isChecked());

        // Switched off, then on again.
        AppFlow.click(adapter.getViewByPosition(0, R.id.task_open));
        AppFlow.idleUntil(() -> timeTask(state, "Morning").getIntValue("enable") == 0);
        AppFlow.idleUntil(() -> !((CheckedTextView) adapter.getViewByPosition(0, R.id.task_open)).isChecked());
        AppFlow.click(adapter.getViewByPosition(0, R.id.task_open));
        AppFlow.idleUntil(() -> timeTask(state, "Morning").getIntValue("enable") == 1);

        // Renamed through the row's swipe menu.
        rename(adapter, 0, "Dawn");
        AppFlow.idleUntil(() -> timeTask(state, "Dawn") != null && text(adapter, 0, R.id.task_time_name).contains("Dawn"));

        // Run now: what the robot was doing is cancelled and the timed task's tasks start on the loaded map.
        state.edit(s -> s.taskStart(new JSONObject().fluentPut("map_name", "lobby").fluentPut("task_name", "edge_all"), null));
        AppFlow.click(adapter.getViewByPosition(0, R.id.task_start));
        AppFlow.idleUntil(() -> queue(state).equals(Arrays.asList("lobby area_1", "lobby route_1")));

        // Deleted after the confirmation.
        delete(adapter, 0);
        AppFlow.idleUntil(() -> timeTask(state, "Dawn") == null && adapter.getData().isEmpty());
        assertEquals(1, state.timeTasks.size());
    }

    @Test
    public void aTimedTaskIsAddedAndEdited() {
        RobotState state = AppFlow.robotV2.state();
        MapTaskClockListActivity list = (MapTaskClockListActivity) fromMore(openV2(), R.string.task_time);
        BaseQuickAdapter adapter = adapter(list);
        AppFlow.click(list.findViewById(R.id.add));
        MapTaskClockDetailActivity detail = (MapTaskClockDetailActivity) flow.next(list);
        AppFlow.idleUntil(() -> "lobby".equals(value(detail, R.id.select_map)));

        // Name, tasks in order (picked on the next screen), week days and start time.
        AppFlow.click(((TagTextView) detail.findViewById(R.id.input_name)).getTextTv());
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_content)).setText("Night");
        AppFlow.click(input.findViewById(R.id.dialog_submit));
        assertEquals("Night", value(detail, R.id.input_name));
        pickTasks(detail, "route_1", "area_1");
        pickDays(detail, R.string.Week_1, R.string.Week_3);
        String days = detail.getString(R.string.week) + detail.getString(R.string.Week_1) + "," + detail.getString(R.string.Week_3);
        assertEquals(days, value(detail, R.id.select_recycle));
        LoopView hours = ((TimePickerView) detail.findViewById(R.id.select_time)).monthLoopView;
        LoopView minutes = ((TimePickerView) detail.findViewById(R.id.select_time)).dayLoopView;
        turn(hours, 21);
        turn(minutes, 45);
        AppFlow.click(detail.findViewById(R.id.base_nav_right));
        AppFlow.idleUntil(detail::isFinishing);
        JSONObject added = timeTask(state, "Night");
        assertEquals("lobby", added.getString("map_name"));
        assertEquals("[\"route_1\",\"area_1\"]", added.getJSONArray("timetask_list").toJSONString());
        assertEquals("[1,0,1,0,0,0,0]", added.getJSONArray("days").toJSONString());
        assertEquals("22-45", added.getString("start_time"));
        assertEquals(1, added.getIntValue("enable"));
        flow.back(detail, list);
        AppFlow.idleUntil(() -> adapter.getData().size() == 1 && "22:45".equals(text(adapter, 0, R.id.task_time_start)));
        assertEquals(days, text(adapter, 0, R.id.task_time_cycle));

        // Edited: the row opens the detail filled in; a new start time is saved under the same name.
        AppFlow.click(adapter.getViewByPosition(0, R.id.text_layout));
        MapTaskClockDetailActivity edit = (MapTaskClockDetailActivity) flow.next(list);
        AppFlow.idleUntil(() -> "Night".equals(value(edit, R.id.input_name)));
        LoopView editHours = ((TimePickerView) edit.findViewById(R.id.select_time)).monthLoopView;
        assertEquals(21, editHours.getSelectedItem());
        turn(editHours, 6);
        AppFlow.click(edit.findViewById(R.id.base_nav_right));
        AppFlow.idleUntil(edit::isFinishing);
        JSONObject edited = timeTask(state, "Night");
        assertEquals("07-45", edited.getString("start_time"));
        assertEquals("[\"route_1\",\"area_1\"]", edited.getJSONArray("timetask_list").toJSONString());
        assertEquals(1, state.timeTasks.size());
        flow.back(edit, list);
        AppFlow.idleUntil(() -> "07:45".equals(text(adapter, 0, R.id.task_time_start)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void elevatorTimedTasksRunAcrossMaps() throws Exception {
        RobotState state = AppFlow.robotV3.state();
        state.edit(s -> s.elevatorTimeTasks.add(timeTask("Floors", "lobby", "06-00", null)
                .fluentPut("elevator_timetask_list", new JSONArray().fluentAdd(item("lobby", "area_1")).fluentAdd(item("office", "edge_all")))));
        Activity v3 = openV3();
        MapTaskClockListActivity list = (MapTaskClockListActivity) fromMore(v3, R.string.elevator_task_time);
        BaseQuickAdapter adapter = adapter(list);
        AppFlow.idleUntil(() -> adapter.getData().size() == 1);
        // The title and the add button on its right both show in full, apart.
        TextView title = list.findViewById(R.id.base_toolbar_title), add = list.findViewById(R.id.add);
        assertTrue(title.getRight() <= add.getLeft());
        for (TextView view : new TextView[]{title, add}) {
            assertEquals(0, view.getLayout().getEllipsisCount(view.getLayout().getLineCount() - 1));
            assertTrue(view.getLayout().getHeight() <= view.getHeight());
        }
        assertTrue(text(adapter, 0, R.id.task_time_name).contains("Floors"));
        assertFalse(text(adapter, 0, R.id.task_time_name).contains("lobby"));

        // Switched off; run now starts its tasks, each on its own map.
        AppFlow.click(adapter.getViewByPosition(0, R.id.task_open));
        AppFlow.idleUntil(() -> elevatorTask(state, "Floors").getIntValue("enable") == 0);
        AppFlow.idleUntil(() -> !((CheckedTextView) adapter.getViewByPosition(0, R.id.task_open)).isChecked());
        AppFlow.click(adapter.getViewByPosition(0, R.id.task_start));
        AppFlow.idleUntil(() -> queue(state).equals(Arrays.asList("lobby area_1", "office edge_all")));

        // A new one with a task on this floor and one on the other.
        AppFlow.click(list.findViewById(R.id.add));
        ElevatorMapTaskClockDetailActivity detail = (ElevatorMapTaskClockDetailActivity) flow.next(list);
        AppFlow.idleUntil(() -> "lobby".equals(value(detail, R.id.select_map)));
        AppFlow.click(((TagTextView) detail.findViewById(R.id.input_name)).getTextTv());
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_content)).setText("Tour");
        AppFlow.click(input.findViewById(R.id.dialog_submit));
        pickTasks(detail, "area_1");
        AppFlow.click(((TagTextView) detail.findViewById(R.id.select_map)).getTextTv());
        Dialog maps = ShadowDialog.getLatestDialog();
        tick(maps, R.id.text, "office");
        AppFlow.click(maps.findViewById(R.id.dialog_submit));
        assertEquals("office", value(detail, R.id.select_map));
        pickTasks(detail, "route_1");
        pickDays(detail, R.string.Week_all);
        turn(((TimePickerView) detail.findViewById(R.id.select_time)).dayLoopView, 15);
        AppFlow.click(detail.findViewById(R.id.base_nav_right));
        AppFlow.idleUntil(detail::isFinishing);
        JSONObject tour = elevatorTask(state, "Tour");
        assertEquals(new JSONArray().fluentAdd(item("lobby", "area_1")).fluentAdd(item("office", "route_1")), tour.getJSONArray("elevator_timetask_list"));
        assertEquals("[1,1,1,1,1,1,1]", tour.getJSONArray("days").toJSONString());
        assertTrue(tour.getString("start_time").endsWith("-15"));
        flow.back(detail, list);
        AppFlow.idleUntil(() -> adapter.getData().size() == 2);

        // Edited, renamed and deleted by the elevator commands.
        int row = text(adapter, 0, R.id.task_time_name).contains("Tour") ? 0 : 1;
        AppFlow.click(adapter.getViewByPosition(row, R.id.text_layout));
        ElevatorMapTaskClockDetailActivity edit = (ElevatorMapTaskClockDetailActivity) flow.next(list);
        AppFlow.idleUntil(() -> "Tour".equals(value(edit, R.id.input_name)));
        turn(((TimePickerView) edit.findViewById(R.id.select_time)).dayLoopView, 50);
        AppFlow.click(edit.findViewById(R.id.base_nav_right));
        AppFlow.idleUntil(edit::isFinishing);
        assertTrue(elevatorTask(state, "Tour").getString("start_time").endsWith("-50"));
        assertEquals(2, elevatorTask(state, "Tour").getJSONArray("elevator_timetask_list").size());
        flow.back(edit, list);
        rename(adapter, row, "Round");
        AppFlow.idleUntil(() -> elevatorTask(state, "Round") != null);
        delete(adapter, row);
        AppFlow.idleUntil(() -> elevatorTask(state, "Round") == null && adapter.getData().size() == 1);
    }

    @Test
    public void aRosBagIsRecordedStoppedAndCleared() {
        RobotState state = AppFlow.robotV2.state();
        ActivityRosBagSet bag = (ActivityRosBagSet) fromMore(openV2(), R.string.set_robot_rosbag);
        TextView status = bag.findViewById(R.id.tv);
        TextView start = ((TagTextView) bag.findViewById(R.id.start)).getTextTv();
        TextView stop = ((TagTextView) bag.findViewById(R.id.stop)).getTextTv();
        AppFlow.idleUntil(() -> start.isEnabled() && !stop.isEnabled());

        // Started with two modules; the status then comes by itself while it records.
        AppFlow.click(bag.findViewById(R.id.start));
        Dialog modules = ShadowDialog.getLatestDialog();
        tick(modules, bag.getString(R.string.select_bag_module_sensor_data), bag.getString(R.string.select_bag_module_map_data));
        AppFlow.click(modules.findViewById(R.id.dialog_submit));
        AppFlow.idleUntil(() -> state.bag_recording == 1 && !start.isEnabled() && stop.isEnabled());
        assertEquals(Arrays.asList("1", "3"), state.bagOptions);
        AppFlow.idleUntil(() -> status.getText().toString().contains(state.bag_name));
        // Label, one colon, value.
        String[] lines = status.getText().toString().split("\n");
        assertTrue(lines[0], lines[0].matches(bag.getString(R.string.disk_usage) + ":\\d+\\.\\dG"));
        assertEquals(bag.getString(R.string.bag_file_name) + ":" + state.bag_name, lines[1]);
        assertTrue(lines[2], lines[2].matches(bag.getString(R.string.bag_file_size) + ":\\d+\\.\\dM"));
        for (String line : lines) assertEquals(line, 1, line.chars().filter(c -> c == ':').count());

        // Stopped; the refresh button reads the stopped state back.
        AppFlow.click(bag.findViewById(R.id.stop));
        AppFlow.idleUntil(() -> state.bag_recording == 0 && start.isEnabled() && !stop.isEnabled());
        AppFlow.click(bag.findViewById(R.id.base_nav_right3));
        AppFlow.idleUntil(() -> status.getText().length() == 0);

        // Cleared.
        AppFlow.click(bag.findViewById(R.id.clear));
        AppFlow.idleUntil(() -> state.bag_name.isEmpty());
    }

    @Test
    public void timedTaskRules() {
        RobotState state = AppFlow.robotV2.state();
        state.edit(s -> {
            s.timeTasks.add(timeTask(MapTaskClockListActivity.FastWorkTimeTaskName, "lobby", "12-00", new JSONArray().fluentAdd("area_1")));
            s.timeTasks.add(timeTask("Early", "lobby", "7-5", new JSONArray().fluentAdd("area_1")));
            s.timeTasks.add(timeTask("Late", "lobby", "00-30", new JSONArray().fluentAdd("edge_all")));
        });
        MapTaskClockListActivity list = (MapTaskClockListActivity) fromMore(openV2(), R.string.task_time);
        BaseQuickAdapter adapter = adapter(list);
        // The robot's own default group is not listed; times show as HH:mm.
        AppFlow.idleUntil(() -> adapter.getData().size() == 2);
        int early = text(adapter, 0, R.id.task_time_name).contains("Early") ? 0 : 1;
        assertEquals("07:05", text(adapter, early, R.id.task_time_start));

        // A timed task at midnight keeps its time when it is edited and saved.
        AppFlow.click(adapter.getViewByPosition(1 - early, R.id.text_layout));
        MapTaskClockDetailActivity edit = (MapTaskClockDetailActivity) flow.next(list);
        AppFlow.idleUntil(() -> "Late".equals(value(edit, R.id.input_name)));
        AppFlow.click(edit.findViewById(R.id.base_nav_right));
        AppFlow.idleUntil(edit::isFinishing);
        assertEquals("00-30", timeTask(state, "Late").getString("start_time"));
        flow.back(edit, list);

        // A new one is sent only once it has a free name, tasks and days; runs repeat the tasks.
        AppFlow.click(list.findViewById(R.id.add));
        MapTaskClockDetailActivity detail = (MapTaskClockDetailActivity) flow.next(list);
        AppFlow.idleUntil(() -> "lobby".equals(value(detail, R.id.select_map)));
        AppFlow.click(detail.findViewById(R.id.base_nav_right));
        assertEquals(detail.getString(R.string.task_time_add_input_name), ShadowToast.getTextOfLatestToast());
        AppFlow.click(((TagTextView) detail.findViewById(R.id.input_name)).getTextTv());
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_content)).setText("Early");
        AppFlow.click(input.findViewById(R.id.dialog_submit));
        assertEquals(detail.getString(R.string.err_task_time_name_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        ((EditText) input.findViewById(R.id.dialog_content)).setText("Noon");
        AppFlow.click(input.findViewById(R.id.dialog_submit));
        AppFlow.click(detail.findViewById(R.id.base_nav_right));
        assertEquals(detail.getString(R.string.task_time_add_select_task), ShadowToast.getTextOfLatestToast());
        ((TagEditView) detail.findViewById(R.id.select_task_num)).getTextTv().setText("2");
        pickTasks(detail, "area_1");
        AppFlow.click(detail.findViewById(R.id.base_nav_right));
        assertEquals(detail.getString(R.string.task_time_add_select_recyle), ShadowToast.getTextOfLatestToast());
        assertEquals(3, state.timeTasks.size());
        pickDays(detail, R.string.Week_7);
        AppFlow.click(detail.findViewById(R.id.base_nav_right));
        AppFlow.idleUntil(detail::isFinishing);
        assertEquals("[\"area_1\",\"area_1\"]", timeTask(state, "Noon").getJSONArray("timetask_list").toJSONString());
        assertEquals("[0,0,0,0,0,0,1]", timeTask(state, "Noon").getJSONArray("days").toJSONString());
    }

    @Test
    public void aBagAlreadyRecordingIsShownAndFollowed() {
        RobotState state = AppFlow.robotV2.state();
        state.edit(s -> s.bagStart(new JSONObject().fluentPut("options ", new JSONArray().fluentAdd("2"))));
        ActivityRosBagSet bag = (ActivityRosBagSet) fromMore(openV2(), R.string.set_robot_rosbag);
        TextView status = bag.findViewById(R.id.tv);
        AppFlow.idleUntil(() -> status.getText().toString().contains(state.bag_name));
        assertFalse(((TagTextView) bag.findViewById(R.id.start)).getTextTv().isEnabled());
        assertTrue(((TagTextView) bag.findViewById(R.id.stop)).getTextTv().isEnabled());
        // The reply that says it records starts the polling: the size grows without a tap.
        String first = status.getText().toString();
        AppFlow.idleUntil(() -> !status.getText().toString().equals(first));
        assertTrue(status.getText().toString().contains(state.bag_name));
    }

    // ---- helpers ----

    private Activity openV2() {
        Activity v2 = flow.openRobot("SN-V2-0002");
        assertEquals(MapCleanActivity_V2.class, v2.getClass());
        TextView mapName = v2.findViewById(R.id.map_name);
        AppFlow.idleUntil(() -> mapName.getText().toString().contains(AppFlow.robotV2.state().mapName));
        return v2;
    }

    /** Opens the row's swipe menu with a long press and renames the timed task. */
    private static void rename(BaseQuickAdapter adapter, int position, String name) {
        adapter.getViewByPosition(position, R.id.text_layout).performLongClick();
        AppFlow.click(adapter.getViewByPosition(position, R.id.rename));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_content)).setText(name);
        AppFlow.click(input.findViewById(R.id.dialog_submit));
    }

    /** Opens the row's swipe menu with a long press, deletes and confirms. */
    private static void delete(BaseQuickAdapter adapter, int position) {
        adapter.getViewByPosition(position, R.id.text_layout).performLongClick();
        AppFlow.click(adapter.getViewByPosition(position, R.id.del));
        AppFlow.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit));
    }

    /**
     * Opens the V3 robot and hands its robot_state to the app's MQTT service as the broker would
     * (the stand-in has no broker; the V3 app reads the robot's state only from MQTT).
     */
    private Activity openV3() throws Exception {
        Activity v3 = flow.openRobot("SN-V3-0001");
        assertEquals(MapCleanActivity_V3.class, v3.getClass());
        TextView mapName = v3.findViewById(R.id.map_name);
        AppFlow.idleUntil(() -> mapName.getText().toString().contains(AppFlow.robotV3.state().mapName));
        return v3;
    }

    /** Taps "More" on the robot screen and the menu row with this title; opens what it starts. */
    private Activity fromMore(Activity robot, int title) {
        AppFlow.more(robot, title);
        return flow.next(robot);
    }

    /** The value text of a TagTextView. */
    private static String value(Activity activity, int id) {
        return ((TagTextView) activity.findViewById(id)).getTextTv().getText().toString();
    }

    /** On the detail screen: opens the task list, adds these tasks one by one and goes back. */
    private void pickTasks(Activity detail, String... tasks) {
        AppFlow.click(((TagTextView) detail.findViewById(R.id.select_task)).getTextTv());
        Activity picker = flow.next(detail);
        BaseQuickAdapter picked = adapter(picker);
        // It shows the tasks picked before first.
        int before = ((List<?>) picker.getIntent().getSerializableExtra("taskList")).size();
        int runs = Integer.parseInt(((TagEditView) detail.findViewById(R.id.select_task_num)).getText());
        AppFlow.idleUntil(() -> picked.getData().size() == before);
        for (int i = 0; i < tasks.length; i++) {
            AppFlow.click(picker.findViewById(R.id.tv_add));
            Dialog dialog = ShadowDialog.getLatestDialog();
            tick(dialog, tasks[i]);
            AppFlow.click(dialog.findViewById(R.id.dialog_submit));
            int n = before + (i + 1) * runs;
            AppFlow.idleUntil(() -> picked.getData().size() == n);
        }
        AppFlow.click(picker.findViewById(R.id.base_nav_back));
        assertTrue(picker.isFinishing());
    }

    /** On the detail screen: opens the repeat dialog and ticks these days. */
    private static void pickDays(Activity detail, int... days) {
        AppFlow.click(((TagTextView) detail.findViewById(R.id.select_recycle)).getTextTv());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String[] titles = new String[days.length];
        for (int i = 0; i < days.length; i++) titles[i] = detail.getString(days[i]);
        tick(dialog, titles);
        AppFlow.click(dialog.findViewById(R.id.dialog_submit));
        assertFalse(dialog.isShowing());
    }

    /** Ticks the rows of a list dialog with these titles. */
    private static void tick(Dialog dialog, String... titles) {
        tick(dialog, R.id.text_layout, titles);
    }

    /** Ticks the rows of a list dialog with these titles by tapping their view with this id. */
    private static void tick(Dialog dialog, int tap, String... titles) {
        RecyclerView list = dialog.findViewById(R.id.lrv);
        for (String title : titles) {
            int found = -1;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                if (title.equals(((TextView) AppFlow.row(list, i, R.id.text)).getText().toString())) found = i;
            }
            assertTrue("no row " + title, found >= 0);
            AppFlow.click(AppFlow.row(list, found, tap));
        }
    }

    /** Drags a wheel slowly until the item at this index is in the middle, and lets go. */
    private static void turn(LoopView wheel, int index) {
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        float dir = Math.signum(index - wheel.getSelectedItem());
        long t = SystemClock.uptimeMillis(), at = t;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < 2000 && wheel.getSelectedItem() != index; i++) {
            y -= dir * 2;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, at += 50, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, at + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppFlow.idleUntil(() -> true);
        assertEquals(index, wheel.getSelectedItem());
    }

    private static BaseQuickAdapter adapter(Activity activity) {
        return (BaseQuickAdapter) ((RecyclerView) activity.findViewById(R.id.lrv)).getAdapter();
    }

    private static String text(BaseQuickAdapter adapter, int position, int id) {
        return ((TextView) adapter.getViewByPosition(position, id)).getText().toString();
    }

    private static JSONObject timeTask(String name, String map, String start, JSONArray tasks) {
        return new JSONObject().fluentPut("timetask_name", name).fluentPut("map_name", map).fluentPut("start_time", start)
                .fluentPut("days", new JSONArray().fluentAdd(1).fluentAdd(1).fluentAdd(1).fluentAdd(1).fluentAdd(1).fluentAdd(1).fluentAdd(1))
                .fluentPut("enable", 1).fluentPut("timetask_list", tasks);
    }

    /** The robot's task queue as "map task". */
    private static List<String> queue(RobotState state) {
        synchronized (state) {
            List<String> q = new ArrayList<>();
            for (RobotState.QueuedTask t : state.queue) q.add(t.map + " " + t.name);
            return q;
        }
    }

    private static JSONObject item(String map, String task) {
        return new JSONObject().fluentPut("map_name", map).fluentPut("task_name", task);
    }

    private static JSONObject elevatorTask(RobotState state, String name) {
        synchronized (state) {
            for (JSONObject t : state.elevatorTimeTasks) if (name.equals(t.getString("timetask_name"))) return t;
            return null;
        }
    }

    private static JSONObject timeTask(RobotState state, String name) {
        synchronized (state) {
            for (JSONObject t : state.timeTasks) if (name.equals(t.getString("timetask_name"))) return t;
            return null;
        }
    }
}
