/*
 * Request body with a nickname and two password strings, pwd and newpwd.
 */
package com.minolio.smart.bean.req;

public class AlertUserInfoReqBean {
    public String nickname;
    public String pwd;
    public String newpwd;
}
