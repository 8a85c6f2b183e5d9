/*
 * Decides whether the current user may send a chat message in the live room, and picks a text and
 * emoticon size from the screen width. canSendMessage reads the shared room session and runs its
 * rules in a fixed order. The first rule that fails logs a warning where it has one, shows a toast
 * and returns false. getScreenLevel stands alone and only maps the screen width to a size value.
 */
package com.tencent.hy.module.liveroom.chat;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.guardian.GuardianGiftManager;
import com.tencent.hy.module.hummer.Hummer;
import com.tencent.hy.module.hummer.HummerCodec;
import com.tencent.hy.module.hummer.HummerElement;
import com.tencent.hy.module.hummer.TextElement;
import com.tencent.hy.module.room.RoomSession;

public final class ChatUtil {
	private static String TAG = ChatUtil.class.getSimpleName();

	/**
	 * 检查是否可以发送消息
	 * 
	 * @param message
	 *            消息的内容
	 * @return true：能够发送，false：不能发送。
	 */
	public static boolean canSendMessage(String message) {
		// With no room session registered, the room has been left, so every later rule is skipped.
		RoomSession roomService = (RoomSession) AppServiceRegistry.getInstance().get("room_service");
		if (roomService == null) {
			// 已退出聊天室
			UiUtil.showToast("已退出聊天室", true);
			return false;
		}
		// A userType of 6 or more returns before any rule below, including the guardian lookup.
		if (roomService.chatState.userType >= 6) {
			// 管理员不受限制
			return true;
		}
		
		//超级守护不受禁言和游客发言的限制
		boolean isGuardian = GuardianGiftManager.getInstance().isManager(RoomContext.getInstance().getRoomInfoId());

		// 被房管禁言了
		if (!isGuardian && (roomService.chatState.privilege & 2) > 0) {
			Logger2.warn(TAG, "the manager forbid you words!");
			UiUtil.showToast("您已经被禁止在该聊天室进行文字聊天", true);
			return false;
		}

		if (roomService.liveState.forbidAllWordChat) {
			// 房间禁言
			Logger2.warn(TAG, "the room forbid words");
			UiUtil.showToast("该聊天室已经禁止所有人文字聊天", true);
			return false;
		}

		// 房间禁止游客说话X秒
		if (!isGuardian && roomService.chatState.userType == 0 && roomService.liveState.speakTimeAfterEnter > 0
				&& (System.currentTimeMillis() - roomService.lastActiveTime) / 1000 <= roomService.liveState.speakTimeAfterEnter) {
			Logger2.warn(TAG, "the room forbid tourist words in " + roomService.liveState.speakTimeAfterEnter + " seconds");
			UiUtil.showToast(String.format("聊天室限制游客进入后%d秒才可以发言", roomService.liveState.speakTimeAfterEnter), true);
			return false;
		}

		if (!isGuardian && roomService.chatState.userType == 0 && roomService.liveState.forbidGuestWord) {
			// 房间禁止游客说话
			Logger2.warn(TAG, "the room forbid tourist words");
			UiUtil.showToast("该聊天室禁止游客文字聊天 ", true);
			return false;
		}

		if (roomService.liveState.textLimit > 0) {
			// 长度限制：文字按字数计，表情按一个字符计
			int msgl = 0;
			// Only type 1 elements add their text length and type 2 elements add one. Other types
			// count zero, so "hi" plus one emoticon counts 3 and fails a limit of 2.
			Hummer msg = HummerCodec.decode(message);
			for (HummerElement item : msg.elements) {
				if (item.type == 1) {
					msgl += ((TextElement) item).text.length();
				} else if (item.type == 2) {
					msgl += 1;
				}
			}
			if (msgl > roomService.liveState.textLimit) {
				Logger2.warn(TAG, "the room text length limit to " + roomService.liveState.textLimit);
				UiUtil.showToast(String.format("该聊天室限制文字聊天内容长度不超过 %d个字符", roomService.liveState.textLimit), true);
				return false;
			}

		}

		// Requires a recorded last text time. The same truncated-seconds comparison as the guest
		// wait applies, so the limit second itself is still blocked.
		if (roomService.liveState.lastTextTime > 0 && roomService.liveState.speakInterval > 0
				&& (System.currentTimeMillis() - roomService.liveState.lastTextTime) / 1000 <= roomService.liveState.speakInterval) {
			// 房间限制文字间隔秒
			Logger2.warn(TAG, "the room text limit frequency to " + roomService.liveState.speakInterval);
			UiUtil.showToast(String.format("该聊天室限制文字聊天间隔为%d秒", roomService.liveState.speakInterval), true);
			return false;
		}
		// This is a case-sensitive substring match on the raw message, so "HTTP" passes. Guardians
		// are not exempt.
		if (roomService.chatState.userType == 0 && roomService.liveState.forbidLink
				&& (message.contains("http") || message.contains("www"))) {
			// 限制游客发链接
			UiUtil.showToast("该聊天室禁止游客发送链接", true);
			return false;
		}

		return true;
	}

	/**
	 * 根据手机屏幕最大像素而定义表情和文本的大小
	 * 
	 * @param context
	 * @return 表情和文本的大小
	 */
	@SuppressLint("NewApi")
	public static int getScreenLevel(Context context) {
		// Width 480 or less gives 6, 481 to 720 gives 8, and 721 to 1080 gives 13. Anything wider
		// falls to the else branch, so 1440 gives 15.
		int width = DensityUtils.getScreenWidth(context);
		int pixFont = 0;
		if (width > 720 && width <= 1080) {
			pixFont = 13;
		} else if (width > 480 && width <= 720) {
			pixFont = 8;
		} else if (width <= 480) {
			pixFont = 6;
		} else {
			pixFont = 15;
		}
		return pixFont;
	}

}
