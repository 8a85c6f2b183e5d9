package com.tencent.hy.common.update;

/**
 * Updates the app itself: its detector asks the server for a newer version, its callback lets the
 * user confirm, then the new package is downloaded.
 */
public interface SoftUpdater {

    /** Asks the update server for the newest version and answers from its last reply. */
    interface NewVersionDetector {
        void setUin(long uin);

        /** Queries the server; returns whether a reply with a download arrived. */
        boolean queryNewVersion();

        boolean hasUpdate();

        String getDownloadUrl();

        String getCoreVersion();

        String getPubNo();

        String getFeatures();

        int getStrategy();

        String getQueryUrl();

        default boolean hasNewVersion() {
            return hasUpdate();
        }

        default String getUpdateLog() {
            return getFeatures();
        }

        default String getVersionName() {
            return getCoreVersion();
        }
    }

    interface UpdateCallback {
        /** Asks the user whether to download the new version; blocks until they answer. */
        boolean confirmUpdate(NewVersionDetector detector);
    }

    void setDetector(NewVersionDetector detector);

    NewVersionDetector getDetector();

    void setCallback(UpdateCallback callback);

    /** Looks for a new version and downloads it, after the user confirms when silent. */
    void update(boolean silent);

    /** Turned on, looks for a new version now and asks the user before downloading it. */
    default void setAutoUpdate(boolean autoUpdate) {
        if (autoUpdate) {
            update(true);
        }
    }

    default void startUpdate(boolean silent) {
        update(silent);
    }

    /** Queries the server now, on the calling thread, and returns the detector with the answer. */
    default NewVersionDetector check() {
        NewVersionDetector detector = getDetector();
        detector.queryNewVersion();
        return detector;
    }

    default NewVersionDetector getNewVersionDetector() {
        return getDetector();
    }
}
