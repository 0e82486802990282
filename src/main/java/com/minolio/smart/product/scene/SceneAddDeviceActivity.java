/*
 * Lets the user choose which of their devices belong to one scene and saves that choice to the
 * server. Scene id, name, sort and image type come from the launching Intent. Every resume or
 * pull-to-refresh fetches the user's devices and splits them into two grids, using the shared
 * App.list_content to tell which are already in the scene. Tapping a cell moves that device to the
 * other grid. Confirming serialises the added devices to JSON, sends it with the scene fields, and
 * on success replaces App.list_content with that JSON before closing.
 */
package com.minolio.smart.product.scene;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.adapter.SceneAddDeviceGridViewAdapter;
import com.minolio.smart.bean.UpSceneReqBean;
import com.minolio.smart.bean.resp.GetSmartUserDevicesResult;
import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.bean.scene.SceneContentInfo;
import com.minolio.smart.bll.HttpApiHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class SceneAddDeviceActivity extends SmartDeviceBaseAty implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "SceneAddDeviceActivity";
    private Toolbar toolbar;
    private String sceneName;
    private String sceneID;
    private String userName;
    private int sceneSort;
    private GridView gridview_scene_add_device;
    private GridView gridview_scene_not_add_device;
    private List<SmartUserDevice> list_device_add_scene;
    private List<SmartUserDevice> list_device_not_add_scene;
    /**
     * Scratch list that becomes the not-added list in initList_add; after that both fields refer
     * to the same object.
     */
    private List<SmartUserDevice> list_device_not_add_scene2;
    private SceneAddDeviceGridViewAdapter adapter_add;
    private SceneAddDeviceGridViewAdapter adapter_not_add;
    private TextView tv_cancel;
    private TextView tv_sure;
    private SwipeRefreshLayout swipeRefresh;
    private String content_json;
    private List<SceneContentInfo> list_content;
    private SceneContentInfo contentInfo;
    private String sceneImageType;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_add_device);
        // initlist must run before initview, because each adapter is built on a list instance
        // created there.
        initdata();
        initlist();
        inittoolbar();
        initview();
        userName = UserUtil.getCurrentUser(SceneAddDeviceActivity.this);
        list_content = new ArrayList<>();
    }

    private void initdata() {
        Intent intent = getIntent();
        sceneID = intent.getStringExtra("sceneID");
        sceneName = intent.getStringExtra("sceneName");
        // Integer.parseInt throws NumberFormatException when the "sceneSort" extra is missing or
        // not numeric, so the screen cannot open without it.
        sceneSort = Integer.parseInt(intent.getStringExtra("sceneSort"));
        sceneImageType = intent.getStringExtra("sceneImageType");
        Logger.i(TAG, ".......sceneID=" + sceneID + "........sceneName=" + sceneName + "......sceneSort=" + sceneSort);
    }

    private void initlist() {
        list_device_add_scene = new ArrayList<>();
        list_device_not_add_scene = new ArrayList<>();
        list_device_not_add_scene2 = new ArrayList<>();
    }

    private void initview() {
        gridview_scene_add_device = (GridView) findViewById(R.id.gridview_scene_add_device);
        gridview_scene_not_add_device = (GridView) findViewById(R.id.gridview_scene_not_add_device);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        adapter_add = new SceneAddDeviceGridViewAdapter(SceneAddDeviceActivity.this, list_device_add_scene);
        adapter_not_add = new SceneAddDeviceGridViewAdapter(SceneAddDeviceActivity.this, list_device_not_add_scene);
        gridview_scene_add_device.setAdapter(adapter_add);
        gridview_scene_not_add_device.setAdapter(adapter_not_add);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        gridview_scene_add_device.setOnItemClickListener(this);
        gridview_scene_not_add_device.setOnItemClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loaddata();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The device list is reloaded on every return to the screen, so changes made elsewhere
        // show up, and any in-grid moves not yet confirmed are discarded.
        loaddata();
    }

    private void loaddata() {
        String currentToken = LoginResultDao.getTokenByUserName(UserUtil.getCurrentUser(App.sInstance));
        HttpApiHelper.getSmartUserDevices(
                currentToken,
                null,
                null,
                new RxCallback<HttpResult<GetSmartUserDevicesResult>>() {
                    @Override
                    public void onNext(HttpResult<GetSmartUserDevicesResult> getSmartUserDevicesResultHttpResult) {
                        swipeRefresh.setRefreshing(false);
                        handleGetSmartUserDevicesResult(getSmartUserDevicesResultHttpResult);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCompleted() {
                        swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeRefresh.setRefreshing(false);
                        Logger.e(TAG, "onError UnknownHostException:" + e.getMessage() + ",toString = " + e.toString());
                        // The exception's text is matched to tell an unreachable host, which gets
                        // the network-error message, from any other failure.
                        if (e.toString().contains("UnknownHostException")) {
                            ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                        } else {
                            ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                        }
                    }
                });
    }

    private void handleGetSmartUserDevicesResult(HttpResult<GetSmartUserDevicesResult> getSmartUserDevicesResultHttpResult) {
        if (getSmartUserDevicesResultHttpResult == null) {
            ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
            return;
        }
        // With errcode 0 but no data or no rows, the grids keep their previous contents and no
        // message is shown.
        if (getSmartUserDevicesResultHttpResult.errcode == 0) {
            if (getSmartUserDevicesResultHttpResult.data == null) {
                Logger.d(TAG, "---getSmartUserDevicesResultHttpResult.data == null");
                return;
            }
            List<SmartUserDevice> rows = getSmartUserDevicesResultHttpResult.data.rows;
            if (rows != null) {
                // The server's row list becomes the working list, and initList_add then splits it.
                list_device_not_add_scene = rows;
                initList_add();
            }
        } else {
            ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
        }
    }

    private void initList_add() {
        list_device_add_scene.clear();
        list_device_not_add_scene2.clear();
        for (int i = 0; i < list_device_not_add_scene.size(); i++) {
            SmartUserDevice dev = list_device_not_add_scene.get(i);
            // A device counts as added when its MAC matches some stored DeviceKey, ignoring case.
            // Each matching entry adds the device once more, so repeated keys give repeated cells.
            // With no stored content every device is not added.
            if (App.list_content != null && App.list_content.size() > 0) {
                Logger.i(TAG, ".............App.list_content=" + App.list_content);
                for (int j = 0; j < App.list_content.size(); j++) {
                    SceneContentInfo sceneContentInfo = App.list_content.get(j);
                    if (dev.MAC.equalsIgnoreCase(sceneContentInfo.DeviceKey)) {
                        list_device_add_scene.add(dev);
                    }
                }
            }
        }

        for (SmartUserDevice device : list_device_not_add_scene) {
            // The added list holds the very objects taken from rows, so contains finds them here.
            if (!list_device_add_scene.contains(device)) {
                list_device_not_add_scene2.add(device);
            }
        }

        // The not-added list is now a different object from the one its adapter was given, so it
        // is passed in with setDatas. The added list was cleared and refilled in place, so
        // notifyDataSetChanged is enough for it.
        list_device_not_add_scene = list_device_not_add_scene2;
        list_device_not_add_scene.remove(list_device_add_scene);

        adapter_add.notifyDataSetChanged();
        adapter_not_add.setDatas(list_device_not_add_scene);
    }

    private void inittoolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(sceneName);
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.bg_valve_selector_menu));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }


    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        SmartUserDevice dev;
        Logger.i(TAG, "..........."+parent.getId());
        // The grid's view id picks the source list, and position indexes that grid's backing list.
        // The device is taken out of one list and appended to the end of the other, then both
        // grids redraw.
        switch (parent.getId()) {
            case R.id.gridview_scene_add_device:
                Logger.i(TAG, ".....已添加......");
                dev = list_device_add_scene.get(position);
                list_device_add_scene.remove(position);
                list_device_not_add_scene.add(dev);
                break;
            case R.id.gridview_scene_not_add_device:
                Logger.i(TAG, ".....未添加......");
                dev = list_device_not_add_scene.get(position);
                list_device_not_add_scene.remove(position);
                list_device_add_scene.add(dev);
                break;
        }

        adapter_add.notifyDataSetChanged();
        adapter_not_add.notifyDataSetChanged();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_sure:
                updataScene();
                break;
        }
    }

    private void updataScene() {
        list_content.clear();
        // An empty added list gives an empty content list, which is still sent, so every device is
        // removed from the scene.
        if (list_device_add_scene != null && list_device_add_scene.size() > 0) {
            for (int i = 0; i < list_device_add_scene.size(); i++) {
                SmartUserDevice dev = list_device_add_scene.get(i);
                SceneContentInfo contentInfo = new SceneContentInfo();
                contentInfo = new SceneContentInfo();
                contentInfo.DeviceKey = dev.MAC;
                contentInfo.DeviceName = dev.DeviceName;
                contentInfo.DeviceType = dev.dvtype;
                contentInfo.Flag = dev.flag;

                // When a stored entry has the same MAC, that stored entry is sent in place of the
                // new one, keeping its saved fields such as the command; with several matches the
                // last one wins. With no stored content at all, the command is set to null. When
                // there is stored content but no match, the command is left unset.
                if (App.list_content != null && App.list_content.size() > 0) {
                    for (int j = 0; j < App.list_content.size(); j++) {
                        SceneContentInfo sceneContentInfo = App.list_content.get(j);
                        if (dev.MAC.equalsIgnoreCase(sceneContentInfo.DeviceKey)) {
                            contentInfo = sceneContentInfo;
                        }
                    }
                } else {
                    contentInfo.setCMD(null);
                }
                list_content.add(contentInfo);
            }
        }

        Logger.i(TAG, ".....1111111......list_content=" + list_content);
        // The whole device list travels as one JSON string inside the Content field of the
        // request.
        content_json = new Gson().toJson(list_content);//转为json



        Logger.i(TAG, "...........content_json=" + content_json);
        UpSceneReqBean upSceneReqBean = new UpSceneReqBean();
        upSceneReqBean.Id = sceneID;
        upSceneReqBean.Name = sceneName;
        upSceneReqBean.UserName = userName;
        upSceneReqBean.ImgType = sceneImageType;
        upSceneReqBean.Sort = sceneSort;
        upSceneReqBean.Content = content_json;
        HttpApiHelper.UpScene(mCurrentToken, upSceneReqBean, new RxCallback<HttpResult<String>>() {
            @Override
            public void onNext(HttpResult<String> stringHttpResult) {
                Logger.i(TAG, ".........stringHttpResult"+stringHttpResult);
                processData(stringHttpResult);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastHelper.showShortToast(getApplicationContext(), R.string.update_fail);
            }
        });
    }

    private void processData(HttpResult<String> stringHttpResult) {
        if (stringHttpResult == null) {
            ToastHelper.showShortToast(getApplicationContext(), R.string.update_fail);
            return;
        }
        // On a non-zero `errcode` a failure message is shown and the screen stays open.
        if (stringHttpResult.errcode == 0) {
            // App.list_content is replaced before finishing, so the next open of this screen marks
            // the same devices as added without waiting for a fresh fetch of the scene.
            initAppListContent();
            finish();
        } else {
            ToastHelper.showShortToast(getApplicationContext(), R.string.update_fail);
        }
    }

    private void initAppListContent() {
        if (App.list_content == null) {
            App.list_content = new ArrayList<>();
        }

        Gson gson = new Gson();
        // The stored list is rebuilt from the exact JSON that was sent, not from the in-memory
        // list_content, so it holds new objects.
        if (!TextUtils.isEmpty(content_json)) {
            App.list_content = gson
                    .fromJson(content_json,
                            new TypeToken<List<SceneContentInfo>>() {
                            }.getType());
        }
    }
}
