/*
 * Drives one security host from a paged accessory list. loadData first sends a login request whose
 * reply sets the arm state, then fetches the page held in mPage. The radio buttons, the long-press
 * menus and the toolbar each build a request bean and pass it to OperateDeviceHelper or
 * AnHomeOperateDeviceHelper with a callback, and each reply goes to a matching parse or handle
 * method. Rows, dataList, mPage and mTotalNum are shared with the base list fragment: paging
 * compares rows held plus dropped "FFFFFF" parts against the device total, and deletes lower
 * mTotalNum. deviceState holds the last confirmed arm code and is pushed back to the buttons after
 * a state reply or error, and the subscription fields let unSubscribeAll cancel requests still
 * running.
 */
package com.minolio.smart.product.anhome.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.minolio.base.adapter.StringAdapter;
import com.minolio.base.dialog.EditDialogFgt;
import com.minolio.base.dialog.ListDialogFgt;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.ui.SimpleRefreshAndLoadMoreListFgt;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.LoginT18DeviceReqBean;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bean.resp.LoginDeviceT18RespBean;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.bll.MarkOperateDeviceRespWay;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.bll.RxCallback2;
import com.minolio.smart.db.SmartUserDeviceDao;
import com.minolio.smart.product.anhome.adapter.PartListAdapter;
import com.minolio.smart.product.anhome.bean.Part;
import com.minolio.smart.product.anhome.bean.req.Bell;
import com.minolio.smart.product.anhome.bean.req.DeleteBellReqBean;
import com.minolio.smart.product.anhome.bean.req.DeleteLockReqBean;
import com.minolio.smart.product.anhome.bean.req.DeleteRemoteReqBean;
import com.minolio.smart.product.anhome.bean.req.DeleteZoneReqBean;
import com.minolio.smart.product.anhome.bean.req.GetAnHomePartsReqBean;
import com.minolio.smart.product.anhome.bean.req.Lock;
import com.minolio.smart.product.anhome.bean.req.OpenIscDmReqBean;
import com.minolio.smart.product.anhome.bean.req.Remote;
import com.minolio.smart.product.anhome.bean.req.SetAnHomeStateReqBean;
import com.minolio.smart.product.anhome.bean.req.SetIscBellReqBean;
import com.minolio.smart.product.anhome.bean.req.SetIscLockReqBean;
import com.minolio.smart.product.anhome.bean.req.SetIscRemoteReqBean;
import com.minolio.smart.product.anhome.bean.req.SetIscZoneReqBean;
import com.minolio.smart.product.anhome.bean.req.Zone;
import com.minolio.smart.product.anhome.bean.resp.DeleteBellRespBean;
import com.minolio.smart.product.anhome.bean.resp.DeleteLockRespBean;
import com.minolio.smart.product.anhome.bean.resp.DeleteRemoteRespBean;
import com.minolio.smart.product.anhome.bean.resp.DeleteZoneRespBean;
import com.minolio.smart.product.anhome.bean.resp.GetAnHomePartsRespBean;
import com.minolio.smart.product.anhome.bean.resp.GetIscPartsResult;
import com.minolio.smart.product.anhome.bean.resp.OpenDmRespBean;
import com.minolio.smart.product.anhome.bean.resp.SetAnHomeStateRespBean;
import com.minolio.smart.product.anhome.bean.resp.SetIscLockRespBean;
import com.minolio.smart.product.anhome.bean.resp.SetIscRemoteRespBean;
import com.minolio.smart.product.anhome.bean.resp.SetIscZoneRespBean;
import com.minolio.smart.product.anhome.bll.AnHomeOperateDeviceHelper;
import com.minolio.smart.ui.DeviceInfoAty;
import com.minolio.smart.ui.DeviceWifiAty;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.UserUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

/**
 * This screen controls one security host. It offers arm, disarm and bypass buttons, a paged list
 * of remotes, bells, locks and zones with long-press edit or delete, and a toolbar menu that opens
 * the related settings screens. Every device call wraps a request bean as JSON in dataJson of an
 * OperateDeviceByAccessServerReqBean. The constructor keeps the setup values in the arguments
 * Bundle, and onCreate reads them.
 */
@SuppressLint("ValidFragment")
public class AnHomeMainFgt extends SimpleRefreshAndLoadMoreListFgt<Part>
        implements PartListAdapter.IPartControlListener, ReleaseRxJavaSubscriber, AdapterView.OnItemLongClickListener,
        View.OnClickListener, Toolbar.OnMenuItemClickListener {
    /**
     * Log tag passed to every Logger call in this fragment, so log lines from this screen can be
     * filtered together.
     */
    private static final String TAG = "AnHomeMainFgt";

    //part已注销数量
    private int invalidPartCount = 0;

    /**
     * Holds the title, the back arrow and the menu; its item clicks are routed to onMenuItemClick
     * through the listener set in onViewCreated.
     */
    private Toolbar toolbar;
    private RadioGroup mGroup;
    /**
     * Checked by initAnHomeState when the state code is "2"; a click sends code "2" through
     * setAnHomeState.
     */
    private RadioButton mArm;
    /**
     * Checked for state code "1"; a click sends "1", the disarm request.
     */
    private RadioButton mDisArm;
    /**
     * Checked for state code "3"; a click sends "3", the bypass request.
     */
    private RadioButton mBypass;

    ////////////////////////////////参数信息///////////////////////////////////////////
    private String deviceId;
    /**
     * Sent as pwd in each access-server envelope and, for the login read, also as the password of
     * the login bean; it is passed to child screens as the devicePwd extra.
     */
    private String devicePwd;
    /**
     * Sent as modelid in each request bean built here and handed to child screens as the dvtype
     * extra, next to the stored record's own dvtype.
     */
    private String dvtype;
    /**
     * Last confirmed arm code, "1", "2" or "3". It starts from the arguments, is replaced by the
     * login reply and by a state reply with result "0", and is reapplied to the buttons when a
     * state request ends, so a failed command falls back to it.
     */
    private String deviceState;
    /**
     * Saved record of this host for the signed-in user; its name titles the toolbar and its name,
     * dvtype and flag fields go into every toAty intent.
     */
    private SmartUserDevice device;

    ///////////////////////////////对话框//////////////////////////////////////////
    private ListDialogFgt listDialogFgt;

    /**
     * One field shared by all requests. Most onStart handlers build a new dialog into it,
     * deleteBell and deleteZone build one only while it is null, and each handler dismisses
     * whatever the field holds when it runs.
     */
    private LoadingDialogFgt loadingDialogFgt;
    /**
     * The current rename dialog; the positive button reads the typed text back through this field,
     * so the field must still point at the dialog on screen when OK is pressed.
     */
    private EditDialogFgt editDialogFgt;

    ///////////////////////////////订阅//////////////////////////////////////////
    private List<Subscription> getPartListSubscriptionList;
    /**
     * Each of these lists holds what one helper call returned and is replaced by the next call of
     * the same kind; unSubscribeAll walks them all.
     */
    private List<Subscription> deleteRemoteSubscriptionList;
    private List<Subscription> modRemoteSubscriptionList;
    private List<Subscription> deleteBellSubscriptionList;
    private List<Subscription> modBellSubscriptionList;
    private List<Subscription> deleteLockSubscriptionList;
    private List<Subscription> modLockSubscriptionList;
    private List<Subscription> deleteZoneSubscriptionList;
    private List<Subscription> modZoneSubscriptionList;
    /**
     * Filled only by the combined http-and-udp state request; the single-transport state requests
     * keep their chains in operateDeviceByUdp and operateDeviceByHttp instead.
     */
    private List<Subscription> setStateSubscriptionList;
    /**
     * Also walked by loginDeviceCancelListener, which cancels just this chain.
     */
    private List<Subscription> loginDeviceSubscriptionList;
    /**
     * Filled only by openDmByHttpAndUdp; the http-only and udp-only dm calls do not store what
     * they return.
     */
    private List<Subscription> openDmSubscriptionList;

    /**
     * Set only by setAnHomeStateByUdp, so it refers to the latest udp state request alone.
     */
    private Subscription operateDeviceByUdp;
    /**
     * Set only by setAnHomeStateByHttp, so it refers to the latest http state request alone.
     */
    private Subscription operateDeviceByHttp;


    /**
     * The system uses this constructor when it re-creates the fragment, with the arguments that
     * the other constructor set.
     */
    public AnHomeMainFgt() {
    }

    /**
     * Takes the two paging switches for the base list fragment and the host's identity, which must
     * be stored before the system can attach the fragment.
     */
    public AnHomeMainFgt(boolean refreshEnable, boolean loadMoreEnable,
                         String deviceId, String devicePwd, String dvtype, int deviceModel) {
        super(refreshEnable, loadMoreEnable);

        // These puts need getArguments() to be non-null once super returns; with a null Bundle
        // this line would throw a NullPointerException before anything is stored.
        getArguments().putString("deviceId", deviceId);
        getArguments().putString("devicePwd", devicePwd);
        getArguments().putString("dvtype", dvtype);
        // The model number is stored as text so it compares against the string codes in
        // initAnHomeState; for example 2 becomes "2" and checks the arm button, while 0 becomes
        // "0" and checks none.
        getArguments().putString("deviceState", deviceModel + "");
        // Kept across a rotation, so the system does not re-create it.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the four values here rather than in the constructor lets the empty constructor
        // work too, since the fields are filled from the same Bundle either way.
        deviceId = getArguments().getString("deviceId");
        devicePwd = getArguments().getString("devicePwd");
        dvtype = getArguments().getString("dvtype");
        deviceState = getArguments().getString("deviceState");

        // onViewCreated and toAty read fields of this record, so a lookup that returns null would
        // make them throw a NullPointerException.
        device = SmartUserDeviceDao.getDevice(UserUtil.getCurrentUser(App.sInstance), deviceId);
    }

    @Override
    protected int getLayout() {
        // Layout that must contain the toolbar, rg_group and the three radio buttons looked up in
        // onViewCreated, besides whatever the base list fragment needs.
        return R.layout.fgt_anhome_main;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(device.DeviceName);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.inflateMenu(R.menu.menu_anhome_main);
        // The local-phone item is hidden and the log item forced visible, whatever the menu
        // resource says; the menu_tel case in onMenuItemClick is reachable only while that item is
        // shown.
        toolbar.getMenu().findItem(R.id.menu_tel).setVisible(false);
        toolbar.getMenu().findItem(R.id.menu_log).setVisible(true);
        toolbar.setOnMenuItemClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the whole host activity rather than popping this fragment.
                getActivity().finish();
            }
        });

        mGroup = (RadioGroup) view.findViewById(R.id.rg_group);
        mArm = (RadioButton) view.findViewById(R.id.rb_arm);
        mDisArm = (RadioButton) view.findViewById(R.id.rb_disarm);
        mBypass = (RadioButton) view.findViewById(R.id.rb_bypass);

        // Shows the state passed in at once; the login reply from getDeviceState later replaces it
        // with the value read from the device.
        initAnHomeState(deviceState);

        // Click listeners, not checked-change listeners, send the commands, so the setChecked
        // calls made by initAnHomeState never trigger a request of their own.
        mArm.setOnClickListener(this);
        mDisArm.setOnClickListener(this);
        mBypass.setOnClickListener(this);
    }

    @Override
    protected void adapterInit() {
        // Registers this fragment as the adapter's IPartControlListener, whose callback in this
        // class is changeStateCallback.
        adapter = new PartListAdapter(getActivity());
        ((PartListAdapter) adapter).setIPartControlListener(this);
    }

    @Override
    protected void loadData() {
        // The login read is issued first; getPartList then pauses 500 ms before asking for the
        // page held in mPage.
        getDeviceState();
        getPartList();
    }

    /**
     * 初始化安讯安防状态
     *
     * @param deviceState
     */
    private void initAnHomeState(String deviceState) {
        // The parameter shadows the field. Code "1" checks disarm, "2" arm, "3" bypass; any other
        // code, null included, changes no button, so whatever was checked before stays checked.
        if ("1".equals(deviceState)) {//撤防
            mDisArm.setChecked(true);
        } else if ("2".equals(deviceState)) {//布防
            mArm.setChecked(true);
        } else if ("3".equals(deviceState)) {//旁路
            mBypass.setChecked(true);
        }
    }

    @Override
    protected void clickStateView(int requestCode) {
        // Only request code 1, the empty or network-error page, retries; it shows the loading view
        // and repeats both the state read and the parts request. Any other code is ignored.
        switch (requestCode) {
            case 1://空页面/网络错误页
                showLoading(R.string.loading);
                loadData();
                break;
            default://其他页面
                break;
        }
    }

    @Override
    protected void listViewInit(View rootView) {
        super.listViewInit(rootView);
        // Long presses go to onItemLongClick, which opens a different action dialog for each part
        // type.
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void changeStateCallback(Part part, int state) {
        // Routes on the part's type code: "0" goes to modRemote, "20" to modBell, "21" to modLock,
        // and any other code, null included, to modZone. The state argument is not read; the
        // request is built from the part's current fields.
        if ("0".equals(part.type)) {
            modRemote(part);
        } else if ("20".equals(part.type)) {
            modBell(part);
        } else if ("21".equals(part.type)) {
            modLock(part);
        } else {
            modZone(part);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Each recognised item either finishes the activity, opens a child screen through toAty or
        // sends the dm command; unknown ids fall through with no action.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
            case R.id.menu_pass://密码设置
                toAty(AnHomePwdAty.class);
                break;
            case R.id.menu_cms://中心号码设置
                toAty(AnHomeCmsAty.class);
                break;
            case R.id.menu_log://安防日志
                toAty(AnHomeLogAty.class);
                break;
            case R.id.menu_sys://系统设置
                toAty(AnHomeSysAty.class);
                break;
            case R.id.menu_tel://本地电话
                toAty(AnHomeTelAty.class);
                break;
            case R.id.menu_wifi://配网
                toAty(DeviceWifiAty.class);
                break;
            case R.id.menu_qr://二维码
                toAty(DeviceInfoAty.class);
                break;
            // The only menu item that sends a command to the host instead of opening a screen.
            case R.id.menu_dm://dm云
                openDm();
                break;
        }
        // The return value comes from the base onOptionsItemSelected for every item, whether or
        // not a case above matched.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Opens a child screen with the same identity extras each time. deviceModile carries the
     * stored record's dvtype while dvtype carries the value given to this fragment, so the two
     * extras come from different sources.
     */
    protected void toAty(Class<? extends Activity> clss) {
        Intent intent = new Intent(getActivity(), clss);
        intent.putExtra("deviceName", device.DeviceName);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("devicePwd", devicePwd);
        intent.putExtra("deviceModile", device.dvtype);
        intent.putExtra("dvtype", dvtype);
        // The stored record's flag goes along unchanged; this class never reads it itself.
        intent.putExtra("flag", device.flag);
        startActivity(intent);
    }

    /**
     * 发送登录设备获取设置当前状态
     */
    private void getDeviceState() {
        // Reads the current arm mode by logging in to the host; the reply's sa_ctrl becomes
        // deviceState in parseLoginDevice.
        LoginT18DeviceReqBean loginT18DeviceReqBean = new LoginT18DeviceReqBean();
        loginT18DeviceReqBean.deviceid = deviceId;
        loginT18DeviceReqBean.password = devicePwd;
        loginT18DeviceReqBean.modelid = dvtype;

        final OperateDeviceByAccessServerReqBean runnable = new OperateDeviceByAccessServerReqBean();
        // clientId is copied from the bean's phoneid, which this method never assigns, so it holds
        // whatever LoginT18DeviceReqBean itself puts there.
        runnable.clientId = loginT18DeviceReqBean.phoneid;
        // pwd and mac are read back from the bean just filled, so they equal devicePwd and
        // deviceId.
        runnable.pwd = loginT18DeviceReqBean.password;
        runnable.mac = loginT18DeviceReqBean.deviceid;
        // The bean is serialized only after all its fields are set; a field assigned after this
        // line would not reach the host.
        runnable.dataJson = new Gson().toJson(loginT18DeviceReqBean);

        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        // operateDeviceAndMarkRespWay wraps the parsed LoginDeviceT18RespBean in a
        // MarkOperateDeviceRespWay, whose respData parseLoginDevice reads.
        loginDeviceSubscriptionList = operateDeviceHelper.operateDeviceAndMarkRespWay(5000,
                runnable,
                new RxCallback<MarkOperateDeviceRespWay<LoginDeviceT18RespBean>>() {
                    // No loading dialog is shown for this read, so it runs without blocking the
                    // screen.
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onNext(MarkOperateDeviceRespWay<LoginDeviceT18RespBean> commonRespBean) {
                        Logger.d(TAG, "login....000000:" + new Gson().toJson(commonRespBean));
                        parseLoginDevice(commonRespBean);
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        // Network loss is detected from the exception text: a throwable whose
                        // toString contains UnknownHostException gets the long net_error toast,
                        // any other the short fail toast. App.sInstance supplies the context, so
                        // the toast does not need the activity.
                        String error = throwable.toString();
                        //无网络连接
                        boolean isNetError = error.contains("UnknownHostException");
                        if (isNetError) {
                            ToastHelper.showLongToast(App.sInstance, R.string.net_error);
                        } else {
                            ToastHelper.showShortToast(App.sInstance, R.string.fail);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Dismisses whatever loadingDialogFgt holds at this moment, since this
                        // request shows no dialog of its own.
                        dismissDialogLossState(loadingDialogFgt);
                    }
                }, LoginDeviceT18RespBean.class);
    }

    /**
     * 处理获取布撤防状态响应
     *
     * @param mark
     */
    private void parseLoginDevice(final MarkOperateDeviceRespWay<LoginDeviceT18RespBean> mark) {
        // A null wrapper or a null respData ends quietly, leaving deviceState and the radio
        // buttons as they were.
        if (mark == null) {
            return;
        }
        if (mark.respData == null) {
            return;
        }

        // Result "0" copies sa_ctrl into deviceState as text and checks the matching button; for
        // example sa_ctrl 3 gives "3" and checks bypass. Result "-1" and any other result change
        // nothing.
        if ("0".equals(mark.respData.getResult())) {//成功
            Logger.d(TAG, "parseLoginDevice result = " + mark.respData.toString());
            String state = String.valueOf(mark.respData.getSa_ctrl());
            deviceState = state;
            initAnHomeState(deviceState);
        } else if ("-1".equals(mark.respData.getResult())) {//失败
        }
    }

    @Override
    public void onRefresh() {
        // The drop counter is cleared before the base refresh so the reloaded pages count "FFFFFF"
        // parts from zero; otherwise drops from the previous load would still be added to
        // dataList.size() in the paging check.
        invalidPartCount = 0;
        super.onRefresh();
        // Runs after the base refresh so the arm state is read again along with the list.
        getDeviceState();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The raw list position indexes the adapter directly. Returning true consumes the long
        // press, so no ordinary item click follows it.
        Part part = (Part) adapter.getItem(position);
        Logger.e(TAG, "onItemLongClick-part.type:" + part.type);
        // Same type codes as changeStateCallback: "0", "20" and "21" get their own menus and every
        // other code gets the zone menu.
        if ("0".equals(part.type)) {
            longClickRemote(part);
        } else if ("20".equals(part.type)) {
            longClickBell(part);
        } else if ("21".equals(part.type)) {
            longClickLock(part);
        } else {//防区
            longClickZone(part);
        }
        return true;
    }

    /**
     * 获取配件列表
     */
    private void getPartList() {
        // Pauses the calling thread 500 ms before the parts request is built; an
        // InterruptedException is only printed and the request still goes out.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        GetAnHomePartsReqBean getAnHomePartsReqBean = new GetAnHomePartsReqBean();
        getAnHomePartsReqBean.deviceid = deviceId;
        getAnHomePartsReqBean.modelid = dvtype;
        // The page number is sent as text, e.g. "1" on the first load; parseGetPartList advances
        // mPage only when more parts remain.
        getAnHomePartsReqBean.page = String.valueOf(mPage);
        final OperateDeviceByAccessServerReqBean runnable = new OperateDeviceByAccessServerReqBean();
        runnable.clientId = getAnHomePartsReqBean.phoneid;
        runnable.mac = deviceId;
        runnable.pwd = devicePwd;
        runnable.dataJson = new Gson().toJson(getAnHomePartsReqBean);

        AnHomeOperateDeviceHelper operateDeviceHelper = new AnHomeOperateDeviceHelper();
        // operateDeviceBackRaw parses the reply into GetAnHomePartsRespBean and hands it to
        // onNext.
        getPartListSubscriptionList = operateDeviceHelper.operateDeviceBackRaw(5000,
                runnable, new RxCallback<GetAnHomePartsRespBean>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onNext(GetAnHomePartsRespBean getAnHomePartsRespBean) {
                        Logger.d(TAG, "loadData-onNext");
                        // refreshFinished runs on both the reply and the error path, so the
                        // refresh indicator stops either way.
                        refreshFinished();
                        parseGetPartList(getAnHomePartsRespBean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        refreshFinished();
                        // An error shows the full-page failure view whichever page was being
                        // loaded, unlike a null reply, which on later pages only changes the
                        // footer.
                        showLoaded(R.drawable.ic_content_fail, R.string.load_fail);
                    }

                    @Override
                    public void onCompleted() {

                    }
                }, GetAnHomePartsRespBean.class);
    }

    /**
     * 解析获取配件列表
     *
     * @param getAnHomePartsRespBean
     */
    private void parseGetPartList(final GetAnHomePartsRespBean getAnHomePartsRespBean) {
        // A null reply shows the failure page on page 1; on later pages it only sets footer status
        // 3 and keeps the rows already shown.
        if (getAnHomePartsRespBean == null) {
            if (mPage == 1) {
                showLoaded(R.drawable.ic_content_fail, R.string.load_fail);
            } else {
                footerView.setLoadStatus(3);
            }
            return;
        } else {
            GetIscPartsResult partsResult = getAnHomePartsRespBean.sa_parts;
            // A reply without sa_parts shows the empty page on page 1; on later pages it returns
            // without touching the footer, mPage or mTotalNum.
            if (partsResult == null) {
                if (mPage == 1) {
                    showLoaded(R.drawable.ic_content_empty, R.string.no_data);
                }
                return;
            }
            // The device's count includes parts that removeInvalidParts drops below, which is why
            // the check further down adds invalidPartCount to the rows held.
            mTotalNum = Integer.valueOf(partsResult.count);
            List<Part> parts = partsResult.data;

            // Drops "FFFFFF" entries from this page before it is appended, raising
            // invalidPartCount once for each.
            removeInvalidParts(parts);
            if (parts != null && parts.size() >= 1) {
                // Appended after rows from earlier pages, then the whole list is handed to the
                // adapter and the data view replaces any state page.
                dataList.addAll(parts);
                adapter.setDatas(dataList);
                showDataView();
            } else {
                if (mPage == 1) {
                    showLoaded(R.drawable.ic_content_empty, R.string.no_data);
                }
            }
            // Worked example: count 25, page 1 brings 10 parts of which 2 are "FFFFFF". 8 rows are
            // kept and invalidPartCount is 2; 8 + 2 < 25, so the footer goes to status 1 and mPage
            // becomes 2. Once rows plus drops reach 25, the else branch runs.
            if (dataList.size() + invalidPartCount < mTotalNum) {
                footerView.setLoadStatus(1);
                mPage++;
            } else {
                // All is in: the base's load-more check compares mTotalNum with the rows held, so
                // the dropped "FFFFFF" parts no longer count.
                mTotalNum = dataList.size();
                // On page 1 everything fitted on one page, so the footer is removed from the list;
                // on later pages it stays and is set to status 2.
                if (mPage == 1) {
                    listView.removeFooterView(footerView);
                } else {
                    footerView.setLoadStatus(2);
                }
            }
        }
    }

    /**
     * 删除无效的配件
     *
     * @param partList
     */
    private void removeInvalidParts(List<Part> partList) {
        // Null or empty lists are left alone. The list is changed in place, so the caller's parts
        // reference sees the removals without a return value.
        if (partList == null || partList.size() < 1) {
            return;
        }
        for (int i = 0; i < partList.size(); i++) {
            String pid = partList.get(i).pid;
            // The match ignores case, so "ffffff" is dropped too; a null pid never matches and
            // stays in the list.
            if ("FFFFFF".equalsIgnoreCase(pid)) {
                ++invalidPartCount;
                // Worked example: for [A, FFFFFF, FFFFFF, B], removing index 1 shifts the second
                // FFFFFF into index 1, and stepping i back makes the loop test it; both go,
                // invalidPartCount rises by 2 and [A, B] remains.
                partList.remove(i);
                // 删除后下一项移到当前位置，需重新检查
                i--;
            }
        }
    }


    /**
     * 长按智能插座
     * 智能插座删除
     *
     * @param part
     */
    private void longClickRemote(final Part part) {
        // Menu entries come from remote_operation and are matched by position, so that array must
        // list delete first and rename second.
        final StringAdapter remoteAdapter = new StringAdapter(getActivity());
        List<String> list = new ArrayList<>();
        Collections.addAll(list, getResources().getStringArray(R.array.remote_operation));
        remoteAdapter.setDatas(list);

        // The dialog replaces any earlier one in listDialogFgt and is titled with the part id.
        listDialogFgt = new ListDialogFgt.Builder<Part>()
                .setTitle(part.pid)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions other than 0 and 1 do nothing.
                        switch (position) {
                            case 0://删除
                                deleteRemote(part);
                                break;
                            case 1://设置名字
                                modRemoteName(part);
                                break;
                        }
                    }
                })
                .setAdapter(remoteAdapter)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
    }

    /**
     * 删除智能插座
     *
     * @param part
     */
    private void deleteRemote(final Part part) {
        // Sends every field of the part as a Remote; only a reply with result "0" removes the row.
        if (part == null) {
            return;
        }
        DeleteRemoteReqBean deleteRemoteReqBean = new DeleteRemoteReqBean();
        deleteRemoteReqBean.deviceid = deviceId;
        deleteRemoteReqBean.modelid = dvtype;
        Remote remote = new Remote();
        remote.remotetype = part.type;
        remote.remotemode = part.mode;
        remote.remotectrl = part.ctrl;
        remote.remoteid = part.pid;
        remote.remotename = part.name;
        deleteRemoteReqBean.sa_remote = remote;
        final OperateDeviceByAccessServerReqBean runnable = new OperateDeviceByAccessServerReqBean();
        runnable.clientId = deleteRemoteReqBean.phoneid;
        runnable.pwd = devicePwd;
        runnable.mac = deviceId;
        runnable.dataJson = new Gson().toJson(deleteRemoteReqBean);

        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        // Deletes go through OperateDeviceHelper.operateDevice, edits through
        // AnHomeOperateDeviceHelper.operateDeviceBackRaw; both return subscription lists kept for
        // unSubscribeAll.
        deleteRemoteSubscriptionList = operateDeviceHelper.operateDevice(5000, runnable,
                new RxCallback<DeleteRemoteRespBean>() {
                    @Override
                    public void onStart() {
                        // A new dialog that neither the back key nor an outside tap can close, so
                        // it stays up until onNext, onError or onCompleted dismisses it.
                        loadingDialogFgt = new LoadingDialogFgt.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .build();

                        showDialogFgt(loadingDialogFgt, "loading");
                    }

                    @Override
                    public void onNext(DeleteRemoteRespBean deleteRemoteRespBean) {
                        // The dialog is dismissed before the response is handled, so any toast
                        // from the handler appears with the dialog already gone.
                        dismissDialogLossState(loadingDialogFgt);
                        handleDeleteRemoteResp(deleteRemoteRespBean, part);
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        dismissDialogLossState(loadingDialogFgt);

                        boolean isNetError = throwable.toString().contains("UnknownHostException");
                        if (isNetError) {
                            ToastHelper.showLongToast(getActivity(), R.string.net_error);
                        } else {
                            ToastHelper.showShortToast(getActivity(), R.string.fail);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                    }
                }, DeleteRemoteRespBean.class);
    }

    /**
     * 处理智能插座删除响应
     *
     * @param deleteRemoteRespBean
     * @param part
     */
    private void handleDeleteRemoteResp(final DeleteRemoteRespBean deleteRemoteRespBean, final Part part) {
        // A null reply or any result other than "0" only toasts; the row stays and mTotalNum is
        // unchanged.
        if (deleteRemoteRespBean == null) {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            return;
        }

        if ("0".equals(deleteRemoteRespBean.result)) {
            // Removes the same Part object through List.remove(Object), which matches by equals;
            // if no entry matches, the list is unchanged but mTotalNum is still lowered.
            adapter.getDatas().remove(part);
            // Keeps the paging total in step with the rows: after all pages are in, total and rows
            // are equal, e.g. 8 and 8 become 7 and 7.
            mTotalNum--;
            adapter.notifyDataSetChanged();
        } else {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
        }
    }

    /**
     * 弹出编辑框设置智能插座名字
     */
    private void modRemoteName(final Part part) {
        // Same rename flow for remotes: the part is renamed in place before modRemote sends it,
        // and handleModRemoteResp only toasts on failure, so the row keeps the new name even then.
        editDialogFgt = new EditDialogFgt.Builder()
                .setTitle(part.pid)
                .setNegative(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Text is trimmed, so whitespace-only input counts as empty; it is refused
                        // with a toast and the dialog stays open for another try.
                        String newName = editDialogFgt.getText().toString().trim();
                        if (TextUtils.isEmpty(newName)) {
                            ToastHelper.showShortToast(getActivity(), R.string.content_cannot_empty);
                            return;
                        }

                        part.name = newName;
                        modRemote(part);
                        // The dialog closes once the request is started, not when the reply
                        // arrives.
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .build();

        showDialogFgt(editDialogFgt, "editDialogFgt");
    }

    /**
     * 编辑配件解析智能插座
     *
     * @param part
     */
    private void modRemote(Part part) {
        // Reached from a rename and from changeStateCallback for type "0"; the request carries the
        // part's current id, name, ctrl, mode and type.
        if (part == null) {
            return;
        }
        SetIscRemoteReqBean setIscRemoteReqBean = new SetIscRemoteReqBean();
        setIscRemoteReqBean.deviceid = deviceId;
        setIscRemoteReqBean.modelid = dvtype;
        Remote remote = new Remote();
        remote.remoteid = part.pid;
        remote.remotename = part.name;
        remote.remotectrl = part.ctrl;
        remote.remotemode = part.mode;
        remote.remotetype = part.type;
        setIscRemoteReqBean.sa_remote = remote;
        final OperateDeviceByAccessServerReqBean runnable = new OperateDeviceByAccessServerReqBean();
        runnable.clientId = setIscRemoteReqBean.phoneid;
        runnable.pwd = devicePwd;
        // mac is read back from the bean, which holds deviceId, so it matches the other requests.
        runnable.mac = setIscRemoteReqBean.deviceid;
        runnable.dataJson = new Gson().toJson(setIscRemoteReqBean);

        AnHomeOperateDeviceHelper operateDeviceHelper = new AnHomeOperateDeviceHelper();
        // The reply is parsed as SetIscRemoteRespBean and passed to handleModRemoteResp.
        modRemoteSubscriptionList = operateDeviceHelper.operateDeviceBackRaw(5000,
                runnable, new RxCallback<SetIscRemoteRespBean>() {
                    @Override
                    public void onStart() {
                        loadingDialogFgt = new LoadingDialogFgt.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .build();

                        showDialogFgt(loadingDialogFgt, "loading");
                    }

                    @Override
                    public void onNext(SetIscRemoteRespBean setIscRemoteRespBean) {
                        dismissDialogLossState(loadingDialogFgt);
                        handleModRemoteResp(setIscRemoteRespBean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissDialogLossState(loadingDialogFgt);

                        boolean isNetError = throwable.toString().contains("UnknownHostException");
                        if (isNetError) {
                            ToastHelper.showLongToast(getActivity(), R.string.net_error);
                        } else {
                            ToastHelper.showShortToast(getActivity(), R.string.fail);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                    }
                }, SetIscRemoteRespBean.class);
    }

    /**
     * 处理智能插座编辑响应
     *
     * @param setIscRemoteRespBean
     */
    private void handleModRemoteResp(SetIscRemoteRespBean setIscRemoteRespBean) {
        // Success toasts and redraws rows that already hold the new values; of the four edit
        // handlers, only this one shows a success toast.
        if (setIscRemoteRespBean == null) {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            return;
        }

        if ("0".equals(setIscRemoteRespBean.result)) {
            ToastHelper.showShortToast(getActivity(), R.string.success);
            adapter.notifyDataSetChanged();
        } else {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
        }
    }

    /**
     * 长按智能小铃铛
     * 智能小铃铛删除
     *
     * @param part
     */
    private void longClickBell(final Part part) {
        // The menu array depends on the mode: "1" picks bell_operation_open, any other value
        // bell_operation_close; in both, positions 0 to 2 mean delete, rename and mode toggle.
        String[] remoteOperation;
        if ("1".equals(part.mode)) {
            remoteOperation = getResources().getStringArray(R.array.bell_operation_open);
        } else {
            remoteOperation = getResources().getStringArray(R.array.bell_operation_close);
        }
        List<String> list = new ArrayList<>();
        Collections.addAll(list, remoteOperation);
        StringAdapter stringAdapter = new StringAdapter(getActivity());
        stringAdapter.setDatas(list);

        listDialogFgt = new ListDialogFgt.Builder<Part>()
                .setTitle(part.pid)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {//删除
                            deleteBell(part);
                        } else if (position == 1) {//设置名字
                            modBellName(part);
                        } else if (position == 2) {//撤防/布防
                            // Toggle: "1" becomes "2", any other value, null included, becomes
                            // "1". The part changes before modBell sends it, so the row shows the
                            // new mode even if the host refuses.
                            if ("1".equals(part.mode)) {
                                part.mode = "2";
                            } else {
                                part.mode = "1";
                            }
                            modBell(part);
                        }
                    }
                })
                .setAdapter(stringAdapter)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
    }


    /**
     * 删除小铃铛
     *
     * @param part
     */
    private void deleteBell(final Part part) {
        // Sends every field of the part as a Bell; only a reply with result "0" removes the row.
        if (part == null) {
            return;
        }
        DeleteBellReqBean deleteBellReqBean = new DeleteBellReqBean();
        deleteBellReqBean.deviceid = deviceId;
        deleteBellReqBean.modelid = dvtype;
        Bell bell = new Bell();
        bell.belltype = part.type;
        bell.bellmode = part.mode;
        bell.bellctrl = part.ctrl;
        bell.bellid = part.pid;
        bell.bellname = part.name;
        deleteBellReqBean.sa_bell = bell;
        final OperateDeviceByAccessServerReqBean runnable = new OperateDeviceByAccessServerReqBean();
        runnable.clientId = deleteBellReqBean.phoneid;
        runnable.pwd = devicePwd;
        runnable.mac = deleteBellReqBean.deviceid;
        runnable.dataJson = new Gson().toJson(deleteBellReqBean);

        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        deleteBellSubscriptionList = operateDeviceHelper.operateDevice(5000, runnable,
                new RxCallback<DeleteBellRespBean>() {
                    @Override
                    public void onStart() {
                        // Unlike most requests, a dialog already held in the field is reused
                        // rather than rebuilt, so the same instance can be shown again after an
                        // earlier dismiss.
                        if (loadingDialogFgt == null) {
                            loadingDialogFgt = new LoadingDialogFgt.Builder()
                                    .setCanceledOnTouchOutside(false)
                                    .setCancelable(false)
                                    .build();
                        }
                        showDialogFgt(loadingDialogFgt, "loading");
                    }

                    @Override
                    public void onNext(DeleteBellRespBean deleteBellRespBean) {
                        dismissDialogLossState(loadingDialogFgt);
                        parseDeleteBellResp(deleteBellRespBean, part);
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        dismissDialogLossState(loadingDialogFgt);

                        boolean isNetError = throwable.toString().contains("UnknownHostException");
                        if (isNetError) {
                            ToastHelper.showLongToast(getActivity(), getString(R.string.net_error));
                        } else {
                            ToastHelper.showShortToast(getActivity(), R.string.fail);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                    }
                }, DeleteBellRespBean.class);
    }

    /**
     * 处理删除小铃铛响应
     *
     * @param deleteBellRespBean
     * @param part
     */
    private void parseDeleteBellResp(DeleteBellRespBean deleteBellRespBean, Part part) {
        // Same rule as for remotes: result "0" removes the row and lowers mTotalNum by one,
        // anything else only toasts.
        if (deleteBellRespBean == null) {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            return;
        }

        if ("0".equals(deleteBellRespBean.result)) {
            adapter.getDatas().remove(part);
            mTotalNum--;
            adapter.notifyDataSetChanged();
        } else {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
        }
    }


    /**
     * 弹出编辑框设置智能小铃铛名字
     */
    private void modBellName(final Part part) {
        // Same rename flow as modRemoteName, ending in modBell with the trimmed name already
        // stored on the part.
        editDialogFgt = new EditDialogFgt.Builder()
                .setTitle(part.pid)
                .setNegative(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String newName = editDialogFgt.getText().toString().trim();
                        if (TextUtils.isEmpty(newName)) {
                            ToastHelper.showShortToast(getActivity(), R.string.content_cannot_empty);
                            return;
                        }

                        part.name = newName;
                        modBell(part);
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .build();

        showDialogFgt(editDialogFgt, "editDialogFgt");
    }

    /**
     * 编辑小铃铛
     *
     * @param part
     */
    private void modBell(final Part part) {
        // Reached from a rename, the mode toggle and changeStateCallback for type "20". The reply
        // is parsed as SetIscRemoteRespBean and only its result field is read.
        if (part == null) {
            return;
        }
        SetIscBellReqBean setIscBellReqBean = new SetIscBellReqBean();
        setIscBellReqBean.deviceid = deviceId;
        setIscBellReqBean.modelid = dvtype;
        Bell bell = new Bell();
        bell.bellid = part.pid;
        bell.bellname = part.name;
        bell.bellctrl = part.ctrl;
        bell.bellmode = part.mode;
        bell.belltype = part.type;
        setIscBellReqBean.sa_bell = bell;
        final OperateDeviceByAccessServerReqBean runnable = new OperateDeviceByAccessServerReqBean();
        runnable.clientId = setIscBellReqBean.phoneid;
        runnable.pwd = devicePwd;
        runnable.mac = deviceId;
        runnable.dataJson = new Gson().toJson(setIscBellReqBean);

        AnHomeOperateDeviceHelper operateDeviceHelper = new AnHomeOperateDeviceHelper();
        modBellSubscriptionList = operateDeviceHelper.operateDeviceBackRaw(5000, runnable,
                new RxCallback<SetIscRemoteRespBean>() {
                    @Override
                    public void onStart() {
                        loadingDialogFgt = new LoadingDialogFgt.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .build();

                        showDialogFgt(loadingDialogFgt, "loading");
                    }

                    @Override
                    public void onNext(SetIscRemoteRespBean setIscRemoteRespBean) {
                        dismissDialogLossState(loadingDialogFgt);
                        handleModBellResp(setIscRemoteRespBean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissDialogLossState(loadingDialogFgt);

                        boolean isNetError = throwable.toString().contains("UnknownHostException");
                        if (isNetError) {
                            ToastHelper.showLongToast(getActivity(), R.string.net_error);
                        } else {
                            ToastHelper.showShortToast(getActivity(), R.string.fail);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                    }
                }, SetIscRemoteRespBean.class);
    }

    /**
     * 处理编辑小铃铛响应
     *
     * @param setIscRemoteRespBean
     */
    private void handleModBellResp(SetIscRemoteRespBean setIscRemoteRespBean) {
        // Success only redraws; a failure toasts, but the part keeps the name or mode set before
        // the request went out.
        if (setIscRemoteRespBean == null) {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            return;
        }

        if ("0".equals(setIscRemoteRespBean.result)) {
            adapter.notifyDataSetChanged();
        } else {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
        }
    }


    /**
     * 长按智能门锁
     * 智能门锁删除
     *
     * @param part
     */
    private void longClickLock(final Part part) {
        // Same choice of array by mode "1" as for bells, but only positions 0 and 1 act here; any
        // further entry in the array does nothing.
        String[] lockOperation;
        if ("1".equals(part.mode)) {
            lockOperation = getResources().getStringArray(R.array.lock_operation_open);
        } else {
            lockOperation = getResources().getStringArray(R.array.lock_operation_close);
        }
        List<String> list = new ArrayList<>();
        Collections.addAll(list, lockOperation);
        StringAdapter stringAdapter = new StringAdapter(getActivity());
        stringAdapter.setDatas(list);

        listDialogFgt = new ListDialogFgt.Builder<Part>()
                .setTitle(part.pid)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {//删除
                            deleteLock(part);
                        } else if (position == 1) {//设置名字
                            modLockName(part);
                        }
                    }
                })
                .setAdapter(stringAdapter)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
    }

    /**
     * 删除智能门锁
     *
     * @param part
     */
    private void deleteLock(final Part part) {
        // Sends every field of the part as a Lock; only a reply with result "0" removes the row.
        if (part == null) {
            return;
        }
        DeleteLockReqBean deleteLockReqBean = new DeleteLockReqBean();
        deleteLockReqBean.deviceid = deviceId;
        deleteLockReqBean.modelid = dvtype;
        Lock lock = new Lock();
        lock.locktype = part.type;
        lock.lockmode = part.mode;
        lock.lockctrl = part.ctrl;
        lock.lockid = part.pid;
        lock.lockname = part.name;
        deleteLockReqBean.sa_lock = lock;
        final OperateDeviceByAccessServerReqBean runnable = new OperateDeviceByAccessServerReqBean();
        runnable.clientId = deleteLockReqBean.phoneid;
        runnable.pwd = devicePwd;
        runnable.mac = deviceId;
        runnable.dataJson = new Gson().toJson(deleteLockReqBean);

        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        deleteLockSubscriptionList = operateDeviceHelper.operateDevice(5000, runnable,
                new RxCallback<DeleteLockRespBean>() {
                    @Override
                    public void onStart() {
                        // A fresh non-cancelable dialog for each lock delete, as in the remote and
                        // edit paths.
                        loadingDialogFgt = new LoadingDialogFgt.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .build();

                        showDialogFgt(loadingDialogFgt, "loading");
                    }

                    @Override
                    public void onNext(DeleteLockRespBean deleteLockRespBean) {
                        dismissDialogLossState(loadingDialogFgt);
                        parseDeleteLockResp(deleteLockRespBean, part);
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        dismissDialogLossState(loadingDialogFgt);

                        boolean isNetError = throwable.toString().contains("UnknownHostException");
                        if (isNetError) {
                            ToastHelper.showLongToast(getActivity(), getString(R.string.net_error));
                        } else {
                            ToastHelper.showShortToast(getActivity(), R.string.fail);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                    }
                }, DeleteLockRespBean.class);
    }

    /**
     * 处理删除智能门锁响应
     *
     * @param deleteLockRespBean
     * @param part
     */
    private void parseDeleteLockResp(DeleteLockRespBean deleteLockRespBean, Part part) {
        // Result "0" removes the row, lowers mTotalNum and redraws; a null reply or any other
        // result only toasts.
        if (deleteLockRespBean == null) {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            return;
        }

        if ("0".equals(deleteLockRespBean.result)) {
            adapter.getDatas().remove(part);
            mTotalNum--;
            adapter.notifyDataSetChanged();
        } else {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
        }
    }

    /**
     * 弹出编辑框设置智能门锁名字
     */
    private void modLockName(final Part part) {
        // Same rename flow as for remotes, ending in modLock with the trimmed name already stored
        // on the part.
        editDialogFgt = new EditDialogFgt.Builder()
                .setTitle(part.pid)
                .setNegative(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String newName = editDialogFgt.getText().toString().trim();
                        if (TextUtils.isEmpty(newName)) {
                            ToastHelper.showShortToast(getActivity(), R.string.content_cannot_empty);
                            return;
                        }

                        part.name = newName;
                        modLock(part);
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .build();

        showDialogFgt(editDialogFgt, "editDialogFgt");
    }


    /**
     * 编辑智能门锁
     *
     * @param part
     */
    private void modLock(final Part part) {
        // Reached from modLockName and from changeStateCallback for type "21"; the part's current
        // fields are sent as a Lock.
        if (part == null) {
            return;
        }
        SetIscLockReqBean setIscLockReqBean = new SetIscLockReqBean();
        setIscLockReqBean.deviceid = deviceId;
        setIscLockReqBean.modelid = dvtype;
        Lock lock = new Lock();
        lock.lockid = part.pid;
        lock.lockname = part.name;
        lock.lockctrl = part.ctrl;
        lock.lockmode = part.mode;
        lock.locktype = part.type;
        setIscLockReqBean.sa_lock = lock;
        final OperateDeviceByAccessServerReqBean runnable = new OperateDeviceByAccessServerReqBean();
        runnable.clientId = setIscLockReqBean.phoneid;
        runnable.pwd = devicePwd;
        runnable.mac = deviceId;
        runnable.dataJson = new Gson().toJson(setIscLockReqBean);

        AnHomeOperateDeviceHelper operateDeviceHelper = new AnHomeOperateDeviceHelper();
        modLockSubscriptionList = operateDeviceHelper.operateDeviceBackRaw(5000, runnable,
                new RxCallback<SetIscLockRespBean>() {
                    @Override
                    public void onStart() {
                        loadingDialogFgt = new LoadingDialogFgt.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .build();

                        showDialogFgt(loadingDialogFgt, "loading");
                    }

                    @Override
                    public void onNext(SetIscLockRespBean setIscLockRespBean) {
                        dismissDialogLossState(loadingDialogFgt);
                        parseModLock(setIscLockRespBean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissDialogLossState(loadingDialogFgt);

                        boolean isNetError = throwable.toString().contains("UnknownHostException");
                        if (isNetError) {
                            ToastHelper.showLongToast(getActivity(), R.string.net_error);
                        } else {
                            ToastHelper.showShortToast(getActivity(), R.string.fail);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                    }
                }, SetIscLockRespBean.class);
    }

    /**
     * 解析编辑智能门锁响应
     *
     * @param setIscLockRespBean
     */
    private void parseModLock(SetIscLockRespBean setIscLockRespBean) {
        // Unlike the other edit handlers, success here does not redraw the list; only a null reply
        // or a result other than "0" produces a toast.
        if (setIscLockRespBean == null) {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            return;
        }

        if (!"0".equals(setIscLockRespBean.result)) {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
        }
    }

    /**
     * 长按防区
     * 防区删除
     *
     * @param part
     */
    private void longClickZone(final Part part) {
        // others_operation positions: 0 delete, 1 rename, 2 type picker, 3 mode picker; each
        // picker ends in modZone, and any further position does nothing.
        String[] operation = getResources().getStringArray(R.array.others_operation);
        List<String> list = new ArrayList<>();
        Collections.addAll(list, operation);
        StringAdapter stringAdapter = new StringAdapter(getActivity());
        stringAdapter.setDatas(list);

        listDialogFgt = new ListDialogFgt.Builder<Part>()
                .setTitle(part.pid)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {//删除
                            deleteZone(part);
                        } else if (position == 1) {
                            modeZoneName(part);
                        } else if (position == 2) {
                            modZoneType(part);
                        } else if (position == 3) {
                            modZoneMode(part);
                        }
                    }
                })
                .setAdapter(stringAdapter)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
    }

    /**
     * 删除防区
     *
     * @param part
     */
    private void deleteZone(final Part part) {
        // Sends every field of the part as a Zone; only a reply with result "0" removes the row.
        if (part == null) {
            return;
        }
        DeleteZoneReqBean deleteZoneReqBean = new DeleteZoneReqBean();
        deleteZoneReqBean.deviceid = deviceId;
        deleteZoneReqBean.modelid = dvtype;
        Zone zone = new Zone();
        zone.zonetype = part.type;
        zone.zonemode = part.mode;
        zone.zonectrl = part.ctrl;
        zone.zoneid = part.pid;
        zone.zonename = part.name;
        deleteZoneReqBean.sa_zone = zone;
        final OperateDeviceByAccessServerReqBean runnable = new OperateDeviceByAccessServerReqBean();
        runnable.clientId = deleteZoneReqBean.phoneid;
        runnable.pwd = devicePwd;
        runnable.mac = deviceId;
        runnable.dataJson = new Gson().toJson(deleteZoneReqBean);

        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        deleteZoneSubscriptionList = operateDeviceHelper.operateDevice(5000, runnable,
                new RxCallback<DeleteZoneRespBean>() {
                    @Override
                    public void onStart() {
                        // Reuses a dialog already in the field instead of building a new one, like
                        // deleteBell.
                        if (loadingDialogFgt == null) {
                            loadingDialogFgt = new LoadingDialogFgt.Builder()
                                    .setCanceledOnTouchOutside(false)
                                    .setCancelable(false)
                                    .build();
                        }
                        showDialogFgt(loadingDialogFgt, "loading");
                    }

                    @Override
                    public void onNext(DeleteZoneRespBean deleteZoneRespBean) {
                        dismissDialogLossState(loadingDialogFgt);
                        parseDeleteZoneResp(deleteZoneRespBean, part);
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        dismissDialogLossState(loadingDialogFgt);

                        boolean isNetError = throwable.toString().contains("UnknownHostException");
                        if (isNetError) {
                            ToastHelper.showLongToast(getActivity(), R.string.net_error);
                        } else {
                            ToastHelper.showShortToast(getActivity(), R.string.fail);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                    }
                }, DeleteZoneRespBean.class);
    }

    /**
     * 处理删除防区响应
     *
     * @param deleteZoneRespBean
     * @param part
     */
    private void parseDeleteZoneResp(DeleteZoneRespBean deleteZoneRespBean, Part part) {
        // Result "0" removes the row, lowers mTotalNum and redraws; a null reply or any other
        // result only toasts.
        if (deleteZoneRespBean == null) {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            return;
        }

        if ("0".equals(deleteZoneRespBean.result)) {
            adapter.getDatas().remove(part);
            mTotalNum--;
            adapter.notifyDataSetChanged();
        } else {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
        }
    }

    /**
     * 弹出编辑框设置防区名字
     */
    private void modeZoneName(final Part part) {
        // Same rename flow as the other part types, ending in modZone with the trimmed name
        // already stored on the part.
        editDialogFgt = new EditDialogFgt.Builder()
                .setTitle(part.pid)
                .setNegative(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String newName = editDialogFgt.getText().toString().trim();
                        if (TextUtils.isEmpty(newName)) {
                            ToastHelper.showShortToast(getActivity(), R.string.content_cannot_empty);
                            return;
                        }

                        part.name = newName;
                        modZone(part);
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .build();

        showDialogFgt(editDialogFgt, "editDialogFgt");
    }

    /**
     * 编辑防区
     *
     * @param part
     */
    private void modZone(final Part part) {
        // Reached from the rename, type and mode dialogs and from changeStateCallback for any type
        // code other than "0", "20" and "21".
        if (part == null) {
            return;
        }
        SetIscZoneReqBean setIscZoneReqBean = new SetIscZoneReqBean();
        setIscZoneReqBean.deviceid = deviceId;
        setIscZoneReqBean.modelid = dvtype;
        Zone zone = new Zone();
        zone.zoneid = part.pid;
        zone.zonename = part.name;
        zone.zonectrl = part.ctrl;
        zone.zonemode = part.mode;
        zone.zonetype = part.type;
        setIscZoneReqBean.sa_zone = zone;
        final OperateDeviceByAccessServerReqBean runnable = new OperateDeviceByAccessServerReqBean();
        runnable.clientId = setIscZoneReqBean.phoneid;
        runnable.pwd = devicePwd;
        runnable.mac = deviceId;
        runnable.dataJson = new Gson().toJson(setIscZoneReqBean);

        AnHomeOperateDeviceHelper operateDeviceHelper = new AnHomeOperateDeviceHelper();
        modZoneSubscriptionList = operateDeviceHelper.operateDeviceBackRaw(5000, runnable,
                new RxCallback<SetIscZoneRespBean>() {
                    @Override
                    public void onStart() {
                        loadingDialogFgt = new LoadingDialogFgt.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .build();

                        showDialogFgt(loadingDialogFgt, "loading");
                    }

                    @Override
                    public void onNext(SetIscZoneRespBean setIscZoneRespBean) {
                        dismissDialogLossState(loadingDialogFgt);
                        parseModZoneResp(setIscZoneRespBean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissDialogLossState(loadingDialogFgt);

                        boolean isNetError = throwable.toString().contains("UnknownHostException");
                        if (isNetError) {
                            ToastHelper.showLongToast(getActivity(), R.string.net_error);
                        } else {
                            ToastHelper.showShortToast(getActivity(), R.string.fail);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                    }
                }, SetIscZoneRespBean.class);
    }

    /**
     * Success redraws rows that already hold the edited values; a null reply or a result other
     * than "0" toasts and leaves them as set.
     */
    private void parseModZoneResp(SetIscZoneRespBean setIscZoneRespBean) {
        if (setIscZoneRespBean == null) {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            return;
        }

        if ("0".equals(setIscZoneRespBean.result)) {
            adapter.notifyDataSetChanged();
        } else {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
        }
    }

    /**
     * 弹出框编辑防区类型
     *
     * @param part
     */
    private void modZoneType(final Part part) {
        // Picker positions map to one-based codes: the first entry of parts_sec_type sets type
        // "1", the fourth sets "4".
        String[] operation = getResources().getStringArray(R.array.parts_sec_type);
        List<String> list = new ArrayList<>();
        Collections.addAll(list, operation);
        StringAdapter stringAdapter = new StringAdapter(getActivity());
        stringAdapter.setDatas(list);

        listDialogFgt = new ListDialogFgt.Builder<Part>()
                .setTitle(part.pid)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The part's type changes before the request is sent, and onItemLongClick
                        // picks menus by type, so the next long press already uses the new value
                        // whatever the reply says.
                        part.type = String.valueOf(position + 1);
                        modZone(part);
                    }
                })
                .setAdapter(stringAdapter)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
    }

    /**
     * 弹出框编辑防区模式
     *
     * @param part
     */
    private void modZoneMode(final Part part) {
        // Same one-based mapping over parts_modes: position 0 sets mode "1", position 2 sets mode
        // "3".
        String[] operation = getResources().getStringArray(R.array.parts_modes);
        List<String> list = new ArrayList<>();
        Collections.addAll(list, operation);
        StringAdapter stringAdapter = new StringAdapter(getActivity());
        stringAdapter.setDatas(list);

        listDialogFgt = new ListDialogFgt.Builder<Part>()
                .setTitle(part.pid)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        part.mode = String.valueOf(position + 1);
                        modZone(part);
                    }
                })
                .setAdapter(stringAdapter)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
    }


    /**
     * to start dm
     */
    private void openDm() {
        // Builds the request once, then picks a transport from App.getDeviceReqType(deviceId):
        // "http" or "udp" in any letter case; anything else, null included, uses the combined
        // call.
        OpenIscDmReqBean openIscDmReqBean = new OpenIscDmReqBean();
        openIscDmReqBean.deviceid = deviceId;
        openIscDmReqBean.modelid = dvtype;
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = openIscDmReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        operateDeviceByAccessServerReqBean.mac = deviceId;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(openIscDmReqBean);

        if ("http".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {//http请求方式
            openDmByHttp(operateDeviceByAccessServerReqBean);
        } else if ("udp".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {//udp请求方式
            openDmByUdp(operateDeviceByAccessServerReqBean);
        } else {//http和udp请求方式
            openDmByHttpAndUdp(operateDeviceByAccessServerReqBean);
        }
    }

    /**
     * 开启dm同时使用http和udp请求方式
     *
     * @param operateDeviceByAccessServerReqBean
     */
    private void openDmByHttpAndUdp(OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean){
        // The only dm path that keeps its subscriptions, in openDmSubscriptionList.
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        openDmSubscriptionList = operateDeviceHelper.operateDevice(5000, operateDeviceByAccessServerReqBean,
                new RxCallback<OpenDmRespBean>() {
                    @Override
                    public void onStart() {
                        loadingDialogFgt = new LoadingDialogFgt.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .build();

                        showDialogFgt(loadingDialogFgt, "loading");
                    }

                    @Override
                    public void onNext(OpenDmRespBean openDmRespBean) {
                        dismissDialogLossState(loadingDialogFgt);
                        parseOpenDmResp(openDmRespBean);
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        dismissDialogLossState(loadingDialogFgt);

                        boolean isNetError = throwable.toString().contains("UnknownHostException");
                        if (isNetError) {
                            // Toasts use App.sInstance, so they do not depend on the fragment
                            // still having an activity.
                            ToastHelper.showLongToast(App.sInstance, getString(R.string.net_error));
                        } else {
                            ToastHelper.showShortToast(App.sInstance, R.string.fail);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                    }
                }, OpenDmRespBean.class);
    }

    /**
     * 开启dm使用udp请求方式
     *
     * @param operateDeviceByAccessServerReqBean
     */
    private void openDmByUdp(OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean){
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        // The 3 and 5000 go to operateDeviceByUdp unchanged. RxCallback2 reports completion with
        // an isSuccess flag, and the returned value is not kept in a field.
        operateDeviceHelper.operateDeviceByUdp(3, 5000, operateDeviceByAccessServerReqBean, new RxCallback2<OpenDmRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();

                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(OpenDmRespBean openDmRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseOpenDmResp(openDmRespBean);
            }

            @Override
            public void onCompleted(boolean isSuccess) {
                dismissDialogLossState(loadingDialogFgt);
                // No reply came back; a success is silent, so this one must not be.
                if (!isSuccess) {
                    ToastHelper.showShortToast(App.sInstance, R.string.fail);
                }
            }

            @Override
            public void onError(final Throwable throwable) {
                dismissDialogLossState(loadingDialogFgt);

                boolean isNetError = throwable.toString().contains("UnknownHostException");
                if (isNetError) {
                    ToastHelper.showLongToast(App.sInstance, getString(R.string.net_error));
                } else {
                    ToastHelper.showShortToast(App.sInstance, R.string.fail);
                }
            }
        }, OpenDmRespBean.class);
    }

    /**
     * 开启dm使用http请求方式
     *
     * @param operateDeviceByAccessServerReqBean
     */
    private void openDmByHttp(OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean) {
        // The returned value is not stored, so unSubscribeAll has nothing to cancel for this call.
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        operateDeviceHelper.operateDeviceByHttp(operateDeviceByAccessServerReqBean,
                new RxCallback<OpenDmRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();

                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(OpenDmRespBean openDmRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseOpenDmResp(openDmRespBean);
            }

            @Override
            public void onError(final Throwable throwable) {
                dismissDialogLossState(loadingDialogFgt);

                boolean isNetError = throwable.toString().contains("UnknownHostException");
                if (isNetError) {
                    ToastHelper.showLongToast(App.sInstance, getString(R.string.net_error));
                } else {
                    ToastHelper.showShortToast(App.sInstance, R.string.fail);
                }
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }
        }, OpenDmRespBean.class);
    }

    /**
     * Success is silent; a null reply or a result other than "0" gives the short fail toast.
     */
    private void parseOpenDmResp(OpenDmRespBean openDmRespBean) {
        if (openDmRespBean == null) {
            ToastHelper.showShortToast(App.sInstance, R.string.fail);
            return;
        }

        if (!"0".equals(openDmRespBean.result)) {
            ToastHelper.showShortToast(App.sInstance, R.string.fail);
        }
    }

    /**
     * 安防状态设置
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Maps each button to its code, the reverse of initAnHomeState. The click has already
        // checked the button before the request starts; the reply or error path moves the check
        // back to deviceState if the command is not confirmed.
        if (mArm == view) {//布防
            setAnHomeState("2");
        } else if (mBypass == view) {//旁路
            setAnHomeState("3");
        } else if (mDisArm == view) {//撤防
            setAnHomeState("1");
        }
    }

    /**
     * 设置安防状态
     *
     * @param state
     */
    private void setAnHomeState(final String state) {
        // state is the requested code; deviceState is left as is until a reply with result "0".
        // The transport is chosen the same way as in openDm.
        SetAnHomeStateReqBean setAnHomeStateReqBean = new SetAnHomeStateReqBean();
        setAnHomeStateReqBean.deviceid = deviceId;
        // The requested code travels as sa_ctrl, the same field the login reply reports the
        // current mode in.
        setAnHomeStateReqBean.sa_ctrl = state;
        setAnHomeStateReqBean.modelid = dvtype;
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean =
                new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = setAnHomeStateReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        operateDeviceByAccessServerReqBean.mac = deviceId;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(setAnHomeStateReqBean);

        if ("http".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {//使用http方式
            setAnHomeStateByHttp(operateDeviceByAccessServerReqBean, state);
        } else if ("udp".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {//使用udp方式
            setAnHomeStateByUdp(operateDeviceByAccessServerReqBean, state);
        } else {//http和udp方式同时请求
            setAnHomeStateByHttpAndUdp(operateDeviceByAccessServerReqBean, state);
        }
    }

    /**
     * 使用http方式
     * @param operateDeviceByAccessServerReqBean
     * @param state
     */
    private void setAnHomeStateByHttp(OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean,
                                      final String state){
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        // Stored in operateDeviceByHttp, replacing the previous http state request's subscription.
        operateDeviceByHttp = operateDeviceHelper.operateDeviceByHttp(operateDeviceByAccessServerReqBean,
                new RxCallback<SetAnHomeStateRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();

                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetAnHomeStateRespBean setAnHomeStateRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseAnHomeStateResp(setAnHomeStateRespBean, state);
            }

            @Override
            public void onError(final Throwable throwable) {
                dismissDialogLossState(loadingDialogFgt);

                boolean isNetError = throwable.toString().contains("UnknownHostException");
                if (isNetError) {
                    ToastHelper.showLongToast(App.sInstance, getString(R.string.net_error));
                } else {
                    ToastHelper.showShortToast(App.sInstance, R.string.fail);
                }
                // Puts the buttons back on the last confirmed code, undoing the check made by the
                // click.
                initAnHomeState(deviceState);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
                // Reapplies deviceState once the http request completes, so the buttons show the
                // confirmed code after the reply was handled.
                initAnHomeState(deviceState);
            }
        }, SetAnHomeStateRespBean.class);
    }

    /**
     * 使用udp方式
     * @param operateDeviceByAccessServerReqBean
     * @param state
     */
    private void setAnHomeStateByUdp(OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean,
                                     final String state){
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        // Stored in operateDeviceByUdp, replacing the previous udp state request's subscription; 3
        // and 5000 are passed through as in openDmByUdp.
        operateDeviceByUdp = operateDeviceHelper.operateDeviceByUdp(3, 5000,
                operateDeviceByAccessServerReqBean, new RxCallback2<SetAnHomeStateRespBean>() {
                    @Override
                    public void onStart() {
                        loadingDialogFgt = new LoadingDialogFgt.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .build();

                        showDialogFgt(loadingDialogFgt, "loading");
                    }

                    @Override
                    public void onNext(SetAnHomeStateRespBean setAnHomeStateRespBean) {
                        dismissDialogLossState(loadingDialogFgt);
                        parseAnHomeStateResp(setAnHomeStateRespBean, state);
                    }

                    @Override
                    public void onCompleted(boolean isSuccess) {
                        dismissDialogLossState(loadingDialogFgt);
                        // Runs whether isSuccess is true or false; a failed udp delivery shows no
                        // toast here, only the rollback of the buttons.
                        initAnHomeState(deviceState);
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        dismissDialogLossState(loadingDialogFgt);

                        boolean isNetError = throwable.toString().contains("UnknownHostException");
                        if (isNetError) {
                            ToastHelper.showLongToast(App.sInstance, getString(R.string.net_error));
                        } else {
                            ToastHelper.showShortToast(App.sInstance, R.string.fail);
                        }
                        initAnHomeState(deviceState);
                    }
                }, SetAnHomeStateRespBean.class);
    }

    /**
     * 使用http和udp方式
     * @param operateDeviceByAccessServerReqBean
     * @param state
     */
    private void setAnHomeStateByHttpAndUdp(OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean,
                                            final String state){
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        // The combined transport returns a list, kept in setStateSubscriptionList for
        // unSubscribeAll.
        setStateSubscriptionList = operateDeviceHelper.operateDevice(5000, operateDeviceByAccessServerReqBean,
                new RxCallback<SetAnHomeStateRespBean>() {
                    @Override
                    public void onStart() {
                        loadingDialogFgt = new LoadingDialogFgt.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .build();

                        showDialogFgt(loadingDialogFgt, "loading");
                    }

                    @Override
                    public void onNext(SetAnHomeStateRespBean setAnHomeStateRespBean) {
                        dismissDialogLossState(loadingDialogFgt);
                        parseAnHomeStateResp(setAnHomeStateRespBean, state);
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        dismissDialogLossState(loadingDialogFgt);

                        boolean isNetError = throwable.toString().contains("UnknownHostException");
                        if (isNetError) {
                            ToastHelper.showLongToast(App.sInstance, getString(R.string.net_error));
                        } else {
                            ToastHelper.showShortToast(App.sInstance, R.string.fail);
                        }
                        initAnHomeState(deviceState);
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                        // operateDevice does not call this; parseAnHomeStateResp resets the
                        // buttons after onNext.
                        initAnHomeState(deviceState);
                    }
                }, SetAnHomeStateRespBean.class);
    }


    /**
     * 处理设置安防状态响应
     *
     * @param setAnHomeStateRespBean
     * @param state
     */
    private void parseAnHomeStateResp(final SetAnHomeStateRespBean setAnHomeStateRespBean,
                                      final String state) {
        // A null body toasts failure. A result other than "0" is silent; the reset here then
        // shows the old state, since the combined transport never calls onCompleted.
        if (setAnHomeStateRespBean == null) {
            Toast.makeText(App.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
            initAnHomeState(deviceState);
            return;
        }

        // deviceState is replaced only on result "0". Any other result keeps the last confirmed
        // state, which is pushed back to the radio buttons.
        if ("0".equals(setAnHomeStateRespBean.result)) {
            // Worked example: deviceState "1", user taps arm, so state is "2". Result "0" makes
            // deviceState "2" and arm stays checked; result "-1" keeps "1" and the next line
            // re-checks disarm.
            deviceState = state;
        }
        initAnHomeState(deviceState);
    }


    /**
     * 取消订阅
     */
    @Override
    public void unSubscribeAll() {
        // Cancels all twelve lists and both single subscriptions; lists still null because their
        // request never ran are skipped inside unSubscribeOne.
        unSubscribeOne(getPartListSubscriptionList);
        unSubscribeOne(deleteRemoteSubscriptionList);
        unSubscribeOne(modRemoteSubscriptionList);
        unSubscribeOne(deleteBellSubscriptionList);
        unSubscribeOne(modBellSubscriptionList);
        unSubscribeOne(deleteLockSubscriptionList);
        unSubscribeOne(modLockSubscriptionList);
        unSubscribeOne(deleteZoneSubscriptionList);
        unSubscribeOne(modZoneSubscriptionList);
        unSubscribeOne(setStateSubscriptionList);
        unSubscribeOne(loginDeviceSubscriptionList);
        unSubscribeOne(openDmSubscriptionList);

        // Only the latest udp and http state requests can be cancelled here, since each new one
        // overwrites these fields.
        if (operateDeviceByUdp != null && !operateDeviceByUdp.isUnsubscribed()) {
            operateDeviceByUdp.unsubscribe();
        }

        if (operateDeviceByHttp != null && !operateDeviceByHttp.isUnsubscribed()) {
            operateDeviceByHttp.unsubscribe();
        }
    }

    /**
     * 取消一个订阅链
     * @param subscriptionList
     */
    private void unSubscribeOne(List<Subscription> subscriptionList){
        // Null and empty lists, null entries and already-cancelled entries are passed over, so a
        // second call cancels nothing more.
        if (subscriptionList != null && subscriptionList.size() > 0) {
            for (Subscription subscription : subscriptionList) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }
    }

    /**
     * 点击取消loadingDialogFgt的callback
     */
    private LoadingDialogFgt.ICancelListener loginDeviceCancelListener = new LoadingDialogFgt.ICancelListener() {
        @Override
        public void cancel() {
            // Cancels only the login read's chain, with the same null and already-cancelled checks
            // as unSubscribeOne.
            if (loginDeviceSubscriptionList != null && loginDeviceSubscriptionList.size() > 0) {
                for (Subscription subscription : loginDeviceSubscriptionList) {
                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }
                }
            }
        }
    };
}
