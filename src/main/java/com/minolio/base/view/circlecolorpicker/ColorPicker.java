/*
 * Draws a sweep-gradient ring, a pointer at the current hue and a centre disc, all sized in
 * onSizeChanged from the smaller side of the view. A touch that starts anywhere outside the disc,
 * including the gap between disc and ring, sets hue and color from the finger's angle and notifies
 * while moving and on release. A touch that starts on the disc counts only as a tap, and only if
 * it also ends there. color is the working colour, while oldColor changes only in setColor, so the
 * disc can show the two side by side.
 */
package com.minolio.base.view.circlecolorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hue ring with a pointer around a centre disc. Dragging on or outside the ring picks a fully
 * saturated hue (onColorChanged while moving, colorPickerOnColorChoseFinish on release). The disc
 * shows the colour, or the mode icon when one is set; tapping it fires onChange.
 */
public class ColorPicker extends View {

    /**
     * The first stop is repeated at the end so the gradient closes without a seam where the sweep
     * wraps.
     */
    private static final int[] HUES = {0xffff0000, 0xffffff00, 0xff00ff00, 0xff00ffff,
            0xff0000ff, 0xffff00ff, 0xffff0000};

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF halfRect = new RectF();

    /**
     * All zero until the first onSizeChanged sets them.
     */
    private float cx, cy, ringRadius, ringWidth, centerRadius;

    private int color = Color.RED;
    private int oldColor = Color.RED;
    private float hue;
    private boolean showOldCenterColor = true;

    /**
     * Passed unchanged to onChange, so a disc tap reports -1 when no drawable has been set.
     */
    private int modelDrawableId = -1;
    private Drawable modelDrawable;

    /** True while a touch that began on the centre disc is down. */
    private boolean centerPressed;

    private OnColorChangedListener onColorChangedListener;
    private OnColorChoseFinishListener onColorChoseFinishListener;
    private OnModeChangeListener onModeChangeListener;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Shows the colour and puts the pointer on its hue. No listener is called.
     */
    public void setColor(int color) {
        this.color = color;
        this.oldColor = color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        invalidate();
    }

    /**
     * When true the disc's left half keeps the colour last passed to setColor.
     */
    public void setShowOldCenterColor(boolean show) {
        showOldCenterColor = show;
        invalidate();
    }

    /**
     * A drawable resource shown in the centre disc; -1 (or 0) shows the colour instead.
     */
    public void setModelDrawableId(int drawableId) {
        modelDrawableId = drawableId;
        modelDrawable = drawableId > 0 ? ContextCompat.getDrawable(getContext(), drawableId) : null;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        onColorChangedListener = listener;
    }

    public void setOnColorChoseFinishListener(OnColorChoseFinishListener listener) {
        onColorChoseFinishListener = listener;
    }

    public void setOnModeChangeListener(OnModeChangeListener listener) {
        onModeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cx = w / 2f;
        cy = h / 2f;
        // Example for 400 x 400: size 200, ringWidth 25, ringRadius 175 and centerRadius 87.5. The
        // pointer reaches 175 + 18.75 + 3.125 (half its stroke) = 196.875, which is inside 200.
        float size = Math.min(w, h) / 2f;
        ringWidth = size / 8;
        // Room is left outside the ring for the pointer, which is wider than the ring.
        ringRadius = size - ringWidth;
        centerRadius = ringRadius * 0.5f;
        ringPaint.setStrokeWidth(ringWidth);
        // The gradient is centred on cx and cy, so it is rebuilt here whenever the size changes.
        ringPaint.setShader(new SweepGradient(cx, cy, HUES, null));
        pointerPaint.setStrokeWidth(ringWidth / 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(cx, cy, ringRadius, ringPaint);

        // Same angle convention as pickHue, with y growing down, so the pointer sits hue degrees
        // clockwise from the right.
        double angle = Math.toRadians(hue);
        float px = cx + (float) (ringRadius * Math.cos(angle));
        float py = cy + (float) (ringRadius * Math.sin(angle));
        // The pointer shows the hue at full saturation and value, so after setColor with a paler
        // colour it can differ from the disc. centerPaint is shared, so each shape sets its colour
        // before drawing.
        centerPaint.setColor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
        canvas.drawCircle(px, py, ringWidth * 0.75f, centerPaint);
        pointerPaint.setColor(Color.WHITE);
        canvas.drawCircle(px, py, ringWidth * 0.75f, pointerPaint);

        if (modelDrawable != null) {
            centerPaint.setColor(0xFFEEEEEE);
            canvas.drawCircle(cx, cy, centerRadius, centerPaint);
            int half = (int) (centerRadius * 0.6f);
            modelDrawable.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            modelDrawable.draw(canvas);
        } else if (showOldCenterColor) {
            halfRect.set(cx - centerRadius, cy - centerRadius, cx + centerRadius, cy + centerRadius);
            centerPaint.setColor(oldColor);
            // Sweeping from 90 to 270 degrees fills the left half, from the bottom up through the
            // left edge; the current colour fills the right half.
            canvas.drawArc(halfRect, 90, 180, true, centerPaint);
            centerPaint.setColor(color);
            canvas.drawArc(halfRect, 270, 180, true, centerPaint);
        } else {
            centerPaint.setColor(color);
            canvas.drawCircle(cx, cy, centerRadius, centerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - cx;
        float dy = event.getY() - cy;
        // Recomputed for every event, so on release it tells whether the finger is still on the
        // disc.
        boolean inCenter = Math.hypot(dx, dy) < centerRadius;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // The choice made on DOWN holds for the whole gesture. A touch that starts on the
                // disc never picks a hue, and one that starts outside it keeps picking even when
                // it crosses the disc.
                centerPressed = inCenter;
                if (!centerPressed) {
                    pickHue(dx, dy);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!centerPressed) {
                    pickHue(dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (centerPressed) {
                    // Sliding off the disc before release cancels the tap.
                    if (inCenter && onModeChangeListener != null) {
                        onModeChangeListener.onChange(modelDrawableId);
                    }
                } else {
                    // Picking again here makes onColorChanged fire just before the finish
                    // callback, with the same colour.
                    pickHue(dx, dy);
                    if (onColorChoseFinishListener != null) {
                        onColorChoseFinishListener.colorPickerOnColorChoseFinish(color);
                    }
                }
                centerPressed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                centerPressed = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Hue follows the angle clockwise from the right (0 = red), as the ring's gradient does.
     */
    private void pickHue(float dx, float dy) {
        // atan2 gives -180..180, shifted to 0..360. For example, a touch straight left of centre
        // gives 180, which is cyan in HSV.
        float degrees = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (degrees < 0) {
            degrees += 360;
        }
        hue = degrees;
        color = Color.HSVToColor(new float[]{hue, 1f, 1f});
        invalidate();
        if (onColorChangedListener != null) {
            onColorChangedListener.onColorChanged(color);
        }
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    public interface OnColorChoseFinishListener {
        void colorPickerOnColorChoseFinish(int color);
    }

    public interface OnModeChangeListener {
        void onChange(int type);
    }
}
