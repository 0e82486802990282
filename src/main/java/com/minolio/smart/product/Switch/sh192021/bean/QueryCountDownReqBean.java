/*
 * Request for command comm406; the time service serializes it into dataJson.
 */
package com.minolio.smart.product.Switch.sh192021.bean;

import com.minolio.smart.bean.req.BaseReqBean;

public class QueryCountDownReqBean extends BaseReqBean {
    public String command = "comm406";
}
