// Stands in for Espressif's Esptouch SDK (Wi-Fi provisioning), which no registry serves: the per-device callback.
package com.espressif.iot.esptouch;

public interface IEsptouchListener {

    /** Called on the task's thread as soon as a device has answered. */
    void onEsptouchResultAdded(IEsptouchResult result);
}
