package com.minolio.base.view;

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
 * Countdown dial: a full circle starting at the top and running clockwise. One turn is 60
 * minutes and is divided into max progress steps (attr max, default 60). progress is the thumb
 * position on the current turn; minute is the total, so dragging round past the top adds or
 * removes whole hours (kept within 0..1440 while dragging).
 */
public class SeekArc extends View {

    public static final int MINUTES_PER_TURN = 60;
    private static final int MAX_MINUTE = 24 * 60;

    private int mMax;
    private int mProgress;
    private int mMinute;

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private float mThumbRadius;

    /** Finger position on the dial in minutes (0..60) at the last touch event. */
    private float mLastTouchMinute;
    /** Unrounded total while dragging, so slow drags do not lose fractions of a minute. */
    private float mDragMinute;

    private OnSeekArcChangeListener mListener;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekArc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SeekArc);
        mMax = Math.max(1, ta.getInteger(R.styleable.SeekArc_max, MINUTES_PER_TURN));
        float arcWidth = ta.getDimension(R.styleable.SeekArc_arcWidth, 4 * density);
        float progressWidth = ta.getDimension(R.styleable.SeekArc_progressWidth, 8 * density);
        int arcColor = ta.getColor(R.styleable.SeekArc_arcColor, 0xFFDDDDDD);
        int progressColor = ta.getColor(R.styleable.SeekArc_progressColor, 0xFF1E88E5);
        int progress = ta.getInteger(R.styleable.SeekArc_progress, 0);
        ta.recycle();

        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(arcWidth);
        mArcPaint.setColor(arcColor);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(progressWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(progressColor);
        mThumbPaint.setColor(progressColor);
        mThumbRadius = progressWidth;

        mProgress = clampProgress(progress);
        mMinute = progressToMinute(mProgress);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener l) {
        mListener = l;
    }

    /**
     * Moves the thumb to progress (clamped to 0..max), sets minute to that point of the first turn
     * and reports it with fromUser false.
     */
    public void setProgress(int progress) {
        mProgress = clampProgress(progress);
        mMinute = progressToMinute(mProgress);
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, mProgress, false);
        }
    }

    /**
     * Sets the total minutes as given (not clamped) and puts the thumb on that minute of its turn;
     * a whole positive hour shows a full circle. No callback.
     */
    public void setMinute(int minute) {
        mMinute = minute;
        mProgress = minuteToProgress(minute);
        invalidate();
    }

    public int getMinute() {
        return mMinute;
    }

    private int clampProgress(int progress) {
        return Math.max(0, Math.min(mMax, progress));
    }

    private int progressToMinute(int progress) {
        return Math.round(progress * (float) MINUTES_PER_TURN / mMax);
    }

    private int minuteToProgress(int minute) {
        if (minute <= 0) {
            return 0;
        }
        int onTurn = (minute - 1) % MINUTES_PER_TURN + 1;
        return Math.round(onTurn * (float) mMax / MINUTES_PER_TURN);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float inset = Math.max(mThumbRadius, mArcPaint.getStrokeWidth() / 2);
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float radius = Math.max(0, size / 2 - inset);
        float cx = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = mArcRect.width() / 2;
        canvas.drawCircle(mArcRect.centerX(), mArcRect.centerY(), radius, mArcPaint);
        float sweep = 360f * mProgress / mMax;
        if (sweep > 0) {
            canvas.drawArc(mArcRect, -90, sweep, false, mProgressPaint);
        }
        double angle = Math.toRadians(sweep);
        float tx = mArcRect.centerX() + (float) (radius * Math.sin(angle));
        float ty = mArcRect.centerY() - (float) (radius * Math.cos(angle));
        canvas.drawCircle(tx, ty, mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - mArcRect.centerX();
        float dy = event.getY() - mArcRect.centerY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The middle third of the dial is left for what sits on top of it.
                if (Math.hypot(dx, dy) < mArcRect.width() / 6) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                // The drag starts from the thumb, so the first step is the jump to the finger.
                mLastTouchMinute = mProgress * (float) MINUTES_PER_TURN / mMax;
                mDragMinute = mMinute;
                onDrag(touchMinute(dx, dy));
                break;
            case MotionEvent.ACTION_MOVE:
                onDrag(touchMinute(dx, dy));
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
     * Finger angle as minutes on one turn, 0 at the top, clockwise.
     */
    private float touchMinute(float dx, float dy) {
        double degrees = Math.toDegrees(Math.atan2(dx, -dy));
        if (degrees < 0) {
            degrees += 360;
        }
        return (float) (degrees / 360 * MINUTES_PER_TURN);
    }

    /**
     * Adds the shortest way round from the last finger position, so crossing the top counts on
     * into the next hour (or back into the previous one).
     */
    private void onDrag(float fingerMinute) {
        float delta = fingerMinute - mLastTouchMinute;
        if (delta > MINUTES_PER_TURN / 2f) {
            delta -= MINUTES_PER_TURN;
        } else if (delta < -MINUTES_PER_TURN / 2f) {
            delta += MINUTES_PER_TURN;
        }
        mLastTouchMinute = fingerMinute;
        mDragMinute = Math.max(0, Math.min(MAX_MINUTE, mDragMinute + delta));
        int minute = Math.round(mDragMinute);
        if (minute != mMinute) {
            mMinute = minute;
            mProgress = minuteToProgress(minute);
            invalidate();
            if (mListener != null) {
                mListener.onProgressChanged(this, mProgress, true);
            }
        }
    }

    public interface OnSeekArcChangeListener {

        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }
}
