/*
 * Request that sends old and new password strings under GetIscPwdReqBean's command code.
 */
package com.minolio.smart.product.anhome.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class SetIscPwdReqBean extends BaseReqBean {
    public String command = "comm5";
    public String old;
    public String password;
}
