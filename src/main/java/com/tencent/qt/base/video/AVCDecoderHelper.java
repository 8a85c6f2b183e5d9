package com.tencent.qt.base.video;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Whether the device can decode H.264 in hardware.
 */
public final class AVCDecoderHelper {
    public static final String MIME = "video/avc";

    /**
     * True when a decoder for video/avc other than the platform's software codecs is present.
     */
    public static boolean isSupportAVCCodec() {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder() || isSoftware(info.getName())) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (MIME.equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }

    static boolean isSoftware(String name) {
        return name.startsWith("OMX.google.") || name.startsWith("c2.android.");
    }
}
