/*
 * Orders badge details by type priority for ascending sort: type 19 comes first, types 14 and 18
 * come last, and all other types fall between. Equal types compare as 0, and different types with
 * the same priority also give 0, so a stable sort keeps their input order.
 */
package com.tencent.od.app.fragment.chat;

import com.tencent.od.app.userinfo.UserBadge;

import java.util.Comparator;

final class PriorityComparator implements Comparator {
    final ChatRecyclerAdapter adapter;

    PriorityComparator(ChatRecyclerAdapter chatAdapter) {
        adapter = chatAdapter;
    }

    @Override
    public int compare(Object o1, Object o2) {
        UserBadge.UserDetail ud2;
        UserBadge.UserDetail ud1;
        ud1 = (UserBadge.UserDetail) o1;
        ud2 = (UserBadge.UserDetail) o2;
        int i = ud1.profile.type;
        int j = ud2.profile.type;
        if (i == j) return 0;
        return getPriority(i) - getPriority(j);
    }

    private static int getPriority(int type) {
        switch (type) {
            case 19: {
                return 1;
            }
            case 14:
            case 18: {
                return 3;
            }
            default: {
                return 2;
            }
        }
    }
}
