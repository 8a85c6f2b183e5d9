/*
 * Feeds a RecyclerView with a room's members from a UserStatusManager: it registers itself on the
 * manager and reads the manager's sortedMembers list directly, so the list's current size is the
 * item count. Each member's row type is chosen once and cached per badge; plain rows show a name
 * and maybe an avatar, while role rows also show a role label, a rich rank icon with a tap-to-show
 * pop-up, and a nobility icon that opens a detail page. Row taps go to the select listener, and
 * loadMore asks the manager for the page after the highest one loaded.
 */
package com.tencent.od.app.fragment.memberlist;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.od.app.UserUtils;
import com.tencent.od.app.qixiactivity.NobilityDetailActivity;
import com.tencent.od.app.userinfo.UserBadge;
import com.tencent.od.app.userinfo.UserInfo;
import com.tencent.od.app.userinfo.UserStatusManager;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.resources.ResourceIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MemberListAdapter
  extends RecyclerView.Adapter
  implements MemberListFragment.LoadMoreListener
{
  /**
   * The rank pop-up shown last; a row tap or a tap on another rank icon hides it.
   */
  View emptyView;
  MemberListFragment.MemberSelectListener listener;
  final UserStatusManager memberData;
  private final List<UserBadge> members;
  final long roomId;
  /**
   * Type per badge, filled on first lookup and not cleared here, so later flag changes on the same
   * badge keep its first type.
   */
  private final Map<UserBadge, Integer> typeCache = new HashMap();
  
  public MemberListAdapter(UserStatusManager memberData, MemberListFragment.MemberSelectListener listener, long roomId)
  {
    this.roomId = roomId;
    this.memberData = memberData;
    // members below is the manager's own list object, so the adapter sees the manager's changes to
    // it directly.
    memberData.memberListAdapter = this;
    this.members = memberData.sortedMembers;
    this.listener = listener;
  }
  
  private static void bindAvatar(ImageView imageView, UserBadge badge)
  {
    // The avatar URL is built from the subtitle; sortOrder 1 and 2 pick the male and female
    // placeholder, anything else the empty one.
    String thumbUrl = UserUtils.buildThumbUrl(badge.subtitle, "qtar_pic", 160);
    Drawable placeholder;
    switch (badge.sortOrder)
    {
    case 1: 
      placeholder = UserUtils.getMaleThumb(imageView.getContext());
      break;
    case 2: 
      placeholder = UserUtils.getFemaleThumb(imageView.getContext());
      break;
    default: 
      placeholder = UserUtils.getEmptyThumb(imageView.getContext());
      break;
    }
    // With no URL the placeholder is set directly; otherwise it is passed for both drawable
    // arguments of the loader.
    if (TextUtils.isEmpty(thumbUrl)) {
      imageView.setImageDrawable(placeholder);
    } else {
      ImageLoaderHelper.displayImage(thumbUrl, imageView, placeholder, placeholder);
    }
  }
  
  @Override
  public final int getItemCount()
  {
    return this.members.size();
  }
  
  // 511: member with a role, rich rank or nobility; 0/1/2 and 16/17/18: plain member by gender, without and with a thumb
  @Override
  public final int getItemViewType(int position)
  {
    UserBadge badge = this.members.get(position);
    Integer cachedType = this.typeCache.get(badge);
    if (cachedType != null) {
      return cachedType.intValue();
    }
    // Any of these flags, or the user info's own isOnline, makes a role row; otherwise the
    // subtitle decides thumb or not and sortOrder the gender. Example: no flags, empty subtitle
    // and sortOrder 2 give 2; a non-empty subtitle with sortOrder 1 gives 17.
    if ((badge.isOnline) || (badge.muted) || (badge.isBlocked) || (badge.isPinned) || (badge.isHighlighted) || (badge.visible) || (badge.getUserInfo().isOnline))
    {
      this.typeCache.put(badge, Integer.valueOf(511));
      return 511;
    }
    if (TextUtils.isEmpty(badge.subtitle))
    {
      switch (badge.sortOrder)
      {
      case 1: 
        this.typeCache.put(badge, Integer.valueOf(1));
        return 1;
      case 2: 
        this.typeCache.put(badge, Integer.valueOf(2));
        return 2;
      default: 
        this.typeCache.put(badge, Integer.valueOf(0));
        return 0;
      }
    }
    switch (badge.sortOrder)
    {
    case 1: 
      this.typeCache.put(badge, Integer.valueOf(17));
      return 17;
    case 2: 
      this.typeCache.put(badge, Integer.valueOf(18));
      return 18;
    default: 
      this.typeCache.put(badge, Integer.valueOf(16));
      return 16;
    }
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View view;
    // Types 1 and 17 share the male layout, 2 and 18 the female one, and 0, 16 and any unknown
    // type the neutral one; only 511 uses the full member layout.
    switch (viewType)
    {
    case 1: 
      view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.Layout.fragment_member_item_nonrole_male, parent, false);
      break;
    case 2: 
      view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.Layout.fragment_member_item_nonrole_female, parent, false);
      break;
    case 16: 
      view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.Layout.fragment_member_item_nonrole_none, parent, false);
      break;
    case 17: 
      view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.Layout.fragment_member_item_nonrole_male, parent, false);
      break;
    case 18: 
      view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.Layout.fragment_member_item_nonrole_female, parent, false);
      break;
    case 511: 
      view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.Layout.fragment_member, parent, false);
      break;
    default: 
      view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.Layout.fragment_member_item_nonrole_none, parent, false);
      break;
    }
    final MemberViewHolder holder = new MemberViewHolder(view);
    // holder.member is read at tap time, so the listener gets whichever badge was bound last; any
    // open rank pop-up is hidden first.
    holder.rootView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View v)
      {
        MemberListAdapter.this.hideEmptyView();
        if (MemberListAdapter.this.listener != null) {
          MemberListAdapter.this.listener.onMemberClick(holder.member, MemberListAdapter.this.roomId);
        }
      }
    });
    return holder;
  }
  
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    final MemberViewHolder holder = (MemberViewHolder)viewHolder;
    final UserBadge badge = this.members.get(position);
    holder.member = badge;
    holder.nicknameView.setText(badge.title);
    // Types 0, 1 and 2 bind only the nickname, 16 to 18 add the avatar, and 511 also fills the
    // role, rank and nobility views.
    switch (getItemViewType(position))
    {
    case 16: 
    case 17: 
    case 18: 
      bindAvatar(holder.thumbView, badge);
      break;
    case 511: 
      // sortOrder 1 and 2 pick gendered seat backgrounds, anything else the third one.
      switch (badge.sortOrder)
      {
      case 1: 
        holder.thumbLayout.setBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seat_mic_on_male);
        break;
      case 2: 
        holder.thumbLayout.setBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seat_mic_on_female);
        break;
      default: 
        holder.thumbLayout.setBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seat_mic_off);
        break;
      }
      bindAvatar(holder.thumbView, badge);
      // Only the first matching flag sets the label, in this order, so a badge both isPinned and
      // muted shows the isPinned label; with none the label is hidden so a recycled view drops an
      // old one.
      if (badge.isOnline)
      {
        holder.roleLabel.setText("官方");
        holder.roleLabel.setVisibility(View.VISIBLE);
      }
      else if (badge.isBlocked)
      {
        holder.roleLabel.setText("房主");
        holder.roleLabel.setVisibility(View.VISIBLE);
      }
      else if (badge.isPinned)
      {
        holder.roleLabel.setText("房管");
        holder.roleLabel.setVisibility(View.VISIBLE);
      }
      else if (badge.muted)
      {
        holder.roleLabel.setText("主持人");
        holder.roleLabel.setVisibility(View.VISIBLE);
      }
      else if (badge.isHighlighted)
      {
        holder.roleLabel.setText("场控");
        holder.roleLabel.setVisibility(View.VISIBLE);
      }
      else
      {
        holder.roleLabel.setVisibility(View.GONE);
      }
      if (badge.visible)
      {
        // States 1 to 10 pick rich_1 to rich_10; any other state is logged as fatal and the tap
        // zone hidden.
        switch (badge.state)
        {
        case 1: 
          holder.richIcon.setImageResource(ResourceIds.Drawable2.rich_1);
          holder.richIconTapZone.setVisibility(View.VISIBLE);
          break;
        case 2: 
          holder.richIcon.setImageResource(ResourceIds.Drawable2.rich_2);
          holder.richIconTapZone.setVisibility(View.VISIBLE);
          break;
        case 3: 
          holder.richIcon.setImageResource(ResourceIds.Drawable2.rich_3);
          holder.richIconTapZone.setVisibility(View.VISIBLE);
          break;
        case 4: 
          holder.richIcon.setImageResource(ResourceIds.Drawable2.rich_4);
          holder.richIconTapZone.setVisibility(View.VISIBLE);
          break;
        case 5: 
          holder.richIcon.setImageResource(ResourceIds.Drawable2.rich_5);
          holder.richIconTapZone.setVisibility(View.VISIBLE);
          break;
        case 6: 
          holder.richIcon.setImageResource(ResourceIds.Drawable2.rich_6);
          holder.richIconTapZone.setVisibility(View.VISIBLE);
          break;
        case 7: 
          holder.richIcon.setImageResource(ResourceIds.Drawable2.rich_7);
          holder.richIconTapZone.setVisibility(View.VISIBLE);
          break;
        case 8: 
          holder.richIcon.setImageResource(ResourceIds.Drawable2.rich_8);
          holder.richIconTapZone.setVisibility(View.VISIBLE);
          break;
        case 9: 
          holder.richIcon.setImageResource(ResourceIds.Drawable2.rich_9);
          holder.richIconTapZone.setVisibility(View.VISIBLE);
          break;
        case 10: 
          holder.richIcon.setImageResource(ResourceIds.Drawable2.rich_10);
          holder.richIconTapZone.setVisibility(View.VISIBLE);
          break;
        default: 
          ODLog.logFatal("MemberRecyclerViewAdapter", "显示财富榜排名Icon时没有对应的财富榜排名:" + badge.state);
          holder.richIconTapZone.setVisibility(View.GONE);
          break;
        }
        // Reset on each bind because a recycled holder may still show a previous member's pop-up.
        holder.richIconPopText.setVisibility(View.GONE);
        holder.richIconTapZone.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public final void onClick(View v)
          {
            // A tap while the pop-up is shown does nothing; otherwise the tracked pop-up is
            // hidden, this one is filled with the state, shown, and becomes the tracked one.
            if (holder.richIconPopText.getVisibility() != View.VISIBLE)
            {
              MemberListAdapter.this.hideEmptyView();
              String popText = holder.richIconPopText.getResources().getString(ResourceIds.Str.rich_icon_pop_text_string, new Object[] { Integer.valueOf(badge.state) });
              holder.richIconPopText.setText(popText);
              holder.richIconPopText.setVisibility(View.VISIBLE);
              MemberListAdapter.this.emptyView = holder.richIconPopText;
            }
          }
        });
      }
      else
      {
        holder.richIconPopText.setVisibility(View.GONE);
        holder.richIconTapZone.setVisibility(View.GONE);
      }
      UserInfo userInfo = badge.getUserInfo();
      // -1 is treated as no icon.
      int nobilityIconRes = UserInfo.getNobilityIcon(userInfo.level, userInfo.isSelf);
      if (nobilityIconRes != -1)
      {
        holder.nobilityIcon.setImageResource(nobilityIconRes);
        holder.nobilityIcon.setVisibility(View.VISIBLE);
        // Arguments map by position to the listener's level, uin, name, expire and monthCost; the
        // break skips the clearing below.
        holder.nobilityIcon.setOnClickListener(new NobilityClickListener(userInfo.level, userInfo.type, userInfo.nickname, userInfo.count, userInfo.badgeId));
        break;
      }
      // Cleared so a recycled view does not keep a previous member's handler.
      holder.nobilityIcon.setOnClickListener(null);
      holder.nobilityIcon.setVisibility(View.GONE);
      break;
    default: 
      break;
    }
  }
  
  public final void hideEmptyView()
  {
    if (this.emptyView != null) {
      this.emptyView.setVisibility(View.GONE);
    }
  }
  
  @Override
  public final void loadMore()
  {
    // The highest loaded page is found by scanning, and no loaded pages gives 0. Example: loaded
    // pages 1, 3 and 2 give 3, so page 4 is requested only if pageCount is at least 4.
    UserStatusManager manager = this.memberData;
    int lastPage = 0;
    for (Integer loadedPage : manager.loadedPages)
    {
      int page = loadedPage.intValue();
      if (page <= lastPage) {
        page = lastPage;
      }
      lastPage = page;
    }
    int nextPage = lastPage + 1;
    if (nextPage <= manager.pageCount) {
      manager.requestPage(nextPage);
    }
  }
  
  /**
   * Opens the nobility detail page for one user with the values captured at bind time.
   */
  public static final class NobilityClickListener
    implements View.OnClickListener
  {
    int expire;
    int level;
    int monthCost;
    String name;
    final String nobilityUrl = "http://nobility.example/m/juewei_info.html";
    long uin;
    
    public NobilityClickListener(int level, long uin, String name, int expire, int monthCost)
    {
      this.expire = expire;
      this.level = level;
      this.uin = uin;
      this.name = name;
      this.monthCost = monthCost;
    }
    
    @Override
    public final void onClick(View v)
    {
      // The name is URI-encoded; month cost and expiry are appended only when uin matches the
      // current account id from ODCore, so other users' pages omit them.
      StringBuilder url = new StringBuilder("http://nobility.example/m/juewei_info.html");
      url.append("?uin=").append(this.uin).append("&jueweilevel=").append(this.level).append("&jueweiname=").append(Uri.encode(this.name));
      if (String.valueOf(this.uin).equals(ODCore.getLongAccountId())) {
        url.append("&monthcost=").append(this.monthCost).append("&expire=").append(this.expire);
      }
      NobilityDetailActivity.start(v.getContext(), url.toString(), v.getContext().getString(ResourceIds.Str.nobility_detail));
    }
  }
  
  /**
   * Looks up every sub-view once per holder; only the 511 branch of onBindViewHolder uses the
   * role, rank, nobility and thumb layout views.
   */
  public final class MemberViewHolder
    extends RecyclerView.ViewHolder
  {
    public final ImageView nobilityIcon;
    public UserBadge member;
    public final TextView nicknameView;
    public final View rootView;
    public final ImageView richIcon;
    public final View richIconTapZone;
    public final TextView roleLabel;
    public final TextView richIconPopText;
    public final RelativeLayout thumbLayout;
    public final ImageView thumbView;
    
    public MemberViewHolder(View view)
    {
      super(view);
      this.rootView = view;
      this.nicknameView = ((TextView)view.findViewById(ResourceIds.Id.nickname));
      this.thumbView = ((ImageView)view.findViewById(ResourceIds.Id.thumb_image));
      this.roleLabel = ((TextView)view.findViewById(ResourceIds.Id.role_label));
      this.richIcon = ((ImageView)view.findViewById(ResourceIds.Id.rich_icon));
      this.richIconTapZone = view.findViewById(ResourceIds.Id.rich_icon_tap_zone);
      this.richIconPopText = ((TextView)view.findViewById(ResourceIds.Id.rich_icon_pop_text));
      this.thumbLayout = ((RelativeLayout)view.findViewById(ResourceIds.Id.thumb_layout));
      this.nobilityIcon = ((ImageView)view.findViewById(ResourceIds.Id.sender_nobility_icon));
    }
  }
}
