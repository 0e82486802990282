/*
 * Request that wraps one Remote under a fixed default command code.
 */
package com.minolio.smart.product.anhome.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class DeleteRemoteReqBean extends BaseReqBean {
    public String command = "comm11";
    public Remote sa_remote;
}
