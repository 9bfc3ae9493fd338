package com.rendanex.gys.rebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.rendanex.gys.rebot.bean.Location;
import com.rendanex.gys.rebot.bean.MapConfig;
import com.rendanex.gys.rebot.bean.RobotStateBean;
import com.rendanex.gys.rebot.bean.Size;
import com.rendanex.gys.rebot.bean_cloud.CloudUserBean;
import com.selvovel.common.keep.http.Constant;
import com.selvovel.common.keep.http.JsonUtils;
import com.selvovel.map.util.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the jobs rest on: what a reply's code means, who may open a device, what counts as a
 * running task, and how map pixels and world coordinates convert.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void aReplySucceedsOnItsOwnCodeOrItsMessageCode() {
        assertTrue(JsonUtils.isCodeOk("{\"code\":0}"));
        assertTrue(JsonUtils.isCodeOk("{\"msg\":\"no code counts as success\"}"));
        assertTrue(JsonUtils.isCodeOk("{\"code\":5,\"message\":{\"code\":0}}"));
        assertFalse(JsonUtils.isCodeOk("{\"code\":5,\"message\":{\"code\":401}}"));
        assertFalse(JsonUtils.isCodeOk("not json"));
        assertEquals(Constant.HttpCodeForFail, JsonUtils.getCode("{\"code\":500}"));
    }

    @Test
    public void onlyTheExactRoleOpensADevice() {
        CloudUserBean user = new CloudUserBean();
        user.setPermission("[\"146\",\"460\"]");
        assertFalse(user.hasDeviceControlRole());
        user.setPermission("[\"12\",\"46\"]");
        assertTrue(user.hasDeviceControlRole());
        assertFalse(user.hasDeviceCodeRole());
        user.setPermission("not a list");
        assertFalse(user.hasDeviceControlRole());
    }

    @Test
    public void movingChargingAndFloorTasksAreNotRunningTasks() {
        RobotStateBean state = new RobotStateBean();
        assertFalse(state.hasTask());
        state.setTask_name("area_1");
        assertTrue(state.hasTask());
        for (String name : new String[]{"p2p_move", "charging", "trans_floor_2"}) {
            state.setTask_name(name);
            assertFalse(name, state.hasTask());
        }
    }

    @Test
    public void mapPixelsAndWorldCoordinatesConvertBothWays() {
        Size size = new Size();
        size.setWidth(400);
        size.setHeight(200);
        MapConfig config = new MapConfig(new Location(-10, -5, 0), size);
        // Pixel y grows downwards from the map's height, world y upwards from its origin.
        PointF pixel = MapUtils.netToLocalF(0, 0, config);
        assertEquals(200, pixel.x, 1e-3);
        assertEquals(100, pixel.y, 1e-3);
        PointF world = MapUtils.localToNet(200, 100, config);
        assertEquals(0, world.x, 1e-4);
        assertEquals(0, world.y, 1e-4);
        assertEquals(-5, MapUtils.localToNet(0, 200, config).y, 1e-4);
        assertEquals(null, MapUtils.netToLocal(0, 0, null));
    }
}
