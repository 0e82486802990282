package com.minolio.smart.product.valves.bean;

import com.minolio.smart.product.Switch.bean.resp.BaseRespBean;

import java.util.List;

/**
 *Description 获取阀门列表信息回应
 */
public class WaterValveListInfoRespBean  extends BaseRespBean {

    //subid	阀门编号	分区都是采用BCD码字节定义 比如01划分区域，表示任务作用的指定的区域
    //allowtimer[10]	允许的定时任务数	定义下列定时任务能达到的最大数量，同一个阀门，比如阀门0101编号的定时器加起来总数量，
    // 不能加最多内容超过下列百分比，比如5，40，表示阀门0101中的定时器（不管是哪种工作方式，除了倒计时的都算在内），时间间隙占比分别最多占5%,4，0%
    //work  [5]	工作方式	默认为其他方式 3  0：阀门工作方式　1：其他模式时（比如根据5 工作周期，写入开始，结束，阀号末尾为1）
    //阀门定时任务次数(阀号末尾为1))[10]	定义阀门定时任务设置的任务次数，依次是1-2.3，依次类推。必须为两位数比如最后是08，需要各写成08 000000000，
    //在这个命令里，[1]下标里的内容，比如0表示分区阀门1级定时任务设置了2个、
    //[2]下标里的内容表示分区阀门1级定时任务设置了3个，依次类推，[8]表示分区阀门1的定时任务设置了最大的8级定时任务，
    //[9]还没定义，都是无效的，表示0，第一级是周期，几点几分，最大值不能超过36小时，最低可以定义分钟，
    //第二级也是周期几点几分,二级的可以比一级内容少，已工作在先，所有的9级可以定义（不管是重复和非重复均在内）,
    //在这个命令里也统算进去

    public List<WaterValveifo> device;//阀门列表信息回应
    /**
     * Kept as a string; "0" means no rain subscription, matching SubscribeWeatherReqBean, where
     * rainfall 0 stops it.
     */
    public String rainfall;//等于0的时候不用管，大于0表示雨量大小下的设置，向下级阀门订阅阀门动作（此时开阀门失效，只有关阀门和停止动作）
}
