/*
 * Request that wraps one Remote under its own fixed default command code.
 */
package com.minolio.smart.product.anhome.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class SetIscRemoteReqBean extends BaseReqBean {
    public String command = "comm9";
    public Remote sa_remote;
}
