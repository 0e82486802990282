/*
 * Runs a firmware upgrade for one gateway device in steps driven by start actions, and reports
 * each outcome through broadcasts. A check action asks the device for its local version, then asks
 * the web server whether a newer build exists, and stores the server version, upgrade host and
 * port in fields. A later start action sends those stored values to the device. Depending on the
 * reply, it reports success or failure at once, or starts a timed loop that re-reads the local
 * version until it matches or the try count runs out. The target device sits in a static field
 * that execService fills before each start.
 */
package com.minolio.smart.product.Switch.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.minolio.smart.App;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.bll.HttpApiHelper;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.db.SmartUserDeviceDao;
import com.minolio.smart.product.Switch.bean.req.SetFirmwareUpdateReqBean;
import com.minolio.smart.product.Switch.bean.req.SetLocalFirmwareReqBean;
import com.minolio.smart.product.Switch.bean.resp.SetFirmwareUpdateRespBean;
import com.minolio.smart.product.Switch.bean.resp.SetLocalFirmwareRespBean;
import com.minolio.smart.product.Switch.bean.resp.SetServerFirmwareRespBean;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.UserUtil;

import java.net.URLEncoder;

public class FirmwareUpgradeService extends Service {

    private static final String TAG = "FirmwareUpgradeService";
    /**
     * Both result intents are created once and reused, so extras put for an earlier broadcast stay
     * on later ones unless the same key is written again.
     */
    private Intent intent_isUpdate;
    private Intent intent_isSuccess;

    /**
     * Static so that execService, which runs before the service instance handles the action, can
     * hand the looked-up device to it.
     */
    private static SmartUserDevice device;

    /**
     * 从服务器上获取的结果
     */
    public static final String Result_Data_Success = "result.data.success";
    /**
     * Values of the Result_Data extra on Action_IsUpdate broadcasts; for the update and no-update
     * cases a version is also put under the key of the same name.
     */
    public static final String Result_IsUpdate = "isUpdate"; //需要更新
    public static final String Result_NotUpdate = "noUpdate";//不需要更新
    public static final String Result_Check_Error = "check_wrong";//查看出错
    public static final String Result_Check_Null = "check_null";//查看版本号为空
    public static final String Result_Data = "result.data.check";

    public static final String Action_IsUpdate = "service.action.isupdate";
    public static final String Action_IsSuccess = "service.action.isSuccess";

    /**
     * Values of the Result_Data_Success extra on Action_IsSuccess broadcasts, used alongside
     * Result_Check_Error and Result_Check_Null.
     */
    public static final String Result_Update_Ok = "update_ok";//升级成功
    public static final String Result_Update_Fail = "update_fail";//升级失败

    public static final String Action_Stop = "service.action.stop";

    /**
     * 查询升级动作
     */
    public static final String Intent_Check_Firmware = "service.check.firmware";
    public static final String Intent_Check020309_Firmware = "service.check020309.firmware";

    /**
     * 开始升级
     */
    public static final String Intent_Start_Update_Firmware = "service.start.update.firmware";
    public static final String Intent_Start_Update020309_Firmware = "service.start.update020309.firmware";

    /**
     * 本地版本号
     */
    private String localVersion;
    /**
     * web服务中获取的最新的版本号
     */
    private String serverVersion;
    /**
     * 升级服务器的ip
     */
    private String serverIp;
    /**
     * 升级服务器的端口
     */
    private String serverPort;

    /**
     * 当前是第几次检测本地的版本号，第1次为查询升级，之后都是检查升级结果
     */
    private int checkTimes;
    /**
     * 是否更新完毕--> 更新完毕，不再需要刷新版本号
     */
    private boolean isUpdateComplete = false;

    /**
     * 当前用户的登录令牌
     */
    private String token;
    /**
     * Try number handed to checkLocalVersion by the polling loop; it is reset to 2 each time the
     * loop starts and raised by one per run.
     */
    private int repeatTime;

    /**
     * 定时器，定时查询升级结果
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // No messages are handled; the handler only runs the Runnables posted by
            // checkVersionIsSuccess, on the looper of the thread that built the service.
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        intent_isUpdate = new Intent(Action_IsUpdate);
        intent_isSuccess = new Intent(Action_IsSuccess);
        // The token is read once per service creation and reused for every server version query
        // while the service lives.
        token = LoginResultDao.getTokenByUserName(UserUtil.getCurrentUser(App.sInstance));
    }

    /**
     * 执行service
     *
     * @param context
     * @param action
     * @param deviceId
     */
    public static void execService(Context context, String action, String deviceId) {
        String account = UserUtil.getCurrentUser(App.sInstance);
        // The device must be stored before startService, because onStartCommand reads it through
        // the static field and not from the intent.
        device = SmartUserDeviceDao.getDevice(account, deviceId);

        Intent intent = new Intent(context, FirmwareUpgradeService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {

                if (action.equals(Intent_Check_Firmware)) {//检查本地版本号
                    // Try 1 marks the first check: results go to Action_IsUpdate, and a successful
                    // read moves on to the server query instead of comparing versions.
                    checkLocalVersion(1);

                } else if (action.equals(Intent_Start_Update_Firmware)) {//开始升级（即下发版本号到网关，之后检测本地的版本号是否发生了改变）
                    // Uses serverVersion, serverIp and serverPort stored by an earlier check on
                    // this same service instance; without that check they are still null when
                    // sent.
                    sendOrderVersion();

                } else if (action.equalsIgnoreCase(Action_Stop)) {
                    stopSelf();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 检查本地版本号
     */
    public void checkLocalVersion(int checkTimes) {
        // Kept in a field because the async callbacks and parseLocalVersion use it to decide
        // whether this is the first check or a poll after an update.
        this.checkTimes = checkTimes;
        SetLocalFirmwareReqBean localFirmwareReqBean = new SetLocalFirmwareReqBean();//本地的固件类
        localFirmwareReqBean.deviceid = device.MAC;
        localFirmwareReqBean.modelid = device.dvtype;
        Logger.i(TAG, "..............modelid=" + localFirmwareReqBean.modelid);
        //封装指令
        OperateDeviceByAccessServerReqBean baseReqBean = new OperateDeviceByAccessServerReqBean();
        baseReqBean.clientId = localFirmwareReqBean.phoneid;
        baseReqBean.mac = device.MAC;
        baseReqBean.pwd = device.Password;
        baseReqBean.dataJson = new Gson().toJson(localFirmwareReqBean);
        Logger.i(TAG, ".......localFirmwareReqBean......." + localFirmwareReqBean.toString());
        //向网关发送查看固件版本的指令
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        // The reply is parsed as SetLocalFirmwareRespBean and handed to parseLocalVersion; errors
        // are handled below according to the try number.
        operateDeviceHelper.operateDevice(5000, baseReqBean, new RxCallback<SetLocalFirmwareRespBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(SetLocalFirmwareRespBean respBean) {
                parseLocalVersion(respBean);
            }

            @Override
            public void onError(Throwable e) {
                /**
                 * 检测第1次，查询出错，发送action，告诉界面，版本号查询失败
                 * 检测第8次及以后仍出错，结束检测并发送查询出错的结果
                 */
                if (FirmwareUpgradeService.this.checkTimes == 1) {
                    intent_isUpdate.putExtra(Result_Data, Result_Check_Error);
                    sendBroadcast(intent_isUpdate);
                } else if (FirmwareUpgradeService.this.checkTimes >= 8) {
                    isUpdateComplete = true;
                    intent_isSuccess.putExtra(Result_Data_Success, Result_Check_Error);
                    sendBroadcast(intent_isSuccess);
                }
            }
        }, SetLocalFirmwareRespBean.class);

    }

    /**
     * 解析本地版本的结果
     */
    private void parseLocalVersion(SetLocalFirmwareRespBean localFirmwareRespBean) {
        // A null reply on tries 2 to 4 sends nothing. Try 5 is reached about 32 seconds after
        // polling starts (2 s, then three 10 s steps).
        if (localFirmwareRespBean == null) {//查询为空,第1次告诉界面查询为空，第5次结束检测
            if (checkTimes == 1) {
                intent_isUpdate.putExtra(Result_Data, Result_Check_Null);
                sendBroadcast(intent_isUpdate);
            } else if (checkTimes == 5) {
                isUpdateComplete = true;
                intent_isSuccess.putExtra(Result_Data_Success, Result_Check_Null);
                sendBroadcast(intent_isSuccess);
            }
            return;
        }
        // Replies whose result is not "0" send nothing on any try.
        if ("0".equals(localFirmwareRespBean.result)) {//本地固件版本查询成功
            localVersion = localFirmwareRespBean.version;
            //第2、3...次版本号

            if (checkTimes > 1) {
                // While polling, a version match ends it with success on any try, comparing
                // without case. Try 5 without a match sets isUpdateComplete with a failure, which
                // stops the loop.
                if (serverVersion != null && !serverVersion.equals("")) {//下发了要升级的服务器版本号
                    /**
                     * 本地版本号是最新版，则证明升级成功，如果检测的第5次还没有升到
                     * 那么就升级失败
                     */
                    if (localVersion.equalsIgnoreCase(serverVersion)) {
                        isUpdateComplete = true;
                        intent_isSuccess.putExtra(Result_Data_Success, Result_Update_Ok);
                        sendBroadcast(intent_isSuccess);
                    } else if (checkTimes == 5) {
                        isUpdateComplete = true;
                        intent_isSuccess.putExtra(Result_Data_Success, Result_Update_Fail);
                        sendBroadcast(intent_isSuccess);
                    }
                }
            } else {
                // SH-03 and SH-09 are looked up with a "+" appended ("SH-03+"); Retrofit encodes
                // the query once. Other models go as reported.
                if (localFirmwareRespBean.modelid.toUpperCase().equalsIgnoreCase("SH-03") || localFirmwareRespBean.modelid.toUpperCase().equalsIgnoreCase("SH-09")) {
                    String modelin = localFirmwareRespBean.modelid + "+";
                    checkServerVersion(modelin);
                } else {
                    checkServerVersion(localFirmwareRespBean.modelid);
                }
            }
        }
    }

    /**
     * 访问服务器检查服务器版本
     */
    private void checkServerVersion(String modelid) {
        // Errors of the server query are always reported as a check error on Action_IsUpdate; only
        // the first check reaches this call.
        HttpApiHelper.getServerFirmwareVersion(token, modelid, localVersion, new RxCallback<HttpResult<SetServerFirmwareRespBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(HttpResult<SetServerFirmwareRespBean> respBeanHttpResult) {
                parseServerVersion(respBeanHttpResult);
            }

            @Override
            public void onError(Throwable e) {
                intent_isUpdate.putExtra(Result_Data, Result_Check_Error);
                sendBroadcast(intent_isUpdate);
            }
        });
    }

    /**
     * 获得服务器上面的版本
     *
     * @param respBeanHttpResult
     */
    private void parseServerVersion(HttpResult<SetServerFirmwareRespBean> respBeanHttpResult) {
        // Only errcode 0 leads to a broadcast below; any other code sends nothing.
        if (respBeanHttpResult == null) {
            intent_isUpdate.putExtra(Result_Data, Result_Check_Null);
            sendBroadcast(intent_isUpdate);
            return;
        }

        if (respBeanHttpResult.errcode == 0) {
            if (respBeanHttpResult.data.isUpdate) {
                Logger.d("operateDeviceHelper ", respBeanHttpResult.data.toString());
                serverVersion = respBeanHttpResult.data.version;
                Logger.d("operateDeviceHelper serverVersion=", serverVersion);
                // dvBigType and dvtype are compared without case; these models keep the server
                // address in its dotted decimal form.
                if (device.dvBigType.equalsIgnoreCase("humidifier") || device.dvtype.equalsIgnoreCase("AG-L5") || device.dvtype.equalsIgnoreCase("AG-L6")) {
                    /**
                     * 加湿器及AG-L5、AG-L6，不需要转hex
                     */
                    serverIp = respBeanHttpResult.data.ip;
                    Logger.i(TAG, "十进制 " + "serverPort = " + serverPort + ",serverIp = " + serverIp);
                } else {
                /*
                 * 其他设备，ip转成hex
                 */
                    String[] split = respBeanHttpResult.data.ip.split("\\.");
                    serverIp = "";
                    for (String ss : split) {
                        if (Integer.toHexString(Integer.parseInt(ss)).length() == 1) {
                            ss = "0" + Integer.toHexString(Integer.parseInt(ss));
                        } else {
                            ss = Integer.toHexString(Integer.parseInt(ss));
                        }
                        Logger.i(TAG, "ss = " + ss);
                        serverIp += ss.toUpperCase();
                    }
                }
                // The port is copied as given for every model.
                serverPort = respBeanHttpResult.data.port;
                Logger.d(TAG, "operateDeviceHelper serverPort = " + serverPort + ",serverIp = " + serverIp);


                intent_isUpdate.putExtra(Result_Data, Result_IsUpdate);
                // The new version goes under the key Result_IsUpdate itself, so receivers read the
                // status and the version from the same intent.
                intent_isUpdate.putExtra(Result_IsUpdate, serverVersion);
                sendBroadcast(intent_isUpdate);
            } else {
                intent_isUpdate.putExtra(Result_Data, Result_NotUpdate);
                intent_isUpdate.putExtra(Result_NotUpdate, localVersion);
                sendBroadcast(intent_isUpdate);
            }
        }
    }


    /**
     * 发送升级的版本号到网关。
     * 升级未完成时，2S后开始查询网关版本，看是否升级
     */
    private void sendOrderVersion() {
        // All three values come from the last successful server check; phoneid from the inner
        // request is reused as clientId of the wrapper.
        SetFirmwareUpdateReqBean reqBean = new SetFirmwareUpdateReqBean();
        reqBean.version = serverVersion;
        reqBean.deviceid = device.MAC;
        reqBean.server_ip = serverIp;
        reqBean.server_port = serverPort;
        //封装指令
        OperateDeviceByAccessServerReqBean baseReqBean = new OperateDeviceByAccessServerReqBean();
        baseReqBean.clientId = reqBean.phoneid;
        baseReqBean.pwd = device.Password;
        baseReqBean.mac = device.MAC;
        baseReqBean.dataJson = new Gson().toJson(reqBean);
        OperateDeviceHelper helper = new OperateDeviceHelper();
        // An error does not end the upgrade: it starts the same version polling as a start or
        // updating reply.
        helper.operateDeviceFirmware(40000, baseReqBean, new RxCallback<SetFirmwareUpdateRespBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(SetFirmwareUpdateRespBean respBean) {
                Logger.d("operateDeviceHelper", "  升级 onNext（）");
                parseUpdateResult(respBean);
            }

            @Override
            public void onError(Throwable e) {
                Logger.d("operateDeviceHelper", "  升级 onError（）");
                isUpdateComplete = false;
                checkVersionIsSuccess();
            }
        }, SetFirmwareUpdateRespBean.class);


    }

    /**
     * 2秒后开始，每10秒查询一次本地版本号，直到升级结束
     */
    private void checkVersionIsSuccess() {
        // Each call restarts the count at try 2 and posts a new chain. The chain stops only when
        // isUpdateComplete is true at the time a run fires, or when onDestroy clears the handler.
        repeatTime = 2;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isUpdateComplete is set by the checks themselves, so the run that sees it true
                // is the one after the deciding reply, and it does not repost.
                if (!isUpdateComplete) {
                    checkLocalVersion(repeatTime);
                    repeatTime++;
                    mHandler.postDelayed(this, 10000);
                }

            }
        }, 2000);
    }

    /**
     * 解析升级的结果
     *
     * @param respBean
     */
    private void parseUpdateResult(SetFirmwareUpdateRespBean respBean) {
        if (respBean == null) {
            Logger.d("operateDeviceHelper", "  升级 respBean == null");
            isUpdateComplete = false;
            checkVersionIsSuccess();
            return;
        }

        // Result "0" with update "successful" ends the upgrade at once, without reading the local
        // version again.
        if (respBean.result.equals("0") && respBean.update.equalsIgnoreCase("successful")) {//升级成功
            isUpdateComplete = true;
            intent_isSuccess.putExtra(Result_Data_Success, Result_Update_Ok);
            sendBroadcast(intent_isSuccess);

        } else if (respBean.result.equals("0") && (respBean.update.equalsIgnoreCase("start") || respBean.update.equalsIgnoreCase("updating"))) {//开始升级 正在升级
            //每10秒去查看一次版本号是否与服务器版本号一致
            Logger.d("operateDeviceHelper", "  升级 respBean == start   updating");
            isUpdateComplete = false;
            checkVersionIsSuccess();

        } else {//升级失败
            // Any other result or update text, including a non-zero result, is reported as an
            // upgrade failure.
            Logger.d("operateDeviceHelper", "  升级 respBean.update != successful");
            isUpdateComplete = true;
            intent_isSuccess.putExtra(Result_Data_Success, Result_Update_Fail);
            sendBroadcast(intent_isSuccess);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all callbacks stops a running poll chain before the service goes away.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is driven only through startService; binding returns null.
        return null;
    }


}
