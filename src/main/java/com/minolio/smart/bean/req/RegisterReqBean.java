/*
 * Sign-up request body: nickname, email, username, pwd and vcode, all strings.
 */
package com.minolio.smart.bean.req;

public class RegisterReqBean {
    public String nickname;
    public String email;
    public String username;
    public String pwd;
    public String vcode;
}
