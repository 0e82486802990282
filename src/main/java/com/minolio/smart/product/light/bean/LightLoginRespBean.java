package com.minolio.smart.product.light.bean;

import com.minolio.smart.product.Switch.bean.resp.BaseRespBean;

/**
 * 登录灯接口返回的数据
 */
public class LightLoginRespBean extends BaseRespBean {

    /**
     * 延时时间: 0x001e-0xffff 0x001e :30分 0xffff:65535分 关为0x0000(分钟)
     */
    public String leave;
    /**
     * 动作模式: 0x00单色彩灯 0x01呼吸灯 0x02天空 0x03潮流 0x04活力 0x05派对
     */
    public String work_mode;
    /**
     * 色温
     */
    public String temperature;
    /**
     * 颜色
     */
    public String l_color;

    /**
     * All fields are strings, so callers must parse values such as the hex ranges above
     * themselves.
     */
    public String sa_ctrl;
}
