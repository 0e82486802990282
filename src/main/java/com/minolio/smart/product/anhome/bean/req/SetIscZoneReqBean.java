/*
 * Request that wraps one Zone under its own fixed default command code.
 */
package com.minolio.smart.product.anhome.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class SetIscZoneReqBean extends BaseReqBean {
    public String command = "comm12";
    public Zone sa_zone;
}
