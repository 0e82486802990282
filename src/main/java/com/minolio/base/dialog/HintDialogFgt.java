/*
 * Shows a message dialog without a title, with an optional body and up to three buttons: negative,
 * neutral and positive. A Builder copies text, colours and listeners into a new instance.
 * onViewCreated shows or hides each part depending on whether its text is empty. Every button tap
 * goes through onClick, which calls the matching listener and then dismisses the dialog. Whether
 * an outside touch closes it is read from isCancel when the view is created.
 */
package com.minolio.base.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.minolio.base.R;

public class HintDialogFgt extends BaseDialogFgt implements View.OnClickListener {

    private String message;
    private String bodyMsg;
    private String negative;
    private String neutral;
    private String positive;

    /**
     * When non-empty, spanMsg is shown in the message view instead of the plain message.
     */
    private SpannableString spanMsg;
    /**
     * A value of 0 means no colour was given, so the button keeps its layout colour.
     */
    private int colorNegative;
    private int colorPositive;


    /**
     * Defaults to true and is read in onCreateView, so it has to be changed before the dialog is
     * shown.
     */
    private boolean isCancel = true;

    private TextView tvMessage;
    private TextView tvBody;
    private Button btnNegative;
    private Button btnNeutral;
    private Button btnPositive;

    private View.OnClickListener negativeClickListener;
    private View.OnClickListener neutralClickListener;
    private View.OnClickListener positiveClickListener;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(isCancel);

        return inflater.inflate(R.layout.dialog_fgt_hint, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvMessage = findView(view, R.id.tv_message);
        tvBody = findView(view, R.id.tv_body);

        btnNegative = findView(view, R.id.btn_negative);
        btnNeutral = findView(view, R.id.btn_neutral);
        btnPositive = findView(view, R.id.btn_positive);

        // Example: setMessage("Saved") with no span shows "Saved"; once a span is also set, the
        // span is shown and the string is ignored.
        if(TextUtils.isEmpty(spanMsg)) {
            tvMessage.setText(message);
        } else {
            tvMessage.setText(spanMsg);
        }

        // The body is hidden when empty and explicitly made visible otherwise.
        if(TextUtils.isEmpty(bodyMsg)) {
            tvBody.setVisibility(View.GONE);
        } else {
            tvBody.setVisibility(View.VISIBLE);
            tvBody.setText(bodyMsg);
        }

        // Each button is shown only when its label is non-empty; visibility is set both ways, so
        // the layout's default does not matter.
        if(TextUtils.isEmpty(negative)) {
            btnNegative.setVisibility(View.GONE);
        } else {
            btnNegative.setVisibility(View.VISIBLE);
            if(colorNegative != 0) {
                btnNegative.setTextColor(colorNegative);
            }
            btnNegative.setText(negative);
        }

        if(TextUtils.isEmpty(neutral)) {
            btnNeutral.setVisibility(View.GONE);
        } else {
            btnNeutral.setVisibility(View.VISIBLE);
            // The neutral button takes no colour from the Builder.
            btnNeutral.setText(neutral);
        }

        if(TextUtils.isEmpty(positive)) {
            btnPositive.setVisibility(View.GONE);
        } else {
            btnPositive.setVisibility(View.VISIBLE);
            if(colorPositive != 0) {
                btnPositive.setTextColor(colorPositive);
            }
            btnPositive.setText(positive);
        }

        btnNegative.setOnClickListener(this);
        btnNeutral.setOnClickListener(this);
        btnPositive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == btnNegative) {
            if(negativeClickListener != null) {
                negativeClickListener.onClick(v);
            }
        } else if(v == btnNeutral) {
            if(neutralClickListener != null) {
                neutralClickListener.onClick(v);
            }
        } else if(v == btnPositive) {
            if(positiveClickListener != null) {
                positiveClickListener.onClick(v);
            }
        }

        // Runs after the listener on every tap, even when no listener was set, so listeners do not
        // need to dismiss the dialog themselves.
        dismiss();
    }

    /**
     * Call this on the built instance before showing it, since the Builder has no matching option.
     */
    public void setOnTouchCancel(boolean isCanel){
        this.isCancel = isCanel;
    }


    public static class Builder {

        private String message;
        private String bodyMsg;
        private String negative;
        private String neutral;
        private String positive;

        private SpannableString spanMsg;
        private int colorNegative;
        private int colorPositive;

        private View.OnClickListener negativeClickListener;
        private View.OnClickListener neutralClickListener;
        private View.OnClickListener positiveClickListener;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A non-empty spannable message is shown instead of the plain one, whichever setter is
         * called first.
         */
        public Builder setMessage(SpannableString spannableString) {
            this.spanMsg = spannableString;
            return this;
        }

        public Builder setBodyMessage(String body){
            this.bodyMsg = body;
            return this;
        }

        /**
         * Mind the order: the positive colour comes first, then the negative one.
         */
        public Builder setTextColor(int colorPositive, int colorNegative) {
            this.colorNegative = colorNegative;
            this.colorPositive = colorPositive;
            return this;
        }

        public Builder setNegative(String negative, View.OnClickListener negativeClickListener) {
            this.negative = negative;
            this.negativeClickListener = negativeClickListener;
            return this;
        }

        public Builder setNeutral(String neutral, View.OnClickListener neutralClickListener) {
            this.neutral = neutral;
            this.neutralClickListener = neutralClickListener;
            return this;
        }

        public Builder setPositive(String positive, View.OnClickListener positiveClickListener) {
            this.positive = positive;
            this.positiveClickListener = positiveClickListener;
            return this;
        }

        /**
         * Copies the current values into a new fragment; isCancel keeps its default of true.
         */
        public HintDialogFgt build() {

            HintDialogFgt hintDialogFgt = new HintDialogFgt();
            hintDialogFgt.message = this.message;
            hintDialogFgt.negative = this.negative;
            hintDialogFgt.neutral = this.neutral;
            hintDialogFgt.positive = this.positive;

            hintDialogFgt.spanMsg = this.spanMsg;
            hintDialogFgt.bodyMsg = bodyMsg;
            hintDialogFgt.colorPositive = this.colorPositive;
            hintDialogFgt.colorNegative = this.colorNegative;

            hintDialogFgt.negativeClickListener = this.negativeClickListener;
            hintDialogFgt.neutralClickListener = this.neutralClickListener;
            hintDialogFgt.positiveClickListener = this.positiveClickListener;
            return hintDialogFgt;
        }
    }

}
