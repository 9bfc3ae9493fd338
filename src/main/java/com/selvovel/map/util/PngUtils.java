package com.selvovel.map.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * PNG file helper for the map views.
 */
public class PngUtils {

    /**
     * Writes the bitmap as a lossless PNG to path, replacing any file already there. The bitmap
     * is left untouched; write failures are thrown to the caller.
     */
    public static void saveToFile(String path, Bitmap bitmap) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(path)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("PNG encoding failed: " + path);
            }
            fos.flush();
        }
    }
}
