/*
 * Request body for the device login command; it carries a fixed command value and the device
 * password.
 */
package com.minolio.smart.product.humidifier.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class LoginHumidifierReqBean extends BaseReqBean {
    public String command = "comm100";

    public String password;
}
