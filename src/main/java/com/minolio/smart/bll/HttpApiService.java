/*
 * Declares the backend REST endpoints as a Retrofit interface whose methods return RxJava 1
 * Observables. Retrofit generates the implementation, and each call only builds an Observable; the
 * request is sent when that Observable is subscribed. The endpoints cover login, account
 * registration and password recovery by emailed code, the user profile and email binding, and the
 * user's devices. They also cover app and firmware version checks, alarm logs, notices, simple
 * scenes with their ordering and one-shot execution, and per-device weather lookup and
 * subscription. Responses are wrapped in HttpResult with the payload type as its parameter, except
 * the final query, which yields the raw body as a String.
 */
package com.minolio.smart.bll;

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
import com.minolio.smart.product.valves.bean.DvWeatherLocationBean;
import com.minolio.smart.product.valves.bean.WeatherInfoResult;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface HttpApiService {
    //用户管理
    @GET("api/Smart/UserLogin")
    Observable<HttpResult<LoginResult>> login(@Query("uid")String uid,@Query("pwd")String pwd);

    //检测账号或邮箱是否存在
    @POST("api/Smart/UserAccount/Exists")
    Observable<HttpResult<Boolean>> accountOrEmailExists(@Header("token")String token, @Body AccountOrEmailExistReqBean requestBean);

    //普通注册账号
    @POST("api/Smart/UserAccount/Register")
    Observable<HttpResult<String>> register(@Header("token")String token,@Body RegisterReqBean registerReqBean);

    //注册接口(简易)
    @POST("api/Smart/UserAccount/Register/Simple")
    Observable<HttpResult<String>> registerSimple(@Header("token")String token,@Header("smart-encrypt-time") String SmartEncryptTime, @Header("smart-encrypt") boolean SmartEncrypt, @Body RegisterSimpleReqBean registerSimpleReqBean);
    //注册VCode，发送注册验证码到邮箱(简易)
    @POST("api/Smart/UserAccount/Register/VCode")
    Observable<HttpResult<String>> registerVCode(@Header("token")String token,@Body SendEmailAuthCodeReqBean sendEmailAuthCodeReqBean);
    //密码找回(存储密码-邮箱地址或手机号码)
    @PUT("api/Smart/UserAccount/FindPwd")
    Observable<HttpResult<String>> findPwd(@Header("token")String token, @Body FindPwdReqBean findPwdReqBean);
    //密码找回(通过邮箱地址找回密码)
    @POST("api/Smart/UserAccount/FindPwd/VCode")
    Observable<HttpResult<String>> findPwdVCode(@Header("token")String token,@Body SendEmailAuthCodeReqBean sendEmailAuthCodeReqBean);
    //获取个人信息
    @GET("api/Smart/User")
    Observable<HttpResult<UserInfoRespBean>> getUserInfo(@Header("token")String token);

    //修改个人信息
    @PUT("api/Smart/User")
    Observable<HttpResult<String>> alertUserInfo(@Header("token")String token,@Body AlertUserInfoReqBean  user);

    //绑定邮箱
    @POST("api/Smart/User/Email")
    Observable<HttpResult<String>> bindEmail(@Header("token")String token,@Body BindEmailReqBean  user);

    //设备接口
    //添加设备
    @POST("api/Smart/SmartUserDevice")
    Observable<HttpResult<String>>addSmartUserDevice(@Header("token")String token, @Body  AddSmartUserDeviceReqBean  user);

    //获取设备列表
    @GET("api/Smart/SmartUserDevice")
    Observable<HttpResult<GetSmartUserDevicesResult>>getSmartUserDevices(@Header("token")String token, @Query("dvtype") String dvtype, @Query("dvBigType") String dvBigType);

    //修改设备
    @PUT("api/Smart/SmartUserDevice")
    Observable<HttpResult<String>>updateSmartUserDevice(@Header("token")String token, @Body UpdateUserDeviceReqBean  user);
    //删除设备
    @DELETE("api/Smart/SmartUserDevice")
    Observable<HttpResult<String>>deleteSmartUserDevice(@Header("token")String token, @Query("deviceid") String deviceid);

    //获取当前最新的版本信息
    @GET("api/Smart/PackageVersion")
    Observable<HttpResult<VersionRespBean>>getAppVersion(@Header("token")String token, @Query("id") String id);

    //获取固件当前最新的版本信息
    @GET("api/Smart/Firmware")
    Observable<HttpResult<SetServerFirmwareRespBean>> getServerFirmwareVersion(@Header("token")String token, @Query("type") String type, @Query("version") String version);

    //获取报警日志
    @GET("api/Smart/AlarmLog")
    Observable<HttpResult<String>>getAnHomeAlarmLogs(@Header("token")String token,@Header("smart-encrypt-time") String smartEncryptTime, @Header("smart-encrypt") boolean smartEncrypt, @Query("dvid") String dvid, @Query("page") int page);

    //设置消息已读状态
    @POST("api/Notice")
    Observable<HttpResult<String>>setNoticeIsRead(@Header("token")String token, @QueryMap HashMap<String,String> map);

    //获取系统消息
    @GET("api/System/Notice")
    Observable<HttpResult<GetNoticeDataRespBean>> getSystemNotice(@Header("token") String token, @Query("pageSize") int pagesize, @Query("pageNumber") int pagenumber, @Query("type") int type);

    //查找简单视景
    @GET("api/Smart/SimpleScene/single")
    Observable<HttpResult<GetSceneRespBean>> getScene(@Header("token") String token, @Query("id") String id);

    //添加简单场景
    @POST("api/Smart/SimpleScene")
    Observable<HttpResult<String>> addScene(@Header("token") String token, @Body AddSceneReqBean addSceneReqBean);

    //更新简单场景
    @PUT("api/Smart/SimpleScene")
    Observable<HttpResult<String>> UpScene(@Header("token") String token,@Body UpSceneReqBean upSceneReqBean);

    //一键执行
    @POST("api/Smart/SimpleScene/ctrl")
    Observable<HttpResult<String>> controlScene(@Header("token") String token, @Query("id")String id);

    //根据用户id 查找简单场景列表
    @GET("api/Smart/SimpleScene/list")
    Observable<HttpResult<List<SceneListRespBean>>> getSceneList(@Header("token") String token);

    //根据用户id 更新简单场景 Sort range
    @PUT("api/Smart/SimpleScene/sortrange")
    Observable<HttpResult<List<String>>> sortScene(@Header("token") String token, @Body List<Sort> sortList);

    //删除视景
    @DELETE("api/Smart/SimpleScene")
    Observable<HttpResult<String>> deleteScene(@Header("token") String token, @Query("id") String id);

    // 定制天气查询
    @GET("/api/Smart/DvWeather/SeekByDevice")
    Observable<HttpResult<WeatherInfoResult>> getweatherinfo(@Header("token") String token, @Query("dvid") String devceid);

    // 定制天气订阅
    @POST("api/Smart/DvWeather/Subcribe")
    Observable<HttpResult<String>> subcribeweather(@Header("token")String token,@Body DvWeatherLocationBean dvWeatherLocationBean);

    /**
     * Uses the relative path json, so the request goes to whatever base URL the Retrofit instance
     * built from this interface carries. Like login, it sends no token header. The body comes back
     * unwrapped as a String, so the caller parses it, and the Retrofit instance needs a converter
     * that can produce a String. latlng, key, sensor and language are sent as query parameters,
     * with sensor written as true or false.
     */
    @GET("json")
    Observable<String> getGooogledata(@Query("latlng")String latlag,@Query("key")String key,@Query("sensor") boolean sensor ,@Query("language") String language);
}
