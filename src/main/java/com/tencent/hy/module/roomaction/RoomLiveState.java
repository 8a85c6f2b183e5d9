package com.tencent.hy.module.roomaction;

/**
 * The speaking rules of the room a session has joined: what the join-room reply sets, then what
 * room broadcasts change (auth type, speak mode, ban flags, text limits and intervals).
 */
public final class RoomLiveState {
    public int maxUserNum;
    public boolean forbidAllWordChat;
    public int textLimit;
    /** Seconds between two messages of one user. */
    public int speakInterval;
    /** Seconds after entering before a guest may speak. */
    public int speakTimeAfterEnter;
    public boolean forbidGuestWord;
    public boolean forbidLink;

    /** True until a broadcast names the room's auth type. */
    public boolean defaultAuth = true;
    public int authType;
    public int speakMode;
    public int interval;
    public int codecAbility;

    /** The ban flag word; the booleans below are its bits. */
    public int flags;
    public boolean textBan;
    public boolean voiceBan;
    public boolean touristBan;
    public boolean touristTextBan;
    public boolean touristVoiceBan;
    public boolean touristTicketBan;
    public int textLenLimit;
    public int textFrequency;
    public int speakDelayTime;
    /** When the user last sent a text message (ms); 0 before the first. */
    public long lastTextTime;
}
