/*
 * Shared integer constants for the default video size, frame type codes, a codec code, interval
 * values and live stream types.
 */
package com.tencent.qt.base.video;

/*
 * 
 * 定义相关枚举等结构
 */
public class VideoDefines {

    /** 默认视频的宽度 */
    public static final int DEFAULT_VIDEO_WIDTH = 320;
    /** 默认视频的高度 */
    public static final int DEFAULT_VIDEO_HEIGHT = 240;

    /** 关键帧 */
    public static final int FRAME_TYPE_KEY = 2;
    /** 普通帧 */
    public static final int FRAME_TYPE_NORMAL = 1;

    public static final int VIDEO_CODEC_H264 = 1;
    
    /**
     * The interval values rank ULTRA 10, FAST 20, DEFAULT 40 and SLOW 100; the code gives no unit
     * for them.
     */
    public static final int DEFAULT_VIDEO_ACC_INTERVAL = 40;
    
    public static final int FAST_VIDEO_ACC_INTERVAL = 20;
    
    public static final int SLOW_VIDEO_ACC_INTERVAL = 100;
    
    public static final int ULTRA_VIDEO_ACC_INTERVAL = 10;
    
    /** 娱乐直播 */
    public static final int VIDEO_TYPE_Entertainment = 0;
    /** 游戏直播 */
    public static final int VIDEO_TYPE_Game = 1;
    /** 桌面直播 */
    public static final int VIDEO_TYPE_Desktop = 2;

}
