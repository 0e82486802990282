/*
 * Request that carries nothing beyond its fixed default command code.
 */
package com.minolio.smart.product.anhome.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class OpenIscDmReqBean extends BaseReqBean {
    public String command = "comm18";

}
