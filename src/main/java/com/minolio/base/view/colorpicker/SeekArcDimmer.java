/*
 * Draws a 270-degree track, a coloured arc up to the current progress and a thumb at its end, with
 * angles measured clockwise from the right as on the canvas. A touch moves the value to the finger
 * on DOWN and follows it on MOVE. onDrag maps the finger angle to progress and reports only real
 * changes, with fromUser true. setProgress reports every call, with fromUser false. The view
 * consumes every touch, wherever it falls.
 */
package com.minolio.base.view.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.minolio.base.R;

/**
 * Brightness arc: 270 degrees open at the bottom, progress 0..max (attr max, default 100) running
 * clockwise from the lower left. Shares the SeekArc attributes.
 */
public class SeekArcDimmer extends View {

    /**
     * 135 degrees is the lower left, and adding the 270-degree sweep ends at 405, which is 45, the
     * lower right. That leaves a 90-degree gap at the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private int mMax;
    private int mProgress;

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private float mThumbRadius;

    private OnSeekArcChangeListener mListener;

    public SeekArcDimmer(Context context) {
        this(context, null);
    }

    public SeekArcDimmer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekArcDimmer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SeekArc);
        // This must come before clamp is used below, because clamp bounds by mMax. The floor of 1
        // keeps the divisions by mMax defined.
        mMax = Math.max(1, ta.getInteger(R.styleable.SeekArc_max, 100));
        float arcWidth = ta.getDimension(R.styleable.SeekArc_arcWidth, 4 * density);
        float progressWidth = ta.getDimension(R.styleable.SeekArc_progressWidth, 8 * density);
        int arcColor = ta.getColor(R.styleable.SeekArc_arcColor, 0xFFDDDDDD);
        int progressColor = ta.getColor(R.styleable.SeekArc_progressColor, 0xFFFFB300);
        mProgress = clamp(ta.getInteger(R.styleable.SeekArc_progress, 0));
        ta.recycle();

        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(arcWidth);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(arcColor);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(progressWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(progressColor);
        mThumbPaint.setColor(progressColor);
        mThumbRadius = progressWidth;
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener l) {
        mListener = l;
    }

    /**
     * Clamps to 0..max and reports the value with fromUser false.
     */
    public void setProgress(int progress) {
        mProgress = clamp(progress);
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, mProgress, false);
        }
    }

    public int getProgress() {
        return mProgress;
    }

    private int clamp(int progress) {
        return Math.max(0, Math.min(mMax, progress));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The inset keeps the thumb and track stroke inside the view. With a 16 px thumb radius
        // and an 8 px stroke on a 200 px square, the inset is 16 and the radius 84.
        float inset = Math.max(mThumbRadius, mArcPaint.getStrokeWidth() / 2);
        float radius = Math.max(0, Math.min(w, h) / 2f - inset);
        mArcRect.set(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mArcPaint);
        // Computed in float: progress 1 of 3 gives 90 degrees, and 50 of 100 gives 135, putting
        // the thumb at 270, the top.
        float sweep = SWEEP_ANGLE * mProgress / mMax;
        if (sweep > 0) {
            canvas.drawArc(mArcRect, START_ANGLE, sweep, false, mProgressPaint);
        }
        double angle = Math.toRadians(START_ANGLE + sweep);
        float radius = mArcRect.width() / 2;
        canvas.drawCircle(mArcRect.centerX() + (float) (radius * Math.cos(angle)),
                mArcRect.centerY() + (float) (radius * Math.sin(angle)), mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                // With dragging false, the first touch may land anywhere without the jump guard in
                // onDrag holding it back.
                onDrag(event, false);
                break;
            case MotionEvent.ACTION_MOVE:
                onDrag(event, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Angle to progress. A touch in the bottom gap goes to the nearer end; while dragging, a jump
     * across the gap stops at the end reached instead of wrapping to the other one.
     */
    private void onDrag(MotionEvent event, boolean dragging) {
        double degrees = Math.toDegrees(Math.atan2(event.getY() - mArcRect.centerY(),
                event.getX() - mArcRect.centerX()));
        // Degrees along the arc from its start, with 720 added so the remainder stays positive.
        // Example: straight up is -90, and (-90 - 135 + 720) % 360 = 135, which is progress 50 of
        // 100.
        double along = (degrees - START_ANGLE + 720) % 360;
        if (along > SWEEP_ANGLE) {
            // Values above 270 lie in the gap, and 315 is its middle. Just right of straight down,
            // 80 gives 305 and goes to max; just left, 100 gives 325 and goes to 0.
            along = along > (SWEEP_ANGLE + 360) / 2 ? 0 : SWEEP_ANGLE;
        }
        int progress = (int) Math.round(along / SWEEP_ANGLE * mMax);
        // A move that changes the value by more than half the range (integer half) is taken as a
        // crossing of the gap. Example with max 100: sliding from 95 across the gap to along 10
        // gives 4, a change of 91, so the value pins at 100.
        if (dragging && Math.abs(progress - mProgress) > mMax / 2) {
            progress = mProgress < mMax / 2 ? 0 : mMax;
        }
        // Equal values are not reported, so the listener sees each distinct step once.
        if (progress != mProgress) {
            mProgress = progress;
            invalidate();
            if (mListener != null) {
                mListener.onProgressChanged(this, mProgress, true);
            }
        }
    }

    public interface OnSeekArcChangeListener {

        void onProgressChanged(SeekArcDimmer seekArcDimmer, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArcDimmer seekArcDimmer);

        void onStopTrackingTouch(SeekArcDimmer seekArcDimmer);
    }
}
