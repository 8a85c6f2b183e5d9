/*
 * Supplies image URLs for lottery notices: a winner's avatar from a user id, and a prize icon
 * looked up by gift id.
 */
package com.tencent.hy.module.liveroom.chat;

import com.tencent.hy.common.utils.ImageUrlUtils;
import com.tencent.hy.module.room.gift.GiftInfo;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.intervideo.customui.LuckDrawNoticeImageProvider;

/**
 * 抽奖通知中获得中奖用户头像和奖品图片
 * 
 */
public final class LuckDrawImageProvider implements LuckDrawNoticeImageProvider {

	@Override
	public final String getImageUrl(String uin) {
		// The fixed 80 and 0 arguments give the same avatar variant for every user.
		return ImageUrlUtils.getAvatarUrl(uin, 80, 0);
	}

	@Override
	public final String getGiftImage(int id) {
		// Stays null when the gift id is unknown to the gift service, so callers must handle a
		// null URL.
		String imgUrl = null;

		GiftInfo gift =GiftService.getInstance().findGiftById(id);
		if (gift != null) {
			imgUrl = ImageUrlUtils.getImageUrl(gift.iconName, 0);
		}

		return imgUrl;
	}

}
