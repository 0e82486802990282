package com.minolio.smart.product.valves.bean;

/**
 * One valve (or slave unit) in the comm500/comm507 reply; the field names are the JSON keys.
 */
public class WaterValveifo {
    public String sid;//阀门编号, decimal
    public String st;//battery 0-4 + switch 0/1 + online 0/1, e.g. "301"
    public String CD;//countdown: "00" idle, "01" opens, "02" closes, then 4 digits of minutes
    public String t0;//timers: status + circle + week(2) + start ddHHmm + stop ddHHmm, 16 digits
    public String t1;
    public String t2;

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }
}
