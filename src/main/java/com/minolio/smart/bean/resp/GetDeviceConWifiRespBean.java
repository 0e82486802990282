/*
 * Reply with result, the four id fields, and the ssid and password strings.
 */
package com.minolio.smart.bean.resp;

public class GetDeviceConWifiRespBean {
    public String result;
    public String deviceid;
    public String modelid;
    public String userid;
    public String phoneid;
    public String ssid;
    public String password;
}
