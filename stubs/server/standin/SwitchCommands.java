// Stands in for the device commands of the smart switches (SH-02/03/09, SH-08, SH-18, SH-19/20/21, multi-socket); the switch area fills it.
package standin;

/** Switch commands of the device stand-in, registered by DeviceStandIn's constructor. */
public final class SwitchCommands {
    private SwitchCommands() {
    }

    /** Registers this area's handlers (devices.on("commN", ...)) and per-model defaults (devices.onAdd(...)). */
    static void register(DeviceStandIn devices) {
        // Nothing yet: the switch area adds its commands here, and only here.
    }
}
