/*
 * A horizontal slider drawn from four bitmap resources: a background strip, a shadow overlay, a
 * line image and a draggable picker whose x offset is kept in left. init reads the bitmap sizes,
 * which fix both the view size and the drag range 0..max. onTouchEvent moves the picker and, on
 * release, clamps or snaps it, then reports a 0–1 progress and the background color under the
 * picker. onDraw repaints at the current offset. setProgress, setHumidityLevel and setColor place
 * the picker from code without calling any listener.
 */
package com.minolio.smart.view;

import android.content.Context;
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
import android.view.WindowManager;

import com.minolio.smart.R;
import com.minolio.smart.util.ColorUtil;
import com.minolio.smart.util.Logger;

/**
 * @desc 页面中滑动观察的View
 */

public class LineProgressView extends View {

    private static final String TAG = "LineProgressView";

    /**
     * One Paint serves every draw call, so the color or shader set on it by setColor(String) or
     * setShader also fills the rounded rectangle in onDraw.
     */
    private Paint paint;
    //滚动Bitmap的宽高
    private int max, bg_width,control_picker_width,bg_height,control_picker_height,bg_transparent_width;
    private int brightness_line_width,bg_transparent_height;

    //背景
    private Bitmap bg;
    private Bitmap bg_transparent;
    private Bitmap brightness_line;

    //触摸位置
    private float startx, starty;
    //左边缘位置
    private int left = 0;


    //滑动进度值
    double progress = 0D;
    //总进度（背景宽度）
    double total_progress = 0D;

    /**
     * Filled on release from the sampled background pixel and only written to the log.
     */
    private float[] mHSV = new float[3];

    //RGB值
    private int red;
    private int blue;
    private int green;
    private int pix;
    /**
     * When true, a release snaps the picker to one of three stops (start, middle, end) and reports
     * the stop index to levelListener.
     */
    private boolean isHumidityLevel = false;

    /**
     * 进度改变的监听
     */
    private OnProgressChangeListener progressChangedListener;

    /**
     * Called only on release, and only when isHumidityLevel is set.
     */
    private OnProgressLevelListener levelListener;

    /**
     * 颜色改变的监听
     */
    private OnDiskColorChangedListener diskcolorChangedListener;
    /**
     * 滑动的按钮
     */
    private Bitmap control_pick;

    public LineProgressView(Context context) {
        super(context);
        init(context);
    }

    public LineProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LineProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor, so the bitmaps and sizes exist before the first measure or
     * draw.
     */
    private void init(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        bg = BitmapFactory.decodeResource(getResources(), R.mipmap.brightness_bg2);
        bg_transparent = BitmapFactory.decodeResource(getResources(), R.mipmap.brightness_colour_shadow2);
        brightness_line = BitmapFactory.decodeResource(getResources(), R.mipmap.brightness2);
        control_pick = BitmapFactory.decodeResource(getResources(), R.mipmap.brightness_control2);
        paint = new Paint();
        paint.setColor(Color.parseColor("#F4F6F6"));
        //拿到滚动条的宽高
        bg_width = bg.getWidth();
        bg_height = bg.getHeight();
        control_picker_width = control_pick.getWidth();
        control_picker_height = control_pick.getHeight();
        bg_transparent_height = bg_transparent.getHeight();
        bg_transparent_width = bg_transparent.getWidth();
        brightness_line_width = brightness_line.getWidth();

        // Progress is measured in background pixels, so a release at the right end yields a ratio
        // of exactly 1.
        total_progress = bg_width;
        // Rightmost picker offset that keeps the picker inside the strip, e.g. a 400-wide
        // background and a 40-wide picker give max = 360.
        max = bg_width - control_picker_width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's specs: the view is always as wide as the background and as tall as
        // the picker.
        setMeasuredDimension(bg_width, control_picker_height);
    }

    /**
     * Layers are drawn back to front, each centered vertically on half the picker height; the
     * picker is drawn last so it sits on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //阴影图所在的圆角矩形区域
        RectF oval1 = new RectF();
        oval1.left = (bg_width - bg_transparent_width) / 2;                             //左上角的x
        oval1.top = control_picker_height / 2 - bg_transparent_height / 2;                                   //左上角的y
        oval1.right = (bg_width - bg_transparent_width) / 2 + bg_transparent_width;                             //右下角的x
        oval1.bottom = control_picker_height / 2 + bg_transparent_height / 2;                                   //右下角的y

        canvas.drawBitmap(bg, 0, control_picker_height / 2 - bg_height / 2, paint);
        canvas.drawRoundRect(oval1, 80F, 80F, paint);//第二个参数是x半径，第三个参数是y半径
        canvas.drawBitmap(bg_transparent, (bg_width - bg_transparent_width) / 2, control_picker_height / 2 - bg_transparent_height / 2, paint);
        canvas.drawBitmap(brightness_line, (bg_width - brightness_line_width)/2 , control_picker_height / 2, paint);
        canvas.drawBitmap(control_pick, left, 0, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startx = event.getX();
                starty = event.getY();
                Logger.i(TAG, "..getLeft() = " + getLeft() + "...........startx=" + startx + "........starty=" + starty + "........control_picker_height="
                        + control_picker_height + ".......bg_width" + bg_width);
                // Only a press inside the strip moves the picker; a press elsewhere still records
                // startx for the drag that follows.
                if (startx >= 0 && startx < bg_width && starty < control_picker_height) {
                    // The offset subtracts half the picker height, not half its width, so the
                    // picker lands around the touch point only when the picker is square.
                    left = (int) (startx - control_picker_height / 2);
                    if (startx >= bg_width - control_picker_width) {
                        left = max;
                    }
                    Logger.i(TAG, "........ACTION_DOWN....left =" + left);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dragX = (int) event.getX();
                // Each move adds only the change since the previous event, because startx is reset
                // to the new x below.
                int offsetx = (int) (dragX - startx);
                left += offsetx;
                // left may leave 0..max while dragging; the view then skips redrawing and the
                // release below clamps it.
                if (left >= 0 && left <= max) {
                    invalidate();
                }
                startx = dragX;
                break;
            case MotionEvent.ACTION_UP:
                // Progress is the picker's center: with left = 180 and a 40-wide picker, progress
                // = 200.
                progress = left + control_picker_width / 2;
                Logger.i(TAG, "progress = " + progress + ",left = " + left + ",max = " + max + ",startX = " + startx + ",total_progress = " + total_progress);
                if (left >= max) {
                    left = max;
                    progress = total_progress;
                } else if (left <= 0) {
                    left = 0;
                    progress = 0;
                }
                if(isHumidityLevel){
                    // Integer division sets the bounds: for max = 300, left < 100 gives level 0,
                    // left >= 225 gives level 2, and everything else gives level 1 at the middle.
                    if(left < max/3){
                        left = 0;
                        progress = 0;
                        if(levelListener != null){
                            levelListener.onProgressLevel(0);
                        }
                    }else if(left >= max/4 * 3){
                        left = max;
                        progress = total_progress;
                        if(levelListener != null){
                            levelListener.onProgressLevel(2);
                        }
                    }else{
                        left = max/2;
                        progress = total_progress/2;
                        if(levelListener != null){
                            levelListener.onProgressLevel(1);
                        }

                    }
                }

                // Continuing the example with a 400-wide background: 200 / 400 = 0.5, so
                // int_progress = 50, truncated rather than rounded.
                double heightRatio = (progress / total_progress);
                int int_progress = (int) (heightRatio * 100);
                Logger.i(TAG, ".........int_progress=" + int_progress);
                if (progressChangedListener != null) {    //进度改变的监听
                    progressChangedListener.upProgressChange(int_progress, heightRatio);
                }
                // Samples the background at the picker's left edge and at half the picker height,
                // after clamping, so the color matches the final resting offset.
                pix = bg.getPixel(left, control_picker_height / 2);
                red = Color.red(pix);
                green = Color.green(pix);
                blue = Color.blue(pix);
                Color.RGBToHSV(red, green, blue, mHSV);
                Logger.i(TAG, ".........mHSV.length="+mHSV.length + ".....mHSV[0]=" + mHSV[0] +".......mHSV[1]=" + mHSV[1] + "........mHSV[2]=" + mHSV[2]);
                Logger.i(TAG, ".........red="+red + ".....blue=" + blue +".......green=" + green + "........pix=" + pix + ",left = " + left);

                if (diskcolorChangedListener != null) {
                    // Only the release callback is invoked; linecolorDown and linecolorMove are
                    // never called from this view.
                    diskcolorChangedListener.linecolorUp(Color.red(pix), Color.green(pix), Color.blue(pix));
                }
                invalidate();
                break;
        }
        return true;
    }

    /**
     * 设置进度
     * @param progress 0-1
     */
    public void setProgress(double progress){
        // Only the upper end is capped; a negative value yields a negative left, which the check
        // below turns into 0.
        if(progress >=1){
            progress = 1;
        }
        double position = progress * total_progress;
        // Centers the picker on the position: 0.5 on a 400-wide background with a 40-wide picker
        // gives left = 180.
        left = (int) (position - control_picker_width/2);
        Logger.i(TAG, "setProgress  left = " + left + ",control_picker_width = " + control_picker_width);
        if(left <= 0 ){
            left = 0;
        }
        if(left > max){
            left = max;
        }

        invalidate();
    }
    
    
    /**
     * Always switches the view into level mode, even for a level outside 0–2, which leaves the
     * picker where it was.
     */
    public void setHumidityLevel(int level){
        isHumidityLevel = true;
        switch (level){
            case 0:
                setProgress(0);
                break;
            case 1:
                setProgress(1D/2);
                break;
            case 2:
                setProgress(1);
                break;
            default:
                break;
        }
    }

    public boolean isHumidityLevel() {
        return isHumidityLevel;
    }

    public void setHumidityLevel(boolean humidityLevel) {
        isHumidityLevel = humidityLevel;
    }

    /**
     * 设置颜色参数
     *
     * @param r 红色分量
     * @param g 绿色分量
     * @param b 蓝色分量
     */
    public void setColor(int r, int g, int b) {
        // Scans the background row at half the picker height from the left and stops at the first
        // pixel whose RGB exactly matches. If nothing matches, left keeps its previous value.
        for(int i = 0; i< total_progress; i++){
            pix = bg.getPixel(i, control_picker_height / 2);
            red = Color.red(pix);
            green = Color.green(pix);
            blue = Color.blue(pix);
            if(red == r && green ==g && blue == b){
                left = i;
                break;
            }
        }
        if(left<=0){
            left = 0;
        }else if(left >= total_progress - control_picker_width){
            left = (int) (total_progress - control_picker_width);
        }
        invalidate();
    }

    public void setShader(String color){
        // The gradient runs from black at the left edge to the given color at the right edge.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        mShader = new LinearGradient(0, control_picker_height/2, bg_width, control_picker_height/2, new int[]{Color.BLACK, Color.parseColor(color)} , null , Shader.TileMode.CLAMP);
        paint.setShader(mShader);
        invalidate();
    }

    private Shader mShader;

    public void setColor(String color) {
        // A shader, once set, takes precedence over this color in the paint, so this call has no
        // visible effect after setShader until the shader is cleared.
        paint.setColor(ColorUtil.tranlateColorBrightness(color));
        invalidate();
    }

    /**
     * 进度改变的回调接口
     */
    public interface OnProgressChangeListener {
        //int_progress表示0-100的进度   double double_progress表示0-1的进度
        void upProgressChange(int int_progress, double double_progress);
    }

    /**
     * 进度等级
     */
    public interface OnProgressLevelListener {
        //level表示进度的等级，0：0      1：0.5    2：1
        void onProgressLevel(int level);
    }

    /**
     * 颜色点击的回调接口
     */
    public interface OnDiskColorChangedListener {
        void linecolorDown(int red, int green, int blue);

        void linecolorMove(int red, int green, int blue);

        void linecolorUp(int red, int green, int blue);
    }

    public OnProgressChangeListener getprogressChangeListener() {
        return progressChangedListener;
    }

    public void setProgressChangeListener(OnProgressChangeListener progressChangedListener) {
        this.progressChangedListener = progressChangedListener;
    }
    
    public void setLevelListener(OnProgressLevelListener levelListener) {
        this.levelListener = levelListener;
    }

    public OnDiskColorChangedListener getdiskColorChangedListener() {
        return diskcolorChangedListener;
    }

    public void setdiskColorChangedListener(OnDiskColorChangedListener diskcolorChangedListener) {
        this.diskcolorChangedListener = diskcolorChangedListener;
    }
}
