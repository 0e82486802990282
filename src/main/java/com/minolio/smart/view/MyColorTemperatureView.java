/*
 * Custom view that draws a fixed background bitmap with a draggable picker bitmap over it, and
 * turns touches into a colour reading and a temperature figure. init decodes both bitmaps and
 * works out the centre, the usable radius and the horizontal scale divisors. onMeasure sizes the
 * view to the background, so touch coordinates index its pixels directly. onTouchEvent tests each
 * touch against a circle, moves the picker, samples the pixel, builds a two-channel hex string
 * through colorUtils and a temperature value, then reports them to the optional listener. setColor
 * and setTemperature move the picker from code without notifying the listener.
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
import com.minolio.smart.util.AppUtil;
import com.minolio.smart.util.Logger;

/**
 * 色温本地文件的布局
 */

public class MyColorTemperatureView extends View {

    private static final String TAG = "MyColorTemperatureView";

    private Paint paint;
    private Bitmap bg_bitmap;
    private Bitmap control_bitmap;
    private int bg_width;
    private int bg_height;
    private int control_picker_width;
    private int control_picker_height;
    /**
     * Top-left corner where onDraw places the picker bitmap; touch handling, setColor and
     * setTemperature all write it, subtracting half the picker size to centre it on a point.
     */
    private int control_picker_default_x;
    private int control_picker_default_y;
    private float startx;
    private float starty;
    private int centerX;
    private int centerY;
    private float diff;//距离圆心的距离
    private int x;//触点在bitmap位图矩阵中的坐标
    private int y;
    /**
     * Touch x shifted left by half the picker width, i.e. the picker's left edge; it feeds both
     * the hex split and the temperature.
     */
    private int x_tem;
    private int pix;

    private int red;//触点位置对应的rgb值
    private int green;
    private int blue;

    /**
     * Horizontal travel available to the picker: background width minus picker width.
     */
    private int bg_width_temperature;
    private int int_tem2;
    private int int_tem3;
    /**
     * Divisors applied to x_tem; all three come from the same AppUtil.intToDouble call on
     * bg_width_temperature.
     */
    private double dou_tem;
    private double dou_tem2;
    private double dou_tem3;

    /**
     * Optional; every callback site checks it for null, so events are dropped when none is set.
     */
    private onTemperatureChangeListener temperatureChangeListener;
    private float aFloat;


    public MyColorTemperatureView(Context context) {
        super(context);
        init(context);
    }

    public MyColorTemperatureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyColorTemperatureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();

        // Both bitmaps are decoded once here, and every later size, centre and pixel lookup reads
        // these fields, so they must be set before the rest of init runs.
        bg_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.rgb_wait_tem);
        control_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.rgb_control1);
        paint = new Paint();
        bg_width = bg_bitmap.getWidth();
        bg_height = bg_bitmap.getHeight();
        control_picker_width = control_bitmap.getWidth();
        control_picker_height = control_bitmap.getHeight();

        centerX = bg_width / 2;
        centerY = bg_height / 2;

        bg_width_temperature = bg_width - control_picker_width;
        Logger.i(TAG, "........bg_width_temperature=" + bg_width_temperature);

        dou_tem = AppUtil.intToDouble(bg_width_temperature);
        dou_tem2 = AppUtil.intToDouble(bg_width_temperature);
        dou_tem3 = AppUtil.intToDouble(bg_width_temperature);
        Logger.i(TAG, "........dou_tem=" + dou_tem);
        Logger.i(TAG, "........dou_tem2=" + dou_tem2);


        //控件默认摆放的位置
        control_picker_default_x = control_picker_width / 2;
        // Before any touch or setter, the picker's top-left sits half its width from the left edge
        // and on the background's vertical midline.
        control_picker_default_y = bg_height / 2;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure spec and takes the background's exact pixel size; because
        // onDraw also draws it unscaled at 0,0, a touch at view point (x, y) is the bitmap pixel
        // (x, y) that getPixel reads.
        setMeasuredDimension(bg_width, bg_height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bg_bitmap, 0, 0, paint);
        // Drawn after the background so the picker appears on top.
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
                // Only touches strictly inside a circle of radius bg_width/2 - picker_width/2
                // (integer halves) count. For example, a 600-wide background and a 40-wide picker
                // give 300 - 20 = 280. Outside it nothing moves and no callback fires.
                if (diff < (bg_width / 2 - control_picker_width / 2)) {
                    control_picker_default_x = (int) startx - control_picker_width / 2;
                    control_picker_default_y = (int) starty - control_picker_height / 2;
                    //获取触点位置对应的RGB值
                    x = (int) startx;
                    y = (int) starty;
                    //按下时,x位置减去控件宽度的一半,仍能包在圆环以内
                    x_tem = x - control_picker_width / 2;
                    pix = bg_bitmap.getPixel(x, y);
                    red = Color.red(pix);
                    green = Color.green(pix);
                    blue = Color.blue(pix);
                    // Temperature starts at 3000 when x_tem is 0 and rises by 30 for every
                    // dou_tem3 units of x_tem, then is cast down to int.
                    int_tem3 = (int) (x_tem / dou_tem3 * 30 + 3000);
                    // x_tem / dou_tem is truncated to int before colorUtils splits it into two hex
                    // channels.
                    String str_color = colorUtils((int) (x_tem / dou_tem));
                    if (temperatureChangeListener != null) {
                        temperatureChangeListener.colorDown(Color.red(pix), Color.green(pix), Color.blue(pix), str_color, int_tem3);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release ignores the event's own coordinates and reuses the last accepted x and y
                // from DOWN or MOVE, so the hit test and the reported colour repeat the point
                // where the picker already sits.
                startx = x;
                starty = y;
                diff = (float) Math.sqrt((centerY - starty) * (centerY - starty) + (centerX - startx) * (centerX - startx));
                if (diff < (bg_width / 2 - control_picker_width / 2)) {
                    control_picker_default_x = (int) startx - control_picker_width / 2;
                    control_picker_default_y = (int) starty - control_picker_height / 2;
                    //获取触点位置对应的RGB值
                    x = (int) startx;
                    y = (int) starty;
                    x_tem = x - control_picker_width / 2;
                    int_tem2 = (int) (x_tem * dou_tem2);
                    int_tem3 = (int) (x_tem / dou_tem3 * 30 + 3000);
                    pix = bg_bitmap.getPixel(x, y);
                    red = Color.red(pix);
                    green = Color.green(pix);
                    blue = Color.blue(pix);
                    Logger.i(TAG, "..............red=" + red + "....green=" + green + "....blue=" + blue);
                    String str_temperature = colorUtils((int) (x_tem / dou_tem));
                    int_tem2 = (int) (x_tem * dou_tem2);
                    Logger.i(TAG, "........int_tem2=" + int_tem2);
                    Logger.i(TAG, ".....up...str_color=" + str_temperature);
                    if (temperatureChangeListener != null) {
                        temperatureChangeListener.colorUp(Color.red(pix), Color.green(pix), Color.blue(pix), str_temperature,int_tem3);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                startx = event.getX();
                starty = event.getY();
                //勾股定理:求斜边长
                diff = (float) Math.sqrt((centerY - starty) * (centerY - starty) + (centerX - startx) * (centerX - startx));
                if (diff < (bg_width / 2 - control_picker_width / 2)) {
                    control_picker_default_x = (int) startx - control_picker_width / 2;
                    control_picker_default_y = (int) starty - control_picker_height / 2;

                    //获取触点位置对应的RGB值
                    x = (int) startx;
                    y = (int) starty;
                    x_tem = x - control_picker_width / 2;
                    int_tem2 = (int) (x_tem * dou_tem2);
                    int_tem3 = (int) (x_tem / dou_tem3 * 30 + 3000);
                    pix = bg_bitmap.getPixel(x, y);
                    red = Color.red(pix);
                    green = Color.green(pix);
                    blue = Color.blue(pix);

                    //返回左右侧颜色
                    String str_color = colorUtils((int) (x_tem / dou_tem));
                    if (temperatureChangeListener != null) {
                        temperatureChangeListener.colorMove(Color.red(pix), Color.green(pix), Color.blue(pix), str_color,int_tem3);
                    }
                    Logger.i(TAG, "....move....x_tem=" + x_tem);
                    invalidate();
                }
                break;
            default:
                break;
        }
        // Returning true for every action, including a DOWN outside the circle, keeps the view
        // receiving the MOVE and UP events of the same gesture.
        return true;
    }

    /**
     * Builds a six-character hex string: "00", then 255 - x, then x, each padded to two digits and
     * upper-cased. For x = 10, left is 245 ("f5") and right is 10 ("a", padded to "0a"), giving
     * "00F50A". An x above 255 or below 0 makes one part negative; Integer.toHexString then
     * returns eight digits and the string grows longer.
     */
    private String colorUtils(int x) {
        int left_color = 255 - x;
        int right_color = 255-left_color;
        String str_left_color = Integer.toHexString(left_color);
        String str_right_color = Integer.toHexString(right_color);
        Logger.i(TAG, "........left_color=" + left_color + ".........." + "right_color=" + right_color);
        if (str_left_color.length() == 1) {
            str_left_color = "0" + str_left_color;
        }
        if (str_right_color.length() == 1) {
            str_right_color = "0" + str_right_color;
        }
        Logger.i(TAG, "........str_left_color=" + str_left_color + "........" + "str_right_color=" + str_right_color);
        String str_result = ("00" + str_left_color + str_right_color).toUpperCase();
        return str_result;
    }

    /**
     * 同步显示选中颜色
     *
     * @param red
     * @param green
     * @param blue
     */
    public void setColor(int red, int green, int blue) {
        // Scans column by column, top to bottom, for the first background pixel whose RGB equals
        // the arguments and that lies inside the accepted circle; alpha is not compared. The
        // picker is then centred on that pixel. With no match the picker stays put and nothing is
        // redrawn. The scan overwrites the red, green and blue fields and may call getPixel
        // bg_width * bg_height times.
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

    public void setTemperature(int value) {
        // Places the picker's left edge at value / dou_tem2 and its top edge on the vertical
        // midline; the listener is not called.
        control_picker_default_x = (int) (value / dou_tem2);
        control_picker_default_y = bg_height / 2;
        invalidate();
    }

    /**
     * 设置颜色发生变化时监听
     *
     * @param l
     */
    public void setTemperatureChangeListener(onTemperatureChangeListener l) {
        this.temperatureChangeListener = l;
        return;
    }

    /**
     * Each callback receives the sampled pixel's channels, the colorUtils string and the int_tem3
     * value; colorDown, colorMove and colorUp follow the gesture's order.
     */
    public interface onTemperatureChangeListener {
        void colorDown(int red, int green, int blue, String str_color, int temperature);

        void colorUp(int red, int green, int blue, String str_color, int temperature);

        void colorMove(int red, int green, int blue, String str_color,int temperature);
    }


}
