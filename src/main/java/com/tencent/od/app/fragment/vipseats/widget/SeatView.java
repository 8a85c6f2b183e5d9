/*
 * Lays out one VIP seat for ODAbstractSeatView: it inflates od_view_vip_seat into itself, caches
 * each child, and exposes them through getters and setters that other code drives. The base class
 * reaches the thumb, nickname and wave through the overridden getters. parentLayout and
 * speakStateAnimView are filled in here but are not declared in this class. The setters that
 * change content (love icon, love text, seat number) also make that view visible. The matching
 * *Visible methods change only visibility.
 */
package com.tencent.od.app.fragment.vipseats.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.od.app.fragment.vipseats.animation.WaveAnimationView;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.resources.ResourceIds;

/**
 * A VIP seat: the user's thumb with its speaking wave, wing badge and love icon, the seat number
 * and nickname, the love text, the dating-rank cap and a web layer that activity pages place over
 * the seat. A tap reaches the MicObservers. As in HostSeatView, the children are looked up in
 * setupClickListener, which the base constructor runs, so the fields here take no initializers.
 */
public final class SeatView extends ODAbstractSeatView<SeatView.MicObserver> {

	/**
	 * Registered through the inherited observers manager. onAction takes no arguments, so an
	 * observer has to know which seat it was added to.
	 */
	public interface MicObserver extends IODObservable.Observer {
		void onAction();
	}

	/**
	 * Public, so callers can reach the activity layer directly; setWebConfig is what shows, hides
	 * and loads it.
	 */
	public OfflineWebView webView;
	private ImageView wingsImage;
	private ViewGroup thumbLayout;
	private ImageView thumbImage;
	private View loveIconLayout;
	private ImageView loveIcon;
	private TextView nickText;
	private TextView numText;
	private TextView loveText;
	private View datingRankLayout;
	private ImageView datingRankCap;
	private DatingLevelIconView datingRankLv;
	private OfflineWebView datingRankCapAnimation;
	private View moodFace;

	/**
	 * Every view lookup happens inside super(context) through setupClickListener, so nothing after
	 * this call may reset the fields.
	 */
	public SeatView(Context context) {
		super(context);
	}

	@Override
	protected final void setupClickListener(Context context, ShowModel showModel) {
		// attachToRoot is true: the layout's children are added to this view, so the findViewById
		// calls below search them.
		LayoutInflater.from(context).inflate(ResourceIds.Layout.od_view_vip_seat, this, true);
		parentLayout = (ViewGroup) findViewById(ResourceIds.Id.thumbFrameLayout);
		// Not declared in this class, and read back by getSpeakStateAnimView.
		speakStateAnimView = (WaveAnimationView) findViewById(ResourceIds.Id.speakStateAnimationView);
		wingsImage = (ImageView) findViewById(ResourceIds.Id.wings_img);
		thumbLayout = (ViewGroup) findViewById(ResourceIds.Id.thumb_layout);
		thumbImage = (ImageView) findViewById(ResourceIds.Id.thumb_image);
		loveIconLayout = findViewById(ResourceIds.Id.love_background);
		loveIcon = (ImageView) findViewById(ResourceIds.Id.love_icon);
		nickText = (TextView) findViewById(ResourceIds.Id.nick_text);
		numText = (TextView) findViewById(ResourceIds.Id.num_text);
		loveText = (TextView) findViewById(ResourceIds.Id.love_text);
		datingRankLayout = findViewById(ResourceIds.Id.datingRankLayout);
		datingRankCap = (ImageView) findViewById(ResourceIds.Id.datingRankCap_image);
		datingRankLv = (DatingLevelIconView) findViewById(ResourceIds.Id.datingRankLv_image);
		datingRankCapAnimation = (OfflineWebView) findViewById(ResourceIds.Id.datingRankCap_animation);
		webView = (OfflineWebView) findViewById(ResourceIds.Id.webview);
		moodFace = findViewById(ResourceIds.Id.moodFace);
		// The whole seat is the click target, not only the thumb.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each observer registered at the moment of the click gets onAction, in the order
				// the observer list gives.
				for (MicObserver observer : observers.getObservers()) {
					observer.onAction();
				}
			}
		});
	}

	@Override
	public final TextView getNickTextView() {
		return nickText;
	}

	@Override
	public final ViewGroup getThumbLayout() {
		return thumbLayout;
	}

	@Override
	public final WaveAnimationView getSpeakStateAnimView() {
		return speakStateAnimView;
	}

	@Override
	public final ImageView getThumbImageView() {
		return thumbImage;
	}

	/**
	 * Takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
	 */
	public final void setLoveIconLayoutVisible(int visibility) {
		loveIconLayout.setVisibility(visibility);
	}

	/**
	 * Setting an icon also shows its layout, so callers need no separate call; hiding goes through
	 * setLoveIconLayoutVisible.
	 */
	public final void setLoveIconImageResource(int resId) {
		loveIcon.setImageResource(resId);
		loveIconLayout.setVisibility(VISIBLE);
	}

	public final void setLoveTextVisible(int visibility) {
		loveText.setVisibility(visibility);
	}

	public final void setLoveSelTextResource(int resId) {
		loveText.setText(resId);
		loveText.setVisibility(VISIBLE);
	}

	/**
	 * String form of setLoveSelTextResource; it also forces the love text visible.
	 */
	public final void setLoveSelText(String text) {
		loveText.setText(text);
		loveText.setVisibility(VISIBLE);
	}

	public final void setLoveTextBackgroundResource(int resId) {
		loveText.setBackgroundResource(resId);
	}

	/**
	 * Shows the number as decimal text (seat 3 shows "3") and makes the number visible.
	 */
	public final void setNumText(int seatNo) {
		numText.setText(String.valueOf(seatNo));
		numText.setVisibility(VISIBLE);
	}

	public final void setNumTextVisible(int visibility) {
		numText.setVisibility(visibility);
	}

	public final void setNumTextBackgroundResource(int resId) {
		numText.setBackgroundResource(resId);
	}

	public final void setNickTextBackgroundResource(int resId) {
		nickText.setBackgroundResource(resId);
	}

	/**
	 * The wing badge's image url; null or empty takes the wings off.
	 */
	public final void setWingStatus(String imageUrl) {
		if (TextUtils.isEmpty(imageUrl)) {
			// Clearing the drawable as well as hiding the view means the previous badge is not
			// kept while the wings are off.
			wingsImage.setImageDrawable(null);
			wingsImage.setVisibility(GONE);
		} else {
			wingsImage.setVisibility(VISIBLE);
			ImageLoaderHelper.displayImage(imageUrl, wingsImage);
		}
	}

	/**
	 * Shows the activity page given for this seat over it, or hides and clears the layer.
	 */
	public final void setWebConfig(ODVipSeatViewCtrl.WebConfig config) {
		// config must not be null. Both tests must pass, so a visible config with a null or empty
		// url is hidden just like an invisible one.
		if (config.visible && !TextUtils.isEmpty(config.url)) {
			webView.setVisibility(VISIBLE);
			webView.loadUrl(config.url);
		} else {
			webView.setVisibility(GONE);
			// Loading about:blank replaces the previous page, so it is not left loaded behind the
			// hidden layer.
			webView.loadUrl("about:blank");
		}
	}

	public final View getDatingRankLayout() {
		return datingRankLayout;
	}

	public final ImageView getmDatingRankCap() {
		return datingRankCap;
	}

	public final DatingLevelIconView getmDatingRankLv() {
		return datingRankLv;
	}

	public final OfflineWebView getDatingRankCapAnimation() {
		return datingRankCapAnimation;
	}

	public final View getMoodFace() {
		return moodFace;
	}
}
