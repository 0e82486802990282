/*
 * Sends the encrypted key as one of two codes picked by enable, so one task class serves both the
 * on and off case.
 */
package com.igexin.push.core.task;

import com.igexin.push.task.PushTask;

class SetFlagTask extends PushTask {
    final PushService service;
    final boolean enable;
    final String key;

    SetFlagTask(PushService service, boolean enable, String key) {
        this.service = service;
        this.enable = enable;
        this.key = key;
    }

    @Override
    public void execute() {
        // If enable is true, the code is 50; if false, it is 49.
        PushService.getInstance().sendEncryptedMessage(this.connection, this.enable ? 50 : 49, this.service.encryptString(this.key));
    }
}
