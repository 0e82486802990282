package com.minolio.smart.product.anhome.bean.resp;

/**
 * Reply to comm4 with numbers; result "0" means the host stored them.
 */
public class SetIscTelRespBean {
    private String result;

    public String getResult() {
        return result;
    }
}
