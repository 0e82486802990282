/*
 * Builds Retrofit instances on top of three OkHttpClients, each created on first use and then
 * reused. The normal and firmware clients add the same two headers to every request and differ
 * only in connect timeout; the plain client adds nothing and serves the notice and Google
 * instances. The main API base URL comes from AppServerUtil through App.sInstance, so a server
 * stored there applies to every instance built afterwards.
 */
package com.minolio.smart.util;

import com.minolio.smart.App;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpUtil {
    /**
     * Clients with the header interceptor, for normal and firmware requests, and the plain client
     * without it. Each is built once on first use.
     */
    private static OkHttpClient okHttpClient;
    private static OkHttpClient firmwareOkHttpClient;
    private static OkHttpClient plainOkHttpClient;
    /**
     * Connect timeouts in seconds; read and write timeouts keep OkHttp's defaults.
     */
    private static final int TIMEOUT = 10;
    private static final int TIMEOUT_FIRMWARE = 50;

    /**
     * Returns the cached client for the flag, creating and storing it on the first call for that
     * flag, so later calls reuse its connection pool.
     */
    private static OkHttpClient getOkHttpClient(boolean isFirmware) {
        // Firmware requests get their own client with the longer connect timeout (50 or 10 seconds).
        OkHttpClient client = isFirmware ? firmwareOkHttpClient : okHttpClient;
        if (client == null) {
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // addHeader appends, so a request that already sets one of these headers
                    // carries it twice.
                    Request request = chain.request().newBuilder().addHeader("smart-keepalive", "true")
                            .addHeader("content-type", "application/json").build();
                    return chain.proceed(request);
                }
            };
            client = new OkHttpClient.Builder().addInterceptor(interceptor).connectTimeout(isFirmware?TIMEOUT_FIRMWARE: TIMEOUT, TimeUnit.SECONDS)
                    .build();
            if (isFirmware) {
                firmwareOkHttpClient = client;
            } else {
                okHttpClient = client;
            }
        }
        return client;
    }

    private static OkHttpClient getOkHttpClient() {
        if (plainOkHttpClient == null) {
            plainOkHttpClient = new OkHttpClient.Builder().connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .build();
        }
        return plainOkHttpClient;
    }


    /**
     * If Retrofit rejects url, for example a null url or one without the trailing "/" it requires,
     * the builder throws, and the instance falls back to the built-in API address with the same
     * client.
     */
    public static Retrofit getRetrofitInstance(String url,boolean isFirmware) {
        Retrofit api;
        try {
            api = new Retrofit.Builder().client(getOkHttpClient(isFirmware))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(url).build();
        } catch (Exception e) {
            e.printStackTrace();
            api = new Retrofit.Builder().client(getOkHttpClient(isFirmware))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl("https://smart-api.example/").build();
        }
        return api;
    }

    /**
     * Uses the plain client, so notice requests carry neither extra header, and a fixed base URL
     * rather than the stored server.
     */
    public static Retrofit getRetrofitNoticeInstance() {
        Retrofit api;
        try {
            api = new Retrofit.Builder().client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl("http://203.0.113.66:1305/").build();
        } catch (Exception e) {
            e.printStackTrace();
            api = new Retrofit.Builder().client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl("http://203.0.113.66:1305/").build();
        }
        return api;
    }


    /**
     * The scalars converter hands response bodies over as plain strings; baseUrl is not guarded,
     * so an invalid value throws to the caller.
     */
    public static Retrofit getGoogleRetrofitInstance(String baseUrl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        Retrofit api = new Retrofit.Builder().client(getOkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrl).build();
        return api;
    }


    public static String getApiServerBaseUrl() {
        String url = AppServerUtil.getApiServer(App.sInstance);
        return url;
    }

    /**
     * With test true it returns a fixed LAN address; otherwise it is the same as
     * getApiServerBaseUrl.
     */
    public static String getApiServerBaseUrlForTest(boolean test) {
        String url;
        if (test) {
            url = "http://192.168.0.130:8090/";
        } else {
            url = AppServerUtil.getApiServer(App.sInstance);
        }
        return url;
    }

}
