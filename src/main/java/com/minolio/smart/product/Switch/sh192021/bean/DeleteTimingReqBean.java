/*
 * Request payload for command comm404, carrying the timing entry number.
 */
package com.minolio.smart.product.Switch.sh192021.bean;

import com.minolio.smart.bean.req.BaseReqBean;

public class DeleteTimingReqBean extends BaseReqBean {

    public String command = "comm404";
    public String number;
}
