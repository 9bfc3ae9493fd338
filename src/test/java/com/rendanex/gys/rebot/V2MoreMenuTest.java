package com.rendanex.gys.rebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendanex.gys.rebot.activity.map.MapCleanActivity_V2;
import com.rendanex.gys.rebot.activity.map.timetask.MapTaskClockListActivity;
import com.rendanex.gys.rebot.activity.setting.ActivityRosBagSet;
import com.rendanex.gys.rebot.view.RobotMoveView;
import com.rendanex.hefei.R;
import com.selvovel.map.util.MapGetUtils;
import com.selvovel.map.view.HrgLayerImageView;
import com.selvovel.map.view.HrgSwitch;
import com.selvovel.view.TextViewFontImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import standin.RobotState;

/**
 * The V2 robot screen's "More" menu and its drive pad, against the robot stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class V2MoreMenuTest {
    private final AppFlow flow = new AppFlow();
    private final RobotState robot = AppFlow.robotV2.state();
    private MapCleanActivity_V2 v2;

    /** Opens the V2 robot from the device list and waits until its screen shows its map and state. */
    private void openTheRobot() {
        v2 = (MapCleanActivity_V2) flow.openRobot("SN-V2-0002");
        AppFlow.idleUntil(() -> text(R.id.map_name).contains(robot.mapName) && v2.findViewById(R.id.bt2).isEnabled());
    }

    @After
    public void tearDown() {
        flow.finish();
    }

    private String text(int id) {
        return ((TextView) v2.findViewById(id)).getText().toString();
    }

    /** Opens "More" and taps its row at this position; the menu closes. */
    private void menuItem(int position) {
        ViewGroup rows = AppFlow.openMore(v2);
        AppFlow.click(rows.getChildAt(position));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    private String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Taps a control and waits until its requests have run (the dialog's end toast). */
    private void control(View option) {
        int toasts = ShadowToast.shownToastCount();
        AppFlow.click(option);
        AppFlow.idleUntil(() -> ShadowToast.shownToastCount() > toasts && toast().equals(v2.getString(R.string.outside_control_doing_end)));
    }

    @Test
    public void outsideControlSetsTheRobotsDevices() {
        // A robot whose reply names no type.
        robot.edit(s -> s.type = null);
        openTheRobot();
        menuItem(0);
        Dialog control = AppFlow.dialogWith(R.id.base_toolbar_title, v2.getString(R.string.outside_control));
        assertNotNull(control);
        RecyclerView rows = control.findViewById(R.id.lrv);
        // Main brush, fan, left and right edge brush, main and edge brush lift, carpet (not an SW85).
        assertEquals(7, rows.getAdapter().getItemCount());
        // The main brush's last option (High) and the left edge brush's (On).
        control(AppFlow.row(rows, 0, R.id.p6));
        assertEquals(1000, (int) robot.utilsV2.get(2));
        control(AppFlow.row(rows, 2, R.id.p6));
        assertEquals(1, (int) robot.utilsV2.get(0));
        control(control.findViewById(R.id.allClose));
        assertEquals(Arrays.asList(0, 0, 0, 1000, 1000, 0), robot.utilsV2);
    }

    @Test
    public void aDf10sOutsideControlSwitchesItsSpray() {
        robot.edit(s -> s.type = "DF10");
        openTheRobot();
        menuItem(0);
        Dialog control = AppFlow.dialogWith(R.id.base_toolbar_title, v2.getString(R.string.outside_control));
        assertEquals(View.GONE, control.findViewById(R.id.bt_layout).getVisibility());
        RecyclerView rows = control.findViewById(R.id.lrv);
        assertEquals(1, rows.getAdapter().getItemCount());
        control(AppFlow.row(rows, 0, R.id.p6));
        assertEquals(1, robot.serial_state_is_work);
    }

    /** Runs the main looper for this long. */
    private static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        AppFlow.idleUntil(() -> System.currentTimeMillis() >= end);
    }

    @Test
    public void theImageIsRefreshedAMapLoadedAndTheRobotRebooted() {
        openTheRobot();
        // The map shows the app's copy of the robot's map picture; "Refresh" fetches it again.
        HrgLayerImageView map = v2.findViewById(R.id.iv);
        File copy = MapGetUtils.getPngNetPath(robot.sn + "_" + robot.mapName, false);
        AppFlow.idleUntil(() -> copy.exists() && map.getBitmap() != null);
        long written;
        do {
            written = copy.lastModified();
            pause(1000);
        } while (copy.lastModified() != written);
        long before = written;
        menuItem(2);
        AppFlow.idleUntil(() -> copy.lastModified() > before && map.getBitmap() != null);

        menuItem(1);
        Dialog maps = AppFlow.dialogWith(R.id.title, v2.getString(R.string.import_map));
        AppFlow.click(AppFlow.row(maps.findViewById(R.id.lrv), 1, R.id.text));
        AppFlow.click(maps.findViewById(R.id.dialog_submit));
        AppFlow.idleUntil(() -> "office".equals(robot.mapName) && text(R.id.map_name).contains("office"));

        BaseQuickAdapter paths = (BaseQuickAdapter) ((RecyclerView) v2.findViewById(R.id.path_list)).getAdapter();
        // The path list reloads for the new map; a path ticked before that is lost, so tick again.
        for (int i = 0; i < 5 && robot.activeTask() == null; i++) {
            AppFlow.idleUntil(() -> paths.getViewByPosition(0, R.id.text_layout) != null && v2.findViewById(R.id.bt2).isEnabled());
            AppFlow.click(paths.getViewByPosition(0, R.id.text_layout));
            AppFlow.click(v2.findViewById(R.id.bt2));
            pause(1000);
        }
        AppFlow.idleUntil(() -> robot.activeTask() != null && ((TextViewFontImage) v2.findViewById(R.id.bt2)).isChecked());
        menuItem(3);
        AppFlow.click(AppFlow.dialogWith(R.id.dialog_content, v2.getString(R.string.robot_reboot)).findViewById(R.id.dialog_submit));
        AppFlow.idleUntil(() -> robot.reboots == 1 && robot.activeTask() == null);
        AppFlow.idleUntil(() -> !((TextViewFontImage) v2.findViewById(R.id.bt2)).isChecked());
    }

    @Test
    public void theOtherItemsOpenTheirScreens() {
        openTheRobot();
        ViewGroup rows = AppFlow.openMore(v2);
        assertEquals(6, rows.getChildCount());
        assertEquals(v2.getString(R.string.task_time), AppFlow.menuTitle(rows.getChildAt(4)));
        AppFlow.click(rows.getChildAt(4));
        Intent timed = shadowOf(v2).getNextStartedActivity();
        assertEquals(MapTaskClockListActivity.class.getName(), timed.getComponent().getClassName());
        assertEquals(0, timed.getIntExtra("MapTaskClockListActivity_ExtraTimeTaskIsElevator", -1));
        // It carries the robot screen's own extras (device and firmware) on.
        assertTrue(timed.getExtras().keySet().containsAll(v2.getIntent().getExtras().keySet()));

        menuItem(5);
        assertEquals(ActivityRosBagSet.class.getName(), shadowOf(v2).getNextStartedActivity().getComponent().getClassName());

        robot.edit(s -> s.robot_bind_elevator = 1);
        AppFlow.idleUntil(v2::hasBind2Elevator);
        rows = AppFlow.openMore(v2);
        assertEquals(7, rows.getChildCount());
        assertEquals(v2.getString(R.string.elevator_task_time), AppFlow.menuTitle(rows.getChildAt(6)));
        AppFlow.click(rows.getChildAt(6));
        Intent elevator = shadowOf(v2).getNextStartedActivity();
        assertEquals(MapTaskClockListActivity.class.getName(), elevator.getComponent().getClassName());
        assertEquals(1, elevator.getIntExtra("MapTaskClockListActivity_ExtraTimeTaskIsElevator", -1));
    }

    /** A finger on the pad at (x, y) of its own coordinates. */
    private static void touch(View pad, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        pad.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Whether the robot is where it was a moment ago. */
    private boolean robotStands() {
        double x = robot.poseX, y = robot.poseY;
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        robot.tick();
        return x == robot.poseX && y == robot.poseY;
    }

    @Test
    public void theDrivePadDrivesTheRobot() {
        openTheRobot();
        View pad = v2.findViewById(R.id.move_view);
        assertTrue(pad instanceof RobotMoveView);
        // The pad starts shrunk to a dot; a tap opens it.
        AppFlow.idleUntil(() -> pad.getWidth() > 0);
        touch(pad, MotionEvent.ACTION_DOWN, pad.getWidth() / 2f, pad.getHeight() / 2f);
        touch(pad, MotionEvent.ACTION_UP, pad.getWidth() / 2f, pad.getHeight() / 2f);
        int open = (int) (160 * v2.getResources().getDisplayMetrics().density);
        AppFlow.idleUntil(() -> pad.getWidth() == open);

        // Held on the top sector (forward) the robot drives along its heading; let go it stops.
        double x0 = robot.poseX, y0 = robot.poseY, yaw = robot.poseYaw;
        touch(pad, MotionEvent.ACTION_DOWN, open / 2f, open * 0.2f);
        AppFlow.idleUntil(() -> (robot.poseX - x0) * Math.cos(yaw) + (robot.poseY - y0) * Math.sin(yaw) > 0.2);
        touch(pad, MotionEvent.ACTION_UP, open / 2f, open * 0.2f);
        AppFlow.idleUntil(this::robotStands);
        HrgLayerImageView map = v2.findViewById(R.id.iv);
        AppFlow.idleUntil(() -> map.getRobotPose() != null && Math.abs(map.getRobotPose().getX() - robot.poseX) < 0.01);

        // In hand mode the pad refuses to drive.
        robot.edit(s -> s.manual_clean_state = 1);
        HrgSwitch hand = v2.findViewById(R.id.show_hand);
        AppFlow.idleUntil(hand::isChecked);
        touch(pad, MotionEvent.ACTION_DOWN, pad.getWidth() / 2f, pad.getHeight() / 2f);
        assertEquals(v2.getString(R.string.err_move_hand_mode), toast());
    }
}
