package com.minolio.base.utils;

import android.content.Context;

/**
 * Screen size and unit conversion.
 */
public class DisplayUtil {

    /**
     * Screen width in pixels.
     */
    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
