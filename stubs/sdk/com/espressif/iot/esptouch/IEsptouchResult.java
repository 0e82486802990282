// Stands in for Espressif's Esptouch SDK (Wi-Fi provisioning), which no registry serves: one device's outcome.
package com.espressif.iot.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {

    boolean isSuc();

    /** The device's MAC, 12 hex digits. */
    String getBssid();

    boolean isCancelled();

    /** The address the device answered from. */
    InetAddress getInetAddress();
}
