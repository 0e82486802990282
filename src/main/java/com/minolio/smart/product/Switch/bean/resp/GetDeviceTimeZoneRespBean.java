/*
 * Holds the six shared public string fields plus a zone string, without extending BaseRespBean.
 */
package com.minolio.smart.product.Switch.bean.resp;

public class GetDeviceTimeZoneRespBean {
    public String result;
    public String deviceid;
    public String modelid;
    public String userid;
    public String phoneid;
    public String command;
    public String zone;
}
