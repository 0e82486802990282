// Stand-in for the Getui push SDK's notification message (the SDK is not served by any registry).
package com.igexin.sdk.message;

/**
 * A notification the SDK showed itself, reported when it arrives and when it is clicked.
 */
public class GTNotificationMessage {
    private final String taskId;
    private final String messageId;
    private final String title;
    private final String content;

    public GTNotificationMessage(String taskId, String messageId, String title, String content) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
