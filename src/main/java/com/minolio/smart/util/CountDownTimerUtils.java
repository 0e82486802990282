/*
 * Runs a 60-second cooldown on a button: it is disabled at once, its text shows the whole seconds
 * left on each one-second tick, and at the end it shows the send label and is enabled again. Each
 * call starts its own timer.
 */
package com.minolio.smart.util;

import android.os.CountDownTimer;
import android.widget.Button;

import com.minolio.smart.R;

public class CountDownTimerUtils {

    public void countdownUtils(final Button button) {
        button.setEnabled(false);
        CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = millisUntilFinished / 1000 + "s";
                button.setText(time);
            }

            @Override
            public void onFinish() {
                button.setText(R.string.send);
                button.setEnabled(true);
            }
        };
        countDownTimer.start();
    }
}
