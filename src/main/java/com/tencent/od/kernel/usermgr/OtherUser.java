package com.tencent.od.kernel.usermgr;

import com.tencent.jungle.love.proto.nano.UserProfile;

/**
 * Any user other than the one logged in. UserManagerImpl creates it for each uid that it is asked
 * about; its profile is filled by the replies of the profile queue and by the rooms' user lists.
 */
final class OtherUser extends BaseUser {

    OtherUser(long userId) {
        profile.userId = userId;
    }

    @Override
    public String getAvatarUrl() {
        return profile.avatar;
    }

    @Override
    public int getUserType() {
        return profile.profileType;
    }

    @Override
    public void updateInfo(com.tencent.jungle.love.proto.nano.UserInfo info) {
        updateProfile(profileOf(getUserId(), info));
    }

    /** The short info of a room list as a profile update for the given user; null for no info. */
    static UserProfile profileOf(long userId, com.tencent.jungle.love.proto.nano.UserInfo info) {
        if (info == null) {
            return null;
        }
        UserProfile pf = new UserProfile();
        pf.userId = userId;
        pf.nickname = info.nickname;
        pf.gender = info.gender;
        pf.avatar = info.avatar;
        pf.age = info.age;
        return pf;
    }
}
