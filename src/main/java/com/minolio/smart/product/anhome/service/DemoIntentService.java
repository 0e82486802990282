/*
 * Receives callbacks from the push SDK and turns pass-through payloads into local notifications.
 * onReceiveMessageData decodes the payload as JSON. Type 1 gives an ordinary notification and type
 * 2 gives a doorbell notification. Text that fails to parse is shown raw under the generic alarm
 * title. The other callbacks only log what they receive, except onReceiveServicePid, which does
 * nothing.
 */
package com.minolio.smart.product.anhome.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.minolio.smart.R;
import com.minolio.smart.product.anhome.bean.ReceiveGetuiPushBean;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.NotificationUtils;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class DemoIntentService extends GTIntentService {

    private static final String TAG = "GetuiSdkDemo";

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        if (payload != null) {
            // The bytes are decoded with the platform default charset, and empty text is dropped
            // without any notification.
            String data = new String(payload);
            Logger.e(TAG, "payload:" + data);
            if(TextUtils.isEmpty(data)) {
                return;
            }
            ReceiveGetuiPushBean getuiPushBean = null;
            try {
                // A parse failure is caught so that unparseable text still reaches the user, shown
                // as its raw content.
                getuiPushBean = new Gson().fromJson(data, ReceiveGetuiPushBean.class);
            } catch (Exception e) {
                NotificationUtils.showNotification(context, context.getString(
                        R.string.alarming_1), data);
                return;
            }
            // Other type values produce no notification. Both shown types prefix the device MAC in
            // parentheses, e.g. deviceMac A1 and content Door open give the text (A1)Door open.
            if (getuiPushBean.type == 1) {
                NotificationUtils.showNotification(context, getuiPushBean.title,
                        "(" + getuiPushBean.deviceMac + ")" + getuiPushBean.content);
            } else if (getuiPushBean.type == 2) {
                NotificationUtils.showDoorbellNotification(context, getuiPushBean.title,
                        "(" + getuiPushBean.deviceMac + ")" + getuiPushBean.content);
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Logger.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Logger.e(TAG, "onReceiveOnlineState -> " + "online = " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        // Only logs the result; no state is kept from command receipts.
        Logger.e(TAG, "onReceiveCommandResult -> " + "Action = " + cmdMessage.getAction()
                + "，ClientId = " + cmdMessage.getClientId() + "，Appid = " + cmdMessage.getAppid());
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

        Logger.e(TAG, "onNotificationMessageArrived -> " + "TaskId = " + msg.getTaskId()
                + ",Content = " + msg.getContent() + ",Title = " + msg.getTitle()
                + ",MessageId = " + msg.getMessageId());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

        Logger.e(TAG, "onNotificationMessageClicked -> " + "TaskId = " + msg.getTaskId()
                + ",Content = " + msg.getContent() + ",Title = " + msg.getTitle()
                + ",MessageId = " + msg.getMessageId());
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }
}
