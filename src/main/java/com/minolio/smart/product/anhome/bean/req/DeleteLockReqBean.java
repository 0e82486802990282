/*
 * Request that wraps one Lock under a fixed default command code.
 */
package com.minolio.smart.product.anhome.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class DeleteLockReqBean extends BaseReqBean {
    public String command = "comm21";
    public Lock sa_lock;
}
