/*
 * Shows one alarm host as a paged list of its parts and lets the user arm, disarm or bypass it,
 * rename, retype or delete parts, and open the pages for its other settings. Device id, password,
 * type and last known state travel in the fragment arguments. onCreate copies them into fields and
 * loads the stored device row, and onViewCreated wires the toolbar and the three state buttons.
 * Every device call serializes a request bean with Gson inside an
 * OperateDeviceByAccessServerReqBean and hands it to a helper with a callback that shows and
 * dismisses the shared loading dialog. The returned subscriptions are kept in fields so
 * unSubscribeAll can cancel them.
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
import com.minolio.smart.bean.req.LoginDeviceReqBean;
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
 * List fragment on the refresh and load-more base, which supplies dataList, adapter, listView,
 * footerView, mPage and mTotalNum used throughout. It serves as its own row-control listener,
 * long-click listener, state-button click listener, toolbar menu listener and subscription release
 * hook. Long presses and row toggles route on the part's type code: "0", "20", "21" or any other
 * code.
 */
@SuppressLint("ValidFragment")
public class AnHomeMainFgtPlus extends SimpleRefreshAndLoadMoreListFgt<Part> implements PartListAdapter.IPartControlListener,
        ReleaseRxJavaSubscriber, AdapterView.OnItemLongClickListener, View.OnClickListener, Toolbar.OnMenuItemClickListener
{
    /**
     * Tag passed to Logger in this class; the login callback in getDeviceState passes the same
     * text as a literal instead.
     */
    private  final static String TAG = "AnHomeMainFgt";

    /**
     * Stored row for deviceId under the current user, loaded in onCreate. The toolbar title and
     * toAty dereference its DeviceName, dvtype and flag, so the lookup must find a row before the
     * view is built.
     */
    private SmartUserDevice device;

    /**
     * Copied from the arguments; every request puts deviceId into mac and devicePwd into pwd, and
     * dvtype becomes the modelid of each inner request.
     */
    private String deviceId;
    private String devicePwd;
    private String dvtype;
    /**
     * Last confirmed arm state as text, "1", "2" or "3". It is set from the arguments, from the
     * sa_ctrl read in parseLoginDevice and from a set request answered with result "0". After each
     * set attempt the buttons are re-checked from it.
     */
    private String deviceState;

    /**
     * Counts parts with pid "FFFFFF" dropped while loading pages. It is reset on page 1 and added
     * to dataList.size() when deciding whether more pages remain, because the server's count still
     * includes those parts.
     */
    private int invalidPartCount = 0; // 无效的防区

    private Toolbar toolbar;
    /**
     * The three state buttons get click listeners only, and their checked state is changed in code
     * only through initAnHomeState.
     */
    private RadioGroup mGroup;
    private RadioButton mDisArm;
    private RadioButton mArm;
    private RadioButton mBypass;

    // Dialog
    private EditDialogFgt editDialogFgt;
    /**
     * Holds the latest long-press or picker menu; each menu builder replaces it.
     */
    private ListDialogFgt listDialogFgt;
    /**
     * Single loading dialog shared by all requests. Most onStart callbacks replace it with a new
     * instance, while deleteBell and deleteZone build one only when the field is still null. Every
     * onNext, onCompleted and onError dismisses whatever instance the field holds at that moment.
     */
    private LoadingDialogFgt loadingDialogFgt;

    // 关闭Loading Dialog后，取消未完成的登录请求
    private LoadingDialogFgt.ICancelListener loginDeviceCancelListener = new LoadingDialogFgt.ICancelListener() {
        @Override
        public void cancel() {
            // Reads the field when the user cancels, so it stops the subscriptions of the most
            // recent getDeviceState call. A null or empty list does nothing, and null or
            // already-ended subscriptions are skipped.
            if (loginDeviceSubscriptionList != null && loginDeviceSubscriptionList.size() > 0) {
                for (Subscription subscription : loginDeviceSubscriptionList) {
                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }
                }
            }
        }
    };

    // Rx (获取列表)
    private List<Subscription> getPartListSubscriptionList;

    // Rx (删除无线遥控器)
    private List<Subscription> deleteRemoteSubscriptionList;

    // Rx (修改无线遥控器)
    private List<Subscription> modRemoteSubscriptionList;

    // Rx (删除报警)
    private List<Subscription> deleteBellSubscriptionList;

    // Rx (修改报警)
    private List<Subscription> modBellSubscriptionList;

    // Rx (删除电锁)
    private List<Subscription> deleteLockSubscriptionList;

    // Rx (修改电锁)
    private List<Subscription> modLockSubscriptionList;

    // Rx (删除防区)
    private List<Subscription> deleteZoneSubscriptionList;

    // Rx (修改防区)
    private List<Subscription> modZoneSubscriptionList;

    // Rx (布防撤防)
    private List<Subscription> setStateSubscriptionList;

    // Rx (开启DM)
    private List<Subscription> openDmSubscriptionList;

    // Rx (http)
    private Subscription operateDeviceByHttp;

    // Rx (udp)
    private Subscription operateDeviceByUdp;

    // Rx (设备登录)
    private List<Subscription> loginDeviceSubscriptionList;


    /**
     * The system uses this constructor when it re-creates the fragment, with the arguments that
     * the other constructor set.
     */
    public AnHomeMainFgtPlus()
    {
    }

    /**
     * Writes the four values into the fragment's arguments bundle, where onCreate reads them back
     * after a re-creation through the no-argument constructor. The int state is stored as text, so
     * 2 becomes "2", the form initAnHomeState compares against.
     */
    public AnHomeMainFgtPlus(boolean isHasRefresh, boolean isHasLoadMore,
                             String id, String pwd, String type, int state)
    {
        super(isHasRefresh, isHasLoadMore);
        getArguments().putString("deviceId", id);
        getArguments().putString("devicePwd", pwd);
        getArguments().putString("dvtype", type);
        getArguments().putString("deviceState", state+"");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fields are always filled from the bundle rather than from constructor parameters, so a
        // re-created fragment gets the same values as the first one.
        this.deviceId = getArguments().getString("deviceId");
        this.devicePwd = getArguments().getString("devicePwd");
        this.dvtype = getArguments().getString("dvtype");
        this.deviceState = getArguments().getString("deviceState");
        // Looks the device up by the current user of the application instance and the id from the
        // arguments.
        device = SmartUserDeviceDao.getDevice(UserUtil.getCurrentUser(App.sInstance), deviceId);
    }

    @Override
    public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // init view
        toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        // Uses the row loaded in onCreate; a missing row fails here.
        toolbar.setTitle(device.DeviceName);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.inflateMenu(R.menu.menu_anhome_main);
        toolbar.setOnMenuItemClickListener(this);
        // The back arrow closes the host activity rather than popping the fragment.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mGroup = (RadioGroup) contentView.findViewById(R.id.rg_group);
        mArm = (RadioButton) contentView.findViewById(R.id.rb_arm);
        mDisArm = (RadioButton) contentView.findViewById(R.id.rb_disarm);
        mBypass = (RadioButton) contentView.findViewById(R.id.rb_bypass);
        // Checks the button matching the state passed in the arguments before any reply arrives;
        // getDeviceState later overwrites it with the device's own answer.
        initAnHomeState(deviceState);

        // init listener
        mArm.setOnClickListener(this);
        mDisArm.setOnClickListener(this);
        mBypass.setOnClickListener(this);
    }

    @Override
    protected void adapterInit() {
        // Registers this fragment for row control changes, which arrive in changeStateCallback.
        adapter = new PartListAdapter(getActivity());
        ((PartListAdapter) adapter).setIPartControlListener(this);
    }

    @Override
    protected void loadData() {

        // 获取布撤防
        getDeviceState();

        // 获取防区列表
        getPartList();
    }

    /**
     * Maps state text to the button to check: "1" disarm, "2" arm, "3" bypass. Any other value,
     * null included, changes nothing, so the previously checked button stays.
     */
    private void initAnHomeState(String state){
        if("1".equals(state)) {
            mDisArm.setChecked(true);
        }else if("2".equals(state)) {
            mArm.setChecked(true);
        }else if("3".equals(state)) {
            mBypass.setChecked(true);
        }
    }

    @Override
    protected void listViewInit(View contentView) {
        super.listViewInit(contentView);
        // Attached after the base has set up listView, which must exist by then.
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void changeStateCallback(Part part, int plug) {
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
    public boolean onMenuItemClick(MenuItem item) {
        // The DM item sends a request directly; the home item finishes the host activity; every
        // other listed item opens a device page through toAty with the same extras.
        switch (item.getItemId()){
            case android.R.id.home:
                getActivity().finish();
                break;
            case R.id.menu_cms:
                toAty(AnHomeCmsAty.class);
                break;
            case R.id.menu_dm:
                openDm();
                break;
            case R.id.menu_pass:
                toAty(AnHomePwdAty.class);
                break;
            case R.id.menu_qr:
                toAty(DeviceInfoAty.class);
                break;
            case R.id.menu_sys:
                toAty(AnHomeSysAty.class);
                break;
            case R.id.menu_tel:
                toAty(AnHomeTelAty.class);
                break;
            case R.id.menu_wifi:
                toAty(DeviceWifiAty.class);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the given activity with the extras these pages read. "deviceModile" carries the
     * stored row's dvtype, while "dvtype" carries the value from the arguments; the two may
     * differ.
     */
    protected void toAty(Class<? extends Activity> aty){
        Intent intent = new Intent(getActivity(), aty);
        intent.putExtra("deviceName", device.DeviceName);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("devicePwd", devicePwd);
        intent.putExtra("deviceModile", device.dvtype);
        intent.putExtra("dvtype", dvtype);
        intent.putExtra("flag", device.flag);
        startActivity(intent);
    }

    private void getDeviceState(){
        // Reads the arm state by sending a login request with id, password and model. The reply's
        // sa_ctrl becomes deviceState in parseLoginDevice.
        LoginDeviceReqBean loginDeviceReqBean = new LoginDeviceReqBean();
        loginDeviceReqBean.deviceid = deviceId;
        loginDeviceReqBean.password = devicePwd;
        loginDeviceReqBean.modelid = dvtype;
        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        // clientId takes whatever phoneid the login bean holds after construction, since this
        // method never sets it; every request below fills clientId the same way.
        reqBean.clientId = loginDeviceReqBean.phoneid;
        reqBean.pwd = loginDeviceReqBean.password;
        reqBean.mac = loginDeviceReqBean.deviceid;
        // The inner bean travels as Gson JSON in dataJson, with mac and pwd repeated on the outer
        // bean.
        reqBean.dataJson = new Gson().toJson(loginDeviceReqBean);
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        // The helper returns a list of subscriptions, kept so loginDeviceCancelListener and
        // unSubscribeAll can stop them. The reply arrives wrapped in MarkOperateDeviceRespWay,
        // with the parsed LoginDeviceT18RespBean in respData.
        loginDeviceSubscriptionList = operateDeviceHelper.operateDeviceAndMarkRespWay(5*1000, reqBean, new RxCallback<MarkOperateDeviceRespWay<LoginDeviceT18RespBean>>(){
            @Override
            public void onStart() {
                // 显示可取消的Loading Dialog，取消时取消登录请求
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(true)
                        .setCancelListener(loginDeviceCancelListener)
                        .build();
                // This is the only dialog here the user can cancel, and cancelling runs
                // loginDeviceCancelListener; touches outside it do not cancel it.
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(MarkOperateDeviceRespWay<LoginDeviceT18RespBean> loginDeviceT18RespMarkOperateDeviceRespWay) {
                // Dismisses before parsing so the dialog also closes when the reply is discarded;
                // onCompleted dismisses again.
                dismissDialogLossState(loadingDialogFgt);
                Logger.d("AnHomeMainFgt", "login....000000:"+new Gson().toJson(loginDeviceT18RespMarkOperateDeviceRespWay));
                parseLoginDevice(loginDeviceT18RespMarkOperateDeviceRespWay);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable error) {
                dismissDialogLossState(loadingDialogFgt);

                // An error whose text names UnknownHostException gets the long network-error
                // toast, and any other error gets the short failure toast. Every request below
                // uses the same split.
                if (error.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(App.sInstance, getString(R.string.net_error));
                }else {
                    ToastHelper.showShortToast(App.sInstance, R.string.fail);
                }
            }
        }, LoginDeviceT18RespBean.class);
    }

    /**
     * Does nothing for a missing wrapper or missing respData. Only result "0" updates deviceState
     * and the buttons; any other result changes neither.
     */
    private void parseLoginDevice(MarkOperateDeviceRespWay<LoginDeviceT18RespBean> loginDeviceT18RespWay){
        if(loginDeviceT18RespWay == null){
            return;
        }
        if(loginDeviceT18RespWay.respData == null){
            return;
        }
        if("0".equals(loginDeviceT18RespWay.respData.getResult())){
            Logger.d(TAG, "parseLoginDevice result = "+loginDeviceT18RespWay.respData.toString());
            // String.valueOf turns the reply's sa_ctrl into text, so a value of 3 becomes "3" and
            // checks the bypass button.
            deviceState = String.valueOf(loginDeviceT18RespWay.respData.getSa_ctrl());
            initAnHomeState(deviceState);
        }else {
            "-1".equals(loginDeviceT18RespWay.respData.getResult());
        }
    }

    @Override
    public void onRefresh() {
        // After the base refresh runs, the arm state is read again as well.
        super.onRefresh();
        getDeviceState();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Part part = adapter.getItem(position);
        Logger.e(TAG,"onItemLongClick-part.type:"+part.type);
        if ("0".equals(part.type)) {
            longClickRemote(part);
        } else if ("20".equals(part.type)) {
            longClickBell(part);
        } else if ("21".equals(part.type)) {
            longClickLock(part);
        } else {
            longClickZone(part);
        }
        return true;
    }

    /**
     * 获取防区及无线遥控器列表
     */
    private void getPartList() {
        try {
            // Blocks the calling thread for 500 ms before the request is built.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        GetAnHomePartsReqBean getAnHomePartsReqBean = new GetAnHomePartsReqBean();
        getAnHomePartsReqBean.deviceid = deviceId;
        getAnHomePartsReqBean.modelid = dvtype;
        // Requests the page held in mPage; parseGetPartList raises mPage after a page that leaves
        // rows outstanding.
        getAnHomePartsReqBean.page = String.valueOf(mPage);
        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        reqBean.clientId = getAnHomePartsReqBean.phoneid;
        reqBean.mac = deviceId;
        reqBean.pwd = devicePwd;
        reqBean.dataJson = new Gson().toJson(getAnHomePartsReqBean);
        AnHomeOperateDeviceHelper complexControlHelper = new AnHomeOperateDeviceHelper();
        // No loading dialog is shown for this request. onNext and onError both end the refresh
        // indicator, and onCompleted does nothing.
        getPartListSubscriptionList = complexControlHelper.operateDeviceBackRaw(5 * 1000, reqBean, new RxCallback<GetAnHomePartsRespBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(GetAnHomePartsRespBean bean) {
                Logger.d(TAG,"loadData-onNext");
                // The refresh indicator is finished on a reply, and on an error, which also shows
                // the failure view.
                refreshFinished();
                // Parsing happens after the indicator is finished, so the empty, failure or data
                // views it picks are what remain on screen.
                parseGetPartList(bean);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable error) {
                refreshFinished();
                showLoaded(R.drawable.ic_content_fail, R.string.load_fail);
            }
        }, GetAnHomePartsRespBean.class);

    }

    /**
     * Merges one page into dataList. A null reply shows the failure view on page 1 and sets footer
     * status 3 on later pages. A reply without sa_parts shows the empty view only on page 1 and
     * returns without touching the footer or mPage.
     */
    private void parseGetPartList(GetAnHomePartsRespBean bean) {
        if (bean == null) {
            if (mPage == 1) {
                showLoaded(R.drawable.ic_content_fail, R.string.load_fail);
            } else {
                footerView.setLoadStatus(3);
            }
        } else {
            GetIscPartsResult sa_parts = bean.sa_parts;
            if (sa_parts == null) {
                if (mPage == 1) {
                    showLoaded(R.drawable.ic_content_empty, R.string.no_data);
                }
                return;
            }

            // The server's total, which still includes parts that removeInvalidParts drops below.
            mTotalNum = Integer.valueOf(sa_parts.count);
            List<Part> list = sa_parts.data;

            // remove invalid parts
            if (mPage == 1) {
                // A first-page load restarts the dropped-part tally, so it covers only the pages
                // fetched in this pass.
                invalidPartCount = 0;
            }
            removeInvalidParts(list);

            // When nothing is left after filtering, the empty view appears only on page 1; on
            // later pages the rows already held stay visible.
            if (list == null || list.size() < 1) {
                if(mPage == 1){
                    showLoaded(R.drawable.ic_content_empty, R.string.no_data);
                }
            } else {
                // Appends to the rows already held and hands the whole list to the adapter before
                // switching to the data view.
                dataList.addAll(list);
                adapter.setDatas(dataList);
                showDataView();
            }

            // Example: count 10, and page 1 brings 8 parts, 1 of them "FFFFFF". Then 7 held plus 1
            // dropped is 8, below 10, so footer status 1 is set and mPage becomes 2. Page 2 brings
            // 2 valid parts: 9 plus 1 is 10, not below 10, so the else branch runs and mTotalNum
            // becomes 9.
            if ((dataList.size() + invalidPartCount) < mTotalNum) {
                footerView.setLoadStatus(1);
                mPage++;
            } else {
                // All is in: the base's load-more check compares mTotalNum with the rows held, so
                // the dropped "FFFFFF" parts no longer count.
                mTotalNum = dataList.size();
                // If everything fit on page 1, the footer is removed from the list instead of
                // being marked; later pages set status 2.
                if(mPage == 1){
                    listView.removeFooterView(footerView);
                }else {
                    footerView.setLoadStatus(2);
                }
            }

        }
    }

    /**
     * Removes in place every part whose pid equals "FFFFFF" in any letter case, adding one to
     * invalidPartCount per removal. A null or empty list, or a null pid, is left alone.
     */
    private void removeInvalidParts(List<Part> list) {
        if (list == null || list.size() < 1) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            if ("FFFFFF".equalsIgnoreCase(list.get(i).pid)) {
                invalidPartCount ++;
                list.remove(i);
                // Steps back after a removal so the element shifted into slot i is checked too.
                // For [A, FFFFFF, ffffff, B], both middle entries go and the tally rises by 2.
                i--;
            }
        }
    }

    /**
     * 长按无线遥控器
     */
    private void longClickRemote(final Part part) {
        // Menu for a type "0" part, built from remote_operation and titled with its pid. The local
        // StringAdapter shadows the list's adapter field inside this method.
        StringAdapter adapter = new StringAdapter(getActivity());
        List<String> list = new ArrayList<>();
        String[] strArray = getResources().getStringArray(R.array.remote_operation);
        Collections.addAll(list, strArray);
        adapter.setDatas(list);
        listDialogFgt = new ListDialogFgt.Builder<String>()
                .setTitle(part.pid)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Entry 0 deletes and entry 1 opens the rename dialog; any other entry
                        // does nothing.
                        if (position == 0) {
                            deleteRemote(part);
                        } else if (position == 1) {
                            modRemoteName(part);
                        }
                    }
                })
                .setAdapter(adapter)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
    }

    /**
     * 删除无线遥控器
     *
     * @param part
     */
    private void deleteRemote(Part part) {
        // A null part is ignored.
        if (part == null) {
            return;
        }

        // Copies the part's type, mode, ctrl, pid and name into a Remote for the delete request.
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

        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        reqBean.clientId = deleteRemoteReqBean.phoneid;
        reqBean.pwd = devicePwd;
        reqBean.mac = deviceId;
        reqBean.dataJson = new Gson().toJson(deleteRemoteReqBean);
        OperateDeviceHelper complexControlHelper = new OperateDeviceHelper();
        // Deletes go through OperateDeviceHelper.operateDevice, while the setters use
        // AnHomeOperateDeviceHelper.operateDeviceBackRaw. The loading dialog here cannot be
        // cancelled by the user.
        deleteRemoteSubscriptionList = complexControlHelper.operateDevice(5 * 1000, reqBean, new RxCallback<DeleteRemoteRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(DeleteRemoteRespBean deleteRemoteRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                // Passes on the part captured from the long press, so a successful delete removes
                // that same object from the list.
                handleDeleteRemoteResp(deleteRemoteRespBean, part);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable error) {
                dismissDialogLossState(loadingDialogFgt);

                if (error.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(getActivity(), R.string.net_error);
                }else {
                    ToastHelper.showShortToast(getActivity(), R.string.fail);
                }
            }
        }, DeleteRemoteRespBean.class);
    }

    /**
     * A null reply or a result other than "0" shows the failure toast and keeps the row.
     */
    private void handleDeleteRemoteResp(DeleteRemoteRespBean deleteRemoteRespBean, Part part) {
        if (deleteRemoteRespBean == null) {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            return;
        }

        // On "0" the part leaves the adapter's list and mTotalNum drops by one, keeping the total
        // equal to the rows held. For example, 9 rows with a total of 9 become 8 and 8, so the
        // base's load-more check still finds nothing outstanding.
        if ("0".equals(deleteRemoteRespBean.result)) {
            adapter.getDatas().remove(part);
            mTotalNum--;
            adapter.notifyDataSetChanged();
        } else {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
        }
    }

    /**
     * 修改无线遥控器名称
     *
     * @param part
     */
    private void modRemoteName(final Part part) {
        // Rename dialog titled with the pid; Cancel only dismisses it.
        editDialogFgt = new EditDialogFgt.Builder()
                .setTitle(part.pid)
                .setNegative(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trimming makes whitespace-only input such as "   " empty, so it is
                        // refused with a toast and the dialog stays open.
                        String name = editDialogFgt.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            ToastHelper.showShortToast(getActivity(), R.string.content_cannot_empty);
                            return;
                        }
                        // Writes the new name into the Part that the list itself holds, then sends
                        // it through modRemote and closes the dialog without waiting for the
                        // reply.
                        part.name = name;
                        modRemote(part);
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .build();
        showDialogFgt(editDialogFgt, "editDialogFgt");
    }

    /**
     * 设置无线遥控器
     */
    private void modRemote(Part part) {
        // Sends the full state of a type "0" part after a rename or a row control change; a null
        // part is ignored.
        if (part == null) {
            return;
        }

        SetIscRemoteReqBean setIscRemoteReqBean = new SetIscRemoteReqBean();
        setIscRemoteReqBean.deviceid = deviceId;
        setIscRemoteReqBean.modelid = dvtype;
        Remote remoteItem = new Remote();
        remoteItem.remoteid = part.pid;
        remoteItem.remotename = part.name;
        remoteItem.remotectrl = part.ctrl;
        remoteItem.remotemode = part.mode;
        remoteItem.remotetype = part.type;
        setIscRemoteReqBean.sa_remote = remoteItem;

        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        reqBean.clientId = setIscRemoteReqBean.phoneid;
        reqBean.pwd = devicePwd;
        // mac is read back from the request's deviceid, which was set to deviceId just above, so
        // it matches the other requests.
        reqBean.mac = setIscRemoteReqBean.deviceid;
        reqBean.dataJson = new Gson().toJson(setIscRemoteReqBean);
        AnHomeOperateDeviceHelper complexControlHelper = new AnHomeOperateDeviceHelper();
        // Parses the reply as SetIscRemoteRespBean; the callbacks otherwise match deleteRemote.
        modRemoteSubscriptionList = complexControlHelper.operateDeviceBackRaw(5 * 1000, reqBean, new RxCallback<SetIscRemoteRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetIscRemoteRespBean setIscRemoteRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                handleModRemoteResp(setIscRemoteRespBean);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable error) {
                dismissDialogLossState(loadingDialogFgt);

                if (error.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(getActivity(), R.string.net_error);
                }else {
                    ToastHelper.showShortToast(getActivity(), R.string.fail);
                }
            }
        }, SetIscRemoteRespBean.class);

    }

    /**
     * On "0" it shows a success toast and redraws the list so the changed part is shown; a null
     * reply or any other result shows the failure toast. The bell, lock and zone handlers show no
     * success toast.
     */
    private void handleModRemoteResp(SetIscRemoteRespBean bean) {
        if (bean == null) {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            return;
        }

        if ("0".equals(bean.result)) {
            ToastHelper.showShortToast(getActivity(), R.string.success);
            adapter.notifyDataSetChanged();
        } else {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
        }
    }

    /**
     * 长按报警
     */
    private void longClickBell(final Part part) {
        // Picks the menu strings by mode: bell_operation_open when mode is "1",
        // bell_operation_close for any other mode.
        String[] strArray;
        if ("1".equals(part.mode)) {
            strArray = getResources().getStringArray(R.array.bell_operation_open);
        } else {
            strArray = getResources().getStringArray(R.array.bell_operation_close);
        }
        List<String> list = new ArrayList<>();
        Collections.addAll(list, strArray);
        StringAdapter adapter = new StringAdapter(getActivity());
        adapter.setDatas(list);
        listDialogFgt = new ListDialogFgt.Builder<String>()
                .setTitle(part.pid)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Entry 0 deletes, entry 1 renames and entry 2 flips the mode, then sends
                        // it at once through modBell.
                        if (position == 0) {
                            deleteBell(part);
                        } else if (position == 1) {
                            modBellName(part);
                        } else if (position == 2) {
                            if ("1".equals(part.mode)) {
                                // Mode "1" becomes "2", and any other mode, "2" or not, becomes
                                // "1"; the change is made on the part the list holds before the
                                // request is sent.
                                part.mode = "2";
                            } else {
                                part.mode = "1";
                            }
                            modBell(part);
                        }
                    }
                })
                .setAdapter(adapter)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
    }

    /**
     * 删除报警
     */
    private void deleteBell(Part part) {
        // Deletes a type "20" part; null is ignored. The request carries the part's type, mode,
        // ctrl, pid and name in a Bell.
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

        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        reqBean.clientId = deleteBellReqBean.phoneid;
        reqBean.pwd = devicePwd;
        reqBean.mac = deleteBellReqBean.deviceid;
        reqBean.dataJson = new Gson().toJson(deleteBellReqBean);
        OperateDeviceHelper complexControlHelper = new OperateDeviceHelper();
        deleteBellSubscriptionList = complexControlHelper.operateDevice(5 * 1000, reqBean, new RxCallback<DeleteBellRespBean>() {
            @Override
            public void onStart() {
                // Builds a dialog only when the field is null; otherwise the instance already in
                // the field is shown again under the "loading" tag.
                if (loadingDialogFgt == null){
                    loadingDialogFgt = new LoadingDialogFgt.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false).build();
                }
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(DeleteBellRespBean deleteBellRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseDeleteBellResp(deleteBellRespBean, part);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable error) {
                dismissDialogLossState(loadingDialogFgt);

                if (error.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(getActivity(), getString(R.string.net_error));
                }else {
                    ToastHelper.showShortToast(getActivity(), R.string.fail);
                }
            }
        }, DeleteBellRespBean.class);
    }

    /**
     * Follows the same rule as handleDeleteRemoteResp: only "0" removes the part and lowers
     * mTotalNum by one; anything else, including a null reply, shows the failure toast.
     */
    private void parseDeleteBellResp(DeleteBellRespBean deleteBellRespBean, Part part) {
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
     * 修改报警名称
     */
    private void modBellName(final Part part) {
        // Same flow as modRemoteName: a trimmed, non-empty name is written into the part and sent
        // through modBell.
        editDialogFgt = new EditDialogFgt.Builder()
                .setTitle(part.pid)
                .setNegative(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = editDialogFgt.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            ToastHelper.showShortToast(getActivity(), R.string.content_cannot_empty);
                            return;
                        }
                        part.name = name;
                        modBell(part);
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .build();
        showDialogFgt(editDialogFgt, "editDialogFgt");
    }

    /**
     * 设置报警
     */
    private void modBell(Part part) {
        // Sends a type "20" part's full state after a rename, a mode flip from the long-press menu
        // or a row control change; a null part is ignored.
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

        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        reqBean.clientId = setIscBellReqBean.phoneid;
        reqBean.pwd = devicePwd;
        reqBean.mac = deviceId;
        reqBean.dataJson = new Gson().toJson(setIscBellReqBean);

        AnHomeOperateDeviceHelper complexControlHelper = new AnHomeOperateDeviceHelper();
        // Callbacks match those of the other setters; only the reply handler differs.
        modBellSubscriptionList = complexControlHelper.operateDeviceBackRaw(5 * 1000, reqBean, new RxCallback<SetIscRemoteRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetIscRemoteRespBean setIscRemoteRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                handleModBellResp(setIscRemoteRespBean);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable error) {
                dismissDialogLossState(loadingDialogFgt);

                if (error.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(getActivity(), R.string.net_error);
                }else {
                    ToastHelper.showShortToast(getActivity(), R.string.fail);
                }
            }
        }, SetIscRemoteRespBean.class);

    }

    /**
     * Redraws the list on "0" and shows the failure toast on a null reply or any other result.
     */
    private void handleModBellResp(SetIscRemoteRespBean bean) {
        if (bean == null) {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            return;
        }

        if ("0".equals(bean.result)) {
            adapter.notifyDataSetChanged();
        } else {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
        }
    }

    /**
     * 长按电锁
     */
    private void longClickLock(final Part part) {
        // The menu strings depend on mode as in longClickBell, but only entries 0 (delete) and 1
        // (rename) act here.
        String[] strArray;
        if ("1".equals(part.mode)) {
            strArray = getResources().getStringArray(R.array.lock_operation_open);
        } else {
            strArray = getResources().getStringArray(R.array.lock_operation_close);
        }
        List<String> list = new ArrayList<>();
        Collections.addAll(list, strArray);
        StringAdapter adapter = new StringAdapter(getActivity());
        adapter.setDatas(list);
        listDialogFgt = new ListDialogFgt.Builder<String>()
                .setTitle(part.pid)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            deleteLock(part);
                        } else if (position == 1) {
                            modLockName(part);
                        }
                    }
                })
                .setAdapter(adapter)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
    }

    /**
     * 删除电锁
     */
    private void deleteLock(Part part) {
        // Deletes a type "21" part by copying its type, mode, ctrl, pid and name into a Lock; a
        // null part is ignored.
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

        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        reqBean.clientId = deleteLockReqBean.phoneid;
        reqBean.pwd = devicePwd;
        reqBean.mac = deviceId;
        reqBean.dataJson = new Gson().toJson(deleteLockReqBean);

        OperateDeviceHelper complexControlHelper = new OperateDeviceHelper();
        deleteLockSubscriptionList = complexControlHelper.operateDevice(5 * 1000, reqBean, new RxCallback<DeleteLockRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(DeleteLockRespBean deleteLockRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseDeleteLockResp(deleteLockRespBean, part);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable error) {
                dismissDialogLossState(loadingDialogFgt);

                if (error.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(getActivity(), getString(R.string.net_error));
                }else {
                    ToastHelper.showShortToast(getActivity(), R.string.fail);
                }
            }
        }, DeleteLockRespBean.class);
    }

    /**
     * Only "0" removes the part and lowers mTotalNum; a null reply or any other result shows the
     * failure toast and keeps the row.
     */
    private void parseDeleteLockResp(DeleteLockRespBean deleteLockRespBean, Part part) {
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
     * 修改电锁名称
     */
    private void modLockName(final Part part) {
        // Same flow as the other rename dialogs: a trimmed, non-empty name is written into the
        // part and sent through modLock.
        editDialogFgt = new EditDialogFgt.Builder()
                .setTitle(part.pid)
                .setNegative(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = editDialogFgt.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            ToastHelper.showShortToast(getActivity(), R.string.content_cannot_empty);
                            return;
                        }
                        part.name = name;
                        modLock(part);
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .build();
        showDialogFgt(editDialogFgt, "editDialogFgt");
    }

    /**
     * 设置电锁
     */
    private void modLock(Part part) {
        // Sends a type "21" part's full state after a rename or a row control change; a null part
        // is ignored.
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

        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        reqBean.clientId = setIscLockReqBean.phoneid;
        reqBean.pwd = devicePwd;
        reqBean.mac = deviceId;
        reqBean.dataJson = new Gson().toJson(setIscLockReqBean);

        AnHomeOperateDeviceHelper complexControlHelper = new AnHomeOperateDeviceHelper();
        modLockSubscriptionList = complexControlHelper.operateDeviceBackRaw(5 * 1000, reqBean, new RxCallback<SetIscLockRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetIscLockRespBean setIscLockRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseModLock(setIscLockRespBean);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable error) {
                dismissDialogLossState(loadingDialogFgt);

                if (error.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(getActivity(), R.string.net_error);
                }else {
                    ToastHelper.showShortToast(getActivity(), R.string.fail);
                }
            }
        }, SetIscLockRespBean.class);
    }

    /**
     * Only reports failure. A null reply or a result other than "0" shows a toast, while "0"
     * neither shows a toast nor redraws the list.
     */
    private void parseModLock(SetIscLockRespBean bean) {
        if (bean == null) {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            return;
        }

        if (!"0".equals(bean.result)) {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
        }
    }

    /**
     * 长按其他
     */
    private void longClickZone(final Part part) {
        // Menu for every part whose type is not "0", "20" or "21". Entry 0 deletes, 1 renames, 2
        // opens the type picker and 3 opens the mode picker.
        String[] strArray;
        strArray = getResources().getStringArray(R.array.others_operation);
        List<String> list = new ArrayList<>();
        Collections.addAll(list, strArray);
        StringAdapter adapter = new StringAdapter(getActivity());
        adapter.setDatas(list);
        listDialogFgt = new ListDialogFgt.Builder<String>()
                .setTitle(part.pid)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            deleteZone(part);
                        } else if (position == 1) {
                            modeZoneName(part);
                        } else if(position == 2){
                            modZoneType(part);
                        }else if(position == 3){
                            modZoneMode(part);
                        }
                    }
                })
                .setAdapter(adapter)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
    }

    /**
     * 删除防区
     */
    private void deleteZone(Part part) {
        // Deletes a zone part by copying its type, mode, ctrl, pid and name into a Zone; a null
        // part is ignored.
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

        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        reqBean.clientId = deleteZoneReqBean.phoneid;
        reqBean.pwd = devicePwd;
        reqBean.mac = deviceId;
        reqBean.dataJson = new Gson().toJson(deleteZoneReqBean);

        OperateDeviceHelper complexControlHelper = new OperateDeviceHelper();
        deleteZoneSubscriptionList = complexControlHelper.operateDevice(5 * 1000, reqBean, new RxCallback<DeleteZoneRespBean>() {
            @Override
            public void onStart() {
                // As in deleteBell, the dialog is built only when the field is still null.
                if (loadingDialogFgt == null){
                    loadingDialogFgt = new LoadingDialogFgt.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false).build();
                }
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(DeleteZoneRespBean deleteZoneRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseDeleteZoneResp(deleteZoneRespBean, part);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable error) {
                dismissDialogLossState(loadingDialogFgt);

                if (error.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(getActivity(), R.string.net_error);
                }else {
                    ToastHelper.showShortToast(getActivity(), R.string.fail);
                }
            }
        }, DeleteZoneRespBean.class);
    }

    /**
     * Only "0" removes the part from the adapter's list and lowers mTotalNum; a null reply or any
     * other result shows the failure toast.
     */
    private void parseDeleteZoneResp(DeleteZoneRespBean deleteZoneRespBean, Part part) {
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
     * 修改防区名称
     */
    private void modeZoneName(final Part part) {
        // Same flow as the other rename dialogs: a trimmed, non-empty name is written into the
        // part and sent through modZone.
        editDialogFgt = new EditDialogFgt.Builder()
                .setTitle(part.pid)
                .setNegative(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = editDialogFgt.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            ToastHelper.showShortToast(getActivity(), R.string.content_cannot_empty);
                            return;
                        }
                        part.name = name;
                        modZone(part);
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .build();
        showDialogFgt(editDialogFgt, "editDialogFgt");
    }

    /**
     * Sends a zone part's full state after a rename, a pick in the type or mode dialog, or a row
     * control change; a null part is ignored.
     */
    private void modZone(Part part) {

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

        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        reqBean.clientId = setIscZoneReqBean.phoneid;
        reqBean.pwd = devicePwd;
        reqBean.mac = deviceId;
        reqBean.dataJson = new Gson().toJson(setIscZoneReqBean);

        AnHomeOperateDeviceHelper complexControlHelper = new AnHomeOperateDeviceHelper();
        modZoneSubscriptionList = complexControlHelper.operateDeviceBackRaw(5 * 1000, reqBean, new RxCallback<SetIscZoneRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetIscZoneRespBean setIscZoneRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseModZoneResp(setIscZoneRespBean);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable error) {
                dismissDialogLossState(loadingDialogFgt);

                if (error.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(getActivity(), R.string.net_error);
                }else {
                    ToastHelper.showShortToast(getActivity(), R.string.fail);
                }
            }
        }, SetIscZoneRespBean.class);
    }

    /**
     * Redraws the list on "0" so a new name, type or mode shows; a null reply or any other result
     * shows the failure toast.
     */
    private void parseModZoneResp(SetIscZoneRespBean bean) {
        if (bean == null) {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            return;
        }

        if ("0".equals(bean.result)) {
            adapter.notifyDataSetChanged();
        } else {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
        }
    }

    /**
     * 修改防区类型
     */
    private void modZoneType(final Part part) {
        // Type picker built from parts_sec_type and titled with the pid.
        String[] strArray = getResources().getStringArray(R.array.parts_sec_type);
        List<String> list = new ArrayList<>();
        Collections.addAll(list, strArray);
        StringAdapter adapter = new StringAdapter(getActivity());
        adapter.setDatas(list);
        listDialogFgt = new ListDialogFgt.Builder<String>()
                .setTitle(part.pid)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The chosen position plus one becomes the type text, so the third entry
                        // sets "3". It is sent at once, and because the part changes in place, its
                        // next long press routes by the new code.
                        part.type = String.valueOf(position+1);
                        modZone(part);
                    }
                })
                .setAdapter(adapter)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
    }

    /**
     * 修改防区模式
     */
    private void modZoneMode(final Part part) {
        // Mode picker built from parts_modes. The chosen position plus one becomes the mode, so
        // the first entry sets "1", and modZone sends it at once.
        String[] strArray = getResources().getStringArray(R.array.parts_modes);
        List<String> list = new ArrayList<>();
        Collections.addAll(list, strArray);
        StringAdapter adapter = new StringAdapter(getActivity());
        adapter.setDatas(list);
        listDialogFgt = new ListDialogFgt.Builder<String>()
                .setTitle(part.pid)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        part.mode = String.valueOf(position+1);
                        modZone(part);
                    }
                })
                .setAdapter(adapter)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
    }

    /**
     * 开启DM
     */
    private void openDm() {
        // The DM request carries only id and model; the toolbar's DM item calls this directly.
        OpenIscDmReqBean openIscDmReqBean = new OpenIscDmReqBean();
        openIscDmReqBean.deviceid = deviceId;
        openIscDmReqBean.modelid = dvtype;

        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        reqBean.clientId = openIscDmReqBean.phoneid;
        reqBean.pwd = devicePwd;
        reqBean.mac = deviceId;
        reqBean.dataJson = new Gson().toJson(openIscDmReqBean);

        OperateDeviceHelper complexControlHelper = new OperateDeviceHelper();
        // Uses operateDevice like the deletes; the dialog cannot be cancelled by the user.
        openDmSubscriptionList = complexControlHelper.operateDevice(5*1000, reqBean, new RxCallback<OpenDmRespBean>(){
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(OpenDmRespBean openDmRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseOpenDmResp(openDmRespBean);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable error) {
                dismissDialogLossState(loadingDialogFgt);

                if (error.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(App.sInstance, getString(R.string.net_error));
                }else {
                    ToastHelper.showShortToast(App.sInstance, R.string.fail);
                }
            }
        }, OpenDmRespBean.class);
    }

    /**
     * Reports only failure: a null reply or a result other than "0" shows the toast, and success
     * shows nothing.
     */
    private void parseOpenDmResp(OpenDmRespBean openDmRespBean) {
        if (openDmRespBean == null){
            ToastHelper.showShortToast(App.sInstance, R.string.fail);
            return;
        }

        if (!"0".equals(openDmRespBean.result)){
            ToastHelper.showShortToast(App.sInstance, R.string.fail);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the pressed button to the state code sent, arm "2", bypass "3" and disarm "1",
        // which is the inverse of initAnHomeState. The click has already checked the button, and
        // the reply handlers restore whichever one deviceState confirms.
        if(v == mArm){
            setAnHomeState("2");
        }else if(v == mBypass){
            setAnHomeState("3");
        }else if(v == mDisArm){
            setAnHomeState("1");
        }
    }

    /**
     * 布防撤防
     */
    private void setAnHomeState(final String newState){
        // Builds the state request with the new code in sa_ctrl.
        SetAnHomeStateReqBean setAnHomeStateReqBean = new SetAnHomeStateReqBean();
        setAnHomeStateReqBean.deviceid = deviceId;
        setAnHomeStateReqBean.sa_ctrl = newState;
        setAnHomeStateReqBean.modelid = dvtype;

        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        reqBean.clientId = setAnHomeStateReqBean.phoneid;
        reqBean.pwd = devicePwd;
        reqBean.mac = deviceId;
        reqBean.dataJson = new Gson().toJson(setAnHomeStateReqBean);

        // The transport comes from App.getDeviceReqType: "http" or "udp" in any letter case picks
        // that path alone, and any other value, null included, uses the combined operateDevice
        // path.
        if("http".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {
            setAnHomeStateByHttp(reqBean, newState);
        }else if("udp".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {
            setAnHomeStateByUdp(reqBean, newState);
        }else {
            setAnHomeStateByHttpAndUdp(reqBean, newState);
        }
    }

    private void setAnHomeStateByHttp(OperateDeviceByAccessServerReqBean reqBean, final String newState){
        // The call below is static, so the helper instance created here is not used by it.
        new OperateDeviceHelper();
        // Keeps the single Subscription this path returns. onCompleted and onError both re-check
        // the button for deviceState, which parseAnHomeStateResp changes only on result "0".
        operateDeviceByHttp = OperateDeviceHelper.operateDeviceByHttp(reqBean, new RxCallback<SetAnHomeStateRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetAnHomeStateRespBean setAnHomeStateRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseAnHomeStateResp(setAnHomeStateRespBean, newState);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
                initAnHomeState(deviceState);
            }

            @Override
            public void onError(Throwable error) {
                dismissDialogLossState(loadingDialogFgt);

                if (error.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(App.sInstance, getString(R.string.net_error));
                }else {
                    ToastHelper.showShortToast(App.sInstance, R.string.fail);
                }

                initAnHomeState(deviceState);
            }
        }, SetAnHomeStateRespBean.class);
    }

    private void setAnHomeStateByUdp(OperateDeviceByAccessServerReqBean reqBean, final String newState){
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        // RxCallback2 reports completion with a success flag, but the buttons are restored from
        // deviceState either way, so only a "0" reply seen in onNext changes the state.
        operateDeviceByUdp = operateDeviceHelper.operateDeviceByUdp(3, 5000, reqBean, new RxCallback2<SetAnHomeStateRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetAnHomeStateRespBean setAnHomeStateRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseAnHomeStateResp(setAnHomeStateRespBean, newState);
            }

            @Override
            public void onCompleted(boolean isSucceed) {
                dismissDialogLossState(loadingDialogFgt);
                initAnHomeState(deviceState);
            }

            @Override
            public void onError(Throwable error) {
                dismissDialogLossState(loadingDialogFgt);

                if (error.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(App.sInstance, getString(R.string.net_error));
                }else {
                    ToastHelper.showShortToast(App.sInstance, R.string.fail);
                }

                initAnHomeState(deviceState);
            }
        }, SetAnHomeStateRespBean.class);
    }

    private void setAnHomeStateByHttpAndUdp(OperateDeviceByAccessServerReqBean reqBean, final String newState){
        OperateDeviceHelper complexControlHelper = new OperateDeviceHelper();
        // The combined path returns a subscription list, stored in setStateSubscriptionList; the
        // dialog and restore steps match the single transports.
        setStateSubscriptionList = complexControlHelper.operateDevice(5*1000, reqBean, new RxCallback<SetAnHomeStateRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetAnHomeStateRespBean setAnHomeStateRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseAnHomeStateResp(setAnHomeStateRespBean, newState);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
                initAnHomeState(deviceState);
            }

            @Override
            public void onError(Throwable error) {
                dismissDialogLossState(loadingDialogFgt);

                if (error.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(App.sInstance, getString(R.string.net_error));
                }else {
                    ToastHelper.showShortToast(App.sInstance, R.string.fail);
                }

                initAnHomeState(deviceState);
            }
        }, SetAnHomeStateRespBean.class);
    }

    /**
     * Example: deviceState is "1" and the user taps arm. A reply with result "0" makes deviceState
     * "2", and arm stays checked. A reply with result "1" keeps deviceState "1" and re-checks
     * disarm without a toast. A null reply also re-checks disarm and shows the failure toast.
     */
    private void parseAnHomeStateResp(SetAnHomeStateRespBean setAnHomeStateRespBean, String newState){
        if (setAnHomeStateRespBean == null){
            Toast.makeText(App.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
            initAnHomeState(deviceState);
            return;
        }

        // Only result "0" commits the new state. Any other result leaves deviceState alone, and
        // the buttons are restored here, since the combined transport never calls onCompleted.
        if ("0".equals(setAnHomeStateRespBean.result)){
            deviceState = newState;
        }
        initAnHomeState(deviceState);
    }

    @Override
    public void unSubscribeAll(){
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
        // The http and udp state paths each return one Subscription rather than a list, so they
        // are checked directly.
        if (operateDeviceByUdp != null && !operateDeviceByUdp.isUnsubscribed()){
            operateDeviceByUdp.unsubscribe();
        }

        if (operateDeviceByHttp != null && !operateDeviceByHttp.isUnsubscribed()){
            operateDeviceByHttp.unsubscribe();
        }
    }

    /**
     * Accepts a null or empty list and skips null or already-ended entries; a second call on the
     * same list finds them ended and does nothing.
     */
    private void unSubscribeOne(List<Subscription> subscriptionList){
        if (subscriptionList != null && subscriptionList.size() > 0){
            for (Subscription subscription : subscriptionList){
                if (subscription != null && !subscription.isUnsubscribed()){
                    subscription.unsubscribe();
                }
            }
        }
    }

    // set contentView
    @Override
    protected int getLayout() {
        // The layout must hold the toolbar, rg_group and the three state buttons that
        // onViewCreated looks up, since the toolbar is used right after the lookup.
        return R.layout.fgt_anhome_main;
    }

}
