/*
 * Stores and looks up login results in the local database through a DAO obtained once, in a static
 * block, when the class loads. Username lookups go through getLoginResultByUserName, which
 * addOrUpdate, the token and password getters and deleteLoginResult all reuse. SQL errors are
 * printed and swallowed, so a failing call does nothing or returns null.
 */
package com.minolio.smart.db;

import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.minolio.smart.App;
import com.minolio.smart.bean.resp.LoginResult;
import com.minolio.smart.util.UserUtil;

import java.sql.SQLException;
import java.util.List;

@SuppressWarnings("unused")

public class LoginResultDao {
    private static final String TAG = "LoginResultDao";
    private static AppDbHelper helper;
    private static Dao<LoginResult, String> dao;

    static {
        try {
            // App.sInstance must already be set when this class is first used, because the helper
            // is built from it here. If the DAO cannot be made, it stays null.
            if (helper == null) {
                helper = AppDbHelper.getDBHelper(App.sInstance);
                dao = helper.getUserInfoDao();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void addOrUpdate(LoginResult loginResult) {
        try {
            if (dao != null) {
                Log.e(TAG, "addOrUpdate");
                // createOrUpdate matches on the id, so a user's stored row is updated only when
                // the new result carries that row's id.
                LoginResult stored = getLoginResultByUserName(loginResult.username);
                // If a row is already stored for the same username, its Platfromid is copied over
                // so createOrUpdate rewrites that row instead of adding a second one. An unknown
                // username keeps the id it came with.
                if (stored != null) {
                    loginResult.Platfromid = stored.Platfromid;
                }
                dao.createOrUpdate(loginResult);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void add(LoginResult loginResult) {
        try {
            if (dao != null) {
                Log.e(TAG, "addOrUpdate");
                // A plain insert: a row whose id already exists fails, and the error is only
                // printed.
                dao.create(loginResult);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void update(LoginResult loginResult) {
        try {
            if (dao != null) {
                Log.e(TAG, "update before:" + loginResult.toString());
                dao.update(loginResult);
                // The after-log reads the current user's row, which is not necessarily the row
                // just written.
                Log.e(TAG, "update after:" + getLoginResultByUserName(UserUtil.getCurrentUser(App.sInstance)));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when the DAO is missing or the query fails.
     */
    public static List<LoginResult> getAllLoginResult() {
        try {
            if (dao != null) {
                return dao.queryForAll();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static LoginResult getLoginResultByUserName(String username) {
        try {
            if (dao != null) {
                // Only the first row is returned, even if several rows share the username. Returns
                // null when none match.
                return dao.queryBuilder().where().eq("username", username).queryForFirst();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getTokenByUserName(String username) {
        String token = null;
        LoginResult loginResultByUserName = getLoginResultByUserName(username);
        if (loginResultByUserName != null) {
            token = loginResultByUserName.token;
        }
        return token;
    }

    public static String getUserPwdByUserName(String username) {
        // A null or empty username returns null without running a query.
        if (TextUtils.isEmpty(username)) {
            return null;
        }
        String userPwd = null;
        LoginResult loginResultByUserName = getLoginResultByUserName(username);
        if (loginResultByUserName != null) {
            userPwd = loginResultByUserName.userPwd;
        }
        return userPwd;
    }

    public static void deleteLoginResult(LoginResult loginResult) {
        // The check is by username, but delete removes by id, so the given result must carry the
        // stored row's id to remove anything.
        if (getLoginResultByUserName(loginResult.username) != null) {
            try {
                dao.delete(loginResult);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteList() {
        List<LoginResult> loginResultList = getAllLoginResult();
        // This check covers both the null from a failed query and an empty table, so delete only
        // runs when there are rows to remove.
        if (loginResultList != null && loginResultList.size() > 0) {
            try {
                dao.delete(loginResultList);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
