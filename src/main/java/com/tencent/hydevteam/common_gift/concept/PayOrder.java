package com.tencent.hydevteam.common_gift.concept;

/**
 * A payment to make: count pieces of one order (one piece of it, at its unit price; its total price
 * is the piece's share), under the counting order's seq.
 */
public final class PayOrder<SeqType, SenderType, ReceiverType, CommodityType extends Commodity> {
    public final SeqType seq;
    public final SenderType sender;
    public final OrderItem<ReceiverType, CommodityType> order;
    public final int count;

    public PayOrder(SeqType seq, SenderType sender, OrderItem<ReceiverType, CommodityType> order, int count) {
        this.seq = seq;
        this.sender = sender;
        this.order = order;
        this.count = count;
    }

    @Override
    public String toString() {
        return "PayOrder{seq=" + seq + ", order=" + order + ", count=" + count + "}";
    }
}
