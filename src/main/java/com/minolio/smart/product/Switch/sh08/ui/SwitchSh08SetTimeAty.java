/*
 * Shows the time-setting screen for a switch with two, three or four plugs, with a timing button
 * and a countdown button for each plug. The plug states and device model are read from the
 * launching intent before the layout is built, because the model decides which plug rows are
 * visible. Tapping a button opens the timing-list or countdown screen with the device details, the
 * plug number and, for countdown, that plug's state.
 */
package com.minolio.smart.product.Switch.sh08.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.minolio.smart.R;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;

public class SwitchSh08SetTimeAty extends SmartDeviceBaseAty implements View.OnClickListener {

    private Toolbar toolbar;
    private ImageView iv_timing1;
    private ImageView iv_countdown1;
    private ImageView iv_timing2;
    private ImageView iv_countdown2;
    private ImageView iv_timing3;
    private ImageView iv_countdown3;
    /**
     * Plug states are kept as received. plug3State and plug4State stay null unless the model
     * selects a three- or four-plug device, and each state is forwarded only by its own countdown
     * button.
     */
    private String plug1State, plug2State, plug3State, plug4State;
    /**
     * Both flags are set once in handleIntent from the model string. A four-plug model also shows
     * the third row, because its layout includes that row.
     */
    private boolean isSocketThree;
    private boolean isSocketFour;
    private ImageView iv_timing4;
    private ImageView iv_countdown4;
    private View mViewThree;
    private View mViewFour;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // handleIntent must run before viewInit, because viewInit reads isSocketThree and
        // isSocketFour to hide plug rows.
        super.onCreate(savedInstanceState);
        handleIntent();
        setContentView(R.layout.aty_switch08_set_time);
        viewInit();
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        plug1State = getIntent().getStringExtra("plug1State");
        plug2State = getIntent().getStringExtra("plug2State");

        // deviceModile must already be non-null after the base call, since equals on null throws.
        // Any other model leaves both flags false, so only plugs one and two are used.
        isSocketThree = deviceModile.equals("SH-18-3");
        isSocketFour = deviceModile.equals("SH-18-4");

        if (isSocketThree) {
            plug3State = getIntent().getStringExtra("plug3State");
        } else if (isSocketFour) {
            plug3State = getIntent().getStringExtra("plug3State");
            plug4State = getIntent().getStringExtra("plug4State");
        }

        Logger.d(SwitchSh08SetTimeAty.class.getSimpleName(),
                "plug1State = " + plug1State + ",plug2State = " + plug2State);
    }

    /**
     * The home arrow closes the screen, and the base result is still returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 所有组件初始化
     */
    private void viewInit() {
        // All eight buttons are looked up even when rows three or four are hidden, so the layout
        // must contain every id. Buttons in a GONE row get listeners but cannot be tapped.
        toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setTitle(getString(R.string.set_time));
        setSupportActionBar(toolbar);

        iv_timing1 = (ImageView) findView(R.id.iv_timing1);
        iv_countdown1 = (ImageView) findView(R.id.iv_countdown1);

        iv_timing2 = (ImageView) findView(R.id.iv_timing2);
        iv_countdown2 = (ImageView) findView(R.id.iv_countdown2);

        iv_timing3 = (ImageView) findView(R.id.iv_timing3);
        iv_countdown3 = (ImageView) findView(R.id.iv_countdown3);

        iv_timing4 = (ImageView) findView(R.id.iv_timing4);
        iv_countdown4 = (ImageView) findView(R.id.iv_countdown4);
        mViewThree = (View) findView(R.id.rl_three);
        mViewFour = (View) findView(R.id.rl_four);
        mViewThree.setVisibility(isSocketThree || isSocketFour ? View.VISIBLE : View.GONE);
        mViewFour.setVisibility(isSocketFour ? View.VISIBLE : View.GONE);


        iv_timing1.setOnClickListener(this);
        iv_timing2.setOnClickListener(this);
        iv_timing3.setOnClickListener(this);
        iv_timing4.setOnClickListener(this);

        iv_countdown1.setOnClickListener(this);
        iv_countdown2.setOnClickListener(this);
        iv_countdown3.setOnClickListener(this);
        iv_countdown4.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the eight buttons registered in viewInit use this listener, so exactly one branch
        // sets the target class. Each branch adds the plug number 1 to 4 and the model. Countdown
        // branches also pass that plug's state string.
        Intent intent = new Intent();
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("devicePwd", devicePwd);
        if (iv_timing1 == v) {
            intent.setClass(this, SH08TimingListAty.class);
            intent.putExtra("devicePlug", 1);
            intent.putExtra("deviceModile", deviceModile);
        } else if (iv_timing2 == v) {
            intent.setClass(this, SH08TimingListAty.class);
            intent.putExtra("devicePlug", 2);
            intent.putExtra("deviceModile", deviceModile);
        } else if (iv_timing3 == v) {
            intent.setClass(this, SH08TimingListAty.class);
            intent.putExtra("devicePlug", 3);
            intent.putExtra("deviceModile", deviceModile);
        } else if (iv_timing4 == v) {
            intent.setClass(this, SH08TimingListAty.class);
            intent.putExtra("devicePlug", 4);
            intent.putExtra("deviceModile", deviceModile);
        } else if (iv_countdown1 == v) {
            intent.setClass(this, SH08CountDownAty.class);
            intent.putExtra("plugState", plug1State);
            intent.putExtra("devicePlug", 1);
            intent.putExtra("deviceModile", deviceModile);
        } else if (iv_countdown2 == v) {
            intent.setClass(this, SH08CountDownAty.class);
            intent.putExtra("plugState", plug2State);
            intent.putExtra("devicePlug", 2);
            intent.putExtra("deviceModile", deviceModile);
        } else if (iv_countdown3 == v) {
            intent.setClass(this, SH08CountDownAty.class);
            intent.putExtra("plugState", plug3State);
            intent.putExtra("devicePlug", 3);
            intent.putExtra("deviceModile", deviceModile);
        } else if (iv_countdown4 == v) {
            intent.setClass(this, SH08CountDownAty.class);
            intent.putExtra("plugState", plug4State);
            intent.putExtra("devicePlug", 4);
            intent.putExtra("deviceModile", deviceModile);
        }
        startActivity(intent);
    }
}
