/*
 * Lets the user pick one action for a single device inside a scene, then uploads the whole scene
 * with that device's commands replaced. initdata reads the device and scene from the Intent.
 * initlist builds the device's menu, with each row tagged by a string sign code. showdata
 * preselects a row from App.sceneContentInfo. Tapping a value-free row only marks it; rows that
 * need a value open a detail screen through toAty, which also finishes this screen. On confirm,
 * initContetn turns select_sign and select_value into commands and swaps them into
 * App.list_content by DeviceKey, and updataScene posts the JSON.
 */
package com.minolio.smart.product.scene;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.bean.UpSceneReqBean;
import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.bean.scene.CommandParameters;
import com.minolio.smart.bean.scene.SceneContentInfo;
import com.minolio.smart.bean.scene.SceneFunBean;
import com.minolio.smart.bll.HttpApiHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.PhoneUtil;
import com.minolio.smart.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择设备详细操作命令界面
 */
public class SceneDeviceFunActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "SceneDeviceFunActivity";
    private ImageView iv_icon;
    private TextView tv_deviceName;
    private ImageView iv_finish;
    private ListView lv;
    private Button bt_sure;
    private ImageView iv_fun_color;
    private ImageView iv_fun_state;
    private TextView tv_fun;
    private TextView tv_fun_state;
    /**
     * Scene identity read from the Intent in initdata and forwarded unchanged both to the detail
     * screens in toAty and into the UpScene request body.
     */
    private String sceneID;
    private String sceneName;
    private String userName;
    /**
     * Login token of the current user, looked up in onCreate and passed with every UpScene call.
     */
    private String token;

    /**
     * Parsed from a string extra in initdata and written back as a string in toAty, so the extra
     * keeps the same string form for the next screen.
     */
    private int sceneSort;
    private String sceneImageType;
    private String str_content;
    /**
     * Content of every device in the scene; once updataScene runs it is the same list object as
     * App.list_content when that exists, so edits made in initContetn also change the global list.
     */
    private List<SceneContentInfo> list_content;
    /**
     * Model string of the device; it must be present, because initdata and initlist call methods
     * on it before any null check, and it chooses the icon, the menu rows and some detail screens.
     */
    private String devicetype;
    private String deviceID;
    private String deviceName;
    /**
     * Variant code for some models: for SH-02 and SH-20 the values 1, 2 and 3 pick the UK, EU and
     * US pictures, and for sign 10 they pick the SH19, SH20 or SH21 screen.
     */
    private String flag;
    /**
     * Last value returned for each kind of detail screen, kept so toAty can hand all of them to
     * whichever screen opens next; each starts as an empty string, never null.
     */
    private String select_value_color = "";
    private String select_value_mode = "";
    private String select_value_hum = "";
    private String select_value_hum_51 = "";
    private String select_value_sh081830 = "";
    private String select_value_sh20 = "";
    private String select_value_sh07s = "";
    /**
     * Entry for this device, rebuilt as a new object on every initContetn call from the Intent
     * fields and the current selection.
     */
    private SceneContentInfo contentInfo;

    /**
     * Menu rows for the current device type, built once by initlist; a row position maps to its
     * sign through SceneFunBean.getSign.
     */
    private List<SceneFunBean> list_fun;
    /**
     * Saved content of this device taken from App.sceneContentInfo; read only in showdata to
     * preselect a row.
     */
    private SceneContentInfo sceneContentInfo;
    /**
     * Current choice as a numeric string code, for example 1 power on, 2 power off, 3 color, 4
     * mode, 5 spray amount, 6 two-line switch, 7 arm, 8 bypass, 9 disarm, 10 five-outlet switch,
     * 11 nine-way valve, 12 bell, 13 alarm, 17 lamp with level and 18 night lamp; it drives both
     * row rendering and the commands built in initContetn.
     */
    public String select_sign;
    /**
     * Value paired with select_sign, in a format set by the sign: a hex color for 3, a mode digit
     * for 4, a spray digit for 5, a string of 0/1 flags per line for 6, 10 and 11, or display text
     * rebuilt by showdata.
     */
    public String select_value;
    private LayoutInflater inflater;
    /**
     * Display text built in showdata from several power commands, such as 1,3 followed by the open
     * string.
     */
    private String str_power;
    private MyAdapter adapter;
    /**
     * True only after a row was tapped since the last onResume; the confirm button uploads only in
     * that case and otherwise just closes.
     */
    private boolean ischose = false;
    /**
     * Set in initdata when the model starts with SJA; it changes the names shown for modes 2 and
     * 3.
     */
    private boolean isHum = false;//是加湿器
    /**
     * Set in onResume and only logged by the upload callback.
     */
    private boolean isShowLoading = false;
    private LoadingDialogFgt loadingDialogFgt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_device_fun);
        // Token lookup uses the application-wide context, while userName below reads the same
        // current user through this activity.
        token = LoginResultDao.getTokenByUserName(UserUtil.getCurrentUser(App.sInstance));
        // Order matters: initdata fills devicetype before initlist and initIcon use it, and
        // initview creates the adapter that showdata notifies at its end.
        initdata();
        initlist();
        initview();

        // MyAdapter.getView inflates every row with this field, so it must be set before the list
        // draws its rows.
        inflater = LayoutInflater.from(this);

        userName = UserUtil.getCurrentUser(this);


        // A fresh empty list; updataScene swaps in App.list_content when that exists before
        // building the upload.
        list_content = new ArrayList<>();
        //显示数据
        showdata();
        // An empty type skips the icon and keeps the layout's default picture; unknown non-empty
        // types also leave it unchanged.
        if (!TextUtils.isEmpty(devicetype)) {
            initIcon();
        }
    }

    /**
     * Maps the model string, ignoring case, to its device picture; SH-02 and SH-20 branch further
     * on flag, and with a null or unmatched flag no picture is set.
     */
    private void initIcon() {
        if (devicetype.equalsIgnoreCase("SH-01")) {
            iv_icon.setImageResource(R.drawable.icon_device_sh01);
        } else if (devicetype.equalsIgnoreCase("SH-02")) {
            if (flag != null) {
                if (flag.equals("1")) {
                    iv_icon.setImageResource(R.drawable.icon_device_sh02_uk);
                } else if (flag.equals("2")) {
                    iv_icon.setImageResource(R.drawable.icon_device_sh02_eu);
                } else if (flag.equals("3")) {
                    iv_icon.setImageResource(R.drawable.icon_device_sh02_us);
                } else if (flag.equals("4")) {
                    //SH-02 mini
                    iv_icon.setImageResource(R.drawable.icon_device_sh02_us_mini);
                }
            }
        } else if (devicetype.equalsIgnoreCase("SH-02MINI")) {
            //SH-02 mini
            iv_icon.setImageResource(R.drawable.icon_device_sh02_us_mini);
        } else if (devicetype.equalsIgnoreCase("SH-02C")) {//SH-02C
            iv_icon.setImageResource(R.drawable.icon_device_sh02c);
        } else if (devicetype.equalsIgnoreCase("SH-02PRO")) {
            iv_icon.setImageResource(R.drawable.icon_device_sh02pro);
        } else if (devicetype.equalsIgnoreCase("SH-03") || devicetype.equalsIgnoreCase("SH-03-01")) {
            iv_icon.setImageResource(R.drawable.icon_device_sh03);
        } else if (devicetype.equalsIgnoreCase("SH-05")) {
            iv_icon.setImageResource(R.drawable.icon_device_sh05);
        } else if (devicetype.equalsIgnoreCase("SH-08")) {
            iv_icon.setImageResource(R.drawable.icon_device_sh08);
        } else if (devicetype.equalsIgnoreCase("SH-09") || devicetype.equalsIgnoreCase("SH-09-01")) {
            iv_icon.setImageResource(R.drawable.icon_device_sh09);
        } else if (devicetype.equalsIgnoreCase("SH-10")) {
            iv_icon.setImageResource(R.drawable.icon_device_sh10);
        } else if (devicetype.equalsIgnoreCase("SH-07S")) {//SH-07S
            iv_icon.setImageResource(R.drawable.icon_device_sh07);
        } else if (devicetype.equalsIgnoreCase("SH-18")) {//SH-18
            iv_icon.setImageResource(R.drawable.icon_device_sh18a_2);
        } else if (devicetype.equalsIgnoreCase("SH-18A")) {//SH-18A
            iv_icon.setImageResource(R.drawable.icon_device_sh18_2);
        } else if (devicetype.equalsIgnoreCase("SH-20")) {
            // SH-20 knows only flags 1 to 3; flag 4 exists only for SH-02.
            if (flag != null) {
                if (flag.equals("1")) {
                    iv_icon.setImageResource(R.drawable.icon_device_sh19_uk);
                } else if (flag.equals("2")) {
                    iv_icon.setImageResource(R.drawable.icon_device_sh19_eu);
                } else if (flag.equals("3")) {
                    iv_icon.setImageResource(R.drawable.icon_device_sh19_us);
                }
            }
        } else if (devicetype.equalsIgnoreCase("SH-30")) {
            iv_icon.setImageResource(R.drawable.icon_device_sh30);
        } else if (devicetype.equalsIgnoreCase("HG-01")) {
            iv_icon.setImageResource(R.drawable.icon_device_hg01);
        } else if (devicetype.equalsIgnoreCase("HG-02")) {
            iv_icon.setImageResource(R.drawable.icon_device_hg02);
        } else if (devicetype.equalsIgnoreCase("HG-03")) {
            iv_icon.setImageResource(R.drawable.icon_device_hg03);
        } else if (devicetype.equalsIgnoreCase("SH-18-3")) {
            iv_icon.setImageResource(R.drawable.icon_device_sh18_3);
        } else if (devicetype.equalsIgnoreCase("SH-18-4")) {
            iv_icon.setImageResource(R.drawable.icon_device_sh18_4);
        } else if (devicetype.equalsIgnoreCase("SH-18-1")) {
            iv_icon.setImageResource(R.drawable.icon_device_sh18_1);
        } else if (devicetype.equalsIgnoreCase("AG-L1")) {
            iv_icon.setImageResource(R.drawable.icon_device_agl1);
        } else if (devicetype.equalsIgnoreCase("AG-L2")) {
            iv_icon.setImageResource(R.drawable.icon_device_agl2);
        } else if (devicetype.equalsIgnoreCase("AG-L3")) {
            iv_icon.setImageResource(R.drawable.icon_device_agl3);
        } else if (devicetype.equalsIgnoreCase("AG-L4")) {
            iv_icon.setImageResource(R.drawable.icon_device_agl4);
        } else if (devicetype.equalsIgnoreCase("AG-L5")) {
            iv_icon.setImageResource(R.drawable.icon_device_agl5);
        } else if (devicetype.equalsIgnoreCase("AG-L6")) {
            iv_icon.setImageResource(R.drawable.icon_device_agl6);
        } else if (devicetype.equalsIgnoreCase("HC-L-01")) {
            iv_icon.setImageResource(R.drawable.home_shc_l);
        } else if (devicetype.equalsIgnoreCase("SJA-07-01") || devicetype.equalsIgnoreCase("SJA-07-01") || devicetype.equalsIgnoreCase("SJA-07-01S")) {//SJ加湿器
            iv_icon.setImageResource(R.drawable.icon_device_sja05);
        } else if (devicetype.equalsIgnoreCase("SJ-11")) {//SJ加湿器
            iv_icon.setImageResource(R.drawable.icon_device_sja05);
        } else if (devicetype.equalsIgnoreCase("SJA-18") || devicetype.equalsIgnoreCase("SJA18")) {//SJ加湿器
            iv_icon.setImageResource(R.drawable.icon_device_sja05);
        } else if (devicetype.equalsIgnoreCase("T0-01") || devicetype.equalsIgnoreCase("T0")) {
            iv_icon.setImageResource(R.drawable.icon_device_t10);
        } else if (devicetype.equalsIgnoreCase("T60-GW")) {
            iv_icon.setImageResource(R.drawable.icon_device_t60);
        } else if (devicetype.equalsIgnoreCase("T20-01")) {
            iv_icon.setImageResource(R.drawable.icon_device_t20);
        } else if (devicetype.equalsIgnoreCase("T80-01")) {
            iv_icon.setImageResource(R.drawable.icon_device_t80);
        } else if (devicetype.equalsIgnoreCase("T11-01")) {
            iv_icon.setImageResource(R.drawable.icon_device_t11);
        } else if (devicetype.equalsIgnoreCase("T12-01")) {
            iv_icon.setImageResource(R.drawable.icon_device_t12);
        } else if (devicetype.equalsIgnoreCase("T17-01")) {
            iv_icon.setImageResource(R.drawable.icon_device_t17);
        } else if (devicetype.equalsIgnoreCase("T-18-01")) {
            iv_icon.setImageResource(R.drawable.home_icon_t18);
        } else if (devicetype.equalsIgnoreCase("T30-01") || devicetype.equalsIgnoreCase("T-30-01-0001")) {
            iv_icon.setImageResource(R.drawable.icon_device_t30);
        } else if (devicetype.equalsIgnoreCase("T50-01")) {
            iv_icon.setImageResource(R.drawable.icon_device_t50);
        } else if (devicetype.equalsIgnoreCase("T90-01")) {
            iv_icon.setImageResource(R.drawable.icon_device_t90);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen clears the pending-choice mark, so confirm just closes until
        // a row is tapped again.
        ischose = false;
        isShowLoading = true;
    }

    //显示数据
    private void showdata() {
        // Starts from an empty object so the closing log line still works when
        // App.sceneContentInfo is null.
        sceneContentInfo = new SceneContentInfo();
        // Works as the reverse of initContetn: reads the device's saved commands and sets
        // select_sign and select_value so the adapter highlights and describes the stored choice.
        if (App.sceneContentInfo != null) {
            Logger.i(TAG, "...............App.sceneContentInfo=" + App.sceneContentInfo);
            sceneContentInfo = App.sceneContentInfo;
            if (sceneContentInfo.getCMD() != null) {
                List<SceneContentInfo.ContentCMDInfo> contentCMDInfos = sceneContentInfo.getCMD();
                // A single command maps by its name to one sign; for example SetLight with Light
                // 80 gives sign 14 and value 80%.
                if (contentCMDInfos.size() == 1) {
                    SceneContentInfo.ContentCMDInfo contentCMDInfo = contentCMDInfos.get(0);
                    String command = contentCMDInfo.getCommand();
                    CommandParameters commandParameters = contentCMDInfo.getCommandParameters();
                    if (!TextUtils.isEmpty(command) && commandParameters != null) {
                        if (command.equals("Power")) {
                            // For the night lamp HC-L-01 the raw power state becomes the value of
                            // sign 18, which bindData shows as open or closed; other devices map
                            // state 1 to sign 1 and anything else to sign 2.
                            if (devicetype.equalsIgnoreCase("HC-L-01")) {
                                this.select_sign = "18";//夜灯设备
                                this.select_value = commandParameters.getPowerState();
                            } else {
                                if (commandParameters.PowerState.equals("1")) {
                                    this.select_sign = "1";
                                } else {
                                    this.select_sign = "2";
                                }
                            }
                        } else if (command.equals("SetColor")) {
                            this.select_sign = "3";
                            select_value = commandParameters.getColor();
                        } else if (command.equals("SetLight")) {
                            this.select_sign = "14";
                            select_value = commandParameters.getLight();
                            if (!TextUtils.isEmpty(select_value)) {
                                select_value += "%";
                            }
                            Logger.i(TAG, "........0000...light...." + select_value);
                        } else if (command.equals("Set_Light")) {
                            this.select_sign = "16";
                            select_value = commandParameters.getLight();
                            if (!TextUtils.isEmpty(select_value)) {
                                select_value += "%";
                            }
                            Logger.i(TAG, "........0000...light...." + select_value);
                        } else if (command.equals("SetColor_Temp")) {
                            // No unit is added here; the adapter appends k when it draws sign 15,
                            // so 4000 shows as 4000k.
                            this.select_sign = "15";
                            select_value = commandParameters.getTemperature();
                            if (!TextUtils.isEmpty(select_value)) {
                                select_value = "" + select_value;
                            }
                            Logger.i(TAG, "........0000...temperature...." + select_value);
                        } else if (command.equals("SetLightmode")) {
                            this.select_sign = "4";
                            select_value = commandParameters.getLightmodel();
                        } else if (command.equals("SetHumidity")) {
                            this.select_sign = "5";
                            select_value = commandParameters.getHumidity();
                        } else if (command.equals("S1")) {
                            this.select_sign = "7";
                        } else if (command.equals("S2")) {
                            this.select_sign = "9";
                        } else if (command.equals("S3")) {
                            this.select_sign = "8";
                        } else if (command.equals("Bell")) {
                            this.select_sign = "12";
                        } else if (command.equals("Alarm")) {
                            this.select_sign = "13";
                        } else if (command.equals("SetLight_Switch")) {
                            //灯光与开关状态
                            this.select_sign = "17";
                            // Stored as switch value and level joined by a comma, the form that
                            // bindData splits for sign 17.
                            select_value = commandParameters.getSwitchValue() + ",";
                            select_value += commandParameters.getLeave();
                        } else if (command.contains("Power")) {//： Power1、Power2、Power3、Power4、Power5
                            // Any other command containing Power, such as a lone Power1, is read
                            // as one line of a two-line switch; only Power1 and Power2 set a
                            // value, 1 or 2.
                            this.select_sign = "6";
                            //表示可能是sh081830的数据
                            if (command.equalsIgnoreCase("Power1")) {
                                select_value = "1";
                            } else if (command.equalsIgnoreCase("Power2")) {
                                select_value = "2";
                            }
                        }
                    }
                } else if (contentCMDInfos.size() > 1) {//表示可能是SH20的数据
                    // Only the first command's name decides whether the power text below is built.
                    String command = contentCMDInfos.get(0).getCommand();
                    // For several commands the sign comes from the device type; a type outside
                    // these lists leaves select_sign unset, although the text below may still fill
                    // select_value.
                    if (devicetype.equalsIgnoreCase("SH-07S")) {//水阀
                        this.select_sign = "11";
                    } else if (devicetype.equalsIgnoreCase("SH-20") || devicetype.equalsIgnoreCase("SH-18-3") || devicetype.equalsIgnoreCase("SH-18-4")) {
                        //SH20的连接
                        this.select_sign = "10";
                    } else if (devicetype.equalsIgnoreCase("SH-08") || devicetype.equalsIgnoreCase("SH-18") ||
                            devicetype.equalsIgnoreCase("SH-02PRO") || devicetype.equalsIgnoreCase("SH-18A") ||
                            devicetype.equalsIgnoreCase("SH-30")) {
                        //SH08|SH18|SH02PRO设备
                        this.select_sign = "6";
                    }
                    // Collects the one-based positions of lines whose state is 1. Example:
                    // Power1=1, Power2=0, Power3=1 gives 1,3 followed by the open string.
                    if (!TextUtils.isEmpty(command) && command.contains("Power")) {
                        Logger.i(TAG, "......2222222..1...");
                        str_power = "";//： Power1、Power2、Power3、Power4、Power5
                        for (int m = 0; m < contentCMDInfos.size(); m++) {
                            SceneContentInfo.ContentCMDInfo contentCMDInfo = contentCMDInfos.get(m);
                            String powerclass = contentCMDInfo.getCommand();
                            // Each entry must carry parameters here, since getCommandParameters is
                            // used without a check.
                            String powerState = contentCMDInfo.getCommandParameters().getPowerState();//0 1
                            Logger.i(TAG, "......44444444..1..." + contentCMDInfo.toString());
                            if (!TextUtils.isEmpty(powerclass) && powerState != null) {
                                if (powerclass.equalsIgnoreCase("Power1")) {
                                    if (powerState.equals("1")) {
                                        // The label is the list position m + 1, not the digit in
                                        // the command name; the two agree only when the commands
                                        // are stored in order.
                                        str_power += (m + 1) + ",";
                                    }
                                } else if (powerclass.equalsIgnoreCase("Power2")) {
                                    if (powerState.equals("1")) {
                                        str_power += (m + 1) + ",";
                                    }
                                } else if (powerclass.equalsIgnoreCase("Power3")) {
                                    if (powerState.equals("1")) {
                                        str_power += (m + 1) + ",";
                                    }
                                } else if (powerclass.equalsIgnoreCase("Power4")) {
                                    if (powerState.equals("1")) {
                                        // On SH-20 with flag 1 or 2 an active Power4 adds nothing
                                        // to the text; other flags and other models list it as
                                        // usual.
                                        if (devicetype != null && devicetype.equalsIgnoreCase("SH-20")
                                                && flag != null) {
                                            if (flag.equalsIgnoreCase("2") || flag.equalsIgnoreCase("1")) {
                                                Logger.i(TAG, "......00000022222222....");
                                                str_power += "";
                                            } else {
                                                Logger.i(TAG, "......000000333333333...");
                                                str_power += (m + 1) + ",";
                                            }
                                        } else {
                                            str_power += (m + 1) + ",";
                                        }
                                    }
                                } else if (powerclass.equalsIgnoreCase("Power5")) {
                                    if (powerState.equals("1")) {
                                        // The type here comes from the saved content, not from the
                                        // Intent; for SH-20 the fifth line is shown as USB instead
                                        // of 5.
                                        if (sceneContentInfo.getDeviceType().equalsIgnoreCase("SH-20")) {
                                            str_power += "USB,";
                                        } else {
                                            str_power += (m + 1) + ",";
                                        }
                                    }
                                } else if (powerclass.equalsIgnoreCase("Power6")) {
                                    if (powerState.equals("1")) {
                                        str_power += (m + 1) + ",";
                                    }
                                } else if (powerclass.equalsIgnoreCase("Power7")) {
                                    if (powerState.equals("1")) {
                                        str_power += (m + 1) + ",";
                                    }
                                } else if (powerclass.equalsIgnoreCase("Power8")) {
                                    if (powerState.equals("1")) {
                                        str_power += (m + 1) + ",";
                                    }
                                } else if (powerclass.equalsIgnoreCase("Power9")) {
                                    if (powerState.equals("1")) {
                                        str_power += (m + 1) + ",";
                                    }
                                }
                            }
                            Logger.i(TAG, "......value..1..." + str_power);
                        }
                        if (!TextUtils.isEmpty(str_power)) {
                            Logger.i(TAG, "......333333..1..." + str_power);

                            if (str_power != null) {
                                // Drops the trailing comma; the isEmpty check above ensures there
                                // is at least one character to remove.
                                str_power = str_power.substring(0, str_power.length() - 1);
                            }
                            str_power += getString(R.string.open);
                            select_value = str_power;
                        }
                    }
                }
                Logger.i(TAG, "......value..22222.." + str_power);
                // Needs the adapter created in initview, which is why showdata runs after it in
                // onCreate.
                adapter.notifyDataSetChanged();
            }
        }
        Logger.i(TAG, "......666......." + sceneContentInfo.toString());
    }

    //初始化列表
    private void initlist() {
        // Each row pairs a label with a sign; the sign decides what a tap does and which commands
        // are saved.
        list_fun = new ArrayList<>();
        // Any type containing a capital T anywhere, case-sensitive, gets the security menu of arm,
        // bypass, disarm, bell and alarm; T-18-01 adds its lighting rows.
        if (devicetype.contains("T")) { //T系列

            list_fun.add(new SceneFunBean(getString(R.string.cloth), "7"));
            list_fun.add(new SceneFunBean(getString(R.string.bypass), "8"));
            list_fun.add(new SceneFunBean(getString(R.string.disarm), "9"));
            list_fun.add(new SceneFunBean(getString(R.string.the_bell), "12"));
            list_fun.add(new SceneFunBean(getString(R.string.alarm), "13"));

            if (devicetype.equalsIgnoreCase("T-18-01")) {//T18
                list_fun.add(new SceneFunBean(getString(R.string.rgb_leave), "14"));//RGB灯状态
                list_fun.add(new SceneFunBean(getString(R.string.light_color), "3"));//灯光颜色
                list_fun.add(new SceneFunBean(getString(R.string.tem_leave), "16"));//温莹灯状态
                list_fun.add(new SceneFunBean(getString(R.string.light_temperature), "15"));//色温亮度
                list_fun.add(new SceneFunBean(getString(R.string.scene_mode), "4"));//情景模式

            }
        } else {
            // The night lamp gets only its own lamp rows, without the general open and close rows.
            if (devicetype.equalsIgnoreCase("HC-L-01")) {//夜灯
                list_fun.add(new SceneFunBean(getString(R.string.name_night_lamp), "18"));
                list_fun.add(new SceneFunBean(getString(R.string.lamp), "17"));
            } else {//其它家居
                // All other devices start with open and close; model-specific rows follow.
                list_fun.add(new SceneFunBean(getString(R.string.open_device), "1"));
                list_fun.add(new SceneFunBean(getString(R.string.close_device), "2"));
                // Matches by substring, so every SJ and SJA model gets the humidifier rows.
                if (devicetype.contains("SJ")) {
                    list_fun.add(new SceneFunBean(getString(R.string.rgb_leave), "14"));//RGB灯状态
                    list_fun.add(new SceneFunBean(getString(R.string.light_color), "3"));//灯光颜色
                    list_fun.add(new SceneFunBean(getString(R.string.scene_mode), "4"));//情景模式
                    list_fun.add(new SceneFunBean(getString(R.string.spray_hum), "5"));//喷湿量
                } else if (devicetype.equalsIgnoreCase("AG-L1") || devicetype.equalsIgnoreCase("AG-L2") ||
                        devicetype.equalsIgnoreCase("AG-L3") || devicetype.equalsIgnoreCase("AG-L4")) {
                    list_fun.add(new SceneFunBean(getString(R.string.rgb_leave), "14"));//RGB灯状态
                    list_fun.add(new SceneFunBean(getString(R.string.light_color), "3"));
                    list_fun.add(new SceneFunBean(getString(R.string.scene_mode), "4"));
                } else if (devicetype.equalsIgnoreCase("AG-L5") || devicetype.equalsIgnoreCase("AG-L6")) {
                    list_fun.add(new SceneFunBean(getString(R.string.rgb_leave), "14"));//RGB灯状态
                    list_fun.add(new SceneFunBean(getString(R.string.light_color), "3"));
                    list_fun.add(new SceneFunBean(getString(R.string.scene_mode), "4"));
                } else if (devicetype.equalsIgnoreCase("SH-08") || devicetype.equalsIgnoreCase("SH-18") ||
                        devicetype.equalsIgnoreCase("SH-18A") || devicetype.equalsIgnoreCase("SH-30") ||
                        devicetype.equalsIgnoreCase("SH-02PRO")) {//sh08
                    // A single row for the two-line switch models, the ones showdata maps to sign
                    // 6.
                    list_fun.add(new SceneFunBean(getString(R.string.line_open), "6"));
                } else if (devicetype.equalsIgnoreCase("SH-05")) {
                    list_fun.add(new SceneFunBean(getString(R.string.rgb_leave), "14"));//RGB灯状态
                    list_fun.add(new SceneFunBean(getString(R.string.light_color), "3"));
                    list_fun.add(new SceneFunBean(getString(R.string.scene_mode), "4"));
                } else if (devicetype.equalsIgnoreCase("SH-10")) {//sh10
                    list_fun.add(new SceneFunBean(getString(R.string.rgb_leave), "14"));//RGB灯状态
                } else if (devicetype.equalsIgnoreCase("SH-20")) {//sh20
                    // Five-outlet switch row, the one that leads to the SH19, SH20 or SH21 screen
                    // by flag.
                    list_fun.add(new SceneFunBean(getString(R.string.line_open), "10"));
                } else if (devicetype.equalsIgnoreCase("SH-07S")) {//sh07
                    list_fun.add(new SceneFunBean(getString(R.string.line_open), "11"));
                } else if (devicetype.equalsIgnoreCase("HG-01")) {
                    list_fun.add(new SceneFunBean(getString(R.string.light_temperature), "15"));//灯光颜色(色温）
                    list_fun.add(new SceneFunBean(getString(R.string.tem_leave), "16"));
                } else if (devicetype.equalsIgnoreCase("HG-02")) {
                    list_fun.add(new SceneFunBean(getString(R.string.rgb_leave), "14"));//RGB灯状态
                    list_fun.add(new SceneFunBean(getString(R.string.light_color), "3"));//灯光颜色
                    list_fun.add(new SceneFunBean(getString(R.string.tem_leave), "16"));
                    list_fun.add(new SceneFunBean(getString(R.string.light_temperature), "15"));//灯光色温
                    list_fun.add(new SceneFunBean(getString(R.string.scene_mode), "4"));//场景模式
                } else if (devicetype.equalsIgnoreCase("HG-03")) {
                    list_fun.add(new SceneFunBean(getString(R.string.rgb_leave), "14"));//RGB灯状态
                    list_fun.add(new SceneFunBean(getString(R.string.light_color), "3"));//灯光颜色
                    list_fun.add(new SceneFunBean(getString(R.string.tem_leave), "16"));
                    list_fun.add(new SceneFunBean(getString(R.string.scene_mode), "4"));//场景模式
                } else if (devicetype.equalsIgnoreCase("SH-18-3") || devicetype.equalsIgnoreCase("SH-18-4")) {
                    list_fun.add(new SceneFunBean(getString(R.string.line_open), "10"));
                }
            }
        }
    }

    //获取上个页面传递过来的值
    private void initdata() {
        // Reads everything the previous screen passed; the same keys are written back in toAty.
        Intent intent = getIntent();
        sceneID = intent.getStringExtra("sceneID");
        sceneName = intent.getStringExtra("sceneName");
        // sceneSort must be a numeric string; a missing or non-numeric extra makes parseInt throw
        // and the activity fails to start.
        sceneSort = Integer.parseInt(intent.getStringExtra("sceneSort"));
        sceneImageType = intent.getStringExtra("sceneImageType");

        devicetype = intent.getStringExtra("devicetype");
        deviceID = intent.getStringExtra("deviceID");
        deviceName = intent.getStringExtra("deviceName");
        flag = intent.getStringExtra("flag");

        str_content = intent.getStringExtra("str_content");

        // devicetype must be present, since startsWith here would throw on null.
        isHum = devicetype.startsWith("SJA");

        Logger.i(TAG, ".................flag" + flag);
    }

    /**
     * Binds the header, list and buttons and routes row taps and clicks back to this activity.
     */
    private void initview() {
        iv_icon = findViewById(R.id.iv_icon);
        tv_deviceName = findViewById(R.id.tv_deviceName);
        iv_finish = findViewById(R.id.iv_finish);
        lv = findViewById(R.id.lv);
        bt_sure = findViewById(R.id.bt_sure);

        adapter = new MyAdapter();
        lv.setAdapter(adapter);
        tv_deviceName.setText(deviceName);

        lv.setOnItemClickListener(this);
        iv_finish.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks that the user made a choice, which lets confirm upload instead of just closing.
        ischose = true;
        select_sign = list_fun.get(position).getSign();
        // Keeps the tapped row's views in fields so the updataSign methods can write into that row
        // later; they always refer to the row tapped last.
        iv_fun_color = view.findViewById(R.id.iv_fun_color);
        iv_fun_state = view.findViewById(R.id.iv_fun_state);
        tv_fun = view.findViewById(R.id.tv_fun);
        tv_fun_state = view.findViewById(R.id.tv_fun_state);
        Logger.i(TAG, "...........select_sign=" + select_sign);
        // Signs 1, 2, 7, 8, 9, 12 and 13 need no value, so nothing else runs and the refresh below
        // shows their check.
        if (select_sign.equals("1") || select_sign.equals("2")) {
            //开关项只需刷新选中状态
        } else if (select_sign.equals("3")) {
            // Each value-bearing sign opens its detail screen and passes the sign as an int, which
            // toAty turns back into a string extra.
            toAty(SceneColorActivity.class, Integer.parseInt("3"));
        } else if (select_sign.equals("4")) {
            toAty(SceneModeActivity.class, Integer.parseInt("4"));
        } else if (select_sign.equals("5")) {
            // The SJA18 model has two spray channels and uses sign 51 with its own screen.
            if (devicetype.equalsIgnoreCase("SJA18")) {
                toAty(SceneSprayHum4Activity.class, Integer.parseInt("51"));
            } else {//其他
                toAty(SceneSprayHumActivity.class, Integer.parseInt("5"));
            }
        } else if (select_sign.equals("6")) {
            //sh081830连接状态
            toAty(SceneSH081830Activity.class, Integer.parseInt("6"));
        } else if (select_sign.equals("10")) {//sh20
            // This check is case-sensitive, unlike the checks on devicetype elsewhere in this
            // class.
            if (devicetype.equals("SH-18-3") || devicetype.equals("SH-18-4")) {
                toAty(SceneSH180304Activity.class, Integer.parseInt("10"));
            } else {
                // flag 1, 2 and 3 open the UK, EU and US screens; a null flag opens the US screen,
                // and any other flag opens nothing.
                if (this.flag != null) {
                    if (this.flag.equalsIgnoreCase("1")) {// UK
                        toAty(SceneSH19Activity.class, Integer.parseInt("10"));
                    } else if (this.flag.equalsIgnoreCase("2")) {// EU
                        toAty(SceneSH20Activity.class, Integer.parseInt("10"));
                    } else if (this.flag.equalsIgnoreCase("3")) {// US
                        toAty(SceneSH21Activity.class, Integer.parseInt("10"));
                    }
                } else {
                    toAty(SceneSH21Activity.class, Integer.parseInt("10"));
                }
            }
        } else if (select_sign.equals("11")) {//sh07s
            toAty(SceneSH07Activity.class, Integer.parseInt("11"));
        } else if (select_sign.equals("14")) {//灯光
            toAty(SceneLightActivity.class, Integer.parseInt("14"));
        } else if (select_sign.equals("16")) {//温莹灯状态
            toAty(SceneLightActivity.class, Integer.parseInt("16"));
        } else if (select_sign.equals("15")) {//色温
            toAty(SceneTemperatureActivity.class, Integer.parseInt("15"));
        } else if (select_sign.equals("17")) {//夜灯
            toAty(SceneLightAndSwitchAty.class, Integer.parseInt("17"));
        } else if (select_sign.equalsIgnoreCase("18")) {//夜灯
            toAty(SceneSHCSwitchAty.class, Integer.parseInt("18"));
        }
        // Redraws so the tapped row takes the highlight color and its check or value text.
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts the detail screen with the device, the scene and every cached value, then finishes
     * this activity so it is not left on the back stack.
     */
    private void toAty(Class<? extends Activity> activity, int sign) {
        Intent intent = new Intent(this, activity);
        intent.putExtra("devicetype", devicetype);
        intent.putExtra("deviceID", deviceID);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("flag", flag);

        intent.putExtra("sceneID", sceneID);
        intent.putExtra("sceneName", sceneName);
        // Turned back into a string to match how initdata reads sceneSort.
        intent.putExtra("sceneSort", "" + sceneSort);
        intent.putExtra("sceneImageType", sceneImageType);

        intent.putExtra("select_value_color", select_value_color);//颜色字符串
        intent.putExtra("select_value_mode", select_value_mode);//模式字符串
        intent.putExtra("select_value_hum", select_value_hum);//喷量的数据
        intent.putExtra("select_value_hum_51", select_value_hum_51);//喷量的数据
        intent.putExtra("select_value_sh081830", select_value_sh081830);//sh081830值
        intent.putExtra("select_value_sh20", select_value_sh20);//sh20数据
        intent.putExtra("select_value_sh07s", select_value_sh07s);//sh07s数据
        String strsign = sign + "";
        Logger.i(TAG, "..........strsign=" + strsign);
        intent.putExtra("select_sign", strsign);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen closed without data leaves the current choice untouched.
        if (data == null) {
            Logger.i(TAG, "...00000..mode.null  无返回值......");
            return;
        }
        Logger.i(TAG, "..............requestCode=" + requestCode);
        // The request code equals the sign; each case stores the returned value both as
        // select_value and in its cache field, then redraws the row views captured in onItemClick.
        switch (requestCode) {
            case 1:
            case 2:
                break;
            case 3://色彩
                select_value = data.getStringExtra("colorStr");
                select_value_color = select_value;
                updataSign3();
                break;
            case 4://情景模式
                select_value = data.getStringExtra("sign_mode");
                select_value_mode = select_value;
                updataSign4();
                break;
            case 5:
                select_value = data.getStringExtra("hum");
                select_value_hum = select_value;
                updataSign5();
                break;
            case 6://sh081830连接状态
                select_value = data.getStringExtra("line_switch");
                select_value_sh081830 = select_value;
                updataSign6();
                break;
            case 10://SH20
                select_value = data.getStringExtra("sign_line");
                select_value_sh20 = select_value;
                updataSign10();
                break;
            case 11://SH07水阀
                select_value = data.getStringExtra("all_state");
                select_value_sh07s = select_value;
                updataSign11();
                break;
            // Sign 51 reads nothing from data and formats the select_value already held.
            case 51://两路喷湿量
                updataSign51();
                break;
        }
    }

    //水阀标记更新的代码
    private void updataSign11() {
        // onItemClick must have run first, since tv_fun_state is the view of the tapped row.
        tv_fun_state.setVisibility(View.VISIBLE);
        String value = "";

        Logger.i(TAG, "........水阀.....select_value=" + select_value);
        // Nine flags, one per valve: all zeros or all ones show plain close or open.
        if (select_value.equals("000000000")) {
            tv_fun_state.setText(R.string.close);
        } else if (select_value.equals("111111111")) {
            tv_fun_state.setText(R.string.open);
        } else {
            // Otherwise lists the one-based positions of the ones; 010100000 gives 2,4, followed
            // by the open string with the trailing comma kept.
            for (int m = 0; m < select_value.length(); m++) {
                if (select_value.substring(m, m + 1).equals("1")) {
                    value += (m + 1) + ",";
                }
            }
            value += getString(R.string.open);
            tv_fun_state.setText(value);
        }
    }

    //sh20标记更新的代码
    private void updataSign10() {
        Logger.i(TAG, "...........SH20...select_value=" + select_value);
        // Expects five flags, for outlets 1 to 4 and USB; a shorter select_value makes substring
        // throw.
        tv_fun_state.setVisibility(View.VISIBLE);
        String value = "";
        if (select_value.substring(0, 1).equalsIgnoreCase("0")) {
        } else {
            value += "1,";
        }
        if (select_value.substring(1, 2).equalsIgnoreCase("0")) {
        } else {
            value += "2,";
        }
        if (select_value.substring(2, 3).equalsIgnoreCase("0")) {
        } else {
            value += "3,";
        }
        if (select_value.substring(3, 4).equalsIgnoreCase("0")) {
        } else {
            value += "4,";
        }
        if (select_value.substring(4, 5).equalsIgnoreCase("0")) {
        } else {
            value += "USB,";
        }
        // Removes the trailing comma; 10101 becomes 1,3,USB before the open string is added.
        if (!TextUtils.isEmpty(value)) {
            value = value.substring(0, value.length() - 1);
        }

        // The full strings 00000 and 11111 show plain close and open instead of the list.
        if (select_value.equals("00000")) {
            tv_fun_state.setText(R.string.close);
        } else if (select_value.equals("11111")) {
            tv_fun_state.setText(R.string.open);
        } else {
            value += getString(R.string.open);
            tv_fun_state.setText(value);
        }
    }

    //sh081830连接状态
    private void updataSign6() {
        tv_fun_state.setVisibility(View.VISIBLE);
        if (select_value.equalsIgnoreCase("00")) {
            tv_fun_state.setText(R.string.close);
        } else if (select_value.equalsIgnoreCase("11")) {
            tv_fun_state.setText(R.string.open);
        } else if (select_value.equalsIgnoreCase("10")) {
            tv_fun_state.setText(R.string.line1_open);
        } else if (select_value.equalsIgnoreCase("01")) {
            tv_fun_state.setText(R.string.line2_open);
        }
    }

    //喷湿量
    private void updataSign5() {
        tv_fun_state.setVisibility(View.VISIBLE);
        // 0 leaves the text as it was; 1 and 2 show small and big.
        if (select_value.equalsIgnoreCase("0")) {
        } else if (select_value.equalsIgnoreCase("1")) {
            tv_fun_state.setText(R.string.small);
        } else if (select_value.equalsIgnoreCase("2")) {
            tv_fun_state.setText(R.string.big);
        }
    }

    //情景模式
    private void updataSign4() {
        Logger.i(TAG, "...........select_value=" + select_value);
        tv_fun_state.setVisibility(View.VISIBLE);
        // Shows on as the state and puts the mode name into the row title; for humidifiers modes 2
        // and 3 get other names.
        tv_fun_state.setText(R.string.on);
        if (select_value.equalsIgnoreCase("1")) {//安静模式
            tv_fun.setText(R.string.quiet_model);
        } else if (select_value.equalsIgnoreCase("2")) {//浪漫模式  渐变模式（加湿器）
            if (isHum) {
                tv_fun.setText(R.string.gradient_model);
            } else {
                tv_fun.setText(R.string.romance_model);
            }
        } else if (select_value.equalsIgnoreCase("3")) {//闪光模式  派对模式
            if (isHum) {
                tv_fun.setText(R.string.flash_model);
            } else {
                tv_fun.setText(R.string.party_model);
            }
        } else if (select_value.equalsIgnoreCase("4")) {
            tv_fun.setText(R.string.salt_model);
        }
    }

    //色彩数据
    private void updataSign3() {
        iv_fun_color.setVisibility(View.VISIBLE);
        // parseColor needs six or eight hex digits after the #, otherwise it throws; bindData
        // checks for length 6 before drawing, this method does not.
        iv_fun_color.setBackgroundColor(Color.parseColor("#" + select_value));
        Logger.i(TAG, "...........select_value=" + select_value);
    }

    //两路喷湿量
    private void updataSign51() {
        tv_fun_state.setVisibility(View.VISIBLE);
        // A local variable that hides the field of the same name; it only collects the display
        // text.
        String select_sign = "";
        // First character is channel 1 (1 small, 2 big), second is channel 2 (3 small, 4 big), and
        // 0 leaves a channel out; 14 gives channel 1 small then channel 2 big.
        if (select_value.substring(0, 1).equalsIgnoreCase("0")) {
        } else if (select_value.substring(0, 1).equalsIgnoreCase("1")) {
            select_sign += getString(R.string.hum1) + getString(R.string.small);
        } else if (select_value.substring(0, 1).equalsIgnoreCase("2")) {
            select_sign += getString(R.string.hum1) + getString(R.string.big);
        }

        if (select_value.substring(1, 2).equalsIgnoreCase("0")) {
        } else if (select_value.substring(1, 2).equalsIgnoreCase("3")) {
            select_sign += getString(R.string.hum2) + getString(R.string.small);
        } else if (select_value.substring(1, 2).equalsIgnoreCase("4")) {
            select_sign += getString(R.string.hum2) + getString(R.string.big);
        }
        tv_fun_state.setText(select_sign);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.bt_sure:
                // Without a tap since the last onResume the confirm button only closes and sends
                // nothing.
                if (!ischose) {
                    finish();
                } else {
                    sendData();
                }
                break;
        }
    }

    private void sendData() {
        // Confirm's only action; all the work is in updataScene.
        updataScene();
    }

    private void updataScene() {
        // When App.list_content exists the same list object is used, so initContetn changes the
        // global list before the upload result is known.
        if (App.list_content == null) {
            list_content = new ArrayList<>();
            Logger.i(TAG, ".......77777777....." + list_content.size());
        } else {
            list_content = App.list_content;
            Logger.i(TAG, ".......88888888....." + list_content.size());
        }
        // Built before the request so a success can reparse exactly the JSON that was sent.
        final String content_json = initContetn();
        Logger.i(TAG, ".......99999999....." + content_json);
        // The request carries the whole scene, every device's content, not only this device's
        // commands.
        UpSceneReqBean reqBean = new UpSceneReqBean();
        reqBean.Id = sceneID;
        reqBean.Name = sceneName;
        reqBean.UserName = userName;
        reqBean.ImgType = sceneImageType;
        reqBean.Sort = sceneSort;
        reqBean.Content = content_json;

        // The result arrives through RxCallback; only onNext with errcode 0 counts as success.
        HttpApiHelper.UpScene(token, reqBean,
                new RxCallback<HttpResult<String>>() {
                    @Override
                    public void onStart() {
                        Logger.i(TAG, "......onStart.....isShowLoading" + isShowLoading);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure only shows a toast; the activity stays open.
                        ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                    }

                    @Override
                    public void onNext(HttpResult<String> stringHttpResult) {
                        Logger.i(TAG, ".........stringHttpResult" + stringHttpResult);
                        if (stringHttpResult == null) {
                            ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                            return;
                        }
                        // A nonzero errcode is treated like any other failure and keeps the screen
                        // open.
                        if (stringHttpResult.errcode == 0) {
                            ToastHelper.showShortToast(getApplicationContext(), R.string.success);

                            // Reparses the sent JSON into a new App.list_content before closing
                            // this screen.
                            initAppListContent(content_json);

                            finish();
                        } else {
                            ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                        }
                    }
                });
    }

    private void initAppListContent(String content) {

        // Ensures a non-null global list even when content is empty.
        if (App.list_content == null) {
            App.list_content = new ArrayList<>();
        }

        Gson gson = new Gson();
        //普通的json数据
        if (!TextUtils.isEmpty(content)) {
            // Replaces the global list with a fresh parse, so later reads see new objects rather
            // than the ones edited in initContetn.
            App.list_content = gson.fromJson(content, new TypeToken<List<SceneContentInfo>>() {
            }.getType());
        }
    }

    private String initContetn() {
        Logger.i(TAG, ".......99999999...initContetn..");
        // Builds this device's entry from the Intent fields; commands are chosen below by
        // select_sign.
        contentInfo = new SceneContentInfo();

        contentInfo.DeviceKey = deviceID;
        contentInfo.DeviceName = deviceName;
        contentInfo.DeviceType = devicetype;
        contentInfo.Flag = flag;
        Logger.i(TAG, "..............list_content.size()" + list_content.size() + "........select_sign=" + select_sign);
        //null表示初次建立的内容
        if (contentInfo.CMD == null) {
            // Ensures a command list exists before commands are added to it.
            contentInfo.CMD = new ArrayList<>();
        }
        // With no sign the entry keeps an empty command list.
        if (!TextUtils.isEmpty(select_sign)) {
            // Sign 51 gives two SetHumidity commands, one per channel, each taking one character
            // of select_value, so 14 sends Humidity 1 and then Humidity 4.
            if (select_sign.equals("51")) {
                for (int m = 0; m < 2; m++) {
                    SceneContentInfo.ContentCMDInfo contentCMDInfo = new SceneContentInfo.ContentCMDInfo();
                    CommandParameters commandParameters = new CommandParameters();
                    commandParameters.PhoneID = PhoneUtil.getMobileMac();
                    contentCMDInfo.setCommand("SetHumidity");
                    commandParameters.UserName = userName;
                    commandParameters.Humidity = select_value.substring(m, m + 1);

                    contentCMDInfo.setCommandParameters(commandParameters);
                    contentInfo.CMD.add(contentCMDInfo);
                }
            } else {
                if (select_sign.equals("10") || select_sign.equals("11")) {
                    if (select_sign.equals("6")) {
                        Logger.i(TAG, ".....sh08  18  30....");
                        SceneContentInfo.ContentCMDInfo contentCMDInfo = new SceneContentInfo.ContentCMDInfo();
                        CommandParameters commandParameters = new CommandParameters();
                        commandParameters.PhoneID = PhoneUtil.getMobileMac();
                        commandParameters.UserName = userName;
                        if (select_value.equals("00")) {
                            commandParameters.PowerState = "0";
                            contentCMDInfo.setCommandParameters(commandParameters);
                            contentInfo.CMD.add(contentCMDInfo);
                        } else if (select_value.equals("11")) {
                            commandParameters.PowerState = "1";
                            contentCMDInfo.setCommandParameters(commandParameters);
                            contentInfo.CMD.add(contentCMDInfo);
                        } else {
                            for (int m = 0; m < 2; m++) {
                                SceneContentInfo.ContentCMDInfo contentCMDInfo3 = new SceneContentInfo.ContentCMDInfo();
                                CommandParameters commandParameter = new CommandParameters();
                                commandParameter.PhoneID = PhoneUtil.getMobileMac();
                                commandParameter.UserName = userName;
                                if (select_value != null) {
                                    if (m == 0) {
                                        contentCMDInfo3.setCommand("Power1");
                                    } else if (m == 1) {
                                        contentCMDInfo3.setCommand("Power2");
                                    }
                                    if (select_value.substring(m, m + 1).equals("1")) {
                                        commandParameter.PowerState = "1";
                                    } else {
                                        commandParameter.PowerState = "0";
                                    }
                                }
                                contentCMDInfo3.setCommandParameters(commandParameter);
                                Logger.i(TAG, ".....sh08  18  30....contentCMDInfo" + contentCMDInfo3.toString());
                                contentInfo.CMD.add(contentCMDInfo3);
                            }
                        }

                    } else if (select_sign.equals("11")) {//水阀

                        // Nine-way valve: all off or all on collapses into one Power command,
                        // anything else becomes one PowerN command per flag.
                        Logger.i(TAG, ".....水阀....");
                        SceneContentInfo.ContentCMDInfo contentCMDInfo = new SceneContentInfo.ContentCMDInfo();
                        CommandParameters commandParameters = new CommandParameters();
                        commandParameters.PhoneID = PhoneUtil.getMobileMac();
                        commandParameters.UserName = userName;
                        contentCMDInfo.setCommand("Power");
                        if (select_value.equals("000000000")) {//全部关闭
                            commandParameters.PowerState = "0";
                            contentCMDInfo.setCommandParameters(commandParameters);
                            contentInfo.CMD.add(contentCMDInfo);
                        } else if (select_value.equals("111111111")) {//全部开启
                            commandParameters.PowerState = "1";
                            contentCMDInfo.setCommandParameters(commandParameters);
                            contentInfo.CMD.add(contentCMDInfo);
                        } else {//部分开启，逐路设置
                            // Example 010100000 gives Power1=0, Power2=1, Power3=0, Power4=1 and
                            // Power5 to Power9=0; each command is named from its position m.
                            for (int m = 0; m < select_value.length(); m++) {
                                SceneContentInfo.ContentCMDInfo contentCMDInfo3 = new SceneContentInfo.ContentCMDInfo();
                                CommandParameters commandParameter = new CommandParameters();
                                commandParameter.PhoneID = PhoneUtil.getMobileMac();
                                commandParameter.UserName = userName;
                                if (m == 0) {
                                    contentCMDInfo3.setCommand("Power1");
                                } else if (m == 1) {
                                    contentCMDInfo3.setCommand("Power2");
                                } else if (m == 2) {
                                    contentCMDInfo3.setCommand("Power3");
                                } else if (m == 3) {
                                    contentCMDInfo3.setCommand("Power4");
                                } else if (m == 4) {
                                    contentCMDInfo3.setCommand("Power5");
                                } else if (m == 5) {
                                    contentCMDInfo3.setCommand("Power6");
                                } else if (m == 6) {
                                    contentCMDInfo3.setCommand("Power7");
                                } else if (m == 7) {
                                    contentCMDInfo3.setCommand("Power8");
                                } else if (m == 8) {
                                    contentCMDInfo3.setCommand("Power9");
                                }
                                if (select_value.substring(m, m + 1).equals("1")) {
                                    commandParameter.PowerState = "1";
                                } else {
                                    commandParameter.PowerState = "0";
                                }
                                contentCMDInfo3.setCommandParameters(commandParameter);
                                contentInfo.CMD.add(contentCMDInfo3);
                            }
                        }

                    } else {//sh20
                        // Five-outlet switch: 00000 becomes one Power off command; any other
                        // value, 11111 included, becomes Power1 to Power5 read from the five
                        // flags.
                        if (select_value.equals("00000")) {//全部关闭
                            SceneContentInfo.ContentCMDInfo contentCMDInfo = new SceneContentInfo.ContentCMDInfo();
                            CommandParameters commandParameters = new CommandParameters();
                            commandParameters.PhoneID = PhoneUtil.getMobileMac();
                            commandParameters.UserName = userName;
                            contentCMDInfo.setCommand("Power");
                            commandParameters.PowerState = "0";
                            contentCMDInfo.setCommandParameters(commandParameters);
                            contentInfo.CMD.add(contentCMDInfo);
                        } else {//逐路设置
                            // select_value needs at least five characters here, or substring
                            // throws.
                            for (int m = 0; m < 5; m++) {
                                SceneContentInfo.ContentCMDInfo contentCMDInfo3 = new SceneContentInfo.ContentCMDInfo();
                                CommandParameters commandParameter = new CommandParameters();
                                commandParameter.PhoneID = PhoneUtil.getMobileMac();
                                commandParameter.UserName = userName;
                                if (m == 0) {
                                    contentCMDInfo3.setCommand("Power1");
                                } else if (m == 1) {
                                    contentCMDInfo3.setCommand("Power2");
                                } else if (m == 2) {
                                    contentCMDInfo3.setCommand("Power3");
                                } else if (m == 3) {
                                    contentCMDInfo3.setCommand("Power4");
                                } else if (m == 4) {
                                    contentCMDInfo3.setCommand("Power5");
                                }
                                if (select_value.substring(m, m + 1).equals("1")) {
                                    commandParameter.PowerState = "1";
                                } else {
                                    commandParameter.PowerState = "0";
                                }
                                contentCMDInfo3.setCommandParameters(commandParameter);
                                contentInfo.CMD.add(contentCMDInfo3);
                            }
                        }
                    }
                } else {

                    Logger.i(TAG, "....标记0000...");

                    // Value-free and single-value signs give one command whose name follows the
                    // sign, the reverse of the mapping in showdata; a sign not listed here adds an
                    // entry with only PhoneID and UserName set.
                    SceneContentInfo.ContentCMDInfo contentCMDInfo = new SceneContentInfo.ContentCMDInfo();
                    CommandParameters commandParameters = new CommandParameters();
                    commandParameters.PhoneID = PhoneUtil.getMobileMac();
                    commandParameters.UserName = userName;
                    if (select_sign.equals("1")) {
                        Logger.i(TAG, ".....总开关....");
                        contentCMDInfo.setCommand("Power");
                        commandParameters.PowerState = "1";
                    } else if (select_sign.equals("2")) {
                        contentCMDInfo.setCommand("Power");
                        commandParameters.PowerState = "0";
                    } else if (select_sign.equals("3")) {//色彩

                        contentCMDInfo.setCommand("SetColor");
                        commandParameters.Color = select_value;
                    } else if (select_sign.equals("4")) {//情景模式
                        contentCMDInfo.setCommand("SetLightmode");
                        commandParameters.Lightmodel = select_value;
                    } else if (select_sign.equals("5")) {//喷湿量
                        contentCMDInfo.setCommand("SetHumidity");
                        commandParameters.Humidity = select_value;
                    } else if (select_sign.equals("7")) {//布防
                        contentCMDInfo.setCommand("S1");
                    } else if (select_sign.equals("8")) {//旁路
                        // Sign 8 maps to S3 and sign 9 to S2, the same pairing showdata uses when
                        // reading commands back.
                        contentCMDInfo.setCommand("S3");
                    } else if (select_sign.equals("9")) {//撤防
                        contentCMDInfo.setCommand("S2");
                    } else if (select_sign.equals("12")) {//铃声
                        contentCMDInfo.setCommand("Bell");
                    } else if (select_sign.equals("13")) {//警报
                        contentCMDInfo.setCommand("Alarm");
                    }
                    contentCMDInfo.setCommandParameters(commandParameters);
                    contentInfo.CMD.add(contentCMDInfo);
                }
            }
        }

        //更新到全局的list_content中
        for (int m = 0; m < list_content.size(); m++) {
            // Replaces the first entry with the same DeviceKey; if none matches, this device is
            // not added and the list is serialized unchanged. Each entry needs a DeviceKey, or
            // equals throws.
            if (list_content.get(m).DeviceKey.equals(contentInfo.DeviceKey)) {
                list_content.set(m, contentInfo);
                break;
            }
        }
        Logger.i(TAG, "..............list_content=" + list_content);

        Gson gson = new Gson();
        // Serializes the whole list, which becomes the scene's Content in the upload.
        String content_json = gson.toJson(list_content);
        Logger.i(TAG, "..............contentInfo=" + contentInfo.toString());
        Logger.i(TAG, "..............content_json=" + content_json);
        return content_json;
    }

    /**
     * Renders list_fun rows; each row's look depends on the activity fields select_sign and
     * select_value, so it redraws on notifyDataSetChanged.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows while list_fun is null.
            return list_fun == null ? 0 : list_fun.size();
        }

        @Override
        public Object getItem(int position) {
            return list_fun.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row brings its holder in its tag; a new row is inflated and gets a
            // holder.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_listview_scene_fun_list, parent, false);
                holder = new ViewHolder();
                holder.tv_fun = convertView.findViewById(R.id.tv_fun);
                holder.tv_fun_state = convertView.findViewById(R.id.tv_fun_state);
                holder.iv_fun_color = convertView.findViewById(R.id.iv_fun_color);
                holder.iv_fun_state = convertView.findViewById(R.id.iv_fun_state);
                convertView.setTag(holder);
            }
            SceneFunBean sceneFunBean = list_fun.get(position);
            // The row whose sign equals select_sign gets the highlight color; all others are drawn
            // black.
            if (!TextUtils.isEmpty(select_sign)) {
                if (select_sign.equals(sceneFunBean.getSign())) {
                    holder.tv_fun.setTextColor(Color.parseColor("#3BD7FE"));//蓝色
                } else {
                    holder.tv_fun.setTextColor(Color.parseColor("#000000"));//黑色
                }
            } else {
                holder.tv_fun.setTextColor(Color.parseColor("#000000"));//黑色
            }
            holder.bindData(sceneFunBean);
            return convertView;
        }
    }

    /**
     * Holds one row's views so a recycled row does not look them up again.
     */
    class ViewHolder {
        ImageView iv_fun_color;
        ImageView iv_fun_state;
        TextView tv_fun;
        TextView tv_fun_state;

        public void bindData(SceneFunBean sceneFunBean) {
            tv_fun.setText(sceneFunBean.getStr());
            // Value-free signs show a check box; signs with a detail screen show an arrow.
            if (sceneFunBean.getSign().equals("1") || sceneFunBean.getSign().equals("2") ||
                    sceneFunBean.getSign().equals("7") || sceneFunBean.getSign().equals("8") ||
                    sceneFunBean.getSign().equals("9") || sceneFunBean.getSign().equals("12") ||
                    sceneFunBean.getSign().equals("13")) {
                iv_fun_state.setBackgroundResource(R.drawable.scene_check);
            } else {
                iv_fun_state.setBackgroundResource(R.drawable.ic_arrow_right);
            }
            // With no selection nothing is hidden, so a recycled row keeps whatever visibility it
            // had before.
            if (!TextUtils.isEmpty(select_sign)) {
                if (select_sign.equals(sceneFunBean.getSign())) {
                    // Selected value-free row: its check turns to the pressed picture.
                    if (select_sign.equals("1") || select_sign.equals("2") ||
                            select_sign.equals("7") || select_sign.equals("8") ||
                            select_sign.equals("9") || select_sign.equals("12") ||
                            select_sign.equals("13")) {
                        iv_fun_state.setBackgroundResource(R.drawable.scene_check_click);
                    } else if (select_sign.equals("2")) {//关
                        iv_fun_state.setBackgroundResource(R.drawable.scene_check_click);
                    } else if (select_sign.equals("3")) {//色彩
                        iv_fun_color.setVisibility(View.VISIBLE);
                        // Only six hex digits are drawn, which keeps parseColor from throwing on
                        // other values.
                        if (!TextUtils.isEmpty(select_value) && select_value.length() == 6) {
                            iv_fun_color.setBackgroundColor(Color.parseColor("#" + select_value));
                        }
                    } else if (select_sign.equals("4")) {//情景模式

                        if (!TextUtils.isEmpty(select_value)) {
                            tv_fun_state.setVisibility(View.VISIBLE);
                            if (select_value.equals("1")) {//安静模式
                                tv_fun_state.setText(R.string.quiet_model);
                            } else if (select_value.equals("2")) {//浪漫模式  渐变模式（加湿器）
                                if (isHum) {
                                    tv_fun_state.setText(R.string.gradient_model);
                                } else {
                                    tv_fun_state.setText(R.string.romance_model);
                                }
                            } else if (select_value.equals("3")) {//闪光模式  派对模式
                                if (isHum) {
                                    tv_fun_state.setText(R.string.flash_model);
                                } else {
                                    tv_fun_state.setText(R.string.party_model);
                                }
                            } else if (select_value.equals("4")) {
                                tv_fun_state.setText(R.string.salt_model);
                            }
                        }

                    } else if (select_sign.equals("5")) {//喷湿量
                        if (!TextUtils.isEmpty(select_value)) {
                            tv_fun_state.setVisibility(View.VISIBLE);
                            if (select_value.equals("1")) {
                                tv_fun_state.setText(R.string.hum_small);
                            } else if (select_value.equals("2")) {
                                tv_fun_state.setText(R.string.hum_big);
                            }
                        }
                    } else if (select_sign.equals("6")) {//sh0818

                        if (!TextUtils.isEmpty(select_value)) {
                            tv_fun_state.setVisibility(View.VISIBLE);
                            // For sign 6 the text built by showdata, such as 1,2 plus the open
                            // string, is shown as is.
                            tv_fun_state.setText(select_value);
                        }
                    } else if (select_sign.equals("10") || select_sign.equals("11") ||
                            select_sign.equals("14") || select_sign.equals("15") || select_sign.equals("16")) {//连接状态与灯光
                        if (!TextUtils.isEmpty(select_value)) {
                            tv_fun_state.setVisibility(View.VISIBLE);
                            // Sign 15 is a color temperature and gets k appended, for example
                            // 4000k; the other signs show the value as is.
                            tv_fun_state.setText(select_sign.equals("15") ? select_value + "k" : select_value);
                        }
                    } else if (select_sign.equalsIgnoreCase("18")) {
                        tv_fun_state.setVisibility(View.VISIBLE);
                        // The night lamp value must be a plain integer: 0 shows the closed text
                        // and any other number the open text; a non-numeric value makes parseInt
                        // throw.
                        if (!TextUtils.isEmpty(select_value) && !select_value.contains(",")) {
                            tv_fun_state.setText(Integer.parseInt(select_value) == 0 ? getString(R.string.close_night_lamp) : getString(R.string.open_night_lamp));
                        }
                    } else if (select_sign.equalsIgnoreCase("17")) {
                        tv_fun_state.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(select_value) && select_value.contains(",")) {
                            // Without a comma the text is left unchanged; 00,3 shows the closed
                            // text, and any other first part formats the open text with the second
                            // part as the level.
                            String[] split = select_value.split(",");//如02,5：前段为00表示关闭，后段为灯光等级
                            tv_fun_state.setText(split[0].equals("00") ?
                                    getString(R.string.tv_lamp_close_level) : String.format(getString(R.string.tv_lamp_open_level), split[1]));
                        }
                    }
                } else {
                    // Rows that are not the selection hide their state text and color swatch.
                    tv_fun_state.setVisibility(View.GONE);
                    iv_fun_color.setVisibility(View.GONE);
                }
            }
        }
    }
}
