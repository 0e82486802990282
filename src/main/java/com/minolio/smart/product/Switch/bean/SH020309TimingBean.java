/*
 * Holds one timer entry: repeat and status codes, a week mask, the start and stop year, month,
 * day, hour and minute, a slot number, and the repeat text shown in the list.
 */
package com.minolio.smart.product.Switch.bean;

/**
 * 插座、灯具的定时设置详情
 */
public class SH020309TimingBean {
	
	/*循环代号*/
	public String circle;
	/*状态代号*/
	public String status;
	/*"1234567"——周一——周日，0代表不设置，1代表设置*/
	public String week ;
	
	public int startYear;
	
	public int startMonth;
	
	public int startDay;
	
	public int startHour;
	
	public int startMinute;
	
	public int stopYear;
	
	public int stopMonth;
	
	public int stopDay;
	
	public int stopHour;
	
	public int stopMinute;
	
	 /*七个时间段的位置，从0开始写起,或者为30，或者为60，或者为FF0001, FF表示取消计时，0001表示第一个时间点*/
    public String number;
	
    /**
     * The timing list adapters show this text as the row's repeat-days line.
     */
    public String weekString;
}
