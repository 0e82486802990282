// Stand-in for the Getui push SDK's configuration (the SDK is not served by any registry).
package com.igexin.push.core;

import java.nio.charset.StandardCharsets;

/**
 * What the client tells the push server about itself when it starts.
 */
public class PushConfig {
    public static String token = "";
    public static int versionCode = 1;
    public static String versionName = "1.0";
    public static byte[] startupData = "startup".getBytes(StandardCharsets.UTF_8);
}
