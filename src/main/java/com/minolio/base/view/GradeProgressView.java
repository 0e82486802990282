/*
 * Draws a rounded track with a fill whose width follows shownProgress, and only the animator
 * started by setProgressWidthAnimation changes that value. Touches turn the finger's x into a
 * whole level and report it to the listener. touchProgress holds the last level reported, so
 * repeated events on the same level stay silent. The fill does not follow the finger by itself; an
 * owner that wants it to calls setProgressWidthAnimation from its listener.
 */
package com.minolio.base.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal level bar, 0..100. A drag only reports the level under the finger
 * (onProgressChanged, then onProgressOver on release); the fill moves when the owner calls
 * setProgressWidthAnimation.
 */
public class GradeProgressView extends View {

    public static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * The level currently drawn, fractional while an animation runs; it starts at 0.
     */
    private float shownProgress;
    /**
     * Level last reported in the current touch. -1 means no touch is under way, and since touched
     * levels are 0..100, the first DOWN always reports.
     */
    private int touchProgress = -1;
    private ValueAnimator animator;
    private OnProgressChangeListener listener;

    public GradeProgressView(Context context) {
        this(context, null);
    }

    public GradeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0xFFE0E0E0);
        progressPaint.setColor(Color.YELLOW);
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Animates the fill from where it is now to the given level (clamped to 0..100).
     */
    public void setProgressWidthAnimation(int progress) {
        int target = Math.max(0, Math.min(MAX, progress));
        // Cancelling first keeps two animators from writing shownProgress in turn.
        if (animator != null) {
            animator.cancel();
        }
        // Starting from shownProgress lets a new target take over smoothly from wherever a running
        // animation had got to.
        animator = ValueAnimator.ofFloat(shownProgress, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, r, r, trackPaint);
        // Example: a width of 300 px and shownProgress 40 give right = 300 * 40 / 100 = 120.
        rect.right = getWidth() * shownProgress / MAX;
        if (rect.right > 0) {
            canvas.drawRoundRect(rect, r, r, progressPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout there is no width to scale the finger against, so the event is left
        // unhandled.
        if (getWidth() <= 0) {
            return false;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        // Example: width 300 and x 151 give round(50.33) = 50; a finger beyond either end is
        // clamped to 0 or 100 on the next line.
        int progress = Math.round(event.getX() * MAX / getWidth());
        progress = Math.max(0, Math.min(MAX, progress));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (progress != touchProgress) {
                    touchProgress = progress;
                    if (listener != null) {
                        listener.onProgressChanged(this, progress);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The release point is reported as a change first if it moved since the last one.
                if (listener != null) {
                    if (progress != touchProgress) {
                        listener.onProgressChanged(this, progress);
                    }
                    listener.onProgressOver(this, progress);
                }
                touchProgress = -1;
                break;
            // A cancelled gesture resets the state without calling onProgressOver.
            case MotionEvent.ACTION_CANCEL:
                touchProgress = -1;
                break;
            default:
                break;
        }
        return true;
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(GradeProgressView view, int progress);

        void onProgressOver(GradeProgressView view, int progress);
    }
}
