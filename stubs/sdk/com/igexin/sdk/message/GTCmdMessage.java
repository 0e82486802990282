// Stand-in for the Getui push SDK's command receipt (the SDK is not served by any registry).
package com.igexin.sdk.message;

/**
 * The receipt of a command the client sent (binding an alias, setting a tag...).
 */
public class GTCmdMessage {
    private final int action;
    private final String clientId;
    private final String appid;

    public GTCmdMessage(int action, String clientId, String appid) {
        this.action = action;
        this.clientId = clientId;
        this.appid = appid;
    }

    public int getAction() {
        return action;
    }

    public String getClientId() {
        return clientId;
    }

    public String getAppid() {
        return appid;
    }
}
