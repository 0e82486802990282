/*
 * Base activity for the app's screens. On create it adds itself to App's activity list and loads
 * the current user's saved login token into mCurrentToken for subclasses to pass to requests. On
 * destroy it calls unSubscribeAll for subclasses that implement ReleaseRxJavaSubscriber, then
 * removes itself from App.
 */
package com.minolio.smart.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.minolio.base.ui.BaseAty;
import com.minolio.smart.App;
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.UserUtil;

import java.util.List;

import rx.Subscription;

/**
 * 基类Activity
 */
public class SmartBaseAty extends BaseAty {

    protected String mCurrentToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.addAty(this);
        // The token is looked up by the current user's name and may be null; the log records only
        // whether it is present, never its value.
        mCurrentToken = LoginResultDao.getTokenByUserName(UserUtil.getCurrentUser(App.sInstance));
        Logger.i("SmartBaseAty", "mCurrentToken present = " + (mCurrentToken != null));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this instanceof ReleaseRxJavaSubscriber) {
            ((ReleaseRxJavaSubscriber) this).unSubscribeAll();
        }
        App.removeAty(this);
    }

    /**
     * Skips a null or empty list, and null or already-cancelled entries, cancelling only live
     * subscriptions.
     */
    public void unSubscribeOne(List<Subscription> loginSubscription) {
        if (loginSubscription != null && loginSubscription.size() > 0) {
            for (Subscription subscription : loginSubscription) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }
    }
}
