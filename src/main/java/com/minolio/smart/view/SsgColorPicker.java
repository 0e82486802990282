/*
 * Draws a round hue and saturation wheel and turns touches on it into a colour held as a hue,
 * saturation and value triple, with value fixed at 1 for touch input. onSizeChanged fixes the
 * centre, builds the wheel shader and re-places the pointer; onDraw paints the wheel and the
 * pointer bitmap. onTouchEvent maps a touch's angle to hue and its distance to saturation before
 * notifying the listener, while setColor does the reverse and places the pointer from a colour.
 * The triple is kept across state saving through a Bundle.
 */
package com.minolio.smart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.minolio.smart.R;
import com.minolio.smart.util.Logger;

/**
 * Ssg color picker view
 * {@link #getColor()}
 */
public class SsgColorPicker extends View {

    private Context context;
    /**
     * Current colour as hue in degrees (0 to 360) plus saturation and value (0 to 1); getColor
     * converts it, and touches and setters write into it.
     */
    private float[] colorHSV = new float[]{0.0f, 1.f, 1.f};
    /**
     * Seven evenly spaced sweep stops whose first and last entries match, so the gradient closes
     * without a seam where it wraps around.
     */
    private final static int[] COLORS = new int[]{
            0xFFFF0000,
            0xFFFF00FF,
            0xFF0000FF,
            0xFF00FFFF,
            0xFF00FF00,
            0xFFFFFF00,
            0xFFFF0000
    };
    private Paint colorWheelPaint;// 色盘画笔
    private Paint touchCirclePaint;// 色块画笔
    private int centerX, centerY, radius;// 色盘中心坐标，半径
    private OnSeekColorListener onSeekColorListener;// Callback. 回调

    private Bitmap colorPointBitmap;// 色块指针图片
    /**
     * Centre of the pointer in view coordinates; onDraw subtracts mPointRadius to get the bitmap's
     * corner.
     */
    private int touchCircleX, touchCircleY;// 触碰时（用于显示色盘上的指针）
    private int mPointRadius;// 指针半径
    /**
     * Stays false until setColor or an accepted touch places a pointer, so a fresh view shows only
     * the wheel.
     */
    private boolean isShowPoint = false;//是否显示指针

    /**
     * Callback 回调监听器
     */
    public interface OnSeekColorListener {
        /**
         * Gets the colour on every accepted press or drag; onResultColorListener gets it once on
         * release.
         */
        void onSeekColorListener(int color);

        void onResultColorListener(int color);
    }

    public SsgColorPicker(Context context) {
        this(context, null);
    }

    public SsgColorPicker(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public SsgColorPicker(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init(context, attr, defStyleAttr);
    }

    /**
     * Init 初始化
     *
     * @param context      上下文关系
     * @param attrs        属性集合
     * @param defStyleAttr 默认样式
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // 设置暴露的属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SsgColorPicker);
        // The radius comes from the first attribute of the SsgColorPicker styleable, falling back
        // to the color_center_radius dimension, and is not derived from the view's measured size.
        radius = typedArray.getDimensionPixelSize(0, context.getResources().getDimensionPixelSize(R.dimen.color_center_radius));
        typedArray.recycle();
        // 初始化指针的位图
        colorPointBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.rgb_control1);
        // Used as the offset on both axes when centring the pointer bitmap on touchCircleX and
        // touchCircleY.
        mPointRadius = colorPointBitmap.getWidth() / 2;

        // Logic
        this.context = context;
        // 色盘画笔
        colorWheelPaint = new Paint();
        colorWheelPaint.setAntiAlias(true);
        // 色块画笔
        touchCirclePaint = new Paint();
        touchCirclePaint.setStyle(Paint.Style.STROKE);
        touchCirclePaint.setAntiAlias(true);
        // 使用软件层绘制
        setLayerType(LAYER_TYPE_SOFTWARE, colorWheelPaint);
    }

    /**
     * On size change 尺寸改变时调用
     *
     * @param w    新尺寸
     * @param h    新尺寸
     * @param oldw 旧的尺寸
     * @param oldh 旧的尺寸
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The centre follows the view's new size, so the wheel is rebuilt, because its shaders
        // take the centre when they are constructed.
        centerX = w / 2;
        centerY = h / 2;

        Logger.i(SsgColorPicker.class.getSimpleName(), "onSizeChanged centerX = " + (centerX) + ",centerY = " + centerY);

        createColorWheel();
        // setColor may have run before the size was known, with a zero centre, so the pointer is
        // placed again from the stored hue and saturation.
        if (isShowPoint) {
            placePointer();
        }
    }

    /**
     * Places the pointer from the stored hue and saturation around the current centre.
     */
    private void placePointer() {
        // Hue is measured counterclockwise from the positive x axis and screen y grows downward,
        // hence the minus. Example: hue 90, saturation 0.5, radius 100 and centre (200, 200) give
        // (200, 150), half the radius straight above the centre.
        double radian = Math.toRadians(colorHSV[0]);
        touchCircleX = (int) (centerX + colorHSV[1] * radius * Math.cos(radian));
        touchCircleY = (int) (centerY - colorHSV[1] * radius * Math.sin(radian));
    }

    /**
     * On draw 绘界面制元素
     *
     * @param canvas 界面绘制画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 色盘
        canvas.drawCircle(centerX, centerY, radius, colorWheelPaint);
        // 色块
        if (isShowPoint) {
            canvas.drawBitmap(colorPointBitmap, touchCircleX - mPointRadius, touchCircleY - mPointRadius, touchCirclePaint);
        }
    }

    /**
     * Create color wheel 创建色轮(色盘）
     */
    private void createColorWheel() {

        int[] mColors = new int[12];
        float[] mHSV = new float[]{0, 1, 1};
        for (int i = 0; i < mColors.length; i++) {
            mHSV[0] = (360 / 12 * i + 180) % 360;
            mColors[i] = Color.HSVToColor(mHSV);
        }
        // The sweep spreads the hue stops around the centre, starting at the positive x axis.
        SweepGradient s = new SweepGradient(centerX, centerY, COLORS, null);
        // Opaque white at the centre fades to fully transparent white at the radius; drawn over
        // the sweep with SRC_OVER, it whitens the middle so colour strength rises with distance.
        RadialGradient radialGradient = new RadialGradient(centerX, centerY, radius, 0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);
        ComposeShader composeShader = new ComposeShader(s, radialGradient, PorterDuff.Mode.SRC_OVER);
        colorWheelPaint.setShader(composeShader);
    }

    /**
     * On touch event 触碰事件
     *
     * @param event 触碰事件类型
     * @return 是否触发
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps ancestor views from intercepting the rest of this gesture while the wheel is
        // dragged.
        ViewParent parent = this.getParent();
        // The pointer becomes visible once a touch has placed it.
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int touchX = (int) event.getX();
                int touchY = (int) event.getY();
                int cx = touchX - centerX;
                int cy = touchY - centerY;
                double d = Math.sqrt(cx * cx + cy * cy);
                // With y pointing down, atan2 gives negative angles above the centre, and the
                // branches below turn that into 0 to 360 degrees counterclockwise. Example:
                // straight above gives -90 and hue 90, straight below gives 90 and hue 360 - 90 =
                // 270, straight right gives 0 and hue 0.
                float hue = (float) Math.toDegrees(Math.atan2(cy, cx)); // Angle
                if (hue <= 0) {
                    hue = Math.abs(hue);
                } else {
                    hue = 360 - hue;
                }
                // Touches always choose full value, replacing any brightness set through
                // setHSVValue.
                colorHSV[2] = 1.f;
                if (d <= radius) {
                    Logger.i("SsgColorPicker", "Math.toDegrees(Math.atan2(cy, cx)) = " + Math.toDegrees(Math.atan2(cy, cx)));
                    colorHSV[0] = hue;
                    // Saturation is distance over radius, clamped to 0 to 1, so a touch halfway
                    // out gives 0.5.
                    colorHSV[1] = Math.max(0.0f, Math.min(1.0f, (float) (d / radius)));
                    Logger.i("SsgColorPicker", "1 colorHSV[0] = " + colorHSV[0] + ",colorHSV[1] = " + colorHSV[1] + ",colorHSV[2] = " + colorHSV[2]);
                    // Pointer position and visibility change only when a listener is set; without
                    // one, the HSV triple still changes but nothing is redrawn.
                    if (null != onSeekColorListener) {
                        touchCircleY = touchY;
                        touchCircleX = touchX;
                        isShowPoint = true;
                        Logger.i("SsgColorPicker", "MotionEvent.ACTION_MOVE1  color = " + getColorValueWithoutPre(getColor()));
                        onSeekColorListener.onSeekColorListener(getColor());
                        postInvalidate();
                    }
                } else {
                    // A press outside the wheel is refused, so the gesture is not claimed; once a
                    // gesture has started inside, dragging outside keeps the hue and uses full
                    // saturation.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        return false;
                    }
                    colorHSV[0] = hue;
                    colorHSV[1] = 1;
                    Logger.i("SsgColorPicker", "2 colorHSV[0] = " + colorHSV[0] + ",colorHSV[1] = " + colorHSV[1] + ",colorHSV[2] = " + colorHSV[2]);
                    if (null != onSeekColorListener) {
                        // 触摸点在色盘外时，把指针投影到色盘边缘
                        touchCircleX = (int) (centerX + (double) (touchX - centerX) * (radius / d));
                        touchCircleY = (int) (centerY + (double) (touchY - centerY) * (radius / d));
                        isShowPoint = true;
                        Logger.i("SsgColorPicker", "MotionEvent.ACTION_MOVE2  color = " + getColorValueWithoutPre(getColor()));
                        onSeekColorListener.onSeekColorListener(getColor());
                        postInvalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (null != onSeekColorListener) {
                    Logger.i("SsgColorPicker", "3 colorHSV[0] = " + colorHSV[0] + ",colorHSV[1] = " + colorHSV[1] + ",colorHSV[2] = " + colorHSV[2]);
                    Logger.i("SsgColorPicker", "MotionEvent.ACTION_UP  color = " + getColorValueWithoutPre(getColor()));
                    // Release reports whatever the last press or drag stored, not the release
                    // position.
                    onSeekColorListener.onResultColorListener(getColor());
                }
                break;
        }

        return true;
    }


    /**
     * On seek color listener seek color callback
     *
     * @param onSeekColorListener 回调
     */
    public void setOnSeekColorListener(OnSeekColorListener onSeekColorListener) {
        this.onSeekColorListener = onSeekColorListener;
    }

    /**
     * Sets the hsv color.
     *
     * @param h the new hsv color
     */
    public void setHSVColor(int h) {
        // Changes the stored hue and the paint's colour but not the pointer, which only setColor,
        // touches and onSizeChanged place.
        colorHSV[0] = h;
        colorWheelPaint.setColor(Color.HSVToColor(colorHSV));
        postInvalidate();
    }

    /**
     * Sets the brightness.
     *
     * @param value the brightness to set
     */
    public void setHSVValue(float value) {
        // The brightness affects getColor's result until the next touch resets value to 1.
        colorHSV[2] = value;
        colorWheelPaint.setColor(Color.HSVToColor(colorHSV));
        postInvalidate();
    }

    /**
     * Sets the saturation.
     *
     * @param saturation the saturation to set
     */
    public void setHSVSaturation(float saturation) {
        colorHSV[1] = saturation;
        colorWheelPaint.setColor(Color.HSVToColor(colorHSV));
        postInvalidate();
    }

    /**
     * 根据颜色值设置选择的颜色
     *
     * @param color
     */
    public void setColor(String color) {
        // Accepts hex with or without a leading '#'; Color.parseColor throws
        // IllegalArgumentException for text it cannot parse.
        setColor(Color.parseColor(color.contains("#") ? color : "#" + color));
    }

    /**
     * 根据颜色值设置选择的颜色
     *
     * @param color
     */
    public void setColor(int color) {
        isShowPoint = true;
        // Places the pointer from hue and saturation. It relies on centre and radius, so
        // onSizeChanged places it again once the centre is known.
        Color.colorToHSV(color, colorHSV);
        Logger.i("SsgColorPicker", "HSV[0] = " + colorHSV[0] + "，HSV[1] = " + colorHSV[1] + "，HSV[2] = " + colorHSV[2]);
        float h = colorHSV[0];
        float s = colorHSV[1];
        double radian = Math.toRadians(h);
        Logger.i("SsgColorPicker", "radian = " + radian);
        // x0 and y0 both reduce to the radius, and the (centerY - centerY) terms are zero, so x
        // and y are the rim point at the hue's angle with y pointing up.
        double x0 = (centerX + radius) - centerX;
        double x = ((x0 * Math.cos(radian)) - ((centerY - centerY) * Math.sin(radian))) + centerX;
        double y0 = (centerX + radius) - centerX;
        double y = ((y0 * Math.sin(radian)) + ((centerY - centerY) * Math.cos(radian))) + centerY;
        // Moving (1 - s) of the way back to the centre leaves the point at s times the radius, and
        // the flip below turns it into screen coordinates. Example: hue 90, s 0.5, radius 100 and
        // centre (200, 200) give y = 300, then 250, then 150 after the flip.
        touchCircleX = (int) (x + ((1.f - s) * (centerX - x)));
        touchCircleY = (int) (y + ((1.f - s) * (centerY - y)));
        // 屏幕坐标y轴向下，沿中心翻转
        touchCircleY = centerY + (centerY - touchCircleY);
        postInvalidate();
        Logger.i("SsgColorPicker", "x0 = " + x + "，y0 = " + y + "，centerX = " + centerX + "，centerY = " + centerY + "，radius = " + radius);
    }

    /**
     * Get color 获取颜色
     *
     * @return 获取颜色
     */
    public int getColor() {
        // The result is always opaque, because Color.HSVToColor without an alpha argument sets
        // alpha to 0xFF.
        return Color.HSVToColor(colorHSV);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Saves the HSV triple beside the parent's state so both can be restored.
        bundle.putFloatArray("color", colorHSV);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The restored array replaces colorHSV; neither the pointer position nor isShowPoint
            // is saved, so the pointer is recomputed from this triple only when onSizeChanged runs
            // with isShowPoint set.
            colorHSV = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * 把Dp 变为 Px
     *
     * @param dpValue dp值
     * @return px值
     */
    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive input: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取颜色,不带“#”号
     *
     * @param color
     * @return 不带“#”号的颜色值
     */
    public static String getColorValueWithoutPre(int color) {

        // Masks away alpha and formats each channel as two lowercase hex digits, so 0xFF12AB05
        // becomes "12ab05".
        String r = String.format("%02x", (color & 0xff0000) >> 16);
        String g = String.format("%02x", (color & 0xff00) >> 8);
        String b = String.format("%02x", color & 0xff);
        StringBuilder colorRgb = new StringBuilder();
        colorRgb.append(r).append(g).append(b);
        return colorRgb.toString();
    }
}
