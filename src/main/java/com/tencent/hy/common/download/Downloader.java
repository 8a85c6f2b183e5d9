/*
 * Fetches through FileDownloader and keeps a shared set of URLs in flight, so that only one caller
 * at a time downloads a given URL. Listeners are told before and after the fetch, and the
 * notification runs on the downloading thread.
 */
package com.tencent.hy.common.download;

import com.tencent.pluginHelper.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads a URL into a file on the calling thread and tells its listeners when the download
 * starts, progresses and ends. A URL counts as downloading until its download ends.
 */
public interface Downloader {

    interface DownloadListener {
        void onDownloadStart();

        void onProgress(int percent);

        void onDownloadFinished(boolean result);

        void onCancel();
    }

    boolean isDownloading(String url);

    /** Returns whether the whole file arrived. */
    boolean download(String url, File target);

    void addListener(DownloadListener listener);

    final class DownloadManager implements Downloader {
        private static final DownloadManager INSTANCE = new DownloadManager();

        /**
         * Guarded by this. A URL is held from the add in download until its removal after the
         * fetch.
         */
        private final Set<String> downloading = new HashSet<String>();
        private final CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();

        public static DownloadManager getInstance() {
            return INSTANCE;
        }

        @Override
        public synchronized boolean isDownloading(String url) {
            return downloading.contains(url);
        }

        @Override
        public boolean download(String url, File target) {
            synchronized (this) {
                // A second call for a URL already in the set returns false at once and notifies no
                // listener, so false means either that the URL is already downloading or that the
                // download failed.
                if (!downloading.add(url)) {
                    return false;
                }
            }
            for (DownloadListener listener : listeners) {
                listener.onDownloadStart();
            }
            boolean result;
            // The lock is released before the fetch, so downloads of different URLs can run at the
            // same time and isDownloading does not wait on them.
            try {
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                FileDownloader.downloadFile(target, url);
                result = true;
            } catch (IOException e) {
                result = false;
            }
            synchronized (this) {
                downloading.remove(url);
            }
            // On success each listener gets onProgress(100) and then onDownloadFinished(true);
            // after an IOException it gets only onDownloadFinished(false). The URL has already
            // left the set, so a listener may start the same download again.
            for (DownloadListener listener : listeners) {
                if (result) {
                    listener.onProgress(100);
                }
                listener.onDownloadFinished(result);
            }
            return result;
        }

        @Override
        public void addListener(DownloadListener listener) {
            // A CopyOnWriteArrayList lets listeners be added while a download iterates over them,
            // and addIfAbsent drops a listener that is already present.
            listeners.addIfAbsent(listener);
        }
    }
}
