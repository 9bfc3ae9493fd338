package com.rendanex.gys.rebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.PointF;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendanex.gys.rebot.activity.map.MapCleanActivity_V2;
import com.rendanex.gys.rebot.bean.PathItemBean;
import com.rendanex.hefei.R;
import com.selvovel.common.utils.SPUtils;
import com.selvovel.map.util.MapUtils;
import com.selvovel.map.view.HrgLayerImageView;
import com.selvovel.map.view.layer.utils.PixUtils;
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

    @Test
    public void goingHomeIsSentCancelledAndTheDockLeft() {
        AppFlow.click(v2.findViewById(R.id.bt_gohome));
        AppFlow.idleUntil(() -> robot.gohome_state == 1 && ((TextViewFontImage) v2.findViewById(R.id.bt_gohome)).isChecked());
        AppFlow.click(v2.findViewById(R.id.bt_gohome));
        AppFlow.idleUntil(() -> robot.gohome_state == 0 && !((TextViewFontImage) v2.findViewById(R.id.bt_gohome)).isChecked());

        robot.edit(s -> s.dc_state = 1);
        AppFlow.idleUntil(() -> ((TextViewFontImage) v2.findViewById(R.id.bt_gohome)).isChecked());
        AppFlow.click(v2.findViewById(R.id.bt_gohome));
        AppFlow.idleUntil(() -> robot.dc_state == 0);
    }

    @Test
    public void aTappedPointIsSentAndCancelled() {
        HrgLayerImageView map = v2.findViewById(R.id.iv);
        AppFlow.idleUntil(() -> map.getBitmap() != null && map.getRobotPose() != null);
        AppFlow.click(v2.findViewById(R.id.bt_target));
        AppFlow.click(AppFlow.latestDialog().findViewById(R.id.dialog_submit));
        assertTrue(((TextViewFontImage) v2.findViewById(R.id.bt_target)).isChecked());

        PointF tap = whiteSpot(map);
        // A pan that ends over free floor is no tap: nothing is sent.
        AppFlow.drag(map, tap.x - 40, tap.y - 40, tap.x, tap.y);
        long end = System.currentTimeMillis() + 1500;
        AppFlow.idleUntil(() -> System.currentTimeMillis() >= end);
        assertEquals(0, robot.point_state);
        AppFlow.tap(map, tap.x, tap.y);
        AppFlow.idleUntil(() -> robot.point_state == 1);
        PointF sent = MapUtils.localToNet((int) map.getOriginScalePoint(map.viewToSourceCoord(tap.x, tap.y)).x,
                (int) map.getOriginScalePoint(map.viewToSourceCoord(tap.x, tap.y)).y, map.getMapConfig());
        assertEquals(sent.x, robot.pointTarget[0], 0.06);
        assertEquals(sent.y, robot.pointTarget[1], 0.06);

        v2.findViewById(R.id.bt_target).performLongClick();
        AppFlow.idleUntil(() -> robot.point_state == 0);
    }

    @Test
    public void relocalisingByARectangleIsSentAndCancelledAndAtTheDock() {
        HrgLayerImageView map = v2.findViewById(R.id.iv);
        AppFlow.idleUntil(() -> map.getBitmap() != null);
        TextViewFontImage location = v2.findViewById(R.id.bt_location);
        relocateByRectangle(map, location);
        AppFlow.idleUntil(() -> robot.relocation_start == 0 && AppFlow.waiting() == null && !location.isChecked());

        // A relocation that takes long is cancelled by closing the waiting dialog.
        robot.edit(s -> s.relocationMillis = 60000);
        relocateByRectangle(map, location);
        long until = System.currentTimeMillis() + 2500;
        AppFlow.idleUntil(() -> System.currentTimeMillis() > until);
        AppFlow.waiting().dismiss();
        AppFlow.idleUntil(() -> robot.relocation_start == 0);

        location.performLongClick();
        AppFlow.click(AppFlow.latestDialog().findViewById(R.id.dialog_submit));
        AppFlow.idleUntil(() -> robot.relocation_start == 1);
    }

    /** Turns rectangle mode on (past its tip), draws a box on the map and sends it. */
    private void relocateByRectangle(HrgLayerImageView map, TextViewFontImage location) {
        AppFlow.click(location);
        if (!location.isChecked()) AppFlow.click(AppFlow.latestDialog().findViewById(R.id.dialog_submit));
        assertTrue(location.isChecked());
        AppFlow.drag(map, map.getWidth() * 0.4f, map.getHeight() * 0.4f, map.getWidth() * 0.5f, map.getHeight() * 0.5f);
        AppFlow.click(location);
        AppFlow.idleUntil(() -> robot.relocation_start == 1);
    }

    @Test
    public void theLeftDrawerSwitchesSendAndKeepTheirChoice() {
        AppFlow.click(v2.findViewById(R.id.location_is));
        AppFlow.click(AppFlow.latestDialog().findViewById(R.id.dialog_submit));
        AppFlow.idleUntil(() -> robot.location_is == 0);
        AppFlow.click(v2.findViewById(R.id.show_hand));
        AppFlow.idleUntil(() -> robot.manual_clean_state == 1 && ((Checkable) v2.findViewById(R.id.show_hand)).isChecked());

        Checkable flags = v2.findViewById(R.id.show_flag);
        boolean before = flags.isChecked();
        AppFlow.click((View) flags);
        assertEquals(!before, flags.isChecked());
        assertEquals(!before, SPUtils.getBoolean2(v2, "onViewShowFlagClick"));
        AppFlow.click(v2.findViewById(R.id.show_virtual));
        assertFalse(SPUtils.getBoolean2(v2, "onViewShowVirtualClick"));
    }

    @Test
    public void aMapBeingBuiltIsSavedOrCancelled() {
        robot.edit(s -> s.is_map_building_enabled = 1);
        AppFlow.idleUntil(() -> v2.findViewById(R.id.bt_map_add_save).getVisibility() == View.VISIBLE);
        AppFlow.click(v2.findViewById(R.id.bt_map_add_save));
        Dialog name = AppFlow.latestDialog();
        ((EditText) name.findViewById(R.id.dialog_content)).setText("hall");
        AppFlow.click(name.findViewById(R.id.dialog_submit));
        // Saved and loaded; the name dialog closes.
        AppFlow.idleUntil(() -> robot.map("hall") != null && robot.is_map_building_enabled == 0 && !name.isShowing());

        robot.edit(s -> s.is_map_building_enabled = 1);
        AppFlow.idleUntil(() -> v2.findViewById(R.id.bt_map_add_cancel).getVisibility() == View.VISIBLE);
        AppFlow.click(v2.findViewById(R.id.bt_map_add_cancel));
        AppFlow.idleUntil(() -> robot.is_map_building_enabled == 0 && v2.findViewById(R.id.bt2).getVisibility() == View.VISIBLE);
    }

    /** A view point on the map's free floor near the robot. */
    private static PointF whiteSpot(HrgLayerImageView map) {
        for (int y = map.getHeight() / 4; y < map.getHeight() * 3 / 4; y += 4) {
            for (int x = map.getWidth() / 4; x < map.getWidth() * 3 / 4; x += 4) {
                if (PixUtils.isWhiteColor(map.getOriginPixel(x, y))) return new PointF(x, y);
            }
        }
        throw new AssertionError("no free floor on the map");
    }

}
