/*
 * Same lifecycle callback, except that completion carries a boolean result.
 */
package com.minolio.smart.bll;

/**
 * 描述：RxJava的callback 带参数的oncompleted回调
 */
public interface RxCallback2<T> {

    void onStart();

    void onNext(T result);

    void onError(Throwable e);

    void onCompleted(boolean result);
}
