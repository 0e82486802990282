package com.minolio.smart.bean.req;

/**
 * Takes the device and phone ids from BaseReqBean. Only the command differs.
 */
public class GetDeviceWifiListReqBean extends BaseReqBean{

    //comm1003 获取连接的wifi
    //comm1002 连接wifi
    //comm1001 配置wifi
    //comm1000 获取配置的wifi
    public String command = "comm1000";
}
