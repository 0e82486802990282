package standin.host;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import standin.StandIns;

/**
 * The start's setup: starts the stand-in servers on this machine (the LAN devices on 127.0.0.1,
 * port 10002, where the app sends), seeds them from demo.txt beside this class, and points the
 * app's settings (sp_file) at them.
 */
public class HostSetup {

    public static StandIns startStandIns(Context context) throws IOException {
        StandIns standIns = StandIns.start(0, 0, StandIns.DEFAULT_DEVICE_PORT, "127.0.0.1");
        try (InputStream in = HostSetup.class.getResourceAsStream("demo.txt")) {
            Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name());
            while (scanner.hasNextLine()) {
                String[] f = scanner.nextLine().trim().split("\\s*;\\s*");
                if (f[0].equals("user")) {
                    standIns.addUser(f[1], f[2], f[3]);
                } else if (f[0].equals("device")) {
                    standIns.addUserDevice(f[1], f[2], f[3], f[4], f[5]);
                } else if (f[0].equals("new")) {
                    standIns.addNewDevice(f[1], f[2], f[3]);
                }
            }
        }
        pointAt(context, standIns);
        System.out.println("stand-ins: api " + standIns.apiUrl() + ", access 127.0.0.1:" + standIns.accessPort()
                + ", devices 127.0.0.1:" + standIns.devicePort());
        return standIns;
    }

    /** Points the app's API, access-server and LAN settings at the stand-ins. */
    public static void pointAt(Context context, StandIns standIns) {
        SharedPreferences.Editor sp = context.getSharedPreferences("sp_file", Context.MODE_PRIVATE).edit();
        sp.putString("api_server", standIns.apiUrl());
        sp.putString("access_server_ip", "127.0.0.1");
        sp.putInt("access_server_port", standIns.accessPort());
        sp.putString("lan_address", "127.0.0.1");
        sp.commit();
    }
}
