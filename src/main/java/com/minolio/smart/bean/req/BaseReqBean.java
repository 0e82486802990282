/*
 * Common request fields; phoneid is filled by PhoneUtil.getMobileMac() each time an instance is
 * created.
 */
package com.minolio.smart.bean.req;

import com.minolio.smart.util.PhoneUtil;

public class BaseReqBean {
    public String modelid = "t0";
    public String userid = "";
    public String phoneid = PhoneUtil.getMobileMac();
    public String deviceid;
}
