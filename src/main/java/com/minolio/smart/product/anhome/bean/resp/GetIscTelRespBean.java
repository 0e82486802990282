package com.minolio.smart.product.anhome.bean.resp;

import com.minolio.smart.product.anhome.bean.IscTel;

import java.util.List;

/**
 * Reply to comm4 without numbers: the host's phone numbers (sa_tele) and SMS numbers (sa_sms).
 */
public class GetIscTelRespBean {
    private String result;
    private List<IscTel> sa_tele;
    private List<IscTel> sa_sms;

    public String getResult() {
        return result;
    }

    public List<IscTel> getSa_tele() {
        return sa_tele;
    }

    public List<IscTel> getSa_sms() {
        return sa_sms;
    }
}
