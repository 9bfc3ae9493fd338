package com.selvovel.map.sbuscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for region decoding classes, allowing the default region decoder
 * to be replaced with a custom class.
 */
    public interface ImageRegionDecoder {

    Point init(Context context, Uri uri) throws Exception;

    boolean isReady();

    Bitmap decodeRegion(Rect sRect, int sampleSize);

    void recycle();

}
