/*
 * Writes text logs to per-instance files in a fixed log directory under external storage and
 * manages those files. Each instance opens a new file named <name>_<milliseconds>.txt; write
 * appends text and flushes it, and finish closes the file. The static methods read the timestamp
 * back out of these names: getFileList sorts newest first, and clearCache deletes files older than
 * 72 hours on a new thread.
 */
package com.selvovel.common.utils;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LogFileUtils {

    private BufferedWriter writer = null;

    public LogFileUtils(String name) {
        if (name == null) {
            name = "log";
        }
        String fileName = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator + "com.rendanex.gys.rebot.phone";
        // mkdir creates only one level, so the parent directory is made before the log
        // subdirectory.
        File file = new File(fileName);
        if (!file.exists()) {
            file.mkdir();
        }
        file = new File(fileName, "log");
        if (!file.exists()) {
            file.mkdir();
        }

        // With the name "log" at time 1000 the file is log_1000.txt; a name containing "_" makes
        // both getFileList and clearCache read the wrong text as the timestamp.
        fileName = name + "_" + System.currentTimeMillis() + ".txt";
        file = new File(file, fileName);
        FileOutputStream outputStream;
        try {
            // If the file cannot be opened, writer stays null, and write and finish then do
            // nothing.
            outputStream = new FileOutputStream(file);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                    outputStream);
            writer = new BufferedWriter(outputStreamWriter);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void clearCache() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                clearCache_();
            }
        }.start();
    }

    /**
     * Returns an empty list when the directory or its log folder is missing or holds no files.
     */
    public static List<File> getFileList() {
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator + "com.rendanex.gys.rebot.phone";
        File file = new File(path);
        if (!file.exists()) {
            return new ArrayList<File>();
        }
        file = new File(path, "log");
        if (!file.exists()) {
            return new ArrayList<File>();
        }

        File[] listFile = file.listFiles();
        if (listFile == null || listFile.length < 1) {
            return new ArrayList<File>();
        }

        List<File> list = new ArrayList<File>();
        for (File f : listFile) {
            list.add(f);
        }
        // Sorts newest first by the number between the first "_" and the first "."; a name whose
        // number does not parse compares as equal to every other file.
        Collections.sort(list, new Comparator<File>() {

            @Override
            public int compare(File f1, File f2) {
                String time1 = f1.getName();
                String time2 = f2.getName();
                int i1 = time1.indexOf("_");
                time1 = time1.substring(i1 + 1, time1.indexOf("."));
                i1 = time2.indexOf("_");
                time2 = time2.substring(i1 + 1, time2.indexOf("."));

                try {
                    long t1 = Long.parseLong(time1);
                    long t2 = Long.parseLong(time2);
                    if (t1 == t2) {
                        return 0;
                    } else if (t1 > t2) {
                        return -1;
                    } else {
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        });
        return list;
    }

    private static void clearCache_() {
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator + "com.rendanex.gys.rebot.phone";
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        file = new File(path, "log");
        if (!file.exists()) {
            return;
        }

        File[] listFile = file.listFiles();
        if (listFile == null || listFile.length < 1) {
            return;
        }
        // log_1000.txt loses its extension and splits into [log, 1000]; the file is deleted when
        // now minus 1000 exceeds 1000*60*60*72 = 259,200,000 ms, which is 72 hours.
        long time = System.currentTimeMillis();
        for (File f : listFile) {
            // These checks return rather than continue, so a missing file or a name without "_"
            // stops the scan and leaves the remaining files unexamined.
            if (!f.exists()) {
                return;
            }
            path = f.getName();
            String[] time1 = path.substring(0, path.lastIndexOf(".")).split(
                    "_");
            if (time1.length < 2) {
                return;
            }
            try {
                long t1 = time - Long.parseLong(time1[1]);
                if (t1 > 1000 * 60 * 60 * 72) {
                    f.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the text exactly as given, adding no line break, and flushes so that each call
     * reaches the file immediately.
     */
    public void write(String string) {
        if (writer != null) {
            try {
                writer.write(string);
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void finish() {

        if (writer != null) {
            try {
                writer.flush();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
