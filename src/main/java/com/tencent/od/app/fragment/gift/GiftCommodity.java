/*
 * Immutable value object pairing a gift id with its price, exposed to the gift library through
 * Commodity.getPrice. Two instances are equal only when both gift id and price match, and hashCode
 * combines the same two fields.
 */
package com.tencent.od.app.fragment.gift;

public final class GiftCommodity implements com.tencent.hydevteam.common_gift.concept.Commodity {
    final int giftId;
    final int price;

    public GiftCommodity(int giftId, int price) {
        this.giftId = giftId;
        this.price = price;
    }

    @Override
    public int getPrice() {
        return price;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GiftCommodity that = (GiftCommodity) o;

        return giftId == that.giftId && price == that.price;

    }

    @Override
    public int hashCode() {
        // Seeds with giftId and folds in price with the usual 31 multiplier, e.g. giftId 3, price
        // 10 gives 31*3+10 = 103.
        int result = giftId;
        result = 31 * result + price;
        return result;
    }

    @Override
    public String toString() {
        return "GiftCommodity{" +
                "giftId=" + giftId +
                ", price=" + price + "}";
    }
}
