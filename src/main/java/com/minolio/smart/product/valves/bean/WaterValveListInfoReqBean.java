/*
 * Request for the valve list, sent as command comm500, carrying a zone and a timestamp in seconds
 * in date.
 */
package com.minolio.smart.product.valves.bean;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 *Description 获取阀门列表信息
 */
public class WaterValveListInfoReqBean extends BaseReqBean {

    /**
     *命令内容
     */
    public String command="comm500";
    /**
     * 阀门名字
     */
    public String zone;

    public String date;//当前时间戳，秒计
}
