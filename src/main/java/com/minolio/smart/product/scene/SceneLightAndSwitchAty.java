/*
 * Edits one scene action for a dimmable light with warm and cold channels. It loads the intent
 * extras and any action held in App.sceneContentInfo into two checkboxes and a brightness bar. As
 * the user changes them, it keeps a status label and the brightness value in step. On confirm it
 * encodes the channels as a hex state string, builds the scene content through SceneUtils and
 * uploads the whole scene with HttpApiHelper.UpScene. onCreate must call initView before showData,
 * because showData sets the checkboxes and their listeners redraw the label.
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
import com.minolio.smart.bean.scene.CommandParameters;
import com.minolio.smart.bean.scene.SceneContentInfo;
import com.minolio.smart.bll.HttpApiHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.product.Switch.sh08.util.StringUtil;
import com.minolio.smart.util.AppUtil;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.SceneUtils;
import com.minolio.smart.util.UserUtil;
import com.minolio.smart.view.LineProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景端带调光的灯
 */

public class SceneLightAndSwitchAty extends Activity implements View.OnClickListener, LineProgressView.OnProgressChangeListener, CompoundButton.OnCheckedChangeListener {


    public static final String TAG = "SceneLightAndSwitchAty";

    private ImageView mIvReturn;
    private CheckBox mCbCold;
    private CheckBox mCbWarm;
    private Button mSure;
    private TextView mTvProgress;
    private TextView mTvState;
    private LineProgressView progressView;
    /**
     * Passed unchanged as the sign argument to SceneUtils.initContetn. Nothing in this class
     * reassigns it.
     */
    public String select_sign = "17";
    private String token;
    private String userName;
    private String sceneID;
    private String sceneName;
    private int sceneSort;//场景排序
    private String sceneImageType;//场景图片
    private String devicetype;
    private String deviceID;
    private String devicename;
    private String flag;
    /**
     * Brightness sent with the scene. It starts at 0 and is set from the stored Leave value or
     * from the bar. It is raised to 1 whenever it is 0 while a channel is on.
     */
    private int mProgress = 0;
    private SceneUtils sceneUtils;
    private SceneContentInfo sceneContentInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_scene_light_switch);
        // The token is looked up for the current user through the application context, and
        // sendData passes it to UpScene.
        token = LoginResultDao.getTokenByUserName(UserUtil.getCurrentUser(App.sInstance));
        handData();
        initView();
        showData();
        // Created after the views are set up. Only sendData uses it, and sendData runs from a
        // click after onCreate has returned.
        sceneUtils = new SceneUtils();
    }

    private void initView() {
        this.mIvReturn = (ImageView) this.findViewById(R.id.iv_return);
        this.mCbCold = (CheckBox) this.findViewById(R.id.cb_cold);
        this.mCbWarm = (CheckBox) this.findViewById(R.id.cb_warm);
        this.progressView = (LineProgressView) this.findViewById(R.id.line_progress);
        this.mSure = (Button) this.findViewById(R.id.bt_sure);
        this.mTvProgress = (TextView) this.findViewById(R.id.tv_progress);
        this.mTvState = (TextView) this.findViewById(R.id.tv_cb_state);

        this.mIvReturn.setOnClickListener(this);
        this.mSure.setOnClickListener(this);
        this.progressView.setProgressChangeListener(this);
        this.mCbCold.setOnCheckedChangeListener(this);
        this.mCbWarm.setOnCheckedChangeListener(this);
    }

    private void handData() {
        Intent intent = getIntent();
        userName = UserUtil.getCurrentUser(this);
        sceneID = intent.getStringExtra("sceneID");
        sceneName = intent.getStringExtra("sceneName");
        // The sceneSort extra must be a decimal integer string. If it is missing or not numeric,
        // parseInt throws NumberFormatException and onCreate stops.
        sceneSort = Integer.parseInt(intent.getStringExtra("sceneSort"));
        sceneImageType = intent.getStringExtra("sceneImageType");
        devicetype = intent.getStringExtra("devicetype");
        deviceID = intent.getStringExtra("deviceID");
        devicename = intent.getStringExtra("deviceName");
        flag = intent.getStringExtra("flag");
    }

    private void showData() {
        // Starts from an empty info and switches to the shared App.sceneContentInfo when one
        // exists. Only the first CMD entry is read, and only a SetLight_Switch command (in any
        // letter case) restores the controls.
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
                CommandParameters commandParameters = contentCMDInfo.getCommandParameters();
                String powerState = commandParameters.getSwitchValue();
                if (!TextUtils.isEmpty(command)) {
                    Logger.i(TAG, ".............command=" + command + ".......powerState=" + powerState);
                    if (command.equalsIgnoreCase("SetLight_Switch")) {
                        // Warm is read from positions 0 to 1 and cold from positions 1 to 2 of the
                        // stored switch value. Each must parse as an integer equal to 1 for its
                        // box to be checked. sendData writes "80" for warm only, "40" for cold
                        // only and "C0" for both.
                        String warm = StringUtil.hexString2binaryString(powerState, 0, 1);
                        String coolstate = StringUtil.hexString2binaryString(powerState, 1, 2);
                        // setChecked fires onCheckedChanged, so the status label already refreshes
                        // here.
                        mCbWarm.setChecked((Integer.parseInt(warm) == 1));
                        mCbCold.setChecked(Integer.parseInt(coolstate) == 1);

                        // With no stored Leave, the bar is set to 1.0 but the label shows 0 and
                        // mProgress stays 0 until showLightState. With a Leave of "50", the bar,
                        // the label and mProgress all take 50.
                        if (TextUtils.isEmpty(commandParameters.getLeave())) {
                            progressView.setProgress(1.0);
                            mTvProgress.setText(getString(R.string.brightness) + ":" + "0");
                        } else {
                            progressView.setProgress(AppUtil.intToDouble(Integer.parseInt(commandParameters.getLeave())));
                            mTvProgress.setText(getString(R.string.brightness) + ":" + commandParameters.getLeave());
                            mProgress = Integer.parseInt(commandParameters.getLeave());
                        }
                    }
                }
            }
        }
        // Runs whether or not stored data was found, so the label always shows a state. With both
        // boxes unchecked it shows the close text.
        showLightState();
    }

    private void showLightState() {
        // Keeps a lit state from being sent with brightness 0. For example, warm checked with
        // mProgress 0 becomes 1. mProgress is never lowered here, and the brightness label is not
        // touched.
        if ((mProgress == 0) && (mCbWarm.isChecked() || mCbCold.isChecked())) {
            mProgress = 1;
        }

        // The four branches cover every combination of the two boxes, so exactly one text is set.
        if (mCbWarm.isChecked() && mCbCold.isChecked()) {
            mTvState.setText(getString(R.string.open_mulity));
        } else if (mCbWarm.isChecked() && !mCbCold.isChecked()) {
            mTvState.setText(getString(R.string.open_warm));
        } else if (!mCbWarm.isChecked() && mCbCold.isChecked()) {
            mTvState.setText(getString(R.string.open_cold));
        } else if (!mCbWarm.isChecked() && !mCbCold.isChecked()) {
            mTvState.setText(getString(R.string.close));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mIvReturn) {
            finish();
        } else if (v == mSure) {
            sendData();
        }
    }

    private void sendData() {
        // Two-character hex string saying which channels are on. The last branch repeats the "00"
        // default.
        String state = "00";

        if (mCbWarm.isChecked() && mCbCold.isChecked()) {
            state = "C0";
        } else if (mCbWarm.isChecked() && !mCbCold.isChecked()) {
            state = "80";
        } else if (!mCbWarm.isChecked() && mCbCold.isChecked()) {
            state = "40";
        } else if (!mCbWarm.isChecked() && !mCbCold.isChecked()) {
            state = "00";
        }

        // Brightness goes out as the decimal string of mProgress. onNext reuses content_json to
        // refresh the global list after a successful upload.
        String content_json = sceneUtils.initContetn(this, deviceID, devicename, devicetype, String.valueOf(mProgress), select_sign, state);
        UpSceneReqBean upSceneReqBean = new UpSceneReqBean();
        // The scene's id, name, image type and sort all come from the intent, so the whole scene
        // is rewritten with the new content.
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
                Logger.i(TAG, "......onError....." + e);
                ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
            }

            @Override
            public void onNext(HttpResult<String> stringHttpResult) {
                Logger.i(TAG, ".........stringHttpResult" + stringHttpResult);
                if (stringHttpResult == null) {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                    return;
                }
                // Only errcode 0 finishes the screen and refreshes the global list. A null result
                // or any other code shows a failure toast and keeps the screen open. onError shows
                // the same failure toast.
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
     * 初始化场景列表的详情数据
     */
    private void initAppListContent(String content) {
        // After this call App.list_content is never null. Nonempty content then replaces it
        // wholesale with the parsed list and drops earlier entries; empty content leaves it
        // unchanged.
        if (App.list_content == null) {
            App.list_content = new ArrayList<>();
        }
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(content)) {
            App.list_content = gson.fromJson(content, new TypeToken<List<SceneContentInfo>>() {
            }.getType());
        }
    }

    @Override
    public void upProgressChange(int percent, double progress) {
        // Trace with percent 0 and both boxes off: the first check is skipped, then both boxes get
        // checked. Their listener calls showLightState, which raises mProgress to 1, so the label
        // shows 1. Moving the bar on an unlit light therefore turns both channels on.
        mProgress = percent;
        if (mProgress == 0 && (mCbWarm.isChecked() || mCbCold.isChecked())) {
            mProgress = 1;
        }

        if (!mCbWarm.isChecked() && !mCbCold.isChecked()) {
            mCbCold.setChecked(true);
            mCbWarm.setChecked(true);
        }

        mTvProgress.setText(getString(R.string.brightness) + ":" + mProgress);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any box change, whether made by the user or by setChecked in code, only redraws the
        // status label. The brightness label is left as it is.
        showLightState();
    }
}
