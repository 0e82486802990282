/*
 * Push subscription payload; MobileVersion is set at construction from the running Android SDK
 * level.
 */
package com.minolio.smart.product.anhome.bean;

import android.os.Build;

import java.util.List;

public class SubPushBean {

    public String MobileVersion = "android " + Build.VERSION.SDK_INT;
    public String ClientId;
    public List<String> Macs;
    public String GetuiAppid = "YOUR_GETUI_APP_ID";
}
