/*
 * Wraps device discovery and device control as RxJava 1 Observables over two transports. The UDP
 * paths put off a broadcast or unicast exchange through UdpHelper until subscription, then decode
 * the reply bytes as text, and for searches as JSON beans filtered by device type. The HTTP paths
 * first ask the API server which access server serves a MAC, then pick the matching entry or fall
 * back to the configured default. They build an http base URL from that entry and post the command
 * through Retrofit; both public HTTP entry points use the encrypted dqryex call. All members are
 * static and share no mutable state beyond the App.sInstance context used to look up addresses.
 */
package com.minolio.smart.bll;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minolio.base.utils.TimeUtil;
import com.minolio.base.utils.UdpHelper;
import com.minolio.smart.App;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bean.resp.AccessServerInfo;
import com.minolio.smart.bean.resp.DeviceAccessServerResult;
import com.minolio.smart.bean.resp.GetDeviceWifiListRespBean;
import com.minolio.smart.bean.resp.LanSearchRespBean;
import com.minolio.smart.product.light.util.AESOperator;
import com.minolio.smart.util.AppServerUtil;
import com.minolio.smart.util.AppUtil;
import com.minolio.smart.util.HttpUtil;
import com.minolio.smart.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

public class OperateDeviceObservables {

    /**
     * Log tags that separate UDP traffic from HTTP traffic in Logger output.
     */
    private static final String TAG_UDP = "operateDeviceByUdp";
    private static final String TAG_HTTP = "operateDeviceByHttp";

    /**
     * 通过UDP发送指令，局域网搜索设备
     *
     * @param deviceBigType 设备大类型的基因码
     */
    public static Observable<List<LanSearchRespBean>> lanSearchDevices(final String deviceBigType, int count, final int timeout, final int targetPort, final byte[] sendData) {
        // Example: a count of 0 or -2 becomes 3, so the repeat below sends the search broadcast
        // three times.
        if (count < 1) count = 3;//次数小于1时默认发送3次搜索设备的指令
        // defer makes each subscription, including every repeat round, call
        // sendUdpBroadcastLanSearchDevices again instead of reusing one reply list captured at
        // assembly time.
        return Observable.defer(new Func0<Observable<List<byte[]>>>() {
            @Override
            public Observable<List<byte[]>> call() {
                return Observable.just(sendUdpBroadcastLanSearchDevices(timeout, targetPort, sendData));
            }
        }).flatMap(new Func1<List<byte[]>, Observable<byte[]>>() {
            @Override
            public Observable<byte[]> call(List<byte[]> list) {
                // Splits one round's reply list into single datagrams so that each can be decoded
                // and filtered on its own.
                return Observable.from(list);
            }
        }).map(new Func1<byte[], String>() {
            @Override
            public String call(byte[] resultBytes) {
                // A null entry becomes a null string, which the isEmpty filter that follows drops,
                // because TextUtils.isEmpty treats null as empty.
                if (resultBytes == null) return null;

                // Decodes with the platform default charset; trim also strips trailing NUL
                // characters, since it removes every leading and trailing char up to U+0020.
                return new String(resultBytes).trim();
            }
        }).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return !TextUtils.isEmpty(s);
            }
        }).map(new Func1<String, LanSearchRespBean>() {
            @Override
            public LanSearchRespBean call(String s) {
                try {
                    Logger.i(TAG_UDP, "lanSearchDevices:" + s);
                    // Malformed JSON is logged and mapped to null instead of erroring the stream,
                    // so one bad reply does not end the whole search.
                    return new Gson().fromJson(s, LanSearchRespBean.class);
                } catch (Exception e) {
                    Logger.e(TAG_UDP, "lanSearchDevices-e:" + e.getMessage());
                    return null;
                }
            }
        }).filter(new Func1<LanSearchRespBean, Boolean>() {
            @Override
            public Boolean call(LanSearchRespBean lanSearchRespBean) {
                // Drops unparsable replies and keeps only devices whose modelid
                // AppUtil.isSameBigType matches deviceBigType.
                if (lanSearchRespBean == null) return false;
                Logger.d(TAG_UDP, "lanSearchRespBean  lanSearchRespBean.modelid" + lanSearchRespBean.modelid + ",deviceBigType" + deviceBigType);
                return lanSearchRespBean != null && AppUtil.isSameBigType(lanSearchRespBean.modelid, deviceBigType);
            }
        }).repeat(count).distinct(new Func1<LanSearchRespBean, Integer>() {
            @Override
            public Integer call(LanSearchRespBean bean) {
                return bean.deviceid.hashCode();
            }
        }).toList();
    }

    /**
     * 通过UDP发送指令，读取设备返回的周围WiFi
     */
    public static Observable<GetDeviceWifiListRespBean> getAllWifiAroundDevice(int count, final int timeout, final int targetPort, final byte[] sendData) {
        // Sends one broadcast to the LAN address from AppServerUtil at subscription time and
        // passes its single reply string on to be parsed.
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                return Observable.just(UdpHelper.sendBroadcastAndReceiveForWifi(timeout, AppServerUtil.getLanAddress(App.sInstance), targetPort, sendData));
            }
        }).take(1).map(new Func1<String, GetDeviceWifiListRespBean>() {
            @Override
            public GetDeviceWifiListRespBean call(String s) {
                try {
                    Logger.i(TAG_UDP, "GetDeviceWifiListRespBean:" + s);
                    // A parse failure is logged and emitted as a null bean, which RxJava 1 allows,
                    // so subscribers must accept null.
                    return new Gson().fromJson(s, GetDeviceWifiListRespBean.class);
                } catch (Exception e) {
                    Logger.e(TAG_UDP, "GetDeviceWifiListRespBean-e:" + e.getMessage());
                    return null;
                }
            }
        });
    }

    /**
     * 执行通过UDP发送指令，局域网搜索设备
     */
    private static List<byte[]> sendUdpBroadcastLanSearchDevices(int timeout, int targetPort, byte[] sendData) {
        Logger.d(TAG_UDP, "sendUdpBroadcastLanSearchDevices");
        // The broadcast target comes from AppServerUtil.getLanAddress with the application
        // context; lanSearchDevices flattens the returned list reply by reply.
        return UdpHelper.sendBroadcastAndReceive(timeout, AppServerUtil.getLanAddress(App.sInstance), targetPort, sendData);
    }

    /*****************************************************************************
     * 通过HTTP协议操作设备
     * 先调用访问服务器给的WEB API接口，获取可用的设备接入服务，然后根据部署的访问服务器域名和端口发送操作指令
     *****************************************************************************/

    /**
     * 将制定的数据以HTTP的方式发送到指定IP和端口
     *
     * @param deviceMac                设备MAC地址
     * @param useSsl                   所获取的收地址是否使用SSL
     * @param operateDeviceReqBean     发送的数据以及设定信息，见操作设备请求bean的说明
     * @return 返回的内容
     */
    public static Observable<String> httpOperateDevice(final String deviceMac, boolean useSsl, final OperateDeviceByAccessServerReqBean operateDeviceReqBean) {
        Logger.d(TAG_HTTP, "开始通过HTTP操作设备");

        // Steps run in this order: look up the access servers on the API server, parse the data
        // field into a list, and select the entry for deviceMac (never null after this step). Then
        // build the base URL and flatMap into the encrypted POST, whose decrypted reply string is
        // emitted. useSsl affects only the lookup request; the access server URL is always plain
        // http.
        return getDeviceAccessServerFromApiServer(deviceMac, useSsl)
                .map(new Func1<DeviceAccessServerResult, List<AccessServerInfo>>() {
                    @Override
                    public List<AccessServerInfo> call(DeviceAccessServerResult deviceAccessServerResult) {
                        return parseDeviceAccessServerResult(deviceAccessServerResult);
                    }
                })
                .map(new Func1<List<AccessServerInfo>, AccessServerInfo>() {
                    @Override
                    public AccessServerInfo call(List<AccessServerInfo> accessServerInfoList) {
                        return getValidDeviceAccessServer(accessServerInfoList, deviceMac);
                    }
                })
                .map(new Func1<AccessServerInfo, String>() {
                    @Override
                    public String call(AccessServerInfo accessServerInfo) {
                        return getAccessServerBaseUrl(accessServerInfo);
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String accessServerBaseUrl) {
                        return operateDeviceByAccessServerEx(accessServerBaseUrl, operateDeviceReqBean);
                    }
                });
    }



    /**
     * 将制定的数据以HTTP的方式发送到指定IP和端口，并返回字节数组数据
     */
    public static Observable<byte[]> httpOperateDeviceAndBackRaw(final String deviceMac, final OperateDeviceByAccessServerReqBean operateDeviceReqBean) {
        // Same lookup-and-select pipeline as httpOperateDevice, but the lookup is fixed to non-SSL
        // and the reply is decrypted to bytes instead of a string.
        return getDeviceAccessServerFromApiServer(deviceMac, false)
                .map(new Func1<DeviceAccessServerResult, List<AccessServerInfo>>() {
                    @Override
                    public List<AccessServerInfo> call(DeviceAccessServerResult deviceAccessServerResult) {
                        return parseDeviceAccessServerResult(deviceAccessServerResult);
                    }
                })
                .map(new Func1<List<AccessServerInfo>, AccessServerInfo>() {
                    @Override
                    public AccessServerInfo call(List<AccessServerInfo> accessServerInfoList) {
                        return getValidDeviceAccessServer(accessServerInfoList, deviceMac);
                    }
                })
                .map(new Func1<AccessServerInfo, String>() {
                    @Override
                    public String call(AccessServerInfo accessServerInfo) {
                        return getAccessServerBaseUrl(accessServerInfo);
                    }
                })
                .flatMap(new Func1<String, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(String accessServerBaseUrl) {
                        return operateDeviceByAccessServerAndBackRawEx(accessServerBaseUrl, operateDeviceReqBean);
                    }
                });
    }

    /**
     * 调用访问服务器给的WEB API接口，获取可用的设备接入服务
     *
     * @param deviceMac 设备MAC
     * @param useSsl    所获取的收地址是否使用SSL
     */
    private static Observable<DeviceAccessServerResult> getDeviceAccessServerFromApiServer(String deviceMac, boolean useSsl) {
        // Builds a Retrofit instance aimed at the API server base URL on every call; deviceMac is
        // passed as the macs query parameter of the AccessServer GET.
        Retrofit retrofit = HttpUtil.getRetrofitInstance(HttpUtil.getApiServerBaseUrl(), useSsl);
        OperateDeviceService service = retrofit.create(OperateDeviceService.class);
        return service.deviceConnAccessServer(deviceMac);
    }

    /**
     * 解析设备接入服务
     *
     * @return 解析成功返回对应的List<AccessServerInfo>对象。
     *         解析失败返回null
     */
    private static List<AccessServerInfo> parseDeviceAccessServerResult(DeviceAccessServerResult deviceAccessServerResult) {
        // A null result, empty data, or data that is not a JSON array of AccessServerInfo each
        // yield null. getValidDeviceAccessServer treats null like an empty list and falls back to
        // the default server.
        if (deviceAccessServerResult == null) return null;

        Logger.d(TAG_HTTP, "获取设备连接接入服务：" + new Gson().toJson(deviceAccessServerResult));
        if (TextUtils.isEmpty(deviceAccessServerResult.data)) return null;

        List<AccessServerInfo> accessServerInfoList = null;
        try {
            // The data field is itself a JSON string, so it is decoded a second time, using a
            // TypeToken to supply the generic list type.
            accessServerInfoList = new Gson().fromJson(deviceAccessServerResult.data, new TypeToken<List<AccessServerInfo>>(){}.getType());
        } catch (Exception e) {
            Logger.e(TAG_HTTP, "解析设备连接接入服务-e：" + e.getMessage());
            accessServerInfoList = null;
        }

        return accessServerInfoList;
    }

    /**
     * 获得有效的设备接入服务
     *
     * @param accessServerInfoList 设备接入服务列表
     * @param deviceMac 设备MAC
     */
    private static AccessServerInfo getValidDeviceAccessServer(List<AccessServerInfo> accessServerInfoList, String deviceMac) {
        // 获取匹配设备MAC的设备
        AccessServerInfo validDeviceAccessServer = null;
        // The MAC comparison ignores case and the first match wins; deviceMac must be non-null
        // whenever the list has entries.
        if (accessServerInfoList != null && accessServerInfoList.size() > 0) {
            for (AccessServerInfo info : accessServerInfoList) {
                if (deviceMac.equalsIgnoreCase(info.MAC)) {
                    validDeviceAccessServer = info;
                    break;
                }
            }
        }

        // 如果没有找到合适的访问服务器或访问服务器地址为空，自己构造默认的访问服务器
        if (validDeviceAccessServer == null || TextUtils.isEmpty(validDeviceAccessServer.Ip)) {
            validDeviceAccessServer = new AccessServerInfo(deviceMac, getAccessServerIp(), getAccessServerPort());
        }

        return validDeviceAccessServer;
    }

    /**
     * Default access server host, and below it the port, as stored by AppServerUtil for the
     * application context.
     */
    private static String getAccessServerIp() {
        return AppServerUtil.getAccessServerIp(App.sInstance);
    }

    private static int getAccessServerPort() {
        return AppServerUtil.getAccessServerPort(App.sInstance);
    }

    /**
     * 根据设备接入服务，生成它的基础URL
     */
    private static String getAccessServerBaseUrl(AccessServerInfo accessServerInfo) {
        return "http://" + accessServerInfo.Ip + ":" + accessServerInfo.ControlPort + "/";
    }

    /**
     * 通过访问服务，操作设备
     */
    private static Observable<String> operateDeviceByAccessServer(String baseUrl, final OperateDeviceByAccessServerReqBean operateDeviceReqBean) {
        Logger.d(TAG_HTTP, "通过接入服务操作设备：" + baseUrl);
        Retrofit retrofit = HttpUtil.getRetrofitInstance(baseUrl, false);
        OperateDeviceService service = retrofit.create(OperateDeviceService.class);
        // Plain variant: the six bean fields go as form fields to dqry with no encryption.
        return service.operateDeviceByAccessServer(operateDeviceReqBean.clientId, operateDeviceReqBean.data,
                operateDeviceReqBean.dataJson, operateDeviceReqBean.mac, operateDeviceReqBean.pwd, operateDeviceReqBean.op)
                .map(new Func1<ResponseBody, String>() {
                    @Override
                    public String call(ResponseBody responseBody) {
                        try {
                            // string() reads the whole body; an IOException is logged and emitted
                            // as null instead of as an error.
                            String json = responseBody.string();
                            Logger.d(TAG_HTTP, "接入服务返回的设备数据：" + json);
                            return json;
                        } catch (IOException e) {
                            e.printStackTrace();
                            Logger.d(TAG_HTTP, "接入服务返回的设备数据-e：" + e.getMessage());
                        }
                        return null;
                    }
                });
    }



    /**
     * 通过访问服务，以加密方式操作设备
     */
    private static Observable<String> operateDeviceByAccessServerEx(String baseUrl, final OperateDeviceByAccessServerReqBean operateDeviceReqBean) {
        Logger.d(TAG_HTTP, "通过接入服务操作设备：" + baseUrl);
        // Like every HTTP step here, this builds a fresh Retrofit instance for the given base URL.
        Retrofit retrofit = HttpUtil.getRetrofitInstance(baseUrl, false);
        OperateDeviceService service = retrofit.create(OperateDeviceService.class);
        String content = "";
        String timeDate = "";

        try {
            // Order matters: the bean is serialized to JSON, AES-encrypted by AESOperator, then
            // URL-encoded so the cipher text survives as the value after "encdata=". The UTC time
            // is encrypted separately and sent as a header.
            content = new Gson().toJson(operateDeviceReqBean);
            content = AESOperator.encrypt(content);
            content = URLEncoder.encode(content,"UTF-8");

            timeDate = AESOperator.encrypt(TimeUtil.getUTCTime());
            if (content.startsWith("=")){
                content.substring(1,content.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The body is the plain-text string "encdata=<content>" rather than a form-encoded
        // request, so dqryex receives it as it stands.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), "encdata=" + content);
        Logger.d(TAG_HTTP, "通过接入服务操作设备：加密:  " + content);

        // Header arguments in order: keep-alive flag true, encrypted UTC time, encrypt flag true,
        // then the body.
        return service.operateDeviceByAccessServerEx(true,timeDate,true, requestBody)
                .map(new Func1<ResponseBody, String>() {
                    @Override
                    public String call(ResponseBody responseBody) {
                        try {

                            // Copies the body at most 100 bytes per read until read reports end of
                            // stream, so the complete cipher text is gathered before the single
                            // decrypt call.
                            InputStream inputStream = responseBody.byteStream();
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            byte[] temp = new byte[1024];
                            int len = 0;
                            while((len = inputStream.read(temp,0,100))>0){
                                byteArrayOutputStream.write(temp, 0, len);
                            }
                            temp = byteArrayOutputStream.toByteArray();

                            // Any failure while reading or decrypting is logged and emitted as
                            // null.
                            String json = AESOperator.decrypt(temp);

                            Logger.d(TAG_HTTP, "接入服务返回的设备数据：" + json);
                            return json;

                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.d(TAG_HTTP, "接入服务返回的设备数据-e：" + e.getMessage());
                        }
                        return null;
                    }
                });
    }

    /**
     * 通过访问服务，操作设备，并返回字节数组数据
     */
    private static Observable<byte[]> operateDeviceByAccessServerAndBackRaw(String baseUrl, final OperateDeviceByAccessServerReqBean operateDeviceReqBean) {
        Retrofit retrofit = HttpUtil.getRetrofitInstance(baseUrl, false);
        OperateDeviceService service = retrofit.create(OperateDeviceService.class);
        // Plain counterpart that emits the body bytes unchanged; an IOException yields null.
        return service.operateDeviceByAccessServer(operateDeviceReqBean.clientId, operateDeviceReqBean.data,
                operateDeviceReqBean.dataJson, operateDeviceReqBean.mac, operateDeviceReqBean.pwd, operateDeviceReqBean.op)
                .map(new Func1<ResponseBody, byte[]>() {
                    @Override
                    public byte[] call(ResponseBody responseBody) {
                        try {
                           return responseBody.bytes();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Logger.d(TAG_HTTP, "接入服务返回的设备原始数据-e：" + e.getMessage());
                        }
                        return null;
                    }
                });
    }


    /**
     * Builds the encrypted request exactly as operateDeviceByAccessServerEx does; only the
     * handling of the reply differs.
     */
    private static Observable<byte[]> operateDeviceByAccessServerAndBackRawEx(String baseUrl, final OperateDeviceByAccessServerReqBean operateDeviceReqBean) {
        Retrofit retrofit = HttpUtil.getRetrofitInstance(baseUrl, false);
        OperateDeviceService service = retrofit.create(OperateDeviceService.class);
        String content = "";
        String timeData = "";

        try {
            content = new Gson().toJson(operateDeviceReqBean);
            content = AESOperator.encrypt(content);
            content = URLEncoder.encode(content,"UTF-8");

            timeData = AESOperator.encrypt(TimeUtil.getUTCTime());

            if (content.startsWith("=")){
                content.substring(1,content.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), "encdata=" + content);
        Logger.d(TAG_HTTP, "通过接入服务操作设备：加密:  " + content);

        return service.operateDeviceByAccessServerEx(true,timeData,true, requestBody)
                .map(new Func1<ResponseBody, byte[]>() {
                    @Override
                    public byte[] call(ResponseBody responseBody) {
                        try {

                            InputStream inputStream = responseBody.byteStream();
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                            byte[] temp = new byte[1024];
                            int len = 0;
                            while((len = inputStream.read(temp,0,100))>0){
                                byteArrayOutputStream.write(temp, 0, len);
                            }

                            byte[] data = byteArrayOutputStream.toByteArray();
                            // The reply is decrypted twice: once to a string only for the log
                            // line, then to bytes for the emitted value.
                            Logger.d(TAG_HTTP, "接入服务返回的设备数据：" +  AESOperator.decrypt(data));
                            return AESOperator.decryptToByte(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.d(TAG_HTTP, "接入服务返回的设备数据-e：" + e.getMessage());
                        }
                        return null;
                    }
                });
    }

    /*******************************************************
     * 通过UDP协议操作设备
     *******************************************************/

    /**
     * 通过UDP发送指令到指定的目的地址
     *
     * @param targetIp 目的地址IP
     * @param targetPort 目的地址端口
     * @param sendData 发送的数据
     */
    public static Observable<String> udpOperateDevice(final int timeout, final String targetIp, final int targetPort, final byte[] sendData) {
        Logger.d(TAG_UDP, "开始通过UDP操作设备");
        // defer puts off the unicast exchange until subscription, so each subscribe sends the
        // command again to targetIp and targetPort.
        return Observable.defer(new Func0<Observable<byte[]>>() {
            @Override
            public Observable<byte[]> call() {
                return Observable.just(sendUdpOperateDevice(timeout, targetIp, targetPort, sendData));
            }
        }).map(new Func1<byte[], String>() {
            @Override
            public String call(byte[] bytes) {
                try {
                    // A null reply makes new String throw, which is caught, logged and emitted as
                    // null; otherwise the bytes are decoded with the default charset and trimmed.
                    return new String(bytes).trim();
                } catch (Exception e) {
                    Logger.d(TAG_UDP, "通过UDP操作设备-e:" + e.getMessage());
                }
                return null;
            }
        });
    }

    /**
     * 通过UDP发送指令到指定的目的地址，并返回原始数据
     *
     * @param targetIp 目的地址IP
     * @param targetPort 目的地址端口
     * @param sendData 发送的数据
     */
    public static Observable<byte[]> udpOperateDeviceAndBackRaw(final int timeout, final String targetIp, final int targetPort, final byte[] sendData) {
        // The same deferred exchange with no decoding; a null reply is emitted as null.
        return Observable.defer(new Func0<Observable<byte[]>>() {
            @Override
            public Observable<byte[]> call() {
                return Observable.just(sendUdpOperateDevice(timeout, targetIp, targetPort, sendData));
            }
        });
    }

    /**
     * 执行通过UDP发送指令
     */
    private static byte[] sendUdpOperateDevice(int timeout, String targetIp, int targetPort, byte[] sendData) {
        // Both UDP control entry points share this single send-and-receive call to UdpHelper.
        return UdpHelper.sendAndReceive(timeout, targetIp, targetPort, sendData);
    }
}
