/*
 * Sends commands and searches to smart devices through the Rx observables of
 * OperateDeviceObservables, turning request beans into JSON with Gson, doing the work on the io
 * scheduler and delivering callbacks on the Android main thread. The dual-path methods
 * (operateDevice, operateDeviceFirmware, operateDeviceAndMarkRespWay) subscribe an HTTP request
 * and a UDP request at the same time, and their subscribers share the counters getResultTime and
 * isGetValidResult to pick which report reaches the caller. operateDeviceByUdp uses only UDP and
 * records in isSuccessOnComplete whether a reply arrived, which createSubscriber2 hands to
 * RxCallback2.onCompleted. These fields live on the helper instance and each call resets them, so
 * overlapping calls on one instance share the same counters.
 */
package com.minolio.smart.bll;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.minolio.smart.App;
import com.minolio.smart.bean.req.GetDeviceWifiListReqBean;
import com.minolio.smart.bean.req.LanSearchReqBean;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bean.resp.GetDeviceWifiListRespBean;
import com.minolio.smart.bean.resp.LanSearchRespBean;
import com.minolio.smart.util.AppServerUtil;
import com.minolio.smart.util.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OperateDeviceHelper {
    /**
     * Set to true by the createSubscriber2 subscriber when a UDP reply reaches onNext, and reset
     * by operateDeviceByUdp; its value is what RxCallback2.onCompleted receives.
     */
    private boolean isSuccessOnComplete;
    /**
     * Becomes true once a dual-path subscriber has forwarded an onNext; after that, later results
     * and errors from either path are not forwarded.
     */
    private boolean isGetValidResult = false;
    /**
     * Counts onNext and onError events from both paths of a dual-path call; the value 2 means both
     * paths have reported once.
     */
    private int getResultTime = 0;
    private static final String TAG = "operateDeviceHelper";

    /**
     * Broadcasts the search bean as JSON over UDP and passes the resulting list to the callback,
     * including onStart, onCompleted and onError, through createSubscriber.
     */
    public static Subscription lanSearchDevices(String serverHost, int serverPort, int localPort, int repeat, @NonNull
            LanSearchReqBean searchReqBean, final RxCallback<List<LanSearchRespBean>> instance) {
        // subscribeOn applies to the source wherever it sits in the chain, so the socket work runs
        // on io while callbacks run on the main thread.
        return OperateDeviceObservables.lanSearchDevices(serverHost, serverPort, localPort, repeat,
                getUdpSendData(searchReqBean)).observeOn(AndroidSchedulers.mainThread()).subscribeOn
                (Schedulers.io()).subscribe(createSubscriber(instance));
    }

    /**
     * Any bean works here because Gson serializes it by reflection; getBytes uses the platform
     * default charset.
     */
    private static byte[] getUdpSendData(Object reqBean) {
        String reqJson = new Gson().toJson(reqBean);
        Logger.d(TAG, " lanSearchDevices  getUdpSendData  :" + reqJson);
        return reqJson.getBytes();
    }

    /**
     * Asks the device for the Wi-Fi networks it can see, sending the JSON bean to the given port
     * and retrying connectionTimes as OperateDeviceObservables defines.
     */
    public static Subscription searchWifiAroundDevice(int serverPort, int localPort, int connectionTimes, @NonNull
            GetDeviceWifiListReqBean wifiListReqBean, final RxCallback<GetDeviceWifiListRespBean> instance) {
        return OperateDeviceObservables.getAllWifiAroundDevice(serverPort, localPort, connectionTimes, getUdpSendData
                (wifiListReqBean)).observeOn(AndroidSchedulers.mainThread()).subscribeOn
                (Schedulers.io()).subscribe(createSubscriber(instance));
    }

    /**
     * 下发迁移协议，将传输方式标注为http和udp返回给上层
     */
    public <K> List<Subscription> operateDeviceAndMarkRespWay(int udpRepeatTime, @NonNull
                                             OperateDeviceByAccessServerReqBean operateDeviceReqBean, RxCallback<MarkOperateDeviceRespWay<K>> instance, final Class<K> kClass) {
        // This overload uses 3 UDP rounds by default, while the plain operateDevice overload uses
        // 1.
        return operateDeviceAndMarkRespWay(3, udpRepeatTime, operateDeviceReqBean, instance, kClass);
    }

    /**
     * 下发迁移协议，将传输方式标注为http和udp返回给上层
     */
    public <K> List<Subscription> operateDeviceAndMarkRespWay(int tcpRepeatTime, int udpRepeatTime, @NonNull
            OperateDeviceByAccessServerReqBean operateDeviceReqBean, RxCallback<MarkOperateDeviceRespWay<K>> instance, final Class<K> kClass) {
        // Sends to the stored LAN address, by default the limited broadcast address.
        return operateDeviceAndMarkRespWay(tcpRepeatTime, udpRepeatTime, AppServerUtil.getLanAddress(App.sInstance), 10002, operateDeviceReqBean, instance, kClass);
    }

    /**
     * 下发迁移协议，将传输方式标注为http和udp返回给上层
     * <p>
     * 使用注意：2次请求后还是获取不到结果，就会返回失败
     *
     * @return List<Subscription>  返回订阅，用于取消订阅 subscription.unsubscribe()
     */
    public <K> List<Subscription> operateDeviceAndMarkRespWay(int tcpRepeatTime, int udpRepeatTime, String udpServerHost, final int udpServerPort
            , @NonNull OperateDeviceByAccessServerReqBean operateDeviceReqBean, RxCallback<MarkOperateDeviceRespWay<K>> instance, final Class<K> kClass) {

        // The value goes to Observable.repeat, so it is raised to 1 to keep at least one UDP
        // round; for example 0 or -2 both become 1.
        if (tcpRepeatTime < 1) {
            tcpRepeatTime = 1;
        }
        // The counters are reset here, before the two subscriptions start, so results from an
        // earlier call that are still arriving on this instance will also change them.
        getResultTime = 0;
        isGetValidResult = false;

        // The serialized bean is only logged; the UDP path sends operateDeviceReqBean.dataJson,
        // not this string.
        Gson gson = new Gson();
        String reqBeanStr = gson.toJson(operateDeviceReqBean);
        Logger.d(TAG, "请求数据对象:" + reqBeanStr);

        // onStart is called directly because the inner subscribers below have empty onStart
        // methods and never forward it.
        if (instance != null) {
            instance.onStart();
        }

        Subscription httpSubscription, udpSubscription;

        // Both subscribers leave onCompleted empty, so a dual-path call ends on the caller's side
        // with one onNext or one onError and never with onCompleted.
        Subscriber httpSubscriber = new Subscriber<MarkOperateDeviceRespWay<K>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable errorMsg) {
                Logger.e(TAG, "httpOnError:" + errorMsg.getMessage());
                getResultTime++;
                // An error reaches the caller only when it is the second report and nothing was
                // forwarded yet; for example HTTP fails (count 1), then UDP fails (count 2), so
                // the UDP error is passed on.
                if (getResultTime == 2 && !isGetValidResult) {
                    if (instance != null)
                        instance.onError(errorMsg);
                }
            }

            @Override
            public void onNext(MarkOperateDeviceRespWay<K> operateDeviceResBean) {
                Logger.e(TAG, "onNext");
                getResultTime++;
                // The first result with non-null respData is forwarded; a null one is forwarded
                // only as the second report. For example, an HTTP body that fails to parse gives
                // count 1 and null, so nothing is sent, and a UDP reply at count 2 is then
                // forwarded even if it is null too.
                if (!isGetValidResult && (operateDeviceResBean.respData != null || getResultTime == 2)) {
                    isGetValidResult = true;
                    if (instance != null)
                        instance.onNext(operateDeviceResBean);
                }
            }
        };


        // The false argument is the same isFirmware flag that operateDevice passes, so this
        // request is always the normal, non-firmware one.
        Observable<MarkOperateDeviceRespWay<K>> httpObservable = OperateDeviceObservables.httpOperateDevice(operateDeviceReqBean.mac, false, operateDeviceReqBean)
                .map(new Func1<String, K>() {
                    @Override
                    public K call(String httpResult) {
                        Logger.d(TAG, "httpResult:" + httpResult);
                        K kR = null;
                        try {
                            Gson gson = new Gson();
                            // A body that is not valid JSON for kClass is logged and becomes null;
                            // it is still wrapped and emitted, so the subscriber sees a null
                            // respData rather than an error.
                            kR = gson.fromJson(httpResult, kClass);
                        } catch (Exception e) {
                            Logger.e(TAG, "operateDeviceHttpErr:" + e.getMessage());
                        }
                        return kR;
                    }
                }).map(new Func1<K, MarkOperateDeviceRespWay<K>>() {
                    @Override
                    public MarkOperateDeviceRespWay<K> call(K kResult) {
                        // The tag tells the caller which transport produced the result.
                        MarkOperateDeviceRespWay<K> result = new MarkOperateDeviceRespWay<>("http", kResult);
                        return result;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());


        Subscriber udpSubscriber = new Subscriber<MarkOperateDeviceRespWay<K>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable errorMsg) {
                Logger.e(TAG, "udpOnError:" + errorMsg.getMessage());
                getResultTime++;
                if (getResultTime == 2 && !isGetValidResult) {
                    if (instance != null)
                        instance.onError(errorMsg);
                }
            }

            @Override
            public void onNext(MarkOperateDeviceRespWay<K> operateDeviceResBean) {
                Logger.e(TAG, "onNext");
                getResultTime++;
                if (!isGetValidResult && (operateDeviceResBean.respData != null || getResultTime == 2)) {
                    isGetValidResult = true;
                    if (instance != null)
                        instance.onNext(operateDeviceResBean);
                }
            }
        };

        // repeat subscribes to the UDP source again each time it completes, up to tcpRepeatTime
        // times, and take(1) stops after the first reply. For example, with tcpRepeatTime 3 and no
        // reply in the first two rounds, a reply in the third is used. Empty replies are not
        // filtered, so an empty string ends the retries.
        Observable<MarkOperateDeviceRespWay<K>> udpObservable = OperateDeviceObservables.udpOperateDevice(udpRepeatTime, udpServerHost, udpServerPort, operateDeviceReqBean.dataJson.getBytes())
                .repeat(tcpRepeatTime)
                .take(1)
                .map(new Func1<String, K>() {
                    @Override
                    public K call(String udpResult) {
                        Logger.d(TAG, "udpResult:" + udpResult);
                        K kR = null;
                        try {
                            Gson gson = new Gson();
                            kR = gson.fromJson(udpResult, kClass);
                        } catch (Exception e) {
                            Logger.e(TAG, "udpResultErr:" + e.getMessage());
                        }
                        return kR;
                    }
                }).map(new Func1<K, MarkOperateDeviceRespWay<K>>() {
                    @Override
                    public MarkOperateDeviceRespWay<K> call(K kResult) {
                        // As on the HTTP path, a reply that does not parse is wrapped with a null
                        // respData.
                        MarkOperateDeviceRespWay<K> result = new MarkOperateDeviceRespWay<>("udp", kResult);
                        return result;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // Both requests start here without waiting for each other, so either path may report
        // first.
        httpSubscription = httpObservable.subscribe(httpSubscriber);
        udpSubscription = udpObservable.subscribe(udpSubscriber);

        // The HTTP subscription comes first and the UDP one second; unsubscribing both stops the
        // remaining network work and the callbacks.
        List<Subscription> subscriptionList = new ArrayList<>();
        subscriptionList.add(httpSubscription);
        subscriptionList.add(udpSubscription);

        return subscriptionList;
    }

    public <K> List<Subscription> operateDevice(int udpRepeatTime, @NonNull OperateDeviceByAccessServerReqBean
            operateDeviceReqBean, RxCallback<K> instance, final Class<K> kClass) {
        // Uses one UDP round by default.
        return operateDevice(1, udpRepeatTime, operateDeviceReqBean, instance, kClass);
    }

    /**
     * 下发迁移协议，增加http请求，返回订阅，用于取消订阅
     */

    public <K> List<Subscription> operateDevice(int tcpRepeatTime, int udpRepeatTime, @NonNull
            OperateDeviceByAccessServerReqBean operateDeviceReqBean, RxCallback<K> instance, final Class<K> kClass) {
        // Sends to the stored LAN address on port 10002 with isFirmware false.
        return operateDevice(tcpRepeatTime, udpRepeatTime, false, AppServerUtil.getLanAddress(App.sInstance), 10002, operateDeviceReqBean, instance, kClass);
    }

    public <K> List<Subscription> operateDeviceFirmware(int udpRepeatTime, @NonNull OperateDeviceByAccessServerReqBean
            operateDeviceReqBean, RxCallback<K> instance, final Class<K> kClass) {
        return operateDeviceFirmware(1, udpRepeatTime, operateDeviceReqBean, instance, kClass);
    }

    /**
     * 下发迁移协议，增加下发固件升级的操作指令
     */
    public <K> List<Subscription> operateDeviceFirmware(int tcpRepeatTime, int udpRepeatTime, @NonNull
            OperateDeviceByAccessServerReqBean operateDeviceReqBean, RxCallback<K> instance, final Class<K> kClass) {
        // Same route as operateDevice except that isFirmware is true, which httpOperateDevice
        // receives.
        return operateDevice(tcpRepeatTime, udpRepeatTime, true, AppServerUtil.getLanAddress(App.sInstance), 10002, operateDeviceReqBean, instance, kClass);
    }

    public <K> List<Subscription> operateDevice(int tcpRepeatTime, int udpRepeatTime, boolean isFirmware, String udpServerHost, final int udpServerPort
            , @NonNull OperateDeviceByAccessServerReqBean operateDeviceReqBean, RxCallback<K> instance, final Class<K> kClass) {

        // Same clamp as above: repeat gets at least 1.
        if (tcpRepeatTime < 1) {
            tcpRepeatTime = 1;
        }
        getResultTime = 0;
        isGetValidResult = false;

        // Only logs when the caller asks for the Wi-Fi list type; the comparison has no other
        // effect.
        if (kClass == GetDeviceWifiListRespBean.class) {
            Logger.d(TAG, "是否请求wifi列表:" + (kClass == GetDeviceWifiListRespBean.class));
        }

        Gson gson = new Gson();
        String reqBeanStr = gson.toJson(operateDeviceReqBean);
        Logger.d(TAG, "请求数据对象:" + reqBeanStr);

        // The caller's onStart runs once here, synchronously, before either request starts.
        if (instance != null) {
            instance.onStart();
        }

        Subscription httpSubscription, udpSubscription;

        Subscriber httpSubscriber = new Subscriber<K>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable errorMsg) {
                Logger.e(TAG, "httpOnError:" + errorMsg.getMessage() + ",toString = " + errorMsg.toString());
                getResultTime++;
                // Same rule as the marked variant: the error of the second report is forwarded
                // only when no result was forwarded before it.
                if (getResultTime == 2 && !isGetValidResult) {
                    if (instance != null)
                        instance.onError(errorMsg);
                }
            }

            @Override
            public void onNext(K operateDeviceResBean) {
                Logger.e(TAG, "onNext");
                getResultTime++;
                // Here the result itself is tested for null, because there is no wrapper; a null K
                // is forwarded only when it is the second report.
                if (!isGetValidResult && (operateDeviceResBean != null || getResultTime == 2)) {
                    isGetValidResult = true;
                    if (instance != null)
                        instance.onNext(operateDeviceResBean);
                }
            }
        };


        // isFirmware picks the firmware-upgrade HTTP request instead of the normal operation
        // request.
        Observable<K> httpObservable = OperateDeviceObservables.httpOperateDevice(operateDeviceReqBean.mac, isFirmware, operateDeviceReqBean).map(
                new Func1<String, K>() {
                    @Override
                    public K call(String httpResult) {
                        Logger.d(TAG, "httpResult:" + httpResult);
                        K kR = null;
                        try {
                            Gson gson = new Gson();
                            kR = gson.fromJson(httpResult, kClass);
                        } catch (Exception e) {
                            Logger.e(TAG, "operateDeviceHttpErr:" + e.getMessage());
                        }
                        return kR;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());


        Subscriber udpSubscriber = new Subscriber<K>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable errorMsg) {
                Logger.e(TAG, "udpOnError:" + errorMsg.getMessage());
                getResultTime++;
                if (getResultTime == 2 && !isGetValidResult) {
                    if (instance != null)
                        instance.onError(errorMsg);
                }
            }

            @Override
            public void onNext(K operateDeviceResBean) {
                Logger.e(TAG, "onNext");
                getResultTime++;
                if (!isGetValidResult && (operateDeviceResBean != null || getResultTime == 2)) {
                    isGetValidResult = true;
                    if (instance != null)
                        instance.onNext(operateDeviceResBean);
                }
            }
        };

        // Same repeat-then-take(1) retry as in the marked variant; a reply that does not parse
        // becomes null and counts as a report.
        Observable<K> udpObservable = OperateDeviceObservables.udpOperateDevice(udpRepeatTime, udpServerHost, udpServerPort, operateDeviceReqBean
                .dataJson.getBytes())
                .repeat(tcpRepeatTime)
                .take(1)
                .map(new Func1<String, K>() {
                    @Override
                    public K call(String udpResult) {
                        Logger.d(TAG, "udpResult:" + udpResult);
                        K kR = null;
                        try {
                            Gson gson = new Gson();
                            kR = gson.fromJson(udpResult, kClass);
                        } catch (Exception e) {
                            Logger.e(TAG, "udpResultErr:" + e.getMessage());
                        }

                        return kR;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // Both subscriptions start at once; the shared counters decide which of the two reports
        // the caller sees.
        httpSubscription = httpObservable.subscribe(httpSubscriber);
        udpSubscription = udpObservable.subscribe(udpSubscriber);

        List<Subscription> subscriptionList = new ArrayList<>();
        subscriptionList.add(httpSubscription);
        subscriptionList.add(udpSubscription);

        return subscriptionList;
    }


    /**
     * 发送http请求，返回订阅，用于取消订阅
     *
     * @return Subscription
     */
    public static <K> Subscription operateDeviceByHttp(@NonNull OperateDeviceByAccessServerReqBean
                                                               operateDeviceReqBean, RxCallback<K> instance, final Class<K> kClass) {
        // HTTP only: createSubscriber forwards every event, so the caller gets onStart at
        // subscription, then a result (null if parsing fails), then onCompleted, or onError.
        return OperateDeviceObservables.httpOperateDevice(operateDeviceReqBean.mac, false, operateDeviceReqBean).
                map(new Func1<String, K>() {
                    @Override
                    public K call(String httpResult) {
                        Logger.d(TAG, "operateDeviceByHttpResult:" + httpResult);
                        K kR = null;
                        try {
                            Gson gson = new Gson();
                            kR = gson.fromJson(httpResult, kClass);

                        } catch (Exception e) {
                            Logger.e(TAG, "operateDeviceByHttpErr:" + e.getMessage());
                        }
                        return kR;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(createSubscriber(instance));

    }

    /**
     * Sends to the stored LAN address on port 10002.
     */
    public <K> Subscription operateDeviceByUdp(int tcpRepeatTime, int udpRepeatTime, @NonNull OperateDeviceByAccessServerReqBean
            operateDeviceReqBean, RxCallback2<K> instance, final Class<K> kClass) {
        return operateDeviceByUdp(tcpRepeatTime, udpRepeatTime, AppServerUtil.getLanAddress(App.sInstance), 10002, operateDeviceReqBean, instance, kClass);
    }

    /**
     * 发送udp请求，返回订阅，用于取消订阅
     *
     * @return Subscription；RxCallback2 的 onCompleted 会告知是否收到过有效回复
     */
    public <K> Subscription operateDeviceByUdp(int tcpRepeatTime, int udpRepeatTime, String udpServerHost,
                                               final int udpServerPort
            , @NonNull OperateDeviceByAccessServerReqBean operateDeviceReqBean, RxCallback2<K> instance, final Class<K> kClass) {

        // Same clamp: at least one UDP round.
        if (tcpRepeatTime < 1) {
            tcpRepeatTime = 1;
        }
        // Reset before subscribing, so it reports only a reply received during this call on this
        // instance.
        isSuccessOnComplete = false;
        return OperateDeviceObservables.udpOperateDevice(udpRepeatTime, udpServerHost, udpServerPort, operateDeviceReqBean.dataJson.getBytes())
                .repeat(tcpRepeatTime)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String response) {
                        return !TextUtils.isEmpty(response);
                    }
                })
                .take(1)
                .map(new Func1<String, K>() {
                    @Override
                    public K call(String udpResult) {
                        Logger.d(TAG, "operateDeviceByUdpRepeatResult:" + udpResult);
                        K kR = null;
                        try {
                            // Lenient parsing accepts replies that strict JSON would reject;
                            // anything that still fails to parse is logged and becomes null.
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            Gson gson = gsonBuilder.setLenient().create();
                            kR = gson.fromJson(udpResult, kClass);
                        } catch (Exception e) {
                            Logger.e(TAG, "operateDeviceByUdpRepeatErr:" + e.getMessage());
                        }
                        return kR;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber2(instance));
    }

    /**
     * Rx calls onStart when the subscription begins, so the callback receives onStart even though
     * the helper methods never call it directly.
     */
    private static <K> Subscriber<K> createSubscriber(final RxCallback<K> instance) {
        return new Subscriber<K>() {
            @Override
            public void onStart() {
                if (instance != null) {
                    instance.onStart();
                }
            }

            @Override
            public void onCompleted() {
                if (instance != null) {
                    instance.onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (instance != null) {
                    instance.onError(e);
                }
            }

            @Override
            public void onNext(K kResult) {
                if (instance != null) {
                    instance.onNext(kResult);
                }
            }
        };
    }

    /**
     * This is an instance method because onCompleted reads the helper's isSuccessOnComplete field
     * rather than a per-call value.
     */
    private <K> Subscriber<K> createSubscriber2(final RxCallback2<K> instance) {
        return new Subscriber<K>() {
            @Override
            public void onStart() {
                if (instance != null) {
                    instance.onStart();
                }
            }

            @Override
            public void onCompleted() {
                if (instance != null) {
                    // Receives false when every UDP round completed without a non-empty reply,
                    // because the stream then completes without any onNext.
                    instance.onCompleted(isSuccessOnComplete);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (instance != null) {
                    instance.onError(e);
                }
            }

            @Override
            public void onNext(K kResult) {
                // The flag is set on any item, even a null from a failed parse, because a
                // non-empty reply was received.
                isSuccessOnComplete = true;
                if (instance != null) {
                    instance.onNext(kResult);
                }
            }
        };
    }
}
