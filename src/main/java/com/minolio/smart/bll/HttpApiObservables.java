/*
 * Wraps each remote call of the app's HTTP API as a static method that returns an RxJava 1
 * Observable. Every method gets a Retrofit instance from HttpUtil, creates an HttpApiService proxy
 * from it and forwards its arguments, so this class keeps no client state between calls. Most
 * calls go to HttpUtil.getApiServerBaseUrl(); the geocoding lookup uses a separate Google Retrofit
 * instance, and the two notice calls use HttpUtil.getRetrofitNoticeInstance(). Retrofit's RxJava
 * adapter sends the request when the returned Observable is subscribed, not when the method is
 * called.
 */
package com.minolio.smart.bll;

import com.minolio.base.utils.TimeUtil;
import com.minolio.smart.bean.UpSceneReqBean;
import com.minolio.smart.bean.req.AccountOrEmailExistReqBean;
import com.minolio.smart.bean.req.AddSceneReqBean;
import com.minolio.smart.bean.req.AddSmartUserDeviceReqBean;
import com.minolio.smart.bean.req.AlertUserInfoReqBean;
import com.minolio.smart.bean.req.BindEmailReqBean;
import com.minolio.smart.bean.req.FindPwdReqBean;
import com.minolio.smart.bean.req.RegisterReqBean;
import com.minolio.smart.bean.req.RegisterSimpleReqBean;
import com.minolio.smart.bean.req.SendEmailAuthCodeReqBean;
import com.minolio.smart.bean.req.UpdateUserDeviceReqBean;
import com.minolio.smart.bean.resp.GetNoticeDataRespBean;
import com.minolio.smart.bean.resp.GetSceneRespBean;
import com.minolio.smart.bean.resp.GetSmartUserDevicesResult;
import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.bean.resp.LoginResult;
import com.minolio.smart.bean.resp.SceneListRespBean;
import com.minolio.smart.bean.resp.UserInfoRespBean;
import com.minolio.smart.bean.resp.VersionRespBean;
import com.minolio.smart.bean.scene.Sort;
import com.minolio.smart.product.Switch.bean.resp.SetServerFirmwareRespBean;
import com.minolio.smart.product.light.util.AESOperator;
import com.minolio.smart.product.valves.bean.DvWeatherLocationBean;
import com.minolio.smart.product.valves.bean.WeatherInfoResult;
import com.minolio.smart.util.HttpUtil;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

public class HttpApiObservables {
    private static final String TAG = "Observables";

    /**
     * 登录
     */
    public static Observable<HttpResult<LoginResult>> login(String optCode, String pwd) {
        // Passes both strings straight to the service; pwd is not hashed or encoded here.
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).login(optCode, pwd);
    }

    /**
     * 获取用户信息
     */
    public static Observable<HttpResult<UserInfoRespBean>> getUserInfo(String accessToken) {
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).getUserInfo(accessToken);
    }

    /**
     * The wrapper takes accessToken first, but the service method receives metric first and
     * accessToken second, so this call must stay in step with the parameter order in
     * HttpApiService.
     */
    public static Observable<HttpResult<WeatherInfoResult>> getweatherinfomation(String accessToken, String metric) {
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).getweatherinfo(metric, accessToken);
    }

    /**
     * Joins the coordinates into one lat,lon string, e.g. lat "31.2" and lon "121.5" become
     * "31.2,121.5", and always asks for en-US results; the base is the Google geocoding service
     * rather than the app's API server, and the raw response comes back as a String for the caller
     * to parse.
     */
    public static Observable<String> getLocationbyGoogle(String key, String lat, String lon) {
        return HttpUtil.getGoogleRetrofitInstance("https://maps.googleapis.com/maps/api/geocode/")
                .create(HttpApiService.class).getGooogledata(lat + "," + lon, key, true, "en-US");
    }

    /**
     * 查询账号是否已存在
     */
    public static Observable<HttpResult<Boolean>> accountOrEmailExists(String accessToken, AccountOrEmailExistReqBean reqBean) {
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).accountOrEmailExists(accessToken, reqBean);
    }

    /**
     * 获取注册时的验证码
     */
    public static Observable<HttpResult<String>> registerVCode(String accessToken, SendEmailAuthCodeReqBean reqBean) {
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).registerVCode(accessToken, reqBean);
    }

    /**
     * 注册（手机）
     */
    public static Observable<HttpResult<String>> register(String accessToken, RegisterReqBean reqBean) {
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).register(accessToken, reqBean);
    }

    /**
     * 注册简易版（邮箱）
     */
    public static Observable<HttpResult<String>> registerSimple(String accessToken, RegisterSimpleReqBean reqBean) {
        HttpApiService service = HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class);
        // Starts empty so that, if AESOperator.encrypt throws, the exception is only printed and
        // the request is still built with an empty request-time value instead of failing here.
        String xRequestTime = "";
        try {
            // The current UTC time from TimeUtil is encrypted on each call, so every request
            // carries a fresh timestamp value.
            xRequestTime = AESOperator.encrypt(TimeUtil.getUTCTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Forwards token, encrypted time, a fixed true flag and the body in the order that
        // HttpApiService.registerSimple declares.
        return service.registerSimple(accessToken, xRequestTime, true, reqBean);
    }

    /**
     * 找回密码时获取验证码
     */
    public static Observable<HttpResult<String>> findPwdVCode(String accessToken, SendEmailAuthCodeReqBean reqBean) {
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).findPwdVCode(accessToken, reqBean);
    }


    /**
     * 找回密码
     */
    public static Observable<HttpResult<String>> findPwd(String accessToken, FindPwdReqBean reqBean) {
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).findPwd(accessToken, reqBean);
    }

    /**
     * 修改用户信息
     */
    public static Observable<HttpResult<String>> alertUserInfo(AlertUserInfoReqBean reqBean, String accessToken) {
        // The caller passes the request bean first and the token second; the wrapper swaps them
        // into the token-first order the service method takes.
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).alertUserInfo(accessToken, reqBean);
    }

    /**
     * 注册天气预报推送
     */
    public static Observable<HttpResult<String>> subcribeweather(DvWeatherLocationBean deviceid, String accessToken) {
        // Same swap as alertUserInfo: the DvWeatherLocationBean arrives first but is sent after
        // the token.
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).subcribeweather(accessToken, deviceid);
    }

    /**
     * 获取绑定设备列表
     */
    public static Observable<HttpResult<GetSmartUserDevicesResult>> getSmartUserDevices(String accessToken,
                                                                                        String aliUserId,
                                                                                        String productKey) {
        // Forwards all three arguments in the order received, with no client-side checks on
        // aliUserId or productKey.
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).getSmartUserDevices(accessToken, aliUserId, productKey);
    }

    /**
     * 解绑设备（在删除设备时调用）
     */
    public static Observable<HttpResult<String>> deleteSmartUserDevice(String accessToken,
                                                                        String deviceId) {
        // Only the device id is sent; this call clears nothing held locally.
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).deleteSmartUserDevice(accessToken, deviceId);
    }

    /**
     * 修改设备（在修改设备信息时调用）
     */
    public static Observable<HttpResult<String>> updateSmartUserDevice(String accessToken,
                                                                        UpdateUserDeviceReqBean reqBean) {
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).updateSmartUserDevice(accessToken, reqBean);
    }

    /**
     * 添加设备
     */
    public static Observable<HttpResult<String>> addSmartUserDevice(String accessToken,
                                                                     AddSmartUserDeviceReqBean reqBean) {
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).addSmartUserDevice(accessToken, reqBean);
    }


    /**
     * 查询云警报信息
     */
    public static Observable<HttpResult<String>> getAnHomeAlarmLogs(String accessToken, String deviceId, int pageIndex) {
        HttpApiService service = HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class);
        // As in registerSimple, a failed encryption leaves this value empty and the request still
        // goes out.
        String xRequestTime = "";
        try {
            xRequestTime = AESOperator.encrypt(TimeUtil.getUTCTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // pageIndex is passed as given, so the caller decides which page number starts the
        // listing.
        return service.getAnHomeAlarmLogs(accessToken, xRequestTime, true, deviceId, pageIndex);
    }

    /**
     * 查询服务器固件版本信息
     */
    public static Observable<HttpResult<SetServerFirmwareRespBean>> getServerFirmwareVersion(String accessToken,
                                                                                              String deviceName,
                                                                                              String version) {
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).getServerFirmwareVersion(accessToken, deviceName, version);
    }

    /**
     * 获取场景列表
     */
    public static Observable<HttpResult<List<SceneListRespBean>>> getSceneList(String accessToken) {
        // Each list entry is a SceneListRespBean, the same type that SceneRecyclerAdapterBean
        // wraps.
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).getSceneList(accessToken);
    }

    /**
     * 创建场景
     */
    public static Observable<HttpResult<String>> addScene(String accessToken, AddSceneReqBean bean) {
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).addScene(accessToken, bean);
    }

    /**
     * 删除云端场景
     */
    public static Observable<HttpResult<String>> deleteScene(String accessToken, String id) {
        // Takes the same String scene id form that getScene and controlScene take.
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).deleteScene(accessToken, id);
    }

    /**
     * 获取服务器端 场景信息
     */
    public static Observable<HttpResult<GetSceneRespBean>> getScene(String accessToken, String id) {
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).getScene(accessToken, id);
    }

    /**
     * 修改场景内容
     */
    public static Observable<HttpResult<String>> UpScene(String accessToken, UpSceneReqBean upSceneReqBean) {
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).UpScene(accessToken, upSceneReqBean);
    }

    /**
     * 开启场景
     */
    public static Observable<HttpResult<String>> controlScene(String accessToken, String sceneID) {
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).controlScene(accessToken, sceneID);
    }

    /**
     * 场景排序
     */
    public static Observable<HttpResult<List<String>>> SortScene(String accessToken, List<Sort> list) {
        // Forwards the list of Sort entries, each an Id with its int position, to the lowercase
        // sortScene service method; the reply is a list of strings.
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).sortScene(accessToken, list);
    }

    /**
     * 检查App新版本
     */
    public static Observable<HttpResult<VersionRespBean>> checkAppVersion(String accessToken, String appdeviceType) {
        // appdeviceType is passed through unchanged, so the caller picks the device type string
        // the version check is made for.
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).getAppVersion(accessToken, appdeviceType);
    }

    /**
     * 绑定邮箱
     */
    public static Observable<HttpResult<String>> bindEmail(String accessToken, BindEmailReqBean email) {
        return HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), false)
                .create(HttpApiService.class).bindEmail(accessToken, email);
    }

    /**
     * 获取系统消息内容
     */
    public static Observable<HttpResult<GetNoticeDataRespBean>> getSystemNotice(String accessToken,
                                                                           int pageIndex,
                                                                           int pageSize,
                                                                           int meg_type) {
        // Uses the notice Retrofit instance instead of the API server base URL, and passes
        // pageIndex, pageSize and meg_type through unchanged.
        return HttpUtil.getRetrofitNoticeInstance()
                .create(HttpApiService.class).getSystemNotice(accessToken, pageIndex, pageSize, meg_type);
    }

    /**
     * 设置系统消息已读
     */
    public static Observable<HttpResult<String>> setNoticeRead(String accessToken, HashMap<String,String> params) {
        // Also uses the notice instance; params is a String-to-String map forwarded exactly as the
        // caller built it, so its keys must match what the notice service reads.
        return HttpUtil.getRetrofitNoticeInstance()
                .create(HttpApiService.class).setNoticeIsRead(accessToken, params);
    }
}
