/*
 * Edits a scene action for a single on/off switch and uploads it. onCreate looks up the current
 * user's token through LoginResultDao and reads the scene and device identity plus select_sign
 * from the launching Intent. It then binds the views and presets the checkbox from the first
 * command of App.sceneContentInfo. The checkbox itself only drives the open/close label. The
 * confirm button encodes it as "1" or "0", builds the content with SceneUtils.initContetn, and
 * sends it through HttpApiHelper.UpScene; on success it replaces App.list_content and closes.
 */
package com.minolio.smart.product.scene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.SceneUtils;
import com.minolio.smart.util.UserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SceneSHCSwitchAty extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    public static final String TAG = "SceneSHCSwitchAty";
    /**
     * Looked up once in onCreate for the current user and used as the token for the upload.
     */
    private String token;
    private ImageView mIvReturn;
    private CheckBox mCb;
    private ImageView mIvState;
    private Button mSure;
    private TextView mTvState;
    /**
     * Comes from the "select_sign" extra and is forwarded to SceneUtils.initContetn.
     */
    private String mSignValue;
    private SceneUtils sceneUtils;
    private String userName;
    private String sceneID;
    private String sceneName;
    private int sceneSort;
    private String sceneImageType;
    private String devicetype;
    private String deviceID;
    private String flag;
    private String devicename;
    private SceneContentInfo sceneContentInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_scene_shc_switch);
        token = LoginResultDao.getTokenByUserName(UserUtil.getCurrentUser(App.sInstance));
        handData();
        initView();
        showData();
        sceneUtils = new SceneUtils();
    }

    /**
     * Integer.parseInt throws NumberFormatException for a missing or non-numeric "sceneSort",
     * which aborts onCreate.
     */
    private void handData() {

        Intent intent = getIntent();
        userName = UserUtil.getCurrentUser(this);
        sceneID = intent.getStringExtra("sceneID");
        sceneName = intent.getStringExtra("sceneName");
        sceneSort = Integer.parseInt(intent.getStringExtra("sceneSort"));
        sceneImageType = intent.getStringExtra("sceneImageType");
        devicetype = intent.getStringExtra("devicetype");
        deviceID = intent.getStringExtra("deviceID");
        devicename = intent.getStringExtra("deviceName");
        mSignValue = intent.getStringExtra("select_sign");
        flag = intent.getStringExtra("flag");
    }

    private void initView() {
        mIvReturn = (ImageView) findViewById(R.id.iv_return);
        mCb = (CheckBox) findViewById(R.id.cb_switch);
        mIvState = (ImageView) findViewById(R.id.iv_state);
        mSure = (Button) findViewById(R.id.bt_sure);
        mTvState = (TextView) findViewById(R.id.tv_cb_state);

        mIvReturn.setOnClickListener(this);
        mSure.setOnClickListener(this);
        mCb.setOnCheckedChangeListener(this);
    }

    /**
     * Only the first command is read. Only a command named Power (any case) changes the checkbox:
     * PowerState "1" checks it, and any other value unchecks it.
     */
    private void showData() {

        sceneContentInfo = new SceneContentInfo();

        if (App.sceneContentInfo != null) {
            Logger.i(TAG, "...............App.sceneContentInfo=" + App.sceneContentInfo);
            sceneContentInfo = App.sceneContentInfo;
            List<SceneContentInfo.ContentCMDInfo> list_cmd = sceneContentInfo.getCMD();
            if (list_cmd != null && list_cmd.size() > 0) {
                Logger.i(TAG, ".............list_cmd.size()=" + list_cmd.size());

                SceneContentInfo.ContentCMDInfo contentCMDInfo = list_cmd.get(0);
                Logger.i(TAG, ".............contentCMDInfo=" + contentCMDInfo);
                String command = contentCMDInfo.getCommand();
                String powerState = contentCMDInfo.getCommandParameters().getPowerState();
                if (!TextUtils.isEmpty(command)) {
                    Logger.i(TAG, ".............command=" + command + ".......powerState=" + powerState);
                    if (command.equalsIgnoreCase("Power")) {
                        mCb.setChecked(powerState.equalsIgnoreCase("1"));
                    }

                }
            }

        }

        // Set directly because setChecked notifies the listener only when the state changes, so
        // with no saved scene or a saved off state the label would not be refreshed from the
        // checkbox.
        mTvState.setText(getString(mCb.isChecked() ? R.string.open : R.string.close));
    }


    @Override
    public void onClick(View v) {
        // The return icon closes without saving; only the confirm button uploads.
        if (v == mIvReturn) {
            finish();
        } else if (v == mSure) {
            sendData();
        }
    }

    private void sendData() {
        // The single switch is encoded as one character: "1" when checked, otherwise "0".
        final String singeLine = mCb.isChecked() ? "1" : "0";


        final String content_json = sceneUtils.initContetn(this, deviceID, devicename, devicetype, flag, mSignValue, singeLine);
        UpSceneReqBean upSceneReqBean = new UpSceneReqBean();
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
            public void onError(Throwable e) {
                Logger.i(TAG, ".........onError" + e);
                ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
            }

            @Override
            public void onNext(HttpResult<String> stringHttpResult) {
                Logger.i(TAG, ".........stringHttpResult" + stringHttpResult);
                if (stringHttpResult == null) {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                    return;
                }
                // errcode 0 is the only success case. It refreshes the shared content list from
                // what was sent and closes; otherwise the screen stays open.
                if (stringHttpResult.errcode == 0) {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.success);
                    initAppListContent(content_json);
                    finish();
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        });
    }

    /**
     * Replaces App.list_content with content_json parsed as a list of SceneContentInfo. With empty
     * JSON the list keeps its old value, or becomes an empty list if it was null.
     */
    private void initAppListContent(String content_json) {
        if (App.list_content == null) {
            App.list_content = new ArrayList<SceneContentInfo>();
        }

        Gson gson = new Gson();
        if (!TextUtils.isEmpty(content_json)) {
            Type listType = new TypeToken<List<SceneContentInfo>>() {
            }.getType();
            App.list_content = gson.fromJson(content_json, listType);
        }

    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // Keeps the open/close label in step with the checkbox after every state change.
        mTvState.setText(getString(mCb.isChecked() ? R.string.open : R.string.close));
    }
}
