/*
 * Wraps a business payload in an A2-authenticated forward request and sends it through WnsClient.
 * When message is set, it instead answers the listener locally with that message's bytes. Tasks
 * come either from new or from obtain, which reuses a small static pool kept as a linked list
 * under poolLock. A pooled task recycles itself at the end of send, clearing its fields and
 * returning to the pool, so callers fill cmd, the listeners and context before sending and must
 * not touch the task afterwards. ReceiverWrapper turns the WNS reply back into calls on the
 * caller's listeners.
 */
package com.tencent.hy.kernel.cs.wns;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.AppInfoUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.login.common.HexUtils;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.wns.ProtocolProxyWns;

/**
 * Pooled WNS task that wraps a payload into an A2-authenticated forward request.
 */
public final class A2AuthWnsTask {

    /**
     * Guards pool, poolSize and the nextInPool links in obtain and recycle.
     */
    private static final Object poolLock = new Object();// 同步
    private static int defaultPlatform = 1;

    public String cmd;
    public WnsResponseListener listener;
    public Object context;
    public ErrorListener errorListener;
    public MessageMicro message;
    public int platform;

    /**
     * True for tasks made by obtain or accepted by recycle; only these recycle themselves after
     * send.
     */
    private boolean pooled;
    private A2AuthWnsTask nextInPool;
    private static A2AuthWnsTask pool; // 对象池头
    private static int poolSize;
    private static final int MAX_POOL_SIZE = 8;

    public A2AuthWnsTask() {
        this.pooled = false;
        this.platform = defaultPlatform;
    }

    /**
     * The byte argument only selects this constructor, which marks the task as pooled.
     */
    private A2AuthWnsTask(byte return_pool) {
        this.pooled = true;
        this.platform = defaultPlatform;
    }

    /**
     * A null message sends nothing. The message given here is only serialized as the payload; the
     * message field alone decides in send whether WNS is used.
     */
    public A2AuthWnsTask sendMessage(MessageMicro message) {
        if (message != null) {
            send(message.toByteArray());
        }
        return this;
    }

    public A2AuthWnsTask send(byte[] payload) {

        ProtocolProxyWns.ForwardReq forwardReq = new ProtocolProxyWns.ForwardReq();

        AccountManager accountManager = AccountManager.getInstance();
        long uid = accountManager.getUid();
        long tinyId = accountManager.tinyId;
        forwardReq.tinyid.set(tinyId);
        forwardReq.uid.set(uid);
        forwardReq.platform.set(platform);
        // a2 is held as a hex string and sent as raw bytes.
        forwardReq.a2.set(ByteStringMicro.copyFrom(HexUtils.hexStringToBytes(accountManager.a2)));
        forwardReq.version.set(AppInfoUtils.getVersionName(MainApplication.getInstance()));
        forwardReq.version_code.set(69);
        forwardReq.busi_buf.set(ByteStringMicro.copyFrom(payload));

        String a2 = accountManager.a2;
        // Only the first two characters reach the log, so an a2 of "ABCDEF" is logged as "AB". An
        // empty or null a2 is logged as it is.
        String safeA2 = !TextUtils.isEmpty(a2) ? a2.substring(0, Math.min(2, a2.length())) : a2;

        Logger2.info("A2AuthWnsTask", String.format("request: a2=%s cmd=%s", safeA2, cmd));

        // With no message, the WNS reply reaches the caller through ReceiverWrapper. With a
        // message, no request is sent and the listener gets the message bytes on the executor's
        // handler, so listener must not be null there.
        if (message == null) {
            ReceiverWrapper wrapper = new ReceiverWrapper(cmd, listener, errorListener, context);
            WnsClient.getInstance().sendRequest(cmd, forwardReq.toByteArray(), wrapper, wrapper);
        } else {
            //如果message 不为null，则直接忽略 Wns 请求，通过 Handler 回调
            TaskExecutor.getInstance().getHandler().post(new Runnable() {
                // These copies are taken when the Runnable is created, before recycle below clears
                // the task's fields, so the posted callback still sees the original values.
                final String taskCmd = cmd;
                final WnsResponseListener taskListener = listener;
                final Object taskContext = context;
                final MessageMicro taskMessage = message;

                @Override
                public void run() {
                    if (taskListener instanceof ContextResponseListener) {
                        ((ContextResponseListener) taskListener).onResponse(taskMessage.toByteArray(), taskContext);
                    } else {
                        taskListener.onResponse(taskCmd, taskMessage.toByteArray());
                    }
                }
            });
        }

        // After recycle, obtain can hand this instance to another caller.
        if (pooled) {
            recycle();
        }
        return this;
    }


    /**
     * Pops the pool head if there is one, lowering poolSize by one; otherwise it builds a new
     * pooled task.
     */
    public static A2AuthWnsTask obtain() {
        synchronized (poolLock) {
            if (pool != null) {
                A2AuthWnsTask atask = pool;
                pool = atask.nextInPool;
                atask.nextInPool = null;
                poolSize--;
                return atask;
            }
        }
        return new A2AuthWnsTask((byte) 0);
    }

    public void recycle() {
        // A task with a null cmd is neither reset nor pooled. For example, calling recycle twice
        // in a row pools the task only once, because the first call sets cmd to null.
        if (cmd != null) {
            listener = null;
            errorListener = null;
            cmd = null;
            context = null;
            message = null;
            this.platform = defaultPlatform;

            synchronized (poolLock) {
                // When 8 tasks are already pooled, the fields are still cleared but the task is
                // left for garbage collection.
                if (poolSize < MAX_POOL_SIZE) {
                    this.pooled = true;
                    this.nextInPool = pool;
                    pool = this;
                    poolSize++;
                }
            }
        }
    }

    /**
     * Subclasses implement only the form that takes a context; the plain onError forwards to it
     * with a null context.
     */
    public static abstract class ErrorCallbackAdapter implements ContextErrorListener {

        @Override
        public final void onError(int code) {
            onError(code, null);
        }
    }


    /**
     * The plain form drops cmd and forwards to the form that takes a context, with a null context.
     */
    public static abstract class DataCallbackAdapter implements ContextResponseListener {

        @Override
        public final void onResponse(String cmd, byte[] busiBuf) {
            onResponse(busiBuf, null);
        }
    }

    static final class ReceiverWrapper implements ErrorListener, WnsResponseListener {

        private String cmd;
        public WnsResponseListener listener = null;
        public ErrorListener errorListener = null;
        public Object context = null;

        public ReceiverWrapper(String cmd, WnsResponseListener listener, ErrorListener errorListener, Object context) {
            this.cmd = cmd;
            this.listener = listener;
            this.errorListener = errorListener;
            // A null error listener is reported to CrashReport but still accepted; errors then
            // only get logged.
            if (errorListener == null) {
                CrashReport.postCatchedException(new RuntimeException("A2AuthWnsTask.IWnsReceiverWrapper error param is null"));
            }
            this.context = context;
        }

        @Override
        public final void onError(int errorCode) {
            Logger2.error("A2AuthWnsTask", "A2AuthWnsTask onError: cmd = " + cmd + ", errCode = " + errorCode);
            if (errorListener instanceof ContextErrorListener) {
                ((ContextErrorListener) errorListener).onError(errorCode, context);
            } else if (errorListener != null) {
                errorListener.onError(errorCode);
            }
            // context is cleared after the first callback, so any later callback on this wrapper
            // gets a null context.
            context = null;
        }

        @Override
        public final void onResponse(String cmd, byte[] data) {
            ProtocolProxyWns.ForwardRsp forwardRsp = new ProtocolProxyWns.ForwardRsp();
            try {
                forwardRsp.mergeFrom(data);
            } catch (InvalidProtocolBufferMicroException e) {
                Logger2.error("A2AuthWnsTask", e.getMessage());
            }

            // The listener receives busi_buf taken from the ForwardRsp, not the raw WNS data.
            if (listener instanceof ContextResponseListener) {
                ((ContextResponseListener) listener).onResponse(forwardRsp.busi_buf.get().toByteArray(), context);
            } else {
                listener.onResponse(cmd, forwardRsp.busi_buf.get().toByteArray());
            }
            context = null;
        }
    }
}
