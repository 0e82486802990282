/*
 * Shows a 400×400 QR code that encodes the device id, device type and a flag joined by commas.
 * onCreate runs handleIntent first and then initsp, so the values read from the "mysp" shared
 * preferences replace whatever handleIntent set. createQr then renders those values into the image
 * view.
 */
package com.minolio.smart.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;

import com.minolio.smart.R;
import com.minolio.smart.util.AppUtil;
import com.minolio.smart.util.Logger;

/**
 * 描述:设备详情
 */
public class DeviceInfoAty extends SmartDeviceBaseAty {

    private static final String TAG = "DeviceInfoAty";
    private Toolbar toolbar;


    private ImageView iv;

    private SharedPreferences sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        setContentView(R.layout.aty_device_info);
        initsp();

        viewInit();
        createQr();
    }

    private void initsp(){
        // Mode 0 is private mode; a missing key yields an empty id or type, and a missing flag
        // yields "0".
        sp = getSharedPreferences("mysp",0);
        deviceId = sp.getString("deviceId","");
        dvtype = sp.getString("dvtype","");
        flag = sp.getString("flag","0");
        Logger.i(TAG,"......."+deviceId+"....."+dvtype+"......"+flag);
    }
    private void viewInit(){
        toolbar = (Toolbar) findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        iv = (ImageView) findView(R.id.iv);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    private void createQr(){
        // Replaces a null or empty stored flag with "0" so the third field is never blank; for
        // example id A1, type T2 and a null flag give "A1,T2,0".
        if(TextUtils.isEmpty(flag)){
            flag = "0";
        }
        String s = new String(deviceId+","+dvtype+","+flag);
        Logger.i(TAG,"............qrStr=...."+s);
        Bitmap bitmap = AppUtil.createQRImage(s, 400, 400);
        iv.setImageBitmap(bitmap);
    }
}
