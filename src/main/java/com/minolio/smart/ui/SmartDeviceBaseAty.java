package com.minolio.smart.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * Base of the device screens: holds the current device and hands it on to the next device screen.
 */
public class SmartDeviceBaseAty extends SmartBaseAty {

    protected String deviceId;
    protected String devicePwd;
    protected String deviceName;
    protected String deviceModile;
    protected String dvtype;
    protected String flag;

    /**
     * Reads the device extras. onCreate does not call it: subclasses call it when their own
     * fields are ready, and extras that were not put stay null.
     */
    protected void handleIntent() {
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("deviceId");
        devicePwd = intent.getStringExtra("devicePwd");
        deviceName = intent.getStringExtra("deviceName");
        deviceModile = intent.getStringExtra("deviceModile");
        dvtype = intent.getStringExtra("dvtype");
        flag = intent.getStringExtra("flag");
    }

    /**
     * Opens cls with this device's extras under the names handleIntent reads.
     */
    @Override
    protected void toAty(Class<? extends Activity> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("devicePwd", devicePwd);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceModile", deviceModile);
        intent.putExtra("dvtype", dvtype);
        intent.putExtra("flag", flag);
        startActivity(intent);
    }
}
