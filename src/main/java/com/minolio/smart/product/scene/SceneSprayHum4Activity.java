/*
 * Lets the user pick a spray humidification level for each of two channels of a device in a scene,
 * then uploads that choice as the scene content. onCreate reads the scene and device fields from
 * the launching Intent and wires the four check boxes, and onCheckedChanged keeps at most one box
 * checked per channel. Pressing confirm turns the boxes into a two-character control value.
 * sendData wraps that value with sceneUtils into the scene content JSON and posts it with UpScene.
 * When the server returns errcode 0, the same JSON replaces App.list_content and the page closes.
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

/**
 * 功能说明：两路喷淋加湿场景设置页面
 */
public class SceneSprayHum4Activity extends SmartBaseAty implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "SceneSprayHum4Activity";
    private ImageView iv_return;
    private TextView deviceName;
    private Button bt_sure;
    private CheckBox cb_hum_small_1, cb_hum_big_1, cb_hum_small_2, cb_hum_big_2;
    /**
     * Two-character code that is uploaded, made of channel one's digit followed by channel two's;
     * it is rebuilt only when confirm is pressed, so the default is never sent as is.
     */
    private String valve = "00";//实际发送的控制值
    /**
     * Takes 0, 1 or 2, set from the channel-one boxes at confirm time.
     */
    private String valve1 = "0";//第一路控制值
    /**
     * Takes 0, 3 or 4, so a digit always shows which channel it belongs to.
     */
    private String valve2 = "0";//第二路控制值
    /**
     * Passed unchanged to initContetn as the selection sign for every upload from this page.
     */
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
     * Created at the end of onCreate and used only by sendData, which runs after a click, so it is
     * always set by then.
     */
    private SceneUtils sceneUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_spray_hum4);
        // initdata has to run before anything can send, because sendData reads every Intent field
        // it fills.
        initdata();
        initview();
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

    private void initview() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        deviceName = (TextView) findViewById(R.id.deviceName);
        bt_sure = (Button) findViewById(R.id.bt_sure);
        cb_hum_small_1 = (CheckBox) findViewById(R.id.cb_hum_small_1);//第一路
        cb_hum_big_1 = (CheckBox) findViewById(R.id.cb_hum_big_1);
        cb_hum_small_2 = (CheckBox) findViewById(R.id.cb_hum_small_2);//第二路
        cb_hum_big_2 = (CheckBox) findViewById(R.id.cb_hum_big_2);
        deviceName.setText(R.string.spray_hum);
        iv_return.setOnClickListener(this);
        bt_sure.setOnClickListener(this);

        // Each box reports to onCheckedChanged, which unchecks its partner on the same channel.
        cb_hum_small_1.setOnCheckedChangeListener(this);
        cb_hum_big_1.setOnCheckedChangeListener(this);
        cb_hum_small_2.setOnCheckedChangeListener(this);
        cb_hum_big_2.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.bt_sure:
                /**
                 * 第一路的值 1小 2大
                 */
                if (cb_hum_small_1.isChecked()) {
                    valve1 = "1";
                } else if (cb_hum_big_1.isChecked()) {
                    valve1 = "2";
                } else {
                    valve1 = "0";
                }

                /**
                 * 第二路的值 3小 4大
                 */
                if (cb_hum_small_2.isChecked()) {//第二路： 3小 4大
                    valve2 = "3";
                } else if (cb_hum_big_2.isChecked()) {
                    valve2 = "4";
                } else {
                    valve2 = "0";
                }
                /**
                 * 两路拼接起来发送的值
                 */
                valve = valve1 + valve2;
                sendData(valve);
                break;
            default:
                break;

        }
    }

    /**
     * 发送场景数据
     */
    private void sendData(String valve) {
        // The callback captures content_json, so the exact string that is uploaded is the one
        // later parsed into App.list_content.
        String content_json = sceneUtils.initContetn(this, deviceID, devicename, devicetype, flag, select_sign, valve);
        UpSceneReqBean requestBean = new UpSceneReqBean();
        requestBean.Id = sceneID;
        requestBean.Name = sceneName;
        requestBean.UserName = userName;
        requestBean.ImgType = sceneImageType;
        requestBean.Sort = sceneSort;
        requestBean.Content = content_json;

        // mCurrentToken is inherited from SmartBaseAty; the outcome arrives through the RxCallback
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
                Logger.i(TAG, ".........onError" + throwable);
                // On a request error the page stays open, so the user can press confirm again.
                ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
            }

            @Override
            public void onNext(HttpResult<String> stringHttpResult) {
                Logger.i(TAG, ".........stringHttpResult" + stringHttpResult);
                // A null result is treated the same as a nonzero errcode: it shows a failure toast
                // and leaves local state unchanged.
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
        // The empty list survives only when content_json is null or empty; otherwise the parsed
        // list replaces the whole previous list rather than adding to it.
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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            /**第一路**/
            case R.id.cb_hum_small_1:
                Logger.i(TAG, "....smalll...." + cb_hum_small_1.isChecked());
                // Checking one box unchecks its partner. That setChecked(false) fires this
                // listener again for the partner, but its isChecked test is false, so the chain
                // stops there. Unchecking never touches the partner, so both boxes can end up
                // unchecked.
                if (cb_hum_small_1.isChecked()) {
                    cb_hum_big_1.setChecked(false);
                }
                break;
            case R.id.cb_hum_big_1:
                Logger.i(TAG, "....big...." + cb_hum_big_1.isChecked());
                if (cb_hum_big_1.isChecked()) {
                    cb_hum_small_1.setChecked(false);
                }
                break;

            /**第二路**/
            case R.id.cb_hum_small_2:
                Logger.i(TAG, "....smalll...." + cb_hum_small_2.isChecked());
                if (cb_hum_small_2.isChecked()) {
                    cb_hum_big_2.setChecked(false);
                }
                break;
            case R.id.cb_hum_big_2:
                Logger.i(TAG, "....big...." + cb_hum_big_2.isChecked());
                if (cb_hum_big_2.isChecked()) {
                    cb_hum_small_2.setChecked(false);
                }
                break;
            case R.id.iv_return:
                finish();
                break;

        }
    }
}
