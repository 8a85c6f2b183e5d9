/*
 * Keeps, for each event name, a list of listener registrations and sends each dispatched event to
 * them in the delivery mode chosen at registration. addListener creates the per-event list on
 * first use and skips a registration whose listener and mode already match. removeListener drops
 * every registration of that listener for the event, whatever its mode. The three public methods
 * synchronize on the instance, so changes made through them never overlap a dispatch, but modes 1,
 * 2 and 3 run the listener later on another thread, outside that lock.
 */
package com.tencent.od.common.eventcenter;

import com.tencent.od.common.ODCore;
import com.tencent.od.common.threadpool.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 事件中心
 *
 * <note> 注册事件监听者时 请根据自己的要求来选择监听的模式
 * 0：在派发事件的线程里直接调用监听者
 * 1：让监听者方法在主线程调度
 * 2：让监听者在线程池中被调度
 * 3：通过主线程的handler调度
 */
public class EventCenter {
    private final String tag = EventCenter.class.getSimpleName();

    /**
     * Pairs a listener with its delivery mode; the fields are package-visible so containsListener
     * and dispatch read them directly.
     */
    public final class Registration {
        EventListener listener;
        int mode;

        Registration(int mode, EventListener listener) {
            this.listener = listener;
            this.mode = mode;
        }
    }

    /**
     * 事件名 -> 该事件的注册信息列表
     */
    public final Map<String, List<Registration>> listeners =
            new HashMap<String, List<Registration>>();

    /**
     * Matches by reference on both mode and listener, so one listener registered under two modes
     * counts as two registrations and is called twice per dispatch; a null list holds nothing.
     */
    private static boolean containsListener(List<Registration> lstloop, int mode, EventListener Listener) {
        if (lstloop == null) {
            return false;
        }
        /**
         * 检测注册列表里是否包含本次注册的listener
         */
        for (int i = 0; i < lstloop.size(); i++) {
            /**
             * 防止空指针
             */
            Registration rgsloop = lstloop.get(i);
            if (rgsloop != null) {
                if ((rgsloop.mode == mode) && (rgsloop.listener == Listener)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final synchronized void addListener(String event, int mode, EventListener listener) {
        List<Registration> lstEvent = this.listeners.get(event);
        if (lstEvent == null) {
            lstEvent = new ArrayList<Registration>();
            this.listeners.put(event, lstEvent);
        }
        // Calling addListener twice with the same listener and mode leaves a single registration.
        if (containsListener(lstEvent, mode, listener) == false) {
            lstEvent.add(new Registration(mode, listener));
        }
    }

    public final synchronized void removeListener(String event, EventListener listener) {
        List<Registration> list = this.listeners.get(event);
        if (list == null) {
            return;
        }
        // Removal goes through the iterator because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        for (Iterator<Registration> it = list.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (listener == r.listener) {
                it.remove();
            }
        }
    }

    /**
     *
     * @param event 事件名
     * @param obj 回调用的obj
     */
    public final synchronized void dispatch(String event, Object obj) {
        List<Registration> lst = listeners.get(event);
        if (lst != null) {
            // Iterates over a copy because the lock is reentrant: a mode 0 listener may call
            // addListener or removeListener on this same thread, which would otherwise change the
            // list mid-loop.
            for (Registration reg : new ArrayList<Registration>(lst)) {
                int mode = reg.mode;
                final EventListener listener = reg.listener;
                if (listener == null) {
                    continue;
                }

                // A mode value with no matching case is skipped silently.
                switch (mode) {
                    case 0:
                        listener.onEvent(event, obj);
                        break;
                    case 1:
                        // If the ThreadManager plugin is missing, the event is dropped for this
                        // listener rather than run inline.
                        ThreadManager threadPlugin = (ThreadManager)ODCore.getInstance().pluginManager.getPlugin(ThreadManager.class);
                        if (threadPlugin != null) {
                            threadPlugin.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onEvent(event, obj);
                                }
                            });
                        }
                        break;
                    case 3:
                        ThreadManager threadPlugin2 = (ThreadManager)ODCore.getInstance().pluginManager.getPlugin(ThreadManager.class);
                        if (threadPlugin2 != null) {
                            threadPlugin2.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onEvent(event, obj);
                                }
                            });
                        }
                        break;
                    case 2:
                        // 独立的线程池
                        if ((ThreadManager) ODCore.getInstance().pluginManager.getPlugin(ThreadManager.class) != null) {
                            ThreadManager.postTask(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onEvent(event, obj);
                                }
                            }, event, 8);
                        }
                        break;
                }
            }
        }
    }
}
