/*
 * Timer query request carrying only the comm1010 command code beyond BaseReqBean.
 */
package com.minolio.smart.product.Switch.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 * 定时查询
 */
public class GetTimingReqBean extends BaseReqBean {
	
	public String command = "comm1010";
}
