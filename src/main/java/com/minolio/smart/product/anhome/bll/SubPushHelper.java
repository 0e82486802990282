/*
 * Sends a push-subscription record through SubPushObservables, running the request on the io
 * scheduler and delivering its events on the Android main thread. onStart, onNext, onError and
 * onCompleted are each passed to the callback when one is given; with a null callback the request
 * still runs.
 */
package com.minolio.smart.product.anhome.bll;

import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.product.anhome.bean.SubPushBean;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 订阅推送信息，通知服务器记录
 */
public class SubPushHelper {
    public static Subscription pushAppClient(SubPushBean bean, final RxCallback<HttpResult<String>> callback) {
        return SubPushObservables.pushAppClient(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResult<String>>() {
                    @Override
                    public void onStart() {
                        if (callback!=null) callback.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        if (callback!=null) callback.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback!=null) callback.onError(e);
                    }

                    @Override
                    public void onNext(HttpResult<String> stringHttpResult) {
                        if (callback!=null) callback.onNext(stringHttpResult);
                    }
                });
    }
}
