package com.tencent.hydevteam.common_gift.concept;

/** Gives each counting order its transaction sequence (xid). */
public interface SeqGenerator<SeqType, SenderType, ReceiverType> {
    SeqType next();
}
