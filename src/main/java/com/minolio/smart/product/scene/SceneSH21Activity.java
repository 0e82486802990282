/*
 * Lets the user choose, for a scene, the on/off state of five switches on one device, the fifth
 * drawn with its own USB image, then uploads that choice as the scene's content. onCreate reads
 * the scene and device identity from the launching Intent and seeds switchStates with five "0"
 * entries. It then binds the views and listeners and restores the checkboxes from the shared
 * App.sceneContentInfo; because the listeners are attached first, each restored check also updates
 * the images and switchStates. switchStates only drives the master checkbox, while the saved value
 * is read straight from the five checkboxes. The confirm menu item encodes them as a
 * five-character string and sends it through HttpApiHelper.UpScene; on success App.list_content is
 * replaced with the parsed content and the screen closes.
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single OnCheckedChangeListener for the master checkbox and all five switch
 * checkboxes, dispatching by view id.
 */
public class SceneSH21Activity extends SmartDeviceBaseAty implements CompoundButton.OnCheckedChangeListener {


    private static final String TAG = "SceneSH21Activity";
    private CheckBox cb_all_switch;
    private ImageView iv_left_switch_0;
    private ImageView iv_left_1;
    private ImageView iv_left_2;
    private ImageView iv_left_3;
    private ImageView iv_left_4;
    private ImageView iv_left_5_usb;
    /**
     * One "0"/"1" entry per right-hand switch, positions 0 to 4 in switch order; written by
     * initiswitchview, initUSBview and initallImageview and read only by updataImageview.
     */
    private List<String> switchStates;
    /**
     * Results of the two scans in updataImageview, recomputed on every call from switchStates.
     */
    private boolean allOn;
    private boolean allOff;
    private Toolbar toolbar;
    /**
     * Encoded switch states for the upload; onOptionsItemSelected overwrites this starting value
     * before it is sent.
     */
    private String singLine = "00000";

    private CheckBox cb_right_switch_1;
    private CheckBox cb_right_switch_2;
    private CheckBox cb_right_switch_3;
    private CheckBox cb_right_switch_4;
    private CheckBox cb_right_switch_5;
    /**
     * Forwarded unchanged to SceneUtils.initContetn together with the encoded states.
     */
    public String select_sign = "10";
    private String userName;
    /** 设备id */
    private String deviceID;
    /** 设备name */
    private String deviceName;
    /** 设备类型 */
    private String devicetype;
    /**
     * Taken from the "flag" extra and only forwarded to SceneUtils.initContetn.
     */
    private String flag;
    private String sceneID;
    private String sceneName;
    /**
     * Parsed from the "sceneSort" string extra and sent as the request's Sort.
     */
    private int sceneSort;
    private String sceneImageType;
    private SceneUtils sceneUtils;
    private SceneContentInfo sceneContentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_sh21);
        // Order matters: initlist must fill switchStates before any listener indexes into it, and
        // initview must register the listeners before showdata restores the checkboxes so the
        // images follow the restored states.
        initdata();
        initlist();
        inittoolbar();
        initview();
        showdata();
        // Created after showdata because it is first needed only when the confirm item calls
        // sendData.
        sceneUtils = new SceneUtils();


    }

    /**
     * Restores the checkboxes from App.sceneContentInfo when it is set. Nothing here ever unchecks
     * a box, so a missing PowerState, or one other than "1", leaves that switch at its default
     * unchecked state.
     */
    private void showdata() {
        sceneContentInfo = new SceneContentInfo();
        if (App.sceneContentInfo != null) {
            Logger.i(TAG, "...............App.sceneContentInfo=" + App.sceneContentInfo);
            sceneContentInfo = App.sceneContentInfo;
            List<SceneContentInfo.ContentCMDInfo> list_cmd = sceneContentInfo.getCMD();
            if (list_cmd != null && list_cmd.size() > 0) {
                // A single command counts only if it is named Power (any case) and has PowerState
                // "1"; it then checks all five switches at once.
                if (list_cmd.size() == 1) {
                    SceneContentInfo.ContentCMDInfo contentCMDInfo = list_cmd.get(0);
                    String command = contentCMDInfo.getCommand();
                    CommandParameters commandParameters = contentCMDInfo.getCommandParameters();
                    if (command != null && command.equalsIgnoreCase("Power")) {
                        if (commandParameters != null) {
                            if (commandParameters.getPowerState().equals("1")) {
                                cb_right_switch_1.setChecked(true);
                                cb_right_switch_2.setChecked(true);
                                cb_right_switch_3.setChecked(true);
                                cb_right_switch_4.setChecked(true);
                                cb_right_switch_5.setChecked(true);
                            }
                        }
                    }
                } else {
                    // With two or more commands, command i sets switch i+1, and commands past the
                    // fifth are ignored. Example: states "1","0","1" check switches 1 and 3 and
                    // leave the master off.
                    for (int i = 0; i < list_cmd.size(); i++) {
                        SceneContentInfo.ContentCMDInfo contentCMDInfo = list_cmd.get(i);
                        CommandParameters commandParameters = contentCMDInfo.getCommandParameters();
                        String powerState = commandParameters.getPowerState();//0 1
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

                // Repeats what updataImageview already decided through the listeners so the master
                // and its image match the restored switches; a mix of on and off leaves both
                // untouched.
                if (cb_right_switch_1.isChecked() && cb_right_switch_2.isChecked() && cb_right_switch_3.isChecked() && cb_right_switch_4.isChecked() && cb_right_switch_5.isChecked()) {
                    cb_all_switch.setChecked(true);
                    iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_on_bg);
                }
                if (!cb_right_switch_1.isChecked() && !cb_right_switch_2.isChecked() && !cb_right_switch_3.isChecked() && !cb_right_switch_4.isChecked() && !cb_right_switch_5.isChecked()) {
                    cb_all_switch.setChecked(false);
                    iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_off_bg);
                }
            }

        }
    }

    /**
     * Reads the scene and device identity passed by the launching screen. Integer.parseInt throws
     * NumberFormatException for a missing or non-numeric "sceneSort", which aborts onCreate.
     */
    private void initdata() {
        Intent intent = getIntent();
        userName = UserUtil.getCurrentUser(this);
        sceneID = intent.getStringExtra("sceneID");
        sceneName = intent.getStringExtra("sceneName");
        sceneSort = Integer.parseInt(intent.getStringExtra("sceneSort"));
        sceneImageType = intent.getStringExtra("sceneImageType");
        devicetype = intent.getStringExtra("devicetype");
        deviceID = intent.getStringExtra("deviceID");
        deviceName = intent.getStringExtra("deviceName");
        flag = intent.getStringExtra("flag");
    }

    private void inittoolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar title is the device name taken from the Intent.
        toolbar.setTitle(deviceName);
        //设置menu的溢出图标
        toolbar.setOverflowIcon(getResources().getDrawable(
                R.drawable.bg_valve_selector_menu));
        // Installing the toolbar as the action bar is what makes onCreateOptionsMenu place the
        // confirm item on it.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();//返回上一个Activity
            }
        });
    }

    /**
     * 加载menu_scene_sh20_sure菜单到toolbar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //使用getMenuInflater()对象的inflate()方法将主菜单定义加载显示到相应的界面中
        getMenuInflater().inflate(R.menu.menu_scene_sh20_sure, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the confirm item saves; every item, including that one, is still passed on to the
        // superclass.
        int id = item.getItemId();//获取相应item的id

        if (id == R.id.menu_sure) {
            Logger.i(TAG, ".........保存.......");

            // Builds the string in switch order, with the first character for switch 1 and the
            // fifth for switch 5. For example, switches 1 and 3 checked gives "10100". The plain
            // assignment here resets singLine, so repeated taps never append to an earlier value.
            if (cb_right_switch_1.isChecked()) {
                singLine = "1";
            } else {
                singLine = "0";
            }

            if (cb_right_switch_2.isChecked()) {
                singLine += "1";
            } else {
                singLine += "0";
            }

            if (cb_right_switch_3.isChecked()) {
                singLine += "1";
            } else {
                singLine += "0";
            }

            if (cb_right_switch_4.isChecked()) {
                singLine += "1";
            } else {
                singLine += "0";
            }

            if (cb_right_switch_5.isChecked()) {
                singLine += "1";
            } else {
                singLine += "0";
            }

            Logger.i(TAG, ".............onClock....." + singLine);

            sendData(singLine);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Wraps the encoded states into scene content through SceneUtils.initContetn. It packs that
     * content with the scene's id, name, owner, image type and sort into an UpSceneReqBean and
     * uploads it with the base activity's current token. content_json is final so the callback can
     * store the exact string that was sent.
     */
    private void sendData(String singLine) {

        final String content_json = sceneUtils.initContetn(this, deviceID, deviceName, devicetype, flag, select_sign, singLine);
        UpSceneReqBean upSceneReqBean = new UpSceneReqBean();
        upSceneReqBean.Id = sceneID;
        upSceneReqBean.Name = sceneName;
        upSceneReqBean.UserName = userName;
        upSceneReqBean.ImgType = sceneImageType;
        upSceneReqBean.Sort = sceneSort;
        upSceneReqBean.Content = content_json;
        HttpApiHelper.UpScene(this.mCurrentToken, upSceneReqBean, new RxCallback<HttpResult<String>>() {

            @Override
            public void onStart() {
                Logger.i(TAG, "......onStart.....isShowLoading");

            }


            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Any error in the request shows the failure toast and keeps the screen open so
                // the user can confirm again.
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
                // errcode 0 is the only success case. It refreshes the shared content list from
                // what was sent and closes the editor; any other code, or a null result, only
                // shows the failure toast.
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
     * Replaces App.list_content with content_json parsed as a list of SceneContentInfo. The
     * anonymous TypeToken subclass keeps the generic List element type for Gson. With empty JSON
     * the list keeps its old value, or becomes an empty list if it was null.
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

    /**
     * Exactly five entries are needed, because the handlers write to fixed positions 0 to 4 with
     * List.set.
     */
    private void initlist() {
        switchStates = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            switchStates.add("0");
        }
    }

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


        // One listener serves all six checkboxes; onCheckedChanged tells them apart by id.
        cb_all_switch.setOnCheckedChangeListener(this);
        cb_right_switch_1.setOnCheckedChangeListener(this);
        cb_right_switch_2.setOnCheckedChangeListener(this);
        cb_right_switch_3.setOnCheckedChangeListener(this);
        cb_right_switch_4.setOnCheckedChangeListener(this);
        cb_right_switch_5.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This runs for user taps and also for setChecked calls that change a box's state, so
        // restoring and master toggling pass through here too. Switches 1 to 4 map to positions 0
        // to 3 and the socket images, while switch 5 goes to initUSBview, which uses position 4
        // and the USB images.
        switch (buttonView.getId()) {
            case R.id.cb_all_switch:
                initallImageview(cb_all_switch);
                break;
            case R.id.cb_right_switch_1:
                initiswitchview(cb_right_switch_1, iv_left_1, 0);
                break;
            case R.id.cb_right_switch_2:
                initiswitchview(cb_right_switch_2, iv_left_2, 1);
                break;

            case R.id.cb_right_switch_3:
                initiswitchview(cb_right_switch_3, iv_left_3, 2);
                break;

            case R.id.cb_right_switch_4:
                initiswitchview(cb_right_switch_4, iv_left_4, 3);
                break;

            case R.id.cb_right_switch_5:
                initUSBview(cb_right_switch_5, iv_left_5_usb);
                break;
        }

    }

    /**
     * Forces all five switches and images to the master's state. switchStates is overwritten
     * before the children are toggled, so each nested onCheckedChanged and updataImageview call
     * sees five equal entries and only re-confirms the master instead of flipping it.
     */
    private void initallImageview(CheckBox cb_all_switch) {
        if (cb_all_switch.isChecked()) {
            switchStates.clear();
            for (int i = 0; i < 5; i++) {
                switchStates.add("1");
            }
            cb_right_switch_1.setChecked(true);
            cb_right_switch_2.setChecked(true);
            cb_right_switch_3.setChecked(true);
            cb_right_switch_4.setChecked(true);
            cb_right_switch_5.setChecked(true);

            iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_on_bg);
            iv_left_1.setBackgroundResource(R.drawable.sh19_us_socket_on);
            iv_left_2.setBackgroundResource(R.drawable.sh19_us_socket_on);
            iv_left_3.setBackgroundResource(R.drawable.sh19_us_socket_on);
            iv_left_4.setBackgroundResource(R.drawable.sh19_us_socket_on);
            iv_left_5_usb.setBackgroundResource(R.drawable.sh19_usb_on);
        } else {
            switchStates.clear();
            for (int i = 0; i < 5; i++) {
                switchStates.add("0");
            }
            cb_right_switch_1.setChecked(false);
            cb_right_switch_2.setChecked(false);
            cb_right_switch_3.setChecked(false);
            cb_right_switch_4.setChecked(false);
            cb_right_switch_5.setChecked(false);

            iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_off_bg);
            iv_left_1.setBackgroundResource(R.drawable.sh19_us_socket_off);
            iv_left_2.setBackgroundResource(R.drawable.sh19_us_socket_off);
            iv_left_3.setBackgroundResource(R.drawable.sh19_us_socket_off);
            iv_left_4.setBackgroundResource(R.drawable.sh19_us_socket_off);
            iv_left_5_usb.setBackgroundResource(R.drawable.sh19_usb_off);
        }
    }

    /**
     * Same as initiswitchview, but for the fifth switch, with its fixed position 4 and the USB
     * drawables.
     */
    private void initUSBview(CheckBox cb_right_switch_5, ImageView iv_left_5_usb) {
        if (cb_right_switch_5.isChecked()) {
            switchStates.set(4, "1");
            iv_left_5_usb.setBackgroundResource(R.drawable.sh19_usb_on);

        } else {
            switchStates.set(4, "0");
            iv_left_5_usb.setBackgroundResource(R.drawable.sh19_usb_off);
        }
        updataImageview();
    }

    /**
     * Records one socket switch at the given position, which must be 0 to 3, swaps its image, then
     * lets updataImageview re-derive the master.
     */
    private void initiswitchview(CheckBox cb_switch, ImageView iv_left, int position) {
        if (cb_switch.isChecked()) {
            switchStates.set(position, "1");
            iv_left.setBackgroundResource(R.drawable.sh19_us_socket_on);
        } else {
            switchStates.set(position, "0");
            iv_left.setBackgroundResource(R.drawable.sh19_us_socket_off);
        }
        updataImageview();
    }

    /**
     * Derives the master checkbox from switchStates. The first loop leaves allOff true only if
     * every entry is "0", stopping at the first other value; the second does the same for "1".
     * Example: ["1","1","0","1","1"] gives allOff false at i=0 and allOn false at i=2, so neither
     * branch runs and the master keeps its current state. With five entries the two flags are
     * never both true.
     */
    private void updataImageview() {
        for (int i = 0; i < switchStates.size(); i++) {
            allOff = switchStates.get(i).equals("0");
            Logger.i(TAG, ".....000000......i=" + i + "........" + switchStates.get(i) + "........boolean_equals_off=" + allOff);
            if (allOff == false) {
                break;
            }
        }
        for (int i = 0; i < switchStates.size(); i++) {
            allOn = switchStates.get(i).equals("1");
            Logger.i(TAG, ".....1111111......i=" + i + "........" + switchStates.get(i) + ".........boolean_equals_on=" + allOn);

            if (allOn == false) {
                break;
            }
        }

        if (allOn == true) {
            cb_all_switch.setChecked(true);
            iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_on_bg);
        }

        if (allOff == true) {
            cb_all_switch.setChecked(false);
            iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_off_bg);
        }
    }
}
