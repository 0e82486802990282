/*
 * Adds a password field and fixed command comm401 to base fields.
 */
package com.minolio.smart.product.Switch.sh08.req;

public class LoginDeviceSh08ReqBean extends BaseSh08ReqBean {
    public String command = "comm401";
    public String password;
}
