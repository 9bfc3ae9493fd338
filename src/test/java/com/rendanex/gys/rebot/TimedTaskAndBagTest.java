package com.rendanex.gys.rebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendanex.gys.rebot.activity.map.MapCleanActivity_V2;
import com.rendanex.gys.rebot.activity.map.timetask.MapTaskClockListActivity;
import com.rendanex.hefei.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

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
            s.elevatorTimeTasks.clear();
            s.robot_bind_elevator = 0;
            s.bagClear();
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
        MapTaskClockListActivity list = (MapTaskClockListActivity) fromMore(openV2(), R.string.task_time);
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
        adapter.getViewByPosition(0, R.id.text_layout).performLongClick();
        AppFlow.click(adapter.getViewByPosition(0, R.id.rename));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_content)).setText("Dawn");
        AppFlow.click(input.findViewById(R.id.dialog_submit));
        AppFlow.idleUntil(() -> timeTask(state, "Dawn") != null && text(adapter, 0, R.id.task_time_name).contains("Dawn"));

        // Run now: the queue is cancelled and the timed task's tasks start on the loaded map.
        AppFlow.click(adapter.getViewByPosition(0, R.id.task_start));
        AppFlow.idleUntil(() -> state.queue.size() == 2);
        assertEquals("area_1", state.queue.get(0).name);
        assertEquals("route_1", state.queue.get(1).name);

        // Deleted after the confirmation.
        AppFlow.click(adapter.getViewByPosition(0, R.id.del));
        AppFlow.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit));
        AppFlow.idleUntil(() -> timeTask(state, "Dawn") == null && adapter.getData().isEmpty());
        assertEquals(1, state.timeTasks.size());
    }

    // ---- helpers ----

    private Activity openV2() {
        Activity v2 = flow.openRobot("SN-V2-0002");
        assertEquals(MapCleanActivity_V2.class, v2.getClass());
        TextView mapName = v2.findViewById(R.id.map_name);
        AppFlow.idleUntil(() -> mapName.getText().toString().contains(AppFlow.robotV2.state().mapName));
        return v2;
    }

    /** Taps "More" on the robot screen and the menu row with this title; opens what it starts. */
    private Activity fromMore(Activity robot, int title) {
        AppFlow.click(robot.findViewById(R.id.more));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        ViewGroup rows = (ViewGroup) popup.getContentView();
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup r = (ViewGroup) rows.getChildAt(i);
            if (robot.getString(title).equals(((TextView) r.getChildAt(1)).getText().toString())) row = r;
        }
        assertNotNull("no menu row " + robot.getString(title), row);
        AppFlow.click(row);
        assertFalse(popup.isShowing());
        return flow.next(robot);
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

    private static JSONObject timeTask(RobotState state, String name) {
        synchronized (state) {
            for (JSONObject t : state.timeTasks) if (name.equals(t.getString("timetask_name"))) return t;
            return null;
        }
    }
}
