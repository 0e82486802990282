package com.minolio.smart.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.minolio.smart.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runtime permissions: checks them, asks for them (with the rationale first when Android says the
 * user should be told why) and, when the answer comes back through onRequestPermissionsResult,
 * calls the host's method annotated with @AfterPermissionGranted of that request code.
 */
public class PermissionUtils {
    private static final String TAG = "PermissionUtils";

    /**
     * True when every permission is granted; always true below Android 6, where the manifest grants
     * them at install.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for perms. When the user refused before, the rationale is shown first and the request
     * follows its OK button.
     */
    public static void requestPermissions(final Activity host, String rationale, final int requestCode, final String... perms) {
        if (hasPermissions(host, perms)) {
            runAnnotatedMethods(host, requestCode);
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale = showRationale || ActivityCompat.shouldShowRequestPermissionRationale(host, perm);
        }
        if (showRationale) {
            new AlertDialog.Builder(host)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(host, perms, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            ActivityCompat.requestPermissions(host, perms, requestCode);
        }
    }

    /**
     * To be called from the host's onRequestPermissionsResult: runs the annotated methods of
     * requestCode only when every permission asked for was granted.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults, Object host) {
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Logger.i(TAG, "denied, requestCode = " + requestCode);
                return;
            }
        }
        runAnnotatedMethods(host, requestCode);
    }

    private static void runAnnotatedMethods(Object host, int requestCode) {
        for (Method method : host.getClass().getDeclaredMethods()) {
            AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
            if (ann == null || ann.value() != requestCode || method.getParameterTypes().length != 0) {
                continue;
            }
            try {
                method.setAccessible(true);
                method.invoke(host);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "runAnnotatedMethods: " + method.getName() + " failed", e.getCause());
            } catch (Exception e) {
                Log.e(TAG, "runAnnotatedMethods: " + method.getName(), e);
            }
        }
    }
}
