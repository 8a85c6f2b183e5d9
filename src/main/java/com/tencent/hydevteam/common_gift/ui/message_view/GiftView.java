/*
 * Shows one gift message as a banner with the sender name, a gift logo loaded by URL, an animated
 * send counter and a "*count" label sized to fit the screen. inflateLayout fills the child view
 * fields and builds the pulsing alpha animation, and runAnimation needs it to have run first. Each
 * runAnimation call picks background, light background and movie settings from
 * GiftMessageViewFactory by animation type and sizes the backgrounds from the digit count. It then
 * either plays the full entry animations, when the view is not yet visible, or only re-pops the
 * count label. Once the logo image has loaded or failed, startEmptyAnim wobbles the logo and
 * schedules movie frames on the MovieManager that runAnimation set up, and detaching from the
 * window stops that manager.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.resources.ResourceIds;
import com.tencent.hydevteam.common_gift.ui.message_view.movie.MovieConfig;
import com.tencent.hydevteam.common_gift.ui.message_view.movie.MovieManager;
import com.tencent.hydevteam.common_gift.ui.message_view.movie.MovieSurfaceView;

import java.util.Timer;
import com.tencent.hy.common.widget.ValueText;

/**
 * Gift message banner showing the sender, gift logo and a "*count" text. inflateLayout must run before
 * runAnimation, because the child views stay null until then.
 */
public class GiftView extends FrameLayout {
    private TextView senderName;
    ImageView giftLogo;
    private ValueText sendCount;
    private View startEmptyView;
    private TextView giftCount;
    /** bg_light background */
    View lightBg;
    public MovieConfig movieInfo;
    /**
     * Receives the surface view, movie config and a new Timer in runAnimation; startEmptyAnim
     * schedules frames on it and onDetachedFromWindow stops it.
     */
    MovieManager movieManager = new MovieManager();
    /**
     * Settings from the latest runAnimation, null before the first call or when the factory
     * returns null; HideOnEndCallback checks it before stopping the circle background drawable.
     */
    GiftAnimInfo animInfo;
    /** round bg  */
    View senderGiftBg;
    /**
     * Pixel width given to senderGiftBg in runAnimation; updateCountText subtracts it from
     * availableWidth to bound the label.
     */
    private int giftWidth;
    /**
     * Screen width minus 30 dp, computed in inflateLayout.
     */
    private int availableWidth;
    private DisplayImageOptions displayImageOptions = null;
    /**
     * No code in this class changes it from true; it gates movie playback in startEmptyAnim.
     */
    private boolean movieEnabled = true;
    /** text style */
    private Typeface typeface;

    /** text size */
    private int textSize = 35;
    /**
     * Built in inflateLayout: fades lightBg between half and full opacity every 220 ms, reversing
     * without end; runAnimation starts it only when a light background resource is given.
     */
    private Animation alphaAnimation;

    /**
     * Called by HideOnEndCallback after the view is hidden; while it is null that callback does
     * nothing.
     */
    OnEndListener listener = null;

    /**
     * No child views exist after construction; inflateLayout must run before runAnimation.
     */
    public GiftView(Context context) {
        super(context);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stops the MovieManager when the view leaves the window, ending movie playback started by
     * startEmptyAnim.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (movieManager != null)
            movieManager.stop();
    }

    /**
     * Does nothing in the layout editor, so the child view fields and alphaAnimation then stay
     * null.
     */
    public void inflateLayout(Context context, int resource) {
        if (isInEditMode()) return;
        // init the view
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(resource, this, true);
        senderName = (TextView) findViewById(ResourceIds.Id.sender_name);
        giftLogo = (ImageView) findViewById(ResourceIds.Id.gift_logo);
        sendCount = (ValueText) findViewById(ResourceIds.Id.send_count);
        startEmptyView = findViewById(ResourceIds.Id.start_empty_view);
        giftCount = (TextView) findViewById(ResourceIds.Id.gift_count);
        senderGiftBg = findViewById(ResourceIds.Id.sender_gift_bg);
        lightBg = findViewById(ResourceIds.Id.bg_light);

        // init the animations.
        // using alpha animations for lightBg.
        alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setDuration(220);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        // Example: a 1080 px wide screen at density 3 leaves 1080 - 90 = 990 px for the banner and
        // count label.
        availableWidth = getContext().getResources().getDisplayMetrics().widthPixels - dpToPx(getContext(), 30);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 46 dp at density 2.75 is
     * 126.5 + 0.5, which gives 127 px.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) (dp * ((double) context.getResources().getDisplayMetrics().density) + 0.5);
    }

    /**
     * Clears the alpha, scale, translation and rotation left by earlier property animations and
     * moves the pivot to the measured centre; runAnimation calls it before re-popping an already
     * visible banner.
     */
    public static void resetView(View view) {
        view.setAlpha(1.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        // view rotation.
        view.setRotation(0.0f);
        view.setRotationY(0.0f);
        view.setRotationX(0.0f);
        // set the pivot point to the center of the target view.
        view.setPivotX(view.getMeasuredWidth() / 2.0f);
        view.setPivotY(view.getMeasuredHeight() / 2.0f);
    }

    /**
     * Number of characters in the decimal count, e.g. 1314 gives 4; a minus sign counts as one
     * character.
     */
    private static int calcBgLength(int giftCount) {
        return String.valueOf(giftCount).length();
    }


    /**
     * The circle background grows 10.56 dp per digit, so three digits give 225 + 31.68 = 256.68 dp
     * before conversion to pixels.
     */
    private static int calcCircleBgWidth(Context context, int giftCount) {
        return dpToPx(context, 225 + 10.56f * calcBgLength(giftCount));
    }

    /**
     * Same scheme with a 235 dp base, used for every background other than the circle.
     */
    private static int calcCustomBgWidth(Context context, int giftCount) {
        return dpToPx(context, 235 + 10.56f * calcBgLength(giftCount));
    }

    private static int calcCustomImageSize(Context context) {
        return dpToPx(context, 46);
    }

    /**
     * graphCount is shown by the send counter and sizes the background, while giftCount is the
     * "*count" label value; a null giftEvent is only logged.
     */
    public void runAnimation(final MessageItem giftEvent, final int graphCount, final int giftCount, final int animationType) {
        if (giftEvent == null) {
            Log.i("combo_gift", "run_animation_fail(null == giftEvent)");
        }
        if (giftEvent != null) {
            bringToFront();
            // Shows the final number at once; when giftCount is 1 or less, the animator below
            // restarts the count from 1.
            sendCount.setNumber(graphCount);
            // The do-while(false) lets a null animInfo skip all background setup through break
            // while the count steps after the loop still run.
            do {
                animInfo = GiftMessageViewFactory.createView(getContext(), animationType);
                if (animInfo == null) {
                    break;
                }
                movieInfo = animInfo.movieConfig;
                MovieManager manager = movieManager;
                MovieSurfaceView movieView = (MovieSurfaceView) findViewById(ResourceIds.Id.movie);
                MovieConfig movieConfig = animInfo.movieConfig;
                // The movie is wired only when the layout has a movie surface and the settings
                // carry a movie config; otherwise config is cleared, so startEmptyAnim plays
                // nothing.
                if (movieView != null && movieConfig != null) {
                    manager.surfaceView = movieView;
                    manager.config = movieConfig;
                    // A new Timer on each call; startEmptyAnim schedules the frame task on it.
                    manager.timer = new Timer();
                } else {
                    manager.config = null;
                }
                senderGiftBg.setBackgroundResource(animInfo.backgroundRes);
                final int imageSize = calcCustomImageSize(getContext());
                // The circle background is started as an AnimationDrawable, and its height follows
                // a 505:132 ratio but never drops below the 46 dp image size; e.g. at density 2
                // with three digits, width 513 px gives max(513*132/505 = 134, 92) = 134 px.
                if (animInfo.backgroundRes == ResourceIds.Drawable2.common_gift_circle_bg) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)senderGiftBg.getLayoutParams();
                    layoutParams.width =  calcCircleBgWidth(getContext(), graphCount);
                    layoutParams.height = Math.max(layoutParams.width * 132 / 505, imageSize);
                    senderGiftBg.setLayoutParams(layoutParams);
                    giftWidth = layoutParams.width;
                    FrameLayout.LayoutParams lightBackgroundLayout = (FrameLayout.LayoutParams)lightBg.getLayoutParams();
                    // The light background extends 26 dp beyond the banner width.
                    lightBackgroundLayout.width = layoutParams.width + dpToPx(getContext(), 26);
                    lightBg.setLayoutParams(lightBackgroundLayout);

                    // The leading spacer is 40 dp for the circle background and 50 dp for the
                    // others.
                    RelativeLayout.LayoutParams emptyViewLayoutParams = (RelativeLayout.LayoutParams)startEmptyView.getLayoutParams();
                    emptyViewLayoutParams.width = dpToPx(getContext(), 40);
                    startEmptyView.setLayoutParams(emptyViewLayoutParams);
                    ((AnimationDrawable)senderGiftBg.getBackground()).start();
                } else {
                    // Other backgrounds use the 235 dp base width and a fixed 46 dp height.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)senderGiftBg.getLayoutParams();
                    layoutParams.width = calcCustomBgWidth(getContext(), graphCount);
                    layoutParams.height = imageSize;
                    senderGiftBg.setLayoutParams(layoutParams);
                    giftWidth = layoutParams.width;

                    FrameLayout.LayoutParams lightBackgroundLayout = (FrameLayout.LayoutParams)lightBg.getLayoutParams();
                    lightBackgroundLayout.width = layoutParams.width + dpToPx(getContext(), 26);
                    lightBg.setLayoutParams(lightBackgroundLayout);

                    RelativeLayout.LayoutParams emptyViewLayoutParams = (RelativeLayout.LayoutParams)startEmptyView.getLayoutParams();
                    emptyViewLayoutParams.width = dpToPx(getContext(), 50);
                    startEmptyView.setLayoutParams(emptyViewLayoutParams);
                }

                // -1 means there is no light background
                if (animInfo.lightBgRes == -1) {
                    // A transparent colour replaces any earlier light resource, and the pulse is
                    // not started here.
                    lightBg.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                } else {
                    lightBg.setBackgroundResource(animInfo.lightBgRes);
                    // Starts the endless pulse; HideOnEndCallback clears it when the banner ends.
                    lightBg.startAnimation(alphaAnimation);
                }
            } while (false);

            // The counter counts up from 1 to graphCount only when giftCount is 1 or less.
            if (giftCount <= 1) {
                // play animation for counter
                ValueText counter = sendCount;
                // ObjectAnimator drives ValueText through its "number" property; the animator is
                // stored on the counter's animator field.
                counter.animator = ObjectAnimator.ofInt(counter, "number", 1, graphCount);
                // Duration is 500 ms per digit beyond the first plus 100 ms, e.g. 520 gives
                // (3-1)*500+100 = 1100 ms, and 1 to 9 give 100 ms.
                counter.animator.setDuration((String.valueOf(Math.abs(graphCount)).length() - 1) * 500 + 100);
                counter.animator.setInterpolator(new AccelerateDecelerateInterpolator());
                counter.animator.start();
            }

            // Runs even when animInfo was not found, so the label text and size are refreshed on
            // every call with an event.
            updateCountText(giftCount);

            // An invisible banner gets the full entry: image load, bounce-in, sender name and
            // label animations; a visible one only resets and re-pops the label.
            if (getVisibility() != VISIBLE) {
                Log.i("combo_gift", String.format("run_animation(in,id=%d, count=%d, show_count=%d, seq=%d)",
                        giftEvent.id, giftEvent.count, giftCount, giftEvent.comboId));
                // The logo wobble and movie start only once the image has loaded or failed; a
                // cancelled load starts neither.
                ImageLoader.getInstance().displayImage(giftEvent.imageUrl, giftLogo, getGiftDisplayImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        startEmptyAnim();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        startEmptyAnim();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
                setVisibility(VISIBLE);
                //using bounce animation at first view time.
                YoYo.with(Techniques.BounceInLeft).duration(500).playOn(this);
                String nameText = giftEvent.senderName;
                // A null or empty name becomes an empty string.
                if (TextUtils.isEmpty(nameText))
                    nameText = "";
                senderName.setText(new StringBuffer(nameText));
                // With giftCount 1, the banner slides in and the label is made visible at its
                // start. At its end the label pops at once if giftEvent.offset is set and not
                // (0,0); otherwise the logo slides in first and the label pops after it.
                if (giftCount == 1) {
                    YoYo.with(Techniques.SlideInLeft).duration(300).onEnd(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            if (giftEvent.offset != null && 
                                    !giftEvent.offset.equals(0.0f, 0.0f)) {
                                YoYo.with(new FadeScaleAnimator()).duration(300).playOn(GiftView.this.giftCount);
                            } else {
                                YoYo.with(Techniques.SlideInLeft).duration(300).onEnd(new YoYo.AnimatorCallback() {
                                    @Override
                                    public void call(Animator animator) {
                                        YoYo.with(new FadeScaleAnimator()).duration(300).playOn(GiftView.this.giftCount);
                                    }
                                }).playOn(giftLogo);
                            }
                        }
                    }).onStart(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            GiftView.this.giftCount.setVisibility(VISIBLE);
                        }
                    }).playOn(this);
                } else {
                    // Any other count only pops the label, with no slide-in.
                    YoYo.with(new FadeScaleAnimator()).duration(300).playOn(this.giftCount);
                }
            } else {
                Log.i("combo_gift", String.format("run_animation(vis,id=%d, count=%d, show_count=%d, seq=%d)",
                        giftEvent.id, giftEvent.count, giftCount, giftEvent.comboId));
                // Stops any view animation on the label and undoes leftover transforms on the
                // banner before a shorter 200 ms pop.
                this.giftCount.clearAnimation();
                GiftView.resetView(this);
                YoYo.with(new FadeScaleAnimator()).duration(200).playOn(this.giftCount);
            }
        }
    }

    /**
     * Wobbles the logo between -8 and 10 degrees about its bottom centre at 200 ms per swing,
     * three swings in all (one run plus two reversed repeats).
     */
    private void startEmptyAnim() {
        RotateAnimation animation = new RotateAnimation(-8, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(200);
        animation.setRepeatCount(2);
        animation.setRepeatMode(Animation.REVERSE);
        giftLogo.startAnimation(animation);
        if (movieEnabled) {
            // start playing the movie frames on the timer
            MovieManager manager = movieManager;
            // Both fields are set only when runAnimation found a movie view and config; reset
            // rewinds the config, and the new FrameTask then runs at once and every
            // config.interval ms on the timer.
            if (manager.config != null && manager.surfaceView != null) {
                manager.config.reset();
                manager.task = manager.new FrameTask();
                manager.timer.schedule(manager.task, 0L, manager.config.interval);
            }
        }
    }

    /**
     * get displayImageOptions
     */
    public DisplayImageOptions getGiftDisplayImageOptions() {
        // Built on first use and reused afterwards: memory and disk caching on, EXIF ignored, and
        // the default gift drawable shown on failure.
        if (displayImageOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.considerExifParams(false);
            builder.showImageOnFail(ResourceIds.Drawable2.ic_default_gift);
            displayImageOptions = builder.build();
        }
        return displayImageOptions;
    }
    
    /* count text and scale by size and length */
    private void updateCountText(int count) {
        // add style.
        if (typeface == null) {
            // Font, starting size and colour are applied only while typeface is null; if loading
            // fails, typeface stays null and this block runs again on the next call.
            typeface = loadTypeface(getContext(), "GothamRounded-BookItalic.ttf");
            giftCount.setTypeface(typeface);
            giftCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            giftCount.setTextColor(getResources().getColor(ResourceIds.Color.main_activity_bkg));
        }

        // Each call starts again from 35 dip.
        textSize = 35;
        // Counts above 100 shrink one dip at a time, down to 17, until "*count" fits; at 17 it
        // stays even if still too wide, while counts of 100 or less use 35 dip.
        if (count > 100) {
            for (int i = textSize; i >= 17; --i) {
                textSize = i;
                giftCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                // E.g. with availableWidth 990 and giftWidth 513, the text must measure under 477
                // px.
                if (giftCount.getPaint().measureText("*" + count) < availableWidth - giftWidth) {
                    break;
                }
            }
        } else {
            giftCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }

        giftCount.setText("*" + count);
        // Undoes any scaling left on the logo.
        giftLogo.setScaleX(1);
        giftLogo.setScaleY(1);
    }

    /**
     * Looks under the fonts folder in assets; any exception is printed and null is returned.
     */
    private static Typeface loadTypeface(Context context, String fontFileName) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeface;
    }

    /** called on finish */
    public interface OnEndListener {
        /**
         * Invoked by HideOnEndCallback after the banner has been made invisible.
         */
        void onEnd();
    }

    /**
     * Pop effect played through YoYo: fades in from 0 while scaling both axes from 2x through 0.9
     * and 1.05, ending at 0.8.
     */
    public final class FadeScaleAnimator extends BaseViewAnimator {
        @Override
        public void prepare(View view) {
            // Clears any running view Animation so it does not run alongside these property
            // animators.
            view.clearAnimation();
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1, 1, 1),
                    ObjectAnimator.ofFloat(view, "scaleX", 2.0f, 0.9f, 1.05f, 0.8f),
                    ObjectAnimator.ofFloat(view, "scaleY", 2.0f, 0.9f, 1.05f, 0.8f));
        }
    }
}
