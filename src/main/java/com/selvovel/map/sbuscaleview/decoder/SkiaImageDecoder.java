package com.selvovel.map.sbuscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Default whole-image decoder: opens the uri through the ContentResolver (file, content and
 * android.resource schemes) and decodes it with BitmapFactory.
 */
public class SkiaImageDecoder implements ImageDecoder {

    public SkiaImageDecoder() {
    }

    @Override
    public Bitmap decode(Context context, Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap;
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            if (inputStream == null) {
                throw new Exception("Cannot open image: " + uri);
            }
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        }
        if (bitmap == null) {
            throw new Exception("Cannot decode image: " + uri);
        }
        return bitmap;
    }
}
