/*
 * Lets the user pick a lighting mode for one device inside a scene and saves it. onCreate reads
 * the intent extras and chooses modeType: 0 when the device type contains "SJA", otherwise 1. It
 * then fills the image and title arrays for that type and builds the grid, whose adapter reads
 * them through maps keyed by modeType, so initSceneModeData must run before initview. Tapping a
 * cell sends its 1-based position as the mode value. On success sendData replaces App.list_content
 * with the uploaded content and finishes.
 */
package com.minolio.smart.product.scene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneModeActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = "SceneModeActivity";
    private TextView deviceName;
    private ImageView iv_return;
    /**
     * The default "4" is replaced in initdata by the select_sign extra, which is null if the extra
     * is absent. It is passed unchanged to initContetn.
     */
    public String select_sign = "4";
    private String token;
    private String userName;
    private String sceneID;
    private String sceneName;
    private int sceneSort;//场景排序
    private String sceneImageType;//场景图片
    private GridView mGvMode;
    private ModeBaseAdapter adapter;
    private String flag;

    private SceneUtils sceneUtils;
    private String deviceID;
    private String devicetype;
    private String devicename;

    private Integer[] mImages;
    private String[] mTitles;

    /**
     * modeType 0 offers four modes and 1 offers three. It is also the only key ever stored in the
     * two maps.
     */
    private int modeType = 0;
    /**
     * Holds a single entry under modeType. getCount and getView dereference that entry directly,
     * so the grid must not be drawn before initSceneModeData has filled it.
     */
    private Map<Integer, Integer[]> mImageMaps = new HashMap<>();
    private Map<Integer, String[]> mTitleMaps = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_mode);
        token = LoginResultDao.getTokenByUserName(UserUtil.getCurrentUser(App.sInstance));
        initdata();
        initSceneModeData();
        initview();
        sceneUtils = new SceneUtils();
    }

    private void initdata() {
        Intent intent = getIntent();
        userName = UserUtil.getCurrentUser(this);
        sceneID = intent.getStringExtra("sceneID");
        sceneName = intent.getStringExtra("sceneName");
        // The sceneSort extra must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException.
        sceneSort = Integer.parseInt(intent.getStringExtra("sceneSort"));
        sceneImageType = intent.getStringExtra("sceneImageType");
        devicetype = intent.getStringExtra("devicetype");
        deviceID = intent.getStringExtra("deviceID");
        devicename = intent.getStringExtra("deviceName");
        flag = intent.getStringExtra("flag");
        select_sign = intent.getStringExtra("select_sign");

        // The devicetype extra is required, since a null value throws NullPointerException here.
        // contains is case sensitive, so any type holding uppercase "SJA", such as "SJA-07-01S",
        // selects modeType 0.
        if (devicetype.equalsIgnoreCase("SJA-07-01S") || devicetype.contains("SJA")) {
            modeType = 0;
        } else {
            modeType = 1;
        }
    }

    private void initSceneModeData() {
        if (modeType == 0) {
            // Images and titles line up by index: cell position i shows mTitles[i] over mImages[i]
            // and sends the value i+1.
            mImages = new Integer[]{
                    R.drawable.bg_quiet3_select, R.drawable.bg_gradient_select,
                    R.drawable.bg_flicker_select, R.drawable.bg_salt_select
            };
            mTitles = new String[]{getString(R.string.quiet_model), getString(R.string.gradient_model),
                    getString(R.string.flash_model), getString(R.string.salt_model)};
        } else if (modeType == 1) {
            mImages = new Integer[]{
                    R.drawable.quiet3, R.drawable.romantic3, R.drawable.party3
            };
            mTitles = new String[]{getString(R.string.quiet_model), getString(R.string.romance_model),
                    getString(R.string.party_model)};
        }

        mImageMaps.put(modeType, mImages);
        mTitleMaps.put(modeType, mTitles);
    }

    private void initview() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        deviceName = (TextView) findViewById(R.id.deviceName);

        mGvMode = (GridView) findViewById(R.id.gv_mode);
        adapter = new ModeBaseAdapter();
        mGvMode.setAdapter(adapter);

        iv_return.setOnClickListener(this);
        mGvMode.setOnItemClickListener(this);

        // The header shows the fixed scene-mode string, not the device name.
        deviceName.setText(R.string.scene_mode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.ll_mode_quiet:
                toAty(SceneModeActivity.class, "1");
                break;
            case R.id.ll_mode_gradient:
                toAty(SceneModeActivity.class, "2");
                break;
            case R.id.ll_mode_flash:
                toAty(SceneModeActivity.class, "3");
                break;
            case R.id.ll_mode_salt:
                toAty(SceneModeActivity.class, "4");
                break;
        }
    }

    private void toAty(Class<? extends Activity> aty, String values) {
        sendData(values);
    }

    private void sendData(String values) {
        // The flag extra fills the slot where the light screen passes brightness, and values is
        // the mode number string.
        String content_json = sceneUtils.initContetn(this, deviceID, devicename, devicetype, flag, select_sign, values);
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
                // Success shows a toast, replaces the global list and finishes. A null result or a
                // nonzero errcode shows a failure toast and keeps the grid open. onError logs and
                // shows a failure toast.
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
        // A null list becomes empty first. Nonempty content then replaces the whole global list
        // with the parsed entries.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is zero-based and the value one-based. For example, the third cell (position 2)
        // sends "3", which under modeType 1 is the party mode.
        String values = (position + 1) + "";
        sendData(values);
    }

    class ModeBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows the current modeType array, giving 4 or 3 cells.
            return mImageMaps.get(modeType).length;
        }

        @Override
        public Object getItem(int position) {
            return mImageMaps.get(modeType)[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ModeViewHolder holder;
            // Each cell view is inflated once and reused through its tagged holder. Title and
            // image are rebound on every call, so a recycled view never keeps an old mode.
            if (convertView == null) {
                convertView = LayoutInflater.from(SceneModeActivity.this).inflate(R.layout.adapter_scene_mode, null);
                holder = new ModeViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_adapter_scene_mode);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_adapter_scene_mode);
                convertView.setTag(holder);
            } else {
                holder = (ModeViewHolder) convertView.getTag();
            }
            holder.tv.setText(mTitleMaps.get(modeType)[position]);
            holder.iv.setImageResource(mImageMaps.get(modeType)[position]);
            return convertView;
        }
    }

    /**
     * Caches the cell's image and title views so a reused view needs no findViewById.
     */
    class ModeViewHolder {
        ImageView iv;
        TextView tv;
    }
}
