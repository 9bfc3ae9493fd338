/*
 * Draws a ring-shaped direction pad split into cellNum sectors around a center circle, and reports
 * which part is held to an OnChangeStateListener. Touches go through judgeArea, which maps a point
 * to an area number: -1 outside, 0 center, 1..cellNum a sector. D-pad and media keys store a
 * MoveDirection value instead. Either way the number lands in mArea, which onDraw reads to
 * highlight the pressed part and a KeyEventThread polls to send repeated events. After release, a
 * delayed AutoShrikeRunnable animates the view down to a small circle by rewriting its layout
 * params. The next touch or key press restores the size captured in the first onMeasure.
 */
package com.rendanex.gys.rebot.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import androidx.core.content.res.ResourcesCompat;

import com.rendanex.hefei.R;

@SuppressLint("AppCompatCustomView")
public class DiskMenuView extends DragMoveView {

    /**
     * Key presses store these values directly in mArea, and the listener receives them as the
     * area. Stop (0) is also the area sent with the final stop event.
     */
    public enum MoveDirection{
        Stop(0),
        FORWARD(1),
        TURN_RIGHT(2), //右转
        BACKWARD(3),
        TURN_LEFT(4), //左转
        ;

        MoveDirection(int value) {
            this.value = value;
        }

        int value ;

        /**
         * Overload taking the numeric value rather than the constant name; any number other than
         * 0..4 returns null.
         */
        public static MoveDirection valueOf(int v) {
            if(MoveDirection.Stop.value == v){
                return MoveDirection.Stop;
            }else if(MoveDirection.FORWARD.value == v){
                return MoveDirection.FORWARD;
            }else if(MoveDirection.TURN_RIGHT.value == v){
                return MoveDirection.TURN_RIGHT;
            }else if(MoveDirection.BACKWARD.value == v){
                return MoveDirection.BACKWARD;
            }else if(MoveDirection.TURN_LEFT.value == v){
                return MoveDirection.TURN_LEFT;
            }
            return null;
        }
    }


    /**
     * The callback has an empty default body, so a subclass overrides it only when it needs the
     * events. It is invoked on the KeyEventThread, not on the main thread.
     */
    public abstract static class  OnChangeStateListener{
        /**
         * 持续状态监听
         * 0 表示 stop
         * @param area
         * @param event
         *
         */
        public void onChangeStateContinue(int area, int  event){ };
    }

    /**
     * Read by both the main thread and KeyEventThread; a null listener means no reporting thread
     * is ever started.
     */
    OnChangeStateListener mChangeStateListener = null;

    /**
     * Half of the first measured width and height; both stay fixed after the first onMeasure, even
     * while the view is collapsed.
     */
    private int centerX;
    private int centerY;

    /**
     * Ring geometry: the sectors lie between innerCircleRadius and outerCircleRadius, and the
     * center area is inside innerCircleRadius.
     */
    private float outerCircleRadius;
    private float innerCircleRadius;
    /**
     * Radius of the collapsed circle; the shrink animator rewrites it on every frame.
     */
    private float shrikeCircleRadius;

    /**
     * Outline and separator stroke widths, each 2 dp converted to pixels in init().
     */
    private float innerCircleWidth;
    private float outerCircleWidth;
    private float separateWidth;
    /**
     * Inner radius = outer radius times this rate; collapsed radius = inner radius times
     * shrikeCircleWidthRate.
     */
    private float centerCircleWidthRate;
    private float shrikeCircleWidthRate;

    private boolean showCenter;//是否显示中圆圈显示内容
    private boolean showSeparateLine;//是否显示每个十字分隔线
    private boolean hasInitViewFinish;
    /**
     * Milliseconds between release and the automatic collapse; defaults to 3000.
     */
    private int autoShrinkDelay;
    /**
     * Expanded size from the first measure that produced nonzero values; setShrike(false) restores
     * the layout to it.
     */
    private float widthOrigin;
    private float heightOrigin;

    private Paint paintText, paintLine,paintClick;
    private String[] strArr;
    /**
     * Integer division: 4 cells give 90 degrees, while 7 cells give 51 and leave 3 degrees
     * uncovered. A cellNum of 0 throws ArithmeticException in init().
     */
    int itemAngle; //每个Item 角度
    /**
     * -1 means nothing is pressed and 0 the center. Touches store 1..cellNum, while keys store a
     * MoveDirection value.
     */
    private int mArea = -1;

    private int cellNum = 4;//扇区个数
    /**
     * Degrees added to every sector boundary, measured clockwise from the 3 o'clock direction on
     * screen.
     */
    private int startAngle = 0;// 默认从正右方开始分配

    private int colorLine;
    private int colorBg ;
    private int colorStr ;//字符串颜色
    private int colorCircle = 0xFFD8D9D9;

    private Bitmap  imgDir;//按钮图片
    private Bitmap  imgCenter;//中间显示图片

    private Handler handler;
    private AutoShrikeRunnable shrikeRunnable;
    /**
     * Current reporting thread. KeyEventThread.run compares itself with this field to decide
     * whether to send the stop event.
     */
    private volatile KeyEventThread keyEventThread;
    /**
     * True while collapsed; onDraw, judgeArea and onTouchEvent all branch on it.
     */
    volatile boolean isShrine;
    /**
     * Created on the first collapse and reused for every later collapse.
     */
    private ValueAnimator valueAnimator;

    public DiskMenuView(Context context) {
        this(context, null);
    }

    public DiskMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttr must run before init(), because init() reads cellNum, colorStr and colorCircle to
     * build itemAngle and the paints.
     */
    public DiskMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        init();
        initMode();
        initListener();
    }


    /**
     * Focusable, so the view can take focus and receive key events through dispatchKeyEvent.
     */
    private void initMode() {
        setFocusableInTouchMode(true);
        setFocusable(true);
    }

    /**
     * The layout listener detaches itself once both original dimensions are known. The draw
     * listener only logs and needs API 16.
     */
    private void initListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                log("onGlobalLayout() called");
                if(widthOrigin != 0 && heightOrigin != 0){
                    if(!hasInitViewFinish){
                        hasInitViewFinish = true;
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                @Override
                public void onDraw() {
                    log("onDraw() called");
                }
            });
        }
    }

    /**
     * 初始化 attr
     * @param context
     * @param attrs
     */
    private void initAttr(Context context, AttributeSet attrs) {
        // Reads every styled attribute; unset ones keep the defaults given here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.DiskMenuView);
        cellNum = typedArray.getInt(R.styleable.DiskMenuView_item_cellNum, 4);
        startAngle = typedArray.getInt(R.styleable.DiskMenuView_item_startAngle, 0);
        autoShrinkDelay = typedArray.getInt(R.styleable.DiskMenuView_autoShrinkDelay, 3000);
        Drawable imgDir = typedArray.getDrawable(R.styleable.DiskMenuView_iconItem);
        Drawable imgCenter = typedArray.getDrawable(R.styleable.DiskMenuView_iconCenter);

        showCenter = typedArray.getBoolean(R.styleable.DiskMenuView_showCenter, true);
        isShrine = typedArray.getBoolean(R.styleable.DiskMenuView_shrink, true);
        showSeparateLine = typedArray.getBoolean(R.styleable.DiskMenuView_showSeparateLine, true);

        colorLine = typedArray.getColor(R.styleable.DiskMenuView_colorLine, 0xFFD8D9D9);
        colorBg = typedArray.getColor(R.styleable.DiskMenuView_colorBg, Color.WHITE);
        colorStr = typedArray.getColor(R.styleable.DiskMenuView_colorItemStr, Color.BLACK);
        colorCircle = typedArray.getColor(R.styleable.DiskMenuView_colorCircle, Color.BLACK);
        centerCircleWidthRate = typedArray.getFloat(R.styleable.DiskMenuView_centerCircleWidthRate, 0.3f);
        shrikeCircleWidthRate = typedArray.getFloat(R.styleable.DiskMenuView_shrinkCircleWidthRate, 0.2f);

        String str = typedArray.getString(R.styleable.DiskMenuView_textArray);
        if(str != null){
            String [] arr = str.split(",");
            // The list is kept only with at least cellNum entries. Entry 0 is the center text and
            // sectors use entries 1..cellNum, so with cellNum 4 and "a,b,c,d" the center shows a,
            // sectors 1-3 show b, c and d, and sector 4 shows nothing.
            if(arr != null && arr.length >= cellNum){
                strArr = str.split(",");
            }
        }
        // Only BitmapDrawable resources are accepted; any other drawable type throws
        // ClassCastException at this cast.
        if(imgDir != null ){
            this.imgDir = ((BitmapDrawable)imgDir).getBitmap();
        }
        if(imgCenter != null ){
            this.imgCenter = ((BitmapDrawable)imgCenter).getBitmap();
        }

        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        log("onMeasure() called with: widthMeasureSpec = [" + widthMeasureSpec + "], heightMeasureSpec = [" + heightMeasureSpec + "]");
        // Geometry is computed only once. Measures after a collapse see nonzero origins and leave
        // the radii and center alone.
        if(widthOrigin == 0 || heightOrigin == 0){
            widthOrigin = getMeasuredWidth();
            heightOrigin = getMeasuredHeight();
            centerX = getMeasuredWidth()/2;
            centerY = getMeasuredHeight()/2;
            // Example: 300x200 px at density 2 gives outerCircleWidth 4 and center (150,100). The
            // outer radius is 96, the inner radius 96*0.3 = 28.8, and the collapsed radius
            // 28.8*0.2 = 5.76.
            outerCircleRadius = Math.min(centerX,centerY) - outerCircleWidth;
            innerCircleRadius = (float)( outerCircleRadius * centerCircleWidthRate);
            shrikeCircleRadius = innerCircleRadius * shrikeCircleWidthRate;

            log("onMeasure() called with: outerCircleRadius = [" + outerCircleRadius + "], innerCircleRadius = [" + innerCircleRadius + "]], shrikeCircleRadius = ["+shrikeCircleRadius+"]");

            // A view that starts collapsed shrinks its layout to the collapsed diameter, 11 px in
            // the example above.
            if(isShrine){
                int size = (int) (shrikeCircleRadius * 2);
                setViewLayoutParamsShrike(size,size);
            }
        }
    }

    private void init() {
        log("init() called");
        setLayerType(LAYER_TYPE_SOFTWARE,null);

        // The stroke width is 2 dp in pixels, and the text size is 8 times that (16 dp).
        float f = 2;
        f *= getResources().getDisplayMetrics().density;
        innerCircleWidth = f ;
        outerCircleWidth = f ;
        separateWidth = f ;

        paintLine = new Paint();
        itemAngle = 360 / cellNum;

        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setTextSize(f * 8);
        paintText.setColor(colorStr);
        paintText.setTextAlign(Paint.Align.CENTER);
        Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.iconfont);
        paintText.setTypeface(typeface);

        //点击区域着色
        paintClick = new Paint();
        paintClick.setColor(colorCircle);

        // A Handler built with no arguments binds to the looper of the thread constructing the
        // view. The shrink runnable and the delayed redraw run there.
        handler = new Handler();
        shrikeRunnable = new AutoShrikeRunnable();
    }

    public void setChangeStateListener(OnChangeStateListener mChangeStateListener) {
        this.mChangeStateListener = mChangeStateListener;
    }


    /**
     * Other keys return false without calling super, so this view's default key handling never
     * sees them.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        log("dispatchKeyEvent() called with: event = [" + event + "]");
        switch (event.getKeyCode()){
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                // Any action other than ACTION_UP, including auto-repeat downs, counts as a press.
                onKeyEvent(event.getAction() == KeyEvent.ACTION_UP, MoveDirection.FORWARD.value);
                return true;

            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                onKeyEvent(event.getAction() == KeyEvent.ACTION_UP, MoveDirection.BACKWARD.value);
                return true;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                onKeyEvent(event.getAction() == KeyEvent.ACTION_UP, MoveDirection.TURN_RIGHT.value);
                return true;

            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                onKeyEvent(event.getAction() == KeyEvent.ACTION_UP, MoveDirection.TURN_LEFT.value);
                return true;
        }
        return false;
    }

    /**
     * A release sets area 0 and schedules the collapse. keyEventThread stays set, so the stopped
     * thread still matches itself and sends (0, 2).
     */
    private void onKeyEvent(boolean isUp, int direct) {
        log("onKeyEvent() called with: isUp = [" + isUp + "], direct = [" + direct + "]");

        if(isUp){
            mArea = MoveDirection.Stop.value;
            handler.postDelayed(shrikeRunnable,autoShrinkDelay);
            invalidate();
            if(mChangeStateListener != null && keyEventThread != null){
                keyEventThread.doStop();
            }

        }else{
            // The press expands a collapsed view first; the expand path handles the redraw itself.
            mArea = direct;
            handler.removeCallbacks(shrikeRunnable);
            if(isShrine){
                setShrike(false);
            }else {
                invalidate();
            }
            // Every ACTION_DOWN, including key auto-repeat, replaces the thread. The listener
            // gets a new start (1); the replaced thread sends no stop.
            if(keyEventThread != null){
                keyEventThread.doStop();
            }
            if(mChangeStateListener != null){
                keyEventThread = new KeyEventThread();
                keyEventThread.start();
            }
        }
    }

    /**
     * While collapsed, only the small circle is drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isShrine){
            drawShrike(canvas);
        }else {
            drawExtend(canvas);
        }
    }

   /**
    * The order matters: the background ring goes first, then the pressed highlight, then
    * separators, and text and icons last.
    */
   private void drawExtend(Canvas canvas) {
       paintLine.setAntiAlias(true);
       drawCircle(canvas);
       drawOnclikColor(canvas);
       drawLine(canvas);
       drawText(canvas);
    }


    /**
     * The collapsed layout is about one diameter wide, so the circle is centered at (f, f) rather
     * than at centerX/centerY.
     */
    private void drawShrike(Canvas canvas) {
        log("drawShrike() called with: canvas = [" + canvas + "]");
        float f = shrikeCircleRadius;
        paintLine.setColor(colorLine);
        // setColor also replaces alpha, so alpha is set after it: a translucent fill first, then
        // an opaque outline.
        paintLine.setAlpha(80);
        paintLine.setStyle(Paint.Style.FILL);
        canvas.drawCircle(f,f,f,paintLine);
        paintLine.setColor(colorLine);
        paintLine.setAlpha(255);
        paintLine.setStrokeWidth(innerCircleWidth);
        paintLine.setStyle(Paint.Style.STROKE);
        // The outline radius is inset by half the stroke, so the stroke stays inside the filled
        // circle.
        canvas.drawCircle(f,f,f - innerCircleWidth/2,paintLine);
   }

    /**
     * 画文字
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        // Each sector's label and icon sit on the ring's middle radius, at the sector's middle
        // angle.
        Matrix matrix = new Matrix();
        Paint.FontMetricsInt fontMetrics = paintText.getFontMetricsInt();
        // Midpoint between inner and outer radius; with 96 and 28.8 this is 62.4.
        float centerCircleRadius = (outerCircleRadius + innerCircleRadius) / 2;
        for (int i = 0; i <cellNum; i++) {
            int startAngle = DiskMenuView.this.startAngle + itemAngle * i;
            // Integer arithmetic: with startAngle -45 and itemAngle 90, sector 0 is centered at 0
            // degrees (right) and sector 1 at 90 (bottom).
            int centerItemAngle = (int) ((startAngle + startAngle + itemAngle) / 2 );
            float textCenterX = (float) (centerX + centerCircleRadius * Math.cos(Math.PI * centerItemAngle / 180));
            float textCenterY = (float) (centerY+ centerCircleRadius * Math.sin(Math.PI * centerItemAngle / 180));
            // Subtracting the midpoint of top and bottom font metrics vertically centers the text
            // on textCenterY.
            int baseline = (int) (textCenterY - (fontMetrics.bottom + fontMetrics.top) / 2);

            // strArr[0] 为中间文字，扇区文字从下标 1 开始
            if (strArr != null && strArr.length >=( i+2)) {
                // Text for sector i comes from entry i + 1 (see the length rule in initAttr).
                canvas.drawText(strArr[i + 1], textCenterX, baseline, paintText);
            }
            if (imgDir != null) {
                matrix.reset();
                // The icon turns about its own center by the sector's middle angle, then moves so
                // its center lands on the label point.
                matrix.setRotate(centerItemAngle,imgDir.getWidth()/2,imgDir.getHeight()/2);
                matrix.postTranslate(textCenterX - imgDir.getWidth()/2,textCenterY - imgDir.getHeight()/2);
                canvas.drawBitmap(imgDir,matrix,new Paint());
            }
        }

        if(showCenter){
            int baseline = (int) (centerY - (fontMetrics.bottom + fontMetrics.top) / 2);
            // Whenever strArr is set, entry 0 is drawn in the middle.
            if (strArr != null && strArr.length >= 0) {
                canvas.drawText(strArr != null?strArr[0]:String.valueOf(0), centerX, baseline, paintText);
            }
            if (imgCenter != null) {
                matrix.reset();
                matrix.postTranslate((float) centerX - imgCenter.getWidth()/2 ,centerY - imgCenter.getHeight()/2);
                canvas.drawBitmap(imgCenter,matrix,new Paint());
            }
        }

    }

    /**
     * 画圈圈
     * @param canvas
     */
    private void drawCircle(Canvas canvas) {
        //画内外两圈圆
        paintLine.setColor(colorBg);
        // A stroke as wide as the ring, drawn at the mid-radius, fills exactly the band between
        // the two radii. Example: 96 - 28.8 gives a 67.2 stroke at radius 62.4.
        float strokeWidth = (outerCircleRadius - innerCircleRadius);
        paintLine.setStrokeWidth(strokeWidth);
        paintLine.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, innerCircleRadius + strokeWidth/2, paintLine);

        // Outer and inner outlines are drawn over the band edges.
        paintLine.setColor(colorCircle);
        paintLine.setStrokeWidth(outerCircleWidth);
        paintLine.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, outerCircleRadius, paintLine);

        paintLine.setColor(colorCircle);
        paintLine.setStrokeWidth(innerCircleWidth);
        paintLine.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, innerCircleRadius, paintLine);

        //中间圆圈内容 和 边缘颜色一致
        if(showCenter){
            // Fills the center with the background color when the center area is shown.
            paintLine.setColor(colorBg);
            paintLine.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY,innerCircleRadius,paintLine);
        }
    }

    /**
     * 画分割线
     * @param canvas
     *
     */
    private void drawLine(Canvas canvas) {
        // A fresh paint per frame, so the CLEAR transfer mode never leaks into paintLine or
        // paintClick.
        Paint paint = new Paint();
        paint.setStrokeWidth(separateWidth);

        float rA ;
        float rB ;
        // Visible separators reach 0.35 stroke widths past the outer radius and 0.35 stroke widths
        // inside the inner radius.
        if(showSeparateLine){
            paint.setColor(colorLine);
            rA = outerCircleWidth * 0.35f;
            rB = innerCircleWidth * 0.35f;
        }else {
            // CLEAR erases pixels instead of painting. The gaps end half a stroke inside the outer
            // circle, which keeps the outer outline. At the inner end they run through the inner
            // outline.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            rA = - (float) (outerCircleWidth / 2);
            rB = (float) (innerCircleWidth / 2);
        }

        for (int i = 0; i <cellNum; i++) {
            // Boundaries fall at startAngle + k*itemAngle, the same angles at which
            // drawOnclikColor starts its arcs.
            double  angle1 = startAngle+ (itemAngle * i);  //每一条分割线的角度
            double  s1 = Math.PI * angle1 / 180.0;         //换成弧度
            double  startX = Math.sin(s1);    //对于坐标系来说,这个是Y的增量
            double  startY = Math.cos(s1);    //对于坐标系来说,这个是X的增量
            // Screen y grows downward, so increasing angles run clockwise, matching
            // Canvas.drawArc.
            canvas.drawLine((int)(centerX + startY * (outerCircleRadius + rA)),
                    (int)(centerY + startX * (outerCircleRadius + rA)),
                    (int)(centerX + startY * (innerCircleRadius - rB)),
                    (int)(centerY + startX * (innerCircleRadius - rB)),
                    paint);
        }
    }

    /**
     * 设置为是否收缩状态
     * @param isShrike
     */
    public void setShrike(boolean isShrike){
        // Public entry for both directions; AutoShrikeRunnable, key presses and touch releases all
        // come through here.
        log("setShrike() called with: isShrike = [" + isShrike + "] "+isShrine);
        // Asking for the current state does nothing, so repeated releases do not restart the
        // animation.
        if(isShrine == isShrike) return;
        // Expanding pauses any running shrink and restores the original size right away.
        if(!isShrike){
            if(valueAnimator != null){
                valueAnimator.pause();
            }
            isShrine = false;
            setViewLayoutParamsUnShrike((int) widthOrigin, (int) heightOrigin);
        }else {
             // The flag flips before the animation, so onDraw switches to drawShrike while the
             // radius is still shrinking.
             isShrine = true;
            if(valueAnimator == null){
                initValueAnimator();
            }
            valueAnimator.start();
        }
    }

    /**
     * Both radii are captured once here. This is safe to reuse because innerCircleRadius is only
     * set during the first measure.
     */
    private void initValueAnimator() {
        float startRadias = innerCircleRadius;
        float endRadias = innerCircleRadius * shrikeCircleWidthRate;
        // Animates a 0..1 fraction over 500 ms at a linear rate; the radius is interpolated from
        // it.
        valueAnimator = ValueAnimator.ofFloat(0,1);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            // Example: 28.8 to 5.76 at fraction 0.5 gives 17.28, and a layout of (int)(34.56 + 4)
            // = 38 px.
            shrikeCircleRadius = startRadias +  (endRadias - startRadias) * ((float) animation.getAnimatedValue());
            int size = (int) (shrikeCircleRadius * 2 + innerCircleWidth);
            setViewLayoutParamsShrike(size,size);
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The animation starts from the full inner radius, so every collapse looks the
                // same.
                shrikeCircleRadius = startRadias;
                invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                log("onAnimationEnd() called with: animation = [" + animator + "]");
                // Sets the final collapsed size even if the last frame fell short of fraction 1.
                int size = (int) (endRadias*2 + innerCircleWidth);
                setViewLayoutParamsShrike(size,size);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                log("onAnimationCancel() called with: animation = [" + animator + "]");
                // A cancelled shrink still ends at the collapsed size.
                onAnimationEnd(animator);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 设置 收缩整体布局
     * @param size
     * @param size1
     */
    private void setViewLayoutParamsShrike(int size, int size1) {
        // Needs layout params to exist; without them the width assignment throws
        // NullPointerException.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size1;
        setLayoutParams(layoutParams);
    }

    /**
     * 设置 展开整体布局
     * @param size
     * @param size1
     */
    private void setViewLayoutParamsUnShrike(int size, int size1) {
        // Restores the layout params, then redraws.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size1;
        setLayoutParams(layoutParams);
        // Without a parent the redraw happens now. With one, it is posted 300 ms later on the
        // handler, which also clears isShrine again.
        if(getParent() == null){
            invalidate();
        }else {
            handler.postDelayed(() -> {
                isShrine = false;
                invalidate();
            },300);
        }
    }

    /**
     * Read-only access to the collapse delay from attributes.
     */
    public int getAutoShrinkDelay(){
        return this.autoShrinkDelay;
    }

    /**
     * Posted with autoShrinkDelay after each release and removed on each press, so only a quiet
     * period collapses the view.
     */
    private class AutoShrikeRunnable implements Runnable{

        @Override
        public void run() {
            setShrike(true);
        }
    }

    /**
     * Every event is consumed and super.onTouchEvent is never called. getAction is not masked, so
     * secondary-pointer actions match no case.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                log("onTouchEvent() called with: ACTION_DOWN");
                // While collapsed, judgeArea returns 0 and the branch below is skipped. The first
                // touch therefore only expands the view, on release.
                mArea = judgeArea(event.getX(),event.getY());
                log("mChangeStateListener->" + mArea);
                handler.removeCallbacks(shrikeRunnable);
                // A center press (0) also starts a thread. That thread reports nothing while the
                // area is 0 and sends only the final (0, 2).
                if(mArea >= 0 && !isShrine){
                    if(keyEventThread != null){
                        keyEventThread.doStop();
                    }
                    if(mChangeStateListener != null){
                        if(mArea >= 0){
                            keyEventThread = new KeyEventThread();
                            keyEventThread.start();
                        }
                    }
                    invalidate();
                }
                break;
            // The area chosen at ACTION_DOWN is kept while the finger moves; it is not recomputed.
            case MotionEvent.ACTION_MOVE:
                log("onTouchEvent() called with: ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                log("onTouchEvent() called with: ACTION_UP");
                // Touch releases clear to -1, while key releases set 0.
                if(mArea >= 0){
                    mArea = -1;
                    invalidate();
                }
                if(isShrine){
                    setShrike(false); //切换整体布局和画布大小
                }
                // Each release schedules a collapse; the next press removes it.
                handler.postDelayed(shrikeRunnable,autoShrinkDelay);
                // Clearing the field lets the stopped thread see null and send its stop event.
                if(mChangeStateListener != null){
                    if(keyEventThread != null){
                        keyEventThread.doStop();
                        keyEventThread = null;
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 判断区间
     * @param x
     * @param y
     */
    private int judgeArea(float x, float y) {
        // A collapsed view always reports the center.
        if(isShrine) return 0;
        int centerX =  this.centerX;
        int centerY =  this.centerY;
        //点击的位置，到圆心的距离大于外圆半径，不响应
        if ((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY) > (outerCircleRadius * outerCircleRadius)) {
            return -1;
        }

        //点击的位置，到圆心的距离小于内圆半径，不响应
        if ((x - centerX) * (x - centerX) + (y - centerY) * (y -centerY) <= (innerCircleRadius * innerCircleRadius)) {
            return 0;
        }

        float dx = x - centerX;
        // The y difference is flipped so the angle grows counterclockwise, as in math coordinates.
        float dy = centerY - y;
        double angle = 0;
        // Example: dx 10, dy 10 gives 45 degrees.
        double baseAngle = Math.atan(Math.abs(dy / dx)) * 180 / Math.PI; //点击位置与水平方向的夹角 0-90度

        //点击对圆心的角度
        if (dx >= 0 && dy >= 0){                    //第一象限
            // The first matching quadrant wins, so points on an axis take the earlier branch.
            angle = baseAngle;
        } else if (dx <= 0 && dy >= 0){             //第二象限
            angle = 180 - baseAngle;
        } else if (dx <= 0 && dy <= 0){             //第三象限
            angle = baseAngle + 180;
        } else if (dx >= 0 && dy <= 0){             //第四象限
            angle = 360 - baseAngle;
        }

        //换算成相对0度的角度0-360
        log("judgeArea->"+angle);
        // Counterclockwise math angles become clockwise sector numbers. Example: startAngle 0 with
        // itemAngle 90 and angle 45 gives ceil(315/90) = 4, the upper-right sector on screen.
        int j = (int) Math.ceil((360.0 - (angle + startAngle)) / itemAngle); //获取区间
        // Results outside 1..cellNum are wrapped. Example with startAngle -45 and angle 0:
        // ceil(405 / 90) = 5, which becomes 1.
        if(j > cellNum){
            // Shifting by cellNum once brings the result back into 1..cellNum.
            j = j-cellNum;
        }else if(j <= 0){
            j = j+cellNum;
        }
        return j;
    }

    /**
     * Every diagnostic message goes to the debug log under the tag DiskMenuView.
     */
    private void log(String s) {
        Log.d("DiskMenuView",s);
    }

    /**
     * 区域着色
     * @param canvas
     */
    private void drawOnclikColor(Canvas canvas) {
        // Nothing is highlighted when no area is pressed.
        if(mArea == -1) return;
        // A center press is filled with paintClick's current color, which is colorCircle from
        // init.
        if(mArea == 0){
            if(showCenter){
                paintClick.setStrokeWidth(0);
                paintClick.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX,centerY,innerCircleRadius,paintClick);
            }
        }else{
            paintClick.setColor(colorCircle);
            paintClick.setStyle(Paint.Style.STROKE);
            // Same band geometry as the background ring, so the highlight covers the sector
            // exactly.
            float strokeWidth = (outerCircleRadius - innerCircleRadius)  ; //保持着色的线和内外圆圈重合
            paintClick.setStrokeWidth(strokeWidth);
            float radius = innerCircleRadius + strokeWidth/2;
            RectF rect = new RectF(centerX - radius,
                    centerY - radius,
                    centerX + radius,
                    centerY + radius);
            // Example: mArea 2, itemAngle 90 and startAngle -45 sweep 45..135 degrees, the bottom
            // sector.
            int angel = (mArea - 1 ) * itemAngle;
            canvas.drawArc(rect,angel + startAngle,itemAngle,false,paintClick);
        }
    }

    /**
     * Only defers to the superclass; detaching does the cleanup.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Detaching stops reporting, pauses the shrink animation and drops any pending collapse.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The thread is stopped but the field is not cleared, so the thread still matches itself
        // and sends (0, 2).
        if(mChangeStateListener != null){
            if(keyEventThread != null){
                keyEventThread.doStop();
            }
        }
        if(valueAnimator != null){
            valueAnimator.pause();
        }
        // Without this, a pending collapse could run after the view has left the window.
        handler.removeCallbacks(shrikeRunnable);
    }


    /**
     *  持续状态监听线程
     */
    private class KeyEventThread extends Thread{
        /**
         * Written by the main thread in doStop and read by this thread, hence volatile.
         */
        private volatile boolean isStop = false;
        /**
         * Accessed only by this thread; it picks event 1 for the first report and 3 afterwards.
         */
        private boolean isFirst = true;

        /**
         * Runs off the main thread, so listener callbacks arrive on this thread. While mArea is
         * above 0, it reports event 1 once and then 3 roughly every 2 ms. After doStop it sends a
         * single (0, 2) unless a newer thread has replaced it. Areas 0 and -1 are not reported.
         */
        @Override
        public void run() {
            while (!isStop) {
                // mArea is read once per pass, so a change during a hold is reported on the next
                // pass.
                int type = mArea;
                if (null != mChangeStateListener && type >0) {
                    mChangeStateListener.onChangeStateContinue(type,isFirst ?  1 :  3);
                    // The pause waits on this object's monitor, so doStop's notifyAll cuts it
                    // short.
                    synchronized(this){
                        try {
                            wait(2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if(isFirst) {
                        isFirst = false;
                    }
                }
            }
            // A thread that a newer one has replaced sends no stop, so it cannot halt the newer one.
            if (null != mChangeStateListener && (keyEventThread == null || keyEventThread == this)) {
                mChangeStateListener.onChangeStateContinue(MoveDirection.Stop.value,2);
            }
        }

        /**
         * Sets the flag and notifies under the same lock that run waits on, so a sleeping thread
         * wakes right away.
         */
        public void doStop(){
            synchronized(this)
            {
                this.isStop = true;
                notifyAll();
            }
        }

    }

}
