package com.minolio.smart.product.anhome.bean.resp;

/**
 * Every value arrives as a string, including the port, so convert sa_cmsport before using it as a
 * number.
 */
public class GetIscCmsRespBean {

	public String userid; //: "string"
	public String modelid; //: "string"
	public String deviceid; //: "string"
	public String phoneid; //: "string"
	public String sa_sub; //: "string",
	public String sa_cmsip; //: "string",

	public String sa_cmsport; //: "string",
	public String sa_selfcheck; //: "string",
	public String sa_hostip; //: "string",
	public String sa_apn; //: "string",
	public String sa_apnuser; //: "string",
	public String sa_apnpwd; //: "string",
	public String sa_gate; //: "string",
	public String sa_hostid; //: "string",
	public String result; //: "string"

}
