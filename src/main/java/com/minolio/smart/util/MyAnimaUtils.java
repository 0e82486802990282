/*
 * Builds a shake effect. It is a horizontal translation that swings between 1.4 and -1.4 pixels
 * with overshoot, reversing every 80 ms without end.
 */
package com.minolio.smart.util;

import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 抖动动画
 */

public class MyAnimaUtils {
    public static Animation getAniam(){

        TranslateAnimation mAnimation = new TranslateAnimation(1.4f, -1.4f, 0f, 0f);
        mAnimation.setInterpolator(new OvershootInterpolator());
        mAnimation.setDuration(80);
        // Because the repeat is INFINITE, the shake continues until the caller cancels or clears
        // the animation on its view.
        mAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        mAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        return mAnimation;
    }
}
