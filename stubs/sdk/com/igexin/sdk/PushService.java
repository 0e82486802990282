// Stand-in for the Getui push SDK's service slot (the SDK is not served by any registry).
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the app subclasses and names in initialize. The stand-in keeps its connection in
 * memory (com.igexin.push.core.task.PushService), so this service only has to exist.
 */
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
