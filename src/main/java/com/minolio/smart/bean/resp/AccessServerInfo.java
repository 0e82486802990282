/*
 * Holds a device MAC, IP and int control port. There is no no-arg constructor, so every instance
 * is built with all three values.
 */
package com.minolio.smart.bean.resp;

public class AccessServerInfo {
    public AccessServerInfo(String mAC, String ip, int controlPort) {
        MAC = mAC;
        Ip = ip;
        ControlPort = controlPort;
    }

    public String MAC;
    public String Ip;
    public int ControlPort;
}
