/*
 * Shows a pager of hongbao entries taken from HongbaoManager, an introduction text, a message box
 * capped at 12 characters and a guide view. Touches on the hongbao view are shifted sideways and
 * passed to the pager, so a swipe anywhere on it pages the pager, and a short tap left or right of
 * centre steps one page. guideAnimation holds the guide's current fade: the guide fades in
 * whenever the pager goes idle, and fades out when dragging starts, ten seconds after a fade-in
 * ends, or thirty minutes after creation. Submitting a message notifies messageSendListener, hides
 * the keyboard and the message box, and shows the gift panel and the hongbao view again.
 */
package com.tencent.hy.module.liveroom.ui.gift;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.tencent.huayang.R;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.WeakRunnable;
import com.tencent.hy.module.hongbao.HongbaoManager;
import com.tencent.hy.module.liveroom.adapter.HongBaoPagerAdapter;
import com.tencent.hy.module.liveroom.ui.HongBaoViewPager;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;

import java.util.List;

public class HongBaoFragment extends Fragment implements ViewPager.OnPageChangeListener {
	public View rootView;
	HongBaoViewPager viewPager;
	HongBaoPagerAdapter adapter;
	private TextView introView;
	public View hongbaoView;
	TextView messageCountView;
	public View messageView;
	public EditText messageInput;
	private TextView sendButton;
	View guideView;
	private YoYo.AnimatorCallback fadeOutEndCallback;
	private YoYo.AnimatorCallback fadeInEndCallback;
	private YoYo.AnimatorCallback fadeInStartCallback;
	/**
	 * The guide's current fade animation, or null; the fade-out end callback resets it to null,
	 * and setGuideVisibility reads it to decide whether a request may act.
	 */
	private YoYo.YoYoString guideAnimation;
	/**
	 * Half the display width in pixels, set in onCreateView; each hongbao gesture is shifted so
	 * that it starts at this x.
	 */
	int halfWidth = 0;
	/**
	 * Set on each ACTION_DOWN on the hongbao view and added to every later event of that gesture.
	 * Example: on a 1080 px screen with the finger down at x=900, the offset is 540-900=-360, so a
	 * move to 850 reaches the pager at 490.
	 */
	float dragOffset = 0f;
	float downRawX = 0f;
	float downRawY = 0f;
	/**
	 * Time and raw position of the last hongbao ACTION_DOWN, which the ACTION_UP branch uses to
	 * tell a tap from a drag.
	 */
	long touchDownTime;
	public interface OnMessageSendListener {
		void onMessageSubmitted(String message);
	}

	/**
	 * May be null; it is given the input text as typed, with no trimming.
	 */
	public OnMessageSendListener messageSendListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View root = rootView = (View) inflater.inflate(
				R.layout.layout_hongbao, container, false);
		((ViewGroup)root).setClipChildren(false);
		halfWidth = getActivity().getResources().getDisplayMetrics().widthPixels / 2;
		messageView = root.findViewById(R.id.hb_messaage);
		messageInput = (EditText) root.findViewById(R.id.hb_message_intut);
		messageCountView = (TextView) root.findViewById(R.id.hb_message_num);
		sendButton = (TextView) root.findViewById(R.id.hb_message_sure);
		guideView = root.findViewById(R.id.hongbao_guide);
		// Clearing guideAnimation here tells setGuideVisibility that no fade is in progress once
		// the guide is hidden.
		fadeOutEndCallback = new YoYo.AnimatorCallback() {
			@Override
			public void call(Animator animator) {
				guideView.setVisibility(View.INVISIBLE);
				guideAnimation = null;
			}
		};
		fadeInStartCallback = new YoYo.AnimatorCallback() {
			@Override
			public void call(Animator animator) {
				guideView.setVisibility(View.VISIBLE);
			}
		};
		// Chains a fade-out that waits 10 s, so a shown guide goes away on its own unless a later
		// show request stops it first.
		fadeInEndCallback = new YoYo.AnimatorCallback() {
			@Override
			public void call(Animator animator) {
				guideAnimation = YoYo.with(Techniques.FadeOut)
						.duration(500)
						.delay(10000)
						.onEnd(fadeOutEndCallback)
						.playOn(guideView);
			}
		};
		// While the message box is open, a tap on the root submits the message in the same way as
		// the send button.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(messageView.getVisibility() == View.VISIBLE){
					if(messageSendListener!=null){
						messageSendListener.onMessageSubmitted(messageInput.getText().toString());
					}
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(messageView.getWindowToken(), 0); //强制隐藏键盘
                    messageView.setVisibility(View.GONE);
					LiveBottomBarController bottomBarController = ((LiveRoomActivity) getActivity()).getBottomBarController();
					if(bottomBarController != null && bottomBarController.giftPanel != null){
                        bottomBarController.giftPanel.container.setVisibility(View.VISIBLE);
					}
					hongbaoView.setVisibility(View.VISIBLE);
				}
			}
		});
		hongbaoView = root.findViewById(R.id.hongbao);
		// Square-ish sizing: the height is half of the screen width less 54 dp, so a 1080 px
		// screen at density 3 gives (1080-162)/2 = 459 px.
		int width =( DensityUtils.getScreenWidth(getContext())-DensityUtils.dp2px(getContext(),54))/2;
		ViewGroup.LayoutParams params = hongbaoView.getLayoutParams();
		params.height = width;
		hongbaoView.setLayoutParams(params);
		new DataReporter.ActionBuilder().setAction("hongbao_exp").report();
		hongbaoView.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.GONE);
		setGuideVisibility(View.VISIBLE);
		// 30 * 60 * 1000 = 1,800,000 ms; the task holds the fragment only through WeakRunnable's
		// reference, so a destroyed fragment is not touched.
		TaskExecutor.getInstance().postDelayed(new WeakFragmentTask(this), 30 * 60 * 1000);
		viewPager = (HongBaoViewPager) root.findViewById(R.id.hongbao_list);
		viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View view, float positionOffset) {
				if (positionOffset < -1)
					positionOffset = -1;
				else if (positionOffset > 1)
					positionOffset = 1;

				// With the clamped offset, the centre page (0) keeps scale 1.0, pages at ±1 shrink
				// to 0.7, and an offset of -0.5 gives 0.7 + 0.5*0.3 = 0.85.
				float scale = 1f - 0.3f + (positionOffset < 0 ? positionOffset + 1f : 1f - positionOffset) * 0.3f;
				view.setScaleX(scale);
				view.setScaleY(scale);
			}
		});
		// Events on the pager itself reuse the dragOffset of the last hongbao down, which is 0
		// before any such down. On release the item read before the up is set again, so the pager
		// returns to the page that was current when the finger lifted.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch ( event.getActionMasked() ) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE: {
						event.offsetLocation(dragOffset, 0f);
						viewPager.onTouchEvent(event);
					}break;
					case MotionEvent.ACTION_UP:{
						int currentItem = viewPager.getCurrentItem();
						event.offsetLocation(dragOffset, 0f);
						viewPager.onTouchEvent(event);
						viewPager.setCurrentItem(currentItem);
					}break;
				}
				return true;
			}
		});
		viewPager.setOnInterceptTouchEventDelegate(new HongBaoViewPager.OnInterceptTouchEventDelegate(){

			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				return false;
			}
		});
		// Touches on the hongbao area are forwarded to the pager; a short tap beside the centre pages left or right
		hongbaoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()){
					case MotionEvent.ACTION_MOVE:{
						// Raw x plus the offset equals halfWidth plus the distance moved since the
						// down, so the pager sees a drag that began at the screen centre.
						event.setLocation(dragOffset+event.getRawX(),event.getRawY());
						viewPager.onTouchEvent(event);
					} break;
					case MotionEvent.ACTION_DOWN:{
						touchDownTime = SystemClock.uptimeMillis();
						downRawX = event.getRawX();
						downRawY = event.getRawY();
						dragOffset = halfWidth - event.getRawX();
						event.setLocation(dragOffset+event.getRawX(),event.getRawY());
						viewPager.onTouchEvent(event);
					} break;
					case MotionEvent.ACTION_UP:{
						long currentTime = SystemClock.uptimeMillis();
						float offsetX = event.getRawX() -  downRawX;
						float offsetY = event.getRawY() - downRawY;
						// A tap is under 200 ms with under 10 px of movement on each axis. On a
						// 1080 px window at density 3, 90 dp is 270 px, so taps right of 810 go to
						// the next item and taps left of 270 go to the previous one; taps in
						// between page nothing.
						if(currentTime - touchDownTime < 200
								&& Math.abs(offsetX) < 10
								&& Math.abs(offsetY) < 10){

							if(event.getRawX() > DensityUtils.getWindowWidth(getActivity()) / 2 + DensityUtils.dp2px(getActivity(), 90) ){
								int currentItem = viewPager.getCurrentItem();
								if(currentItem < adapter.getCount() -1 ){
									viewPager.setCurrentItem(currentItem + 1,true);
								}
							}
							if( event.getRawX() < DensityUtils.getWindowWidth(getActivity()) / 2 - DensityUtils.dp2px(getActivity(), 90) ){
								int currentItem = viewPager.getCurrentItem();
								if(currentItem > 0){
									viewPager.setCurrentItem(currentItem -1,true);
								}
							}
						}
						// The up is forwarded for taps too, so the pager always receives the end
						// of the gesture it was sent.
						event.setLocation(dragOffset+event.getRawX(),event.getRawY());
						viewPager.onTouchEvent(event);
					} break;

				}
				return true;
			}
		});

		viewPager.addOnPageChangeListener(this);
		adapter = new HongBaoPagerAdapter(getActivity());
		List hongbaoList = HongbaoManager.getInstance().getHongbaoList();
		adapter.hongbaoList.addAll(hongbaoList);
		adapter.notifyDataSetChanged();
		// The limit equals the list size, so every page stays attached while swiping between them.
		viewPager.setOffscreenPageLimit(hongbaoList.size());
		viewPager.setAdapter(adapter);
		// Starting on item 1 leaves a scaled-down neighbour visible on each side when there are at
		// least two entries.
		if(hongbaoList.size()>1){
			viewPager.setCurrentItem(1);
		}
		introView = (TextView) root.findViewById(R.id.hongbao_introdoction);
		HongbaoManager hongbaoManager = HongbaoManager.getInstance();
		// The introduction text comes from the manager's config, so creation fails with a
		// RuntimeException when that config is null.
		if(hongbaoManager.hongbaoConfig == null){
			throw new RuntimeException("HongbaoManager\u672a\u521d\u59cb\u5316");
		}
		introView.setText(hongbaoManager.hongbaoConfig.introduction);
		if(HongbaoManager.getInstance().getHongbaoList().isEmpty()){
		}
		messageInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Pasting 15 characters skips the count here; afterTextChanged then cuts the text
				// to 12, and that setText calls this method again, so the count shows 12.
				if(TextUtils.isEmpty(s)){
					messageCountView.setText(getActivity().getString(R.string.hongbao_message_character_count,0));
				}else{
					if(s.toString().length()>12) {
					} else {
						messageCountView.setText(getActivity().getString(R.string.hongbao_message_character_count,s.toString().length()));
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length()>12){
					messageInput.setText(s.toString().substring(0,12));
					// The cursor is moved to the end because setText would otherwise leave it at
					// the start.
					messageInput.setSelection(12);
				}
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(messageSendListener!=null){
					messageSendListener.onMessageSubmitted(messageInput.getText().toString());
				}
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(messageView.getWindowToken(), 0); //强制隐藏键盘
                messageView.setVisibility(View.GONE);
				LiveBottomBarController bottomBarController = ((LiveRoomActivity) getActivity()).getBottomBarController();
				if(bottomBarController != null && bottomBarController.giftPanel != null){
                    bottomBarController.giftPanel.container.setVisibility(View.VISIBLE);
				}
				hongbaoView.setVisibility(View.VISIBLE);
			}
		});
		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		// Any exception, for example a ClassCastException when the host is not a LiveRoomActivity
		// or a NullPointerException when liveRoomFragment is null, is printed and the lifecycle
		// call still finishes.
		super.onResume();
		try{
			((LiveRoomActivity)getActivity()).liveRoomFragment.resumeComboAnimation();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try{
			((LiveRoomActivity)getActivity()).liveRoomFragment.pauseComboAnimation();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// The fragment registered itself as a page listener in onCreateView, so it unregisters
		// here before it is destroyed.
		if(viewPager != null) viewPager.removeOnPageChangeListener(this);
		super.onDestroy();

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public final void onPageSelected(int position) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		// Idle shows the guide and dragging hides it; settling leaves it as it is, so a fling
		// shows the guide only after it stops.
		switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:{
				setGuideVisibility(View.VISIBLE);
			}break;

			case ViewPager.SCROLL_STATE_SETTLING:{
			}break;
			case ViewPager.SCROLL_STATE_DRAGGING:{
				setGuideVisibility(View.INVISIBLE);
			}break;
		}
	}


	/**
	 * Being static, the delayed task keeps no implicit reference to the fragment; run does nothing
	 * once the reference has been cleared.
	 */
	private static final class WeakFragmentTask extends WeakRunnable<HongBaoFragment> {
		public WeakFragmentTask(HongBaoFragment ownerObj) {
			super(ownerObj);
		}

		@Override
		public final void run() {
			HongBaoFragment fragment = ref.get();
			if(fragment != null) {
				fragment.setGuideVisibility(View.INVISIBLE);
			}
		}
	}

	public final void setGuideVisibility(int visibility) {
		// A request is dropped when no fade is running and the guide already has the requested
		// visibility.
		if((guideAnimation == null || !guideAnimation.isRunning()) && visibility == guideView.getVisibility()) {
			Logger2.debug("HongBaoFragment", "setHongbaoGuideVisiblilty return " + visibility);
			return;
		}

		// A hide request is dropped while any fade is running: that fade is either a fade-out or a
		// fade-in whose end starts a fade-out.
		if(visibility == View.INVISIBLE) {
			Logger2.debug("HongBaoFragment", "INVISIBLE");
			if(guideAnimation != null && guideAnimation.isRunning()) {
				Logger2.debug("HongBaoFragment", "INVISIBLE animationr running");
				return;
			}
			// A short 200 ms fade whose end callback makes the guide INVISIBLE and clears
			// guideAnimation.
			guideAnimation = YoYo.with(Techniques.FadeOut)
					.duration(200)
					.onEnd(fadeOutEndCallback)
					.playOn(guideView);
		}
		else if (visibility == View.VISIBLE) {
			Logger2.debug("HongBaoFragment", "VISIBLE");
			// Showing always cancels the pending or running animation first, so an earlier
			// fade-out cannot hide the guide again.
			// stop() ends a running fade-in, whose end callback stores a new fade-out; that is stopped too.
			while(guideAnimation != null) {
				YoYo.YoYoString stopping = guideAnimation;
				guideAnimation = null;
				stopping.stop(true);
			}
			// The start callback makes the guide VISIBLE before it fades in, and the end callback
			// starts the delayed fade-out.
			guideAnimation = YoYo.with(Techniques.FadeIn)
					.duration(500)
					.onStart(fadeInStartCallback)
					.onEnd(fadeInEndCallback)
					.playOn(guideView);
		}
	}
}
