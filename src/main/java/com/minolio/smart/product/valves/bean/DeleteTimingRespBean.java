/*
 * Response to deleting timed tasks, echoing the valve subid and task numbers.
 */
package com.minolio.smart.product.valves.bean;

import com.minolio.smart.product.Switch.bean.resp.BaseRespBean;

/**
 *Description 删除列表中的定时任务的回应
 */
public class DeleteTimingRespBean extends BaseRespBean{
public String subid;//阀门编号

    public String  number;//任务序号
}
