/*
 * Menu screen for the switch's time settings, with two entries: the timing entry opens
 * SH202122TimingListActivity and the countdown entry opens SH192021CountdownActivity. handleIntent
 * stores the sid and state extras, but neither is passed to the started screens, and the toolbar's
 * home item closes the screen.
 */
package com.minolio.smart.product.Switch.sh192021.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.minolio.smart.R;
import com.minolio.smart.ui.SmartDeviceBaseAty;

public class SH192021SetTimeActivity extends SmartDeviceBaseAty implements View.OnClickListener {
    private String sid,st_state;
    private Toolbar toolbar;
    private TextView tv_timing,tv_countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valve_set_time);
        viewInit();
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        sid = getIntent().getStringExtra("sid");
        st_state=getIntent().getStringExtra("state");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item finishes the screen and still falls through to the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    private void viewInit(){
        toolbar=findView( R.id.toolbar);
        toolbar.setTitle(R.string.set_time);
        setSupportActionBar(toolbar);
        tv_timing= findView(R.id.tv_timing);
        tv_countdown= findView(R.id.tv_countdown);
        tv_timing.setOnClickListener(this);
        tv_countdown.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is compared by identity with the two entries; a click on any other view
        // does nothing.
        if (tv_timing==view){
           startActivity(new Intent(this, SH202122TimingListActivity.class));
        }else if (tv_countdown==view){
            startActivity(new Intent(this, SH192021CountdownActivity.class));

        }
    }


}
