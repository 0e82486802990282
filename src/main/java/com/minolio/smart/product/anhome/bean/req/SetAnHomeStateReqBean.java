/*
 * Request that sends one sa_ctrl string under its fixed command code.
 */
package com.minolio.smart.product.anhome.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class SetAnHomeStateReqBean extends BaseReqBean {

    public String command = "comm6";
    public String sa_ctrl;

}
