/*
 * Base for platform fragments: typed view lookup inside a given root view, showing a dialog
 * fragment only when it is not already added, and dismissing one while allowing state loss. It has
 * no paused check like the activity base.
 */
package com.minolio.base.ui;

import android.app.DialogFragment;
import android.app.Fragment;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

/**
 * Fragment基类
 * <ul>
 * <li>自动连接viewById</li>
 * </ul>
 */
public class BaseFgt extends Fragment {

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

    /**
     * 显示对话框
     *
     * @param dialogFragment
     * @param tag
     */
    public void showDialogFgt(DialogFragment dialogFragment, String tag) {
        // An added fragment is logged and left alone, so repeated calls do not add it twice.
        if (dialogFragment.isAdded()) {
            Log.d("isAdded", "added");
            return;
        }
        dialogFragment.show(getFragmentManager(), tag);
    }

    protected void dismissDialogLossState(DialogFragment dialogFragment) {
        if (dialogFragment == null) {
            return;
        }
        dialogFragment.dismissAllowingStateLoss();
    }
}
