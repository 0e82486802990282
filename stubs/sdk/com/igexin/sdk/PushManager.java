// Stand-in for the Getui push SDK's entry point (the SDK is not served by any registry).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Starts push, hands out this install's client id and passes push events to the app's intent
 * service. The connection is the in-memory one of com.igexin.push.core.task.PushService; a push
 * arrives through deliver (the start's "push JSON" step).
 */
public class PushManager {
    private static final String PREFS = "igexin_standin";
    private static final String KEY_CLIENT_ID = "clientid";

    private static final PushManager INSTANCE = new PushManager();

    private String clientId;
    private Class<?> intentServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts push with this install's client id (made once and kept) and sends it to the
     * registered intent service.
     */
    public void initialize(Context context, Class<?> userServiceClass) {
        Context app = context.getApplicationContext();
        SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cid = sp.getString(KEY_CLIENT_ID, null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_CLIENT_ID, cid).apply();
        }
        clientId = cid;
        com.igexin.push.core.task.PushService.getInstance().start(cid);
        if (intentServiceClass != null) {
            sendClientId(app, intentServiceClass);
        }
    }

    /**
     * Names the service that receives push events; once push is started it gets the client id.
     */
    public void registerPushIntentService(Context context, Class<?> intentService) {
        intentServiceClass = intentService;
        if (clientId != null) {
            sendClientId(context.getApplicationContext(), intentService);
        }
    }

    /**
     * The client id, or null before initialize.
     */
    public String getClientid(Context context) {
        return clientId;
    }

    /**
     * Delivers a pass-through payload to the registered intent service, or, when none is
     * registered in this process, to the GTIntentService the manifest declares.
     */
    public static void deliver(Context context, String payload) {
        Context app = context.getApplicationContext();
        Class<?> target = INSTANCE.intentServiceClass != null ? INSTANCE.intentServiceClass : declaredIntentService(app);
        if (target == null) {
            throw new IllegalStateException("no push intent service registered or declared");
        }
        app.startService(new Intent(app, target).setAction(GTIntentService.ACTION_MESSAGE)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes(StandardCharsets.UTF_8)));
    }

    private void sendClientId(Context app, Class<?> target) {
        app.startService(new Intent(app, target).setAction(GTIntentService.ACTION_CLIENT_ID)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        app.startService(new Intent(app, target).setAction(GTIntentService.ACTION_ONLINE)
                .putExtra(GTIntentService.EXTRA_ONLINE, com.igexin.push.core.task.PushService.getInstance().isOnline()));
    }

    private static Class<?> declaredIntentService(Context app) {
        try {
            ServiceInfo[] services = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            if (services == null) {
                return null;
            }
            for (ServiceInfo info : services) {
                try {
                    Class<?> cls = Class.forName(info.name);
                    if (GTIntentService.class.isAssignableFrom(cls)) {
                        return cls;
                    }
                } catch (ClassNotFoundException ignored) {
                    // a declared service that is not in this build
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // not installed: nothing declared
        }
        return null;
    }
}
