/*
 * Converts between Base64 text and bitmaps, files and strings, using Android's Base64 with default
 * flags. I/O failures are printed rather than thrown, so callers see a null result, the unchanged
 * input, or a file that may be empty.
 */
package com.selvovel.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64Util {

    public static String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100 is used, so any transparency in the bitmap is lost and the decoded
        // image can differ slightly from the source.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    public static Bitmap getStringImage(String encodedImage) {
        byte[] data = Base64.decode(encodedImage, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static String fileToBase64(File file) {
        String base64 = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from available() and filled by a single read, and only the count
            // that this read returns is encoded.
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);
            base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    public static String getBase64Str(String str) {
        // Starts as the input so that an encoding failure returns str unchanged.
        String ret = str;
        try {
            byte[] buffer = Base64.encode(str.getBytes("UTF-8"), Base64.DEFAULT);
            ret = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Malformed Base64 makes decode throw IllegalArgumentException, which the IOException handler
     * does not catch, so it reaches the caller; I/O errors instead return the file in whatever
     * state it was left.
     */
    public static File base64ToFile(String base64) {

        File file = null;
        FileOutputStream out = null;
        try {
            //创建文件
            file = new File(Environment.getExternalStorageDirectory(), "/Petssions/record/testFile.amr");
            // Every call uses this same path under external storage, and the output stream below
            // overwrites whatever the previous call wrote.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            //将base64decode
            byte[] buff = Base64.decode(base64, Base64.DEFAULT);
            ByteArrayInputStream in = new ByteArrayInputStream(buff);
            //创建一个字节数组
            byte[] buffer = new byte[1024];
            int len = 0;
            out = new FileOutputStream(file);
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }
}
