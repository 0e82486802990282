package com.minolio.smart.bean.resp;

/**
 * data of GET api/Smart/User.
 */
public class UserInfoRespBean {
    private String email;

    public String getEmail() {
        return email;
    }
}
