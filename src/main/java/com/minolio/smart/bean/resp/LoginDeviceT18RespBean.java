/*
 * Reply bean for the T18 login, kept in private fields behind getters and setters, with a toString
 * that lists all eleven fields. Unlike LoginDeviceRespBean, it has no switch, countdown, h_rank,
 * l_mode or night_l fields, and it keeps sa_ctrl, sa_switch, temperature, leave and work_mode as
 * ints.
 */
package com.minolio.smart.bean.resp;

public class LoginDeviceT18RespBean {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    private String deviceid;
    private String modelid;
    private String userid;
    private String phoneid;
    /**
     * These five ints read 0 when never set, so a real 0 cannot be told apart from a missing
     * value; l_color stays a String and can be null.
     */
    private int sa_ctrl;
    private int sa_switch;
    private String l_color;
    /**
     * temperature is a whole number here, while LoginDeviceRespBean keeps it as text.
     */
    private int temperature;
    private int leave;
    private int work_mode;

    public int getWork_mode() {
        return work_mode;
    }

    public void setWork_mode(int work_mode) {
        this.work_mode = work_mode;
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

    public int getSa_ctrl() {
        return sa_ctrl;
    }

    public void setSa_ctrl(int sa_ctrl) {
        this.sa_ctrl = sa_ctrl;
    }

    public int getSa_switch() {
        return sa_switch;
    }

    public void setSa_switch(int sa_switch) {
        this.sa_switch = sa_switch;
    }

    public String getL_color() {
        return l_color;
    }

    public void setL_color(String l_color) {
        this.l_color = l_color;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getLeave() {
        return leave;
    }

    public void setLeave(int leave) {
        this.leave = leave;
    }

    /**
     * Numbers are printed bare while strings are wrapped in single quotes, so a null string prints
     * as 'null'.
     */
    @Override
    public String toString() {
        return "LoginDeviceT18RespBean{" +
                "result='" + result + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", modelid='" + modelid + '\'' +
                ", userid='" + userid + '\'' +
                ", phoneid='" + phoneid + '\'' +
                ", sa_ctrl=" + sa_ctrl +
                ", sa_switch=" + sa_switch +
                ", l_color='" + l_color + '\'' +
                ", temperature=" + temperature +
                ", leave=" + leave +
                ", work_mode=" + work_mode +
                '}';
    }
}
