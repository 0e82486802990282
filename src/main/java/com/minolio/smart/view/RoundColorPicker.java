/*
 * Lets the user pick a colour by touching a round image drawn unscaled at the view's top-left
 * corner, reads the touched pixel from the decoded bitmap and reports its red, green and blue
 * through a listener. init decodes the background and pointer images and derives the centre and
 * the default pointer spot, and onMeasure sizes the view to the background so view coordinates
 * equal bitmap pixels. onTouchEvent updates shared fields (pointer corner, last accepted x and y,
 * channels) that onDraw reads after invalidate. setColor places the pointer by searching the
 * bitmap for a given colour.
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
import com.minolio.smart.util.ColorUtil;
import com.minolio.smart.util.Logger;

public class RoundColorPicker extends View {


    private static final String TAG = "RoundColorPicker";

    private int bg_width, bg_height;// bg图片的宽和高
    private int control_picker_width, control_picker_height;// 颜色选择图片宽和高
    private Bitmap bg_bitmap, control_bitmap;// 背景位图，图标位图
    private Paint paint;// 在画布上画点的画笔
    private float startx, starty;// 触摸点的坐标
    /**
     * Top-left corner at which the pointer image is drawn; touch handling stores the touch point
     * minus half the pointer size so the image is centred on the finger.
     */
    private int control_picker_default_x, control_picker_default_y;// 选择图标的绘制位置
    private int centerX, centerY;// 中心坐标
    /**
     * Last accepted touch point in bitmap pixels; DOWN resets both to 0, and UP treats (0,0) as
     * meaning no point was accepted during the gesture.
     */
    private int x = 0, y = 0;// 触摸点在图片的偏移坐标位置
    private int pix;// 获取的位图像素点
    private int red, green, blue;// 用来保存获得的位图的像素点

    private boolean isShowPoint = true;

    /**
     * Receives the channels (0 to 255 each) of the picked pixel on press, drag and release; each
     * call happens only when the touch falls inside the allowed circle.
     */
    public interface OnRoundColorPickerChangeListener {

        void colorPickerDown(int r, int g, int b);

        void colorPickerMove(int r, int g, int b);

        void colorPickerUp(int r, int g, int b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs and uses the background bitmap's own size, so the pixel
        // lookups in onTouchEvent and setColor can index the bitmap with view coordinates
        // directly.
        setMeasuredDimension(bg_width, bg_height);
    }

    public RoundColorPicker(Context context) {
        super(context);
        init(context);
    }

    public RoundColorPicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundColorPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Distance from the image centre to the current point, recomputed for each event and also
     * printed by the ACTION_UP log.
     */
    private float diff;

    /**
     * 初使化控件
     */
    private void init(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        // Both bitmaps must decode before the size fields below are derived; drawing, touch
        // handling and setColor all rely on those fields.
        bg_bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.rgb_color_picker);
        control_bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.rgb_control1);

        paint = new Paint();
        bg_width = bg_bitmap.getWidth();
        bg_height = bg_bitmap.getHeight();
        control_picker_width = control_bitmap.getWidth();
        control_picker_height = control_bitmap.getHeight();
        // Centre is half the background size with integer division, so a 601-pixel width gives
        // 300.
        centerX = bg_width / 2;
        centerY = bg_height / 2;
        // The default pointer corner sits half a pointer width from the left edge and at half the
        // background height.
        control_picker_default_x = (control_picker_width / 2);
        control_picker_default_y = bg_height / 2;
    }

    /**
     * 绘制图片，和触摸点显示的小圆圈
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bg_bitmap, 0f, 0f, paint);
        // The pointer is drawn only while isShowPoint is set; setShowPoint toggles it and redraws.
        if (isShowPoint)
            canvas.drawBitmap(control_bitmap, control_picker_default_x, control_picker_default_y, paint);
    }

    private OnRoundColorPickerChangeListener myRoundColorPickerChangeListener;

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startx = motionEvent.getX();
                starty = motionEvent.getY();
                x = 0;
                y = 0;
                // Euclidean distance from the centre decides whether the press lands on the usable
                // disc.
                diff = (float) Math.sqrt((float) (centerY - starty) * (float) (centerY - starty) + (float) (centerX - startx) * (float) (centerX - startx));
                Logger.i(TAG, "..ACTION_DOWN...." + "centerX=" + centerX + "......centerY=" + centerY + "........startx=" + startx + ".......starty=" + starty + ".......diff=" + diff);
                // The limit is the background radius minus half the pointer width plus 20 pixels;
                // with a 600-pixel background and a 40-pixel pointer it is 300 - 20 + 20 = 300. A
                // press beyond it changes nothing and leaves x and y at 0, so the matching UP
                // reports nothing.
                if (diff < ((bg_width / 2) - (control_picker_width / 2)) + 20) {
                    Logger.i(TAG, "..ACTION_DOWN..000000.");
                    control_picker_default_x = ((int) startx - (control_picker_width / 2));
                    control_picker_default_y = ((int) starty - (control_picker_height / 2));
                    x = (int) startx;
                    y = (int) starty;
                    // View and bitmap coordinates coincide because the bitmap is drawn at (0,0)
                    // unscaled and the view has exactly its size.
                    pix = bg_bitmap.getPixel(x, y);
                    red = Color.red(pix);
                    green = Color.green(pix);
                    blue = Color.blue(pix);
                    if (myRoundColorPickerChangeListener != null)
                        myRoundColorPickerChangeListener.colorPickerDown(Color.red(pix), Color.green(pix), Color.blue(pix));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                startx = motionEvent.getX();
                starty = motionEvent.getY();
                diff = (float) Math.sqrt((float) (centerY - starty) * (float) (centerY - starty) + (float) (centerX - startx) * (float) (centerX - startx));
                Logger.i(TAG, "..ACTION_MOVE...." + "centerX=" + centerX + "......centerY=" + centerY + "........startx=" + startx + ".......starty=" + starty + ".......diff=" + diff);
                // Unlike the press, a drag must also stay within the bitmap's bounds before
                // getPixel is called, and the distance test here includes its limit.
                if (diff <= ((bg_width / 2) - (control_picker_width / 2)) + 20
                        && startx >= 0 && starty >= 0 && startx < bg_width && starty < bg_height) {
                    Logger.i(TAG, "......ACTION_MOVE............." + (bg_width / 2) + "......" + ((bg_width / 2) - (control_picker_width / 2)));
                    control_picker_default_x = ((int) startx - (control_picker_width / 2));
                    control_picker_default_y = ((int) starty - (control_picker_height / 2));
                    x = (int) startx;
                    y = (int) starty;
                    pix = bg_bitmap.getPixel(x, y);
                    red = Color.red(pix);
                    green = Color.green(pix);
                    blue = Color.blue(pix);
                    if (myRoundColorPickerChangeListener != null)
                        myRoundColorPickerChangeListener.colorPickerMove(Color.red(pix), Color.green(pix), Color.blue(pix));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                startx = motionEvent.getX();
                starty = motionEvent.getY();
                Logger.i(TAG, "...ACTION_UP..." + "centerX=" + centerX + "......centerY=" + centerY + "........startx=" + startx + ".......starty=" + starty + ".......diff=" + diff + "....x=" + x + "....y=" + y);
                // UP uses the last point accepted by DOWN or MOVE, not the release position, so
                // lifting the finger off the disc still reports the last colour picked inside it.
                if (x != 0 || y != 0) {
                    diff = (float) Math.sqrt((centerY - y) * (centerY - y) + (centerX - x) * (centerX - x));
                    if (diff <= ((bg_width / 2) - (control_picker_width / 2)) + 20) {
                        Logger.i(TAG, "......ACTION_UP.............");
                        control_picker_default_x = (x - (control_picker_width / 2));
                        control_picker_default_y = (y - (control_picker_height / 2));
                        pix = bg_bitmap.getPixel(x, y);
                        red = Color.red(pix);
                        green = Color.green(pix);
                        blue = Color.blue(pix);
                        Logger.i(TAG, "..............red=" + red + "....green=" + green + "....blue=" + blue);
                        if (myRoundColorPickerChangeListener != null)
                            myRoundColorPickerChangeListener.colorPickerUp(Color.red(pix), Color.green(pix), Color.blue(pix));
                        invalidate();
                    }
                }
                break;
        }
        // Consuming every event, even a rejected press, keeps MOVE and UP events coming to this
        // view for the rest of the gesture.
        return true;
    }

    public void setOnColorPickerChangeListener(OnRoundColorPickerChangeListener onColorPickerChangeListener) {
        myRoundColorPickerChangeListener = onColorPickerChangeListener;
    }

    public void setShowPoint(boolean showPoint) {
        isShowPoint = showPoint;
        invalidate();
    }

    /**
     * 根据颜色值添加触摸点
     */
    public void setColor(String color) {
        // ColorUtil splits the string into channels; the search itself happens in the
        // three-argument overload.
        int red = ColorUtil.getRedFromColor(color);
        int green = ColorUtil.getGreenFromColor(color);
        int blue = ColorUtil.getBlueFromColor(color);
        setColor(red, green, blue);
    }

    /**
     * 根据rgb添加触摸选择点
     */
    public void setColor(int red, int green, int blue) {
        // Scans column by column (x outer, y inner), calling getPixel up to width times height
        // times, and stops at the first pixel with exactly these channels that lies strictly
        // within the background radius minus half the pointer width, with no 20-pixel margin. If
        // no pixel qualifies, the pointer stays where it was and no listener is called.
        for (int i = 0; i < bg_width; i++) {
            for (int j = 0; j < bg_height; j++) {
                pix = bg_bitmap.getPixel(i, j);
                // The scan overwrites the stored channel fields with each pixel it reads.
                this.red = Color.red(pix);
                this.green = Color.green(pix);
                this.blue = Color.blue(pix);
                if (this.red == red && this.green == green && this.blue == blue) {
                    diff = (float) Math.sqrt((centerY - j) * (centerY - j) + (centerX - i) * (centerX - i));
                    if (diff < ((bg_width / 2) - (control_picker_width / 2))) {
                        // Example: a match at (350, 200) with a 40 by 40 pointer puts its corner
                        // at (330, 180), centring the image on the match.
                        control_picker_default_x = (i - (control_picker_width / 2));
                        control_picker_default_y = (j - (control_picker_height / 2));
                        invalidate();
                        return;
                    }
                }
            }
        }

    }
}
