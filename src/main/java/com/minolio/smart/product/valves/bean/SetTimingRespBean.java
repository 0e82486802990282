/*
 * Response to adding a timed task, echoing the valve subid and the task number.
 */
package com.minolio.smart.product.valves.bean;

import com.minolio.smart.product.Switch.bean.resp.BaseRespBean;

/**
 *Description 列表添加定时任务回应
 */
public class SetTimingRespBean extends BaseRespBean {

    public String subid;
    /**
     * 任务序号00,01,02最多9个
     */
    public String number;
}
