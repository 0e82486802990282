package com.minolio.smart.product.valves.bean;

import com.minolio.smart.product.Switch.bean.resp.BaseRespBean;

/**
 *Description 获取阀门定时与倒计时信息回应 (comm508)
 */
public class GetTiminginfoListRespBean extends BaseRespBean {
    public String subid;//阀门编号
    public String status;//the valve's switch, "0" closed / "1" open
    public String CD;//countdown: "00" idle, "01" opens, "02" closes, then 4 digits of minutes
    public String t0;//timers, 16 digits each, as in WaterValveifo
    public String t1;
    public String t2;
}
