/*
 * Runs the app's home screen: a drawer with account, email-binding, version and logout entries, a
 * grid of up to eight scenes, and a two-column grid of device categories. On creation it starts
 * the device-handling service and the push SDK, fetches the user's devices from the server and
 * rewrites their local copies. Each resume reloads the scene list, sorts it and keeps the entries
 * with sort below 9 for the grid; when fewer than four scenes exist, it creates the missing
 * defaults one request at a time. Scene add, rename and control, email binding with a verification
 * code, version checks, QR scanning and apk download each run as an RxCallback request whose
 * handler updates shared fields, dialogs and the grid. A server errcode of 101 on devices, scenes
 * or user info leads to the login screen.
 */
package com.minolio.smart.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.minolio.base.dialog.BindEmailDialogFgt;
import com.minolio.base.dialog.HintDialogFgt;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.dialog.VersionDialogFgt;
import com.minolio.base.utils.BaseUtil;
import com.minolio.base.utils.RegexUtil;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.adapter.ProductTypeAdapter;
import com.minolio.smart.adapter.ProductTypeRecyclerAdapter;
import com.minolio.smart.bean.ProductType;
import com.minolio.smart.bean.UpSceneReqBean;
import com.minolio.smart.bean.req.AccountOrEmailExistReqBean;
import com.minolio.smart.bean.req.AddSceneReqBean;
import com.minolio.smart.bean.req.BindEmailReqBean;
import com.minolio.smart.bean.req.SendEmailAuthCodeReqBean;
import com.minolio.smart.bean.resp.GetSceneRespBean;
import com.minolio.smart.bean.resp.GetSmartUserDevicesResult;
import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.bean.resp.LoginResult;
import com.minolio.smart.bean.resp.SceneListRespBean;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.bean.resp.UserInfoRespBean;
import com.minolio.smart.bean.resp.VersionRespBean;
import com.minolio.smart.bll.HttpApiHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.db.SmartUserDeviceDao;
import com.minolio.smart.permission.AfterPermissionGranted;
import com.minolio.smart.permission.PermissionUtils;
import com.minolio.smart.product.anhome.bll.AnHomeSubPushSign;
import com.minolio.smart.product.anhome.service.DemoIntentService;
import com.minolio.smart.product.anhome.service.DemoPushService;
import com.minolio.smart.product.valves.ui.ValveDeviceListAty;
import com.minolio.smart.product.scene.MySceneActivity;
import com.minolio.smart.service.DeviceHandleService;
import com.minolio.smart.service.DownloadApkService;
import com.minolio.smart.util.AppUtil;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.UserUtil;
import com.minolio.smart.zxing.CaptureActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Subscription;

/**
 * Takes input from four sources. Grid taps run a scene and grid long-presses rename one. Taps on
 * the category recycler arrive through onListener, and the drawer views share onClick.
 * mCurrentToken, findView, toAty, showDialogFgt and dismissDialogLossState are inherited rather
 * than declared here.
 */
public class MainAty extends SmartBaseAty implements AdapterView.OnItemClickListener, View.OnClickListener, ProductTypeRecyclerAdapter.RecyclerItemOnClickListener, AdapterView.OnItemLongClickListener {
    private final static String TAG = "MainAty";
    private Toolbar toolbar;
    private DrawerLayout drawer;
    private TextView tvUser, tvUserEmail, tvVersion, tvUpdate, tvSysSet, tvAlertUserInfo, mTvBind;
    private Button btnQuit;
    private ProductTypeAdapter mAdapter;
    private ProductTypeRecyclerAdapter mPlusAdapter;
    private RecyclerView mRecycler;
    /**
     * Category entries shown by the recycler. The index in this list is the position onListener
     * maps to a type key, and toDeviceListAty reads the display name from the same index.
     */
    private List<ProductType> list;
    private GridView gridView;
    private LoginResult loginResult;
    private String httpVerionCode, httpVersionName;
    private boolean isSupportGoogle;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AlertDialog dialog_scene_updata_name;
    private EditText et_scene_name;
    /**
     * Full scene list from the last successful load, sorted ascending by sort in comparelist.
     * While default scenes are being created, local entries with an empty id are appended to it.
     */
    private List<SceneListRespBean> scene_list;
    /**
     * Scene picked by the last long-press. upSceneName reads its id, and nothing happens on rename
     * while it is still null.
     */
    private SceneListRespBean upName_sceneListRespBean;
    private AlertDialog dialog_prompt;
    /**
     * Subset of scene_list with sort below 9, in sort order, backing the home grid. Its entries
     * are the same objects as in scene_list, so renaming one here also renames it there.
     */
    private List<SceneListRespBean> list_8;
    private Button bt_scene_cancel;
    private Button bt_scene_sure;
    /**
     * Name the rename dialog opened with. It is null in add mode, and the duplicate-name loop uses
     * that to tell add from rename.
     */
    private String et_name;
    private String userName;
    /**
     * Id of the scene being renamed. upSceneName sets it, and upName reads it again when it builds
     * the update request after the scene fetch returns.
     */
    private String upsceneID;
    /**
     * Grid position of the long-pressed scene. After a successful rename, upName writes the new
     * name back to list_8 at this index.
     */
    private int long_positon;

    private Subscription userInfoSubscription, bindVCodeSubscription, dataSubscription, getDeviceListSubscription;
    /**
     * isShowLoading gates the loading dialog in the scene add, scene control, rename and version
     * requests. It becomes true on the first onResume and is not cleared in this class. isBinded
     * picks bind or change mode when the email dialog opens.
     */
    private boolean isShowLoading = false, isBinded = false;
    private VersionDialogFgt versionDialogFgt;
    private LoadingDialogFgt loadingDialogFgt;
    private BindEmailDialogFgt bindFgt;
    private HintDialogFgt hintDialogFgt;
    private ArrayList<SmartUserDevice> dataList;
    private int mTotalNum;
    private int mTestVersion = 2;
    /**
     * Sent to the device list screen as isGetData. It becomes true only after a device fetch
     * returns data with errcode 0, and it is reset on a fetch error and on every onRestart.
     */
    private boolean mIsGetData = false;
    private boolean isAppUpdating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initlist must run before viewInit, because viewInit hands list_8 to the grid adapter and
        // that list must not be null.
        initlist();
        getuiInit();
        viewInit();

        // Skips starting the service when its static isStart flag is already set, so recreating
        // this screen does not issue another start.
        if (!DeviceHandleService.isStart) {
            startService(new Intent(MainAty.this, DeviceHandleService.class));
        }

        // userName is read after viewInit. getAllDevice below uses it to look up the stored token
        // for this account, while the other requests use mCurrentToken.
        userName = UserUtil.getCurrentUser(MainAty.this);
        getAllDevice();

    }

    private void getAllDevice() {
        // Runs once per creation of this screen. Failures only clear mIsGetData and log, so the
        // stored devices stay as they were.
        getDeviceListSubscription = HttpApiHelper.getSmartUserDevices(LoginResultDao.getTokenByUserName(userName), null, null, new RxCallback<HttpResult<GetSmartUserDevicesResult>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mIsGetData = false;
                Logger.e(TAG, "onError UnknownHostException:" + e.getMessage() + ",toString = " + e.toString());
            }

            @Override
            public void onNext(HttpResult<GetSmartUserDevicesResult> getSmartUserDevicesResultHttpResult) {
                handleGetSmartUserDevicesResult(getSmartUserDevicesResultHttpResult);
            }
        });
    }

    private void handleGetSmartUserDevicesResult(HttpResult<GetSmartUserDevicesResult> getSmartUserDevicesResultHttpResult) {
        // A null reply or a reply with null data leaves the database untouched and marks the data
        // as not fetched.
        if (getSmartUserDevicesResultHttpResult == null) {
            mIsGetData = false;
            Logger.i(TAG, "---getSmartUserDevicesResultHttpResult == null");
            return;
        }

        if (getSmartUserDevicesResultHttpResult.errcode == 0) {
            if (getSmartUserDevicesResultHttpResult.data == null) {
                mIsGetData = false;
                Logger.i(TAG, "---getSmartUserDevicesResultHttpResult.data == null");
                return;
            }
            // Set before the rows are written, so the flag reports a successful reply even while
            // the local rewrite below is still in progress.
            mIsGetData = true;
            Logger.i(TAG, "---getSmartUserDevicesResultHttpResult.data == useful");
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            dataList.clear();
            GetSmartUserDevicesResult preList = getSmartUserDevicesResultHttpResult.data;
            mTotalNum = getSmartUserDevicesResultHttpResult.data.total;
            // Called before the database rewrite below, so subAnHomePush compares the new server
            // rows with the devices stored before this reply.
            subAnHomePush(getSmartUserDevicesResultHttpResult.data.rows);
            // Only rows with localState 0 for this user are deleted and then re-added, each tagged
            // with the account and state 0. A refresh therefore replaces the server-sourced copies
            // and keeps entries with any other localState. Example: stored rows with states 0, 0
            // and 1 and a reply of three rows end as three state-0 rows plus the untouched state-1
            // row.
            SmartUserDeviceDao.deleteAllDeviceByUserAndLocalState(userName, 0);
            for (SmartUserDevice tempDevice:preList.rows
                 ) {
                tempDevice.userAccount = userName;
                tempDevice.localState = 0;
                SmartUserDeviceDao.add(tempDevice);
            }

        } else if (getSmartUserDevicesResultHttpResult.errcode == 101) {
            // errcode 101 finishes every activity and opens login; other non-zero codes are
            // ignored here.
            toLoginAty();
        }
    }

    private void subAnHomePush(List<SmartUserDevice> preList) {
        // Stored "anhome" devices of the current user are compared with every server row passed
        // in. The push flag is set when the counts differ (for example 3 server rows against 2
        // stored) or when the counts match but some stored device is missing from the server rows,
        // as judged by SmartUserDevice.equals. This method only sets the flag to true. Two empty
        // lists leave it untouched.
        List<SmartUserDevice> nowList = SmartUserDeviceDao.getDeviceList(UserUtil.getCurrentUser(this), "anhome");
        int preSize = preList == null ? 0 : preList.size();
        int nowSize = (nowList == null ? 0 : nowList.size());
        if (preSize != nowSize) {
            AnHomeSubPushSign.setIsNeedBindPush(true);
        } else {
            if (preSize != 0) {
                if (!preList.containsAll(nowList)) {
                    AnHomeSubPushSign.setIsNeedBindPush(true);
                }
            }
        }

    }

    private void initlist() {
        // Created empty so the grid adapter can take it in viewInit; comparelist refills this same
        // instance later.
        list_8 = new ArrayList<>();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the scenes, so returning from the scene screens refreshes the grid
        // and may start default-scene creation again.
        isShowLoading = true;
        loadSceneListData();
    }

    private void loadSceneListData() {
        // Shared by onResume, the swipe gesture and the add-scene chain. The handle is kept so
        // onDestroy can cancel it, and each call replaces the previous handle.
        dataSubscription = HttpApiHelper.getSceneList(
                mCurrentToken,
                new RxCallback<HttpResult<List<SceneListRespBean>>>() {
                    @Override
                    public void onStart() {
                        // The spinner turns on when the request starts and turns off on reply,
                        // completion or error, so it also stops after a failed load.
                        swipeRefreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onNext(HttpResult<List<SceneListRespBean>> respBeanHttpResult) {
                        swipeRefreshLayout.setRefreshing(false);
                        Logger.i(TAG, "...00000...sceneList...." + respBeanHttpResult);
                        processSceneListData(respBeanHttpResult);
                    }

                    @Override
                    public void onCompleted() {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }


    private void processSceneListData(HttpResult<List<SceneListRespBean>> respBeanHttpResult) {
        // A null reply is dropped. A non-zero errcode other than 101 also leaves the grid and
        // scene_list unchanged.
        if (respBeanHttpResult == null) {
            return;
        }
        if (respBeanHttpResult.errcode == 0) {
            scene_list = respBeanHttpResult.data;
            if (scene_list == null) {
                scene_list = new ArrayList<>();
            }
            // comparelist sorts scene_list and refills list_8 before the count check, so the grid
            // shows the loaded scenes even if a default add follows.
            comparelist();

            // The check uses the full scene_list size, not list_8. Each branch requests the first
            // missing default, and processAddSceneResultData chains the rest. Example: with 1
            // scene loaded, type 2 is requested; on success type 3, then type 4, then a reload
            // returns 4 scenes and nothing more is requested. With 4 or more scenes, no default is
            // added.
            if (scene_list.size() == 0) {
                addDefateScene(getString(R.string.at_home), "1", 1);
            } else if (scene_list.size() == 1) {
                addDefateScene(getString(R.string.go_out), "2", 2);
            } else if (scene_list.size() == 2) {
                addDefateScene(getString(R.string.sleep), "3", 3);
            } else if (scene_list.size() == 3) {
                addDefateScene(getString(R.string.get_up), "4", 4);
            }

            // Redraws with list_8 at once, while any default-scene request is still in flight.
            mAdapter.setDatas(list_8);
            Logger.i(TAG, ".......场景刷新界面...list_8.size=" + list_8.size());
        } else if (respBeanHttpResult.errcode == 101) {
            toLoginAty();
        }

    }

    private void refreshFinished() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
        }
    }

    private void toLoginAty() {
        // All activities are finished before login starts, so login is left alone on the back
        // stack. The finish call also covers this activity.
        App.removeAndFinishAllAty();
        startActivity(new Intent(this, LoginAty.class));
        finish();
    }

    @SuppressWarnings("unchecked")
    private void comparelist() {
        // Sorts ascending by getSort. Equal sorts keep their order from the server, because
        // Collections.sort is stable.
        Collections.sort(scene_list, new Comparator<SceneListRespBean>() {
            @Override
            public int compare(SceneListRespBean lhs, SceneListRespBean rhs) {
                if (lhs.getSort() > rhs.getSort()) {
                    return 1;
                } else if (lhs.getSort() == rhs.getSort()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        // Example: sorts 3, 1, 12, 2 become 1, 2, 3, 12, and list_8 gets the scenes with sort 1, 2
        // and 3. Scenes with sort 9 or more stay only in scene_list.
        list_8.clear();
        if (scene_list != null) {
            for (int i = 0; i < scene_list.size(); i++) {
                SceneListRespBean sceneListRespBean = scene_list.get(i);
                if (sceneListRespBean.getSort() < 9) {
                    list_8.add(sceneListRespBean);

                }
            }
        }

    }

    /**
     * Builds an add request with empty content. Callers pass ImgType "1" to "4" with the default
     * names and "0" with user-typed names; processAddSceneResultData branches on that value to
     * decide what follows a success.
     */
    private void addDefateScene(String name, String imgType, int sort) {
        AddSceneReqBean addSceneReqBean = new AddSceneReqBean();
        addSceneReqBean.Name = name;
        addSceneReqBean.UserName = userName;
        addSceneReqBean.Content = "";
        addSceneReqBean.ImgType = imgType;
        addSceneReqBean.Sort = sort;
        addSceneToService(addSceneReqBean);
    }

    private void addSceneToService(final AddSceneReqBean addSceneReqBean) {
        HttpApiHelper.addScene(
                mCurrentToken,
                addSceneReqBean,
                new RxCallback<HttpResult<String>>() {
                    @Override
                    public void onStart() {
                        // Each step of the default chain builds and shows its own loading dialog,
                        // replacing the reference in loadingDialogFgt.
                        if (isShowLoading) {
                            loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                            showDialogFgt(loadingDialogFgt, "loading");
                        }
                    }

                    @Override
                    public void onNext(HttpResult<String> stringHttpResult) {
                        // The dialog is dismissed before the result is processed, and again on
                        // completion and on error, so every path closes it.
                        dismissDialogLossState(loadingDialogFgt);
                        processAddSceneResultData(addSceneReqBean, stringHttpResult);
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialogLossState(loadingDialogFgt);
                    }
                }
        );
    }

    /**
     * After a successful add of default type 1–3, a local entry with an empty id is appended and
     * the next default is requested. Type 4 ends the chain and, like any other type (user scenes
     * with "0"), reloads the list from the server, which gives the new scenes their ids. A failed add stops the chain until the
     * next load.
     */
    private void processAddSceneResultData(AddSceneReqBean addSceneReqBean, HttpResult<String> addSceneHttpResult) {
        if (addSceneHttpResult == null) {
            return;
        }
        if (addSceneHttpResult.errcode == 0) {
            if (addSceneReqBean.ImgType.equals("1")) {
                scene_list.add(new SceneListRespBean("", getString(R.string.at_home), "1", 1));
                addDefateScene(getString(R.string.go_out), "2", 2);
            } else if (addSceneReqBean.ImgType.equals("2")) {
                scene_list.add(new SceneListRespBean("", getString(R.string.go_out), "2", 2));
                addDefateScene(getString(R.string.sleep), "3", 3);
            } else if (addSceneReqBean.ImgType.equals("3")) {
                scene_list.add(new SceneListRespBean("", getString(R.string.sleep), "3", 3));
                addDefateScene(getString(R.string.get_up), "4", 4);
            } else if (addSceneReqBean.ImgType.equals("4")) {
                scene_list.add(new SceneListRespBean("", getString(R.string.get_up), "4", 4));
                loadSceneListData();
            } else {
                loadSceneListData();
            }
            // Runs after the local append in every success branch, so the new entry is sorted into
            // list_8 and shown before the next add or the reload finishes.
            comparelist();
            mAdapter.setDatas(list_8);
        }

    }

    private void getuiInit() {
        // The push SDK is initialised and its intent service registered, both with the application
        // context so they are not bound to this activity.
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);
    }

    @SuppressLint("ResourceType")
    private void viewInit() {
        Logger.e(TAG, "onCreate()");
        this.toolbar = findView(R.id.toolbar);
        this.toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.bg_valve_selector_menu));
        this.setSupportActionBar(toolbar);
        this.drawer = findView(R.id.drawer_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string
                .navigation_drawer_close) {
            // scale and shift the main content along with the opening drawer
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                View content = drawer.getChildAt(0);
                // Example at slideOffset 0.5: offset 0.1, so the content scales to 0.9; the drawer
                // gets alpha 0.8 and scale 0.85, and the content shifts right by half the drawer's
                // measured width. When closed (0), the content is at 1.0 and the drawer at scale
                // 0.7 and alpha 0.6. When open (1), the content is at 0.8 and the drawer is full
                // size and opaque.
                float offset = (slideOffset * (1 - 0.8f));
                float scaleSize = 1 - offset;
                float leftSize = 0.6f + slideOffset * 0.4f;
                float h = (1 - 0.3f * (1 - slideOffset));
                drawerView.setScaleX(h);
                drawerView.setScaleY(h);
                drawerView.setAlpha(leftSize);
                float xPosition = drawerView.getMeasuredWidth() * slideOffset;
                content.setTranslationX(xPosition);
                content.invalidate();
                content.setScaleX(scaleSize);
                content.setScaleY(scaleSize);
            }
        };
        // The hamburger indicator is turned off, so this navigation listener opens the drawer
        // itself. The toggle is still added as a drawer listener so that onDrawerSlide runs.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START);
            }
        });
        toggle.syncState();
        this.drawer.addDrawerListener(toggle);
        gridView = findView(R.id.gridView);
        mRecycler = findView(R.id.recycler);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        mAdapter = new ProductTypeAdapter(this);
        gridView.setAdapter(mAdapter);
        // The adapter gets the list_8 instance itself. Later setDatas calls pass the same list
        // after comparelist has cleared and refilled it.
        mAdapter.setDatas(list_8);
        // The order here fixes the positions onListener maps, from 0 (humidifier) to 5 (lamp).
        list = new ArrayList<>();
        list.add(new ProductType(R.drawable.ic_type_humidifier, R.string.humidifier));
        list.add(new ProductType(R.drawable.ic_type_anhome, R.string.an_home));
        list.add(new ProductType(R.drawable.ic_type_switch, R.string.Switch));
        list.add(new ProductType(R.drawable.ic_type_light, R.string.light));
        list.add(new ProductType(R.drawable.ic_type_valve, R.string.valve));
        list.add(new ProductType(R.drawable.ic_type_lamp, R.string.lamp));
        mPlusAdapter = new ProductTypeRecyclerAdapter(this, list);
        mRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        mPlusAdapter.setOnClickListener(this);
        mRecycler.setAdapter(mPlusAdapter);
        tvUser = findView(R.id.tv_user);
        tvUserEmail = findView(R.id.tv_user_email);
        tvVersion = findView(R.id.tv_version);
        tvUpdate = findView(R.id.tv_update);
        tvSysSet = findView(R.id.tv_sys_set);
        tvAlertUserInfo = findView(R.id.tv_alert_user_info);
        btnQuit = findView(R.id.btn_quit);
        mTvBind = findView(R.id.tv_bind);
        tvUser.setText(UserUtil.getCurrentUser(this));
        // Local login record for the current user. parseInfo and a successful email bind change
        // its email and save it back.
        loginResult = LoginResultDao.getLoginResultByUserName(UserUtil.getCurrentUser(this));
        // Asks the server for the user's email. An empty email opens the bind prompt at once, over
        // the main content.
        checkUserInfo();
        //获取app版本号
        String versionName = BaseUtil.getAppVersionName(this);
        tvVersion.setText(versionName);
        tvUpdate.setOnClickListener(this);
        tvSysSet.setOnClickListener(this);
        tvAlertUserInfo.setOnClickListener(this);
        btnQuit.setOnClickListener(this);
        mTvBind.setOnClickListener(this);
        tvUserEmail.setOnClickListener(this);

        // Pull-to-refresh reloads only the scenes; devices are fetched only in onCreate.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSceneListData();
            }
        });

        findViewById(R.id.tv_about_us).setOnClickListener(this);
    }

    private void checkUserInfo() {
        // Null replies and errcodes other than 0 or 101 are dropped. 101 opens login through toAty
        // and closes only this screen, unlike toLoginAty, which finishes all activities.
        userInfoSubscription = HttpApiHelper.getUserInfo(mCurrentToken, new RxCallback<HttpResult<UserInfoRespBean>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpResult<UserInfoRespBean> respBeanHttpResult) {
                if (respBeanHttpResult == null) {
                    return;
                }
                if (respBeanHttpResult.errcode == 101) {
                    toAty(LoginAty.class);
                    finish();
                    return;
                }
                if (respBeanHttpResult.errcode != 0) {
                    return;
                }

                parseInfo(respBeanHttpResult);
            }
        });
    }

    private void parseInfo(HttpResult<UserInfoRespBean> respBeanHttpResult) {
        // A null or empty email opens the prompt and shows the unbound state. Otherwise the
        // server's email is saved into the local login record and shown.
        if (TextUtils.isEmpty(respBeanHttpResult.data.getEmail())) {
            showEmailDialog();
            setEmailTextView(true);
        } else {
            Logger.d(TAG, "userinfo result:" + respBeanHttpResult.data.toString());
            loginResult.email = respBeanHttpResult.data.getEmail();
            LoginResultDao.update(loginResult);
            setEmailTextView(false);
            // The first-bind flag is cleared once the server reports an email, so the later bind
            // dialog asks for a password.
            AppUtil.setIsFirstBind(this, false);
        }
    }

    private void setEmailTextView(boolean isUnbind) {
        // bindEmailDialog reads isBinded to open in bind or change mode. The email text turns the
        // deep orange color when unbound and black when bound.
        isBinded = !isUnbind;
        tvUserEmail.setText(isUnbind ? getString(R.string.tv_bind_null) : loginResult.email);
        tvUserEmail.setTextColor(isUnbind ? getResources().getColor(R.color.color_deep_org) : getResources().getColor(R.color.black));
        mTvBind.setText(getString(isUnbind ? R.string.tv_bind : R.string.tv_change));
    }

    private void showEmailDialog() {
        // The negative button clears the first-bind flag and closes the dialog. The positive
        // button closes it and opens the bind dialog, which still sees the first-bind flag as it
        // was.
        hintDialogFgt = new HintDialogFgt.Builder()
                .setMessage(getTipText())
                .setBodyMessage(getString(R.string.tv_is_or_not_bind))
                .setTextColor(getResources().getColor(R.color.color_positive), getResources().getColor(R.color.color_negative))
                .setNegative(getString(R.string.tv_pause_bind), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtil.setIsFirstBind(MainAty.this, false);
                        dismissDialogLossState(hintDialogFgt);
                    }
                })
                .setPositive(getString(R.string.tv_to_bind), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialogLossState(hintDialogFgt);
                        bindEmailDialog();
                    }
                }).build();
        // The drawer is closed before the dialog shows, so the prompt appears over the main
        // content.
        drawer.closeDrawer(Gravity.START);
        showDialogFgt(hintDialogFgt, "showDialogFgt");
        hintDialogFgt.setOnTouchCancel(false);
    }

    private void bindEmailDialog() {
        final boolean isFirstBind = AppUtil.getIsFirstBind(this);
        bindFgt = new BindEmailDialogFgt.Builder()
                .setBindOrChange(isBinded, isFirstBind)
                .onClickBind(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkAllBind(isFirstBind);
                    }
                })
                .onClickSend(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkEmailAndSendAuthCode();
                    }
                })
                .build();
        drawer.closeDrawer(Gravity.START);
        showDialogFgt(bindFgt, "bindFgt");
        // Cleared right after showing, so a later reopen no longer counts as first bind, even if
        // no email was bound.
        AppUtil.setIsFirstBind(this, false);
    }

    private void checkAllBind(boolean isFirstBind) {
        // Checks run in order: email and code present, then password present unless this is the
        // first bind, then a valid format of the trimmed email. Each failure shows a hint and
        // sends nothing.
        if (TextUtils.isEmpty(bindFgt.getEmailText()) || TextUtils.isEmpty(bindFgt.getCodeText())) {
            hintDialogFgt = new HintDialogFgt.Builder()
                    .setPositive(getString(R.string.ok), null)
                    .setMessage(getString(R.string.input_whole_info))
                    .build();
            showDialogFgt(hintDialogFgt, "hintDialogFgt");
            return;
        }
        if (TextUtils.isEmpty(bindFgt.getPwdText()) && !isFirstBind) {
            hintDialogFgt = new HintDialogFgt.Builder()
                    .setPositive(getString(R.string.ok), null)
                    .setMessage(getString(R.string.input_whole_info))
                    .build();
            showDialogFgt(hintDialogFgt, "hintDialogFgt");
            return;
        }
        if (!RegexUtil.isEmailValid(bindFgt.getEmailText().trim())) {
            hintDialogFgt = new HintDialogFgt.Builder()
                    .setPositive(getString(R.string.ok), null)
                    .setMessage(getString(R.string.input_valid_email))
                    .build();
            showDialogFgt(hintDialogFgt, "hintDialogFgt");
            return;
        }

        BindEmailReqBean bindEmailReqBean = new BindEmailReqBean();
        bindEmailReqBean.setEmail(bindFgt.getEmailText());
        bindEmailReqBean.setVcode(bindFgt.getCodeText());
        // On a first bind, the password comes from the stored login record instead of the dialog
        // field.
        bindEmailReqBean.setPassword(isFirstBind ? loginResult.userPwd : bindFgt.getPwdText());
        HttpApiHelper.bindEmail(mCurrentToken, bindEmailReqBean, new RxCallback<HttpResult<String>>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onNext(HttpResult<String> stringHttpResult) {
                Logger.d(TAG, "bindEmail result:" + stringHttpResult);
                // On success, the local record and labels update, the dialog and app are marked as
                // past the first bind, and the dialog closes. On failure, the server message is
                // matched for "Invalid Code", then "Invalid password", and otherwise a generic
                // failure shows; the dialog stays open for a retry.
                if (stringHttpResult != null && stringHttpResult.errcode == 0) {
                    ToastHelper.showLongToast(MainAty.this, R.string.success);
                    loginResult.setEmail(bindFgt.getEmailText());
                    Logger.d(TAG, "bindEmail result bindFgt.getEmailText():" + bindFgt.getEmailText());
                    LoginResultDao.update(loginResult);
                    setEmailTextView(false);
                    bindFgt.setIsFirstBind(false);
                    AppUtil.setIsFirstBind(MainAty.this, false);
                    dismissDialogLossState(bindFgt);
                } else if (stringHttpResult != null && stringHttpResult.errmsg.contains("Invalid Code")) {
                    ToastHelper.showLongToast(MainAty.this, R.string.code_error);
                } else if (stringHttpResult != null && stringHttpResult.errmsg.contains("Invalid password")) {
                    ToastHelper.showLongToast(MainAty.this, R.string.pwd_error);
                } else {
                    ToastHelper.showLongToast(MainAty.this, R.string.fail);
                }
            }
        });
    }

    private SpannableString getTipText() {
        // The image span covers only the first character of the resource text, so whatever
        // character comes first is drawn as the service icon.
        SpannableString spanString = new SpannableString(getString(R.string.tv_unbind));
        ImageSpan imageSpan = new ImageSpan(this, R.drawable.icon_service, DynamicDrawableSpan.ALIGN_BASELINE);
        spanString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_edit_new, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        if (menu != null) {
            // Only an exact MenuBuilder class is handled. Reflection calls its
            // setOptionalIconsVisible(true) so overflow items draw their icons, and any failure is
            // swallowed, leaving the menu without icons.
            if (menu.getClass() == MenuBuilder.class) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                }
            }
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs the @AfterPermissionGranted method of requestCode (1 storage, 2 camera) only when
        // the permission was granted.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            Intent intent = new Intent(MainAty.this, ChooseDeviceTypeActivityPlus.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.menu_scan) {
            requestCameraPermission();
        } else if (item.getItemId() == R.id.scene_add) {
            addScene();

        } else if (item.getItemId() == R.id.my_scene) {
            // Hands the current list to MySceneActivity through the static App.sceneList. When
            // scene_list is still null, whatever was stored there before stays.
            if (scene_list != null) {
                App.sceneList = scene_list;
            }
            startActivity(new Intent(this, MySceneActivity.class));//我的场景

        }
        return super.onOptionsItemSelected(item);
    }

    //增加场景
    private void addScene() {
        if (scene_list != null) {
            // Adding is refused when the account has 20 scenes or the home grid already holds 8.
            // Either refusal shows its own toast and opens no dialog.
            if (scene_list.size() == 20) {
                ToastHelper.showLongToast(getApplicationContext(), R.string.scene_number_max);
                return;
            }
        }
        if (list_8 != null && list_8.size() == 8) {
            ToastHelper.showLongToast(getApplicationContext(), R.string.scene_number_max_home);
            return;
        }
        // The position argument is not read in add mode; only sign "1" indexes list_8 with it.
        showDialogUpSceneName(2, "2");
    }

    private void requestCameraPermission() {
        if (PermissionUtils.hasPermissions(getApplicationContext(), Manifest.permission.CAMERA)) {
            // On API 23 and up, the granted permission is enough. Below that, the camera is also
            // opened as a test, and a failed test shows a rationale toast without requesting
            // anything.
            if (Build.VERSION.SDK_INT >= 23 || getCameraPermission(getApplicationContext())) {
                toScanAty();
            } else {
                ToastHelper.showLongToast(getApplicationContext(), R.string.rational_camera2);
            }
        } else {
            // Request code 2 matches @AfterPermissionGranted(2) on toScanAty, so granting the
            // permission opens the scanner directly.
            PermissionUtils.requestPermissions(this, getString(R.string.rationale_camera), 2, Manifest
                    .permission
                    .CAMERA);
        }
    }

    private void requestStorePermission() {
        drawer.closeDrawers();
        if (PermissionUtils.hasPermissions(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startDownloadApk();
        } else {
            // Request code 1 matches @AfterPermissionGranted(1) on startDownloadApk, so granting
            // storage starts the download.
            PermissionUtils.requestPermissions(this, "需要Brightlane用户存储权限", 1,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public static boolean getCameraPermission(Context context) {
        boolean result = true;
        Camera mCamera = null;
        try {
            // Opening the camera and reapplying its own parameters throws when the camera is
            // unusable. Any Exception or other Throwable gives false, and the finally block
            // releases the camera whether or not the test passed.
            mCamera = Camera.open();
            Camera.Parameters mParam = mCamera.getParameters();
            mCamera.setParameters(mParam);
        } catch (Exception e) {
            result = false;
        } catch (Throwable e) {
            result = false;
        } finally {
            if (mCamera != null) {
                try {
                    mCamera.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;

    }


    @AfterPermissionGranted(2)
    private void toScanAty() {
        Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
        // Request code 260 is the one onActivityResult matches to route the scan result.
        startActivityForResult(intent, 260);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, as are request codes other than 260.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 260:
                handleScanResult(data);
                break;
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Cleared on every restart. The device fetch is issued only in onCreate and is not
        // repeated here, so after a return to this screen the device list is told no fresh data
        // was fetched.
        mIsGetData = false;
    }

    private void handleScanResult(Intent data) {
        // The scanned text is read from the "data" extra and forwarded to the config screen with
        // configSign "3" and an empty device type.
        String scanResult = data.getExtras().getString("data");
        Logger.i(TAG, "scan:" + scanResult);
        Intent intent = new Intent(getApplicationContext(), SmartConfigAty.class);
        intent.putExtra("configSign", "3");
        intent.putExtra("scanResult", scanResult);
        intent.putExtra("deviceBigType", "");
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, then stops a visible refresh spinner, and only then
        // leaves the screen.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the scene at the tapped position in scene_list and sends its id to the
        // scene-control request.
        SceneListRespBean sceneListRespBean = (SceneListRespBean) this.scene_list.get(position);
        int sort = sceneListRespBean.getSort();
        Logger.i(TAG, ".........id=" + sceneListRespBean.getId());
        controlScene(sceneListRespBean);
    }

    private void controlScene(SceneListRespBean sceneListRespBean) {
        HttpApiHelper.controlScene(
                mCurrentToken,
                sceneListRespBean.getId(),
                new RxCallback<HttpResult<String>>() {
                    @Override
                    public void onStart() {
                        // The loading dialog shows only after isShowLoading has been set by
                        // onResume.
                        if (isShowLoading) {
                            loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                            showDialogFgt(loadingDialogFgt, "loading");
                        }
                    }

                    @Override
                    public void onNext(HttpResult<String> stringHttpResult) {
                        dismissDialogLossState(loadingDialogFgt);
                        Logger.i(TAG, ".........场景控制...." + stringHttpResult);
                        // A null reply, a non-zero errcode and a request error all show the
                        // scene-failure toast; only errcode 0 shows success.
                        if (stringHttpResult == null) {
                            ToastHelper.showLongToast(getApplicationContext(), R.string.scene_fail);
                            return;
                        }
                        if (stringHttpResult.errcode == 0) {
                            ToastHelper.showLongToast(getApplicationContext(), R.string.success);
                        } else {
                            ToastHelper.showLongToast(getApplicationContext(), R.string.scene_fail);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastHelper.showLongToast(getApplicationContext(), R.string.scene_fail);
                        dismissDialogLossState(loadingDialogFgt);
                    }
                }
        );
    }

    private void toDeviceListAty(String bigType, int position) {
        Intent intent = new Intent(MainAty.this, ValveDeviceListAty.class);
        // The device list screen receives the fetch flag, the type key and the display name taken
        // from the category list at the same position.
        intent.putExtra("isGetData", mIsGetData);
        intent.putExtra("bigType", bigType);
        intent.putExtra("bigTypeName", getResources().getString(list.get(position).strId));
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The update entry only closes the drawer; the version check runs from the about
            // entry.
            case R.id.tv_update:
                drawer.closeDrawer(Gravity.START);
                break;
            case R.id.btn_quit:
                drawer.closeDrawer(Gravity.START);
                quit();
                break;
            case R.id.tv_sys_set:
                drawer.closeDrawer(Gravity.START);
                toAty(AppServerSetAty.class);
                break;
            case R.id.tv_alert_user_info:
                drawer.closeDrawer(Gravity.START);
                toAty(AlertUserInfoAty.class);
                break;
            case R.id.tv_about_us:
                checkVersion();
                break;
            // The email text and the bind label both open the bind dialog, in bind or change mode
            // depending on isBinded.
            case R.id.tv_user_email:
            case R.id.tv_bind:
                bindEmailDialog();
                break;
            default:
                break;
        }
    }

    private void toGooglePlay() {
        String packetName = getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packetName));
        // When no installed app handles the market scheme, the same package is opened as a Play
        // Store web URL instead.
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packetName));
        }
        startActivity(intent);
    }


    private void checkVersion() {
        // The loading dialog is dismissed in onNext and onError; onCompleted leaves it alone.
        HttpApiHelper.getAppVersion(mCurrentToken, "1", new RxCallback<HttpResult<VersionRespBean>>() {
            @Override
            public void onStart() {
                if (isShowLoading) {
                    loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                    showDialogFgt(loadingDialogFgt, "loading");
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onNext(HttpResult<VersionRespBean> respBeanHttpResult) {
                dismissDialogLossState(loadingDialogFgt);
                doWithResult(respBeanHttpResult);
            }
        });

    }

    private void doWithResult(HttpResult<VersionRespBean> result) {
        if (result == null) {
            return;
        }
        if (result.errcode == 0) {
            httpVerionCode = result.data.getVersionCode();
            httpVersionName = result.data.getVersionName();
            // The server's version code is parsed as an int and compared with the installed one.
            // Example: server "12" against installed 11 opens the update dialog, while "11" or
            // lower opens the up-to-date dialog.
            if (Integer.parseInt(httpVerionCode) > BaseUtil.getAppVersionCode(this)) {
                showVersionDialog(false);
            } else {
                showVersionDialog(true);
            }

        }
    }

    private void showVersionDialog(final boolean isNewestVersion) {
        // Assigned before the builder runs, because getTextWithUpdate and the positive click both
        // read isSupportGoogle.
        isSupportGoogle = AppUtil.isSupportGoogleService(this);
        versionDialogFgt = new VersionDialogFgt.Builder()
                .setCurrentVersion(isNewestVersion ?
                        String.format(getString(R.string.tv_current_new_version), BaseUtil.getAppVersionName(this)) :
                        String.format(getString(R.string.tv_current_version), BaseUtil.getAppVersionName(this)))
                .setNewestVersion(isNewestVersion ? "" : String.format(getString(R.string.tv_find_new_version), "V" + httpVersionName))
                .setNegativeGone(isNewestVersion)
                .setNegativeText(getResources().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialogLossState(versionDialogFgt);
                    }
                })
                .setPositiveText(getTextWithUpdate(isNewestVersion), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set once the apk download starts and never cleared in this class. Every
                        // later positive tap only shows the download toast and leaves the dialog
                        // open.
                        if (!isAppUpdating) {
                            // When already up to date, the positive button only dismisses.
                            // Otherwise it opens the store when Google services are available and
                            // starts the storage-permission download path when they are not.
                            if (!isNewestVersion) {
                                if (isSupportGoogle) {
                                    toGooglePlay();//跳Google更新
                                } else {
                                    requestStorePermission();//下载安装包
                                }

                            }
                            dismissDialogLossState(versionDialogFgt);
                        } else {
                            ToastHelper.showLongToast(MainAty.this, R.string.tv_download_apk);
                        }
                    }
                }).build();
        showDialogFgt(versionDialogFgt, "versionDialogFgt");

    }

    private String getTextWithUpdate(boolean isNew) {
        if (isNew) {
            return getResources().getString(R.string.btnConfirmTitle);
        }
        return getString(isSupportGoogle ? R.string.tv_to_google_play : R.string.tv_update_app);
    }

    @AfterPermissionGranted(1)
    private void startDownloadApk() {
        // Reached directly when storage is already granted, or through permission request code 1.
        // The flag is set before the service starts.
        isAppUpdating = true;
        startService(new Intent(this, DownloadApkService.class));
    }


    private void quit() {
        // Clears the saved current user, opens login and finishes only this activity, leaving any
        // others on the stack.
        UserUtil.saveCurrentUser(App.sInstance, null);
        startActivity(new Intent(this, LoginAty.class));
        finish();
    }

    @Override
    public void onListener(View v, int position) {
        // A pending verification-code request is cancelled whenever a category is tapped.
        if (bindVCodeSubscription != null && !bindVCodeSubscription.isUnsubscribed()) {
            bindVCodeSubscription.unsubscribe();
        }

        String bigType = null;
        // Positions 0 to 5 map to type keys. Any other position leaves bigType null, which is
        // passed on as is.
        switch (position) {

            case 0:
                bigType = "humidifier";
                break;
            case 1:
                bigType = "anhome";
                break;
            case 2:
                bigType = "switch";
                break;
            case 3:
                bigType = "light";
                break;
            case 4:
                bigType = "valve";
                break;
            case 5:
                bigType = "doorbell";
                break;
        }
        toDeviceListAty(bigType, position);

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (scene_list != null) {
            // The entry comes from list_8, the grid's source, and is remembered with its position
            // for upSceneName and upName. Returning true consumes the press, so onItemClick does
            // not also fire.
            upName_sceneListRespBean = (SceneListRespBean) this.list_8.get(position);
            long_positon = position;
            showDialogUpSceneName(position, "1");
        }


        return true;
    }

    private void showdialog() {
        dialog_prompt = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_secne_prompt, null);
        dialog_prompt.setView(view);
        dialog_prompt.show();

        Window window = dialog_prompt.getWindow();
        window.setContentView(R.layout.dialog_secne_prompt);//定义自定义界面
        dialog_prompt.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);//自定义后发现自定义区域外仍为黑色，这一句就是让自定义区域外透明的

        Button bt_scene_sure = (Button) window.findViewById(R.id.bt_scene_sure);
        bt_scene_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_prompt.dismiss();
            }
        });
    }

    private void showDialogUpSceneName(final int position, final String sign) {
        // Each call builds a new dialog, shows it and then sets the window content, so the fields
        // and buttons are looked up from the window. Sign "1" renames the scene at position, and
        // sign "2" adds a new one.
        dialog_scene_updata_name = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_secne_updataname, null);
        dialog_scene_updata_name.setView(view);
        dialog_scene_updata_name.show();

        Window window = dialog_scene_updata_name.getWindow();
        window.setContentView(R.layout.dialog_secne_updataname);//定义自定义界面
        dialog_scene_updata_name.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);//自定义后发现自定义区域外仍为黑色，这一句就是让自定义区域外透明的

        et_scene_name = (EditText) window.findViewById(R.id.et_scene_name);
        bt_scene_cancel = (Button) window.findViewById(R.id.bt_scene_cancel);
        bt_scene_sure = (Button) window.findViewById(R.id.bt_scene_sure);
        et_scene_name.setSelection(et_scene_name.getText().length());

        // Reset on every open so that add mode compares against null, and rename mode prefills the
        // current name with the cursor at its end.
        et_name = null;
        if (sign.equals("1")) {
            et_name = list_8.get(position).getName();
            if (!TextUtils.isEmpty(et_name)) {
                et_scene_name.setText(et_name);
                et_scene_name.setSelection(et_scene_name.getText().length());
            }
        }
        bt_scene_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_scene_updata_name.dismiss();
            }
        });

        bt_scene_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed and must be 1 to 15 characters, or a toast shows and the
                // dialog stays open.
                final String name = et_scene_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.input_name);
                    return;
                }
                if (name.length() > 15) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.limit_length);
                    return;
                }

                // Duplicate rules compare against every scene, ignoring case. A match fails
                // when et_name is empty or differs from the new name beyond case. The et_name
                // checks sit inside the loop, so they run only when scene_list is non-empty.
                // Example: renaming "Home" to "Home" closes without a request, and "Home" to
                // "home" reports that the name exists.
                for (int i = 0; i < scene_list.size(); i++) {
                    SceneListRespBean sceneListRespBean = scene_list.get(i);
                    String name2 = sceneListRespBean.getName();
                    if (!TextUtils.isEmpty(name2) && name2.equalsIgnoreCase(name)) {
                        if (TextUtils.isEmpty(et_name) || !et_name.equalsIgnoreCase(name)) {
                            ToastHelper.showLongToast(getApplicationContext(), R.string.name_existed);
                            return;
                        }
                    }

                    if (et_name != null && et_name.equals(name)) {
                        dialog_scene_updata_name.dismiss();
                        return;
                    }

                    if (et_name != null && et_name.equalsIgnoreCase(name)) {
                        ToastHelper.showLongToast(getApplicationContext(), R.string.name_existed);
                        return;
                    }

                }

                // The dialog closes before the request starts. A new scene takes the sort after
                // the last grid entry. Example: grid sorts 1 to 5 give sort 6, and an empty grid
                // gives sort 1.
                dialog_scene_updata_name.dismiss();
                if (sign.equals("1")) {
                    upSceneName(name);
                } else if (sign.equals("2")) {
                    if (list_8 != null && list_8.size() > 0) {
                        int sort = list_8.get(list_8.size() - 1).getSort();
                        addDefateScene(name, "0", sort + 1);
                    } else {
                        addDefateScene(name, "0", 1);
                    }
                }


            }
        });
    }

    private void upSceneName(final String name) {
        // Does nothing until a long-press has picked a scene.
        if (upName_sceneListRespBean != null) {
            upsceneID = upName_sceneListRespBean.getId();
            // Fetches the full scene first, so the update request keeps its image type, sort and
            // content and changes only the name.
            HttpApiHelper.getScene(
                    mCurrentToken,
                    upsceneID,
                    new RxCallback<HttpResult<GetSceneRespBean>>() {
                        @Override
                        public void onStart() {
                            if (isShowLoading) {
                                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                                showDialogFgt(loadingDialogFgt, "loading");
                            }
                        }

                        @Override
                        public void onNext(HttpResult<GetSceneRespBean> respBeanHttpResult) {
                            dismissDialogLossState(loadingDialogFgt);
                            processDataUpName(respBeanHttpResult, name);
                        }

                        @Override
                        public void onCompleted() {
                            dismissDialogLossState(loadingDialogFgt);
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissDialogLossState(loadingDialogFgt);
                        }
                    }
            );
        }
    }

    private void processDataUpName(HttpResult<GetSceneRespBean> getSceneHttpResult, String name) {
        if (getSceneHttpResult == null) {
            ToastHelper.showLongToast(getApplicationContext(), R.string.fail);
            return;
        }
        // Both a null reply and a non-zero errcode show the failure toast and send no update.
        if (getSceneHttpResult.errcode == 0) {
            upName(getSceneHttpResult, name);
        } else {
            ToastHelper.showLongToast(getApplicationContext(), R.string.fail);
        }
    }

    private void upName(HttpResult<GetSceneRespBean> respBeanHttpResult, final String name) {
        UpSceneReqBean upSceneReqBean = new UpSceneReqBean();
        GetSceneRespBean data1 = respBeanHttpResult.data;
        upSceneReqBean.Id = upsceneID;
        upSceneReqBean.Name = name;
        upSceneReqBean.UserName = userName;
        upSceneReqBean.ImgType = data1.getImgType();
        upSceneReqBean.Sort = data1.getSort();
        upSceneReqBean.Content = data1.getContent();
        HttpApiHelper.UpScene(
                mCurrentToken,
                upSceneReqBean,
                new RxCallback<HttpResult<String>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HttpResult<String> stringHttpResult) {
                        if (stringHttpResult == null) {
                            return;
                        }
                        if (stringHttpResult.errcode == 0) {
                            // On success, the name is patched in place at long_positon. Because
                            // the entry is shared, scene_list sees the change too. A failed update
                            // shows nothing and leaves both lists as they were.
                            SceneListRespBean sceneListRespBean = (SceneListRespBean) list_8.get(long_positon);
                            sceneListRespBean.setName(name);
                            list_8.set(long_positon, sceneListRespBean);
                            mAdapter.setDatas(list_8);
                        }
                    }
                }
        );
    }

    private void checkEmailAndSendAuthCode() {
        // The email is trimmed and checked for format before any request, so an invalid address
        // sends nothing.
        String email = bindFgt.getEmailText().trim();
        if (!RegexUtil.isEmailValid(email)) {
            hintDialogFgt = new HintDialogFgt.Builder()
                    .setPositive(getString(R.string.ok), null)
                    .setMessage(getString(R.string.input_valid_email))
                    .build();
            showDialogFgt(hintDialogFgt, "hintDialogFgt");
            return;
        }
        // Asks whether the email is already in use (type 1). The reply false sends the code, true
        // shows the email-exists hint, and a null or failed reply shows a failure toast.
        checkEmailExists(email, new RxCallback<HttpResult<Boolean>>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // A network failure is detected by "UnknownHostException" in the error's string
                // form; any other error shows a generic failure.
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.fail);
                }
            }

            @Override
            public void onNext(HttpResult<Boolean> respBeanHttpResult) {
                dismissDialogLossState(loadingDialogFgt);
                if (respBeanHttpResult == null || respBeanHttpResult.errcode != 0 || respBeanHttpResult.data == null) {
                    ToastHelper.showLongToast(MainAty.this, R.string.fail);
                } else if (!respBeanHttpResult.data) {
                    sendAuthCode();
                } else {
                    hintDialogFgt = new HintDialogFgt.Builder()
                            .setPositive(getString(R.string.ok), null)
                            .setMessage(getString(R.string.email_exist))
                            .build();
                    showDialogFgt(hintDialogFgt, "hintDialogFgt");
                }
            }
        });
    }

    private void checkEmailExists(String email, RxCallback<HttpResult<Boolean>> rxCallback) {
        AccountOrEmailExistReqBean accountOrEmailExistReqBean = new AccountOrEmailExistReqBean();
        accountOrEmailExistReqBean.value = email;
        accountOrEmailExistReqBean.type = 1;
        checkAccountOrEmailExists(accountOrEmailExistReqBean, rxCallback);
    }

    private void checkAccountOrEmailExists(AccountOrEmailExistReqBean accountOrEmailExistReqBean, RxCallback<HttpResult<Boolean>> rxCallback) {
        HttpApiHelper.accountOrEmailExists(mCurrentToken, accountOrEmailExistReqBean, rxCallback);
    }

    private void sendAuthCode() {
        String email = bindFgt.getEmailText().trim();
        SendEmailAuthCodeReqBean reqBean = new SendEmailAuthCodeReqBean();
        reqBean.email = email;
        // The handle is stored so that a category tap or onDestroy can cancel the request.
        bindVCodeSubscription = HttpApiHelper.registerVCode(
                mCurrentToken,
                reqBean,
                new RxCallback<HttpResult<String>>() {
                    @Override
                    public void onStart() {
                        loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                        showDialogFgt(loadingDialogFgt, "loading");
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialogLossState(loadingDialogFgt);
                        if (e.toString().contains("UnknownHostException")) {
                            ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                        } else {
                            ToastHelper.showLongToast(getApplicationContext(), R.string.fail);
                        }
                    }

                    @Override
                    public void onNext(HttpResult<String> stringHttpResult) {
                        dismissDialogLossState(loadingDialogFgt);
                        parseSendAuthCode(stringHttpResult);
                    }
                }
        );
    }

    private void parseSendAuthCode(HttpResult<String> authResult) {
        if (authResult == null) {
            ToastHelper.showLongToast(this, R.string.fail);
        } else if (authResult.errcode == 0) {
            hintDialogFgt = new HintDialogFgt.Builder()
                    .setPositive(getString(R.string.ok), null)
                    .setMessage(getString(R.string.code_success)).build();
            showDialogFgt(hintDialogFgt, "hintDialogFgt");
        } else {
            // The server message is matched for "Email send failed"; any other error message is
            // shown to the user exactly as received.
            if (authResult.errmsg.contains("Email send failed")) {
                ToastHelper.showLongToast(this, R.string.email_send_error);
            } else {
                ToastHelper.showLongToast(this, authResult.errmsg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.e(TAG, "onDestroy()");
        // Cancels the four requests whose handles are kept in fields, each only when it is still
        // subscribed.
        if (userInfoSubscription != null && !userInfoSubscription.isUnsubscribed()) {
            userInfoSubscription.unsubscribe();
        }
        if (bindVCodeSubscription != null && !bindVCodeSubscription.isUnsubscribed()) {
            bindVCodeSubscription.unsubscribe();
        }
        if (dataSubscription != null && !dataSubscription.isUnsubscribed()) {
            dataSubscription.unsubscribe();
        }
        if (getDeviceListSubscription != null && !getDeviceListSubscription.isUnsubscribed()) {
            getDeviceListSubscription.unsubscribe();
        }
    }
}
