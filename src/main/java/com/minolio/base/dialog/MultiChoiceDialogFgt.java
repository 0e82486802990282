/*
 * Shows a list from a caller-supplied adapter in a dialog with an optional title and up to two
 * buttons. It forwards item clicks, item long clicks and button clicks to listeners given through
 * the nested Builder. Only the Builder's build() fills the dialog's private fields, so it must run
 * before the dialog is shown. onCreateView then reads the title to decide whether the window keeps
 * a title bar, and onViewCreated looks up the list and buttons and applies the stored texts and
 * listeners. A long click forwards and then closes the dialog, while a plain item click or a
 * button click only forwards.
 */
package com.minolio.base.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.minolio.base.R;
import com.minolio.base.adapter.ListBaseAdapter;

/**
 * T ties the adapter field to the Builder's adapter type; no method here reads items of type T
 * directly.
 */
public class MultiChoiceDialogFgt<T> extends BaseDialogFgt implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    private String title;
    private String positive;
    private String negative;

    private ListBaseAdapter<T> adapter;

    protected ListView listView;
    private Button btnNegative;
    private Button btnPositive;

    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;

    private View.OnClickListener negativeClickListener;
    private View.OnClickListener positiveClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // requestWindowFeature has to be called before the dialog's content is set, so the
        // no-title check happens here rather than in onViewCreated; a null or empty title removes
        // the title bar.
        if (TextUtils.isEmpty(title)) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        return inflater.inflate(R.layout.dialog_fgt_multi_choice, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title is set only when present, because for a null or empty title the bar was
        // already removed in onCreateView.
        if (!TextUtils.isEmpty(title)) {
            getDialog().setTitle(title);
        }

        listView = (ListView) findView(view, R.id.listView);
        btnNegative = (Button) findView(view, R.id.btn_negative);
        btnPositive = (Button) findView(view, R.id.btn_positive);
        
        // Listeners are attached even when no adapter was supplied; with a null adapter the list
        // just shows no rows.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        if (adapter != null) {
            listView.setAdapter(adapter);
        }

        // A null or empty label hides the button with GONE, so it takes no layout space; otherwise
        // the label replaces the layout's text.
        if (TextUtils.isEmpty(negative)) {
            btnNegative.setVisibility(View.GONE);
        } else {
            btnNegative.setText(negative);
        }

        if (TextUtils.isEmpty(positive)) {
            btnPositive.setVisibility(View.GONE);
        } else {
            btnPositive.setText(positive);
        }

        btnNegative.setOnClickListener(this);
        btnPositive.setOnClickListener(this);
    }

    /**
     * Forwards without dismissing, so the dialog stays open while the caller handles several
     * choices.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    /**
     * Returns true whether or not a listener is set, which marks the long click as consumed so no
     * plain click follows, and closes the dialog after forwarding.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (onItemLongClickListener != null) {
            onItemLongClickListener.onItemLongClick(parent, view, position, id);
        }
        dismiss();
        return true;
    }

    /**
     * Matches the clicked view by identity against the two stored buttons; neither branch
     * dismisses, so the dialog stays open unless the listener closes it.
     */
    @Override
    public void onClick(View v) {
        if (v == btnNegative) {
            if (negativeClickListener != null) {
                negativeClickListener.onClick(v);
            }
        } else if (v == btnPositive) {
            if (positiveClickListener != null) {
                positiveClickListener.onClick(v);
            }
        }
    }

    /**
     * Collects settings in its own fields until build() copies them; K becomes the built dialog's
     * T, so the adapter's item type carries over.
     */
    public static class Builder<K> {
        private String title;
        private String positive;
        private String negative;

        private ListBaseAdapter<K> adapter;

        private AdapterView.OnItemClickListener onItemClickListener;
        private AdapterView.OnItemLongClickListener onItemLongClickListener;

        private View.OnClickListener negativeClickListener;
        private View.OnClickListener positiveClickListener;

        public Builder() {}

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        public Builder setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
            this.onItemLongClickListener = onItemLongClickListener;
            return this;
        }

        public Builder setAdapter(ListBaseAdapter<K> adapter) {
            this.adapter = adapter;
            return this;
        }

        /**
         * Label and listener are stored as a pair; a null or empty label still hides the button
         * even when a listener is given.
         */
        public Builder setNegative(String negative, View.OnClickListener negativeClickListener) {
            this.negative = negative;
            this.negativeClickListener = negativeClickListener;
            return this;
        }

        public Builder setPositive(String positive, View.OnClickListener positiveClickListener) {
            this.positive = positive;
            this.positiveClickListener = positiveClickListener;
            return this;
        }

        /**
         * Each call creates a new dialog, so one Builder can produce several dialogs that share
         * the same adapter and listener instances.
         */
        public MultiChoiceDialogFgt<K> build() {
            MultiChoiceDialogFgt<K> dialogFgt = new MultiChoiceDialogFgt<K>();
            dialogFgt.title = this.title;
            dialogFgt.negative = this.negative;
            dialogFgt.positive = this.positive;
            dialogFgt.negativeClickListener = this.negativeClickListener;
            dialogFgt.positiveClickListener = this.positiveClickListener;
            dialogFgt.adapter = this.adapter;
            dialogFgt.onItemClickListener = this.onItemClickListener;
            dialogFgt.onItemLongClickListener = this.onItemLongClickListener;
            return dialogFgt;
        }
    }
}
