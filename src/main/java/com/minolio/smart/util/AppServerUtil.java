/*
 * Stores and reads the API server URL and the access server address and port, and reads the LAN
 * command address, all in the "sp_file" preferences, with built-in defaults when nothing is
 * stored. Every accessor opens its own SpUtil on that file, so a value written by a setter is seen
 * by the next getter without any shared state in this class. HttpUtil reads the API server from
 * here when it builds its base URL.
 */
package com.minolio.smart.util;

import android.content.Context;
import android.text.TextUtils;

import com.minolio.base.utils.SpUtil;
import com.minolio.smart.constant.DeviceConstant;

public class AppServerUtil {
    /**
     * Saved under "api_server"; getApiServer treats a stored empty string as unset and falls back
     * to the default.
     */
    public static void setApiServer(Context context, String apiServer) {
        SpUtil spUtil = new SpUtil(context, "sp_file");
        spUtil.putString("api_server", apiServer);
    }

    public static void setAccessServerIp(Context context, String ip) {
        SpUtil spUtil = new SpUtil(context, "sp_file");
        spUtil.putString("access_server_ip", ip);
    }

    /**
     * The port lives under its own int key, so changing the address does not reset it.
     */
    public static void setAccessServerPort(Context context, int port) {
        SpUtil spUtil = new SpUtil(context, "sp_file");
        spUtil.putInt("access_server_port", port);
    }

    public static String getAccessServerIp(Context context) {
        SpUtil spUtil = new SpUtil(context, "sp_file");
        // The default server is used until an address is stored
        return spUtil.getString("access_server_ip", getDefaultAccessServerIp());
    }

    public static int getAccessServerPort(Context context) {
        SpUtil spUtil = new SpUtil(context, "sp_file");
        // The default port is used until a port is stored
        return spUtil.getInt("access_server_port", getDefaultAccessServerPort());
    }

    /**
     * Where LAN commands go over UDP; the limited broadcast address until another is stored.
     */
    public static String getLanAddress(Context context) {
        SpUtil spUtil = new SpUtil(context, "sp_file");
        return spUtil.getString("lan_address", DeviceConstant.BROADCAST_IP);
    }

    public static String getApiServer(Context context) {
        SpUtil spUtil = new SpUtil(context, "sp_file");
        String server = spUtil.getString("api_server", null);
        // isEmpty catches both a missing value (null default above) and an empty stored string.
        if (TextUtils.isEmpty(server)) {
            server = getApiDefaultServer();
        }
        return server;
    }

    public static String getDefaultAccessServerIp() {
        return "203.0.113.20";
    }

    public static int getDefaultAccessServerPort() {
        return 5894;
    }

    public static String getDefaultApiServer() {
        return "https://smart-api.example/";
    }

    public static String getApiDefaultServer() {
        String server = "https://smart-api.example/";
        if (AppUtil.isZh()) {
            server = AppServerUtil.getDefaultApiServer();
        }
        return server;
    }
}
