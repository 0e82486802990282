/*
 * Request carrying only its command code, the same code SetIscTelReqBean uses.
 */
package com.minolio.smart.product.anhome.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class GetIscTelReqBean extends BaseReqBean {
    public String command = "comm4";

}
