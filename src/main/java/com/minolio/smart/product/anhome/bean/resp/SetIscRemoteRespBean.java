/*
 * Carries device identifiers and a result string for a remote-setting reply.
 */
package com.minolio.smart.product.anhome.bean.resp;

public class SetIscRemoteRespBean {
	public String userid;
	public String modelid;
	public String deviceid;
	public String phoneid;
	public String result;
}
