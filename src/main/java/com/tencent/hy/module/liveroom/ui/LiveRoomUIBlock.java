/*
 * Base class for the live room's UI blocks: bind stores the fragment and its HostCallback, clear
 * drops both, and the empty lifecycle and playback hooks are left for a subclass such as
 * LiveRoomVideoAreaUIBlock to override.
 */
package com.tencent.hy.module.liveroom.ui;

import android.view.View;

import com.tencent.hy.module.room.RoomSession;

public abstract class LiveRoomUIBlock {
    public VideoLiveRoomFragment fragment;
    VideoLiveRoomFragment.HostCallback listener;
    long lastClickTime = 0;

    public void clear() {
        this.listener = null;
        this.fragment = null;
    }

    void bind(View contentView, VideoLiveRoomFragment videoLiveRoomFragment, VideoLiveRoomFragment.HostCallback hostCallback) {
        this.fragment = videoLiveRoomFragment;
        this.listener = hostCallback;
    }

    /**
     * True only when the two times differ by more than 500 ms in either direction. For example,
     * 1000 and 1500 give false, while 1000 and 1501 give true.
     */
    static boolean isClickIntervalElapsed(long lastTime, long currentTime) {
        return Math.abs(currentTime - lastTime) > 500;
    }

    void onViewCreated(View contentView) {
    }

    void onResume() {
    }

    void onPause() {
    }

    void startPlayback() {
    }

    void stopPlayback() {
    }

    void unregisterListener() {
    }

    void onAnchorUpdated(RoomSession roomSession, boolean isSwitchAnchor) {
    }

    void refreshCover() {
    }

    void onSelectedChanged(boolean selected) {
    }

    void onPageVisibilityChanged(boolean visible) {
    }
}
