/*
 * Retrofit interface for the three HTTP calls used to control devices. The first is a GET of
 * access servers for a MAC, made against the API server. The other two are command posts made
 * against the chosen access server: a form post to dqry and a post to dqryex carrying headers and
 * a raw body.
 */
package com.minolio.smart.bll;

import com.minolio.smart.bean.resp.DeviceAccessServerResult;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 全智能操作设备的服务
 */
public interface OperateDeviceService {

    /**
     * 从访问服务器获取设备接入服务
     *
     * @param macs 设备MAC地址
     */
    @GET("/api/Smart/AccessServer")
    Observable<DeviceAccessServerResult> deviceConnAccessServer(@Query("macs") String macs);

    /**
     * 通过接入服务器，操作（控制）全智能设备
     */
    @FormUrlEncoded
    @POST("dqry")
    Observable<ResponseBody> operateDeviceByAccessServer(@Field("clientid") String clientId,
                                                         @Field("data") String data,
                                                         @Field("dataJson") String dataJson,
                                                         @Field("mac") String mac,
                                                         @Field("pwd") String pwd,
                                                         @Field("op") String op);



    /**
     * By position, the parameters carry the keep-alive flag, the encrypted time, the encrypt flag
     * and the raw body.
     */
    @POST("dqryex")
    Observable<ResponseBody> operateDeviceByAccessServerEx(@Header("smart-keepalive") boolean data,@Header("smart-encrypt-time") String dataJson,
                                                           @Header("smart-encrypt") boolean mac,@Body RequestBody pwd);



}
