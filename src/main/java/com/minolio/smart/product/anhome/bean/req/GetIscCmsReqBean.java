/*
 * Request carrying only its command code, the same code SetIscCmsReqBean uses.
 */
package com.minolio.smart.product.anhome.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class GetIscCmsReqBean extends BaseReqBean {

    public String command = "comm3";

}
