/*
 * Gson target for the comm403 reply, with private fields behind getters and setters: result,
 * device and client ids, the command, and ten timer slots numbered 0 to 9. The time service checks
 * getResult() against "0" and only then passes the whole bean, together with the countdown text,
 * to SH192021TimingServiceUtils to build the list it posts. toString prints all sixteen fields,
 * each value in single quotes.
 */
package com.minolio.smart.product.Switch.sh192021.bean;

public class QueryTimingListRespBean {
    /**
     * Compared with "0" by the time service; any other value, including null, stops the
     * timing-list processing for that cycle.
     */
    private String result;
    private String deviceid;
    private String modelid;
    private String userid;
    private String phoneid;
    private String command;
    /**
     * Ten fixed slots map one to one onto JSON keys timer0 to timer9; Gson sets private fields
     * directly by reflection, so parsing does not go through the setters.
     */
    private String timer0;
    private String timer1;
    private String timer2;
    private String timer3;
    private String timer4;
    private String timer5;
    private String timer6;
    private String timer7;
    private String timer8;
    private String timer9;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getModelid() {
        return modelid;
    }

    public void setModelid(String modelid) {
        this.modelid = modelid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPhoneid() {
        return phoneid;
    }

    public void setPhoneid(String phoneid) {
        this.phoneid = phoneid;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * A slot absent from the JSON stays null, so callers reading the slots must handle null
     * values.
     */
    public String getTimer0() {
        return timer0;
    }

    public void setTimer0(String timer0) {
        this.timer0 = timer0;
    }

    public String getTimer1() {
        return timer1;
    }

    public void setTimer1(String timer1) {
        this.timer1 = timer1;
    }

    public String getTimer2() {
        return timer2;
    }

    public void setTimer2(String timer2) {
        this.timer2 = timer2;
    }

    public String getTimer3() {
        return timer3;
    }

    public void setTimer3(String timer3) {
        this.timer3 = timer3;
    }

    public String getTimer4() {
        return timer4;
    }

    public void setTimer4(String timer4) {
        this.timer4 = timer4;
    }

    public String getTimer5() {
        return timer5;
    }

    public void setTimer5(String timer5) {
        this.timer5 = timer5;
    }

    public String getTimer6() {
        return timer6;
    }

    public void setTimer6(String timer6) {
        this.timer6 = timer6;
    }

    public String getTimer7() {
        return timer7;
    }

    public void setTimer7(String timer7) {
        this.timer7 = timer7;
    }

    public String getTimer8() {
        return timer8;
    }

    public void setTimer8(String timer8) {
        this.timer8 = timer8;
    }

    public String getTimer9() {
        return timer9;
    }

    public void setTimer9(String timer9) {
        this.timer9 = timer9;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, for example timer3='null', because string
        // concatenation converts null that way.
        return "QueryTimingListRespBean{" +
                "result='" + result + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", modelid='" + modelid + '\'' +
                ", userid='" + userid + '\'' +
                ", phoneid='" + phoneid + '\'' +
                ", command='" + command + '\'' +
                ", timer0='" + timer0 + '\'' +
                ", timer1='" + timer1 + '\'' +
                ", timer2='" + timer2 + '\'' +
                ", timer3='" + timer3 + '\'' +
                ", timer4='" + timer4 + '\'' +
                ", timer5='" + timer5 + '\'' +
                ", timer6='" + timer6 + '\'' +
                ", timer7='" + timer7 + '\'' +
                ", timer8='" + timer8 + '\'' +
                ", timer9='" + timer9 + '\'' +
                '}';
    }
}
