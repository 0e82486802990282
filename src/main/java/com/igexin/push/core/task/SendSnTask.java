/*
 * Sends the key, encrypted by the held service's encryptString, over this task's connection as
 * code 23 through the PushService singleton.
 */
package com.igexin.push.core.task;

import com.igexin.push.task.PushTask;

class SendSnTask extends PushTask {
    final PushService service;

    final String key;

    SendSnTask(PushService service, String key) {
        this.service = service;
        this.key = key;
    }

    @Override
    public void execute() {
        PushService.getInstance().sendEncryptedMessage(this.connection, 23, this.service.encryptString(this.key));
    }
}
