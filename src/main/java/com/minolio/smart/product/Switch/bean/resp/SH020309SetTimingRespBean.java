package com.minolio.smart.product.Switch.bean.resp;

/**
 * Holds only the six shared string fields, declared directly rather than inherited from
 * BaseRespBean.
 */
public class SH020309SetTimingRespBean
{
    public String result;
    public String deviceid;
    public String modelid;
    public String userid;
    public String phoneid;
    public String command;

}
