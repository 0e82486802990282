/*
 * Shared request fields; phoneid comes from PhoneUtil.getMobileMac() at construction, userid
 * defaults empty.
 */
package com.minolio.smart.product.Switch.sh08.req;

import com.minolio.smart.util.PhoneUtil;

public class BaseSh08ReqBean {
    public String deviceid;
    public String userid = "";
    public String modelid;
    public String phoneid = PhoneUtil.getMobileMac();
}
