/*
 * Plays a queue of two-seat pairing animations in one frameless, non-cancelable dialog. show and
 * addPair put seat pairs into a queue. Once the dialog appears, two seat views are built. For each
 * pair taken from the queue, they slide toward each other under a ValueAnimator whose every frame
 * goes to setSeatOffset. When the slide ends, a web animation is loaded into the OfflineWebView,
 * and its "onStop" bridge event takes the next pair. When a poll finds the queue empty, the dialog
 * dismisses itself 500 ms later.
 */
package com.tencent.od.app.fragment.vipseats.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.od.app.BaseDialogFragment;
import com.tencent.od.assets.AssetExtractor;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.od.kernel.dating.Seat;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.resources.ResourceIds;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Show an animation that combine two seat photo and nicknames.
 */
public final class SeatPairAnimationDialog extends BaseDialogFragment {
    /**
     * One shared dialog. show reuses it only while its dialog is still showing, otherwise it
     * creates a new one. release() clears it.
     */
    private static SeatPairAnimationDialog instance = null;

    // Pairs that pending on animation.
    private final ConcurrentLinkedQueue<Pair<Seat, Seat>> pendingPairs = new ConcurrentLinkedQueue<>();

    // Variant number during animation.
    private int variant;

    /**
     * Plays the second stage of each pair. animationEndListener installs its JS bridge listener
     * for each pair, and the "onStop" handler removes it again.
     */
    private OfflineWebView webView;
    /**
     * Root FrameLayout of the layout. The two seat views are added to it on show, and their
     * margins inside it are what setSeatOffset animates.
     */
    private FrameLayout container;

    /**
     * Both are created in the show callback and stay null until then. The animator listeners and
     * setSeatOffset dereference them, so they can only run after that callback has built the
     * views.
     */
    private SeatView leftSeatView;
    private SeatView rightSeatView;

    /**
     * Full display size, read once in onCreate; the width sets distToMid.
     */
    private int screenWidth;
    private int screenHeight;

    private int seatWidth;
    private int seatMargin;
    /**
     * End value of the slide in pixels, computed in onCreate.
     */
    private int distToMid;

    /**
     * Dismisses any shared dialog, then reuses it only while its dialog still reports showing;
     * otherwise it builds a new one. On reuse, pairs still queued from an earlier call stay ahead
     * of the new ones. pairs must not be null, since isEmpty is called on it. Returns null only
     * when manager is null.
     */
    public static SeatPairAnimationDialog show(FragmentManager manager,
                                                List<Pair<Seat, Seat>> pairs,
                                                DismissListener listener) {
        if(manager == null)
            return null;
        dismissCurrent();
        if(instance == null || instance.getDialog() == null || !instance.getDialog().isShowing())
            instance = new SeatPairAnimationDialog();

        instance.setDismissListener(listener);

        final SeatPairAnimationDialog dialog = instance;
        if (!pairs.isEmpty())
            dialog.pendingPairs.addAll(pairs);

        // Shown under the fixed tag "AnimationDialog". The show listener installed in onCreateView
        // then starts the first pair.
        dialog.show(manager, "AnimationDialog");
        return instance;
    }

    /**
     * Dismisses the shared instance but keeps the reference, so show can still test whether its
     * dialog is showing. Returns that instance, or null if none exists.
     */
    public static SeatPairAnimationDialog dismissCurrent() {
        if(instance == null)
            return null;
        instance.dismiss();
        return instance;
    }

    /**
     * Dismisses and forgets the shared instance, so the next show builds a new one.
     */
    public static void release() {
        dismissCurrent();
        instance = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so the dialog ends through the queue running out or through
        // dismissCurrent or release.
        setStyle(DialogFragment.STYLE_NO_FRAME, ResourceIds.Style.OD_Seat_Pair_Animation_Dialog);
        setCancelable(false);

        final Resources resources = getResources();
        seatWidth = resources.getDimensionPixelSize(ResourceIds.Dimen.od_vip_seats_animation_seat_width);
        seatMargin = resources.getDimensionPixelSize(ResourceIds.Dimen.od_vip_seats_animation_seat_margin);
        Point size = new Point();
        // getActivity() must be non-null here. The size is read once and is not recomputed while
        // this fragment lives.
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // Half the screen width plus a dimension. For example, a 1080 px wide screen with a 20 px
        // dimension gives 540 + 20 = 560.
        distToMid = (screenWidth / 2) + resources.getDimensionPixelSize(ResourceIds.Dimen.od_vip_seats_animation_dist_to_mid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a FrameLayout with id root and an OfflineWebView with id
        // animation_part_2, or these casts throw.
        View view = inflater.inflate(ResourceIds.Layout.od_dialog_seat_pair_animation, container, false);

        this.container = (FrameLayout) view.findViewById(ResourceIds.Id.root);
        webView = (OfflineWebView) view.findViewById(ResourceIds.Id.animation_part_2);
        // For a DialogFragment shown with show(), the dialog already exists at this point, so the
        // setup can be attached to its show callback.
        final Dialog dialog = getDialog();
        if(dialog != null) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // All of the setup, including starting the first pair, happens only when host
                    // is non-null.
                    if(host != null) {
                        final FrameLayout container = SeatPairAnimationDialog.this.container;
                        if(container != null) {
                            // Removes any views left from an earlier show before the two fresh
                            // seat views are added.
                            container.removeAllViewsInLayout();

                            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(seatWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
                            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(seatWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
                            // These starting margins and the centre-vertical gravity are replaced
                            // by setSeatOffset(0), which uses bottom gravity, before the first
                            // slide begins.
                            lp1.setMargins(0, 0, -seatWidth, 0);
                            lp2.setMargins(-seatWidth, 0, 0, 0);
                            lp1.gravity = Gravity.CENTER_VERTICAL;
                            lp2.gravity = Gravity.CENTER_VERTICAL;

                            leftSeatView = new LeftSeatView(getActivity());
                            container.addView(leftSeatView, lp1);
                            rightSeatView = new RightSeatView(getActivity());
                            container.addView(rightSeatView, lp2);

                            // Where the two seats overlap, the right seat view is drawn over the
                            // left one.
                            rightSeatView.bringToFront();
                            // Both stay hidden until a pair's users are set and the slide starts.
                            leftSeatView.setVisibility(View.INVISIBLE);
                            rightSeatView.setVisibility(View.INVISIBLE);

                            // An alpha of 1 out of 255 leaves the web view almost fully
                            // transparent.
                            if (webView != null)
                                webView.setBackgroundColor(Color.argb(1,255,0,0));
                        }

                        // After show, start animation.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Check next animation
                                Pair<Seat,Seat> pair = pendingPairs.poll();
                                // The first pair starts 100 ms after show. If the queue is already
                                // empty then, the dialog closes 500 ms later.
                                if(pair == null) {
                                    // No more pairs, close the dialog.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            SeatPairAnimationDialog.this.dismiss();
                                        }
                                    }, 500);
                                } else {
                                    // The first seat's type (its stage) selects the web animation folder.
                                    variant = pair.first.getSeatType();
                                    // Both seats of the pair must be non-null. A null user leaves
                                    // that seat view unchanged, because SeatView.setUser ignores
                                    // null.
                                    Pair<IODUser,IODUser> users = new Pair<>(pair.first.getUser(), pair.second.getUser());
                                    // Offset 0 puts each seat one seat width past the container
                                    // edge it is anchored to before it becomes visible.
                                    setSeatOffset(0);
                                    leftSeatView.setUser(users.first);
                                    rightSeatView.setUser(users.second);
                                    // The slide runs from 0 to distToMid over 680 ms, eased by
                                    // EaseIntEvaluator. Every frame goes to setSeatOffset, and the
                                    // end hands over to the web stage in animationEndListener.
                                    ValueAnimator v1 = ValueAnimator.ofInt(0, distToMid);
                                    v1.setDuration(680);
                                    v1.setRepeatCount(0);
                                    v1.setEvaluator(new EaseIntEvaluator());
                                    v1.addListener(animationEndListener);
                                    v1.addUpdateListener(animationUpdateListener);

                                    leftSeatView.setVisibility(View.VISIBLE);
                                    rightSeatView.setVisibility(View.VISIBLE);
                                    v1.start();
                                }
                            }
                        }, 100);
                    }
                }
            });
        }

        return view;
    }

    /**
     * Appends a pair unless a queued pair already has the same first and the same second seat by
     * isSameSeat. Order counts, so (A,B) and (B,A) are both kept, and queued entries with a null
     * member never match. pair must be non-null. Returns this for chaining; a pair added during an
     * animation is taken at the next poll.
     */
    public SeatPairAnimationDialog addPair(Pair<Seat, Seat> pair) {
        boolean contains = false;
        for (Pair<Seat, Seat> p : pendingPairs) {
            if (p != null && p.first != null && p.second != null) {
                if (p.first.isSameSeat(pair.first) && p.second.isSameSeat(pair.second)) {
                    contains = true;
                    break;
                }
            }
        }

        if (!contains)
            pendingPairs.add(pair);
        return this;
    }

    /**
     * Runs when a pair's slide ends. It either starts the web stage or, without host or a base
     * URL, moves straight on to the next pair.
     */
    private final Animator.AnimatorListener animationEndListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(final Animator a) {
            // The finished animator is dropped after this. Each new pair's animator gets both
            // shared listeners added again.
            a.removeAllListeners();
            if(a instanceof ValueAnimator)
                ((ValueAnimator)a).removeAllUpdateListeners();
            // Sets the resting position to distToMid explicitly, whatever the last update value
            // was.
            setSeatOffset(distToMid);
            // Installed before the page loads. Only scheme "fanvas" with event "onStop" is acted
            // on; all other events are ignored.
            webView.setJsBridgeListener(new IJsBridgeListener() {
                @Override
                public void onJsEvent(String scheme, String event, Map<String, String> params) {
                    switch (scheme) {
                        case "fanvas":
                            switch(event) {
                                case "onStop":
                                    // Detaching first means a later event from the old page can't
                                    // advance the queue a second time. The page is then cleared
                                    // before the next pair.
                                    webView.setJsBridgeListener(null);
                                    webView.loadUrl("");
                                    // Check next animation
                                    Pair<Seat,Seat> pair = pendingPairs.poll();
                                    if(pair == null) {
                                        // No more pairs, close the dialog.
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                SeatPairAnimationDialog.this.dismiss();
                                            }
                                        }, 500);
                                    } else {
                                        // Same per-pair start as in the show callback. This slide
                                        // ends back in this listener, which installs a fresh
                                        // bridge listener.
                                        variant = pair.first.getSeatType();
                                        Pair<IODUser,IODUser> users = new Pair<>(pair.first.getUser(), pair.second.getUser());
                                        setSeatOffset(0);
                                        leftSeatView.setUser(users.first);
                                        rightSeatView.setUser(users.second);
                                        ValueAnimator v1 = ValueAnimator.ofInt(0, distToMid);
                                        v1.setDuration(680);
                                        v1.setRepeatCount(0);
                                        v1.setEvaluator(new EaseIntEvaluator());
                                        v1.addListener(animationEndListener);
                                        v1.addUpdateListener(animationUpdateListener);

                                        leftSeatView.setVisibility(View.VISIBLE);
                                        rightSeatView.setVisibility(View.VISIBLE);
                                        v1.start();
                                    }

                                    break;
                            }
                            break;
                    }
                }
            });
            String webDir = null;
            // variant comes from the first seat of the current pair: 2 selects folder B, while 1
            // and any other value select A.
            switch(variant) {
                case 1:
                    webDir = "VipUser_SWF_ID_" + "A";
                    break;
                case 2:
                    webDir = "VipUser_SWF_ID_" + "B";
                    break;
                default:
                    webDir = "VipUser_SWF_ID_" + "A";
                    break;
            }
            // Without host there is no web stage. The next pair starts at once, or the dialog
            // closes 500 ms later if the queue is empty.
            if (host == null) {
                // Check next animation
                Pair<Seat,Seat> pair = pendingPairs.poll();
                if(pair == null) {
                    // No more pairs, close the dialog.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SeatPairAnimationDialog.this.dismiss();
                        }
                    }, 500);
                } else {
                    variant = pair.first.getSeatType();
                    Pair<IODUser,IODUser> users = new Pair<>(pair.first.getUser(), pair.second.getUser());
                    setSeatOffset(0);
                    leftSeatView.setUser(users.first);
                    rightSeatView.setUser(users.second);
                    ValueAnimator v1 = ValueAnimator.ofInt(0, distToMid);
                    v1.setDuration(680);
                    v1.setRepeatCount(0);
                    v1.setEvaluator(new EaseIntEvaluator());
                    v1.addListener(animationEndListener);
                    v1.addUpdateListener(animationUpdateListener);

                    leftSeatView.setVisibility(View.VISIBLE);
                    rightSeatView.setVisibility(View.VISIBLE);
                    v1.start();
                }
            } else{
                String url = AssetExtractor.getFanvasUrl(host);
                if (url != null) {
                    // For example, a base URL U with variant 2 loads U/VipUser_SWF_ID_B/swf.html.
                    // The next pair then waits for that page's onStop event.
                    final String fullUrl = url + "/" + webDir + "/" + "swf.html";
                    webView.loadUrlViaBridge(fullUrl);
                } else {
                    // Check next animation
                    Pair<Seat,Seat> pair = pendingPairs.poll();
                    // No base URL was found, so the web stage is skipped just as when host is
                    // null.
                    if(pair == null) {
                        // No more pairs, close the dialog.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SeatPairAnimationDialog.this.dismiss();
                            }
                        }, 500);
                    } else {
                        variant = pair.first.getSeatType();
                        Pair<IODUser,IODUser> users = new Pair<>(pair.first.getUser(), pair.second.getUser());
                        setSeatOffset(0);
                        leftSeatView.setUser(users.first);
                        rightSeatView.setUser(users.second);
                        ValueAnimator v1 = ValueAnimator.ofInt(0, distToMid);
                        v1.setDuration(680);
                        v1.setRepeatCount(0);
                        v1.setEvaluator(new EaseIntEvaluator());
                        v1.addListener(animationEndListener);
                        v1.addUpdateListener(animationUpdateListener);

                        leftSeatView.setVisibility(View.VISIBLE);
                        rightSeatView.setVisibility(View.VISIBLE);
                        v1.start();
                    }
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };
    /**
     * The values are Integer because the animator is built with ofInt; each one moves both seats.
     */
    private final ValueAnimator.AnimatorUpdateListener animationUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            final Integer val = (Integer) valueAnimator.getAnimatedValue();
            setSeatOffset(val);
        }
    };

    /**
     * The left view is anchored bottom-right with right margin offset − seatWidth, and the right
     * view bottom-left with left margin offset − seatWidth. With seatWidth 200, offset 0 gives
     * margins of −200, just past each anchor edge. Offset 560 gives 360, so in a 1080 px container
     * the left view spans x 520–720 and the right view 360–560, overlapping by 40 px.
     */
    private void setSeatOffset(int offset) {
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) leftSeatView.getLayoutParams();
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) rightSeatView.getLayoutParams();

        // Fallback only: once the show callback has added the views, both already have FrameLayout
        // params.
        if (lp1 == null)
            lp1 = new FrameLayout.LayoutParams(seatWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (lp2 == null)
            lp2 = new FrameLayout.LayoutParams(seatWidth, FrameLayout.LayoutParams.WRAP_CONTENT);


        // left
        lp1.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp1.leftMargin = 0;
        lp1.rightMargin = offset - seatWidth;

        // right
        lp2.gravity = Gravity.BOTTOM | Gravity.LEFT;
        lp2.leftMargin = offset - seatWidth;
        lp2.rightMargin = 0;

        leftSeatView.setLayoutParams(lp1);
        rightSeatView.setLayoutParams(lp2);
    }
}
