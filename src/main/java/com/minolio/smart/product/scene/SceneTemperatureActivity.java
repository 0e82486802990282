/*
 * Colour-temperature scene editor: a MyColorTemperatureView picker chooses a value that is
 * uploaded as the device's command in the scene. It extends plain Activity, so onCreate looks up
 * its own token through LoginResultDao before it reads the Intent, builds the views and restores
 * any stored temperature. The picker's colorUp callback updates tem_valve, and the confirm button
 * passes it to sendData. sendData builds the content JSON with sceneUtils and posts it through
 * UpScene. On errcode 0 the JSON replaces App.list_content and the page closes.
 */
package com.minolio.smart.product.scene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.SceneUtils;
import com.minolio.smart.util.UserUtil;
import com.minolio.smart.view.MyColorTemperatureView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明：色温页面
 */
public class SceneTemperatureActivity extends Activity implements View.OnClickListener, MyColorTemperatureView.onTemperatureChangeListener {
    private static final String TAG = "SceneTemperatureActivity";
    private ImageView iv_return;
    private TextView title;
    private MyColorTemperatureView tem_color_picker;
    private Button bt_sure;
    /**
     * The default of 15 is overwritten in initdata by the select_sign extra, which becomes null if
     * the launching Intent lacks it.
     */
    public String select_sign = "15";
    /**
     * Token for UpScene, looked up by the current user name in onCreate and not refreshed later.
     */
    protected String mCurrentToken;
    private float[] mHSV = new float[3];
    /**
     * Kept as a string because initContetn takes the value as a string; 4000 is sent when nothing
     * is stored and the picker is never released.
     */
    private String tem_valve = "4000";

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
    private SceneContentInfo sceneContentInfo;
    private SceneUtils sceneUtils;
    private SceneContentInfo contentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_temperature);
        mCurrentToken = LoginResultDao.getTokenByUserName(UserUtil.getCurrentUser(App.sInstance));
        initdata();
        // initview has to come before showdata, because showdata moves the picker.
        initview();
        showdata();
        sceneUtils = new SceneUtils();
    }


    private void showdata() {
        sceneContentInfo = new SceneContentInfo();
        if (App.sceneContentInfo != null) {
            Logger.i(TAG, "...............App.sceneContentInfo=" + App.sceneContentInfo);
            sceneContentInfo = App.sceneContentInfo;
            Logger.i(TAG, "...........sceneContentInfo=" + sceneContentInfo.toString());
            List<SceneContentInfo.ContentCMDInfo> list_cmd = sceneContentInfo.getCMD();
            if (list_cmd != null && list_cmd.size() > 0) {
                Logger.i(TAG, "...........list_cmd=" + list_cmd.size());
                // Only the first command's temperature is read.
                String temperature = list_cmd.get(0).getCommandParameters().getTemperature();
                if (temperature != null) {
                    Logger.i(TAG, "...........temperature=" + temperature);
                    // The stored string is kept as is and is not rounded to 500 like picker
                    // values, so it is sent unchanged unless the user releases the picker.
                    tem_valve = temperature;
                    // setTemperature takes an int, so the stored string has to parse as an
                    // integer; otherwise parseInt throws and onCreate fails.
                    tem_color_picker.setTemperature(Integer.parseInt(temperature));
                }
            }
        }
    }

    private void initview() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        title = (TextView) findViewById(R.id.deviceName);
        bt_sure = (Button) findViewById(R.id.bt_sure);
        tem_color_picker = (MyColorTemperatureView) findViewById(R.id.tem_color_picker);
        iv_return.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        title.setText(R.string.light_temperature);
        tem_color_picker.setTemperatureChangeListener(this);
    }

    private void initdata() {
        //获取跳转的intent值
        Intent intent = getIntent();
        //获取当前账户
        userName = UserUtil.getCurrentUser(this);
        sceneID = intent.getStringExtra("sceneID");
        sceneName = intent.getStringExtra("sceneName");
        // A missing or non-numeric sceneSort extra makes parseInt throw.
        sceneSort = Integer.parseInt(intent.getStringExtra("sceneSort"));
        sceneImageType = intent.getStringExtra("sceneImageType");
        devicetype = intent.getStringExtra("devicetype");
        deviceID = intent.getStringExtra("deviceID");
        devicename = intent.getStringExtra("deviceName");
        flag = intent.getStringExtra("flag");
        select_sign = intent.getStringExtra("select_sign");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.bt_sure:
                sendData();
                break;

        }
    }


    private void sendData() {
        // Uploads the last value reported by colorUp, else the stored temperature, else 4000.
        String content_json = sceneUtils.initContetn(this, deviceID, devicename, devicetype, flag, select_sign, tem_valve);
        Logger.i(TAG, "..............content_json=" + content_json);
        UpSceneReqBean requestBean = new UpSceneReqBean();
        requestBean.Id = sceneID;
        requestBean.Name = sceneName;
        requestBean.UserName = userName;
        requestBean.ImgType = sceneImageType;
        requestBean.Sort = sceneSort;
        requestBean.Content = content_json;
        // The callback captures content_json, so the uploaded string is the one later parsed into
        // App.list_content.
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
                // A request error only shows a failure toast, and the page stays open for another
                // attempt.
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
        // The empty list is kept only for null or empty content_json; otherwise the parsed list
        // replaces the whole previous list.
        if (App.list_content == null) {
            App.list_content = new ArrayList<>();
        }
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(content_json)) {
            App.list_content = gson.fromJson(content_json, new TypeToken<List<SceneContentInfo>>() {
            }.getType());
        }
    }

    @Override
    public void colorUp(int hue, int saturation, int brightness, String colorHex, int colorTemperature) {
        // Integer division rounds down to a multiple of 500: for 4321, 4321 / 500 = 8, and 8 × 500
        // gives 4000; 4999 also gives 4000 and 5000 stays 5000.
        tem_valve = colorTemperature/500*500+"";//按500向下取整
        Logger.d(TAG, "色温值 = " + tem_valve);
    }

    /**
     * Pressing or dragging changes nothing; only colorUp updates the value that sendData uploads.
     */
    @Override
    public void colorDown(int hue, int saturation, int brightness, String colorHex, int colorTemperature) {

    }

    @Override
    public void colorMove(int hue, int saturation, int brightness, String colorHex, int colorTemperature) {

    }
}
