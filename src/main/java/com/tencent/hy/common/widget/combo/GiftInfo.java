package com.tencent.hy.common.widget.combo;

/**
 * 礼物信息
 */
public class GiftInfo {

    /** 礼物名称 */
    public String giftName;

    /** 连送数量 */
    public int count;

    /** 赠送用户uid */
    public long uid;

    /** 赠送用户昵称 */
    public String nickname;

    /** 用户评论 */
    public String message;

    /** 礼物类型 */
    public int type;

    /** 时间戳 */
    public long timestamp;

}
