/*
 * Draws a horizontal slider from two bitmap resources, a background track and a thumb, and reports
 * the thumb's position when the finger is lifted. init sizes everything from the bitmaps, so the
 * thumb's x offset `left` must stay between one thumb-width and `max`. Touch-down jumps the thumb
 * to the finger and move events shift it. Release clamps `left`, turns it into a 0–1 fraction and
 * a 0–100 integer, and passes both to the listener. setProgress runs the same mapping in reverse
 * to place the thumb from code.
 */
package com.minolio.smart.product.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.minolio.smart.R;
import com.minolio.smart.util.Logger;

public class MyProgressView extends View {

    private static final String TAG = "MyProgressView";
    private Paint paint;
    private int bg_width;
    private int bg_height;
    private Bitmap bg;
    private Bitmap control_pick;
    private float startx;
    private float starty;
    private int left = 0;
    /**
     * Largest allowed thumb x; subtracting one thumb width gives total_progress, so `left` from
     * control_picker_width to max maps onto progress 0 to total_progress.
     */
    private int max;
    private int control_picker_width;//滑块的宽度
    private int control_picker_height;//滑块的高度
    /**
     * Thumb offset in pixels from its leftmost position; set on release, and by setProgress only
     * at the two ends.
     */
    double progress = 0;//进度是在变化的
    double total_progress = 0;//进度是在变化的
    private float mHSV[] = new float[3];

    public onProgressChangeListener getprogressChangeListener() {
        return progressChangedListener;
    }

    public interface onProgressChangeListener {
        void upProgressChange(int progress, double trimpoboxResource);
    }

    public void setProgressChangeListener(onProgressChangeListener progressChangedListener) {
        this.progressChangedListener = progressChangedListener;
    }

    private onProgressChangeListener progressChangedListener;

    public MyProgressView(Context context) {
        super(context);
        init(context);

    }

    public MyProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public MyProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    /**
     * 初始页面
     *
     * @param context
     */
    private void init(Context context) {
        //获取屏幕的宽度和高度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screen_width = wm.getDefaultDisplay().getWidth();
        int screen_height = wm.getDefaultDisplay().getHeight();

        //转换图片
        bg = BitmapFactory.decodeResource(getResources(), R.mipmap.bright);
        control_pick = BitmapFactory.decodeResource(getResources(), R.mipmap.bright_controls);
        paint = new Paint();
        bg_width = bg.getWidth();
        bg_height = bg.getHeight();

        control_picker_width = control_pick.getWidth();
        control_picker_height = control_pick.getHeight();

        // The thumb starts one thumb-width in from the left, which is progress 0; with a 400-pixel
        // track and a 20-pixel thumb, left is 20, total_progress 340 and max 360.
        left = control_picker_width;
        total_progress = bg_width - control_picker_width * 3;
        max = bg_width - 2 * control_picker_width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view takes the background bitmap's size whatever the parent's measure specs are,
        // because drawing uses fixed bitmap coordinates.
        setMeasuredDimension(bg_width, bg_height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(bg, 0, 0, paint);
        canvas.drawBitmap(control_pick, left, 0, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                int int_progress = 0;
                // With the 400/20 example, releasing at left 190 gives progress 170, fraction 0.5
                // and int_progress 50; left 380 clamps to 360 and progress 340, so the fraction is
                // 1.0.
                progress = left - control_picker_width;
                if (left > max) {
                    left = max;
                    progress = total_progress;
                } else if (left <= control_picker_width) {
                    left = control_picker_width;
                    progress = 0;
                }

                double progress1 = (double) progress / total_progress;
                int_progress = (int) (progress1 * 100);
                Logger.i(TAG, ".........int_progress=" + int_progress);
                if (progressChangedListener != null) {
                    progressChangedListener.upProgressChange(int_progress, progress1);
                }

                invalidate();

                break;

            case MotionEvent.ACTION_DOWN:
                startx = event.getX();
                starty = event.getY();

                Logger.i(TAG, ".............startx=" + startx + "........starty=" + starty + "........control_picker_height=" + control_picker_height + ".......bg_width" + bg_width);
                // Touches left of the first thumb-width, inside the last thumb-width, or below the
                // thumb's height are consumed without moving the thumb.
                if (startx < control_picker_width || startx >= bg_width - control_picker_width || starty >= control_picker_height) {
                    return true;
                } else {
                    // The thumb's left edge jumps to the finger's x.
                    left = (int) startx;
                    if (startx >= bg_width - control_picker_width) {
                        left = max;
                    }
                    Logger.i(TAG, "........ACTION_DOWN.....");
                    invalidate();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                float endx = (int) event.getX();
                int movex = (int) (endx - startx);
                // left takes each drag delta without clamping, and a redraw happens only while it
                // is in range; the release case clamps it back.
                left += movex;

                //控制不移出界面
                if ((left >= control_picker_width) && left <= max) {
                    invalidate();
                }
                // Moving the reference point makes the next move event add only its own delta.
                startx = endx;
                break;
        }
        return true;
    }

    /*
     * 设置进度
     */
    public void setProgress(double progress) {
        // Values above 1 are capped at 1, then mapped onto the slider's track (the same range
        // used on release) before clamping.
        progress = progress >= 1 ? 1 : progress;
        // The fraction goes onto the track in reverse of the release mapping: 0.5 with the 400/20
        // example gives round(20 + 340 × 0.5) = 190, and a negative value clamps to the left end.
        left = (int) Math.round(control_picker_width + total_progress * progress);
        if (left > max) {
            left = max;
            this.progress = total_progress;
        } else if (left <= control_picker_width) {
            left = control_picker_width;
            this.progress = 0;
        }

        invalidate();
    }
}
