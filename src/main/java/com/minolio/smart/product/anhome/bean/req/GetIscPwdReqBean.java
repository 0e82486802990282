/*
 * Request carrying only its command code, the same code SetIscPwdReqBean uses.
 */
package com.minolio.smart.product.anhome.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class GetIscPwdReqBean extends BaseReqBean {
    public String command = "comm5";

}
