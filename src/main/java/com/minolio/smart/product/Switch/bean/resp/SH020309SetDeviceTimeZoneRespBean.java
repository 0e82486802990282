package com.minolio.smart.product.Switch.bean.resp;

/**
 * Declares its own copy of the six shared public string fields and has no superclass other than
 * Object.
 */
public class SH020309SetDeviceTimeZoneRespBean
{

    public String result;
    public String deviceid;
    public String modelid;
    public String userid;
    public String phoneid;
    public String command;
}
