/*
 * Sets up how map images reach the view. URIs that start with HrgScheme are read as streams from
 * MapGetUtils, and two decoders built on the Skia ones read those streams. HrgImageDecoder decodes
 * a whole bitmap with one retry. HrgImageRegionDecoder opens a BitmapRegionDecoder for tiled
 * loading and retries once, after a one-second pause, with a URI built from the host part. Both
 * decoders close the stream when they finish.
 */
package com.selvovel.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Size;

import com.blankj.utilcode.util.CloseUtils;
import com.rendanex.hefei.R;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.map.sbuscaleview.decoder.SkiaImageDecoder;
import com.selvovel.map.sbuscaleview.decoder.SkiaImageRegionDecoder;
import com.selvovel.map.util.MapGetUtils;

import java.io.IOException;
import java.io.InputStream;

public class HrgMapImageViewGet extends MapImageView {

    public HrgMapImageViewGet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HrgMapImageViewGet(Context context) {
        super(context);
        initView();
        initValue();
    }

    protected static void log(String str) {
        LogUtils.log("HrgMapImageViewGet", str);
    }

    /**
     * Being private, this runs in every constructor here even though HrgMapImageView declares its
     * own initView.
     */
    private void initView() {
        this.setBitmapDecoderClass(HrgImageDecoder.class);
        this.setRegionDecoderClass(HrgImageRegionDecoder.class);
    }


    /**
     * Returns null for any other scheme. Callers treat null as no data: the full decoder falls
     * back to the Skia decoder, and region init throws.
     */
    public static InputStream getInputStream(Uri uri) throws Exception {
        log("getInputStream() called with: uri = [" + uri + "]");
        String scheme = uri.toString();
        if (scheme.startsWith(HrgMapImageView.HrgScheme)) {
            return MapGetUtils.getImageData(uri);
        }
        return null;
    }

    private void initValue() {

    }

    public static class HrgImageDecoder extends SkiaImageDecoder {
        @Override
        public Bitmap decode(Context context, Uri uri) throws Exception {
            log("HrgImageDecoder decode() called with: context = [" + context + "], uri = [" + uri + "]");
            InputStream inStream = null;
            try {
                inStream = getInputStream(uri);
                if (inStream != null) {
                    return BitmapFactory.decodeStream(inStream);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The failed stream is closed before a second attempt. If that attempt also yields
                // no stream, the Skia decoder tries the URI itself.
                CloseUtils.closeIOQuietly(inStream);
                // 失败后重试一次
                inStream = getInputStream(uri);
                if (inStream != null) {
                    return BitmapFactory.decodeStream(inStream);
                }
                return super.decode(context, uri);
            } finally {
                CloseUtils.closeIOQuietly(inStream);
            }
            return super.decode(context, uri);
        }
    }

    public static class HrgImageRegionDecoder extends SkiaImageRegionDecoder {
        public HrgImageRegionDecoder() {

        }

        /**
         * Reports 0x0 until init has created the region decoder.
         */
        public Size getBitmapSize() {
            if (decoder != null) {
                return new Size(decoder.getWidth(), decoder.getHeight());
            }
            return new Size(0, 0);
        }

        @Override
        public Point init(Context context, Uri uri) throws Exception {
            InputStream inStream = getInputStream(uri);
            log("HrgImageRegionDecoder init() called with: inputStream = [" + (inStream == null) + "], uri = [" + uri + "]");
            if (inStream == null) {
                throw new Exception(context.getString(R.string.decoder_map_error));
            }
            try {
                decoder = BitmapRegionDecoder.newInstance(inStream, true);
                return new Point(decoder.getWidth(), decoder.getHeight());
            } catch (IOException e) {
                e.printStackTrace();
                CloseUtils.closeIOQuietly(inStream);
                // 等待后按 host 重新获取一次
                Thread.sleep(1000);
                Uri uri1 = Uri.parse(HrgMapImageView.HrgScheme + uri.getHost());
                log("HrgImageRegionDecoder init() called with: uri 2 = [" + uri + "]");
                inStream = getInputStream(uri1);
                decoder = BitmapRegionDecoder.newInstance(inStream, true);
                return new Point(decoder.getWidth(), decoder.getHeight());
            } finally {
                CloseUtils.closeIOQuietly(inStream);
            }
        }

        /**
         * Static, so every instance shares it. HrgMapImageView applies it when the map name has
         * s=1, and HrgMapImageViewOnce applies it on each frame. It starts at 1.
         */
        public static float originScale = 1;


    }


}
