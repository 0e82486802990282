package com.minolio.smart.product.humidifier.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.minolio.base.view.colorpicker.IColorView;
import com.minolio.smart.R;

/**
 * Color view for the humidifier. Sizes and the pointer bitmap are read lazily on the first draw,
 * not in the constructor.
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

    private void drawColorCircle(Canvas canvas){

    }
    @Override
    public void setColor(int color) {

    }
}
