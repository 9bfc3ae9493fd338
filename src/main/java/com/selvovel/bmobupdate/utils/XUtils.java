/*
 * Reports free storage as a short human-readable string. getMemorySizeHuman picks external storage
 * when it is mounted and the data directory otherwise, reads free bytes through StatFs and formats
 * them with getSizeHuman. The total-size helpers use the same block count times block size
 * calculation.
 */
package com.selvovel.bmobupdate.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class XUtils {

    /**
     * Integer division truncates at each step: 1,610,612,736 bytes exceed 1024*1024*1024 and print
     * "1G", while exactly 1024 bytes fail the strict > test and print "1024B".
     */
    private static String getSizeHuman(long memorySize) {
        // 将字节数格式化为可读的大小
        if (memorySize > (1024 * 1024 * 1024)) {
            memorySize /= 1024;
            memorySize /= 1024;
            memorySize /= 1024;
            return memorySize + "G";
        }
        if (memorySize > (1024 * 1024)) {
            memorySize /= 1024;
            memorySize /= 1024;
            return memorySize + "M";
        }
        if (memorySize > 1024) {
            memorySize /= 1024;
            return memorySize + "K";
        }
        return memorySize + "B";
    }

    public static String getMemorySizeHuman() {
        // True only when the external storage is mounted.
        boolean isExternal = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());

        if (isExternal) {
            return getSizeHuman(getExternalMemorySizeAvailable());
        } else {
            return getSizeHuman(getInternalMemorySizeAvailable());
        }

    }

    /**
     * 获取内部存储总容量
     *
     * @return 存储的总容量（单位：字节）
     */
    private static long getInternalMemorySizeTotal() {
        File file = Environment.getDataDirectory();
        StatFs statFs = new StatFs(file.getPath());
        long blockSize = statFs.getBlockSize(); // 磁盘块大小
        // blockSize is a long, so the int block count is widened before multiplying and the byte
        // total does not overflow int.
        long totalSize = statFs.getBlockCount() * blockSize; // 磁盘块数目
        return totalSize;
    }

    /**
     * 获取内部存储剩余容量
     *
     * @return 内部存储的剩余容量（单位：字节）
     */
    private static long getInternalMemorySizeAvailable() {
        File file = Environment.getDataDirectory();
        StatFs statFs = new StatFs(file.getPath());
        long blockSize = statFs.getBlockSize(); // 磁盘块大小
        // Counts only blocks available to the app, not every free block.
        long avaliableSize = statFs.getAvailableBlocks() * blockSize; // 可用的磁盘块
        return avaliableSize;
    }

    /**
     * 判断是否有SD卡
     *
     * @return 有SD卡返回true，无SD卡返回false
     */
    private static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * 获取SD卡总容量
     *
     * @return 有SD卡返回存储的总容量（单位：字节），无SD卡返回 -1
     */
    private static long getExternalMemorySizeTotal() {
        if (isSDCardEnable()) {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSize(); // 磁盘块大小
            long totalSize = statFs.getBlockCount() * blockSize; // 磁盘块数目
            return totalSize;
        }
        // -1 marks unmounted external storage; passed to getSizeHuman it would print "-1B".
        return -1;
    }

    /**
     * 获取SD卡剩余容量
     *
     * @return 有SD卡返回SD卡的剩余容量（单位：字节），无SD卡返回 -1
     */
    private static long getExternalMemorySizeAvailable() {
        if (isSDCardEnable()) {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSize(); // 磁盘块大小
            long avaliableSize = statFs.getAvailableBlocks() * blockSize; // 可用的磁盘块
            return avaliableSize;
        }
        return -1;
    }
}
