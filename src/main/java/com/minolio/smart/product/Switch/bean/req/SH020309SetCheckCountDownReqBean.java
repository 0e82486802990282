/*
 * Countdown request that adds just the comm1013 command code to BaseReqBean.
 */
package com.minolio.smart.product.Switch.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 * 设备倒计时,发送给设备
 */
public class SH020309SetCheckCountDownReqBean extends BaseReqBean {
	
	public String command = "comm1013";
	
}
