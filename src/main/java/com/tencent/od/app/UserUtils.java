/*
 * Static helpers for room seats and default avatars. Seat lookups resolve a room through
 * KernelFacade.findRoom, collect seats from stage 2 and then stage 1, and return the first seat
 * whose user matches the id; the current-user variants take the id from
 * KernelFacade.getLoginUserInfo. Avatar getters load each default drawable once, from the first
 * non-null context, and cache it in a static field, choosing male, female or empty by a gender or
 * seat type code. buildThumbUrl formats an image URL whose scheme is decided once, on first use.
 */
package com.tencent.od.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tencent.od.base.c.EnvironmentConfig;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.dating.DatingRoom;
import com.tencent.od.kernel.dating.OdRoom;
import com.tencent.od.kernel.dating.Seat;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.resources.BuildConfig;
import com.tencent.resources.ResourceIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UserUtils {

    /**
     * Loaded lazily and shared, so every caller receives the same Drawable instance.
     */
    private static Drawable femaleThumb = null;
    private static Drawable maleThumb = null;
    private static Drawable emptyThumb = null;

    private static boolean useHttps = false;

    /**
     * Set on the first buildThumbUrl call with a non-empty image; after that, useHttps is not read
     * from EnvironmentConfig again.
     */
    private static boolean initialized = false;

    /**返回某个房间 */
    private static DatingRoom getRoomById(long roomId) {
        OdRoom dummyRoom = KernelFacade.findRoom(roomId);
        // A room id unknown to KernelFacade gives null, which every seat lookup treats as no seat.
        return (null == dummyRoom) ? null : dummyRoom.getDatingRoom();
    }

    private static Seat findItemForUser(DatingRoom room, IODUser user) {
        // A null room or user returns null without searching.
        return ((room != null) && (user != null)) ? findItemByUserId(room, user.getUserId()) : null;
    }

    /**返回指定用户所在的位置*/
    public static Seat findItemByUserId(DatingRoom room, long userId) {
        if (room != null) {
            Iterator<Seat> iter;
            List<Seat> arrayLists = new ArrayList<>();
            if (room != null) {
                // Stage 2 seats are checked before stage 1, so if a user appears in both, the
                // stage 2 seat is returned. Null or empty lists are skipped.
                List<Seat> userList2 = room.getUsersByStage(2);
                List<Seat> userList1 = room.getUsersByStage(1);
                if (userList2 != null && !userList2.isEmpty()) {
                    arrayLists.addAll(userList2);
                }
                if (userList1 != null && !userList1.isEmpty()) {
                    arrayLists.addAll(userList1);
                }
            }
            for (iter = arrayLists.iterator(); iter.hasNext(); ) {
                Seat dummyItem = iter.next();
                // Null seats and seats without a user are skipped, and the match uses isSameId.
                if (null != dummyItem && dummyItem.getUser() != null
                        && dummyItem.getUser().isSameId(userId)) {
                    return dummyItem;
                }
            }
        }

        return null;
    }

    /**返回用户对应房间状态模型信息 */
    public static Seat findItemInRoom(long roomId, long userId) {
        DatingRoom room = getRoomById(roomId);
        return findItemByUserId(room, userId);
    }

    public static boolean hasItemInRoom(long roomId, long userId) {
        Seat item = findItemInRoom(roomId, userId);
        return (null != item);
    }

    /**返回用户对应房间状态模型信息*/
    public static Seat findItemForCurrentUser(DatingRoom room) {
        IODUser loginUser = KernelFacade.getLoginUserInfo();
        return findItemForUser(room, loginUser);
    }

    public static Seat findCurrentUserItem(long roomId) {
        IODUser userInfo = KernelFacade.getLoginUserInfo();
        DatingRoom room = getRoomById(roomId);
        return findItemForUser(room, userInfo);
    }

    public static boolean hasItemForCurrentUser(DatingRoom room) {
        IODUser userInfo = KernelFacade.getLoginUserInfo();
        Seat item = findItemForUser(room, userInfo);
        return (null != item);
    }

    /**
     * True when the logged-in user holds a seat in the room with this id; an unknown room gives
     * false.
     */
    public static boolean hasRoomItem(long roomId) {
        DatingRoom room = getRoomById(roomId);
        return hasItemForCurrentUser(room);
    }

    public static boolean isGenderMatch(IODUser user, Seat item) {
        boolean result = (user != null && item != null);
        if (result) {
            // True only when the gender and seat type are both 2 or both 1. For example, gender 1
            // with seat type 2 gives false, and so does any other code.
            result = (user.getGender() == 2 && item.getSeatType() == 2) || (user.getGender() == 1 && item.getSeatType() == 1);
        }

        return result;
    }

    public static Drawable getFemaleThumb(Context context) {
        Drawable thumb = null;

        // A null context returns null even when the drawable is already cached.
        if (context != null) {
            if (null == femaleThumb) {
                femaleThumb = context.getResources().getDrawable(ResourceIds.Drawable2.od_default_thumb_female);
            }

            thumb = femaleThumb;
        }

        return thumb;
    }

    public static Drawable getMaleThumb(Context context) {
        Drawable thumb = null;

        if (context != null) {
            if (null == maleThumb) {
                maleThumb = context.getResources().getDrawable(ResourceIds.Drawable2.od_default_thumb_male);
            }

            thumb = maleThumb;
        }

        return thumb;
    }

    public static Drawable getEmptyThumb(Context context) {
        Drawable thumb = null;

        if (context != null) {
            if (null == emptyThumb) {
                emptyThumb = context.getResources().getDrawable(ResourceIds.Drawable2.od_default_thumb_empty);
            }

            thumb = emptyThumb;
        }

        return thumb;
    }

    /**
     * 获取默认的用户头像
     *
     * @param context current application context
     * @param user    用户信息
     * @return Drawable 头像或者NULL
     */
    public static Drawable getThumbForUser(Context context, IODUser user) {
        Drawable thumb = null;

        if (context != null) {
            // A null user gets the empty avatar; gender 1 gives male, 2 gives female, and any
            // other code falls back to male.
            if (null == user) {
                thumb = getEmptyThumb(context);
            } else {
                switch (user.getGender()) {
                    case 1:
                        thumb = getMaleThumb(context);
                        break;
                    case 2:
                        thumb = getFemaleThumb(context);
                        break;
                    default:
                        thumb = getMaleThumb(context);
                        break;
                }
            }
        }

        return thumb;
    }

    public static Drawable getThumbForType(Context context, int seatType) {
        Drawable thumb = null;

        if (context != null) {
            // Seat type 1 gives male and 2 gives female; any other type gets the empty avatar,
            // unlike the gender fallback in getThumbForUser.
            switch (seatType) {
                case 1:
                    thumb = getMaleThumb(context);
                    break;
                case 2:
                    thumb = getFemaleThumb(context);
                    break;
                default:
                    thumb = getEmptyThumb(context);
                    break;
            }
        }

        return thumb;
    }

    public static String buildThumbUrl(final String image, final String version, int thumbType) {
        String res = null;

        // A null or empty image returns null and leaves the scheme flags untouched.
        if (!TextUtils.isEmpty(image)) {
            if (!initialized) {
                initialized = true;
                // The scheme is https when EnvironmentConfig.isSdkTest returns true, and http
                // otherwise.
                useHttps = EnvironmentConfig.isSdkTest();
            }
            // The path is version, a literal 0, the image and thumbType. For example, version v1,
            // image abc and type 100 give /v1/0/abc/100.
            res = String.format("%s://%s/%s/0/%s/%d", useHttps ? "https" : "http", "pic.example", version, image, thumbType);
        }

        return res;
    }

    public static boolean isReleaseBuild() {
        // True when BuildConfig.DEBUG is false.
        return !BuildConfig.DEBUG;
    }
}
