/*
 * Keeps device records for each user account in the local database, filtered by the columns
 * userAccount, dvBigType, localState and MAC. The DAO is taken from the shared AppDbHelper in a
 * static block when the class loads. Every query method returns null, not an empty list, when the
 * DAO is missing or the query fails. SQL errors are printed rather than thrown.
 */
package com.minolio.smart.db;

import com.j256.ormlite.dao.Dao;
import com.minolio.smart.App;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.util.Logger;

import java.sql.SQLException;
import java.util.List;

public class SmartUserDeviceDao {

    private static final String TAG = "SmartUserDeviceDao";
    private static AppDbHelper helper;
    private static Dao<SmartUserDevice, Integer> dao;

    static {
        try {
            if (helper == null) {
                // App.sInstance must already be set on first use of this class, since the helper
                // is built from it.
                helper = AppDbHelper.getDBHelper(App.sInstance);
                dao = helper.getSmartUserDeviceDao();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void add(SmartUserDevice userDevice) {
        try {
            // A plain insert: a record whose id already exists fails and is only logged.
            // addOrUpdate handles existing ids.
            dao.create(userDevice);
        } catch (SQLException e) {
            Logger.e(TAG, "add-e:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void add(List<SmartUserDevice> list) {
        // A null or empty list returns at once. Each record is inserted on its own, so one failed
        // insert does not stop the rest.
        if (list == null || list.size() < 1) {
            return;
        }
        for (SmartUserDevice smartUserDevice : list) {
            add(smartUserDevice);
        }
    }

    public static void delete(SmartUserDevice userDevice) {
        try {
            // Delete matches on the record's id.
            dao.delete(userDevice);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void deleteAllDeviceByUserAndLocalState(String userAccount, int localState) {
        try {
            // Matching rows are fetched first and then deleted as a list, so records of other
            // accounts or other local states stay in place.
            List<SmartUserDevice> deviceList = dao.queryBuilder().where().eq("userAccount", userAccount).and().eq("localState", localState).query();
            dao.delete(deviceList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void addOrUpdate(SmartUserDevice smartUserDevice) {
        try {
            if (dao != null) {
                // A record whose id is already in the table is updated; otherwise it is inserted.
                dao.createOrUpdate(smartUserDevice);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void update(SmartUserDevice smartUserDevice) {
        try {
            if (dao != null) {
                dao.update(smartUserDevice);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void deleteDeviceListByUserAndLocalState(String userAccount, int localState, String dvBigType) {
        try {
            // Works like deleteAllDeviceByUserAndLocalState but is narrowed to one category. With
            // BIG_TYPE_SWITCH, for example, only that account's switch records in that state are
            // removed.
            List<SmartUserDevice> deviceList = dao.queryBuilder().where().eq("userAccount", userAccount).and().eq("dvBigType", dvBigType).and().eq("localState", localState).query();
            dao.delete(deviceList);
        } catch (SQLException e) {
            Logger.e(TAG, "deleteDeviceListByUserAndLocalState-e:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public static List<SmartUserDevice> getDeviceListByUser(String userAccount) {
        try {
            if (dao != null) {
                return dao.queryBuilder().where().eq("userAccount", userAccount).query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<SmartUserDevice> getDeviceListByUserAndBigtype(String userAccount, String bigType) {
        try {
            if (dao != null) {
                // getDeviceList below runs this same query with the same two filters.
                return dao.queryBuilder().where().eq("userAccount", userAccount).and().eq("dvBigType", bigType).query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static SmartUserDevice getDevice(String userAccount, String mac) {
        try {
            if (dao != null) {
                // Returns the first record with both this account and this MAC, or null. The MAC
                // is compared exactly, so its case and separators must match the stored form.
                return dao.queryBuilder().where().eq("userAccount", userAccount).and().eq("MAC", mac).queryForFirst();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<SmartUserDevice> getDeviceListByUserAndLocalState(String userAccount, int localState) {
        try {
            if (dao != null) {
                return dao.queryBuilder().where().eq("userAccount", userAccount).and().eq("localState", localState).query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<SmartUserDevice> getDeviceList(String userAccount, String dvBigType) {
        try {
            if (dao != null) {
                return dao.queryBuilder().where().eq("userAccount", userAccount).and().eq("dvBigType", dvBigType).query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}
