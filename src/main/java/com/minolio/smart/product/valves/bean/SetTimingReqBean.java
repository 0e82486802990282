package com.minolio.smart.product.valves.bean;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 *Description 列表添加定时任务
 */
public class SetTimingReqBean extends BaseReqBean {
    /**
     *命令内容
     */
    public String command="comm503";
    /**
     * 阀门编号	分区都是采用BCD码字节定义
     */
    public String subid;
    /**
     * 任务序号00,01,02最多9个
     */
    public String number;
/** circle	循环周期
     * 0：一次性 1:每天
     *
     2：每周    3:  00-23.xx 表示几点几分
     * 4: 表示0000h开始计时，一直计时到XXXXh 一共99999H,开头有5个0
     * 5：工作几天停几天  比如工作2天停3天，则输入0203,前两位表示工作多少天，后两位表示停几天。总共有4个数字
     * 6: 其他天数给定模式（隔天，隔2天）隔周，
     * 7： 定一个限定时间段，在这个时间段内重复
      */
    public String circle;
/**
 * 比如工作weekday=4，则状态Status有4个值，一个值对应一天 开始即阀门的状态。，逗号分隔星期天到星期六
 */
    public String  week;
    /**
     *  开始时间 ,直接传入20150318123306, 传入24小时计
     */
    public String  starttime;
    /**
     * 	结束时间
     */
    public String  stoptime;
    /**
     * 	状态 00关闭 01打开多个逗号隔开,字符串, 比如 02,05,09,输入实际小区　的　SubidNumber
      */
    public String  status;

    /**
     * 工作类型
     0：阀门工作方式　1：其他模式时（比如根据5 工作周期，写入开始，结束，阀号末尾为1）
     */
    public String  type;

}
