/*
 * Gathers fixed settings for talking to devices: how many times UDP commands repeat, command
 * timeouts, the broadcast address and port, default server endpoints and the string codes that
 * pick scene images.
 */
package com.minolio.smart.constant;

@SuppressWarnings("unused")
public class DeviceConstant {
    public static final int UDP_REPEAT_TIMES = 3;//写指令的时候每个设备udp最大重复次数

    public static final int UDP_TIMEOUT = 5000;//param_info 命令超时
    public static final int UDP_WIFI_LIST_TIMEOUT = 8000;//获取wifi列表命令超时

    public static final String DEVICE_PASSWORD = "1234";
    public static final int DEFAULT_UDP_REPEAT = 1;//网关的for循环次数，即udp发送次数

    public static final int DEFAULT_UDP_LAN_SEARCH_REPEAT = 3;//按设备前缀发送udp命令的次数
    public static final int BROADCAST_TARGET_PORT = 10002;//点对点广播命令后者的端口
    public static final String BROADCAST_IP = "255.255.255.255";//广播命令的IP地址

    /**
     * Both API server constants hold the same address, so either one reaches the same endpoint.
     */
    public static final String API_SERVER_INNER = "https://api.smarthome.example/";
    public static final String API_SERVER_OUT = "https://api.smarthome.example/";

    public static final int ACCESS_SERVER_PORT = 5894;
    public static final String ACCESS_SERVER_IP = "203.0.113.10";

    /**
     * Scene image codes are compared as strings, and 0, 01 and 02 are three distinct values.
     */
    public static final String SCENE_CUSTOM_IMAGETYPE = "0";//自定义场景的图片

    public static final String SCENE_EDIT_IMAGETYPE = "02";//场景编辑使用的图片

    public static final String SCENE_DELETE_IMAGETYPE = "01";//场景删除使用的图片

    public static final String SET_TIMING_TEM_MODE = "57";
}
