package com.tencent.wns.data.push;

import com.tencent.wns.jce.PUSHAPI.STMsg;

import java.util.ArrayList;

/** Receives a batch of business push messages; true once they are taken (they are then acked). */
public interface ReceiveListener {
    boolean onReceive(long uin, ArrayList<STMsg> msgs);
}
