/*
 * Holds the name of one key-value storage file and the keys kept in it: login and current user,
 * access server address and port, city, country and coordinates, a first-bind flag and the API
 * server.
 */
package com.minolio.smart.constant;

public class SpConstant {
    /**
     * sp文件名称
     */
    public static final String SP_FILE_NAME = "sp_file";

    public static final String LOGIN_USER = "login_user";

    public static final String CURRENT_USER = "current_user";

    public static final String ACCESS_SERVER_IP = "access_server_ip";

    public static final String ACCESS_SERVER_PORT = "access_server_port";

    public static final String LOCATION_CITY = "location_city";
    public static final String LOCATION_COUNTRY = "location_country";
    public static final String IS_FIRST_BIND = "is_first_bind";
    public static final String API_SERVER = "api_server";
    public static final String LOCATION_LONG = "location_long";
    public static final String LOCATION_LAT = "location_lat";
}
