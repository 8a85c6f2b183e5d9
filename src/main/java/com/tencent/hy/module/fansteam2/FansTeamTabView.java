/*
 * Shows the fan-team tab of a live room: a header card with the viewer's own team status above a
 * ranked member list. The tab registers its listener with the FansteamManager singleton when the
 * view is inflated and removes it in onDestroyTab. Status and list results arrive through that
 * listener and redraw both the card (updateStatus) and the adapter. onShow paints cached data
 * first, then reloadData asks for fresh status and list. Join, check-in, leave and wear-badge each
 * build a protobuf request and send it through an A2AuthWnsTask whose listeners wrap the manager;
 * the tab's listener reacts to each outcome in its matching callback.
 */
package com.tencent.hy.module.fansteam2;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.fansteam.pbfansteam;
import com.tencent.huayang.R;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.ui.ActionSheet;
import com.tencent.hy.common.utils.ImageUrlUtils;
import com.tencent.hy.common.utils.DisplayOptions;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.common.widget.BaseDialogFragment;
import com.tencent.hy.common.widget.CircleImageView;
import com.tencent.hy.common.widget.CustomizedDialog;
import com.tencent.hy.common.widget.DialogFactory;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.cs.wns.A2AuthWnsTask;
import com.tencent.hy.module.fansteam.BadgeDrawable;
import com.tencent.hy.module.fansteam.FansteamManager;
import com.tencent.hy.module.fansteam.LeaveTeamErrorListener;
import com.tencent.hy.module.fansteam.LeaveTeamResponseListener;
import com.tencent.hy.module.fansteam.CheckInErrorListener;
import com.tencent.hy.module.fansteam.CheckInResponseListener;
import com.tencent.hy.module.fansteam.WearBadgeErrorListener;
import com.tencent.hy.module.fansteam.WearBadgeResponseListener;
import com.tencent.hy.module.fansteam.JoinTeamErrorListener;
import com.tencent.hy.module.fansteam.JoinTeamResponseListener;
import com.tencent.hy.module.fansteam.intro.TeamintroFragment;
import com.tencent.hy.module.liveroom.ui.LiveRoomTabLayout;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 粉丝团标签页
 */
public final class FansTeamTabView extends LiveRoomTabLayout.LazyTabView<View> implements View.OnClickListener,
        View.OnLongClickListener, ActionSheet.OnButtonClickListener {
    /**
     * Holds the info card as a non-selectable header row plus the adapter rows; hidden by
     * setEmptyState when the room has no anchor.
     */
    private ListView listView;
    private View emptyView;

    /**
     * Inflated on its own with no parent and attached only as the list header, so it scrolls
     * together with the member rows.
     */
    private View infoCardView;
    // 粉丝团名称
    private TextView nameView;
    // 全民值
    private TextView scoreView;
    // 打卡信息（累计打卡XX 连续打卡XX）
    private TextView checkinBonusView;
    // 粉丝值
    private TextView fansScoreView;
    // 说明（打卡获得的粉丝值提示,每日可打卡一次）
    private TextView introView;
    // 粉丝排名
    private TextView rankView;
    // 粉丝团勋章
    private TextView badgeView;

    // 加入或打卡的按钮
    private TextView joinOrCheckinButton;
    // 更多操作按钮
    private View moreActionButton;
    // 打卡信息（排名、勋章）的区域
    private View rankInfoLayout;

    /**
     * Supplied from outside through setOutsideHandler; the intro clicks post message 114 to it
     * with this class's name, so it is expected to be set before the tab is used.
     */
    private Handler handler = null;

    /**
     * Rebuilt on every tap of the more-action button, so the leave entry follows the current
     * cached membership.
     */
    private ActionSheet actionSheet;

    /**
     * Cleared to null when the confirm dialog is dismissed or its first button is pressed.
     */
    private CustomizedDialog leaveDialog;     // 粉丝团离开弹窗
    /**
     * Package-private and read inside its own cancel callback to close itself; cleared on dismiss.
     */
    CustomizedDialog badgeDialog;    // 粉丝勋章弹窗

    private FansTeamAdapter adapter;

    /**
     * Registered in onViewInflated and removed in onDestroyTab; every callback writes to views and
     * the adapter, so it relies on the view having been inflated first.
     */
    private FansteamManager.FansteamListener listener = new FansteamManager.FansteamListener() {
        @Override
        public final void onFansList(List<FansteamManager.FansMember> items, String teamName) {
            // The team name doubles as the badge text of every row, so it is replaced together
            // with the list.
            adapter.setData(items, teamName);
            adapter.notifyDataSetChanged();
        }

        @Override
        public final void onStatus(FansteamManager.FansteamStatus self, Object busObj) {
            // In this class a RequestStatus is attached only by a successful check-in and by this
            // block's own retries; refreshes that pass null skip the polling and just redraw.
            if (busObj != null && self != null
                    && busObj instanceof RequestStatus) {
                final RequestStatus request = (RequestStatus) busObj;
                final long anchorUin = RoomContext.getInstance().getRoomInfoId();
                Logger2.verbose("FansTeamTabView", "onMyFansteamStatusResult=%s oldStatus=%s", request, self);
                // Polling stops once fansScore differs from the snapshot taken before check-in,
                // the snapshot is missing, or the count reaches 4; then the list is fetched. A
                // check-in starts at 0, so with an unchanged score responses 0 to 3 each schedule
                // another poll and the response carrying 4 ends it, giving at most four extra
                // requests 800 ms apart.
                if (request.status == null
                        || request.status.fansScore != self.fansScore
                        || request.retryTimes >= 4) {
                    FansteamManager.getInstance().requestFansteamItemList(anchorUin);
                } else {
                    // The retry carries the same snapshot, so every comparison is against the
                    // score from before the check-in, not the latest poll.
                    TaskExecutor.getInstance().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            FansteamManager
                                    .getInstance()
                                    .requestMyFansteamStatus(anchorUin, new RequestStatus(request.retryTimes + 1, request.status));
                        }
                    }, 800L);
                }
            }
            // 刷新显示
            updateStatus(self);
            // Card and self row are redrawn on every status, including intermediate polls that did
            // not yet show the new score.
            adapter.setSelfStatus(self);
            adapter.notifyDataSetChanged();
        }

        @Override
        public final void onJoinTeam(int resultCode) {
            // On success both status and list are reloaded; on failure only the status is re-read,
            // so the button again matches the server state.
            if (resultCode == 0) {
                UiUtil.showToast("加入成功", true);
                reloadData();
            } else {
                UiUtil.showToast(String.format(Locale.getDefault(), "加入失败(%d)", resultCode), true);
                // 刷新状态
                long anchorUin = RoomContext.getInstance().getRoomInfoId();
                FansteamManager.getInstance().requestMyFansteamStatus(anchorUin, null);
            }
        }

        @Override
        public final void onLeaveTeam(int resultCode) {
            // Same pattern as joining: a full reload on success, a status refresh on failure.
            if (resultCode == 0) {
                UiUtil.showToast("离开成功", true);
                reloadData();
            } else {
                UiUtil.showToast(String.format(Locale.getDefault(), "离开失败(%d)", resultCode), true);
                // 刷新状态
                long anchorUin = RoomContext.getInstance().getRoomInfoId();
                FansteamManager.getInstance().requestMyFansteamStatus(anchorUin, null);
            }
        }

        @Override
        public final void onCheckIn(int resultCode) {
            long anchorUin = RoomContext.getInstance().getRoomInfoId();
            // The cached status is read before the new request, so it holds the pre-check-in
            // fansScore that onStatus compares against.
            FansteamManager.FansteamStatus status = FansteamManager.getInstance().getCachedStatus(anchorUin);
            if (resultCode == 0) {
                UiUtil.showToast("打卡成功", true);
                // 重新刷新一次成员列表
                FansteamManager.getInstance().requestMyFansteamStatus(anchorUin, new RequestStatus(0, status));
            } else {
                UiUtil.showToast(String.format(Locale.getDefault(), "打卡失败(%d)", resultCode), true);
                // 刷新状态
                FansteamManager.getInstance().requestMyFansteamStatus(anchorUin, null);
            }
        }

        @Override
        public final void onWearBadge(int resultCode) {
            // Only a toast is shown; neither the card nor the list is refreshed after wearing a
            // badge.
            if (resultCode == 0) {
                UiUtil.showToast("佩戴成功", true);
            }else{
                UiUtil.showToast(String.format(Locale.getDefault(), "佩戴失败(%d)", resultCode), true);
            }
        }
    };

    public FansTeamTabView(LiveRoomTabLayout tabLayout) {
        // The layout behind this stub id is inflated later; views and the adapter exist only once
        // onViewInflated has run.
        super(tabLayout, R.id.fansteam_tab_stub);
    }

    @Override
    public final void onViewInflated(View view) {
        Logger2.info("FansTeamTabView", "onViewCreated");

        listView = (ListView) view.findViewById(R.id.fansteam_list);
        emptyView = view.findViewById(R.id.fansteam_empty_view);

        infoCardView = LayoutInflater.from(view.getContext())
                .inflate(R.layout.layout_fansteam_infocard, null);
        nameView = (TextView) infoCardView.findViewById(R.id.text_fansteam_name);
        scoreView = (TextView) infoCardView.findViewById(R.id.text_fans_score);
        checkinBonusView = (TextView) infoCardView.findViewById(R.id.text_about_checkin_bonus);
        fansScoreView = (TextView) infoCardView.findViewById(R.id.text_about_fans_score);
        introView = (TextView) infoCardView.findViewById(R.id.text_fansteam_introduction);
        rankView = (TextView) infoCardView.findViewById(R.id.text_rank);
        badgeView = (TextView) infoCardView.findViewById(R.id.text_badge);

        joinOrCheckinButton = (TextView) infoCardView.findViewById(R.id.button_join_or_checkin);

        moreActionButton = infoCardView.findViewById(R.id.button_more_action);
        rankInfoLayout = infoCardView.findViewById(R.id.layout_rank_info);

        // All clicks go to onClick, which tells them apart by view id.
        joinOrCheckinButton.setOnClickListener(this);
        moreActionButton.setOnClickListener(this);
        // 打开说明界面
        checkinBonusView.setOnClickListener(this);
        fansScoreView.setOnClickListener(this);
        // A long press on the badge opens the wear-badge confirmation in onLongClick.
        badgeView.setOnLongClickListener(this);

        adapter = new FansTeamAdapter(context);
        // The header is added before setAdapter, the order that ListView requires on older Android
        // releases; false keeps the card from being selectable.
        listView.addHeaderView(infoCardView, null, false);
        listView.setAdapter(adapter);

        // Built once here so that onDestroyTab finds a sheet to detach even if the more button is
        // never pressed.
        actionSheet = createActionSheet();

        // The manager keeps this listener until onDestroyTab removes it.
        FansteamManager.getInstance().listeners.add(this.listener);
    }

    /**
     * 创建ActionSheet
     */
    private ActionSheet createActionSheet() {
        // 避免重复创建
        if(actionSheet != null){
            // The previous sheet loses its click listener before it is replaced, so only the
            // newest sheet calls back into this tab.
            actionSheet.setOnButtonClickListener(null);
        }
        // 创建一个ActionSheet
        actionSheet = ActionSheet.createActionSheet(context);
        // 添加说明Button
        actionSheet.addButton(R.id.action_sheet_button_fansteam_intro,
                "粉丝团说明", 0);
        // 根据是否是粉丝团成员添加离开Button
        RoomContext.getInstance();
        long anchorUin = RoomContext.getRoomInfoId();
        // The leave entry is added only when the cached status marks the viewer as a member; the
        // intro and cancel entries are always present.
        if (FansteamManager.getInstance().getCachedStatus(anchorUin).isMember) {
            actionSheet.addButton(R.id.action_sheet_button_fansteam_leave_team,
                    "退出粉丝团", 3);
        }
        // 添加取消按钮
        actionSheet.addCancelButton("取消");
        actionSheet.setOnButtonClickListener(this);
        return actionSheet;
    }

    @Override
    public final void onDestroyTab() {
        Logger2.info("FansTeamTabView", "onViewDestroyed");
        // Pairs with the add in onViewInflated; after this the tab stops receiving list and status
        // results.
        FansteamManager.getInstance().listeners.remove(this.listener);
        // 移除监听
        if (actionSheet != null) {
            actionSheet.setOnButtonClickListener(null);
        }
    }

    @Override
    public final void onShow() {
        // Cached status and list are shown at once, then reloadData replaces them with fresh
        // results.
        long anchorUin = RoomContext.getInstance().getRoomInfoId();
        FansteamManager.FansteamStatus status = FansteamManager.getInstance().getCachedStatus(anchorUin);
        updateStatus(status);

        // Falls back to an empty list when nothing is cached for this anchor.
        List<FansteamManager.FansMember> items = FansteamManager.getInstance().fansListCache.getWithDefault(anchorUin, Collections.<FansteamManager.FansMember>emptyList());
        adapter.setData(items, status.teamName);
        adapter.setSelfStatus(status);
        adapter.notifyDataSetChanged();

        // scroll back to top if the list has been scrolled
        boolean isScrolled = (listView.getChildCount() != 0 && listView.getChildAt(0).getTop() < 0);
        if (isScrolled) {
            listView.setSelectionFromTop(0, 0);
        }

        // then request latest data
        reloadData();

    }
    /**
     * A null status returns without touching the card, which keeps whatever was shown before. The
     * button tag records its mode for onClick: 1 for join, 2 for check-in.
     */
    private void updateStatus(FansteamManager.FansteamStatus status){
        if(status != null) {
            long requireScore = status.fansRequireScore;
            // 更新粉丝团状态
            nameView.setText(context.getString(R.string.text_fansteam_name, status.teamName));
            if (!status.isMember) {
                // 加入按钮
                joinOrCheckinButton.setText(R.string.text_fansteam_join);
                introView.setText(context.getString(R.string.fansteam_join_conditions, requireScore));

                fansScoreView.setVisibility(View.VISIBLE);
                checkinBonusView.setVisibility(View.GONE);

                // Join is enabled only when the score reaches the requirement, for example 100
                // against 100 enables it while 80 against 100 leaves it disabled.
                joinOrCheckinButton.setEnabled(status.fansScore >= requireScore);
                joinOrCheckinButton.setTag(1);

                rankInfoLayout.setVisibility(View.GONE);
            } else {
                // 打卡按钮
                // 累计打卡X天 连续打卡X天
                checkinBonusView.setText(context.getString(R.string.fansteam_checkin_bonus,
                        status.checkInRate));
                // 获得粉丝值xxx
                introView.setText(context.getString(R.string.fansteam_checkin_wording_this_time,
                        status.checkInBonus));
                // 更新粉丝勋章
                BadgeDrawable.BadgeBuilder builder = BadgeDrawable.builder();
                // The badge combines the team name with the fan level narrowed to int, the same
                // inputs the list rows use for their badges.
                builder.text=status.teamName;
                builder.count=(int)status.fansLevel;
                BadgeDrawable badge = builder.build();
                // 粉丝排名(status.fansRank)
                rankView.setText(context.getString(R.string.fansteam_rank_text, status.fansRank));
                // 佩戴勋章
                badgeView.setText(context.getString(R.string.fansteam_badge_text, ""));
                // The badge text is formatted with an empty argument and the badge drawable is
                // placed to its right.
                badgeView.setCompoundDrawablesWithIntrinsicBounds(null, null, badge, null);

                fansScoreView.setVisibility(View.GONE);
                checkinBonusView.setVisibility(View.VISIBLE);

                // Once the viewer has checked in, the button shows the already-checked-in text and
                // stays disabled until a status with isCheckIn false arrives.
                int stringId = status.isCheckIn ? R.string.text_fansteam_already_checkin
                        : R.string.text_fansteam_checkin;
                joinOrCheckinButton.setText(stringId);
                joinOrCheckinButton.setEnabled(!status.isCheckIn);
                joinOrCheckinButton.setTag(2);

                rankInfoLayout.setVisibility(View.VISIBLE);
            }
            // The score is written in both branches, for members and non-members alike.
            scoreView.setText(String.valueOf(status.fansScore));
        }
    }

    @Override
    public final void onDetach() {
        // Data is reloaded only while the tab is on screen; a hidden tab reloads in onShow
        // instead.
        if (isViewShown()) {
            reloadData();
        }
    }

    public final void reloadData() {
        long anchorUin = RoomContext.getInstance().getRoomInfoId();
        // A room info id of 0 means there is no anchor: the empty view is shown and no request is
        // sent.
        if (anchorUin == 0L) {
            setEmptyState(true);
        } else {
            setEmptyState(false);

            // get self status
            FansteamManager.getInstance().requestMyFansteamStatus(anchorUin, null);
            // get fans team list
            FansteamManager.getInstance().requestFansteamItemList(anchorUin);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps both views in the layout while they are swapped.
     */
    private void setEmptyState(boolean existEmptyView) {
        if (existEmptyView) {
            listView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void setOutsideHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        // Dispatches by view id: the join/check-in button, the more-action button and the two
        // intro texts.
        int viewId = view.getId();
        // 加入按钮被点击，根据tag判断是加入还是打卡
        if (viewId == R.id.button_join_or_checkin) {
            // The tag is null until updateStatus has run with a non-null status, and until then a
            // click sends nothing.
            Object tag = joinOrCheckinButton.getTag();
            if (tag != null) {
                long anchorUin = RoomContext.getInstance().getRoomInfoId();
                long roomId = RoomContext.getInstance().getRoomId();
                long subRoomId = RoomContext.getInstance().getSubRoomId();
                // The tag is an autoboxed Integer, so equals(2) matches check-in mode and any
                // other value, including 1, takes the join path.
                if (tag.equals(2)) {
                    // 请求打卡
                    FansteamManager manager = FansteamManager.getInstance();
                    // Room and sub-room ids are narrowed to int for the request's room fields.
                    int roomIdValue = (int) roomId;
                    int subRoomIdValue = (int) subRoomId;
                    Logger2.verbose("FansteamManager", "requestCheckIn: anchorUin %d %d %d", anchorUin, roomIdValue,
                            subRoomIdValue);
                    pbfansteam.SignInReq req = new pbfansteam.SignInReq();
                    req.anchor_uin.set(anchorUin);
                    req.room_id.set(roomIdValue);
                    req.subroom_id.set(subRoomIdValue);
                    // The response and error listeners are built around the manager; the outcome
                    // is handled in this tab's onCheckIn callback.
                    A2AuthWnsTask task = A2AuthWnsTask.obtain();
                    task.cmd = "huayang.commproxy.noauth.0x4036_0x3";
                    task.listener = new CheckInResponseListener(manager);
                    task.errorListener = new CheckInErrorListener(manager);
                    task.sendMessage(req);
                } else {
                    // 加入粉丝团
                    FansteamManager manager = FansteamManager.getInstance();
                    Logger2.verbose("FansteamManager", "requestJoinTeam: anchorUin %d", anchorUin);
                    pbfansteam.JoinFansTeamReq req = new pbfansteam.JoinFansTeamReq();
                    req.anchor_uin.set(anchorUin);
                    req.room_id.set((int) roomId);
                    req.subroom_id.set((int) subRoomId);
                    // Same request shape as check-in; the result comes back through onJoinTeam.
                    A2AuthWnsTask task = A2AuthWnsTask.obtain();
                    task.cmd = "huayang.commproxy.noauth.0x4036_0x1";
                    task.listener = new JoinTeamResponseListener(manager);
                    task.errorListener = new JoinTeamErrorListener(manager);
                    task.sendMessage(req);
                }
            }
        } else if (viewId == R.id.button_more_action) {
            // 更多操作
            actionSheet = createActionSheet();
            actionSheet.show();
        } else if (viewId == R.id.text_about_fans_score) {
            // 打开“关注加粉丝值”的说明
            handler.obtainMessage(114, getClass().getName()).sendToTarget();
        } else if (viewId == R.id.text_about_checkin_bonus) {
            // 展示打卡说明页面
            long anchorUin = RoomContext.getInstance().getRoomInfoId();
            // An anchor of 0 shows no intro; otherwise check-in days, rate, bonus and flag come
            // from the cached status.
            if (anchorUin != 0L) {
                FansteamManager.FansteamStatus status = FansteamManager.getInstance().getCachedStatus(anchorUin);
                TeamintroFragment fragment = TeamintroFragment.newInstance(status.checkInDays
                        , status.checkInRate, status.checkInBonus, status.isCheckIn);
                fragment.showDialog(fragmentManager, "FANSTEAM_INTRO_FRAGMENT");
            }
        }
    }

    @Override
    public final void onActionSheetButtonClick(int buttonId) {
        // Leaving needs a second confirmation; the request is sent only from the dialog's second
        // button.
        if (buttonId == R.id.action_sheet_button_fansteam_leave_team) {
            // 离开粉丝团Btn被点击
            // 使用二次确认
            leaveDialog = DialogFactory.createTwoButtonDialog(context, "提示"
                    , "退出粉丝团?", "取消", "确定"
                    , new CustomizedDialog.DialogClickListener() {
                        @Override
                        public final void onClick(Dialog dialog) {
                            Logger2.info("FansTeamTabView", "LeaveTeamDialog dismiss!");
                            // The first listener is paired with the cancel label and only clears
                            // the field.
                            leaveDialog = null;
                        }
                    }, new CustomizedDialog.DialogClickListener() {
                        @Override
                        public final void onClick(Dialog dialog) {
                            //请求离开粉丝团
                            long anchorUin = RoomContext.getInstance().getRoomInfoId();
                            long roomId = RoomContext.getInstance().getRoomId();
                            long subRoomId = RoomContext.getInstance().getSubRoomId();
                            FansteamManager manager = FansteamManager.getInstance();
                            Logger2.verbose("FansteamManager", "requestLeaveTeam: anchorUin %d", anchorUin);
                            pbfansteam.LeaveFansTeamReq req = new pbfansteam.LeaveFansTeamReq();
                            req.anchor_uin.set(anchorUin);
                            req.room_id.set((int) roomId);
                            req.subroom_id.set((int) subRoomId);
                            A2AuthWnsTask task = A2AuthWnsTask.obtain();
                            task.cmd = "huayang.commproxy.noauth.0x4036_0x2";
                            task.listener = new LeaveTeamResponseListener(manager);
                            task.errorListener = new LeaveTeamErrorListener(manager);
                            task.sendMessage(req);
                        }
                    });
            // Clears the field on any dismissal, so leaveDialog is non-null only while the dialog
            // is open.
            leaveDialog.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
                @Override
                public final void onDismiss() {
                    Logger2.info("FansTeamTabView", "LeaveTeamDialog dismiss!");
                    leaveDialog = null;
                }
            });
            leaveDialog.showDialog(fragmentManager, "LEAVE_TEAM_DIALOG");
        } else if (buttonId == R.id.action_sheet_button_fansteam_intro) {
            // 粉丝团说明被点击
            // 打开粉丝团说明页面
            handler.obtainMessage(114, getClass().getName()).sendToTarget();
        }
        // The sheet is closed after every button, including ids this method does not handle.
        if (actionSheet != null) {
            actionSheet.dismiss();
        }
    }
    @Override
    public final boolean onLongClick(View view) {
        // Handles only the badge view; returning true always consumes the long press, so no click
        // follows it.
        int viewId=view.getId();
        if(viewId==R.id.text_badge){
            final long anchorUin = RoomContext.getInstance().getRoomInfoId();
            final long roomId = RoomContext.getInstance().getRoomId();
            final long subRoomId = RoomContext.getInstance().getSubRoomId();
            FansteamManager.FansteamStatus originStatus=FansteamManager.getInstance().getCachedStatus(anchorUin);
            // The level comes from the cached status; below 5, for example level 4, the long press
            // does nothing.
            long curLevel=originStatus.fansLevel;
            //粉丝等级5级以上可佩戴勋章
            if(curLevel>=5){
                //弹出二次确认对话框
                badgeDialog = DialogFactory.createTwoButtonDialog(context, "提示"
                        , "佩戴该勋章?", "取消", "确定"
                        , new CustomizedDialog.DialogClickListener() {
                            @Override
                            public final void onClick(Dialog dialog) {
                                // The cancel button closes the dialog through the field, and the
                                // dismiss listener then clears it.
                                badgeDialog.dismissDialog();
                            }
                        }, new CustomizedDialog.DialogClickListener() {
                            @Override
                            public final void onClick(Dialog dialog) {
                                // The request uses the room ids captured when the dialog opened,
                                // not the values at confirm time; the result comes back through
                                // onWearBadge.
                                FansteamManager manager = FansteamManager.getInstance();
                                pbfansteam.WearBadgeReq req = new pbfansteam.WearBadgeReq();
                                req.anchor_uin.set(anchorUin);
                                req.room_id.set((int) roomId);
                                req.subroom_id.set((int) subRoomId);
                                A2AuthWnsTask task = A2AuthWnsTask.obtain();
                                task.cmd = "huayang.commproxy.noauth.0x4036_0x4";
                                task.listener = new WearBadgeResponseListener(manager);
                                task.errorListener = new WearBadgeErrorListener(manager);
                                task.sendMessage(req);
                            }
                        });
                // Clears the field on any dismissal so that the next long press builds a fresh
                // dialog.
                badgeDialog.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
                    @Override
                    public final void onDismiss() {
                        Logger2.info("FansTeamTabView", "WearBadgeDialog dismiss!");
                        badgeDialog = null;
                    }
                });
                badgeDialog.showDialog(fragmentManager, "LEAVE_TEAM_DIALOG");
            }
        }
        return true;
    }
    /**
     * Immutable pair of the poll count and the status snapshot taken before check-in, passed as
     * busObj and read back in onStatus.
     */
    static final class RequestStatus {

        final int retryTimes;
        final FansteamManager.FansteamStatus status;

        public RequestStatus(int retryTimes, FansteamManager.FansteamStatus status) {
            this.retryTimes = retryTimes;
            this.status = status;
        }

        @Override
        public final String toString() {
            // Written to the verbose log in onStatus.
            return "RequestStatus{" +
                    "retryTimes=" + retryTimes +
                    ", status=" + status +
                    '}';
        }
    }
    /**
     * Caches one row's child views; stored as the row view's tag so recycled rows skip the
     * findViewById lookups.
     */
    static final class ViewHolder {

        final CircleImageView avatarView;
        final TextView nickView;
        final TextView indexView;
        final TextView badgeIconView;
        final TextView userScoreView;

        public ViewHolder(View view) {
            this.avatarView = (CircleImageView) view.findViewById(R.id.header);
            this.nickView = (TextView) view.findViewById(R.id.nick_name);
            this.indexView = (TextView) view.findViewById(R.id.index_pos);
            this.badgeIconView = (TextView) view.findViewById(R.id.badge_icon);
            this.userScoreView = (TextView) view.findViewById(R.id.user_score);
        }
    }

    /**
     * Rows are the fetched members in order, followed by one optional self row when the viewer is
     * a member missing from the ranking.
     */
    public static final class FansTeamAdapter extends BaseAdapter {

        List<FansteamManager.FansMember> items = Collections.emptyList();

        FansteamManager.FansMember selfItem = null;
        String keyword = "";
        Context context = null;
        FansteamManager.FansteamStatus selfStatus = null;

        FansTeamAdapter(Context context) {
            this.context = context;
        }

        @Override
        public final int getCount() {
            // For example 10 members plus a self row gives 11 rows; without a self row there are
            // 10.
            return items.size() + (selfItem == null ? 0 : 1);
        }

        @Override
        public final Object getItem(int position) {
            // With 10 members, position 10 is the first past the list and returns the self row.
            return position < items.size() ? items.get(position) : selfItem;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // New rows are inflated and tagged with a holder; recycled rows reuse the stored
            // holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_fansteam_fans_info, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Rank 0 or below is shown as "100+", which also covers the self row because it is
            // built with rank 0.
            FansteamManager.FansMember item = (FansteamManager.FansMember) getItem(position);

            // update nick name
            vh.nickView.setText(item.nickName);

            // update position
            vh.indexView.setText(item.rank > 0 ? String.valueOf(item.rank) : "100+");

            // update user score
            vh.userScoreView.setText(context.getString(R.string.text_fansteam_item_score, item.score));

            // update badge icon
            String badgeCache = String.format(Locale.getDefault(), "%s-%d-%s", item.nickName, item.fansLevel, keyword);
            // The key joins nickname, level and team name, for example "A-6-T"; the badge span is
            // rebuilt only when the recycled row held a different key.
            if (!TextUtils.equals(badgeCache, (String) vh.badgeIconView.getTag(R.id.type_cache))) {
                TextView badgeIconView = vh.badgeIconView;
                BadgeDrawable.BadgeBuilder builder = BadgeDrawable.builder();
                builder.count = item.fansLevel;
                builder.text = keyword;
                // The badge is rendered as an image span in the text, aligned to the bottom of the
                // line.
                badgeIconView.setText(builder.build().createImageSpan(ImageSpan.ALIGN_BOTTOM));
                vh.badgeIconView.setTag(R.id.type_cache, badgeCache);
            }

            // set avatar
            String originalUrl = (String) vh.avatarView.getTag(R.id.type_cache);
            // The image is requested again only when the row's URL changed; the same tag id is
            // reused but on the avatar view.
            if (!TextUtils.equals(item.userPic, originalUrl)) {
                ImageLoader.getInstance().displayImage(item.userPic, vh.avatarView, DisplayOptions.getDefault());
                vh.avatarView.setTag(R.id.type_cache, item.userPic);
            }

            return convertView;
        }


        /**
         * The list reference is kept as given; callers follow this with notifyDataSetChanged to
         * redraw.
         */
        public final void setData(List<FansteamManager.FansMember> data, String name) {
            items = data;
            this.keyword = name;
        }

        public final void setSelfStatus(FansteamManager.FansteamStatus status) {
            this.selfStatus = status;
            // only fans rank is 0, we assume that self is item is not in fans team list
            if (selfStatus != null && selfStatus.isMember && selfStatus.fansRank == 0L) {
                final String headLogoUrl = Account.getHeadLogoUrl();
                this.selfItem = new FansteamManager.FansMember((int) selfStatus.fansRank,
                        Account.getUin(),
                        status.fansScore,
                        Account.getNickname(),
                        headLogoUrl != null && !headLogoUrl.startsWith("http://") ? ImageUrlUtils.toHeadUrl(headLogoUrl, 80, 0L) : headLogoUrl,
                        (int) status.fansLevel);
            } else {
                // Cleared otherwise, so the self row disappears once the viewer is ranked or stops
                // being a member.
                this.selfItem = null;
            }
        }
    }
}
