/*
 * Same six string fields as ConfigWifiRespBean: result, four ids and sa_ip.
 */
package com.minolio.smart.bean.resp;

/**
 * 搜索设备回来的相应对象
 */
public class LanSearchRespBean {
    public String result;
    public String deviceid;
    public String modelid;
    public String userid;
    public String phoneid;
    public String sa_ip;
}
