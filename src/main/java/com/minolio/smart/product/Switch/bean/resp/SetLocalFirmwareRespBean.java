package com.minolio.smart.product.Switch.bean.resp;

/**
 * Holds the shared response fields except userid, which this class replaces with a version string.
 */
public class SetLocalFirmwareRespBean
{
    public String result;
    public String deviceid;
    public String modelid;
    public String version;
    public String phoneid;
    public String command;
}
