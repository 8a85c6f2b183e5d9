/*
 * Supplies image URLs for lucky-draw notices. Picture keys become size-80 thumbnail URLs through
 * UserUtils, and gift ids are looked up in the gift manager, giving the gift's icon URL or an
 * empty string for an unknown id.
 */
package com.tencent.od.app.luckydraw;

import com.tencent.intervideo.customui.LuckDrawNoticeImageProvider;
import com.tencent.od.app.UserUtils;
import com.tencent.od.app.fragment.gift.ODGift;
import com.tencent.od.app.fragment.gift.ODGiftManager;
import com.tencent.od.common.ODServices;

public final class LuckyDrawNoticeImages implements LuckDrawNoticeImageProvider {
    public LuckyDrawNoticeImages() {
    }

    @Override
    public final String getImageUrl(String picKey) {
        return UserUtils.buildThumbUrl(picKey, "qtar_pic", 80);
    }

    @Override
    public final String getGiftImage(int giftId) {
        ODGift gift = ODServices.getPlugin(ODGiftManager.class).getGift(giftId);
        return gift != null ? gift.iconUrl : "";
    }
}
