package com.tencent.od.kernel.usermgr;

import com.tencent.jungle.love.proto.nano.UserOption;
import com.tencent.jungle.love.proto.nano.UserProfile;
import com.tencent.jungle.love.proto.nano.UserTag;
import com.tencent.od.common.Identifiable;
import com.tencent.od.common.eventcenter.IODObservable;

/**
 * A user as the room, the seats and the profile screens see it: the profile fields that the user
 * manager fetched for one uid. Observers of a user are told when that user changes.
 */
public interface IODUser extends Identifiable<Long>, IODObservable<IODUser.UserObserver> {

    /** An observer of one user: told when the user's profile changed and when an avatar upload ended. */
    interface UserObserver extends IODObservable.Observer {
        void onUserChanged(long uid, boolean needForeGroudToast, int errorCode);

        void onAvatarUploaded(boolean success, String url);
    }

    Long getUserId();

    boolean isSameAs(Identifiable another);

    boolean isSameId(Long userId);

    String getNickname();

    String getAvatarUrl();

    /** The kind of account (profileType); 2, 3 and 4 are the app's special users. */
    int getUserType();

    int getGender();

    int getAge();

    int getBirthYear();

    int getBirthMonth();

    int getBirthDay();

    int getHeight();

    int getWeight();

    int getBloodType();

    String getSignature();

    int getSourceType();

    String getProvince();

    String getCity();

    String getDistrict();

    String getRaceName();

    String getRaceAlias();

    String getRaceTitle();

    void setStatus(int status);

    int getStatus();

    UserOption getLocation();

    long getTimestamp();

    boolean isVerified();

    int getVerifyType();

    String getVerifyReason();

    int getVerifyLevel();

    int getVerifyBadge();

    long getScore();

    long getLastLogin();

    String getBio();

    int getLevel();

    UserTag getPresence();

    void setPresence(UserTag presence);

    boolean isProfileComplete();

    long getFansCount();

    long getGiftCount();

    /** The short number the profile card shows as the user's ID. */
    long getShortId();

    /** The user's own words for whom he seeks; empty when he set none. */
    String getWantText();

    /** What the user says he is, whom he wants to find and what for (the profile editor's three picks). */
    String getSeekerDesc();

    String getSeekTarget();

    String getSeekPurpose();

    /** The user's profile tags, null when unset. */
    String getFirstTag();

    String getSecondTag();

    String getThirdTag();

    int getNobilityLevel();

    /** Whether the user's nobility is in force. */
    boolean getNobilityState();

    String getNobilityName();

    int getNobilityBeginTime();

    int getNobilityEndTime();

    /** Above 10 when the system changed the user's nickname. */
    int getNameChangeFlag();

    /** How the asking user stands to this user; null when unknown. */
    UserProfile.Relation getRelation();

    /** Takes over the short info (nickname, gender, avatar, age) that a room list carries for the user. */
    void updateInfo(com.tencent.jungle.love.proto.nano.UserInfo info);
}
