/*
 * Holds one selectable weekday: a numeric value, its display label and whether it is selected.
 */
package com.minolio.smart.product.Switch.bean;

public class WeekBean {
	
	public int value;
	
	public String week;
	
	public boolean isSelect;
	
	public WeekBean(int value, String week, boolean isSelect) {
		super();
		this.value = value;
		this.week = week;
		this.isSelect = isSelect;
	}
	
	

}
