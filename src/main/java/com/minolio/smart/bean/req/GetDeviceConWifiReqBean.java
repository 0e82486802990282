package com.minolio.smart.bean.req;

/**
 * 获取配网wifi
 */
public class GetDeviceConWifiReqBean extends BaseReqBean{

    //comm1003 获取连接的wifi
    //comm1002 连接wifi
    //comm1001 配置wifi
    //comm1000 获取配置的wifi
    public String command = "comm1003";
}
