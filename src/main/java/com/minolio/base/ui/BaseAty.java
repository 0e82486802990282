/*
 * Gives activities a shared base: typed view lookup, a paused flag kept by onResume and onPause,
 * and dialog helpers that read that flag. showDialogFgt does nothing while paused, for a null
 * fragment, or for one already added. dismissDialogLossState dismisses without needing saved
 * state. onCreate keeps the soft keyboard hidden, and onPrepareOptionsPanel uses reflection to
 * turn on icons in overflow menus built by MenuBuilder.
 */
package com.minolio.base.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 基类
 * <ul>
 * <li>自动连接viewById</li>
 * </ul>
 **/
public class BaseAty extends AppCompatActivity {

    //activity是否已暂停
    protected boolean isActivityPause = false;

    /**
     * 查找绑定id
     *
     * @param id
     * @param <T>
     * @return
     */
    protected <T> T findView(@IdRes int id) {
        // The cast is unchecked, because T is inferred from the assignment target. A wrong type
        // fails with ClassCastException at the caller, and an id not in the layout yields null.
        return (T) findViewById(id);
    }

    /**
     * 查找绑定id
     *
     * @param id
     * @param view
     * @param <T>
     * @return
     */
    protected <T> T findView(@NonNull View view, @IdRes int id) {
        return (T) view.findViewById(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here and set in onPause, so the flag is true only between those two callbacks.
        isActivityPause = false;
    }

    /**
     * 跳转Aty
     *
     * @param cls
     */
    protected void toAty(Class<? extends Activity> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * 显示对话框
     *
     * @param dialogFragment
     * @param tag              关联一个tag
     */
    protected void showDialogFgt(DialogFragment dialogFragment, String tag) {
        // A dialog requested while the activity is paused is dropped rather than shown. It is not
        // queued for later.
        if (isActivityPause) {
            return;
        }

        if (dialogFragment == null) {
            return;
        }

        // Showing an already added fragment again would add it a second time, so the call returns
        // early instead.
        if (dialogFragment.isAdded()) {
            return;
        }

        dialogFragment.show(getFragmentManager(), tag);
    }

    protected void dismissDialogLossState(DialogFragment dialogFragment) {
        if (dialogFragment == null) {
            return;
        }

        // Allowing state loss lets the dismiss run even after the state is saved. The dismiss may
        // then be lost if the activity is restored.
        dialogFragment.dismissAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityPause = true;
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        if (menu != null) {
            // The class must match exactly, so a subclass of MenuBuilder is skipped.
            // getDeclaredMethod looks only at methods declared on the class itself.
            if (menu.getClass() == MenuBuilder.class) {
                try {
                    // setOptionalIconsVisible is restricted API, hence the reflection and the
                    // SuppressLint. Any failure is swallowed, and the menu is prepared as usual.
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                }
            }
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
