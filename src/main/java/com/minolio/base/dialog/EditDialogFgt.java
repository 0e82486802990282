/*
 * Shows a dialog with one text field and up to two buttons, set up by a Builder that copies its
 * strings and click listeners into a new instance. onCreateView picks the window title feature,
 * and onViewCreated fills the field and the buttons. onClick passes button taps to the host's
 * listeners without closing the dialog. Once the view exists, the host reads or replaces the
 * entered text through getText and setText.
 */
package com.minolio.base.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.minolio.base.R;

public class EditDialogFgt extends BaseDialogFgt implements View.OnClickListener {

    private String title;
    private String hint;
    private String text;
    private String negative;
    private String positive;

    private EditText et;
    private Button btnNegative;
    private Button btnPositive;

    private View.OnClickListener negativeClickListener;
    private View.OnClickListener positiveClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The no-title feature has to be requested before the content view is set, so it is done
        // here; when there is a title, setTitle follows in onViewCreated.
        if(TextUtils.isEmpty(title)) {
            getDialog().requestWindowFeature(STYLE_NO_TITLE);
        }
        return inflater.inflate(R.layout.dialog_fgt_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(!TextUtils.isEmpty(title)) {
            getDialog().setTitle(this.title);
        }

        et = findView(view, R.id.et);
        btnNegative = findView(view, R.id.btn_negative);
        btnPositive = findView(view, R.id.btn_positive);

        // Hint and text are applied only when non-empty; otherwise the field keeps the layout's
        // own values.
        boolean isHint = !TextUtils.isEmpty(hint);
        if(isHint) {
            et.setHint(hint);
        }

        boolean isText = !TextUtils.isEmpty(text);
        if(isText) {
            et.setText(text);
        }

        // A button whose label is empty or null is hidden; its listener is still attached but
        // cannot be reached.
        if(TextUtils.isEmpty(negative)) {
            btnNegative.setVisibility(View.GONE);
        } else {
            btnNegative.setText(negative);
        }

        if(TextUtils.isEmpty(positive)) {
            btnPositive.setVisibility(View.GONE);
        } else {
            btnPositive.setText(positive);
        }

        btnNegative.setOnClickListener(this);
        btnPositive.setOnClickListener(this);
    }

    /**
     * Taps are only forwarded; the dialog stays open until a listener or the host dismisses it.
     */
    @Override
    public void onClick(View v) {
        if(v == btnNegative) {
            if(negativeClickListener != null) {
                negativeClickListener.onClick(v);
            }
        } else if(v == btnPositive) {
            if(positiveClickListener != null) {
                positiveClickListener.onClick(v);
            }
        }
    }

    /**
     * Returns the field's live Editable, so text typed later shows up in the same object.
     */
    public Editable getText() {
        return et.getText();
    }

    public void setText(String text) {
        et.setText(text);
    }


    public static class Builder {

        private String title;
        private String hint;
        private String text;
        private String negative;
        private String positive;

        private EditText et;

        private View.OnClickListener negativeClickListener;
        private View.OnClickListener positiveClickListener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setHint(EditText et) {
            this.et = et;
            return this;
        }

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
         * Each build makes a new fragment from the Builder's current values, so one Builder can
         * produce several dialogs.
         */
        public EditDialogFgt build() {
            EditDialogFgt f = new EditDialogFgt();
            f.title = this.title;
            f.text = this.text;
            f.hint = this.hint;
            f.negative = this.negative;
            f.positive = this.positive;

            f.et = this.et;

            f.negativeClickListener = this.negativeClickListener;
            f.positiveClickListener = this.positiveClickListener;
            return f;
        }

    }

}
