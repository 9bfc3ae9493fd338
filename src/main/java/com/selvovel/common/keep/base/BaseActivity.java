/*
 * Provides the shared activity base and a static registry of live activities. Subclasses hook into
 * onLoadCreateData, onLoadStartData, onLoadResumeData, onViewEvent and loadData; loadData is
 * handed hasLoadData, which is false on the first idle after creation and true afterwards, and
 * both that flag and the page counter survive recreation through the saved state. On each resume
 * the permissions from getRequiredPermissions are checked, PermissionsActivity is started if any
 * are missing, and a denial there exits the app. ActivityUtils keeps a weak reference to every
 * BaseActivity created, and exitApp and the finish helpers walk that list.
 */
package com.selvovel.common.keep.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.fastjson.JSONObject;
import com.rendanex.hefei.R;
import com.lzy.okgo.OkGo;
import com.selvovel.common.keep.activity.PermissionsActivity;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.utils.ArraysUtils;
import com.selvovel.common.utils.FastClickCheck;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.common.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base screen. It keeps the screen on and registers itself in ActivityUtils. It defers
 * onCreateIdle and loadData until the main queue is idle, and adds slide transitions to activity
 * starts. On destroy it cancels OkGo requests tagged with itself or added through addHttpTag.
 */
public class BaseActivity extends AppCompatActivity {
    public boolean ReceiverNetBroadCast = true;

    /**
     * Passed to loadData so subclasses can tell the first load after creation from a reload on a
     * later resume.
     */
    protected boolean hasLoadData = false;
    /**
     * Counts pages from 1; getPageInfo sends it as a 0-based pageNum.
     */
    protected int listDataPage = 1;

    /**
     * Extra OkGo tags cancelled in onDestroy; created lazily by addHttpTag, so it stays null until
     * the first tag is added.
     */
    List<Object> tags;


    /**
     * Finishes every registered activity still alive, then ends the process; System.exit normally
     * does not return, so killProcess only runs if it somehow does.
     */
    public static void exitApp() {

        logStatic("exitApp() called");
        for (WeakReference activity : ActivityUtils.activitys) {
            if (activity != null) {
                Object o = activity.get();
                if (o instanceof Activity) {
                    ((Activity) o).finish();
                }
            }
        }
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void toast(final String s) {
        ToastUtils.toast(this, s);
    }

    public void toast(final String s, int duration) {
        ToastUtils.toast(this, s, duration);
    }

    protected JSONObject getPageInfo(){
        // Example: listDataPage 3 gives pageNum 2, pageSize 10 and sorting by create_time newest
        // first.
        return new JSONObject().fluentPut("pageNum", listDataPage - 1).fluentPut("sortDesc", "create_time DESC").fluentPut("pageSize", 10);
    }

    /**
     * Shared by onResume and onActivityResult so the result of the permission screen can be
     * recognised.
     */
    private int RequestCodeForPermission  = 333;
    protected String[] getRequiredPermissions(){
        // Override to list the permissions that onResume checks; the base returns an empty array.
        return ArraysUtils.toArr(new ArrayList<>());
    }

    /**
     * Called from onResume whenever all permissions are held and from onActivityResult on a grant,
     * so it can run on every resume.
     */
    protected void onRequiredPermissionGranted() {}


    public int getListDataPage() {
        return listDataPage;
    }

    public void setListDataPage(int listDataPage) {
        this.listDataPage = listDataPage;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Drops any fixed orientation after each configuration change.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        log("onKeyDown() called with: keyCode = [" + keyCode + "], event = [" + event + "]");

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // close runs only when FastClickCheck.check passes; the key is consumed either way, so
            // the default back handling never runs.
            if (FastClickCheck.getInstance().check()) {
                close();
            }
            return true;

        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // 拦截菜单键
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        log("onKeyUp() called with: keyCode = [" + keyCode + "], event = [" + event + "]");

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * For recieving the key action from the device keypanel.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        log("dispatchKeyEvent() called with: event = [" + event + "]");

        int keyCode = event.getKeyCode();

        int action = event.getAction();
        // dispatchKeyEvent sees both the down and the up event, so this toast is shown on the down
        // event only, even though onKeyDown swallows the key.
        if (keyCode == KeyEvent.KEYCODE_MENU && action == KeyEvent.ACTION_DOWN) {
            Toast.makeText(this, "Menu Is Selected", Toast.LENGTH_SHORT).show();
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        // Adds one item with id 1; onOptionsItemSelected consumes every selection without acting
        // on it.
        menu.add(0, 1, 0, "重新开始").setIcon(R.drawable.ic_delete_icon);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        return true;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, including returns from other screens, not only the first.
        onLoadStartData();
    }


    public void close() {
        logLife("close() called");
        finish();
        // The exit animation is set right after finish; the zero enter animation leaves the screen
        // underneath unanimated.
        overridePendingTransition(0, R.anim.slide_out_from_right);
    }

    private void logLife(String s) {
        LogUtils.log("BaseActivity", s);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore paging and the load flag after recreation.
        outState.putInt("listDataPage", listDataPage);
        outState.putBoolean("hasLoadData", hasLoadData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Runs before the saved state is restored below, so inside this hook listDataPage and
        // hasLoadData still hold their initial values.
        onLoadCreateData();
        if (savedInstanceState != null) {
            listDataPage = savedInstanceState.getInt("listDataPage");
            hasLoadData = savedInstanceState.getBoolean("hasLoadData");
        }
        // Registered on each create; entries are not removed on destroy, so the walkers in
        // ActivityUtils skip cleared references.
        ActivityUtils.addActivity(this);
        // onCreateIdle runs later, once the main looper's queue has no pending work, not inside
        // onCreate.
        queueCreateIdle();
    }



    private void queueResumeIdle() {
        // Returning false removes the handler after one run, so each resume queues exactly one
        // loadData call.
        Looper.myQueue().addIdleHandler(() -> {
            log("onCreate() called with: Thread = [" + Thread.currentThread().getName() + "]");
            runResumeIdle();
            return false;
        });
    }

    private void queueCreateIdle() {
        // Same single-run idle pattern as the resume path; this one calls only onCreateIdle.
        Looper.myQueue().addIdleHandler(() -> {
            log("onCreate() called with: Thread = [" + Thread.currentThread().getName() + "]");
            onCreateIdle();
            return false;
        });
    }

    private void runResumeIdle() {
        onResumeIdle();
        // The flag is passed before it is set, so the first idle after creation passes false and
        // later resumes pass true unless loadDataClear reset it.
        loadData(hasLoadData);
        hasLoadData = true;
    }

    protected void onResumeIdle() {
        logLife("onResumeIdle() called " + Thread.currentThread().getName());
    }

    protected void onCreateIdle() {
        logLife("onCreateIdle() called " + Thread.currentThread().getName());
    }

    /**
     * Tags must match the ones set on OkGo requests for onDestroy to cancel them; duplicates are
     * kept and cancelled twice.
     */
    public void addHttpTag(Object str) {
        if (tags == null) tags = new ArrayList<>();
        tags.add(str);
    }

    protected void onLoadCreateData() {

    }

    protected void onLoadStartData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        logLife("onResume() called");
        // Queued first but run only after onResume returns and the queue goes idle, so loadData
        // follows onLoadResumeData and the permission check.
        queueResumeIdle();
        onLoadResumeData();
        String[] requiredPermissions = getRequiredPermissions();
        // When anything is missing, onRequiredPermissionGranted waits for the PermissionsActivity
        // result in onActivityResult.
        if(!PermissionsActivity.checkAppNeedAllPermission(this,  requiredPermissions)){
            PermissionsActivity.startActivityForResult(this,RequestCodeForPermission, requiredPermissions);
        }else {
            onRequiredPermissionGranted();
        }
    }

    protected void onLoadResumeData() {

    }

    protected void loadData(boolean _hasLoadData) {
        logLife("loadData() called with: _hasLoadData " + _hasLoadData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == RequestCodeForPermission){
            // A denial from the permission screen exits the whole app and a grant reports success.
            // Any other code is ignored.
            if (resultCode == PermissionsActivity.PERMISSIONS_DENIED){
                exitApp();

            }else if (resultCode == PermissionsActivity.PERMISSIONS_GRANTED){
                onRequiredPermissionGranted();
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void loadDataForce() {
        // Passes false without touching hasLoadData, so the next resume still passes whatever the
        // flag held before.
        loadData(false);
    }

    public void loadDataClear() {
        // Makes the next idle after a resume call loadData with false.
        hasLoadData = false;
    }

    protected boolean onCheckClose() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logLife("onDestroy() called");
        // Requests tagged with any added tag and those tagged with the activity itself are all
        // cancelled, so none of their callbacks outlive the screen.
        if (tags != null) {
            for (Object o : tags) {
                OkGo.getInstance().cancelTag(o);
            }
        }
        OkGo.getInstance().cancelTag(this);
        HttpX.cancelDialog();
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        // Every start through this activity gets the slide transition; a later
        // overridePendingTransition call, such as contextAnimalNone, replaces it.
        contextAnimal();
    }

    protected void contextAnimal() {
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    public void contextAnimalNone() {
        overridePendingTransition(0, 0);
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        contextAnimal();
    }

    public void log(String s) {
        LogUtils.log(this, s);
    }

    public void logw(String s) {
        LogUtils.logw("BaseActivity", s);
    }

    private static void logStatic(String s) {
        LogUtils.log("BaseActivity", s);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        contextAnimal();
    }

    @Override
    public void onStop() {
        super.onStop();
        logLife("onStop() called");

    }

    @Override
    protected void onPause() {
        super.onPause();
        logLife("onPause() called");
    }


    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // onViewEvent runs only for layout-resource content; the View overloads above do not call
        // it.
        onViewEvent();
    }
    protected void onViewEvent(){

    }

    public void setStatusBarLogin() {
    }

    public void setStatusBarTranslucent() {
    }

    public void setStatusBarColorPrimary() {
    }


    public void setStatusMapDrawer(DrawerLayout drawerLayout) {

    }


    public static class ActivityUtils {
        /**
         * Weak references, so registration does not keep finished activities in memory.
         */
        private static List<WeakReference> activitys = new ArrayList<>();

        public static void addActivity(Activity activity) {
            activitys.add(new WeakReference(activity));
        }

        public static boolean activityIsTaskTop(Context context, String activityName) {
            if (context == null || TextUtils.isEmpty(activityName))
                return false;
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Since Android 5.0 this call returns only the caller's own tasks, so the check is
            // against the top of this app's task.
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
            if (taskList != null && taskList.size() > 0) {
                // The class name of the top activity is compared on every Android version.
                ComponentName topActivity = taskList.get(0).topActivity;
                if (activityName.equals(topActivity.getClassName())) {
                    return true;
                }
            }
            return false;
        }

        public static boolean isRunningForeground(Context context) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            // Returns at the first process named after the package; other processes of the app
            // with different names are not counted.
            if (processes == null) return false;
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    // True only for IMPORTANCE_FOREGROUND, not for visible or service levels.
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
            return false;
        }

        public static boolean activityIsTaskTop(Activity activity) {
            if (activity == null) return false;
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
            if (taskInfos != null && taskInfos.size() > 0) {
                ComponentName topActivity = taskInfos.get(0).topActivity;
                if (activity.getClass().getName().equals(topActivity.getClassName())) {
                    return true;
                }
            }
            return false;
        }

        public static boolean activityInTask(String name) {
            for (WeakReference activity : activitys) {
                if (activity != null) {
                    Object o = activity.get();
                    if (o != null) {
                        if (o instanceof Activity) {
                            // True if any live registered activity has exactly this fully
                            // qualified class name.
                            if (((Activity) o).getClass().getName().equals(name)) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Walks from the oldest entry but stops before the newest; once the named class is found,
         * every later entry is finished, the first match too when isThis. Example: A, B, C, D with
         * B and isThis false finishes C only, and D is never reached.
         */
        public static void activityFinishAfter(String activity, boolean isThis) {
            boolean has = false;
            for (int i = 0; i < activitys.size() - 1; i++) {
                WeakReference weakReference = activitys.get(i);
                if (weakReference != null) {
                    Object o = weakReference.get();
                    if (o instanceof Activity) {
                        Activity current = (Activity) o;

                        if (current.getClass().getName().equals(activity)) {
                            if (!has) {
                                has = true;
                                if (isThis) current.finish();
                            } else {
                                if (has) current.finish();
                            }

                        } else if (has) {//如果存在,并且名称不一致
                            current.finish();
                        }
                    }
                }
            }

        }

        /**
         * Walks from newest to oldest over every entry; once the named class is found, each older
         * entry is finished. Example: A, B, C, D with C and isThis true finishes C, B and A.
         */
        public static void activityFinishBefore(String activity, boolean isThis) {
            boolean has = false;
            for (int i = activitys.size() - 1; i >= 0; i--) {
                WeakReference weakReference = activitys.get(i);
                if (weakReference != null) {
                    Object o = weakReference.get();
                    if (o instanceof Activity) {
                        Activity current = (Activity) o;

                        if (current.getClass().getName().equals(activity)) {
                            if (!has) {
                                has = true;
                                if (isThis) current.finish();
                            } else {
                                if (has) current.finish();
                            }

                        } else if (has) {//如果存在,并且名称不一致
                            current.finish();
                        }
                    }
                }
            }
        }

        /**
         * Finishes every live registered activity except the given one, compared by identity.
         */
        public static void activityDestoryOutThis(Activity context) {
            for (int i = 0; i < activitys.size(); i++) {
                WeakReference weakReference = activitys.get(i);
                if (weakReference != null) {
                    Object o = weakReference.get();
                    if (o instanceof Activity) {
                        if (o != context) {
                            ((Activity) o).finish();
                        }
                    }
                }
            }
        }
    }

}
