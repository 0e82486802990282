package com.minolio.base.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;

public class BaseDialogFgt extends DialogFragment {

    /**
     * Titles, adapters and listeners come from a Builder and are not saved, so a dialog that the
     * system re-creates, after a rotation for example, is closed instead of shown empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Unchecked cast, so a mismatched target type fails with ClassCastException where the result
     * is assigned.
     */
    protected <T> T findView(@NonNull View view, @IdRes int id) {
        return (T) view.findViewById(id);
    }
}
