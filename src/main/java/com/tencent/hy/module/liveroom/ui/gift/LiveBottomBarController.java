/*
 * Hosts the live-room bottom bar (chat and gift buttons plus an embedded CommonGiftView for combo
 * gifts) and swaps a reused ChatFragment or GiftPanelFragment into the host's container when a
 * button is tapped. The host must set fragmentManager, containerId and roomContext before the view
 * is created, because onCreateView hands fragmentManager to the gift view and the click handlers
 * rely on all three. A send runs through onGiftSend: it checks network, selection, room and
 * balance, registers payResultListener, then asks the gift service to pay. That listener
 * unregisters itself on the first GiftSendResult, reports it and shows a toast or dialog on
 * failure. A GiftRefreshEvent observer is kept from onCreateView to onDestroyView so an open panel
 * reloads its gifts.
 */
package com.tencent.hy.module.liveroom.ui.gift;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.NetworkMonitor;
import com.tencent.hy.common.utils.NetworkStatus;
import com.tencent.hy.common.prefs.PreferenceStore;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.common.widget.BaseDialogFragment;
import com.tencent.hy.common.widget.CustomizedDialog;
import com.tencent.hy.common.widget.CustomizedDialog.DialogClickListener;
import com.tencent.hy.common.widget.DialogFactory;
import com.tencent.hy.common.widget.DismissClickListener;
import com.tencent.hy.common.widget.combo.CommonGiftView;
import com.tencent.hy.common.widget.combo.GiftEntry;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.MidasPayHelper;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.module.activity.GiftEntryController;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;
import com.tencent.hy.module.liveroom.ui.LiveRoomOperativeUIBlock;
import com.tencent.hy.module.liveroom.ui.VideoLiveRoomFragment;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hy.module.room.gift.GiftInfo;
import com.tencent.hy.module.room.gift.GiftRefreshEvent;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.hy.module.room.gift.GiftSendResult;

import java.util.Iterator;
import java.util.Locale;

public class LiveBottomBarController 
extends Fragment
implements View.OnClickListener
{	
	/**
	 * 连续送礼用礼物
	 */
	public GiftPanelFragment giftPanel;
	
	/**
	 * Inflated in onCreateView; its select, send, combo-end and balance-short callbacks all go to
	 * giftClickListener.
	 */
	public CommonGiftView giftView;
	
	private View rootView;
	private View chatButton;
	
	private FrameLayout giftFrameLayout;

	/**
	 * Both the chat and the gift panel replace whatever occupies containerId, so only one of them
	 * is shown at a time; while this is null the click handlers do nothing.
	 */
	public FragmentManager fragmentManager;
	public int containerId;
	/**
	 * A null value makes onGiftSend return false; it is also handed to a newly created
	 * GiftPanelFragment.
	 */
	public RoomContext roomContext;
	
    /** 
     * 当前选中的礼物
     */
	private GiftInfo selectedGift;

	/**
	 * 送礼回调
	 */
	private NotificationObserver<GiftSendResult>
	payResultListener = new NotificationObserver<GiftSendResult>() {
		
		@Override
		public final void onNotify(GiftSendResult notification) {
			// Removing itself first means one registration handles exactly one result; onGiftSend
			// adds the observer again before every send.
			NotificationCenter.Holder.getInstance().removeObserver(GiftSendResult.class, this);
			
			final GiftSendResult payResult = notification;
			
			// Every result, success or failure, is reported with the "pay" action before
			// branching.
			new DataReporter.ActionBuilder()
			.setAction("pay")
			.putString("result", String.valueOf(payResult.result))
			.putLong("res1", payResult.giftId)
			.putLong("res2", payResult.giftNum)
			.report();
			
			// 送礼结果
			if (payResult.result == 0) {
				
				final GiftSendResult result = payResult;
				
				if (selectedGift != null) {
					int type = selectedGift.type;
				}
				
				// 礼物面板刷新
				if (giftPanel != null && giftPanel.isVisible()) giftPanel.refresh();
				
				if (selectedGift != null && selectedGift.type != 101) {
					int type = selectedGift.type;
				}
				
				// Finds the sent gift by id in the service's list only to choose the report
				// channel: source 1 gives "room", any other source gives "gifttype". If no gift
				// matches, no "gift_done" report is made.
				Iterator<GiftInfo> i = GiftService.getInstance().gifts.iterator();
				
				while (i.hasNext()) {
					
					final GiftInfo g = i.next();
					
					if (g.id == result.giftId) {
						
						new DataReporter.ActionBuilder()
						.setAction("gift_done")
						.putLong("room_id", result.roomId)
						.putLong("sub_room_id", result.subRoomId)
						.putLong("anchor", result.uin)
						.putString("channel", (g.source == 1) ? "room" : "gifttype")
						.putLong("res1", result.giftId)
						.putLong("res2", result.giftNum)
						.putLong("res3", result.comboCount)
						.report();

						break;
					}
				}
			} else {
				
				// Failures for gift type 102 show a one-button dialog instead of a toast and skip
				// the result-code mapping; nothing is shown if the fragment is already detached.
				if (payResult.giftType == 102) {
					
	        		if (getActivity() == null) return;
	        		CustomizedDialog failDialog = DialogFactory.createOneButtonDialog(getActivity(), null, 
	        				"送礼物时出现异常，请重新画一个", 
	        				"好的", new DismissClickListener());
	        		failDialog.setCancelable(true);
	        		failDialog.show(getActivity().getSupportFragmentManager(), "gift_fail");
	        		return;
				}
				
				String message;
				int res = payResult.result;
				
				RoomSession service = (RoomSession)
						ServiceRegistry.getInstance().get("room_service");
				
				final RoomSession session = service;

				// Without a room session every code collapses into one generic message, because
				// several messages below read session.state.roomType.
				if (session == null) {

					message = "赠送礼物失败";
				} else {

					// Server result codes map to fixed messages. For codes 2, -40085 and -40089
					// the wording depends on whether roomType equals 4; any unlisted code, such as
					// 7, falls to the default server-error message.
					switch (res) {

 					case 1: message = "您的花豆余额不足，请先充值";
 		            					break;
 					
 		    		case 2: message = (4 == session.state.roomType) ? "当前无解说，不能赠送礼物" : "当前艺人不是签约艺人或该房间艺人，不能赠送礼物";
            					break;
 					
 		            case 3: message = "含有敏感词";
        					break;

 		            case 4: message = "没有礼包礼物";
        					break;

 		            case 5: message = "参数错误";
        					break;

 		            case 6: message = "礼物金额错误";
        					break;

 		            case 8: message = "礼物已下架";
        					break;

 		            case -40084: message = "您的T豆余额不足，请先到电脑上的QT充值";
        						 break;

 		            case -40085: message = (4 == session.state.roomType) ? "当前无解说，不能赠送礼物" : "当前艺人不是该房间艺人，不能赠送礼物";
						   		 break;

 		            case -40086: message = "你一次赠送的礼物过多，请重新选择数量";
						   		 break;

 		            case -40089: message = (4 == session.state.roomType) ? "当前无解说，不能赠送礼物" : "当前艺人不是签约艺人";
						   		 break;
 		           
 		            case 1005: message = "该礼物只能送已有数量";
						   	   break;

 		            default: message = "服务器异常，请稍后重试";
 					}
				}
				
				UiUtil.showToast(message, false, 0);
			}
		}
	};
	
	// 礼物刷新回调, 刷新背包礼物
	private NotificationObserver<GiftRefreshEvent>
	panelRefreshListener = new NotificationObserver<GiftRefreshEvent>() {
		@Override
		public final void onNotify(GiftRefreshEvent notification) {
			if (giftPanel != null) giftPanel.refresh();
		}
	};
	
	/**
	 * 连续送礼面板专用back键回调 
	 * 当面板显示时, 优先处理面板的后退事件
	 *
	 */
	public interface OnBackPressedListener {
		public boolean onBackPressed();
	}
	
	/**
	 * The gift panel's own back handler forwards to this and returns false while it is null; it is
	 * cleared in onDestroyView.
	 */
	public OnBackPressedListener backPressListener;
	
	/**
	 * Created eagerly and reused across chat taps; onClickChat only builds a new one if this has
	 * been set to null.
	 */
	public ChatFragment 
	giftFragment = new ChatFragment();
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Re-read on every resume so the tip reflects a flag changed while the fragment was
		// paused.
		this.refreshGiftTips();
	}
	
	private TextView giftTipsView;
	
	public final void refreshGiftTips() {
		
		// The key joins the current uin with a fixed suffix, e.g. uin 12345 gives
		// "12345-SHOW_NEW_GIFT_TIPS", so each account has its own flag; onClickGift removes the
		// same key once the tip has been seen.
		boolean show = PreferenceStore.getBoolean(String.format(Locale.getDefault(), 
				"%d-%s", Account.getUin(), "SHOW_NEW_GIFT_TIPS"));
		
		// 是否显示新礼物提示
		if (giftTipsView != null) {
			
			// Null until onCreateView, so a call before the view exists only reads the preference.
			giftTipsView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * 充值弹窗
	 */
	private CustomizedDialog chargeDialog;
	
	/**
	 * A new dialog is built only when none exists or the previous one is no longer showing, so
	 * repeated shortfalls do not stack dialogs. The confirm button starts payment for the given
	 * amount; the cancel listener does nothing.
	 */
	private void showChargeDialog(final int amount) {
        
		// 去充值
        if (chargeDialog == null || chargeDialog.dialog == null || !chargeDialog.dialog.isShowing()) {
        	
			chargeDialog = DialogFactory.createTwoButtonDialog(getContext(), "送礼失败", "当前账号余额不足，去充值?","取消","确定",
					new DialogClickListener() {

						@Override
						public void onClick(Dialog dialog) {
						}

					}, new DialogClickListener() {

						@Override
						public void onClick(Dialog dialog) {
    		            	MidasPayHelper.pay(getActivity(), amount);

						}
					});
			chargeDialog.setDismissListener(new BaseDialogFragment.OnDismissListener() {
				
				@Override
				public void onDismiss() {
		            Logger2.info("LiveBottomBarController", "ChargeDialog dismiss!");
				}
			});
			chargeDialog.show(getActivity().getSupportFragmentManager(), "pay");
        }
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.layout_live_room_bottom, container, false);
		
		// 添加监听, 礼物刷新回调
		NotificationCenter.Holder.getInstance().addObserver(GiftRefreshEvent.class, panelRefreshListener);
		
		chatButton = rootView.findViewById(R.id.chat);
		giftBtn = (ImageView) rootView.findViewById(R.id.gift);
		giftFrameLayout = (FrameLayout) rootView.findViewById(R.id.commonGiftFrameLayout);
        giftView = (CommonGiftView) rootView.findViewById(R.id.commonGiftView);
        // attachTo receives fragmentManager, which is why the host must assign it before this
        // fragment's view is created.
        giftView.attachTo(giftFrameLayout, fragmentManager);
        giftTipsView = (TextView) rootView.findViewById(R.id.gift_tips);
        
        // 聊天
		chatButton.setOnClickListener(this);
		// 礼物
		giftBtn.setOnClickListener(this);
		
		// The host activity is cast to LiveRoomActivity here. The local giftTipsView is the room
		// fragment's gift_btn_tips image, not the field of the same name. It is passed to the
		// GiftEntryController that onClickGift later asks to show a popup.
		VideoLiveRoomFragment uiFragment = ((LiveRoomActivity)getActivity()).liveRoomFragment;
		ImageView giftEntryView = giftBtn;
		ImageView giftTipsView = (ImageView) uiFragment.rootView.findViewById(R.id.gift_btn_tips);
		uiFragment.chatBarBlock.popupController = new GiftEntryController(uiFragment, giftEntryView, giftTipsView);// 浮窗控制器
		
		giftView.setOnClickCombGiftListener(giftClickListener);
		giftView.setOnScrollOverListener(new GiftScrollOverListener(this));

		return rootView;
	}
	
	public CommonGiftView.OnClickCombGiftListener giftClickListener = new CommonGiftView.OnClickCombGiftListener() {

		/**
		 * 礼物选中
		 */
		@Override
		public final void onGiftSelected(CommonGiftView c, final int index) {
			
			// The adapter item at the tapped index becomes the gift used by send, combo end and
			// balance-short handling.
			selectedGift = (GiftInfo) c.getAdapter().getItem(index);
		}

		/**
		 * 发送按钮点击
		 */
		@Override
		public final boolean onGiftSend(CommonGiftView c) {
			
			if (getActivity() == null || roomContext == null || c == null) return false;

			// 网络不可用
	        if (NetworkMonitor.getNetworkStatus() == NetworkStatus.NotReachable) {
	        	
	            UiUtil.showToast(getString(R.string.no_network), true, 0);
	            return false;
	        }
			
			if (selectedGift == null) {
				
				UiUtil.showToast("请选择礼物", true, 1);
				return false;
			}

			// 当前没有主播
			if (roomContext == null || RoomContext.getRoomInfo() == null) {
				
				UiUtil.showToast("当前没有主播", true, 1);
				return false;
			}

			// 用花豆支付并送礼
			GiftService giftService = (GiftService) AppServiceRegistry.getInstance().get("gift_service");
			
			if (giftService == null) return false;
			
			boolean active = false;
			
			final GiftInfo gift = selectedGift;

			// 获取仓库剩余数量
        	int storeBalance = GiftService.getInstance().getStoreBalance((int) gift.id);
        	
        	// 需要付费的数量
        	int totalCost   = Math.max((c.getGiftSet() * c.getSendCount()) - storeBalance, 0);
            int tbeanBalance = giftService.getBalance();
            
            int exactCost = totalCost * gift.price;
            
            // 余额不足, 弹出充值
            if (exactCost > tbeanBalance) {
            	
                showChargeDialog(exactCost - tbeanBalance);
                
                return false;
            }
			
			if (roomContext == null || roomContext.isInRoom() == false) return false;
			
            // 送礼物
            if (roomContext != null && RoomContext.getRoomInfo() != null) {
            	
            	// The observer is added before the request so a fast result is not missed; it is
            	// removed again below if sendPayGift reports that nothing was started.
            	NotificationCenter.Holder.getInstance().addObserver(GiftSendResult.class, payResultListener);

            	final long roomId = roomContext.getRoomId();
            	final long subRoomId = RoomContext.getSubRoomId();
            	
        		active = giftService.sendPayGift(RoomContext.getRoomInfo().anchorUin,
        				roomId, subRoomId, gift.id, c.getTimeSeq(), c.getSendCount(), 
        				c.getGiftCount(), c.getGiftSet());
        		
				// With logging enabled and gift type 102 or 103, a GiftEntry built from the
				// current user's profile is posted locally, with giftType 101 and both giftNum and
				// comboCount set to the gift set.
				if (AppConfig.enableLogging && (selectedGift.type == 102 || selectedGift.type == 103)) {
					
					GiftEntry model = new GiftEntry();
					
					model.gift.senderUin = AccountManager.getInstance().userProfile.uin;
					model.gift.senderName = AccountManager.getInstance().userProfile.nickname;
					model.gift.senderHead = AccountManager.getInstance().userProfile.headLogoUrl;
					
					model.gift.giftId = gift.id;
					model.gift.giftName = gift.name;
					model.gift.giftType = 101;
					model.gift.giftNum = c.getGiftSet();
					
					model.gift.comboCount = c.getGiftSet();
					
					NotificationCenter.Holder.getInstance().post(model);
				}
            	
	            if (giftPanel != null && giftPanel.isVisible()) {

		            giftPanel.refresh();
				}
            	
            	if (!active) {
            		
            		NotificationCenter.Holder.getInstance().removeObserver(GiftSendResult.class, payResultListener);
            	}
            } else {
            	
				UiUtil.showToast("当前无主播，不能送礼物", false, 0);
            }
			
			// True only when sendPayGift accepted the request; every early exit above returns
			// false.
			return active;
		}

		@Override
		public final void onComboEnd(CommonGiftView c) {

			// Combo end is only sent to the server when AppConfig.enableLogging is true; the combo
			// is identified by the gift view's time sequence.
			if (AppConfig.enableLogging) {
				
	        	if (selectedGift == null || roomContext == null) return;
	        	
	        	final GiftService service = GiftService.getInstance();
	        	
	        	if (service == null || roomContext == null) return;
	        	
	        	if (RoomContext.getRoomInfo() == null) return;
	        	
				final long roomId = roomContext.getRoomId();
				final long subId = RoomContext.getSubRoomId();
				
				service.sendPayGiftOver(RoomContext.getRoomInfo().anchorUin, roomId, subId, 
						selectedGift.id, (int) c.getTimeSeq(), c.getGiftCount(), c.getGiftSet());
			}
		}

		@Override
		public final void onBalanceShort(final int amount) {

			GiftService service = (GiftService) AppServiceRegistry.getInstance().get("gift_service");
			if (service != null && selectedGift != null) {
			
	            showChargeDialog(amount);
	        }
		}
	};
	
	// 隐藏背包界面
	public final boolean hideGiftPanel() {
		
		// Returns false when no panel is attached so callers can fall through to their own back
		// handling. Otherwise it removes the panel and shows the bar again, which onClickGift had
		// made invisible.
		if (giftPanel == null || giftPanel.isAdded() == false) return false;
            
			// 去掉背包列表界面
            fragmentManager.beginTransaction().remove(giftPanel).commitAllowingStateLoss();
            
            // 显示底边栏
            rootView.setVisibility(View.VISIBLE);
		
        return true;
	}
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	
    	// 释放面板的回调
    	if (giftPanel != null) giftPanel.backPressListener = null;
    	
    	NotificationCenter.Holder.getInstance().removeObserver(GiftRefreshEvent.class, panelRefreshListener);
    	
    	backPressListener = null;
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	// Drops the result listener of a send still pending when the fragment is destroyed.
    	NotificationCenter.Holder.getInstance().removeObserver(GiftSendResult.class, payResultListener);
    }
    
    private ImageView giftBtn;
    
	private void 
	onClickChat(View v, String tag) {
		// 点击聊天, 显示聊天面板
        
        if (fragmentManager != null) {
        	
        	giftView.resetSelection();
        	
        	// 不需要做什么处理, 因为可以复用, 不需要每次都进行生成
        	if (giftFragment == null) giftFragment = new ChatFragment();

            fragmentManager.beginTransaction()
			       .replace(containerId, giftFragment).commitAllowingStateLoss();
            
            // Running the pending replace at once makes giftFragment attached before mode and the
            // soft-input request are applied to it.
            fragmentManager.executePendingTransactions();
            
            giftFragment.mode = 0;
            giftFragment.setSoftInputVisible(true);
            
            // Any exception from reaching the room fragment, such as a host that is not a
            // LiveRoomActivity, is caught and printed, so the chat panel still opens.
            try {
            ((LiveRoomActivity) getActivity()).liveRoomFragment.pauseComboAnimation();
            } catch (Exception e) {
            	
            	e.printStackTrace();
            }
        }
	}
	
	private void 
	onClickGift(View v, String tag) {
		final String giftTipsKey = String.format(Locale.getDefault(), "%d-%s", Account.getUin(), "SHOW_NEW_GIFT_TIPS");
		if (this.giftTipsView.getVisibility() == View.VISIBLE) {
			giftTipsView.setVisibility(View.GONE);
			PreferenceStore.remove(giftTipsKey);
		}
		if (fragmentManager != null) {

			// The gift entry popup takes priority; if it is shown, the gift panel is not opened.
			if (getActivity() instanceof LiveRoomActivity) {

				// 优先尝试弹出礼物入口浮窗
				LiveRoomOperativeUIBlock chatBarBlock = ((LiveRoomActivity) getActivity()).liveRoomFragment.chatBarBlock;
				boolean popupShown;
				if (chatBarBlock.popupController != null) {
					GiftEntryController popupController = chatBarBlock.popupController;
					Context context = chatBarBlock.fragment.getContext();
					popupShown = popupController.tryShowGiftDialog(context, chatBarBlock.fragment.orientationMode, -1,
							RoomContext.getInstance().getRoomInfo());
				} else {
					popupShown = false;
				}
				if (popupShown) {
					return;
				}
			}

			giftView.resetSelection();
			// 不需要做什么处理, 因为可以复用, 不需要每次都进行生成
			if (giftPanel == null) {
				giftPanel = new GiftPanelFragment();
				giftPanel.roomContext = roomContext;
			}
				
				// Reassigned on every opening, so the reused panel always forwards back presses to
				// this controller's current backPressListener.
				giftPanel.backPressListener = new GiftPanelFragment.OnBackPressedListener() {

					@Override
					public final boolean onBackPressed() {

						return (backPressListener != null) ? backPressListener
								.onBackPressed() : false;
					}
				};
			// INVISIBLE keeps the bar's layout space while the panel is shown; hideGiftPanel
			// restores it.
			rootView.setVisibility(View.INVISIBLE);
			fragmentManager.beginTransaction()
					.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out)
					.replace(containerId, giftPanel).commitAllowingStateLoss();
		}
	}
	
	@Override
	public void 
	onClick(View v) {
		
		// Taps are ignored outside a room.
		if (RoomContext.getInstance().isInRoom() == false) return;
		
		Object obj = v.getTag();
		// Dispatch goes by the view's tag rather than its id, so the layout must tag the buttons
		// "chat" and "gift"; a view without a String tag maps to "" and does nothing.
		String tag = (obj instanceof String) ? (String) obj : "";
		
		switch (tag) {
		
		case "chat": onClickChat(v, tag); break;

		case "gift": onClickGift(v, tag); break;
		}
	}
}
