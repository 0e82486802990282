/*
 * Edits one scene action for a multi-line wall switch of type "SH-18-3" or "SH-18-4" and uploads
 * it. onCreate reads the intent extras and the user's token, binds the views and pre-checks line
 * boxes from the shared App.sceneContentInfo. On confirm, the boxes become a five-character on/off
 * string, SceneUtils turns that string into content JSON, and HttpApiHelper.UpScene sends it. A
 * success response replaces App.list_content with the parsed JSON and closes the screen. Any other
 * response only shows a failure toast.
 */
package com.minolio.smart.product.scene;

import android.app.Activity;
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
import com.minolio.smart.bean.scene.CommandParameters;
import com.minolio.smart.bean.scene.SceneContentInfo;
import com.minolio.smart.bll.HttpApiHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.SceneUtils;
import com.minolio.smart.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class SceneSH180304Activity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "SceneSH180304Activity";
    private ImageView iv_return;
    private TextView deviceName;
    private Button bt_sure;
    private ImageView iv_device_icon;
    private SceneUtils sceneUtils;
    private CheckBox cb_switch_line_1;
    private CheckBox cb_switch_line_2;
    private CheckBox cb_switch_line_3;
    private CheckBox cb_switch_line_4;
    /**
     * Rebuilt on each confirm as one character per line ('1' on, '0' off) and then padded to five
     * characters, so this initial value is never sent.
     */
    private String line_switch = "00000";//各路开关状态，补足为五位
    private String userName;
    private String sceneID;
    private String sceneName;
    private int sceneSort;
    private String sceneImageType;
    /**
     * Passed unchanged to SceneUtils.initContetn as its sign argument.
     */
    public String select_sign = "10";//生成JSON时传入的标志

    private String deviceID;
    private String devicename;
    private String devicetype;
    private String flag;
    private String token;//用户的token
    private SceneContentInfo sceneContentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_sh180304);
        // The token of the current user; it is the first argument of every UpScene call made here.
        token = LoginResultDao.getTokenByUserName(UserUtil.getCurrentUser(App.sInstance));
        // Order matters: initdata fills devicetype, which initImageView and showdata read, and
        // initview binds the checkboxes before showdata sets them.
        initdata();
        initview();
        initImageView();
        showdata();
        // Created after showdata, but it is only used from sendData after a click, so this order
        // is enough.
        sceneUtils = new SceneUtils();
    }

    /**
     * 获取已保存的场景内容，并展示
     */
    private void showdata() {
        // The empty default is replaced by the shared App.sceneContentInfo reference when one
        // exists.
        sceneContentInfo = new SceneContentInfo();
        if (App.sceneContentInfo != null) {
            Logger.i(TAG, "...............App.sceneContentInfo=" + App.sceneContentInfo);
            sceneContentInfo = App.sceneContentInfo;
            List<SceneContentInfo.ContentCMDInfo> contentCMDInfoList = sceneContentInfo.getCMD();
            if (contentCMDInfoList != null && contentCMDInfoList.size() > 0) {
                if (contentCMDInfoList.size() == 1) {
                    SceneContentInfo.ContentCMDInfo contentCMDInfo = contentCMDInfoList.get(0);
                    String command = contentCMDInfo.getCommand();
                    CommandParameters commandParameters = contentCMDInfo.getCommandParameters();
                    if (command != null && command.equalsIgnoreCase("Power")) {
                        Logger.i(TAG, "......00000.....");
                        if (commandParameters != null && commandParameters.getPowerState().equals("1")) {
                            cb_switch_line_1.setChecked(true);
                            cb_switch_line_2.setChecked(true);
                            cb_switch_line_3.setChecked(true);
                            if (devicetype.equalsIgnoreCase("SH-18-3")) {
                                cb_switch_line_4.setChecked(false);
                            } else if (devicetype.equalsIgnoreCase("SH-18-4")) {
                                cb_switch_line_4.setChecked(true);
                            }
                        }
                    }
                } else {
                    Logger.i(TAG, "......11111.....");
                    for (int i = 0; i < contentCMDInfoList.size(); i++) {
                        String powerState = contentCMDInfoList.get(i).getCommandParameters().getPowerState();
                        if (!TextUtils.isEmpty(powerState) && powerState.equalsIgnoreCase("1")) {//代表开
                            if (i == 0) {
                                cb_switch_line_1.setChecked(true);
                            } else if (i == 1) {
                                cb_switch_line_2.setChecked(true);
                            } else if (i == 2) {
                                cb_switch_line_3.setChecked(true);
                            } else if (i == 3) {
                                // For SH-18-3 the fourth box is hidden, so it is kept unchecked
                                // even when the stored state is on.
                                if (devicetype.equalsIgnoreCase("SH-18-3")) {
                                    cb_switch_line_4.setChecked(false);
                                } else if (devicetype.equalsIgnoreCase("SH-18-4")) {
                                    cb_switch_line_4.setChecked(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化界面上的图片
     */
    private void initImageView() {
        // Any other device type keeps the layout's default icon and leaves the fourth line
        // visible.
        if (devicetype.equalsIgnoreCase("SH-18-3")) {//三路开关
            iv_device_icon.setBackgroundResource(R.drawable.icon_device_sh18_3);
            cb_switch_line_4.setVisibility(View.GONE);
        } else if (devicetype.equalsIgnoreCase("SH-18-4")) {//四路开关
            iv_device_icon.setBackgroundResource(R.drawable.icon_device_sh18_4);
        }
    }

    /**
     * 初始化数据，从上一个页面获取数据
     */
    private void initdata() {
        Intent intent = getIntent();
        userName = UserUtil.getCurrentUser(this);
        sceneID = intent.getStringExtra("sceneID");
        sceneName = intent.getStringExtra("sceneName");
        // The "sceneSort" extra must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException when it is missing or non-numeric.
        sceneSort = Integer.parseInt(intent.getStringExtra("sceneSort"));
        sceneImageType = intent.getStringExtra("sceneImageType");
        // Later steps call equalsIgnoreCase on devicetype, so the caller must supply this extra.
        devicetype = intent.getStringExtra("devicetype");

        deviceID = intent.getStringExtra("deviceID");
        devicename = intent.getStringExtra("deviceName");
        flag = intent.getStringExtra("flag");
    }

    private void initview() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        deviceName = (TextView) findViewById(R.id.deviceName);
        bt_sure = (Button) findViewById(R.id.bt_sure);
        iv_device_icon = (ImageView) findViewById(R.id.iv_device_icon);
        cb_switch_line_1 = (CheckBox) findViewById(R.id.cb_switch_line_1);
        cb_switch_line_2 = (CheckBox) findViewById(R.id.cb_switch_line_2);
        cb_switch_line_3 = (CheckBox) findViewById(R.id.cb_switch_line_3);
        cb_switch_line_4 = (CheckBox) findViewById(R.id.cb_switch_line_4);

        // The header shows a fixed string resource, not the device name from the intent.
        deviceName.setText(R.string.line_open);

        iv_return.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        // The listener cases do nothing; box states are only read when confirm is pressed.
        cb_switch_line_1.setOnCheckedChangeListener(this);
        cb_switch_line_2.setOnCheckedChangeListener(this);
        cb_switch_line_3.setOnCheckedChangeListener(this);
        cb_switch_line_4.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return://返回
                finish();
                break;
            case R.id.bt_sure://确定
                Logger.i(TAG, "..............." + cb_switch_line_1.isChecked() + "......" + cb_switch_line_2.isChecked());
                if (cb_switch_line_1.isChecked()) {
                    line_switch = "1";
                } else {
                    line_switch = "0";
                }
                if (cb_switch_line_2.isChecked()) {
                    line_switch += "1";
                } else {
                    line_switch += "0";
                }
                if (cb_switch_line_3.isChecked()) {
                    line_switch += "1";
                } else {
                    line_switch += "0";
                }
                if (cb_switch_line_4.isChecked()) {
                    line_switch += "1";
                } else {
                    line_switch += "0";
                }

                // Pads the string to five characters: a length of 3 gets "00" and a length of 4
                // gets "0", so "1010" becomes "10100".
                if (line_switch.length() == 3) {
                    line_switch += "00";
                } else if (line_switch.length() == 4) {
                    line_switch += "0";
                }
                Logger.i(TAG, "...........line_switch=" + line_switch);
                sendData(line_switch);
                break;

            default:
                break;
        }
    }

    /**
     * 上传场景数据
     *
     * @param lineOpen
     *            各路开关状态
     */
    private void sendData(String lineOpen) {
        // content_json is final so the response callback can cache exactly the JSON that was
        // uploaded.
        final String content_json = sceneUtils.initContetn(this, deviceID, devicename, devicetype, flag, select_sign, lineOpen);
        UpSceneReqBean upSceneReqBean = new UpSceneReqBean();
        // Id, Name, UserName, ImgType and Sort are the scene values from the intent; only Content
        // comes from the current box states.
        upSceneReqBean.Id = sceneID;
        upSceneReqBean.Name = sceneName;
        upSceneReqBean.UserName = userName;
        upSceneReqBean.ImgType = sceneImageType;
        upSceneReqBean.Sort = sceneSort;
        upSceneReqBean.Content = content_json;
        HttpApiHelper.UpScene(token, upSceneReqBean, new RxCallback<HttpResult<String>>() {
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
                // On a network or parsing error the screen stays open, so the user can press
                // confirm again.
                ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
            }

            @Override
            public void onNext(HttpResult<String> stringHttpResult) {
                Logger.i(TAG, ".........stringHttpResult" + stringHttpResult);
                // A null result, like any nonzero errcode, counts as a failure and leaves the
                // cache and screen unchanged.
                if (stringHttpResult == null) {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                    return;
                }
                if (stringHttpResult.errcode == 0) {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.success);
                    //把数据存到内存中
                    initAppListContent(content_json);
                    finish();
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        });
    }

    /**
     * 初始化list_content
     */
    private void initAppListContent(String content_json) {
        // Makes sure the shared list is non-null: if content_json is empty, the existing list, or
        // a new empty one, is kept.
        if (App.list_content == null) {
            App.list_content = new ArrayList<>();
        }
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(content_json)) {
            // Parsing replaces the whole shared list with the scene contents decoded from
            // content_json as a List of SceneContentInfo.
            App.list_content = gson.fromJson(content_json, new TypeToken<List<SceneContentInfo>>() {
            }.getType());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every case is empty, so checking or unchecking a box has no effect until confirm.
        switch (buttonView.getId()) {
            case R.id.cb_switch_line_1:
                break;
            case R.id.cb_switch_line_2:
                break;
            case R.id.cb_switch_line_3:
                break;
            case R.id.cb_switch_line_4:
                break;
        }
    }
}
