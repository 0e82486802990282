/*
 * Lets the user set a level for a sensor condition in a scene linkage and uploads the scene. A
 * select_sign of 16 titles the screen as a temperature level and 14 as a light level. The level is
 * kept in light_progress as an integer string, starting at "0". It is prefilled from the first
 * command's light value in App.sceneContentInfo and overwritten by each MyProgressView change
 * callback. On confirm, SceneUtils builds content JSON from the device fields and that value, it
 * is sent with UpScene, and on errcode 0 App.list_content is replaced and the screen closes.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 场景联动设置-传感器-光感应
 */

public class SceneLightActivity extends Activity implements View.OnClickListener,
        MyProgressView.onProgressChangeListener{
    private ImageView iv_return;
    private TextView title;
    private static final String TAG="SceneLightActivity";

    private MyProgressView scene_lignt_progress;//情景联动设置-光感应
    private Button bt_sure;

    private String sceneID;//场景ID
    private String userName;
    private String sceneName;

    private String sceneImageType;//场景图标类型ID
    private int sceneSort;//场景顺序

    private String deviceID;
    private String devicename;
    private String devicetype;
    private String flag;
    /**
     * Sent as-is when the user never moves the progress view and the scene has no stored light
     * value.
     */
    private String light_progress="0";

    private SceneContentInfo sceneContentInfo;

    private String token;
    public String select_sign;

    private SceneUtils sceneUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_light);
        // The token is read once at creation and reused for every send from this screen.
        token = LoginResultDao.getTokenByUserName(UserUtil.getCurrentUser(App.sInstance));
        initdata();
        initview();
        // Runs after initview because it calls setProgress on the bound progress view.
        showdata();
        sceneUtils=new SceneUtils();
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
                // Only the first command's light value is used. It must be an integer string, or
                // Integer.parseInt throws.
                String light = list_cmd.get(0).getCommandParameters().getLight();
                if (light != null) {
                    Logger.i(TAG, "...........light=" + light);
                    int light_int = Integer.parseInt(light);
                    // Keeps the stored value so that confirming without moving the slider resends
                    // it unchanged.
                    light_progress= light_int+"";
                    float f=light_int/100.0f;
                    BigDecimal b=new BigDecimal(f);
                    // The float is widened to its exact double value before rounding. For example
                    // "45" gives 0.45f, which is 0.449999988..., and rounding to two places
                    // half-up yields 0.45.
                    double  double_progress = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    Logger.i(TAG, "...........double_progress=" + double_progress);

                    scene_lignt_progress.setProgress(double_progress);
                }
            }
        }

    }

    private void initdata() {
        Intent intent=getIntent();
        userName= UserUtil.getCurrentUser(this);
        sceneID=intent.getStringExtra("sceneID");
        sceneName=intent.getStringExtra("sceneName");
        // Integer.parseInt throws NumberFormatException when the sceneSort extra is missing or not
        // numeric.
        sceneSort=Integer.parseInt(intent.getStringExtra("sceneSort"));
        sceneImageType=intent.getStringExtra("sceneImageType");
        devicetype=intent.getStringExtra("devicetype");
        deviceID =intent.getStringExtra("deviceID");
        devicename=  intent.getStringExtra("deviceName");
        flag=intent.getStringExtra("flag");
        select_sign= intent.getStringExtra("select_sign");
        Logger.i(TAG,"..........select_sign="+select_sign);
    }

    private void initview() {
        iv_return= (ImageView) findViewById(R.id.iv_return);
        title= (TextView) findViewById(R.id.deviceName);
        bt_sure= (Button) findViewById(R.id.bt_sure);
        scene_lignt_progress= (MyProgressView) findViewById(R.id.scene_lignt_progress);
        // select_sign must be a numeric string, or parsing throws here. Values other than 16 and
        // 14 keep the title from the layout.
        if(Integer.parseInt(select_sign)==16){
            title.setText(R.string.tem_leave);
        }else if(Integer.parseInt(select_sign)==14){
            title.setText(R.string.light_leave);
        }
        iv_return.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        scene_lignt_progress.setProgressChangeListener(this);

    }

    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_return:
                finish();
                break;
            case R.id.bt_sure:
                sentData();
                break;
        }
    }

    /**
     * 发送数据
     */

    private void sentData() {
        // Captured by the anonymous callback below, which is why it is declared final.
        final String content_json=sceneUtils.initContetn(this,deviceID,devicename,devicetype,flag,select_sign, light_progress);
        UpSceneReqBean bean=new UpSceneReqBean();
        bean.Id=sceneID;
        bean.Name=sceneName;
        bean.UserName=userName;
        bean.ImgType=sceneImageType;
        bean.Sort=sceneSort;
        bean.Content=content_json;

        HttpApiHelper.UpScene(token, bean, new RxCallback<HttpResult<String>>() {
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
                // A null body or a nonzero errcode both show the failure toast and leave the
                // screen open so the user can retry.
                if (stringHttpResult == null) {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                } else if (stringHttpResult.errcode == 0) {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.success);
                    // The shared list is updated only on success and before finish, so the
                    // previous screen sees the new content.
                    initAppListContent(content_json);
                    finish();
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        });

    }

    private void initAppListContent(String contentJson){
        if(App.list_content==null){
            App.list_content=new ArrayList<SceneContentInfo>();
        }
        Gson gson=new Gson();
        if(!TextUtils.isEmpty(contentJson)){
            // The content is parsed as a JSON array of SceneContentInfo and replaces the whole
            // shared list. Empty content leaves the list as it was, or as the empty list created
            // above.
            App.list_content=gson.fromJson(contentJson,new TypeToken<List<SceneContentInfo>>(){}.getType());
        }
    }



    @Override
    public void upProgressChange(int progress, double now) {
        // Only the integer progress is kept; the double value passed alongside it is ignored.
        light_progress= progress+"";
        Logger.i(TAG,"...............progress="+progress);
    }

}
