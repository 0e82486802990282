/*
 * Request that wraps one Bell under its own fixed default command code.
 */
package com.minolio.smart.product.anhome.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class SetIscBellReqBean extends BaseReqBean {
    public String command = "comm15";
    public Bell sa_bell;
}
