/*
 * Request with GetIscCmsReqBean's command code plus ten sa_ settings, among them host id and IP,
 * CMS IP and port, and APN credentials, all held as strings.
 */
package com.minolio.smart.product.anhome.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class SetIscCmsReqBean extends BaseReqBean {
    public String command = "comm3";
    public String sa_hostid;
    public String sa_hostip;
    public String sa_cmsip;
    public String sa_cmsport;
    public String sa_gate;
    public String sa_apn;
    public String sa_apnuser;
    public String sa_apnpwd;
    public String sa_sub;
    public String sa_selfcheck;
}
