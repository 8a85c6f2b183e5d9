/*
 * Shows the current truth-game play user as an avatar and a seat label, and reports avatar taps
 * through OnStarringUserClickListener. setPlayUser resolves the user's seat in the room set by
 * setRoomId, updates seatNo and the label, and calls checkRelation when the user changes. A
 * UserInfoEvent listener, registered at construction and removed when the view is detached,
 * reloads the avatar once the player's info arrives. loadAvatar remembers the last URL so the same
 * image is not requested again.
 */
package com.tencent.od.app.fragment.truthgame;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.jungle.love.proto.nano.TruthActUser;
import com.tencent.od.app.UserUtils;
import com.tencent.od.base.b.AppImageLoader;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.dating.Seat;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.od.kernel.usermgr.UserManagerImpl;
import com.tencent.od.kernel.usermgr.UserManager.UserInfoEvent;
import com.tencent.od.kernel.usermgr.UserManager.UserInfoListener;
import com.tencent.resources.ResourceIds;

import java.util.List;

public class StarringUserView extends FrameLayout {

	static final String TAG = StarringUserView.class.getSimpleName();
	
	public static interface OnStarringUserClickListener {
		void onUserClick(long uid);
	}
	
	private long roomId;  //房间id
	/**
	 * -1 means no seat; getUserSeatNo returns the value as it is.
	 */
	int seatNo = -1; //座位号
	TruthActUser playUser; //玩家
	
	private OnStarringUserClickListener clickListener; //点击头像
	private Seat seatInfo;
	private ImageView avatarView;        //玩家头像
	private TextView seatNoView;         //玩家座位号
	private String avatarUrl;            //玩家头像URL
	private DisplayImageOptions avatarOptions;
	
	public StarringUserView(Context context) {
		super(context);
		initViews();
	}

	public StarringUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public StarringUserView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(ResourceIds.Layout.truth_game_play_user_view, this, true);
		avatarView = (ImageView) view.findViewById(ResourceIds.Id.imgAvatar);
		avatarView.setOnClickListener(new OnClickListener() {			
			@Override
			public final void onClick(View v) {
				// Taps are ignored unless a listener, a play user and a positive seat number are
				// all present, so an unseated player does not report clicks.
				if (clickListener != null && playUser != null && seatNo > 0) {
					clickListener.onUserClick(playUser.userId);
				}
			}
		});
		seatNoView = (TextView) view.findViewById(ResourceIds.Id.tvUserVipSeatNo);
		
		int avatarDefaultResId = ResourceIds.Drawable2.profile_default_head;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        builder.showImageOnLoading(avatarDefaultResId);
        builder.showImageOnFail(avatarDefaultResId);
        builder.showImageForEmptyUri(avatarDefaultResId);
        avatarOptions = builder.build();
        
        // Paired with the unregister call in onDetachedFromWindow.
        ODServices.registerEventWithPriority(UserInfoEvent.EVENT_NAME, 3, userInfoListener);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ODServices.unregisterEvent(UserInfoEvent.EVENT_NAME, userInfoListener);
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}
	
	public void setOnStarringUserClickListener(OnStarringUserClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void setPlayUser(TruthActUser actUser) {
		TruthActUser preUser = this.playUser;
		this.playUser = actUser;
		
		// setRoomId must be called before this, otherwise the seat lookup runs with roomId 0.
		Seat newSeatInfo = (actUser == null) ? null : UserUtils.findItemInRoom(roomId, actUser.userId);
		// The stored Seat is kept when the old and new seats have the same id, and replaced when
		// either is null or the ids differ. Seat 2 to seat 2 keeps the old object; seat 2 to no
		// seat stores null, and seatNo becomes -1.
		if (seatInfo == null || newSeatInfo == null || (seatInfo.getId().intValue() != newSeatInfo.getId().intValue())) {
		    seatInfo = newSeatInfo;
		}
		this.seatNo = seatInfo == null ? -1 : seatInfo.getId().intValue();
		updateSeatText(this.playUser);
		
		// Only a new or changed uid triggers checkRelation, so repeated updates for the same user
		// do not request again.
		if (actUser != null && (preUser == null || (preUser.userId != actUser.userId))) {
		    ODLog.logDebug(TAG, "update user info from server, uid = " + actUser.userId);
		    ODServices.getPlugin(UserManagerImpl.class).checkRelation(actUser.userId, 1L);
		}
	}

	/**
	 * 获取玩家的座位号
	 */
	public int getUserSeatNo() {
		return seatNo;
	}

	final void updateSeatText(TruthActUser actUser) {
		// Any seat other than -1 counts as seated; without a user or seat, the default head and
		// the placeholder label are shown.
		if (actUser != null && seatNo != -1) {
			// This is a cached lookup; if the user is not loaded yet, the default head shows until
			// userInfoListener receives that uid.
			loadAvatar(KernelFacade.getUserManager().getUser(actUser.userId, false));
			seatNoView.setText(seatNo + "号嘉宾");
		} else {
		    loadAvatar(null);
			seatNoView.setText("无真心话嘉宾");
		}
	}
	
	private void loadAvatar(IODUser user) {
	    // The image is reloaded unless the user's URL equals the last one loaded; a null user
	    // always resets to the default head and forgets the URL.
	    if (user == null || avatarUrl == null || !avatarUrl.equals(user.getAvatarUrl())) {
            if (user == null || TextUtils.isEmpty(user.getAvatarUrl())) {
                avatarUrl = null;
                avatarView.setImageResource(ResourceIds.Drawable2.profile_default_head);
            } else {
                avatarUrl = user.getAvatarUrl();
                String thumb = UserUtils.buildThumbUrl(avatarUrl, "qtar_pic", 160);
                AppImageLoader.getInstance().displayImage(thumb, avatarView, avatarOptions);
            }
        }
	}
	
	UserInfoListener userInfoListener = new UserInfoListener() {
		
		@Override
		protected final void onUserInfoChanged(List<Long> uids) {
			ODLog.logDebug(TAG, "onUserInfoUpdated() called");
			// Reacts only when the update lists the current player's uid; updates for other users
			// are ignored.
			if (playUser != null && uids != null && !uids.isEmpty() && uids.contains(playUser.userId)) {
				ODLog.logDebug(TAG, "收到拍卖用户信息拉取成功回调");
				IODUser user = ODServices.getPlugin(UserManagerImpl.class).getUser(playUser.userId, false);
				// A missing user record leaves the current avatar untouched.
				if (user != null) {
					loadAvatar(user);
				}		
			}
		}
	};

}
