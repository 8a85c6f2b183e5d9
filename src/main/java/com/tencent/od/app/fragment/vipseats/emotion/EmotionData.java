/*
 * Carries one emotion push from EmotionManager; tag is the key it is posted under.
 */
package com.tencent.od.app.fragment.vipseats.emotion;

/**
 * 表情收到的数据，处理后的
 */
public class EmotionData {
    public int emotionId;
    public int seatIndex;

    public long userId;
    public String text;

    public static final String tag = EmotionData.class.getName();
}
