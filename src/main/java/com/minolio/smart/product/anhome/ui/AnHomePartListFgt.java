/*
 * Shows the parts of one device in a paged, pull-to-refresh list and lets the user delete, rename
 * or change them through long-press menus and through the adapter's control callback. Each page
 * request, like every edit, wraps a type-specific request bean as JSON inside an
 * OperateDeviceByAccessServerReqBean. That outer bean carries the device id and password that
 * onCreate reads from the fragment arguments. The RxCallback answers come back to handlers that
 * update the list or show a toast. Parts are split by their type string into remotes, bells, locks
 * and everything else, and each group has its own delete and set request shapes. The subscriptions
 * returned by the helpers are kept per request kind and cancelled in onDestroy, while one loading
 * dialog field is shared by every edit request.
 */
package com.minolio.smart.product.anhome.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.minolio.base.adapter.StringAdapter;
import com.minolio.base.dialog.EditDialogFgt;
import com.minolio.base.dialog.ListDialogFgt;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.ui.SimpleRefreshAndLoadMoreListFgt;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.product.anhome.adapter.PartListAdapter;
import com.minolio.smart.product.anhome.bean.Part;
import com.minolio.smart.product.anhome.bean.req.Bell;
import com.minolio.smart.product.anhome.bean.req.DeleteBellReqBean;
import com.minolio.smart.product.anhome.bean.req.DeleteLockReqBean;
import com.minolio.smart.product.anhome.bean.req.DeleteRemoteReqBean;
import com.minolio.smart.product.anhome.bean.req.DeleteZoneReqBean;
import com.minolio.smart.product.anhome.bean.req.GetAnHomePartsReqBean;
import com.minolio.smart.product.anhome.bean.req.Lock;
import com.minolio.smart.product.anhome.bean.req.Remote;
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
import com.minolio.smart.product.anhome.bean.resp.SetIscLockRespBean;
import com.minolio.smart.product.anhome.bean.resp.SetIscRemoteRespBean;
import com.minolio.smart.product.anhome.bean.resp.SetIscZoneRespBean;
import com.minolio.smart.product.anhome.bll.AnHomeOperateDeviceHelper;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

/**
 * Uses Part rows on top of the base list fragment. The base supplies mPage, mTotalNum, dataList,
 * adapter, listView and footerView, which this class reads and writes. The three interfaces make
 * it the subscription releaser, the row long-press listener and the receiver of row events from
 * PartListAdapter.
 */
public class AnHomePartListFgt extends SimpleRefreshAndLoadMoreListFgt<Part> implements ReleaseRxJavaSubscriber, AdapterView.OnItemLongClickListener, PartListAdapter.IPartControlListener {
    private static final String TAG="AnHomePartListFgt";
    /**
     * Holds the subscriptions of the latest page request, and each field below does the same for
     * one request kind. Every call replaces the list its field held, so unSubscribeAll reaches
     * only the most recent request of each kind.
     */
    private List<Subscription> getPartListSubscriptionList;
    private List<Subscription> deleteRemoteSubscriptionList;
    private List<Subscription> modRemoteSubscriptionList;
    private List<Subscription> deleteBellSubscriptionList;
    private List<Subscription> modBellSubscriptionList;
    private List<Subscription> deleteLockSubscriptionList;
    private List<Subscription> modLockSubscriptionList;
    private List<Subscription> deleteZoneSubscriptionList;
    private List<Subscription> modZoneSubscriptionList;

    /**
     * Shared by all edit and delete requests. Most onStart callbacks build a new dialog and store
     * it here, while deleteBell and deleteZone reuse whatever is stored. Every callback dismisses
     * whatever the field holds at that moment.
     */
    private LoadingDialogFgt loadingDialogFgt;
    /**
     * Copied from the arguments in onCreate and put into every request: dvtype as modelid,
     * deviceId as both deviceid and mac, and devicePwd as pwd.
     */
    private String dvtype;
    private String deviceId;
    private String devicePwd;
    /**
     * Counts the parts with pid "FFFFFF" dropped from the pages loaded so far. It is reset on page
     * 1 and added to dataList.size() when deciding whether the server has more rows.
     */
    private int invalidPartCount = 0;
    /**
     * Hold the menu and rename dialogs last built. The button listeners read editDialogFgt at
     * click time, so they act on the latest dialog stored here.
     */
    private ListDialogFgt listDialogFgt;
    private EditDialogFgt editDialogFgt;
    /**
     * The system uses this constructor when it re-creates the fragment, with the arguments that
     * the other constructor set.
     */
    public AnHomePartListFgt(){
    }

    /**
     * The device fields are kept in the arguments, and onCreate reads them. Lint's ValidFragment
     * check is suppressed for it.
     */
    @SuppressLint("ValidFragment")
    public AnHomePartListFgt(boolean isShowFooterView, boolean showLoadingView, String deviceId, String devicePwd, String dvtype) {
        super(isShowFooterView, showLoadingView);
        // getArguments() must already return a Bundle at this point, because the values are
        // written into the existing arguments rather than into a new Bundle passed to
        // setArguments.
        getArguments().putString("deviceId", deviceId);
        getArguments().putString("devicePwd", devicePwd);
        getArguments().putString("dvtype", dvtype);
        // Kept across a rotation, so the system does not re-create it.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getString gives null for a missing key, so a fragment built without these
        // arguments sends null id, password and modelid in every request.
        deviceId = getArguments().getString("deviceId");
        devicePwd = getArguments().getString("devicePwd");
        dvtype = getArguments().getString("dvtype");
    }

    @Override
    protected void listViewInit(View view){
        // listView only exists after the base call, so the long-press listener is attached
        // afterwards. onItemLongClick returns true, which keeps the press from also being
        // delivered as a click.
        super.listViewInit(view);
        listView.setOnItemLongClickListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the held requests after the base teardown, so they stop delivering to callbacks
        // that use the adapter, dialogs and getActivity().
        unSubscribeAll();
    }

    @Override
    protected void adapterInit() {
        // The listener is set right after the adapter is created, so row events from the adapter
        // reach changeStateCallback.
        adapter = new PartListAdapter(getActivity());
        ((PartListAdapter)adapter).setIPartControlListener(this);
    }

    @Override
    protected void clickStateView(int tag) {
        Logger.e(TAG, "clickStateView");
        // Only tag 1 acts: it shows the loading view and fetches the page that mPage currently
        // points at.
        if(tag == 1){
            this.showLoading(R.string.loading);
            this.loadData();
        }
    }

    @Override
    protected void loadData() {
        // Every load goes through getPartList, whether it is the first page or a further one, and
        // mPage is sent as the page number.
        getPartList();
    }

    /**
     * 获取配件列表
     */
    private void getPartList() {
        // Blocks the calling thread for 500 ms before the request is built. If the sleep is
        // interrupted, the stack trace is printed and the request still goes out.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        GetAnHomePartsReqBean getAnHomePartsReqBean = new GetAnHomePartsReqBean();
        getAnHomePartsReqBean.deviceid = deviceId;
        getAnHomePartsReqBean.modelid = dvtype;
        // The page number is sent as text, so mPage 2 becomes "2".
        getAnHomePartsReqBean.page = String.valueOf(mPage);

        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        // clientId is taken from the request bean's phoneid, which this class never assigns, so it
        // carries whatever GetAnHomePartsReqBean holds when created.
        operateDeviceByAccessServerReqBean.clientId = getAnHomePartsReqBean.phoneid;
        operateDeviceByAccessServerReqBean.mac = deviceId;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        // The inner bean becomes the JSON payload, and the outer bean carries that payload
        // together with the device address and password.
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(getAnHomePartsReqBean);
        // Page loads use operateDeviceBackRaw with the response class for parsing. No loading
        // dialog is shown here; the refresh state is ended by refreshFinished in onNext and
        // onError.
        getPartListSubscriptionList = new AnHomeOperateDeviceHelper().operateDeviceBackRaw(5000, operateDeviceByAccessServerReqBean, new RxCallback<GetAnHomePartsRespBean>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(GetAnHomePartsRespBean respBean) {
                Logger.d("AnHomePartListFgt","loadData-onNext");
                // refreshFinished runs before parsing, so the refresh state ends even if parsing
                // throws.
                refreshFinished();
                //处理服务端返回的数据
                parseGetPartList(respBean);
            }

            @Override
            public void onError(Throwable e) {
                refreshFinished();
                // Any error shows the failure view, on later pages as well as on the first.
                showLoaded(R.drawable.ic_content_fail, R.string.load_fail);
            }
        }, GetAnHomePartsRespBean.class);

    }

    /**
     * 解析配件列表
     * @param getAnHomePartsRespBean getAnHomePartsRespBean
     */
    private void parseGetPartList(GetAnHomePartsRespBean getAnHomePartsRespBean) {
        // A null response counts as a failure. On the first page the whole view shows the failure
        // state; on later pages only the footer is set to status 3, and mPage is not advanced.
        if(getAnHomePartsRespBean == null){
            if(mPage == 1) {
                showLoaded(R.drawable.ic_content_fail, R.string.load_fail);
            }else{
                footerView.setLoadStatus(3);
            }
            return;
        }
        GetIscPartsResult sa_parts = getAnHomePartsRespBean.sa_parts;
        // A response without sa_parts is treated as empty. On later pages nothing changes, so the
        // footer keeps its previous status and mPage stays where it is.
        if(sa_parts == null){
            if(mPage == 1) {
                showLoaded(R.drawable.ic_content_empty, R.string.no_data);
            }
            return;
        }

        //总行数
        mTotalNum = Integer.valueOf(sa_parts.count);
        // mTotalNum was just set from count, the server total, which still includes the "FFFFFF"
        // parts. A null or non-numeric count makes Integer.valueOf throw NumberFormatException
        // inside onNext, before any rows are taken.
        List<Part> dataFromRespBean = sa_parts.data;
        if (mPage == 1) {
            // Reset only on the first page, so the number of dropped parts builds up across the
            // pages of one load sequence.
            invalidPartCount = 0;
        }
        // Filters the page in place before the empty check, so a page made only of invalid parts
        // is handled like an empty page.
        removeInvalidParts(dataFromRespBean);

        // If the page is empty after filtering, the first page shows the empty view. On later
        // pages the rows already held stay as they are, and the paging check below still runs.
        if(dataFromRespBean == null || dataFromRespBean.size() < 1){
            if(mPage == 1) {
                showLoaded(R.drawable.ic_content_empty, R.string.no_data);
            }
        } else {
            // New rows are appended to dataList, and the whole list is handed to the adapter
            // again.
            dataList.addAll(dataFromRespBean);
            adapter.setDatas(dataList);
            showDataView();
        }

        // More pages remain while the kept rows plus the dropped ones are below the server total.
        // Example: with count 25, page 1 brings 20 parts, 2 of them invalid, so 18 + 2 = 20 < 25;
        // the footer goes to status 1 and mPage becomes 2. Page 2 brings 5 parts with 1 invalid,
        // so 22 + 3 = 25 and the else branch runs.
        if(dataList.size()+invalidPartCount < mTotalNum) {
            footerView.setLoadStatus(1);
            mPage++;
        }else{
            // All is in: the base's load-more check compares mTotalNum with the rows held, so the
            // dropped "FFFFFF" parts no longer count.
            mTotalNum = dataList.size();
            if(mPage == 1) {
                // When everything fits on the first page there is nothing more to load, so the
                // footer is taken out of the list. After several pages the footer stays and is set
                // to status 2.
                listView.removeFooterView(footerView);
            }else{
                footerView.setLoadStatus(2);
            }
        }
    }

    /**
     * Removes, in place, every part whose pid equals "FFFFFF" ignoring case, adding one to
     * invalidPartCount for each. A null or empty list is left alone. A part with a null pid is
     * kept, because equalsIgnoreCase returns false for null.
     */
    private void removeInvalidParts(List<Part> parts){
        if(parts == null || parts.size() < 1){
            return;
        }

        for(int i = 0; i < parts.size(); i++){
            if("FFFFFF".equalsIgnoreCase(parts.get(i).pid)){
                invalidPartCount++;
                // After a removal the next element moves into index i, so i is stepped back to
                // check it as well. Example: [A, FFFFFF, ffffff, B] removes index 1, checks index
                // 1 again, removes it too, and leaves [A, B] with 2 added to the count.
                parts.remove(i);
                i--;
            }
        }
    }

    /**
     * 长按弹出功能列表
     * @param parent AdapterView
     * @param view view
     * @param position position
     * @param id id
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Routes on the type string: "0" goes to the remote menu, "20" to the bell menu, "21" to
        // the lock menu, and any other value, null included, to the zone menu.
        final Part part = adapter.getItem(position);
        Logger.e(TAG, "onItemLongClick-part.type:"+part.type);
        if("0".equals(part.type)){
            longClickRemote(part);
        }else if("20".equals(part.type)){
            longClickBell(part);
        }else if("21".equals(part.type)){
            longClickLock(part);
        }else{
            longClickZone(part);
        }
        return true;
    }

    private void longClickRemote(final Part part){
        // Menu positions map to actions: 0 deletes, 1 renames, and any other position does
        // nothing.
        String[] opt = getResources().getStringArray(R.array.remote_operation);
        StringAdapter remoteOperationAdapter = new StringAdapter(getActivity());
        List<String> remoteOperationList = new ArrayList<>();
        Collections.addAll(remoteOperationList, opt);
        remoteOperationAdapter.setDatas(remoteOperationList);
        // Each menu stores its dialog in listDialogFgt, replacing the previous one, and uses the
        // part's pid as its title.
        listDialogFgt = new ListDialogFgt.Builder<>()
                .setTitle(part.pid)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if(position == 0){
                            deleteRemote(part);
                        }else if(position == 1){
                            modRemoteName(part);
                        }
                    }
                })
                .setAdapter(remoteOperationAdapter)
                .build();
        // Every menu in this class is shown under the tag "listDialogFgt", and every rename dialog
        // under "editDialogFgt".
        showDialogFgt(listDialogFgt, "listDialogFgt");
    }

    @Override
    public void changeStateCallback(Part part, int position) {
        // Called by PartListAdapter. The part is sent with its current fields through the set
        // request for its type, using the same type routing as onItemLongClick. position is not
        // read.
        if("0".equals(part.type)){
            modRemote(part);
        }else if("20".equals(part.type)){
            modBell(part);
        }else if("21".equals(part.type)){
            modLock(part);
        }else{
            modZone(part);
        }
    }

    /**
     * 删除遥控
     * @param part
     */
    private void deleteRemote(Part part){
        // A null part sends nothing and shows nothing.
        if(part == null){
            return;
        }
        DeleteRemoteReqBean deleteRemoteReqBean = new DeleteRemoteReqBean();
        deleteRemoteReqBean.deviceid = deviceId;
        deleteRemoteReqBean.modelid = dvtype;
        // The delete request carries the whole part, copied field by field from Part into the
        // Remote shape.
        Remote sa_remote = new Remote();
        sa_remote.remotetype = part.type;
        sa_remote.remotemode = part.mode;
        sa_remote.remotectrl = part.ctrl;
        sa_remote.remoteid = part.pid;
        sa_remote.remotename = part.name;
        deleteRemoteReqBean.sa_remote = sa_remote;

        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = deleteRemoteReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        operateDeviceByAccessServerReqBean.mac = deviceId;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(deleteRemoteReqBean);
        // Deletes go through OperateDeviceHelper.operateDevice, not through the raw helper used
        // for loading and setting.
        deleteRemoteSubscriptionList = new OperateDeviceHelper().operateDevice(5000, operateDeviceByAccessServerReqBean, new RxCallback<DeleteRemoteRespBean>() {
            @Override
            public void onStart() {
                // A new loading dialog, which cannot be cancelled by the user, is built and stored
                // each time, replacing the shared field.
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onNext(DeleteRemoteRespBean respBean) {
                // The dialog is closed before the answer is handled, and it is closed again in
                // onCompleted and in onError, so each of these callbacks that runs closes it.
                dismissDialogLossState(loadingDialogFgt);
                handleDeleteRemoteResp(respBean, part);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // Errors whose text mentions UnknownHostException, as when the host name cannot be
                // resolved, get a long network-error toast. All other errors get a short failure
                // toast.
                if(e.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(getActivity(), R.string.net_error);
                }else {
                    ToastHelper.showShortToast(getActivity(), R.string.fail);
                }
            }
        }, DeleteRemoteRespBean.class);
    }

    private void handleDeleteRemoteResp(DeleteRemoteRespBean deleteRemoteRespBean, Part part){
        if(deleteRemoteRespBean == null){
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            return;
        }

        // Result "0" means success: the same Part object is removed from the adapter's data,
        // mTotalNum drops by one so it stays in line with the rows held, and the list redraws. Any
        // other result, null included, shows a failure toast and leaves the row in place.
        if("0".equals(deleteRemoteRespBean.result)) {
            adapter.getDatas().remove(part);
            mTotalNum--;
            adapter.notifyDataSetChanged();
        }else{
            ToastHelper.showShortToast(getActivity(), R.string.fail);
        }
    }

    private void modRemoteName(final Part part){
        // Cancel only closes the dialog. OK checks the input and then sends it.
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
                        // The input is trimmed, so a name made only of spaces counts as empty, and
                        // the early return leaves the dialog open.
                        String input = editDialogFgt.getText().toString().trim();
                        if(TextUtils.isEmpty(input)){
                            ToastHelper.showShortToast(getActivity(), R.string.content_cannot_empty);
                            return;
                        }
                        // newPart is the same object as part, so the row's name changes in place
                        // before the request is sent, and that change stays whatever the device
                        // answers.
                        Part newPart = part;
                        newPart.name = input;
                        modRemote(newPart);
                        // Dismissed only after the request has been started; an empty name
                        // returned earlier without reaching this line.
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .build();
        showDialogFgt(editDialogFgt, "editDialogFgt");
    }

    private void modRemote(Part part) {
        if(part == null){
            return;
        }
        // The set request sends every field of the part, not only the changed one, which lets
        // renames and row events share this path.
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
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = setIscRemoteReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        // mac comes from the request bean's deviceid, which was just set to deviceId.
        operateDeviceByAccessServerReqBean.mac = setIscRemoteReqBean.deviceid;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(setIscRemoteReqBean);
        // Set requests use operateDeviceBackRaw with 5000, the same helper and value as page
        // loading.
        modRemoteSubscriptionList = new AnHomeOperateDeviceHelper().operateDeviceBackRaw(5000, operateDeviceByAccessServerReqBean, new RxCallback<SetIscRemoteRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onNext(SetIscRemoteRespBean respBean) {
                dismissDialogLossState(loadingDialogFgt);
                handleModRemoteResp(respBean);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if(e.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(getActivity(), R.string.net_error);
                }else {
                    ToastHelper.showShortToast(getActivity(), R.string.fail);
                }
            }
        }, SetIscRemoteRespBean.class);
    }

    private void handleModRemoteResp(SetIscRemoteRespBean setIscRemoteRespBean){
        if(setIscRemoteRespBean == null){
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            return;
        }

        // This is the only handler that shows a success toast. On "0" it redraws the list, which
        // already holds the edited part.
        if("0".equals(setIscRemoteRespBean.result)) {
            ToastHelper.showShortToast(getActivity(), R.string.success);
            adapter.notifyDataSetChanged();
        }else{
            ToastHelper.showShortToast(getActivity(), R.string.fail);
        }
    }

    private void longClickBell(final Part part){
        String[] opt = null;
        // A bell whose mode is "1" gets one menu array and any other mode gets the other. In both,
        // positions map the same way: 0 deletes, 1 renames, 2 switches mode.
        if("1".equals(part.mode)){
            opt = getResources().getStringArray(R.array.bell_operation_open);
        }else{
            opt = getResources().getStringArray(R.array.bell_operation_close);
        }
        List<String> bellOperationList = new ArrayList<>();
        Collections.addAll(bellOperationList, opt);
        StringAdapter bellOperationAdapter = new StringAdapter(getActivity());
        bellOperationAdapter.setDatas(bellOperationList);
        listDialogFgt = new ListDialogFgt.Builder<>()
                .setTitle(part.pid)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if(position == 0){
                            deleteBell(part);
                        }else if(position == 1){
                            modBellName(part);
                        }else if(position == 2){
                            // Position 2 flips the mode in place: "1" becomes "2", and any other
                            // value, null included, becomes "1". modBell then sends the changed
                            // part.
                            if("1".equals(part.mode)) {
                                part.mode = "2";
                            }else{
                                part.mode = "1";
                            }
                            modBell(part);
                        }
                    }
                })
                .setAdapter(bellOperationAdapter)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
    }

    /**
     * 删除门铃
     */
    private void deleteBell(Part part) {
        if(part == null){
            return;
        }
        DeleteBellReqBean deleteBellReqBean = new DeleteBellReqBean();
        deleteBellReqBean.deviceid = deviceId;
        deleteBellReqBean.modelid = dvtype;
        Bell sa_bell = new Bell();
        sa_bell.belltype = part.type;
        sa_bell.bellmode = part.mode;
        sa_bell.bellctrl = part.ctrl;
        sa_bell.bellid = part.pid;
        sa_bell.bellname = part.name;
        deleteBellReqBean.sa_bell = sa_bell;
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = deleteBellReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        operateDeviceByAccessServerReqBean.mac = deleteBellReqBean.deviceid;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(deleteBellReqBean);
        deleteBellSubscriptionList = new OperateDeviceHelper().operateDevice(5000, operateDeviceByAccessServerReqBean, new RxCallback<DeleteBellRespBean>() {
            @Override
            public void onStart() {
                // Like deleteZone, this reuses the stored loading dialog when there is one and
                // builds a new dialog only when the field is null.
                if(loadingDialogFgt == null) {
                    loadingDialogFgt = new LoadingDialogFgt.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .build();
                }
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onNext(DeleteBellRespBean respBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseDeleteBellResp(respBean, part);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if(e.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(getActivity(), getString(R.string.net_error));
                }else {
                    ToastHelper.showShortToast(getActivity(), R.string.fail);
                }
            }
        }, DeleteBellRespBean.class);
    }

    private void parseDeleteBellResp(DeleteBellRespBean deleteBellRespBean, Part part){
        if(deleteBellRespBean == null){
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            return;
        }

        // Same rule as for remotes: "0" removes the row and lowers mTotalNum, and anything else
        // shows a failure toast.
        if("0".equals(deleteBellRespBean.result)) {
            adapter.getDatas().remove(part);
            mTotalNum--;
            adapter.notifyDataSetChanged();
        }else{
            ToastHelper.showShortToast(getActivity(), R.string.fail);
        }
    }

    private void modBellName(final Part part){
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
                        String input = editDialogFgt.getText().toString().trim();
                        if(TextUtils.isEmpty(input)){
                            ToastHelper.showShortToast(getActivity(), R.string.content_cannot_empty);
                            return;
                        }
                        Part newPart = part;
                        newPart.name = input;
                        modBell(newPart);
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .build();
        showDialogFgt(editDialogFgt, "editDialogFgt");
    }

    private void modBell(Part part) {
        if(part == null){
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
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = setIscBellReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        operateDeviceByAccessServerReqBean.mac = deviceId;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(setIscBellReqBean);
        // The set-bell answer is parsed as SetIscRemoteRespBean, and handleModBellResp reads only
        // its result field.
        modBellSubscriptionList = new AnHomeOperateDeviceHelper().operateDeviceBackRaw(5000, operateDeviceByAccessServerReqBean, new RxCallback<SetIscRemoteRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onNext(SetIscRemoteRespBean respBean) {
                dismissDialogLossState(loadingDialogFgt);
                handleModBellResp(respBean);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if(e.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(getActivity(), R.string.net_error);
                }else {
                    ToastHelper.showShortToast(getActivity(), R.string.fail);
                }
            }
        }, SetIscRemoteRespBean.class);
    }

    private void handleModBellResp(SetIscRemoteRespBean setIscRemoteRespBean) {
        if (setIscRemoteRespBean == null) {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            return;
        }
        // On "0" the list is redrawn with no toast. On a failure toast the part keeps what was
        // already written into it in memory, such as a flipped mode.
        if ("0".equals(setIscRemoteRespBean.result)) {
            adapter.notifyDataSetChanged();
        } else {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
        }
    }

    private void longClickLock(final Part part){
        String[] opt = null;
        // Lock menus also pick their array by whether mode is "1". Only positions 0 (delete) and 1
        // (rename) act.
        if("1".equals(part.mode)){
            opt = getResources().getStringArray(R.array.lock_operation_open);
        }else{
            opt = getResources().getStringArray(R.array.lock_operation_close);
        }
        List<String> lockOperationList = new ArrayList<>();
        Collections.addAll(lockOperationList, opt);
        StringAdapter lockOperationAdapter = new StringAdapter(getActivity());
        lockOperationAdapter.setDatas(lockOperationList);
        listDialogFgt = new ListDialogFgt.Builder<>()
                .setTitle(part.pid)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if(position == 0){
                            deleteLock(part);
                        }else if(position == 1){
                            modLockName(part);
                        }
                    }
                })
                .setAdapter(lockOperationAdapter)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
    }

    /**
     * 删除锁
     */
    private void deleteLock(Part part){
        if(part == null){
            return;
        }
        // The Lock shape copies the same five part fields that the other delete requests copy.
        DeleteLockReqBean deleteLockReqBean = new DeleteLockReqBean();
        deleteLockReqBean.deviceid = deviceId;
        deleteLockReqBean.modelid = dvtype;
        Lock sa_lock = new Lock();
        sa_lock.locktype = part.type;
        sa_lock.lockmode = part.mode;
        sa_lock.lockctrl = part.ctrl;
        sa_lock.lockid = part.pid;
        sa_lock.lockname = part.name;
        deleteLockReqBean.sa_lock = sa_lock;
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = deleteLockReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        operateDeviceByAccessServerReqBean.mac = deviceId;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(deleteLockReqBean);
        deleteLockSubscriptionList = new OperateDeviceHelper().operateDevice(5000, operateDeviceByAccessServerReqBean, new RxCallback<DeleteLockRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onNext(DeleteLockRespBean respBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseDeleteLockResp(respBean, part);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if(e.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(getActivity(), getString(R.string.net_error));
                }else {
                    ToastHelper.showShortToast(getActivity(), R.string.fail);
                }
            }
        }, DeleteLockRespBean.class);
    }

    /**
     * Same handling as the other deletes: "0" removes the row and lowers mTotalNum, and anything
     * else shows a failure toast.
     */
    private void parseDeleteLockResp(DeleteLockRespBean deleteLockRespBean, Part part){
        if(deleteLockRespBean == null){
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            return;
        }

        if("0".equals(deleteLockRespBean.result)) {
            adapter.getDatas().remove(part);
            mTotalNum--;
            adapter.notifyDataSetChanged();
        }else{
            ToastHelper.showShortToast(getActivity(), R.string.fail);
        }
    }

    private void modLockName(final Part part){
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
                        String input = editDialogFgt.getText().toString().trim();
                        if(TextUtils.isEmpty(input)){
                            ToastHelper.showShortToast(getActivity(), R.string.content_cannot_empty);
                            return;
                        }
                        // Aliases part, as the other rename dialogs do, so the row's name is
                        // already changed when modLock sends it.
                        Part newPart = part;
                        newPart.name = input;
                        modLock(newPart);
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .build();
        showDialogFgt(editDialogFgt, "editDialogFgt");
    }

    private void modLock(Part part) {
        if(part == null){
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
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = setIscLockReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        operateDeviceByAccessServerReqBean.mac = deviceId;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(setIscLockReqBean);
        modLockSubscriptionList = new AnHomeOperateDeviceHelper().operateDeviceBackRaw(5000, operateDeviceByAccessServerReqBean, new RxCallback<SetIscLockRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onNext(SetIscLockRespBean respBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseModLock(respBean);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if(e.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(getActivity(), R.string.net_error);
                }else {
                    ToastHelper.showShortToast(getActivity(), R.string.fail);
                }
            }
        }, SetIscLockRespBean.class);
    }

    /**
     * A lock set answer only reports failure. With result "0" nothing is shown and the list is not
     * redrawn here.
     */
    private void parseModLock(SetIscLockRespBean setIscLockRespBean) {
        if (setIscLockRespBean == null) {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            return;
        }

        if(!"0".equals(setIscLockRespBean.result)) {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
        }
    }

    private void longClickZone(final Part part){
        // The menu for all other types maps 0 to delete, 1 to rename, 2 to choosing a type and 3
        // to choosing a mode.
        String[] opt = getResources().getStringArray(R.array.others_operation);
        List<String> othersOperationList = new ArrayList<>();
        Collections.addAll(othersOperationList, opt);
        StringAdapter othersOperationAdapter = new StringAdapter(getActivity());
        othersOperationAdapter.setDatas(othersOperationList);
        listDialogFgt = new ListDialogFgt.Builder<>()
                .setTitle(part.pid)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if(position == 0){
                            deleteZone(part);
                        }else if(position == 1){
                            modeZoneName(part);
                        }else if(position == 2){
                            modZoneType(part);
                        }else if(position == 3){
                            modZoneMode(part);
                        }
                    }
                })
                .setAdapter(othersOperationAdapter)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
    }

    private void deleteZone(Part part){
        if(part == null){
            return;
        }
        DeleteZoneReqBean deleteZoneReqBean = new DeleteZoneReqBean();
        deleteZoneReqBean.deviceid = deviceId;
        deleteZoneReqBean.modelid = dvtype;
        Zone sa_zone = new Zone();
        sa_zone.zonetype = part.type;
        sa_zone.zonemode = part.mode;
        sa_zone.zonectrl = part.ctrl;
        sa_zone.zoneid = part.pid;
        sa_zone.zonename = part.name;
        deleteZoneReqBean.sa_zone = sa_zone;
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = deleteZoneReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        operateDeviceByAccessServerReqBean.mac = deviceId;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(deleteZoneReqBean);
        deleteZoneSubscriptionList = new OperateDeviceHelper().operateDevice(5000, operateDeviceByAccessServerReqBean, new RxCallback<DeleteZoneRespBean>() {
            @Override
            public void onStart() {
                // Reuses the stored loading dialog and builds a new one only when the field is
                // null, as deleteBell does.
                if(loadingDialogFgt == null) {
                    loadingDialogFgt = new LoadingDialogFgt.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .build();
                }
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onNext(DeleteZoneRespBean respBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseDeleteZoneResp(respBean, part);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if(e.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(getActivity(), R.string.net_error);
                }else {
                    ToastHelper.showShortToast(getActivity(), R.string.fail);
                }
            }
        }, DeleteZoneRespBean.class);
    }

    private void parseDeleteZoneResp(DeleteZoneRespBean deleteZoneRespBean, Part part){
        if(deleteZoneRespBean == null){
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            return;
        }

        // Same delete rule: the row goes and mTotalNum drops on "0", otherwise a failure toast is
        // shown.
        if("0".equals(deleteZoneRespBean.result)) {
            adapter.getDatas().remove(part);
            mTotalNum--;
            adapter.notifyDataSetChanged();
        }else{
            ToastHelper.showShortToast(getActivity(), R.string.fail);
        }
    }

    private void modeZoneName(final Part part){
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
                        String input = editDialogFgt.getText().toString().trim();
                        if(TextUtils.isEmpty(input)){
                            ToastHelper.showShortToast(getActivity(), R.string.content_cannot_empty);
                            return;
                        }
                        Part newPart = part;
                        newPart.name = input;
                        modZone(newPart);
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .build();
        showDialogFgt(editDialogFgt, "editDialogFgt");
    }

    /**
     * Also the path for the type and mode changes made by modZoneType and modZoneMode, which write
     * into the part before calling it.
     */
    private void modZone(Part part) {
        if(part == null){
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
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = setIscZoneReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        operateDeviceByAccessServerReqBean.mac = deviceId;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(setIscZoneReqBean);
        modZoneSubscriptionList = new AnHomeOperateDeviceHelper().operateDeviceBackRaw(5000, operateDeviceByAccessServerReqBean, new RxCallback<SetIscZoneRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onNext(SetIscZoneRespBean respBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseModZoneResp(respBean);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if(e.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(getActivity(), R.string.net_error);
                }else {
                    ToastHelper.showShortToast(getActivity(), R.string.fail);
                }
            }
        }, SetIscZoneRespBean.class);
    }

    private void parseModZoneResp(SetIscZoneRespBean setIscZoneRespBean){
        if(setIscZoneRespBean == null){
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            return;
        }

        // On "0" the list redraws, showing the name, type or mode already written into the part.
        if("0".equals(setIscZoneRespBean.result)) {
            adapter.notifyDataSetChanged();
        }else{
            ToastHelper.showShortToast(getActivity(), R.string.fail);
        }
    }

    private void modZoneType(final Part part){
        // The order of the parts_sec_type array defines the type codes that are sent.
        String[] opt = getResources().getStringArray(R.array.parts_sec_type);
        List<String> zoneTypeList = new ArrayList<>();
        Collections.addAll(zoneTypeList, opt);
        StringAdapter zoneTypeAdapter = new StringAdapter(getActivity());
        zoneTypeAdapter.setDatas(zoneTypeList);
        listDialogFgt = new ListDialogFgt.Builder<>()
                .setTitle(part.pid)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The chosen position becomes the type code counted from 1, so position 0
                        // gives "1" and position 4 gives "5". The part is changed in place before
                        // the request, so later routing in onItemLongClick and changeStateCallback
                        // follows the new code.
                        part.type = String.valueOf(position + 1);
                        modZone(part);
                    }
                })
                .setAdapter(zoneTypeAdapter)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
    }


    private void modZoneMode(final Part part){
        // The order of the parts_modes array defines the mode codes that are sent.
        String[] opt = getResources().getStringArray(R.array.parts_modes);
        List<String> zoneModeList = new ArrayList<>();
        Collections.addAll(zoneModeList, opt);
        StringAdapter zoneModeAdapter = new StringAdapter(getActivity());
        zoneModeAdapter.setDatas(zoneModeList);
        listDialogFgt = new ListDialogFgt.Builder<>()
                .setTitle(part.pid)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The mode code is position + 1 as text, so position 2 gives "3". It is
                        // written into the part before modZone sends it.
                        part.mode = String.valueOf(position + 1);
                        modZone(part);
                    }
                })
                .setAdapter(zoneModeAdapter)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
    }

    @Override
    public void unSubscribeAll() {
        // Covers each of the nine request kinds; fields that are still null are skipped by
        // unSubscribeOne.
        unSubscribeOne(getPartListSubscriptionList);
        unSubscribeOne(deleteRemoteSubscriptionList);
        unSubscribeOne(modRemoteSubscriptionList);
        unSubscribeOne(deleteBellSubscriptionList);
        unSubscribeOne(modBellSubscriptionList);
        unSubscribeOne(deleteLockSubscriptionList);
        unSubscribeOne(modLockSubscriptionList);
        unSubscribeOne(deleteZoneSubscriptionList);
        unSubscribeOne(modZoneSubscriptionList);
    }

    private void unSubscribeOne(List<Subscription> subscriptionList){
        // Null or empty lists are skipped, and so are null entries and subscriptions already
        // ended, so a second call after a cancel changes nothing.
        if(subscriptionList != null && subscriptionList.size() > 0){
            for(Subscription subscription : subscriptionList){
                if(subscription != null && !subscription.isUnsubscribed()){
                    subscription.unsubscribe();
                }
            }
        }
    }
}
