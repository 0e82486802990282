// Stand-in for the Getui push SDK's task base (the SDK is not served by any registry).
package com.igexin.push.task;

/**
 * One unit of work on the push connection. The service running the task attaches its connection
 * before execute.
 */
public abstract class PushTask {
    protected Connection connection;

    public void attach(Connection connection) {
        this.connection = connection;
    }

    public abstract void execute();
}
