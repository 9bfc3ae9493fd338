/*
 * Draws the robot's task path as an image sized to the current map. A poller thread is started by
 * doTaskPathStartGet and runs about every 2 s. Each cycle reads the current MapConfig, downloads
 * "task_history/png" with its position_x and position_y headers, and maps that position into local
 * map pixels. It paints the path onto a transparent bitmap of the map's size, saves it as a PNG
 * under taskPath, and calls onMapFrame. onMapFrame decodes the file and posts refreshImage, which
 * passes the bitmap to onImageLoaded3 under sync_invalidate_lock. The poller, lock and logger
 * fields here hide the parent's same-named fields, so this poller runs independently of the
 * parent's live-map poller.
 */
package com.selvovel.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.rendanex.gys.rebot.bean.MapConfig;
import com.rendanex.gys.rebot.data.RobotInfoGetUtils;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.local.XUtils;
import com.selvovel.common.utils.LogFileUtils;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.map.util.BitmapUtils;
import com.selvovel.map.util.MapUtils;
import com.selvovel.map.util.PngUtils;

import java.io.File;
import java.io.FileInputStream;

import okhttp3.Response;

//显示地图和运行轨迹
public class HrgMapImageViewTaskPath extends HrgMapImageViewReal{

    private static final String TAG = "HrgMapImageViewTaskPath";
    HrgMapImageViewRealGet hrgMapImageViewRealGet;

    protected static void log(String s){
        LogUtils.log(TAG,s);
    }

    LogFileUtils logFileUtils;

    private void logFileConfig(String s){
        if(isDebug()){
            if(logFileUtils == null){
                logFileUtils = new LogFileUtils("addMapConfig");
            }
            logFileUtils.write(s + "\n");
        }
    }

    public HrgMapImageViewTaskPath(Context context) {
        this(context,null);
    }

    public HrgMapImageViewTaskPath(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Object sync_map_lock = new Object();

    /**
     * Reads the file under this class's own sync_map_lock. It checks the stop flag before
     * decoding, after decoding and inside the posted runnable.
     */
    public void onMapFrame(String imageFilePathName){
        log("onMapFrame() called with:");
        if(hrgMapImageViewRealGet != null && !hrgMapImageViewRealGet.isStart){
            return;
        }
        setOriginScale(HrgMapImageViewGet.HrgImageRegionDecoder.originScale,false);
        Bitmap bitmap_;
        synchronized (sync_map_lock){
            bitmap_ = null;
            try {
                File file = new File(imageFilePathName);
                try (FileInputStream fis = new FileInputStream(file)) {
                    bitmap_ = BitmapFactory.decodeStream(fis);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if(hrgMapImageViewRealGet != null && !hrgMapImageViewRealGet.isStart){
            return;
        }
        if(bitmap_ != null) {
            Bitmap finalBitmap = bitmap_;
            post(() -> {
                if(hrgMapImageViewRealGet != null && !hrgMapImageViewRealGet.isStart){
                    return;
                }
                refreshImage(finalBitmap);
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(hrgMapImageViewRealGet != null){
            hrgMapImageViewRealGet.doStop();
        }
        if(logFileUtils != null){
            logFileUtils.finish();
        }
    }

    /**
     * Reuses a running poller. It starts a new one when none exists or the current one has been
     * stopped, so after doTaskPathStopGet a second call restarts polling.
     */
    public void doTaskPathStartGet(){
        if(hrgMapImageViewRealGet == null
                || !hrgMapImageViewRealGet.isStart){
            hrgMapImageViewRealGet = new HrgMapImageViewRealGet();
            hrgMapImageViewRealGet.start();
        }
    }

    /**
     * Passes null through refreshImage immediately on the calling thread, without waiting for the
     * poller to exit.
     */
    public void doTaskPathStopGet(){
        if(hrgMapImageViewRealGet != null){
            hrgMapImageViewRealGet.doStop();
        }
        refreshImage(null);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    private class HrgMapImageViewRealGet extends Thread{

        volatile boolean isStart = true;

        private String AddImageFilePathName;

        public HrgMapImageViewRealGet() {
            String name = "1.png";
            initImgPath(name);
        }
        private void initImgPath(String name) {
            String addMap = XUtils.getDir(null, "taskPath");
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
                long start = SystemClock.elapsedRealtime();
                _get_http_map_raw();
                long stop = SystemClock.elapsedRealtime();
                // Paces cycles to at least 2000 ms. For example, a 300 ms fetch sleeps 1700 ms.
                if((stop - start) < 2000){
                    try {
                        sleep(2000 - (stop - start));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        private void _get_http_map_raw(){
            synchronized (sync_map_lock){
                // Without a map config the position cannot be mapped, so the cycle is skipped and
                // retried on the next loop.
                MapConfig mapConfig = RobotInfoGetUtils.getInstance().getMapConfig();
                if(mapConfig == null){
                    return;
                }
                try {
                    Response response = HttpX.getData_5000("task_history/png").execute();
                    Bitmap bitmap_ = BitmapFactory.decodeStream(response.body().byteStream());
                    bitmap_ = BitmapUtils.getBitmapTaskPath(bitmap_);
                    // The headers are read before the response is closed.
                    String x_ = response.header("position_x");
                    String y_ = response.header("position_y");
                    response.close();
                    if (TextUtils.isEmpty(x_) || TextUtils.isEmpty(y_)){
                        return;
                    }
                    //根据获取地图信息的offset偏移 修改原始图片的 x y 偏移量
                    PointF pointF = MapUtils.netToLocalF(Float.parseFloat(x_), Float.parseFloat(y_),mapConfig);
                    // A null result drops this frame and leaves the previous file in place.
                    if(pointF == null){
                        return;
                    }
                    // The canvas matches the width and height given by mapConfig, so the saved PNG
                    // has the map's dimensions.
                    Bitmap map = Bitmap.createBitmap(mapConfig.getWidth(),mapConfig.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(map);
                    // Puts the path image's bottom-left corner at the mapped point. For example, a
                    // point (120, 300) and a bitmap 80 high give a top-left of (120, 220).
                    canvas.translate(pointF.x,pointF.y - bitmap_.getHeight());
                    canvas.drawBitmap(bitmap_,new Matrix(),new Paint());
                    // The source bitmap can be recycled because its pixels are already drawn into
                    // map.
                    bitmap_.recycle();
                    if (map != null) {
                        PngUtils.saveToFile(AddImageFilePathName,map);
                        if (isStart){
                            onMapFrame(AddImageFilePathName);
                        }
                    }
                } catch (Throwable e) {
                    log("_get_http_map_raw Throwable");
                    e.printStackTrace();
                }finally {
                    log("_get_http_map_raw finally");
                }
            }
        }
    }

    private Object sync_invalidate_lock = new Object();

    protected void refreshImage(Bitmap finalBitmap) {
        log("refreshImage() called with: bitmap_ = [" + finalBitmap + "]");
        synchronized (sync_invalidate_lock){
            onImageLoaded3(finalBitmap);
        }
    }

    @Override
    public void checkInvalidate() {
        synchronized (sync_invalidate_lock){
            super.checkInvalidate();
        }
    }
}
