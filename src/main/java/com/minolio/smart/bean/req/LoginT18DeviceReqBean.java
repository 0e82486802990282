/*
 * Same shape as LoginDeviceReqBean, differing only in its preset command string.
 */
package com.minolio.smart.bean.req;

public class LoginT18DeviceReqBean extends BaseReqBean {
    public String command  = "comm32";
    public String password;
}
