/*
 * Firmware upgrade request that does not extend BaseReqBean and carries the device, phone and user
 * ids, the current version, the server host and port, and command comm1021. phoneid is filled from
 * PhoneUtil.getMobileMac() when the object is created, and userid starts empty.
 */
package com.minolio.smart.product.Switch.bean.req;

import com.minolio.smart.util.PhoneUtil;

/**
 * 设置设备升级
 */
public class SetFirmwareUpdateReqBean {
	/**
	 * 设备ID
	 */
	public String deviceid;
	/**
	 * 手机ID
	 */
	public String phoneid = PhoneUtil.getMobileMac();
	/**
	 * 用户ID
	 */
	public String userid = "";
	/**
	 * 当前软件版本号
	 */
	public String version;
	/**
	 * 服务器地址
	 */
	public String server_ip;
	/**
	 * 服务器端口号
	 */
	public String server_port;
	public String command = "comm1021";
	
}
