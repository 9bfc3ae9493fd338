package com.selvovel.map.sbuscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.selvovel.map.sbuscaleview.decoder.DecoderFactory;
import com.selvovel.map.sbuscaleview.decoder.ImageDecoder;
import com.selvovel.map.sbuscaleview.decoder.ImageRegionDecoder;
import com.selvovel.map.sbuscaleview.decoder.SkiaImageDecoder;
import com.selvovel.map.sbuscaleview.decoder.SkiaImageRegionDecoder;

import java.util.concurrent.Executor;

/**
 * Zoomable, pannable image view for the map.
 * <p>
 * Coordinates: a source point (sx, sy) in image pixels is shown at view point
 * (sx * scale + vTranslate.x, sy * scale + vTranslate.y). vTranslate stays null until both the
 * view and the image have a size; until then no coordinate can be converted.
 * <p>
 * An image comes either from {@link #setImage(ImageSource, ImageSource)}, decoded on a worker
 * thread by the bitmap decoder (whole image) or the region decoder (tiling), or ready decoded from
 * {@link #onImageLoaded2(Bitmap)}. A tiled image is drawn from one bitmap of the whole image at a
 * reduced sample size (at most maxTileSize pixels a side) plus, when zoomed in further than that
 * resolution allows, a bitmap of the visible region decoded at the resolution the zoom needs.
 * Listener callbacks run on the UI thread.
 */
public class SubsamplingScaleImageView extends View {

    /** Pan limit: the image may not be dragged past the view edges. */
    private static final int PAN_LIMIT_INSIDE = 1;
    /** Pan limit: the image may be dragged until it is just off screen. */
    private static final int PAN_LIMIT_OUTSIDE = 2;
    /** Pan limit: any point of the image may be dragged to the view centre, no further. */
    private static final int PAN_LIMIT_CENTER = 3;

    /**
     * The whole image as one bitmap, when it was decoded whole or handed in by onImageLoaded2.
     * Null while a tiled image is shown through {@link #decoder}.
     */
    protected Bitmap bitmap;
    /**
     * Region decoder of the current tiled image; null when the image is a single bitmap.
     */
    protected ImageRegionDecoder decoder;
    /**
     * View position of the image's top-left corner; null until the view and the image both have
     * a size.
     */
    protected PointF vTranslate;
    /**
     * Debug drawing switch read by subclasses and layers.
     */
    protected boolean debug;

    private float scale;
    private float maxScale = 2F;
    /** 0 means the scale at which the whole image fits inside the view. */
    private float minScale;
    private int panLimit = PAN_LIMIT_INSIDE;
    private int maxTileSize = 2048;

    private DecoderFactory<? extends ImageDecoder> bitmapDecoderFactory = factory(SkiaImageDecoder.class);
    private DecoderFactory<? extends ImageRegionDecoder> regionDecoderFactory = factory(SkiaImageRegionDecoder.class);
    private OnImageEventListener onImageEventListener;

    private int sWidth;
    private int sHeight;
    /** Whole tiled image decoded at baseSample. */
    private Bitmap baseBitmap;
    private int baseSample;
    /** Region detailRect of a tiled image decoded at detailSample; detailRect is the last region asked for. */
    private Bitmap detailBitmap;
    private Rect detailRect;
    private int detailSample;
    private boolean detailLoading;
    private Bitmap previewBitmap;
    /** Drawn over the image, stretched to the image's source size. */
    private Bitmap overlayBitmap;
    private boolean readySent;
    private boolean imageLoadedSent;
    /** Raised on every image change; results of loads started for an older value are dropped. */
    private int loadGeneration;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final RectF drawRect = new RectF();

    private boolean touching;
    private int touchPointerCount;
    private float lastFocusX;
    private float lastFocusY;
    private float lastSpan;

    public SubsamplingScaleImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    /**
     * Load events of the image. All methods are called on the UI thread.
     */
    public interface OnImageEventListener {
        /** The image size is known and the image has been scaled to fit; coordinates convert. */
        void onReady();

        /** The image can be drawn. */
        void onImageLoaded();

        /** The preview image has been loaded and is shown until the image itself is. */
        void onPreImageLoaded();

        void onPreviewLoadError(Exception e);

        void onImageLoadError(Exception e);

        /** Decoding part of a tiled image failed. */
        void onTileLoadError(Exception e);

        /** The preview has been dropped because the image itself is loaded. */
        void onPreviewReleased();
    }

    /**
     * Listener doing nothing, to override only the events needed.
     */
    public static class DefaultOnImageEventListener implements OnImageEventListener {
        @Override
        public void onReady() {
        }

        @Override
        public void onImageLoaded() {
        }

        @Override
        public void onPreImageLoaded() {
        }

        @Override
        public void onPreviewLoadError(Exception e) {
        }

        @Override
        public void onImageLoadError(Exception e) {
        }

        @Override
        public void onTileLoadError(Exception e) {
        }

        @Override
        public void onPreviewReleased() {
        }
    }

    public void setOnImageEventListener(OnImageEventListener onImageEventListener) {
        this.onImageEventListener = onImageEventListener;
    }

    public void setBitmapDecoderClass(Class<? extends ImageDecoder> bitmapDecoderClass) {
        this.bitmapDecoderFactory = factory(bitmapDecoderClass);
    }

    public void setRegionDecoderClass(Class<? extends ImageRegionDecoder> regionDecoderClass) {
        this.regionDecoderFactory = factory(regionDecoderClass);
    }

    private static <T> DecoderFactory<T> factory(final Class<T> clazz) {
        return () -> clazz.getDeclaredConstructor().newInstance();
    }

    /**
     * Largest side, in pixels, of the bitmap a tiled image is first decoded into.
     */
    public void setMaxTileSize(int maxTileSize) {
        this.maxTileSize = maxTileSize;
    }

    /**
     * Largest zoom, in view pixels per source pixel.
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /**
     * Smallest zoom, in view pixels per source pixel. Without it the smallest zoom is the one at
     * which the whole image fits inside the view.
     */
    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    /**
     * How far the image can be dragged: 1 keeps it inside the view edges, 2 lets it go until it
     * is just off screen, 3 lets any of its points reach the view centre.
     */
    public void setPanLimit(int panLimit) {
        this.panLimit = panLimit;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Requests a redraw. Subclasses throttle or guard it.
     */
    public void checkInvalidate() {
        invalidate();
    }

    public float getScale() {
        return scale;
    }

    public int getSWidth() {
        return sWidth;
    }

    public int getSHeight() {
        return sHeight;
    }

    /**
     * Replaces the current image. The preview, if given, is decoded whole and shown stretched
     * over the image until the image itself is loaded; it needs the image size, so it appears
     * only once that is known.
     */
    public void setImage(ImageSource imageSource, ImageSource previewSource) {
        reset(true);
        if (imageSource.getSWidth() > 0 && imageSource.getSHeight() > 0) {
            sWidth = imageSource.getSWidth();
            sHeight = imageSource.getSHeight();
        }
        final int generation = loadGeneration;
        final Context context = getContext();
        if (previewSource != null) {
            final Uri previewUri = previewSource.getUri();
            final DecoderFactory<? extends ImageDecoder> factory = bitmapDecoderFactory;
            executor.execute(() -> {
                try {
                    Bitmap preview = factory.make().decode(context, previewUri);
                    mainHandler.post(() -> onPreviewDecoded(generation, preview));
                } catch (Exception | OutOfMemoryError e) {
                    Exception exception = asException(e);
                    mainHandler.post(() -> {
                        if (generation == loadGeneration && onImageEventListener != null) {
                            onImageEventListener.onPreviewLoadError(exception);
                        }
                    });
                }
            });
        }
        final Uri uri = imageSource.getUri();
        if (imageSource.isTile()) {
            final DecoderFactory<? extends ImageRegionDecoder> factory = regionDecoderFactory;
            final int tileSize = maxTileSize;
            executor.execute(() -> {
                ImageRegionDecoder regionDecoder = null;
                try {
                    regionDecoder = factory.make();
                    Point size = regionDecoder.init(context, uri);
                    int sample = 1;
                    while (size.x / sample > tileSize || size.y / sample > tileSize) {
                        sample *= 2;
                    }
                    Bitmap base = regionDecoder.decodeRegion(new Rect(0, 0, size.x, size.y), sample);
                    final ImageRegionDecoder loaded = regionDecoder;
                    final int baseSample = sample;
                    mainHandler.post(() -> onTiledImageDecoded(generation, loaded, size, base, baseSample));
                } catch (Exception | OutOfMemoryError e) {
                    if (regionDecoder != null) {
                        regionDecoder.recycle();
                    }
                    postImageLoadError(generation, asException(e));
                }
            });
        } else {
            final DecoderFactory<? extends ImageDecoder> factory = bitmapDecoderFactory;
            executor.execute(() -> {
                try {
                    Bitmap image = factory.make().decode(context, uri);
                    mainHandler.post(() -> onBitmapDecoded(generation, image));
                } catch (Exception | OutOfMemoryError e) {
                    postImageLoadError(generation, asException(e));
                }
            });
        }
        checkReady();
    }

    private static Exception asException(Throwable throwable) {
        if (throwable instanceof Exception) {
            return (Exception) throwable;
        }
        return new RuntimeException(throwable);
    }

    private void postImageLoadError(int generation, Exception e) {
        mainHandler.post(() -> {
            if (generation == loadGeneration && onImageEventListener != null) {
                onImageEventListener.onImageLoadError(e);
            }
        });
    }

    private void onPreviewDecoded(int generation, Bitmap preview) {
        if (generation != loadGeneration || hasImage()) {
            return;
        }
        previewBitmap = preview;
        if (onImageEventListener != null) {
            onImageEventListener.onPreImageLoaded();
        }
        invalidate();
    }

    private void onBitmapDecoded(int generation, Bitmap image) {
        if (generation != loadGeneration) {
            return;
        }
        bitmap = image;
        setSourceSize(image.getWidth(), image.getHeight());
        releasePreview();
        checkReady();
    }

    private void onTiledImageDecoded(int generation, ImageRegionDecoder regionDecoder, Point size, Bitmap base, int sample) {
        if (generation != loadGeneration) {
            regionDecoder.recycle();
            return;
        }
        decoder = regionDecoder;
        baseBitmap = base;
        baseSample = sample;
        setSourceSize(size.x, size.y);
        releasePreview();
        checkReady();
    }

    /**
     * The decoded size wins over the size declared in the ImageSource; if they differ, the image
     * is fitted again.
     */
    private void setSourceSize(int width, int height) {
        if (width != sWidth || height != sHeight) {
            sWidth = width;
            sHeight = height;
            vTranslate = null;
        }
    }

    private void releasePreview() {
        if (previewBitmap != null) {
            previewBitmap = null;
            if (onImageEventListener != null) {
                onImageEventListener.onPreviewReleased();
            }
        }
    }

    private boolean hasImage() {
        return bitmap != null || baseBitmap != null;
    }

    /**
     * Fits the image once the view and the image both have a size, then sends onReady and, when
     * the image can be drawn, onImageLoaded, each once per image.
     */
    private void checkReady() {
        if (vTranslate == null && sWidth > 0 && sHeight > 0 && getWidth() > 0 && getHeight() > 0) {
            vTranslate = new PointF();
            fitAndCenter();
            if (!readySent) {
                readySent = true;
                if (onImageEventListener != null) {
                    onImageEventListener.onReady();
                }
            }
        }
        if (vTranslate != null && hasImage() && !imageLoadedSent) {
            imageLoadedSent = true;
            onImageLoaded();
            if (onImageEventListener != null) {
                onImageEventListener.onImageLoaded();
            }
        }
        invalidate();
    }

    /**
     * Called once the image is loaded and fitted to the view, before the listener's
     * onImageLoaded.
     */
    protected void onImageLoaded() {
    }

    /**
     * Shows an already decoded bitmap as the whole image, replacing the current one and
     * cancelling any load in progress. Zoom and position are kept when an image was already
     * shown; the first image is fitted to the view. Call on the UI thread.
     */
    protected void onImageLoaded2(Bitmap bitmap) {
        loadGeneration++;
        releaseTiles();
        previewBitmap = null;
        this.bitmap = bitmap;
        sWidth = bitmap.getWidth();
        sHeight = bitmap.getHeight();
        if (vTranslate != null) {
            keepInBounds();
        }
        checkReady();
    }

    /**
     * Sets a bitmap drawn over the image, stretched to the image's size (for example a path
     * drawn on a transparent canvas of the map's size). Null removes it. Call on the UI thread.
     */
    protected void onImageLoaded3(Bitmap bitmap) {
        overlayBitmap = bitmap;
        invalidate();
    }

    private void releaseTiles() {
        if (decoder != null) {
            decoder.recycle();
            decoder = null;
        }
        baseBitmap = null;
        baseSample = 0;
        detailBitmap = null;
        detailRect = null;
        detailSample = 0;
        detailLoading = false;
    }

    /**
     * Forgets zoom and position, so the image is fitted again. With newImage the image itself
     * is dropped too and loads in progress are cancelled.
     */
    protected void reset(boolean newImage) {
        vTranslate = null;
        scale = 0;
        touching = false;
        if (newImage) {
            loadGeneration++;
            releaseTiles();
            bitmap = null;
            previewBitmap = null;
            overlayBitmap = null;
            sWidth = 0;
            sHeight = 0;
            readySent = false;
            imageLoadedSent = false;
            invalidate();
        } else {
            checkReady();
        }
    }

    /**
     * Drops the image and cancels loading.
     */
    public void recycle() {
        reset(true);
    }

    private float fitScale() {
        return Math.min(getWidth() / (float) sWidth, getHeight() / (float) sHeight);
    }

    private float clampScale(float targetScale) {
        float min = minScale > 0 ? minScale : fitScale();
        return Math.min(maxScale, Math.max(min, targetScale));
    }

    private void fitAndCenter() {
        scale = clampScale(fitScale());
        vTranslate.set((getWidth() - sWidth * scale) / 2F, (getHeight() - sHeight * scale) / 2F);
        keepInBounds();
    }

    private void keepInBounds() {
        float width = sWidth * scale;
        float height = sHeight * scale;
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float minX, maxX, minY, maxY;
        if (panLimit == PAN_LIMIT_OUTSIDE) {
            minX = -width;
            maxX = viewWidth;
            minY = -height;
            maxY = viewHeight;
        } else if (panLimit == PAN_LIMIT_CENTER) {
            minX = viewWidth / 2F - width;
            maxX = viewWidth / 2F;
            minY = viewHeight / 2F - height;
            maxY = viewHeight / 2F;
        } else {
            minX = Math.min(0, viewWidth - width);
            maxX = Math.max(0, viewWidth - width);
            minY = Math.min(0, viewHeight - height);
            maxY = Math.max(0, viewHeight - height);
        }
        vTranslate.x = Math.max(minX, Math.min(maxX, vTranslate.x));
        vTranslate.y = Math.max(minY, Math.min(maxY, vTranslate.y));
    }

    /**
     * Fits the whole image into the view and centres it.
     */
    public void resetScaleAndCenter() {
        if (vTranslate == null) {
            return;
        }
        fitAndCenter();
        invalidate();
    }

    /**
     * Zooms to scale (kept within the min and max scale) with the source point sCenter at the
     * view centre, as far as the pan limit allows.
     */
    public void setScaleAndCenter(float scale, PointF sCenter) {
        if (vTranslate == null) {
            return;
        }
        this.scale = clampScale(scale);
        vTranslate.set(getWidth() / 2F - sCenter.x * this.scale, getHeight() / 2F - sCenter.y * this.scale);
        keepInBounds();
        invalidate();
    }

    /**
     * View position of a source point; null while the view is not ready.
     */
    public PointF sourceToViewCoord(float sx, float sy) {
        if (vTranslate == null) {
            return null;
        }
        return new PointF(sx * scale + vTranslate.x, sy * scale + vTranslate.y);
    }

    public PointF sourceToViewCoord(PointF sxy) {
        return sourceToViewCoord(sxy.x, sxy.y);
    }

    /**
     * Source position of a view point; null while the view is not ready.
     */
    public PointF viewToSourceCoord(float vx, float vy) {
        if (vTranslate == null) {
            return null;
        }
        return new PointF((vx - vTranslate.x) / scale, (vy - vTranslate.y) / scale);
    }

    public PointF viewToSourceCoord(PointF vxy) {
        return viewToSourceCoord(vxy.x, vxy.y);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (vTranslate != null && w > 0 && h > 0 && oldw > 0 && oldh > 0) {
            // Keeps the source point that was at the view centre at the new centre.
            float sCenterX = (oldw / 2F - vTranslate.x) / scale;
            float sCenterY = (oldh / 2F - vTranslate.y) / scale;
            scale = clampScale(scale);
            vTranslate.set(w / 2F - sCenterX * scale, h / 2F - sCenterY * scale);
            keepInBounds();
            invalidate();
        } else {
            checkReady();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (vTranslate == null) {
            return;
        }
        drawRect.set(vTranslate.x, vTranslate.y, vTranslate.x + sWidth * scale, vTranslate.y + sHeight * scale);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, drawRect, bitmapPaint);
        } else {
            if (baseBitmap != null) {
                canvas.drawBitmap(baseBitmap, null, drawRect, bitmapPaint);
            } else if (previewBitmap != null) {
                canvas.drawBitmap(previewBitmap, null, drawRect, bitmapPaint);
            }
            if (detailBitmap != null) {
                RectF detailDraw = new RectF(
                        vTranslate.x + detailRect.left * scale, vTranslate.y + detailRect.top * scale,
                        vTranslate.x + detailRect.right * scale, vTranslate.y + detailRect.bottom * scale);
                canvas.drawBitmap(detailBitmap, null, detailDraw, bitmapPaint);
            }
            requestDetail();
        }
        if (overlayBitmap != null) {
            drawRect.set(vTranslate.x, vTranslate.y, vTranslate.x + sWidth * scale, vTranslate.y + sHeight * scale);
            canvas.drawBitmap(overlayBitmap, null, drawRect, bitmapPaint);
        }
    }

    /**
     * Largest power of two that still gives at least one decoded pixel per view pixel at s.
     */
    private static int sampleFor(float s) {
        int sample = 1;
        while (sample * 2 * s <= 1F) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * When the zoom needs more resolution than the tiled image's base bitmap has, decodes the
     * visible region at the resolution needed, one region at a time. A region that failed is not
     * asked for again until zoom or position change.
     */
    private void requestDetail() {
        if (decoder == null || baseBitmap == null || detailLoading) {
            return;
        }
        final int sample = sampleFor(scale);
        if (sample >= baseSample) {
            return;
        }
        final Rect visible = new Rect(
                (int) Math.max(0, Math.floor(-vTranslate.x / scale)),
                (int) Math.max(0, Math.floor(-vTranslate.y / scale)),
                (int) Math.min(sWidth, Math.ceil((getWidth() - vTranslate.x) / scale)),
                (int) Math.min(sHeight, Math.ceil((getHeight() - vTranslate.y) / scale)));
        if (visible.isEmpty()) {
            return;
        }
        if (detailRect != null && detailSample == sample && detailRect.contains(visible)) {
            return;
        }
        detailLoading = true;
        final int generation = loadGeneration;
        final ImageRegionDecoder regionDecoder = decoder;
        executor.execute(() -> {
            try {
                Bitmap detail = regionDecoder.decodeRegion(visible, sample);
                mainHandler.post(() -> {
                    if (generation != loadGeneration) {
                        return;
                    }
                    detailLoading = false;
                    detailBitmap = detail;
                    detailRect = visible;
                    detailSample = sample;
                    invalidate();
                });
            } catch (Exception | OutOfMemoryError e) {
                Exception exception = asException(e);
                mainHandler.post(() -> {
                    if (generation != loadGeneration) {
                        return;
                    }
                    detailLoading = false;
                    detailBitmap = null;
                    detailRect = visible;
                    detailSample = sample;
                    if (onImageEventListener != null) {
                        onImageEventListener.onTileLoadError(exception);
                    }
                });
            }
        });
    }

    /**
     * One finger pans; two or more pan with their centre and zoom with their spread. Events
     * arriving without the gesture's earlier events (a subclass may keep some) start tracking
     * from where they are.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (vTranslate == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                startTracking(event, -1);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                startTracking(event, event.getActionIndex());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!touching || event.getPointerCount() != touchPointerCount) {
                    startTracking(event, -1);
                    return true;
                }
                float focusX = focusX(event, -1);
                float focusY = focusY(event, -1);
                if (touchPointerCount > 1) {
                    float span = span(event, -1, focusX, focusY);
                    if (lastSpan > 0 && span > 0) {
                        float sFocusX = (lastFocusX - vTranslate.x) / scale;
                        float sFocusY = (lastFocusY - vTranslate.y) / scale;
                        scale = clampScale(scale * span / lastSpan);
                        vTranslate.set(focusX - sFocusX * scale, focusY - sFocusY * scale);
                    }
                    lastSpan = span;
                } else {
                    vTranslate.offset(focusX - lastFocusX, focusY - lastFocusY);
                }
                keepInBounds();
                lastFocusX = focusX;
                lastFocusY = focusY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Anchors the gesture at the current pointers, leaving out the pointer at skipIndex (one
     * that is going up) when it is not -1.
     */
    private void startTracking(MotionEvent event, int skipIndex) {
        touching = true;
        // After a pointer goes up, the next move has one pointer less.
        touchPointerCount = event.getPointerCount() - (skipIndex >= 0 ? 1 : 0);
        lastFocusX = focusX(event, skipIndex);
        lastFocusY = focusY(event, skipIndex);
        lastSpan = span(event, skipIndex, lastFocusX, lastFocusY);
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private static float focusX(MotionEvent event, int skipIndex) {
        float sum = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                sum += event.getX(i);
                count++;
            }
        }
        return count > 0 ? sum / count : event.getX();
    }

    private static float focusY(MotionEvent event, int skipIndex) {
        float sum = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                sum += event.getY(i);
                count++;
            }
        }
        return count > 0 ? sum / count : event.getY();
    }

    /**
     * Mean distance of the pointers from the focus.
     */
    private static float span(MotionEvent event, int skipIndex, float focusX, float focusY) {
        float sum = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                sum += (float) Math.hypot(event.getX(i) - focusX, event.getY(i) - focusY);
                count++;
            }
        }
        return count > 0 ? sum / count : 0;
    }
}
