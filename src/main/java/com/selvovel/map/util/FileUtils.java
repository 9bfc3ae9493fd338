/*
 * Reads and copies files through a 4096-byte buffer. Errors are printed and not passed to the
 * caller: read then returns whatever bytes arrived before the failure, possibly an empty string,
 * and copyFile stops without reporting.
 */
package com.selvovel.map.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {
    public static void copyFile(String fromStr, String toStr) {
        copyFile(new File(fromStr), new File(toStr));
    }

    /**
     * 文件读取
     */
    public static String read(File readFile) {
        // The bytes are decoded once at the end, so a character split between reads stays whole.
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        FileInputStream in = null;
        try {
            in = new FileInputStream(readFile);
            byte[] buffer = new byte[1024*4];
            int read;
            while ((read = in.read(buffer)) != -1) {
                text.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // toString decodes the bytes with the platform default charset.
        return text.toString();
    }

    /*
     * 复制文件
     */
    public static void copyFile(File fromFile, File toFile) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(fromFile);
            // Opening the output this way replaces any existing content of toFile.
            out = new FileOutputStream(toFile);
            byte[] buf = new byte[1024*4];
            int len;
            // Each pass writes only the len bytes just read, so a short read near the end of the
            // file adds no stale buffer bytes.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
