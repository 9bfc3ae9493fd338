package com.selvovel.map.sbuscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoding classes, allowing the default decoder
 * to be replaced with a custom class.
 */
   public interface ImageDecoder {
    Bitmap decode(Context context, Uri uri) throws Exception;
}
