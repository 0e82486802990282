/*
 * Request body pairing a value with an int type code saying what kind of value it is.
 */
package com.minolio.smart.bean.req;

public class AccountOrEmailExistReqBean {
    public String value;
    public int type;//1=账号,2=邮箱

    public AccountOrEmailExistReqBean() {
    }

    public AccountOrEmailExistReqBean(String value, int type) {
        this.value = value;
        this.type = type;
    }

}
