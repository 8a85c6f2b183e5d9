package com.tencent.wns.wtlogin;

/**
 * One wtlogin operation. It waits in WtLoginHelper's pending tasks under its key until the SDK's
 * answer completes it, or completes at once when the SDK answers synchronously.
 */
public abstract class BaseTask implements Runnable {

    public String account;
    public long appId;
    public long startTime;
    public RequestCallback callback;

    /** The key under which the SDK's answer finds this task. */
    public abstract String getTaskKey();

    /** Queues the task and runs it on the wtlogin thread. */
    public void start() {
        WtLoginHelper helper = register();
        helper.handler.post(this);
    }

    /** Queues the task and runs it at once on the calling thread. */
    public void execute() {
        register();
        run();
    }

    private WtLoginHelper register() {
        WtLoginHelper helper = WtLoginHelper.getInstance();
        synchronized (helper) {
            helper.pendingTasks.put(getTaskKey(), this);
        }
        return helper;
    }

    /** Takes the task out of the pending tasks (when it still waits there) and hands the result on. */
    public void onComplete(RequestResult result) {
        WtLoginHelper helper = WtLoginHelper.getInstance();
        synchronized (helper) {
            if (helper.pendingTasks.get(getTaskKey()) == this) {
                helper.pendingTasks.remove(getTaskKey());
            }
        }
        if (callback != null && this instanceof WtLoginTask) {
            callback.onComplete((WtLoginTask) this, result);
        }
    }

    public String getSummary() {
        return getClass().getSimpleName() + "[" + getTaskKey() + ", account=" + account + "]";
    }
}
