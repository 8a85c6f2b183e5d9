package com.tencent.hy.module.room;

import com.tencent.hy.common.notification.NotificationListener;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.kernel.account.BatchQueryResult;
import com.tencent.hy.kernel.account.UserProfile;
import com.tencent.qt.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

final class AnchorContributionRank$7 extends NotificationListener
{
    final AnchorContributionRank owner;

    AnchorContributionRank$7(AnchorContributionRank rank, Class c)
    {
        super(c);
        owner = rank;
    }

    @Override
    public final void onNotify(Object sender)
    {
        BatchQueryResult result = (BatchQueryResult)sender;
        // Results for earlier or unrelated queries are ignored; only the id from the latest
        // refreshUserInfos matches.
        if (result.requestId == owner.requestId)
        {
            // Cleared on any matching result, even a failed one, so that later data goes straight
            // to rankList.
            owner.isPendingUpdate = false;
            if (result.resultCode == 0 && !CollectionUtils.isEmpty(result.profiles) && owner.rankList != null)
            {
                boolean needUpdate = false;
                for (UserProfile file : result.profiles)
                {
                    for (AnchorContributionRank.RankDataItem item : owner.rankList)
                    {
                        if (file.uin == item.uin)
                        {
                            item.headUrl = file.headLogoUrl;
                            needUpdate = true;
                            break;
                        }
                    }
                }
                if (needUpdate)
                {
                    List<AnchorContributionRank.RankDataItem> highlightList = new ArrayList<>();
                    for (AnchorContributionRank.RankDataItem item : owner.rankList)
                    {
                        if (item.highlighted)
                        {
                            highlightList.add(item);
                        }
                    }
                    //有新用户上榜
                    if (highlightList.size() > 0)
                    {
                        owner.notifyObservers(AnchorContributionRank.EventType.IN_RANK, highlightList);
                    }
                    else
                    {
                        final List<AnchorContributionRank.RankDataItem> delayList = new ArrayList<>(owner.rankList);
                        TaskExecutor.getInstance().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                owner.notifyObservers(AnchorContributionRank.EventType.UPDATE_LIST, delayList);
                            }}, 1500L); 
                    }
                    // Data parked during the query now replaces rankList. pendingList is reset to
                    // null, and a new avatar query is scheduled 2 s later through refreshTask.
                    if ((owner.pendingList != null) && (owner.pendingList != owner.rankList))
                    {
                        if (owner.rankList != null)
                        {
                            owner.rankList.clear();
                        }
                        owner.rankList = new ArrayList<>(owner.pendingList);
                        if (owner.pendingList != null)
                        {
                            owner.pendingList.clear();
                            owner.pendingList = null;
                        }
                        TaskExecutor.getInstance().postDelayed(owner.refreshTask, 2000L);
                    }
                }
            }
        }
    }
}
