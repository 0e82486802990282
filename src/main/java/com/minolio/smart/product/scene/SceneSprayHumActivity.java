/*
 * Single-channel version of the spray humidification scene editor. It shows the level already
 * stored for the device and lets the user choose off, small or big before uploading it. onCreate
 * reads the scene and device fields from the Intent and wires the two boxes, then showdata
 * restores the checked state from App.sceneContentInfo. On confirm the boxes become a one-digit
 * value. sendData builds the scene content JSON with sceneUtils and posts it through UpScene. When
 * errcode is 0, that JSON's parsed list replaces App.list_content and the page closes.
 */
package com.minolio.smart.product.scene;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.bean.UpSceneReqBean;
import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.bean.scene.SceneContentInfo;
import com.minolio.smart.bll.HttpApiHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.ui.SmartBaseAty;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.SceneUtils;
import com.minolio.smart.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class SceneSprayHumActivity extends SmartBaseAty implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = "SceneSprayHumActivity";
    private ImageView iv_return;
    private TextView deviceName;
    private CheckBox cb_hum_small, cb_hum_big;
    private Button bt_sure;
    /**
     * The value is 0 for off, 1 for small and 2 for big; showdata may preset it, but onClick
     * always recomputes it from the boxes before sending.
     */
    private String valve = "0";//发送的控制值
    public String select_sign = "5";
    /**
     * intent值
     */
    private String sceneID;
    private String sceneName;
    private int sceneSort;
    private String sceneImageType;
    private String userName;
    private String devicetype;
    private String deviceID;
    private String devicename;
    private String flag;
    /**
     * Ends up either as a fresh empty object or as the shared App.sceneContentInfo itself; only
     * showdata reads it.
     */
    private SceneContentInfo sceneContentInfo;
    private SceneUtils sceneUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_spray_hum);
        initdata();
        initview();
        // showdata has to come after initview because it calls setChecked on the boxes. The
        // listeners are attached by then, so its setChecked calls also pass through
        // onCheckedChanged.
        showdata();
        sceneUtils = new SceneUtils();
    }

    private void initdata() {
        //获取跳转的intent值
        Intent intent = getIntent();
        //获取当前账户
        userName = UserUtil.getCurrentUser(this);
        sceneID = intent.getStringExtra("sceneID");
        sceneName = intent.getStringExtra("sceneName");
        // A missing or non-numeric sceneSort extra makes parseInt throw, and onCreate fails.
        sceneSort = Integer.parseInt(intent.getStringExtra("sceneSort"));
        sceneImageType = intent.getStringExtra("sceneImageType");
        devicetype = intent.getStringExtra("devicetype");
        deviceID = intent.getStringExtra("deviceID");
        devicename = intent.getStringExtra("deviceName");
        flag = intent.getStringExtra("flag");
    }

    /**
     * 数据回显
     */
    private void showdata() {
        // Stays an empty object unless the app already holds stored scene content.
        sceneContentInfo = new SceneContentInfo();
        if (App.sceneContentInfo != null) {
            Logger.i(TAG, "...............App.sceneContentInfo=" + App.sceneContentInfo);
            sceneContentInfo = App.sceneContentInfo;
            Logger.i(TAG, "...........sceneContentInfo=" + sceneContentInfo.toString());
            List<SceneContentInfo.ContentCMDInfo> list_cmd = sceneContentInfo.getCMD();
            if (list_cmd != null && list_cmd.size() > 0) {
                Logger.i(TAG, "...........list_cmd=" + list_cmd.size());
                // Only the first command's humidity is read; any further commands in the list are
                // ignored.
                String humidity = list_cmd.get(0).getCommandParameters().getHumidity();
                if (humidity != null) {
                    Logger.i(TAG, "...........humidity=" + humidity);
                    // A humidity string other than 0, 1 or 2 leaves the boxes untouched and valve
                    // at its default of 0.
                    if (humidity.equals("0")) {
                        valve = "0";
                        cb_hum_small.setChecked(false);
                        cb_hum_big.setChecked(false);
                    } else if (humidity.equals("1")) {
                        valve = "1";
                        cb_hum_small.setChecked(true);
                        cb_hum_big.setChecked(false);
                    } else if (humidity.equals("2")) {
                        valve = "2";
                        cb_hum_small.setChecked(false);
                        cb_hum_big.setChecked(true);
                    }
                }
            }
        }
    }

    private void initview() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        deviceName = (TextView) findViewById(R.id.deviceName);
        cb_hum_small = (CheckBox) findViewById(R.id.cb_hum_small);
        cb_hum_big = (CheckBox) findViewById(R.id.cb_hum_big);
        bt_sure = (Button) findViewById(R.id.bt_sure);
        // Both boxes share onCheckedChanged, which keeps at most one of them checked.
        cb_hum_small.setOnCheckedChangeListener(this);
        cb_hum_big.setOnCheckedChangeListener(this);
        bt_sure.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        deviceName.setText(R.string.spray_hum);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_hum_small:
                Logger.i(TAG, "....smalll...." + cb_hum_small.isChecked());
                // Checking a box unchecks the other. The resulting callback for the partner sees
                // isChecked false and stops. Unchecking leaves the partner alone, so both can be
                // off, which sends 0.
                if (cb_hum_small.isChecked()) {
                    cb_hum_big.setChecked(false);
                }
                break;
            case R.id.cb_hum_big:
                Logger.i(TAG, "....big...." + cb_hum_big.isChecked());
                if (cb_hum_big.isChecked()) {
                    cb_hum_small.setChecked(false);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.bt_sure:
                // Small is tested first, so it would win if both were checked; with neither
                // checked the value sent is 0.
                if (cb_hum_small.isChecked()) {
                    valve = "1";
                } else if (cb_hum_big.isChecked()) {
                    valve = "2";
                } else {
                    valve = "0";
                }
                sendData(valve);
                break;
        }

    }

    /**
     * 发送场景数据
     */
    private void sendData(String valve) {
        // The callback captures content_json, so the string that is uploaded is the same one
        // parsed into App.list_content on success.
        String content_json = sceneUtils.initContetn(this, deviceID, devicename, devicetype, flag, select_sign, valve);
        UpSceneReqBean requestBean = new UpSceneReqBean();
        requestBean.Id = sceneID;
        requestBean.Name = sceneName;
        requestBean.UserName = userName;
        requestBean.ImgType = sceneImageType;
        requestBean.Sort = sceneSort;
        requestBean.Content = content_json;

        // mCurrentToken is inherited from SmartBaseAty; the result is handled in the RxCallback
        // methods below.
        HttpApiHelper.UpScene(mCurrentToken, requestBean, new RxCallback<HttpResult<String>>() {
            @Override
            public void onStart() {
                Logger.i(TAG, "......onStart.....isShowLoading");
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Logger.i(TAG, "......onError....." + throwable);
                ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
            }

            @Override
            public void onNext(HttpResult<String> stringHttpResult) {
                Logger.i(TAG, ".........stringHttpResult" + stringHttpResult);
                // A null result counts as failure, the same as a nonzero errcode.
                if (stringHttpResult == null) {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                    return;
                }
                if (stringHttpResult.errcode == 0) {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.success);
                    /***************初始化场景组的数据******************/
                    initAppListContent(content_json);
                    finish();
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        });
    }

    /**
     * 初始化场景组的数据
     */
    private void initAppListContent(String content_json) {
        // The empty list is kept only when content_json is null or empty; otherwise the parsed
        // list replaces the whole previous list.
        if (App.list_content == null) {
            App.list_content = new ArrayList<>();
        }
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(content_json)) {
            App.list_content = gson.fromJson(content_json, new TypeToken<List<SceneContentInfo>>() {
            }.getType());
        }
    }

}
