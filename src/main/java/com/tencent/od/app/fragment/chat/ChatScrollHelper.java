/*
 * Keeps a chat RecyclerView following its newest item. It listens to layout changes, scrolls and
 * adapter inserts. While autoScrollEnabled is true, new items or a change in height smooth-scroll
 * to the last position. An upward drag by the user turns auto-scroll off. After that, each insert
 * shows newMessageView until the user reaches the last item or taps the view. The adapter must
 * already be attached to the RecyclerView when the constructor runs, because it is read only once,
 * there.
 */
package com.tencent.od.app.fragment.chat;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.tencent.od.common.log.ODLog;

public class ChatScrollHelper {

    private static final String TAG = ChatScrollHelper.class.getSimpleName();

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    View newMessageView;
    private boolean autoScrollEnabled = true;

    /**
     * Set on a drag and cleared only when scrolling goes idle, so it stays true through any fling
     * that follows the drag.
     */
    private boolean userScrolling;

    /**
     * If the RecyclerView has no adapter yet, adapter stays null and no data observer is
     * registered, so inserts are never followed.
     */
    ChatScrollHelper(RecyclerView recyclerView, View newMessageView) {
        this.recyclerView = recyclerView;
        this.adapter = recyclerView.getAdapter();
        this.newMessageView = newMessageView;
        if (this.newMessageView != null) {
            this.newMessageView.setVisibility(View.GONE);
            this.newMessageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatScrollHelper.this.newMessageView.setVisibility(View.GONE);
                    if (adapter != null) {
                        if (adapter.getItemCount() > 0) {
                            // Jumps without animation, unlike the auto-scroll paths. The scroll
                            // listener re-enables auto-scroll once the last item is visible.
                            ChatScrollHelper.this.recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    }
                }
            });
        }

        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        recyclerView.addOnScrollListener(scrollListener);
        if (this.adapter != null) {
            this.adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    /**
     * Only onItemRangeInserted changes behaviour. The other callbacks just log.
     */
    RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            ODLog.logDebug(TAG, "onChanged");
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            ODLog.logDebug(TAG, "onItemRangeChanged: positionStart = " + positionStart + ", itemCount = " + itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            ODLog.logDebug(TAG, "onItemRangeInserted: positionStart = " + positionStart + ", itemCount = " + itemCount);
            if (autoScrollEnabled) {
                // The target is the newest item, wherever the inserted range lies.
                if (adapter.getItemCount() > 0) {
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                }
            } else {
                // Auto-scroll is off, so each non-empty insert shows the new-message view instead
                // of moving the list.
                if (itemCount > 0) {
                    if (newMessageView != null && newMessageView.getVisibility() != View.VISIBLE) {
                        newMessageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            ODLog.logDebug(TAG, "onItemRangeChanged: positionStart = " + positionStart + ", itemCount = " + itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            ODLog.logDebug(TAG, "onItemRangeRemoved: positionStart = " + positionStart + ", itemCount = " + itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            ODLog.logDebug(TAG, "onItemRangeRemoved: fromPosition = " + fromPosition + ", toPosition = " + toPosition + ", itemCount = " + itemCount);
        }
    };

    // RecyclerView 高度变化时，若处于自动滚动模式则滚动到底部
    View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Compares heights only, so a change such as a soft keyboard shrinking the list
            // triggers a scroll, but a pure move does not.
            if (bottom - top != oldBottom - oldTop) {
                if (autoScrollEnabled) {
                    Log.d(TAG, "RecycleView height change, scroll to end");
                    if (adapter != null) {
                        if (adapter.getItemCount() > 0) {
                            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                        }
                    }
                }
            }
        }
    };

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            super.onScrollStateChanged(rv, newState);
            ODLog.logDebug(TAG, "onScrollStateChanged : newState = " + newState);

            // 0 is SCROLL_STATE_IDLE and 1 is SCROLL_STATE_DRAGGING in RecyclerView. State 2
            // (settling) leaves userScrolling unchanged.
            if (newState == 0) {
                //滚动停止闲置状态
                if (userScrolling) {
                    userScrolling = false;
                }
            } else if (newState == 1) {
                //用户自己滚动中
                userScrolling = true;
            }
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
            ODLog.logDebug(TAG, "onScrolled : dx = " + dx + ", dy = " + dy);

            // A negative dy during a user gesture means the content moved toward older items, so
            // following stops.
            if (userScrolling && dy < 0 && autoScrollEnabled) {
                Log.d(TAG, "onScrolled ===> 用户向上滑动查看历史消息，so 禁掉自动滚动模式");
                autoScrollEnabled = false;
            } else if (!autoScrollEnabled && dy >= 0 && recyclerView != null && recyclerView.getChildCount() > 0) {
                // The last child view is taken as the bottom-most visible row. Its adapter
                // position is compared with the final index to detect that the list has reached
                // the end.
                int lastVisibleItemPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
                if (lastVisibleItemPosition == adapter.getItemCount() - 1) {
                    Log.d(TAG, "onScrolled ****> 滚动到了最后一条消息，开启自动滚动模式");
                    autoScrollEnabled = true;
                    if (newMessageView != null && newMessageView.getVisibility() == View.VISIBLE) {
                        newMessageView.setVisibility(View.GONE);
                    }
                }
            }
        }
    };
}
