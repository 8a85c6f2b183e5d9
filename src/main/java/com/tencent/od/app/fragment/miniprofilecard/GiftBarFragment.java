/*
 * Shows a horizontal row of gifts meant for one user in one room and lets the viewer send one from
 * a popup. newInstance stores room id, user id and user name in the arguments, which onCreate
 * reads back. onCreateView builds the RecyclerView with a spacing decoration and a GiftAdapter,
 * and binds a GiftPresenterImpl whose updateGifts callback fills the adapter. Tapping a gift shows
 * a GiftPreviewPopup centred on it; the popup is kept and reused, and its send action goes to a
 * GiftSendHandler that reads this fragment's ids, name, lastSendTime and Refreshable host.
 */
package com.tencent.od.app.fragment.miniprofilecard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.od.app.fragment.gift.Refreshable;
import com.tencent.od.common.log.ODLog;
import com.tencent.resources.ResourceIds;

import java.util.List;

public class GiftBarFragment extends Fragment implements GiftAdapter.OnGiftClickListener, GiftPresenter.Callback {
    /**
     * Time in ms of the last accepted send; GiftSendHandler reads and updates it to space presses
     * apart.
     */
    long lastSendTime;

    String userName;

    long userId;

    static final String TAG = GiftBarFragment.class.getSimpleName();

    private int itemSpacing;

    /**
     * Host to refresh after a send; set in onAttach only when the host implements Refreshable,
     * cleared in onDetach.
     */
    Refreshable listener;
    long roomId;
    private RecyclerView recyclerView;

    private GiftAdapter adapter;

    private GiftPresenter presenter;

    public static GiftBarFragment newInstance(long userId, String userName, long roomId) {
        GiftBarFragment giftBarFragment = new GiftBarFragment();
        Bundle args = new Bundle();
        // The keys written here must match those read in onCreate exactly.
        args.putLong("giftbar_roomId", roomId);
        args.putLong("gifbar_userId", userId);
        args.putString("gifbar_userName", userName);
        giftBarFragment.setArguments(args);
        return giftBarFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getLong("gifbar_userId");
            userName = args.getString("gifbar_userName");
            roomId = args.getLong("giftbar_roomId");
        } else {
            // Without arguments the ids stay 0, which GiftSendHandler treats as nothing to send.
            ODLog.logDebug(TAG, TAG + " created with no arguments!");
        }
        itemSpacing = getResources().getDimensionPixelSize(ResourceIds.Dimen.gif_bar_item_interval);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RecyclerView rv = new RecyclerView(getActivity());
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only items after the first get a left gap, so with a spacing of 8 px the first
                // item starts flush and each later one sits 8 px after its neighbour.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.set(itemSpacing, 0, 0, 0);
                }

            }
        });
        adapter = new GiftAdapter(rv);
        adapter.listener = this;
        rv.setAdapter(adapter);

        presenter = new GiftPresenterImpl();
        presenter.bindView(this);
        this.recyclerView = rv;
        return rv;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both attach overloads store the host the same way, so running either or both gives the
        // same result.
        if (context instanceof Refreshable) {
            this.listener = (Refreshable) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Refreshable) {
            this.listener = (Refreshable) activity;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popup is anchored to views of this fragment, so it is closed with the view and
        // cleared; the next click builds a new one.
        if (previewPopup != null) {
            previewPopup.dismiss();
            previewPopup = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public final void updateGifts(List<GiftItem> items) {
        // Items arriving before onCreateView are ignored. The list is held by reference and every
        // row is rebound.
        if (adapter != null) {
            adapter.gifts = items;
            adapter.notifyDataSetChanged();
        }
    }

    GiftPreviewPopup previewPopup;

    @Override
    public final void onGiftClick(View giftIcon, GiftItem gift) {
        // A negative left means the item is partly scrolled past the left edge; scrolling by that
        // amount brings its left edge to 0, e.g. left -30 scrolls back 30 px.
        if (giftIcon.getLeft() < 0) {
            recyclerView.scrollBy(giftIcon.getLeft(), 0);
        }
        if (previewPopup == null && this.previewPopup == null) {
            previewPopup = new GiftPreviewPopup(getActivity());
            previewPopup.listener = new GiftSendHandler(this);
        }
        // Dismissing before showing again re-anchors the popup to the new item and cancels the
        // earlier auto-dismiss.
        if (previewPopup.isShowing()) {
            previewPopup.dismiss();
        }

        previewPopup.gift = gift;
        previewPopup.bind(gift);
        // The popup's size is fixed in its constructor. The x offset centres it on the item, e.g.
        // item 100 px and popup 160 px give -30; the y offset of minus its height moves it up from
        // below the item so both bottom edges line up.
        previewPopup.showAsDropDown(giftIcon, (int) ((giftIcon.getWidth() - this.previewPopup.getWidth()) / 2f), -this.previewPopup.getHeight());
    }

    /**
     * Small popup for one gift that closes itself 3000 ms after it is shown unless a touch is in
     * progress. Every show method schedules the dismissal; touch down cancels it and touch up or
     * cancel restarts it. A click on the content view passes the bound gift to listener.
     */
    public static final class GiftPreviewPopup extends PopupWindow implements View.OnClickListener, View.OnTouchListener {
        private TextView valueText;

        private View sendButton;

        private TextView countText;

        private ImageView icon;

        private Context context;

        private long autoDismissDelay = 3000;

        private boolean autoDismiss = true;
        /**
         * 礼物发送监听器
         */
        OnGiftSendListener listener;

        GiftItem gift;

        private Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Checks isShowing so a late run does nothing on an already closed popup.
         */
        private Runnable dismissTask = new Runnable() {
            @Override
            public void run() {
                if (GiftPreviewPopup.this.isShowing()) {
                    GiftPreviewPopup.this.dismiss();
                }
            }
        };

        /**
         * Instantiates a new Gift preview popup.
         *
         * @param context the context
         */
        public GiftPreviewPopup(Context context) {
            super(context);
            this.context = context;
            this.setOutsideTouchable(true);
            this.setBackgroundDrawable(new BitmapDrawable());
            View content = LayoutInflater.from(context).inflate(ResourceIds.Layout.popupwin_mini_profile_gift_send, null);
            icon = (ImageView) content.findViewById(ResourceIds.Id.imgGiftIcon);
            countText = (TextView) content.findViewById(ResourceIds.Id.tvGiftCount);
            sendButton = content.findViewById(ResourceIds.Id.btnSendGift);
            valueText = (TextView) content.findViewById(ResourceIds.Id.tvGiftValue);
            content.setOnClickListener(this);
            this.setContentView(content);
            this.setTouchInterceptor(this);

            int width = this.context.getResources().getDimensionPixelSize(ResourceIds.Dimen.gif_bar_preview_window_width);
            int height = this.context.getResources().getDimensionPixelSize(ResourceIds.Dimen.gif_bar_preview_window_height);
            this.setWidth(width);
            this.setHeight(height);
            // gift is still null here, so bind returns without changes; onGiftClick binds the real
            // gift before showing.
            this.bind(gift);
        }

        private void scheduleDismiss() {
            // Any pending dismissal is removed first, so only one is queued and the 3000 ms count
            // restarts.
            handler.removeCallbacks(dismissTask);
            if (autoDismiss) {
                handler.postDelayed(dismissTask, autoDismissDelay);
            }
        }

        @Override
        public final void showAtLocation(View parent, int gravity, int x, int y) {
            super.showAtLocation(parent, gravity, x, y);
            scheduleDismiss();
        }

        @Override
        public final void showAsDropDown(View anchor) {
            super.showAsDropDown(anchor);
            scheduleDismiss();
        }

        @Override
        public final void showAsDropDown(View anchor, int xoff, int yoff) {
            super.showAsDropDown(anchor, xoff, yoff);
            scheduleDismiss();
        }

        @Override
        public final void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
            super.showAsDropDown(anchor, xoff, yoff, gravity);
            scheduleDismiss();
        }

        /**
         * Bind.
         *
         * @param gift the gift
         */
        public final void bind(GiftItem gift) {
            View content = this.getContentView();
            if (content == null || gift == null) {
                return;
            }

            ImageLoader.getInstance().displayImage(gift.iconUrl, icon);
            countText.setText("x" + gift.count);
            valueText.setText(String.valueOf(gift.count * gift.price));
            sendButton.setTag(gift);
        }

        @Override
        public final void dismiss() {
            super.dismiss();
            // Clearing the handler stops a queued dismissal from running after the popup has
            // closed.
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // The pressed view shrinks to 90% and the auto-dismiss is held while the
                    // finger is down.
                    v.setScaleX(0.9f);
                    v.setScaleY(0.9f);
                    handler.removeCallbacks(dismissTask);
                }
                break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                    scheduleDismiss();
                }
                break;
                default:

                    break;
            }
            // Returning false leaves the event to normal handling, so the click still reaches the
            // content view.
            return false;
        }

        @Override
        public final void onClick(View v) {
            // Only a click on the content root sends; the gift is the one set by onGiftClick.
            if (v == this.getContentView() && listener != null) {
                listener.onGiftSend(gift);
            }
        }

        public interface OnGiftSendListener {
            void onGiftSend(GiftItem item);
        }
    }
}
