/*
 * Sends PushConfig.token as code 19 over this task's connection. Its bytes are encrypted with
 * EncryptUtils.getBytesEncrypted, not the held service's encryptString, and are taken in the
 * platform's default charset.
 */
package com.igexin.push.core.task;

import com.igexin.push.task.PushTask;
import com.igexin.push.core.PushConfig;
import com.igexin.push.util.EncryptUtils;

class SendTokenTask extends PushTask {
    final PushService service;

    SendTokenTask(PushService service) {
        this.service = service;
    }

    @Override
    public void execute() {
        PushService.getInstance().sendEncryptedMessage(this.connection, 19, EncryptUtils.getBytesEncrypted(PushConfig.token.getBytes()));
    }
}
