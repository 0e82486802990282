package standin.host;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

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
                    standIns.addUserDevice(f[1], f[2], f[3], f[4], f[5], f.length > 6 ? f[6] : "0");
                } else if (f[0].equals("new")) {
                    standIns.addNewDevice(f[1], f[2], f[3]);
                } else if (f[0].equals("firmware")) {
                    standIns.api.setFirmware(f[1], f[2]);
                } else if (f[0].equals("app")) {
                    standIns.api.setAppVersion(f[1], f[2]);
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

    /**
     * Lets bindService reach the manifest's services that hand out a Binder class of their own
     * (LoginLightService, LoginHumidifierService...): each is created once and its binder handed to
     * the service connections, as Android would. Others are left to Robolectric.
     */
    public static void bindServices(Context context) throws Exception {
        ServiceInfo[] services = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
            Class<?> cls;
            try {
                cls = Class.forName(info.name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Class<?> inner : cls.getDeclaredClasses()) {
                if (Binder.class.isAssignableFrom(inner)) {
                    Intent intent = new Intent(context, cls);
                    Service service = Robolectric.buildService(cls.asSubclass(Service.class), intent).create().get();
                    shadowOf((android.app.Application) context.getApplicationContext())
                            .setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(context, cls), service.onBind(intent));
                    break;
                }
            }
        }
    }
}
