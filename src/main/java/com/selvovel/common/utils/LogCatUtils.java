/*
 * Captures device logs to a file on a background thread. start launches at most one capture at a
 * time; the thread writes the device model, OS release and CPU info, then copies logcat output
 * line by line until stop is called or the stream ends. The volatile isRun flag is shared between
 * callers and the capture thread, and it is cleared whenever a capture ends, so start can be
 * called again.
 */
package com.selvovel.common.utils;

import android.os.Environment;

import com.blankj.utilcode.util.CloseUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class LogCatUtils {

    private static volatile boolean isRun = false;

    public static void stop() {
        isRun = false;
    }

    /**
     * Synchronized so that two concurrent calls cannot both see isRun as false and start two
     * capture threads.
     */
    public static synchronized void start() {
        if (isRun) {
            return;
        }
        isRun = true;

        Thread thread = new Thread() {

            @Override
            public void run() {
                _start();
            }
        };
        thread.start();

    }


    private static void _start() {
        // Opening the stream truncates any log left by an earlier capture.
        File f = new File(Environment.getExternalStorageDirectory(), "fubo.log");

        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(f)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Without a writer nothing can be recorded, so the flag is cleared to let a later start
        // retry.
        if (bufferedWriter == null) {
            isRun = false;
            return;
        }

        // 设备信息
        {
            readCmd(bufferedWriter, new String[]{"getprop", "ro.product.model"});
            readCmd(bufferedWriter, new String[]{"getprop",
                    "ro.build.version.release"});
            readCmd(bufferedWriter, new String[]{"cat", "/proc/cpuinfo"});
        }

        Process process = null;
        BufferedReader inputStream = null;
        try {
            String programe = "logcat";
            String parameter1 = "";

            process = Runtime.getRuntime().exec(
                    new String[]{programe, parameter1});
            inputStream = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            // Each line is flushed at once so the file stays current if the process dies; stop
            // only takes effect after the next line arrives, because readLine blocks while logcat
            // is quiet.
            do {
                String line = inputStream.readLine();
                if (line == null) {
                    break;
                }
                bufferedWriter.write(line);
                bufferedWriter.write("\n");
                bufferedWriter.flush();
            } while (isRun);
            isRun = false;
            bufferedWriter.close();
            inputStream.close();
        } catch (Exception ex) {

            ex.printStackTrace();
            ex.printStackTrace(new PrintWriter(bufferedWriter));
        } finally {
            // Cleared here as well, so a capture that ends with an exception still leaves the
            // class ready for another start.
            isRun = false;
            if (process != null) {
                process.destroy();
            }
            CloseUtils.closeIO(bufferedWriter, inputStream);
        }

    }

    /**
     * Writes the command words back to back with no separator as a header, then the command's
     * whole output and a blank line; I/O errors are written into the log instead of stopping the
     * capture.
     */
    private static void readCmd(BufferedWriter bufferedWriter,
                                String[] commands) {

        if (commands != null) {
            try {
                for (int i = 0; i < commands.length; i++) {
                    bufferedWriter.write(commands[i]);
                }
                bufferedWriter.write("\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Process process = null;
        BufferedReader inputStream = null;
        try {
            process = Runtime.getRuntime().exec(commands);
            inputStream = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            do {
                String line = inputStream.readLine();
                if (line == null) {
                    break;
                }
                bufferedWriter.write(line);
                bufferedWriter.write("\n");
                bufferedWriter.flush();
            } while (true);

            bufferedWriter.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
            e.printStackTrace(new PrintWriter(bufferedWriter));
        } finally {
            CloseUtils.closeIO(inputStream);
            if (process != null) {
                process.destroy();
            }
        }

    }
}
