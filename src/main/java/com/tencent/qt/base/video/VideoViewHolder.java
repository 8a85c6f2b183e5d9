package com.tencent.qt.base.video;

import android.view.Surface;

/**
 * The view a video is played into: it gets the decoded frames (or gives a surface for the
 * hardware decoder) and the playback state.
 */
public interface VideoViewHolder {
    void onPreparing();

    void onPrepared(int width, int height);

    void onBuffering(int percent);

    Surface getSurface();

    void setIsEnableHardwareDecoder(boolean enable);

    boolean IsEnableHardwareDecoder();

    void onCompleted();

    void showVideoFrame(VideoImage image);
}
