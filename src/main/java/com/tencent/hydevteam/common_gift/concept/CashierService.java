package com.tencent.hydevteam.common_gift.concept;

/** A cashier that runs on its own timers between start and stop. */
public interface CashierService<ReceiverType, CommodityType extends Commodity> {
    int addOrder(OrderItem<ReceiverType, CommodityType> order) throws CannotAffordException;

    void start();

    void stop();
}
