/*
 * Static helpers that query Android system services and the file system for device state: Wi-Fi,
 * screen metrics, the current process name, internal and external storage sizes, vibration and the
 * keyguard. No state is kept between calls, and each method looks up the service it needs from the
 * given Context every time. The four storage methods share one approach: they multiply a StatFs
 * block count by the block size to get bytes. The two external ones check isSDCardEnable first and
 * return -1 when the card is not mounted.
 */
package com.selvovel.common.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;

public class PhoneInfo {

    /**
     * 打开wifi
     * @param context
     */
    static public void openWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
    }

    /**
     * 获取屏幕高宽
     * @param context
     * @return
     */
    static public DisplayMetrics getScreenMetrics(Context context) {
        // Looking the service up through the application context lets any Context be passed in. dm
        // is filled in place by getMetrics and describes the default display in pixels.
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 获取当前进程名称
     * @param context
     * @return
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for the entry whose pid equals this process's pid. If none
        // matches, the method falls through to return null, so callers must handle null.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 返回总的内存大小
     * @return
     */
    static public long getInternalMemorySizeTotal() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Both factors are held as long, so a product such as 1,000,000 blocks of 4096 bytes
        // (4,096,000,000) does not wrap as int arithmetic would.
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * 获取可用内存大小
     * @return
     */
    static public long getInternalMemorySizeAvailable() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 获取外部总内存大小(SD卡总内存)
     * @return
     */
    static public long getExternalMemorySizeTotal() {
        if (isSDCardEnable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        }

        // -1 marks that no card is mounted, so callers must test for it before using the value as
        // a size.
        return -1;
    }

    /**
     * 获取外部可用内存大小
     * @return
     */
    static public long getExternalMemorySizeAvailable() {

        if (!isSDCardEnable()) {
            return -1;
        }

        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        return availableBlocks * blockSize;
    }

    /**
     * sd卡是否可用
     * @return
     */
    public static boolean isSDCardEnable() {
        // Only the MEDIA_MOUNTED state counts as usable; a read-only mount and every other state
        // give false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 手机震动
     * @param context
     */
    static public void doVibrator(Context context) {
        // The values are milliseconds, so the whole pattern lasts about one second.
        long[] pattern = {100, 400, 100, 400 }; // 停止 开启 停止 开启
        Vibrator vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, -1);//前面是时间阵列，后面的参数是循环次数,-1为不重复,其他非负数为从pattern的指定下标开始重复
    }

    //判断是否处于锁屏状态,返回true则为锁屏
    static public boolean isScreenOff(Context context) {
        KeyguardManager mg = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // The result reflects the keyguard rather than the display's power state, so it is true
        // whenever the lock screen is restricting input.
        return mg.inKeyguardRestrictedInputMode();
    }
}
