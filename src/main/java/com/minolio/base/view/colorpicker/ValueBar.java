/*
 * Draws a rounded bar shaded from black to the stored hue and saturation at full brightness, puts
 * the pointer image over the chosen point, and turns drags into a brightness from 0 to 1.
 * setHsvColor only stores the colour and asks for a redraw; onDraw rebuilds the bar from the
 * current view size each time. Both ends are inset by half the pointer length so the pointer stays
 * inside the view.
 */
package com.minolio.base.view.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.minolio.base.R;

/**
 * Brightness bar paired with HueBar: black on the left, the current hue at full brightness on the
 * right. The pointer is the chosen value, 0..1. Uses HueBar's attributes and pointer image.
 */
public class ValueBar extends View {

    private int bar_height;
    private int pointer_length;
    private Bitmap pointerBitmap;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRectF = new RectF();
    private final RectF pointerRectF = new RectF();

    /**
     * Index 2 is never written, so the right end of the bar is always at full brightness.
     */
    private final float[] hsv = {0f, 1f, 1f};
    private float value = 1f;

    public ValueBar(Context context) {
        this(context, null);
    }

    public ValueBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.colorPicker);
        // These defaults are raw pixels, since getDimension returns its fallback unchanged.
        bar_height = (int) ta.getDimension(R.styleable.colorPicker_bar_height, 20);
        pointer_length = (int) ta.getDimension(R.styleable.colorPicker_pointer_length, 40);
        ta.recycle();
        pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_hue_pointer);
    }

    /**
     * Recolours the bar from the hue and saturation. The chosen value stays, so a hue drag in
     * HueBar keeps the brightness picked here.
     */
    public void setHsvColor(float[] color) {
        hsv[0] = color[0];
        hsv[1] = color[1];
        invalidate();
    }

    public float getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float left = pointer_length / 2f;
        float right = width - pointer_length / 2f;
        int top = (height - bar_height) / 2;
        barRectF.set(left, top, right, height - top);
        barPaint.setShader(new LinearGradient(left, 0, right, 0,
                Color.BLACK, Color.HSVToColor(hsv), Shader.TileMode.CLAMP));
        float r = barRectF.height() / 2;
        canvas.drawRoundRect(barRectF, r, r, barPaint);

        // Example: width 400 and pointer 40 give left 20 and right 380, so value 0.5 puts the
        // pointer centre at 200.
        float x = left + value * (right - left);
        // The pointer is a square at the top of the view, not centred on the bar.
        pointerRectF.set(x - pointer_length / 2f, 0, x + pointer_length / 2f, pointer_length);
        if (pointerBitmap != null) {
            canvas.drawBitmap(pointerBitmap, null, pointerRectF, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            // span equals right minus left in onDraw, so this inverts that mapping: a touch at x
            // 110 with width 400 and pointer 40 gives (110 - 20) / 360 = 0.25.
            float span = getWidth() - pointer_length;
            if (span > 0) {
                value = Math.max(0f, Math.min(1f, (event.getX() - pointer_length / 2f) / span));
                invalidate();
            }
        }
        return true;
    }
}
