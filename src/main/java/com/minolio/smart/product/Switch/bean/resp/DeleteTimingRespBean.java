/*
 * Repeats BaseRespBean's six public string fields by declaring them itself instead of extending
 * it.
 */
package com.minolio.smart.product.Switch.bean.resp;

public class DeleteTimingRespBean {
    public String result;
    public String deviceid;
    public String modelid;
    public String userid;
    public String phoneid;
    public String command;
}
