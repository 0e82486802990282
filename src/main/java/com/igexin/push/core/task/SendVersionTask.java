/*
 * Sends the configured version over this task's connection as two encrypted messages, then runs
 * PushUtils.afterVersionSent.
 */
package com.igexin.push.core.task;

import com.igexin.push.task.PushTask;
import com.igexin.push.core.PushConfig;
import com.igexin.push.util.EncryptUtils;
import com.igexin.push.util.PushUtils;

class SendVersionTask extends PushTask {
    final PushService service;

    SendVersionTask(PushService service) {
        this.service = service;
    }

    @Override
    public void execute() {
        // versionCode goes as its decimal string under code 1, encrypted with EncryptUtils, while
        // versionName below uses the service's encryptString under code 20.
        PushService.getInstance().sendEncryptedMessage(this.connection, 1, EncryptUtils.getBytesEncrypted(String.valueOf(PushConfig.versionCode).getBytes()));
        PushService.getInstance().sendEncryptedMessage(this.connection, 20, this.service.encryptString(PushConfig.versionName));
        // Runs only after both sends have been issued.
        PushUtils.afterVersionSent();
    }
}
