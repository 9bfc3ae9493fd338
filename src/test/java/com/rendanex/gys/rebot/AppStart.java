package com.rendanex.gys.rebot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.rendanex.hefei.R;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.rendanex.gys.rebot.activity.login.UserLoginActivity;
import com.rendanex.gys.rebot.activity.main.FragmentDeviceList;
import com.rendanex.gys.rebot.activity.main.MainActivity;
import com.selvovel.common.keep.activity.StartActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (not part of the test suite): runs the app from its launcher under
 * Robolectric against the stand-ins in stubs/, goes where a new user would go (signing in as the
 * demo account), and writes a PNG of each screen it shows to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private final File dir = new File("target/screens");
    private int shot;

    /** A user's cloud and robots are up before the phone app (its Application) starts. */
    @BeforeClass
    public static void startStandIns() {
        AppFlow.startStandIns();
    }

    @Test
    public void run() throws Exception {
        dir.mkdirs();
        AppFlow flow = new AppFlow(false);
        StartActivity start = flow.open(StartActivity.class, null);
        save(start);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity statement = flow.next(start);
        save(statement);
        AppFlow.click(statement.findViewById(R.id.accept));
        UserLoginActivity login = (UserLoginActivity) flow.next(statement);
        ((EditText) login.findViewById(R.id.login_name)).setText("demo");
        ((EditText) login.findViewById(R.id.login_pd)).setText("demo123");
        save(login);
        AppFlow.click(login.findViewById(R.id.login_submit));
        AppFlow.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = (MainActivity) flow.next(login);
        RecyclerView devices = FragmentDeviceList.getInstance().getView().findViewById(R.id.lrv);
        AppFlow.idleUntil(() -> devices.getAdapter().getItemCount() > 0);
        // The main screen offers the update that the cloud gives; the user puts it off.
        AppFlow.idleUntil(() -> AppFlow.dialogWith(R.id.title, main.getString(R.string.update_new_version)) != null);
        save(main);
        AppFlow.click(AppFlow.latestDialog().findViewById(R.id.dialog_cancel));
        save(main);
        AppFlow.click(main.findViewById(R.id.main_my));
        save(main);
        AppFlow.click(main.findViewById(R.id.main_device_list));
        // Each robot: the V3 one, the V2 one and the one no robot answers for.
        for (String serial : new String[]{"SN-V3-0001", "SN-V2-0002", "SN-OFF-0003"}) {
            OpenDeviceTest.tapDevice(main, serial);
            AppFlow.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            Activity robot = flow.next(main);
            flow.startServices();
            com.selvovel.map.view.HrgMapImageView map = robot.findViewById(R.id.iv);
            // A robot that answers has sent its state too: its pose on the map and its battery.
            boolean live = !serial.equals("SN-OFF-0003");
            AppFlow.idleUntil(() -> map.getBitmap() != null
                    && (!live || map.getRobotPose() != null && robot.findViewById(R.id.charging).getContentDescription() != null));
            save(robot);
            flow.close(robot);
        }
        flow.finish();
    }

    /** Saves a picture of the screen as target/screens/name.png. */
    void saveTo(Activity activity, String name) throws Exception {
        dir.mkdirs();
        save(activity, new File(dir, name + ".png"));
    }

    private void save(Activity activity) throws Exception {
        save(activity, new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName())));
    }

    private void save(Activity activity, File file) throws Exception {
        // Lets animations finish and pictures arrive.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // A dialog that shows is drawn in the middle, over the dimmed screen.
        android.app.Dialog dialog = AppFlow.latestDialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
