// Stands in for the app's whole outside world: starts the API server, the access server and the LAN device stand-in together (also runnable on its own).
package standin;

import java.io.IOException;
import java.util.List;

/**
 * Starts the three stand-ins on 127.0.0.1 (port 0 = a free one), wires them together (the API server
 * sends the app to the access server, which uses the same {@link DeviceStandIn}), and offers seeding
 * and inspection for tests and the start.
 */
public final class StandIns implements AutoCloseable {
    /** Fixed ports of {@link #main}. */
    public static final int DEFAULT_API_PORT = 18080;
    public static final int DEFAULT_ACCESS_PORT = 5894;
    public static final int DEFAULT_DEVICE_PORT = 10002;

    /** Log each request/command on stdout (system property standin.quiet=true turns it off). */
    public static volatile boolean verbose = !Boolean.getBoolean("standin.quiet");

    public final DeviceStandIn devices;
    public final AccessServer access;
    public final ApiServer api;

    private StandIns(DeviceStandIn devices, AccessServer access, ApiServer api) {
        this.devices = devices;
        this.access = access;
        this.api = api;
    }

    /** All on free ports, everything bound to 127.0.0.1. */
    public static StandIns start() throws IOException {
        return start(0, 0, 0, "127.0.0.1");
    }

    /** Given ports (0 = free); HTTP binds 127.0.0.1, the UDP device stand-in binds {@code deviceBind}. */
    public static StandIns start(int apiPort, int accessPort, int devicePort, String deviceBind) throws IOException {
        DeviceStandIn devices = new DeviceStandIn();
        AccessServer access = new AccessServer(devices);
        ApiServer api = new ApiServer(devices);
        AnHomeCommands.reportTo(devices, api);
        StandIns s = new StandIns(devices, access, api);
        try {
            devices.start(deviceBind, devicePort);
            access.start("127.0.0.1", accessPort);
            api.setAccessServer("127.0.0.1", access.port());
            api.start("127.0.0.1", apiPort);
        } catch (IOException | RuntimeException e) {
            s.stop();
            throw e;
        }
        return s;
    }

    public int apiPort() {
        return api.port();
    }

    public int accessPort() {
        return access.port();
    }

    public int devicePort() {
        return devices.port();
    }

    /** The value for sp_file/api_server: {@code http://127.0.0.1:<apiPort>/}. */
    public String apiUrl() {
        return "http://127.0.0.1:" + apiPort() + "/";
    }

    /** Adds an account (e-mail may be null). */
    public ApiServer.User addUser(String username, String pwd, String email) {
        return api.addUser(username, pwd, email);
    }

    /** A fresh valid token for the user (to seed the app's LoginResult). */
    public String token(String username) {
        return api.login(username);
    }

    /** Adds a device to the LAN only (not in any user's list). */
    public DeviceStandIn.Device addDevice(String id, String pwd, String model) {
        return devices.add(id, pwd, model);
    }

    /** Adds a device that waits for Wi-Fi provisioning (answers the app's comm0 without a device id). */
    public DeviceStandIn.Device addNewDevice(String id, String pwd, String model) {
        return devices.addFresh(id, pwd, model);
    }

    /** Adds a device to the LAN and to the user's device list (name = model when null; big type from the model). */
    public DeviceStandIn.Device addUserDevice(String username, String id, String pwd, String model, String name) {
        return addUserDevice(username, id, pwd, model, name, "0");
    }

    /** As above, with the stored flag (the app stores an SH-19 as model SH-20 with flag 3). */
    public DeviceStandIn.Device addUserDevice(String username, String id, String pwd, String model, String name, String flag) {
        DeviceStandIn.Device dev = devices.add(id, pwd, model);
        api.addUserDevice(username, id, pwd, model, null, name == null ? model : name, flag);
        return dev;
    }

    public DeviceStandIn.Device device(String id) {
        return devices.device(id);
    }

    /** The commands the device received (both channels), oldest first; empty for an unknown device. */
    public List<DeviceStandIn.Received> received(String id) {
        DeviceStandIn.Device dev = devices.device(id);
        return dev == null ? java.util.Collections.emptyList() : dev.received;
    }

    public void stop() {
        api.stop();
        access.stop();
        devices.stop();
    }

    @Override
    public void close() {
        stop();
    }

    static void log(String line) {
        if (verbose) {
            System.out.println(line);
        }
    }

    /**
     * {@code StandIns [--api P] [--access P] [--device P] [--bind ADDR] [--user NAME:PWD[:EMAIL]]...
     * [--device-add MAC:PWD:MODEL[:USER]]... [--new-device MAC:PWD:MODEL]...}; runs until killed.
     */
    public static void main(String[] args) throws Exception {
        int api = DEFAULT_API_PORT;
        int access = DEFAULT_ACCESS_PORT;
        int device = DEFAULT_DEVICE_PORT;
        String bind = "127.0.0.1";
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--api": api = Integer.parseInt(args[i + 1]); break;
                case "--access": access = Integer.parseInt(args[i + 1]); break;
                case "--device": device = Integer.parseInt(args[i + 1]); break;
                case "--bind": bind = args[i + 1]; break;
                default: break;
            }
        }
        StandIns s = start(api, access, device, bind);
        for (int i = 0; i + 1 < args.length; i += 2) {
            String[] v = args[i + 1].split(":");
            if (args[i].equals("--user")) {
                s.addUser(v[0], v[1], v.length > 2 ? v[2] : null);
            } else if (args[i].equals("--device-add") && v.length > 3) {
                s.addUserDevice(v[3], v[0], v[1], v[2], null);
            } else if (args[i].equals("--device-add")) {
                s.addDevice(v[0], v[1], v[2]);
            } else if (args[i].equals("--new-device")) {
                s.addNewDevice(v[0], v[1], v[2]);
            }
        }
        System.out.println("api " + s.apiUrl() + " access 127.0.0.1:" + s.accessPort() + " device udp " + bind + ":" + s.devicePort());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
