/*
 * Shows a map pulled from the network while the view is attached, drawn over a gray backdrop. A
 * background thread fetches the map image, scales it, strips its background and saves it to a PNG
 * file, then posts for map info. onMapFrame decodes that file and posts refreshImage to the UI
 * thread, which installs the bitmap and config and recenters the view. The thread tries again
 * every 200 ms until a frame is shown or the view is detached, and each attach starts a new
 * thread.
 */
package com.selvovel.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSONObject;
import com.rendanex.gys.rebot.bean.MapConfig;
import com.rendanex.gys.rebot.bean.MapInfoBean;
import com.rendanex.hefei.R;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.JsonUtils;
import com.selvovel.common.keep.local.XUtils;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.map.util.BitmapUtils;
import com.selvovel.map.util.MapGetUtils;
import com.selvovel.map.util.PngUtils;

import java.io.File;
import java.io.FileInputStream;

import okhttp3.Response;

/**
 * 只显示地图，不点图 带网络显示图层
 *
 */
public class HrgMapImageViewOnce extends HrgLayerImageView {

    private static final String TAG = "HrgMapImageViewReal";

    /**
     * Thread started by the latest attach; detach clears its isStart flag.
     */
    HrgMapImageViewRealGet hrgMapImageViewRealGet;

    protected static void log(String str) {
        LogUtils.log(TAG, str);
    }

    private class HrgMapImageViewRealGet extends Thread {

        /**
         * Written by the UI thread on detach and read by the loop, hence volatile. The loop checks
         * it only between attempts, so an attempt already running still finishes.
         */
        volatile boolean isStart = true;

        /**
         * Absolute path of 1.png in the addMap directory. Every thread instance uses the same
         * file, which the image step writes and onMapFrame reads.
         */
        private String AddImageFilePathName;

        public HrgMapImageViewRealGet() {
            super();
            this.initImgPath("1.png");
        }

        private void initImgPath(String imgName) {
            String dir = XUtils.getDir(null, "addMap");
            File img = new File(dir, imgName);
            AddImageFilePathName = img.getAbsolutePath();
        }

        @Override
        public void run() {
            super.run();
            // Polls every 200 ms until the map is shown, or until the view is detached.
            while (isStart) {
                boolean result = _get_http_map_raw();
                if (result) {
                    break;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }


        /**
         * Failures in the image step are only logged, so onMapFrame may read an image left by an
         * earlier fetch. The result is true once onMapFrame has a map to show.
         */
        private boolean _get_http_map_raw() {
            {//图片
                try {
                    String _GetCloudImgUpdate = "map/CloudImgUpdate";
                    Response r = HttpX.getData_5000(_GetCloudImgUpdate).execute();
                    Bitmap mapBitmap1;
                    try {
                        // The response is closed in finally even when decoding throws.
                        mapBitmap1 = BitmapFactory.decodeStream(r.body().byteStream());
                    } finally {
                        r.close();
                    }

                    // A failed decode leaves the saved file as it was.
                    if (mapBitmap1 != null) {
                        mapBitmap1 = MapGetUtils.getScaleBitmap(mapBitmap1);
                        mapBitmap1 = BitmapUtils.getBitmapRemoveBg(mapBitmap1);//移除背景
                        PngUtils.saveToFile(AddImageFilePathName, mapBitmap1);
                    }
                } catch (Throwable throwable) {
                    log("_get_http_map_raw Throwable");
                    throwable.printStackTrace();
                }
            }
            {//地图
                try {
                    String _GetCloudInfoUpdate = "map/CloudInfoUpdate";
                    Response r = HttpX.postData_5000(_GetCloudInfoUpdate).execute();
                    String body = r.body().string();
                    r.close();
                    // Only a body that JsonUtils accepts is parsed. The result then depends on
                    // whether onMapFrame could decode the saved file, so a config without an image
                    // returns false and the loop tries again.
                    if (JsonUtils.isCodeOk(body)) {
                        MapInfoBean mapInfoBean = JSONObject.parseObject(body, MapInfoBean.class);
                        return onMapFrame(AddImageFilePathName, mapInfoBean.getMapConfig());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }


    public HrgMapImageViewOnce(Context context) {
        this(context, null);
    }

    public HrgMapImageViewOnce(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Called on the fetch thread. The file is decoded here and the view is updated on the UI
     * thread. A missing or undecodable file returns false, so the caller tries again.
     */
    public boolean onMapFrame(String fullName, MapConfig mapConfig_) {
        // The scale is set before the file is read, so it takes effect even when this call returns
        // false.
        this.setOriginScale(HrgImageRegionDecoder.originScale, false);
        Bitmap bitmap_1 = null;
        try {
            File mMountImage = new File(fullName);
            try (FileInputStream fis = new FileInputStream(mMountImage)) {
                bitmap_1 = BitmapFactory.decodeStream(fis);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (bitmap_1 == null) {
            return false;
        }
        // refreshImage runs later on the UI thread. True is returned once the work is queued,
        // before the image is shown.
        Bitmap finalBitmap_ = bitmap_1;
        post(() -> {
            refreshImage(finalBitmap_, mapConfig_);
        });
        return true;
    }

    @Override
    protected void onDrawSuccess(Canvas canvas) {
        // The gray fill goes under the map, before the base drawing.
        canvas.drawColor(getResources().getColor(R.color.gray_c));
        super.onDrawSuccess(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach starts a new fetch thread, and detach stops it.
        hrgMapImageViewRealGet = new HrgMapImageViewRealGet();
        hrgMapImageViewRealGet.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hrgMapImageViewRealGet.isStart = false;
    }

    @Override
    protected void initView() {
        super.initView();
        // Set after super.initView(), so it takes effect over the scale settings made earlier in
        // that chain.
        this.setMinScale(1.0F);
    }


    protected void refreshImage(Bitmap bitmap_, MapConfig mapConfig_) {
        log("refreshImage() called with: bitmap_ = [" + bitmap_ + "]");
        // The config is stored before onImageLoaded2 so it is in place when the bitmap is
        // installed. resetScaleAndCenter then recenters the view at the reset scale.
        mapConfig = mapConfig_;
        onImageLoaded2(bitmap_);
        this.resetScaleAndCenter();
    }
}
