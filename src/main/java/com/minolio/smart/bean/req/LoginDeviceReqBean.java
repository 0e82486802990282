/*
 * Adds a fixed command and a password to the BaseReqBean fields.
 */
package com.minolio.smart.bean.req;

public class LoginDeviceReqBean extends BaseReqBean {
    public String command  = "comm1";
    public String password;

}
