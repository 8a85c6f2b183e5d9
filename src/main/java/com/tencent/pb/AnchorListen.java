/*
 * Request and response messages for listening to an anchor, stopping that, and querying the
 * listener count. Each Req carries the user's and the anchor's uin as unsigned 64-bit fields, and
 * each Rsp carries a result with a count. Every field object is built with its tag number, which
 * fixes its place in the encoded message.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * PB-micro messages of AnchorListen.
 */
public final class AnchorListen {
    public static final class UserListenReq extends MessageMicro<UserListenReq> {
        public final PBUInt64Field user_uin = new PBUInt64Field(1);
        public final PBUInt64Field anchor_uin = new PBUInt64Field(2);
    }

    public static final class UserListenRsp extends MessageMicro<UserListenRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBUInt32Field listener_num = new PBUInt32Field(2);
    }

    /**
     * Unlike the listen and unlisten requests, the count query also carries a room id, as an
     * unsigned 32-bit field at tag 3.
     */
    public static final class UserQueryListenNumReq extends MessageMicro<UserQueryListenNumReq> {
        public final PBUInt64Field user_uin = new PBUInt64Field(1);
        public final PBUInt64Field anchor_uin = new PBUInt64Field(2);
        public final PBUInt32Field room_id = new PBUInt32Field(3);
    }

    /**
     * The answer returns the anchor's uin alongside num, which lets a caller tell answers for
     * different anchors apart.
     */
    public static final class UserQueryListenNumRsp extends MessageMicro<UserQueryListenNumRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBUInt64Field anchor_uin = new PBUInt64Field(2);
        public final PBUInt32Field num = new PBUInt32Field(3);
        public final PBUInt32Field flag = new PBUInt32Field(4);
    }

    public static final class UserUnListenReq extends MessageMicro<UserUnListenReq> {
        public final PBUInt64Field user_uin = new PBUInt64Field(1);
        public final PBUInt64Field anchor_uin = new PBUInt64Field(2);
    }

    public static final class UserUnListenRsp extends MessageMicro<UserUnListenRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBUInt32Field listener_num = new PBUInt32Field(2);
    }
}
