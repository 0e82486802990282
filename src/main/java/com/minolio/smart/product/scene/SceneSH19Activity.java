/*
 * Lets the user choose on/off states for four sockets and a USB port of one device as part of a
 * scene, then uploads that scene. onCreate reads the scene and device details from the launching
 * Intent, attaches the checkbox listeners, and pre-checks the boxes from the commands stored in
 * App.sceneContentInfo. Each switch toggle updates its icon and list_switch_state, after which
 * updataImageview syncs the header "all" checkbox, which in turn drives all five switches. The
 * confirm menu item packs the five checkbox states into a string and sends the scene through
 * HttpApiHelper.UpScene; on errcode 0 it replaces App.list_content and closes.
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

public class SceneSH19Activity extends SmartDeviceBaseAty implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "SceneSH19Activity";
    private String userName;
    private String sceneID;
    private String sceneName;
    private int sceneSort;
    private String sceneImageType;
    private String devicetype;
    private String deviceID;
    private String deviceName;
    private String flag;
    public String select_sign = "10";
    /**
     * Holds four "0"/"1" entries: indices 0 to 2 for switches 1 to 3 and index 3 for USB, as
     * written by initiswitchview and initUSBview; initlist creates it with all "0".
     */
    private List<String> list_switch_state;

    private String sing_line = "00000";//端口状态，按顺序代表开关1,2,3,4和USB
    private Toolbar toolbar;
    private ImageView iv_left_switch_0;
    private CheckBox cb_all_switch;
    private ImageView iv_left_1;
    private ImageView iv_left_2;
    private ImageView iv_left_3;
    private ImageView iv_left_4;
    private ImageView iv_left_5_usb;
    private CheckBox cb_right_switch_1;
    private CheckBox cb_right_switch_2;
    private CheckBox cb_right_switch_3;
    private CheckBox cb_right_switch_4;
    private CheckBox cb_right_switch_5;
    /**
     * Used only by sendData, so it is created after the restore in onCreate.
     */
    private SceneUtils sceneUtils;
    private SceneContentInfo sceneContentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_sh19);
        // initdata must run before inittoolbar, which reads deviceName. initlist and initview must
        // run before showdata, because its setChecked calls fire onCheckedChanged, which writes
        // list_switch_state and the icons.
        initdata();
        initlist();
        inittoolbar();
        initview();
        showdata();
        sceneUtils = new SceneUtils();
    }

    /**
     * Restores checkbox states from App.sceneContentInfo; when that is null it returns at once and
     * every box stays unchecked.
     */
    private void showdata() {
        sceneContentInfo = new SceneContentInfo();
        if (App.sceneContentInfo != null) {
            Logger.i(TAG, "...............App.sceneContentInfo=" + App.sceneContentInfo);
            sceneContentInfo = App.sceneContentInfo;
        } else {
            return;
        }
        List<SceneContentInfo.ContentCMDInfo> list_cmd = sceneContentInfo.getCMD();
        // A null or empty CMD list leaves every box unchecked and the header untouched.
        if (list_cmd != null && list_cmd.size() > 0) {
            Logger.i(TAG, "...............list_cmd.size()=" + list_cmd.size());
            // A single "Power" command with PowerState "1" checks switches 1 to 4 and USB
            // together. Any other single command leaves everything off.
            if (list_cmd.size() == 1) {
                SceneContentInfo.ContentCMDInfo contentCMDInfo = list_cmd.get(0);
                String command = contentCMDInfo.getCommand();
                CommandParameters commandParameters = contentCMDInfo.getCommandParameters();
                if (command != null) {
                    if (command.equalsIgnoreCase("Power")) {
                        if (commandParameters != null && commandParameters.getPowerState().equals("1")) {//操作值是 1
                            cb_right_switch_1.setChecked(true);
                            cb_right_switch_2.setChecked(true);
                            cb_right_switch_3.setChecked(true);
                            cb_right_switch_4.setChecked(true);
                            cb_right_switch_5.setChecked(true);
                        }
                    }
                }
            } else {
                // Command i with PowerState "1" checks switch i+1, and i = 4 is USB. The command
                // name is not read, and entries past the fifth are ignored. Example: PowerStates
                // "1","0","1","0","1" check switches 1, 3 and USB, and through onCheckedChanged
                // list_switch_state becomes ["1","0","1","1"].
                for (int i = 0; i < list_cmd.size(); i++) {
                    SceneContentInfo.ContentCMDInfo contentCMDInfo = list_cmd.get(i);
                    CommandParameters commandParameters = contentCMDInfo.getCommandParameters();
                    String key = commandParameters.getPowerState();
                    if (!TextUtils.isEmpty(key)) {
                        if (key.equalsIgnoreCase("1")) {//开
                            if (i == 0) {
                                cb_right_switch_1.setChecked(true);
                            } else if (i == 1) {
                                cb_right_switch_2.setChecked(true);
                            } else if (i == 2) {
                                cb_right_switch_3.setChecked(true);
                            } else if (i == 3) {
                                cb_right_switch_4.setChecked(true);
                            } else if (i == 4) {//usb
                                cb_right_switch_5.setChecked(true);
                            }
                        }
                    }

                }
            }
            // The header is set from switches 1, 2, 3 and USB, the same four tracked in
            // list_switch_state. With a mixed state, the header is left as it was. Its listener
            // is off meanwhile, so switch 4 keeps its stored state.
            cb_all_switch.setOnCheckedChangeListener(null);
            if (cb_right_switch_1.isChecked() && cb_right_switch_2.isChecked() && cb_right_switch_3.isChecked() && cb_right_switch_5.isChecked()) {
                cb_all_switch.setChecked(true);
                iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_on_bg);
            }
            if (!cb_right_switch_1.isChecked() && !cb_right_switch_2.isChecked() && !cb_right_switch_3.isChecked() && !cb_right_switch_5.isChecked()) {
                cb_all_switch.setChecked(false);
                iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_off_bg);
            }
            cb_all_switch.setOnCheckedChangeListener(this);
        }
    }

    /**
     * The "sceneSort" extra must hold a decimal integer string: Integer.parseInt throws
     * NumberFormatException on null or non-numeric text, which aborts onCreate. The other extras
     * are stored as given and may be null.
     */
    private void initdata() {
        Intent intent = getIntent();
        userName = UserUtil.getCurrentUser(this);
        sceneID = intent.getStringExtra("sceneID");
        sceneName = intent.getStringExtra("sceneName");
        String sort = intent.getStringExtra("sceneSort");
        sceneSort = Integer.parseInt(sort);
        sceneImageType = intent.getStringExtra("sceneImageType");
        devicetype = intent.getStringExtra("devicetype");
        deviceID = intent.getStringExtra("deviceID");
        deviceName = intent.getStringExtra("deviceName");
        flag = intent.getStringExtra("flag");
    }

    private void inittoolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // deviceName comes from initdata, which runs first. The navigation button below closes the
        // screen without saving.
        toolbar.setTitle(deviceName);
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.bg_valve_selector_menu));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Builds five characters in the order switch 1, 2, 3, 4, USB, with "1" for checked and "0"
        // for unchecked. The first assignment replaces whatever sing_line held. Example: switches
        // 1 and 3 plus USB checked give "10101". Other menu items go straight to the superclass.
        if (item.getItemId() == R.id.menu_sure) {
            Logger.i(TAG, ".........保存.......");
            if (cb_right_switch_1.isChecked()) {
                sing_line = "1";
            } else {
                sing_line = "0";
            }
            if (cb_right_switch_2.isChecked()) {
                sing_line += "1";
            } else {
                sing_line += "0";
            }
            if (cb_right_switch_3.isChecked()) {
                sing_line += "1";
            } else {
                sing_line += "0";
            }
            if (cb_right_switch_4.isChecked()) {
                sing_line += "1";
            } else {
                sing_line += "0";
            }
            if (cb_right_switch_5.isChecked()) {
                sing_line += "1";
            } else {
                sing_line += "0";
            }
            sendData(sing_line);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The parameter shadows the sing_line field. The request carries the scene id, name, image
     * type and sort read in initdata, plus the current user, and is sent with mCurrentToken.
     * content_json is final so the callback can reuse it to refresh the cache.
     */
    private void sendData(String sing_line) {
        final String content_json = sceneUtils.initContetn(this, deviceID, deviceName, devicetype, flag, select_sign, sing_line);
        final UpSceneReqBean upSceneReqBean = new UpSceneReqBean();
        upSceneReqBean.Id = sceneID;
        upSceneReqBean.Name = sceneName;
        upSceneReqBean.UserName = userName;
        upSceneReqBean.ImgType = sceneImageType;
        upSceneReqBean.Sort = sceneSort;
        upSceneReqBean.Content = content_json;
        HttpApiHelper.UpScene(mCurrentToken, upSceneReqBean, new RxCallback<HttpResult<String>>() {
            @Override
            public void onStart() {
                Logger.i(TAG, "......onStart.....isShowLoading");
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed request only shows a toast, and the screen stays open so the user can
                // confirm again.
                ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
            }

            @Override
            public void onNext(HttpResult<String> stringHttpResult) {
                Logger.i(TAG, ".........stringHttpResult" + stringHttpResult);
                if (stringHttpResult == null) {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                } else {
                    // Only errcode 0 counts as success. The cached list is then rebuilt from the
                    // same content_json before the screen closes. A null result or any other code
                    // shows the fail toast and keeps the screen open.
                    if (stringHttpResult.errcode == 0) {
                        ToastHelper.showShortToast(getApplicationContext(), R.string.success);
                        initAppListContent(content_json);
                        finish();
                    } else {
                        ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                    }
                }
            }
        });
    }

    /**
     * Parses content_json as a JSON array of SceneContentInfo and replaces App.list_content as a
     * whole. With null or empty content_json, an existing list is kept, and a null one becomes an
     * empty list.
     */
    private void initAppListContent(String content_json) {
        if (App.list_content == null) {
            App.list_content = new ArrayList<>();
        }
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(content_json)) {
            App.list_content = gson.fromJson(content_json, new TypeToken<List<SceneContentInfo>>() {
            }.getType());
        }
    }

    /**
     * Four entries rather than five, because only switches 1 to 3 and USB are tracked.
     */
    private void initlist() {
        list_switch_state = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            list_switch_state.add("0");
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
        // Attaching the listeners here, before showdata, lets restored states update the icons and
        // list_switch_state as well.
        cb_all_switch.setOnCheckedChangeListener(this);
        cb_right_switch_1.setOnCheckedChangeListener(this);
        cb_right_switch_2.setOnCheckedChangeListener(this);
        cb_right_switch_3.setOnCheckedChangeListener(this);
        cb_right_switch_4.setOnCheckedChangeListener(this);
        cb_right_switch_5.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The header, switches 1 to 3 and USB have cases. cb_right_switch_4 has none, so its icon
        // changes only in initallImageview.
        switch (buttonView.getId()) {
            case R.id.cb_all_switch:
                //是否全开全关
                initallImageview(cb_all_switch);
                break;
            case R.id.cb_right_switch_1:
                //开关是否打开
                initiswitchview(cb_right_switch_1, iv_left_1, 0);
                break;
            case R.id.cb_right_switch_2:
                //开关是否打开
                initiswitchview(cb_right_switch_2, iv_left_2, 1);
                break;
            case R.id.cb_right_switch_3:
                //开关是否打开
                initiswitchview(cb_right_switch_3, iv_left_3, 2);
                break;
            case R.id.cb_right_switch_5:
                //USb是否打开
                initUSBview(cb_right_switch_5, iv_left_5_usb);
                break;
        }
    }

    private void initallImageview(CheckBox cb_all_switch) {
        //是否全开全关
        if (cb_all_switch.isChecked()) {
            // The list is rewritten before the switches are checked, so each updataImageview fired
            // by those setChecked calls already sees a uniform list and keeps the header as the
            // user set it. setChecked on a box already in that state fires no listener.
            list_switch_state.clear();
            for (int i = 0; i < 4; i++) {
                list_switch_state.add("1");
            }
            cb_right_switch_1.setChecked(true);
            cb_right_switch_2.setChecked(true);
            cb_right_switch_3.setChecked(true);
            cb_right_switch_4.setChecked(true);
            cb_right_switch_5.setChecked(true);
            iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_on_bg);
            // Every icon, including iv_left_4, is set directly here rather than left to the
            // per-switch handlers.
            iv_left_1.setBackgroundResource(R.drawable.sh19_uk_socket_on);
            iv_left_2.setBackgroundResource(R.drawable.sh19_uk_socket_on);
            iv_left_3.setBackgroundResource(R.drawable.sh19_uk_socket_on);
            iv_left_4.setBackgroundResource(R.drawable.sh19_uk_socket_on);
            iv_left_5_usb.setBackgroundResource(R.drawable.sh19_usb_on);
        } else {
            list_switch_state.clear();
            for (int i = 0; i < 4; i++) {
                list_switch_state.add("0");
            }
            cb_right_switch_1.setChecked(false);
            cb_right_switch_2.setChecked(false);
            cb_right_switch_3.setChecked(false);
            cb_right_switch_4.setChecked(false);
            cb_right_switch_5.setChecked(false);
            iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_off_bg);
            iv_left_1.setBackgroundResource(R.drawable.sh19_uk_socket_off);
            iv_left_2.setBackgroundResource(R.drawable.sh19_uk_socket_off);
            iv_left_3.setBackgroundResource(R.drawable.sh19_uk_socket_off);
            iv_left_4.setBackgroundResource(R.drawable.sh19_uk_socket_off);
            iv_left_5_usb.setBackgroundResource(R.drawable.sh19_usb_off);
        }
    }

    private void initUSBview(CheckBox checkBox, ImageView imageView) {
        //开关是否打开
        if (checkBox.isChecked()) {
            // USB writes slot 3, the one after switches 1 to 3.
            list_switch_state.set(3, "1");
            imageView.setBackgroundResource(R.drawable.sh19_usb_on);
        } else {
            list_switch_state.set(3, "0");
            imageView.setBackgroundResource(R.drawable.sh19_usb_off);
        }
        updataImageview();
    }

    /**
     * position is the list index, which is the switch number minus one (0 to 2 here); an index of
     * 4 or more would throw IndexOutOfBoundsException from List.set.
     */
    private void initiswitchview(CheckBox checkBox, ImageView imageView, int position) {
        //开关是否打开
        if (checkBox.isChecked()) {
            list_switch_state.set(position, "1");
            imageView.setBackgroundResource(R.drawable.sh19_uk_socket_on);
        } else {
            list_switch_state.set(position, "0");
            imageView.setBackgroundResource(R.drawable.sh19_uk_socket_off);
        }
        updataImageview();
    }

    /**
     * Used only by updataImageview, which recomputes both on every call.
     */
    private boolean boolean_equals_off;
    private boolean boolean_equals_on;

    //根据list来确定头部全开或者全关按钮状态
    private void updataImageview() {
        // The loop ends with boolean_equals_off true only if every entry is "0", since it breaks
        // at the first other value; the second loop does the same for "1". Example
        // ["1","1","0","1"]: off is false at i = 0 and on stops false at i = 2, so neither branch
        // below runs and the header keeps its state.
        for (int i = 0; i < list_switch_state.size(); i++) {
            boolean_equals_off = list_switch_state.get(i).equals("0");
            Logger.i(TAG, ".....000000......i=" + i + "........" + list_switch_state.get(i) + "........boolean_equals_off=" + boolean_equals_off);
            if (!boolean_equals_off) {
                break;
            }
        }
        for (int i = 0; i < list_switch_state.size(); i++) {
            boolean_equals_on = list_switch_state.get(i).equals("1");
            Logger.i(TAG, ".....1111111......i=" + i + "........" + list_switch_state.get(i) + ".........boolean_equals_on=" + boolean_equals_on);
            if (!boolean_equals_on) {
                break;
            }
        }
        // The header only mirrors the others here. With its listener off, it leaves switch 4 alone.
        cb_all_switch.setOnCheckedChangeListener(null);
        if (boolean_equals_on) {
            cb_all_switch.setChecked(true);
            iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_on_bg);
        }
        if (boolean_equals_off) {
            cb_all_switch.setChecked(false);
            iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_off_bg);
        }
        cb_all_switch.setOnCheckedChangeListener(this);
    }
}
