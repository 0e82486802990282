// Stands in for the device commands of the water valves (SH-07/SH-07S); the valve area fills it.
package standin;

/** Valve commands of the device stand-in, registered by DeviceStandIn's constructor. */
public final class ValveCommands {
    private ValveCommands() {
    }

    /** Registers this area's handlers (devices.on("commN", ...)) and per-model defaults (devices.onAdd(...)). */
    static void register(DeviceStandIn devices) {
        // Nothing yet: the valve area adds its commands here, and only here.
    }
}
