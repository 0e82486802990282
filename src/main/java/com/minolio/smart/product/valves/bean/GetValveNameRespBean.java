/*
 * Response holding nine valve name fields, na00 through na08, alongside the fields it inherits
 * from the base response class.
 */
package com.minolio.smart.product.valves.bean;

import com.minolio.smart.product.Switch.bean.resp.BaseRespBean;

/**
 *Description 获取阀门名称信息回应
 */
public class GetValveNameRespBean extends BaseRespBean {
   public String na00;
    /** 如果是新设备，默认名称是覆盖的，如果是老设备，名称并不会覆盖原来设备名称*/
    public String na01;
    public String na02;
    public String na03;
    public String na04;
    public String na05;
    public String na06;
    public String na07;
    public String na08;

}
