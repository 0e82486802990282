/*
 * A horizontal step slider that draws a rounded bar filled with a two-colour gradient, plus a
 * square pointer bitmap resting on one of mMax + 1 evenly spaced stops. Colours, pointer image,
 * starting progress and max come from XML attributes. Sizes are read on the first onDraw, which
 * also places the pointer and builds the paint. While a finger is down or moving, the pointer
 * follows it. On release it snaps to the nearest stop, stores that stop in mProgress and reports
 * it through FinishCallback.
 */
package com.minolio.base.view;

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

public class ProgressView extends View {

    private static final String TAG = "ProgressView";
    private int mBackgroundStartColor;
    private int mBackgroundEndColor;
    private Paint mBackgroundPaint;
    private int mWidth;
    private int mHeight;
    private Bitmap mBitmap;
    private int mMax;
    private int mProgress;
    private RectF mImageRectF;
    /**
     * Pixel distance between neighbouring stops, computed as mWidth / mMax with integer division.
     */
    private int mRankLength;
    private int mImageSize;
    /**
     * Half a step; when a release's remainder within a step reaches this, the pointer rounds up to
     * the next stop.
     */
    private int mPrecision;
    /**
     * Once set, the width, height and derived values stay as measured at the first draw.
     */
    private boolean isInit;

    public ProgressView(Context context) {
        super(context);
        isInit = false;
        mImageRectF = new RectF();
        init(context);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        isInit = false;
        mImageRectF = new RectF();
        init(context, attrs);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isInit = false;
        mImageRectF = new RectF();
        init(context, attrs);
    }

    /**
     * mMax defaults to 2, which gives three stops (0, 1, 2). The bitmap is decoded once here and
     * reused on every draw.
     */
    private void init(Context context, AttributeSet attrs) {
        init(context);
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
        mBackgroundStartColor = tArray.getColor(R.styleable.ProgressView_start_color, Color.WHITE);
        mBackgroundEndColor = tArray.getColor(R.styleable.ProgressView_end_color, Color.WHITE);
        int imageId = tArray.getResourceId(R.styleable.ProgressView_image_pointer, R.drawable.ic_status_pointer);
        mBitmap = BitmapFactory.decodeResource(getResources(), imageId);
        mProgress = tArray.getInteger(R.styleable.ProgressView_progress, 0);
        mMax = tArray.getInteger(R.styleable.ProgressView_max, 2);
        tArray.recycle();
    }

    private void init(Context context) {

    }

    /**
     * Centres the square pointer on x = progress * mRankLength and shifts it back inside the view
     * at either edge. For example, with width 300, height 40 and max 2, the step is 150. Progress
     * 0 gives -20..20, shifted to 0..40. Progress 2 gives 280..320, shifted to 260..300.
     */
    private void initPosition(int currentProgress) {
        int start = currentProgress * mRankLength - mImageSize / 2;
        int end = currentProgress * mRankLength + mImageSize / 2;

        if (start < 0) {
            start = 0;
            end = mImageSize + start;
        } else if (end > mWidth) {
            end = mWidth;
            start = end - mImageSize;
        }
        Log.e(TAG, "left:" + start);
        mImageRectF.left = start;
        mImageRectF.right = end;
        mImageRectF.top = 0f;
        mImageRectF.bottom = mImageSize;
    }

    private void paintInit() {
        mBackgroundPaint = new Paint();
        // The gradient runs from the top-left to the bottom-right corner and clamps beyond it.
        LinearGradient linearGradient = new LinearGradient(0, 0, mWidth, mHeight,
                new int[]{mBackgroundStartColor, mBackgroundEndColor}, null, Shader.TileMode.CLAMP);
        mBackgroundPaint.setShader(linearGradient);
        mBackgroundPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInit) {
            isInit = true;
            getBaseValue();
            initPosition(mProgress);
            paintInit();
        }
        drawBackground(canvas);
        drawImage(canvas);
    }

    /**
     * Runs only after layout, because getWidth and getHeight are 0 before then. The pointer size
     * equals the height, which keeps it square.
     */
    private void getBaseValue() {
        mWidth = getWidth();
        mHeight = getHeight();
        mImageSize = mHeight;
        mRankLength = mWidth / mMax;
        mPrecision = mRankLength / 2;
    }

    /**
     * @param canvas 画板
     */
    private void drawBackground(Canvas canvas) {
        // A radius of half the height turns both ends into semicircles.
        int radius = mHeight / 2;
        RectF rectF = new RectF(0f, 0f, mWidth, mHeight);
        canvas.drawRoundRect(rectF, radius, radius, mBackgroundPaint);
    }

    private void drawImage(Canvas canvas) {
        // A null source rectangle scales the whole bitmap into mImageRectF.
        canvas.drawBitmap(mBitmap, null, mImageRectF, null);
    }

    /**
     * While following the finger, only the rectangle moves and mProgress is unchanged. Otherwise
     * the position snaps to a stop. With step 150 and precision 75, x = 230 leaves remainder 80
     * and becomes stop 2, while x = 220 leaves 70 and becomes stop 1.
     */
    private void computeImagePosition(boolean isFollowHand, int realX) {
        if (isFollowHand) {
            int start = realX - mImageSize / 2;
            int end = realX + mImageSize / 2;
            if (start < 0) {
                start = 0;
                end = mImageSize + start;
            } else if (end > mWidth) {
                end = mWidth;
                start = end - mImageSize;
            }
            mImageRectF.left = start;
            mImageRectF.right = end;
            mImageRectF.top = 0f;
            mImageRectF.bottom = mImageSize;
        } else {
            int fixPosition = realX % mRankLength;
            int quotient = realX / mRankLength;

            if (fixPosition >= mPrecision) {
                mProgress =  ++quotient;
            } else {
                mProgress =  quotient;
            }
            // Keeps the stop within 0..mMax when the finger lifts outside the view.
            mProgress = Math.max(0, Math.min(mMax, mProgress));

            int start = mProgress * mRankLength - mImageSize / 2;
            int end = mProgress * mRankLength + mImageSize / 2;

            if (start < 0) {
                start = 0;
                end = mImageSize + start;
            } else if (end > mWidth) {
                end = mWidth;
                start = end - mImageSize;
            }
            mImageRectF.left = start;
            mImageRectF.right = end;
            mImageRectF.top = 0f;
            mImageRectF.bottom = mImageSize;
        }
    }

    /**
     * The value is stored unchecked, and only the drawn position is clamped. If this runs before
     * the first draw, the sizes are still 0, but the first onDraw repositions the pointer from
     * mProgress.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        initPosition(mProgress);
        postInvalidate();
    }

    private int mRealX;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops scrolling parents from taking over the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        mRealX = (int)event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                computeImagePosition(true, mRealX);
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                computeImagePosition(false, mRealX);
                postInvalidate();
                // Reports the snapped index only when the gesture ends.
                if (callback != null) {
                    callback.callback(mProgress);
                }
                break;
            default:
                break;
        }
        // Consuming every event makes the view receive the rest of the gesture after ACTION_DOWN.
        return true;
    }


    private FinishCallback callback;

    public void setCallback(FinishCallback callback) {
        this.callback = callback;
    }

    public interface FinishCallback {
        void callback(int index);
    }
}
