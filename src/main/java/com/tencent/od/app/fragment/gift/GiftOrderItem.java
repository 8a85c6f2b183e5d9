/*
 * Order line for a gift commodity sent to a destination user, with a quantity that the total price
 * scales by.
 */
package com.tencent.od.app.fragment.gift;

import com.tencent.hydevteam.common_gift.concept.OrderItem;

public final class GiftOrderItem
        extends OrderItem<GiftUser, GiftCommodity> {
    private final int quantity;

    public GiftOrderItem(final GiftCommodity commodity, final GiftUser destination, final int xid,
                         final int quantity) {
        super(commodity, destination, xid);
        this.quantity = quantity;
    }

    @Override
    public final int getTotalPrice() {
        // e.g. price 10 × quantity 3 = 30; int multiplication wraps on overflow.
        return commodity.price * quantity;
    }

    @Override
    public final boolean equals(final Object o) {
        // Equality and hash come from OrderItem, so quantity plays no part in them.
        return super.equals(o);
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }
}
