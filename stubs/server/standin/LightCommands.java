// Stands in for the device commands of the lights (SH-05, SH-10 dimmer, HG-01/02/03) and the HC-L lamp; the light area fills it.
package standin;

/** Light commands of the device stand-in, registered by DeviceStandIn's constructor. */
public final class LightCommands {
    private LightCommands() {
    }

    /** Registers this area's handlers (devices.on("commN", ...)) and per-model defaults (devices.onAdd(...)). */
    static void register(DeviceStandIn devices) {
        // Nothing yet: the light area adds its commands here, and only here.
    }
}
