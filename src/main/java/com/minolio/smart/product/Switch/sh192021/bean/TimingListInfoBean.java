/*
 * Holds one timing entry as two groups of strings: status, circle, week and separate start and
 * stop hour and minute parts, plus a second group with start time, stop time and week fields
 * suffixed _toservice and an entry number. Every field is public and also has a matching getter
 * and setter, so callers may use either. Nothing in the class checks, converts or derives one
 * group from the other, so whoever fills it must keep both groups consistent.
 */
package com.minolio.smart.product.Switch.sh192021.bean;

public class TimingListInfoBean {
    public String status;
    public String circle;
    public String week;
    public String str_hour;
    public String str_minu;
    public String stop_hour;
    public String stop_minu;

    /**
     * Second group of fields, separate from the split hour and minute strings above; nothing here
     * converts between the two, so a caller changing one must update the other.
     */
    public String starttime_toservice;
    /**
     * Spelled stoptime_toservicee with a doubled e; the getter and setter use the same spelling,
     * so any rename must change all three together.
     */
    public String stoptime_toservicee;
    public String number;
    public String week_toservice;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCircle() {
        return circle;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getStr_hour() {
        return str_hour;
    }

    public void setStr_hour(String str_hour) {
        this.str_hour = str_hour;
    }

    public String getStr_minu() {
        return str_minu;
    }

    public void setStr_minu(String str_minu) {
        this.str_minu = str_minu;
    }

    public String getStop_hour() {
        return stop_hour;
    }

    public void setStop_hour(String stop_hour) {
        this.stop_hour = stop_hour;
    }

    public String getStop_minu() {
        return stop_minu;
    }

    public void setStop_minu(String stop_minu) {
        this.stop_minu = stop_minu;
    }

    public String getStarttime_toservice() {
        return starttime_toservice;
    }

    public void setStarttime_toservice(String starttime_toservice) {
        this.starttime_toservice = starttime_toservice;
    }

    public String getStoptime_toservicee() {
        return stoptime_toservicee;
    }

    public void setStoptime_toservicee(String stoptime_toservicee) {
        this.stoptime_toservicee = stoptime_toservicee;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getWeek_toservice() {
        return week_toservice;
    }

    public void setWeek_toservice(String week_toservice) {
        this.week_toservice = week_toservice;
    }

    @Override
    public String toString() {
        // Lists all eleven fields in declaration order; null fields print as the text null.
        return "TimingListInfoBean{" +
                "status='" + status + '\'' +
                ", circle='" + circle + '\'' +
                ", week='" + week + '\'' +
                ", str_hour='" + str_hour + '\'' +
                ", str_minu='" + str_minu + '\'' +
                ", stop_hour='" + stop_hour + '\'' +
                ", stop_minu='" + stop_minu + '\'' +
                ", starttime_toservice='" + starttime_toservice + '\'' +
                ", stoptime_toservicee='" + stoptime_toservicee + '\'' +
                ", number='" + number + '\'' +
                ", week_toservice='" + week_toservice + '\'' +
                '}';
    }
}
