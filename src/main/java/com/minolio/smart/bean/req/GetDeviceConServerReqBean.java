package com.minolio.smart.bean.req;

/**
 * 获取服务器和主机id 指令
 */
public class GetDeviceConServerReqBean extends BaseReqBean {

    //comm3 (获取和设置服务器)
    public String command = "comm3";
}
