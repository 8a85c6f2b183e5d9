package com.tencent.hy.common.utils;

import android.os.Handler;

/** Work that runs on a handler. */
public final class HandlerUtils {

    private HandlerUtils() {
    }

    /**
     * A request that is tried again on its handler when it fails: each run is one attempt with
     * the key and value last posted; retry() schedules another after delay (at least minDelay)
     * while attempts stay within maxRetries. A subclass overrides the execute form it uses.
     */
    public abstract static class RetryTask<K, V> implements Runnable {
        public final Handler handler;
        public int attempts;
        public int maxRetries = 3;
        public long delay = 1000L;
        public long minDelay = 1000L;
        public long lastRunTime;
        public K pendingKey;
        public V pendingValue;

        protected RetryTask(Handler handler) {
            this.handler = handler;
        }

        public void execute(K key, V value) {
            execute();
        }

        public void execute() {
            throw new IllegalStateException(getClass().getName() + " overrides no execute form");
        }

        @Override
        public void run() {
            attempts++;
            lastRunTime = System.currentTimeMillis();
            execute(pendingKey, pendingValue);
        }

        /** Posts a first attempt with this key and value, in place of any that is pending. */
        public void post(K key, V value) {
            pendingKey = key;
            pendingValue = value;
            attempts = 0;
            handler.removeCallbacks(this);
            handler.post(this);
        }

        /** Schedules one more attempt unless the retries are used up; returns whether it did. */
        public boolean retry() {
            if (attempts > maxRetries) {
                return false;
            }
            delay = Math.max(minDelay, delay);
            handler.removeCallbacks(this);
            handler.postDelayed(this, delay);
            return true;
        }

        /** Forgets the attempts made and drops a pending one. */
        public void reset() {
            attempts = 0;
            handler.removeCallbacks(this);
        }
    }
}
