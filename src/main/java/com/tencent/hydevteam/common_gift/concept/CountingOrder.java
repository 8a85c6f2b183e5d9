package com.tencent.hydevteam.common_gift.concept;

/**
 * Repetitions of one order under one seq: each equal order increments it, and the repetitions not
 * paid yet are taken out as one {@link PayOrder}.
 */
public final class CountingOrder<SeqType, SenderType, ReceiverType, CommodityType extends Commodity> {
    public final SeqType seq;
    public final OrderItem<ReceiverType, CommodityType> order;
    public final SenderType sender;
    private int count;
    private int paidCount;

    public CountingOrder(SeqType seq, OrderItem<ReceiverType, CommodityType> order, SenderType sender) {
        this.seq = seq;
        this.order = order;
        this.sender = sender;
    }

    public void increment() {
        count++;
    }

    public int getUnpaidCount() {
        return count - paidCount;
    }

    public PayOrder<SeqType, SenderType, ReceiverType, CommodityType> takePayOrder() {
        int unpaid = getUnpaidCount();
        paidCount = count;
        return new PayOrder<SeqType, SenderType, ReceiverType, CommodityType>(seq, sender, order, unpaid);
    }

    @Override
    public String toString() {
        return "CountingOrder{seq=" + seq + ", order=" + order + ", count=" + count + ", paid=" + paidCount + "}";
    }
}
