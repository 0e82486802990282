/*
 * Each public method asks HttpApiObservables for one request Observable and hands it, with the
 * caller's callback, to subscribe, which picks the threads and relays every event. Only
 * getAnHomeAlarmLogs reshapes the reply on the way, turning its string data into a
 * GetAlarmLogResult before the callback sees it. The class keeps no state, so any number of
 * requests can be in flight at once, each cancelled through its own Subscription. Argument order
 * mostly mirrors the HttpApiObservables call, which is why a few helpers take the token in another
 * place or swap it before passing it on.
 */
package com.minolio.smart.bll;

import com.google.gson.Gson;
import com.minolio.smart.bean.UpSceneReqBean;
import com.minolio.smart.bean.req.AccountOrEmailExistReqBean;
import com.minolio.smart.bean.req.AddSceneReqBean;
import com.minolio.smart.bean.req.AlertUserInfoReqBean;
import com.minolio.smart.bean.req.AddSmartUserDeviceReqBean;
import com.minolio.smart.bean.req.BindEmailReqBean;
import com.minolio.smart.bean.req.RegisterReqBean;
import com.minolio.smart.bean.req.RegisterSimpleReqBean;
import com.minolio.smart.bean.req.SendEmailAuthCodeReqBean;
import com.minolio.smart.bean.req.UpdateUserDeviceReqBean;
import com.minolio.smart.bean.resp.GetSceneRespBean;
import com.minolio.smart.bean.resp.GetSmartUserDevicesResult;
import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.bean.resp.LoginResult;
import com.minolio.smart.bean.resp.SceneListRespBean;
import com.minolio.smart.bean.resp.UserInfoRespBean;
import com.minolio.smart.bean.resp.VersionRespBean;
import com.minolio.smart.bean.scene.Sort;
import com.minolio.smart.product.Switch.bean.resp.SetServerFirmwareRespBean;
import com.minolio.smart.product.anhome.bean.resp.GetAlarmLogResult;
import com.minolio.smart.product.valves.bean.DvWeatherLocationBean;
import com.minolio.smart.util.Logger;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Subscribes the HttpApiObservables requests: the request runs on an io thread and the callback
 * hears onNext, onError and onCompleted on the main thread, onStart on the calling thread. Keep the
 * returned Subscription to cancel the request.
 */
public class HttpApiHelper {
    /**
     * Log tag for the parse failure in getAnHomeAlarmLogs, its only use here.
     */
    private static final String TAG = "HttpApiHelper";

    /**
     * Takes a user id and password; unlike the other helpers it needs no token, and the reply
     * carries the LoginResult.
     */
    public static Subscription login(String uid, String pwd, RxCallback<HttpResult<LoginResult>> callback) {
        return subscribe(HttpApiObservables.login(uid, pwd), callback);
    }

    /**
     * Fetches the user behind the token; the reply data holds the email.
     */
    public static Subscription getUserInfo(String token, RxCallback<HttpResult<UserInfoRespBean>> callback) {
        return subscribe(HttpApiObservables.getUserInfo(token), callback);
    }

    /**
     * The reply data is a Boolean answer for the account or email in reqBean.
     */
    public static Subscription accountOrEmailExists(String token, AccountOrEmailExistReqBean reqBean,
                                                    RxCallback<HttpResult<Boolean>> callback) {
        return subscribe(HttpApiObservables.accountOrEmailExists(token, reqBean), callback);
    }

    /**
     * Sends a SendEmailAuthCodeReqBean; the reply data is a plain String, like most write calls
     * here.
     */
    public static Subscription registerVCode(String token, SendEmailAuthCodeReqBean reqBean,
                                             RxCallback<HttpResult<String>> callback) {
        return subscribe(HttpApiObservables.registerVCode(token, reqBean), callback);
    }

    public static Subscription register(String token, RegisterReqBean reqBean, RxCallback<HttpResult<String>> callback) {
        return subscribe(HttpApiObservables.register(token, reqBean), callback);
    }

    public static Subscription registerSimple(String token, RegisterSimpleReqBean reqBean,
                                              RxCallback<HttpResult<String>> callback) {
        return subscribe(HttpApiObservables.registerSimple(token, reqBean), callback);
    }

    /**
     * Token last, as in HttpApiObservables.alertUserInfo.
     */
    public static Subscription alertUserInfo(String token, AlertUserInfoReqBean reqBean, RxCallback<HttpResult<String>> callback) {
        // Callers pass the token first like the neighbouring helpers; only the inner call takes it
        // last.
        return subscribe(HttpApiObservables.alertUserInfo(reqBean, token), callback);
    }

    /**
     * reqBean carries email, vcode and password, set through its setters before this call.
     */
    public static Subscription bindEmail(String token, BindEmailReqBean reqBean, RxCallback<HttpResult<String>> callback) {
        return subscribe(HttpApiObservables.bindEmail(token, reqBean), callback);
    }

    /**
     * Bean first, then token, as in HttpApiObservables.subcribeweather.
     */
    public static Subscription subcribeweather(DvWeatherLocationBean bean, String token,
                                               RxCallback<HttpResult<String>> callback) {
        return subscribe(HttpApiObservables.subcribeweather(bean, token), callback);
    }

    /**
     * A null dvtype or dvBigType leaves that query parameter out.
     */
    public static Subscription getSmartUserDevices(String token, String dvtype, String dvBigType,
                                                   RxCallback<HttpResult<GetSmartUserDevicesResult>> callback) {
        return subscribe(HttpApiObservables.getSmartUserDevices(token, dvtype, dvBigType), callback);
    }

    public static Subscription addSmartUserDevice(String token, AddSmartUserDeviceReqBean reqBean,
                                                  RxCallback<HttpResult<String>> callback) {
        return subscribe(HttpApiObservables.addSmartUserDevice(token, reqBean), callback);
    }

    public static Subscription updateSmartUserDevice(String token, UpdateUserDeviceReqBean reqBean,
                                                     RxCallback<HttpResult<String>> callback) {
        return subscribe(HttpApiObservables.updateSmartUserDevice(token, reqBean), callback);
    }

    public static Subscription deleteSmartUserDevice(String token, String deviceId,
                                                     RxCallback<HttpResult<String>> callback) {
        return subscribe(HttpApiObservables.deleteSmartUserDevice(token, deviceId), callback);
    }

    public static Subscription getAppVersion(String token, String id, RxCallback<HttpResult<VersionRespBean>> callback) {
        // The helper name differs from the call it wraps, checkAppVersion; token and id pass
        // through unchanged and the reply's versionCode arrives as text.
        return subscribe(HttpApiObservables.checkAppVersion(token, id), callback);
    }

    public static Subscription getServerFirmwareVersion(String token, String type, String version,
                                                        RxCallback<HttpResult<SetServerFirmwareRespBean>> callback) {
        return subscribe(HttpApiObservables.getServerFirmwareVersion(token, type, version), callback);
    }

    /**
     * data of the reply is the JSON text of a GetAlarmLogResult. The callback gets null when the
     * reply has no data or data does not parse.
     */
    public static Subscription getAnHomeAlarmLogs(String token, String encryptedDeviceId, int page,
                                                  RxCallback<GetAlarmLogResult> callback) {
        // map sits upstream of the observeOn in subscribe, so the JSON parse runs on the io thread
        // and only the finished object crosses to the main thread.
        return subscribe(HttpApiObservables.getAnHomeAlarmLogs(token, encryptedDeviceId, page)
                .map(new Func1<HttpResult<String>, GetAlarmLogResult>() {
                    @Override
                    public GetAlarmLogResult call(HttpResult<String> result) {
                        try {
                            // Any exception here, a null result included, becomes a null item
                            // rather than onError, so the callback still gets onNext followed by
                            // onCompleted.
                            return new Gson().fromJson(result.data, GetAlarmLogResult.class);
                        } catch (Exception e) {
                            // Only the message is logged; the stack trace is dropped.
                            Logger.e(TAG, "getAnHomeAlarmLogs:" + e.getMessage());
                            return null;
                        }
                    }
                }), callback);
    }

    /**
     * Reply data is the whole scene list in one List of SceneListRespBean.
     */
    public static Subscription getSceneList(String token, RxCallback<HttpResult<List<SceneListRespBean>>> callback) {
        return subscribe(HttpApiObservables.getSceneList(token), callback);
    }

    public static Subscription addScene(String token, AddSceneReqBean bean, RxCallback<HttpResult<String>> callback) {
        return subscribe(HttpApiObservables.addScene(token, bean), callback);
    }

    public static Subscription deleteScene(String token, String id, RxCallback<HttpResult<String>> callback) {
        return subscribe(HttpApiObservables.deleteScene(token, id), callback);
    }

    public static Subscription getScene(String token, String id, RxCallback<HttpResult<GetSceneRespBean>> callback) {
        return subscribe(HttpApiObservables.getScene(token, id), callback);
    }

    /**
     * Sends an UpSceneReqBean, which lives in the bean package rather than bean.req.
     */
    public static Subscription UpScene(String token, UpSceneReqBean bean, RxCallback<HttpResult<String>> callback) {
        return subscribe(HttpApiObservables.UpScene(token, bean), callback);
    }

    public static Subscription controlScene(String token, String id, RxCallback<HttpResult<String>> callback) {
        return subscribe(HttpApiObservables.controlScene(token, id), callback);
    }

    /**
     * Sends the Sort list as given; the reply data is a list of strings.
     */
    public static Subscription SortScene(String token, List<Sort> list, RxCallback<HttpResult<List<String>>> callback) {
        return subscribe(HttpApiObservables.SortScene(token, list), callback);
    }

    /**
     * Forwards every event unchanged; a null callback drops them.
     */
    private static <T> Subscription subscribe(Observable<T> observable, final RxCallback<T> callback) {
        // subscribeOn moves the subscription, and so the request, onto an io thread; observeOn
        // then hands every later event to the main thread, which is why callbacks may touch views.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onStart() {
                        // Runs synchronously inside subscribe, before the request starts, so a
                        // progress view can be shown first.
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // By the Rx contract this comes at most once, after all onNext calls, and
                        // never after onError.
                        if (callback != null) {
                            callback.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // Receives failures from the request or from upstream operators; no
                            // onCompleted follows it.
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onNext(T result) {
                        if (callback != null) {
                            // result may be null for getAnHomeAlarmLogs, so callbacks of that
                            // request must check it.
                            callback.onNext(result);
                        }
                    }
                });
    }
}
