package com.tencent.hydevteam.common_gift.concept;

/** Takes orders, merging equal consecutive ones, and pays and completes them. */
public interface Cashier<ReceiverType, CommodityType extends Commodity> {
    /** @return 1 when the order joined the counting order, 0 when it started a new one. */
    int addOrder(OrderItem<ReceiverType, CommodityType> order) throws CannotAffordException;

    void payCountingOrder();

    void completeCountingOrder();
}
