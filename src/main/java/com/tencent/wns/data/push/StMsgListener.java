package com.tencent.wns.data.push;

import com.tencent.wns.jce.PUSHAPI.STMsg;

/** Takes the business push messages that carry its tag. */
public interface StMsgListener {
    boolean handleStMsg(STMsg msg, Long uin);
}
