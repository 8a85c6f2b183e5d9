/*
 * Shows a fixed grid of users who can receive a gift, with avatar, name and seat number for each.
 * SelectUserAdapter keeps its own list of SelectUserData: setUsers replaces that list and notifies
 * observers, and onBindViewHolder indexes into it by the holder's position. The view holder loads
 * avatars through AppImageLoader and uses the ImageView tag to avoid reloading the same URL.
 * SelectUserComparator orders entries by seat and handles type 3 users separately. The back button
 * forwards to an optional listener.
 */
package com.tencent.od.app.fragment.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.od.app.UserUtils;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedAdapter;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedItemHolder;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedLayout;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedViewHolder;
import com.tencent.od.base.b.AppImageLoader;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.resources.ResourceIds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class ODGiftSelectUserView extends FixedLayout {
	private BackPressListener backPressListener;
	
	public interface BackPressListener {
		void onBackPressed(ODGiftSelectUserView view);
	}
	
	public final void setOnBackPressListener(BackPressListener listener) {
		this.backPressListener = listener;
	}
	
	/**
	 * Ids of the ten item cells, passed to the FixedLayout constructor.
	 */
	public static final int[] itemIds = new int[] {
		ResourceIds.Id.item00, ResourceIds.Id.item01,
		ResourceIds.Id.item10, ResourceIds.Id.item11,
		ResourceIds.Id.item20, ResourceIds.Id.item21,
		ResourceIds.Id.item30, ResourceIds.Id.item31,
		ResourceIds.Id.item40, ResourceIds.Id.item41,
	};
	
	public ODGiftSelectUserView(Context context) {
		super(context, ResourceIds.Layout.fragment_gift_select_user_layout, itemIds);
		
		findViewById(ResourceIds.Id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// The listener is copied to a local first, so the null check and the call act on
				// the same value.
				BackPressListener l = backPressListener;
				if (l != null) {
					l.onBackPressed(ODGiftSelectUserView.this);
				}
			}
		});
	}
	
	@Override
	public final SelectUserViewHolder getSelectedItemHolder() {
		return (SelectUserViewHolder) super.getSelectedItemHolder();
	}
	
	public final SelectUserData getSelectedData() {
		final SelectUserViewHolder holder = getSelectedItemHolder();
		return holder != null ? (SelectUserData) holder.getData() : null;
	}

	final class SelectUserAdapter extends FixedAdapter {
		private Context context;
		
		public SelectUserAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public final FixedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new SelectUserViewHolder(context, parent);
		}

		@Override
		public final void onBindViewHolder(FixedViewHolder holder) {
			final SelectUserViewHolder vh = (SelectUserViewHolder) holder;
			final SelectUserData scd = users.get(vh.position);
			vh.bind(scd);
		}

		public final void setUsers(List<SelectUserData> users) {
			// The entries are copied into the adapter's own list, so later changes to the caller's
			// list do not show. A null argument just empties the grid.
			this.users.clear();
			if(users != null){
				this.users.addAll(users);
				for(SelectUserData data : this.users) {
					ODLog.logInfo("jsmith", "update list data : " + data);
				}
			}
			// Observers are notified even when the list was cleared, so the cells rebind and hide.
			this.observable.notifyChanged();
		}

		List<ODGiftSelectUserView.SelectUserData> users = new ArrayList<SelectUserData>();

		@Override
		public final int getItemCount() {
			return users.size();
		}
		
	}
	
	public static class SelectUserViewHolder extends FixedItemHolder {
		private ImageView avatarView;
		private TextView nameView;
		private TextView seatView;
		
		public SelectUserViewHolder(Context context, ViewGroup parent) {
			super(LayoutInflater.from(context).inflate(
					ResourceIds.Layout.fragment_gift_select_user_item, parent, false));
			
			this.avatarView = (ImageView) itemView.findViewById(ResourceIds.Id.avatar);
			this.nameView = (TextView) itemView.findViewById(ResourceIds.Id.text);
			this.seatView = (TextView) itemView.findViewById(ResourceIds.Id.seatNo);
		}

		@Override
		protected final void bindData(Object data) {
			final SelectUserData scd = (SelectUserData) data;
			if (scd == null) {
				itemView.setVisibility(View.GONE);
			} else {
				// setVisibility is called only when the cell is not already visible.
				if (itemView.getVisibility() != View.VISIBLE) {
					itemView.setVisibility(View.VISIBLE);
				}
                // The avatar URL is turned into a thumbnail URL at size 80 before it is compared
                // with the tag.
                String avatarUrl = UserUtils.buildThumbUrl(scd.user.getAvatarUrl(), "qtar_pic", 80);

                //防止ViewHolder的重用导致图像加载错误
                Object view_tag = avatarView.getTag();
                // The tag holds the URL last requested for this ImageView. An empty tag or a
                // different URL starts a new load, while the same URL skips it, so a reused holder
                // does not keep showing the previous user's image.
                if(TextUtils.isEmpty((String)view_tag) || !TextUtils.equals(avatarUrl, (String)view_tag)){
                    if(TextUtils.isEmpty(avatarUrl)){
                        // With no URL, the tag is cleared so that a later real URL never matches
                        // it and always loads.
                        avatarView.setTag(null);
                        // Gender 1 selects the male default thumbnail; every other value selects
                        // the female one.
                        avatarView.setImageResource(scd.user.getGender() == 1 ? ResourceIds.Drawable2.od_default_thumb_male
                                :ResourceIds.Drawable2.od_default_thumb_female);
                    }
                    else{
                        avatarView.setTag(avatarUrl);
                        int defaultAvatarResourceId = scd.user.getGender() == 1 ? ResourceIds.Drawable2.od_default_thumb_male
                                :ResourceIds.Drawable2.od_default_thumb_female;
                        // The gender default is shown while the image loads and if the load fails.
                        // RGB_565 uses half the memory of ARGB_8888 per pixel, and results are
                        // cached in memory and on disk.
                        DisplayImageOptions opt = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(defaultAvatarResourceId).showImageOnFail(defaultAvatarResourceId).build();
                        AppImageLoader.getInstance().displayImage(avatarUrl, avatarView, opt);
                    }
                }

				nameView.setText(scd.displayName);
				
				// Type 3 users show no seat number. Type 2 and the other types show the seat
				// number in two different text colors.
				if (scd.type == 3) {
					seatView.setText(null);
				} else {
					int color;
					color = scd.type == 2 ? 0xFFFF4F72 : 0xFFC15FFB;
					seatView.setText(String.valueOf(scd.seatId));
					seatView.setTextColor(color);
				}
			}
		}
	}
	
	public static class SelectUserData {
		public final IODUser user;
		public final int type, seatId;
		public final String userName;
		public final CharSequence displayName;
		String avatarUrl;
		
		public SelectUserData(IODUser user, int type, int seatId, String userName, String avatarUrl) {
			this.user = user;
			this.type = type;
			this.seatId = seatId;
			// A null name becomes an empty string, so displayName never contains the text "null".
			this.userName = userName != null ? userName : "";
			// Type 3 shows the bare name; other types prefix the seat, for example seat 5 with
			// name A gives "5号 A".
			if (type == 3) {
				this.displayName = this.userName;
			} else {
				this.displayName = this.seatId + "号 " + this.userName;
			}
			this.avatarUrl = avatarUrl;
		}
		
		@Override
		public String toString(){
			// This dereferences user, so logging an entry built with a null user throws.
			return "SelectUserData{mSeatId=" + seatId + "mDisplayUserName=" + displayName + ", mAvatar=" + user.getAvatarUrl()  + "}";
		}
	}
	
	/**
	 * Orders by seatId, ascending by default. A type 3 user is ranked after users of other types
	 * without comparing seats.
	 */
	public static final class SelectUserComparator implements Comparator<SelectUserData> {
		private final boolean descending;
		
		public SelectUserComparator() {
			this(false);
		}
		
		/**
		 * Only this private constructor can set descending, and the public constructor always
		 * passes false.
		 */
		private SelectUserComparator(boolean descending) {
			this.descending = descending;
		}
		
		@Override
		public final int compare(SelectUserData u1, SelectUserData u2) {
			int result;
			// If either entry is type 3, seats are not compared. In ascending order, type 3
			// against type 1 gives (true != false), which is 1, so type 3 sorts last; in
			// descending order the result is -1, so it sorts first. Two type 3 entries compare
			// equal.
			if (u1.type == 3 || u2.type == 3) {
				result = u1.type == u2.type ? 0 : ((u1.type == 3) != descending ? 1 : -1);
			} else if (u1.seatId > u2.seatId) {
				result = descending ? -1 : 1;
			} else if (u1.seatId < u2.seatId) {
				result = descending ? 1 : -1;
			} else {
				result = 0;
			}
			return result;
		}
	}
}
