/*
 * Shows an anchor's profile card as a dialog fragment. onCreateView reads the anchor's details
 * from the argument bundle, starts an avatar load and asks the anchor and gift services for follow
 * state and counts. Replies arrive as NotificationCenter events whose observers format counts and
 * refresh views. Follow toggling goes through FollowClick and followListener. onDestroyView
 * removes all four observers and sets destroyed, which later callbacks such as AvatarLoadListener
 * check. roomListener and followListener remove themselves on their first event, so each query
 * registers them again.
 */
package com.tencent.hy.module.a;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tencent.huayang.R;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.ImageUrlUtils;
import com.tencent.hy.common.utils.SafeDialog;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.kernel.net.ConnectionLostEvent;
import com.tencent.hy.module.room.AnchorService;
import com.tencent.hy.module.room.AnchorSubscribeStateEvent;
import com.tencent.hy.module.room.SubscribeResultEvent;
import com.tencent.hy.module.room.gift.GiftCountEvent;
import com.tencent.hy.module.room.gift.GiftService;

public class AnchorInfoDialog extends DialogFragment
{
	/**
	 * Set from "argAnchorAccount" in onCreateView, 0 when absent. It filters incoming events and
	 * is read by the click handlers.
	 */
	long anchorAccount;
	private TextView followCountView;

	/**
	 * Changed only by roomListener and followListener. FollowClick reads it to choose subscribe or
	 * unsubscribe.
	 */
	boolean followed = false;

	
    public interface AnchorInfoListener {
    }
    
    private AnchorInfoListener listener = null;

    ImageView avatarView;
    /**
     * Set in onDestroyView so asynchronous callbacks stop touching views that are gone.
     */
    boolean destroyed = false;
    
    private TextView flowerCountView;

	private TextView heartCountView;

	private TextView followButton;

	private TextView homePageView;
	
	private NotificationObserver<ConnectionLostEvent> networkListener = new NotificationObserver()
	{
		@Override
		public final void onEvent(Object object)
		{
			final ConnectionLostEvent event = (ConnectionLostEvent) object;
			if ( !event.connected)
			{
				UiUtil.showToast( "请检查网络连接!", true);
			}
		}
	};

	/**
	 * Counts of 100000 or more are shown in tens of thousands with a "W" suffix using integer
	 * division: 123456 gives "12W", while 99999 is shown as is.
	 */
	private NotificationObserver<AnchorSubscribeStateEvent> roomListener = new NotificationObserver()
	{
		@Override
		public final void onEvent(Object object)
		{
			final AnchorSubscribeStateEvent event = (AnchorSubscribeStateEvent) object;
			// Removed before the result is checked, so one query consumes one event even when it
			// is for another anchor.
			NotificationCenter.Holder.getInstance().removeObserver(AnchorSubscribeStateEvent.class, this);
			if (event.result == 0 && anchorAccount == event.anchorUin)
			{
				followCountView.setText(event.followCount >= 100000 ? String.valueOf(event.followCount / 10000) + "W"
						: String.valueOf(event.followCount));
				followed = event.subscribed;
				updateFollowButton();
			}
		}
	};
	
	/**
	 * Package-private so FollowClick can register it before each subscribe or unsubscribe request.
	 */
	NotificationObserver<SubscribeResultEvent> followListener = new NotificationObserver()
	{
		@Override
		public final void onEvent(Object object)
		{
			SubscribeResultEvent event = (SubscribeResultEvent) object;
			NotificationCenter.Holder.getInstance().removeObserver(SubscribeResultEvent.class, this);
			if (event.result == 0)
			{
				followCountView.setText(event.followCount >= 100000 ? String.valueOf(event.followCount / 10000) + "W"
						: String.valueOf(event.followCount));
				followed = event.followed;
				updateFollowButton();
				if (!followed)
				{
					UiUtil.showToast(R.string.unsubscribe_successed);
				}
				else
				{
					UiUtil.showToast(R.string.subscribe_successed);
				}
				// Queries again so roomListener refreshes count and state from a fresh reply.
				queryFollowState(anchorAccount);
			}
		}
	};

	private View infoContainer;
	
	/**
	 * The bundle should carry the keys read in onCreateView. Missing keys fall back to null, 0 or
	 * false.
	 */
	public static void show(FragmentManager fm, Bundle bundle)
	{
		AnchorInfoDialog dialog = new AnchorInfoDialog();
		dialog.setArguments(bundle);
		dialog.setCancelable(true);
		dialog.show(fm, AnchorInfoDialog.class.getSimpleName());
	}


	@Override
	public final Dialog onCreateDialog(Bundle bundle)
	{

		return new SafeDialog(getActivity(), R.style.AnchorDialogFragment);
	}

	/**
	 * Stays registered until onDestroyView, because two queries, popularity and charm, each send a
	 * reply. Type 0 updates the flower count, type 1 the heart count, and other types are ignored.
	 * A match on the low 32 bits alone is accepted: an account of 0x100000005 and an event account
	 * of 5 both cast to 5.
	 */
	private NotificationObserver<GiftCountEvent> giftListener = new NotificationObserver()
	{
		@Override
		public final void onEvent(Object object)
		{
			final GiftCountEvent event = (GiftCountEvent) object;
			if (event.result == 0 && (anchorAccount == event.account 
					|| (int) anchorAccount == (int) event.account))
			{
				if (event.type == 0)
				{
					flowerCountView.setText(event.count >= 100000 ? String.valueOf(event.count / 10000) + "W"
							: String.valueOf(event.count));
				}
				else if (event.type == 1)
				{
					heartCountView.setText(event.count >= 100000 ? String.valueOf(event.count / 10000) + "W"
							: String.valueOf(event.count));
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.dialog_anchor_info, container);
		final Bundle bundle = getArguments();
		final String nick = bundle.getString("argAnchorNickName", null);
		anchorAccount = bundle.getLong("argAnchorAccount", 0);
		final String avatar = bundle.getString("argAnchorHead", null);
		long headTimeStamp = bundle.getLong("argAnchorHeadTimeStamp", 0);
		final Boolean showLive = bundle.getBoolean("showLiveButton", false);
		int onlineCount = bundle.getInt("argOnlineCount", 0);
		final long roomId = bundle.getLong("argRoomId", 0);
		infoContainer = view.findViewById(R.id.anchor_info_all);
		avatarView = (ImageView) view.findViewById(R.id.user_logo);
		followButton = (TextView) view.findViewById(R.id.follow);
		followCountView = (TextView) view.findViewById(R.id.follow_count);
		TextView nickNameView = (TextView) view.findViewById(R.id.nick_name);
		nickNameView.setText(nick);

		heartCountView = (TextView) view.findViewById(R.id.heart_count);
		flowerCountView = (TextView) view.findViewById(R.id.flower_count);
		homePageView = (TextView) view.findViewById(R.id.home_page);
		
		// The room id line is shown only when a non-zero id was passed.
		if (roomId != 0)
		{
			TextView roomIdView = (TextView) view.findViewById(R.id.room_id);
			roomIdView.setText(getString(R.string.room_id_prefix) + String.valueOf(roomId));
			roomIdView.setVisibility(View.VISIBLE);
		}
		
		if (showLive)
		{
			final Button watchView = (Button) view.findViewById(R.id.watch);
			watchView.setVisibility(View.VISIBLE);
			watchView.setOnClickListener(new WatchClick(this, roomId));
			TextView watchCountView = (TextView) view.findViewById(R.id.watch_count);
			watchCountView.setVisibility(View.VISIBLE);
	        
			String countStr = view.getResources().getString(R.string.watch_count_text);
			watchCountView.setText(onlineCount + countStr);
		}
		
		view.findViewById(R.id.empty_zone).setOnClickListener(new EmptyZoneClick(this));
		view.findViewById(R.id.anchor_info).setOnClickListener(new AnchorInfoClick(this));
		view.findViewById(R.id.user_logo).setOnClickListener(new UserLogoClick(this));
		view.findViewById(R.id.home_page).setOnClickListener(new HomePageClick(this));
        
		
		final ImageLoader loader = ImageLoader.getInstance();
		// The avatar is requested at size 156, with the head timestamp included in the URL.
		final String url = ImageUrlUtils.getAvatarUrl(avatar, 156, headTimeStamp);

		final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.anchor_card_info_default)
			.showImageForEmptyUri(R.drawable.anchor_card_info_default)
			.showImageOnFail(R.drawable.anchor_card_info_default).cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(false).delayBeforeLoading(1).displayer(new FadeInBitmapDisplayer(200)).build();
		// loadImage does not bind a view, so the listener sets the bitmap itself after checking
		// destroyed.
		loader.loadImage(url, options, new AvatarLoadListener(this));
		
		queryFollowState(anchorAccount);
		
		long anchorUin = anchorAccount;

		GiftService gService = (GiftService) ServiceRegistry.getInstance().get("gift_service");
		if (gService != null)
		{
			// Registered before sending the queries so that an early reply is not missed.
			NotificationCenter.Holder.getInstance().addObserver(GiftCountEvent.class, giftListener);
			// The charm query is sent only when the popularity query returns true.
			if (gService.queryAnchorPopularity(anchorUin))
			{
				gService.queryAnchorCharm(anchorUin);
			}
		}

        followButton.setOnClickListener(new FollowClick(this));

		NotificationCenter.Holder.getInstance().addObserver(ConnectionLostEvent.class, networkListener);

		return view;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Matches every addObserver in this class, including the listeners that may still be
		// pending from queryFollowState or FollowClick.
		NotificationCenter.Holder.getInstance().removeObserver(GiftCountEvent.class, giftListener);
		NotificationCenter.Holder.getInstance().removeObserver(ConnectionLostEvent.class, networkListener);
		NotificationCenter.Holder.getInstance().removeObserver(AnchorSubscribeStateEvent.class, roomListener);
		NotificationCenter.Holder.getInstance().removeObserver(SubscribeResultEvent.class, followListener);
		destroyed = true;
	}
	
	/**
	 * Registers roomListener before asking. If queryAnchorSubscribed returns false the listener is
	 * removed at once, since it would otherwise wait for an event. If the anchor service is absent
	 * nothing happens.
	 */
	private void queryFollowState(long uin)
	{
		AnchorService service = (AnchorService) ServiceRegistry.getInstance().get("anchor_service");
		if (service != null)
		{
			NotificationCenter.Holder.getInstance().addObserver(AnchorSubscribeStateEvent.class, roomListener);
			if (!service.queryAnchorSubscribed(uin, 0L))
			{
				NotificationCenter.Holder.getInstance().removeObserver(AnchorSubscribeStateEvent.class, roomListener);
			}
		}
	}

	/**
	 * The button stays hidden until the first call. After that, its selected state and text follow
	 * followed.
	 */
	private void updateFollowButton()
	{
		if (followButton != null)
		{
			followButton.setVisibility(View.VISIBLE);
			if (!followed)
			{
				followButton.setSelected(false);
				followButton.setText(getString(R.string.follow));
			}
			else
			{
				followButton.setSelected(true);
				followButton.setText(getString(R.string.cancel_follow));
			}
			
		}
	}

	
	@Override
	public void onResume()
	{
		// Runs before super.onResume, re-querying on every resume and redrawing the button from
		// the last known state.
		queryFollowState(anchorAccount);	
		updateFollowButton();
		super.onResume();
	}

}
