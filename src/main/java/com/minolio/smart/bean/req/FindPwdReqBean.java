/*
 * Request body of email, vcode and pwd strings, all starting null.
 */
package com.minolio.smart.bean.req;

public class FindPwdReqBean {
    public String email;
    public String vcode;
    public String pwd;
}
