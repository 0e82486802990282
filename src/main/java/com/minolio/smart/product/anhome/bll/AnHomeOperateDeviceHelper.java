/*
 * Sends one device command over HTTP and UDP at the same time and reports a single outcome through
 * an RxCallback. Before sending, the command's dataJson is rewritten in place by
 * AnHomeUtil.getSendStr. Each reply is turned into text by AnHomeUtil.parseResult or
 * parseResultNew, chosen by the stored device's dvtype, and then mapped to the requested class
 * with Gson. Both channels' subscribers share two instance fields that count arrivals and record
 * delivery, so each call resets them and one instance should carry one call at a time.
 */
package com.minolio.smart.product.anhome.bll;

import com.google.gson.Gson;
import com.minolio.smart.App;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.bll.OperateDeviceObservables;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.db.SmartUserDeviceDao;
import com.minolio.smart.util.AppServerUtil;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 控制设备
 */

public class AnHomeOperateDeviceHelper {

    /**
     * Set once the callback has received onNext for the current call; any later arrival from the
     * other channel is then ignored.
     */
    private boolean isGetValidResult = false;
    /**
     * Counts results and errors from both channels for the current call; a value of 2 means both
     * channels have reported.
     */
    private int getResultTime = 0;
    private static final String TAG = "operateDeviceHelper";
    /**
     * Overload that targets the stored LAN address on fixed port 10002.
     */
    public <K> List<Subscription> operateDeviceBackRaw(int operateType, OperateDeviceByAccessServerReqBean operateDeviceBeanReq, final RxCallback<K> rxCallback, final Class<K> clazz) {

        String ip = AppServerUtil.getLanAddress(App.sInstance);// stored LAN address, broadcast by default
        int port =  10002;

        return operateDeviceBackRaw(operateType, ip, port, operateDeviceBeanReq, rxCallback, clazz);
    }

    /**
     * 控制设备，同时通过http和udp发送
     * @param operateDeviceBean 命令实体
     * @param clazz 要解析成实体类
     * @param <T> 类型
     * @return 订阅列表
     */
    public <T> List<Subscription> operateDeviceBackRaw(int operateType, String terminalIp, int terminalPort, OperateDeviceByAccessServerReqBean operateDeviceBean, final RxCallback<T> rxCallback, final Class<T> clazz) {

        // Reset per call because both subscribers created below read and update these fields.
        getResultTime = 0;
        isGetValidResult = false;

        String originalDataJson = operateDeviceBean.dataJson;
        // Overwrites the caller's bean, so the HTTP request carries the encoded name and the UDP
        // packet sends the same text as bytes.
        operateDeviceBean.dataJson = AnHomeUtil.getSendStr(originalDataJson);//处理过后

        final OperateDeviceByAccessServerReqBean reqBean = operateDeviceBean;
        Logger.e(TAG, "原始数据：" + originalDataJson);
        Logger.e(TAG, "新数据：" + operateDeviceBean.dataJson);

        // Fires once, before either channel subscribes; onCompleted is never passed on to the
        // callback.
        if (rxCallback != null) rxCallback.onStart();

        //http查询
        Observable<T> httpObservable = OperateDeviceObservables
                .httpOperateDeviceAndBackRaw(operateDeviceBean.mac, operateDeviceBean)
                .map(new Func1<byte[], String>() {//特殊处理
                    @Override
                    public String call(byte[] bytes) {
                        try {
                            // Parses with parseResult first and, for dvtype prefixes T18-01 and
                            // T-, replaces the text with parseResultNew, so both parsers run for
                            // those devices.
                            String s = AnHomeUtil.parseResult(bytes);
                            Logger.i(TAG, "operateDeviceBackRaw: " +s);
                            SmartUserDevice device = SmartUserDeviceDao.getDevice(UserUtil.getCurrentUser(App.sInstance), reqBean.mac);
                            if (device.dvtype.startsWith("T18-01") || device.dvtype.startsWith("T-")) {
                                s = AnHomeUtil.parseResultNew(bytes);
                            }
                            return s;
                        } catch (Exception e) {
                            Logger.e(TAG, "原始数据错误:" + e.getMessage());
                            return null;
                        }
                    }
                })
                .map(new Func1<String, T>() {
                    @Override
                    public T call(String s) {
                        Logger.i(TAG, "result:" + s);
                        try {
                            Gson gson = new Gson();
                            // Gson returns null for null input, so a failed parse flows on as a
                            // null value rather than an error.
                            return gson.fromJson(s, clazz);
                        }catch (Exception e) {
                            Logger.e(TAG, "operateDeviceBackRaw-e:" + e.getMessage());
                            return null;
                        }

                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        //udp查询
        Observable<T> udpObservable = OperateDeviceObservables
                .udpOperateDeviceAndBackRaw(operateType, terminalIp, terminalPort, operateDeviceBean.dataJson.getBytes())
                .map(new Func1<byte[], String>() {//特殊处理
                    @Override
                    public String call(byte[] bytes) {
                        try {
                            String s = null;
                            // Unlike the HTTP path, only one parser runs here, picked by dvtype.
                            SmartUserDevice device = SmartUserDeviceDao.getDevice(UserUtil.getCurrentUser(App.sInstance), reqBean.mac);
                            if (device.dvtype.startsWith("T18-01") || device.dvtype.startsWith("T-")) {
                                s = AnHomeUtil.parseResultNew(bytes);
                            } else {
                                s = AnHomeUtil.parseResult(bytes);
                            }
                            return s;
                        } catch (Exception e) {
                            Logger.e(TAG, "原始数据错误:" + e.getMessage());
                            return null;
                        }
                    }
                })
                .map(new Func1<String, T>() {
                    @Override
                    public T call(String s) {
                        Logger.i(TAG, "result:" + s);
                        try {
                            Gson gson = new Gson();
                            return gson.fromJson(s, clazz);
                        }catch (Exception e) {
                            Logger.e(TAG, "operateDeviceBackRaw-e:" + e.getMessage());
                            return null;
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // Both subscribers observe on the main thread, so their updates to the shared fields do
        // not interleave. In either order of arrival, a non-null first result is delivered and the
        // second arrival is ignored. A null first result waits, and the second result is delivered
        // even if it is null. An error followed by a result delivers the result, and a null result
        // followed by an error delivers the error.
        Subscriber<T> httpSubscriber = new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(TAG, "onError:" + e.getMessage());
                getResultTime++;
                // Only the second arrival may report an error, and only if nothing was delivered.
                // For example, HTTP fails (count 1), then UDP fails (count 2), and the UDP error
                // reaches the callback.
                if (getResultTime==2 && !isGetValidResult) {
                    if (rxCallback != null) rxCallback.onError(e);
                }
            }

            @Override
            public void onNext(T result) {
                Logger.e(TAG, "onNext");
                getResultTime++;

                //确定得到有效的值
                if (!isGetValidResult && (result != null || getResultTime ==2)) {
                    isGetValidResult = true;
                } else {
                    return;
                }

                if (rxCallback != null) rxCallback.onNext(result);
            }

            @Override
            public void onStart() {
            }
        };

        // Same counting rules as the HTTP subscriber, so the outcome does not depend on which
        // channel answers first.
        Subscriber<T> udpSubscriber = new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(TAG, "onError:" + e.getMessage());
                getResultTime++;
                if (getResultTime==2 && !isGetValidResult) {
                    if (rxCallback != null) rxCallback.onError(e);
                }
            }

            @Override
            public void onNext(T result) {
                Logger.e(TAG, "onNext");
                getResultTime++;

                //确定得到有效的值
                if (!isGetValidResult && (result != null || getResultTime ==2)) {
                    isGetValidResult = true;
                } else {
                    return;
                }

                if (rxCallback != null) rxCallback.onNext(result);
            }

            @Override
            public void onStart() {
            }
        };

        // Subscribing starts both requests; the returned list lets the caller unsubscribe both.
        Subscription httpSubscription = httpObservable.subscribe(httpSubscriber);
        Subscription udpSubscription = udpObservable.subscribe(udpSubscriber);

        List<Subscription> subscriptionList = new ArrayList<Subscription>();
        subscriptionList.add(httpSubscription);
        subscriptionList.add(udpSubscription);

        return subscriptionList;
    }
}
