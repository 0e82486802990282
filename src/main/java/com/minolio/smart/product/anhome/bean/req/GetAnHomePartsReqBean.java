/*
 * Request with a fixed command code and a page string for paging.
 */
package com.minolio.smart.product.anhome.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class GetAnHomePartsReqBean extends BaseReqBean {

    public String command = "comm8";
    public String page;
}
