/*
 * Pairs a device id with a password string; both start null.
 */
package com.minolio.smart.bean;

public class Device {
    public String pwd;
    public String deviceId;
}
