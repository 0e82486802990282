/*
 * Opens a session on this task's connection by sending the startup data, then both version values,
 * then calling startup on the service given at construction.
 */
package com.igexin.push.core.task;

import com.igexin.push.task.PushTask;
import com.igexin.push.core.PushConfig;

class StartupTask extends PushTask {
    final PushService service;

    StartupTask(PushService service) {
        this.service = service;
    }

    @Override
    public void execute() {
        // This local is the singleton that sends, while this.service is the constructor's
        // instance, used to encrypt and to start up.
        PushService service = PushService.getInstance();

        // startupData goes unencrypted through sendMessage, unlike the two version messages after
        // it.
        service.sendMessage(this.connection, 2, PushConfig.startupData);
        service.sendEncryptedMessage(this.connection, 1, this.service.encryptString(String.valueOf(PushConfig.versionCode)));
        service.sendEncryptedMessage(this.connection, 20, this.service.encryptString(PushConfig.versionName));
        this.service.startup();
    }
}
