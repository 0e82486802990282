package com.minolio.smart.product.Switch.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 * 设置定时
 */
public class SH020309SetTimingReqBean extends BaseReqBean {
	
	/*定时编号，"1234567"———周一——周日，0代表不设置，1代表设置*/
	public String number;
	/*周内循环*/
	public String week;
	/*开启时间点，格式带上时分 0900*/
	public String starttime;
	/*关闭时间点，格式带上时分 0900*/
	public String stoptime;
	/*状态 1000，1开0关, 1 循环3单次*/
	public String status;
	/*循环code， C101111111———10000101——00000101——00000001或者其他 加上年的最后2位，月日时分4位*/
	public String circle;
	
	/**
	 * Command code for setting a timing. Every field is a string, so times must be built as
	 * hour-minute text first.
	 */
	public String command = "comm1009";
	
}
