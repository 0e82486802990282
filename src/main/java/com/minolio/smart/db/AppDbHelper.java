/*
 * Opens the local SQLite database through OrmLite and defines its two tables, one for login
 * results and one for user devices. getDBHelper hands out a single shared instance built from the
 * application context. The two DAO getters build their DAO on the first call and reuse it
 * afterwards. Tables are created on first open, then dropped and rebuilt whenever the schema
 * version changes.
 */
package com.minolio.smart.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.minolio.smart.bean.resp.LoginResult;
import com.minolio.smart.bean.resp.SmartUserDevice;

import java.sql.SQLException;

@SuppressWarnings("unused")
public class AppDbHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DbHelper";

    private static final String DB_NAME = "smart.db";
    /**
     * Raising this number makes onUpgrade drop and rebuild both tables, so every stored login row
     * and device row is lost.
     */
    private static final int DB_VERSION = 2;

    /**
     * 单例模式维护一个唯一的数据库连接
     */
    private static AppDbHelper instance = null;

    private Dao<LoginResult, String> userInfoDao;
    private Dao<SmartUserDevice, Integer> smartUserDeviceDao;

    public AppDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized AppDbHelper getDBHelper(Context context) {
        // The application context is kept so the shared helper does not hold on to an activity.
        // Only the first caller's context is ever used.
        context = context.getApplicationContext();
        if (instance == null) {
            synchronized (AppDbHelper.class) {
                if (instance == null) {
                    instance = new AppDbHelper(context);
                }
            }
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // A failed create is only logged, which leaves that table missing.
            TableUtils.createTableIfNotExists(connectionSource, LoginResult.class);
            TableUtils.createTableIfNotExists(connectionSource, SmartUserDevice.class);
        } catch (SQLException e) {
            Log.e(TAG, "onCreate-e:" + e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors, so dropping a table that was never created does not
            // abort the rebuild.
            TableUtils.dropTable(connectionSource, LoginResult.class, true);
            TableUtils.dropTable(connectionSource, SmartUserDevice.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Dao<LoginResult, String> getUserInfoDao() throws SQLException {
        if (userInfoDao == null) {
            userInfoDao = getDao(LoginResult.class);
        }
        return userInfoDao;
    }

    public Dao<SmartUserDevice, Integer> getSmartUserDeviceDao() throws SQLException {
        if (smartUserDeviceDao == null) {
            smartUserDeviceDao = getDao(SmartUserDevice.class);
        }
        return smartUserDeviceDao;
    }
}
