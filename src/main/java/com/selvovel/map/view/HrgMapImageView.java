package com.selvovel.map.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.rendanex.gys.rebot.bean.MapConfig;
import com.rendanex.hefei.R;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.common.utils.ToastUtils;
import com.selvovel.map.sbuscaleview.ImageSource;
import com.selvovel.map.sbuscaleview.SubsamplingScaleImageView;
import com.selvovel.map.sbuscaleview.decoder.SkiaImageRegionDecoder;
import com.selvovel.map.view.layer.utils.PixUtils;

/**
 * 显示静态地图
 */
public class HrgMapImageView extends HrgMapImageViewGet {
    /**
     * Prefix that marks a map address. HrgMapImageViewGet only opens streams for URIs that start
     * with it, and setImage puts it in front of "serial_mapName".
     */
    public static final String HrgScheme = "hrg://";


    /**
     * Last name passed to setImage. onImageLoaded parses it as a URI to read its "s" query
     * parameter, and a null value skips that scale step.
     */
    private String mapName;

    /**
     * 获取地图像素点
     */
    public int getOriginPixel(float x, float y) {
        // Maps the view point to source coordinates and truncates each one to an int, then reads a
        // 1x1 region there, so a point that maps to (12.7, 40.2) reads pixel (12, 40). It returns
        // 0 when the mapping is null or the region can't be read.
        PointF origin = this.viewToSourceCoord(x, y);
        if (origin == null) {
            return 0;
        }
        int x_ = (int) origin.x;
        int y_ = (int) origin.y;
        Bitmap bitmap_ = getBitmap(new Rect(x_, y_, x_ + 1, y_ + 1));
        if (bitmap_ == null) {
            return 0;
        }
        return bitmap_.getPixel(0, 0);
    }

    /**
     * Passes null attributes to the two-argument constructor, so both constructors run initView
     * once and neither one reaches the superclass's initValue path.
     */
    public HrgMapImageView(Context context) {
        this(context, null);
    }


    /**
     * Created again by each setImage call through HttpX.showProgressDialog and closed by the load
     * and error callbacks and by recycle. It can be null when no dialog was shown.
     */
    protected Dialog dialog;

    public HrgMapImageView(Context context, AttributeSet attr) {
        super(context, attr);
        // The superclass constructor has already run its own private initView to register the
        // decoder classes. This call then sets the tile size, the scale limits and the listener.
        initView();
    }

    /**
     * Subclasses override this and call super first; HrgMapImageViewOnce adds a minimum scale that
     * way.
     */
    protected void initView() {
        this.setMaxTileSize(2000);
        this.setMaxScale(10);
        this.setPanLimit(2);
        this.setOnImageEventListener(new HRGImageEventListener());
    }

    public void setImage(String deviceSn, String mapName) {
        log("setImage() called with: mapName = [" + mapName + "]");
        // Passes null for the preview name. The three-argument setImage only logs mapNamePre and
        // always loads without a preview source.
        this.setImage(deviceSn, mapName, null);
    }


    /**
     * Installed by initView. Each callback closes the dialog where it applies and then forwards
     * the event to onImageEventListenerInner when that is set, so outer code sees events after the
     * view's own handling.
     */
    public class HRGImageEventListener extends SubsamplingScaleImageView.DefaultOnImageEventListener {
        public HRGImageEventListener() {

        }

        @Override
        public void onReady() {
            logInner("onReady() called");
        }

        @Override
        public void onPreImageLoaded() {
            // The dialog closes once the preview stage begins and again in later callbacks, and
            // any exception from dismiss is printed and ignored.
            super.onPreImageLoaded();
            logInner("onPreImageLoaded() called");
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        @Override
        public void onImageLoaded() {
            logInner("onImageLoaded() called");
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            // When the map name carries s=1, such as "floor1?s=1", the view switches to the
            // decoder's shared originScale. Any non-null name then has the current scale stored as
            // the initial scale, which is read after that optional change.
            if (mapName != null) {
                Uri url_ = Uri.parse(mapName);
                String s = url_.getQueryParameter("s");
                if ("1".equals(s)) {
                    setOriginScale(HrgImageRegionDecoder.originScale, true);
                }
                setInitScale(getScale());
            }
            if (onImageEventListenerInner != null) {
                onImageEventListenerInner.onImageLoaded();
            }
        }

        @Override
        public void onPreviewLoadError(Exception e) {
            e.printStackTrace();
            logInner("onPreviewLoadError() called with: e = [" + e + "]");
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            if (onImageEventListenerInner != null) {
                onImageEventListenerInner.onPreviewLoadError(e);
            }
        }

        @Override
        public void onImageLoadError(Exception e) {
            e.printStackTrace();
            logInner("onImageLoadError() called with: e = [" + e + "]");
            // Cleanup runs later on the UI thread through post. It closes the dialog, recycles the
            // view (which dismisses the dialog again), forwards the error, and shows a toast only
            // while the view is attached.
            HrgMapImageView.this.post(() -> {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                recycle();
                if (onImageEventListenerInner != null) {
                    onImageEventListenerInner.onImageLoadError(e);
                }
                if (isAttachedToWindow()) {
                    toast(getContext().getString(R.string.map_load_fial));
                }
            });
        }


        @Override
        public void onTileLoadError(Exception e) {
            e.printStackTrace();
            logInner("onTileLoadError() called with: e = [" + e + "]");
            // Same cleanup as for image errors, except that an exception from dismiss is dropped
            // without printing.
            HrgMapImageView.this.post(() -> {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception exception) {
                    }
                }
                recycle();
                if (onImageEventListenerInner != null) {
                    onImageEventListenerInner.onTileLoadError(e);
                }
                if (isAttachedToWindow()) {
                    toast(getContext().getString(R.string.map_load_fial));
                }
            });
        }

        @Override
        public void onPreviewReleased() {
            logInner("onPreviewReleased() called");
            if (onImageEventListenerInner != null) {
                onImageEventListenerInner.onPreviewReleased();
            }
        }
    }

    public interface TouchCallback {
        void onMove(float x_and, float y_add);
    }

    TouchCallback taskStartPointCallback;

    /**
     * Set by setTouchToMove. It receives the source-image coordinates of a tap on a white pixel.
     */
    TouchCallback touchToTargetPointCallback;

    /**
     * Down position in view pixels, and whether the gesture still counts as a tap. A second
     * pointer or a move past the touch slop clears the flag until the next ACTION_DOWN.
     */
    private float touchDownX;
    private float touchDownY;
    private boolean touchIsTap;

    public void setTaskStartPointCallback(TouchCallback taskStartPointCallback) {
        this.taskStartPointCallback = taskStartPointCallback;
    }

    /**
     * 点击地图白色区域时回调所选目标点
     */
    public void setTouchToMove(TouchCallback touchCallback_) {
        this.touchToTargetPointCallback = touchCallback_;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only an ACTION_UP that ends a tap is checked, and only when a target callback is set. The
        // callback receives source coordinates, and only for pixels that PixUtils counts as white.
        // A rejected tap shows a toast and the event still goes to the base view.
        int action_ = event.getActionMasked();
        if (action_ == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
            touchIsTap = true;
        } else if (action_ == MotionEvent.ACTION_POINTER_DOWN) {
            touchIsTap = false;
        } else if (action_ == MotionEvent.ACTION_MOVE && touchIsTap) {
            // Straight-line distance from the down point, so a move of (3, 4) px counts as 5 px
            // against the scaled slop. Small jitter therefore keeps the tap.
            int slop_ = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.hypot(event.getX() - touchDownX, event.getY() - touchDownY) > slop_) {
                touchIsTap = false;
            }
        }
        if (touchToTargetPointCallback != null && touchIsTap && event.getAction() == MotionEvent.ACTION_UP) {
            float x_ = event.getX();
            float y_ = event.getY();
            PointF origin = this.viewToSourceCoord(x_, y_);
            if (origin == null) {
                toast(getContext().getString(R.string.target_point_pick_fail));
                return super.onTouchEvent(event);
            }
            // getOriginPixel maps the same view point again, so the pixel it reads lies at origin.
            int pixel = getOriginPixel(x_, y_);
            boolean isWhite = PixUtils.isWhiteColor(pixel);
            if (isWhite) {
                touchToTargetPointCallback.onMove(origin.x, origin.y);
            } else {
                toast(getContext().getString(R.string.target_point_isnot_white));
                return super.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }


    @Override
    public void recycle() {
        // The base release runs first, then any open progress dialog is closed so it doesn't
        // outlive the image.
        super.recycle();
        if (dialog != null)
            dialog.dismiss();
    }


    /**
     * Prefers a bitmap that was set directly. Otherwise it uses the original bitmap of a ready
     * Skia region decoder, which includes HrgImageRegionDecoder as a subclass. Otherwise it
     * returns null.
     */
    public Bitmap getBitmap() {
        if (bitmap != null) {
            return bitmap;
        }
        if (decoder != null && decoder.isReady() && decoder instanceof SkiaImageRegionDecoder) {
            return ((SkiaImageRegionDecoder) decoder).getOriginBitmap();
        }
        return null;
    }

    /**
     * Dimensions come from the ready region decoder first, then from a full bitmap. It gives 0x0
     * when neither exists.
     */
    public Size getBitmapSize() {
        if (decoder != null && decoder.isReady() && decoder instanceof HrgImageRegionDecoder) {
            return ((HrgImageRegionDecoder) decoder).getBitmapSize();
        }
        if (bitmap != null) {
            return new Size(bitmap.getWidth(), bitmap.getHeight());
        }
        return new Size(0, 0);
    }

    /**
     * 获取地图
     */
    public Bitmap getBitmap(Rect rect) {
        // Empty or out-of-bounds rectangles return null here rather than reaching
        // Bitmap.createBitmap, which throws on them. The decoder path below turns away empty
        // rectangles and those wholly outside the image, which the decoder throws on; it decodes
        // at sample size 1, which is full resolution.
        if (bitmap != null) {
            if (rect.width() < 1 || rect.height() < 1) {
                return null;
            }
            if (rect.left < 0 || rect.top < 0) {
                return null;
            }
            if (rect.right > bitmap.getWidth() || rect.bottom > bitmap.getHeight()) {
                return null;
            }
            return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        }
        // For a 1000x800 map, Rect(999, 10, 1000, 11) is decoded, while Rect(1000, 10, 1001, 11)
        // returns null because its left edge is at the width.
        if (decoder != null && decoder.isReady() && decoder instanceof HrgImageRegionDecoder) {
            Size size_ = ((HrgImageRegionDecoder) decoder).getBitmapSize();
            if (rect.width() < 1 || rect.height() < 1 || rect.right <= 0 || rect.bottom <= 0
                    || rect.left >= size_.getWidth() || rect.top >= size_.getHeight()) {
                return null;
            }
            return ((HrgImageRegionDecoder) decoder).decodeRegion(rect, 1);
        }
        return null;
    }

    public void setImage(String deviceSn, String mapName, String mapNamePre) {
        log("setImage() called with: mapName = [" + mapName + "], mapNamePre = [" + mapNamePre + "]");
        this.reset(true);
        this.mapName = mapName;
        Uri imageUri = Uri.parse(HrgScheme + deviceSn + "_" + mapName);
        ImageSource imageSource_tile = ImageSource.uri(imageUri);
        MapConfig mapConfig_ = getMapConfig();
        if (mapConfig_ != null) {
            imageSource_tile.dimensions(mapConfig_.getWidth(), mapConfig_.getHeight());
        }
        imageSource_tile.tiling(true);
        // An earlier dialog is closed before a new one replaces it, so repeated calls don't stack
        // dialogs.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = HttpX.showProgressDialog(getContext());
        if (dialog != null) {
            // 设置点击屏幕Dialog不消失
            dialog.setCanceledOnTouchOutside(false);
        }
        // Tiling is on and no preview source is passed, so the image goes through the registered
        // HrgImageRegionDecoder.
        this.setImage(imageSource_tile, (ImageSource) null);
    }

    public void setOnImageEventListenerInner(OnImageEventListener onImageEventListenerInner_) {
        onImageEventListenerInner = onImageEventListenerInner_;
    }

    /**
     * Outer listener that gets the forwarded image events; while it is null, events stop at this
     * view.
     */
    private OnImageEventListener onImageEventListenerInner;

    /**
     * Logs only when LogUtils.showLog() allows it, unlike the superclass's log(), which always
     * calls LogUtils.log.
     */
    private static void logInner(String mess) {
        if (LogUtils.showLog()) {
            LogUtils.log("HrgMapImageView", mess);
        }
    }


    private void toast(String msg) {
        ToastUtils.toast(getContext(), msg, Toast.LENGTH_SHORT);
    }

}
