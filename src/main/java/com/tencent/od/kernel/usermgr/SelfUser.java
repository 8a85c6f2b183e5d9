package com.tencent.od.kernel.usermgr;

/**
 * The logged-in user. UserManagerImpl keeps one for the current uid and updates it from the
 * profile queue and from the room's user info pushes.
 */
final class SelfUser extends BaseUser implements UserInfo {

    SelfUser(long userId) {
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
    public ProfileEditor edit() {
        return new ProfileEditor(this);
    }

    @Override
    public void updateInfo(com.tencent.jungle.love.proto.nano.UserInfo info) {
        updateProfile(OtherUser.profileOf(getUserId(), info));
    }
}
