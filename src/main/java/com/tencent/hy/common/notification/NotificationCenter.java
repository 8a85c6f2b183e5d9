/*
 * Keeps two registries: event class to strongly held observers, and topic to weakly held
 * subscribers. post takes a snapshot of the observers whose registered class is the event's class
 * or one of its supertypes, wraps them in a NotifyTask, and either runs it at once on the main
 * thread or queues it on the main handler. Methods that read or write a registry lock it first,
 * while delivery runs outside the lock. Many methods are aliases of register, unregister, post or
 * getInstance, and all of them reach the one instance.
 */
package com.tencent.hy.common.notification;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's event centre. Observers register for an event class (or, as subscribers, for a named
 * topic); a posted event reaches every observer registered for its class or one of its
 * supertypes, on the main thread: at once when posted there, else through {@link #handler}.
 * Observers are called in the order they registered. Topic subscribers are held weakly.
 */
public final class NotificationCenter {

    /** The main thread's handler, which delivers events posted from other threads. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is the same object as handler, so posting through either queues on the main looper.
     */
    public final Handler mainHandler = handler;

    /**
     * Keyed by the exact class passed to register. Each list keeps registration order and holds
     * its observers strongly, so an observer stays reachable until it is unregistered.
     */
    private final Map<Class<?>, List<NotificationObserver>> observers = new HashMap<>();
    /** Topic subscribers, by topic. observerMap is the same map. */
    public final Map<String, List<WeakReference<NotificationObserver>>> topicSubscribers = new HashMap<>();
    public final Map<String, List<WeakReference<NotificationObserver>>> observerMap = topicSubscribers;

    /**
     * The JVM creates INSTANCE once, when Holder is first initialised. Dispatcher, Impl,
     * DefaultCenter, InstanceHolder and getInstance all return that same object.
     */
    public static final class Holder {
        static final NotificationCenter INSTANCE = new NotificationCenter();

        public static NotificationCenter getInstance() {
            return INSTANCE;
        }

        public static NotificationCenter defaultCenter() {
            return INSTANCE;
        }
    }

    public static final class Dispatcher {
        public static NotificationCenter getInstance() {
            return Holder.INSTANCE;
        }
    }

    public static final class Impl {
        public static NotificationCenter getInstance() {
            return Holder.INSTANCE;
        }
    }

    public static final class DefaultCenter {
        public static NotificationCenter getInstance() {
            return Holder.INSTANCE;
        }
    }

    public static final class InstanceHolder {
        public static NotificationCenter getInstance() {
            return Holder.INSTANCE;
        }
    }

    public static NotificationCenter getInstance() {
        return Holder.INSTANCE;
    }

    private NotificationCenter() {
    }

    /**
     * A null class or a null observer is ignored. contains uses equals, so registering the same
     * observer twice for one class keeps a single entry, while registering it for two classes
     * keeps both.
     */
    public void register(Class<?> eventClass, NotificationObserver observer) {
        if (eventClass == null || observer == null) {
            return;
        }
        synchronized (observers) {
            List<NotificationObserver> list = observers.get(eventClass);
            if (list == null) {
                list = new ArrayList<>();
                observers.put(eventClass, list);
            }
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
    }

    /**
     * When a class's list empties, its entry is removed, so getObservers has no empty lists to
     * scan. An unknown class or observer makes this a no-op.
     */
    public void unregister(Class<?> eventClass, NotificationObserver observer) {
        synchronized (observers) {
            List<NotificationObserver> list = observers.get(eventClass);
            if (list != null) {
                list.remove(observer);
                if (list.isEmpty()) {
                    observers.remove(eventClass);
                }
            }
        }
    }

    /**
     * The key is the listener's own eventClass, so unregister(listener) finds the entry only if
     * eventClass still holds the same value.
     */
    public void register(NotificationListener listener) {
        register(listener.eventClass, listener);
    }

    public void unregister(NotificationListener listener) {
        unregister(listener.eventClass, listener);
    }

    public void registerObserver(Class<?> eventClass, NotificationObserver observer) {
        register(eventClass, observer);
    }

    public void addObserver(Class<?> eventClass, NotificationObserver observer) {
        register(eventClass, observer);
    }

    public void addListener(Class<?> eventClass, NotificationObserver observer) {
        register(eventClass, observer);
    }

    public void subscribe(Class<?> eventClass, NotificationObserver observer) {
        register(eventClass, observer);
    }

    public void unregisterObserver(Class<?> eventClass, NotificationObserver observer) {
        unregister(eventClass, observer);
    }

    public void removeObserver(Class<?> eventClass, NotificationObserver observer) {
        unregister(eventClass, observer);
    }

    public void addListener(NotificationListener listener) {
        register(listener);
    }

    public void removeListener(NotificationListener listener) {
        unregister(listener);
    }

    public void subscribe(NotificationListener listener) {
        register(listener);
    }

    public void unsubscribe(NotificationListener listener) {
        unregister(listener);
    }

    /** The observers of this event class and of its supertypes, as they stand now. */
    public List<NotificationObserver> getObservers(Class<?> eventClass) {
        // Scans every entry rather than looking up one key, because isAssignableFrom matches the
        // class itself, its superclasses and its interfaces. For example, an observer under
        // Object.class gets every event, and one registered under both ExitEvent and Object gets
        // an ExitEvent once, thanks to the contains check. Observers under one class come in
        // registration order, but the order across classes follows HashMap iteration.
        List<NotificationObserver> result = new ArrayList<>();
        synchronized (observers) {
            for (Map.Entry<Class<?>, List<NotificationObserver>> entry : observers.entrySet()) {
                if (entry.getKey().isAssignableFrom(eventClass)) {
                    for (NotificationObserver observer : entry.getValue()) {
                        if (!result.contains(observer)) {
                            result.add(observer);
                        }
                    }
                }
            }
        }
        return result;
    }

    /** The live subscribers of this topic, as they stand now. */
    public List<NotificationObserver> getObservers(String topic) {
        // Cleared references are skipped here but not removed; only unregister with a topic prunes
        // them.
        List<NotificationObserver> result = new ArrayList<>();
        synchronized (topicSubscribers) {
            List<WeakReference<NotificationObserver>> list = topicSubscribers.get(topic);
            if (list != null) {
                for (WeakReference<NotificationObserver> ref : list) {
                    NotificationObserver subscriber = ref.get();
                    if (subscriber != null) {
                        result.add(subscriber);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Dedupes by referent identity, so a reference whose object is already live in the list is not
     * added. This method locks topicSubscribers whatever map is passed in.
     */
    public void addSubscriber(String topic, Map<String, List<WeakReference<NotificationObserver>>> map, WeakReference subscriber) {
        synchronized (topicSubscribers) {
            List<WeakReference<NotificationObserver>> list = map.get(topic);
            if (list == null) {
                list = new ArrayList<>();
                map.put(topic, list);
            }
            for (WeakReference<NotificationObserver> ref : list) {
                if (ref.get() == subscriber.get()) {
                    return;
                }
            }
            list.add(subscriber);
        }
    }

    /** Removes the subscriber from the topic, with the references that were collected. */
    public void unregister(String topic, Map<String, List<WeakReference<NotificationObserver>>> map, NotificationObserver subscriber) {
        synchronized (topicSubscribers) {
            List<WeakReference<NotificationObserver>> list = map.get(topic);
            if (list == null) {
                return;
            }
            // Walks backward so that removing index i leaves the indices still to visit unchanged.
            // References whose object has been collected are removed as well.
            for (int i = list.size() - 1; i >= 0; i--) {
                NotificationObserver current = list.get(i).get();
                if (current == null || current == subscriber) {
                    list.remove(i);
                }
            }
            if (list.isEmpty()) {
                map.remove(topic);
            }
        }
    }

    /**
     * A null event is ignored. The observer list is taken now, on the posting thread, so an
     * observer registered after post but before the handler runs misses this event, and one
     * unregistered in that window still receives it.
     */
    public void post(Object event) {
        if (event == null) {
            return;
        }
        NotifyTask task = new NotifyTask(event, null, null, getObservers(event.getClass()));
        // Comparing loopers tells whether the caller is on the main thread. If it is, the task
        // runs synchronously and every observer has finished before post returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    public void postEvent(Object event) {
        post(event);
    }

    public void publish(Object event) {
        post(event);
    }

    /** Hands an event, or a topic's data, to the observers it was given. */
    public class NotifyTask implements Runnable {
        final Object event;
        final String topic;
        final Object data;
        final List<NotificationObserver> targets;

        public NotifyTask(Object event, String topic, Object data, List<NotificationObserver> targets) {
            this.event = event;
            this.topic = topic;
            this.data = data;
            this.targets = targets;
        }

        @Override
        public void run() {
            // A topic task calls only targets that are NotificationSubscriber, passing the topic
            // and data, while an event task calls onNotify(event) on every target. An exception
            // thrown by an observer ends the loop, so the remaining targets are not called.
            for (NotificationObserver observer : targets) {
                if (topic != null) {
                    if (observer instanceof NotificationSubscriber) {
                        ((NotificationSubscriber) observer).onNotify(topic, data);
                    }
                } else {
                    observer.onNotify(event);
                }
            }
        }
    }

    public class NotifyRunnable extends NotifyTask {
        public NotifyRunnable(Object event, String topic, Object data, List<NotificationObserver> targets) {
            super(event, topic, data, targets);
        }
    }
}
