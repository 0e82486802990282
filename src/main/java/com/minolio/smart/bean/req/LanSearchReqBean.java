/*
 * A standalone request, not a BaseReqBean: it has the same userid and phoneid defaults and a fixed
 * command, but no modelid.
 */
package com.minolio.smart.bean.req;

import com.minolio.smart.util.PhoneUtil;

/**
 * 局域网搜索设备请求对象
 */
public class LanSearchReqBean {

    public String command = "comm0";
    public String deviceid;
    public String userid = "";
    public String phoneid = PhoneUtil.getMobileMac();
}
