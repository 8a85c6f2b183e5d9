/*
 * Value object holding a user's level, online and self flags, type, nickname, count and badge id.
 * It is built from a UserSetting proto or left at defaults. equals and hashCode use the same seven
 * fields, so equal objects hash alike. getNobilityIcon maps a level and an online state to a
 * drawable id.
 */
package com.tencent.od.app.userinfo;

import com.tencent.jungle.love.proto.nano.UserSetting;
import com.tencent.resources.ResourceIds;

public final class UserInfo {

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        UserInfo userInfo = (UserInfo) o;

        if (level != userInfo.level)
            return false;
        if (isOnline != userInfo.isOnline)
            return false;
        if (isSelf != userInfo.isSelf)
            return false;
        if (type != userInfo.type)
            return false;
        if (count != userInfo.count)
            return false;
        if (badgeId != userInfo.badgeId)
            return false;
        // Null-safe nickname comparison: two null nicknames are equal, while a null and a non-null
        // nickname are not.
        return !(nickname != null ? !nickname.equals(userInfo.nickname) : userInfo.nickname != null);

    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier fold, and int overflow simply wraps. Example: level 1,
        // online, everything else zero or null gives 1, 32, 992, 30752, 953312, 29552672 and
        // finally 916132832.
        int result = level;
        result = 31 * result + (isOnline ? 1 : 0);
        result = 31 * result + (isSelf ? 1 : 0);
        result = 31 * result + type;
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        result = 31 * result + count;
        result = 31 * result + badgeId;
        return result;
    }

    public int level;
    public boolean isOnline;
    public boolean isSelf;
    public int type;
    public String nickname;
    public int count;
    public int badgeId;

    public UserInfo(UserSetting userSetting) {
        if (userSetting != null && userSetting.info != null) {
            // A flag is true only when it equals 1. A null setting or null info leaves every field
            // at its default (0, false, null), and a null badge leaves badgeId at 0. type comes
            // from the setting itself, not from its info.
            this.isSelf = userSetting.info.selfFlag == 1 ? true : false;
            this.isOnline = userSetting.info.onlineFlag == 1 ? true : false;
            this.level = userSetting.info.level;
            this.type = userSetting.type;
            this.nickname = userSetting.info.nickname;
            this.count = userSetting.info.count;
            if (userSetting.info.badge != null) {
                this.badgeId = userSetting.info.badge.id;
            }
        }
    }

    public UserInfo() {
    }

    /**
     * 获取贵族等级对应的icon
     *
     * @param level    &gt; 0; 贵族等级
     * @param isOnline 是否在线
     * @return 对应的icon，没有icon返回-1
     */
    public static int getNobilityIcon(int level, boolean isOnline) {
        // b means offline, which selects the gray variant.
        boolean b = !isOnline;

        int resId = -1;
        // Levels 1 to 7 each have a colored and a gray icon; any other level, including 0 and
        // negatives, returns -1. Example: level 3 while offline gives od_nobility_3_gray.
        switch (level) {
            case 1:
                resId = b ? ResourceIds.Drawable2.od_nobility_1_gray : ResourceIds.Drawable2.od_nobility_1;
                break;

            case 2:
                resId = b ? ResourceIds.Drawable2.od_nobility_2_gray : ResourceIds.Drawable2.od_nobility_2;
                break;

            case 3:
                resId = b ? ResourceIds.Drawable2.od_nobility_3_gray : ResourceIds.Drawable2.od_nobility_3;
                break;

            case 4:
                resId = b ? ResourceIds.Drawable2.od_nobility_4_gray : ResourceIds.Drawable2.od_nobility_4;
                break;

            case 5:
                resId = b ? ResourceIds.Drawable2.od_nobility_5_gray : ResourceIds.Drawable2.od_nobility_5;
                break;

            case 6:
                resId = b ? ResourceIds.Drawable2.od_nobility_6_gray : ResourceIds.Drawable2.od_nobility_6;
                break;

            case 7:
                resId = b ? ResourceIds.Drawable2.od_nobility_7_gray : ResourceIds.Drawable2.od_nobility_7;
                break;
        }

        return resId;
    }
}
