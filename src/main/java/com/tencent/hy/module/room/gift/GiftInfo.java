package com.tencent.hy.module.room.gift;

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
}
