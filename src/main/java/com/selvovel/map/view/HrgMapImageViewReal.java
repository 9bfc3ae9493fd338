/*
 * Shows a live map that a background thread refreshes about every 500 ms, and starts only after
 * doMapRealStart is called. Each cycle downloads the map image from "map/CloudImgUpdate", scales
 * it, removes its background and saves it as a PNG in the addMap directory. It then fetches map
 * info from "map/CloudInfoUpdate" and, when the code is ok, calls onMapFrame with the saved path
 * and the map config. onMapFrame decodes the file and posts refreshImage to the UI thread, which
 * swaps in the bitmap and config. sync_map_lock serialises writing and reading the PNG.
 * sync_invalidate_lock keeps refreshImage and checkInvalidate from interleaving.
 */
package com.selvovel.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSONObject;
import com.rendanex.gys.rebot.bean.MapConfig;
import com.rendanex.gys.rebot.bean.MapInfoBean;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.JsonUtils;
import com.selvovel.common.keep.local.XUtils;
import com.selvovel.common.utils.LogFileUtils;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.map.util.BitmapUtils;
import com.selvovel.map.util.MapGetUtils;
import com.selvovel.map.util.PngUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import okhttp3.Response;

public class HrgMapImageViewReal extends HrgLayerImageView{

    private static final String TAG = "HrgMapImageViewReal";
    HrgMapImageViewRealGet hrgMapImageViewRealGet;

    protected static void log(String s){
        LogUtils.log(TAG,s);
    }

    LogFileUtils logFileUtils;

    /**
     * Writes only in debug mode, and creates the writer on first use. onDetachedFromWindow
     * finishes it.
     */
    private void logFileConfig(String s){
        if(isDebug()){
            if(logFileUtils == null){
                logFileUtils = new LogFileUtils("addMapConfig");
            }
            logFileUtils.write(s + "\n");
        }
    }

    public HrgMapImageViewReal(Context context) {
        this(context,null);
    }

    public HrgMapImageViewReal(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowMapAddTrack(true);
    }

    /**
     * Guards the shared PNG file. The poller holds it while saving and then calls onMapFrame,
     * which locks it again; Java monitors are reentrant, so this does not deadlock.
     */
    private Object sync_map_lock = new Object();

    public void onMapFrame(String imageFilePathName, com.rendanex.gys.rebot.bean.MapConfig mapConfig){
        log("onMapFrame() called with: mapConfig = [" + mapConfig + "]");
        // On the poller thread, the thread's own flag is used rather than the field. doMapRealStop
        // nulls the field, so without this a stopped thread would pass the null check and still
        // publish frames.
        HrgMapImageViewRealGet poller = Thread.currentThread() instanceof HrgMapImageViewRealGet
                ? (HrgMapImageViewRealGet) Thread.currentThread() : hrgMapImageViewRealGet;
        // The stop flag is checked again after decoding and inside the posted runnable, because a
        // stop can arrive while the file is decoding or before the UI thread runs the refresh.
        if(poller != null && !poller.isStart){
            return;
        }
        setOriginScale(HrgMapImageViewGet.HrgImageRegionDecoder.originScale,false);
        Bitmap bitmap_;
        synchronized (sync_map_lock){
            bitmap_ = null;
            try {
                File file = new File(imageFilePathName);
                FileInputStream fis = new FileInputStream(file);
                try {
                    bitmap_ = BitmapFactory.decodeStream(fis);
                } finally {
                    fis.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if(poller != null && !poller.isStart){
            return;
        }
        // A missing or undecodable file gives a null bitmap and no refresh, so the current image
        // stays on screen.
        if(bitmap_ != null) {
            Bitmap finalBitmap = bitmap_;
            post(() -> {
                if(poller != null && !poller.isStart){
                    return;
                }
                refreshImage(finalBitmap,mapConfig);
            });
        }
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Starts nothing while a poller exists. After doMapRealStop nulls the field, the next call
     * starts a fresh thread.
     */
    public void doMapRealStart(){
        if(hrgMapImageViewRealGet == null){
            hrgMapImageViewRealGet = new HrgMapImageViewRealGet();
            hrgMapImageViewRealGet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping only clears the flag. The thread finishes its current request and sleep before
        // the loop exits.
        doMapRealStop();
        if(logFileUtils != null){
            logFileUtils.finish();
        }
    }

    public void doMapRealStop(){
        if(hrgMapImageViewRealGet != null){
            hrgMapImageViewRealGet.doStop();
            hrgMapImageViewRealGet = null;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setMinScale(1);
    }

    private class HrgMapImageViewRealGet extends Thread{

        /**
         * Volatile because doStop writes it on the UI thread while the poller reads it on its own
         * thread.
         */
        volatile boolean isStart = true;

        private String AddImageFilePathName;

        public HrgMapImageViewRealGet() {
            // The same path is both written by the poller and read by onMapFrame, which is why
            // both sides take sync_map_lock.
            String name = "1.png";
            initImgPath(name);
        }
        private void initImgPath(String name) {
            String addMap = XUtils.getDir(null, "addMap");
            File targetFile = new File(addMap, name);
            AddImageFilePathName = targetFile.getAbsolutePath();
        }

        public void doStop(){
            isStart = false;
        }

        @Override
        public void run() {
            super.run();
            while (isStart){
                // Paces cycles to at least 500 ms. For example, a 120 ms fetch sleeps 380 ms, and
                // a 700 ms fetch loops again at once. An interrupt is only printed and the loop
                // continues.
                long start = SystemClock.elapsedRealtime();
                _get_http_map_raw();
                long stop = SystemClock.elapsedRealtime();
                if((stop - start) < 500){
                    try {
                        sleep(500 - (stop - start));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        private void _get_http_map_raw(){
            // The whole cycle runs under the lock, so a half-written PNG is never decoded by
            // onMapFrame.
            synchronized (sync_map_lock){
                try {
                    Response mapResponse = HttpX.getData_5000("map/CloudImgUpdate").execute();
                    Bitmap scaleBitmap;
                    // The response is closed even if decoding throws.
                    try {
                        scaleBitmap = BitmapFactory.decodeStream(mapResponse.body().byteStream());
                    } finally {
                        mapResponse.close();
                    }
                    // If the image fails to decode, the previous PNG is kept and the info step
                    // still runs. onMapFrame may then redisplay the older image with the newer
                    // config.
                    if (scaleBitmap != null) {
                        scaleBitmap = BitmapUtils.getBitmapRemoveBg(MapGetUtils.getScaleBitmap(scaleBitmap));
                        PngUtils.saveToFile(AddImageFilePathName,scaleBitmap);
                    }
                } catch (Throwable e) {
                    log("_get_http_map_raw Throwable");
                    e.printStackTrace();
                }
                try {
                    Response response = HttpX.getData_5000("map/CloudInfoUpdate").execute();
                    String body = response.body().string();
                    response.close();
                    boolean codeOk = JsonUtils.isCodeOk(body);
                    if (codeOk){
                        MapInfoBean mapInfoBean =
                                JSONObject.parseObject(body, MapInfoBean.class);
                        // Rechecked after the network calls so a stop issued during them publishes
                        // nothing.
                        if (isStart){
                            onMapFrame(AddImageFilePathName, mapInfoBean.getMapConfig());
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Object sync_invalidate_lock = new Object();
    /**
     * Shifts vTranslate by the change in map origin and height. Example with pixel 0.05: old
     * height 400 and new height 600 with origin y unchanged gives difY = 10 - 0 = 10. Origin x
     * moving from 0 to -2 gives difX = 2, so vTranslate.x drops by 40·initScale·scale. It returns
     * true when either config is null or vTranslate is null; otherwise it returns true only if the
     * old width plus height exceeds the new.
     */
    private boolean checkMapConfigChange(com.rendanex.gys.rebot.bean.MapConfig mapConfig){
        log("checkMapConfigChange() ------------------------");
        log("checkMapConfigChange() called with: mapConfig = [" + mapConfig + "]");
        log("checkMapConfigChange() called with: mapConfig_last = [" + this.mapConfig + "]");
        if(mapConfig == null || this.mapConfig == null ){
            return true;
        }
        logFileConfig(mapConfig.toString());
        if(vTranslate == null){
            return true;
        }
        List<Float> origin1 = this.mapConfig.getOrigin();
        List<Float> origin2 = mapConfig.getOrigin();
        float pixel = 0.05f;
        float difX = Math.abs(origin2.get(0) - origin1.get(0));
        float difY = Math.abs(mapConfig.getHeight() * pixel - this.mapConfig.getHeight() * pixel) - Math.abs(origin2.get(1) - origin1.get(1));
        // Below the 0.01 tolerance the y shift is zeroed. If only the origin y is effectively
        // unchanged, the whole height change is used.
        if(difY < 0.01){ //误差0.01
            difY = 0;
        }else if(Math.abs(origin2.get(1) - origin1.get(1)) < 0.01){
            difY = Math.abs(mapConfig.getHeight() * pixel - this.mapConfig.getHeight() * pixel);
        }
        logFileConfig("diffX " + difX + " diffy " + difY);
        log("checkMapConfigChange()  called with: difX = [" + difX + "] difY [" + difY + "]");
        log("checkMapConfigChange() called with: vTranslate begin = [" + vTranslate + "]");
        log("checkMapConfigChange() called with: getInitScale = [" + getInitScale() + "]");
        log("checkMapConfigChange() called with: getScale = [" + getScale() + "]");
        if(difX != 0 || difY != 0) {
            float x_ = difX / pixel * getInitScale() * getScale();
            float y_ = difY / pixel * getInitScale() * getScale(); //这里相当于翻转了
            log("checkMapConfigChange2() called with: x_ = [" + x_ + "]");
            log("checkMapConfigChange2()  called with: y_ = [" + y_ + "]");
            vTranslate.x -= x_;
            vTranslate.y -= y_;
            log("checkMapConfigChange() called with: vTranslate end = [" + vTranslate + "]");
        }
        return this.mapConfig.getHeight() + this.mapConfig.getWidth() >
                mapConfig.getHeight() + mapConfig.getWidth();
    }

    /**
     * Compares only width plus height, so 400×600 replaced by 600×400 counts as unchanged. A null
     * new or previous config counts as changed.
     */
    private boolean checkMapConfigChange2(com.rendanex.gys.rebot.bean.MapConfig mapConfig){
        log("checkMapConfigChange() ------------------------");
        if(mapConfig == null || this.mapConfig == null ){
            return true;
        }
        logFileConfig(mapConfig.toString());
        return this.mapConfig.getHeight() + this.mapConfig.getWidth() !=
                mapConfig.getHeight() + mapConfig.getWidth();
    }

    /**
     * Runs on the UI thread. The change test must precede the assignment to this.mapConfig, or it
     * would compare the config with itself. Scale and centre are reset only on a change, so the
     * user's pan and zoom survive ordinary refreshes.
     */
    private void refreshImage(Bitmap finalBitmap,com.rendanex.gys.rebot.bean.MapConfig mapConfig) {
        log("refreshImage() called with: bitmap_ = [" + finalBitmap + "]");
        synchronized (sync_invalidate_lock){
            boolean changed = checkMapConfigChange2(mapConfig);
            this.mapConfig = mapConfig;
            onImageLoaded2(finalBitmap);
            if(changed){
                resetScaleAndCenter();
            }
        }
    }

    /**
     * Locked so the base check never runs between the config update and the image swap in
     * refreshImage.
     */
    @Override
    public void checkInvalidate() {
        synchronized (sync_invalidate_lock){
            super.checkInvalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Debug overlay. i steps by 10 and lines sit at i·10, so lines are 100 px apart and
        // labelled with i; for example, i = 20 draws a line at x = 200 labelled "20".
        if (debug) {
            Paint girdPaint = new Paint();
            girdPaint.setAntiAlias(true);
            girdPaint.setStyle(Paint.Style.FILL);
            girdPaint.setTextSize(16);
            girdPaint.setStrokeWidth(1);
            girdPaint.setColor(Color.parseColor("#88ff0000"));
            int width = getWidth();
            int height = getHeight();
            for (int i = 0; i < width; i += 10) {
                //绘制竖线
                canvas.drawLine(i * 10, 0, i * 10, height, girdPaint);
                //顶部绘制横坐标
                canvas.drawText(String.valueOf(i), i * 10, height-30, girdPaint);
            }
            for (int i = 0; i < height; i += 10) {
                //绘制横线
                canvas.drawLine(0, i * 10, width, i * 10, girdPaint);
                //右边绘制竖坐标
                canvas.drawText(String.valueOf(i), width-30, i * 10, girdPaint);
            }
        }
    }

    public void logTran(){
        log("logTran()  vTranslate called " + vTranslate);
        log("logTran()  getScale called " + getScale());
        log("logTran()  getInitScale called " + getInitScale());
    }
}
