/*
 * Declares NotifyInfo, a PB-micro message with a uint32 type at wire tag 1 and two raw byte
 * fields, body and para, at tags 2 and 3.
 */
package com.tencent.globalnotify;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBUInt32Field;

/**
 * PB-micro messages of GlobalNotify.
 */
public final class GlobalNotify {
    public static final class NotifyInfo extends MessageMicro<NotifyInfo> {
        public final PBUInt32Field type = new PBUInt32Field(1);
        public final PBBytesField body = new PBBytesField(2);
        public final PBBytesField para = new PBBytesField(3);
    }
}
