/*
 * Pairs a generic response payload with a string naming the transport it arrived by, typically
 * WAY_UDP or WAY_HTTP.
 */
package com.minolio.smart.bll;

public class MarkOperateDeviceRespWay<T> {
    public static final String WAY_UDP = "udp";
    public static final String WAY_HTTP = "http";

    public String reqWay;
    public T respData;

    public MarkOperateDeviceRespWay(String reqWay, T respData){
        this.reqWay = reqWay;
        this.respData = respData;
    }
}
