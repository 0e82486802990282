/*
 * Request that deletes the timer whose slot is given in number, sent with command code comm1011.
 */
package com.minolio.smart.product.Switch.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 * 删除定时
 */
public class DeleteTimingReqBean extends BaseReqBean {
	/*删除的编号*/
	public String number;
	
	public String command = "comm1011";
	
}
