package com.rendanex.gys.rebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendanex.gys.rebot.activity.main.FragmentDeviceList;
import com.rendanex.gys.rebot.activity.main.MainActivity;
import com.rendanex.gys.rebot.activity.map.MapCleanActivity_OffLine;
import com.rendanex.gys.rebot.activity.map.MapCleanActivity_V2;
import com.rendanex.gys.rebot.activity.map.MapCleanActivity_V3;
import com.rendanex.gys.rebot.bean.FirwareBean;
import com.rendanex.gys.rebot.bean_cloud.CloudDeviceInfo;
import com.rendanex.hefei.R;
import com.selvovel.map.view.HrgLayerImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Opening a device from the list, the offline screen and the map view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenDeviceTest {
    private final AppFlow flow = new AppFlow();

    @After
    public void tearDown() {
        flow.finish();
    }

    /** Signs in and taps the device row with this serial number; returns the main screen. */
    static MainActivity tapDevice(AppFlow flow, String account, String password, String serial) {
        return tapDevice(flow.signIn(account, password), serial);
    }

    static MainActivity tapDevice(MainActivity main, String serial) {
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) FragmentDeviceList.getInstance().getView().findViewById(R.id.lrv)).getAdapter();
        AppFlow.idleUntil(() -> adapter.getData().size() > 0);
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (serial.equals(((CloudDeviceInfo) adapter.getItem(i)).getDeviceSerialNumber())) {
                AppFlow.click(adapter.getViewByPosition(i, R.id.layout));
                return main;
            }
        }
        throw new AssertionError("no device " + serial);
    }

    @Test
    public void anAccountWithoutTheControlRoleIsStopped() {
        MainActivity main = tapDevice(flow, "viewer", "viewer123", "SN-V3-0001");
        assertEquals(main.getString(R.string.no_role), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theRobotsFirmwarePicksItsScreen() {
        String[][] cases = {{"SN-V3-0001", MapCleanActivity_V3.class.getName(), "V3"}, {"SN-V2-0002", MapCleanActivity_V2.class.getName(), "V2"}};
        MainActivity main = flow.signIn("demo", "demo123");
        for (String[] c : cases) {
            tapDevice(main, c[0]);
            AppFlow.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(c[1], intent.getComponent().getClassName());
            assertEquals(c[0], ((CloudDeviceInfo) intent.getSerializableExtra(MapCleanActivity_OffLine.Extra_DeviceInfo)).getDeviceSerialNumber());
            assertTrue(((FirwareBean) intent.getSerializableExtra(MapCleanActivity_OffLine.Extra_FirwareBean)).getVersionNow().startsWith(c[2]));
        }
    }

    @Test
    public void aDeviceNoRobotAnswersForOpensTheOfflineScreen() {
        MainActivity main = tapDevice(flow, "demo", "demo123", "SN-OFF-0003");
        AppFlow.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MapCleanActivity_OffLine.class.getName(), intent.getComponent().getClassName());
        assertEquals("SN-OFF-0003", ((CloudDeviceInfo) intent.getSerializableExtra(MapCleanActivity_OffLine.Extra_DeviceInfo)).getDeviceSerialNumber());
        assertNull(intent.getSerializableExtra(MapCleanActivity_OffLine.Extra_FirwareBean));
    }

    @Test
    public void theOfflineScreenShowsTheLastReportOnTheMap() {
        MainActivity main = tapDevice(flow, "demo", "demo123", "SN-OFF-0003");
        AppFlow.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        MapCleanActivity_OffLine offline = (MapCleanActivity_OffLine) flow.next(main);
        TextView text = offline.findViewById(R.id.tv);
        HrgLayerImageView map = offline.findViewById(R.id.iv);
        AppFlow.idleUntil(() -> text.getText().toString().contains("2026-12-15 18:30:00") && map.getBitmap() != null);
        assertTrue(text.getText().toString().contains("SN-OFF-0003_store"));

        // The map is drawn with the robot's last pose (120, 90) on it.
        PointF robot = map.sourceToViewCoord(new PointF(120 * map.getOriginScale(), 90 * map.getOriginScale()));
        PointF floor = map.sourceToViewCoord(new PointF(40 * map.getOriginScale(), 40 * map.getOriginScale()));
        Bitmap drawn = draw(map);
        assertEquals(Color.WHITE, drawn.getPixel((int) floor.x, (int) floor.y));
        int pixel = drawn.getPixel((int) robot.x, (int) robot.y);
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > Color.red(pixel) + 60);
    }

    @Test
    public void theMapViewZoomsAndPansByTouchAndConvertsCoordinates() {
        MainActivity main = tapDevice(flow, "demo", "demo123", "SN-OFF-0003");
        AppFlow.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        MapCleanActivity_OffLine offline = (MapCleanActivity_OffLine) flow.next(main);
        HrgLayerImageView map = offline.findViewById(R.id.iv);
        AppFlow.idleUntil(() -> map.getBitmap() != null && map.getScale() > 0);

        // The whole map fits the view, and a source point comes back to itself.
        PointF corner = map.sourceToViewCoord(new PointF(map.getSWidth(), map.getSHeight()));
        assertTrue(corner.x <= map.getWidth() + 1 && corner.y <= map.getHeight() + 1);
        PointF back = map.viewToSourceCoord(map.sourceToViewCoord(new PointF(50, 60)));
        assertEquals(50, back.x, 0.01);
        assertEquals(60, back.y, 0.01);

        float scale = map.getScale();
        PointF before = map.sourceToViewCoord(new PointF(50, 60));
        AppFlow.drag(map, 100, 100, 160, 130);
        PointF after = map.sourceToViewCoord(new PointF(50, 60));
        assertEquals(60, after.x - before.x, 2);
        assertEquals(30, after.y - before.y, 2);

        pinch(map, 200, 200, 80, 240);
        assertTrue(map.getScale() > scale * 1.5f);
    }

    private static Bitmap draw(android.view.View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }


    /** Two fingers around (cx, cy) spread from gap0 to gap1 apart. */
    private static void pinch(android.view.View view, float cx, float cy, float gap0, float gap1) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 1, props, cx, cy, gap0));
        view.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, cx, cy, gap0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(event(t, t + 10 + i * 20, MotionEvent.ACTION_MOVE, 2, props, cx, cy, gap0 + (gap1 - gap0) * i / 10));
        }
        view.dispatchTouchEvent(event(t, t + 240, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, cx, cy, gap1));
        view.dispatchTouchEvent(event(t, t + 250, MotionEvent.ACTION_UP, 1, props, cx, cy, gap1));
        AppFlow.idleUntil(() -> true);
    }

    private static MotionEvent event(long down, long time, int action, int count, MotionEvent.PointerProperties[] props, float cx, float cy, float gap) {
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = cx - gap / 2;
        coords[0].y = cy;
        coords[1].x = cx + gap / 2;
        coords[1].y = cy;
        return MotionEvent.obtain(down, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
