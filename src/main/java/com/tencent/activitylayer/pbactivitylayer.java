/*
 * Wire messages for activity layers: ActivityExt pairs a numeric type with the opaque bytes ex,
 * ActivityLayersRsp wraps one ActivityExt, and PushForWeb carries a name string and a data string.
 */
package com.tencent.activitylayer;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

/**
 * PB-micro messages of pbactivitylayer.
 */
public final class pbactivitylayer {
    public static final class ActivityExt extends MessageMicro<ActivityExt> {
        public final PBUInt32Field type = new PBUInt32Field(1);
        public final PBBytesField ex = new PBBytesField(2);
    }

    public static final class ActivityLayersRsp extends MessageMicro<ActivityLayersRsp> {
        /**
         * withTag(1) gives the nested ActivityExt its field number within the response.
         */
        public final ActivityExt activityExt = new ActivityExt().withTag(1);
    }

    public static final class PushForWeb extends MessageMicro<PushForWeb> {
        public final PBStringField name = new PBStringField(1);
        public final PBStringField data = new PBStringField(2);
    }
}
