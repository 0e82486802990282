/*
 * Finds a view by id and returns it cast to whatever type the caller assigns it to.
 */
package com.minolio.base.utils;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * 和View相关的工具方法
 */
public class ViewUtil {

    //获取控件，避免强转
    @SuppressWarnings("unchecked")
    public static <T> T findView(@NonNull View parent, @IdRes int id) {
        return (T) parent.findViewById(id);
    }
}
