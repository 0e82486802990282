package com.minolio.base.dialog;

import android.app.DialogFragment;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;

public class BaseDialogFgt extends DialogFragment {

    /**
     * Unchecked cast, so a mismatched target type fails with ClassCastException where the result
     * is assigned.
     */
    protected <T> T findView(@NonNull View view, @IdRes int id) {
        return (T) view.findViewById(id);
    }
}
