/*
 * Shows a caller-supplied TimingModeAdapter as a grid in a dialog pinned to the bottom of the
 * screen at full width, on a transparent window background. A tap on any item is passed to the
 * listener given through the nested Builder, and then the dialog closes. The Builder copies title,
 * adapter and listener into a new dialog and marks it cancelable before returning it.
 */
package com.minolio.base.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.minolio.base.R;
import com.minolio.base.adapter.TimingModeAdapter;

public class TimingModeDialogFgt extends BaseDialogFgt implements AdapterView.OnItemClickListener {
    private String title;

    private GridView mGridView;
    private TimingModeAdapter adapter;

    private AdapterView.OnItemClickListener onItemClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both title cases are decided before inflation, so the no-title feature is requested
        // before any content is set.
        if (TextUtils.isEmpty(title)) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            getDialog().setTitle(title);
        }
        return inflater.inflate(R.layout.dialog_fgt_mode, container, false);
    }

    /**
     * Runs each time the dialog starts. BOTTOM gravity with MATCH_PARENT width makes the dialog
     * span the screen width along the bottom edge, and the transparent window background lets only
     * the inflated layout's own background show.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width  = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mGridView = (GridView) findView(view, R.id.gv_dialog_mode);

        // Without an adapter the grid stays empty but still receives the click listener.
        if(adapter != null) {
            mGridView.setAdapter(adapter);
        }

        mGridView.setOnItemClickListener(this);
    }

    /**
     * Dismisses whether or not a listener is set, so any item tap closes the dialog after the
     * callback returns.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(parent, view, position, id);
        }
        dismiss();
    }

    /**
     * Holds the title, adapter and listener until build() copies them into a fresh dialog.
     */
    public static class Builder<K> {
        private String title;

        private TimingModeAdapter adapter;

        private AdapterView.OnItemClickListener onItemClickListener;

        public Builder() {}

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        public Builder setAdapter(TimingModeAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public TimingModeDialogFgt build() {
            TimingModeDialogFgt bottomOptionsDialog = new TimingModeDialogFgt();
            bottomOptionsDialog.title = this.title;
            bottomOptionsDialog.adapter = this.adapter;
            bottomOptionsDialog.onItemClickListener = this.onItemClickListener;
            // Cancelable means back press can close the dialog, in addition to an item tap.
            bottomOptionsDialog.setCancelable(true);
            return bottomOptionsDialog;
        }
    }
}
