package com.selvovel.map.sbuscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import java.io.InputStream;

/**
 * Default region decoder built on BitmapRegionDecoder. Subclasses may open the decoder
 * themselves in init and assign {@link #decoder}. Decoding and recycling are serialised, since
 * the view decodes on a worker thread while the UI thread may read regions or recycle.
 */
public class SkiaImageRegionDecoder implements ImageRegionDecoder {

    protected BitmapRegionDecoder decoder;

    private final Object decoderLock = new Object();

    public SkiaImageRegionDecoder() {
    }

    @Override
    public Point init(Context context, Uri uri) throws Exception {
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            if (inputStream == null) {
                throw new Exception("Cannot open image: " + uri);
            }
            decoder = BitmapRegionDecoder.newInstance(inputStream, false);
        }
        return new Point(decoder.getWidth(), decoder.getHeight());
    }

    @Override
    public boolean isReady() {
        BitmapRegionDecoder d = decoder;
        return d != null && !d.isRecycled();
    }

    /**
     * Decodes sRect (source pixels) at 1/sampleSize resolution. Throws when the decoder has been
     * recycled or the region cannot be decoded.
     */
    @Override
    public Bitmap decodeRegion(Rect sRect, int sampleSize) {
        synchronized (decoderLock) {
            if (!isReady()) {
                throw new IllegalStateException("Region decoder is not ready");
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = decoder.decodeRegion(sRect, options);
            if (bitmap == null) {
                throw new RuntimeException("Cannot decode region " + sRect);
            }
            return bitmap;
        }
    }

    /**
     * The whole image at full resolution.
     */
    public Bitmap getOriginBitmap() {
        synchronized (decoderLock) {
            return decodeRegion(new Rect(0, 0, decoder.getWidth(), decoder.getHeight()), 1);
        }
    }

    @Override
    public void recycle() {
        synchronized (decoderLock) {
            if (decoder != null) {
                decoder.recycle();
                decoder = null;
            }
        }
    }
}
