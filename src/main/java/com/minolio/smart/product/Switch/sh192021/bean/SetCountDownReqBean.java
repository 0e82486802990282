/*
 * Request for command comm405 carrying type, count and timer as strings.
 */
package com.minolio.smart.product.Switch.sh192021.bean;

import com.minolio.smart.bean.req.BaseReqBean;

public class SetCountDownReqBean extends BaseReqBean {

    public String command = "comm405";
    public String type;
    public String count;
    public String timer;
}
