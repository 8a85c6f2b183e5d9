/*
 * Shows a dialog with four swipeable ranking pages: wealth, glamour, room weekly and platform.
 * Each page is a RecyclerView with its own ScoreListAdapter and empty-state view. onCreate reads
 * the room id and start page, onCreateView builds the pages, starts two list requests and opens
 * the start page, and onStart fills the wealth and glamour pages from RoomScoreManager. Update
 * events keep those two pages current while the fragment is started. Four tab buttons and the
 * pager keep each other in sync: a tap moves the pager and a swipe updates the selected button.
 */
package com.tencent.od.app.fragment.score;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AndroidRuntimeException;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.jungle.love.proto.nano.ScoreRankInfo;
import com.tencent.od.app.UserUtils;
import com.tencent.od.base.widget.EmptySupportRecyclerView;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.log.ODLog;
import com.tencent.resources.ResourceIds;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 排行榜页面
 */
public class ScoreListFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = ScoreListFragment.class.getSimpleName();

    /**
     * Set from arguments in onCreate. It also filters update events and request replies.
     */
    private long roomId;


    /**
     * Page to open first; onCreate resets anything outside 0 to 3 to 0.
     */
    private int initialIndex;
    /**
     * Cached so that a later onCreateView call returns the same view tree and keeps the adapters
     * built with it.
     */
    private View rootView;
    private View contentRootView;
    private ViewPager pager;

    private View btnLeft;
    private View btnRight;
    private View btnWeeklyRank;
    private View btnPlatformRank;
    /**
     * The four adapters are created in onCreateView. onStart and the callbacks below use them, so
     * they rely on onCreateView having run first.
     */
    private ScoreListAdapter glamourAdapter;
    private ScoreListAdapter wealthAdapter;
    private ScoreListAdapter weeklyAdapter;
    private ScoreListAdapter glamourPlatformAdapter;
    /**
     * Non-null only while registered for the two update events, that is, between onStart and
     * onStop.
     */
    private EventListener eventObserver;

    /**
     * Shared by both requests started in onCreateView. targetRoomId tells which request a reply
     * answers; the fragment's own room id means the room weekly page.
     */
    private ScoreRequester.ScoreRankCallback scoreListListener = new ScoreRequester.ScoreRankCallback() {
        @Override
        public void onRankListReceived(long targetRoomId, ScoreRankInfo[] rankList) {
            // 250 是平台财富榜请求所用的 id
            if (targetRoomId == 250) {
                glamourPlatformAdapter.updateItems(toScoreItems(rankList));
            }
            // Not else: a room whose id is 250 shares the platform request's reply, which then fills
            // both pages.
            if (targetRoomId == roomId) {
                weeklyAdapter.updateItems(toScoreItems(rankList));
            }
        }

        // Maps each rank entry to a ScoreItem with its uid, nick, score and an avatar URL from
        // UserUtils.buildThumbUrl; the remaining constructor arguments are passed as 0. A null
        // array gives null rather than an empty list.
        private List<ScoreItem> toScoreItems(ScoreRankInfo[] rankList) {
            List<ScoreItem> items = null;

            if (rankList != null) {
                items = new LinkedList<>();
                for (int i = 0; i < rankList.length; i++) {
                    items.add(new ScoreItem(rankList[i].uid, rankList[i].nick, UserUtils.buildThumbUrl(rankList[i].avatar, "qtar_pic", 80), 0, rankList[i].score, 0, 0));
                }
            }
            return items;
        }
    };

    /**
     * @param initialIndex 初始页面位置
     */
    public static ScoreListFragment newInstance(long roomId, int initialIndex) {
        // The checks are split: newInstance rejects a bad room id outright, while onCreate only
        // corrects a bad page index.
        if (roomId <= 0) {
            throw new AndroidRuntimeException("invalid roomId : " + roomId);
        }

        ScoreListFragment fragment = new ScoreListFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones read back in onCreate.
        bundle.putLong("arg_roomid", roomId);
        bundle.putInt("arg_initial_index", initialIndex);
        fragment.setArguments(bundle);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // A missing key keeps the field's current value, which is 0 for a new fragment.
            roomId = args.getLong("arg_roomid", roomId);
            initialIndex = args.getInt("arg_initial_index", initialIndex);
            // Only indices 0 to 3, one per page, are accepted. For example, 5 becomes 0, the first
            // page.
            boolean validInitIndex = initialIndex == 1
                    || initialIndex == 0
                    || initialIndex == 2
                    || initialIndex == 3;
            if (!validInitIndex) {
                initialIndex = 0;
            }
        } else {
            // Without arguments, roomId and initialIndex keep their defaults of 0.
            ODLog.logFatal(TAG, "can not find arguments");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers only when no observer is held. onStop clears the field, so the next start
        // registers afresh.
        if (eventObserver == null) {
            ODLog.logDebug(TAG, "registerODEvent for score list update");
            eventObserver = new ScoreListUpdateObserver();
            ODServices.registerEventWithPriority("event_glamour_list_updated", 1, eventObserver);
            ODServices.registerEventWithPriority("event_wealth_list_updated", 1, eventObserver);
        }
        // The lists are reloaded on every start because update events are not received while the
        // fragment is stopped.
        ScoreListCallback scoreListCallback = ODServices.getPlugin(RoomScoreManager.class);
        glamourAdapter.updateItems(scoreListCallback.getGlamourScoreList(roomId));
        wealthAdapter.updateItems(scoreListCallback.getWealthScoreList(roomId));


    }

    @Override
    public void onStop() {
        super.onStop();
        if (eventObserver != null) {
            ODLog.logWarn(TAG, "unRegisterODEvent");
            ODServices.unregisterEvent("event_glamour_list_updated", eventObserver);
            ODServices.unregisterEvent("event_wealth_list_updated", eventObserver);
            eventObserver = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached tree skips rebuilding the pages and skips issuing the two list
        // requests again.
        if (rootView != null) {
            return rootView;
        }
        Context context = getActivity();
        rootView = inflater.inflate(ResourceIds.Layout.od_dialog_score, container, false);
        // Setting a click listener also makes the view clickable, so taps on it are consumed
        // there. onClick ignores the view unless its tag matches one of the buttons.
        rootView.findViewById(ResourceIds.Id.dialog_content).setOnClickListener(this);
        contentRootView = rootView.findViewById(ResourceIds.Id.content);

        btnLeft = rootView.findViewById(ResourceIds.Id.btnLeft);
        // Pre-selected to match page 0, the pager's default page.
        btnLeft.setSelected(true);
        btnLeft.setOnClickListener(this);
        btnRight = rootView.findViewById(ResourceIds.Id.btnRight);
        btnRight.setOnClickListener(this);
        btnWeeklyRank = rootView.findViewById(ResourceIds.Id.btnWeeklyRank);
        btnWeeklyRank.setOnClickListener(this);
        btnPlatformRank = rootView.findViewById(ResourceIds.Id.btnPlatformRank);
        btnPlatformRank.setOnClickListener(this);

        pager = (ViewPager) rootView.findViewById(ResourceIds.Id.pager);
        pager.addOnPageChangeListener(this);
        // Pages are added in order, so each list position is the pager index used by onClick and
        // onPageSelected: 0 wealth, 1 glamour, 2 room weekly, 3 platform.
        List<Pair<View, String>> pages = new ArrayList<>();

        {
            // Each page block stacks the list over an empty-state view in one FrameLayout and
            // passes that view to the list's addEmptyView.
            FrameLayout itemView = new FrameLayout(context);
            View emptyView = inflater.inflate(ResourceIds.Layout.od_score_list_vertial_empty_view, itemView, false);
            TextView emptyText = (TextView) emptyView.findViewById(ResourceIds.Id.text);
            emptyText.setText(context.getString(ResourceIds.Str.score_list_wealth_empty));
            itemView.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            EmptySupportRecyclerView listView = new EmptySupportRecyclerView(context);
            // These params are replaced by the FrameLayout params passed to addView below.
            ViewGroup.LayoutParams listParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listView.setLayoutParams(listParams);
            listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            // The first factory argument differs per page: 1 here, 2 for glamour, 3 for both
            // weekly pages. It is only passed through in this class.
            wealthAdapter = new ScoreListAdapter(context, new RankViewHolderFactory(1, roomId));
            listView.addEmptyView(emptyView);
            listView.setAdapter(wealthAdapter);
            itemView.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pages.add(new Pair<View, String>(itemView, "土豪榜"));
        }

        {
            // Inside this block and the next two, rootView is a local page frame that shadows the
            // field. The return at the end of the method uses the field.
            FrameLayout rootView = new FrameLayout(context);
            View emptyView = inflater.inflate(ResourceIds.Layout.od_score_list_vertial_empty_view, rootView, false);
            TextView emptyText = (TextView) emptyView.findViewById(ResourceIds.Id.text);
            emptyText.setText(context.getString(ResourceIds.Str.score_list_glamour_empty));
            rootView.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            EmptySupportRecyclerView listView = new EmptySupportRecyclerView(context);
            listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            glamourAdapter = new ScoreListAdapter(context, new RankViewHolderFactory(2, roomId));

            listView.addEmptyView(emptyView);
            listView.setAdapter(glamourAdapter);
            rootView.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pages.add(new Pair<View, String>(rootView, "魅力榜"));
        }

        {
            FrameLayout rootView = new FrameLayout(context);
            View emptyView = inflater.inflate(ResourceIds.Layout.od_score_list_vertial_empty_view, rootView, false);
            TextView emptyText = (TextView) emptyView.findViewById(ResourceIds.Id.text);
            emptyText.setText(context.getString(ResourceIds.Str.score_list_weekly_empty));
            rootView.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            EmptySupportRecyclerView listView = new EmptySupportRecyclerView(context);
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            weeklyAdapter = new ScoreListAdapter(context, new RankViewHolderFactory(3, roomId));
            listView.addEmptyView(emptyView);

            listView.setAdapter(weeklyAdapter);
            rootView.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            pages.add(new Pair<View, String>(rootView, "房间财富周榜"));
            // Asks for the room's weekly list. The reply comes back through scoreListListener with
            // this room id and fills weeklyAdapter.
            ODServices.getPlugin(RoomScoreManager.class).requestWeeklyScoreList(roomId, scoreListListener);
        }
        {
            FrameLayout rootView = new FrameLayout(context);
            View emptyView = inflater.inflate(ResourceIds.Layout.od_score_list_vertial_empty_view, rootView, false);
            TextView emptyText = (TextView) emptyView.findViewById(ResourceIds.Id.text);
            emptyText.setText(context.getString(ResourceIds.Str.score_list_weekly_empty));
            rootView.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            EmptySupportRecyclerView listView = new EmptySupportRecyclerView(context);
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            glamourPlatformAdapter = new ScoreListAdapter(context, new RankViewHolderFactory(3, roomId));
            listView.addEmptyView(emptyView);

            listView.setAdapter(glamourPlatformAdapter);
            rootView.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            pages.add(new Pair<View, String>(rootView, "平台财富榜"));
            // Uses the same request method with 250 as the id; the callback routes that reply to
            // glamourPlatformAdapter.
            ODServices.getPlugin(RoomScoreManager.class).requestWeeklyScoreList(250, scoreListListener);
        }

        // The page adapter's constructor rejects an empty list; the four blocks above always add
        // four pages.
        pager.setAdapter(new ScorePageAdapter(pages));
        // Opens the page chosen in onCreate, which is already limited to 0 to 3.
        pager.setCurrentItem(initialIndex);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        ODLog.logDebug(TAG, "onClick : " + v);
        // A view without a String tag keeps the empty tag and reaches the empty default case.
        String tag = "";
        if (v.getTag() instanceof String) {
            tag = (String) v.getTag();
        }

        // Each tag maps to one pager index. setCurrentItem fires onPageSelected only when the page
        // actually changes, so the buttons are also selected here directly.
        switch (tag) {
            case "btnLeft":
                pager.setCurrentItem(0);
                btnLeft.setSelected(true);
                btnRight.setSelected(false);
                btnWeeklyRank.setSelected(false);
                btnPlatformRank.setSelected(false);
                break;
            case "btnRight":
                pager.setCurrentItem(1);
                btnLeft.setSelected(false);
                btnRight.setSelected(true);
                btnWeeklyRank.setSelected(false);
                btnPlatformRank.setSelected(false);
                break;
            case "btnWeeklyRank":
                pager.setCurrentItem(2);
                btnLeft.setSelected(false);
                btnRight.setSelected(false);
                btnWeeklyRank.setSelected(true);
                btnPlatformRank.setSelected(false);
                break;
            case "btnPlatformRank":
                pager.setCurrentItem(3);
                btnLeft.setSelected(false);
                btnRight.setSelected(false);
                btnWeeklyRank.setSelected(false);
                btnPlatformRank.setSelected(true);
                break;
            default:
        }


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors onClick for swipes, using the page order built in onCreateView. For positions 0
        // to 3, exactly one button ends up selected.
        switch (position) {
            case 0:
                btnLeft.setSelected(true);
                btnRight.setSelected(false);
                btnWeeklyRank.setSelected(false);
                btnPlatformRank.setSelected(false);
                break;
            case 1:
                btnLeft.setSelected(false);
                btnRight.setSelected(true);
                btnWeeklyRank.setSelected(false);
                btnPlatformRank.setSelected(false);
                break;
            case 2:
                btnLeft.setSelected(false);
                btnRight.setSelected(false);
                btnWeeklyRank.setSelected(true);
                btnPlatformRank.setSelected(false);
                break;
            case 3:
                btnLeft.setSelected(false);
                btnRight.setSelected(false);
                btnWeeklyRank.setSelected(false);
                btnPlatformRank.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves a fixed list of prebuilt views instead of creating them on demand. Each page view
     * stays in the list and is only attached and detached.
     */
    private static final class ScorePageAdapter extends PagerAdapter {
        private List<Pair<View, String>> pages;

        public ScorePageAdapter(List<Pair<View, String>> pages) {
            if (pages.size() <= 0) {
                throw new AndroidRuntimeException("pages is empty !");
            }
            ODLog.logDebug(TAG, "ScorePageAdapter, item count = " + pages.size());
            this.pages = pages;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return pages.get(position).second;
        }

        @Override
        public final int getCount() {
            return pages.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == o;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            ODLog.logDebug(TAG, "instantiateItem : " + position);
            // The constructor forbids an empty list, so the modulo never divides by zero. With
            // four pages and positions 0 to 3 it leaves the position unchanged, for example 2 % 4
            // = 2.
            View view = pages.get(position % pages.size()).first;
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view so the same instance can be added again when the page is next
            // instantiated. A view that still has a parent cannot be added to another.
            container.removeView((View) object);
        }
    }

   /**
    * Keeps the wealth and glamour pages current while the fragment is started. The event target
    * must be a Long equal to this room's id, so updates for other rooms are ignored.
    */
   private final  class ScoreListUpdateObserver implements EventListener{

        @Override
        public final void onEvent(String event, Object eventTarget) {
            ODLog.logWarn(TAG, "ScoreListUpdateObserver, onEvent : " + event + " " + eventTarget);
            if (eventTarget instanceof Long && (long)eventTarget == roomId) {
                if ("event_glamour_list_updated".equals(event)) {
                    ODLog.logWarn(TAG, "EVENT_GLAMOUR_LIST_UPDATED : " + roomId);
                    // Guards against an adapter that onCreateView has not built yet.
                    if (glamourAdapter != null) {
                        ScoreListCallback scoreListCallback = ODServices.getPlugin(RoomScoreManager.class);
                        glamourAdapter.updateItems(scoreListCallback.getGlamourScoreList(roomId));
                    }
                } else if ("event_wealth_list_updated".equals(event)) {
                    ODLog.logWarn(TAG, "EVENT_WEALTH_LIST_UPDATED : " + roomId);
                    if (wealthAdapter != null) {
                        ScoreListCallback scoreListCallback = ODServices.getPlugin(RoomScoreManager.class);
                        wealthAdapter.updateItems(scoreListCallback.getWealthScoreList(roomId));
                    }
                }
            }
        }
    }
}
