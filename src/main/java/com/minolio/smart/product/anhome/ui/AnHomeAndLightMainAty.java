/*
 * Hosts three tabs for one device: alarm, colour and colour temperature. Each tab is backed by a
 * fragment in a shared container. onCreate reads the device values from intent extras, wires the
 * tab views and opens tab 0. A fragment is created the first time its tab is chosen, or recovered
 * by tag after a restore. After that it is only hidden and shown, so it keeps its state across tab
 * switches. Every tab change hides all fragments and resets all tabs, then shows the chosen one
 * and highlights its tab.
 */
package com.minolio.smart.product.anhome.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.minolio.base.view.TabItemView;
import com.minolio.smart.R;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;

public class AnHomeAndLightMainAty extends SmartDeviceBaseAty implements View.OnClickListener {
    public static final String TAG = "AnHomeAndLightMainAty";

    /**
     * Filled from intent extras in handleIntent; the ints default to 0 when an extra is absent,
     * and color is null.
     */
    private int deviceState;
    private int leave;
    private int mode;
    private int sa_switch;
    private int temperature;
    private String color;

    private FragmentManager fm;
    private TabItemView tiv0, tiv1, tiv2;
    private AnHomeMainFgt mainFgt;
    private AnHomeLightFgt lightFgt;
    private AnHomeTemFgt temFgt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // fm must be set before findFragment, which looks fragments up through it. The lookup
        // follows super.onCreate, which restores them.
        fm = getFragmentManager();
        super.onCreate(savedInstanceState);
        // Runs before showFragmentAndItem(0), so restored fragments are reused instead of being
        // added to the container a second time.
        findFragment(savedInstanceState);
        setContentView(R.layout.aty_anhome_light);
        // handleIntent must come before showFragmentAndItem, which passes these extras to the
        // fragment constructors. viewInit must also come first, because highlighting uses the tab
        // views.
        handleIntent();
        viewInit();
        showFragmentAndItem(0);
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        deviceState = getIntent().getIntExtra("deviceState", 0);
        leave = getIntent().getIntExtra("leave", 0);
        temperature = getIntent().getIntExtra("temperature", 0);
        mode = getIntent().getIntExtra("mode", 0);
        sa_switch = getIntent().getIntExtra("sa_switch", 0);
        color = getIntent().getStringExtra("color");
        Logger.d(TAG, "deviceState:" + deviceState);
    }


    private void viewInit() {
        tiv0 = (TabItemView) findView(R.id.tab_anhome);
        tiv1 = (TabItemView) findView(R.id.tab_light);
        tiv2 = (TabItemView) findView(R.id.tab_tem);
        tiv0.setOnClickListener(this);
        tiv1.setOnClickListener(this);
        tiv2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tiv0) {
            showFragmentAndItem(0);

        } else if (v == tiv1) {
            showFragmentAndItem(1);
        } else if (v == tiv2) {
            showFragmentAndItem(2);
        }
    }

    private void findFragment(Bundle savedInstanceState) {
        // On a fresh start the fields stay null and showFragment creates each fragment when it is
        // first chosen; the tags here must match those passed to ft.add.
        if (savedInstanceState == null) {
            return;
        }
        mainFgt = (AnHomeMainFgt) fm.findFragmentByTag("mainFgt");
        lightFgt = (AnHomeLightFgt) fm.findFragmentByTag("lightFgt");
        temFgt = (AnHomeTemFgt) fm.findFragmentByTag("temFgt");
    }


    private void showFragmentAndItem(int pos) {
        // Hiding and showing are separate commits; e.g. choosing tab 1 the first time hides
        // mainFgt and adds lightFgt, and going back to tab 0 hides both and shows mainFgt.
        hindAllFragment();
        showFragment(pos);
        setAllTableItemUnselected();
        setTabItemSelected(pos);
    }

    private void hindAllFragment() {
        FragmentTransaction ft = fm.beginTransaction();
        if (mainFgt != null) {
            ft.hide(mainFgt);
        }

        if (lightFgt != null) {
            ft.hide(lightFgt);
        }

        if (temFgt != null) {
            ft.hide(temFgt);
        }
        ft.commit();
    }


    /**
     * Constructor arguments are read only when a fragment is created, so later field values never
     * reach an existing fragment; a pos outside 0 to 2 commits an empty transaction.
     */
    private void showFragment(int pos) {
        FragmentTransaction ft = fm.beginTransaction();
        switch (pos) {
            case 0:
                if (mainFgt == null) {
                    mainFgt = new AnHomeMainFgt(true, true, deviceId,
                            devicePwd, dvtype, deviceState);
                    ft.add(R.id.fragment_container, mainFgt, "mainFgt");
                } else {
                    ft.show(mainFgt);
                }
                break;
            case 1:
                if (lightFgt == null) {
                    lightFgt = new AnHomeLightFgt(deviceId, dvtype, sa_switch, leave, mode, color);
                    ft.add(R.id.fragment_container, lightFgt, "lightFgt");
                } else {
                    ft.show(lightFgt);
                }
                break;
            case 2:
                if (temFgt == null) {
                    temFgt = new AnHomeTemFgt(deviceId, dvtype, sa_switch, leave, temperature);
                    ft.add(R.id.fragment_container, temFgt, "temFgt");
                } else {
                    ft.show(temFgt);
                }
                break;
        }
        ft.commit();
    }


    private void setAllTableItemUnselected() {
        tiv0.setResource(R.drawable.ic_isc_part_unselect, R.string.sec_alarm, R.color.text_color_light);
        tiv1.setResource(R.drawable.color_rgb_off3, R.string.colour, R.color.text_color_light);
        tiv2.setResource(R.drawable.color_difference_off3, R.string.color_temperature, R.color.text_color_light);
    }

    /**
     * Sets only the chosen tab to its selected icon and default text color; showFragmentAndItem
     * resets all three through setAllTableItemUnselected first.
     */
    private void setTabItemSelected(int pos) {
        switch (pos) {
            case 0:
                tiv0.setResource(R.drawable.ic_isc_part_select, R.string.sec_alarm, R.color.text_color_default);
                break;
            case 1:
                tiv1.setResource(R.drawable.color_rgb3, R.string.colour, R.color.text_color_default);
                break;
            case 2:
                tiv2.setResource(R.drawable.color_difference3, R.string.color_temperature, R.color.text_color_default);
                break;
        }
    }

}
