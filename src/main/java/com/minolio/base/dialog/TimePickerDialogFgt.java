/*
 * Shows a 24-hour time picker in a dialog with an optional title and up to two buttons. When
 * either button is pressed, the caller's listener receives the picker itself. The nested Builder
 * fills the private fields, including whether the picker starts at its own initial time or at
 * 00:00. onCreateView and onViewCreated then apply these settings in that order. Both buttons
 * close the dialog after their listener runs.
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
import android.widget.TimePicker;

import com.minolio.base.R;

public class TimePickerDialogFgt extends BaseDialogFgt implements View.OnClickListener {

    private String title;
    private String positive;
    private String negative;

    private TimePicker timePicker;
    private Button btnNegative;
    private Button btnPositive;

    /**
     * True keeps the picker's own starting time; false makes onViewCreated reset it to 00:00.
     */
    private boolean isCurrentTime = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The window feature must be requested before content is set, so an empty or null title is
        // handled here, ahead of inflation.
        if (TextUtils.isEmpty(title)) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        return inflater.inflate(R.layout.dialog_fgt_time_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!TextUtils.isEmpty(title)) {
            getDialog().setTitle(title);
        }

        timePicker = (TimePicker) findView(view, R.id.timePicker);
        btnNegative = (Button) findView(view, R.id.btn_negative);
        btnPositive = (Button) findView(view, R.id.btn_positive);

        // Forces 24-hour display regardless of the device's clock format.
        timePicker.setIs24HourView(true);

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

        // For example, with setIsCurrentTime(false) both setters receive 0, so the picker opens
        // showing 00:00.
        if (!isCurrentTime) {
            timePicker.setCurrentHour(0);
            timePicker.setCurrentMinute(0);
        }

        btnNegative.setOnClickListener(this);
        btnPositive.setOnClickListener(this);
    }

    /**
     * Both buttons close the dialog, but only after the listener has read the picker, so the
     * caller sees the chosen values before the view goes away.
     */
    @Override
    public void onClick(View v) {
        if (v == btnNegative) {
            if (negativeClickListener != null) {
                negativeClickListener.onTimeSet(timePicker);
            }
        } else if (v == btnPositive) {
            if (positiveClickListener != null) {
                positiveClickListener.onTimeSet(timePicker);
            }
        }
        dismiss();
    }

    private IDialogListener negativeClickListener;
    private IDialogListener positiveClickListener;

    /**
     * Receives the live picker so the caller reads hour and minute itself; both buttons use this
     * type and the callback gets no flag saying which one was pressed.
     */
    public interface IDialogListener {
        public void onTimeSet(TimePicker timePicker);
    }

    public static class Builder {

        private String title;
        private String positive;
        private String negative;

        private boolean isCurrentTime = true;

        private IDialogListener negativeClickListener;
        private IDialogListener positiveClickListener;

        public Builder() {}

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNegative(String negative, IDialogListener negativeClickListener) {
            this.negative = negative;
            this.negativeClickListener = negativeClickListener;
            return this;
        }

        public Builder setPositive(String positive, IDialogListener positiveClickListener) {
            this.positive = positive;
            this.positiveClickListener = positiveClickListener;
            return this;
        }

        /**
         * Defaults to true when never called, matching the dialog's own default.
         */
        public Builder setIsCurrentTime(boolean isCurrentTime) {
            this.isCurrentTime = isCurrentTime;
            return this;
        }

        /**
         * Copies every setting into a new dialog, so later changes to the Builder do not reach
         * dialogs already built.
         */
        public TimePickerDialogFgt build() {
            TimePickerDialogFgt dialogFgt = new TimePickerDialogFgt();
            dialogFgt.title = this.title;
            dialogFgt.negative = this.negative;
            dialogFgt.positive = this.positive;
            dialogFgt.isCurrentTime = this.isCurrentTime;
            dialogFgt.negativeClickListener = this.negativeClickListener;
            dialogFgt.positiveClickListener = this.positiveClickListener;
            return dialogFgt;
        }
    }
}
