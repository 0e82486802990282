/*
 * Request that wraps one Lock under its own fixed default command code.
 */
package com.minolio.smart.product.anhome.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class SetIscLockReqBean extends BaseReqBean {
    public String command = "comm19";
    public Lock sa_lock;
}
