/*
 * Lets the user choose on or off for the two lines of one switch device and saves that choice into
 * a scene. onCreate reads scene and device fields from the Intent, sets a model-specific icon, and
 * pre-checks the two checkboxes from the scene in App.sceneContentInfo. Confirming turns the two
 * checkbox states into a two-character string, builds the scene content with SceneUtils and
 * uploads it. On success App.list_content is replaced with the parsed content and the screen
 * closes; on failure a toast is shown and the screen stays open.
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

public class SceneSH081830Activity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private static final String TAG ="SceneSH081830Activity" ;
    private Button bt_sure;
    private ImageView iv_return;
    private TextView deviceName;
    private ImageView iv_device_icon;
    private CheckBox cb_switch_line_1,cb_switch_line_2;

    private SceneContentInfo sceneContentInfo;
    private String sceneID;
    private String devicetype;
    private String deviceID;
    private String userName;
    private String sceneName;
    private int sceneSort;
    private String sceneImageType;
    private String line_switch="00";
    private String token;
    private String devicename;
    private String flag;
    /**
     * Passed unchanged to SceneUtils.initContetn together with line_switch.
     */
    public String select_sign="6";
    private SceneUtils sceneUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_sh081830);
        // Login token for the current user, used by the scene upload.
        token= LoginResultDao.getTokenByUserName(UserUtil.getCurrentUser(App.sInstance));
        // initdata must run first because initImageView reads devicetype, and initview must run
        // before showdata because showdata sets the checkboxes; sceneUtils is only needed once
        // confirm is tapped.
        initdata();
        initview();
        initImageView();
        showdata();
        sceneUtils=new SceneUtils();

    }

    /**
     * Restores the checkbox states from the scene being edited: one command sets both lines, two
     * commands set them line by line, and any other count leaves the layout defaults.
     */
    private void showdata() {
        sceneContentInfo = new SceneContentInfo();
        if (App.sceneContentInfo != null) {
            Logger.i(TAG, "...............App.sceneContentInfo=" + App.sceneContentInfo);
            sceneContentInfo = App.sceneContentInfo;
            List<SceneContentInfo.ContentCMDInfo> list_cmd = sceneContentInfo.getCMD();
            if (list_cmd != null) {
                if (list_cmd.size() == 1) {
                    Logger.i(TAG, ".............list_cmd.size()=" + list_cmd.size());
                    SceneContentInfo.ContentCMDInfo contentCMDInfo = list_cmd.get(0);
                    Logger.i(TAG, ".............contentCMDInfo=" + contentCMDInfo);
                    String command = contentCMDInfo.getCommand();
                    CommandParameters commandParameters = contentCMDInfo.getCommandParameters();
                    String powerState = commandParameters.getPowerState();
                    if (!TextUtils.isEmpty(command)) {
                        Logger.i(TAG, ".............command=" + command + ".......powerState=" + powerState);
                        if (command.equalsIgnoreCase("Power")) {
                            // Only "0" and "1" change the boxes; any other power state leaves them
                            // as they were.
                            if (powerState.equals("0")) {
                                cb_switch_line_1.setChecked(false);
                                cb_switch_line_2.setChecked(false);
                            } else if (powerState.equals("1")) {
                                cb_switch_line_1.setChecked(true);
                                cb_switch_line_2.setChecked(true);
                            }
                        }
                    }
                } else if (list_cmd.size() ==2) {
                    // Each "Power1" or "Power2" command with state "1" checks its own line and
                    // unchecks the other, so commands are applied in list order and a "0" state
                    // changes nothing.
                    for (int i = 0; i < list_cmd.size(); i++) {
                        SceneContentInfo.ContentCMDInfo contentCMDInfo = list_cmd.get(i);
                        String command = contentCMDInfo.getCommand();
                        CommandParameters commandParameters = contentCMDInfo.getCommandParameters();
                        String state = commandParameters.getPowerState();
                        if (!TextUtils.isEmpty(command)) {
                                Logger.i(TAG, ".....22222........list_cmd.size()=" + command);
                            if (command.equalsIgnoreCase("Power1")) {
                                if (state.equals("1")) {
                                    cb_switch_line_1.setChecked(true);
                                    cb_switch_line_2.setChecked(false);
                                }
                            } else if (command.equalsIgnoreCase("Power2")) {
                                if (state.equals("1")) {
                                    cb_switch_line_1.setChecked(false);
                                    cb_switch_line_2.setChecked(true);
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Picks the icon by device model, compared case-insensitively; "SH-18" and "SH-18A" get
     * different icons, and an unlisted model gets no icon.
     */
    private void initImageView() {
        if(devicetype.equalsIgnoreCase("SH-08")){
            iv_device_icon.setBackgroundResource(R.drawable.list_sh08);
        }else if (devicetype.equalsIgnoreCase("SH-18")){
            iv_device_icon.setBackgroundResource(R.drawable.icon_device_sh18a_2);
        }else if (devicetype.equalsIgnoreCase("SH-18A")){
            iv_device_icon.setBackgroundResource(R.drawable.list_sh18);
        }else if (devicetype.equalsIgnoreCase("SH-30")){
            iv_device_icon.setBackgroundResource(R.drawable.list_sh30);
        }else if (devicetype.equalsIgnoreCase("SH-02PRO")){
            iv_device_icon.setBackgroundResource(R.drawable.icon_device_sh02pro);
        }
    }

    private void initdata() {
        Intent intent=getIntent();
        userName= UserUtil.getCurrentUser(SceneSH081830Activity.this);
        sceneID=intent.getStringExtra("sceneID");
        sceneName=intent.getStringExtra("sceneName");
        // Integer.parseInt throws NumberFormatException if the sceneSort extra is absent or not
        // numeric.
        sceneSort=Integer.parseInt(intent.getStringExtra("sceneSort"));
        sceneImageType=intent.getStringExtra("sceneImageType");
        devicetype=intent.getStringExtra("devicetype");
        deviceID=intent.getStringExtra("deviceID");
        devicename=intent.getStringExtra("deviceName");
        flag=intent.getStringExtra("flag");
    }

    private void initview() {
        iv_return=(ImageView)findViewById(R.id.iv_return);
        deviceName=(TextView)findViewById(R.id.deviceName);
        bt_sure=(Button)findViewById(R.id.bt_sure);
        iv_device_icon=(ImageView)findViewById(R.id.iv_device_icon);
        cb_switch_line_1 =(CheckBox)findViewById(R.id.cb_switch_line_1);
        cb_switch_line_2 =(CheckBox)findViewById(R.id.cb_switch_line_2);
        cb_switch_line_2 =(CheckBox)findViewById(R.id.cb_switch_line_2);
        // The title shows a fixed string resource rather than the device name from the Intent.
        deviceName.setText(R.string.line_open);

        iv_return.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        cb_switch_line_1.setOnCheckedChangeListener(this);
        cb_switch_line_2.setOnCheckedChangeListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_return:
                finish();
                break;
            case R.id.bt_sure:
                Logger.i(TAG,"..............."+ cb_switch_line_1.isChecked()+"......"+ cb_switch_line_2.isChecked());
                if(cb_switch_line_1.isChecked()){
                    line_switch="1";
                }else
                    line_switch="0";
                if(cb_switch_line_2.isChecked()){
                    line_switch+="1";
                }
                else
                    line_switch+="0";
                sendData(line_switch);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the update request from the Intent fields and the generated content, then uploads it
     * with the login token.
     */
    private void sendData(String line_switch) {

        final String content_json=sceneUtils.initContetn(this,deviceID,devicename,devicetype,flag,select_sign,line_switch);
        UpSceneReqBean upSceneReqBean=new UpSceneReqBean();
        upSceneReqBean.Id=sceneID;
        upSceneReqBean.Name=sceneName;
        upSceneReqBean.UserName=userName;
        upSceneReqBean.ImgType=sceneImageType;
        upSceneReqBean.Sort=sceneSort;
        upSceneReqBean.Content=content_json;
        HttpApiHelper.UpScene(token,upSceneReqBean,new RxCallback<HttpResult<String>>() {
            @Override
            public void onStart() {
                Logger.i(TAG,"......onStart.....isShowLoading");

            }

            @Override
            public void onCompleted() {
            }

            // Any transport error is logged and shown as a failure toast; the screen stays open so
            // the user can retry.
            @Override
            public void onError(Throwable e) {
                Logger.i(TAG,"......onError....."+e);
                ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
            }

            @Override
            public void onNext(HttpResult<String> stringHttpResult) {
                Logger.i(TAG,".........stringHttpResult"+stringHttpResult);
                if(stringHttpResult==null) {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                    return;
                }
                // Only errcode 0 is success; a null reply or any other code shows the failure
                // toast.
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
     * Creates an empty list if none exists, then replaces it with the scene list parsed from
     * content_json; an empty content string leaves the existing list as it was.
     */
    private void initAppListContent(String content_json) {
        if (App.list_content==null){
            App.list_content=new ArrayList<>();
        }
        Gson gson=new Gson();
        if (!TextUtils.isEmpty(content_json)){
            App.list_content=gson.fromJson(content_json,new TypeToken<List<SceneContentInfo>>(){}.getType());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            default:
                break;
        }
    }
}
