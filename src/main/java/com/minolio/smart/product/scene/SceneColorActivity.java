/*
 * Lets the user choose a light color for one device command in a scene, then uploads the whole
 * scene. onCreate reads the scene and device fields from the launching Intent, binds the views,
 * and prefills the color from the first command in the shared App.sceneContentInfo. The color
 * lives in colorStr as six hex digits with no '#'; the preset radio group, the circle picker and
 * the picker result callback each overwrite it, and whichever fires last is what gets sent. On
 * confirm, SceneUtils turns the device fields and colorStr into content JSON, which is sent with
 * UpScene. When errcode is 0, App.list_content is replaced with the parsed content and the screen
 * closes.
 */
package com.minolio.smart.product.scene;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minolio.base.utils.ToastHelper;
import com.minolio.base.view.circlecolorpicker.ColorPicker;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.bean.UpSceneReqBean;
import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.bean.scene.SceneContentInfo;
import com.minolio.smart.bll.HttpApiHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.util.ColorUtil;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.SceneUtils;
import com.minolio.smart.util.UserUtil;
import com.minolio.smart.view.RoundColorPicker;
import com.minolio.smart.view.SsgColorPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景颜色
 */

public class SceneColorActivity extends Activity implements View.OnClickListener
        ,ColorPicker.OnColorChoseFinishListener,
        RoundColorPicker.OnRoundColorPickerChangeListener, RadioGroup.OnCheckedChangeListener
        ,SsgColorPicker.OnSeekColorListener{

    private ImageView iv_return;
    private TextView title;

    private ColorPicker hueBarCircle;
    private Button bt_sure;
    private RadioGroup mRadioGroup;
    private ImageView mBgColor;
    private TextView mTvColor;

    private static final String TAG="SceneColorActivity";

    /**
     * Default color that is uploaded if the user confirms without touching any picker and the
     * scene has no stored color.
     */
    private String colorStr="08E4E5";
    /**
     * The Intent extra in initdata overwrites this default, so it becomes null when the extra is
     * absent.
     */
    public String select_sign="3";

    private String sceneID;//场景ID
    private String userName;
    private String sceneName;

    private String sceneImageType;//场景图标类型ID
    private int sceneSort;//场景顺序

    private String deviceID;
    private String devicename;
    private String devicetype;
    private String flag;

    private SsgColorPicker round_color_picker;
    /**
     * Hue, saturation and value scratch array that getRGB fills from the stored hex color.
     */
    private float[] mHSV=new float[3];//颜色

    private SceneContentInfo sceneContentInfo;
    private SceneContentInfo contentInfo;

    private SceneUtils sceneUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_color);
        // Views must be bound before showdata runs, because showdata writes to mBgColor, mTvColor
        // and round_color_picker and would hit null fields if the order were swapped.
        initdata();
        initview();
        showdata();
        // Created last, which is safe because it is only used when the confirm button is pressed.
        sceneUtils=new SceneUtils();
    }

    private void initdata() {
        Intent intent=getIntent();
        userName= UserUtil.getCurrentUser(this);
        sceneID=intent.getStringExtra("sceneID");
        sceneName=intent.getStringExtra("sceneName");
        // Integer.parseInt throws NumberFormatException when the sceneSort extra is missing or not
        // numeric, so callers must always pass it as a numeric string.
        sceneSort=Integer.parseInt(intent.getStringExtra("sceneSort"));
        sceneImageType=intent.getStringExtra("sceneImageType");
        devicetype=intent.getStringExtra("devicetype");
        deviceID =intent.getStringExtra("deviceID");
        devicename=  intent.getStringExtra("deviceName");
        flag=intent.getStringExtra("flag");
        select_sign= intent.getStringExtra("select_sign");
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
                // Only the first command's color is used to prefill. A stored value that is not
                // valid hex makes Color.parseColor throw below.
                String color = list_cmd.get(0).getCommandParameters().getColor();
                if (color != null) {
                    Logger.i(TAG, "...........color=" + color);
                    colorStr = color;
                    mBgColor.setBackgroundColor(Color.parseColor("#" + color));
                    mTvColor.setText(color.toLowerCase());
                    getRGB(color);
                }
            }
        }
    }

    /**
     * 解析RGB颜色字符串并设置到取色器
     */
    private void getRGB(String colorInfo) {
        // Anything other than exactly six characters is ignored, so the picker keeps its own
        // initial color.
        if(!TextUtils.isEmpty(colorInfo)&&colorInfo.length()==6){
            String str_red=  colorInfo.substring(0,2);
            String str_green=  colorInfo.substring(2,4);
            String str_blue=  colorInfo.substring(4,6);
            Logger.i(TAG,"........onResume....str_red="+str_red+".....str_green="+str_green+".......str_blue"+str_blue);
            // Each two-digit pair is parsed as base 16; for example "FF8000" gives 255, 128, 0,
            // which converts to hue 30, saturation 1, value 1.
            Color.RGBToHSV(Integer.parseInt(str_red,16),Integer.parseInt(str_green,16),Integer.parseInt(str_blue,16),mHSV);
            // Forces full brightness whatever the stored color's value was.
            mHSV[2] = 1;
            Color.HSVToColor(mHSV);
            // The picker receives the original hex string, not the adjusted HSV array.
            round_color_picker.setColor(colorInfo);
        }

    }

    private void initview() {
        iv_return= (ImageView) findViewById(R.id.iv_return);
        title= (TextView) findViewById(R.id.deviceName);
        hueBarCircle= (ColorPicker)findViewById(R.id.hueBarCircle);
        bt_sure= (Button) findViewById(R.id.bt_sure);
        mRadioGroup=(RadioGroup)findViewById(R.id.rg_colors);
        mTvColor = (TextView)findViewById(R.id.tv_bg_color);
        mBgColor = (ImageView)findViewById(R.id.btn_bg_color);
        round_color_picker =(SsgColorPicker)findViewById(R.id.roundColorPicker);
        // The preview swatch and hex label start hidden, but every color handler still updates
        // them.
        mBgColor.setVisibility(View.GONE);
        mTvColor.setVisibility(View.GONE);
        iv_return.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        hueBarCircle.setOnColorChoseFinishListener(this);
        round_color_picker.setOnSeekColorListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
        title.setText(R.string.light_color);

    }

    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_return:
                finish();
                break;
            case R.id.bt_sure:
                sendData();
                break;
        }
    }

    private void sendData() {
        // The content JSON is built from the device fields passed in and the color selected at the
        // moment of confirming.
        String content_json=sceneUtils.initContetn(this, deviceID,devicename,devicetype,flag,select_sign, colorStr);
        UpSceneReqBean bean=new UpSceneReqBean();
        bean.Id=sceneID;
        bean.Name=sceneName;
        bean.UserName=userName;
        bean.ImgType=sceneImageType;
        bean.Sort=sceneSort;
        bean.Content=content_json;

        // The token is looked up at send time from the current user's stored login result.
        HttpApiHelper.UpScene(LoginResultDao.getTokenByUserName(UserUtil.getCurrentUser(App.sInstance)), bean, new RxCallback<HttpResult<String>>() {
                @Override
                public void onStart() {
                    Logger.i(TAG, "......onStart.....isShowLoading");
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Logger.i(TAG, "......onError=" + e);
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }

                @Override
                public void onNext(HttpResult<String> stringHttpResult) {
                    Logger.i(TAG, ".........stringHttpResult" + stringHttpResult);
                    // A null body or a nonzero errcode both show the failure toast and keep the
                    // screen open, so the user can press confirm again.
                    if (stringHttpResult == null) {
                        ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                    } else if (stringHttpResult.errcode == 0) {
                        ToastHelper.showShortToast(getApplicationContext(), R.string.success);
                        // The shared list is refreshed only after the server accepts the change,
                        // and before finish, so the previous screen can read it.
                        initAppListContent(content_json);
                        finish();
                    } else {
                        ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                    }
                }
            });
    }
  private void initAppListContent(String contentJson){
      // An empty list is created first so App.list_content is non-null even when the content is
      // empty and no parsing happens.
      if(App.list_content==null){
          App.list_content=new ArrayList<SceneContentInfo>();
      }
      Gson gson=new Gson();
      if(!TextUtils.isEmpty(contentJson)){
          // The content is parsed as a JSON array of SceneContentInfo, and the result replaces the
          // whole shared list rather than merging into it.
          App.list_content=gson.fromJson(contentJson,new TypeToken<List<SceneContentInfo>>(){}.getType());
      }
  }

    @Override
    public void colorPickerOnColorChoseFinish(int colorValue) {
        // Alpha is dropped and only the red, green and blue channels are formatted. Unlike the
        // other handlers, this one does not refresh the preview.
        colorStr=ColorUtil.getColorValueWithoutPre(Color.red(colorValue), Color.green(colorValue),
                Color.blue(colorValue));
        Logger.i(TAG,"..........colorStr="+colorStr);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i(TAG,"..........onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i(TAG,"..........onDestroy");
    }

    @Override
    public void colorPickerUp(int R, int G, int B) {
        // Runs when the user lifts a finger on the round picker. Only the final color is stored,
        // because the down and move callbacks below do nothing.
        colorStr = ColorUtil.getColor(R,G,B);
        mBgColor.setBackgroundColor(Color.parseColor("#"+colorStr));
        mTvColor.setText(colorStr.toLowerCase());
    }

    @Override
    public void colorPickerDown(int R, int G, int B) {

    }

    @Override
    public void colorPickerMove(int R, int G, int B) {

    }

    /**
     * 预设颜色的点击事件
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id not listed here leaves colorStr unchanged, but the preview is still redrawn from
        // it.
        switch (checkedId) {
            case R.id.rb_red:
                colorStr = "FF0000";
                break;
            case R.id.rb_orange:
                colorStr = "FF6D00";
                break;
            case R.id.rb_yellow:
                colorStr = "FFFF00";
                break;
            case R.id.rb_green:
                colorStr = "00FF00";
                break;
            case R.id.rb_blue_light:
                colorStr = "00FFFF";
                break;
            case R.id.rb_blue_dark:
                colorStr = "0000FF";
                break;
            case R.id.rb_pick:
                colorStr = "FF00FF";
                break;
        }
        mBgColor.setBackgroundColor(Color.parseColor("#"+colorStr));
        mTvColor.setText(colorStr.toLowerCase());
    }

    /**
     * 滑动颜色发生变化
     */
    @Override
    public void onResultColorListener(int color) {
        // The integer color from the picker is converted to the same six-digit hex format used
        // everywhere else in colorStr.
        colorStr = ColorUtil.getStringColorFromInt(color);
        mBgColor.setBackgroundColor(Color.parseColor("#"+colorStr));
        mTvColor.setText(colorStr.toLowerCase());
    }

    @Override
    public void onSeekColorListener(int color) {

    }
}
