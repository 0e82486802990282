package com.minolio.smart.product.humidifier.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.minolio.base.view.colorpicker.IColorView;
import com.minolio.smart.R;

/**
 * Color view for the humidifier: a disc in the light's colour with the pointer bitmap in its
 * centre. Sizes and the pointer bitmap are read lazily on the first draw, not in the constructor.
 */
public class LightColorView extends View implements IColorView {
    private static final String TAG = "LightColorView";
    private Paint colorCirclePaint;
    private int mWidth;
    private int mHeight;
    private int circleRadius;
    private int imageRectLength;
    private Bitmap centerBitmap;
    /**
     * The colour shown; white until setColor is called.
     */
    private int color = Color.WHITE;
    /**
     * This constructor reads no styled attributes, so circleRadius and imageRectLength stay 0.
     */
    public LightColorView(Context context) {
        super(context);
        init(context);
    }

    public LightColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public LightColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        init(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LightColorView);
        // Indexes 0 and 1 follow the attribute order of R.styleable.LightColorView. The defaults
        // 20 and 40 are raw pixels, and the cast truncates any fraction.
        circleRadius = (int) typedArray.getDimension(0, 20);
        imageRectLength = (int) typedArray.getDimension(1, 40);
        // Every read must happen before recycle(). The TypedArray cannot be used after this call.
        typedArray.recycle();
        Log.d(TAG,"circleRadius:"+circleRadius+",imageRectLength:"+imageRectLength);
    }

    private boolean isInit = false;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width and height are 0 before layout, so they are read here on the first draw and only
        // once. Later size changes are not picked up.
        if(!isInit){
            isInit = true;
            getBaseValue();
            paintInit();
        }
        drawColorCircle(canvas);
    }

    private void getBaseValue(){
        mWidth = getWidth();
        mHeight = getHeight();
        Log.d(TAG, "width:" + mWidth + "-height:" + mHeight);

        centerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_hue_pointer);

    }
    private void paintInit(){
        colorCirclePaint = new Paint();
        colorCirclePaint.setColor(0xff888888);
        colorCirclePaint.setStrokeWidth(20);
        colorCirclePaint.setAntiAlias(true);
    }

    private void init(Context context){

    }

    /**
     * Fills a circle of circleRadius (at most half the smaller side) in the current colour and
     * draws the pointer bitmap into a centred square of imageRectLength.
     */
    private void drawColorCircle(Canvas canvas){
        float cx = mWidth / 2f;
        float cy = mHeight / 2f;
        colorCirclePaint.setStyle(Paint.Style.FILL);
        colorCirclePaint.setColor(color);
        canvas.drawCircle(cx, cy, Math.min(circleRadius, Math.min(mWidth, mHeight) / 2), colorCirclePaint);
        if (centerBitmap != null && imageRectLength > 0) {
            int half = imageRectLength / 2;
            Rect dst = new Rect((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            canvas.drawBitmap(centerBitmap, null, dst, null);
        }
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        invalidate();
    }
}
