/*
 * Shows a paged list of adore entries: either the users who adore the current user or the users
 * the current user adores, as chosen by the "isAdoreMe" argument. The first page is requested at
 * offset 0 from onCreateView or setUserVisibleHint, and AdoreListScrollListener requests later
 * pages. Both hand their results to loadCallback, which appends and re-sorts rows, updates hasMore
 * and clears requesting. Row taps arrive through the AdoreListAdapter.AdoreUserListener methods
 * and end in adoreUser, which sends an add request, floats a "+1" label over the tapped view and
 * lets PlusOneAnimationTask bump the row's count once the animation ends.
 */
package com.tencent.od.app.profilecard.adore;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.od.app.adore.AdoreItem;
import com.tencent.od.app.adore.AdoreManager;
import com.tencent.od.app.adore.AdoreProtocol;
import com.tencent.od.app.dialog.CommonDialog;
import com.tencent.od.app.fragment.gift.ODGiftManager;
import com.tencent.od.app.profilecard.ProfileActivity;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.resources.ResourceIds;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AdoreListFragment extends Fragment implements View.OnClickListener, AdoreListAdapter.AdoreUserListener
{
    private static final String TAG = AdoreListFragment.class.getSimpleName();
    private View emptyView;
    private ListView listView;
    AdoreListAdapter adapter;
    /**
     * True while a page request is outstanding; set by loadAdoreList and by the scroll listener,
     * cleared by loadCallback, so only one page is fetched at a time.
     */
    boolean requesting;
    boolean isAdoreMe;
    /**
     * Set after the first successful page, so later visibility changes do not refetch offset 0 and
     * duplicate rows.
     */
    private boolean initialLoadDone;
    private TextView emptyHintView;
    /**
     * Cleared once the adapter holds at least the server's total count; the scroll listener then
     * stops paging, and nothing shown sets it back to true.
     */
    boolean hasMore = true;
    private CommonDialog aboutDialog;
    /**
     * Lazily created "+1" label, shared by every adore animation and added once to rootLayout.
     */
    TextView plusOneView;
    private FrameLayout rootLayout;
    private SupLovePayDialog popupHelper;
    /**
     * Drops further adore taps while one addAdore request is still waiting for its result.
     */
    private boolean adoreInFlight;

    /**
     * The flag is stored under "isAdoreMe" and read back in onCreate, so it survives the fragment
     * being re-created from its arguments.
     */
    public static final AdoreListFragment newInstance(boolean show)
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAdoreMe", show);
        AdoreListFragment fragment = new AdoreListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);
        if (getArguments() != null)
        {
            isAdoreMe = getArguments().getBoolean("isAdoreMe");
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registered only between onStart and onStop, so store-count refreshes from other screens
        // apply only while this fragment is started.
        ODServices.registerEventWithPriority("event_adore_updated", 1, this.giftChangeListener);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        ODServices.unregisterEvent("event_adore_updated", this.giftChangeListener);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * May be called before the view exists, for example by a pager; in that case onCreateView
     * performs the load via getUserVisibleHint, and the guards in loadAdoreList keep it to one
     * initial request.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            View view = getView();
            if (view != null)
            {
                loadAdoreList();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The root is cast to FrameLayout because plusOneView is later added to it and positioned
        // with left and top margins.
        View root = inflater.inflate(ResourceIds.Layout.fragment_adore_user_list_layout, null);
        rootLayout = ((FrameLayout)root);
        emptyView = root.findViewById(ResourceIds.Id.emptyView);
        TextView hintView = this.emptyHintView
            = (TextView)this.emptyView.findViewById(ResourceIds.Id.tvEmptyHint);
        int hintResId;
        if (isAdoreMe)
        {
            hintResId = ResourceIds.Str.adore_me_user_list_empty_hint;
        }
        else
        {
            hintResId = ResourceIds.Str.i_adore_user_list_empty_hint;
        }
        hintView.setText(hintResId);
        this.emptyView.findViewById(ResourceIds.Id.tvAboutAdore).setOnClickListener(this);
        ListView listView = this.listView
            = (ListView)root.findViewById(ResourceIds.Id.listview);
        listView.setEmptyView(this.emptyView);
        this.adapter = new AdoreListAdapter(getActivity(), isAdoreMe);
        adapter.listener = this;
        // Seeds the adapter's store count with getAdoreLevel(true); the event listener below
        // refreshes it with getAdoreLevel(false).
        adapter.setStoreCount(ODServices.getPlugin(ODGiftManager.class).getAdoreLevel(true));
        listView.setAdapter(adapter);
        // The listener reads and writes this fragment's package-private fields requesting,
        // hasMore, isAdoreMe, adapter and loadCallback directly.
        listView.setOnScrollListener(new AdoreListScrollListener(this));
        if (getUserVisibleHint())
        {
            loadAdoreList();
        }
        return root;
    }

    private void loadAdoreList()
    {
        if ((requesting) || (initialLoadDone)) {
            return;
        }
        // Hidden while loading so the empty hint does not appear before the first page has
        // answered.
        emptyView.setVisibility(View.GONE);
        requesting = true;
        AdoreManager adoreManager = ODServices.getPlugin(AdoreManager.class);
        if (isAdoreMe)
        {
            // Offset 0 is the first page; later pages use the adapter's row count as the offset.
            adoreManager.getAdoredMe(0, this.loadCallback);
            return;
        }
        adoreManager.getMyAdored(0, this.loadCallback);
    }

    /**
     * Shared by the first load and by paging, so every page goes through the same append, sort and
     * hasMore logic.
     */
    AdoreProtocol.AdoreListCallback loadCallback = new AdoreProtocol.AdoreListCallback()
    {
        @Override
        public final void onAdoreList(int code, int totalCount, List<AdoreItem> adoreItem)
        {
            // Results that arrive after the activity has gone or is finishing are dropped, and
            // requesting is left set.
            if ((getActivity() == null) || (getActivity().isFinishing())) {
                return;
            }
            if (code == 0)
            {
                if (adapter != null)
                {
                    AdoreListAdapter adapter = AdoreListFragment.this.adapter;
                    if ((adoreItem != null) && (adoreItem.size() != 0))
                    {
                        if (adapter.adoreList == null) {
                            adapter.adoreList = new LinkedList<>();
                        }
                        adapter.adoreList.addAll(adoreItem);
                        // The whole list is re-sorted after each append, so rows follow
                        // adoreOrder, not arrival order.
                        Collections.sort(adapter.adoreList, AdoreListAdapter.adoreOrder);
                        adapter.notifyDataSetChanged();
                    }
                    // For example, with totalCount 25 and pages of 20 then 5 rows, the count
                    // reaches 25 and paging stops; an empty page below the total leaves hasMore
                    // true.
                    if (adapter.getDataCount() >= totalCount) {
                        hasMore = false;
                    }
                }
                // The empty view is only shown after the first page has arrived
                if (!AdoreListFragment.this.initialLoadDone)
                {
                    initialLoadDone = true;
                    if (((adapter == null) || (adapter.getDataCount() == 0))) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                // On failure initialLoadDone stays false, so a later visibility change retries the
                // first page, and scrolling can retry a later one.
                Toast.makeText(getActivity(), "加载数据出错", Toast.LENGTH_SHORT).show();
            }
            // Cleared on both paths so that the next scroll or visibility change may issue a
            // request.
            requesting = false;
        }
    };

    private final EventListener giftChangeListener = new EventListener() {
        @Override
        public final void onEvent(String s, Object o) {
            AdoreListFragment.this.adapter.setStoreCount(ODServices.getPlugin(ODGiftManager.class).getAdoreLevel(false));
        }
    };

    /**
     * With a view, the count change is deferred to PlusOneAnimationTask at the end of the "+1"
     * animation; with a null view there is no animation, and when updateList is set the adapter is
     * updated at once with true as the second argument.
     */
    private void adoreUser(final View view, final long userId, final boolean superAdore, final boolean updateList){
        if (!adoreInFlight)
        {
            adoreInFlight = true;
            ODServices.getPlugin(AdoreManager.class).addAdore(userId, superAdore, new AdoreProtocol.AddAdoreCallback()
            {
                @Override
                public final void onAddResult(AdoreProtocol.addAdoreResult result)
                {
                    AdoreHeFragment.showAdoreResult(getActivity(), result);
                    if (result == AdoreProtocol.addAdoreResult.addAdoreResult_succeeded)
                    {
                        if (view != null)
                        {
                            if (AdoreListFragment.this.plusOneView == null)
                            {
                                AdoreListFragment.this.plusOneView = new TextView(getActivity());
                                AdoreListFragment.this.plusOneView.setTextColor(-1223323);
                                AdoreListFragment.this.plusOneView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
                                AdoreListFragment.this.plusOneView.setText("+1");
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                AdoreListFragment.this.plusOneView.setLayoutParams(lp);
                                // Measuring with zero specs, which means UNSPECIFIED, gives the
                                // label its natural size, so the centering below can use
                                // getMeasuredWidth and getMeasuredHeight before any layout pass.
                                AdoreListFragment.this.plusOneView.measure(0, 0);
                                AdoreListFragment.this.plusOneView.setVisibility(View.GONE);
                                rootLayout.addView(AdoreListFragment.this.plusOneView);
                            }
                            // INVISIBLE rather than GONE keeps the label in layout while it is
                            // moved, before the animation fades it in.
                            AdoreListFragment.this.plusOneView.setVisibility(View.INVISIBLE);
                            // Center the "+1" label over the clicked view, relative to the root layout
                            int[] pos = new int[2];
                            view.getLocationInWindow(pos);
                            int[] basePos = new int[2];
                            rootLayout.getLocationInWindow(basePos);
                            // Window coordinates become root-relative; for example, a 100x40 view
                            // at (300,500), a root at (0,200) and a 30x20 label give margins
                            // (335,310).
                            pos[0] -= basePos[0];
                            pos[1] -= basePos[1];
                            pos[0] += (view.getWidth() - AdoreListFragment.this.plusOneView.getMeasuredWidth()) / 2;
                            pos[1] += (view.getHeight() - AdoreListFragment.this.plusOneView.getMeasuredHeight()) / 2;
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)AdoreListFragment.this.plusOneView.getLayoutParams();
                            lp.leftMargin = pos[0];
                            lp.topMargin = pos[1];
                            AdoreListFragment.this.plusOneView.setLayoutParams(lp);
                            rootLayout.requestLayout();
                            rootLayout.invalidate();
                            // Posted rather than run directly, so the animation starts from a
                            // later message, after the new margins have been requested.
                            AdoreListFragment.this.plusOneView.post(new PlusOneAnimationTask(AdoreListFragment.this, updateList, userId, superAdore));
                        }
                        else
                        {
                            if ((adapter != null) && (updateList)) {
                                adapter.increaseAdore(userId, true);
                            }
                        }
                        adapter.setStoreCount(ODServices.getPlugin(ODGiftManager.class).getAdoreLevel(true));
                    }
                    // Reset whatever the result, so a failed adore does not block later taps.
                    adoreInFlight = false;
                }
            });
        }
    }

    @Override
    public final void onAvatarClick(View view)
    {
        // getPositionForView gives a negative position when the view is not in the list; only
        // valid rows send a super adore with animation and list update.
        int position = listView.getPositionForView(view);
        if (position >= 0) {
            adoreUser(view, ((AdoreItem)adapter.getItem(position)).userId, true, true);
        }
    }

    @Override
    public final void onAdoreClick(View view)
    {
        int position = listView.getPositionForView(view);
        AdoreItem item = (AdoreItem)adapter.getItem(position);
        // When a pay confirmation is needed, the adore is deferred to RetryAdoreCallback; the
        // dialog is reused, and its listener is replaced on every tap so it acts on the latest
        // row.
        if (SupLovePayDialog.shouldShowPayConfirm((Context) getActivity()))
        {
            if (popupHelper == null) {
                popupHelper = SupLovePayDialog.create();
            }
            popupHelper.listener = new RetryAdoreCallback(view, item.userId);
            popupHelper.show(getActivity());
        }
        else
        {
            adoreUser(view, item.userId, false, true);
        }
    }

    @Override
    public final void onSupAdoreClick(View view) {
        // The position is captured at tap time, and the item is read from the adapter at that
        // position only when the user confirms.
        final int pos = this.listView.getPositionForView(view);
        CommonDialog dialog = CommonDialog.create("点击喜欢后，将会允许对方向你发送加QQ好友申请哦!", "确定", new CommonDialog.OnButtonClickListener() {
            @Override
            public final void onClick(CommonDialog dialog) {
                dialog.dismiss();
                AdoreItem item = (AdoreItem)AdoreListFragment.this.adapter.getItem(pos);
                // Null view and updateList false: no "+1" animation and no local count change,
                // only the server request and the result message.
                AdoreListFragment.this.adoreUser(null, item.userId, true, false);
            }
        }, "取消", new CommonDialog.OnButtonClickListener() {
            @Override
            public final void onClick(CommonDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show(getActivity());
    }

    @Override
    public final void onLoveClick(View view) {
        int position = listView.getPositionForView(view);
        AdoreItem item = (AdoreItem)adapter.getItem(position);
        if (item == null) {
            return;
        }
        // Only positive user ids open a profile, started with room id 0.
        if (item.userId <= 0L) {
            return;
        }
        ProfileActivity.startWithRoom(getActivity(), item.userId, 0L);
    }

    @Override
    public void onClick(View v) {
        // Both the about link and the dialog's close button route here, so they are told apart by
        // their String tags; a missing or non-String tag stays "" and matches no case.
        String tag = "";
        if ((v.getTag() instanceof String)) {
            Object viewTag = v.getTag();
            if ((viewTag instanceof String)) {
                tag = (String)viewTag;
            }
        }
        switch (tag) {
            case "tvAboutAdore": {
                // Created once, with its close button wired back to this same onClick, then reused
                // on later taps.
                if (aboutDialog == null) {
                    View dialogView = getActivity().getLayoutInflater().inflate(ResourceIds.Layout.about_adore_dialog_layout, null);
                    dialogView.findViewById(ResourceIds.Id.btnAboutAdoreClose).setOnClickListener(this);
                    aboutDialog = CommonDialog.createWithView(dialogView);
                }
                aboutDialog.show(getActivity());
                break;
            }
            case "btnAboutAdoreClose": {
                if (aboutDialog != null) {
                    aboutDialog.dismiss();
                }
                break;
            }
        }
    }

    /**
     * Both pay-dialog choices send the same normal adore with animation; any difference in later
     * prompting is left to SupLovePayDialog.
     */
    private final class RetryAdoreCallback implements SupLovePayDialog.PayConfirmListener
    {
        private View view;
        private long userId;

        public RetryAdoreCallback(View view, long userId)
        {
            this.view = view;
            this.userId = userId;
        }

        @Override
        public final void onNoHintAgain()
        {
            adoreUser(this.view, this.userId, false, true);
        }

        @Override
        public final void onOnlyOnce()
        {
            adoreUser(this.view, this.userId, false, true);
        }
    }
}
