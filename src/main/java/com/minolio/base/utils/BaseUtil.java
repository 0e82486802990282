package com.minolio.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Small app-wide helpers: random ids, the app's own version and list building.
 */
public class BaseUtil {

    /**
     * A fresh random UUID as 32 lower-case hex digits, without dashes.
     */
    public static String createUUIDStr() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * versionName from the manifest, or "" when the package cannot be read.
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * versionCode from the manifest, or 0 when the package cannot be read.
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A new modifiable list holding the array's items in order; null gives an empty list.
     */
    public static <T> List<T> createListByArray(T[] array) {
        List<T> list = new ArrayList<T>();
        if (array != null) {
            list.addAll(Arrays.asList(array));
        }
        return list;
    }

    public static void copyText2Clipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
