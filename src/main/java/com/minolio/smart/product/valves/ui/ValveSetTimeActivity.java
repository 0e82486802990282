/*
 * Opens either the timing list or the countdown page for one valve sub-unit, passing on the sid
 * and state extras this page was started with. The extras are read in onCreate after the views are
 * set up, and clicks forward the stored copies.
 */
package com.minolio.smart.product.valves.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.minolio.smart.R;
import com.minolio.smart.ui.SmartDeviceBaseAty;

/**
 * 水阀设置时间的父页面，包含了倒计时与定时两个页面間的跳轉
 */
public class ValveSetTimeActivity extends SmartDeviceBaseAty implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView tv_timing;
    private TextView tv_countdown;

    private String sid;
    private String st_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valve_set_time);
        viewInit();
        handleIntent();
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        // Stores the extras so that onClick can pass them on; a missing extra is stored as null
        // and passed on as null.
        sid=getIntent().getStringExtra("sid");
        st_state=getIntent().getStringExtra("state");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes this page, but the item still goes to the superclass as
        // well.
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void viewInit(){
        toolbar=(Toolbar)findView(R.id.toolbar);
        toolbar.setTitle(R.string.set_time);
        setSupportActionBar(toolbar);

        tv_timing=(TextView)findView(R.id.tv_timing);
        tv_countdown=(TextView)findView(R.id.tv_countdown);

        tv_timing.setOnClickListener(this);
        tv_countdown.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are matched by view identity against the two stored TextViews, and any other view
        // does nothing.
        if (tv_timing==view){
            Intent intent=new Intent(this,ValveTimingListActivity.class);
            intent.putExtra("sid",sid);
            intent.putExtra("state",st_state);
            startActivity(intent);
        }else if (tv_countdown==view){
            Intent intent=new Intent(this,ValveCountdownActivity.class);
            intent.putExtra("sid",sid);
            intent.putExtra("state",st_state);
            startActivity(intent);
        }
    }
}
