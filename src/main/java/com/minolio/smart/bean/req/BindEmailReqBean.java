/*
 * Write-only holder for email, vcode and password sent when binding an email; fields are set
 * through setters and never read here.
 */
package com.minolio.smart.bean.req;

/**
 * Body of POST api/Smart/User/Email.
 */
public class BindEmailReqBean {
    private String email;
    private String vcode;
    private String password;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
