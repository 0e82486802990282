/*
 * Request that pairs two IscTel lists, sa_tele and sa_sms, under GetIscTelReqBean's command code.
 * Unlike the other request beans, its fields are private and reached through getters and setters,
 * and setCommand can replace the default code.
 */
package com.minolio.smart.product.anhome.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;
import com.minolio.smart.product.anhome.bean.IscTel;

import java.util.List;

public class SetIscTelReqBean extends BaseReqBean {
    private String command = "comm4";

    private List<IscTel> sa_tele;
    private List<IscTel> sa_sms;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public List<IscTel> getSa_tele() {
        return sa_tele;
    }

    public void setSa_tele(List<IscTel> sa_tele) {
        this.sa_tele = sa_tele;
    }

    public List<IscTel> getSa_sms() {
        return sa_sms;
    }

    public void setSa_sms(List<IscTel> sa_sms) {
        this.sa_sms = sa_sms;
    }
}
