/*
 * Shows a grid of device models for one device category and, when a model is tapped, opens a
 * configuration screen with a bean describing that model. The category string arrives in the
 * launching intent's "bigType" extra. onCreate stores that string, builds the name list for every
 * category from string resources, and binds the toolbar and grid. onResume then picks the name
 * list and icon array for that category and installs a fresh adapter. The tapped index selects a
 * case in one of the per-category connectDeviceto methods, which fills a
 * SmallTypeRecyclerAdapterBean with drawable ids, optional step texts, a model string and
 * sometimes a flag; toAty sends that bean as the "bean" extra to SmartConfigDeviceInfoActivity.
 */
package com.minolio.smart.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.minolio.smart.R;
import com.minolio.smart.bean.SmallTypeRecyclerAdapterBean;
import com.minolio.smart.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own grid click listener, so the grid filling in onResume and the tap
 * dispatch in onItemClick both branch on the same deviceBigType comparisons. Both chains list the
 * same six category strings, compared without regard to case. Adding a category means adding a
 * branch to both, plus a name list, an icon array and a connectDeviceto method whose indexes line
 * up.
 */
public class NewAddDeviceAty extends SmartBaseAty implements AdapterView.OnItemClickListener {
    /**
     * Tag passed to Logger in handleIntent so log lines from this screen can be filtered.
     */
    private static final String TAG = "NewAddDeviceAty";
    /**
     * Category key read from the "bigType" extra. handleIntent sets it before anything else reads
     * it, and onResume and onItemClick compare it against "humidifier", "anhome", "switch",
     * "light", "valve" and "doorbell". Both call equalsIgnoreCase on it, so the launching screen
     * is expected to supply this extra.
     */
    private String deviceBigType;

    /**
     * Bound in viewInit and installed there as the support action bar, which routes its menu items
     * through onOptionsItemSelected.
     */
    private Toolbar toolbar;
    /**
     * Found in viewInit during onCreate. onResume relies on it already being set, because it
     * attaches a new adapter and this activity as the click listener on every resume.
     */
    private GridView gv;
    /**
     * Humidifier display names, 9 entries, filled in initlist in the same order as
     * imageshumidifier and the cases of connectDevicetoHumidifier.
     */
    private List<String> list_humidifier_names;
    /**
     * Gateway display names, 10 entries, ordered like imageAnHome and the cases of
     * connectDevicetoAnHome.
     */
    private List<String> list_anHome_names;
    /**
     * Switch display names, 17 entries, ordered like imagesswitch and cases 0 to 16 of
     * connectDevicetoSwitch.
     */
    private List<String> list_switch_names;
    /**
     * Light display names, 5 entries, ordered like imageslight and the cases of
     * connectDevicetoLight.
     */
    private List<String> list_light_names;
    /**
     * Single-entry list shown for the "valve" category, paired with imagesValue and case 0 of
     * connectDevicetoValve.
     */
    private List<String> list_value_names;
    /**
     * Seven names shown for the "doorbell" category, paired with imageLamp and cases 0 to 6 of
     * connectDevicetoLamp.
     */
    private List<String> list_lamp_names;
    /**
     * Names currently shown in the grid. It starts as the empty list created in initlist, and
     * onResume replaces it with one of the category lists. If deviceBigType matches none of the
     * six keys, it stays empty, getCount returns 0, and getView never indexes the still-null
     * images field.
     */
    private List<String> list_names;
    /**
     * Null until onResume assigns it. It then refers to one of the arrays below rather than
     * holding a copy. getView indexes it with the same position it uses on list_names, so the two
     * must stay parallel.
     */
    private int[] images;//当前设备类型对应的设备图标


    /**
     * Grid icons for the humidifier category. Index i pairs with entry i of list_humidifier_names
     * and case i of connectDevicetoHumidifier, 9 of each.
     */
    private int[] imageshumidifier = {
            R.drawable.home_sja11a,
            R.drawable.home_sja11b,
            R.drawable.home_sja11c,
            R.drawable.home_sja12a,
            R.drawable.home_sja12b,
            R.drawable.home_sja12c,
            R.drawable.home_sja13,
            R.drawable.home_sja15,
            R.drawable.home_sja16,};
    /**
     * Gateway icons, 10 entries. The first is t60, ahead of t10, and the name list and
     * connectDevicetoAnHome put T60 at position 0 as well.
     */
    private int[] imageAnHome = {
            R.drawable.home_t60,
            R.drawable.home_t10,
            R.drawable.home_t11,
            R.drawable.home_t12,
            R.drawable.home_t17,
            R.drawable.home_t18,
            R.drawable.home_t20,
            R.drawable.home_t30,
            R.drawable.home_t50,
            R.drawable.home_t90};

    /**
     * Switch icons, 17 entries. Index 8 and index 16 use wifi_config drawables instead of home_
     * ones, and they pair with the Smart_02pro and Smart_30 names and with cases 8 and 16.
     */
    private int[] imagesswitch = {R.drawable.home_sh19_us,
            R.drawable.home_sh20_uk,
            R.drawable.home_sh21_eu,
            R.drawable.home_sh02_uk,
            R.drawable.home_sh02_eu,
            R.drawable.home_sh02_us,
            R.drawable.home_sh02_us_mini,
            R.drawable.home_sh02c,
            R.drawable.wifi_configchoice_sh02pro,
            R.drawable.home_sh09,
            R.drawable.home_sh03,
            R.drawable.home_sh08,
            R.drawable.home_sh18_1,
            R.drawable.home_sh18,
            R.drawable.home_sh18_3,
            R.drawable.home_sh18_4,
            R.drawable.wifi_configsh30
    };
    /**
     * Light icons, 5 entries; indexes 2 to 4 are the HG models that get extra step texts in
     * connectDevicetoLight.
     */
    private int[] imageslight = {R.drawable.home_sh10,
            R.drawable.home_sh05,
            R.drawable.home_hg_01,
            R.drawable.home_hg_02,
            R.drawable.home_hg_03};

    /**
     * The only valve icon, shown at position 0.
     */
    private int[] imagesValue = {R.drawable.home_sh07s
    };
    /**
     * Doorbell-category icons, 7 entries. The last one, index 6, pairs with the lamp_shc_l name
     * and with case 6 of connectDevicetoLamp.
     */
    private int[] imageLamp = {R.drawable.home_ag_l1,
            R.drawable.home_ag_l2,
            R.drawable.home_ag_l3,
            R.drawable.home_ag_l4,
            R.drawable.home_ag_l5,
            R.drawable.home_ag_l6,
            R.drawable.shc_l,
    };
    /**
     * Rebuilt on each onResume. It reads list_names and images from the activity when the grid
     * asks, so the fields must be set before the adapter is attached.
     */
    private MyAdapter adapter;

    /**
     * The order of steps matters here. handleIntent runs first so deviceBigType is known.
     * setContentView must come before viewInit looks up the toolbar and grid. initlist needs only
     * resources. The grid itself is filled later, in onResume, which the platform calls after
     * onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        setContentView(R.layout.activity_new_add_device_aty);
        initlist();
        viewInit();
    }

    /**
     * 初始化设备的图标，名字列表
     */
    private void initlist() {
        // Creates fresh lists each time onCreate runs, so a recreated activity rebuilds them from
        // the current resources instead of adding to older ones.
        list_humidifier_names = new ArrayList<String>();
        list_anHome_names = new ArrayList<String>();
        list_switch_names = new ArrayList<String>();
        list_light_names = new ArrayList<String>();
        list_value_names = new ArrayList<String>();
        list_lamp_names = new ArrayList<String>();
        list_names = new ArrayList<String>();

        list_humidifier_names.clear();
        list_anHome_names.clear();
        list_switch_names.clear();
        list_light_names.clear();
        list_value_names.clear();
        list_lamp_names.clear();

        //加湿器设备类型
        list_humidifier_names.add(getResources().getString(R.string.smart_sja11a));
        list_humidifier_names.add(getResources().getString(R.string.smart_sja11b));
        list_humidifier_names.add(getResources().getString(R.string.smart_sja11c));
        list_humidifier_names.add(getResources().getString(R.string.smart_sja12a));
        list_humidifier_names.add(getResources().getString(R.string.smart_sja12b));
        list_humidifier_names.add(getResources().getString(R.string.smart_sja12c));
        list_humidifier_names.add(getResources().getString(R.string.smart_sja13));
        list_humidifier_names.add(getResources().getString(R.string.smart_sja15));
        list_humidifier_names.add(getResources().getString(R.string.smart_sja16));
        //网关设备类型
        list_anHome_names.add(getResources().getString(R.string.Smart_anhome_t60));
        // Index 0 is T60 and index 1 is T10, the same order as imageAnHome and
        // connectDevicetoAnHome. Reordering this list on its own would pair these labels with the
        // wrong icons and bean contents.
        list_anHome_names.add(getResources().getString(R.string.Smart_anhome_t10));
        list_anHome_names.add(getResources().getString(R.string.Smart_anhome_t11));
        list_anHome_names.add(getResources().getString(R.string.Smart_anhome_t12));
        list_anHome_names.add(getResources().getString(R.string.Smart_anhome_t17));
        list_anHome_names.add(getResources().getString(R.string.Smart_anhome_t18));
        list_anHome_names.add(getResources().getString(R.string.Smart_anhome_t20));
        list_anHome_names.add(getResources().getString(R.string.Smart_anhome_t30));
        list_anHome_names.add(getResources().getString(R.string.Smart_anhome_t50));
        list_anHome_names.add(getResources().getString(R.string.Smart_anhome_t90));
        //开关设备类型
        list_switch_names.add(getResources().getString(R.string.Smart_19));
        // Positions 0 to 2 are the SH19, SH20 and SH21 variants, and 3 to 5 are the three SH02
        // region variants. connectDevicetoSwitch gives these two groups the flags 3, 1, 2 and 1,
        // 2, 3, so moving a name changes which flag its tile sends.
        list_switch_names.add(getResources().getString(R.string.Smart_20));
        list_switch_names.add(getResources().getString(R.string.Smart_21));
        list_switch_names.add(getResources().getString(R.string.Smart_02_uk));
        list_switch_names.add(getResources().getString(R.string.Smart_02_ue));
        list_switch_names.add(getResources().getString(R.string.Smart_02_us));
        list_switch_names.add(getResources().getString(R.string.Smart_02_us_mini));
        list_switch_names.add(getResources().getString(R.string.Smart_02c));
        list_switch_names.add(getResources().getString(R.string.Smart_02pro));
        list_switch_names.add(getResources().getString(R.string.Smart_09));
        list_switch_names.add(getResources().getString(R.string.Smart_03));
        list_switch_names.add(getResources().getString(R.string.Smart_08));
        list_switch_names.add(getResources().getString(R.string.smart_18_1));
        list_switch_names.add(getResources().getString(R.string.Smart_18));
        list_switch_names.add(getResources().getString(R.string.smart_18_3));
        list_switch_names.add(getResources().getString(R.string.smart_18_4));
        list_switch_names.add(getResources().getString(R.string.Smart_30));
        //灯设备类型
        list_light_names.add(getResources().getString(R.string.Smart_10));
        // Position 1 of the light grid. Positions 2 to 4 are the HG entries, which get power and
        // repeat step texts in connectDevicetoLight.
        list_light_names.add(getResources().getString(R.string.Smart_05));
        list_light_names.add(getResources().getString(R.string.Smart_hg_01));
        list_light_names.add(getResources().getString(R.string.Smart_hg_02));
        list_light_names.add(getResources().getString(R.string.Smart_hg_03));
        //气阀设备类型
        list_value_names.add(getResources().getString(R.string.Smart_07));
        //门铃设备类型
        list_lamp_names.add(getResources().getString(R.string.lamp_agl1));
        // This list is what the "doorbell" category shows. Its seventh entry, index 6, is the only
        // one whose bean receives a step-3 text.
        list_lamp_names.add(getResources().getString(R.string.lamp_agl2));
        list_lamp_names.add(getResources().getString(R.string.lamp_agl3));
        list_lamp_names.add(getResources().getString(R.string.lamp_agl4));
        list_lamp_names.add(getResources().getString(R.string.lamp_agl5));
        list_lamp_names.add(getResources().getString(R.string.lamp_agl6));
        list_lamp_names.add(getResources().getString(R.string.lamp_shc_l));


    }

    /**
     * 通过页面传递的Intent，进行设备类型区分
     */

    @Override
    protected void onResume() {
        // onResume runs after onCreate and again whenever the screen returns to the front, so the
        // category choice and a new adapter are reapplied each time.
        super.onResume();
        // The key is matched without regard to case, so "Switch" and "switch" select the same
        // lists. An unmatched key leaves list_names and images as they were, which on the first
        // pass means an empty list and null.
        if (deviceBigType.equalsIgnoreCase("humidifier")) {
            //加湿器
            list_names = list_humidifier_names;
            // Assigns the array reference itself. The adapter reads it through the images field,
            // so icons and names switch together.
            images = imageshumidifier;
        } else if (deviceBigType.equalsIgnoreCase("anhome")) {
            //网关
            list_names = list_anHome_names;
            images = imageAnHome;
        } else if (deviceBigType.equalsIgnoreCase("switch")) {
            //开关
            list_names = list_switch_names;
            images = imagesswitch;
        } else if (deviceBigType.equalsIgnoreCase("light")) {
            //灯
            list_names = list_light_names;
            images = imageslight;
        } else if (deviceBigType.equalsIgnoreCase("valve")) {
            //气阀
            list_names = list_value_names;
            images = imagesValue;
        } else if (deviceBigType.equalsIgnoreCase("doorbell")) {
            //门铃
            list_names = list_lamp_names;
            images = imageLamp;
        }
        // A new adapter on every resume. Because it reads fields rather than holding copies,
        // attaching it to the grid draws whatever category was just selected.
        adapter = new MyAdapter();
        gv.setAdapter(adapter);
        // Registers this activity as the listener, so taps reach onItemClick, which dispatches on
        // the same category key.
        gv.setOnItemClickListener(this);
    }

    /**
     * 接受Intent数据
     */
    private void handleIntent() {
        // getStringExtra returns null when the extra is absent. onResume and onItemClick call
        // methods on this value, so the caller must put "bigType" into the intent.
        deviceBigType = getIntent().getStringExtra("bigType");
        // Logs the received key so it is visible which category this screen was opened for.
        Logger.i(TAG, "......................deviceBigType=" + deviceBigType);
    }

    /**
     * Toolbar 标题设置，gridview 初始化
     */
    private void viewInit() {
        //初始化 Toolbar
        toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setTitle(R.string.select_device);
        // Making the toolbar the support action bar is what sends its items, including
        // android.R.id.home, to onOptionsItemSelected.
        setSupportActionBar(toolbar);
        //初始化 gridview
        gv = (GridView) findViewById(R.id.gv);
    }

    /**
     * Closes the screen when the home item is selected. The item is still passed on to the
     * superclass, and the superclass result is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the tapped position is used; parent, view and id are ignored, which is why the
     * adapter's getItem and getItemId can return fixed values. Each category has its own builder
     * because the same position means a different model in each category. An unmatched key does
     * nothing on a tap.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same six keys in the same order as onResume, so the grid that is shown and the
        // builder that handles the tap always belong to one category.
        if (deviceBigType.equalsIgnoreCase("humidifier")) {
            connectDevicetoHumidifier(position);
        } else if (deviceBigType.equalsIgnoreCase("anhome")) {
            connectDevicetoAnHome(position);
        } else if (deviceBigType.equalsIgnoreCase("switch")) {
            connectDevicetoSwitch(position);
        } else if (deviceBigType.equalsIgnoreCase("light")) {
            connectDevicetoLight(position);
        } else if (deviceBigType.equalsIgnoreCase("valve")) {
            connectDevicetoValve(position);
        } else if (deviceBigType.equalsIgnoreCase("doorbell")) {
            connectDevicetoLamp(position);
        }
    }

    /**
     * 加湿器类型设置，一级图标、红色、蓝色、绿色btn图片
     */
    private void connectDevicetoHumidifier(int position) {
        // A new bean is built for every tap, so nothing from an earlier selection carries over.
        SmallTypeRecyclerAdapterBean smallTypeRecyclerAdapterBean = new SmallTypeRecyclerAdapterBean();
        smallTypeRecyclerAdapterBean.setBigType("humidifier");
        // Unlike the other categories, the humidifier flag is the grid position itself, from 0 to
        // 8. For example, tapping the third tile sends flag 2.
        smallTypeRecyclerAdapterBean.setFlag(position);
        // Every humidifier case sends the same small type, "SJA-07-01S", and differs only in its
        // two connection drawables and its icon. None of them sets a step text.
        switch (position) {
            case 0:
                //sja11a
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sja11a_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sja11a_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sja11a);
                smallTypeRecyclerAdapterBean.setSmallType("SJA-07-01S");
                break;
            case 1:
                //sja11b
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sja11b_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sja11b_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sja11b);
                smallTypeRecyclerAdapterBean.setSmallType("SJA-07-01S");
                break;
            case 2:
                //sja11c
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sja11c_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sja11c_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sja11c);
                smallTypeRecyclerAdapterBean.setSmallType("SJA-07-01S");
                break;
            case 3:
                //sja12a
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sja12a_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sja12a_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sja12a);
                smallTypeRecyclerAdapterBean.setSmallType("SJA-07-01S");
                break;
            case 4:
                //sja12b
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sja12b_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sja12b_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sja12b);
                smallTypeRecyclerAdapterBean.setSmallType("SJA-07-01S");
                break;
            case 5:
                //sja12c
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sja12c_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sja12c_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sja12c);
                smallTypeRecyclerAdapterBean.setSmallType("SJA-07-01S");
                break;
            case 6:
                //sja13
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sja13_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sja13_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sja13);
                smallTypeRecyclerAdapterBean.setSmallType("SJA-07-01S");
                break;
            case 7:
                //sja15
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sja15_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sja15_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sja15);
                smallTypeRecyclerAdapterBean.setSmallType("SJA-07-01S");
                break;
            case 8:
                //sja16
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sja16_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sja16_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sja16);
                smallTypeRecyclerAdapterBean.setSmallType("SJA-07-01S");
                break;
        }
        // The bean is sent even if no case matched; it then carries only the big type and the
        // flag. Positions come from a grid sized by list_names, so here they stay within 0 to 8.
        toAty(smallTypeRecyclerAdapterBean);
    }

    /**
     * 网关类型设置，一级图标、红色、蓝色、绿色btn图片
     */
    private void connectDevicetoAnHome(int position) {
        SmallTypeRecyclerAdapterBean smallTypeRecyclerAdapterBean = new SmallTypeRecyclerAdapterBean();
        // The category is stored in the bean so it travels with the model data to the next screen.
        smallTypeRecyclerAdapterBean.setBigType("anhome");
        //anhome_
        switch (position) {
            // Gateway cases set up to five values: two connection drawables, an icon, a step-3
            // string and the model string. No flag is set for this category.
            case 0:
                //t60
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.t60_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.t60_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.t60);
                smallTypeRecyclerAdapterBean.setTextStep3Id(R.string.tip_anhome_red_config);
                smallTypeRecyclerAdapterBean.setSmallType("T60-GW");
                break;
            case 1:
                //t10
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.t10_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.t10_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.t10);
                smallTypeRecyclerAdapterBean.setTextStep3Id(R.string.tip_anhome_green_config);
                smallTypeRecyclerAdapterBean.setSmallType("T0-01");
                break;
            case 2:
                //t11
                smallTypeRecyclerAdapterBean.setTextStep3Id(R.string.tip_anhome_blue_config);
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.t11_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.t11_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.t11);
                smallTypeRecyclerAdapterBean.setSmallType("T11-01");
                break;
            case 3:
                //t12
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.t12_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.t12_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.t12);
                smallTypeRecyclerAdapterBean.setTextStep3Id(R.string.tip_anhome_blue_config);
                smallTypeRecyclerAdapterBean.setSmallType("T12-01");
                break;
            case 4:
                //t17
                smallTypeRecyclerAdapterBean.setTextStep3Id(R.string.tip_anhome_blue_config);
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.t17_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.t17_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.t17);
                smallTypeRecyclerAdapterBean.setSmallType("T17-01");
                break;
            case 5:
                //t18
                smallTypeRecyclerAdapterBean.setTextStep3Id(R.string.tip_anhome_red_config);
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.t18_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.t18_nod_3);
                // This entry takes its icon from the home_t18 drawable that the grid also shows.
                // The other gateway entries use a drawable named after the model.
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.home_t18);
                smallTypeRecyclerAdapterBean.setSmallType("T-18-01");
                break;
            case 6:
                //t20
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.t20_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.t20_nod_3);
                // T20 sets no step-3 text; it is the only gateway entry without one. Red text goes
                // to T60 and T18, green to T10, and blue to the rest.
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.t20);
                smallTypeRecyclerAdapterBean.setSmallType("T20-01");
                break;
            case 7:
                //t30
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.t30_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.t30_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.t30);
                smallTypeRecyclerAdapterBean.setTextStep3Id(R.string.tip_anhome_blue_config);
                smallTypeRecyclerAdapterBean.setSmallType("T30-01");
                break;
            case 8:
                //t50
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.t50_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.t50_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.t50);
                smallTypeRecyclerAdapterBean.setTextStep3Id(R.string.tip_anhome_blue_config);
                smallTypeRecyclerAdapterBean.setSmallType("T50-01");
                break;
            case 9:
                //t90
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.t90_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.t90_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.t90);
                smallTypeRecyclerAdapterBean.setTextStep3Id(R.string.tip_anhome_blue_config);
                smallTypeRecyclerAdapterBean.setSmallType("T90-01");
                break;
        }
        toAty(smallTypeRecyclerAdapterBean);
    }

    /**
     * 开关类型设置，一级图标、红色、蓝色、绿色btn图片
     */
    private void connectDevicetoSwitch(int position) {
        SmallTypeRecyclerAdapterBean smallTypeRecyclerAdapterBean = new SmallTypeRecyclerAdapterBean();
        smallTypeRecyclerAdapterBean.setBigType("switch");
        // Switch entries vary the most. Some set a grid image through setImageId, some set a step
        // text, and some set a flag. Each region trio shares a model string: "SH-20" for positions
        // 0 to 2 and "SH-02" for positions 3 to 5.
        switch (position) {
            case 0:
                //Smart_19
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sh19us_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sh19us_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sh19us);
                // Position 0 is the only one of the first three to use the long-press-left text
                // for step 3; positions 1 and 2 use the blue text.
                smallTypeRecyclerAdapterBean.setTextStep3Id(R.string.tip_long_press_left);
                // parseInt("3") yields the int 3. Positions 0, 1 and 2 send the flags 3, 1 and 2,
                // positions 3, 4 and 5 send 1, 2 and 3, and positions 6 and above set no flag.
                smallTypeRecyclerAdapterBean.setFlag(Integer.parseInt("3"));
                smallTypeRecyclerAdapterBean.setSmallType("SH-20");
                break;
            case 1:
                //Smart_20
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sh20uk_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sh20uk_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sh20uk);
                smallTypeRecyclerAdapterBean.setTextStep3Id(R.string.tip_blue_config);
                smallTypeRecyclerAdapterBean.setFlag(Integer.parseInt("1"));
                smallTypeRecyclerAdapterBean.setSmallType("SH-20");
                break;
            case 2:
                //Smart_21
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sh21eu_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sh21eu_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sh21eu);
                smallTypeRecyclerAdapterBean.setTextStep3Id(R.string.tip_blue_config);
                smallTypeRecyclerAdapterBean.setFlag(Integer.parseInt("2"));
                smallTypeRecyclerAdapterBean.setSmallType("SH-20");
                break;
            case 3:
                //Smart_02_uk
                smallTypeRecyclerAdapterBean.setImageId(R.drawable.home_sh02_uk);
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sh02_uk_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sh02_uk_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sh02_uk);
                smallTypeRecyclerAdapterBean.setFlag(Integer.parseInt("1"));
                smallTypeRecyclerAdapterBean.setSmallType("SH-02");
                break;
            case 4:
                //Smart_02_ue
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sh02_eu_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sh02_eu_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sh02_eu);
                smallTypeRecyclerAdapterBean.setFlag(Integer.parseInt("2"));
                smallTypeRecyclerAdapterBean.setSmallType("SH-02");
                break;
            case 5:
                //Smart_02_us
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sh02_us_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sh02_us_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sh02_us);
                smallTypeRecyclerAdapterBean.setFlag(Integer.parseInt("3"));
                smallTypeRecyclerAdapterBean.setSmallType("SH-02");
                break;
            case 6:
                //Smart_02_us_mini
                smallTypeRecyclerAdapterBean.setImageId(R.drawable.home_sh02_us_mini);
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sh02_mini_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sh02_mini_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sh02_mini);
                // The MINI, C and PRO variants each get their own model string instead of sharing
                // "SH-02", and none of them sets a flag.
                smallTypeRecyclerAdapterBean.setSmallType("SH-02MINI");
                break;
            case 7:
                //Smart_02c
                smallTypeRecyclerAdapterBean.setImageId(R.drawable.home_sh02c);
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sh02c_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sh02c_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sh02c);
                smallTypeRecyclerAdapterBean.setSmallType("SH-02C");
                break;
            case 8:
                //Smart_02pro
                smallTypeRecyclerAdapterBean.setImageId(R.drawable.home_sh02pro);
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sh02pro_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sh02pro_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sh02pro);
                smallTypeRecyclerAdapterBean.setSmallType("SH-02PRO");
                break;
            case 9:
                //09
                smallTypeRecyclerAdapterBean.setImageId(R.drawable.home_sh09);
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sh09_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sh09_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sh09);
                smallTypeRecyclerAdapterBean.setSmallType("SH-09");
                break;
            case 10:
                //03
                smallTypeRecyclerAdapterBean.setImageId(R.drawable.home_sh03);
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sh03_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sh03_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sh03);
                smallTypeRecyclerAdapterBean.setSmallType("SH-03");
                break;
            case 11:
                //08
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sh08_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sh08_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sh08);
                // SH-08 is the only switch entry given a step-2 text. Positions 3 to 16 set no
                // step-3 text.
                smallTypeRecyclerAdapterBean.setTextStep2Id(R.string.tip_long_press_left);
                smallTypeRecyclerAdapterBean.setSmallType("SH-08");
                break;
            case 12:
                //18_1
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sh18_1_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sh18_1_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sh18_1);
                smallTypeRecyclerAdapterBean.setSmallType("SH-18-1");
                break;
            case 13:
                //18
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sh18_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sh18_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sh18);
                smallTypeRecyclerAdapterBean.setSmallType("SH-18");
                break;
            case 14:
                //18_3
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sh18_3_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sh18_3_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sh18_3);
                smallTypeRecyclerAdapterBean.setSmallType("SH-18-3");
                break;
            case 15:
                //18_4
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sh18_4_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sh18_4_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sh18_4);
                smallTypeRecyclerAdapterBean.setSmallType("SH-18-4");
                break;
            case 16:
                //com_smart_device_SH_30
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sh30_uk1_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sh30_uk1_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sh30_uk1);
                smallTypeRecyclerAdapterBean.setSmallType("SH-30");
                break;
        }
        // Positions come from a grid of 17 items, matching cases 0 to 16.
        toAty(smallTypeRecyclerAdapterBean);
    }

    /**
     * 气阀类型设置，一级图标、红色、蓝色、绿色btn图片
     */
    private void connectDevicetoValve(int position) {
        SmallTypeRecyclerAdapterBean smallTypeRecyclerAdapterBean = new SmallTypeRecyclerAdapterBean();
        smallTypeRecyclerAdapterBean.setBigType("valve");
        // Valve has a single model, so only position 0 is handled. Unlike most entries elsewhere,
        // it sets both a step-2 text and a step-3 text.
        switch (position) {
            case 0:
                //Smart_07
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sh07s_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sh07s_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sh07s);
                smallTypeRecyclerAdapterBean.setTextStep2Id(R.string.tip_long_press_wifi);
                smallTypeRecyclerAdapterBean.setTextStep3Id(R.string.tip_blue_config);
                smallTypeRecyclerAdapterBean.setSmallType("SH-07S");
                break;
        }
        toAty(smallTypeRecyclerAdapterBean);
    }

    /**
     * 灯类型设置，一级图标、红色、蓝色、绿色btn图片
     */
    private void connectDevicetoLight(int position) {
        SmallTypeRecyclerAdapterBean smallTypeRecyclerAdapterBean = new SmallTypeRecyclerAdapterBean();
        // Light cases set the model string first. Positions 0 and 1 set drawables only, while the
        // HG entries at positions 2 to 4 also set the power step-2 text and the repeat-three
        // step-3 text.
        smallTypeRecyclerAdapterBean.setBigType("light");
        //light
        switch (position) {
            case 0:
                //Smart_10
                smallTypeRecyclerAdapterBean.setSmallType("SH-10");
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sh10_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sh10_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sh10);
                break;
            case 1:
                //Smart_05
                smallTypeRecyclerAdapterBean.setSmallType("SH-05");
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.sh05_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.sh05_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.sh05);
                break;
            case 2:
                //Smart_hg_01
                smallTypeRecyclerAdapterBean.setSmallType("HG-01");
                // For example, a tap on position 2 yields model "HG-01" with the hg_01 drawables,
                // the power text for step 2 and the repeat-three text for step 3.
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.hg_01_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.hg_01_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.hg_01);
                smallTypeRecyclerAdapterBean.setTextStep2Id(R.string.tip_power);
                smallTypeRecyclerAdapterBean.setTextStep3Id(R.string.tip_repeat_three_config);
                break;
            case 3:
                //Smart_hg_02
                smallTypeRecyclerAdapterBean.setSmallType("HG-02");
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.hg_02_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.hg_02_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.hg_02);
                smallTypeRecyclerAdapterBean.setTextStep2Id(R.string.tip_power);
                smallTypeRecyclerAdapterBean.setTextStep3Id(R.string.tip_repeat_three_config);
                break;
            case 4:
                //Smart_hg_03
                smallTypeRecyclerAdapterBean.setSmallType("HG-03");
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.hg_03_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.hg_03_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.hg_03);
                smallTypeRecyclerAdapterBean.setTextStep2Id(R.string.tip_power);
                smallTypeRecyclerAdapterBean.setTextStep3Id(R.string.tip_repeat_three_config);
                break;
        }
        toAty(smallTypeRecyclerAdapterBean);
    }

    /**
     * 智能门铃 类型设置，一级图标、红色、蓝色、绿色btn图片
     */
    private void connectDevicetoLamp(int position) {
        SmallTypeRecyclerAdapterBean smallTypeRecyclerAdapterBean = new SmallTypeRecyclerAdapterBean();
        // The category written into the bean is "doorbell", even though the lists and drawables
        // here are named lamp. It is the same key that onResume and onItemClick compare.
        smallTypeRecyclerAdapterBean.setBigType("doorbell");
        //lamp_
        switch (position) {
            // Cases 0 to 5 set only drawables and the model strings AG-L1 to AG-L6. Case 6
            // differs: it also sets a green step-3 text and uses the model "HC-L-01".
            case 0:
                //lamp_agl1
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.ag_l1_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.ag_l1_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.ag_l1);
                smallTypeRecyclerAdapterBean.setSmallType("AG-L1");
                break;
            case 1:
                //lamp_agl2
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.ag_l2_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.ag_l2_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.ag_l2);
                smallTypeRecyclerAdapterBean.setSmallType("AG-L2");
                break;
            case 2:
                //lamp_agl3
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.ag_l3_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.ag_l3_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.ag_l3);
                smallTypeRecyclerAdapterBean.setSmallType("AG-L3");
                break;
            case 3:
                //lomp_agl4
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.ag_l4_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.ag_l4_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.ag_l4);
                smallTypeRecyclerAdapterBean.setSmallType("AG-L4");
                break;
            case 4:
                //lomp_agl5
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.ag_l5_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.ag_l5_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.ag_l5);
                smallTypeRecyclerAdapterBean.setSmallType("AG-L5");
                break;
            case 5:
                //lomp_agl6
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.ag_l6_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.ag_l6_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.ag_l6);
                smallTypeRecyclerAdapterBean.setSmallType("AG-L6");
                break;
            case 6:
                //lomp_agshc
                smallTypeRecyclerAdapterBean.setmConnectImageId(R.drawable.shc_l_nod_2);
                smallTypeRecyclerAdapterBean.setmConnectImage2Id(R.drawable.shc_l_nod_3);
                smallTypeRecyclerAdapterBean.setmIconId(R.drawable.shc_l);
                smallTypeRecyclerAdapterBean.setTextStep3Id(R.string.tip_green_config);
                smallTypeRecyclerAdapterBean.setSmallType("HC-L-01");
                break;

        }
        // Positions come from the seven-item doorbell grid, so one of cases 0 to 6 always fills
        // the bean before it is sent.
        toAty(smallTypeRecyclerAdapterBean);
    }

    /**
     * Shared exit point for all the builders. It is protected, so a subclass can override where
     * the bean goes.
     */
    protected void toAty(SmallTypeRecyclerAdapterBean smallTypeRecyclerAdapterBean) {
        Intent intent = new Intent(this, SmartConfigDeviceInfoActivity.class);
        // This putExtra overload accepts only a Parcelable or Serializable value, so the bean type
        // has to remain one of those for this line to compile.
        intent.putExtra("bean", smallTypeRecyclerAdapterBean);
        startActivity(intent);
    }

    /**
     * 自定义gridviwe 的适配器
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * The adapter's data is the activity's current list_names and images, read each time the
         * grid asks. getCount takes its size from the names list, so each icon array must have at
         * least as many entries as its name list.
         */
        @Override
        public int getCount() {
            return list_names.size();
        }

        /**
         * Returns null. onItemClick works from the position alone, so nothing in this class asks
         * the adapter for items.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * Returns 0 for the same reason: ids are never used to identify taps here.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates the item layout on every call and fills its image and label from the same
         * position, so tile i shows images[i] with list_names.get(i).
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = View.inflate(getApplicationContext(),
                    R.layout.activity_chose_device_gv_item, null);
            ImageView iv = (ImageView) v.findViewById(R.id.iv);
            TextView textView = (TextView) v.findViewById(R.id.tv);
            // For position 2 in the light category, this shows home_hg_01 beside the Smart_hg_01
            // label.
            iv.setImageResource(images[position]);
            textView.setText(list_names.get(position));
            // The view was inflated with no parent, so the grid attaches it when laying out the
            // tile.
            return v;
        }

    }
}
