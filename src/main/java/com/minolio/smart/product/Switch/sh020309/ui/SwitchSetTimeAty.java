/*
 * Lets the user choose between a timing list and a countdown screen for one device, opening a
 * different activity depending on the model string in deviceModile.
 */
package com.minolio.smart.product.Switch.sh020309.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.minolio.smart.R;
import com.minolio.smart.product.Switch.sh08.ui.SH08CountDownAty;
import com.minolio.smart.product.Switch.sh08.ui.SH08TimingListAty;
import com.minolio.smart.product.light.sh05.LightTimingListAty;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;

/**
 * 设置定时、倒计时的选择界面
 */
public class SwitchSetTimeAty extends SmartDeviceBaseAty implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView tv_timing;//定时
    private TextView tv_countdown;//倒计时
    /**
     * Read from the "deviceState" extra and only passed on to the countdown screens.
     */
    private String deviceState; // 设备开关状态

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        setContentView(R.layout.aty_switch_set_time);
        viewInit();
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        deviceState = getIntent().getStringExtra("deviceState");
        Logger.i(SwitchSetTimeAty.class.getSimpleName(), "deviceState = " + deviceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void viewInit() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setTitle(getString(R.string.set_time));
        setSupportActionBar(toolbar);
        tv_timing = (TextView) findView(R.id.tv_timing);
        tv_countdown = (TextView) findView(R.id.tv_countdown);
        tv_timing.setOnClickListener(this);
        tv_countdown.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Timing routing by model: SH-05, T-18-01, SH-10, the HG-01 to HG-03 models, and any model
        // containing "AG-L" or "WSP" go to LightTimingListAty; the SH-02, SH-03 and SH-09 family
        // go to SH020309TimingListAty.
        if (tv_timing == view) {
            // "AG-L" and "WSP" are matched as parts of the upper-cased model, so any model string
            // containing them takes this branch.
            if (deviceModile.equalsIgnoreCase("SH-05")||deviceModile.toUpperCase().contains("AG-L")
                    ||deviceModile.toUpperCase().contains("WSP")||deviceModile.equalsIgnoreCase("T-18-01")) {
                toAty(LightTimingListAty.class);
            } else if (deviceModile.equalsIgnoreCase("SH-10")) {
                toAty(LightTimingListAty.class);
            } else if (deviceModile.equalsIgnoreCase("HG-01")
                    || deviceModile.equalsIgnoreCase("HG-02")
                    || deviceModile.equalsIgnoreCase("HG-03")) {
                toAty(LightTimingListAty.class);
            } else if (deviceModile.equalsIgnoreCase("SH-02")
                    || deviceModile.equalsIgnoreCase("SH-02MINI")
                    || deviceModile.equalsIgnoreCase("SH-03")
                    || deviceModile.equalsIgnoreCase("SH-03-01")
                    || deviceModile.equalsIgnoreCase("SH-09")
                    || deviceModile.equalsIgnoreCase("SH-09-01")) {
                toAty(SH020309TimingListAty.class);
            } else if (deviceModile.equalsIgnoreCase("SH-18-1")
                    || deviceModile.equalsIgnoreCase("SH-02C")
                    || deviceModile.equalsIgnoreCase("SH-02D")) {
                // These three models use SH08TimingListAty, started with an explicit intent that
                // carries the device fields, the model and devicePlug set to 1.
                Intent intent1 = new Intent();
                intent1.putExtra("deviceName", deviceName);
                intent1.putExtra("deviceId", deviceId);
                intent1.putExtra("devicePwd", devicePwd);
                intent1.setClass(this, SH08TimingListAty.class);
                intent1.putExtra("devicePlug", 1);
                intent1.putExtra("deviceModile", deviceModile);
                startActivity(intent1);
            }
        } else if (tv_countdown == view) {
            Intent intent = new Intent();
            // Countdown routing: the same three models go to SH08CountDownAty with the state as
            // "plugState"; every other model goes to SH020309CountdownAty with it as
            // "deviceState".
            if (deviceModile.equalsIgnoreCase("SH-18-1")
                    || deviceModile.equalsIgnoreCase("SH-02C")
                    || deviceModile.equalsIgnoreCase("SH-02D")) {
                intent.setClass(this, SH08CountDownAty.class);
                intent.putExtra("plugState", deviceState);
                intent.putExtra("devicePlug", 1);
                intent.putExtra("deviceModile", deviceModile);
                intent.putExtra("deviceName", deviceName);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("devicePwd", devicePwd);
            } else {
                intent.setClass(this, SH020309CountdownAty.class);
                intent.putExtra("deviceName", deviceName);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("devicePwd", devicePwd);
                intent.putExtra("deviceState", deviceState);
                intent.putExtra("deviceModile", deviceModile);
            }
            startActivity(intent);
        }
    }
}
