/*
 * Circular colour picker view that draws a background bitmap with a small picker bitmap on top and
 * reports the colour under the finger. init decodes both bitmaps and fixes the centre and the
 * starting picker position. onMeasure sizes the view to the background, so touch coordinates are
 * bitmap pixel coordinates. onTouchEvent checks each DOWN, MOVE and UP point against a circle,
 * centres the picker on accepted points, samples that pixel and passes its RGB to the optional
 * listener. setColor moves the picker to a pixel of a given colour without notifying the listener.
 */
package com.minolio.smart.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.minolio.smart.R;
import com.minolio.smart.util.Logger;

/**
 * 自定义颜色选择器
 * 本地图片文件布局  rgb_round_bg
 */

public class MyRoundColorPicker extends View {

    private static final String TAG = "MyRoundColorPicker";

    private Paint paint;//绘制用的画笔

    private Bitmap bg_bitmap;//背景图片矩阵 用bitmap类型来承载矩阵
    private Bitmap control_bitmap;//控制图片矩阵

    private int bg_width;//背景图片对应的宽度
    private int bg_height;
    private int control_picker_width;
    private int control_picker_height;

    private int control_picker_default_x;//控制图片默认显示位置
    private int control_picker_default_y;

    private float startx;//滑动过程中的动态位置
    private float starty;

    /**
     * Centre of the background bitmap; the distance test in onTouchEvent and setColor measures
     * from here.
     */
    private int centerX;
    private int centerY;

    private float diff;//距离圆心的距离

    private int x;//触点在bitmap位图矩阵中的坐标
    private int y;

    /**
     * Packed ARGB value last read from bg_bitmap; touch handling and setColor both overwrite it.
     */
    private int pix;

    private int red;//触点位置对应的rgb值
    private int green;
    private int blue;

    /**
     * Optional; each callback site checks it for null, so touches are still tracked and drawn when
     * no listener is set.
     */
    private onMyRoundColorPickerChangeListener myRoundColorPickerChangeListener;

    public MyRoundColorPicker(Context context) {
        super(context);
        init(context);
    }

    public MyRoundColorPicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyRoundColorPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context mContext) {
        //获取手机屏幕宽度
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();

        // Both bitmaps are decoded once here; their sizes fix the centre, the accepted radius and
        // the measured view size for the view's lifetime.
        bg_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.rgb_round_bg);
        control_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.rgb_c);
        paint = new Paint();
        bg_width = bg_bitmap.getWidth();
        bg_height = bg_bitmap.getHeight();
        control_picker_width = control_bitmap.getWidth();
        control_picker_height = control_bitmap.getHeight();

        //求图片中心点的位置
        centerX = bg_width / 2;
        centerY = bg_height / 2;

        //默认控件绘制的位置
        control_picker_default_x = control_picker_width / 2;
        // Until the first accepted touch or setColor call, the picker's top-left sits half its
        // width from the left edge and on the vertical midline.
        control_picker_default_y = bg_height / 2;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure spec and uses the background's pixel size; with the bitmap
        // drawn unscaled at 0,0, view coordinates equal bitmap coordinates for getPixel.
        setMeasuredDimension(bg_width, bg_height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bg_bitmap, 0, 0, paint);
        // The picker is drawn second so it covers the background.
        canvas.drawBitmap(control_bitmap, control_picker_default_x, control_picker_default_y, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startx = event.getX();
                starty = event.getY();
                //勾股定理:求斜边长
                diff = (float) Math.sqrt((centerY - starty) * (centerY - starty) + (centerX - startx) * (centerX - startx));
                Logger.i(TAG, "......centerX=" + centerX + "......centerY=" + centerY + "........startx=" + startx + ".......starty=" + starty + ".......diff=" + diff);
                // The accepted radius is bg_width/2 - picker_width/2 with integer halves. For
                // example, a 500-wide background and a 30-wide picker give 250 - 15 = 235, and a
                // touch at distance 235 or more is ignored without moving the picker or calling
                // back.
                if (diff < (bg_width / 2 - control_picker_width / 2)) {
                    control_picker_default_x = (int) startx - control_picker_width / 2;
                    // Offsetting by half the picker size centres it on the touch: with a 30-pixel
                    // picker, a touch at (100, 120) draws it from (85, 105).
                    control_picker_default_y = (int) starty - control_picker_height / 2;
                    //获取触点位置对应的RGB值
                    x = (int) startx;
                    y = (int) starty;
                    // The colour is read at the touch point itself, not at the picker's top-left
                    // corner.
                    pix = bg_bitmap.getPixel(x, y);
                    red = Color.red(pix);
                    green = Color.green(pix);
                    blue = Color.blue(pix);
                    if (myRoundColorPickerChangeListener != null) {
                        myRoundColorPickerChangeListener.colorDown(Color.red(pix), Color.green(pix), Color.blue(pix));
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release reads its own coordinates and runs the same test. Lifting outside the
                // circle therefore leaves the picker where the last accepted event put it and
                // fires no colorUp.
                startx = event.getX();
                starty = event.getY();
                diff = (float) Math.sqrt((centerY - starty) * (centerY - starty) + (centerX - startx) * (centerX - startx));
                Logger.i(TAG, "......centerX=" + centerX + "......centerY=" + centerY + "........startx=" + startx + ".......starty=" + starty + ".......diff=" + diff);
                if (diff < (bg_width / 2 - control_picker_width / 2)) {
                    control_picker_default_x = (int) startx - control_picker_width / 2;
                    control_picker_default_y = (int) starty - control_picker_height / 2;
                    x = (int) startx;
                    y = (int) starty;
                    pix = bg_bitmap.getPixel(x, y);
                    red = Color.red(pix);
                    green = Color.green(pix);
                    blue = Color.blue(pix);
                    Logger.i(TAG,"..............red="+red+"....green="+green+"....blue="+blue);
                    if (myRoundColorPickerChangeListener != null) {
                        myRoundColorPickerChangeListener.colorUp(Color.red(pix), Color.green(pix), Color.blue(pix));
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                startx = event.getX();
                starty = event.getY();
                diff = (float) Math.sqrt((centerY - starty) * (centerY - starty) + (centerX - startx) * (centerX - startx));
                Logger.i(TAG, "......centerX=" + centerX + "......centerY=" + centerY + "........startx=" + startx + ".......starty=" + starty + ".......diff=" + diff);
                if (diff < (bg_width / 2 - control_picker_width / 2)) {
                    control_picker_default_x = (int) startx - control_picker_width / 2;
                    control_picker_default_y = (int) starty - control_picker_height / 2;
                    x = (int) startx;
                    y = (int) starty;
                    pix = bg_bitmap.getPixel(x, y);
                    red = Color.red(pix);
                    green = Color.green(pix);
                    blue = Color.blue(pix);
                    if (myRoundColorPickerChangeListener != null) {
                        myRoundColorPickerChangeListener.colorMove(Color.red(pix), Color.green(pix), Color.blue(pix));
                    }
                    invalidate();
                }
                break;
            default:
                break;
        }
        // Returning true even for a DOWN outside the circle keeps the later MOVE and UP events of
        // the gesture coming to this view.
        return true;
    }


    /**
     * 设置颜色发生变化时监听
     *
     * @param l
     */
    public void setMyRoundColorPickerChangeListener(onMyRoundColorPickerChangeListener l) {
        this.myRoundColorPickerChangeListener = l;
        return;
    }

    /**
     * Callbacks carry the 0–255 channels of the sampled pixel, in gesture order: colorDown,
     * colorMove, then colorUp.
     */
    public interface onMyRoundColorPickerChangeListener {
        void colorDown(int red, int green, int blue);

        void colorUp(int red, int green, int blue);

        void colorMove(int red, int green, int blue);
    }


    /**
     * 同步显示选中颜色
     *
     * @param red
     * @param green
     * @param blue
     */
    public void setColor(int red, int green, int blue) {
        // Scans columns left to right, each top to bottom, and stops at the first pixel whose RGB
        // matches (alpha ignored) and that lies inside the accepted circle; the picker is centred
        // there and redrawn. With no match nothing moves or redraws. The scan overwrites the red,
        // green and blue fields and may take bg_width * bg_height getPixel calls.
        loop:
        for (int i = 0; i < bg_width; i++) {
            for (int j = 0; j < bg_height; j++) {
                pix = bg_bitmap.getPixel(i, j);
                this.red = Color.red(pix);
                this.green = Color.green(pix);
                this.blue = Color.blue(pix);
                if (this.red == red && this.green == green && this.blue == blue) {
                    //如果选中点位于圆环之内
                    diff = (float) Math.sqrt((centerY - j) * (centerY - j) + (centerX - i) * (centerX - i));
                    if (diff < (bg_width / 2 - control_picker_width / 2)) {
                        control_picker_default_x = i - control_picker_width / 2;
                        control_picker_default_y = j - control_picker_height / 2;
                        invalidate();
                        break loop;
                    }
                }
            }
        }
    }
}
