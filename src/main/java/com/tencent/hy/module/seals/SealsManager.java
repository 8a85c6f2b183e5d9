/*
 * Holds the Seals module's shared state: one single-thread scheduled executor, the two push
 * listeners, the channel, the native bridge, and the user's room and account numbers. init builds
 * a new instance, registers both listeners on a new ChannelAdapter and connects the data binding
 * to the native bridge; destroy undoes this. getInstance succeeds only between those two calls, as
 * tracked by sState, and all three hold sLock.
 */
package com.tencent.hy.module.seals;

import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.module.seals.channel.Channel;
import com.tencent.hy.module.seals.channel.ChannelAdapter;
import com.tencent.hy.module.seals.channel.PushListener;
import com.tencent.sealsplatformteam.cppsdk.SealsJNI;
import com.tencent.sealsplatformteam.cppsdk.SealsSDK;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 统筹所有的Seals模块相关内容
 * <p/>
 * 通信层：
 * Channel
 * <p/>
 * Jni层：
 * SealsJNI
 * <p/>
 * UI层：
 * SealsWebView
 * <p/>
 */
public class SealsManager {

    private static SealsManager sInstance;
    private static final Object sLock     = new Object();
    /**
     * Set to 1 by init and 2 by destroy; getInstance returns only when it is 1.
     */
    private static int          sState    = 0;
    public final    ScheduledExecutorService executor;
    private final    PushListener<?>          sealListener;
    private final    PushListener<?>          dataListener;
    public           SealsDataBinding         dataBinding;
    public           long                     subRoomId;
    public           long                     roomId;
    /**
     * Written under sLock by init and destroy but read by tasks without that lock, so volatile
     * keeps those reads current.
     */
    public volatile  long                     uin;
    public           long                     anchorUin;
    public           Channel                  channel;
    private          SealsJNI                 jni;

    public SealsManager() {
        // Every pull, push and retry task of this instance shares this one thread, so they run one
        // at a time.
        executor = Executors.newSingleThreadScheduledExecutor();
        sealListener = new SealPushListener(executor);
        dataListener = new DataPushListener(executor);
    }

    public static void init() {
        SealsManager instance;
        Channel channel;
        synchronized (sLock) {
            instance = sInstance = new SealsManager();
            channel = new ChannelAdapter();
            SealsLog.debug("SealsManager", "onCreate: ");
            // 初始化SealsSDK
            SealsSDK.init(new SealsWebViewBuilder(), new ImageLoaderImpl());
            synchronized (instance) {
                instance.channel = channel;
                instance.channel.register(instance.sealListener);
                instance.channel.register(instance.dataListener);
            }

            // SealsJNI 实例
            assert instance.jni == null;
            instance.jni = new SealsJNI();
            // Created after channel is set, because the binding captures that channel for its pull
            // tasks.
            instance.dataBinding = new SealsDataBinding(instance.executor, instance.channel);
            instance.jni.setDataBinding(instance.dataBinding);
            instance.uin = AccountManager.getInstance().getUin();
            sState = 1;
        }
    }

    public static void destroy() {
        SealsManager manager;
        synchronized (sLock) {
            manager = sInstance;
            SealsLog.debug("SealsManager", "onDestroy: ");
            // shutdown lets queued work finish but rejects later submissions, including retries
            // scheduled from then on.
            manager.executor.shutdown();
            synchronized (manager) {
                manager.channel.unregister(manager.dataListener);
                manager.channel.unregister(manager.sealListener);
                manager.channel = null;
            }

            // SealsJNI uninit
            assert manager.jni != null;
            manager.jni.setDataBinding(null);
            manager.jni.uninit();
            manager.uin = 0;
            sState = 2;
        }
    }

    /**
     * Throws before the first init and after destroy; the pull tasks' filter builders catch this
     * and fall back to an empty filter.
     */
    public static SealsManager getInstance() throws NotAvailableException {
        synchronized (sLock) {
            if (sState != 1) {
                throw new NotAvailableException("sInstance==" + sInstance + "sState==" + sState);
            }
            return sInstance;
        }
    }

    public final SealsJNI getJni() {
        assert jni != null;
        return jni;
    }

    public static class NotAvailableException extends Exception {

        public NotAvailableException(String message) {
            super(message);
        }
    }
}
