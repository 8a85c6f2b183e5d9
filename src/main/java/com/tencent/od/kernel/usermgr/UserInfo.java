package com.tencent.od.kernel.usermgr;

/**
 * The logged-in user, as UserManager.getCurrentUser hands it out. Screens register a
 * UserInfo.UserObserver on it to hear of changes to their own profile.
 */
public interface UserInfo extends IODUser {
}
