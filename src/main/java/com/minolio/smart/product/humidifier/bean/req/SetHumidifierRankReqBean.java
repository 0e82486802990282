/*
 * Request body that sends an h_rank value under its own fixed command value.
 */
package com.minolio.smart.product.humidifier.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class SetHumidifierRankReqBean extends BaseReqBean {
    public String command = "comm103";

    public String h_rank;
}
