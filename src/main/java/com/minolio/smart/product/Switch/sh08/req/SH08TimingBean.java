/*
 * Plain holder for one timing entry: start and stop dates and times as separate ints, two boolean
 * plug flags, and text fields for switch, state, week, circle and number.
 */
package com.minolio.smart.product.Switch.sh08.req;

public class SH08TimingBean {

    public String switchValue;
    public String state;
    public String weekString;
    public String circle;
    public String number;

    public String week;

    public int        startYear;
    public int        startMonth;
    public int        startDay;
    public int        startHour;
    public int        startMinute;
    public boolean    isPlugOneOn;//当前的插座状态
    public int        stopYear;
    public int        stopMonth;
    public int        stopDay;
    public int        stopHour;
    public int        stopMinute;
    public boolean    isPlugTwoOn;
}
