/*
 * Static helpers that pass a tag and a message straight to android.util.Log, at info or error
 * level.
 */
package com.minolio.smart.util;

import android.util.Log;

public class Logger {
    private static final boolean IS_DEBUG = true;

    public Logger() {
    }


    public static void i(String TAG, String info) {
        Log.i(TAG, info);
    }

    public static void d(String TAG, String info) {
        Log.i(TAG, info);
    }

    public static void e(String TAG, String info) {
        Log.e(TAG, info);
    }

}
