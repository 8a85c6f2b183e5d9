/*
 * Base class for seat views. Subclasses supply the nickname text, thumbnail layout and image, and
 * speaking-wave view through abstract getters. The shared setters route to these getters and do
 * nothing when a getter returns null. A click on the seat goes to every registered observer that
 * implements SeatObserver. The speaking animation is started and stopped by setting the wave
 * view's running and progress fields directly and asking it to redraw.
 */
package com.tencent.od.app.fragment.vipseats.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.od.app.fragment.vipseats.animation.WaveAnimationView;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.common.image.ImageLoaderHelper;

public abstract class ODAbstractSeatView<T extends IODObservable.Observer>
		extends RelativeLayout implements IODObservable<T> {

	protected WaveAnimationView speakStateAnimView;
	/**
	 * Holds the registered observers. getObManager exposes it to satisfy IODObservable, and the
	 * click listener reads it.
	 */
	protected final IODObservable.ObManager<T> observers = new IODObservable.ObManager<>();
	protected ViewGroup parentLayout;
	/**
	 * Stays Normal unless the constructor that takes a ShowModel is used.
	 */
	protected ShowModel showModel = ShowModel.Normal;


	public ODAbstractSeatView(Context context) {
		super(context);
		setupClickListener(context, ShowModel.Normal);
	}

	public ODAbstractSeatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupClickListener(context, ShowModel.Normal);
	}

	public ODAbstractSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupClickListener(context, ShowModel.Normal);
	}

	public ODAbstractSeatView(Context context, ShowModel showModel) {
		super(context);
		this.showModel = showModel;
		setupClickListener(context, this.showModel);
	}


	protected void setupClickListener(Context context, final ShowModel showModel) {
		setOnClickListener(new OnClickListener() {
			public final void onClick(View v) {
				// The observer list is read when the click happens, so observers added after
				// construction are also notified.
				for (T seatObserver: ODAbstractSeatView.this.observers.getObservers()) {
					// Observers of type T that do not implement SeatObserver are skipped silently.
					if (seatObserver instanceof SeatObserver) {
						((SeatObserver) seatObserver).onSeatClick();
					}
				}
			}
		});
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	public final void setNickVisible(int visibility) {

		TextView nickView = getNickTextView();
		if (nickView != null) {
			nickView.setVisibility(visibility);
		}
	}

	public final void setThumbVisible(int visibility) {

		ImageView thumbView = getThumbImageView();
		if (thumbView != null) {
			thumbView.setVisibility(visibility);
		}
	}

	public void setNickName(String name) {

		TextView nickView = getNickTextView();
		if (nickView != null) {
			nickView.setText(name);
		}
	}

	public void setThumbLayoutBackgroundResource(int mGradeBg) {
		if (getThumbLayout() != null) {
			getThumbLayout().setBackgroundResource(mGradeBg);
		}
	}

	public final void setThumbImageDrawable(Drawable drawable) {

		ImageView thumbView = getThumbImageView();
		if (thumbView != null) {
			thumbView.setImageDrawable(drawable);
		}
	}

	public final void setThumbImageResource(int resId) {

		ImageView thumbView = getThumbImageView();
		if (thumbView != null) {
			thumbView.setImageResource(resId);
		}
	}

	public final void setThumbImageURL(String url) {

		ImageView thumbView = getThumbImageView();
		if (thumbView != null) {
			ImageLoaderHelper.displayImage(url, thumbView);
		}
	}

	public final void setThumbImageURLWithPlaceholder(String url, Drawable placeholder) {

		ImageView thumbView = getThumbImageView();
		if (thumbView != null) {
			Drawable curDrawable = thumbView.getDrawable();
			// When the thumbnail already shows an image, that image is passed as the first
			// drawable argument, so it stays in view while the new URL loads. Otherwise the given
			// placeholder fills both drawable arguments.
			if (curDrawable == null) {
				ImageLoaderHelper.displayImage(url, thumbView, placeholder, placeholder);
			} else {
				ImageLoaderHelper.displayImage(url, thumbView, curDrawable, placeholder);
			}
		}
	}


	public final void startSpeakAnim() {

		if (getSpeakStateAnimView() != null) {
			WaveAnimationView waveView = getSpeakStateAnimView();
			// Does nothing if the wave is already running, so repeated calls do not restart it.
			// Otherwise it sets progress to 0 and redraws, so the wave starts from the beginning.
			if (!waveView.running) {
				waveView.running = true;
				waveView.progress = 0;
				waveView.invalidate();
			}
		}
	}

	public final void stopSpeakAnim() {

		if (getSpeakStateAnimView() != null) {
			WaveAnimationView waveView = getSpeakStateAnimView();
			// Does nothing if the wave is already stopped. Otherwise it resets progress to 0 and
			// redraws.
			if (waveView.running) {
				waveView.running = false;
				waveView.progress = 0;
				waveView.invalidate();
			}
		}
	}

	public final void removeSpeakStateAnimView() {

		// The wave view is removed only when both parentLayout and the field are set. The field is
		// cleared in every case, even when nothing was removed.
		if (parentLayout != null && speakStateAnimView != null) {
			parentLayout.removeView(speakStateAnimView);
		}
		speakStateAnimView = null;
	}

	@Override
	public IODObservable.ObManager<T> getObManager() {
		return observers;
	}

	public abstract TextView getNickTextView();

	public abstract ViewGroup getThumbLayout();

	public abstract WaveAnimationView getSpeakStateAnimView();

	public abstract ImageView getThumbImageView();


	/**
	 * Receives onSeatClick from the click listener set up in setupClickListener.
	 */
	public interface SeatObserver extends IODObservable.Observer {

		void onSeatClick();
	}

	public enum ShowModel {
		Normal,
		TruthGame
	}
}
