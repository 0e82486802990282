/*
 * Shows a dialog that cannot be cancelled, for binding or changing an email address, with a bind
 * panel (email, code, optional password) and a tip panel that swaps places with it. A Builder puts
 * the two flags and the send and bind click listeners on a new instance. onViewCreated then looks
 * up the views, puts an icon on both titles and applies the flags. Each click goes through
 * onClick, which swaps panels, dismisses, or forwards to the host's listener, and then re-applies
 * the password rule. The host reads the entered values through the text getters, for example from
 * inside its listeners.
 */
package com.minolio.base.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.minolio.base.R;

import java.util.Locale;

public class BindEmailDialogFgt extends BaseDialogFgt implements View.OnClickListener {

    /**
     * Only one of these two panels is visible at a time; onClick swaps them, and setPwdVisibility
     * acts only while the bind panel is shown.
     */
    private View mBindView, mTipView;

    private TextView mTvBindTitle, mTvPauseBind, mTvNoAutoCode;
    private TextView mTvTipTitle, mTvTipBack;
    private EditText mEtEmail, mEtCode;
    private EditText mEtPwd;
    private Button mBtnSend, mBtnSure;

    private View.OnClickListener sendOnClickListener;
    private View.OnClickListener bindOnClickListener;
    private View mSuggent;
    /**
     * isFirstBind hides the password field and isBind picks the label of the dismiss text; both
     * are copied in by the Builder.
     */
    private boolean isFirstBind;
    private boolean isBind;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back press and outside touches cannot close the dialog, so the pause text is the only
        // way onClick closes it.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        return inflater.inflate(R.layout.dialog_fgt_email, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBindView = findView(view, R.id.ll_bind);
        mTipView = findView(view, R.id.ll_tip);

        mTvBindTitle = findView(view, R.id.tv_bind_email_title);
        mTvNoAutoCode = findView(view, R.id.tv_unreceive_code);
        mTvPauseBind = findView(view, R.id.tv_unbind_email);

        mTvTipTitle = findView(view, R.id.tv_tip_title);
        mTvTipBack = findView(view, R.id.tv_tip_back);

        mEtEmail = findView(view, R.id.et_bind_email);
        mEtCode = findView(view, R.id.et_bind_code);

        mEtPwd = findView(view, R.id.et_bind_pwd);

        mBtnSend = findView(view, R.id.btn_bind_code);
        mBtnSure = findView(view, R.id.btn_bind_email);

        mSuggent = findView(view, R.id.ll_suggest_email);

        mTvNoAutoCode.setOnClickListener(this);
        mTvPauseBind.setOnClickListener(this);

        mTvTipBack.setOnClickListener(this);

        mBtnSend.setOnClickListener(this);
        mBtnSure.setOnClickListener(this);

        // The titles keep their layout text, but getTipText draws the first character as the
        // service icon, so each layout title needs at least one character or setSpan throws.
        String bindTitle = mTvBindTitle.getText().toString();
        String tipTitle = mTvTipTitle.getText().toString();

        mTvBindTitle.setText(getTipText(bindTitle));
        mTvTipTitle.setText(getTipText(tipTitle));

        // A language code ending in "zh", such as "zh", hides the suggestion row; for "en" it is
        // shown.
        if (isZh()) {
            mSuggent.setVisibility(View.GONE);
        } else {
            mSuggent.setVisibility(View.VISIBLE);
        }

        if (isBind){
            mTvPauseBind.setText(getString(R.string.tv_pause_change));
        }else {
            mTvPauseBind.setText(getString(R.string.tv_pause_bind));
        }

        // Applied once the views are bound, and again after every click.
        setPwdVisibility();
    }

    /**
     * While the bind panel is visible, the password field is hidden on a first bind and shown
     * otherwise. While the tip panel is visible nothing changes, so the field keeps its last state
     * until the bind panel returns.
     */
    private void setPwdVisibility() {
        if (mBindView.getVisibility() == View.VISIBLE && isFirstBind) {
            mEtPwd.setVisibility(View.GONE);
        } else if (mBindView.getVisibility() == View.VISIBLE && !isFirstBind) {
            mEtPwd.setVisibility(View.VISIBLE);
        }
    }

    private SpannableString getTipText(String text) {

        SpannableString spanString = new SpannableString(text);
        ImageSpan imgSpan = new ImageSpan(getActivity(), R.drawable.icon_service, DynamicDrawableSpan.ALIGN_BASELINE);
        // The span covers index 0 to 1 only, so just the first character is replaced, and
        // ALIGN_BASELINE sets the icon on the text baseline.
        spanString.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    @Override
    public void onClick(View v) {
        if (v == mTvNoAutoCode) {
            mBindView.setVisibility(View.GONE);
            mTipView.setVisibility(View.VISIBLE);
        } else if (v == mTvPauseBind) {

            // Closes the dialog and clears the flag, so a later isFirstBind() call returns false.
            dismissAllowingStateLoss();
            isFirstBind = false;

        } else if (v == mTvTipBack) {
            mBindView.setVisibility(View.VISIBLE);
            mTipView.setVisibility(View.GONE);

        } else if (v == mBtnSend) {

            // Send and confirm are only forwarded; the dialog stays open, and the host decides
            // whether to dismiss it after reading the fields.
            if(sendOnClickListener != null) {
                sendOnClickListener.onClick(v);
            }
        } else if (v == mBtnSure) {
            if(bindOnClickListener != null) {
                bindOnClickListener.onClick(v);
            }
        }
        // Runs after every branch, so coming back from the tip panel applies the password rule
        // again.
        setPwdVisibility();
    }

    public boolean isFirstBind() {
        return isFirstBind;
    }

    public void setIsFirstBind(boolean isFirstBind) {
        this.isFirstBind = isFirstBind;
    }

    private boolean isZh(){
        Locale locale = getResources().getConfiguration().locale;
        String  language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    /**
     * The getters read the live fields, so they work only after onViewCreated has bound them.
     */
    public String getEmailText(){
        return mEtEmail.getText().toString();
    }

    public String getCodeText(){
        return mEtCode.getText().toString();
    }

    public String getPwdText(){
        return mEtPwd.getText().toString();
    }

    public static class Builder{

        private boolean isBind;

        /**
         * Sets both flags together: isBind chooses the change or bind label, and isFirstBind hides
         * the password field.
         */
        public Builder setBindOrChange(boolean isBind, boolean isFirstBind){
            this.isBind = isBind;
            this.isFirstBind = isFirstBind;
            return this;
        }

        private boolean isFirstBind;

        private View mBindView, mTipView;
        private TextView mTvBindTitle, mTvNoAutoCode, mTvPauseBind;
        private TextView mTvTipTitle, mTvTipBack;
        private EditText mEtEmail, mEtCode, mEtPwd;
        private Button mBtnSend, mBtnSure;
        private View.OnClickListener sendOnClickListener;
        private View.OnClickListener bindOnClickListener;

        public Builder onClickSend(View.OnClickListener sendOnClickListener){
            this.sendOnClickListener = sendOnClickListener;
            return this;
        }

        public Builder onClickBind(View.OnClickListener bindOnClickListener){
            this.bindOnClickListener = bindOnClickListener;
            return this;
        }

        /**
         * Values go into the new fragment's fields rather than a Bundle, which is why
         * BaseDialogFgt closes a copy the system re-creates.
         */
        public BindEmailDialogFgt build(){

            BindEmailDialogFgt dialogFgt = new BindEmailDialogFgt();
            dialogFgt.mBindView = mBindView;
            dialogFgt.mTipView = mTipView;

            dialogFgt.mTvBindTitle = mTvBindTitle;
            dialogFgt.mTvNoAutoCode = mTvNoAutoCode;
            dialogFgt.mTvPauseBind = mTvPauseBind;

            dialogFgt.mTvTipTitle = mTvTipTitle;
            dialogFgt.mTvTipBack = mTvTipBack;

            dialogFgt.mEtEmail = mEtEmail;
            dialogFgt.mEtCode = mEtCode;
            dialogFgt.mEtPwd = mEtPwd;

            dialogFgt.mBtnSend = mBtnSend;
            dialogFgt.mBtnSure = mBtnSure;

            dialogFgt.isFirstBind = this.isFirstBind;
            dialogFgt.isBind = this.isBind;

            dialogFgt.sendOnClickListener = this.sendOnClickListener;
            dialogFgt.bindOnClickListener = this.bindOnClickListener;

            return dialogFgt;
        }

    }

    @Override
    public void onDestroy() {
        // Clears the flag so isFirstBind() reports false once the dialog is destroyed.
        isFirstBind = false;
        super.onDestroy();

    }
}
