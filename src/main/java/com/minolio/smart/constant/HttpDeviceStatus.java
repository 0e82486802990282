/*
 * Device status codes as strings. OPEN and ARM share 1, and CLOSE and DISARM share 0, so a value's
 * meaning depends on the field it came from.
 */
package com.minolio.smart.constant;

@SuppressWarnings("unused")

public class HttpDeviceStatus {
    public static final String ONLINE = "99";
    public static final String OFFLINE = "-1";
    public static final String UNKNOWN = "1000";
    public static final String OPEN = "1";
    public static final String CLOSE = "0";

    public static final String ARM = "1";
    public static final String DISARM = "0";
    public static final String BYPASS = "2";


}
