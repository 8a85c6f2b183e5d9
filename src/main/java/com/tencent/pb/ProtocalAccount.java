/*
 * Account messages. AccountProto wraps a subcmd, a query_uin and an embedded QueryAccountRes. That
 * answer gives a uin together with an IDAccount holding its qtname string.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * PB-micro messages of ProtocalAccount.
 */
public final class ProtocalAccount {
    public static final class IDAccount extends MessageMicro<IDAccount> {
        public final PBStringField qtname = new PBStringField(1);
    }

    /**
     * query_uin sits at tag 3 while the answer sits at tag 2, so the same AccountProto type can
     * carry both the question and the answer.
     */
    public static final class AccountProto extends MessageMicro<AccountProto> {
        public final PBUInt32Field subcmd = new PBUInt32Field(1);
        public final QueryAccountRes query_account_res = new QueryAccountRes().withTag(2);
        public final PBUInt64Field query_uin = new PBUInt64Field(3);
    }

    public static final class QueryAccountRes extends MessageMicro<QueryAccountRes> {
        public final PBUInt64Field uin = new PBUInt64Field(1);
        public final IDAccount id_account = new IDAccount().withTag(2);
    }
}
