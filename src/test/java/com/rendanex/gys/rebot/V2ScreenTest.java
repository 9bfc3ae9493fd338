package com.rendanex.gys.rebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendanex.gys.rebot.activity.map.MapCleanActivity_V2;
import com.rendanex.gys.rebot.bean.PathItemBean;
import com.rendanex.hefei.R;
import com.selvovel.map.view.HrgLayerImageView;
import com.selvovel.view.TextViewFontImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.RobotState;

/**
 * The V2 robot screen, its state read by polling, against the robot stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class V2ScreenTest {
    private final AppFlow flow = new AppFlow();
    private MapCleanActivity_V2 v2;
    private RobotState robot;

    @Before
    public void openTheRobot() {
        robot = AppFlow.robotV2.state();
        v2 = (MapCleanActivity_V2) flow.openRobot("SN-V2-0002");
        TextView mapName = v2.findViewById(R.id.map_name);
        AppFlow.idleUntil(() -> mapName.getText().toString().contains(robot.mapName) && paths().getData().size() > 0
                && v2.findViewById(R.id.bt2).isEnabled());
    }

    @After
    public void tearDown() {
        flow.finish();
    }

    private BaseQuickAdapter paths() {
        return (BaseQuickAdapter) ((RecyclerView) v2.findViewById(R.id.path_list)).getAdapter();
    }

    private BaseQuickAdapter queue() {
        return (BaseQuickAdapter) ((RecyclerView) v2.findViewById(R.id.lrv)).getAdapter();
    }

    private String text(int id) {
        return ((TextView) v2.findViewById(id)).getText().toString();
    }

    /** Ticks the path with this index in the left drawer and presses start. */
    private String startPath(int index) {
        AppFlow.click(paths().getViewByPosition(index, R.id.text_layout));
        AppFlow.click(v2.findViewById(R.id.bt2));
        return ((PathItemBean) paths().getItem(index)).getName();
    }

    private void untilRunning(String task) {
        AppFlow.idleUntil(() -> text(R.id.task_name).contains(task) && ((TextViewFontImage) v2.findViewById(R.id.bt2)).isChecked());
    }

    @Test
    public void theLiveMapAndStateShow() {
        HrgLayerImageView map = v2.findViewById(R.id.iv);
        AppFlow.idleUntil(() -> map.getBitmap() != null && map.getRobotPose() != null);
        assertEquals(robot.poseX, map.getRobotPose().getX(), 0.01);
        assertEquals(robot.poseY, map.getRobotPose().getY(), 0.01);
        assertTrue(text(R.id.map_area).length() > 0);

        String task = startPath(0);
        untilRunning(task);
        AppFlow.idleUntil(() -> text(R.id.task_progress).matches(".*:\\s*[0-9.]+%"));

        robot.edit(s -> s.liquid_low = 1);
        AppFlow.idleUntil(() -> v2.findViewById(R.id.warn_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anEmergencyStopIsReleasedFromItsDialog() {
        robot.edit(s -> s.e_stop = 2);
        String released = v2.getString(R.string.release_emergency_stop);
        AppFlow.idleUntil(() -> AppFlow.dialogWith(R.id.dialog_submit, released) != null);
        AppFlow.click(AppFlow.dialogWith(R.id.dialog_submit, released).findViewById(R.id.dialog_submit));
        AppFlow.idleUntil(() -> robot.e_stop == 0);
    }

    @Test
    public void aLockedRobotClosesItsScreen() {
        robot.edit(s -> s.robot_lock_state = 1);
        AppFlow.idleUntil(() -> AppFlow.dialogWith(R.id.close, ".+") != null);
        Dialog lock = AppFlow.dialogWith(R.id.close, ".+");
        AppFlow.click(lock.findViewById(R.id.close));
        assertTrue(v2.isFinishing());
    }

    @Test
    public void aTickedPathStartsFromTheStartButton() {
        String task = startPath(1);
        AppFlow.idleUntil(() -> robot.activeTask() != null);
        assertEquals(task, robot.activeTask().name);
        untilRunning(task);
    }

    @Test
    public void theRightDrawerStartsAPickedTask() {
        AppFlow.click(v2.findViewById(R.id.add_task_start));
        Dialog pick = AppFlow.dialogWith(R.id.title, ".*");
        assertNotNull(pick);
        AppFlow.click(AppFlow.row(pick.findViewById(R.id.lrv), 0, R.id.text));
        AppFlow.click(pick.findViewById(R.id.dialog_submit));
        AppFlow.idleUntil(() -> robot.activeTask() != null && queue().getData().size() > 0);
    }

    @Test
    public void theRunningTaskPausesResumesAndCancels() {
        String task = startPath(0);
        untilRunning(task);
        AppFlow.click(v2.findViewById(R.id.bt3));
        AppFlow.idleUntil(() -> robot.paused);
        AppFlow.idleUntil(() -> ((TextViewFontImage) v2.findViewById(R.id.bt3)).isChecked());
        AppFlow.click(v2.findViewById(R.id.bt3));
        AppFlow.idleUntil(() -> !robot.paused);
        AppFlow.click(v2.findViewById(R.id.bt2));
        AppFlow.idleUntil(() -> robot.activeTask() == null && !((TextViewFontImage) v2.findViewById(R.id.bt2)).isChecked());
    }

    @Test
    public void aQueuedTaskIsCancelledFromTheRefreshedQueue() {
        startPath(0);
        AppFlow.idleUntil(() -> robot.activeTask() != null);
        String second = startPath(1);
        AppFlow.idleUntil(() -> robot.queue.size() == 2);
        AppFlow.click(v2.findViewById(R.id.add_task_refresh));
        AppFlow.idleUntil(() -> queue().getData().size() == 2);
        AppFlow.click(queue().getViewByPosition(1, R.id.del));
        AppFlow.click(AppFlow.dialogWith(R.id.dialog_content, ".*" + second + ".*").findViewById(R.id.dialog_submit));
        AppFlow.idleUntil(() -> robot.queue.size() == 1 && queue().getData().size() == 1);
        assertFalse(robot.queue.get(0).name.equals(second));
    }
}
