/*
 * Reply with result, the four id fields and a data list of DeviceWifi entries.
 */
package com.minolio.smart.bean.resp;

import java.util.List;

public class GetDeviceWifiListRespBean {
    public String result;
    public String deviceid;
    public String modelid;
    public String userid;
    public String phoneid;
    public List<DeviceWifi> data;
}
