/*
 * Reply carrying device identifiers, a password string and a result string.
 */
package com.minolio.smart.product.anhome.bean.resp;

public class GetIscPwdRespBean {
	public String userid;
	public String modelid;
	public String deviceid;
	public String phoneid;
	public String password;
	public String result;
}
