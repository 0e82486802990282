/*
 * Request carrying only its command code, the same code SetIscSysReqBean uses.
 */
package com.minolio.smart.product.anhome.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class GetIscSysReqBean extends BaseReqBean {
    public String command = "comm2";

}
