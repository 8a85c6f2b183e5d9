package com.tencent.od.app.fragment.gift;

import android.os.SystemClock;

import com.tencent.jungle.love.proto.nano.GiftInfo;
import com.tencent.od.common.IODLocalObject;

/**
 * One gift of the room's gift list. A free gift (price 0) is given one piece every
 * FREE_GIFT_PERIOD_MS since freeAt, up to FREE_GIFT_MAX; other gifts own just their stockCount.
 */
public final class ODGift {
	public static final long FREE_GIFT_PERIOD_MS = 180000L;
	public static final int FREE_GIFT_MAX = 9;

	public final int id;
	public final String name;
	public final int price;
	public final String iconUrl;
	public final int categoryId;
	public final boolean purchasable;
	private int stockCount;
	/**
	 * elapsedRealtime at which stockCount was counted; the next free piece comes a period later.
	 */
	public long freeAt;

	private ODGift(Builder b) {
		this.id = b.id;
		this.name = b.name;
		this.price = b.price;
		this.iconUrl = b.iconUrl;
		this.categoryId = b.categoryId;
		this.purchasable = b.purchasable;
		this.stockCount = b.stockCount;
		this.freeAt = b.lastLoadTime;
	}

	public boolean isFree() {
		return price == 0;
	}

	/**
	 * The pieces owned at nowMs (elapsedRealtime).
	 */
	public synchronized int ownedCount(long nowMs) {
		if (!isFree() || stockCount >= FREE_GIFT_MAX) {
			return stockCount;
		}
		long earned = Math.max(0L, nowMs - freeAt) / FREE_GIFT_PERIOD_MS;
		return (int) Math.min(FREE_GIFT_MAX, stockCount + earned);
	}

	/**
	 * Takes count pieces from what is owned now; a free gift keeps the time already run towards
	 * its next piece, or starts a new period when it was full.
	 */
	public synchronized void useStock(int count) {
		long now = SystemClock.elapsedRealtime();
		int owned = ownedCount(now);
		if (isFree()) {
			freeAt = owned >= FREE_GIFT_MAX ? now : freeAt + (owned - stockCount) * FREE_GIFT_PERIOD_MS;
		}
		stockCount = Math.max(0, owned - count);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ODGift && ((ODGift) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return "ODGift{" + id + ", " + name + ", price=" + price + ", stock=" + stockCount + "}";
	}

	public static final class Builder extends IODLocalObject<Builder, GiftInfo, Void> {
		public int id;
		public String name;
		public int price;
		public String iconUrl;
		public int categoryId;
		public boolean purchasable;
		public int stockCount;
		public long lastLoadTime;

		public Builder() {
		}

		public Builder(ODGift gift) {
			id = gift.id;
			name = gift.name;
			price = gift.price;
			iconUrl = gift.iconUrl;
			categoryId = gift.categoryId;
			purchasable = gift.purchasable;
			synchronized (gift) {
				stockCount = gift.stockCount;
				lastLoadTime = gift.freeAt;
			}
		}

		@Override
		public Builder getLocal() {
			return this;
		}

		@Override
		public void applyProtocol(GiftInfo info) {
			id = info.giftId;
			name = info.giftName;
			price = info.price;
			iconUrl = info.iconUrl;
			categoryId = info.categoryId;
			purchasable = info.purchasable;
			stockCount = info.stockCount;
			// the server gives the age of the stock in seconds
			lastLoadTime = SystemClock.elapsedRealtime() - info.stockAge * 1000L;
		}

		@Override
		public String validateProtocol() {
			return id <= 0 ? "gift id " + id : null;
		}

		public ODGift build() throws IODLocalObject.IllegalArgsException {
			String error = validateProtocol();
			if (error != null) {
				throw new IODLocalObject.IllegalArgsException(error);
			}
			return new ODGift(this);
		}
	}
}
