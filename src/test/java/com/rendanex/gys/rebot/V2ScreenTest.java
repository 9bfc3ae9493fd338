package com.rendanex.gys.rebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.rendanex.gys.rebot.activity.map.MapCleanActivity_V2;
import com.rendanex.hefei.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The V2 robot screen, its state read by polling, against the robot stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class V2ScreenTest {
    private final AppFlow flow = new AppFlow();

    @After
    public void tearDown() {
        flow.finish();
    }

    @Test
    public void liveMapAndState() throws Exception {
        Activity v2 = flow.openRobot("SN-V2-0002");
        assertEquals(MapCleanActivity_V2.class, v2.getClass());
        TextView mapName = v2.findViewById(R.id.map_name);
        AppFlow.idleUntil(() -> mapName.getText().toString().contains(AppFlow.robotV2.state().mapName));
    }
}
