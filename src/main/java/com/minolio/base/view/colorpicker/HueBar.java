/*
 * Horizontal hue slider view: it draws a rainbow gradient bar with a bitmap pointer whose x
 * position encodes the hue of the current color. The geometry, paint and pointer bitmap are set up
 * once, on the first onDraw, from the view size and the bar_height and pointer_length attributes
 * read in the constructor. Dragging maps the touch x to a hue at full saturation and value,
 * redraws, and passes the HSV to an attached ValueBar. On release, the ValueBar's value is merged
 * in and the result goes to the IColorChangeCallback.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.minolio.base.R;

/**
 * 色纯度组件
 */

public class HueBar extends View {
    private static final String TAG = "HueBar";

    private boolean isInit = false;//是否初始化
    //基础数值支撑
    private int mWidth;//控件宽
    /**
     * Seven evenly spaced stops run red, yellow, green, cyan, blue, magenta and back to red, so
     * gradient x follows hue 0 to 360 linearly, the same mapping colorToPosition uses.
     */
    private static final int[] COLORS = {0xffff0000, 0xffffff00, 0xff00ff00, 0xff00ffff, 0xff0000ff, 0xffff00ff, 0xffff0000};//色纯
    private Paint huePaint;//色纯画笔

    //匹配资源对应属性
    private int bar_height;//色纯条宽
    private int pointer_length;//色纯滑动杆长
    private int mHeight;//控件高
    private Bitmap huePointerBitmap;//色纯图片资源
    private RectF hueRectF = new RectF();//色纯条位置和尺寸
    private RectF huePointerRectF = new RectF();//色纯滑动杆位置和尺寸

    /**
     * Always holds saturation and value of 1 after a touch, but keeps whatever setColor was given.
     */
    private int color;//色纯

    private IColorChangeCallback colorChangeCallback;//颜色改变回调
    private ValueBar valueBar;//值选择控件

    public HueBar(Context context) {
        super(context);
        init(context, null);
    }

    public HueBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HueBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    //初始化--控件
    private void init(Context context) {
    }

    private void init(Context context, AttributeSet attrs) {
        init(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.colorPicker);
        // Without the attribute, the defaults are raw pixel values, not dp.
        bar_height = (int) ta.getDimension(R.styleable.colorPicker_bar_height, 20);
        pointer_length = (int) ta.getDimension(R.styleable.colorPicker_pointer_length, 40);
        ta.recycle();
        Log.d(TAG, "bar_height:" + bar_height + "-pointer_length:" + pointer_length);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The size is only known after layout, so setup waits for the first draw and then runs
        // once; a later size change is not reapplied.
        if (!isInit) {
            isInit = true;
            getBaseValue();
            paintInit();
            coordinateInit();
        }
        drawHue(canvas);
        drawPointer(canvas);
    }

    //获取基础数值
    private void getBaseValue() {
        mWidth = getWidth();
        mHeight = getHeight();
        Log.d(TAG, "width:" + mWidth + "-height:" + mHeight);
        huePointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_hue_pointer);
    }

    //画笔初始化
    private void paintInit() {
        huePaint = new Paint();
        LinearGradient hueShader = new LinearGradient(
                pointer_length / 2, 0,
                mWidth - pointer_length / 2, 0,
                COLORS, null, Shader.TileMode.CLAMP);
        huePaint.setShader(hueShader);
        huePaint.setAntiAlias(true);
    }

    //坐标初始化
    private void coordinateInit() {
        // Centers the bar vertically and insets it by half a pointer on each side, so the
        // pointer's center can reach both ends of the gradient.
        int top = (mHeight - bar_height) / 2;
        hueRectF.left = pointer_length / 2;
        hueRectF.top = top;
        hueRectF.right = mWidth - pointer_length / 2;
        hueRectF.bottom = mHeight - top;

        // Only top and bottom stay fixed here; left and right are reset on every draw from the
        // color.
        huePointerRectF.left = 0;
        huePointerRectF.top = 0;
        huePointerRectF.right = pointer_length;
        huePointerRectF.bottom = pointer_length;
    }

    //画色纯调色板
    private void drawHue(Canvas canvas) {
        // Integer division happens before the float conversion, so an odd height loses half a
        // pixel.
        float r = mHeight / 2;
        canvas.drawRoundRect(hueRectF, r, r, huePaint);
    }

    //画滑动杆
    private void drawPointer(Canvas canvas) {
        int c = colorToPosition(color);
        huePointerRectF.left = c - pointer_length / 2;
        huePointerRectF.right = c + pointer_length / 2;
        canvas.drawBitmap(huePointerBitmap, null, huePointerRectF, null);
    }

    public void setColor(int color) {
        this.color = color;
        if(valueBar != null) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            valueBar.setHsvColor(hsv);
        }
        // postInvalidate, unlike invalidate, may be called off the UI thread.
        postInvalidate();
    }

    //颜色转化成坐标
    private int colorToPosition(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        Log.d(TAG, "h:" + hsv[0] + "-s:" + hsv[1] + "-v:" + hsv[2]);

        // Maps hue onto the inset bar; with width 440 and pointer 40, hue 180 gives 180/360*400+20
        // = 220.
        int position = (int) ((hsv[0] / 360) * (mWidth - pointer_length) + pointer_length / 2);
        Log.d(TAG, "hue-position:" + position);
        return position;
    }

    //坐标转化成颜色
    private float[] positionToHsvColor(float position) {
        float[] hsv = new float[3];
        // Inverse of colorToPosition: position 220 with width 440 and pointer 40 gives
        // (220-20)/400*360 = 180.
        hsv[0] = (position - pointer_length / 2) / (mWidth - pointer_length) * 360.0f;
        hsv[1] = 1.0f;
        hsv[2] = 1.0f;
        return hsv;
    }

    //计算滑动杆的位置
    private int computePointerPosition(float x) {
        int left = (int) (x - pointer_length / 2);
        int right = (int) (x + pointer_length / 2);

        // Clamps the pointer inside the view; x=5 with pointer 40 gives left -15, corrected to
        // 0..40, returning center 20, which is hue 0.
        if(left < 0) {
            left = 0;
            right = left + pointer_length;
        } else if(right > mWidth) {
            left = mWidth - pointer_length;
            right = mWidth;
        }

        huePointerRectF.left = left;
        huePointerRectF.right = right;
        return (left + right) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps a scrolling parent from taking over the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        float evx = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Down and move only update the preview and the ValueBar; no callback fires until
                // release.
                int position = computePointerPosition(evx);
                float[] hsv = positionToHsvColor(position);
                color = Color.HSVToColor(hsv);
                postInvalidate();
                if(valueBar != null) {
                    valueBar.setHsvColor(hsv);
                }
                break;
            case MotionEvent.ACTION_UP:
                int position1 = computePointerPosition(evx);
                float[] hsv1 = positionToHsvColor(position1);
                color = Color.HSVToColor(hsv1);
                postInvalidate();
                if(valueBar != null) {
                    // The reported color takes the ValueBar's brightness, while this bar's own
                    // color field keeps value 1.
                    hsv1[2] = valueBar.getValue();
                }
                int c = Color.HSVToColor(hsv1);
                if(colorChangeCallback != null) {
                    colorChangeCallback.onColorChange(c);
                }
                break;
        }
        return true;
    }

    public void setValueBar(ValueBar valueBar) {
        this.valueBar = valueBar;
    }

    public void setColorChangeCallback(IColorChangeCallback colorChangeCallback) {
        this.colorChangeCallback = colorChangeCallback;
    }
}
