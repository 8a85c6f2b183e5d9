/*
 * Declares the user manager contract: loading, requesting, updating and querying users, and the
 * event that announces user changes. UserInfoEvent carries the changed ids and a result code.
 * UserInfoListener turns that event into a call to onUserInfoChanged.
 */
package com.tencent.od.kernel.usermgr;

import com.tencent.jungle.love.proto.nano.ExtendInfo;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.eventcenter.IODObservable;

import java.util.List;

/**
 * 用户管理中心
 *
 */
public interface UserManager extends IODObservable<UserManager.UserInfoListener> {

    /**
     * 用户信息更新事件
     */
    public final static class UserInfoEvent {

        public static String EVENT_NAME = "user_info_event";

        public int code;

        /**
         * Package-private, so only code in this package, such as BaseUser.updateProfile, fills it
         * in; listeners see it through onUserInfoChanged.
         */
        List<Long> userIds;
    }

    /**
     * 用户信息监听器
     */
    public static abstract class UserInfoListener implements EventListener, IODObservable.Observer {

        @Override
        public final void onEvent(String eventName, Object data) {
            // Other event names are ignored. For this name, data must be a UserInfoEvent or the
            // cast throws, and null data is dropped.
            if (eventName.equals(UserInfoEvent.EVENT_NAME)) {
                UserInfoEvent userInfoEvent = (UserInfoEvent) data;
                if (userInfoEvent == null) {
                    return;
                }

                // Only code 0 reaches the subclass; any other code is dropped without a callback.
                if (userInfoEvent.code == 0) {
                    onUserInfoChanged(userInfoEvent.userIds);
                }
            }
        }

        protected abstract void onUserInfoChanged(List<Long> userIds);
    }

    public interface UserCallback {
        public void onUserResult(int code, IODUser user);
    }

    public interface RequestCallback {
        public void onSuccess(ExtendInfo extendInfo);
        public void onFailure(int code, String msg);
    }

    public boolean loadUser(long userId, UserCallback callback);

    public boolean loadUserAsync(long userId, UserCallback callback);

    public boolean requestUsers(List<Long> userIds, long flag);
    
	public boolean updateUsers(List<IODUser> users);

    public UserInfo getCurrentUser();

    public IODUser getUser(long userId, boolean create);

    public boolean checkRelation(long userId, long mode);

    public void queryUser(int idType, long userId, RequestCallback callback);
}
