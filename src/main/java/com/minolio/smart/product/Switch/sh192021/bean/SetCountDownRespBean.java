/*
 * Gson target for a reply with result, device and client ids, and command.
 */
package com.minolio.smart.product.Switch.sh192021.bean;

public class SetCountDownRespBean {

    public String result;
    public String deviceid;
    public String modelid;
    public String userid;
    public String phoneid;
    public String command;
}
