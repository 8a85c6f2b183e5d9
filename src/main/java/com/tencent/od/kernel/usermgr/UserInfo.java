package com.tencent.od.kernel.usermgr;

/**
 * The logged-in user, as UserManager.getCurrentUser hands it out. Screens register a
 * UserInfo.UserObserver on it to hear of changes to their own profile.
 */
public interface UserInfo extends IODUser {

    /**
     * An observer of the own profile's edits: besides an avatar upload, told of the answer to each
     * edit that an editor commits. Other changes of the profile are not its business.
     */
    interface OnChangeListener extends IODUser.UserObserver {
        void onUserInfoResult(long uin, boolean success, int result);

        @Override
        default void onUserChanged(long uid, boolean needForeGroudToast, int errorCode) {
        }
    }

    /** An editor of this profile: its setters collect the changes that commit sends. */
    ProfileEditor edit();
}
