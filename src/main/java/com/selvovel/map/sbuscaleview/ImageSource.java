package com.selvovel.map.sbuscaleview;

import android.net.Uri;

/**
 * Describes an image for {@link SubsamplingScaleImageView#setImage(ImageSource, ImageSource)}:
 * where it comes from, its size if already known, and whether it is shown through the region
 * decoder (tiling) or decoded whole by the bitmap decoder.
 */
public final class ImageSource {

    private final Uri uri;
    private int sWidth;
    private int sHeight;
    private boolean tile;

    private ImageSource(Uri uri) {
        this.uri = uri;
    }

    /**
     * An image read through the view's decoders from this uri (file, content, android.resource
     * or any scheme a custom decoder understands).
     */
    public static ImageSource uri(Uri uri) {
        return new ImageSource(uri);
    }

    /**
     * Declares the image size in source pixels before it is decoded. The size the decoder
     * reports replaces it once the image has been opened.
     */
    public ImageSource dimensions(int sWidth, int sHeight) {
        this.sWidth = sWidth;
        this.sHeight = sHeight;
        return this;
    }

    /**
     * true shows the image through the region decoder, so only what the current zoom needs is
     * held in memory; false (the default) decodes the whole image into one bitmap.
     */
    public ImageSource tiling(boolean tile) {
        this.tile = tile;
        return this;
    }

    Uri getUri() {
        return uri;
    }

    int getSWidth() {
        return sWidth;
    }

    int getSHeight() {
        return sHeight;
    }

    boolean isTile() {
        return tile;
    }
}
