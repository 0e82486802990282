package com.minolio.smart.bll;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Records what an RxCallback or RxCallback2 hears, with "!" after an event that arrived off the
 * main thread.
 */
public class Recorder<T> implements RxCallback<T>, RxCallback2<T> {
    final List<String> events = new ArrayList<>();
    public T result;
    Throwable error;
    private volatile boolean done;

    private void record(String event) {
        events.add(Looper.myLooper() == Looper.getMainLooper() ? event : event + "!");
    }

    @Override
    public void onStart() {
        record("start");
    }

    @Override
    public void onNext(T result) {
        this.result = result;
        record("next");
        done = true;
    }

    @Override
    public void onError(Throwable e) {
        error = e;
        record("error");
        done = true;
    }

    @Override
    public void onCompleted() {
        record("completed");
        done = true;
    }

    @Override
    public void onCompleted(boolean result) {
        record("completed " + result);
        done = true;
    }

    /** Runs the main looper until a result, an error or the end arrived (at most 15 s), then once more. */
    public Recorder<T> await() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }
}
