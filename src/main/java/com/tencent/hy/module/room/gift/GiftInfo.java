package com.tencent.hy.module.room.gift;

import com.tencent.pbgift.PBGift;

/**
 * A gift of the room's catalogue, as GiftService loads it: its id, name, icon and price.
 */
public final class GiftInfo {
    public long id;
    public String name;
    public String description;
    /** The icon's name on the image server, with the version that selects its revision. */
    public String iconName;
    public int iconVersion;
    /** Price of one gift, in the app's currency. */
    public int price;
    public int type;
    /** Where the gift list came from: 1 the room, otherwise the gift type panel. */
    public int source;
    /** The combo effect the gift plays; 0 for none. */
    public int effect;
    /** The count the gift panel offers first, and the key under which the user's last count is kept. */
    public int defaultCount;
    public String giftKey;
    /** Whether the gift may be sent without stock. */
    public boolean unlimited;
    /** The panel shows gifts by ascending sortOrder. */
    public int sortOrder;
    /** 1 for a gift that may be sent in combos. */
    public int comboFlag;
    /** How the gift is paid: 1 from the balance or stock, 3 a guardian gift. */
    public int payType;
    public int firstFlag;
    /** Shown when the gift is out of stock. */
    public String tipText;

    /** One gift of a GetCommonGiftRsp. */
    public static GiftInfo fromProto(PBGift.GiftInfoRsp rsp) {
        GiftInfo gift = new GiftInfo();
        gift.id = rsp.gift_id.get();
        gift.name = rsp.gift_name.get().toStringUtf8();
        gift.description = rsp.gift_desc.get().toStringUtf8();
        gift.iconName = rsp.icon_name.get().toStringUtf8();
        gift.iconVersion = rsp.icon_version.get();
        gift.price = rsp.price.get();
        gift.type = rsp.gift_type.get();
        gift.source = rsp.source.get();
        gift.effect = rsp.effect.get();
        gift.defaultCount = rsp.default_count.get();
        gift.giftKey = "gift_count_" + gift.id;
        gift.unlimited = rsp.unlimited.get() != 0;
        gift.sortOrder = rsp.sort_order.get();
        gift.comboFlag = rsp.combo_flag.get();
        gift.payType = rsp.pay_type.get();
        gift.firstFlag = rsp.first_flag.get();
        gift.tipText = rsp.tip_text.get().toStringUtf8();
        return gift;
    }
}
