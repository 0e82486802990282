/*
 * Holds six public string fields that the response classes extending it inherit; each starts null.
 */
package com.minolio.smart.product.Switch.bean.resp;

public class BaseRespBean
{
    public String result;
    public String deviceid;
    public String modelid;
    public String userid;
    public String phoneid;
    public String command;
}
