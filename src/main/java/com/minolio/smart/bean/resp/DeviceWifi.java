/*
 * One entry of GetDeviceWifiListRespBean.data: ssid and rssi, both strings.
 */
package com.minolio.smart.bean.resp;

public class DeviceWifi {
    public String ssid;
    public String rssi;
}
