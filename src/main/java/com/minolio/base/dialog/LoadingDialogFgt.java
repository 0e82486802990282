/*
 * Shows a loading dialog without a title; a Builder sets whether the back key and outside touches
 * can cancel it. A user cancel calls the host's ICancelListener, while a plain dismiss only writes
 * a log line.
 */
package com.minolio.base.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minolio.base.R;

public class LoadingDialogFgt extends BaseDialogFgt {

    private static final String TAG = "LoadingDialogFgt";

    /**
     * Both default to false through the Builder, so a loading dialog built without setting them
     * can only be closed from code.
     */
    private boolean cancelable;
    private boolean canceledOnTouchOutside;

    private ICancelListener cancelListener;

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            if(keyCode == KeyEvent.KEYCODE_BACK) {
                return !LoadingDialogFgt.this.cancelable;
            }

            return false;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        // Uses the shared dialog background drawable instead of the theme's window background.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.default_dialog_window_bg);

        // setCancelable controls the back key and must be applied before the dialog is shown,
        // which doing it in onCreateView ensures.
        setCancelable(cancelable);
        getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);

        View view = inflater.inflate(R.layout.dialog_fgt_loading, container, false);
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.i(TAG, "onCancel");
        if(cancelListener != null) {
            cancelListener.cancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.i(TAG, "onDismiss");
    }

    public static class Builder {

        private boolean cancelable;
        private boolean canceledOnTouchOutside;

        private ICancelListener cancelListener;

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelListener(ICancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public LoadingDialogFgt build() {
            LoadingDialogFgt f = new LoadingDialogFgt();
            f.cancelable = this.cancelable;
            f.canceledOnTouchOutside = this.canceledOnTouchOutside;
            f.cancelListener = this.cancelListener;

            return f;
        }

    }

    /**
     * Called from onCancel when the user cancels the dialog.
     */
    public interface  ICancelListener {
        void cancel();
    }
}
