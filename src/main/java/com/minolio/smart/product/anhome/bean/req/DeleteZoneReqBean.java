/*
 * Request that wraps one Zone under a fixed default command code.
 */
package com.minolio.smart.product.anhome.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class DeleteZoneReqBean extends BaseReqBean {
    public String command = "comm14";
    public Zone sa_zone;
}
