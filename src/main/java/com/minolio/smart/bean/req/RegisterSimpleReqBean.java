/*
 * Request body with username, pwd and an encrypt string, but no email.
 */
package com.minolio.smart.bean.req;

public class RegisterSimpleReqBean {
    public String username;
    public String encrypt;
    public String pwd;
}
