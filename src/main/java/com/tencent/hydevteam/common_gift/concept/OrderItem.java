package com.tencent.hydevteam.common_gift.concept;

/**
 * One order of a commodity for a destination: count items at the commodity's unit price. Equal
 * orders (same commodity, destination and count) are merged by the cashier into one counting order.
 */
public abstract class OrderItem<DestinationType, CommodityType extends Commodity> {
    public final CommodityType commodity;
    public final DestinationType destination;
    public final int count;
    public final int unitPrice;

    protected OrderItem(CommodityType commodity, DestinationType destination, int count) {
        this.commodity = commodity;
        this.destination = destination;
        this.count = count;
        this.unitPrice = commodity.getPrice();
    }

    /** What this order costs. */
    public abstract int getTotalPrice();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OrderItem<?, ?> that = (OrderItem<?, ?>) o;
        return count == that.count && commodity.equals(that.commodity)
                && (destination == null ? that.destination == null : destination.equals(that.destination));
    }

    @Override
    public int hashCode() {
        int result = commodity.hashCode();
        result = 31 * result + (destination != null ? destination.hashCode() : 0);
        return 31 * result + count;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{commodity=" + commodity + ", destination=" + destination
                + ", count=" + count + "}";
    }
}
