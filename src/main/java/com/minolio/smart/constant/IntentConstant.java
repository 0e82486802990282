/*
 * Three distinct integer request codes: QR scanning, adding a video device and changing one.
 */
package com.minolio.smart.constant;

public class IntentConstant {
    public static final int SCAN_QR = 0X104;

    public static final int REQ_ADD_VIDEO_DEVICE = 0x105;

    public static final int REQ_CHANGE_VIDEO_DEVICE = 0x106;


}
