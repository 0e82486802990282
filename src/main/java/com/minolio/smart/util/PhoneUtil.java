/*
 * Supplies a 12-character id cut from the start of a UUID string from BaseUtil. When the class
 * loads, it also looks up the Wi-Fi system service once and keeps it in a static field.
 */
package com.minolio.smart.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.minolio.base.utils.BaseUtil;
import com.minolio.smart.App;

/**
 * 设备工具类
 */
public class PhoneUtil {
    private final static String TAG = "DeviceUtil";

    private static WifiManager mManager; //wifi工具

    static {
        try {
            // If App.sInstance is not ready yet, the catch leaves mManager null instead of failing
            // class initialization.
            mManager= (WifiManager) App.sInstance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {
            mManager = null;
        }
    }

    /**
     * 获取mac地址
     * @return 12位的唯一id
     */
    public static String getMobileMac() {
        return getPhoneMacByUUID();
    }

    /**
     * 无法获取手机真正的mac地址，取uuid的前12个字符作为唯一id
     * @return 12位的唯一id
     */
    private static String getPhoneMacByUUID() {
        // The UUID string must be at least 12 characters long, or substring throws.
        return BaseUtil.createUUIDStr().substring(0, 12);
    }
}
