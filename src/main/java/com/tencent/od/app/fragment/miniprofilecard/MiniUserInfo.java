package com.tencent.od.app.fragment.miniprofilecard;

import com.tencent.jungle.love.proto.nano.UserOption;

import java.io.Serializable;

/**
 * Snapshot of a user that the mini profile card takes as a fragment argument, so the card does not
 * read the IODUser again. UserOption is a proto message, not Serializable, so the location is kept
 * only for the live instance and is null after the arguments have been restored from saved state.
 */
public final class MiniUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long id;
    private final String name;
    private final String avatar;
    private final int seatMask;
    private final int gender;
    private final int nobilityLevel;
    private final boolean nobilityEnable;
    private final int level;
    private final String signature;
    private final transient UserOption location;
    private final String seatName;

    public MiniUserInfo(long id, String name, String avatar, int seatMask, int gender, int nobilityLevel,
                        boolean nobilityEnable, int level, String signature, UserOption location,
                        String seatName) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.seatMask = seatMask;
        this.gender = gender;
        this.nobilityLevel = nobilityLevel;
        this.nobilityEnable = nobilityEnable;
        this.level = level;
        this.signature = signature;
        this.location = location;
        this.seatName = seatName;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public int getNobilityLevel() {
        return nobilityLevel;
    }

    public boolean isNobilityEnable() {
        return nobilityEnable;
    }

    public String getSeatName() {
        return seatName;
    }
}
