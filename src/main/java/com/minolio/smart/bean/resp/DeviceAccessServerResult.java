/*
 * Like HttpResult with errcode and errmsg, but with data typed as a String.
 */
package com.minolio.smart.bean.resp;

public class DeviceAccessServerResult {
    public String data;
    public int errcode;
    public String errmsg;
}
