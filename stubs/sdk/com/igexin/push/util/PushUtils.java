// Stand-in for the Getui push SDK's helpers (the SDK is not served by any registry).
package com.igexin.push.util;

/**
 * Remembers that the client version was sent on this run.
 */
public class PushUtils {
    private static boolean versionSent;

    public static void afterVersionSent() {
        versionSent = true;
    }

    public static boolean isVersionSent() {
        return versionSent;
    }
}
