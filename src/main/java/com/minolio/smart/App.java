/*
 * Keeps process-wide app state in public static fields: the database helper, scene and device
 * lists shared between screens, a registry of open activities, and a map of device request types
 * keyed by cid. onCreate starts crash reporting, stores the instance and opens the database
 * helper. The framework calls attachBaseContext before onCreate, so MultiDex is installed before
 * any of that runs.
 */
package com.minolio.smart;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.minolio.smart.bean.resp.SceneListRespBean;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.bean.scene.SceneContentInfo;
import com.minolio.smart.db.AppDbHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class App extends Application {

    private static final String TAG = "App";
    public static App sInstance;

    public static AppDbHelper dbHelper;

    //场景的名字
    public static List<SceneListRespBean> sceneList;

    //用户设备列表数据
    public static List<SmartUserDevice> deviceList;

    //创建情景里面的所有设备信息
    public static List<SceneContentInfo> list_content;

    //被执行的设备数据
    public static SceneContentInfo sceneContentInfo;


    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        sInstance = this;

        dbHelper = AppDbHelper.getDBHelper(this);

    }

    // activity管理相关-------------------------------------
    public static List<Activity> sAtyList;

    /**
     * Creates the list on first use. The same activity added twice is stored twice.
     */
    public static void addAty(Activity aty) {
        if (sAtyList == null) {
            sAtyList = new ArrayList<Activity>();
        }
        sAtyList.add(aty);
    }

    public static void removeAty(Activity aty) {
        if (sAtyList == null) {
            return;
        }
        sAtyList.remove(aty);
    }

    /**
     * Finishes every registered activity, then sets the list to null, so the next addAty starts a
     * fresh one.
     */
    public static void removeAndFinishAllAty() {
        if (sAtyList == null) {
            return;
        }
        for (int i = 0; i < sAtyList.size(); i++) {
            sAtyList.get(i).finish();
        }
        sAtyList.clear();
        sAtyList = null;
    }

    //---------------------------------------------------

    // 配网的设备类型相关-----------------------------------

    public static Map<String, String> sDeviceReqTypeMap;

    /**
     * Creates the map on first use. A second save for the same cid replaces the earlier type.
     */
    public static void saveDeviceReqType(String cid, String type) {
        if (sDeviceReqTypeMap == null) {
            sDeviceReqTypeMap = new HashMap<String, String>();
        }
        sDeviceReqTypeMap.put(cid, type);
    }

    /**
     * Returns null when nothing was saved for this cid, and also when no type was ever saved at
     * all.
     */
    public static String getDeviceReqType(String cid) {
        if (sDeviceReqTypeMap == null) {
            return null;
        }
        return sDeviceReqTypeMap.get(cid);
    }
    //---------------------------------------------------

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


}
