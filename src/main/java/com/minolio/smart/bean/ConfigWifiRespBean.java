/*
 * Holds the same six string fields as LanSearchRespBean: result, four ids and sa_ip.
 */
package com.minolio.smart.bean;

public class ConfigWifiRespBean {
    public String result;
    public String deviceid;
    public String modelid;
    public String userid;
    public String phoneid;
    public String sa_ip;
}
