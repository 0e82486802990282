/*
 * Shows the same paged alarm log as the full-screen list, but as a fragment. The request, the
 * parsing and the footer handling match that screen. The device id and a device type come from the
 * fragment arguments and are read in onCreate, and the load-more and refresh flags go to the
 * superclass constructor. The reply handler appends to the inherited dataList and advances mPage,
 * and onDestroy cancels a pending request.
 */
package com.minolio.smart.product.anhome.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.minolio.base.ui.SimpleRefreshAndLoadMoreListFgt;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.bll.HttpApiHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.product.anhome.adapter.LogListAdapter;
import com.minolio.smart.product.anhome.bean.Log;
import com.minolio.smart.product.anhome.bean.resp.GetAlarmLogResult;
import com.minolio.smart.product.light.util.AESOperator;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.UserUtil;

import java.util.List;

import rx.Subscription;

public class AnHomeLogListFgt extends SimpleRefreshAndLoadMoreListFgt<Log> implements ReleaseRxJavaSubscriber{

    private String deviceId;
    private String dvtype;
    private String mCurrentToken;
    private Subscription getAlarmLogsSubscription;

    /**
     * The system uses this constructor when it re-creates the fragment, with the arguments that
     * the other constructor set.
     */
    public AnHomeLogListFgt() {
    }

    /**
     * Lint flags non-default fragment constructors; the values are kept in the arguments, and
     * onCreate reads them.
     */
    @SuppressLint("ValidFragment")
    public AnHomeLogListFgt(boolean canLoadMore, boolean canRefresh, String deviceId, String dvtype) {
        super(canLoadMore, canRefresh);
        // The values go into the arguments, not straight into fields, so they survive the fragment
        // being rebuilt through the no-argument constructor.
        getArguments().putString("deviceId", deviceId);
        getArguments().putString("dvtype", dvtype);
        // Kept across a rotation, so the system does not re-create it.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getArguments().getString("deviceId");
        dvtype = getArguments().getString("dvtype");
        // The token is read once here and reused for every page.
        mCurrentToken = LoginResultDao.getTokenByUserName(UserUtil.getCurrentUser(App.sInstance));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unSubscribeAll();
    }

    @Override
    protected void adapterInit() {
        adapter = new LogListAdapter(this.getActivity());
    }

    @Override
    protected void clickStateView(int state) {
        // state 1: the load-failed view was clicked
        if (state == 1) {
            showLoading(R.string.loading);
            loadData();
        }
    }

    @Override
    protected void loadData() {
        getAlarmLogs();
    }

    /**
     * If encryption throws, the request still goes out with encryId at its initial value. The
     * returned subscription replaces the field, so only the latest request can be cancelled.
     */
    private void getAlarmLogs(){
        String encryId = "";
        try {
            encryId = AESOperator.encrypt(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getAlarmLogsSubscription = HttpApiHelper.getAnHomeAlarmLogs(mCurrentToken, encryId,
                mPage, new RxCallback<GetAlarmLogResult>() {
                    @Override
                    public void onStart() {
                        Logger.d(AnHomeLogListFgt.class.getSimpleName(), "getAlarmLogs()");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d(AnHomeLogListFgt.class.getSimpleName(), "getAlarmLogs() onError");
                        // Called on both error and success, so the refresh indicator stops either
                        // way.
                        refreshFinished();
                        // Page 1 failures show the clickable failure view; later pages set footer
                        // status 3 and keep the loaded rows.
                        if (mPage == 1) {
                            showLoaded(R.drawable.ic_content_fail, R.string.load_fail);
                        } else {
                            footerView.setLoadStatus(3);
                        }
                    }

                    @Override
                    public void onNext(GetAlarmLogResult getAlarmLogResult) {
                        refreshFinished();
                        parseGetAlarmLogs(getAlarmLogResult);
                    }
                });
    }

    private void parseGetAlarmLogs(GetAlarmLogResult getAlarmLogResult) {
        Logger.d(AnHomeLogListFgt.class.getSimpleName(),
                "parseGetAlarmLogs()" + (getAlarmLogResult == null ? "null" : getAlarmLogResult.total));
        // A null reply is handled the same way as a request error.
        if (getAlarmLogResult == null) {
            if (mPage == 1) {
                showLoaded(R.drawable.ic_content_fail, R.string.load_fail);
            } else {
                footerView.setLoadStatus(3);
            }
        } else {
            showDataView();
            mTotalNum = getAlarmLogResult.total;
            List<Log> newLogs = getAlarmLogResult.rows;
            // showDataView has already run; an empty first page replaces it with the empty view,
            // while an empty later page changes nothing.
            if (newLogs == null || newLogs.size() < 1) {
                if (mPage == 1) {
                    showLoaded(R.drawable.ic_content_empty, R.string.no_data);
                }
            } else {
                // Rows are appended, and the adapter always receives the whole list held so far.
                dataList.addAll(newLogs);
                adapter.setDatas(dataList);
            }

            // mPage moves on only while fewer rows are held than the server total; with a total of
            // 25 and 20 held, 20 < 25 gives status 1 and the next page.
            if (dataList.size() < mTotalNum) {
                footerView.setLoadStatus(1);
                mPage++;
            } else {
                // A total reached on page 1 removes the footer, for example total 0 with no rows;
                // reaching it on a later page sets status 2.
                if (mPage == 1) {
                    listView.removeFooterView(footerView);
                } else {
                    footerView.setLoadStatus(2);
                }
            }
        }
    }

    @Override
    public void unSubscribeAll() {
        // Skips a request that has already finished or been cancelled, so calling this twice does
        // nothing the second time.
        if (getAlarmLogsSubscription != null && !getAlarmLogsSubscription.isUnsubscribed()) {
            getAlarmLogsSubscription.unsubscribe();
        }
    }
}
