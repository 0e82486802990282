/*
 * Stores and reads two account strings, the current user and the login user, under separate keys
 * in the same SpUtil file, "sp_file". Both getters return null when nothing has been saved under
 * their key.
 */
package com.minolio.smart.util;

import android.content.Context;

import com.minolio.base.utils.SpUtil;

/**
 * 用户信息工具类
 */

public class UserUtil {

    public static void saveCurrentUser(Context context, String user) {
        SpUtil spUtil = new SpUtil(context, "sp_file");
        spUtil.putString("current_user", user);
    }

    /**
     * 获取当前用户账号
     */
    public static String getCurrentUser(Context context) {
        SpUtil spUtil = new SpUtil(context, "sp_file");
        // SceneUtils uses this value as the UserName of every scene command, so it may be null
        // there too.
        return spUtil.getString("current_user", null);
    }

    /**
     * 保存登录用户
     */
    public static void saveLoginUser(Context context, String account) {
        SpUtil spUtil = new SpUtil(context, "sp_file");
        spUtil.putString("login_user", account);
    }

    /**
     * 获取登陆用户账号
     */
    public static String getLoginUser(Context context) {
        SpUtil spUtil = new SpUtil(context, "sp_file");
        return spUtil.getString("login_user", null);
    }
}
