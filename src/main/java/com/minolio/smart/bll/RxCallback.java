/*
 * Callback following an Rx subscriber's lifecycle: start, results, error, completion.
 */
package com.minolio.smart.bll;

/**
 * 描述：RxJava的callback
 */
public interface RxCallback<T> {

    void onStart();

    void onNext(T result);

    void onError(Throwable e);

    void onCompleted();
}
