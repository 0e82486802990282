/*
 * Countdown request that sends the duration in count and an on/off type in type, both as strings,
 * with command code comm1012.
 */
package com.minolio.smart.product.Switch.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 * 倒计时
 */
public class SH020309SetDeviceCountdownReqBean extends BaseReqBean {
	/**
	 * 倒计时时长
	 */
    public String count;
    /**
     * 0开1关
     * */
    public String type;
	
	public String command = "comm1012";
}
