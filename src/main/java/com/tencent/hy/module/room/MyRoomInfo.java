package com.tencent.hy.module.room;

import com.tencent.hy.kernel.account.Gender;

/**
 * A user as a room sees them: the own entry of a session, or the sender of a chat message.
 */
public final class MyRoomInfo {
    public long uin;
    public String nick;
    public Gender gender = Gender.unknown;
    public String logo;
    public int userType;
    public int privilege;
    public boolean isSelf;
}
