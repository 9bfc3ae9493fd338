/*
 * Resolves a map image URI to an input stream, serving it from on-disk cache files and downloading
 * it when needed. The URI host is the map name and the query flags choose cache use (c), a scaled
 * image (s) and an override download URL (o). A download saves the raw bytes to the mapBmp
 * directory. It then decodes them, removes the background through BitmapUtils and writes a full
 * PNG to mapPng, plus an 800-px-bounded PNG to mapScale when the image is larger. All three
 * directories name files by the uppercase hex MD5 of the map name. The decoder's static
 * originScale is reset to 1 by getImageData and set to the applied factor by getScaleBitmap.
 */
package com.selvovel.map.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.blankj.utilcode.util.CloseUtils;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.Interceptor.NetInterceptor;
import com.selvovel.common.keep.local.XUtils;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.map.view.HrgMapImageViewGet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class MapGetUtils {

    /**
     * Each flag removes one cache tier for this map, and delBmp removes the raw download in
     * mapBmp. Files are located by the MD5 of the name, so the name must match the one used when
     * the image was fetched.
     */
    public static void delCache(String mapName, boolean delPng, boolean delSacle, boolean delBmp) {
        if (delPng) {
            File png = getPng(mapName);
            if (png.exists()) {
                png.delete();
            }
        }

        if (delSacle) {
            File pngScale = getPngScale(mapName);
            if (pngScale.exists()) {
                pngScale.delete();
            }
        }

        if (delBmp) {
            File pngNet = getPngNetPath(mapName, false);
            if (pngNet.exists()) {
                pngNet.delete();
            }

            File pngNetPath = getPngNetPath(mapName, false);
            if (pngNetPath.exists()) {
                pngNetPath.delete();
            }
        }
    }

    public static InputStream getImageData(Uri imageUri) throws Exception {
        // Reset because a stream returned here is never scaled by this method; a later
        // getScaleBitmap call overwrites the shared value.
        HrgMapImageViewGet.HrgImageRegionDecoder.originScale = 1;

        // The query parameter p is only logged. The flags below are true only for the exact string
        // "1", so a missing or other value means false.
        String mapName = imageUri.getHost();
        String para_p = imageUri.getQueryParameter("p");
        String para_c = imageUri.getQueryParameter("c");
        String para_s = imageUri.getQueryParameter("s");
        String para_o = imageUri.getQueryParameter("o");

        if (mapName == null || mapName.length() < 1) {
            return null;
        }

        boolean isScale = "1".equals(para_s);
        boolean isCache = "1".equals(para_c);
        log("getImageData() called with:mapName " + mapName + " para_p = [" + para_p + "], para_c = [" + para_c + "]");

        // getImageDataLocalScale falls back to the unscaled files, so with both flags set a hit on
        // any tier returns without touching the network.
        if (isCache && isScale) {
            InputStream localScale = getImageDataLocalScale(mapName);
            if (localScale != null) {
                return localScale;
            }
        }

        if (isCache) {
            InputStream localNormal = getImageDataLocal(mapName);
            if (localNormal != null) {
                return localNormal;
            }
        }

        // Reached when caching is off or nothing is cached. Its boolean result is ignored, and an
        // exception from the second attempt propagates to the caller.
        savePngNetRepeat(mapName, para_o);

        if (isScale) {
            InputStream localScale = getImageDataLocalScale(mapName);
            if (localScale != null) {
                return localScale;
            }
        }

        // Null here means that even after the download no file for this map exists in mapPng or
        // mapBmp.
        InputStream localNormal = getImageDataLocal(mapName);
        if (localNormal != null) {
            return localNormal;
        }
        return null;
    }

    private static void log(String msg) {
        LogUtils.log("MapGetUtils", msg);
    }

    /**
     * Falls back to the unscaled files because the scaled PNG is only written for images wider or
     * taller than 800 px.
     */
    private static InputStream getImageDataLocalScale(String mapName) throws Exception {
        File pngScale = getPngScale(mapName);
        if (pngScale.exists()) {
            return new FileInputStream(pngScale);
        }
        return getImageDataLocal(mapName);
    }

    /**
     * The processed PNG is preferred over the raw download, so the raw file is served only when
     * decoding or writing the PNG did not succeed.
     */
    private static InputStream getImageDataLocal(String mapName) throws Exception {
        File png = getPng(mapName);
        if (png.exists()) {
            return new FileInputStream(png);
        }

        File pngNetPath = getPngNetPath(mapName, false);
        if (pngNetPath.exists()) {
            return new FileInputStream(pngNetPath);
        }

        return null;
    }

    /**
     * When it shrinks the image, srcBmp is recycled and only the returned bitmap may be used
     * afterwards.
     */
    public static Bitmap getScaleBitmap(Bitmap srcBmp) {
        if (srcBmp == null || srcBmp.isRecycled()) {
            return null;
        }

        int width = srcBmp.getWidth();
        int height = srcBmp.getHeight();
        Bitmap result = null;
        final int SIZE = 800;
        // Example: 1600x1200 gives scaleW 0.5 and scaleH 0.667. The smaller value, 0.5, yields
        // 800x600, so the longer side ends at 800 and the aspect ratio is kept.
        if (width > SIZE || height > SIZE) {
            //按比例 缩小到800以内
            float widthO = 800;
            float heightO = 800;
            float scaleW = widthO / width;
            float scaleH = heightO / height;
            float scale = Math.min(scaleW, scaleH);


            // A shared static: whichever call ran last, this one or getImageData's reset, decides
            // its value.
            HrgMapImageViewGet.HrgImageRegionDecoder.originScale = scale;

            // The int cast truncates, so a side can land one pixel under the exact product.
            width = (int) (scale * width);
            height = (int) (scale * height);

            result = Bitmap.createScaledBitmap(srcBmp, width, height, true);

            srcBmp.recycle();
        } else {
            HrgMapImageViewGet.HrgImageRegionDecoder.originScale = 1;
            result = srcBmp;
        }

        return result;
    }

    /**
     * With baseUrl true and no raw file present, a download runs synchronously on the calling
     * thread. Download errors are swallowed, so the returned File may still not exist.
     */
    public static File getPngNetPath(String mapName, boolean baseUrl) {
        String dir = XUtils.getDir(null, "mapBmp");
        File pngNetPath = new File(dir, getCacheFileName(mapName) + ".bmp");
        if (!pngNetPath.exists() && baseUrl) {
            try {
                savePngNetRepeat(mapName, null);
            } catch (IOException e) {

            }
        }
        return pngNetPath;
    }

    /**
     * Same MD5 stem as the other tiers, differing only by directory.
     */
    public static File getPng(String mapName) {
        String dir = XUtils.getDir(null, "mapPng");

        File cacheNormal = new File(dir, getCacheFileName(mapName) + ".png");
        return cacheNormal;
    }

    public static File getPngScale(String mapName) {
        String dir = XUtils.getDir(null, "mapScale");

        File cacheNormal = new File(dir, getCacheFileName(mapName) + ".png");
        return cacheNormal;
    }

    /**
     * 联网下载,失败时重试一次,第二次失败则抛出异常
     */
    private static boolean savePngNetRepeat(String mapName, String para_o) throws IOException {
        try {
            return savePngNet(mapName, para_o);
        } catch (Exception e) {
            return savePngNet(mapName, para_o);
        }
    }

    private static boolean savePngNet(String mapName, String para_o) throws IOException {
        log("savePngNet() called with: mapName = [" + mapName + "]");
        // Keeps the text after the first underscore; e.g. "3_floor" gives "floor". With no
        // underscore, indexOf returns -1, so the whole name is used.
        String robotMapName = mapName.substring(mapName.indexOf("_") + 1);
        log("savePngNet() called with: robotMapName = [" + robotMapName + "]");
        String url = HttpX.Api_Host_5000 + "map/Download/" + robotMapName;
        // The override replaces the whole URL, but the result is still stored under files keyed by
        // mapName.
        if (para_o != null) {
            url = para_o;
        }
        // Adds a read-timeout value under NetInterceptor's header key and a signature from HttpX
        // to this single request.
        Request req = new Request.Builder()
                .header(NetInterceptor.ReadTimeout, "120")
                .header("aotbot-sign", HttpX.getAotbotSign())
                .url(url)
                .build();
        OkHttpClient client = HttpX.getClient();
        Response response = client.newCall(req).execute();
        // Any status other than 200 returns false without throwing, so savePngNetRepeat does not
        // retry it; only exceptions trigger the retry.
        if (response.code() == 200) {
            File pngNetPath = getPngNetPath(mapName, false);
            // The raw bytes are written before any decoding; if this write fails, no PNG tier is
            // produced.
            boolean isWriteFileExist = writeFile(response.body().byteStream(), pngNetPath);
            if (!isWriteFileExist) {
                return false;
            }
            // Decode and compress failures are only printed. The method still returns true with
            // just the raw file present, which getImageDataLocal can then serve.
            try {
                File pngNormal = getPng(mapName);

                Bitmap mapBitmap = BitmapFactory.decodeFile(pngNetPath.getAbsolutePath());
                if (mapBitmap != null) {
                    // Background removal happens before both PNG tiers are written, so the full
                    // and scaled files share it.
                    mapBitmap = BitmapUtils.getBitmapRemoveBg(mapBitmap);
                    FileOutputStream normalOut = new FileOutputStream(pngNormal);
                    try {
                        mapBitmap.compress(Bitmap.CompressFormat.PNG, 100, normalOut);
                    } finally {
                        normalOut.close();
                    }

                    int width = mapBitmap.getWidth();
                    int height = mapBitmap.getHeight();
                    final int SIZE = 800;
                    // Same 800-px rule and arithmetic as getScaleBitmap; smaller maps get no
                    // mapScale file.
                    if (width > SIZE || height > SIZE) {
                        //按比例 缩小到800以内
                        float widthO = 800;
                        float heightO = 800;
                        float scaleW = widthO / width;
                        float scaleH = heightO / height;
                        float scale = Math.min(scaleW, scaleH);

                        width = (int) (scale * width);
                        height = (int) (scale * height);

                        Bitmap result = Bitmap.createScaledBitmap(mapBitmap, width, height, true);
                        File pngScale = getPngScale(mapName);
                        FileOutputStream scaleOut = new FileOutputStream(pngScale);
                        try {
                            result.compress(Bitmap.CompressFormat.PNG, 100, scaleOut);
                        } finally {
                            scaleOut.close();
                        }
                        // Recycling frees the bitmaps' pixel memory once each has been compressed
                        // to disk.
                        result.recycle();
                    }
                }

                if (mapBitmap != null) {
                    mapBitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isWriteFileExist;
        }

        response.close();
        return false;
    }

    private static boolean writeFile(Response response, File pngPath) {
        // Copies the response body in chunks of up to 2048 bytes, writing exactly as many bytes as
        // each read returned.
        BufferedSource source = response.body().source();
        byte[] buffer = new byte[2048];
        BufferedSink sink = null;
        try {
            sink = Okio.buffer(Okio.sink(pngPath));
            while (!source.exhausted()) {
                sink.write(buffer, 0, source.read(buffer));
            }
            source.close();
            sink.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Replaces the file's contents with the UTF-8 text; any failure is printed and reported as
     * false.
     */
    public static boolean writeFile(String content, File file) {
        BufferedSink sink = null;
        try {
            sink = Okio.buffer(Okio.sink(file));
            sink.writeUtf8(content);
            sink.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Closes the input as well as the output, so the caller's stream is consumed. CloseUtils in
     * finally also closes both on the error path.
     */
    private static boolean writeFile(InputStream input, File pngPath) {
        FileOutputStream fos = null;
        try {
            byte[] buff = new byte[2048];
            int i = 0;
            fos = new FileOutputStream(pngPath);
            while ((i = input.read(buff)) > 0) {
                if (i > 0) {
                    fos.write(buff, 0, i);
                }
            }
            fos.close();
            input.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            CloseUtils.closeIOQuietly(fos, input);
        }
    }

    /**
     * A null key or an unavailable MD5 gives an empty stem, so all such keys share one file name
     * per directory.
     */
    private static String getCacheFileName(String key) {
        if (key == null) {
            return "";
        }
        String cacheKey = null;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same name must be encoded
            // identically for cache hits to line up.
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
            cacheKey = cacheKey.toUpperCase();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        return cacheKey;
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF avoids sign extension; the byte 0x0A gives "a", which is padded to
            // "0a". A 16-byte MD5 becomes 32 characters.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public static File getEditMagnetPng() {
        String dir = XUtils.getDir(null, "editCache");
       // A fresh millisecond-timestamp name on each call; the file itself is not created. Two
       // calls in the same millisecond get the same path.
       return new File(dir, new Date().getTime() + ".png");
    }
}
