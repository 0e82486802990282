// Stands in for Espressif's Esptouch SDK (Wi-Fi provisioning), which no registry serves: the task interface.
package com.espressif.iot.esptouch;

import java.util.List;

public interface IEsptouchTask {

    void setEsptouchListener(IEsptouchListener esptouchListener);

    /**
     * Hands the Wi-Fi details to the devices waiting for them and blocks until
     * {@code expectTaskResultCount} devices answered (0: all that answer in time), the time is up or
     * {@link #interrupt()} is called. Never empty: without a device the one result is a failure.
     */
    List<IEsptouchResult> executeForResults(int expectTaskResultCount);

    void interrupt();
}
