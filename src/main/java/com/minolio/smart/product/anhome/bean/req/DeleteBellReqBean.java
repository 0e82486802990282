/*
 * Request that wraps one Bell under a fixed default command code.
 */
package com.minolio.smart.product.anhome.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class DeleteBellReqBean extends BaseReqBean {
    public String command = "comm17";
    public Bell sa_bell;
}
