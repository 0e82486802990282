/*
 * Shows a current and a newest version string in an untitled dialog that cannot be cancelled, with
 * a positive button and an optional negative button. Button clicks go to listeners set through the
 * nested Builder. build() copies texts, listeners and the isGone flag into a new dialog, and
 * onViewCreated binds them to the inflated views. Wherever a value is null or empty, the view
 * keeps the layout's own text. The dialog's set...Text methods write straight to the views, so
 * they only work once onViewCreated has run.
 */
package com.minolio.base.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.minolio.base.R;

public class VersionDialogFgt extends BaseDialogFgt implements View.OnClickListener {
    private String mCurrent;
    private String mNewest;
    private String mPositive;
    private String mNegative;

    private View.OnClickListener negativeClickListener;
    private View.OnClickListener positiveClickListener;

    private TextView mTvCurrentVersion;
    private TextView mTvNewestVersion;
    private Button mBtnPositive;
    private Button mBtnNegative;
    private View mInterval;

    /**
     * When true, the negative button and the interval view become GONE and the newest-version text
     * becomes INVISIBLE, so that text still keeps its space in the layout.
     */
    private boolean isGone = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Back-press cancel and outside-touch cancel are both turned off, so the dialog leaves the
        // screen only through dismiss().
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        return inflater.inflate(R.layout.dialog_fgt_version, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTvCurrentVersion = (TextView) view.findViewById(R.id.tv_current_version);
        mTvNewestVersion = (TextView) view.findViewById(R.id.tv_new_version);
        mBtnPositive = (Button) view.findViewById(R.id.btn_positive);
        mBtnNegative = (Button) view.findViewById(R.id.btn_negative);
        mInterval = view.findViewById(R.id.v_interval);

        // Null or empty values leave the layout's default text in place instead of clearing it.
        if (!TextUtils.isEmpty(mCurrent)) {
            mTvCurrentVersion.setText(mCurrent);
        }
        if (!TextUtils.isEmpty(mNewest)) {
            mTvNewestVersion.setText(mNewest);
        }

        if (!TextUtils.isEmpty(mPositive)) {
            mBtnPositive.setText(mPositive);
        }
        if (!TextUtils.isEmpty(mNegative)) {
            mBtnNegative.setText(mNegative);
        }
        // Worked case: isGone true gives negative GONE, newest INVISIBLE and interval GONE; isGone
        // false makes all three VISIBLE.
        mBtnNegative.setVisibility(isGone ? View.GONE : View.VISIBLE);
        mTvNewestVersion.setVisibility(isGone ? View.INVISIBLE : View.VISIBLE);
        mInterval.setVisibility(!isGone ? View.VISIBLE : View.GONE);
        mBtnNegative.setOnClickListener(this);
        mBtnPositive.setOnClickListener(this);
    }

    /**
     * dismiss() sits inside the null check, so a positive button without a listener does nothing.
     * The negative branch never dismisses, which leaves closing to its listener.
     */
    @Override
    public void onClick(View v) {
        if (v == mBtnNegative) {
            if (negativeClickListener != null) {
                negativeClickListener.onClick(v);
            }
        } else if (v == mBtnPositive) {
            if (positiveClickListener != null) {
                positiveClickListener.onClick(v);
                dismiss();
            }
        }
    }

    /**
     * Valid only after onViewCreated has bound mTvCurrentVersion. The text is not stored in
     * mCurrent, so a recreated view shows the Builder's value again.
     */
    public void setCurrentText(String current) {
        mTvCurrentVersion.setText(current);
    }

    public void setNewestText(String newest) {
        mTvNewestVersion.setText(newest);
    }

    public void setPositiveText(String positive) {
        mBtnPositive.setText(positive);
    }

    public void setNegativeText(String negative) {
        mBtnNegative.setText(negative);
    }

    public static class Builder {
        private String mCurrent;
        private String mNewest;
        private String mPositive;
        private String mNegative;

        private View.OnClickListener negativeClickListener;
        private View.OnClickListener positiveClickListener;

        /**
         * No Builder method sets these view fields, so build() copies null into the dialog;
         * onViewCreated then assigns the real views.
         */
        private TextView mTvCurrentVersion;
        private TextView mTvNewestVersion;
        private Button mBtnPositive;
        private Button mBtnNegative;

        private boolean isGone = false;

        public Builder() {}

        public Builder setCurrentVersion(String current) {
            this.mCurrent = current;
            return this;
        }
        public Builder setNewestVersion(String newest) {
            this.mNewest = newest;
            return this;
        }
        public Builder setPositiveText(String positive, View.OnClickListener positiveListener) {
            this.mPositive = positive;
            this.positiveClickListener = positiveListener;
            return this;
        }
        public Builder setNegativeText(String negative, View.OnClickListener negativeListener) {
            this.mNegative = negative;
            this.negativeClickListener = negativeListener;
            return this;
        }
        /**
         * Despite the name, true also hides the interval view and makes the newest-version text
         * invisible.
         */
        public Builder setNegativeGone(boolean v){
            this.isGone = v;
            return this;
        }

        /**
         * Creates a new dialog on every call; texts and listeners are copied as references, so
         * several built dialogs share the same listener objects.
         */
        public VersionDialogFgt build() {
            VersionDialogFgt versionDialog = new VersionDialogFgt();
            versionDialog.mCurrent = mCurrent;
            versionDialog.mNewest = mNewest;
            versionDialog.mPositive = mPositive;
            versionDialog.mNegative = mNegative;
            versionDialog.isGone = isGone;

            versionDialog.mTvCurrentVersion = this.mTvCurrentVersion;
            versionDialog.mTvNewestVersion = this.mTvNewestVersion;
            versionDialog.mBtnPositive = this.mBtnPositive;
            versionDialog.mBtnNegative = this.mBtnNegative;

            versionDialog.positiveClickListener = this.positiveClickListener;
            versionDialog.negativeClickListener = this.negativeClickListener;

            return versionDialog;
        }
    }
}
