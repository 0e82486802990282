package com.minolio.smart.bean.req;

/**
 * 配置wifi
 */
public class SetDeviceWifiReqBean extends BaseReqBean{

    //comm1003 获取连接的wifi
    //comm1002 连接wifi
    //comm1001 配置wifi
    //comm1000 获取配置的wifi
    public String command = "comm1001";
    /**
     * ssid and password stay null unless set before sending.
     */
    public String ssid;
    public String password;
}
