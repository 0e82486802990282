/*
 * Builds a fixed, grouped catalogue of device models and shows it as a three-column grid from
 * which the user picks one model; tapping a cell opens SmartConfigDeviceInfoActivity with that
 * cell's bean. onCreate inflates the layout, sets up the toolbar, fills datas in initlist and only
 * then wires the RecyclerView in initview, because the span lookup and the adapter both read datas
 * by position. Each entry carries a view type: 1 is a section header stretched across all three
 * columns, 2 a selectable model, 3 an empty cell that pads a section's last row. The activity
 * itself is the adapter's click listener, and the clicked position is used directly as an index
 * into datas.
 */
package com.minolio.smart.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.minolio.smart.R;
import com.minolio.smart.adapter.TypeRecyclerAdapter;
import com.minolio.smart.bean.SmallTypeRecyclerAdapterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择设备  类型  页面PLUS
 */
public class ChooseDeviceTypeActivityPlus extends AppCompatActivity implements TypeRecyclerAdapter.OnItemClickLitener{

    private static final String TAG = "ChooseDeviceTypeActivityPlus";

    /**
     * Looked up and made the support action bar in initBar; kept as a field but not read again
     * after that.
     */
    private Toolbar toolbar;

    /**
     * mListView, mManager and recyclerAdapter are each assigned once, in initview, and not touched
     * anywhere else in this class.
     */
    private RecyclerView mListView;
    private GridLayoutManager mManager;
    private TypeRecyclerAdapter recyclerAdapter;

    /**
     * Single ordered source for the grid: a list index is the adapter position, which both the
     * span lookup in initview and OnItemClick rely on. It is created at declaration so it is never
     * null, and only initlist fills it.
     */
    private List<SmallTypeRecyclerAdapterBean> datas = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initBar and initview, because both find their views by
        // id in it and findViewById would return null without it, failing on the first call made
        // on the result.
        setContentView(R.layout.activity_choose_device_type_plus);
        initBar();
        // initlist must run before initview: the adapter is constructed over datas and the span
        // lookup indexes it, so building the views first would hand them an empty list.
        initlist();
        initview();
    }

    /**
     * 初始化 toolbar
     */
    private void initBar(){
        // The layout must contain a Toolbar with id toolbar; if it is missing, setTitle on the
        // next line fails with a null reference.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title comes from the select_device string resource and is set on the Toolbar before
        // that Toolbar becomes the action bar.
        toolbar.setTitle(getString(R.string.select_device));
        setSupportActionBar(toolbar);
    }

    /**
     * toolbar 动作事件
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/home item is handled, and it simply closes this screen so the user returns
        // to whatever started it.
        int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
        }
        // Every item, including home, still goes to the superclass, so its return value is what
        // the framework receives rather than an explicit true.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化 list  数据
     * 视图类型: 1 标题(占满一行), 2 设备, 3 空白占位
     */
    private void initlist() {
        // Clearing first means a repeated call rebuilds the list instead of appending a second
        // copy of every header, model and blank.
        datas.clear();
        //插排
        SmallTypeRecyclerAdapterBean fourBean = new SmallTypeRecyclerAdapterBean();
        // Header entries (type 1) set only a view type and a title string; they carry no images,
        // no bigType and no smallType.
        fourBean.setmViewType(1);
        fourBean.setStrId(R.string.power_strip);
        datas.add(fourBean);
        //19
        SmallTypeRecyclerAdapterBean otbean1 = new SmallTypeRecyclerAdapterBean();
        // Each model entry (type 2) sets a title string, a large image, the two connection images
        // named _nod_2 and _nod_3, an icon, a bigType category and a smallType model code; some
        // also set step text ids or a flag.
        otbean1.setmViewType(2);
        otbean1.setStrId(R.string.Smart_19);
        otbean1.setImageId(R.drawable.home_sh19_us);
        otbean1.setmConnectImageId(R.drawable.sh19us_nod_2);
        otbean1.setmConnectImage2Id(R.drawable.sh19us_nod_3);
        otbean1.setmIconId(R.drawable.sh19us);
        otbean1.setTextStep3Id(R.string.tip_long_press_left);
        // Integer.parseInt("3") simply yields 3. The three entries in this first section all use
        // smallType SH-20, so within the code they are told apart only by flag (3, 1, 2 in list
        // order) and by their string and image resources.
        otbean1.setFlag(Integer.parseInt("3"));
        otbean1.setBigType("switch");
        otbean1.setSmallType("SH-20");
        // Header plus three models: the header fills one row, and the three models fill the next
        // row exactly, so no blank cells are needed here.
        datas.add(otbean1);

        //20
        SmallTypeRecyclerAdapterBean otbean2 = new SmallTypeRecyclerAdapterBean();
        otbean2.setmViewType(2);
        otbean2.setStrId(R.string.Smart_20);
        otbean2.setImageId(R.drawable.home_sh20_uk);
        otbean2.setmConnectImageId(R.drawable.sh20uk_nod_2);
        otbean2.setmConnectImage2Id(R.drawable.sh20uk_nod_3);
        otbean2.setmIconId(R.drawable.sh20uk);
        otbean2.setTextStep3Id(R.string.tip_blue_config);
        otbean2.setFlag(Integer.parseInt("1"));
        otbean2.setBigType("switch");
        otbean2.setSmallType("SH-20");
        datas.add(otbean2);
        //21
        SmallTypeRecyclerAdapterBean otbean3 = new SmallTypeRecyclerAdapterBean();
        otbean3.setmViewType(2);
        otbean3.setStrId(R.string.Smart_21);
        otbean3.setImageId(R.drawable.home_sh21_eu);
        otbean3.setmConnectImageId(R.drawable.sh21eu_nod_2);
        otbean3.setmConnectImage2Id(R.drawable.sh21eu_nod_3);
        otbean3.setmIconId(R.drawable.sh21eu);
        otbean3.setTextStep3Id(R.string.tip_blue_config);
        otbean3.setFlag(Integer.parseInt("2"));
        otbean3.setBigType("switch");
        otbean3.setSmallType("SH-20");
        datas.add(otbean3);

        //智能插座
        SmallTypeRecyclerAdapterBean onebean = new SmallTypeRecyclerAdapterBean();
        // Starts a new section. Because a header has span 3 in a 3-column grid, it can never share
        // a row with earlier cells and always begins a fresh row.
        onebean.setmViewType(1);
        onebean.setStrId(R.string.smart_plug);
        datas.add(onebean);

        //02us
        SmallTypeRecyclerAdapterBean twobean = new SmallTypeRecyclerAdapterBean();
        // The three SH-02 plug entries share smallType SH-02 and are set apart by flag 3, 2 and 1;
        // the SH-02 variants after them each have their own smallType and set no flag, leaving it
        // at whatever default the bean has.
        twobean.setmViewType(2);
        twobean.setStrId(R.string.Smart_02_us);
        twobean.setImageId(R.drawable.home_sh02_us);
        twobean.setmConnectImageId(R.drawable.sh02_us_nod_2);
        twobean.setmConnectImage2Id(R.drawable.sh02_us_nod_3);
        twobean.setmIconId(R.drawable.sh02_us);
        twobean.setBigType("switch");
        twobean.setFlag(Integer.parseInt("3"));
        twobean.setSmallType("SH-02");
        datas.add(twobean);
        //02eu
        SmallTypeRecyclerAdapterBean threebean = new SmallTypeRecyclerAdapterBean();
        threebean.setmViewType(2);
        threebean.setStrId(R.string.Smart_02_ue);
        threebean.setImageId(R.drawable.home_sh02_eu);
        threebean.setmConnectImageId(R.drawable.sh02_eu_nod_2);
        threebean.setmConnectImage2Id(R.drawable.sh02_eu_nod_3);
        threebean.setmIconId(R.drawable.sh02_eu);
        threebean.setBigType("switch");
        threebean.setFlag(Integer.parseInt("2"));
        threebean.setSmallType("SH-02");
        datas.add(threebean);
        //02uk
        SmallTypeRecyclerAdapterBean fourbean = new SmallTypeRecyclerAdapterBean();
        fourbean.setmViewType(2);
        fourbean.setStrId(R.string.Smart_02_uk);
        fourbean.setImageId(R.drawable.home_sh02_uk);
        fourbean.setmConnectImageId(R.drawable.sh02_uk_nod_2);
        fourbean.setmConnectImage2Id(R.drawable.sh02_uk_nod_3);
        fourbean.setmIconId(R.drawable.sh02_uk);
        fourbean.setBigType("switch");
        fourbean.setFlag(Integer.parseInt("1"));
        fourbean.setSmallType("SH-02");
        datas.add(fourbean);
        //02 mini
        SmallTypeRecyclerAdapterBean minibean = new SmallTypeRecyclerAdapterBean();
        // From here to SH-30 this section holds twelve models in total, four full rows of three,
        // which is why no blank cells follow it.
        minibean.setmViewType(2);
        minibean.setStrId(R.string.Smart_02_us_mini);
        minibean.setImageId(R.drawable.home_sh02_us_mini);
        minibean.setmConnectImageId(R.drawable.sh02_mini_nod_2);
        minibean.setmConnectImage2Id(R.drawable.sh02_mini_nod_3);
        minibean.setmIconId(R.drawable.sh02_mini);
        minibean.setBigType("switch");
        minibean.setSmallType("SH-02MINI");
        datas.add(minibean);
        //02c
        SmallTypeRecyclerAdapterBean h02cbean = new SmallTypeRecyclerAdapterBean();
        h02cbean.setmViewType(2);
        h02cbean.setStrId(R.string.Smart_02c);
        h02cbean.setImageId(R.drawable.home_sh02c);
        h02cbean.setmConnectImageId(R.drawable.sh02c_nod_2);
        h02cbean.setmConnectImage2Id(R.drawable.sh02c_nod_3);
        h02cbean.setmIconId(R.drawable.sh02c);
        h02cbean.setBigType("switch");
        h02cbean.setSmallType("SH-02C");
        datas.add(h02cbean);
        //02pro
        SmallTypeRecyclerAdapterBean proprobean = new SmallTypeRecyclerAdapterBean();
        proprobean.setmViewType(2);
        proprobean.setStrId(R.string.Smart_02pro);
        proprobean.setImageId(R.drawable.home_sh02pro);
        proprobean.setmConnectImageId(R.drawable.sh02pro_nod_2);
        proprobean.setmConnectImage2Id(R.drawable.sh02pro_nod_3);
        proprobean.setmIconId(R.drawable.sh02pro);
        proprobean.setBigType("switch");
        proprobean.setSmallType("SH-02PRO");
        datas.add(proprobean);
        //03
        SmallTypeRecyclerAdapterBean threelight = new SmallTypeRecyclerAdapterBean();
        threelight.setmViewType(2);
        threelight.setStrId(R.string.Smart_03);
        threelight.setImageId(R.drawable.home_sh03);
        threelight.setmConnectImageId(R.drawable.sh03_nod_2);
        threelight.setmConnectImage2Id(R.drawable.sh03_nod_3);
        threelight.setmIconId(R.drawable.sh03);
        threelight.setBigType("switch");
        threelight.setSmallType("SH-03");
        datas.add(threelight);
        //18.1
        SmallTypeRecyclerAdapterBean h18_1 = new SmallTypeRecyclerAdapterBean();
        h18_1.setmViewType(2);
        h18_1.setStrId(R.string.smart_18_1);
        h18_1.setImageId(R.drawable.home_sh18_1);
        h18_1.setmConnectImageId(R.drawable.sh18_1_nod_2);
        h18_1.setmConnectImage2Id(R.drawable.sh18_1_nod_3);
        h18_1.setmIconId(R.drawable.sh18_1);
        h18_1.setBigType("switch");
        h18_1.setSmallType("SH-18-1");
        datas.add(h18_1);
        //18.2
        SmallTypeRecyclerAdapterBean h18_2 = new SmallTypeRecyclerAdapterBean();
        h18_2.setmViewType(2);
        h18_2.setStrId(R.string.Smart_18);
        h18_2.setImageId(R.drawable.home_sh18);
        h18_2.setmConnectImageId(R.drawable.sh18_nod_2);
        h18_2.setmConnectImage2Id(R.drawable.sh18_nod_3);
        h18_2.setmIconId(R.drawable.sh18);
        h18_2.setBigType("switch");
        h18_2.setSmallType("SH-18");
        datas.add(h18_2);
        //18.3
        SmallTypeRecyclerAdapterBean h18_3 = new SmallTypeRecyclerAdapterBean();
        h18_3.setmViewType(2);
        h18_3.setStrId(R.string.smart_18_3);
        h18_3.setImageId(R.drawable.home_sh18_3);
        h18_3.setmConnectImageId(R.drawable.sh18_3_nod_2);
        h18_3.setmConnectImage2Id(R.drawable.sh18_3_nod_3);
        h18_3.setmIconId(R.drawable.sh18_3);
        h18_3.setBigType("switch");
        h18_3.setSmallType("SH-18-3");
        datas.add(h18_3);

        //18.4
        SmallTypeRecyclerAdapterBean h18_4 = new SmallTypeRecyclerAdapterBean();
        h18_4.setmViewType(2);
        h18_4.setStrId(R.string.smart_18_4);
        h18_4.setImageId(R.drawable.home_sh18_4);
        h18_4.setmConnectImageId(R.drawable.sh18_4_nod_2);
        h18_4.setmConnectImage2Id(R.drawable.sh18_4_nod_3);
        h18_4.setmIconId(R.drawable.sh18_4);
        h18_4.setBigType("switch");
        h18_4.setSmallType("SH-18-4");
        datas.add(h18_4);
        //30
        SmallTypeRecyclerAdapterBean h30 = new SmallTypeRecyclerAdapterBean();
        h30.setmViewType(2);
        h30.setStrId(R.string.Smart_30);
        h30.setImageId(R.drawable.home_sh30);
        h30.setmConnectImageId(R.drawable.sh30_uk1_nod_2);
        h30.setmConnectImage2Id(R.drawable.sh30_uk1_nod_3);
        h30.setmIconId(R.drawable.sh30_uk1);
        h30.setBigType("switch");
        h30.setSmallType("SH-30");
        datas.add(h30);
        //wall socket
        SmallTypeRecyclerAdapterBean wallsocketbean = new SmallTypeRecyclerAdapterBean();
        // Wall-socket section: a single model follows this header, so two blanks are added after
        // it to complete the row.
        wallsocketbean.setmViewType(1);
        wallsocketbean.setStrId(R.string.Smart_wall_socket);
        datas.add(wallsocketbean);
        //09
        SmallTypeRecyclerAdapterBean h09 = new SmallTypeRecyclerAdapterBean();
        h09.setmViewType(2);
        h09.setStrId(R.string.Smart_09);
        h09.setImageId(R.drawable.home_sh09);
        h09.setmConnectImageId(R.drawable.sh09_nod_2);
        h09.setmConnectImage2Id(R.drawable.sh09_nod_3);
        h09.setmIconId(R.drawable.sh09);
        h09.setBigType("switch");
        h09.setSmallType("SH-09");
        datas.add(h09);
        //添加空白传感器
        SmallTypeRecyclerAdapterBean none1 = new SmallTypeRecyclerAdapterBean();
        // Two type-3 cells pad the wall-socket row: 1 model + 2 blanks = 3 cells. smallType is set
        // to null explicitly, so a blank cell never carries a model code.
        none1.setmViewType(3);
        none1.setSmallType(null);
        datas.add(none1);
        SmallTypeRecyclerAdapterBean none2 = new SmallTypeRecyclerAdapterBean();
        none2.setmViewType(3);
        none2.setSmallType(null);
        datas.add(none2);
        //标题 08 01
        SmallTypeRecyclerAdapterBean h08bean1 = new SmallTypeRecyclerAdapterBean();
        h08bean1.setmViewType(1);
        h08bean1.setStrId(R.string.Smart_Power_Control_Box);
        datas.add(h08bean1);
        //08 01
        SmallTypeRecyclerAdapterBean h08bean = new SmallTypeRecyclerAdapterBean();
        h08bean.setmViewType(2);
        h08bean.setStrId(R.string.Smart_08);
        h08bean.setImageId(R.drawable.home_sh08);
        h08bean.setmConnectImageId(R.drawable.sh08_nod_2);
        h08bean.setmConnectImage2Id(R.drawable.sh08_nod_3);
        h08bean.setmIconId(R.drawable.sh08);
        // SH-08 puts tip_long_press_left in step 2, while the SH-19 entry above puts the same
        // string in step 3.
        h08bean.setTextStep2Id(R.string.tip_long_press_left);
        h08bean.setBigType("switch");
        h08bean.setSmallType("SH-08");
        datas.add(h08bean);
        //添加空白传感器
        SmallTypeRecyclerAdapterBean none3 = new SmallTypeRecyclerAdapterBean();
        // Same padding as the wall-socket row: 1 model (SH-08) + 2 blanks = 3 cells.
        none3.setmViewType(3);
        none3.setSmallType(null);
        datas.add(none3);
        SmallTypeRecyclerAdapterBean none4 = new SmallTypeRecyclerAdapterBean();
        none4.setmViewType(3);
        none4.setSmallType(null);
        datas.add(none4);

        //基础连接灯
        SmallTypeRecyclerAdapterBean bastonbean = new SmallTypeRecyclerAdapterBean();
        bastonbean.setmViewType(1);
        bastonbean.setStrId(R.string.light);
        datas.add(bastonbean);
        //10
        SmallTypeRecyclerAdapterBean bes_10 = new SmallTypeRecyclerAdapterBean();
        bes_10.setmViewType(2);
        bes_10.setStrId(R.string.Smart_10);
        bes_10.setImageId(R.drawable.home_sh10);
        bes_10.setmConnectImageId(R.drawable.sh10_nod_2);
        bes_10.setmConnectImage2Id(R.drawable.sh10_nod_3);
        bes_10.setmIconId(R.drawable.sh10);
        // Models in this section are tagged with bigType light instead of switch.
        bes_10.setBigType("light");
        bes_10.setSmallType("SH-10");
        datas.add(bes_10);
        //05
        SmallTypeRecyclerAdapterBean bes_05 = new SmallTypeRecyclerAdapterBean();
        bes_05.setmViewType(2);
        bes_05.setStrId(R.string.Smart_05);
        bes_05.setImageId(R.drawable.home_sh05);
        bes_05.setmConnectImageId(R.drawable.sh05_nod_2);
        bes_05.setmConnectImage2Id(R.drawable.sh05_nod_3);
        bes_05.setmIconId(R.drawable.sh05);
        bes_05.setBigType("light");
        bes_05.setSmallType("SH-05");
        datas.add(bes_05);

        //hg_01
        SmallTypeRecyclerAdapterBean hg_01 = new SmallTypeRecyclerAdapterBean();
        hg_01.setmViewType(2);
        hg_01.setStrId(R.string.Smart_hg_01);
        hg_01.setImageId(R.drawable.home_hg_01);
        hg_01.setmConnectImageId(R.drawable.hg_01_nod_2);
        hg_01.setmConnectImage2Id(R.drawable.hg_01_nod_3);
        hg_01.setmIconId(R.drawable.hg_01);
        // The three HG entries set both step-2 and step-3 text ids; entries that set neither leave
        // those fields at the bean's default.
        hg_01.setTextStep2Id(R.string.tip_power);
        hg_01.setTextStep3Id(R.string.tip_repeat_three_config);
        hg_01.setBigType("light");
        hg_01.setSmallType("HG-01");
        datas.add(hg_01);
        //hg_02
        SmallTypeRecyclerAdapterBean hg_02 = new SmallTypeRecyclerAdapterBean();
        hg_02.setmViewType(2);
        hg_02.setStrId(R.string.Smart_hg_02);
        hg_02.setImageId(R.drawable.home_hg_02);
        hg_02.setmConnectImageId(R.drawable.hg_02_nod_2);
        hg_02.setmConnectImage2Id(R.drawable.hg_02_nod_3);
        hg_02.setmIconId(R.drawable.hg_02);
        hg_02.setTextStep2Id(R.string.tip_power);
        hg_02.setTextStep3Id(R.string.tip_repeat_three_config);
        hg_02.setBigType("light");
        hg_02.setSmallType("HG-02");
        datas.add(hg_02);
        //hg_03
        SmallTypeRecyclerAdapterBean hg_03 = new SmallTypeRecyclerAdapterBean();
        hg_03.setmViewType(2);
        hg_03.setStrId(R.string.Smart_hg_03);
        hg_03.setImageId(R.drawable.home_hg_03);
        hg_03.setmConnectImageId(R.drawable.hg_03_nod_2);
        hg_03.setmConnectImage2Id(R.drawable.hg_03_nod_3);
        hg_03.setmIconId(R.drawable.hg_03);
        hg_03.setTextStep2Id(R.string.tip_power);
        hg_03.setTextStep3Id(R.string.tip_repeat_three_config);
        hg_03.setBigType("light");
        hg_03.setSmallType("HG-03");
        datas.add(hg_03);

        //添加空白传感器
        SmallTypeRecyclerAdapterBean none7 = new SmallTypeRecyclerAdapterBean();
        // Light section padding: 5 models (SH-10, SH-05, HG-01, HG-02, HG-03) + 1 blank = 6 cells,
        // exactly two rows.
        none7.setmViewType(3);
        none7.setSmallType(null);
        datas.add(none7);

        //门铃
        SmallTypeRecyclerAdapterBean agddbean = new SmallTypeRecyclerAdapterBean();
        agddbean.setmViewType(1);
        agddbean.setStrId(R.string.lamp);
        datas.add(agddbean);
        //agl1
        SmallTypeRecyclerAdapterBean ag_l1 = new SmallTypeRecyclerAdapterBean();
        ag_l1.setmViewType(2);
        ag_l1.setStrId(R.string.lamp_agl1);
        ag_l1.setImageId(R.drawable.home_ag_l1);
        ag_l1.setmConnectImageId(R.drawable.ag_l1_nod_2);
        ag_l1.setmConnectImage2Id(R.drawable.ag_l1_nod_3);
        ag_l1.setmIconId(R.drawable.ag_l1);
        // Models listed under this header are tagged with bigType doorbell.
        ag_l1.setBigType("doorbell");
        ag_l1.setSmallType("AG-L1");
        datas.add(ag_l1);
        //agl2
        SmallTypeRecyclerAdapterBean ag_l2 = new SmallTypeRecyclerAdapterBean();
        ag_l2.setmViewType(2);
        ag_l2.setStrId(R.string.lamp_agl2);
        ag_l2.setImageId(R.drawable.home_ag_l2);
        ag_l2.setmConnectImageId(R.drawable.ag_l2_nod_2);
        ag_l2.setmConnectImage2Id(R.drawable.ag_l2_nod_3);
        ag_l2.setmIconId(R.drawable.ag_l2);
        ag_l2.setBigType("doorbell");
        ag_l2.setSmallType("AG-L2");
        datas.add(ag_l2);

        //agl3
        SmallTypeRecyclerAdapterBean ag_l3 = new SmallTypeRecyclerAdapterBean();
        ag_l3.setmViewType(2);
        ag_l3.setStrId(R.string.lamp_agl3);
        ag_l3.setImageId(R.drawable.home_ag_l3);
        ag_l3.setmConnectImageId(R.drawable.ag_l3_nod_2);
        ag_l3.setmConnectImage2Id(R.drawable.ag_l3_nod_3);
        ag_l3.setmIconId(R.drawable.ag_l3);
        ag_l3.setBigType("doorbell");
        ag_l3.setSmallType("AG-L3");
        datas.add(ag_l3);
        //agl4
        SmallTypeRecyclerAdapterBean ag_l4 = new SmallTypeRecyclerAdapterBean();
        ag_l4.setmViewType(2);
        ag_l4.setStrId(R.string.lamp_agl4);
        ag_l4.setImageId(R.drawable.home_ag_l4);
        ag_l4.setmConnectImageId(R.drawable.ag_l4_nod_2);
        ag_l4.setmConnectImage2Id(R.drawable.ag_l4_nod_3);
        ag_l4.setmIconId(R.drawable.ag_l4);
        ag_l4.setBigType("doorbell");
        ag_l4.setSmallType("AG-L4");
        datas.add(ag_l4);
        //agl5
        SmallTypeRecyclerAdapterBean ag_l5 = new SmallTypeRecyclerAdapterBean();
        ag_l5.setmViewType(2);
        ag_l5.setStrId(R.string.lamp_agl5);
        ag_l5.setImageId(R.drawable.home_ag_l5);
        ag_l5.setmConnectImageId(R.drawable.ag_l5_nod_2);
        ag_l5.setmConnectImage2Id(R.drawable.ag_l5_nod_3);
        ag_l5.setmIconId(R.drawable.ag_l5);
        ag_l5.setBigType("doorbell");
        ag_l5.setSmallType("AG-L5");
        datas.add(ag_l5);
        //agl6
        SmallTypeRecyclerAdapterBean ag_l6 = new SmallTypeRecyclerAdapterBean();
        ag_l6.setmViewType(2);
        ag_l6.setStrId(R.string.lamp_agl6);
        ag_l6.setImageId(R.drawable.home_ag_l6);
        ag_l6.setmConnectImageId(R.drawable.ag_l6_nod_2);
        ag_l6.setmConnectImage2Id(R.drawable.ag_l6_nod_3);
        ag_l6.setmIconId(R.drawable.ag_l6);
        ag_l6.setBigType("doorbell");
        ag_l6.setSmallType("AG-L6");
        datas.add(ag_l6);

        //shc_l
        SmallTypeRecyclerAdapterBean shc_l = new SmallTypeRecyclerAdapterBean();
        shc_l.setmViewType(2);
        shc_l.setStrId(R.string.lamp_shc_l);
        shc_l.setImageId(R.drawable.shc_l);
        shc_l.setmConnectImageId(R.drawable.shc_l_nod_2);
        shc_l.setmConnectImage2Id(R.drawable.shc_l_nod_3);
        shc_l.setmIconId(R.drawable.shc_l);
        shc_l.setBigType("doorbell");
        // HC-L-01 sets only a step-3 text id, the green-config tip, and no step-2 text.
        shc_l.setTextStep3Id(R.string.tip_green_config);
        shc_l.setSmallType("HC-L-01");
        datas.add(shc_l);
        //添加空白传感器
        SmallTypeRecyclerAdapterBean none5 = new SmallTypeRecyclerAdapterBean();
        // Six AG-L models plus HC-L-01 make 7 cells; these two blanks bring the section to 9,
        // three full rows.
        none5.setmViewType(3);
        none5.setSmallType(null);
        datas.add(none5);
        SmallTypeRecyclerAdapterBean none6 = new SmallTypeRecyclerAdapterBean();
        none6.setmViewType(3);
        none6.setSmallType(null);
        datas.add(none6);


        //加湿器
        SmallTypeRecyclerAdapterBean humiditybean = new SmallTypeRecyclerAdapterBean();
        humiditybean.setmViewType(1);
        humiditybean.setStrId(R.string.humidifier);
        datas.add(humiditybean);
        //SJA11A
        SmallTypeRecyclerAdapterBean sja11a = new SmallTypeRecyclerAdapterBean();
        sja11a.setmViewType(2);
        // All nine humidifier entries share bigType humidifier and smallType SJA-07-01S, so flag,
        // running 0 through 8 in list order, is the only field besides their string and image ids
        // that distinguishes them. Nine cells fill three rows, so no blanks follow.
        sja11a.setFlag(0);
        sja11a.setStrId(R.string.smart_sja11a);
        sja11a.setImageId(R.drawable.home_sja11a);
        sja11a.setmConnectImageId(R.drawable.sja11a_nod_2);
        sja11a.setmConnectImage2Id(R.drawable.sja11a_nod_3);
        sja11a.setmIconId(R.drawable.sja11a);
        sja11a.setBigType("humidifier");
        sja11a.setSmallType("SJA-07-01S");
        datas.add(sja11a);
        //SJA11B
        SmallTypeRecyclerAdapterBean sja11b = new SmallTypeRecyclerAdapterBean();
        sja11b.setmViewType(2);
        sja11b.setFlag(1);
        sja11b.setStrId(R.string.smart_sja11b);
        sja11b.setImageId(R.drawable.home_sja11b);
        sja11b.setmConnectImageId(R.drawable.sja11b_nod_2);
        sja11b.setmConnectImage2Id(R.drawable.sja11b_nod_3);
        sja11b.setmIconId(R.drawable.sja11b);
        sja11b.setBigType("humidifier");
        sja11b.setSmallType("SJA-07-01S");
        datas.add(sja11b);
        //SJA11C
        SmallTypeRecyclerAdapterBean sja11c = new SmallTypeRecyclerAdapterBean();
        sja11c.setmViewType(2);
        sja11c.setFlag(2);
        sja11c.setStrId(R.string.smart_sja11c);
        sja11c.setImageId(R.drawable.home_sja11c);
        sja11c.setmConnectImageId(R.drawable.sja11c_nod_2);
        sja11c.setmConnectImage2Id(R.drawable.sja11c_nod_3);
        sja11c.setmIconId(R.drawable.sja11c);
        sja11c.setBigType("humidifier");
        sja11c.setSmallType("SJA-07-01S");
        datas.add(sja11c);
        //SJA12A
        SmallTypeRecyclerAdapterBean sja12a = new SmallTypeRecyclerAdapterBean();
        sja12a.setmViewType(2);
        sja12a.setFlag(3);
        sja12a.setStrId(R.string.smart_sja12a);
        sja12a.setImageId(R.drawable.home_sja12a);
        sja12a.setmConnectImageId(R.drawable.sja12a_nod_2);
        sja12a.setmConnectImage2Id(R.drawable.sja12a_nod_3);
        sja12a.setmIconId(R.drawable.sja12a);
        sja12a.setBigType("humidifier");
        sja12a.setSmallType("SJA-07-01S");
        datas.add(sja12a);
        //SJA12B
        SmallTypeRecyclerAdapterBean sja12b = new SmallTypeRecyclerAdapterBean();
        sja12b.setmViewType(2);
        sja12b.setFlag(4);
        sja12b.setStrId(R.string.smart_sja12b);
        sja12b.setImageId(R.drawable.home_sja12b);
        sja12b.setmConnectImageId(R.drawable.sja12b_nod_2);
        sja12b.setmConnectImage2Id(R.drawable.sja12b_nod_3);
        sja12b.setmIconId(R.drawable.sja12b);
        sja12b.setBigType("humidifier");
        sja12b.setSmallType("SJA-07-01S");
        datas.add(sja12b);
        //SJA12C
        SmallTypeRecyclerAdapterBean sja12c = new SmallTypeRecyclerAdapterBean();
        sja12c.setmViewType(2);
        sja12c.setFlag(5);
        sja12c.setStrId(R.string.smart_sja12c);
        sja12c.setImageId(R.drawable.home_sja12c);
        sja12c.setmConnectImageId(R.drawable.sja12c_nod_2);
        sja12c.setmConnectImage2Id(R.drawable.sja12c_nod_3);
        sja12c.setmIconId(R.drawable.sja12c);
        sja12c.setBigType("humidifier");
        sja12c.setSmallType("SJA-07-01S");
        datas.add(sja12c);
        //SJA13
        SmallTypeRecyclerAdapterBean sja13 = new SmallTypeRecyclerAdapterBean();
        sja13.setmViewType(2);
        sja13.setFlag(6);
        sja13.setStrId(R.string.smart_sja13);
        sja13.setImageId(R.drawable.home_sja13);
        sja13.setmConnectImageId(R.drawable.sja13_nod_2);
        sja13.setmConnectImage2Id(R.drawable.sja13_nod_3);
        sja13.setmIconId(R.drawable.sja13);
        sja13.setBigType("humidifier");
        sja13.setSmallType("SJA-07-01S");
        datas.add(sja13);
        //SJA15
        SmallTypeRecyclerAdapterBean sja15 = new SmallTypeRecyclerAdapterBean();
        sja15.setmViewType(2);
        sja15.setFlag(7);
        sja15.setStrId(R.string.smart_sja15);
        sja15.setImageId(R.drawable.home_sja15);
        sja15.setmConnectImageId(R.drawable.sja15_nod_2);
        sja15.setmConnectImage2Id(R.drawable.sja15_nod_3);
        sja15.setmIconId(R.drawable.sja15);
        sja15.setBigType("humidifier");
        sja15.setSmallType("SJA-07-01S");
        datas.add(sja15);
        //SJA16
        SmallTypeRecyclerAdapterBean sja16 = new SmallTypeRecyclerAdapterBean();
        sja16.setmViewType(2);
        sja16.setFlag(8);
        sja16.setStrId(R.string.smart_sja16);
        sja16.setImageId(R.drawable.home_sja16);
        sja16.setmConnectImageId(R.drawable.sja16_nod_2);
        sja16.setmConnectImage2Id(R.drawable.sja16_nod_3);
        sja16.setmIconId(R.drawable.sja16);
        sja16.setBigType("humidifier");
        sja16.setSmallType("SJA-07-01S");
        datas.add(sja16);

        //网关
        SmallTypeRecyclerAdapterBean anhomebean = new SmallTypeRecyclerAdapterBean();
        // Ten gateway models follow with no padding; with 3 columns that is 3 full rows plus one
        // cell (10 = 3 × 3 + 1), and the span-3 valve header then starts the next row on its own.
        anhomebean.setmViewType(1);
        anhomebean.setStrId(R.string.Smart_anhome_title);
        datas.add(anhomebean);

        //anhome t60
        SmallTypeRecyclerAdapterBean anhomet60 = new SmallTypeRecyclerAdapterBean();
        anhomet60.setmViewType(2);
        anhomet60.setStrId(R.string.Smart_anhome_t60);
        anhomet60.setImageId(R.drawable.home_t60);
        anhomet60.setmConnectImageId(R.drawable.t60_nod_2);
        anhomet60.setmConnectImage2Id(R.drawable.t60_nod_3);
        anhomet60.setmIconId(R.drawable.t60);
        // Gateway entries differ in their step-3 text: red-config tip for T60 and T18, green for
        // T10, blue for the rest except T20, which sets no step text.
        anhomet60.setTextStep3Id(R.string.tip_anhome_red_config);
        anhomet60.setBigType("anhome");
        anhomet60.setSmallType("T60-GW");  //T60 网关
        datas.add(anhomet60);
        //anhome t10
        SmallTypeRecyclerAdapterBean anhomet10 = new SmallTypeRecyclerAdapterBean();
        anhomet10.setmViewType(2);
        anhomet10.setStrId(R.string.Smart_anhome_t10);
        anhomet10.setImageId(R.drawable.home_t10);
        anhomet10.setmConnectImageId(R.drawable.t10_nod_2);
        anhomet10.setmConnectImage2Id(R.drawable.t10_nod_3);
        anhomet10.setmIconId(R.drawable.t10);
        anhomet10.setTextStep3Id(R.string.tip_anhome_green_config);
        anhomet10.setBigType("anhome");
        anhomet10.setSmallType("T0-01");
        datas.add(anhomet10);
        //anhome t11
        SmallTypeRecyclerAdapterBean anhomet11 = new SmallTypeRecyclerAdapterBean();
        anhomet11.setmViewType(2);
        anhomet11.setStrId(R.string.Smart_anhome_t11);
        anhomet11.setTextStep3Id(R.string.tip_anhome_blue_config);
        anhomet11.setImageId(R.drawable.home_t11);
        anhomet11.setmConnectImageId(R.drawable.t11_nod_2);
        anhomet11.setmConnectImage2Id(R.drawable.t11_nod_3);
        anhomet11.setmIconId(R.drawable.t11);
        anhomet11.setBigType("anhome");
        anhomet11.setSmallType("T11-01");
        datas.add(anhomet11);
        //anhome t12
        SmallTypeRecyclerAdapterBean anhomet12 = new SmallTypeRecyclerAdapterBean();
        anhomet12.setmViewType(2);
        anhomet12.setStrId(R.string.Smart_anhome_t12);
        anhomet12.setImageId(R.drawable.home_t12);
        anhomet12.setmConnectImageId(R.drawable.t12_nod_2);
        anhomet12.setmConnectImage2Id(R.drawable.t12_nod_3);
        anhomet12.setmIconId(R.drawable.t12);
        anhomet12.setTextStep3Id(R.string.tip_anhome_blue_config);
        anhomet12.setBigType("anhome");
        anhomet12.setSmallType("T12-01");
        datas.add(anhomet12);
        //anhome t17
        SmallTypeRecyclerAdapterBean anhomet17 = new SmallTypeRecyclerAdapterBean();
        anhomet17.setmViewType(2);
        anhomet17.setStrId(R.string.Smart_anhome_t17);
        anhomet17.setImageId(R.drawable.home_t17);
        anhomet17.setTextStep3Id(R.string.tip_anhome_blue_config);
        anhomet17.setmConnectImageId(R.drawable.t17_nod_2);
        anhomet17.setmConnectImage2Id(R.drawable.t17_nod_3);
        anhomet17.setmIconId(R.drawable.t17);
        anhomet17.setBigType("anhome");
        anhomet17.setSmallType("T17-01");
        datas.add(anhomet17);
        //anhome t18
        SmallTypeRecyclerAdapterBean anhomet18 = new SmallTypeRecyclerAdapterBean();
        anhomet18.setmViewType(2);
        anhomet18.setStrId(R.string.Smart_anhome_t18);
        anhomet18.setImageId(R.drawable.home_t18);
        anhomet18.setTextStep3Id(R.string.tip_anhome_red_config);
        anhomet18.setmConnectImageId(R.drawable.t18_nod_2);
        anhomet18.setmConnectImage2Id(R.drawable.t18_nod_3);
        anhomet18.setmIconId(R.drawable.home_t18);
        anhomet18.setBigType("anhome");
        anhomet18.setSmallType("T-18-01");
        datas.add(anhomet18);
        //anhome t20
        SmallTypeRecyclerAdapterBean anhomet20 = new SmallTypeRecyclerAdapterBean();
        anhomet20.setmViewType(2);
        anhomet20.setStrId(R.string.Smart_anhome_t20);
        anhomet20.setImageId(R.drawable.home_t20);
        anhomet20.setmConnectImageId(R.drawable.t20_nod_2);
        anhomet20.setmConnectImage2Id(R.drawable.t20_nod_3);
        anhomet20.setmIconId(R.drawable.t20);
        anhomet20.setBigType("anhome");
        anhomet20.setSmallType("T20-01");
        datas.add(anhomet20);
        //anhome t30
        SmallTypeRecyclerAdapterBean anhomet30 = new SmallTypeRecyclerAdapterBean();
        anhomet30.setmViewType(2);
        anhomet30.setStrId(R.string.Smart_anhome_t30);
        anhomet30.setImageId(R.drawable.home_t30);
        anhomet30.setmConnectImageId(R.drawable.t30_nod_2);
        anhomet30.setmConnectImage2Id(R.drawable.t30_nod_3);
        anhomet30.setmIconId(R.drawable.t30);
        anhomet30.setTextStep3Id(R.string.tip_anhome_blue_config);
        anhomet30.setBigType("anhome");
        anhomet30.setSmallType("T30-01");
        datas.add(anhomet30);
        //anhome t50
        SmallTypeRecyclerAdapterBean anhomet50 = new SmallTypeRecyclerAdapterBean();
        anhomet50.setmViewType(2);
        anhomet50.setStrId(R.string.Smart_anhome_t50);
        anhomet50.setImageId(R.drawable.home_t50);
        anhomet50.setmConnectImageId(R.drawable.t50_nod_2);
        anhomet50.setmConnectImage2Id(R.drawable.t50_nod_3);
        anhomet50.setmIconId(R.drawable.t50);
        anhomet50.setTextStep3Id(R.string.tip_anhome_blue_config);
        anhomet50.setBigType("anhome");
        anhomet50.setSmallType("T50-01");
        datas.add(anhomet50);
        //anhome t90
        SmallTypeRecyclerAdapterBean anhomet90 = new SmallTypeRecyclerAdapterBean();
        anhomet90.setmViewType(2);
        anhomet90.setStrId(R.string.Smart_anhome_t90);
        anhomet90.setImageId(R.drawable.home_t90);
        anhomet90.setmConnectImageId(R.drawable.t90_nod_2);
        anhomet90.setmConnectImage2Id(R.drawable.t90_nod_3);
        anhomet90.setmIconId(R.drawable.t90);
        anhomet90.setTextStep3Id(R.string.tip_anhome_blue_config);
        anhomet90.setBigType("anhome");
        anhomet90.setSmallType("T90-01");
        datas.add(anhomet90);


        //阀门
        SmallTypeRecyclerAdapterBean valvebean = new SmallTypeRecyclerAdapterBean();
        valvebean.setmViewType(1);
        valvebean.setStrId(R.string.valve);
        datas.add(valvebean);
        //07s
        SmallTypeRecyclerAdapterBean h07s = new SmallTypeRecyclerAdapterBean();
        h07s.setmViewType(2);
        h07s.setStrId(R.string.Smart_07);
        h07s.setImageId(R.drawable.home_sh07s);
        h07s.setmConnectImageId(R.drawable.sh07s_nod_2);
        h07s.setmConnectImage2Id(R.drawable.sh07s_nod_3);
        h07s.setmIconId(R.drawable.sh07s);
        // SH-07S sets both step texts: a long-press-wifi tip for step 2 and the blue-config tip
        // for step 3.
        h07s.setTextStep2Id(R.string.tip_long_press_wifi);
        h07s.setTextStep3Id(R.string.tip_blue_config);
        h07s.setBigType("valve");
        h07s.setSmallType("SH-07S");
        datas.add(h07s);
        //添加空白传感器
        SmallTypeRecyclerAdapterBean none01 = new SmallTypeRecyclerAdapterBean();
        // Valve section padding: 1 model + 2 blanks = 3 cells, so the grid ends on a complete row.
        none01.setmViewType(3);
        none01.setSmallType(null);
        datas.add(none01);
        SmallTypeRecyclerAdapterBean none02 = new SmallTypeRecyclerAdapterBean();
        none02.setmViewType(3);
        none02.setSmallType(null);
        datas.add(none02);

    }

    /**
     * 初始化 list  列表 view
     */
    private void initview() {

        // The layout must contain a RecyclerView with id recycler_type_choose, otherwise the calls
        // below fail on a null reference.
        mListView = (RecyclerView) findViewById(R.id.recycler_type_choose);
        // Three columns; the span returned for headers in the lookup below must equal this count.
        mManager = new GridLayoutManager(this, 3);
        // Span per position: a header takes all 3 columns, everything else takes 1. Example:
        // position 0 (power-strip header) returns 3 and fills a row; positions 1 to 3 return 1
        // each and fill the next row. Type 3 blanks fall into the default case, so they occupy a
        // cell like a model.
        mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads datas directly by adapter position, so datas must not be reordered or
                // resized without the adapter seeing the same change, or the lookup could read the
                // wrong entry or run past the end of the list.
                int viewType = datas.get(position).getmViewType();
                switch (viewType) {
                    // 标题占满一行
                    case 1: {
                        // Equal to the span count of 3 given to the GridLayoutManager; any smaller
                        // value would let ordinary cells sit beside a header.
                        return 3;
                    }
                    default:
                        return 1;
                }
            }
        });
        mListView.setLayoutManager(mManager);
        // The adapter is given datas after initlist has filled it.
        recyclerAdapter = new TypeRecyclerAdapter(this, datas);
        mListView.setAdapter(recyclerAdapter);
        // This activity is registered as the listener, so taps on cells arrive in OnItemClick
        // below.
        recyclerAdapter.setOnItemClickLitener(this);
    }


    /**
     * item  点击时间
     *
     * @param view
     * @param id
     */
    @Override
    public void OnItemClick(int view, int id) {
        // The first parameter, named view, holds the tapped cell's position and is used as the
        // index into datas; id is not read here.
        Intent intent = new Intent(this, SmartConfigDeviceInfoActivity.class);
        // The whole bean, with its resource ids, bigType, smallType and flag, is attached under
        // the key "bean", so SmartConfigDeviceInfoActivity must read that same key. For this call
        // to compile, the bean type has to be Serializable or Parcelable.
        intent.putExtra("bean",datas.get(view));
        // finish is not called, so this screen stays on the back stack and pressing back on the
        // info screen returns here.
        startActivity(intent);
    }
}
