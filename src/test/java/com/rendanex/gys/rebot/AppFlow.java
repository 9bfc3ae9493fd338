package com.rendanex.gys.rebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.rendanex.gys.rebot.activity.login.UserLoginActivity;
import com.rendanex.gys.rebot.activity.main.MainActivity;
import com.rendanex.hefei.R;
import com.selvovel.common.keep.activity.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CloudServer;
import standin.RobotMqtt;
import standin.RobotServer;

/**
 * Drives the app as a user would, from its launcher, against the stand-ins in stubs/. Keeps the
 * activities it opens so that finish() can destroy them.
 */
public class AppFlow {
    private static CloudServer cloud;
    /** The robots of stubs/cloud.json that answer: a V3 and a V2. */
    public static RobotServer robotV3;
    public static RobotServer robotV2;
    private static RobotMqtt robotV3Mqtt;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final List<org.robolectric.android.controller.ServiceController<?>> services = new ArrayList<>();

    public AppFlow() {
        this(true);
    }

    /** With fresh false, the flow keeps the stand-ins that startStandIns started before the app. */
    public AppFlow(boolean fresh) {
        // Each flow meets robots fresh from their start.
        if (fresh) startStandIns();
        // The user has allowed what the app asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.INTERNET);
        // A new process starts with no signed-in user in memory.
        if (UserLoginActivity.getUserBean(null) != null) UserLoginActivity.clearUserBean(RuntimeEnvironment.getApplication());
    }

    /** (Re)starts the cloud stand-in with stubs/cloud.json and its two robots. */
    public static void startStandIns() {
        startCloud(new File("stubs/cloud.json"));
        try {
            if (robotV3 != null) robotV3.stop();
            if (robotV3Mqtt != null) robotV3Mqtt.stop();
            if (robotV2 != null) robotV2.stop();
            robotV3 = new RobotServer(18081, "V3.2.0_20240501", "SW85", "SN-V3-0001");
            robotV3Mqtt = new RobotMqtt(robotV3.state()).start();
            robotV3.setMqttPort(robotV3Mqtt.wsPort());
            robotV3.start();
            robotV2 = new RobotServer(18082, "V2.6.1_20230301", "SW55", "SN-V2-0002").start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** (Re)starts the cloud stand-in on its port with this data file. */
    public static void startCloud(File data) {
        try {
            if (cloud != null) cloud.stop();
            cloud = new CloudServer(data).start(CloudServer.PORT);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        // The system reports the newest screen as the top of the app's task.
        android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
        top.topActivity = controller.get().getComponentName();
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(top));
        return controller.get();
    }

    /** The finished activity's result goes back to the one that started it, which comes to the front again. */
    public void back(Activity finished, Activity to) {
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        pauseAndResume(to);
    }

    /** Takes the activity to the background and back, as leaving and reopening the app does. */
    public void pauseAndResume(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) controller.pause().stop().restart().start().resume();
        }
    }

    /** Creates and starts the services the app asked to start, as the system does. */
    public void startServices() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
                services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void stopServices() {
        for (org.robolectric.android.controller.ServiceController<?> service : services) service.destroy();
        services.clear();
    }

    /** Taps "More" on a robot screen; returns the menu's rows, with what its own timer adds. */
    public static android.view.ViewGroup openMore(Activity robot) {
        click(robot.findViewById(R.id.more));
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return (android.view.ViewGroup) menu.getContentView();
    }

    /** The title of a row of "More". */
    public static String menuTitle(android.view.View row) {
        return ((android.widget.TextView) ((android.view.ViewGroup) row).getChildAt(1)).getText().toString();
    }

    /** Taps "More" on a robot screen and its row with this title; the menu closes. */
    public static void more(Activity robot, int title) {
        android.view.ViewGroup rows = openMore(robot);
        android.view.View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (robot.getString(title).equals(menuTitle(rows.getChildAt(i)))) row = rows.getChildAt(i);
        }
        assertNotNull("no menu row " + robot.getString(title), row);
        click(row);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** Signs in, opens the robot with this serial number from the device list and starts its services. */
    public Activity openRobot(String serial) {
        MainActivity main = OpenDeviceTest.tapDevice(this, "demo", "demo123", serial);
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity robot = next(main);
        startServices();
        return robot;
    }

    /** Opens the activity that from started last. */
    public Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from, intent);
        // The system hands the new activity its own copy of the intent, made through a Parcel.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(from.getClassLoader());
        try {
            return open(Class.forName(copy.getComponent().getClassName()).asSubclass(Activity.class), copy);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** From the launcher through the splash and the statement to the login screen. */
    public UserLoginActivity toLogin() {
        StartActivity start = open(StartActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity statement = next(start);
        click(statement.findViewById(R.id.accept));
        return (UserLoginActivity) next(statement);
    }

    /** Types the account and password and presses the login button; returns the login screen. */
    public UserLoginActivity typeAndLogin(String account, String password) {
        return typeAndLogin(toLogin(), account, password);
    }

    /** On this login screen: types the account and password and presses the login button. */
    public UserLoginActivity typeAndLogin(UserLoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_name)).setText(account);
        ((EditText) login.findViewById(R.id.login_pd)).setText(password);
        click(login.findViewById(R.id.login_submit));
        return login;
    }

    /** Signs in with a right account and opens the main screen. */
    public MainActivity signIn(String account, String password) {
        return signIn(toLogin(), account, password);
    }

    /** Signs in on this login screen with a right account and opens the main screen. */
    public MainActivity signIn(UserLoginActivity login, String account, String password) {
        typeAndLogin(login, account, password);
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = (MainActivity) next(login);
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    /** A user's tap: after the debounce times of the app's click listeners have passed. */
    public static void click(android.view.View view) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown dialog whose text view id holds text matching the pattern, or null. */
    public static android.app.Dialog dialogWith(int id, String pattern) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.view.View view = dialog.isShowing() ? dialog.findViewById(id) : null;
            if (view instanceof android.widget.TextView
                    && java.util.regex.Pattern.compile(pattern, java.util.regex.Pattern.DOTALL).matcher(((android.widget.TextView) view).getText()).matches()) return dialog;
        }
        return null;
    }

    /** The newest dialog that shows and is not a waiting dialog, or null. */
    public static android.app.Dialog latestDialog() {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof com.android.tu.loadingdialog.LoadingDailog)) return shown.get(i);
        }
        return null;
    }

    /** The app's waiting (progress) dialog while it shows, or null. */
    public static android.app.Dialog waiting() {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof com.android.tu.loadingdialog.LoadingDailog) return dialog;
        }
        return null;
    }

    /** The view with this id in the list's row at this adapter position, once the list shows it. */
    public static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** A finger's tap at (x, y) on the view. */
    public static void tap(android.view.View view, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        AppFlow.idleUntil(() -> true);
    }

    /** A finger's drag across the view. */
    public static void drag(android.view.View view, float x0, float y0, float x1, float y1) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 30, android.view.MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 330, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
        AppFlow.idleUntil(() -> true);
    }

    /** Runs the main looper until the condition holds, while network threads answer. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Moving the clock on lets frames (layout, drawing) and delayed posts run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Leaves this screen, as its back button does, and stops the services it started. */
    public void close(Activity activity) {
        stopServices();
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (controllers.get(i).get() == activity) controllers.remove(i).pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Destroys what was opened, newest first, as leaving the app does. */
    public void finish() {
        stopServices();
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
        controllers.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
