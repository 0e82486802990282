/*
 * Shows one device's alarm log as a full-screen list that loads page by page and can be refreshed.
 * viewInit takes the device id from the launching intent and the token of the current user's
 * stored login. Each load encrypts the id with AESOperator and asks HttpApiHelper for page mPage.
 * The callback hands the reply to parseGetAlarmLogs, which adds rows to the inherited dataList,
 * sets the footer and moves mPage on. The first onResume starts loading, and onDestroy cancels any
 * request still pending.
 */
package com.minolio.smart.product.anhome.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.minolio.base.ui.SimpleRefreshAndLoadMoreListAty;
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

public class AnHomeLogAty extends SimpleRefreshAndLoadMoreListAty<Log> implements ReleaseRxJavaSubscriber{

    /**
     * Plain device id from the intent extra "deviceId"; it is encrypted again on every request.
     */
    private String deviceId;
    /**
     * Read once in viewInit and sent with every page request.
     */
    private String mCurrentToken;
    private Toolbar toolbar;
    /**
     * Holds only the latest request, which is the one unSubscribeAll cancels.
     */
    private Subscription getAlarmLogsSubscription;
    private boolean dataRequested;

    @Override
    protected void viewInit() {
        super.viewInit();
        toolbar = (Toolbar) this.findView(R.id.toolbar);
        toolbar.setTitle(this.getString(R.string.armlogs));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCurrentToken = LoginResultDao.getTokenByUserName(UserUtil.getCurrentUser(App.sInstance));
        deviceId = getIntent().getStringExtra("deviceId");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is requested on the first resume only, not on every return to the screen.
        if (!dataRequested) {
            dataRequested = true;
            loadData();
        }
    }

    @Override
    protected void adapterInit() {
        adapter = new LogListAdapter(this);
    }

    @Override
    protected void loadData() {
        getAlarmLogs();
    }

    @Override
    protected void clickStateView(int state) {
        // state 1: the load-failed view was clicked
        if (state == 1) {
            showLoading(R.string.loading);
            loadData();
        }
    }

    /**
     * If encryption throws, the stack trace is printed and the request still goes out with encryId
     * at its initial value.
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
                        Logger.i(AnHomeLogListFgt.class.getSimpleName(), "getAlarmLogs()");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i(AnHomeLogAty.class.getSimpleName(), "getAlarmLogs() onError");
                        // Called on both error and success, so the refresh indicator stops either
                        // way.
                        refreshFinished();
                        // A failed first page swaps in the full failure view, which the user can
                        // click to retry through clickStateView; a failed later page only sets
                        // footer status 3, so rows already shown stay visible.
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

    /**
     * A null result is handled like an error: failure view on page 1, footer status 3 on later
     * pages.
     */
    private void parseGetAlarmLogs(GetAlarmLogResult getAlarmLogResult) {
        Logger.i(AnHomeLogListFgt.class.getSimpleName(),
                "parseGetAlarmLogs()" + (getAlarmLogResult == null ? "null" : getAlarmLogResult.total));
        if (getAlarmLogResult == null) {
            if (mPage == 1) {
                showLoaded(R.drawable.ic_content_fail, R.string.load_fail);
            } else {
                footerView.setLoadStatus(3);
            }
        } else {
            // The data view is shown first; an empty first page then replaces it with the empty
            // view below.
            showDataView();
            mTotalNum = getAlarmLogResult.total;
            List<Log> newLogs = getAlarmLogResult.rows;
            // An empty later page leaves the list unchanged and shows no message.
            if (newLogs == null || newLogs.size() < 1) {
                if (mPage == 1) {
                    showLoaded(R.drawable.ic_content_empty, R.string.no_data);
                }
            } else {
                // Rows are appended, so dataList builds up across pages, and the adapter is given
                // the whole list each time.
                dataList.addAll(newLogs);
                adapter.setDatas(dataList);
            }

            // mPage moves on only while rows remain; with a total of 25 and 10 rows held after
            // page 1, 10 < 25 sets status 1 and mPage becomes 2.
            if (dataList.size() < mTotalNum) {
                footerView.setLoadStatus(1);
                mPage++;
            } else {
                // Once every row is held, the footer is removed if everything came on page 1;
                // after later pages it is set to status 2 instead. With total 0 and no rows, 0 < 0
                // is false, so page 1 shows the empty view with no footer.
                if (mPage == 1) {
                    listView.removeFooterView(footerView);
                } else {
                    footerView.setLoadStatus(2);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown, so a late reply cannot reach views of a destroyed
        // screen.
        unSubscribeAll();
    }

    @Override
    public void unSubscribeAll() {
        if (getAlarmLogsSubscription != null && !getAlarmLogsSubscription.isUnsubscribed()) {
            getAlarmLogsSubscription.unsubscribe();
        }
    }

    @Override
    protected boolean canLoadMore() {
        return true;
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.aty_list;
    }
}
