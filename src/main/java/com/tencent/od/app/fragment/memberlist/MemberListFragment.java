package com.tencent.od.app.fragment.memberlist;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.od.app.userinfo.UserBadge;
import com.tencent.od.app.userinfo.UserStatusManager;
import com.tencent.resources.ResourceIds;

/**
 * The member list of a room: the room's UserStatusManager members in a list. A click on a member
 * goes to the hosting activity (a MemberSelectListener); scrolling to the end loads the next page.
 */
public final class MemberListFragment extends Fragment {
    private long roomId;
    private MemberListAdapter adapter;

    public static MemberListFragment newInstance(long roomId) {
        MemberListFragment fragment = new MemberListFragment();
        Bundle args = new Bundle();
        args.putLong("ROOM_ID", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        roomId = getArguments().getLong("ROOM_ID");
        RecyclerView list = (RecyclerView) inflater.inflate(ResourceIds.Layout.fragment_member_list, container, false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        adapter = new MemberListAdapter(UserStatusManager.getInstance(roomId), (MemberSelectListener) getActivity(), roomId);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                adapter.hideEmptyView();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    adapter.loadMore();
                }
            }
        });
        return list;
    }

    /** Told when the list reaches its end. */
    public interface LoadMoreListener {
        void loadMore();
    }

    /** Told which member was clicked, in which room. */
    public interface MemberSelectListener {
        void onMemberClick(UserBadge member, long roomId);
    }
}
