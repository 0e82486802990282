// Stands in for the device commands of the AnHome alarm hosts (T-series); the anhome area fills it.
package standin;

/** AnHome commands of the device stand-in, registered by DeviceStandIn's constructor. */
public final class AnHomeCommands {
    private AnHomeCommands() {
    }

    /** Registers this area's handlers (devices.on("commN", ...)) and per-model defaults (devices.onAdd(...)). */
    static void register(DeviceStandIn devices) {
        // Nothing yet: the anhome area adds its commands here, and only here.
    }
}
