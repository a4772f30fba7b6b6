/*
 * An on-screen joystick. Touch events move a thumb position (joystickX/Y) inside a base circle
 * around a center, and that center may jump to the touch-down point. onDraw paints the base, the
 * border and the thumb, offset from the view's middle. getAngle gives degrees and getStrength a
 * percent, both taken from the thumb's offset. While a finger is down, a background thread posts
 * RedrawRunnable every updateInterval ms until it is interrupted on release or detach. A
 * two-finger hold posts LongPressRunnable. Radii are set only in onSizeChanged, so they are 0
 * until the first layout.
 */
package com.gallalio.android.fuav;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.skydroid.fuav.R;

public class RCJoystickView extends View implements Runnable {

    JoystickCallback callback;
    // 两次更新位置的间隔时间（毫秒）
    private long updateInterval = 100;

    // Variables
    private int joystickX = 0;
    private int joystickY = 0;
    /**
     * This is the joystick origin in touch coordinates. It equals the view middle unless
     * holdPosition is false, in which case ACTION_DOWN moves it to the touch point.
     */
    private int centerX = 0;
    private int centerY = 0;
    /**
     * This is the fixed middle of the view, used only for drawing, so the thumb's offset from
     * centerX/Y is drawn around this point.
     */
    private int viewCenterX = 0;
    private int viewCenterY = 0;
    /**
     * Set to baseScale times half the shorter side. Before the first layout it is 0, so
     * getStrength divides by zero (Infinity clamps to 100, and 0/0 gives NaN).
     */
    private int baseRadius;
    private int thumbRadius;

    // Use thread for joystick updates
    private Thread updateThread = new Thread(this);

    private int returnMode = 0;    // 0 - both, > 0 - vertical only, < 0 - horizontal only

    // Variables
    private boolean holdPosition; // 中心位置是否固定
    /**
     * When true, release snaps both axes to center. When false, only X is reset and Y keeps its
     * last value.
     */
    private boolean returnToCenterOnUp;
    /**
     * When either flag is false, touches leave that axis untouched.
     */
    private boolean allowX = true;
    private boolean allowY = true;
    private boolean clampToEdge; // 摇杆是否始终贴在圆的边缘
    /**
     * This shadows View's own enabled state: isEnabled and setEnabled below read and write only
     * this field.
     */
    private boolean enabled;
    /**
     * Fractions of half the shorter side, with defaults 0.25 and 0.75.
     */
    private float thumbScale;
    private float baseScale;

    private Paint thumbPaint;
    /**
     * Set only when the thumb drawable is a BitmapDrawable. onSizeChanged replaces it with a
     * scaled copy.
     */
    private Bitmap thumbBitmap;
    private Paint basePaint;
    private Paint borderPaint;
    // Optional
    private Paint bitmapPaint;
    /**
     * Posted with twice the system long-press timeout when a second finger lands. It is cancelled
     * when that finger lifts or after ten MOVE events.
     */
    private Runnable longPressAction;
    /**
     * Counts MOVE events down. The cancel fires only when it reaches exactly 0, and later moves
     * take it negative with no effect.
     */
    private int pointerHoldCounter;
    JoystickListener listener;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view.
     */
    private final Handler handler = new Handler();

    /**
     * Setting a listener also resets the redraw interval to 100 ms.
     */
    public void setListener(JoystickListener listener) {
        this.listener = listener;
        this.updateInterval = 100;
    }

    // Construct
    public RCJoystickView(Context context) {
        this(context, null);
    }

    public RCJoystickView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public RCJoystickView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize from definition
        int thumbColor, borderColor, baseColor, borderWidth;
        Drawable thumb;

        // With attrs null, as from the one-argument constructor, every getter below returns its
        // default.
        TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RCJoystickView, 0, 0);

        try {
            // Get colors
            thumbColor      = styledAttrs.getColor(R.styleable.RCJoystickView_JV_buttonColor, Color.BLACK);
            borderColor     = styledAttrs.getColor(R.styleable.RCJoystickView_JV_borderColor, Color.TRANSPARENT);
            baseColor       = styledAttrs.getColor(R.styleable.RCJoystickView_JV_backgroundColor, Color.TRANSPARENT);
            borderWidth     = styledAttrs.getDimensionPixelSize(R.styleable.RCJoystickView_JV_borderWidth, 3);
            holdPosition    = styledAttrs.getBoolean(R.styleable.RCJoystickView_JV_fixedCenter, true);
            returnToCenterOnUp = styledAttrs.getBoolean(R.styleable.RCJoystickView_JV_autoReCenterButton, true);
            clampToEdge     = styledAttrs.getBoolean(R.styleable.RCJoystickView_JV_buttonStickToBorder, false);
            thumb           = styledAttrs.getDrawable(R.styleable.RCJoystickView_JV_buttonImage);

            enabled         = styledAttrs.getBoolean(R.styleable.RCJoystickView_JV_enabled, true);
            // With base and pbase both 1, a value of 25% or 25%p both give 0.25.
            thumbScale      = styledAttrs.getFraction(R.styleable.RCJoystickView_JV_buttonSizeRatio, 1, 1, 0.25f);
            baseScale       = styledAttrs.getFraction(R.styleable.RCJoystickView_JV_backgroundSizeRatio, 1, 1, 0.75f);
            returnMode      = styledAttrs.getInteger(R.styleable.RCJoystickView_JV_buttonDirection, 0);
        } finally {
            // Recycled in finally so the TypedArray is returned even if a getter throws.
            styledAttrs.recycle();
        }

        // Set up thumb and base paints
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias( true );
        thumbPaint.setColor( thumbColor );
        thumbPaint.setStyle( Paint.Style.FILL );

        // Drawables that are not bitmaps are ignored, and the thumb is then drawn as a filled
        // circle in thumbColor.
        if( thumb != null && thumb instanceof BitmapDrawable ) {
            thumbBitmap = ((BitmapDrawable)thumb).getBitmap();
            bitmapPaint = new Paint();
        }

        borderPaint = new Paint();
        borderPaint.setAntiAlias( true );
        borderPaint.setColor( borderColor );
        borderPaint.setStyle( Paint.Style.STROKE );
        borderPaint.setStrokeWidth( borderWidth );

        basePaint = new Paint();
        basePaint.setAntiAlias( true );
        basePaint.setColor( baseColor );
        basePaint.setStyle( Paint.Style.FILL );

        longPressAction = new LongPressRunnable(this);
    }
    /**
     * Y is taken as centerY − joystickY because screen Y grows downward. The result is
     * counterclockwise degrees with 0 to the right: a thumb straight above center gives atan2(d,
     * 0) = 90. Negative results are shifted into [0, 360), and the center gives 0.
     */
    public float getAngle() {
        float angle = (float) Math.toDegrees(
                Math.atan2( centerY - joystickY, joystickX - centerX	));
        if( angle < 0)
            angle += 360;

        return angle;
    }

    // Get the strength of the joystick
    public float getStrength() {
        // The distance from center is given as a percent of baseRadius: a thumb 30 px off with
        // baseRadius 60 gives 50.
        float strength =
                (float) (100 * (Math.sqrt(
                        (joystickX - centerX) * (joystickX - centerX) +
                                (joystickY - centerY) * (joystickY - centerY))) / baseRadius);

        // 记得，strength是以百分比的形式返回
        if( strength > 100 )
            strength = 100;
        else if (strength < -100)
            strength = -100;

        return strength;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean b) {
        enabled = b;
    }

    // Set the position of the joystick when being dragged
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning true still consumes the event, so a disabled joystick swallows touches instead
        // of passing them to views beneath it.
        if(!this.isEnabled()) {
            return true;
        }

        if( allowY ){
            // The coordinates are view-local, and returnMode pins one axis to the current center
            // before any clamping.
            joystickY = (returnMode < 0) ? centerY : (int)e.getY(); // returnMode < 0 时纵轴锁定在中心
        }
        if( allowX ){
            joystickX = (returnMode > 0) ? centerX : (int)e.getX(); // returnMode > 0 时横轴锁定在中心
        }

        if (e.getAction() == MotionEvent.ACTION_UP) {
            // On release the update thread ends and the thumb snaps back to center on both axes.
            updateThread.interrupt();
            // returnToCenterOnUp chooses between a full reset and an X-only reset. When it is
            // false, joystickY stays where the finger left it.
            if(returnToCenterOnUp) {
                joystickX = centerX;
                joystickY = centerY;
            }
            else
            {
                joystickX = centerX;
            }

        }

        // Each press starts a fresh update thread. The previous one is interrupted first, so a
        // single loop posts redraws until release or detach.
        if (e.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Only start capturing position changes when finger is pressed
            if( updateThread != null && updateThread.isAlive() )
                updateThread.interrupt();

            // A Thread cannot be started twice, so each press needs a new Thread object running
            // run() below.
            updateThread = new Thread(this);
            updateThread.start();
            // onJoystickMoved here still sees the old center, because the center is moved to the touch
            // point only in the switch below.
            if (listener != null) {
                listener.onJoystickMoved(getAngle(), getStrength());
            }
        }

        // Masking the action lets the pointer cases match whatever the pointer index is.
        switch(e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // With a floating center, the origin jumps to the touch point, so a fresh press
                // reads as zero deflection.
                if (!holdPosition) {
                    centerX = joystickX;
                    centerY = joystickY;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pointer count already includes the new finger, so 2 means a second finger
                // has just landed.
                if( e.getPointerCount() == 2 ){
                    handler.postDelayed(longPressAction, ViewConfiguration.getLongPressTimeout() * 2 );
                    pointerHoldCounter = 10;        // 移动十次后取消长按
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // On POINTER_UP the count still includes the lifting finger, so 2 means the touch
                // is going back to one finger.
                if( e.getPointerCount() == 2 ){
                    handler.removeCallbacks(longPressAction);       // 抬手了就取消，即非长按
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if( --pointerHoldCounter == 0 )
                    handler.removeCallbacks(longPressAction);

                break;
            default:
                break;
        }

        // Each axis is first clamped to baseRadius/√2, half the side of the square inscribed in
        // the base circle: baseRadius 100 gives maxDis 70. Any point in that square lies at most
        // 99 px out, so the circle test below is met only through clampToEdge.
        int maxDis = (int) ((float)baseRadius / (float)Math.sqrt(2));
        if(joystickX - centerX > maxDis){
            joystickX = centerX + maxDis;
        }
        if(joystickX - centerX < -maxDis){
            joystickX = centerX - maxDis;
        }
        if(joystickY - centerY > maxDis){
            joystickY = centerY + maxDis;
        }
        if(joystickY - centerY < -maxDis){
            joystickY = centerY - maxDis;
        }

        // Constrain thumb to base circle
        int xPosition = joystickX;
        int yPosition = joystickY;
        double abs = Math.sqrt((xPosition - centerX)
                * (xPosition - centerX) + (yPosition - centerY)
                * (yPosition - centerY));
        // clampToEdge projects any point off center onto the circle: offset (30, 40) with
        // baseRadius 100 has abs 50 and becomes (60, 80). The abs != 0 check avoids dividing by
        // zero at the center.
        if ( abs > baseRadius || (clampToEdge && abs != 0)) {
            xPosition = (int) ((xPosition - centerX) * baseRadius / abs + centerX);
            yPosition = (int) ((yPosition - centerY) * baseRadius / abs
                    + centerY);
            joystickX = xPosition;
            joystickY = yPosition;
        }

        invalidate();

        // Returning true keeps the MOVE and UP events of this gesture coming to this view.
        return true;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the base circle's fill is recolored; the View's own background is untouched.
        basePaint.setColor(color);
        invalidate();
    }

    // Calculate measurements
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED side falls back to 200 px, then the smaller side is used for both, so the
        // view is always square.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if( MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED )
            widthSize = 200;

        if( MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED )
            heightSize = 200;

        // Set layout dimensions
        int d = widthSize < heightSize ? widthSize : heightSize;

        setMeasuredDimension(d , d);
    }

    // Calculate view bounds
    @Override
    protected void onSizeChanged(int width, int height, int oldW, int oldH) {
        super.onSizeChanged(width, height, oldW, oldH);

        // The touch center and the drawing center both start at the view's middle. Only the touch
        // center moves later, and only when holdPosition is false.
        centerX = viewCenterX = getWidth()/2;
        centerY = viewCenterY = getHeight()/2;

        // Example: a 300×400 view gives base 150, thumbRadius (int) 37.5 = 37 and baseRadius (int)
        // 112.5 = 112.
        float base;
        if( width < height ){
            base = width/2;
        } else {
            base = height/2;
        }

        thumbRadius = (int)( base * thumbScale );
        baseRadius = (int)( base * baseScale );

        // Scale the thumb bitmap to the thumb size
        if( thumbBitmap != null )
            thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, thumbRadius * 2, thumbRadius * 2, true );
    }

    // Draw the view
    @Override
    protected void onDraw(Canvas canvas) {
        // The base and border stay at the view's middle even when the touch center has moved.
        canvas.drawCircle(viewCenterX, viewCenterY, baseRadius, basePaint);
        canvas.drawCircle(viewCenterX, viewCenterY, baseRadius, borderPaint);

        if( thumbBitmap != null ){
            // drawBitmap takes the top-left corner, so the bitmap is shifted by thumbRadius to
            // center it on the thumb position.
            canvas.drawBitmap(thumbBitmap, joystickX + viewCenterX - centerX - thumbRadius, joystickY + viewCenterY - centerY - thumbRadius, bitmapPaint);
        } else {
            canvas.drawCircle(joystickX + viewCenterX - centerX, joystickY + viewCenterY - centerY, thumbRadius, thumbPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Interrupting on detach stops the loop from posting redraws to a view that is no longer
        // attached.
        updateThread.interrupt();
    }

    // Update thread
    @Override
    public void run() {
        // The loop ends either way: an interrupt between sleeps is caught by Thread.interrupted,
        // and one during sleep throws InterruptedException.
        while(!Thread.interrupted())
        {
            // Update view on UI thread
            post(new RedrawRunnable(this));

            try
            {
                // Wait (milliseconds)
                Thread.sleep(updateInterval);
            }
            catch (InterruptedException e)
            {
                break;
            }
        }
    }
}
