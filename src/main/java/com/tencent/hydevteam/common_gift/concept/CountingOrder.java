package com.tencent.hydevteam.common_gift.concept;

/**
 * Repetitions of one order under one seq: each equal order increments it, and the repetitions not
 * paid yet are taken out as one {@link PayOrder} of their pieces (the order's own count, e.g. the
 * gift group's size, each time).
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
        return new PayOrder<SeqType, SenderType, ReceiverType, CommodityType>(seq, sender,
                new Piece<ReceiverType, CommodityType>(order), unpaid * order.count);
    }

    /** One piece of an order: its commodity and destination, at its share of the order's total price. */
    private static final class Piece<ReceiverType, CommodityType extends Commodity>
            extends OrderItem<ReceiverType, CommodityType> {
        private final int price;

        Piece(OrderItem<ReceiverType, CommodityType> order) {
            super(order.commodity, order.destination, 1);
            price = order.getTotalPrice() / order.count;
        }

        @Override
        public int getTotalPrice() {
            return price;
        }
    }

    @Override
    public String toString() {
        return "CountingOrder{seq=" + seq + ", order=" + order + ", count=" + count + ", paid=" + paidCount + "}";
    }
}
