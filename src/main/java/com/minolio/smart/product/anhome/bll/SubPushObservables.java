/*
 * Builds a Retrofit client for the API server base URL on every call and returns the request as an
 * Observable; the POST is made only when it is subscribed.
 */
package com.minolio.smart.product.anhome.bll;

import android.support.annotation.NonNull;

import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.product.anhome.bean.SubPushBean;
import com.minolio.smart.util.HttpUtil;

import rx.Observable;

/**
 * 订阅推送发送信息  retrofit
 */

public class SubPushObservables {
    public static Observable<HttpResult<String>> pushAppClient(@NonNull SubPushBean bean) {

        String baseUrl = HttpUtil.getApiServerBaseUrl();

        return HttpUtil.getRetrofitInstance(baseUrl, false)
                .create(SubPushService.class)
                .pushAppClient(bean);
    }
}
