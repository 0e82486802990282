package com.minolio.smart.product.Switch.bean.resp;

/**
 * Same field set as BaseRespBean, but a separate type with no shared parent.
 */
public class SetTimeZoneRespBean
{

    public String result;
    public String deviceid;
    public String modelid;
    public String userid;
    public String phoneid;
    public String command;
}
