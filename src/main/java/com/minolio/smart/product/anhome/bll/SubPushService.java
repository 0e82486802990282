/*
 * Retrofit declaration of one JSON POST whose body is the given SubPushBean and whose reply is an
 * HttpResult wrapping a string.
 */
package com.minolio.smart.product.anhome.bll;

import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.product.anhome.bean.SubPushBean;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 订阅推送发送信息  retrofit
 */

public interface SubPushService {

    /**
     * The leading slash makes the path resolve from the host root, dropping any path part of the
     * base URL.
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/Smart/PushAppClient")
    Observable<HttpResult<String>> pushAppClient(@Body SubPushBean bean);
}
