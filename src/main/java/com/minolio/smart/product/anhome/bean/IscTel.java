package com.minolio.smart.product.anhome.bean;

/**
 * One phone or SMS number of an alarm host, as it travels in sa_tele and sa_sms.
 */
public class IscTel {
    private String tel;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
