/*
 * Seal pull messages. Seals (ActSeal) are fetched by container name or by id list. Each of those
 * requests carries a ReqFilter, and each response returns a result, repeated ActSeal entries and
 * an RspFilter. Plain key-value data is pulled by a list of string keys. DataPush carries pushed
 * data, and SealPush carries a seal id with a filter. KeyValueMap, a pair of key and value
 * strings, is the shared building block for seal attributes, filter additions and data.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * PB-micro messages of SealsProtocol.
 */
public final class SealsProtocol {
    /**
     * A repeated list of these stands in for a map. Nothing in the message keeps two entries from
     * having the same key, so a reader that builds a map decides which entry wins.
     */
    public static final class KeyValueMap extends MessageMicro<KeyValueMap> {
        public final PBStringField key = new PBStringField(1);
        public final PBStringField value = new PBStringField(2);
    }

    /**
     * id and ukey are both unsigned 64-bit, meta is a plain string, and kvs holds extra attributes
     * as key-value pairs.
     */
    public static final class ActSeal extends MessageMicro<ActSeal> {
        public final PBUInt64Field id = new PBUInt64Field(1);
        public final PBUInt64Field ukey = new PBUInt64Field(2);
        public final PBStringField meta = new PBStringField(3);
        public final PBRepeatMessageField<KeyValueMap> kvs = new PBRepeatMessageField<KeyValueMap>(4, KeyValueMap.class);
    }

    /**
     * ReqFilter and RspFilter share match_ver and business, but at different tags: 1 and 5 in the
     * request, 1 and 3 in the response. Their encodings are therefore not interchangeable, since a
     * request's uin at tag 3 would read as business in the response type.
     */
    public static final class ReqFilter extends MessageMicro<ReqFilter> {
        public final PBUInt32Field match_ver = new PBUInt32Field(1);
        public final PBUInt32Field platform = new PBUInt32Field(2);
        public final PBUInt64Field uin = new PBUInt64Field(3);
        public final PBRepeatMessageField<KeyValueMap> additions = new PBRepeatMessageField<KeyValueMap>(4, KeyValueMap.class);
        public final PBUInt32Field business = new PBUInt32Field(5);
    }

    public static final class RspFilter extends MessageMicro<RspFilter> {
        public final PBUInt32Field match_ver = new PBUInt32Field(1);
        public final PBRepeatMessageField<KeyValueMap> additions = new PBRepeatMessageField<KeyValueMap>(2, KeyValueMap.class);
        public final PBUInt32Field business = new PBUInt32Field(3);
    }

    public static final class DataPush extends MessageMicro<DataPush> {
        public final PBRepeatMessageField<KeyValueMap> datas = new PBRepeatMessageField<KeyValueMap>(1, KeyValueMap.class);
    }

    public static final class PullByContainerReq extends MessageMicro<PullByContainerReq> {
        public final PBStringField container = new PBStringField(1);
        public final ReqFilter filter = new ReqFilter().withTag(2);
    }

    public static final class PullByContainerRsp extends MessageMicro<PullByContainerRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBRepeatMessageField<ActSeal> acts = new PBRepeatMessageField<ActSeal>(2, ActSeal.class);
        public final RspFilter filter = new RspFilter().withTag(3);
    }

    /**
     * ids is a repeated uint64 list taking Long values, matching the type of ActSeal.id and
     * SealPush.id.
     */
    public static final class PullByIdReq extends MessageMicro<PullByIdReq> {
        public final PBRepeatField<Long> ids = PBRepeatField.uint64(1);
        public final ReqFilter filter = new ReqFilter().withTag(2);
    }

    public static final class PullByIdRsp extends MessageMicro<PullByIdRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBRepeatMessageField<ActSeal> acts = new PBRepeatMessageField<ActSeal>(2, ActSeal.class);
        public final RspFilter filter = new RspFilter().withTag(3);
    }

    /**
     * keys is a repeated string list. The response answers with KeyValueMap entries rather than
     * bare values.
     */
    public static final class PullDataByKeyReq extends MessageMicro<PullDataByKeyReq> {
        public final PBRepeatField<String> keys = PBRepeatField.string(1);
    }

    public static final class PullDataByKeyRsp extends MessageMicro<PullDataByKeyRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBRepeatMessageField<KeyValueMap> datas = new PBRepeatMessageField<KeyValueMap>(2, KeyValueMap.class);
    }

    public static final class SealPush extends MessageMicro<SealPush> {
        public final PBUInt64Field id = new PBUInt64Field(1);
        public final RspFilter filter = new RspFilter().withTag(2);
    }
}
