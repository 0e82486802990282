/*
 * Lets the user choose which outlets of one device are on in a scene: four socket switches, a USB
 * switch and an all-switch. It then saves that choice into the scene identified by sceneID.
 * onCreate reads scene and device details from the launching Intent, wires all six checkboxes to
 * onCheckedChanged, then preloads their states from the shared App.sceneContentInfo. Each switch
 * change updates its icon and list_switch_state, and updataImageview then derives the all-switch
 * from that list, which does not track switch 4. The confirm menu item turns the five checkboxes
 * into a 0/1 string and sends it through SceneUtils and HttpApiHelper.UpScene; on success the
 * content is parsed into App.list_content and the screen closes.
 */
package com.minolio.smart.product.scene;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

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
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.SceneUtils;
import com.minolio.smart.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own checked-change listener, so one callback serves all six checkboxes and
 * tells them apart by view id.
 */
public class SceneSH20Activity extends SmartDeviceBaseAty implements CompoundButton.OnCheckedChangeListener{

    private static final String TAG = "SceneSH20Activity";
    private Toolbar toolbar;

    private ImageView iv_left_switch_0;
    private ImageView iv_left_1;
    private ImageView iv_left_2;
    private ImageView iv_left_3;
    private ImageView iv_left_4;
    private ImageView iv_left_5_usb;

    private CheckBox cb_all_switch;
    private CheckBox cb_right_switch_1;
    private CheckBox cb_right_switch_2;
    private CheckBox cb_right_switch_3;
    private CheckBox cb_right_switch_4;
    private CheckBox cb_right_switch_5;

    private String sceneID;
    private String sceneName;
    private int sceneSort;
    private String sceneImageType;
    private String deviceID;
    private String deviceName;
    private String devicetype;
    private String flag;
    private String userName;

    /** 标识位，判断几号开关打开，几号开关关闭 */
    private String sing_line = "00000";


    /**
     * Four "0"/"1" entries: indices 0 to 2 follow switches 1 to 3 and index 3 follows the USB
     * switch; switch 4 has no entry.
     */
    private List<String> list_switch_state;
    /**
     * Results of the last scan in updataImageview: true only when every entry of list_switch_state
     * was "0" or "1" respectively.
     */
    private boolean boolean_equals_off;
    private boolean boolean_equals_on;

    /**
     * Passed unchanged to SceneUtils.initContetn with every save.
     */
    public String select_sign = "10";
    private SceneUtils sceneUtils;
    private SceneContentInfo sceneContentInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_sh20);

        // Order matters: initdata supplies deviceName for the toolbar title, and initlist must
        // fill the state list before showdata's setChecked calls reach the listeners that initview
        // registers.
        initdata();
        initlist();
        initToolBar();
        initview();
        showdata();

        // Created after showdata because only sendData uses it, which runs later from the menu.
        sceneUtils = new SceneUtils();
    }

    /**
     * 展示数据
     */
    private void showdata() {
        // Replaced by the shared App object when one exists; otherwise the screen opens with every
        // switch unchecked.
        sceneContentInfo = new SceneContentInfo();
        if (App.sceneContentInfo != null) {
            Logger.i(TAG,"...............App.sceneContentInfo="+App.sceneContentInfo);
            sceneContentInfo = App.sceneContentInfo;
             // 之前跳转携带的数据
            List<SceneContentInfo.ContentCMDInfo> cmd = sceneContentInfo.getCMD();
            // A null or empty command list skips all preloading, so all checkboxes keep their
            // unchecked default.
            if (cmd!=null&&cmd.size()>0) {

                // A single Power command stands for the whole device. State "1" checks switches 1
                // to 4 and USB. Any other state leaves everything unchecked. getPowerState must
                // not be null here.
                if (cmd.size() == 1) {
                    SceneContentInfo.ContentCMDInfo contentCMDInfoInfo = cmd.get(0);
                    String command = contentCMDInfoInfo.getCommand();
                    CommandParameters commandParameters = contentCMDInfoInfo.getCommandParameters();
                    if (command!=null && command.equalsIgnoreCase("Power")){
                        if (commandParameters != null && commandParameters.getPowerState().equals("1")) {
                            // Each setChecked that changes a state fires onCheckedChanged, which
                            // sets the matching icon and list entry, so showdata does not set
                            // icons itself.
                            cb_right_switch_1.setChecked(true);
                            cb_right_switch_2.setChecked(true);
                            cb_right_switch_3.setChecked(true);
                            cb_right_switch_4.setChecked(true);
                            cb_right_switch_5.setChecked(true);
                        }
                    }

                }else {
                    // Command position i maps to switch i + 1, with index 4 as USB; entries past
                    // the fifth are ignored. Example: states "1","0","1","0","0" check switches 1
                    // and 3 only.
                    for (int i = 0; i < cmd.size(); i++) {
                        // Every command must carry non-null CommandParameters here; an empty power
                        // state is skipped and leaves that switch unchecked.
                        String powerState = cmd.get(i).getCommandParameters().getPowerState();
                        if (!TextUtils.isEmpty(powerState)) {
                            if (powerState.equalsIgnoreCase("1")) {
                                if (i == 0) {
                                    cb_right_switch_1.setChecked(true);
                                } else if (i == 1) {
                                    cb_right_switch_2.setChecked(true);
                                } else if (i == 2) {
                                    cb_right_switch_3.setChecked(true);
                                } else if (i == 3) {
                                    cb_right_switch_4.setChecked(true);
                                } else if (i == 4) {
                                    cb_right_switch_5.setChecked(true);
                                }
                            }
                        }
                    }
                }

                // Only switches 1, 2, 3 and USB decide the all-switch, so switch 4 does not count.
                // The listener is off meanwhile, so switch 4 keeps its stored state. A mixed state
                // matches neither block and leaves the all-switch unchanged.
                cb_all_switch.setOnCheckedChangeListener(null);
                if (cb_right_switch_1.isChecked()
                        && cb_right_switch_2.isChecked()
                        && cb_right_switch_3.isChecked()
                        && cb_right_switch_5.isChecked()
                ){
                    cb_all_switch.setChecked(true);
                    iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_on_bg);
                }

                if (!cb_right_switch_1.isChecked()
                        && !cb_right_switch_2.isChecked()
                        && !cb_right_switch_3.isChecked()
                        && !cb_right_switch_5.isChecked()
                        ){
                    cb_all_switch.setChecked(false);
                    iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_off_bg);
                }
                cb_all_switch.setOnCheckedChangeListener(this);
            }
        }
    }

    /**
     * 数据初始化
     */
    private void initdata() {
        Intent intent = getIntent();
         userName = UserUtil.getCurrentUser(SceneSH20Activity.this);
         sceneID = intent.getStringExtra("sceneID");
         sceneName = intent.getStringExtra("sceneName");
         // The "sceneSort" extra must be a numeric string, since Integer.parseInt throws on null
         // or non-digits.
         sceneSort = Integer.parseInt(intent.getStringExtra("sceneSort"));
         sceneImageType = intent.getStringExtra("sceneImageType");
         devicetype = intent.getStringExtra("devicetype");
         deviceID = intent.getStringExtra("deviceID");
         deviceName = intent.getStringExtra("deviceName");
         flag = intent.getStringExtra("flag");
    }

    /**
     * 初始化toolbar
     */
    private void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Uses deviceName from initdata, which is why initdata runs first.
        toolbar.setTitle(deviceName);
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.bg_valve_selector_menu));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation closes the screen without sending anything, so unsaved checkbox
                // changes are lost.
                finish();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_scene_sh20_sure, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_sure:
                Logger.i(TAG,".........保存.......");
                // 在这里提交关于场景模式的修改
                if (cb_right_switch_1.isChecked()) {
                    // The first switch assigns rather than appends, so each save rebuilds the
                    // string from scratch. Example: switches 1, 3 and USB checked give "10101",
                    // with switch 4 in the fourth place and USB in the fifth.
                    sing_line = "1";
                } else {
                    sing_line = "0";
                }
                if (cb_right_switch_2.isChecked()) {
                    sing_line = sing_line + "1";
                } else {
                    sing_line = sing_line + "0";
                }
                if (cb_right_switch_3.isChecked()) {
                    sing_line = sing_line + "1";
                } else {
                    sing_line = sing_line + "0";
                }
                if (cb_right_switch_4.isChecked()) {
                    sing_line = sing_line + "1";
                } else {
                    sing_line = sing_line + "0";
                }
                if (cb_right_switch_5.isChecked()) {
                    sing_line = sing_line + "1";
                } else {
                    sing_line = sing_line + "0";
                }

                // Sends all five positions, including switch 4, even though switch 4 has no entry
                // in list_switch_state.
                sendData(sing_line);
                break;
        }
        // Every item, menu_sure included, still falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 修改场景（只修改content）
     */
    private void sendData(String sing_line) {
        // Declared final so the callback can store the same content string it sent once the server
        // accepts it.
        final String content_json = sceneUtils.initContetn(SceneSH20Activity.this, deviceID, deviceName, devicetype, flag, select_sign, sing_line);
         /* 网络请求 */
        UpSceneReqBean upSceneReqBean = new UpSceneReqBean();
        upSceneReqBean.Id = sceneID;
        upSceneReqBean.Name = sceneName;
        upSceneReqBean.UserName = userName;
        upSceneReqBean.ImgType = sceneImageType;
        // The scene's name, image type and sort order are resent as received from the Intent; only
        // Content reflects the user's edits.
        upSceneReqBean.Sort = sceneSort;
        upSceneReqBean.Content = content_json;

        HttpApiHelper.UpScene(mCurrentToken, upSceneReqBean, new RxCallback<HttpResult<String>>() {
            @Override
            public void onStart() {
                Logger.i(TAG,"......onStart.....isShowLoading");
            }

            @Override
            public void onCompleted() {

            }

            // Network errors show a failure toast, and the screen stays open with the edits intact.
            @Override
            public void onError(Throwable e) {
                ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
            }

            @Override
            public void onNext(HttpResult<String> stringHttpResult) {
                Logger.i(TAG,".........stringHttpResult" + stringHttpResult);
                if (stringHttpResult == null) {
                    ToastHelper.showShortToast(SceneSH20Activity.this.getApplicationContext(), R.string.fail);
                    return;
                }

                // Only errcode 0 counts as success; any other code shows the failure toast and
                // keeps the screen open.
                if (stringHttpResult.errcode == 0) {
                    // 修改成功
                    ToastHelper.showShortToast(SceneSH20Activity.this.getApplicationContext(), R.string.success);
                    // The local copy is updated before finish so later readers of App.list_content
                    // see the saved content.
                    initAppListContent(content_json);
                    finish();
                } else {
                    ToastHelper.showShortToast(SceneSH20Activity.this.getApplicationContext(), R.string.fail);
                }
            }
        });
    }



    /**
     * 在app中保存修改的content
     */
    private void initAppListContent(String content_json) {

        // Guarantees App.list_content is non-null afterwards, even when content_json is empty and
        // no parsing happens.
        if (App.list_content == null) {
            App.list_content = new ArrayList<>();
        }

        Gson gson = new Gson();
        // A non-empty content string replaces the whole shared list with its parsed
        // SceneContentInfo entries rather than merging into it.
        if (!TextUtils.isEmpty(content_json)) {
            // 需要把修改的场景模式，content类型的数据，保存在app中
            App.list_content = gson.fromJson(content_json, new TypeToken<List<SceneContentInfo>>() {}.getType());
        }
    }


    /**
     * list集合初始化
     */
    private void initlist() {
        list_switch_state = new ArrayList<String>();
        // Starts with all four tracked channels off, matching the unchecked default of the
        // checkboxes.
        for (int i = 0; i < 4; i++) {
            list_switch_state.add("0");
        }
    }


    /**
     * 控件初始化
     */
    private void initview() {
        iv_left_switch_0 = (ImageView) findViewById(R.id.iv_left_switch_0);
        cb_all_switch = (CheckBox) findViewById(R.id.cb_all_switch);

        iv_left_1 = (ImageView) findViewById(R.id.iv_left_1);
        iv_left_2 = (ImageView) findViewById(R.id.iv_left_2);
        iv_left_3 = (ImageView) findViewById(R.id.iv_left_3);
        iv_left_4 = (ImageView) findViewById(R.id.iv_left_4);
        iv_left_5_usb = (ImageView) findViewById(R.id.iv_left_5_usb);

        cb_right_switch_1 = (CheckBox) findViewById(R.id.cb_right_switch_1);
        cb_right_switch_2 = (CheckBox) findViewById(R.id.cb_right_switch_2);
        cb_right_switch_3 = (CheckBox) findViewById(R.id.cb_right_switch_3);
        cb_right_switch_4 = (CheckBox) findViewById(R.id.cb_right_switch_4);
        cb_right_switch_5 = (CheckBox) findViewById(R.id.cb_right_switch_5);

        // Registered before showdata runs, so preloading goes through the same callbacks as a user
        // tap.
        cb_all_switch.setOnCheckedChangeListener(this);
        cb_right_switch_1.setOnCheckedChangeListener(this);
        cb_right_switch_2.setOnCheckedChangeListener(this);
        cb_right_switch_3.setOnCheckedChangeListener(this);
        cb_right_switch_4.setOnCheckedChangeListener(this);
        cb_right_switch_5.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switch 4 has no case, so checking it changes neither an icon nor the list nor the
        // all-switch.
        switch (buttonView.getId()) {
            case R.id.cb_all_switch:
                // 全开全关
                initallImageview(cb_all_switch);
                break;

            case R.id.cb_right_switch_1:
                // 1号开关
                initiswitchview(cb_right_switch_1, iv_left_1, 0);
                break;
            case R.id.cb_right_switch_2:
                // 2号开关
                initiswitchview(cb_right_switch_2, iv_left_2, 1);
                break;
            case R.id.cb_right_switch_3:
                // 3号开关
                initiswitchview(cb_right_switch_3, iv_left_3, 2);
                break;
            case R.id.cb_right_switch_5:
                // USB 开关
                initUSBview(cb_right_switch_5, iv_left_5_usb);
                break;

            default:
                // cb_right_switch_4 不单独处理
                break;
        }
    }

    /**
     * 全开全关
     */
    private void initallImageview(CheckBox cb_all_switch) {

        // The all-switch drives every other switch. Each setChecked below that changes a state
        // fires onCheckedChanged again, and those nested calls run updataImageview.
        if (cb_all_switch.isChecked()) {
            // 全开
            // 一共有四路信号为打开
            list_switch_state.clear();
            // The list is filled before the setChecked calls so the nested updataImageview calls
            // see all four entries agree and keep the all-switch as chosen.
            for (int i = 0; i < 4; i++) {
                list_switch_state.add("1");
            }
            // 将全部都默认选中
            cb_right_switch_1.setChecked(true);
            cb_right_switch_2.setChecked(true);
            cb_right_switch_3.setChecked(true);
            // Switch 4 follows the all-switch here even though no list entry tracks it.
            cb_right_switch_4.setChecked(true);
            cb_right_switch_5.setChecked(true);

            // 全部的背景改变一下
            iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_on_bg);
            // This method and its off branch are the only places where iv_left_4 changes its icon.
            iv_left_1.setBackgroundResource(R.drawable.sh19_ue_socket_on);
            iv_left_2.setBackgroundResource(R.drawable.sh19_ue_socket_on);
            iv_left_3.setBackgroundResource(R.drawable.sh19_ue_socket_on);
            iv_left_4.setBackgroundResource(R.drawable.sh19_ue_socket_on);
            iv_left_5_usb.setBackgroundResource(R.drawable.sh19_usb_on);
        } else {
            // 全关
            list_switch_state.clear();
            for (int i = 0; i < 4; i++) {
                list_switch_state.add("0");
            }
            cb_right_switch_1.setChecked(false);
            cb_right_switch_2.setChecked(false);
            cb_right_switch_3.setChecked(false);
            cb_right_switch_4.setChecked(false);
            cb_right_switch_5.setChecked(false);

            // 全部的背景改变一下
            iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_off_bg);
            iv_left_1.setBackgroundResource(R.drawable.sh19_ue_socket_off);
            iv_left_2.setBackgroundResource(R.drawable.sh19_ue_socket_off);
            iv_left_3.setBackgroundResource(R.drawable.sh19_ue_socket_off);
            iv_left_4.setBackgroundResource(R.drawable.sh19_ue_socket_off);
            iv_left_5_usb.setBackgroundResource(R.drawable.sh19_usb_off);
        }

    }

    /**
     * usb开关
     */
    private void initUSBview(CheckBox usb, ImageView usb_view) {
        // Index 3 of list_switch_state belongs to USB, although USB is the fifth checkbox.
        if (usb.isChecked()) {
            // USB为开，信号3位 为 1
            list_switch_state.set(3, "1");

            // 修改背景
            usb_view.setBackgroundResource(R.drawable.sh19_usb_on);

        } else {
            // USB为关，信号3位 为 0
            list_switch_state.set(3, "0");

            // 修改背景
            usb_view.setBackgroundResource(R.drawable.sh19_usb_off);

        }

        // 更新全开全关的状态
        updataImageview();
    }


    /**
     * 除USB外的开关状态
     */
    private void initiswitchview(CheckBox switch_no, ImageView switch_view, int index_number) {

        // index_number is 0, 1 or 2 for switches 1 to 3, as passed from onCheckedChanged.
        if (switch_no.isChecked()) {
            // 当选中时候，该开关的信号为 1
            list_switch_state.set(index_number, "1");

            // 修改背景
            switch_view.setBackgroundResource(R.drawable.sh19_ue_socket_on);

        } else {
            // 当取消选中时候，该开关的信号为 0
            list_switch_state.set(index_number, "0");

            // 修改背景
            switch_view.setBackgroundResource(R.drawable.sh19_ue_socket_off);

        }

        // 更新全开全关的状态
        updataImageview();
    }

    /**
     * 修改每一个开关改变之后的状态
     */
    private void updataImageview() {

        // 循环集合，判断是否当前集合元素是全部为0的
        for (int i = 0; i < list_switch_state.size(); i++) {

            // Each loop stops at the first entry that fails, so its flag ends true only if all
            // four entries match. Example: "1","0","0","0" gives off false at i = 0 and on false
            // at i = 1.
            boolean_equals_off = list_switch_state.get(i).equals("0");
            Logger.i(TAG,".....000000......"  + "i=" + i + "........" + list_switch_state.get(i) + "........boolean_equals_off=" + boolean_equals_off);
            if (boolean_equals_off == false) {
                break;
            }
        }
        // 循环集合，判断是否当前集合元素是全部为1的
        for (int i = 0; i < list_switch_state.size(); i++) {

            boolean_equals_on = list_switch_state.get(i).equals("1");
            Logger.i(TAG,".....1111111......"  + "i=" + i + "........" + list_switch_state.get(i) + ".........boolean_equals_on=" + boolean_equals_on);
            if (boolean_equals_on == false) {
                break;
            }
        }

        // The all-switch only mirrors the others here. With its listener off, it leaves switch 4
        // alone.
        cb_all_switch.setOnCheckedChangeListener(null);
        // When both flags are false the states are mixed and the all-switch keeps whatever state
        // and icon it had; with four entries both flags cannot be true together.
        if (boolean_equals_on == true) {
            // 当元素全部都是为1的时候
            cb_all_switch.setChecked(true);
            iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_on_bg);
        }

        if (boolean_equals_off == true) {
            // 当元素全部都是为0的时候
            cb_all_switch.setChecked(false);
            iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_off_bg);
        }
        cb_all_switch.setOnCheckedChangeListener(this);
    }
}
