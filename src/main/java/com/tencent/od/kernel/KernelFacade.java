/*
 * Static helpers that fetch the user-manager and room-cache plugins from ODServices to answer
 * questions about users and rooms, plus thin wrappers that hand reports to the DataReporter
 * plugin. Room checks first resolve an OdRoom by id, then inspect its seats, user groups and stage
 * seat. The role methods run these checks in a fixed order and return the code of the first one
 * that matches. No state is kept here, so every call fetches the plugins afresh.
 */
package com.tencent.od.kernel;

import com.tencent.od.common.ODServices;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.dating.DatingRoom;
import com.tencent.od.kernel.dating.DatingUserManager;
import com.tencent.od.kernel.dating.OdRoom;
import com.tencent.od.kernel.dating.RoomCacheManager;
import com.tencent.od.kernel.dating.RoomManager;
import com.tencent.od.kernel.dating.Seat;
import com.tencent.od.kernel.report.DataReporter;
import com.tencent.od.kernel.report.ReportBuilder;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.od.kernel.usermgr.UserInfo;
import com.tencent.od.kernel.usermgr.UserManager;
import com.tencent.od.kernel.usermgr.UserManagerImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class KernelFacade {

    public static UserManager getUserManager() {
        return ODServices.getPlugin(UserManagerImpl.class);
    }

    public static RoomManager getRoomManager() {
        return ODServices.getPlugin(RoomCacheManager.class);
    }

    /**
     * Passes true as the second argument to getUser, unlike isSpecialUser, which passes false.
     */
    public static IODUser getUser(long uid) {
        return getUserManager().getUser(uid, true);
    }

    public static String getUserName(long uid) {
        return getUserManager().getUser(uid, true).getNickname();
    }

    public static UserInfo getLoginUserInfo() {
        return getUserManager().getCurrentUser();
    }

    public static OdRoom findRoom(long roomId) {
        return getRoomManager().getRoomByFirstId(roomId);
    }

    /**
     * Performs exactly the same lookup as findRoom.
     */
    public static OdRoom getRoom(long roomId) {
        return getRoomManager().getRoomByFirstId(roomId);
    }

    /**
     * Answers whether the logged-in uid from ODCore.getUid is among the room's users; it is false
     * when the room is not found or has no user manager.
     */
    public static boolean isRoomManager(long roomId) {
        boolean result = false;
        OdRoom odRoom = findRoom(roomId);
        if (odRoom != null) {
            DatingUserManager userMgr = odRoom.getUserManager();
            if (userMgr != null) {
                result = userMgr.isUserInRoom(ODCore.getUid());
            }
        }
        return result;
    }

    private static boolean isRoomOwner(long uid, OdRoom room) {
        if (room == null) {
            return false;
        }
        // Any seat holding uid counts; findSeatByUser also returns null for a null dating room or
        // a uid of 0, so those cases give false.
        Seat seat = findSeatByUser(room.getDatingRoom(), uid);
        if (seat != null) {
            return true;
        }
        return false;
    }

    private static boolean isRoomMember(long uid, OdRoom room) {
        if (room != null) {
            DatingUserManager userMgr = room.getUserManager();
            if (userMgr == null) {
                return false;
            }
            // Merges user groups 1 and 2 into one list so that a single scan covers both; null
            // entries are skipped.
            List<IODUser> waitUserList = new ArrayList();
            waitUserList.addAll(userMgr.getUsers(1));
            waitUserList.addAll(userMgr.getUsers(2));
            Iterator iterator = waitUserList.iterator();
            while (iterator.hasNext()) {
                IODUser waitUser = (IODUser) iterator.next();
                if (waitUser != null && waitUser.getUserId().longValue() == uid) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static boolean isOnMic(long uid, OdRoom room) {
        if (room == null) {
            return false;
        }
        DatingRoom datingRoom = room.getDatingRoom();
        if (datingRoom != null) {
            // Only the seat from getStageThreeUser is checked; an empty seat or a missing dating
            // room gives false.
            Seat seat = datingRoom.getStageThreeUser();
            if (seat == null) {
                return false;
            }
            IODUser user = seat.getUser();
            if (user != null) {
                return user.getUserId().longValue() == uid;
            }
        }
        return false;
    }

    private static boolean isSpecialUser(long uid) {
        boolean result = false;
        // Users unknown to the manager give false; user types 2, 3 and 4 give true.
        IODUser user = getUserManager().getUser(uid, false);
        if (user != null) {
            int userType = user.getUserType();
            if (userType == 2 || userType == 3 || userType == 4) {
                result = true;
            }
        }
        return result;
    }

    public static Seat findSeatByUser(DatingRoom room, long uid) {
        if (room == null) {
            return null;
        }
        // A uid of 0 never matches any seat.
        if (uid == 0) {
            return null;
        }
        // Linear scan over every seat; the first seat whose user has this uid is returned, so a
        // uid seated twice yields the earlier seat.
        Iterator iterator = room.getAllUsers().iterator();
        while (iterator.hasNext()) {
            Seat seat = (Seat) iterator.next();
            if (seat != null && seat.getUser() != null && seat.getUser().getUserId().longValue() == uid) {
                return seat;
            }
        }
        return null;
    }

    public static boolean reportChecked(String action, long roomId, int int1, int int2, String str1, String str2) {
        DataReporter reporter = ODServices.getPlugin(DataReporter.class);
        // Returns false without building a report when the core is not ready; reportData repeats
        // this check.
        if (!ODCore.isReady()) {
            return false;
        }
        ReportBuilder builder = new ReportBuilder();
        builder.setAction(action);
        builder.setRoomId(roomId);
        builder.setInt1(int1);
        builder.setInt2(int2);
        // Strings are copied only when non-null, so a null leaves the field as the fresh
        // DataReport had it, rather than the empty string that setStr1 would store.
        if (str1 != null) {
            builder.setStr1(str1);
        }
        if (str2 != null) {
            builder.data.str2 = str2 == null ? "" : str2;
        }
        // Goes through the protobuf channel path; the result is true once the core is ready, even
        // if sending fails.
        return reporter.reportData(builder);
    }

    public static boolean report(ReportBuilder builder) {
        DataReporter reporter = ODServices.getPlugin(DataReporter.class);
        return reporter.reportData(builder);
    }

    /**
     * Unlike report, this sends the builder's fields as JSON over HTTP via reportBean, with no
     * readiness check.
     */
    public static boolean reportDirect(ReportBuilder builder) {
        DataReporter reporter = ODServices.getPlugin(DataReporter.class);
        return reporter.reportBean(builder);
    }

    public static boolean reportSimple(String action, int int1, String str1, String str2) {
        DataReporter reporter = ODServices.getPlugin(DataReporter.class);
        // On this path int2 is always sent as 0.
        return reporter.reportSimple(action, int1, str1, str2);
    }

    public static boolean reportDetailed(String action, int int1, int int2, int int3, int int4, String str1, String str2, String str3, String str4) {
        DataReporter reporter = ODServices.getPlugin(DataReporter.class);
        return reporter.reportDetailed(action, int1, int2, int3, int4, str1, str2, str3, str4);
    }

    // Role codes: 2 seated, 3 in user groups 1 or 2, 4 on the stage seat, 5 user type 2-4, 1 otherwise
    public static int getCurrentUserRole(long roomId) {
        // The checks run in order and the first match wins, so a user who is both seated and in
        // group 1 gets 2, not 3.
        OdRoom room = findRoom(roomId);
        long uid = ODCore.getUid();
        if (isRoomOwner(uid, room)) {
            return 2;
        } else if (isRoomMember(uid, room)) {
            return 3;
        } else if (isOnMic(uid, room)) {
            return 4;
        } else if (isSpecialUser(uid)) {
            return 5;
        } else {
            return 1;
        }
    }

    /**
     * Same decision chain as getCurrentUserRole, but for any uid. For example, an unseated uid in
     * group 2 with user type 3 gets 3, because the membership check comes before the user-type
     * check.
     */
    public static int getUserRoleInRoom(long uid, long roomId) {
        OdRoom room = findRoom(roomId);
        if (isRoomOwner(uid, room)) {
            return 2;
        } else if (isRoomMember(uid, room)) {
            return 3;
        } else if (isOnMic(uid, room)) {
            return 4;
        } else if (isSpecialUser(uid)) {
            return 5;
        } else {
            return 1;
        }
    }
}
